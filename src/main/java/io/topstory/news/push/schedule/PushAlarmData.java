/*
 * Holds one scheduled push alarm: its trigger time in epoch milliseconds, the parallel title and
 * description arrays, an icon URL and a type code. Instances sort in ascending order of alarmTime
 * through compareTo, and toString renders every field for debug logging.
 */
package io.topstory.news.push.schedule;

import java.util.Date;

class PushAlarmData implements Comparable {

    long alarmTime;
    String[] titles;
    String[] descriptions;
    String iconUrl;
    int type;

    @Override
    public int compareTo(Object o) {
        return compareTimes((PushAlarmData) o);
    }

    public int compareTimes(PushAlarmData pushAlarmData) {
        return (int) (alarmTime - pushAlarmData.alarmTime);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("time:").append(new Date(alarmTime)).append(' ');
        builder.append("titles:").append(joinStrings(titles)).append(' ');
        builder.append("descriptions:").append(joinStrings(descriptions)).append(' ');
        builder.append("iconUrl:").append(iconUrl).append(' ');
        builder.append("type:").append(type);
        return builder.toString();
    }

    /**
     * Ends each element with '|', so {"a","b"} becomes "a|b|" with a trailing separator.
     */
    private String joinStrings(String[] strings) {
        StringBuilder builder = new StringBuilder();
        for (String str : strings) {
            builder.append(str).append('|');
        }
        return builder.toString();
    }
}
