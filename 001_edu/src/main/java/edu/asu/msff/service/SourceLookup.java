/*
 * Looks up a stored image or label URL from the request's instrument, product id and image type,
 * and writes it back through OutputHandler. GET is passed to doPost. doPost builds a LIKE query
 * for the CRISM table or its _ddr table and reads the first column of the first row. It falls back
 * to an error message when no lookup runs or the query fails. Requests that get past the
 * instrument check are timed and recorded by StatTracker after output.
 */
package edu.asu.msff.service;

import edu.asu.msff.util.ExecutionTimer;
import edu.asu.msff.util.OutputHandler;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* Retrieves the source image url from the db
*/
public class SourceLookup extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        ExecutionTimer timer = new ExecutionTimer();
        boolean errorOccured = false;
        String sourceStr = request.getParameter("instrument");
        // A missing or blank instrument returns with no output and no stats recorded.
        if (sourceStr == null || sourceStr.trim().length() == 0) {
            return;
        }
        // valueOf throws IllegalArgumentException for a name that is not an Instrument constant,
        // and since this is outside the try it is not caught here.
        Instrument source = Instrument.valueOf(sourceStr.toUpperCase());
        boolean internalUser = Authenticate.isAuthenticated(request, timer);
        String productId = request.getParameter("id");
        // Escape quotes so the id cannot break out of the SQL string literal
        String safeId = productId == null ? null : productId.replace("'", "''");
        String imageType = request.getParameter("imageType");
        // An absent image type defaults to TRDR-IMG, and the branches below compare it
        // case-insensitively.
        if(imageType == null) imageType = "TRDR-IMG";
		String version = request.getParameter("version");
		String selectedTable = "uvvis";

		// This text is sent as the response whenever no row is read, for example for any
		// instrument other than CRISM.
		String url = "Error: No file found with the selected parameters";

		try{
		// Check the source
		    String query = "";
		    switch(source){

		    	case CRISM:
			    	selectedTable = "crism";
			    	// The leading % makes LIKE match any product_id_trunc ending with the id; TRDR
			    	// queries append .IMG or .LBL to the URL, while DDR queries read separate
			    	// image and label columns.
			    	if(imageType.equalsIgnoreCase("TRDR-IMG"))
                        query = "select pds_trdr_url||'.IMG' from "+selectedTable+" where product_id_trunc like '%"+safeId+"'";
			    	else if (imageType.equalsIgnoreCase("TRDR-LBL"))
                        query = "select pds_trdr_url||'.LBL' from "+selectedTable+" where product_id_trunc like '%"+safeId+"'";
			    	else if (imageType.equalsIgnoreCase("DDR-IMG"))
                        query = "select pds_ddr_image_url from "+selectedTable+"_ddr where product_id_trunc like '%"+safeId+"'";
			    	else if (imageType.equalsIgnoreCase("DDR-LBL"))
                        query = "select pds_ddr_label_url from "+selectedTable+"_ddr where product_id_trunc like '%"+safeId+"'";

				    System.out.println("query = "+query);
		            ResultData results = Database.executeQuery(1, query);
					// Only the first row is used, so several matching rows yield whichever one the
					// database returns first.
					ResultRow rd = results.getRow(0);
					url = rd.getString(1);
					break;
                
                default: System.out.println("Not in that block");
                    break;
				}
		}
		catch(Exception ex) {
			ex.printStackTrace();
            // url keeps its error text, and that text is still sent below.
            errorOccured = true;
        }
		
		OutputHandler.output(request, response, url);
		// Stats are recorded after output, so the timer also covers writing the response.
		StatTracker.recordStats(request, timer, internalUser, errorOccured);
    }
}
