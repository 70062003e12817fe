/*
 * Declares a final class with no members.
 */
package com.melridex.mbsmap;

public final class EmptyMarker {}
