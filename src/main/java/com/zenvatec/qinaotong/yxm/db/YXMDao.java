/*
 * Queries over the yxm table. findAll lists records oldest first; findLast returns the newest or
 * null when the table is empty. insertChat replaces any row with the same id and returns the
 * inserted row ids.
 */
package com.zenvatec.qinaotong.yxm.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.zenvatec.qinaotong.bean.YXMDB;

import java.util.List;

@Dao
public interface YXMDao {

    @Query("SELECT * FROM yxm ORDER BY time ASC")
    List<YXMDB> findAll();

    @Query("SELECT * FROM yxm ORDER BY time DESC LIMIT 1 ")
    YXMDB findLast();

    /**
     * Returns the newest count rows newest first, so chronological display needs the list
     * reversed.
     */
    @Query("SELECT * FROM yxm ORDER BY time DESC LIMIT :count")
    List<YXMDB> findLimit(int count);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insertChat(YXMDB... yxmDB);

    @Update
    public void update(YXMDB yxm);

    @Query("DELETE FROM yxm")
    void deleteAll();
}
