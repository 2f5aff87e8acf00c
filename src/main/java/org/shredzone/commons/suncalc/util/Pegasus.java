/*
 * Holds only the empty marker interface Function.
 */
package org.shredzone.commons.suncalc.util;

public class Pegasus {

    /**
     * Declares no members, so implementing it adds no methods to a class.
     */
    public interface Function {}
}
