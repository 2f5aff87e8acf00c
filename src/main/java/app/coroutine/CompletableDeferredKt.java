/*
 * Factory and completion helpers for CompletableDeferred. create builds a DeferredImpl under an
 * optional parent. completeWith unpacks a result value, sending a success to n and a failure to m.
 */
package app.coroutine;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.Job;

import result.ResultValue;

public abstract class CompletableDeferredKt {

   public static final CompletableDeferred create(Job parent) {
      return new DeferredImpl(parent);
   }

   public static CompletableDeferred createWithDefaults(Job parent, int mask, Object marker) {
      // If bit 0 of mask is set, no parent was given, so null is used; marker is ignored.
      return create((mask & 1) != 0 ? null : parent);
   }

   public static final boolean completeWith(CompletableDeferred deferred, Object result) {
      Throwable failure = ResultValue.exceptionOrNull(result);
      boolean completed;
      if (failure == null) {
         completed = deferred.n(result);
      } else {
         completed = deferred.m(failure);
      }

      return completed;
   }
}
