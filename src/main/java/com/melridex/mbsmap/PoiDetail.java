package com.melridex.mbsmap;

/**
 * Contains detailed information about a Point of Interest (POI).
 * This class acts as a data holder for all the attributes of a POI.
 */
public final class PoiDetail
{
    // Unique identifier for the mall.
    public String              mallId         = null;

    // Name of the mall.
    public String              mallName       = null;

    // Contact phone number for the POI or mall.
    public String              phone          = null;

    // Internal code for the specific shop/POI.
    public String              shopCode       = null;

    // Operating hours of the POI.
    public String              openHours      = null;

    // The floor where the POI is located.
    public String              floor          = null;

    // Category of the POI
    public String              category       = null;

    // Detailed description of the POI.
    public String              description    = null;

    // Rating score for the POI.
    public int                 score          = 0;

    // Full address of the POI or mall.
    public String              address        = null;

    // URL to an image representing the POI.
    public String              imageUrl       = null;

    // Website URL for the POI or mall.
    public String              website        = null;
}
