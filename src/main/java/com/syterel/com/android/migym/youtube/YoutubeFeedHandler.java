/*
 * Downloads a JSON array from url on an AsyncTask and builds an HTML page with one paragraph per
 * video. Each paragraph links to vnd.youtube:<videoId>, with an optional thumbnail above the
 * HTML-escaped title. On the main thread, onPostExecute either loads the page into the WebView or
 * tells the listener of an error or an empty feed. The listener must be set before getFeeds, since
 * every outcome calls it.
 */
package com.syterel.com.android.migym.youtube;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.webkit.WebView;

import com.syterel.com.android.migym.YoutubeDownloadComplete;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches a channel's video feed (a JSON array of videos with "title", "videoId" and "thumbnail")
 * and shows it in the WebView as a list of links that open the YouTube app.
 */
public class YoutubeFeedHandler {

	private final String url;
	private final WebView webView;
	private YoutubeDownloadComplete listener;

	public YoutubeFeedHandler(String url, WebView webView) {
		this.url = url;
		this.webView = webView;
	}

	public void setYoutubeDownloadListener(YoutubeDownloadComplete listener) {
		this.listener = listener;
	}

	public void getFeeds(Context context) {
		new FeedTask().execute();
	}

	private class FeedTask extends AsyncTask<Void, Void, String> {

		/**
		 * Set for any exception in the background step, including a network failure as well as bad
		 * JSON.
		 */
		private boolean parsingError;
		private int videos;

		@Override
		protected String doInBackground(Void... nothing) {
			try {
				HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
				JSONArray feed = new JSONArray(EntityUtils.toString(response.getEntity()));
				StringBuilder html = new StringBuilder("<html><body style=\"font-family:sans-serif\">");
				for (int i = 0; i < feed.length(); i++) {
					JSONObject video = feed.getJSONObject(i);
					String title = Html.escapeHtml(video.getString("title"));
					html.append("<p><a href=\"vnd.youtube:").append(video.getString("videoId")).append("\">");
					if (video.has("thumbnail")) {
						html.append("<img width=\"100%\" src=\"").append(video.getString("thumbnail")).append("\"/><br/>");
					}
					html.append(title).append("</a></p>");
				}
				// Set only after the whole loop succeeds. An empty array leaves it at 0, which
				// onPostExecute reports as no videos.
				videos = feed.length();
				return html.append("</body></html>").toString();
			} catch (Exception e) {
				parsingError = true;
				return null;
			}
		}

		@Override
		protected void onPostExecute(String html) {
			if (parsingError) {
				listener.onParsingError();
			} else if (videos == 0) {
				listener.onNoVideoFound();
			} else {
				// Using the feed address as the base URL lets relative thumbnail addresses resolve
				// against it.
				webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null);
				listener.onLoadingComplete();
			}
		}
	}
}
