/*
 * CompletableDeferred built on kotlinx.coroutines.z_2 and attached to the given parent at
 * construction. Completing with a value passes it to o0 unchanged, while completing with a cause
 * wraps it in CompletedExceptionally first. Either way, o0's boolean is returned.
 */
package app.coroutine;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.Job;

import suspension.SuspendSupport;

final class DeferredImpl extends kotlinx.coroutines.z_2 implements CompletableDeferred {

   public DeferredImpl(Job parent) {
      super(true);
      this.j0(parent);
   }

   @Override
   public boolean m(Throwable cause) {
      return this.o0(new CompletedExceptionally(cause, false, 2, null));
   }

   @Override
   public boolean n(Object value) {
      return this.o0(value);
   }

   @Override
   public boolean d0() {
      return true;
   }

   @Override
   public Object g(Continuation continuation) {
      Object result = this.L(continuation);
      SuspendSupport.suspendedMarker();
      return result;
   }

   @Override
   public Object b() {
      return this.Z();
   }
}
