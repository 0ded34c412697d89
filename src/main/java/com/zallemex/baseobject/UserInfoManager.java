/*
 * Reads stored user details from the private "itcast" shared preferences and returns them as a
 * list of strings in a fixed order.
 */
package com.zallemex.baseobject;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * 获取userdata
 */
public class UserInfoManager {
    private  Context context;

    public UserInfoManager(Context context) {
        this.context = context;
    }
    public ArrayList<String> getUserData(){
        // Callers read by position: MovePhone, UserPWD, UserCardID, UserName, UserFlag,
        // BelongedTo, BelongsDepartments, longitude, latitude.
        ArrayList<String> info = new ArrayList<String>();
        SharedPreferences share = context.getSharedPreferences("itcast", context.MODE_PRIVATE);
        info.add(share.getString("MovePhone", ""));
        info.add(share.getString("UserPWD", ""));
        info.add(share.getString("UserCardID", ""));
        info.add(share.getString("UserName", ""));
        // UserFlag is stored as an int and turned into text. A missing flag gives "0", and missing
        // strings give the empty default.
        info.add(share.getInt("UserFlag", 0)+"");
        info.add(share.getString("BelongedTo", ""));
        info.add(share.getString("BelongsDepartments", ""));
        info.add(share.getString("longitude", ""));
        info.add(share.getString("latitude", ""));
        System.out.println("MovePhone="+share.getString("MovePhone", ""));
        return info;

    }
}
