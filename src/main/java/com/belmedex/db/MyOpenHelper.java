/*
 * Defines the database name, the movie table and its column names, and creates the table when the
 * database is first opened. The column order in CREATE_TABLE_MOVIE fixes the cursor indexes that
 * MyFileDBTool reads by position.
 */
package com.belmedex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite数据库的打开帮助类
 *
 */
public class MyOpenHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "movie.db";
	public static final String TABLE_NAME = "movie";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_MOVIE_TITLE = "movieTitle";
	public static final String COLUMN_MOVIE_SIZE = "movieSize";
	public static final String COLUMN_MOVIE_LASTMODIFIED = "movieTime";
	public static final String COLUMN_MOVIE_PATH = "moviePath";
	public static final String COLUMN_MOVIE_IMAGE = "movieImage";
	public static final String COLUMN_MOVIE_THUMBNAIL = "movieThumbnail";

	/**
	 * _id is an autoincrement integer key, so inserts leave it out and SQLite assigns rising ids
	 * that are not reused after deletes.
	 */
	public static final String CREATE_TABLE_MOVIE = "CREATE TABLE " + TABLE_NAME + "("
			+ COLUMN_ID + " integer primary key autoincrement,"
			+ COLUMN_MOVIE_TITLE + " text,"
			+ COLUMN_MOVIE_SIZE + " text,"
			+ COLUMN_MOVIE_LASTMODIFIED + " text,"
			+ COLUMN_MOVIE_PATH + " text,"
			+ COLUMN_MOVIE_IMAGE + " blob,"
			+ COLUMN_MOVIE_THUMBNAIL + " integer)";

	public MyOpenHelper(Context context) {
		// Version 1 with the default cursor factory; raising the number makes the framework call
		// onUpgrade.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet.
		db.execSQL(CREATE_TABLE_MOVIE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
