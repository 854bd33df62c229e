/*
 * Wraps one map from string keys to lists of Event. The map is kept in the public field page5,
 * which starts null and is also read and replaced through the events_hashmap accessors.
 */
package com.weldavik.model;

import java.util.ArrayList;
import java.util.HashMap;

public class Events {
    public HashMap<String,ArrayList<Event>> page5= null;

	public HashMap<String,ArrayList<Event>> getEvents_hashmap() {
		return page5;
	}

	public void setEvents_hashmap(HashMap<String,ArrayList<Event>> events_hashmap) {
		this.page5 = events_hashmap;
	}
	
}
