/*
 * Serializable holder wrapping a list of camera info objects, so the list can be passed where a
 * Serializable is required.
 */
package com.selbenix.cloud.utils;

import com.videogo.openapi.bean.EZCameraInfo;

import java.io.Serializable;
import java.util.List;

public class MySerializableList implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private List<EZCameraInfo> list;


	public void setList(List<EZCameraInfo> list) {
		this.list = list;
	}

	
	public List<EZCameraInfo> getList() {
		return list;
	}

}
