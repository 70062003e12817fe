/*
 * Empty marker interface; it declares no methods or constants.
 */
package com.melridex.mbsmap;

public interface MapTag {}
