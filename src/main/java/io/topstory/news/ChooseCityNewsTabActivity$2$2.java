package io.topstory.news;

class ChooseCityNewsTabActivity$2$2 implements Runnable {
    final CityTabsRequestCallback owner;

    ChooseCityNewsTabActivity$2$2(CityTabsRequestCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A failed request ends in the same refresh state as an empty result.
        owner.activity.emptyView.refresh();
    }
}
