/*
 * Lists every row of jmars_versions as a list of four strings per product: product name, product
 * URL, version and file extension. The whole list is written through OutputHandler. The table is
 * read with Database.executeQuery, and its ResultRow objects are walked with an iterator. Unlike
 * the other services here, it reads no request parameters itself and records no stats.
 */
package edu.asu.msff.service;

import edu.asu.msff.util.OutputHandler;
import edu.asu.msff.util.ResultData;
import edu.asu.msff.util.ResultRow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Lists available JMARS products and their versions
 */
public class ProductFinder extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	/**
	 * The inner lists are raw ArrayList instances, which is why the unchecked warning is
	 * suppressed.
	 */
	@SuppressWarnings("unchecked")
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		ArrayList<ArrayList<Object>> params = new ArrayList<ArrayList<Object>>();
		ResultData data = Database.executeQuery(11, "select * from jmars_versions");
		Iterator<ResultRow> i = data.iterator();
		while (i.hasNext()) {
			// The add order fixes the positions clients read: 0 is the product, 1 the URL, 2 the
			// version and 3 the file extension.
			ArrayList productParams = new ArrayList();
			ResultRow row = i.next();
			productParams.add(row.getString("jmars_product"));
			productParams.add(row.getString("product_url"));
			productParams.add(row.getString("version"));
			productParams.add(row.getString("file_extension"));

			// One inner list is added per table row, so an empty table produces an empty outer
			// list.
			params.add(productParams);
		}
		// Write the parameters out
		OutputHandler.output(request, response, params);
	}
}
