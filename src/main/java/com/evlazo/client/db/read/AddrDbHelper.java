/*
 * Reads a place hierarchy (provinces, cities, areas) from an SQLite file at a fixed app path. One
 * table, junw, holds every level: each row's pid points at its parent row, and pid 0 marks the top
 * level. Every getter opens the shared static handle, runs one query, and copies column 0 as the
 * id and column 1 as the name into new objects or a string. It then closes the handle before
 * returning, so callers never call open or close themselves and the handle is live only during a
 * getter.
 */
package com.evlazo.client.db.read;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evlazo.client.db.AddrArea;
import com.evlazo.client.db.AddrCity;
import com.evlazo.client.db.AddrProvince;
import com.evlazo.client.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AddrDbHelper {

    /**
     * Shared by all getters. It is set by open and released by close, so it is usable only between
     * those two calls inside one getter.
     */
    private static SQLiteDatabase db;
    public static final String DATABASE_ABSOLUTE_PATH = "/data/data/com.evlazo.client/files/nayto_addr.db";

    /******************************************公共部分****************************************/
    public static void open() {
        // With a null cursor factory, openOrCreateDatabase creates an empty file if none exists at
        // the path. The junw queries below then fail, because the table is absent.
        db = SQLiteDatabase.openOrCreateDatabase(DATABASE_ABSOLUTE_PATH, null);
    }

    public static void close() {
        // Throws NullPointerException if open has never run, since db starts as null.
        db.close();
    }

    /******************************************获取省份部分****************************************/
    public static List<AddrProvince> getAllProvices() {
        List<AddrProvince> result = new ArrayList<AddrProvince>();
        open();
        // Lists every table name in the file and only logs each one. Nothing from this loop
        // reaches the result.
        Cursor tableCursor = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
        while (tableCursor.moveToNext()) {
            String name = tableCursor.getString(0);
            LogUtil.i("System.out", name);
        }
        tableCursor.close();
        // Top-level rows are those with pid 0. Their ids are the values that getCitysByProvinceId
        // filters on.
        String mSql = "select * from junw where pid = 0";
        Cursor cursor = db.rawQuery(mSql, new String[] {});
        while (cursor.moveToNext()) {
            AddrProvince mProvince = new AddrProvince();
            // Columns are read by position under select *: column 0 is taken as the id and column
            // 1 as the name. This depends on the table's column order.
            mProvince.province_id = cursor.getInt(0);
            mProvince.title = cursor.getString(1);

            result.add(mProvince);
        }
        if (null != cursor) {
            cursor.close();
        }
        close();
        return result;
    }

    /******************************************获取城市部分****************************************/
    public static List<AddrCity> getCitysByProvinceId(int province_id) {
        List<AddrCity> result = new ArrayList<AddrCity>();
        open();
        // Children of one province are the rows whose pid equals the given id. Example:
        // getCitysByProvinceId(5) runs pid = 5, and an id with no children returns an empty list.
        String mSql = "select * from junw where pid = " + province_id;
        Cursor cursor = db.rawQuery(mSql, new String[] {});
        while (cursor.moveToNext()) {
            AddrCity mCity = new AddrCity();
            mCity.city_id = cursor.getInt(0);
            mCity.titile = cursor.getString(1);

            result.add(mCity);
        }
        if (null != cursor) {
            cursor.close();
        }
        close();
        return result;
    }

    /******************************************获取区域部分****************************************/
    public static List<AddrArea> getAreasByCityId(int city_id) {
        List<AddrArea> result = new ArrayList<AddrArea>();
        open();
        // Same lookup one level down. The table does not mark levels, so only the parent id
        // decides which rows come back.
        String mSql = "select * from junw where pid = " + city_id;
        Cursor cursor = db.rawQuery(mSql, new String[] {});
        while (cursor.moveToNext()) {
            AddrArea mArea = new AddrArea();
            mArea.area_id = cursor.getInt(0);
            mArea.area_name = cursor.getString(1);

            result.add(mArea);
        }
        if (null != cursor) {
            cursor.close();
        }
        close();
        return result;
    }

    /******************************************根据area_id获取省份名部分****************************************/
    public static String getPrivicesName(String privicesId) {
        String privicesName = "";
        open();
        // Matches on area_id rather than pid, so this returns the row's own name. Here the name is
        // read by the column name title, while the city and area lookups read column 1.
        String mSql = "select * from junw where area_id = ?";
        Cursor cursor = db.rawQuery(mSql, new String[] { String.valueOf(privicesId) });
        // Only the first matching row is used. With no match, the empty string set above is
        // returned.
        if (cursor.moveToFirst()) {
            privicesName = cursor.getString(cursor.getColumnIndex("title"));
        }
        if (null != cursor) {
            cursor.close();
        }
        close();
        return privicesName;
    }

    /******************************************根据area_id获取城市名部分****************************************/
    public static String getCityName(String cityId) {
        String cityName = "";
        open();
        String mSql = "select * from junw where area_id = ?";
        // String.valueOf on a String returns it unchanged. A null id is bound as the text null
        // instead of throwing.
        Cursor cursor = db.rawQuery(mSql, new String[] { String.valueOf(cityId) });
        if (cursor.moveToFirst()) {
            cityName = cursor.getString(1);
        }
        if (null != cursor) {
            cursor.close();
        }
        close();
        return cityName;
    }

    /******************************************根据area_id获取区域名部分****************************************/
    public static String getAreasName(String areaId) {
        String areasName = "";
        open();
        String mSql = "select * from junw where area_id = ?";
        Cursor cursor = db.rawQuery(mSql, new String[] { String.valueOf(areaId) });
        // As in getCityName, the first matching row's column 1 is the name; no match leaves the
        // empty string.
        if (cursor.moveToFirst()) {
            areasName = cursor.getString(1);
        }
        if (null != cursor) {
            cursor.close();
        }
        if (null != cursor) {
            cursor.close();
        }
        close();
        return areasName;
    }
}
