/*
 * Command-line job that downloads a HiRISE QLOOK JPEG2000 image for one stamp_task row and
 * converts it to a tiled, DEFLATE-compressed GeoTIFF with overviews. It then moves the result to
 * the shared download directory. It builds the source URL from the image id and records the
 * download time as transfer_time. getStampId opens the static connection and statement that
 * updateTrackingRecord reuses, so it must run before any status write; main closes both in its
 * finally block. Each stage writes current_status with timings and sizes, and any exception sets
 * the row to Failed.
 */
package edu.asu.msff.service.task;

import edu.asu.msff.service.Database;
import edu.asu.msff.util.ExecutionTimer;
import edu.asu.msff.util.HttpDownloadUtility;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class HiRISEClusterTask {
	static String task_name = "CreateFullResTiff";
	static String instrument = "HiRISE";
	static String user_name = "DEMO_USER";
	static String user_host = "DEMO_HOST";
	/**
	 * Evaluated once at class load from the environment.
	 */
	static String processing_host = getComputerName();
	static String stamp_id = "DEMO_ID";

	/**
	 * updateTrackingRecord computes elapsed_time from this timer's start, so durations count from
	 * class load.
	 */
	static ExecutionTimer timer = new ExecutionTimer();

	static Connection c = null;
	static Statement s = null;

	private static final String commonStr = "/mars/common/gdal-2.1.1/bin/gdal_translate";
	private static final String commonAddo = "/mars/common/gdal-2.1.1/bin/gdaladdo";

	static {
		 try {
	        Class.forName("org.postgresql.Driver");
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

	/**
	 * Checks COMPUTERNAME first, then HOSTNAME, and returns the fixed text Unknown Computer when
	 * neither is set.
	 */
	private static String getComputerName() {
		Map<String, String> env = System.getenv();
		if (env.containsKey("COMPUTERNAME"))
			return env.get("COMPUTERNAME");
		else if (env.containsKey("HOSTNAME"))
			return env.get("HOSTNAME");
		else
			return "Unknown Computer";
	}

	/**
	 * Removes every '/' character, not only the directory part: a/b/c.tif becomes abc.tif. Null
	 * input returns null.
	 */
	protected static String getStrippedFilename(String fname) {
		String stripped = null;
		if (fname != null) {
			StringBuffer buf = new StringBuffer();

			if (buf != null) {
				for (int i = 0; i < fname.length(); i++) {
					char c;
					if ((c = fname.charAt(i)) != '/')
						buf.append(c);
				}
				stripped = buf.toString();
			}
		}
		return stripped;
	}

	/**
	 * Ignores null and swallows IOException so it can run inside finally blocks without replacing
	 * an earlier exception; other runtime exceptions still propagate.
	 */
	protected static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Opens the shared connection and statement, then reads stamp_id for the row. rs.next() is not
	 * checked, so a missing row makes getString throw SQLException, which main's catch block
	 * handles.
	 */
	private static String getStampId(long transactionId) throws SQLException {
		String query = "select stamp_id from stamp_task where id = '" + transactionId + "'";
		System.out.println(query);

		c = Database.getStatConnection();
		s = c.createStatement();

		ResultSet rs = s.executeQuery(query);
		rs.next();
		return rs.getString("stamp_id");
	}

	/**
	 * Writes one UPDATE for the row, incrementing server_updates and adding last_time and
	 * elapsed_time to the caller's map. Strings are quoted with single quotes doubled; other
	 * values, such as Long and Boolean, are appended unquoted through toString.
	 */
	private static void updateTrackingRecord(long transaction_id, HashMap<String, Object> updateVals) throws SQLException {
		Timestamp currentTime = new Timestamp(System.currentTimeMillis());
		long duration = System.currentTimeMillis() - timer.getStartTime();
		updateVals.put("last_time", currentTime.toString());
		updateVals.put("elapsed_time", duration);
		String query = "update stamp_task set ";
		query += "server_updates = server_updates+1";
		for(String key : updateVals.keySet()) {
			query += ", ";
			Object val = updateVals.get(key);
			if(val instanceof String) {
				query += key + " = '" + ((String) val).replace("'", "''") + "'";
			} else {
				query += key + " = " + val;
			}
		}
		query += " where id = " + transaction_id;

		System.out.println(query);
		s.execute(query);
	}

	public static void main(String[] args) {
		// args[0] is required; a bad or missing value throws before the try block, so nothing is
		// recorded.
		long transaction_id = Long.parseLong(args[0]);

		HashMap<String, Object> updateVals = new HashMap<String, Object>();
		try {
			stamp_id = getStampId(transaction_id);
			String imageId = stamp_id;

			updateVals.clear();
			// Written before the URL is built, so processing_host is stored even if a later step
			// fails.
			updateVals.put("current_status", "Starting Download");
			updateVals.put("processing_host",getComputerName());
		    updateTrackingRecord(transaction_id, updateVals);

			/* Download file to cache dir */
			long downloadStartTime = System.currentTimeMillis();
			String sourceFile = null;

			// Build the QLOOK image URL from the mission phase and orbit in the image id
		    String missionPhase = imageId.substring(0, 3);
		    // The server prefix comes from the hirise.server system property, with a local default
		    // when that property is unset.
		    String sourceURL = System.getProperty("hirise.server", "http://127.0.0.1:8097") + "/PDS/EXTRAS/RDR/" + missionPhase + "/ORB_";
		    String orbit = imageId.substring(4, 8);
		    sourceURL += orbit + "00_" + orbit + "99/" + imageId.substring(0, 15) + "/";
		    sourceURL += imageId + ".QLOOK.JP2";

		    System.out.println("sourceURL = "+sourceURL);

			/**
			 * Create cache directory for file download
			 */
			File cacheDir = new File("/tmp/hirise_stamp_task_"+transaction_id);
			// mkdir creates only the last path element and its failure is not fatal; the canRead
			// check below catches a missing output file.
			if (!cacheDir.exists()) {
				try{
					System.out.println("Cache directory doesn't exist!");
					if(cacheDir.mkdir()) {
						System.out.println("Cache directory created.");
		        }
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			try {
				// A download IOException is only printed and leaves sourceFile null. The
				// gdal_translate command then contains the word null in place of the input path,
				// and the canRead check below decides the outcome.
				sourceFile = HttpDownloadUtility.downloadFile(sourceURL, cacheDir.getAbsolutePath());
			} catch (IOException ex) {
				ex.printStackTrace();
			}

			/**
			 * Run gdal_translate on the downloaded file, create output tiff
			 */
			updateVals.clear();
			updateVals.put("current_status", "Translating");
			// transfer_time spans URL building, directory creation and the download, measured from
			// downloadStartTime.
			updateVals.put("transfer_time", (System.currentTimeMillis()-downloadStartTime));
			updateTrackingRecord(transaction_id, updateVals);
			long translateStartTime = System.currentTimeMillis();
			String filename = stamp_id + "_full_res.tif";
			String outFile = cacheDir+"/"+filename;
			File tiffFile = new File(outFile);
		    // Runtime.exec splits this string on whitespace, so the downloaded path and outFile
		    // must not contain spaces.
		    String execStr = commonStr+" -co COMPRESS=DEFLATE -co TILED=YES "+sourceFile+" -of GTiff "+outFile;
		    System.out.println(execStr);

		    Process p = null;
		    try {
				p = Runtime.getRuntime().exec(execStr);
				// The exit code is ignored; success is judged only by whether the tiff is readable
				// afterwards.
				p.waitFor();
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				if (p != null) {
					close(p.getOutputStream());
					close(p.getInputStream());
					close(p.getErrorStream());
					p.destroy();
				}
			}

			// The map still holds transfer_time from the previous update, so this final write
			// repeats it along with the new status.
			if(!tiffFile.canRead()) {
				System.out.println("Can't read file - setting to null!  (file = " + tiffFile.getAbsolutePath() + ")");
				tiffFile = null;
				updateVals.put("current_status", "Can't Access File");
				updateTrackingRecord(transaction_id, updateVals);
				return;
			}

			// Get source and tiff file sizes
			long fileSize = new File(sourceFile).length();
    		long fileSize2 = tiffFile.length();

    		// Add overviews to tiff file
    		updateVals.clear();
    		updateVals.put("original_size", fileSize);
    		updateVals.put("translated_size", fileSize2);
    		updateVals.put("current_status", "Adding overviews");
    		updateVals.put("translate_time", (System.currentTimeMillis()-translateStartTime));
			updateTrackingRecord(transaction_id, updateVals);

			long addoStartTime = System.currentTimeMillis();
			// gdaladdo adds internal overviews at reduction factors 2, 4, 8 and 16 with average
			// resampling, rewriting the tiff in place.
			String execStr2 = commonAddo+" --config COMPRESS_OVERVIEW DEFLATE --config INTERLEAVE_OVERVIEW PIXEL -r average "+outFile+" 2 4 8 16";
	    	System.out.println(execStr2);

	    	try {
				p = Runtime.getRuntime().exec(execStr2);
				p.waitFor();
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				if (p != null) {
					close(p.getOutputStream());
					close(p.getInputStream());
					close(p.getErrorStream());
					p.destroy();
				}
			}

			// Measured before the move, while the tiff is still in the cache directory.
			long fileSize3 = tiffFile.length();

			// Move tiff file from /tmp to final directory
	    	updateVals.clear();
	    	updateVals.put("current_status", "Moving from /tmp");
	    	updateVals.put("addo_time", (System.currentTimeMillis()-addoStartTime));
	    	updateVals.put("addo_size", fileSize3);
			updateTrackingRecord(transaction_id, updateVals);

			File finalDir = new File("/mars/jmars/stamp-server/stamp_tasks/full_res_files/");
			String execStr3 = "mv "+outFile+" "+finalDir;
	    	System.out.println(execStr3);
	    	// Stays -1 if exec or waitFor throws, so that case also fails the check below.
	    	int moved = -1;

	    	try {
				p = Runtime.getRuntime().exec(execStr3);
				moved = p.waitFor();
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				if (p != null) {
					close(p.getOutputStream());
					close(p.getInputStream());
					close(p.getErrorStream());
					p.destroy();
				}
			}

			// A non-zero mv exit status becomes an IOException, which the outer catch turns into a
			// Failed status.
			if (moved != 0) {
				throw new IOException("Unable to move " + outFile + " to " + finalDir);
			}

			updateVals.clear();
	    	// File drops finalDir's trailing slash, so exactly one separator joins directory and
	    	// file name.
	    	updateVals.put("filename", finalDir.getPath()+"/"+filename);
	    	updateVals.put("current_status", "Ready for download");
	    	// Boolean true is appended unquoted, producing ready_for_download = true.
	    	updateVals.put("ready_for_download", true);
			updateTrackingRecord(transaction_id, updateVals);
		} catch (Exception e) {
			try {
				// transaction_id is already parsed here, so this branch is taken only when args[0]
				// was -1.
				if (transaction_id != -1) {
					updateVals.clear();
					updateVals.put("current_status", "Failed");
					// If getStampId failed before s was created, this throws NullPointerException,
					// which the catch below prints.
					updateTrackingRecord(transaction_id, updateVals);
				} else {
					System.out.println("transaction_id = -1.  No further logging we can do!");
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			e.printStackTrace();
		} finally {
			try {
				// Close errors are ignored; the statement is closed before its connection.
				if (s != null) {
					s.close();
				}

				if (c != null) {
					c.close();
				}
			} catch (Exception e) {}
		}
	}
}
