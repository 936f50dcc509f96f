/*
 * Room database holding the single yxm table of YXMDB records at schema version 6, with Converters
 * registered for column types. getInstance builds one shared instance lazily with double-checked
 * locking on a volatile field, and every DAO comes from it.
 */
package com.zenvatec.qinaotong.yxm.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;
import android.content.Context;

import com.zenvatec.qinaotong.bean.YXMDB;

@Database(entities = {YXMDB.class}, version = 6, exportSchema = false)
@TypeConverters(Converters.class)
public abstract class DatabaseHelper extends RoomDatabase {

    public static final String DB_NAME = "home_db";

    public abstract YXMDao yxmDao();

    private static volatile DatabaseHelper mInstance;

    // fallbackToDestructiveMigration means a version change with no migration drops and recreates
    // the table, losing stored chat. allowMainThreadQueries lets DAO calls run on the UI thread.
    public static DatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DatabaseHelper.class) {
                if (mInstance == null) {
                    mInstance = Room.databaseBuilder(context, DatabaseHelper.class, DB_NAME)
                            .fallbackToDestructiveMigration()
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return mInstance;
    }

    // Only drops the reference without closing the database; the next getInstance builds a new
    // instance.
    public static void onDestroy() {
        mInstance = null;
    }
}
