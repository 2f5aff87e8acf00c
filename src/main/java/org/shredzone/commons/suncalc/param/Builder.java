/*
 * Declares an empty generic interface; its parameters default to non-null.
 */
package org.shredzone.commons.suncalc.param;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public interface Builder<T> {
}
