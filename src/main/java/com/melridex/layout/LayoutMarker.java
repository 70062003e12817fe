package com.melridex.layout;

/**
 * Marker interface without methods.
 */
public interface LayoutMarker {
}
