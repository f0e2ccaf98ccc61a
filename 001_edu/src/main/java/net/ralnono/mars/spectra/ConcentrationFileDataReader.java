/*
 * Parses comma-separated concentration text, given as a string or a stream, into a
 * ConcentrationFileData. Both entry points wrap their input in a BufferedReader and pass it to one
 * parser. The type argument picks one of two row layouts. The parser gathers oxide names,
 * percentages and uncertainties into lists, checks that the three counts agree and copies them
 * into arrays.
 */
package net.ralnono.mars.spectra;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class ConcentrationFileDataReader {
	
	public ConcentrationFileData loadConcentration(String s, String type) throws Exception  {
		return loadConcentration(new BufferedReader(new StringReader(s)), type);
	}
	
	public ConcentrationFileData loadConcentration(InputStream is, String type) throws Exception  {
		return loadConcentration(new BufferedReader(new InputStreamReader(is)), type);
	}
		
	public ConcentrationFileData loadConcentration(BufferedReader br, String type) throws Exception {
		String line = "";
		
		List<String> oxides = new ArrayList<String>();
		List<Double> percentage = new ArrayList<Double>();
		List<Double> uncertainty = new ArrayList<Double>();
						
		while ((line=br.readLine()) != null) {
			// Lines starting with # or a double quote, and blank lines, are skipped in both
			// layouts.
			if (line.startsWith("#") || line.startsWith("\"") || line.trim().length() == 0)  continue;
		 
			String[] d = line.split(",");
			// String.split drops trailing empty strings, so a line made only of commas gives an
			// empty array and throws here.
			if (d.length == 0) throw new Exception("no data!");
			
			if (type.equalsIgnoreCase("apxs")) {
				
				if (d.length < 2) throw new Exception("data corrupted, only single column");
				
				oxides.add(d[0].trim());
				percentage.add(Double.parseDouble(d[1].trim()));
				// Uncertainty is only recorded when a row has exactly three columns, so a
				// two-column apxs row leaves the lists uneven and the size check below throws.
				if (d.length == 3) uncertainty.add(Double.parseDouble(d[2].trim()));
				
				continue;
			}
			
			// In the libs layout the table is transposed: the first cell labels the row and each
			// later cell gives one value per oxide, so a row oxides,SiO2,TiO2 adds two names.
			if (type.equalsIgnoreCase("libs")) {
				if (d[0].equalsIgnoreCase("oxides")) {
					for (int i=1;i<d.length;i++) oxides.add(d[i]);					
					continue;
				}				
				if (d[0].equalsIgnoreCase("RMSEP")) {
					for (int i=1;i<d.length;i++) uncertainty.add(Double.parseDouble(d[i]));					
					continue;
				}
				
				// Any other labelled row is read as percentages, and the values of several such
				// rows are all appended.
				for (int i=1;i<d.length;i++) percentage.add(Double.parseDouble(d[i]));					
				
			}
			
		}
		
		// A type other than apxs or libs collects nothing, so all three lists stay empty, pass
		// this check and give an empty table.
		if (oxides.size()  != percentage.size() ||
				oxides.size() != uncertainty.size() ) throw new Exception("concentration data size does not match");
						
		return new ConcentrationDataImpl(oxides.toArray(new String[oxides.size()]), listToArray(percentage), listToArray(uncertainty));
	}
	
	private double[] listToArray(List<Double> dd) {
		double[] x = new double[dd.size()];
		for (int i=0; i<dd.size(); i++)
			x[i] = dd.get(i).doubleValue();
		return x;	
	}
	
	public static void main(String[] args) throws Exception {
		
		Object content = new ConcentrationFileDataReader().loadConcentration(new FileInputStream("data/apa_401664752rwp00470042100_______p1.csv"), "apxs");
		System.out.println(content);	
		
		content = new ConcentrationFileDataReader().loadConcentration(new FileInputStream("data/cl5_398737278moc_f0030004ccam02014p3.csv"), "libs");
		System.out.println(content);	
	}
}
