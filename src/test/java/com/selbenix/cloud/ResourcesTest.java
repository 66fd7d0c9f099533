/*
 * Reads the app name through its R.java constant, with a plain Application; an id that points
 * elsewhere in the packaged resources gives another string or throws.
 */
package com.selbenix.cloud;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The packaged resources carry the ids of the checked-in R.java. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

	@Test
	public void stringIsFoundByRJavaId() {
		assertEquals("Selbenix Cloud",
				RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}
}
