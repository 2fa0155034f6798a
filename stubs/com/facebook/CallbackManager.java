// Stand-in for the Facebook SDK's CallbackManager (service not rebuilt): no login or share screen is ever opened, so no activity result belongs to it.
package com.facebook;

import android.content.Intent;

/**
 * onActivityResult always returns false, while the SDK's returns true for results it handles.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
