/*
 * Keeps a local record of messages in the redhatmessge table. save inserts a message's msg_id and
 * type, delete and find work on the autoincrement id, and getMyMessgeList and getCount read the
 * whole table. One shared instance, made on the first getInstance call, owns a MessgeHelper. Each
 * method opens the database through that helper, and every cursor it opens is closed in a finally
 * block.
 */
package com.velnezo.redhat.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velnezo.redhat.bean.MyMessge;

import java.util.ArrayList;
import java.util.List;

public class MessgeService
{
	private MessgeHelper messgeHelper;
	private static MessgeService instance = null;
	/**
	 * The list of the last getMyMessgeList call; each call starts a new one.
	 */
	List<MyMessge> myMessges = new ArrayList<MyMessge>();

	public MessgeService(Context context)
	{
		messgeHelper = new MessgeHelper(context);
	}

	/**
	 * Only the first context is used; the instance is then held in a static field.
	 */
	public synchronized static MessgeService getInstance(Context ctx)
	{
		if (instance == null)
		{
			instance = new MessgeService(ctx);
		}
		return instance;
	}

	public void save(MyMessge messge)
	{
		SQLiteDatabase db = messgeHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("msg_id", messge.getMsg_id());
		values.put("messgetype", messge.getType());
		// insert returns the new row id, or -1 on failure; the value is only printed, so callers
		// cannot tell that a save failed.
		long result = db.insert("redhatmessge", null, values);
		System.err.println(result);
	}

	public void delete(Integer id)
	{
		SQLiteDatabase db = messgeHelper.getWritableDatabase();
		// id must not be null, since id.toString() is called on it.
		db.delete("redhatmessge", "id=?", new String[] { id.toString() });
	}

	public void deleteAll()
	{
		SQLiteDatabase db = messgeHelper.getWritableDatabase();
		db.delete("redhatmessge", "", null);
	}

	public MyMessge find(Integer id)
	{
		SQLiteDatabase db = messgeHelper.getReadableDatabase();
		// The limit "1" caps the result at one row; with no match the method returns null.
		Cursor cursor = db.query("redhatmessge", new String[] { "id,msg_id,messgetype" }, "id=?", new String[] { id.toString() }, null, null, null, "1");
		try
		{
			if (cursor.moveToFirst())
			{
				return new MyMessge(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("msg_id")), cursor.getInt(cursor.getColumnIndex("messgetype")));
			}
			return null;
		}
		finally
		{
			cursor.close();
		}
	}

	public List<MyMessge> getMyMessgeList()
	{
		SQLiteDatabase db = messgeHelper.getReadableDatabase();
		Cursor cursor = db.query("redhatmessge", null, null, null, null, null, null);
		// A new list replaces the old one rather than clearing it, so a list handed out earlier
		// keeps its rows.
		myMessges = new ArrayList<MyMessge>();
		try
		{
			// Every row is read. An empty table returns null rather than an empty list.
			if (cursor.moveToFirst())
			{
				do
				{
					MyMessge messge = new MyMessge(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("msg_id")), cursor.getInt(cursor.getColumnIndex("messgetype")));
					myMessges.add(messge);
				}
				while (cursor.moveToNext());
			}
			else
			{
				return null;
			}
		}
		finally
		{
			cursor.close();
		}
		return myMessges;
	}

	public int getCount()
	{
		SQLiteDatabase db = messgeHelper.getReadableDatabase();
		// count(*) yields exactly one row even for an empty table, so moveToFirst and getInt(0)
		// always have a value, 0 when the table is empty.
		Cursor cursor = db.rawQuery("select count(*) from redhatmessge", null);
		try
		{
			cursor.moveToFirst();
			int count = cursor.getInt(0);
			return count;
		}
		finally
		{
			cursor.close();
		}
	}
}
