/*
 * Checks the two readers on small inline texts. SpectraFileDataReader reads a CSV into one X
 * column and one Y array for each further column. ConcentrationFileDataReader reads an oxide table
 * whose layout depends on the instrument name. Bad input goes through fails, which expects an
 * exception whose message contains the given phrase.
 */
package net.ralnono.mars.spectra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SpectraFileReadersTest {
	@Test
	public void aSpectraCsvHoldsXAndOneColumnPerSpectrum() throws Exception {
		// Lines starting with #, the quoted header and the blank line are skipped, and spaces
		// after commas are accepted, so three rows of three columns give length 3 and 2 spectra.
		SpectraFileData data = new SpectraFileDataReader()
				.loadCsvString("# energy, counts\n\"quoted header\"\n0.8, 35, 28\n\n0.95,118.5,95\n1.1,219,175\n");
		assertEquals(2, data.getSpectraCount());
		assertEquals(3, data.getSpectraLength());
		assertArrayEquals(new double[] { 0.8, 0.95, 1.1 }, data.getX(), 0);
		assertArrayEquals(new double[] { 35, 118.5, 219 }, data.getY(0), 0);
		assertArrayEquals(new double[] { 28, 95, 175 }, data.getY(1), 0);
		fails("row has different size", () -> new SpectraFileDataReader().loadCsvString("0.8,35,28\n0.95,118\n"));
	}

	@Test
	public void apxsConcentrationRowsAreOxidePercentageUncertainty() throws Exception {
		ConcentrationFileData data = new ConcentrationFileDataReader()
				.loadConcentration("# oxide, wt%, error\nNa2O,2.91,0.10\nSiO2, 45.2, 0.47\n", "APXS");
		assertArrayEquals(new String[] { "Na2O", "SiO2" }, data.getOxides());
		assertArrayEquals(new double[] { 2.91, 45.2 }, data.getPercentage(), 0);
		assertArrayEquals(new double[] { 0.10, 0.47 }, data.getUncertainty(), 0);
		fails("does not match", () -> new ConcentrationFileDataReader().loadConcentration("Na2O,2.91\nSiO2,45.2,0.47\n", "apxs"));
		fails("single column", () -> new ConcentrationFileDataReader().loadConcentration("Na2O\n", "apxs"));
	}

	@Test
	public void libsConcentrationHasOxideValueAndRmsepRows() throws Exception {
		// For LIBS the first row names the oxides, the next row holds the values after a leading
		// file-name column, and the RMSEP row gives the uncertainties; without that row loading
		// fails.
		ConcentrationFileData data = new ConcentrationFileDataReader().loadConcentration(
				"oxides,SiO2,TiO2,Al2O3\ncl5_1ccs_f19.csv,45.1,0.9,10.2\nRMSEP,7.1,0.55,3.7\n", "LIBS");
		assertArrayEquals(new String[] { "SiO2", "TiO2", "Al2O3" }, data.getOxides());
		assertArrayEquals(new double[] { 45.1, 0.9, 10.2 }, data.getPercentage(), 0);
		assertArrayEquals(new double[] { 7.1, 0.55, 3.7 }, data.getUncertainty(), 0);
		fails("does not match", () -> new ConcentrationFileDataReader()
				.loadConcentration("oxides,SiO2,TiO2\ncl5_1ccs_f19.csv,45.1,0.9\n", "libs"));
	}

	interface Load {
		Object run() throws Exception;
	}

	/**
	 * fail throws an AssertionError, which catch (Exception) does not catch, so a load that
	 * succeeds still fails the test.
	 */
	static void fails(String message, Load load) {
		try {
			load.run();
			fail("no error");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}
}
