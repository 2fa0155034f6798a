/*
 * Callback that receives a list row selection with its adapter details.
 */
package io.topstory.news.dialog;

import android.view.View;
import android.widget.AdapterView;

public interface ItemClickListener {
    void onItemSelected(AdapterView<?> parent, View view, int position, long id);
}
