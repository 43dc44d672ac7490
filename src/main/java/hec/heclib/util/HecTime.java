/*
 * Holds a day number and the seconds into that day, which normalize keeps in the range 1 to 86400
 * after every setter and add. Dates convert through LocalDate epoch days offset by JULIAN_1970,
 * both when parsing day-month-year text and when formatting. toString joins date() and time(), or,
 * when asked, shows a 86400-second time as 00:00 of the next day. set(date, time) sets the date
 * first, because normalize does nothing while the day is still undefined.
 */
package hec.heclib.util;

import java.time.LocalDate;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A date and time to the second. Day 1 is 1 January 1900, and midnight is held as 86400 seconds
 * of the day before.
 */
public class HecTime {
	public static final int UNDEFINED_TIME = Integer.MIN_VALUE;
	/**
	 * Day number of LocalDate epoch day 0; setDate adds it, while formatDate and getJavaDate
	 * subtract it.
	 */
	public static final int JULIAN_1970 = 25568;
	static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
			"Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	static final Pattern DATE = Pattern.compile("(\\d{1,2})([A-Za-z]{3})(\\d{4})");

	protected int _julian = UNDEFINED_TIME;
	protected int _secondsSinceMidnight = 0;
	protected int _increment = 1;
	protected boolean _showBeginningOfDay = false;

	public HecTime() {
	}

	public HecTime(HecTime t) {
		set(t);
	}

	public void set(HecTime t) {
		_julian = t._julian;
		_secondsSinceMidnight = t._secondsSinceMidnight;
	}

	public int set(String date, String time) {
		int status = setDate(date);
		return status != 0 ? status : setTime(time);
	}

	/** Sets the date from a string such as "02Jun1985", keeping the time; 0 when it parses. */
	public int setDate(String date) {
		Matcher m = DATE.matcher(date.trim());
		if (!m.matches()) {
			return -1;
		}
		for (int month = 0; month < 12; ++month) {
			if (MONTHS[month].equalsIgnoreCase(m.group(2))) {
				LocalDate d = LocalDate.of(Integer.parseInt(m.group(3)), month + 1, Integer.parseInt(m.group(1)));
				// Example: epoch day 10957 becomes day 10957 + 25568 = 36525.
				_julian = (int) d.toEpochDay() + JULIAN_1970;
				return 0;
			}
		}
		return -1;
	}

	/** Sets the time from "HHMM" or "HH:MM"; "2400" is midnight ending the day. */
	public int setTime(String time) {
		try {
			int hhmm = Integer.parseInt(time.trim().replace(":", ""));
			// "1230" gives 12 x 3600 + 30 x 60 = 45000 seconds, and "2400" gives 86400; "0000"
			// gives 0, which normalize turns into 86400 of the previous day.
			_secondsSinceMidnight = (hhmm / 100) * 3600 + (hhmm % 100) * 60;
		}
		catch (NumberFormatException e) {
			return -1;
		}
		normalize();
		return 0;
	}

	public void setJulian(int julian, int minutesPastMidnight, int seconds) {
		_julian = julian;
		_secondsSinceMidnight = minutesPastMidnight * 60 + seconds;
		normalize();
	}

	void normalize() {
		if (!isDefined()) {
			return;
		}
		// Zero or less steps back a day, so midnight is stored as 86400 of the earlier day and
		// never as 0; julian 100 with -3600 seconds becomes julian 99 with 82800.
		while (_secondsSinceMidnight <= 0) {
			_secondsSinceMidnight += 86400;
			--_julian;
		}
		while (_secondsSinceMidnight > 86400) {
			_secondsSinceMidnight -= 86400;
			++_julian;
		}
	}

	public boolean isDefined() {
		return _julian != UNDEFINED_TIME;
	}

	public int julian() {
		return _julian;
	}

	public int secondsSinceMidnight() {
		return _secondsSinceMidnight;
	}

	/** Sets the step of add and subtract, in minutes. */
	public void setTimeIncrement(int minutes) {
		_increment = minutes;
	}

	public void add(int steps) {
		// Moves by steps times the increment in minutes; with the default increment of 1, add(90)
		// moves 5400 seconds and may cross days through normalize.
		_secondsSinceMidnight += steps * _increment * 60;
		normalize();
	}

	public void subtract(int steps) {
		add(-steps);
	}

	public void showTimeAsBeginningOfDay(boolean show) {
		_showBeginningOfDay = show;
	}

	public String date() {
		return date(14);
	}

	/** Style 14 gives "02Jun1985", style 114 "02JUN1985". */
	public String date(int style) {
		return formatDate(_julian, style);
	}

	static String formatDate(int julian, int style) {
		LocalDate d = LocalDate.ofEpochDay(julian - JULIAN_1970);
		String month = MONTHS[d.getMonthValue() - 1];
		if (style >= 100) {
			month = month.toUpperCase();
		}
		return String.format("%02d%s%04d", d.getDayOfMonth(), month, d.getYear());
	}

	public String time() {
		String hhmm = hourMinutes();
		return hhmm.substring(0, 2) + ":" + hhmm.substring(2);
	}

	public String hourMinutes() {
		// Seconds within the minute are dropped, and a stored 86400 prints as "2400".
		return String.format("%02d%02d", _secondsSinceMidnight / 3600, (_secondsSinceMidnight % 3600) / 60);
	}

	/** The time read as UTC, less offsetMinutes. */
	public Date getJavaDate(int offsetMinutes) {
		// The long cast comes before the multiply, so day counts beyond about 24855 days from the
		// epoch do not overflow int.
		long seconds = (long) (_julian - JULIAN_1970) * 86400 + _secondsSinceMidnight;
		return new Date((seconds - offsetMinutes * 60L) * 1000);
	}

	public String toString() {
		if (!isDefined()) {
			return "undefined";
		}
		if (_showBeginningOfDay && _secondsSinceMidnight == 86400) {
			return formatDate(_julian + 1, 14) + ", 00:00";
		}
		return date() + ", " + time();
	}
}
