package edu.asu.msff.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.asu.msff.service.task.CTXClusterTask;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.imageio.ImageIO;

import org.junit.Test;

/** A full-resolution request: queued by FullResImageRequester, built by CTXClusterTask, returned by FullResImageReturner. */
public class FullResTest {
	static final String ID = "P07_003763_1669_XN_13S044W";
	static final String TASKS = "/mars/jmars/stamp-server/stamp_tasks/";

	@Test
	public void requestQueueBuildAndReturn() throws Exception {
		long id, start = System.currentTimeMillis() - 1000;
		try (Connection c = Database.getStatConnection()) {
			c.createStatement().execute("delete from stamp_task where stamp_id = '" + ID + "'");
			assertEquals("0\nRequest Started", StampServer.text("/FullResImageRequester?instrument=ctx&user=tester&id=" + ID).replace("\r", "").trim());
			ResultSet rs = c.createStatement().executeQuery("select id, instrument from stamp_task where stamp_id = '" + ID + "'");
			rs.next();
			id = rs.getLong(1);
			assertEquals("CTX", rs.getString(2));
		}
		// the queue ran the task's script here: its output is in the queue's log folder
		File[] logs = {};
		for (int i = 0; i < 50 && logs.length == 0; i++, Thread.sleep(100)) {
			logs = new File(TASKS + "logs").listFiles((d, name) -> name.startsWith("stamp_task_" + id + ".o")
				&& new File(d, name).lastModified() >= start);
		}
		assertEquals(1, logs.length);
		assertEquals("0\nRequest Started", StampServer.text("/FullResImageReturner?instrument=ctx&id=" + ID).replace("\r", "").trim());

		CTXClusterTask.main(new String[] { "" + id });
		byte[] tiff = StampServer.get("/FullResImageReturner?instrument=ctx&id=" + ID);
		assertEquals(256, ImageIO.read(new ByteArrayInputStream(tiff)).getWidth());
		assertTrue(new File(TASKS + "full_res_files/" + ID + "_full_res.tif").isFile());
	}
}
