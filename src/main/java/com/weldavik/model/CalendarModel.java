/*
 * Holds six string properties that describe one calendar. It can be built empty and filled by
 * setters, or built in one step through the six-argument constructor. No field is checked or
 * converted, so any value, including null, is stored as given.
 */
package com.weldavik.model;

public class CalendarModel {
	private String calendar_name;
	
	private String calendar_id;
	
	private String account_name;	
	
	private String account_type;
	
	private String owner_account;
	
	private String sync_id;
	
	public String getCalendar_name() {
		return calendar_name;
	}

	public void setCalendar_name(String calendar_name) {
		this.calendar_name = calendar_name;
	}

	public String getCalendar_id() {
		return calendar_id;
	}

	public void setCalendar_id(String calendar_id) {
		this.calendar_id = calendar_id;
	}

	public String getAccount_name() {
		return account_name;
	}

	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}

	public String getAccount_type() {
		return account_type;
	}

	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}

	public String getOwner_account() {
		return owner_account;
	}

	public void setOwner_account(String owner_account) {
		this.owner_account = owner_account;
	}

	public String getSync_id() {
		return sync_id;
	}

	public void setSync_id(String sync_id) {
		this.sync_id = sync_id;
	}

	/**
	 * Leaves every field null until its setter is called.
	 */
	public CalendarModel() {

	}

	/**
	 * Takes the id first and the name second, the reverse of the field order above. All six
	 * parameters are strings, so swapped arguments still compile.
	 */
	public CalendarModel(String calendar_id,String calendar_name,String account_name,
			String account_type, String owner_account,
			String sync_id) {
		super();
		this.calendar_id = calendar_id;
		this.calendar_name = calendar_name;
		this.account_name = account_name;
		this.account_type = account_type;
		this.owner_account = owner_account;
		this.sync_id = sync_id;
	}
}
