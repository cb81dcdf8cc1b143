/*
 * Opens the app's SQLite database through OrmLite, with the application context from AppContext,
 * and hands out the Message DAO. getInstance lazily creates the one helper, and getMessageDao
 * lazily creates and caches the DAO; both are synchronized, so concurrent first calls create only
 * one of each. onCreate makes the Message table when the database file is first created, and
 * onUpgrade does nothing.
 */
package com.pribevan.utils;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.pribevan.AppContext;
import com.pribevan.bean.Message;

import java.sql.SQLException;

/**
 * The local database of pushed messages (table rrbx_messages), one helper for the whole app.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "pribevan_messages.db";
    /**
     * Raising this makes the open helper call onUpgrade, which is empty, so the existing table
     * stays as it was created.
     */
    private static final int DATABASE_VERSION = 1;
    private static DatabaseHelper instance;
    private Dao<Message, Integer> messageDao;

    private DatabaseHelper() {
        super(AppContext.getInstance(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Message.class);
        } catch (SQLException e) {
            // onCreate cannot throw SQLException, so a failed table creation is rethrown unchecked
            // and opening the database fails instead of going on without the table.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public synchronized Dao<Message, Integer> getMessageDao() throws SQLException {
        if (messageDao == null) {
            messageDao = getDao(Message.class);
        }
        return messageDao;
    }
}
