// Stand-in for Google Play services' appindexing Thing (service not rebuilt): holds the indexed item's fields.
package com.google.android.gms.appindexing;

import android.net.Uri;
import android.os.Bundle;

public class Thing {
    final Bundle properties;

    Thing(Bundle properties) {
        this.properties = properties;
    }

    public static class Builder {
        final Bundle properties = new Bundle();

        public Builder setName(String name) {
            properties.putString("name", name);
            return this;
        }

        public Builder setId(String id) {
            properties.putString("id", id);
            return this;
        }

        public Builder setUrl(Uri url) {
            properties.putString("url", url == null ? null : url.toString());
            return this;
        }

        public Builder setDescription(String description) {
            properties.putString("description", description);
            return this;
        }

        public Thing build() {
            return new Thing(new Bundle(properties));
        }
    }
}
