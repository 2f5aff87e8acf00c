/*
 * List node that doubles as a one-argument function; subclasses implement onCancel to receive the
 * cancellation cause.
 */
package app.coroutine;

import internal.ListNode;

import kotlin.jvm.functions.Function1;

public abstract class CancelHandler extends ListNode implements Function1 {

   public abstract void onCancel(Throwable cause);
}
