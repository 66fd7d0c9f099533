/*
 * Checks that XFTTSUtils speaks each text through Android's TextToSpeech as many times as the byte
 * count says, read back from Robolectric's shadow of the last TextToSpeech instance created.
 */
package com.selbenix.cloud.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XFTTSUtilsTest {

	@Test
	public void speaksTheTextOfEachCallTheGivenNumberOfTimes() {
		// A count of 3 gives three entries of the text; idling runs the speech that was posted to
		// the looper.
		XFTTSUtils.getInstance(RuntimeEnvironment.getApplication(), "Fire in zone 3", (byte) 3).startPlayText();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Fire in zone 3", "Fire in zone 3", "Fire in zone 3"),
				shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());

		// a later call speaks its own text, its own number of times, and so does a start again
		XFTTSUtils speech = XFTTSUtils.getInstance(RuntimeEnvironment.getApplication(), "Fire at Depot 3", (byte) 2);
		speech.startPlayText();
		shadowOf(Looper.getMainLooper()).idle();
		// Starting the same object again adds two more entries, so the list grows from 3 to 5 to
		// 7. Because the last instance's list still holds the first text, every call speaks
		// through one TextToSpeech instance.
		speech.startPlayText();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Fire in zone 3", "Fire in zone 3", "Fire in zone 3", "Fire at Depot 3", "Fire at Depot 3",
				"Fire at Depot 3", "Fire at Depot 3"),
				shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
	}
}
