package app.locale;

import java.util.Locale;

/** Shared locale constant. */
public abstract class LocaleConstants {

  /**
   * Same instance as Locale.US, for output that must not vary by device locale.
   */
  public static final Locale US = Locale.US;
}
