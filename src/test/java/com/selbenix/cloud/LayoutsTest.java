/*
 * Inflates several of the app's layouts with the app theme under Robolectric, with a plain
 * Application, and checks that chosen ids resolve to views of the expected classes. Each check
 * call takes one layout and its id/class pairs. The Ezviz layout also gets parent and
 * layout-params checks. A second test pins one entry of the brand string array to its index.
 */
package com.selbenix.cloud;

import static org.junit.Assert.*;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Layouts inflate and hold the views the code casts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsTest {

	/**
	 * idTypes alternates an R.id int and the Class its view must be an instance of; an odd count
	 * throws ArrayIndexOutOfBoundsException on the last pair.
	 */
	private View check(int layout, Object... idTypes) {
		// The ContextThemeWrapper gives the inflater AppTheme, so attributes the layouts take from
		// the theme resolve when they are inflated.
		View root = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
				R.style.AppTheme)).inflate(layout, null);
		// Steps two at a time; i / 2 numbers the pair in the failure message, so i = 4 reports "id
		// #2".
		for (int i = 0; i < idTypes.length; i += 2) {
			View v = root.findViewById((Integer) idTypes[i]);
			// A missing id gives null, which isInstance rejects, so an absent view fails the same
			// way as a view of the wrong type.
			assertTrue("id #" + i / 2 + " of layout " + layout, ((Class<?>) idTypes[i + 1]).isInstance(v));
		}
		// Returns the root so a caller can check more than the id/type pairs, as the Ezviz layout
		// check does.
		return root;
	}

	@Test
	public void layoutsHoldTheViewsTheCodeCasts() {
		check(R.layout.acticity_main, R.id.rg_tab, RadioGroup.class, R.id.rb_set, RadioButton.class, R.id.frag_container, FrameLayout.class);
		check(R.layout.activity_login, R.id.etPsw, EditText.class, R.id.btn_remenber_pwd, CheckBox.class, R.id.btn_set_server, Button.class);
		check(R.layout.activity_server_param, R.id.ll_server_port, LinearLayout.class, R.id.tv_ip, TextView.class, R.id.server_iv_back, ImageView.class);
		check(R.layout.activity_device_item_info, R.id.rb_stay, RadioButton.class, R.id.device_info_iv_bcf, ImageView.class);
		check(R.layout.activity_report_info, R.id.cb_report_status, CheckBox.class, R.id.tv_report_description, TextView.class);
		check(R.layout.activity_search_report, R.id.et_account, EditText.class, R.id.lv_report, ListView.class, R.id.iv_refresh, ImageView.class);
		check(R.layout.fragment_device_list, R.id.rl_search, RelativeLayout.class, R.id.spinner_on_off, Spinner.class, R.id.lv_user, ListView.class);
		check(R.layout.fragment_monitor_list, R.id.spinner_on_off, Spinner.class, R.id.iv_next, ImageView.class, R.id.lv_monitor, ListView.class);
		check(R.layout.fragment_report_list, R.id.btn_search, Button.class, R.id.tv_report_count, TextView.class);
		check(R.layout.fragment_system_set, R.id.tb_push, ToggleButton.class, R.id.rl_about, RelativeLayout.class, R.id.btn_logout, Button.class);
		check(R.layout.report_list_item, R.id.rl_item, RelativeLayout.class, R.id.iv_msg_state, ImageView.class);
		check(R.layout.devicelist_item_online, R.id.devicelist_tv_bcf, TextView.class, R.id.iv_device_state, ImageView.class);
		check(R.layout.dialog_edittext_item, R.id.dialog_et_str, EditText.class, R.id.dialog_btn_confirml, Button.class);
		check(R.layout.popup_ptz_control, R.id.popup_ptz_control_ll, LinearLayout.class, R.id.ptz_flip_btn, ImageButton.class);
		View ezviz = check(R.layout.activity_ezviz_monitor, R.id.ptz_control_ib_talk, ImageButton.class, R.id.ysy_rl_control, LinearLayout.class);
		// LinearLayout.LayoutParams are set on the video box; the ratio label's are cast to RelativeLayout's
		assertTrue(ezviz.findViewById(R.id.ysy_realplay_play_rl).getParent() instanceof LinearLayout);
		assertTrue(ezviz.findViewById(R.id.ysy_realplay_ratio_tv).getLayoutParams() instanceof RelativeLayout.LayoutParams);
	}

	@Test
	public void theBrandFilterKeepsItsPositions() {
		// Adding or removing an entry before index 7 of the array shifts "JOVISION" and fails
		// here.
		assertEquals("JOVISION", RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.monitor_brand)[7]);
	}
}
