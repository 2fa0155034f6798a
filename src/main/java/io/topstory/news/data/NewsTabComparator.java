/*
 * Orders NewsTab objects by ascending order field, with null tabs sorted after all others; tabs
 * with equal order compare as 0.
 */
package io.topstory.news.data;

import java.io.Serializable;
import java.util.Comparator;

public class NewsTabComparator implements Serializable, Comparator {

    @Override
    public int compare(Object object1, Object object2) {
        return compareByOrder((NewsTab) object1, (NewsTab) object2);
    }

    public int compareByOrder(NewsTab tab1, NewsTab tab2) {
        if (tab1 == null) {
            return 1;
        }

        if (tab2 == null) {
            return -1;
        }

        return tab1.order < tab2.order ? -1 : (tab1.order > tab2.order ? 1 : 0);
    }
}
