/*
 * Converts between result values and the states stored for completion. recoverResult and
 * wrapResult run in opposite directions. A CompletedExceptionally state becomes a failure result
 * carrying its cause, and a failure result becomes a fresh CompletedExceptionally. Any other value
 * passes through as a success. makeCompletedWith works like wrapResult but can pair a success
 * value with an onCancellation handler.
 */
package app.coroutine;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CancellableContinuation;

import result.ResultFailures;
import result.ResultValue;

public abstract class CompletionResultKt {

   public static final Object recoverResult(Object state, Continuation continuation) {
      Object result;
      if (state instanceof CompletedExceptionally) {
         ResultValue.Companion companion = ResultValue.Companion;
         result = ResultValue.wrap(ResultFailures.createFailure(((CompletedExceptionally)state).cause));
      } else {
         result = ResultValue.wrap(state);
      }

      return result;
   }

   public static final Object wrapResult(Object result, CancellableContinuation continuation) {
      Throwable failure = ResultValue.exceptionOrNull(result);
      Object state;
      if (failure == null) {
         state = result;
      } else {
         state = new CompletedExceptionally(failure, false, 2, null);
      }

      return state;
   }

   public static final Object makeCompletedWith(Object result, Function1 onCancellation) {
      Throwable failure = ResultValue.exceptionOrNull(result);
      // A handler is attached only on success with a non-null onCancellation; a failure drops it
      // and yields CompletedExceptionally.
      return (Object)(failure == null ? (onCancellation != null ? new CompletedWithHandler(result, onCancellation) : result) : new CompletedExceptionally(failure, false, 2, null));
   }

   public static Object makeCompletedWithDefaults(Object result, Function1 onCancellation, int mask, Object marker) {
      // If bit 0 of mask is set, onCancellation is discarded, so a success returns the plain
      // value; marker is unused.
      return makeCompletedWith(result, (mask & 1) != 0 ? null : onCancellation);
   }
}
