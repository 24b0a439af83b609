package com.raldera.tweakstudy1.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user and the settings, in one private preferences file. A missing value reads
 * as "no".
 */
public class sharedpreference {
    public static final String User = "User";
    public static final String EmailID = "EmailID";
    public static final String ProfilePic = "ProfilePic";
    public static final String logintype = "logintype";
    private static final String username = "username";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("tweakstudy", Context.MODE_PRIVATE);
    }

    public static String getvalue(String key, Context context) {
        return prefs(context).getString(key, "no");
    }

    public static void setvalue(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).commit();
    }

    /**
     * The signed-in user's id, or "no" when nobody is signed in.
     */
    public static String getusername(Context context) {
        return getvalue(username, context);
    }

    public static void setusername(String id, Context context) {
        setvalue(username, id, context);
    }

    public static void clear(String key, Context context) {
        prefs(context).edit().remove(key).commit();
    }

    public static void clearall(Context context) {
        prefs(context).edit().clear().commit();
    }
}
