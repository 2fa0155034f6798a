// Stand-in for Google Play services' analytics HitBuilders (service not rebuilt): builds the hit as a map; nothing is sent.
package com.google.android.gms.analytics;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> params = new HashMap<String, String>();

        @SuppressWarnings("unchecked")
        public final T set(String name, String value) {
            if (name != null) {
                params.put(name, value);
            }
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(params);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }

        /** Copies the utm_* parameters of the URL into the hit, as campaign fields. */
        public ScreenViewBuilder setCampaignParamsFromUrl(String url) {
            // Only the five utm_* keys are read in this stub, while the SDK also takes click ids
            // such as gclid.
            if (url == null) {
                return this;
            }
            Uri uri = Uri.parse(url.contains("?") ? url : "http://campaign/?" + url);
            putQuery(uri, "utm_source", "&cs");
            putQuery(uri, "utm_medium", "&cm");
            putQuery(uri, "utm_campaign", "&cn");
            putQuery(uri, "utm_term", "&ck");
            putQuery(uri, "utm_content", "&cc");
            return this;
        }

        private void putQuery(Uri uri, String key, String field) {
            try {
                String value = uri.getQueryParameter(key);
                if (value != null) {
                    set(field, value);
                }
            } catch (UnsupportedOperationException ignored) {
                // opaque URI: no campaign parameters
            }
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder(String category, String action) {
            this();
            setCategory(category);
            setAction(action);
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }
    }
}
