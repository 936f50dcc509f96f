/*
 * Concrete Room database behind DatabaseHelper. createOpenHelper wraps a RoomOpenHelper delegate
 * that creates, drops and validates the yxm table, then builds the SQLite open helper through the
 * configuration's factory. The schema version 6 and the identity hash string given to
 * RoomOpenHelper must match the annotation and the value written into room_master_table, or
 * opening fails. The invalidation tracker watches yxm, and yxmDao hands out one lazily built
 * YXMDao_Impl.
 */
package com.zenvatec.qinaotong.yxm.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class DatabaseHelper_Impl extends DatabaseHelper {
  private volatile YXMDao _yXMDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns mirror YXMDB: id autoincrements; time, totalCount and the enter flag are NOT
        // NULL integers, while user, content and type may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `yxm` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user` TEXT, `content` TEXT, `time` INTEGER NOT NULL, `type` TEXT, `totalCount` INTEGER NOT NULL, `enter` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash that RoomOpenHelper compares on later opens with the string
        // passed to its constructor; the two literals must stay identical.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7436e4c8bb5801b9fd19df7c5df48ec3\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only yxm is dropped; this runs when destructive migration recreates the schema.
        _db.execSQL("DROP TABLE IF EXISTS `yxm`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is kept and the invalidation tracker set up before user callbacks run, so
        // those callbacks can already query.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected table shape and compares it with the live one; each Column takes
        // name, type, not-null and primary-key position, so id is key column 1. A migration that
        // left time nullable, for example, would not match and opening would throw, with both
        // shapes in the message.
        final HashMap<String, TableInfo.Column> _columnsYxm = new HashMap<String, TableInfo.Column>(7);
        _columnsYxm.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsYxm.put("user", new TableInfo.Column("user", "TEXT", false, 0));
        _columnsYxm.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsYxm.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsYxm.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsYxm.put("totalCount", new TableInfo.Column("totalCount", "INTEGER", true, 0));
        _columnsYxm.put("enter", new TableInfo.Column("enter", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysYxm = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesYxm = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoYxm = new TableInfo("yxm", _columnsYxm, _foreignKeysYxm, _indicesYxm);
        final TableInfo _existingYxm = TableInfo.read(_db, "yxm");
        if (! _infoYxm.equals(_existingYxm)) {
          throw new IllegalStateException("Migration didn't properly handle yxm(com.zenvatec.qinaotong.bean.YXMDB).\n"
                  + " Expected:\n" + _infoYxm + "\n"
                  + " Found:\n" + _existingYxm);
        }
      }
    }, "7436e4c8bb5801b9fd19df7c5df48ec3");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The open helper comes from the factory in the configuration, so Room's builder settings
    // decide which SQLite implementation is used.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to yxm mark it changed so observers of that table are notified.
    return new InvalidationTracker(this, "yxm");
  }

  @Override
  public YXMDao yxmDao() {
    // Double-checked on a volatile field, so concurrent callers share a single YXMDao_Impl.
    if (_yXMDao != null) {
      return _yXMDao;
    } else {
      synchronized(this) {
        if(_yXMDao == null) {
          _yXMDao = new YXMDao_Impl(this);
        }
        return _yXMDao;
      }
    }
  }
}
