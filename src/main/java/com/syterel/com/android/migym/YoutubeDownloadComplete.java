package com.syterel.com.android.migym;

/**
 * What YoutubeFeedHandler tells its screen about the channel's videos.
 */
public interface YoutubeDownloadComplete {

	void onLoadingComplete();

	void onParsingError();

	void onNoVideoFound();
}
