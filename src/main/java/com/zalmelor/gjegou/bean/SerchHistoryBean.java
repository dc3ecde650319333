package com.zalmelor.gjegou.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite maps this to the "search_history" table: one searched goods name per row.
 * SearchHistoryDao queries the "goods_name" column.
 */
@DatabaseTable(tableName = "search_history")
public class SerchHistoryBean {

    /**
     * The database assigns id on insert. A new row needs only goods_name set.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "goods_name")
    private String goods_name;

    /**
     * ORMLite uses this constructor to build each row it reads.
     */
    public SerchHistoryBean() {
    }

    public int getId() {
        return id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }
}
