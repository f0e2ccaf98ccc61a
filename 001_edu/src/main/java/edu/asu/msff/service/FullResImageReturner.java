/*
 * Sends a finished full-resolution image for one stamp, or a two-line reply saying why it can't
 * yet be sent. Projected CTX and full-res HiRISE templates derive a local file path directly and
 * count as finished. Other instruments read the ready flag, status and file name from the
 * stamp_task row that FullResImageRequester creates. A finished, readable file is streamed as the
 * response body with its MIME type and length. A finished but unreadable file gets -1 and a
 * failure message, and an unfinished task gets 0 and its current status.
 */
package edu.asu.msff.service;

import edu.asu.msff.params.FullResHiRiseStampParams;
import edu.asu.msff.params.ProjectedCTXParams;
import edu.asu.msff.params.StampParams;
import edu.asu.msff.util.ExecutionTimer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FullResImageReturner extends HttpServlet implements Servlet
{
    static final long   serialVersionUID           = 1L;
    


    /**
     * Loads both JDBC drivers once, at class initialization; if the first load fails, the second
     * is not attempted, and the error is only printed.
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
    
    protected void doPost(
        HttpServletRequest  request, 
        HttpServletResponse response) throws ServletException, IOException 
    {
        ExecutionTimer timer = new ExecutionTimer();
        boolean errorOccured = false;
        
        String stampId = request.getParameter("id");
        String imageType   = request.getParameter("imageType");
        if (imageType == null)
        {
            // THEMIS requires this param, but other instruments don't use it
            imageType = "";
        }
        
        String instrumentStr = request.getParameter("instrument");
        // Without id or instrument, the help page is shown and no stats are recorded; an unknown
        // instrument name throws out of doPost from the next line.
        if ((stampId == null) || instrumentStr==null)
        {
            displayUsageInfo(request, response);
            return;
        }
        Instrument instrument = Instrument.valueOf(instrumentStr.toUpperCase());
        
        response.addHeader("Access-Control-Allow-Origin", "http://www.web.example");
        response.addHeader("Access-Control-Allow-Credentials", "true");
        
        boolean internalUser = Authenticate.isAuthenticated(request, timer);
        
        
        StampParams stampTemplate = instrument.params(internalUser);
        
        File file = null;
        ServletOutputStream out = response.getOutputStream();

        Connection c = null;
        Statement s = null;
        ResultSet rs = null;
        
        String filename = null;
        try
        {            
            boolean finished = false;
            String status = null;
            // For projected CTX, the template's local file name is used as-is.
            if (stampTemplate instanceof ProjectedCTXParams)
            {
                ProjectedCTXParams ctx = (ProjectedCTXParams) stampTemplate;
                filename = ctx.getLocalImageFile(stampId, imageType);
                finished = true;
                status = "Ready for download";
            }
            else if (stampTemplate instanceof FullResHiRiseStampParams)
            {
                // The HiRISE path is derived from the browse image path by two text substitutions,
                // e.g. a/browse/X.browse.jp2 becomes a/full/X.full.jp2 and then a/full/X.tiff.
                FullResHiRiseStampParams hirise = (FullResHiRiseStampParams) stampTemplate;             
                filename = hirise.getLocalImageFile(stampId, imageType);    
                filename = filename.replace("browse", "full");
                filename = filename.replace(".full.jp2", ".tiff");
                System.out.println("filename = " + filename);
                finished = true;
                status = "Ready for download";
            }
            else
            {
                String query = "select ready_for_download, current_status, filename from stamp_task where stamp_id = ?";
                
                c = Database.getStatConnection();
                PreparedStatement selectStatement = c.prepareStatement(query);
                s = selectStatement;
                selectStatement.setString(1, stampId);
                System.out.println("query = " + query);
                rs = selectStatement.executeQuery();

                // Only the first matching row counts. With no row, finished stays false and status
                // null, so the client receives 0 followed by the text null.
                if (rs.next())
                {
                    finished = rs.getBoolean("ready_for_download");              
                    status = rs.getString("current_status");
                    filename = rs.getString("filename");
                }
            }
            
            
            // Being finished is not enough: the file must also be readable, otherwise the reply is
            // -1 with the stored status.
            if (finished)
            {                
                file = new File(filename);
                if (!file.canRead())
                {
                    System.out.println("Can't read file - setting to null!  (file = " + filename + ")");
                    file = null;
                }
                if (file != null)
                {
                    // Content type and length are set before returnFile writes anything, because
                    // headers must be in place before the body starts.
                    String contentType = getServletContext().getMimeType(filename);
                    response.setContentType(contentType);
                    response.setContentLength((int)file.length());

                    returnFile(file.getAbsolutePath(), out);
                }
                else
                {
                    System.out.println("Request failed: " + status);
                    out.println(-1);
                    out.println("Request failed: " + status);
                    errorOccured = true;
                }        
            }
            else
            {
                // Still in progress: 0 plus the status, the same reply shape FullResImageRequester
                // uses.
                out.println(0);
                out.println(status);                    

            }
        }
        catch(FileNotFoundException e)
        {
            System.out.println("File not found");
            out.println("File not found");
            errorOccured = true;
        }
        catch(IOException e)
        {
            System.out.println("Problem sending file: " + e.getMessage());
            e.printStackTrace();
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
            // For the CTX and HiRISE paths no connection was opened, so all three are still null
            // here.
            Database.close(c, s, rs);
        } 
        
        System.out.println("Total time: " + timer.getDuration());
        
        StatTracker.recordStats(request, timer, internalUser, errorOccured);
    } // End doPost()
    
    /**
     * Copies the file to out in 4096-byte chunks until read returns -1, writing only the bytes
     * actually read on each pass. The input stream is closed even when a read or write fails, and
     * out is left open for the caller.
     */
    public static void returnFile(String filename, OutputStream out) throws FileNotFoundException, IOException 
    {
        FileInputStream fis = null;
        
        try 
        {
          fis = new FileInputStream(filename);
          byte[] buf = new byte[4096];
          int bytesRead;
          while((bytesRead = fis.read(buf)) != -1) 
          {
            out.write(buf, 0, bytesRead);
          }
        }
        finally
        {
            if (fis != null)
            {
                fis.close();
            }
        }
    }
}
