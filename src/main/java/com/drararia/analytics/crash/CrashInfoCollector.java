/*
 * Installs the crash handler and assembles crash reports as plain text. One instance is created on
 * the first getInstance call and keeps that call's context. When SdkSettings says exceptions are
 * caught, its constructor registers a CrashHandler as the default uncaught-exception handler.
 * buildCrashReport joins the app version, the Android release and model, package info as JSON,
 * readable Build fields as JSON, the exception message and a formatted stack trace, then logs the
 * result and returns it.
 */
package com.drararia.analytics.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.drararia.analytics.SdkSettings;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashInfoCollector
{
	private static CrashInfoCollector instance;
	Context context;

	private CrashInfoCollector(Context context)
	{
		this.context = context;
		if(SdkSettings.isCatchException()){
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; later calls ignore
	 * their context argument and return that first instance.
	 */
	public static synchronized CrashInfoCollector getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new CrashInfoCollector(context);
		}
		return instance;
	}

	public String buildCrashReport(Context context, Throwable ex)
	{
		StringBuffer sb = new StringBuffer();
		try
		{
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			sb.append("Version: " + pi.versionName + "(" + pi.versionCode
						  + ")\n");
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// If the package lookup fails, the version line is left out and the rest of the report
			// is still built.
			e.printStackTrace();
		}
		sb.append("Android: " + Build.VERSION.RELEASE + "("
					  + Build.MODEL + ")\n");
		sb.append("System package Info:"+ collectPackageInfo(context)+ "\n");
		sb.append("System os Info:"+collectBuildInfo()+"\n");
		sb.append("Exception: " + ex.getMessage() + "\n");
		sb.append("Exception stack：" + formatStackTrace(context, ex) + "\n");
		LogUtil.log("ERROR_HANDLER", sb.toString());
		return sb.toString();

	}

	/**
	 * Collects the app's version name and version code as JSON.
	 */
	public String collectPackageInfo(Context context)
	{
		StringBuilder stringBuilder = new StringBuilder();
		JSONObject deviceInfo = new JSONObject();
		try
		{
			PackageManager pm = context.getPackageManager();
			PackageInfo pkgInfo = pm.getPackageInfo(context.getPackageName(),
														PackageManager.GET_ACTIVITIES);
			if (pkgInfo != null)
			{
				String versionName = pkgInfo.versionName == null
										 ? "null"
										 : pkgInfo.versionName;
				String versionCode = pkgInfo.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e("AppException",
				  "an error occured when collect package info",
				  e);
		}
		catch (JSONException e)
		{
			Log.e("AppException", "jsonException", e);
		}
		// When the lookup fails the object stays empty, giving "[active Package]{}".
		stringBuilder.append("[active Package]"+deviceInfo.toString());
		return stringBuilder.toString();
	}

	/**
	 * Formats the stack trace of the throwable, or of its cause if it has one.
	 */
	public static StringBuffer formatStackTrace(Context context, Throwable ex)
	{
		StringBuffer buffer = new StringBuffer();
		// Only one level is unwrapped: for a wrapper whose cause has its own cause, the frames
		// shown are those of the middle exception.
		if (ex.getCause() != null)
		{
			ex = ex.getCause();
		}
		StackTraceElement[] traces = ex.getStackTrace();
		for (int i = 0; i < traces.length; ++i)
		{
			// Each frame becomes one line ending with the exception's toString, so a three-frame
			// trace gives three lines that repeat the same exception text.
			buffer.append("class: ")
				.append(traces[i].getClassName())
				.append("; method: ")
				.append(traces[i].getMethodName())
				.append("; line: ")
				.append(traces[i].getLineNumber())
				.append(";  Exception: ")
				.append(ex.toString() + "\n");
		}
		return buffer;
	}

	public String collectBuildInfo()
	{
		JSONObject buildInfo = new JSONObject();
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields)
		{
			try
			{
				// setAccessible lets non-public Build fields be read, and get(null) reads static
				// fields. Any failure, including toString on a null value, is logged and skips
				// only that field.
				field.setAccessible(true);
				buildInfo.put(field.getName(), field.get(null).toString());
				Log.d("AppException",
					  field.getName() + " : " + field.get(null));
			}
			catch (Exception e)
			{
				Log.e("AppException",
					  "an error occured when collect crash info",
					  e);
			}
		}
		return buildInfo.toString();
	}
}
