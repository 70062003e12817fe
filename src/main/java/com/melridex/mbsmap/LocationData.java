package com.melridex.mbsmap;

/**
 * Data structure for storing location information in search results.
 */
public final class LocationData
{
    String        name      = null; // Location name
    String        code      = null; // Location code
    /**
     * -1 marks an unset distance; check for it before using the value.
     */
    float         distance  = -1.0f; // Distance, -1 if not set
}
