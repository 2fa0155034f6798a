/*
 * Event object carrying a GuideEventType. postGuideEvent publishes it on the default EventBus, and
 * subscribers read the type through getEvent. A null context posts nothing.
 */
package io.topstory.news.guide2;

import android.content.Context;

import io.topstory.news.resources.AppResources;

import org.greenrobot.eventbus.EventBus;

public class GuideEvent {
    private GuideEventType event;

    public GuideEvent(GuideEventType event) {
        this.event = event;
    }

    public GuideEventType getEvent() {
        return event;
    }

    /**
     * type 为 0 且开启引导配置时，发送引导事件
     */
    public static void postGuideEvent(Context context, GuideEventType eventType,int type) {
        if (context != null&&type==0&& context.getResources().getBoolean(AppResources.bool.show_guide)) {
            EventBus.getDefault().post(new GuideEvent(eventType));
        }
    }
}
