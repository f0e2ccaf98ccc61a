package edu.asu.msff.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Downloads a file over HTTP. */
public class HttpDownloadUtility {
	/** Saves the file that url names into saveDir, under the last part of its path, and returns the saved file's path. */
	public static String downloadFile(String url, String saveDir) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Only 200 counts as success; any other code throws before anything is written.
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("No file at " + url + ": HTTP " + c.getResponseCode());
			}
			// The URL is read after the response, so it names the file where the request ended.
			// The file name is the last path segment, without any query.
			String path = c.getURL().getPath();
			File file = new File(saveDir, path.substring(path.lastIndexOf('/') + 1));
			try (InputStream in = c.getInputStream()) {
				// A file of the same name in saveDir is overwritten.
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			return file.getPath();
		} finally {
			c.disconnect();
		}
	}
}
