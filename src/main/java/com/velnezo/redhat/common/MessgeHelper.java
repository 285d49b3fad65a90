/*
 * Opens the version 1 SQLite database that holds the redhatmessge table of message ids and message
 * types.
 */
package com.velnezo.redhat.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessgeHelper extends SQLiteOpenHelper
{
	public MessgeHelper(Context context)
	{
		super(context, "RedHatMessge.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE redhatmessge (id integer primary key autoincrement,msg_id varchar(64),messgetype integer(2))");
	}

	/**
	 * Left empty, so raising the version number leaves the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}
}
