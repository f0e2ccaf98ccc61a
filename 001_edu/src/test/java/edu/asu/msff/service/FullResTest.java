/*
 * Drives the full-resolution path end to end through StampServer. request clears any earlier task
 * row and built TIFF for the stamp, asks FullResImageRequester once to start the job, then polls
 * it until the image is ready and reads it from FullResImageReturner.
 */
package edu.asu.msff.service;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;

import javax.imageio.ImageIO;

import org.junit.Test;

import standin.FileServer;

/**
 * Full-resolution requests: queued by FullResImageRequester, built by their batch job's jar that the queue runs,
 * returned by FullResImageReturner.
 */
public class FullResTest {
	static String status(String instrument, String id) throws Exception {
		// Carriage returns are removed and the text trimmed, so a status compares as lines joined
		// by \n.
		return StampServer.text("/FullResImageRequester?instrument=" + instrument + "&user=tester&id=" + id).replace("\r", "").trim();
	}

	/** Requests the stamp's full-resolution image anew, waits until the queue has built it and returns the TIFF. */
	static BufferedImage request(String instrument, String id) throws Exception {
		try (Connection c = Database.getStatConnection()) {
			// Removing the task row and the built file makes the next request start over instead
			// of finding earlier work.
			c.createStatement().execute("delete from stamp_task where stamp_id = '" + id + "'");
		}
		new File("/mars/jmars/stamp-server/stamp_tasks/full_res_files/" + id + "_full_res.tif").delete();
		assertEquals("0\nRequest Started", status(instrument, id));
		String status = null;
		// Polls every 100 ms for up to 600 tries, about 60 s; status keeps the last answer, so on
		// a timeout the assertion below fails showing it.
		for (int i = 0; i < 600 && !(status = status(instrument, id)).endsWith("Ready for download"); i++) {
			Thread.sleep(100);
		}
		assertEquals("0\nReady for download", status);
		return ImageIO.read(new ByteArrayInputStream(StampServer.get("/FullResImageReturner?instrument=" + instrument + "&id=" + id)));
	}

	@Test
	public void ctxRequestIsBuiltThroughTheQueue() throws Exception {
		assertEquals(256, request("ctx", "P07_003763_1669_XN_13S044W").getWidth());
	}

	@Test
	public void hiriseRequestIsBuiltThroughTheQueueFromTheDownloadServer() throws Exception {
		// The HiRISE job reads from a download server on port 8097, here a FileServer over a local
		// directory, stopped after the test.
		HttpServer pds = FileServer.start(Path.of("/mars/hirise-pds"), 8097);
		try {
			assertEquals(256, request("hirise", "PSP_001334_2215_RED").getHeight());
		} finally {
			pds.stop(0);
		}
	}
}
