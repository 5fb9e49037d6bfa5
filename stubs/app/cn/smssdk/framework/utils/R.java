package cn.smssdk.framework.utils;

import android.content.Context;

/**
 * Stand-in for the Mob SMS SDK's resource helper, which no registry here serves: finds a view id
 * of the app's package by name.
 */
public class R {
	public static int getIdRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
