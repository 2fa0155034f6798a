/*
 * Callback that receives an Olympic news item or a title string.
 */
package io.topstory.news;

import io.topstory.news.olympic.data.OlympicNews;

public interface OlympicListener {

	void onOlympicNews(OlympicNews news);

	void onOlympicTitle(String title);

}
