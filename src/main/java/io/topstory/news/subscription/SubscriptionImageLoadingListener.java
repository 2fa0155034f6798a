/*
 * Overrides the single method a of its parent so that every bitmap it receives is set on the view
 * with rounded corners through SubscriptionHelper.setRoundImage.
 */
package io.topstory.news.subscription;

import android.graphics.Bitmap;
import android.view.View;

import com.c.a.b.f.d;

public class SubscriptionImageLoadingListener extends d {
    @Override
    public synchronized void a(String s, View view, Bitmap bitmap) {
        SubscriptionHelper.setRoundImage(view, bitmap);
    }
}
