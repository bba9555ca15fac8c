/*
 * Static entry points that turn app calls into ReportEvent records and pass them, along with log
 * text and exceptions, to the ReportManager singleton for the given context. initialize stores the
 * crash-catching flag before it creates the CrashInfoCollector, whose constructor reads that flag.
 * trackActivityStart and trackActivityEnd share the static resumeTime: start stamps it and loads
 * stored settings, and end turns the gap into a type 1 event. Page views are type 0 and custom
 * events are type 3.
 */
package com.drararia.analytics;

import android.content.Context;

import com.drararia.analytics.bean.ReportEvent;
import com.drararia.analytics.crash.CrashInfoCollector;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsFacade {

	/**
	 * Start time in milliseconds from the last trackActivityStart; zero means no start has been
	 * recorded, and trackActivityEnd checks for that.
	 */
	private static long resumeTime = 0L;

	public static void initialize(Context context, boolean catchException) {
        SdkSettings.setCatchException(context, catchException);
		CrashInfoCollector.getInstance(context);
	}

	public static void setFirstRunTime(long firstRunTime) {
        SdkSettings.firstRunTime = firstRunTime;
	}

	public static void setDebug(Context context, boolean debug) {
        SdkSettings.setDebug(context, debug);
	}

	public static void trackActivityEnd(Context context) {
		// This is computed even when resumeTime is zero, because the check below discards that
		// case, where the gap would be the whole epoch time.
		long duration = System.currentTimeMillis() - resumeTime;
		// ignore durations of ten days or more
		if (resumeTime != 0
				&& duration < 1000 * 60 * 60 * 24 * 10) {
			ReportEvent event = new ReportEvent();
			// The name comes from the runtime class of the context, so passing an Activity yields
			// its class name, such as MainActivity.
			String activityName = context.getClass().getSimpleName();
			event.type = 1;
			event.activityName = activityName;
			event.duration = duration;
			event.time = System.currentTimeMillis();
			ReportManager.getInstance(context).addEvent(event);
		}
	}

	public static void trackActivityStart(Context context) {
		resumeTime = System.currentTimeMillis();
        SdkSettings.loadSettings(context);
	}

	public static void logMessage(Context context, String message) {
		ReportManager.getInstance(context).logMessage(message);
	}

	public static void logError(Context context, String error) {
		ReportManager.getInstance(context).logError(error);
	}

	public static void logException(Context context, Throwable throwable) {
		ReportManager.getInstance(context).logException(throwable);
	}

	public static void trackPageView(Context context, String pageName) {
		SdkSettings.loadSettings(context);
		final ReportEvent event = new ReportEvent();
		event.type = 0;
		event.activityName = pageName;
		event.time = System.currentTimeMillis();
		ReportManager.getInstance(context).addEvent(event);
	}

	public static void trackPageView(Context context) {
		trackPageView(context, context.getClass().getSimpleName());
	}

	public static void trackEvent(Context context, String eventName) {
		trackEvent(context, eventName, new HashMap<String, Object>());
	}

	public static void trackEvent(Context context, String eventName,
			Map<String, Object> params) {
		// A plain event is a timed event with duration 0, and the overload without a map passes a
		// new empty HashMap.
		trackEventWithDuration(context, eventName, params, 0);
	}

	public static void trackEventWithDuration(Context context, String eventName,
			Map<String, Object> params, int duration) {
		ReportEvent event = new ReportEvent();
		event.type = 3;
		event.time = System.currentTimeMillis();
		event.eventId = eventName;
		event.eventParams = params;
		event.eventDuration = duration;
		ReportManager.getInstance(context).addEvent(event);
	}

	public static String getDeviceId(Context context) {
		return ReportManager.getInstance(context).getDeviceId();
	}

	// always returns an empty string
	public static String getParameter(Context context, String key) {
		return "";
	}

	public static void flushEvents(Context context) {
		ReportManager.getInstance(context).flush();
	}
}
