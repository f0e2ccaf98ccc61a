/*
 * Checks the image servlets end to end over HTTP through StampServer. ImageServer replies are
 * decoded back into images with ImageIO, and the size, path and projection lookups are read either
 * as serialized objects or as JSON text. Both query constants name the same product under two
 * instruments, so every test works on one sample image of 256 by 200 pixels. The only thing the
 * tests share is the server that StampServer starts on first use, so they can run in any order.
 */
package edu.asu.msff.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** ImageServer and the image lookups over HTTP, on the sample images that setup.sh makes. */
public class ImageServicesTest {
	static final String CTX = "instrument=ctx&id=P07_003763_1669_XN_13S044W";
	static final String PROJECTED = "instrument=projected_ctx&id=P07_003763_1669_XN_13S044W";

	/**
	 * Fetches the raw reply bytes and decodes them. ImageIO.read returns null when no registered
	 * reader recognizes the bytes, so an error page surfaces as a NullPointerException in the
	 * caller rather than as a failed assertion.
	 */
	static BufferedImage image(String query) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(StampServer.get("/ImageServer?" + query)));
	}

	@Test
	public void imageServerCutsAndScalesASectionUpToFullResolution() throws Exception {
		String section = CTX + "&startx=0&starty=0&width=40&height=30";
		// A zoom of 4096 is half the CTX maximum of 8192 pixels a degree, so the 40 by 30 section
		// comes back at 20 by 15.
		BufferedImage half = image(section + "&zoom=4096");
		assertEquals(20, half.getWidth());
		assertEquals(15, half.getHeight());
		// zoom is capped at the image's maximum resolution (8192 pixels a degree for CTX): the section at 1:1
		BufferedImage capped = image(section + "&zoom=100000");
		assertEquals(40, capped.getWidth());
		assertEquals(30, capped.getHeight());
		// a height alone scales the whole image (256 by 200 pixels) to that height
		assertEquals(128, image(CTX + "&height=100").getWidth());
	}

	@Test
	public void imageSizeLookupGivesSamplesAndLines() throws Exception {
		// The serialized answer is an Object array with the sample count boxed as an Integer and
		// the line count as a Long. assertArrayEquals compares with equals, so an Integer 200
		// would not match the Long.
		assertArrayEquals(new Object[] { 256, 200L }, (Object[]) StampServer.object("/ImageSizeLookup?" + CTX));
		// With format=json the same lookup answers a JSON array whose first object holds samples
		// and lines.
		JSONObject json = new JSONArray(StampServer.text("/ImageSizeLookup?format=json&" + CTX)).getJSONObject(0);
		assertEquals(256, json.getInt("samples"));
		assertEquals(200, json.getInt("lines"));
	}

	@Test
	public void imagePathLookupGivesTheLocalFileAndItsSize() throws Exception {
		// The answer pairs the local file path of the projected product with the same Integer and
		// Long size that the size lookup gives.
		assertArrayEquals(new Object[] { "/mars/images/ctx/proj/P07_003763_1669_XN_13S044W.tif", 256, 200L },
			(Object[]) StampServer.object("/ImagePathLookup?" + PROJECTED));
	}

	@Test
	public void projectionParamLookupGivesTheMapProjection() throws Exception {
		// Projection parameters come back as a map of strings, so numeric values such as the
		// radius and the offset are compared as text.
		Map<?, ?> params = (Map<?, ?>) StampServer.object("/ProjectionParamLookup?" + PROJECTED);
		assertEquals("POLAR_STEREO", params.get("map_projection_type"));
		assertEquals("3396190", params.get("radius"));
		assertEquals("-1000", params.get("line_projection_offset"));
		assertEquals("256", params.get("samples"));
		assertEquals("200", params.get("lines"));
	}

	@Test
	public void gdalTranslatePageListsItsStats() throws Exception {
		// Only the page title is checked, not the stats themselves.
		String page = StampServer.text("/GDALTranslate");
		assertEquals(true, page.contains("<title>JPIP Retrieval Stats</title>"));
	}
}
