/*
 * Holds shared constants and storage helpers. It resolves the download and icon directories, using
 * external storage when it is mounted and a private app directory otherwise. It also reads and
 * writes string preferences kept in one shared-preferences file.
 */
package com.drararia.push.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

public class AppStorage {
	    private static File apkDir;
	    public static final String PRE_PACKAGES_KEY="pre_packages";
	    public static final String CONFIG_NAME="drararia_config"; 
	    public static final String APK_DIR_NAME="downApk"; 
	    public static final String ROOT_DIR_NAME="drararia"; 
	    public static final String ICON_DIR_NAME="icon"; 
	    /**
	     * Shared retry count, exposed as a constant for callers.
	     */
	    public static final int RETRY_LIMIT=5;
	    public static final String BASE_URL="http://api.example:8089/imSdk/restfulApi/";
	    public static final String APP_DETAIL_URL=BASE_URL+"appDetail";
	    public static final String DEVICE_TOKEN_KEY="deviceToken";
		
	    /**
	     * One hour in milliseconds: 1000*60*60 = 3,600,000; unlike the constants, this and the
	     * timeout are mutable statics.
	     */
	    public static long cacheMillis=1000*60*60;
	    /**
	     * Three seconds in milliseconds.
	     */
	    public static long timeoutMillis=1000*3;	    
	    
		/**
		 * Chosen once and cached, so later calls return it even if the storage state changes;
		 * external "drararia/downApk" when mounted, else "downApk" under the private "drararia" dir.
		 */
		public static synchronized File getApkDir(Context context) {

			if (apkDir == null) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					apkDir = new File(Environment.getExternalStorageDirectory(),
							ROOT_DIR_NAME+"/"+APK_DIR_NAME);
				} else {
					File filesDir = context.getDir(ROOT_DIR_NAME, Context.MODE_PRIVATE);
					apkDir = new File(filesDir, APK_DIR_NAME);
				}
				// The directory is created only when the path is first resolved; later calls
				// return the cached File without checking that it still exists.
				if (!apkDir.exists())
					apkDir.mkdirs();
			}
			return apkDir;
		}	
		
		/**
		 * Unlike getApkDir, the location is chosen again on every call, so the result follows the
		 * current storage state and the directory is recreated if it is missing.
		 */
		public static File getIconDir(Context context){		
			File iconDir=null;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				iconDir = new File(Environment.getExternalStorageDirectory(),
						ROOT_DIR_NAME+"/"+ICON_DIR_NAME);
			} else {
				File filesDir = context.getDir(ROOT_DIR_NAME, Context.MODE_PRIVATE);
				iconDir = new File(filesDir, ICON_DIR_NAME);
			}
			if (!iconDir.exists())
				iconDir.mkdirs();
			return iconDir;
			
		}		
		
		public static String readPref(Context context,String key){
			SharedPreferences sp=context.getSharedPreferences(CONFIG_NAME,Context.MODE_PRIVATE);
			// A missing key reads as an empty string.
			return sp.getString(key, "");
		}
		
		public static boolean writePref(Context context,String key,String value){
			SharedPreferences sp=context.getSharedPreferences(CONFIG_NAME,Context.MODE_PRIVATE);
			// commit writes synchronously and returns whether the write succeeded.
			return sp.edit().putString(key, value).commit();
		}
	 	    
}
