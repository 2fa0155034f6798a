package io.topstory.news.push.schedule;

import java.util.ArrayList;

/**
 * One entry of "schedule_push_config": the notification texts, icon and tab type shared by all of
 * the entry's trigger times.
 */
class PushConfig {

    String[] titles;
    String[] descriptions;
    String iconUrl;
    int type;
    ArrayList<Long> alarmTimes;

    PushConfig(String[] titles, String[] descriptions, String iconUrl, int type, ArrayList<Long> alarmTimes) {
        this.titles = titles;
        this.descriptions = descriptions;
        this.iconUrl = iconUrl;
        this.type = type;
        this.alarmTimes = alarmTimes;
    }
}
