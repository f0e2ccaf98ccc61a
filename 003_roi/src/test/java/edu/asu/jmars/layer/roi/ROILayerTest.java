/*
 * Builds ROILayer from the sample file with several filter lists and the campaign flag, and
 * compares the ids it keeps. It also checks that a parameter block survives Java serialization,
 * and that LocalROIFactory rebuilds a view with the same filtered ROIs from it. Read's errors must
 * name the offending line.
 */
package edu.asu.jmars.layer.roi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The sample ROIs that ROILayer keeps with each filter and the campaign flag. */
public class ROILayerTest {
	private final File sample;

	public ROILayerTest() throws Exception {
		sample = new File(getClass().getResource("/sample_rois.txt").toURI());
	}

	/**
	 * The ids come out space-separated in the layer's order, which is the order of the file.
	 */
	private String ids(List<ROIFilter> filters, boolean campaign) throws IOException {
		StringBuilder ids = new StringBuilder();
		for (ROI roi : new ROILayer(new ROIDialogParameterBlock(sample, filters, campaign)).getROIs()) {
			ids.append(roi.getId()).append(' ');
		}
		return ids.toString().trim();
	}

	@Test
	public void filtersAndCampaign() throws IOException {
		assertEquals("101 102 103 104", ids(Collections.emptyList(), false));
		assertEquals("101 102 103", ids(Arrays.asList(new LocalROIFactory.ActiveFilter()), false));
		assertEquals("101 104", ids(Arrays.asList(new LocalROIFactory.BandFilter(true, "Day")), false));
		assertEquals("103", ids(Arrays.asList(new LocalROIFactory.BandFilter(false, "Five Band")), false));
		// With the campaign flag set, only ROIs that have a campaign are kept: 101 and 103.
		assertEquals("101 103", ids(Collections.emptyList(), true));
		// all must pass
		assertEquals("101", ids(Arrays.asList(new LocalROIFactory.ActiveFilter(),
				new LocalROIFactory.BandFilter(true, "Day")), true));
	}

	@Test
	public void recreatedFromSavedParameters() throws Exception {
		ROIDialogParameterBlock pars = new ROIDialogParameterBlock(sample,
				Arrays.asList(new LocalROIFactory.BandFilter(true, "Day")), false);
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(saved)) {
			out.writeObject(pars);
		}
		// Reading the object back from its bytes stands for parameters saved and loaded again.
		Object restored = new ObjectInputStream(new ByteArrayInputStream(saved.toByteArray())).readObject();
		ROILView view = (ROILView) new LocalROIFactory().recreateLView((ROIDialogParameterBlock) restored);
		// The Day filter keeps 101 and 104 (see filtersAndCampaign), so get(1) is ROI 104.
		assertEquals(2, view.layer.getROIs().size());
		assertEquals("Medusae Fossae Formation", view.layer.getROIs().get(1).getTitle());
	}

	@Test
	public void fileErrorsNameTheLine() throws IOException {
		File bad = File.createTempFile("rois", ".txt");
		bad.deleteOnExit();
		Files.writeString(bad.toPath(), "# ROIs\nid = 1\ntitle = A\ncolour = red\n");
		try {
			ROILayer.read(bad);
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("line 4: unknown key colour"));
		}
		Files.writeString(bad.toPath(), "title = A\n");
		try {
			ROILayer.read(bad);
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("line 1: expected id = number or key = value"));
		}
	}
}
