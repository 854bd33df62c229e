/*
 * Carries one calendar event entry: its ids, a title, a date and times as text, and three flags.
 * Values are set one by one after the empty constructor or all at once through the ten-argument
 * one. The getters return them unchanged, and the date and times stay strings that are never
 * parsed here.
 */
package com.weldavik.model;

import android.graphics.Color;

public class Event {
    
    /**
     * Parsed once when the class is initialised. Color.parseColor reads an eight-digit hex string
     * as alpha, then red, green and blue, packed into one int.
     */
    private static final int DEFAULT_EVENT_COLOR = Color.parseColor("#B233B5E5");
	
	private String title;
	private String date;
	private long event_id;
	private long calendar_id;
	private long instance_id;
	private String endTime;
	private boolean allDay;
	private String startTime;
	private boolean isAppEvent;
	private boolean isRepeat;
	
	/**
	 * Leaves the ids at 0, the strings null and the three flags false.
	 */
	public Event(){}

    
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public long getEvent_id() {
		return event_id;
	}
	public void setEvent_id(long event_id) {
		this.event_id = event_id;
	}
	public long getCalendar_id() {
		return calendar_id;
	}
	public void setCalendar_id(long calendar_id) {
		this.calendar_id = calendar_id;
	}
	public long getInstance_id() {
		return instance_id;
	}
	public void setInstance_id(long instance_id) {
		this.instance_id = instance_id;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public boolean isAppEvent() {
		return isAppEvent;
	}
	public void setIsAppEvent(boolean isAppEvent) {
		this.isAppEvent = isAppEvent;
	}
	public boolean isRepeat() {
		return isRepeat;
	}
	public void setIsRepeat(boolean isRepeat) {
		this.isRepeat = isRepeat;
	}

	/**
	 * The two leading longs and the three booleans in a row each share a type with their
	 * neighbours, so arguments passed in the wrong order compile without error.
	 */
	public Event(long calendar_id,long event_id, String date, String title, String startTime, String endTime,
			boolean isAllDay,boolean isAppEvent, boolean isRepeat,long instance_id) {
		super();
		this.calendar_id=calendar_id;
		this.date = date;
		this.title = title;
		this.event_id = event_id;
		this.startTime = startTime;
		this.endTime = endTime;
		this.allDay = isAllDay;
		this.isAppEvent = isAppEvent;
		this.isRepeat = isRepeat;
		this.instance_id=instance_id;
	}

	public boolean isAllDay() {
		return allDay;
	}

	public void setAllDay(boolean allDay) {
		this.allDay = allDay;
	}
}
