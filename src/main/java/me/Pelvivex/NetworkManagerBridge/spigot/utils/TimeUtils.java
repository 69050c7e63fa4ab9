/*
 * Turns a count of seconds into a readable duration with localized unit words, and handles a
 * marker date of epoch zero that stands for "any". getTimeString takes units from largest to
 * smallest. After each unit it subtracts the part it used, so every later unit sees only the
 * remainder. Word lookups go through the plugin's getMessage. The isAny, getAnyDate and
 * dateApplies helpers share the epoch-zero convention.
 */
package me.Pelvivex.NetworkManagerBridge.spigot.utils;

import java.util.Date;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;

public class TimeUtils {

	public static String getTimeString(long time) {
		String result = "";
		// A year counts as 365 days (31536000 s), a month as 30 days (2592000 s) and a week as
		// 604800 s. For example, 90061 gives 0 years, months and weeks, then 1 day (remainder
		// 3661), 1 hour (remainder 61), 1 minute (remainder 1) and 1 second, each with its
		// singular word.
		long years = time / 31536000;
		// A count above 1 takes the plural message key and exactly 1 the singular one; 0 or a
		// negative count adds nothing and leaves time unchanged.
		if (years > 1) {
			result += years + " " + NetworkManagerBridge.getInstance().getMessage("lang_time_years") + " ";
			time = time - (years * 31536000);
		} else if (years == 1) {
			result += years + " " + NetworkManagerBridge.getInstance().getMessage("lang_time_year") + " ";
			time = time - (years * 31536000);
		}
		long months = time / 2592000;
		if (months > 1) {
			result += months + " " + NetworkManagerBridge.getInstance().getMessage("lang_time_months") + " ";
			time = time - (months * 2592000);
		} else if (months == 1) {
			result += months + " " + NetworkManagerBridge.getInstance().getMessage("lang_time_month") + " ";
			time = time - (months * 2592000);
		}
		long weeks = time / 604800;
		if (weeks > 1) {
			result += weeks + " " + NetworkManagerBridge.getInstance().getMessage("lang_time_weeks") + " ";
			time = time - (weeks * 604800);
		} else if (weeks == 1) {
			result += weeks + " " + NetworkManagerBridge.getInstance().getMessage("lang_time_week") + " ";
			time = time - (weeks * 604800);
		}
		long days = time / 86400;
		if (days > 1) {
			result += days + " " + NetworkManagerBridge.getInstance().getMessage("lang_time_days") + " ";
			time = time - (days * 86400);
		} else if (days == 1) {
			result += days + " " + NetworkManagerBridge.getInstance().getMessage("lang_time_day") + " ";
			time = time - (days * 86400);
		}
		long hours = time / 3600;
		if (hours > 1) {
			result += hours + " " + NetworkManagerBridge.getInstance().getMessage("lang_time_hours") + " ";
			time = time - (hours * 3600);
		} else if (hours == 1) {
			result += hours + " " + NetworkManagerBridge.getInstance().getMessage("lang_time_hour") + " ";
			time = time - (hours * 3600);
		}
		long minutes = time / 60;
		if (minutes > 1) {
			result += minutes + " " + NetworkManagerBridge.getInstance().getMessage("lang_time_minutes") + " ";
			time = time - (minutes * 60);
		} else if (minutes == 1) {
			result += minutes + " " + NetworkManagerBridge.getInstance().getMessage("lang_time_minute") + " ";
			time = time - (minutes * 60);
		}
		// What remains is seconds. Zero or a negative input never matches any branch, so it yields
		// an empty string.
		if (time > 1) {
			result += time + " " + NetworkManagerBridge.getInstance().getMessage("lang_time_seconds") + " ";
		} else if (time == 1) {
			result += time + " " + NetworkManagerBridge.getInstance().getMessage("lang_time_second") + " ";
		}

		// Removes the trailing space left by the last unit appended.
		result = result.trim();
		return result;
	}

	/**
	 * Only a non-null date at exactly epoch zero counts as the "any" marker.
	 */
	public static boolean isAny(Date expires) {
		return expires != null && expires.getTime() == 0;
	}

	public static Date getAnyDate() {
		return new Date(0);
	}

	/**
	 * Matches when both are null, or when input is the "any" marker whatever date is. Otherwise
	 * both must be non-null and equal, so a single null never matches.
	 */
	public static boolean dateApplies(Date date, Date input) {
		if (date == null && input == null)
			return true;
		if (isAny(input))
			return true;

		return date != null && input != null ? date.equals(input) : false;
	}

}
