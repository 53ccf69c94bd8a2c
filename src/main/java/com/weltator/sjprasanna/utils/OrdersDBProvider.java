/*
 * Exposes one SQLite table of ordered videos through Android's content provider interface, so
 * other components reach it by content URI rather than holding a database handle. onCreate opens
 * the database once through the nested helper, which creates the table on first run. The four data
 * methods then share that single db field. Each call first checks its URI against uriMatcher and
 * throws for anything but the orders paths. Writes call notifyChange, and query registers its
 * cursor on the request URI, so observers can refresh after changes.
 */
package com.weltator.sjprasanna.utils;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.HashMap;

public class OrdersDBProvider extends ContentProvider{
    static final String PROVIDER_NAME =
            "com.weltator.sjprasanna.utils.OrdersDBProvider";
    public static final String URL_ORDERS = "content://"+ PROVIDER_NAME + "/orders";
    public static final Uri CONTENT_URI_ORDERS = Uri.parse(URL_ORDERS);

    /**
     * These names must match the columns in DATABASE_CREATE_ORDER_TABLE, because callers use them
     * as ContentValues keys and projection names. _id is the row id column that Android cursor
     * adapters look for.
     */
    public static final String COLUMN_ID = "_id";
    public static final String VIDEO_SONG_NAME = "title";
    public static final String VIDEO_IMG_PATH = "thumbnailImageS";
    public static final String VIDEO_CATEGORY = "category";
    public static final String VIDEO_LINK = "videoLink";
    public static final String VIDEO_ID = "videoId";
    public static final String AMOUNT_RUPEE = "amountRupee";
    public static final String AMOUNT_DOLLARS = "amountDollars";
    public static final String AMOUNT_ISFREE = "isFree";

    static final int uriCode_orders = 1;
    static final UriMatcher uriMatcher;

    static{
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Both the plain path and the orders/# path map to the same code, so a trailing row id is
        // accepted but never turned into a where clause. Every operation filters only by the
        // caller's selection.
        uriMatcher.addURI(PROVIDER_NAME, "orders", uriCode_orders);
        uriMatcher.addURI(PROVIDER_NAME, "orders/#", uriCode_orders);
    }

    private SQLiteDatabase db;
    static final String DATABASE_NAME = "OrdersDB";
    public static final String TABLE_ORDERS = "orders";
    static final int DATABASE_VERSION = 1;
    /**
     * Every column except _id and isFree is not null, so an insert must supply all of them or
     * SQLite rejects the row. isFree becomes 'N' when it is omitted.
     */
    private static final String DATABASE_CREATE_ORDER_TABLE =
            " create table "+ TABLE_ORDERS +"("
                    +"_id integer primary key autoincrement, "
                    +"videoId text not null, "
                    +"title text not null, "
                    +"thumbnailImageS text not null, "
                    +"category text not null, "
                    +"videoLink text not null , "
                    +"amountRupee integer not null, "
                    +"amountDollars integer not null, "
                    +"isFree text not null default 'N');";

    private static HashMap<String, String> projectionMap;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;

        switch (uriMatcher.match(uri)) {
            case uriCode_orders:
                // A null selection deletes every row, which is how Utils.logout empties the table.
                count = db.delete(TABLE_ORDERS, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException(
                        "Unknown URI 1 " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)){
            case uriCode_orders:
                return "vnd.android.cursor.dir/orders";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long row;
        if(uriMatcher.match(uri)==uriCode_orders) {
            row = db.insert(TABLE_ORDERS, "", values);
            // SQLiteDatabase.insert returns -1 when the row cannot be written, so a non-positive
            // id is treated as failure. On success the id is appended to the orders URI, e.g. row
            // 5 gives orders/5, and that URI is both notified and returned.
            if (row > 0) {
                Uri _uri = ContentUris.withAppendedId(CONTENT_URI_ORDERS, row);
                getContext().getContentResolver().notifyChange(_uri, null);
                return _uri;
            } else {
                throw new SQLException(
                        "Failed to add a record into " + uri);
            }
        }

        throw new SQLException(
                "Failed to add a record into " + uri);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        // On the first run, getWritableDatabase invokes DatabaseHelper.onCreate, so the table
        // exists before any query or insert arrives.
        db = dbHelper.getWritableDatabase();
        return db != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case uriCode_orders:
                qb.setTables(TABLE_ORDERS);
                qb.setProjectionMap(projectionMap);
                break;
            default:
                throw new IllegalArgumentException(
                        "Unknown URI 2 " + uri);
        }

        // With no explicit order, rows come back by _id ascending, which is insert order.
        if (sortOrder == null || sortOrder.isEmpty()) {
            sortOrder = COLUMN_ID;
        }

        Cursor c = qb.query(db, projection, selection,
                selectionArgs, null, null, sortOrder);
        // Lets notifyChange calls on this URI tell the cursor's observers to reload.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case uriCode_orders:
                count = db.update(TABLE_ORDERS, values, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException(
                        "Unknown URI 3 " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper{
        Context mcontext;
        DatabaseHelper(Context context){
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.mcontext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL(DATABASE_CREATE_ORDER_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
            // Raising DATABASE_VERSION drops the table and recreates it empty, so stored orders
            // are lost on upgrade.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+ TABLE_ORDERS);
            onCreate(sqLiteDatabase);
        }
    }
}
