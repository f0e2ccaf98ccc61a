/*
 * Runs each file-scan main and checks the report it produces. CornerFinderTest.run returns a
 * main's report as text, while the THEMIS mains write theirs to a file.
 */
package edu.asu.msff.params;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.asu.msff.util.CornerFinderTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/** The file-scan mains: each finds the sample product's file that setup.sh makes and reports none of them missing. */
public class FileScanTest {
	/**
	 * A report passes when it shows the scan starting, lists no missing file for the sample id and
	 * gives no zero count of found files for the type.
	 */
	static void assertFound(String report, String type, String id) {
		assertTrue(report, report.contains("Starting scan for " + type + " files:"));
		assertFalse(report, report.contains("Missing " + type + " for " + id));
		assertFalse(report, report.contains(type + " files found: 0"));
	}

	@Test
	public void ctxAndHrscScans() {
		assertFound(CornerFinderTest.run(() -> CtxStampParams.main(new String[0])), "CTX", "P07_003763_1669_XN_13S044W");
		assertFound(CornerFinderTest.run(() -> HRSCStampParams.main(new String[0])), "HRSC", "H1022_0000_DT4");
		assertFound(CornerFinderTest.run(() -> ColorHRSCStampParams.main(new String[0])), "HRSC", "H1022_0000_DT4");
		String projected = CornerFinderTest.run(() -> ProjectedCTXParams.main(new String[0]));
		assertFound(projected, "CTX", "P07_003763_1669_XN_13S044W");
		// The projected CTX scan is expected to report product X1 as missing while still finding
		// the sample product.
		assertTrue(projected, projected.contains("Missing CTX for X1"));
	}

	@Test
	public void mocScan() {
		String report = CornerFinderTest.run(() -> MocStampParams.main(new String[0]));
		// The MOC report must not mention M0301113 at all, and no line may start with a count of
		// zero records.
		assertFalse(report, report.contains("M0301113"));
		assertFalse(report, report.contains("\n0 records found"));
	}

	@Test
	public void themisScansWriteTheirReport() throws Exception {
		Path report = Paths.get("/u/scanuser/themis-scan.txt");
		// The file is deleted first, and again between the two mains, so each read must find what
		// that run wrote.
		Files.deleteIfExists(report);
		ThemisStampParams.main(new String[0]);
		assertFound(new String(Files.readAllBytes(report)), "BTR", "I00816001");
		Files.delete(report);
		NewThemisStampParams.main(new String[0]);
		assertFound(new String(Files.readAllBytes(report)), "BTR", "I00816001");
	}
}
