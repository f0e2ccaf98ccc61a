/*
 * Starts generation of a full-resolution image for one stamp and answers with two lines, a status
 * code and a message. Projected CTX and full-res HiRISE templates are answered as ready at once,
 * with no task queued. Other instruments look the stamp up in the stamp_task table, and an
 * existing row returns its stored status. For a missing row, the code inserts a new row, writes a
 * shell script named after the row's generated id, and submits that script to a batch queue; if
 * submission fails, the row is deleted so a later request queues it again. FullResImageReturner
 * reads the same table to decide when the file can be sent.
 */
package edu.asu.msff.service;

import edu.asu.msff.params.FullResHiRiseStampParams;
import edu.asu.msff.params.ProjectedCTXParams;
import edu.asu.msff.params.StampParams;
import edu.asu.msff.util.ExecutionTimer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

public class FullResImageRequester extends HttpServlet implements Servlet
{
    static final long   serialVersionUID           = 1L;
    


    /**
     * Loads the MySQL and PostgreSQL JDBC drivers once, when the class is initialized. Both loads
     * share one try, so if the first driver is missing the second is not attempted; the failure is
     * only printed and the class still loads.
     */
    static
    {
        try
        {            
            Class.forName("com.mysql.jdbc.Driver");
            Class.forName("org.postgresql.Driver");
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    
    
    protected void doGet(
        HttpServletRequest  req, 
        HttpServletResponse res) throws ServletException, IOException 
    {
      doPost(req, res);
    }
    
    /**
     * Help page shown when id or instrument is missing; that path returns before stats are
     * recorded.
     */
    private void displayUsageInfo(HttpServletRequest request, HttpServletResponse response)
    {
        try 
        {
            response.setContentType("text/html");  
            ServletOutputStream sos = response.getOutputStream();
            sos.println("<pre>Description:");
            sos.println("   This service returns full-res image products for caching locally in JMARS to improve rendering performance on large images.");
            sos.println("");
            sos.println("Parameters: ");
            sos.println("   instrument :  (Required) Example: PROJECTED_CTX");
            sos.println("   id :          (Required) Example: B19_016922_1868_XN_06N036W");
            sos.println("   imageType :   (Required for THEMIS, Optional for other instruments) Examples: ABR, BTR, D964");
            sos.println("");
            sos.close();
        } 
        catch(Exception e) 
        { 
            e.printStackTrace(); 
        }     
    }
    
    /**
     * Queues the job or reports progress, always through the same output stream. Every reply that
     * reaches the client on a handled path starts with 0 followed by a status line.
     */
    protected void doPost(
        HttpServletRequest  request, 
        HttpServletResponse response) throws ServletException, IOException 
    {
        ExecutionTimer timer = new ExecutionTimer();
        boolean errorOccured = false;
        
        //goal:
        //This is responsible to kicking off the process of creating a full res image file, but only if it doesn't already exists
        //make entry, and basically queue job
        //goal:
        
        String stampId = request.getParameter("id");
        String imageType   = request.getParameter("imageType");
        if (imageType == null)
        {
            // THEMIS requires this param, but other instruments don't use it
            imageType = "";
        }
        
        String instrumentStr = request.getParameter("instrument");
        // Both id and instrument are needed to identify a task; without either one, the help page
        // is shown and nothing is recorded.
        if ((stampId == null) || instrumentStr==null)
        {
            displayUsageInfo(request, response);
            return;
        }
        // Unlike FieldFetcher, this lookup sits outside any try, so an unknown instrument name
        // throws IllegalArgumentException out of doPost and no stats are recorded.
        Instrument instrument = Instrument.valueOf(instrumentStr.toUpperCase());
        
        // CORS headers let a browser page on the configured origin call this servlet with
        // credentials.
        response.addHeader("Access-Control-Allow-Origin", "http://www.web.example");
        response.addHeader("Access-Control-Allow-Credentials", "true");
        
        // The authentication result picks which template variant is built and is passed to the
        // stats call.
        boolean internalUser = Authenticate.isAuthenticated(request, timer);
        
        // User name and remote host are used only when a new task row is inserted.
        String userName = request.getParameter("user");
        String userHost = request.getRemoteHost();
        
        StampParams stampTemplate = instrument.params(internalUser);
        
        String fileName = null;
        File file = null;
        // The stream is obtained before the try so that every branch, including the catch blocks,
        // writes to the same stream.
        ServletOutputStream out = response.getOutputStream();

        // Declared outside the try so the finally block can close whatever was opened. s and rs
        // are reassigned when the method moves from the select to the insert.
        Connection c = null;
        Statement s = null;
        ResultSet rs = null;
        try
        {            
            
            // These templates serve files that already exist, so the client is told at once that
            // the image is ready.
            if (stampTemplate instanceof ProjectedCTXParams)
            {
                out.println(0);
                out.println("Ready for download");
            }
            else if (stampTemplate instanceof FullResHiRiseStampParams)
            {
                out.println(0);
                out.println("Ready for download");
            }
            else
            {
                // stamp_id is bound as a parameter, and only the first matching row is examined.
                String query = "select ready_for_download, current_status, filename from stamp_task where stamp_id = ?";
                
                c = Database.getStatConnection();
                PreparedStatement selectStatement = c.prepareStatement(query);
                s = selectStatement;
                selectStatement.setString(1, stampId);
                System.out.println("query = " + query);
                rs = selectStatement.executeQuery();
                boolean recordExists = false;
                String status = null;
                
                if (rs.next())
                {
                    recordExists = true;              
                    status = rs.getString("current_status");
                }
                // Closed here because rs is reused for the insert's result set.
                rs.close();

                
                
                
                
                // A job starts only for a stamp with no task row, so repeat requests for a pending
                // stamp just get its stored status.
                if (!recordExists)
                {
                    //goal:
                    //This is responsible to kicking off the process of creating a full res image file, but only if it doesn't already exists
                    //make entry, and basically queue job
                    //goal:
                    
                    //
                    // This record isn't in the table, so we need to add it to the table.
                    //
                    
                    HashMap<String, Object> insertVals = new HashMap<String, Object>();
                    
                    insertVals.put("task_name", ""); // Set to an empty value
                    // Stores the enum constant's string form.
                    insertVals.put("instrument", instrument + "");                    
                    insertVals.put("stamp_id", stampId);
                    insertVals.put("user_name", userName);
                    insertVals.put("user_host", userHost);
                    
                    // Set the initial status
                    insertVals.put("current_status", "Request Started");                    

                    // Column names and placeholders are built in the same loop over the map, so
                    // each key lines up with its value. The order is whatever the HashMap yields,
                    // and it is consistent within this single pass.
                    query = "insert into stamp_task ";
                    String keys = "";
                    String values = "";
                    int cnt = 0;
                    List<String> params = new ArrayList<String>();
         
                    for (String key : insertVals.keySet())
                    {
                        
                        if (cnt++ > 0)
                        {
                            keys += ", ";
                            values += ", ";
                        }
                        keys += key;
                        Object val = insertVals.get(key);
                        // Strings become ? placeholders, bound later in the order of params. A
                        // null user name fails this test and is appended as the text null, which
                        // SQL reads as NULL.
                        if (val instanceof String)
                        {
                            // String values are bound as statement parameters
                            values += "?";
                            params.add((String) val);
                        }
                        else
                        {
                            values += val + "";
                        }
                    }
                    
                    query += "(" + keys + ")" + " VALUES " + "(" + values + ")";    

                    // "returning id" makes the insert yield a result set holding the new row's
                    // key, which is why executeQuery is used instead of executeUpdate.
                    query += " returning id";
                    System.out.println(query);
                    // The select statement is closed before s is pointed at the insert statement,
                    // so the finally block only has to close the latter.
                    s.close();
                    PreparedStatement insertStatement = c.prepareStatement(query);
                    s = insertStatement;
                    for (int i = 0; i < params.size(); i++)
                    {
                        insertStatement.setString(i + 1, params.get(i));
                    }
                    rs = insertStatement.executeQuery();
                    rs.next();  
                    

                    
                    // The generated id names the script, the queue job and the temporary
                    // directory, e.g. id 42 gives stamp_task_42.sh and job name stamp_task_42.
                    long transaction_id = rs.getLong(1);
                    
                    

                    final String FILE_ROOT = "/mars/jmars/stamp-server/stamp_tasks/";
                    final String LOG_DIR    = FILE_ROOT + "logs"; 
                    final String QUEUE_NAME = "bigtmp";
                    final String JAVA_BIN =  "/mars/common/java/jdk1.7.0_13_x86_64/bin";
                    
                    String STAMP_TYPE = "";
                    // HiRISE and CTX each map to their own task jar name.
                    if (instrument == Instrument.HIRISE)
                    {
                        STAMP_TYPE = "hirise_stamp_task";
                    }
                    else if (instrument == Instrument.CTX)
                    {
                        STAMP_TYPE = "ctx_stamp_task";
                    }
                    final String STAMP_TASK = FILE_ROOT + STAMP_TYPE + ".jar";
                    
                    
                    
                    
                    // The tcsh script makes a per-task temp directory, puts the configured JDK
                    // first on the path, and runs the task jar with the id as its only argument.
                    // It then removes the temp directory. Creating the script throws
                    // FileNotFoundException if the scripts directory can't be written, and the
                    // catch below reports that as File not found.
                    String scriptName =  FILE_ROOT + "scripts/stamp_task_" + transaction_id + ".sh";
                    PrintWriter clusterScript = new PrintWriter(scriptName);
                    
                    clusterScript.println("#!/bin/tcsh");
                    clusterScript.println("");
                    clusterScript.println("mkdir /tmp/" + STAMP_TYPE + "_" + transaction_id);
                    clusterScript.println("");     
                    clusterScript.println("set path = ( " + JAVA_BIN + " $path )");
                    
                    clusterScript.println("");  
                    clusterScript.println(JAVA_BIN + "/java -jar " + STAMP_TASK + " " + transaction_id);   
                    clusterScript.println(""); 
                    clusterScript.println("rm -rf /tmp/" + STAMP_TYPE + "_" + transaction_id);
                    clusterScript.close();
                    
                    
                    // Sets the script's mode and owner so the queue account can run it;
                    // Runtime.exec starts these commands and does not wait for them to finish.
                    Runtime.getRuntime().exec("chmod 755 " + scriptName);
                    Runtime.getRuntime().exec("chown thmproc.tes " + scriptName);
                    
                    
                    
                    
                    
                    // Success is written before submission, so if submission fails below, the
                    // client has already received Request Started while the error is only logged
                    // and flagged.
                    out.println(0);
                    out.println("Request Started");
                    
                    // Submission goes through sudo as the queue account, passing the log
                    // directory, job name and queue name on the command line.
                    String execStr = "/usr/bin/sudo -u thmproc /mars/common/bin/webqsub -j oe -d " + LOG_DIR + " -N " + "stamp_task_" + transaction_id + " -q " + QUEUE_NAME + " " + scriptName;
                    System.out.println(execStr);
                    
                    Process p = null;
                    try
                    {                        
                        p = Runtime.getRuntime().exec(execStr);
                        // waitFor blocks this request until the submit command exits; its stdout
                        // and stderr are read afterwards and only logged.
                        int exitValue = p.waitFor();
                        byte[] capturedInputStream = IOUtils.toByteArray(p.getInputStream());
                        byte[] capturedErrorStream = IOUtils.toByteArray(p.getErrorStream());
                        System.out.println("exec result: " + new String(capturedInputStream));
                        System.out.println("exec error : " + new String(capturedErrorStream));
                        // A non-zero exit is turned into an exception so it takes the same
                        // row-deleting path as a failure to start the process.
                        if (exitValue != 0)
                        {
                            throw new IOException("The queue refused the request: exit status " + exitValue);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        errorOccured = true;
                        // no job runs for this record: a later request queues it again
                        PreparedStatement deleteStatement = c.prepareStatement("delete from stamp_task where id = ?");
                        deleteStatement.setLong(1, transaction_id);
                        deleteStatement.executeUpdate();
                        deleteStatement.close();
                    }
                    
                    
                    
                }
                else if (recordExists)
                {
                    // Existing row: its stored status is returned unchanged, e.g. Request Started
                    // while the job is still queued.
                    out.println(0);
                    out.println(status);                    
                }
            }
        }
        catch(FileNotFoundException e)
        {
            // Within this method, creating the script file is where this exception comes from.
            System.out.println("File not found");
            out.println("File not found");
            errorOccured = true;
        }
        catch(IOException e)
        {
            System.out.println("Problem sending file: " + e.getMessage());
            e.printStackTrace();
            // Sent after whatever has already been written to the body.
            out.println("Problem sending file: " + e.getMessage());
            errorOccured = true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            errorOccured = true;
        }
        finally
        {
            // Database.close receives whichever of c, s and rs were opened; for the ready-at-once
            // templates all three are still null.
            Database.close(c, s, rs);
        } 
        
        System.out.println("Total time: " + timer.getDuration());
        
        // Recorded for every request that passed the parameter and instrument checks.
        StatTracker.recordStats(request, timer, internalUser, errorOccured);
    } // End doPost()
}
