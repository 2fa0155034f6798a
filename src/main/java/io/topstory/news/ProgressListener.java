/*
 * Declares onProgress taking one int; ImageDownloader passes download percentages.
 */
package io.topstory.news;

public interface ProgressListener {
	public void onProgress(int progress);
}
