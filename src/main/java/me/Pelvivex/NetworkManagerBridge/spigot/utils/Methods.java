package me.Pelvivex.NetworkManagerBridge.spigot.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.Pelvivex.NetworkManagerBridge.spigot.NetworkManagerBridge;

public class Methods {

    /**
     * Formats epoch milliseconds, given as text, with the pattern of the message
     * "lang_lookup_datetime_format".
     */
    public static String ConvertMilliSecondsToFormattedDate(String milliSeconds) {
        // A new format on each call, since SimpleDateFormat is not thread-safe. Text that is not a
        // number throws NumberFormatException.
        SimpleDateFormat format = new SimpleDateFormat(NetworkManagerBridge.getInstance().getMessage("lang_lookup_datetime_format"));
        return format.format(new Date(Long.parseLong(milliSeconds)));
    }
}
