package com.zalmelor.gjegou.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite maps this to the "local_cache" table: a reply cached on the device under a title (the
 * home tab stores the home/index reply as "mainData"). LocalCacheDao queries the "title" column.
 */
@DatabaseTable(tableName = "local_cache")
public class MainPageLocal {

    /**
     * ORMLite assigns the id when the row is created; leave it 0 for a new row.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Not marked unique, so several rows can share one title.
     */
    @DatabaseField(columnName = "title")
    private String title;

    /**
     * The whole reply, longer than a plain string column is meant to hold.
     */
    @DatabaseField(columnName = "json", dataType = DataType.LONG_STRING)
    private String json;

    /**
     * When the reply was stored, in milliseconds since the epoch.
     */
    @DatabaseField(columnName = "time")
    private long time;

    /**
     * ORMLite needs this no-arg constructor to build rows from query results.
     */
    public MainPageLocal() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public long getTime() {
        return time;
    }

    /**
     * Milliseconds, e.g. System.currentTimeMillis(); a value in seconds would be 1000 times too
     * small when compared.
     */
    public void setTime(long time) {
        this.time = time;
    }
}
