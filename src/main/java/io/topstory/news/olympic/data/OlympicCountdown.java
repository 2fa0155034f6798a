/*
 * Splits the time left until a fixed start instant into days, hours, minutes and seconds. The
 * split is computed once, when create() builds the object, and the getters only return that
 * snapshot, so a ticking display must call create() again.
 */
package io.topstory.news.olympic.data;

import java.util.Calendar;
import java.util.TimeZone;

public class OlympicCountdown {

    /**
     * Epoch milliseconds of the start instant, compared directly with the current epoch time.
     */
    private static final long START_DATE = 1470438000000L;

    private static int SECONDS_PER_DAY = 86400;
    private static int SECONDS_PER_HOUR = 3600;
    private static int SECONDS_PER_MINUTE = 60;
    private int days;
    private int hours;
    private int minutes;
    private int seconds;

    public static OlympicCountdown create() {
        OlympicCountdown olympicCountdown = new OlympicCountdown();
        olympicCountdown.computeRemaining();
        return olympicCountdown;
    }

    private void computeRemaining() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        long startTime = START_DATE;
        long currentTime = calendar.getTimeInMillis();
        // Whole seconds left, truncated. Zero or negative means the start has passed, and then all
        // four parts stay 0.
        long remaining = (startTime - currentTime) / 1000;
        if (remaining <= 0) {
            seconds = 0;
            minutes = 0;
            hours = 0;
            days = 0;
            return;
        }

        // For 90061 seconds: days is 1, leaving 3661; hours is 1, leaving 61; minutes is 1;
        // seconds is 61 % 60 = 1.
        days = (int) (remaining / SECONDS_PER_DAY);
        hours = (int) ((remaining - days * SECONDS_PER_DAY) / SECONDS_PER_HOUR);
        minutes = (int) ((remaining - days * SECONDS_PER_DAY - hours * SECONDS_PER_HOUR) / SECONDS_PER_MINUTE);
        seconds = (int) ((remaining - days * SECONDS_PER_DAY - hours * SECONDS_PER_HOUR) % SECONDS_PER_MINUTE);

    }

    public int getDays() {
        return days;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }
}
