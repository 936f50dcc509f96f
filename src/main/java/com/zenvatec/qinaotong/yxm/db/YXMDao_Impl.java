/*
 * Room DAO implementation that stores YXMDB rows in the yxm table. The constructor builds three
 * reusable statements: an insert-or-replace adapter, an update-by-id adapter and a shared DELETE.
 * The write methods run them inside a transaction that commits only when setTransactionSuccessful
 * is reached before endTransaction. The three read methods share one mapping: each column index is
 * looked up once by name, then every cursor row is copied into a new YXMDB, with the integer enter
 * column turned back into a boolean. Each query and cursor is released in a finally block, so
 * pooled statements return to Room even when mapping throws.
 */
package com.zenvatec.qinaotong.yxm.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zenvatec.qinaotong.bean.YXMDB;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class YXMDao_Impl implements YXMDao {
    private final RoomDatabase __db;
    // Reused by every insertChat call; the statement text is compiled once and each entity is
    // rebound onto it.
    private final EntityInsertionAdapter __insertionAdapterOfYXMDB;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfYXMDB;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public YXMDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfYXMDB = new EntityInsertionAdapter<YXMDB>(__db) {
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a new entity does not claim key 0
                // and gets a key chosen by SQLite. Any other id, combined with OR REPLACE,
                // overwrites the row that already holds that id; for example, id 5 replaces row 5.
                return "INSERT OR REPLACE INTO `yxm`(`id`,`user`,`content`,`time`,`type`,`totalCount`,`enter`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            // Placeholders are 1-based and follow the column list above. Nullable strings go
            // through bindNull so the column stores SQL NULL, and enter is stored as 1 or 0.
            public void bind(SupportSQLiteStatement stmt, YXMDB value) {
                stmt.bindLong(1, (long) value.getId());
                if (value.getUser() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUser());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getContent());
                }
                stmt.bindLong(4, value.getTime());
                if (value.getType() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getType());
                }
                stmt.bindLong(6, (long) value.getTotalCount());
                stmt.bindLong(7, value.isEnter() ? 1 : 0);
            }
        };
        this.__updateAdapterOfYXMDB = new EntityDeletionOrUpdateAdapter<YXMDB>(__db) {
            public String createQuery() {
                // The WHERE clause matches on id, and bind passes the same id to both the SET and
                // the WHERE placeholders, so this statement never changes a row's key.
                return "UPDATE OR ABORT `yxm` SET `id` = ?,`user` = ?,`content` = ?,`time` = ?,`type` = ?,`totalCount` = ?,`enter` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, YXMDB value) {
                stmt.bindLong(1, (long) value.getId());
                if (value.getUser() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUser());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getContent());
                }
                stmt.bindLong(4, value.getTime());
                if (value.getType() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getType());
                }
                stmt.bindLong(6, (long) value.getTotalCount());
                stmt.bindLong(7, value.isEnter() ? 1 : 0);
                // The eighth placeholder is the WHERE id; an entity with no matching row updates
                // nothing and raises no error.
                stmt.bindLong(8, (long) value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // This has no WHERE clause, so it empties the whole table.
                return "DELETE FROM yxm";
            }
        };
    }

    // Inserts every given entity in one transaction and returns their row ids in argument order.
    // If any insert throws, endTransaction runs without the success flag set, so the whole batch
    // rolls back.
    public long[] insertChat(YXMDB... yxms) {
        this.__db.beginTransaction();
        try {
            long[] ids = this.__insertionAdapterOfYXMDB.insertAndReturnIdsArray((Object[]) yxms);
            this.__db.setTransactionSuccessful();
            return ids;
        } finally {
            this.__db.endTransaction();
        }
    }

    public void update(YXMDB yxm) {
        this.__db.beginTransaction();
        try {
            // handle binds the entity and runs the update; the affected-row count it produces is
            // not passed on to the caller.
            this.__updateAdapterOfYXMDB.handle(yxm);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public void deleteAll() {
        // The shared statement is acquired before the transaction and released after
        // endTransaction in finally, so the next caller can reuse it even when the delete throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    public List<YXMDB> findAll() {
        // Sorted oldest first by time, with no LIMIT, so the whole table is loaded into memory.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM yxm ORDER BY time ASC", 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            // Indexes are resolved once before the loop; getColumnIndexOrThrow fails at once if
            // the result lacks a column.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfUser = _cursor.getColumnIndexOrThrow("user");
            int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfTotalCount = _cursor.getColumnIndexOrThrow("totalCount");
            int _cursorIndexOfEnter = _cursor.getColumnIndexOrThrow("enter");
            // Presized to the row count so the list does not grow while rows are copied.
            List<YXMDB> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                YXMDB _item = new YXMDB();
                int _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                String _tmpUser = _cursor.getString(_cursorIndexOfUser);
                _item.setUser(_tmpUser);
                String _tmpContent = _cursor.getString(_cursorIndexOfContent);
                _item.setContent(_tmpContent);
                long _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _item.setTime(_tmpTime);
                String _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.setType(_tmpType);
                int _tmpTotalCount = _cursor.getInt(_cursorIndexOfTotalCount);
                _item.setTotalCount(_tmpTotalCount);
                // The adapters store enter as 0 or 1, so any non-zero value reads back as true.
                int _tmp = _cursor.getInt(_cursorIndexOfEnter);
                _item.setEnter(_tmp != 0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public List<YXMDB> findLimit(int count) {
        int _argIndex;
        // Sorted newest first, so count 20 returns the 20 latest rows in descending time order; in
        // SQLite a negative LIMIT means no upper bound.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM yxm ORDER BY time DESC LIMIT ?", 1);
        _argIndex = 1;
        _statement.bindLong(_argIndex, (long) count);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfUser = _cursor.getColumnIndexOrThrow("user");
            int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfTotalCount = _cursor.getColumnIndexOrThrow("totalCount");
            int _cursorIndexOfEnter = _cursor.getColumnIndexOrThrow("enter");
            List<YXMDB> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                YXMDB _item = new YXMDB();
                int _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                String _tmpUser = _cursor.getString(_cursorIndexOfUser);
                _item.setUser(_tmpUser);
                String _tmpContent = _cursor.getString(_cursorIndexOfContent);
                _item.setContent(_tmpContent);
                long _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _item.setTime(_tmpTime);
                String _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.setType(_tmpType);
                int _tmpTotalCount = _cursor.getInt(_cursorIndexOfTotalCount);
                _item.setTotalCount(_tmpTotalCount);
                int _tmp = _cursor.getInt(_cursorIndexOfEnter);
                _item.setEnter(_tmp != 0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public YXMDB findLast() {
        YXMDB _result;
        // Same ordering as findLimit, capped at one row, so only the newest row is read.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM yxm ORDER BY time DESC LIMIT 1 ", 0);
        Cursor _cursor = this.__db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfUser = _cursor.getColumnIndexOrThrow("user");
            int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfTotalCount = _cursor.getColumnIndexOrThrow("totalCount");
            int _cursorIndexOfEnter = _cursor.getColumnIndexOrThrow("enter");
            // On an empty table moveToFirst is false, so the caller gets null instead of an empty
            // object.
            if (_cursor.moveToFirst()) {
                _result = new YXMDB();
                int _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                String _tmpUser = _cursor.getString(_cursorIndexOfUser);
                _result.setUser(_tmpUser);
                String _tmpContent = _cursor.getString(_cursorIndexOfContent);
                _result.setContent(_tmpContent);
                long _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _result.setTime(_tmpTime);
                String _tmpType = _cursor.getString(_cursorIndexOfType);
                _result.setType(_tmpType);
                int _tmpTotalCount = _cursor.getInt(_cursorIndexOfTotalCount);
                _result.setTotalCount(_tmpTotalCount);
                int _tmp = _cursor.getInt(_cursorIndexOfEnter);
                _result.setEnter(_tmp != 0);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
