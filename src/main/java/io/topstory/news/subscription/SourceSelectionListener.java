/*
 * Reports whether a source is selected, and receives loaded source lists and check changes by
 * position.
 */
package io.topstory.news.subscription;

import io.topstory.news.subscription.data.Source;

import java.util.List;

public interface SourceSelectionListener {

    boolean isSourceSelected(Source source);

    void onSourcesLoaded(List<Source> sources);

    void onSourceChecked(boolean checked, Source source, int position);
}
