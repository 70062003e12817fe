/*
 * Plain mutable holder for a search result; every field is public and items is a raw ArrayList.
 */
package com.melridex.mbsmap;

import java.util.ArrayList;

public final class SearchResult
{
    public String              title;
    public ArrayList           items;
    public String              id;
    public int                 count;
    public String              address;
    public String              imageUrl;
}
