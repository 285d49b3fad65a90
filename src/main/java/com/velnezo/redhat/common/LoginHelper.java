/*
 * Stores and reads one user id in the private "user" SharedPreferences file, through a lazily
 * created shared instance.
 */
package com.velnezo.redhat.common;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginHelper
{
	Context context;

	private static LoginHelper instance = null;

	public LoginHelper(Context context)
	{
		this.context = context;
	}

	/**
	 * Only the first caller's context is kept; contexts passed on later calls are ignored.
	 */
	public synchronized static LoginHelper getInstance(Context ctx)
	{
		if (instance == null)
		{
			instance = new LoginHelper(ctx);
		}
		return instance;
	}

	public void UserInfo(String user_id)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("user_id", user_id);
		// commit writes synchronously before returning.
		editor.commit();
	}

	public String getUserId()
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		// With no stored id this returns the four-letter string "null", not a null reference.
		String user_id = sharedPreferences.getString("user_id", "null");
		return user_id;
	}
}
