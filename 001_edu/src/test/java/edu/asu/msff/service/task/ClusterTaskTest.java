/*
 * Runs the full-resolution batch jobs through their main methods and checks the stamp_task row
 * that each leaves in the local stat database. queue inserts a row and returns its generated id,
 * which is passed to the task as its only argument; task reads back the newest matching row. The
 * HiRISE case serves quick-look files from a local HTTP server, and the hirise.server property
 * points the task at it before the task runs.
 */
package edu.asu.msff.service.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.asu.msff.service.Database;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.imageio.ImageIO;

import org.junit.Test;

import standin.FileServer;

/** The batch jobs of full-resolution requests, run from their main on a stamp_task row of the local database. */
public class ClusterTaskTest {
	/**
	 * Folder where finished files are written. The expected TIFF is deleted first, so a file left
	 * by an earlier run cannot make the check pass.
	 */
	static final String FULL_RES = "/mars/jmars/stamp-server/stamp_tasks/full_res_files/";

	/** The row's columns ready_for_download, current_status, filename, server_updates. */
	static Object[] task(String where) throws Exception {
		// order by id desc limit 1 picks the newest row, so when repeated runs add rows under the
		// same task name, the latest one is checked.
		try (Connection c = Database.getStatConnection();
				ResultSet rs = c.createStatement().executeQuery("select ready_for_download, current_status, filename, "
						+ "server_updates from stamp_task where " + where + " order by id desc limit 1")) {
			rs.next();
			// The columns are read as Boolean, String, String and Integer, in that order.
			return new Object[] { rs.getBoolean(1), rs.getString(2), rs.getString(3), rs.getInt(4) };
		}
	}

	static long queue(String stampId, String instrument) throws Exception {
		// The returning clause makes the insert answer a result set holding the new id.
		try (Connection c = Database.getStatConnection();
				PreparedStatement s = c.prepareStatement("insert into stamp_task (stamp_id, instrument, current_status)"
						+ " values (?, ?, 'Request Started') returning id")) {
			s.setString(1, stampId);
			s.setString(2, instrument);
			ResultSet rs = s.executeQuery();
			rs.next();
			return rs.getLong(1);
		}
	}

	@Test
	public void clusterTaskRecordsATaskAndUpdatesIt() throws Exception {
		ClusterTask.main(new String[0]);
		Object[] row = task("task_name = 'DEMO_TASK'");
		assertEquals("NEWER_STATUS", row[1]);
		// After main's run, server_updates counts 2.
		assertEquals(2, row[3]);
	}

	@Test
	public void hiriseTaskDownloadsTheQuickLookAndBuildsTheTiff() throws Exception {
		new File(FULL_RES + "PSP_001334_2215_RED_full_res.tif").delete();
		// The file server takes a free port, and the property must be set before the task runs so
		// that the task fetches from it.
		HttpServer pds = FileServer.start(Path.of("/mars/hirise-pds"), 0);
		try {
			System.setProperty("hirise.server", "http://127.0.0.1:" + pds.getAddress().getPort());
			long id = queue("PSP_001334_2215_RED", "HIRISE");
			HiRISEClusterTask.main(new String[] { "" + id });
			Object[] row = task("id = " + id);
			assertEquals("Ready for download", row[1]);
			assertTrue((Boolean) row[0]);
			assertEquals(FULL_RES + "PSP_001334_2215_RED_full_res.tif", row[2]);
			// The built TIFF can be read by ImageIO and has 256 lines.
			assertEquals(256, ImageIO.read(new File((String) row[2])).getHeight());
			// a quick-look that the server does not have
			id = queue("PSP_009999_2215_RED", "HIRISE");
			HiRISEClusterTask.main(new String[] { "" + id });
			row = task("id = " + id);
			// A stamp the file server does not have leaves the row not ready, with status Can't
			// Access File.
			assertEquals("Can't Access File", row[1]);
			assertFalse((Boolean) row[0]);
		} finally {
			// Stops the file server even on failure, so its port is released.
			pds.stop(0);
		}
	}
}
