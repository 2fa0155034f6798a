/*
 * Receives an update check's outcome: release details, or no update.
 */
package io.topstory.news.update2;

import io.topstory.news.update2.model.UpdateInfo;

public interface UpdateCallback {
    void onUpdate(UpdateInfo updateInfo);
    void onNoUpdate();
}
