/*
 * Stores, reads, updates and deletes rows of the movie table, mapping each row to a MyFile object.
 * Each query and write method follows the same cycle: connDB opens a writable handle into the
 * shared db field, the work runs, then closeDB closes it and clears the field so the next call
 * opens a fresh one. Reads depend on the column order of the table's CREATE statement, where
 * indexes 0 to 6 are id, title, size, time, path, image and thumbnail flag. The two
 * compiled-statement inserts run inside a transaction, so a row or a whole batch is written
 * entirely or not at all.
 */
package com.belmedex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belmedex.model.MyFile;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite数据库操作
 */
public class MyFileDBTool {

	/**
	 * Kept so that connDB can build a new open helper each time the connection has been closed.
	 */
	private Context context;
	/**
	 * Null whenever no connection is open; connDB and closeDB use that null as the open or closed
	 * marker.
	 */
	private SQLiteDatabase db;

	/** 创建工具类的时候传递 上下文对象 */
	public MyFileDBTool(Context context) {
		this.context = context;
	}

	//数据库连接
	private void connDB() {
		// An already open handle is reused rather than opening a second one.
		if (db == null) {
			// getWritableDatabase runs MyOpenHelper.onCreate to build the table the first time the
			// database file is made.
			db = new MyOpenHelper(context).getWritableDatabase();
		}
	}

	//数据库关闭
	private void closeDB() {
		if (db != null) {
			db.close();
			// Clearing the field makes the next connDB open a new handle instead of reusing a
			// closed one.
			db = null;
		}
	}

	/** 添加一条数据*/
	public void insertOne(MyFile mf) {
		connDB();

		ContentValues values = new ContentValues();
		values.put(MyOpenHelper.COLUMN_MOVIE_TITLE, mf.getFileName());
		values.put(MyOpenHelper.COLUMN_MOVIE_SIZE, mf.getFileSize());
		values.put(MyOpenHelper.COLUMN_MOVIE_LASTMODIFIED, mf.getFileTime());
		values.put(MyOpenHelper.COLUMN_MOVIE_PATH, mf.getFilePath());
		values.put(MyOpenHelper.COLUMN_MOVIE_IMAGE, mf.getFileImage());
		values.put(MyOpenHelper.COLUMN_MOVIE_THUMBNAIL, mf.getIsHaveThumbnail());
		// ContentValues stores a null field as SQL NULL, unlike the bindString path below; the row
		// id or -1 returned by insert is not used.
		db.insert(MyOpenHelper.TABLE_NAME, null, values);
		closeDB();
	}

	/** 添加一条数据*/
	public void insertOne1(MyFile mf) {
		connDB();
		// The six placeholders are filled by position, in the same order as the column list.
		String sql = "INSERT INTO " + MyOpenHelper.TABLE_NAME
				+ "(" + MyOpenHelper.COLUMN_MOVIE_TITLE + ","
				+ MyOpenHelper.COLUMN_MOVIE_SIZE + ","
				+ MyOpenHelper.COLUMN_MOVIE_LASTMODIFIED + ","
				+ MyOpenHelper.COLUMN_MOVIE_PATH + ","
				+ MyOpenHelper.COLUMN_MOVIE_IMAGE + ","
				+ MyOpenHelper.COLUMN_MOVIE_THUMBNAIL + ")"
				+ "VALUES(?,?,?,?,?,?)";

		// endTransaction rolls the insert back unless setTransactionSuccessful has been reached.
		db.beginTransaction();
		SQLiteStatement stat = db.compileStatement(sql);
		try {
			stat.bindString(1, mf.getFileName());
			stat.bindString(2, mf.getFileSize());
			stat.bindString(3, mf.getFileTime());
			stat.bindString(4, mf.getFilePath());
			stat.bindBlob(5, mf.getFileImage());
			stat.bindLong(6, mf.getIsHaveThumbnail());
			stat.execute();
			stat.clearBindings();
			db.setTransactionSuccessful();
		} finally {
			// A bind that throws (a null value) still ends the transaction and closes the connection.
			stat.close();
			db.endTransaction();
			closeDB();
		}
	}

	/** 批量添加数据*/
	public void insertOne2(List<MyFile> mf) {
		connDB();
		String sql = "INSERT INTO " + MyOpenHelper.TABLE_NAME
				+ "(" + MyOpenHelper.COLUMN_MOVIE_TITLE + ","
				+ MyOpenHelper.COLUMN_MOVIE_SIZE + ","
				+ MyOpenHelper.COLUMN_MOVIE_LASTMODIFIED + ","
				+ MyOpenHelper.COLUMN_MOVIE_PATH + ","
				+ MyOpenHelper.COLUMN_MOVIE_IMAGE + ","
				+ MyOpenHelper.COLUMN_MOVIE_THUMBNAIL + ")"
				+ "VALUES(?,?,?,?,?,?)";

		db.beginTransaction();
		SQLiteStatement stat = db.compileStatement(sql);
		try {
			// One compiled statement and one transaction serve every list item, so rows are not
			// compiled or committed one by one; an empty list commits nothing.
			for (MyFile mfile : mf) {
				stat.bindString(1, mfile.getFileName());
				stat.bindString(2, mfile.getFileSize());
				stat.bindString(3, mfile.getFileTime());
				stat.bindString(4, mfile.getFilePath());
				stat.bindBlob(5, mfile.getFileImage());
				stat.bindLong(6, mfile.getIsHaveThumbnail());
				stat.execute();
				// Clearing keeps one row's values from carrying over into the next.
				stat.clearBindings();
			}

			db.setTransactionSuccessful();
		} finally {
			// A row that fails to bind rolls the whole batch back and still closes the connection.
			stat.close();
			db.endTransaction();
			closeDB();
		}
	}

	/** 得到所有信息 */
	public List<MyFile> getAll() {
		connDB();
		// SELECT * returns the columns in table-creation order, which the index-based getters
		// below depend on.
		String sql = "SELECT * FROM " + MyOpenHelper.TABLE_NAME;
		Cursor cursor = db.rawQuery(sql, null);
		List<MyFile> result = new ArrayList<MyFile>();
		while (cursor.moveToNext()) {
			// Column 0 is the id, 5 is the image blob and 6 is the thumbnail flag.
			MyFile mf = new MyFile(cursor.getLong(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3), cursor.getString(4),cursor.getBlob(5),cursor.getInt(6));
			result.add(mf);
		}
		cursor.close();
		closeDB();
		return result;
	}

	/** 得到所有路径 */
	public List<MyFile> getAllPath() {
		connDB();
		String sql = "SELECT * FROM " + MyOpenHelper.TABLE_NAME;
		Cursor cursor = db.rawQuery(sql, null);
		List<MyFile> result = new ArrayList<MyFile>();
		while (cursor.moveToNext()) {
			// Index 4 is moviePath; the whole row is read, but only the path is kept through the
			// one-argument MyFile constructor.
			MyFile mf = new MyFile(cursor.getString(4));
			result.add(mf);
		}
		cursor.close();
		closeDB();
		return result;
	}

	/** 按ID得到一个信息 */
	public MyFile getOne(long id) {
		connDB();
		String sql = "SELECT * FROM " + MyOpenHelper.TABLE_NAME + " WHERE "
				+ MyOpenHelper.COLUMN_ID + "=?";
		// The id is passed as text and SQLite compares it with the integer key; if nothing
		// matches, null is returned.
		Cursor cursor = db.rawQuery(sql, new String[] { id + "" });
		MyFile mf = null;
		if (cursor.moveToNext()) {
			mf = new MyFile(cursor.getLong(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3), cursor.getString(4),cursor.getBlob(5),cursor.getInt(6));
		}
		cursor.close();
		closeDB();
		return mf;
	}

	/** 按MoviceFileName判断信息是否存在 */
	public Boolean getOne(String fileName) {
		connDB();
		String sql = "SELECT * FROM " + MyOpenHelper.TABLE_NAME + " WHERE "
				+ MyOpenHelper.COLUMN_MOVIE_TITLE + "=?";
		// Reports only whether at least one title matches; a null fileName is sent as the text
		// "null".
		Cursor cursor = db.rawQuery(sql, new String[] { fileName + "" });
		MyFile mf = null;
		boolean result = false;
		if (cursor.moveToNext()) {
			mf = new MyFile(cursor.getLong(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3), cursor.getString(4),cursor.getBlob(5),cursor.getInt(6));
			result = true;
		}
		cursor.close();
		closeDB();
		return result;
	}
	/** 按MoviceFileName判断信息是否存在 */
	public Boolean getOne1(String fileName) {
		connDB();
		String sql = "SELECT * FROM " + MyOpenHelper.TABLE_NAME + " WHERE "
				+ MyOpenHelper.COLUMN_MOVIE_TITLE + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { fileName + "" });
		MyFile mf = null;
		boolean result = false;
		if (cursor.moveToNext()) {
			mf = new MyFile(cursor.getLong(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3), cursor.getString(4),cursor.getBlob(5),cursor.getInt(6));
			result = true;
		}
		cursor.close();
		closeDB();
		return result;
	}

	/** 删除指定ID的信息 */
	public void deleteOne(long id) {
		connDB();
		String sql = "DELETE FROM " + MyOpenHelper.TABLE_NAME + " WHERE "
				+ MyOpenHelper.COLUMN_ID + "=?";
		// Deleting an id that does not exist changes nothing and raises no error.
		db.execSQL(sql, new Object[] { id });
		closeDB();
	}

	/** 删除全部信息 */
	public void deleteAll() {
		connDB();
		String sql = "DELETE FROM " + MyOpenHelper.TABLE_NAME;
		// Removes every row; the autoincrement counter is not reset, so new ids continue above the
		// old ones.
		db.execSQL(sql);
		closeDB();
	}

	/** 按ID更新信息 */
	public void updateOne(long id, MyFile mf) {
		connDB();
		ContentValues values = new ContentValues();
		values.put(MyOpenHelper.COLUMN_MOVIE_TITLE, mf.getFileName());
		values.put(MyOpenHelper.COLUMN_MOVIE_SIZE, mf.getFileSize());
		values.put(MyOpenHelper.COLUMN_MOVIE_LASTMODIFIED, mf.getFileTime());
		values.put(MyOpenHelper.COLUMN_MOVIE_PATH, mf.getFilePath());
		values.put(MyOpenHelper.COLUMN_MOVIE_IMAGE, mf.getFileImage());
		values.put(MyOpenHelper.COLUMN_MOVIE_THUMBNAIL, mf.getIsHaveThumbnail());
		// All six data columns, including null ones, are overwritten on the row with this id; an
		// id that does not exist updates nothing.
		db.update(MyOpenHelper.TABLE_NAME, values, MyOpenHelper.COLUMN_ID
				+ "=?", new String[] { id + "" });
		closeDB();
	}
}
