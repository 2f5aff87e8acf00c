/*
 * Chooses the Delay used by default, once, when the class loads. The main dispatcher is used only
 * when three things hold: the kotlinx.coroutines.main.delay system property is true, the main
 * dispatcher is present, and it implements Delay. Every other case falls back to
 * kotlinx.coroutines.j_2.h.
 */
package app.coroutine;

import internal.MainDispatcherChecks;
import internal.SystemPropertyReader;

import kotlinx.coroutines.Delay;

public abstract class DefaultDelayHolder {
   private static final boolean useMainDelay;
   private static final Delay defaultDelay;


   static {
      boolean enabled = SystemPropertyReader.getBoolean("kotlinx.coroutines.main.delay", false);
      // This must be assigned before createDefaultDelay runs, because static initializers run in
      // textual order and that method reads it.
      useMainDelay = enabled;
      defaultDelay = createDefaultDelay();
   }

   public static final Delay getDefaultDelay() {
      return defaultDelay;
   }

   private static final Delay createDefaultDelay() {
      if (!useMainDelay) {
         return kotlinx.coroutines.j_2.h;
      } else {
         MainDispatcher main = DispatcherRegistry.getMain();
         Delay delay;
         if (MainDispatcherChecks.isMissing(main)) {
            delay = kotlinx.coroutines.j_2.h;
         } else {
            Object candidate = null;
            if (main instanceof Delay) {
               candidate = main;
            }

            delay = (Delay)candidate;
            if (candidate == null) {
               return kotlinx.coroutines.j_2.h;
            }
         }

         return delay;
      }
   }
}
