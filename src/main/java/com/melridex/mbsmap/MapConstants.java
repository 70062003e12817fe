package com.melridex.mbsmap;

public final class MapConstants {
    public static String TAG = "MBSMap";

    protected static String COPYRIGHT = "© 示例公司";

    /**
     * These are not final, so any code can reassign them.
     */
    public static int typeOne = 1;
    public static int typeTwo = 2;
    public static int typeThree = 3;
    public static int typeFour = 4;
}
