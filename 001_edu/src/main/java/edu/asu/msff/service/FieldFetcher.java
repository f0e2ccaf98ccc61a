/*
 * Serves the list of filter fields for one instrument's stamps, in one of three encodings. GET is
 * forwarded to doPost, which reads the instrument parameter and shows usage help when it is
 * absent. It then picks a StampParams template from the instrument, optionally by group, and swaps
 * in a per-user CustomStampParams when the template is custom and a user is named. The template's
 * DataField array is written as an HTML table, a JSON array or, by default, a Java-serialized
 * array. Every path that gets past the instrument check ends by recording timing and the error
 * flag with StatTracker.
 */
package edu.asu.msff.service;

import edu.asu.msff.DataField;
import edu.asu.msff.params.CustomStampParams;
import edu.asu.msff.params.StampParams;
import edu.asu.msff.util.ExecutionTimer;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state in fields: everything a request needs lives in locals of doPost, so
 * one instance can serve concurrent requests.
 */
public class FieldFetcher extends HttpServlet implements Servlet
{
    static final long serialVersionUID         = 1L;

    
    /**
     * GET and POST are handled identically, so the parameters can arrive in a query string or in a
     * form body.
     */
    protected void doGet(
        HttpServletRequest  req, 
        HttpServletResponse res) throws ServletException, IOException 
    {
      doPost(req, res);
    }
    
    /**
     * Writes a static HTML help page whose sample links are built from the request's own URL, so
     * they point back at whatever path this servlet is mapped to. Write errors are only printed,
     * because the caller returns right after this call.
     */
    private void displayUsageInfo(HttpServletRequest request, HttpServletResponse response)
    {
        try 
        {
            response.setContentType("text/html");  
            ServletOutputStream sos = response.getOutputStream();
            sos.println("<pre>Description:");
            sos.println("   This service returns a list of all fields that can be used to filter down the list");
            sos.println("   of stamps returned by the StampServer.");
            sos.println("");
            sos.println("Parameters: ");
            sos.println("   instrument :  (Required) Example: THEMIS");
            sos.println("   format:       (Optional) Options: Java (default), HTML, JSON");
            sos.println("");
            sos.println("Examples:</pre> ");
            sos.println("<a href=\"" + request.getRequestURL().toString() + "?instrument=themis&format=html\">Look up THEMIS params</a><p>");
            sos.println("<a href=\"" + request.getRequestURL().toString() + "?instrument=moc&format=html\">Look up MOC params</a><p>");
            sos.println("<a href=\"" + request.getRequestURL().toString() + "?instrument=ctx&format=html\">Look up CTX params</a><p>");
            sos.println("<a href=\"" + request.getRequestURL().toString() + "?instrument=hirise&format=html\">Look up HiRISE params</a><p>");
            sos.println("<a href=\"" + request.getRequestURL().toString() + "?instrument=viking&format=html\">Look up Viking params</a><p>");
            sos.println("<a href=\"" + request.getRequestURL().toString() + "?instrument=hrsc&format=html\">Look up HRSC params</a><p>");
            sos.close();
        } 
        catch(Exception e) 
        { 
            e.printStackTrace(); 
        }     
    }
    
    
    /**
     * Resolves the field list and writes it in the requested format. internalUser stays false in
     * this method, so templates are always built for the non-internal view. errorOccured collects
     * failures from the nested catches so that the single stats call at the end reports them.
     */
    protected void doPost(
        HttpServletRequest  request, 
        HttpServletResponse response) throws ServletException, IOException 
    {
        ExecutionTimer timer = new ExecutionTimer();
        boolean errorOccured = false;
        boolean internalUser = false;
        
        try
        {         
            
            //
            // Get the instrument (required parameter)
            //
            String instrumentStr = request.getParameter("instrument");
            // With no instrument nothing can be looked up, so the help page is returned instead;
            // this early return skips the stats call at the end.
            if (instrumentStr == null)
            {
                displayUsageInfo(request, response);
                return;
            }

            
            // The parameter is upper-cased to match the enum constant, e.g. "themis" becomes
            // THEMIS. A name with no matching constant makes valueOf throw
            // IllegalArgumentException, which the outer catch turns into the error flag with no
            // body written.
            Instrument instrument = Instrument.valueOf(instrumentStr.toUpperCase());
            if (instrument == Instrument.THEMIS && instrumentStr == null)
            {
                displayUsageInfo(request, response);
                return;
            }
            
            
            
            //
            // Get the fields to return
            //
            String edition = request.getParameter("group");
            DataField[] fields = null;
            StampParams stampTemplate = null;
            // A non-empty group selects an edition-specific template; a missing or empty group
            // falls back to the instrument's default template.
            if ((edition != null) && 
                (edition.length() != 0))
            {
                stampTemplate = instrument.params(edition, internalUser);
            }
            else
            {
                stampTemplate = instrument.params(internalUser);
            }
            
            
            // A custom template is rebuilt for the named user, and with no user named the original
            // template is kept. If the per-user constructor throws, the error is flagged and the
            // default template is used, so a field list is still returned.
            if (stampTemplate instanceof CustomStampParams)
            {
                try
                {
                    String userid = request.getParameter("user");
                    if ((userid != null) && 
                        (userid.length() > 0))
                    {
                        stampTemplate = new CustomStampParams(userid);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    errorOccured = true;
                    
                    stampTemplate = instrument.params(internalUser);
                }
            }
            
            // Every branch above assigns stampTemplate, so a template is always present here; the
            // array returned drives all three output formats.
            fields = stampTemplate.getFields();
            
            
            //
            // Respond to the client
            //
            String requestedFormat = request.getParameter("format");
            // Format matching ignores case. A value other than html or json, or no value at all,
            // falls through to the serialized-Java branch.
            if ((requestedFormat != null) && 
                (requestedFormat.equalsIgnoreCase("html")))
            {
                PrintWriter out = response.getWriter();
                response.setContentType("text/html;charset=UTF-8");
                out.println("<html>");
                out.println("<head>");
                out.println("<title>STAMP FILTER FIELDS</title>");  
                out.println("</head>");
                out.println("<body>");
                out.println("<h1>Field Fetcher Servlet at " + request.getContextPath () + "</h1>");
                
                out.println("<table border=1>");
                
                    out.println("<tr>");
                        out.println("<td>category</td>");
                        out.println("<td>display name</td>");
                        out.println("<td>field name</td>");
                        out.println("<td>range?</td>");
                        out.println("<td>multiselect</td>");
                        out.println("<td>advanced</td>");
                        out.println("<td>valid values</td>");
                    out.println("</tr>");
                    
                    // One table row per field, in the order the template returns them.
                    for (DataField f: fields)
                    {
                        out.println("<tr>");
                            out.println("<td>" + f.getCategory()        + "</td>");
                            out.println("<td>" + f.getDisplayName()     + "</td>");
                            out.println("<td>" + f.getFieldName() + "</td>");
                            out.println("<td>" + f.isRange()            + "</td>");
                            out.println("<td>" + f.isMultiSelect()      + "</td>");
                            out.println("<td>" + f.isAdvanced()         + "</td>");
                            
                            
                            // Valid values are optional per field. Null leaves the cell empty;
                            // otherwise each value is quoted and followed by a space, e.g. {A, B}
                            // prints "A" "B" .
                            String[] validValues = f.getValidValues();
                            out.print("<td>");
                            if (validValues != null)
                            {
                                for (int j = 0; j < validValues.length; j++)
                                {
                                    out.print("\"" + validValues[j].toString() + "\" ");
                                }
                            }
                            out.println("</td>");
                        out.println("</tr>");
                    }
                
                out.println("</tr>");
                
                out.println("</table>");
                out.println("</body>");
                out.println("</html>");
                out.close();
            }
            else if ((requestedFormat != null) && 
                (requestedFormat.equalsIgnoreCase("json")))
            {
                PrintWriter out = response.getWriter();                
                try
                {
                    // The array is printed only after every field has been added, so a
                    // JSONException partway through leaves the body empty and only sets the error
                    // flag.
                    JSONArray jsonarray = new JSONArray();
                    for (DataField f: fields)
                    {
                        JSONObject json = new JSONObject();        
                
                        json.put("category", f.getCategory());
                        json.put("display name", f.getDisplayName());
                        json.put("field name", f.getFieldName());
                        // JSON-only fields get a fixed placeholder string in place of a column
                        // name, so every object carries the same set of keys.
                        if (f.isJMARSOnly())
                        {
                            // If it is a JMARS-only field, then it doesn't have a database column name (and generally the caller 
                            // cares about a db column name, so if its a JMARS only field, we shouldn't include it.
                            json.put("column name", "no_column_name_returned");
                        }
                        else
                        {
                            // If it isn't a JMARS-only field, then is a regular db-backed field, so we can include the db column name
                            // as part of the returned data.
                            json.put("column name", f.getColumnName());
                        }
                        json.put("range", f.isRange());
                        json.put("multiselect", f.isMultiSelect());
                        json.put("advanced", f.isAdvanced());
                        json.put("valid values", f.getValidValues());
                        jsonarray.put(json); 
                    }
                    
                    out.println(jsonarray);
                }
                catch(JSONException je)
                {
                    je.printStackTrace();
                    errorOccured = true;
                }
            }
            else
            {
                // Default format: the DataField array is Java-serialized straight to the response.
                // DataField and everything it refers to must therefore be Serializable, and the
                // reader needs matching classes to decode it.
                ObjectOutputStream oos = new ObjectOutputStream(response.getOutputStream());
                oos.writeObject(fields);
                oos.close();   
            }
        }
        catch(Exception e)
        {
            // Any failure after the instrument check ends here, including an unknown instrument
            // name. Part of the response may already have been written; the flag is still reported
            // below.
            e.printStackTrace();
            errorOccured = true;
        }
        
        // Runs for every request that got past the instrument check, whether it succeeded or
        // failed.
        StatTracker.recordStats(request, timer, internalUser, errorOccured);
    } // End doPost()
}
