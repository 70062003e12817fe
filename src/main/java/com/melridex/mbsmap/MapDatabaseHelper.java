/*
 * Keeps the map data in SQLite: per-file local and server times, path marks and city download
 * records, across five tables that onCreate makes. getInstance builds one helper lazily from the
 * context NetworkStateHolder holds. Methods that touch the database hold one private lock, open it
 * through openReadableDb or openWritableDb, run a query or a batch, and close it when done. Time
 * lookups either query MBSFileTime directly or, when not online, read two maps that loadTimeCache
 * fills from that table on first use.
 */
package com.melridex.mbsmap;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public final class MapDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * File name to LocalTime and to ServerTime, copied from MBSFileTime; both stay null until an
     * offline lookup calls loadTimeCache, which sets them together.
     */
    HashMap localTimes = null;
    HashMap serverTimes = null;
    Context appContext = null;
    /**
     * Empty array used only as a monitor; the database methods synchronize on it so one thread at
     * a time opens, uses and closes the database.
     */
    private final byte[] lock = new byte[0];
    private static MapDatabaseHelper instance = null;

    /**
     * Opens database file MBSMAPDB at schema version 38; an older file on the device goes through
     * onUpgrade, which wipes it.
     */
    private MapDatabaseHelper(Context context)
    {
        super(context, "MBSMAPDB", null, 38);
        this.appContext = context;
        instance = this;
    }

    /**
     * Reads one MBSFileTime row by name: returns LocalTime, or 0 when the row or column is
     * missing, and appends ServerTime as decimal text to the buffer, which stays unchanged when
     * absent. An IllegalStateException from the cursor is swallowed, so the caller then gets 0.
     */
    private int readFileTime(String filename, StringBuffer serverTime)
    {
        int cnt = 0;
        synchronized (this.lock)
        {
            SQLiteDatabase localDb = openReadableDb();
            if (localDb.isOpen())
            {
                Cursor types = localDb.rawQuery("Select * from " + "MBSFileTime" + " WHERE " + "FileName" + " =?", new String[] { String.valueOf(filename) });
                if (types != null)
                {
                    try
                    {
                        if (types.getCount() > 0)
                        {
                            types.moveToFirst();
                            int index = types.getColumnIndex("LocalTime");
                            if (index != -1) {
                                cnt = types.getInt(index);
                            }
                            index = types.getColumnIndex("ServerTime");
                            if (index != -1) {
                                serverTime.append(String.valueOf(types.getInt(index)));
                            }
                        }
                    }
                    catch (IllegalStateException e) {}
                }
                types.close();
                localDb.close();
            }
        }
        return cnt;
    }

    /**
     * Returns the shared helper, creating it from NetworkStateHolder's context on first use;
     * returns null while that context is null, so callers must check. Being static synchronized,
     * it locks the class, not the private lock.
     */
    public static synchronized MapDatabaseHelper getInstance()
    {
        if (instance != null) {
            return instance;
        }
        Context conx = NetworkStateHolder.instance.getContext();
        if (conx != null)
        {
            MapDatabaseHelper db = new MapDatabaseHelper(conx);
            instance = db;
            return db;
        }
        return null;
    }

    private int queryLocalTime(String filename)
    {
        int cnt = 0;
        synchronized (this.lock)
        {
            SQLiteDatabase localDb = openReadableDb();
            Cursor cursor = localDb.rawQuery("Select " + "LocalTime" + " from " + "MBSFileTime" + " WHERE " + "FileName" + " =?", new String[] { String.valueOf(filename) });
            if ((cursor != null) && (cursor.getCount() > 0))
            {
                cursor.moveToFirst();
                // Column 0 is LocalTime because it is the only column selected; a file without a
                // row yields 0.
                cnt = cursor.getInt(0);
            }
            if (cursor != null) {
                cursor.close();
            }
            localDb.close();
        }
        return cnt;
    }

    /**
     * Returns an open writable database: reopens when the helper hands back a closed one, and
     * closes and reopens when another thread holds the database lock. The caller must close it.
     */
    private SQLiteDatabase openWritableDb()
    {
        synchronized (this.lock)
        {
            SQLiteDatabase db = getWritableDatabase();
            if (!db.isOpen()) {
                db = getWritableDatabase();
            } else if (db.isDbLockedByOtherThreads()) {
                db.close();
                db = getWritableDatabase();
            }
            return db;
        }
    }

    /**
     * Same recovery as openWritableDb, for a readable database.
     */
    private SQLiteDatabase openReadableDb()
    {
        synchronized (this.lock)
        {
            SQLiteDatabase db = getReadableDatabase();
            if (!db.isOpen()) {
                db = getReadableDatabase();
            } else if (db.isDbLockedByOtherThreads()) {
                db.close();
                db = getReadableDatabase();
            }
            return db;
        }
    }

    /**
     * Rebuilds both caches from every MBSFileTime row; FileName is the primary key, so each name
     * appears once.
     */
    private void loadTimeCache()
    {
        synchronized (this.lock)
        {
            SQLiteDatabase localDb = openReadableDb();
            Cursor types = localDb.query("MBSFileTime", null, null, null, null, null, null);
            if (types != null)
            {
                this.localTimes = new HashMap();
                this.serverTimes = new HashMap();
                while (types.moveToNext())
                {
                    String fileName = types.getString(types.getColumnIndex("FileName"));
                    int localTime = types.getInt(types.getColumnIndex("LocalTime"));
                    int serverTime = types.getInt(types.getColumnIndex("ServerTime"));
                    this.localTimes.put(fileName, Integer.valueOf(localTime));
                    this.serverTimes.put(fileName, Integer.valueOf(serverTime));
                }
                types.close();
            }
            localDb.close();
        }
    }

    /**
     * Returns the mark stored for a path, or -1 when there is none. file_path is not unique and
     * saveFileMark inserts on every call, so with several rows the first one the cursor returns
     * wins.
     */
    public final int getFileMark(String filePath)
    {
        int cnt = -1;
        synchronized (this.lock)
        {
            SQLiteDatabase db = openReadableDb();
            if (db.isOpen())
            {
                Cursor cursor = db.rawQuery("select file_mark from table_fileMark where file_path=?", new String[] { filePath });
                if ((cursor != null) && (cursor.moveToNext())) {
                    cnt = cursor.getInt(cursor.getColumnIndex("file_mark"));
                }
                cursor.close();
            }
            db.close();
        }
        return cnt;
    }

    /**
     * Returns a file's LocalTime and appends its ServerTime to the buffer, reading the table when
     * online and the caches otherwise. For a row (a.map, 120, 300) it returns 120 and appends
     * "300"; an unknown file returns 0 and appends nothing.
     */
    protected final int getFileTime(String filename, StringBuffer serverTime, boolean isOnLine)
    {
        int time1 = 0;
        synchronized (this.lock)
        {
            if (isOnLine)
            {
                time1 = readFileTime(filename, serverTime);
            }
            else
            {
                if (this.serverTimes == null) {
                    loadTimeCache();
                }
                // loadTimeCache stores only boxed ints, so containsKey alone decides whether
                // anything is appended.
                if ((this.serverTimes.containsKey(filename)) && (this.serverTimes.get(filename) != null)) {
                    serverTime.append(String.valueOf(this.serverTimes.get(filename)));
                }
                if (this.localTimes.containsKey(filename)) {
                    time1 = ((Integer)this.localTimes.get(filename)).intValue();
                }
            }
        }
        return time1;
    }

    /**
     * Returns only LocalTime: online through queryLocalTime, otherwise from the cache loaded on
     * first use; 0 for an unknown file.
     */
    protected final int getLocalTime(String filename, boolean isOnLine)
    {
        int cnt = 0;
        synchronized (this.lock)
        {
            if (isOnLine)
            {
                cnt = queryLocalTime(filename);
            }
            else
            {
                if (this.localTimes == null) {
                    loadTimeCache();
                }
                if ((this.localTimes.containsKey(filename)) && (this.localTimes.get(filename) != null)) {
                    cnt = ((Integer)this.localTimes.get(filename)).intValue();
                }
            }
        }
        return cnt;
    }

    /**
     * Upserts each CacheEntry into MBSFileTime, key as FileName, value as LocalTime, extra as
     * ServerTime; a row with the same FileName is overwritten because FileName is the primary key.
     * The list is cleared only when the loop ends without an SQLException.
     */
    public final void saveFileTimes(ArrayList timeList)
    {
        synchronized (this.lock)
        {
            SQLiteDatabase db = openWritableDb();
            for (int i = 0; i < timeList.size(); i++)
            {
                try
                {
                    CacheEntry pair = (CacheEntry)timeList.get(i);
                    StringBuilder sql = new StringBuilder("INSERT OR REPLACE INTO ");
                    sql.append("MBSFileTime" + " (" + "FileName , LocalTime , ServerTime" + ')').append(" VALUES ( ? , ? , ? )");
                    if (!db.isOpen()) {
                        db = getWritableDatabase();
                    }
                    // If another thread locked the database during the batch, the connection is
                    // closed, SQLite's spare memory released and a fresh connection opened before
                    // this write.
                    if (db.isDbLockedByOtherThreads())
                    {
                        db.close();
                        SQLiteDatabase.releaseMemory();
                        db = getWritableDatabase();
                    }
                    if (db.isOpen()) {
                        db.execSQL(sql.toString(), new Object[] { String.valueOf(pair.key), pair.value, pair.extra });
                    }
                }
                catch (SQLException e)
                {
                    // on a failed write the remaining entries stay in the list
                    db.close();
                    return;
                }
                catch (Throwable e)
                {
                    db.close();
                    throw e;
                }
            }
            timeList.clear();
            db.close();
        }
    }

    /**
     * Maps each table_city row to a MapItemConfig: map_size to scale, city_code to title,
     * city_name to subtitle, type to mode, status to level, pause_percent to marginTop,
     * hasdowncount to marginRight, totle_size to marginLeft. updateCities and insertCities use the
     * same mapping. An empty table gives an empty list.
     */
    public final ArrayList loadCities()
    {
        synchronized (this.lock)
        {
            SQLiteDatabase db = openReadableDb();
            ArrayList cityList = new ArrayList();
            Cursor cur = db.rawQuery("select * from table_city", null);
            if ((cur != null) && (cur.getCount() > 0)) {
                while (cur.moveToNext())
                {
                    MapItemConfig map = new MapItemConfig();
                    map.scale = cur.getFloat(cur.getColumnIndex("map_size"));
                    map.title = cur.getString(cur.getColumnIndex("city_code"));
                    map.subtitle = cur.getString(cur.getColumnIndex("city_name"));
                    map.mode = cur.getInt(cur.getColumnIndex("type"));
                    map.level = cur.getInt(cur.getColumnIndex("status"));
                    map.marginTop = cur.getInt(cur.getColumnIndex("pause_percent"));
                    map.marginRight = cur.getInt(cur.getColumnIndex("hasdowncount"));
                    map.marginLeft = cur.getInt(cur.getColumnIndex("totle_size"));
                    cityList.add(map);
                }
            }
            cur.close();
            db.close();
            return cityList;
        }
    }

    /**
     * Inserts a row marking the path with the fixed value 78371; no existing row is checked, so
     * each call adds one.
     */
    public final void saveFileMark(String filePath)
    {
        synchronized (this.lock)
        {
            SQLiteDatabase db = openWritableDb();
            ContentValues values = new ContentValues();
            values.put("file_path", filePath);
            values.put("file_mark", Integer.valueOf(78371));
            if (!db.isOpen()) {
                db = getWritableDatabase();
            }
            db.insert("table_fileMark", null, values);
            db.close();
        }
    }

    /**
     * Writes status, type and the three progress fields of each city to the row whose city_code
     * equals its title; city_name and map_size stay as they are, and a city with no row changes
     * nothing.
     */
    public final void updateCities(ArrayList cityList)
    {
        synchronized (this.lock)
        {
            SQLiteDatabase db = openWritableDb();
            for (int i = 0; i < cityList.size(); i++)
            {
                MapItemConfig map = (MapItemConfig)cityList.get(i);
                ContentValues values = new ContentValues();
                values.put("status", Integer.valueOf(map.level));
                values.put("type", Integer.valueOf(map.mode));
                values.put("totle_size", Integer.valueOf(map.marginLeft));
                values.put("pause_percent", Integer.valueOf(map.marginTop));
                values.put("hasdowncount", Integer.valueOf(map.marginRight));
                String whereClause = "city_code=?";
                String[] whereArgs = { map.title };
                if (db.isOpen()) {
                    db.update("table_city", values, whereClause, whereArgs);
                }
            }
            db.close();
        }
    }

    /**
     * Inserts only cities whose city_code has no row yet, so existing rows keep their progress;
     * pause_percent and hasdowncount are not written and take their default 0.
     */
    public final void insertCities(ArrayList cityList)
    {
        synchronized (this.lock)
        {
            if (cityList == null) {
                return;
            }
            SQLiteDatabase db = openWritableDb();
            for (int i = 0; i < cityList.size(); i++)
            {
                String statement = "select * from table_city where city_code=?";
                Cursor cursor = db.rawQuery(statement, new String[] { String.valueOf(((MapItemConfig)cityList.get(i)).title) });
                if ((cursor == null) || (cursor.getCount() == 0))
                {
                    String insertSql = "insert into table_city(type,status,totle_size,city_code,city_name,map_size) values (?,?,?,?,?,?)";
                    db.execSQL(insertSql, new Object[] { Integer.valueOf(((MapItemConfig)cityList.get(i)).mode), Integer.valueOf(((MapItemConfig)cityList.get(i)).level), Integer.valueOf(((MapItemConfig)cityList.get(i)).marginLeft), ((MapItemConfig)cityList.get(i)).title, ((MapItemConfig)cityList.get(i)).subtitle, Float.valueOf(((MapItemConfig)cityList.get(i)).scale) });
                }
                cursor.close();
            }
            db.close();
        }
    }

    /**
     * Creates all five tables; an exception is only printed, so a failing statement leaves the
     * tables after it uncreated.
     */
    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        try
        {
            db.execSQL("CREATE TABLE MBSFileTime (FileName NTEXT PRIMARY KEY , LocalTime INTEGER, ServerTime INTEGER)");
            db.execSQL("CREATE TABLE table_city (_id INTEGER PRIMARY KEY AUTOINCREMENT , type INTEGER , status INTEGER , totle_size INTEGER  default 0 ,city_code TEXT ,city_name TEXT ,pause_percent INTEGER  default 0,map_size TEXT ,hasdowncount INTEGER default 0);");
            db.execSQL("CREATE TABLE table_mall (_id INTEGER PRIMARY KEY AUTOINCREMENT , city_code TEXT , id TEXT , name TEXT ,type TEXT ,status INTEGER);");
            db.execSQL("CREATE TABLE table_floor (_id INTEGER PRIMARY KEY AUTOINCREMENT , city_code TEXT , mall_id TEXT ,id TEXT , name TEXT ,filepath TEXT ,status INTEGER);");
            db.execSQL("create table table_fileMark(_id INTEGER PRIMARY KEY AUTOINCREMENT , file_path TEXT ,file_mark INTEGER ) ");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Upgrading from any older version drops every table and recreates it, discarding stored
     * times, marks and city records.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS MBSFileTime");
        db.execSQL("DROP TABLE IF EXISTS table_city");
        db.execSQL("DROP TABLE IF EXISTS table_mall");
        db.execSQL("DROP TABLE IF EXISTS table_floor");
        db.execSQL("DROP TABLE IF EXISTS table_fileMark");
        onCreate(db);
    }
}
