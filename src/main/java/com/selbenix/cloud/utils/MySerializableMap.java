/*
 * Wraps a HashMap so it can be passed as one Serializable value; the map is stored as given, not
 * copied.
 */
package com.selbenix.cloud.utils;

import java.io.Serializable;
import java.util.HashMap;

public class MySerializableMap implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private HashMap<String, Object> map;


	public void setMap(HashMap<String, Object> map) {
		this.map = map;
	}

	
	public HashMap<String, Object> getMap() {
		return map;
	}

}
