/*
 * Stores and reads app settings through one shared SpConfig opened under SP_NAME, with typed keys
 * for the login user, a copy-database flag, a main JSON string, a location and a province.
 * getInstance must be called first, since every instance method reads the static spConfig it sets.
 * The user is turned into Java serialization bytes, then URL-safe Base64 text, and stored as a
 * string; getUser reverses those steps. Other values pass straight to SpConfig, with defaults of
 * false or an empty string.
 */
package com.evlazo.client.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.evlazo.client.entity.UserEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * <p>description:SharedPreferences 帮助类</p>
 */
public class SpUtil {
    /**
     * Created on the first getInstance call and reused for all later calls.
     */
    private static SpUtil spUtil = null;
    private static SpConfig spConfig = null;

    public static final String SP_NAME="nyato_v3_PrefsFile";
    public static final String HAS_COPY_DB="has_copy_db";
    private static final String NY_USER_INFO="ny_user_info";
    private static final String NY_MAIN_JSON="ny_main_json";
    private static final String NY_CURRENT_LOCATION="ny_current_location";
    private static final String NY_CURRENT_PROVINCE="ny_current_province";

    public static SpUtil getInstance(Context context) {
        createInstance(context, SP_NAME);
        return spUtil;
    }

    /**
     * Only the first call does any work, so the context and name given then decide which SpConfig
     * every later caller shares.
     */
    private static void createInstance(Context context, String name) {
        if (spUtil == null) {
            spUtil = new SpUtil();
            spConfig = SpConfig.getInstance(context, name);
        }
    }
    /**
     * 获取登录用户信息
     */
    public  UserEntity getUser() {
        String userBase64Str = spConfig.getString(NY_USER_INFO, "");
        UserEntity user = null;
        // A missing key reads as an empty string, which means no saved user, so null is returned
        // before any decoding.
        if (TextUtils.isEmpty(userBase64Str)) {
            return null;
        }
        // Must use the same URL_SAFE flag as saveUser, or the stored text will not decode back to
        // the written bytes.
        byte[] buf = Base64.decode(userBase64Str.getBytes(), Base64.URL_SAFE);
        ByteArrayInputStream bais  = new ByteArrayInputStream(buf);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bais);
            user = (UserEntity) ois.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if(ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
            }
        }
        // Stays null when the stream is corrupt, cannot be read or names an unknown class, so
        // callers get null both for no user and for unreadable data.
        return user;
    }

    /**
     * 保存登录用户信息
     */
    public  boolean saveUser(UserEntity user){
        // Stays false when serialization fails, for example when UserEntity holds a field that is
        // not Serializable and writeObject throws before anything is stored.
        boolean saved = false;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream objOut = null;
        try {
            objOut = new ObjectOutputStream(out);
            objOut.writeObject(user);
            byte[] bytes = out.toByteArray();
            String userBase64Str = new String(Base64.encode(bytes, Base64.URL_SAFE));
            // Replaces any user string saved earlier under the same key.
            spConfig.putString(NY_USER_INFO, userBase64Str);
            saved = true;
        }  catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(objOut != null) {
                    objOut.close();
                }
            } catch (IOException e) {
            }
        }
        return saved;
    }

    public boolean setHasCopyDb(boolean hasCopyDb){
        return spConfig.putBoolean(HAS_COPY_DB, hasCopyDb);
    }

    /**
     * Reads false until a value has been stored with setHasCopyDb.
     */
    public boolean getHasCopyDb(){
        return spConfig.getBoolean(HAS_COPY_DB, false);
    }

    public boolean setMainJson(String json){
        return spConfig.putString(NY_MAIN_JSON, json);
    }

    public String getMainJson(){
        return spConfig.getString(NY_MAIN_JSON, "");
    }
    /**获取当前地址*/
    public String getLocation() {
        return spConfig.getString(NY_CURRENT_LOCATION, "");
    }
    /**设置当前地址*/
    public boolean setLocation(String value) {
        return spConfig.putString(NY_CURRENT_LOCATION, value);
    }
    /**获取当前省份*/
    public String getProvince() {
        return spConfig.getString(NY_CURRENT_PROVINCE, "");
    }
    /**设置当前省份*/
    public boolean setProvince(String value) {
        return spConfig.putString(NY_CURRENT_PROVINCE, value);
    }
}
