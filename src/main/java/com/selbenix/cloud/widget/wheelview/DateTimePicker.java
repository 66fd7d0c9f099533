/*
 * Shows a wheel-based picker in an AlertDialog and reports the chosen value to an
 * onDateSetListener. The style given at construction decides which wheels show() fills and makes
 * visible, and how getDateTime turns their current item texts into a result. The four date and
 * time styles produce a formatted date or time; the string and number styles produce the raw item
 * text. Wheel changes rebuild the day wheel to the selected month's length and, when the start and
 * end fields are shown, write the current value into whichever field was tapped last. Confirm, the
 * cancel button and an outside touch or back press each end in a listener call when a listener is
 * set.
 */
package com.selbenix.cloud.widget.wheelview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbenix.cloud.R;
import com.selbenix.cloud.widget.wheelview.adapter.ArrayWheelAdapter;
import com.selbenix.cloud.widget.wheelview.adapter.NumericWheelAdapter;
import com.selbenix.cloud.widget.wheelview.widget.OnWheelChangedListener;
import com.selbenix.cloud.widget.wheelview.widget.OnWheelScrollListener;
import com.selbenix.cloud.widget.wheelview.widget.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimePicker {

	/**
	 * Style codes passed to the constructor; setDialogInit, getDateTime and updateDayStatus all
	 * switch on them.
	 */
	public static final int STYLE_YMD = 0;
	public static final int STYLE_HM = 1;
	public static final int STYLE_HMS = 2;
	public static final int STYLE_YMDHM = 3;
	public static final int STYLE_STRING = 4;
	public static final int STYLE_OTHER2 = 5;
	public static final int STYLE_NUMBER = 6;

	/**
	 * SimpleDateFormat patterns; their zero-padded fields turn a wheel text such as 7 into 07 in
	 * the result.
	 */
	private static final String FORMAT_YMD = "yyyy-MM-dd";
	private static final String FORMAT_HM = "HH:mm";
	private static final String FORMAT_HMS = "HH:mm:ss";
	private static final String FORMAT_YMDHM = "yyyy-MM-dd HH:mm";

	/**
	 * Inclusive bounds for the numeric wheels; genPicker's selection math assumes item i of a
	 * wheel shows start plus i.
	 */
	public static final int DEFAULT_YEAR_START = 1970;
	public static final int DEFAULT_YEAR_END = 2100;

	public static final int DEFAULT_MONTH_START = 1;
	public static final int DEFAULT_MONTH_END = 12;

	public static final int DEFAULT_DAY_START = 1;
	public static final int DEFAULT_DAY_END = 31;

	public static final int DEFAULT_HOUR_START = 0;
	public static final int DEFAULT_HOUR_END = 23;

	public static final int DEFAULT_MINUTE_START = 0;
	public static final int DEFAULT_MINUTE_END = 59;

	public static final int DEFAULT_SECOND_START = 0;
	public static final int DEFAULT_SECOND_END = 59;

	private Context context;
	private Button btn_confirm, btn_cancel;
	private RelativeLayout rl_startTime, rl_endTime;
	private TextView tv_startTime, tv_endTime;
	private TextView tv_year, tv_month, tv_day, tv_hour, tv_minute, tv_second;
	private WheelView wv_year, wv_month, wv_day, wv_hour, wv_minute, wv_second,
			wv_number, wv_other1, wv_other2;
	/**
	 * Result of the last confirm. show resets it to null and the cancel button sets it to an empty
	 * string; the dialog's cancel listener reads it to decide whether to report.
	 */
	private String mTime;
	private onDateSetListener dateSetListener;
	private View dialogView;
	private AlertDialog dialog;
	/**
	 * Fixed at construction; selects the wheels and the form of the result.
	 */
	private int style;
	/**
	 * Bounds of the number wheel, read when show builds that wheel, so setStartNum and setEndNum
	 * take effect only if called before show.
	 */
	private int startNum = 1;
	private int endNum = 10;
	private String title;
	/**
	 * Items for both string wheels; must be set before show for the two string styles.
	 */
	private String[] otherData;
	/**
	 * True while a wheel is being dragged, so changedListener leaves the day update to
	 * onScrollingFinished.
	 */
	private boolean wheelScrolled = false;
	/**
	 * Set by setTimeVisiable; makes confirm report the start and end field texts and lets wheel
	 * changes write into those fields.
	 */
	private boolean isTimeShow = false;
	/**
	 * Field that wheel changes write into; it starts at 0, which matches neither constant, so
	 * nothing is written until a field is tapped.
	 */
	private int currentFocus;
	private final int FOCUS_STARTTIME = 1;
	private final int FOCUS_ENDTIME = 2;

	/**
	 * Builds the dialog and wires its listeners at once; the wheels get adapters only when show
	 * runs.
	 */
	public DateTimePicker(Context context, int style, String title) {
		this.context = context;
		this.style = style;
		this.title = title;
		initView();
	}

	/**
	 * Inflates the layout, finds every view the picker uses and builds the dialog around it; the
	 * wheels stay without adapters until setDialogInit.
	 */
	private void initView() {
		dialogView = View.inflate(context, R.layout.dialog_picker, null);
		TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
		rl_startTime = (RelativeLayout) dialogView
				.findViewById(R.id.rl_startTime);
		rl_endTime = (RelativeLayout) dialogView.findViewById(R.id.rl_endTime);
		tv_startTime = (TextView) dialogView.findViewById(R.id.tv_startTime);
		tv_endTime = (TextView) dialogView.findViewById(R.id.tv_endTime);
		tv_year = (TextView) dialogView.findViewById(R.id.tip_year);
		tv_month = (TextView) dialogView.findViewById(R.id.tip_month);
		tv_day = (TextView) dialogView.findViewById(R.id.tip_day);
		tv_hour = (TextView) dialogView.findViewById(R.id.tip_hour);
		tv_minute = (TextView) dialogView.findViewById(R.id.tip_minute);
		tv_second = (TextView) dialogView.findViewById(R.id.tip_second);
		wv_year = (WheelView) dialogView.findViewById(R.id.wheel_year);
		wv_month = (WheelView) dialogView.findViewById(R.id.wheel_month);
		wv_day = (WheelView) dialogView.findViewById(R.id.wheel_day);
		wv_hour = (WheelView) dialogView.findViewById(R.id.wheel_hour);
		wv_minute = (WheelView) dialogView.findViewById(R.id.wheel_minute);
		wv_second = (WheelView) dialogView.findViewById(R.id.wheel_second);
		wv_other1 = (WheelView) dialogView.findViewById(R.id.wheel_other1);
		wv_other2 = (WheelView) dialogView.findViewById(R.id.wheel_other2);
		wv_number = (WheelView) dialogView.findViewById(R.id.wheel_number);

		btn_confirm = (Button) dialogView.findViewById(R.id.btn_conform);
		btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
		tv_title.setText(title);
		dialog = new AlertDialog.Builder(context).setView(dialogView).create();
		// A touch outside cancels the dialog, which reaches the cancel listener below instead of
		// either button.
		dialog.setCanceledOnTouchOutside(true);

		addListener();
	}

	private void addListener() {
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is computed before dismiss, while the wheels still hold the
				// selection. With the fields shown, the texts updateDayStatus wrote are reported
				// instead of mTime.
				mTime = getDateTime();
				dialog.dismiss();
				if (dateSetListener != null) {
					if (isTimeShow) {
						dateSetListener.onDateTimeConfirm(tv_startTime
								.getText().toString(), tv_endTime.getText()
								.toString());
					} else {
						dateSetListener.onDateConfirm(mTime);
					}
				}
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss does not fire the OnCancelListener, so this is the only cancel report
				// for the button.
				mTime = "";
				dialog.dismiss();
				if (dateSetListener != null) {
					dateSetListener.onDateCancel(mTime);
				}
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// A touch outside or the back key is reported as a cancel; the two buttons report
				// their own result.
				if (mTime == null || mTime == "" || mTime.trim().equals("")) {
					// mTime is null after show until confirm runs, so an outside touch or back
					// press reports an empty string just as the cancel button does.
					mTime = "";
					if (dateSetListener != null) {
						dateSetListener.onDateCancel(mTime);
					}
				}
			}
		});

		tv_startTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Makes the start field the target of wheel changes and highlights its row; the
				// end handler below mirrors this with the roles swapped.
				currentFocus = FOCUS_STARTTIME;
				rl_startTime.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.datepicker_bg_press));
				rl_endTime.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.datepicker_bg));
				tv_startTime.setTextColor(Color.WHITE);
				tv_endTime.setTextColor(Color.BLACK);

			}
		});

		tv_endTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentFocus = FOCUS_ENDTIME;
				rl_startTime.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.datepicker_bg));
				rl_endTime.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.datepicker_bg_press));
				tv_endTime.setTextColor(Color.WHITE);
				tv_startTime.setTextColor(Color.BLACK);

			}
		});
	}

	/**
	 * @param visiable
	 *            if true , time will be shown
	 */
	public void setTimeVisiable(boolean visiable) {
		// Only the two text views change visibility; the flag also changes how confirm reports.
		isTimeShow = visiable;
		if (visiable) {
			tv_startTime.setVisibility(View.VISIBLE);
			tv_endTime.setVisibility(View.VISIBLE);
		} else {
			tv_startTime.setVisibility(View.GONE);
			tv_endTime.setVisibility(View.GONE);
		}

	}

	public void setOnDateSetListener(onDateSetListener dateSetListener) {
		this.dateSetListener = dateSetListener;
	}

	/**
	 * Reads the current item text of each wheel the style uses and, for the date and time styles,
	 * rebuilds a Calendar and formats it. The wheels must already have adapters from show. For
	 * STYLE_HM with hour text 7 and minute text 05, these parse to 7 and 5, are set on the
	 * calendar and are formatted as 07:05.
	 */
	public String getDateTime() {
		String dataFormat = "";
		Calendar cal = Calendar.getInstance();
		// Fields a style does not read keep these fixed values; its pattern leaves those fields
		// out, so they never reach the result.
		int year = 2012, month = 12, day = 12, hourOfDay = 11, minute = 12, second = 0;
		switch (style) {
		case STYLE_YMD:
			dataFormat = FORMAT_YMD;
			year = Integer.parseInt(getYear());
			month = Integer.parseInt(getMonth());
			day = Integer.parseInt(getDay());
			break;
		case STYLE_HM:
			dataFormat = FORMAT_HM;
			hourOfDay = Integer.parseInt(getHour());
			minute = Integer.parseInt(getMinute());
			break;
		case STYLE_HMS:
			dataFormat = FORMAT_HMS;
			hourOfDay = Integer.parseInt(getHour());
			minute = Integer.parseInt(getMinute());
			second = Integer.parseInt(getSeconds());
			break;
		case STYLE_YMDHM:
			dataFormat = FORMAT_YMDHM;
			year = Integer.parseInt(getYear());
			month = Integer.parseInt(getMonth());
			day = Integer.parseInt(getDay());
			hourOfDay = Integer.parseInt(getHour());
			minute = Integer.parseInt(getMinute());
			second = 0;
			break;
		case STYLE_STRING:
			// The string and number styles return the selected item text as-is, with no date
			// formatting; the two-string style returns both texts, joined by a space.
			return getOtherOne();
		case STYLE_OTHER2:
			return getOtherOne() + " " + getOtherTwo();
		case STYLE_NUMBER:
			return getNumbers();
		}
		// Calendar months are zero-based, so wheel month 3 is set as 2.
		cal.set(year, month - 1, day, hourOfDay, minute, second);
		// The time passes through epoch milliseconds as a string because formatLongTime takes it
		// in that form.
		String timeInMills = String.valueOf(cal.getTimeInMillis());
		return formatLongTime(timeInMills, style, dataFormat);
	}

	/**
	 * Refills the style's wheels from the current time on each call, so every showing starts at
	 * now.
	 */
	public void show() {
		if (dialog == null) {
			initView();
		}
		// A value confirmed at an earlier show is no selection for this one.
		mTime = null;
		setDialogInit();
		dialog.show();
	}

	/**
	 * Fills and reveals the wheels and labels for the style. The year and month wheels are filled
	 * before the day wheel because that wheel's length is read from their texts.
	 */
	private void setDialogInit() {
		Calendar calendar = Calendar.getInstance();

		switch (style) {
		case STYLE_YMD:
			genPicker(R.id.wheel_year, calendar);
			genPicker(R.id.wheel_month, calendar);
			genPicker(R.id.wheel_day, calendar);
			tv_year.setVisibility(View.VISIBLE);
			tv_month.setVisibility(View.VISIBLE);
			tv_day.setVisibility(View.VISIBLE);
			wv_year.setVisibility(View.VISIBLE);
			wv_month.setVisibility(View.VISIBLE);
			wv_day.setVisibility(View.VISIBLE);
			break;
		case STYLE_HM:
			genPicker(R.id.wheel_hour, calendar);
			genPicker(R.id.wheel_minute, calendar);
			tv_hour.setVisibility(View.VISIBLE);
			tv_minute.setVisibility(View.VISIBLE);
			wv_hour.setVisibility(View.VISIBLE);
			wv_minute.setVisibility(View.VISIBLE);
			break;
		case STYLE_HMS:
			genPicker(R.id.wheel_hour, calendar);
			genPicker(R.id.wheel_minute, calendar);
			genPicker(R.id.wheel_second, calendar);
			tv_hour.setVisibility(View.VISIBLE);
			tv_minute.setVisibility(View.VISIBLE);
			tv_second.setVisibility(View.VISIBLE);
			wv_hour.setVisibility(View.VISIBLE);
			wv_minute.setVisibility(View.VISIBLE);
			wv_second.setVisibility(View.VISIBLE);
			break;
		case STYLE_YMDHM:
			genPicker(R.id.wheel_year, calendar);
			genPicker(R.id.wheel_month, calendar);
			genPicker(R.id.wheel_day, calendar);
			genPicker(R.id.wheel_hour, calendar);
			genPicker(R.id.wheel_minute, calendar);
			tv_year.setVisibility(View.VISIBLE);
			tv_month.setVisibility(View.VISIBLE);
			tv_day.setVisibility(View.VISIBLE);
			tv_hour.setVisibility(View.VISIBLE);
			tv_minute.setVisibility(View.VISIBLE);
			wv_year.setVisibility(View.VISIBLE);
			wv_month.setVisibility(View.VISIBLE);
			wv_day.setVisibility(View.VISIBLE);
			wv_hour.setVisibility(View.VISIBLE);
			wv_minute.setVisibility(View.VISIBLE);
			break;
		case STYLE_STRING:
			genPicker(R.id.wheel_other1, calendar);
			wv_other1.setVisibility(View.VISIBLE);
			break;
		case STYLE_OTHER2:
			genPicker(R.id.wheel_other1, calendar);
			genPicker(R.id.wheel_other2, calendar);
			wv_other1.setVisibility(View.VISIBLE);
			wv_other2.setVisibility(View.VISIBLE);
			break;
		case STYLE_NUMBER:
			genPicker(R.id.wheel_number, calendar);
			wv_number.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Gives one wheel its adapter and initial item from calendar, adds the shared listeners to the
	 * date and time wheels, and makes the wheel cyclic.
	 */
	private void genPicker(int id, Calendar calendar) {
		WheelView wv = getWheel(id);
		switch (id) {
		case R.id.wheel_year:
			wv.setViewAdapter(new NumericWheelAdapter(context,
					DEFAULT_YEAR_START, DEFAULT_YEAR_END));
			// The item index is the offset from the first year, so year 2000 selects item 30.
			wv.setCurrentItem(calendar.get(Calendar.YEAR) - DEFAULT_YEAR_START);
			wv.addChangingListener(changedListener);
			wv.addScrollingListener(scrollingListener);
			break;
		case R.id.wheel_month:
			wv.setViewAdapter(new NumericWheelAdapter(context,
					DEFAULT_MONTH_START, DEFAULT_MONTH_END));
			// Calendar.MONTH is zero-based and the adapter starts at 1, so the raw value is
			// already the index: MONTH 2 selects item 2, whose text is 3.
			wv.setCurrentItem(calendar.get(Calendar.MONTH));
			wv.addChangingListener(changedListener);
			wv.addScrollingListener(scrollingListener);
			break;
		case R.id.wheel_day:
			// The length comes from the year and month wheels' current texts, so those wheels need
			// adapters first; year 2000 with month 2 gives 29 items.
			wv.setViewAdapter(new NumericWheelAdapter(context,
					DEFAULT_DAY_START, getMonthLastDay(getYear(), getMonth())));
			// Day 31 is item 30.
			wv.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
			wv.addChangingListener(changedListener);
			wv.addScrollingListener(scrollingListener);
			break;
		case R.id.wheel_hour:
			wv.setViewAdapter(new NumericWheelAdapter(context,
					DEFAULT_HOUR_START, DEFAULT_HOUR_END));
			wv.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
			wv.addChangingListener(changedListener);
			wv.addScrollingListener(scrollingListener);
			break;
		case R.id.wheel_minute:
			// Minutes and seconds are padded to two digits, such as 05; hours are not, and
			// getDateTime's pattern pads them instead.
			wv.setViewAdapter(new NumericWheelAdapter(context,
					DEFAULT_MINUTE_START, DEFAULT_MINUTE_END, "%02d"));
			wv.setCurrentItem(calendar.get(Calendar.MINUTE));
			wv.addChangingListener(changedListener);
			wv.addScrollingListener(scrollingListener);
			break;
		case R.id.wheel_second:
			wv.setViewAdapter(new NumericWheelAdapter(context,
					DEFAULT_SECOND_START, DEFAULT_SECOND_END, "%02d"));
			wv.setCurrentItem(calendar.get(Calendar.SECOND));
			wv.addChangingListener(changedListener);
			wv.addScrollingListener(scrollingListener);
			break;
		case R.id.wheel_other1:
		case R.id.wheel_other2:
			// Both string wheels show otherData.
			wv.setViewAdapter(new ArrayWheelAdapter<String>(context,
					getOtherData()));
			break;
		case R.id.wheel_number:
			wv.setViewAdapter(new NumericWheelAdapter(context, getStartNum(),
					getEndNum()));
			// The number wheel starts at its first value, startNum, rather than at a time field.
			wv.setCurrentItem(0);
			break;
		}
		// Applies to every wheel, the string and number wheels included.
		wv.setCyclic(true);
		wv.setInterpolator(new AnticipateOvershootInterpolator());
	}

	private WheelView getWheel(int id) {
		return (WheelView) dialogView.findViewById(id);
	}

	/**
	 * Handles changes while no drag is in progress; during a drag, wheelScrolled holds the update
	 * back until onScrollingFinished, so the day wheel is rebuilt once per drag.
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!wheelScrolled) {
				updateDayStatus();
			}
		}
	};

	/**
	 * Every date and time wheel gets these listeners: the year and month wheels change the month
	 * length, and each wheel changes the value written into the focused start or end field.
	 */
	private OnWheelScrollListener scrollingListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			updateDayStatus();
		}
	};

	/**
	 * Rebuilds the day wheel for the selected month, keeps the selected day if it still exists,
	 * and then copies the current value into the focused field.
	 */
	private void updateDayStatus() {
		switch (style) {
		case STYLE_YMD:
		case STYLE_YMDHM:
			getWheel(R.id.wheel_day).setViewAdapter(
					new NumericWheelAdapter(context, DEFAULT_DAY_START,
							getMonthLastDay(getYear(), getMonth())));
			// The current item is the day minus one, so a day past the new month's end resets to
			// day 1. Day 31 (item 30) in a 30-day month gives 30 <= 30 and moves to item 0, while
			// day 30 (item 29) stays.
			if (getMonthLastDay(getYear(), getMonth()) <= getWheel(
					R.id.wheel_day).getCurrentItem()) {
				getWheel(R.id.wheel_day).setCurrentItem(0);
			} else {
				// Reapplies the old index to the new adapter so the wheel keeps its day.
				getWheel(R.id.wheel_day).setCurrentItem(
						getWheel(R.id.wheel_day).getCurrentItem());
			}
			break;
		}
		if (isTimeShow) {
			if (currentFocus == FOCUS_STARTTIME) {
				tv_startTime.setText(getDateTime());
			} else if (currentFocus == FOCUS_ENDTIME) {
				tv_endTime.setText(getDateTime());
			}
		}
	}

	/**
	 * Each getter returns the text the wheel's adapter shows at its current item, which callers
	 * parse; it needs the adapter genPicker set.
	 */
	private String getYear() {
		return (String) getWheel(R.id.wheel_year).getViewAdapter()
				.getItemText(getWheel(R.id.wheel_year).getCurrentItem());
	}

	private String getMonth() {
		return (String) getWheel(R.id.wheel_month).getViewAdapter()
				.getItemText(getWheel(R.id.wheel_month).getCurrentItem());
	}

	private String getDay() {
		return (String) getWheel(R.id.wheel_day).getViewAdapter()
				.getItemText(getWheel(R.id.wheel_day).getCurrentItem());
	}

	private String getHour() {
		return (String) getWheel(R.id.wheel_hour).getViewAdapter()
				.getItemText(getWheel(R.id.wheel_hour).getCurrentItem());
	}

	private String getMinute() {
		return (String) getWheel(R.id.wheel_minute).getViewAdapter()
				.getItemText(getWheel(R.id.wheel_minute).getCurrentItem());
	}

	private String getSeconds() {
		return (String) getWheel(R.id.wheel_second).getViewAdapter()
				.getItemText(getWheel(R.id.wheel_second).getCurrentItem());
	}

	private String getNumbers() {
		return (String) getWheel(R.id.wheel_number).getViewAdapter()
				.getItemText(getWheel(R.id.wheel_number).getCurrentItem());
	}

	private String getOtherOne() {
		return (String) getWheel(R.id.wheel_other1).getViewAdapter()
				.getItemText(getWheel(R.id.wheel_other1).getCurrentItem());
	}

	private String getOtherTwo() {
		return (String) getWheel(R.id.wheel_other2).getViewAdapter()
				.getItemText(getWheel(R.id.wheel_other2).getCurrentItem());
	}

	/**
	 * Moves to the 1st of the month and rolls the date back by one. roll wraps within the month
	 * instead of changing it, landing on the last day: year 2000, month 2 gives 29. Both texts
	 * must be numeric apart from surrounding spaces, or parseInt throws.
	 */
	private int getMonthLastDay(String year, String month) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, Integer.parseInt(year.trim()));
		calendar.set(Calendar.MONTH, Integer.parseInt(month.trim()) - 1);
		// Setting day 1 before the roll keeps a carried-over day such as 31 from spilling into the
		// next month when the fields are recomputed.
		calendar.set(Calendar.DATE, 1);
		calendar.roll(Calendar.DATE, -1);
		return calendar.get(Calendar.DATE);
	}

	/**
	 * Parses the millisecond string back to a Date and formats it with the pattern; any failure,
	 * such as a non-numeric string, yields an empty string.
	 */
	private String formatLongTime(String timeInMills, int style,
			String dataFormat) {
		String dateString = "";
		try {
			Date date = new Date(Long.parseLong(timeInMills));
			SimpleDateFormat sdf = new SimpleDateFormat(dataFormat);
			dateString = sdf.format(date);
		} catch (Exception e) {
		}
		return dateString;
	}

	/**
	 * onDateConfirm gets getDateTime's result, onDateTimeConfirm gets the start and end field
	 * texts when they are shown, and onDateCancel gets an empty string from either cancel path.
	 */
	public interface onDateSetListener {
		public void onDateConfirm(String time);

		public void onDateCancel(String time);

		public void onDateTimeConfirm(String startTime, String endTime);
	}

	public int getStartNum() {
		return startNum;
	}

	public void setStartNum(int startNum) {
		this.startNum = startNum;
	}

	public int getEndNum() {
		return endNum;
	}

	public void setEndNum(int endNum) {
		this.endNum = endNum;
	}

	public String[] getOtherData() {
		return otherData;
	}

	public void setOtherData(String[] otherData) {
		this.otherData = otherData;
	}

}
