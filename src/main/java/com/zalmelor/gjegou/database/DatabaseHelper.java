/*
 * Opens the SQLite file "gjegou.db" through ORMLite. On first open it creates four tables from
 * their annotated classes, and when the schema version rises it rebuilds them empty. getHelper
 * hands out one shared helper.
 */
package com.zalmelor.gjegou.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalmelor.gjegou.bean.MainPageLocal;
import com.zalmelor.gjegou.bean.MarketShopCart;
import com.zalmelor.gjegou.bean.SerchHistoryBean;
import com.zalmelor.gjegou.bean.User;

import java.sql.SQLException;

/**
 * The app's database: the tables of User, MainPageLocal, MarketShopCart and SerchHistoryBean.
 * One helper per application.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "gjegou.db";
    /**
     * Raising this number makes the next open run onUpgrade, which drops and recreates every
     * table.
     */
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;
    private Context mContext;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Synchronized so that two threads cannot build two helpers at once. It keeps the application
     * context rather than the caller's, so no activity is held. A new helper replaces the old one
     * only when the application context differs.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.mContext != appContext) {
            instance = new DatabaseHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, MainPageLocal.class);
            TableUtils.createTable(connectionSource, MarketShopCart.class);
            TableUtils.createTable(connectionSource, SerchHistoryBean.class);
        } catch (SQLException e) {
            // Turns the checked SQLException into an unchecked one, because the onCreate signature
            // does not allow the checked form.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // With ignoreErrors set to true, a missing table is not an error. Every stored row is
            // lost before onCreate rebuilds the tables.
            TableUtils.dropTable(connectionSource, User.class, true);
            TableUtils.dropTable(connectionSource, MainPageLocal.class, true);
            TableUtils.dropTable(connectionSource, MarketShopCart.class, true);
            TableUtils.dropTable(connectionSource, SerchHistoryBean.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
