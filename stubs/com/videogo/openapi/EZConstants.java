package com.videogo.openapi;

/**
 * Stand-in for the Ezviz SDK's constants: video levels and PTZ commands.
 */
public class EZConstants {
	public enum EZVideoLevel {
		VIDEO_LEVEL_FLUNET(0), VIDEO_LEVEL_HD(2);

		private final int level;

		EZVideoLevel(int level) {
			this.level = level;
		}

		public int getVideoLevel() {
			return level;
		}
	}

	public enum EZPTZCommand {
		EZPTZCommandUp, EZPTZCommandDown, EZPTZCommandLeft, EZPTZCommandRight
	}

	public enum EZPTZAction {
		EZPTZActionSTART, EZPTZActionSTOP
	}
}
