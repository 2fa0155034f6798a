/*
 * Builds the city list after a city tab request succeeds. It runs once on the thread TaskRunner
 * posts to, adds header rows and city rows around the parsed tabs, and hands the result to the
 * activity's adapter. With no tabs it falls back to the empty view.
 */
package io.topstory.news;

import io.topstory.news.resources.AppResources;

import java.util.List;

class CityTabsListBuilder implements Runnable {
    final CityTabsRequestCallback owner;
    final List li;

    CityTabsListBuilder(CityTabsRequestCallback owner, List list) {
        this.owner = owner;
        this.li = list;
    }

    @Override
    public void run() {
        // A null or empty result shows the empty view's refresh state instead of a list.
        if (li != null && li.size() > 0) {
            // The current city is reloaded each time, so the row shows what LocationCityManager
            // holds now rather than a value saved earlier. The key comparison below also uses this
            // fresh value.
            owner.activity.currentCity =
                    LocationCityManager.loadCurrentCityTab(owner.activity);
            // 8 is View.GONE.
            owner.activity.emptyView.setVisibility(8);
            // Inserts shift the parsed tabs down: 0 header, 1 current city, 2 header, then the
            // selected city at 3 when added. The list must be mutable.
            li.add(0, new HeaderItem(
                    owner.activity.getString(AppResources.string.current_location)));
            li.add(1, owner.activity.currentCity);
            li.add(2, new HeaderItem(owner.activity
                    .getString(AppResources.string.selected_city)));
            // The selected city is left out when it has the same key as the current one, so no
            // city appears twice.
            if (owner.activity.selectedCity != null && (owner.activity.currentCity == null
                    ||
                    !owner.activity.selectedCity.cityKey
                            .equals(owner.activity.currentCity.cityKey))) {
                li.add(3, owner.activity.selectedCity);
            }
            // Example: 5 parsed tabs and a selected city that differs from the current one give 9
            // rows, with the tabs at rows 4 to 8. If the selected city matches the current one,
            // there are 8 rows and the tabs are at 3 to 7.
            owner.activity.cityAdapter.setItems(li);
            return;
        }
        owner.activity.emptyView.refresh();
    }
}
