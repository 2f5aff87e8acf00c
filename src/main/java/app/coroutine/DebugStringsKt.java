/*
 * Builds short identity strings for logging and debugging. For a DescribedContinuation,
 * toDebugString uses the continuation's own text. For any other continuation it forms toString,
 * then '@', then the hex identity hash, and falls back to the class name if toString throws.
 */
package app.coroutine;

import internal.DescribedContinuation;

import kotlin.coroutines.Continuation;

import result.ResultFailures;
import result.ResultValue;

public abstract class DebugStringsKt {

   public static final String hexIdentityHash(Object value) {
      // Uses the identity hash, so an overridden hashCode does not change the output.
      String hash = Integer.toHexString(System.identityHashCode(value));
      return hash;
   }

   public static final String simpleClassName(Object value) {
      String name = value.getClass().getSimpleName();
      return name;
   }

   public static final String toDebugString(Continuation continuation) {
      Object result;
      if (continuation instanceof DescribedContinuation) {
         result = continuation.toString();
         return (String)result;
      } else {
         try {
            ResultValue.Companion companion = ResultValue.Companion;
            // String concatenation calls toString here. If it throws, the catch turns the result
            // into a failure, and the method returns ClassName@hex instead of text@hex.
            result = ResultValue.wrap(continuation + "@" + hexIdentityHash(continuation));
         } catch (Throwable e) {
            ResultValue.Companion companion = ResultValue.Companion;
            result = ResultValue.wrap(ResultFailures.createFailure(e));
         }

         // Falls back to the class name when toString() failed
         return (String)(ResultValue.exceptionOrNull(result) != null
               ? continuation.getClass().getName() + "@" + hexIdentityHash(continuation) : result);
      }
   }
}
