/*
 * Returns the browse URLs for an image named by `instrument` and `id` request parameters. If
 * either is missing it writes an HTML usage page whose example links use a random id for each
 * instrument. Otherwise it asks `Authenticate` whether the user is internal, resolves the
 * `Instrument` enum constant and its internal or public `StampParams`, and asks those for the
 * URLs. The list is written as JSON when `format=json`, or through `OutputHandler` otherwise, and
 * the request is then recorded by `StatTracker`.
 */
package edu.asu.msff.service;

import edu.asu.msff.params.GenericStampParams;
import edu.asu.msff.params.StampParams;
import edu.asu.msff.util.ExecutionTimer;
import edu.asu.msff.util.OutputHandler;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Servlet implementation class BrowseLookup
 */
public class BrowseLookup extends HttpServlet {
  private static final long serialVersionUID = 1L;

  static {
    try {
      // The PostgreSQL JDBC driver is loaded once per class load; a failure is only printed and
      // loading continues.
      Class.forName("org.postgresql.Driver");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException,
                                                                                            IOException {
    doPost(request, response);
  }

  /**
   * Example links appear only for instruments whose public params are `GenericStampParams` and
   * return a non-null random id; two links are printed per URL.
   */
  private void displayUsageInfo(final HttpServletRequest request, final HttpServletResponse response) {
    try {
      response.setContentType("text/html");
      final ServletOutputStream sos = response.getOutputStream();
      sos.println("<pre>Description:");
      sos.println("   This service returns the URL for the Image Data page of a given image.");
      sos.println("   If an optional user/password is provided, the internal team version of the");
      sos.println("   Image Data page will be returned if the user validates as a THEMIS team member.");
      sos.println("");
      sos.println("Parameters: ");
      sos.println("   instrument :  (Required) Example: THEMIS");
      sos.println("   id :          (Required) Example: I00816001");
      sos.println("   user :        (Optional)");
      sos.println("   password :    (Optional)");
      sos.println("   format:       (Optional) Options: Java, HTML (default)");
      sos.println("");
      sos.println("Examples:</pre> ");
      for (final Instrument instrument : Instrument.values()) {
        final String name = instrument.name();
        String id = "";
        // Examples always use the public params, regardless of the requester.
        final StampParams sp = instrument.params(false);
        if (sp instanceof GenericStampParams) {
          id = ((GenericStampParams) sp).getRandomId();
          if (id != null) {
            final String[] urls = getURL(request, name, id, false);
            for (final String url : urls) {
              // The kview link does not depend on `url`, so it repeats for every URL of the same
              // image.
              final String kViewURL = "http://viewer.example/bin/viewer/main.php?inst=";
              sos.println("<a href=\"" + kViewURL + instrument + "&id=" + id + "\">Look up a " + name
                                                                                    + " image using kview</a><p>");
              sos.println("<a href=\"" + url + "\">Look up a "
                                                                                    + name + " image</a><p>");
            }
          }
        }
      }
      sos.close();
    } catch (final Exception e) {
      // An exception after output has started is only printed, leaving a partial page.
      e.printStackTrace();
    }
  }

  protected void doPost(final HttpServletRequest request, final HttpServletResponse response) throws ServletException,
                                                                                             IOException {
    ExecutionTimer timer = new ExecutionTimer();
    boolean errorOccured = false;
    String instrumentStr = request.getParameter("instrument");
    String imageId = request.getParameter("id");
    // Either parameter missing shows the usage page, with no authentication and no stats recorded.
    if (instrumentStr == null || imageId == null) {
      displayUsageInfo(request, response);
    } else {
      // The internal flag decides which `StampParams` variant builds the URLs.
      boolean internalUser = Authenticate.isAuthenticated(request, timer);
      final String[] urls = getURL(request, instrumentStr, imageId, internalUser);
      String requestedFormat = request.getParameter("format");
      // Only "json" (any case) selects JSON; the output is an array holding one object, e.g.
      // `[{"urls": ...}]`.
      if(requestedFormat != null && requestedFormat.equalsIgnoreCase("json")) {
        PrintWriter out = response.getWriter();
        JSONArray jsonarray = new JSONArray();
        JSONObject json = new JSONObject();
        try {
          json.put("urls", urls);
        } catch(Exception e) {
          e.printStackTrace();
        }
        jsonarray.put(json);
        out.println(jsonarray);
      } else {
        OutputHandler.output(request, response, urls);
      }
      // Stats are recorded only for lookups, not for the usage page.
      StatTracker.recordStats(request, timer, internalUser, errorOccured);
    }
  }

  /**
   * Returns the browse URLs of a given image.
   * The internal team version is returned when internalUser is set.
   * 
   * @param request
   * @param instrumentStr
   * @param imageId
   * @param internalUser
   * @return internal or public version of the browse urls
   */
  public static String[] getURL(final HttpServletRequest request, final String instrumentStr, final String imageId,
      final boolean internalUser) {
    // Upper-casing lets "themis" match `THEMIS`; an unknown name makes `valueOf` throw
    // `IllegalArgumentException`, which leaves `doPost` uncaught.
    final Instrument instrument = Instrument.valueOf(instrumentStr.toUpperCase());
    final StampParams sp = instrument.params(internalUser);
    return sp.getBrowseURLs(imageId);

  }
}
