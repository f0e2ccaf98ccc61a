package edu.asu.jmars.util;

import com.ning.http.client.AsyncCompletionHandler;
import com.ning.http.client.AsyncHttpClient;
import com.ning.http.client.RequestBuilder;
import com.ning.http.client.Response;

/**
 * An HTTP request that the program sends to its servers.
 */
public class JmarsHttpRequest {
	/**
	 * One client shared by every request for the whole run.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();
	private final String url;
	private final HttpRequestType type;

	public JmarsHttpRequest(String url, HttpRequestType type) {
		this.url = url;
		this.type = type;
	}

	/** Sends the request; the handler gets the response, or the failure, on another thread. */
	public void sendAsync(AsyncCompletionHandler<Response> handler) {
		// Returns at once; the request goes out on the client's threads.
		client.executeRequest(new RequestBuilder(type.name()).setUrl(url).build(), handler);
	}
}
