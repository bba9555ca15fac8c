/*
 * A plain mutable record of one analytics event, which ReportManager.toJson writes out field by
 * field.
 */
package com.drararia.analytics.bean;

import java.util.Map;

/**
 * One queued event. type 0 is a page view, 1 an activity's time (duration) and 3 a custom event
 * (eventId, eventParams, eventDuration).
 */
public class ReportEvent {
	public int type;
	public String activityName;
	public long duration;
	public long time;
	public String eventId;
	public Map<String, Object> eventParams;
	public int eventDuration;
}
