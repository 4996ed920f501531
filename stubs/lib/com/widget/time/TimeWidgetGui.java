// Stand-in for the date-time picker widget (TimeWidgetGui), written for this project's callers.
package com.widget.time;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Lets the user pick a date, then a time (24-hour), and writes the moment into the target
 * TextView in the given format. Starts from the target's current text when it parses, else now.
 */
public class TimeWidgetGui {
	private final TextView target;
	private final Context context;
	private final String title;
	private final SimpleDateFormat format;

	public TimeWidgetGui(TextView target, Context context, String title, SimpleDateFormat format) {
		this.target = target;
		this.context = context;
		this.title = title;
		this.format = format;
	}

	/**
	 * Opens the date picker, then the time picker; the flag is accepted for the callers' sake and
	 * does not change this stand-in's behaviour.
	 */
	public void initTimeWidgetGui(boolean flag) {
		final Calendar calendar = startMoment();
		DatePickerDialog dateDialog = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, month);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						pickTime(calendar);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		if (title != null) {
			dateDialog.setTitle(title);
		}
		dateDialog.show();
	}

	private void pickTime(final Calendar calendar) {
		TimePickerDialog timeDialog = new TimePickerDialog(context,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
						calendar.set(Calendar.MINUTE, minute);
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						write(calendar);
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
		if (title != null) {
			timeDialog.setTitle(title);
		}
		timeDialog.show();
	}

	private void write(Calendar calendar) {
		if (target != null) {
			target.setText(format.format(calendar.getTime()));
		}
	}

	private Calendar startMoment() {
		Calendar calendar = Calendar.getInstance();
		CharSequence text = target != null ? target.getText() : null;
		if (text != null && text.length() > 0) {
			try {
				Date parsed = format.parse(text.toString());
				if (parsed != null) {
					calendar.setTime(parsed);
				}
			} catch (ParseException e) {
				// Not in the expected format: start from now.
			}
		}
		return calendar;
	}
}
