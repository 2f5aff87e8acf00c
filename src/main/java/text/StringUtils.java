/*
 * String helpers; the one shown treats null and zero length alike, so isEmpty("") and
 * isEmpty(null) are true while isEmpty(" ") is false.
 */
package text;

import java.util.regex.Pattern;

/**
 * String utils.
 *
 */
abstract public class StringUtils {

    private static final Pattern diacriticsPattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

    /**
     * True for null as well as for a zero-length sequence.
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
