/*
 * Start modes for a coroutine body, and the dispatch that launches the body for each mode. Both
 * invoke overloads take a suspending block, with or without a receiver, plus the completion
 * continuation. They hand these to the starter for the current constant: DEFAULT to
 * CancellableStart, ATOMIC to DirectStart and UNDISPATCHED to UndispatchedStart. LAZY returns
 * without starting anything, and isLazy reports that mode.
 */
package app.coroutine;

import direct.DirectStart;

import kotlin.NoWhenBranchMatchedException;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.ExperimentalCoroutinesApi;
import kotlinx.coroutines.InternalCoroutinesApi;

import org.jetbrains.annotations.NotNull;

import startup.CancellableStart;
import startup.UndispatchedStart;

public enum CoroutineStart {
   DEFAULT,
   LAZY,
   @ExperimentalCoroutinesApi
   ATOMIC,
   UNDISPATCHED;

   @InternalCoroutinesApi
   public static void isLazy$annotations() {
   }

   @InternalCoroutinesApi
   public final <T> void invoke(@NotNull Function1<? super Continuation<? super T>, ? extends Object> block,
         @NotNull Continuation<? super T> completion) {
      switch (this) {
         case DEFAULT:
            CancellableStart.start(block, completion);
            return;
         // LAZY leaves both block and completion untouched, so invoke starts nothing for it.
         case LAZY:
            return;
         case ATOMIC:
            DirectStart.start(block, completion);
            return;
         case UNDISPATCHED:
            UndispatchedStart.start(block, completion);
            return;
         // Each of the four constants has its own case above, so this branch is reached only if a
         // constant is added without a matching case.
         default:
            NoWhenBranchMatchedException exception = new NoWhenBranchMatchedException();
            throw exception;
      }
   }

   @InternalCoroutinesApi
   public final <R, T> void invoke(@NotNull Function2<? super R, ? super Continuation<? super T>, ? extends Object> block,
         R receiver, @NotNull Continuation<? super T> completion) {
      switch (this) {
         case DEFAULT:
            CancellableStart.startWithReceiverDefaults(block, receiver, completion, null, 4, null);
            return;
         // Same as the single-argument overload: the receiver and block are left unstarted.
         case LAZY:
            return;
         case ATOMIC:
            DirectStart.startWithReceiver(block, receiver, completion);
            return;
         case UNDISPATCHED:
            UndispatchedStart.startWithReceiver(block, receiver, completion);
            return;
         default:
            NoWhenBranchMatchedException exception = new NoWhenBranchMatchedException();
            throw exception;
      }
   }

   public final boolean isLazy() {
      boolean lazy;
      if (this == LAZY) {
         lazy = true;
      } else {
         lazy = false;
      }

      return lazy;
   }
}
