/*
 * Keeps one process-wide queue of analytics events and sends it in batches on background threads.
 * addEvent and flush take a snapshot under the events lock. sendEvents splits the snapshot by
 * type, posts each group and puts failed groups back at the head of the queue. The log methods
 * bypass the queue and post one text each. Every post carries the device id that getDeviceId makes
 * once.
 */
package com.drararia.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.drararia.analytics.bean.ReportEvent;
import com.drararia.analytics.crash.CrashInfoCollector;
import com.drararia.analytics.crash.LogUtil;
import com.drararia.analytics.http.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Queues events and sends them off the main thread: page views and activity times to
 * URL_DEVICE_ACTIVITY, custom events to URL_CUSTOM_EVENTS, logs to URL_ERROR_MSG_LOGS. Events of a
 * failed send wait for the next flush, at most SdkSettings.maxRetryCount times.
 */
public class ReportManager {

	/**
	 * Created once with the application context, so later getInstance calls ignore their context
	 * argument.
	 */
	private static ReportManager instance;

	private final Context context;
	private final List<ReportEvent> events = new ArrayList<ReportEvent>();
	/**
	 * Counts consecutive flushes that had a failed group; it is read and written only under the
	 * events lock.
	 */
	private int failedSends = 0;

	private ReportManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ReportManager getInstance(Context context) {
		if (instance == null) {
			instance = new ReportManager(context);
		}
		return instance;
	}

	/**
	 * Sends at once when LogLimits.MAX_LOG_LENGTH events wait.
	 */
	public void addEvent(ReportEvent event) {
		boolean full;
		synchronized (events) {
			events.add(event);
			// The size is checked inside the lock, so the count matches this add; flush runs after
			// the lock is released.
			full = events.size() >= LogLimits.MAX_LOG_LENGTH;
		}
		if (full) {
			flush();
		}
	}

	public void flush() {
		final List<ReportEvent> batch;
		synchronized (events) {
			// Copying and clearing under one lock hands each event to exactly one batch, even when
			// two flushes race.
			batch = new ArrayList<ReportEvent>(events);
			events.clear();
		}
		// An empty queue starts no thread.
		if (batch.isEmpty()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendEvents(batch);
			}
		}).start();
	}

	private void sendEvents(List<ReportEvent> batch) {
		List<ReportEvent> activities = new ArrayList<ReportEvent>();
		List<ReportEvent> customEvents = new ArrayList<ReportEvent>();
		for (ReportEvent event : batch) {
			(event.type == 3 ? customEvents : activities).add(event);
		}
		List<ReportEvent> failed = new ArrayList<ReportEvent>();
		// The two groups are posted separately, so one can fail while the other succeeds; only a
		// failed group is requeued.
		if (!activities.isEmpty() && !send(SdkSettings.URL_DEVICE_ACTIVITY, "events", toJson(activities))) {
			failed.addAll(activities);
		}
		if (!customEvents.isEmpty() && !send(SdkSettings.URL_CUSTOM_EVENTS, "events", toJson(customEvents))) {
			failed.addAll(customEvents);
		}
		// A full success resets the count. A failure requeues its events at the front, before any
		// events added in the meantime, until the count exceeds SdkSettings.maxRetryCount; the
		// batch is then dropped and the count reset. For example, with maxRetryCount 2, the third
		// failure in a row discards its events.
		synchronized (events) {
			if (failed.isEmpty()) {
				failedSends = 0;
			} else if (++failedSends <= SdkSettings.maxRetryCount) {
				events.addAll(0, failed);
			} else {
				failedSends = 0;
			}
		}
	}

	private String toJson(List<ReportEvent> batch) {
		JSONArray array = new JSONArray();
		try {
			for (ReportEvent event : batch) {
				JSONObject json = new JSONObject();
				json.put("type", event.type);
				json.put("activityName", event.activityName);
				json.put("duration", event.duration);
				json.put("time", event.time);
				json.put("eventId", event.eventId);
				// eventParams becomes a nested object; a null map is left out rather than written
				// as null.
				if (event.eventParams != null) {
					json.put("eventParams", new JSONObject(event.eventParams));
				}
				json.put("eventDuration", event.eventDuration);
				array.put(json);
			}
		} catch (JSONException e) {
			LogUtil.log("ReportManager", e.toString());
		}
		return array.toString();
	}

	/**
	 * Posts the device id, the package and one more field; true when the server took it.
	 */
	private boolean send(String url, String key, String value) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deviceId", getDeviceId());
		params.put("packageName", context.getPackageName());
		params.put(key, value);
		try {
			// Only status 200 counts as taken, so any other status, or an IOException, returns
			// false. sendEvents requeues on false, while sendLog ignores the result.
			return HttpClient.post(url, params).code == 200;
		} catch (IOException e) {
			LogUtil.log("ReportManager", "send to " + url + " failed: " + e);
			return false;
		}
	}

	/**
	 * Each log is posted at once on its own thread, with the level as its key; logs are never
	 * queued or retried.
	 */
	private void sendLog(final String level, final String text) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				send(SdkSettings.URL_ERROR_MSG_LOGS, level, text);
			}
		}).start();
	}

	public void logMessage(String message) {
		sendLog("message", message);
	}

	public void logError(String error) {
		sendLog("error", error);
	}

	public void logException(Throwable throwable) {
		// The crash report is built on the calling thread, before the send thread starts.
		sendLog("exception", CrashInfoCollector.getInstance(context).buildCrashReport(context, throwable));
	}

	/**
	 * Made once and kept in SdkSettings' preferences, so it stays across restarts.
	 */
	public synchronized String getDeviceId() {
		// The method is synchronized, so two first calls on different threads cannot each create
		// and save a different id.
		String id = SdkSettings.getPreference(context, SdkSettings.KEY_UUID);
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString();
			SdkSettings.savePreference(context, SdkSettings.KEY_UUID, id);
		}
		return id;
	}
}
