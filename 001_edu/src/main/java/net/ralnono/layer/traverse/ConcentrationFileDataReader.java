/*
 * Parses comma-separated concentration text into ConcentrationFileData, with the column layout
 * chosen by the type argument. The string and stream overloads wrap their input in a
 * BufferedReader and share one parser. That parser collects names, percentages and uncertainties
 * into lists and converts them to arrays at the end.
 */
package net.ralnono.layer.traverse;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class ConcentrationFileDataReader {
	// apxs:  Element, Percentage, Error
	public ConcentrationFileData loadConcentration(String s, String type) throws Exception {
		return loadConcentration(new BufferedReader(new StringReader(s)), type);
	}

	public ConcentrationFileData loadConcentration(InputStream is, String type) throws Exception {
		return loadConcentration(new BufferedReader(new InputStreamReader(is)), type);
	}

	public ConcentrationFileData loadConcentration(BufferedReader br, String type) throws Exception {
		String line = "";
		List<String> oxides = new ArrayList<>();
		List<Double> percentage = new ArrayList<>();
		List<Double> uncertainty = new ArrayList<>();
		while ((line = br.readLine()) != null) {
			if (line.startsWith("#") || line.startsWith("\"")
					|| line.trim().length() == 0) {
				continue;
			}
			String[] d = line.split(",");
			// split drops trailing empty fields, so only a line made purely of commas yields no
			// fields and reaches this exception.
			if (d.length == 0) {
				throw new Exception("The data is not available.  Please use Eval layer to estimate the data.");
			}
			
			if(type.equalsIgnoreCase("apxs")){
				if (d.length < 2) {
					throw new Exception("data corrupted, only single column");
				}
				oxides.add(d[0].trim());
				percentage.add(Double.parseDouble(d[1].trim()));
				// An uncertainty is taken only when the row has exactly three fields, so two-field
				// rows leave the uncertainty list shorter than the name list.
				if (d.length == 3)
					uncertainty.add(Double.parseDouble(d[2].trim()));
			}
			else if(type.equalsIgnoreCase("libs")){
				// first column tells the row kind: oxide header, RMSEP row or a .csv value row; eight values follow
				if(!d[0].equalsIgnoreCase("oxides") && !d[0].equalsIgnoreCase(" ")){
					if(d[0].equalsIgnoreCase("RMSEP")){
						for(int i=1;i<=8;i++){
							uncertainty.add(Double.parseDouble(d[i]));
						}
					}
					else{
						if(d[0].toLowerCase().contains(".csv")){
							for(int i=1;i<=8;i++){
								percentage.add(Double.parseDouble(d[i]));
							}
						}
					}
				}
				else{
					// Fields 1 to 8 become the oxide names as written, untrimmed. In this branch
					// and both value branches, a row with fewer than nine fields throws
					// ArrayIndexOutOfBoundsException.
					for(int i=1;i<=8;i++){
						oxides.add(d[i]);
					}
				}
			}
		}
		// Only names and percentages are compared. A type other than apxs or libs adds nothing, so
		// the sizes are both 0 and empty data is returned.
		if (oxides.size() != percentage.size()) {
			throw new Exception("concentration data size does not match");
		}
		return new ConcentrationDataImpl(oxides
				.toArray(new String[oxides.size()]), listToArray(percentage),
				listToArray(uncertainty));
	}

	private double[] listToArray(List<Double> dd) {
		double[] x = new double[dd.size()];
		for (int i = 0; i < dd.size(); i++) {
			x[i] = dd.get(i);
		}
		return x;
	}

	public static void main(String[] args) throws Exception {
	}
}
