/*
 * Parses comma-separated spectra text, given as a string or a stream, into SpectraFileData. Each
 * data row holds one x value followed by one y value per spectrum. The parser collects x into one
 * list and each y column into its own list, then converts them to arrays that share the x axis.
 */
package net.ralnono.mars.spectra;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class SpectraFileDataReader {

	public SpectraFileData loadCsvString(String s) throws Exception  {
		return loadCsv(new BufferedReader(new StringReader(s)));
	}
	
	public SpectraFileData loadCsvStream(InputStream is) throws Exception  {
		return loadCsv(new BufferedReader(new InputStreamReader(is)));
	}

	
	private SpectraFileData loadCsv(BufferedReader br) throws Exception {
		String line = "";
		
		List<Double> xx = new ArrayList<Double>();
		List<List<Double>> yy = new ArrayList<List<Double>>();
		
		int count = 0;
		while ((line=br.readLine()) != null) {
			// Lines starting with # or a double quote, and blank lines, are skipped, just as in
			// the concentration reader.
			if (line.startsWith("#") || line.startsWith("\"") || line.trim().length() == 0)  continue;
		 
			String[] d = line.split(",");

			if (d.length == 0) throw new Exception("no data!");
			
			xx.add(Double.parseDouble(d[0].trim()));
			
			// the column count is taken from the first data row
			if (xx.size() == 1) count = d.length-1;
			
			// Column lists are created once, on the first row, and if that row has only an x value
			// then count is zero and no spectra are kept.
			if (yy.size() == 0) for (int i=0; i<count; i++) yy.add(new ArrayList<Double>());
			
			// Every row must be as wide as the first: a first row of 400,1,2 sets count to 2, so a
			// later row of 401,3 throws.
			if (d.length != count+1) throw new Exception("count is "+count+", row has different size "+line);
						
			for (int i=0; i<count; i++) {
				yy.get(i).add(Double.parseDouble(d[i+1].trim()));
			}
		}

		// Input with no data rows gives an empty x array and no spectra.
		double[] xs = listToArray(xx);
		List<double[]> ys = new ArrayList<double[]>();
		for (int i=0; i<count; i++) {
			ys.add(listToArray(yy.get(i)));
		}
		
		return new SpectraDataImpl(xs, ys);
	}
	
	private double[] listToArray(List<Double> dd) {
		double[] x = new double[dd.size()];
		for (int i=0; i<dd.size(); i++)
			x[i] = dd.get(i).doubleValue();
		return x;	
	}
	
	public static void main(String[] args) throws Exception {
		String[] ss = new String[]{
				"apa_401664752rsp00470042100_______p1.csv", 
				"cl5_398737278rdr_f0030004ccam02014p3.csv"
				};
				
		for (String s : ss) {
			System.out.println(new SpectraFileDataReader().loadCsvStream(new FileInputStream("data/"+s)));
		}
		
	}	
	
}
