/*
 * Treats the user as logged in only when the stored user exists and has a non-empty uid.
 */
package com.evlazo.client.util;

import android.content.Context;
import android.text.TextUtils;

import com.evlazo.client.entity.UserEntity;

public class LoginUtil {
	public static boolean isLogin(Context context){
		UserEntity userEntity = SpUtil.getInstance(context).getUser();
		boolean isLoginStatus = userEntity!=null && !TextUtils.isEmpty(userEntity.getUid());
		return isLoginStatus;
	}
}
