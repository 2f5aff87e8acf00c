package org.shredzone.commons.suncalc.util;

/**
 * Declares no members, so implementing it adds no methods to a class.
 */
public interface Pegasus$Function {}
