/*
 * Room entity for one chat row. Room reads and writes these private fields through their getter
 * and setter pairs, so any added column needs both.
 */
package com.zenvatec.qinaotong.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A stored chat row of table yxm. The columns must match DatabaseHelper_Impl exactly.
 */
@Entity(tableName = "yxm")
public class YXMDB {
    /**
     * With autoGenerate, Room gives a row inserted with id 0 the next id, so new rows leave it
     * unset.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String user;
    private String content;
    /**
     * The paging test stores the counters 1 to 35 here and expects older rows to load in
     * descending order of this value.
     */
    private long time;
    private String type;
    private int totalCount;
    private boolean enter;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isEnter() {
        return enter;
    }

    public void setEnter(boolean enter) {
        this.enter = enter;
    }
}
