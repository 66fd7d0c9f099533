/*
 * Plain holder of a local recording's display name and file path, filled through setters and read
 * by PlaybackListAdapter.
 */
package com.selbenix.cloud.biz.xm.entity;

/**
 * 本地录像文件
 */
public class XMVideoInfo {
	private String videoName;
	private String videoPath;

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
}
