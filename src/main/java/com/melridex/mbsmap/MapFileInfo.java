/*
 * Plain holder of a map file's id, name, type and path strings.
 */
package com.melridex.mbsmap;

public final class MapFileInfo
{
    public String id = null;
    public String name = null;
    public String type = null;
    public String path = null;
}
