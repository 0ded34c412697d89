/*
 * Copies the stored user values from the private preferences file into the fields inherited from
 * UserInfoEntity when an instance is constructed.
 */
package com.zallemex.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.zallemex.db.DBManager;

public class UserInfoNativeEntity extends UserInfoEntity
{
	private SharedPreferences sharedPreferences = null;
	private DBManager dbManager = null;

	public UserInfoNativeEntity(Context context)
	{
		/**
		 * 获取sharedPreferences对象
		 */
		sharedPreferences = context.getSharedPreferences("itcast",
				context.MODE_PRIVATE);
		dbManager = new DBManager(context);

		// Any key never stored yields null, so the matching field is null.
		setMovePhone(sharedPreferences.getString("MovePhone", null));
		setUserPWD(sharedPreferences.getString("UserPWD", null));
		setUserName(sharedPreferences.getString("UserName", null));
		// The preference key BelongsDepartments feeds the department; ProjectOverviewOperate
		// filters projects by the same key.
		setDepartment(sharedPreferences.getString("BelongsDepartments", null));
		setUserCardID(sharedPreferences.getString("UserCardID", null));
		setBelongedTo(sharedPreferences.getString("BelongedTo", null));

		// The database manager is closed before the constructor returns.
		dbManager.close();
	}

}
