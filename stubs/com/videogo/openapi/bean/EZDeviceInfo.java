package com.videogo.openapi.bean;

/**
 * Stand-in for the Ezviz SDK's device abilities.
 */
public class EZDeviceInfo {
	private final boolean supportPTZ, supportZoom, supportTalk;

	public EZDeviceInfo(boolean supportPTZ, boolean supportZoom, boolean supportTalk) {
		this.supportPTZ = supportPTZ;
		this.supportZoom = supportZoom;
		this.supportTalk = supportTalk;
	}

	public boolean isSupportPTZ() {
		return supportPTZ;
	}

	public boolean isSupportZoom() {
		return supportZoom;
	}

	public boolean isSupportTalk() {
		return supportTalk;
	}
}
