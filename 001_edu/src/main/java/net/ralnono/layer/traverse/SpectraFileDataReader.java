/*
 * Parses comma-separated spectra into a SpectraDataImpl. Field 0 of each row is the x value, and
 * each later field belongs to one spectrum. Both public loaders wrap their input in a
 * BufferedReader for the shared parser.
 */
package net.ralnono.layer.traverse;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class SpectraFileDataReader {
	public SpectraFileData loadCsvString(String s) throws Exception{
		return loadCsv(new BufferedReader(new StringReader(s)));
	}

	public SpectraFileData loadCsvStream(InputStream is) throws Exception{
		return loadCsv(new BufferedReader(new InputStreamReader(is)));
	}

	private SpectraFileData loadCsv(BufferedReader br) throws Exception{
		String line = "";
		List<Double> xx = new ArrayList<>();
		List<List<Double>> yy = new ArrayList<>();
		int count = 0;
		while ((line = br.readLine()) != null) {
			if(line.startsWith("#") || line.startsWith("\"") || line.trim().length()==0){
				continue;
			}
			String[] d = line.split(",");
			if(d.length==0){
				throw new Exception("no data!");
			}
			// x is recorded before the width check, but a failing row throws, so no partial result
			// is ever returned.
			xx.add(Double.parseDouble(d[0].trim()));
			if(yy.size()==0){
				// the first data row fixes the number of spectra
				count = d.length -1;
				for(int i=0;i<count;i++){
					yy.add(new ArrayList<Double>());
				}
			}
			// Every later row must match the first row's width. For example, after 400.0,1.2,3.4
			// sets two spectra, a row with three values throws.
			if(d.length != count+1){
				throw new Exception("count is " + count + ", row has different size " + line);
			}
			for(int i=0;i<count;i++){
				yy.get(i).add(Double.parseDouble(d[i+1].trim()));
			}
		}

		// Input with no data rows gives an empty x array and no spectra.
		double[] xs = listToArray(xx);
		List<double[]> ys = new ArrayList<>();
		for(int i=0;i<count;i++){
			ys.add(listToArray(yy.get(i)));
		}
		return new SpectraDataImpl(xs, ys);
	}

	private double[] listToArray(List<Double> dd){
		double[] x = new double[dd.size()];
		for(int i=0;i<dd.size();i++){
			x[i] = dd.get(i);
		}
		return x;
	}

	public static void main(String[] args) throws Exception{
		String [] ss = {
				"apa_401664752rsp00470042100_______p1.csv",
				"cl5_398737278rdr_f0030004ccam02014p3.csv"
		};
	}
}
