package edu.asu.msff.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * JPIPfetcher class used by JPIP retrieval process.  JPIPfetcher implements
 * Runnable so the retrieval can run on its own thread.
 * 
 * Each call to a JPIP fetcher gets attempted up to GDALTranslate.NUM_OF_RETRIES
 * times.  If unable to fetch the image tile in that amount of time, a
 * message containing the error is logged and the JPIP status is set.  
 */
class JPIPfetcher implements Runnable {
  
  Process p = null; //process runs the gdal_translate command
  String execStr = null;  //command to execute
  String[] execArgs = null;  //command to execute, one argument per element
  String outFile = null;  //output filename
  String jpipBinStr = null;  //binary used to run the retrieval
  String startx = "";
  String starty = "";
  String width = "";
  String height = "";
  String scale = "";

  JPIPstatus status = null; //JPIP status object associated with this retrieval process
  ExecutionTimer timer = null;
  
  //Statistics
  long elapsedTime = 0;
   
  /**
   * inStr is the gdal_translate command and may include options, which command() splits apart. js
   * is read by the thread waiting on this fetch.
   */
  public JPIPfetcher (String inFile, String inStr, String startx, String starty, String width, String height, String scale, JPIPstatus js) {
    jpipBinStr = inStr;
    
    //Uniquely marks the requested output file
    outFile = "/tmp/cache/" + GDALTranslate.getStrippedFilename(inFile) + ":" + startx + ":" + starty + ":" + width + ":" + height + ":" + scale + ".png";
    execStr = jpipBinStr + " -srcwin " + startx + " " + starty + " " + width + " " + height + " -outsize " + scale + "% " + scale + "% " + inFile + " -of PNG " + outFile;
    execArgs = command(jpipBinStr, "-srcwin", startx, starty, width, height, "-outsize", scale + "%", scale + "%", inFile, "-of", "PNG", outFile);
    this.status = js;
    
    this.startx = startx;
    this.starty = starty;
    this.width = width;
    this.height = height;
    this.scale = scale;
  }
  
  @Override
  public void run() {
    
    //ensure that we have a cache directory
    File cacheDir = new File("/tmp/cache/");
    
    if( !cacheDir.exists() ) {
      try {
        System.out.println("Cache directory doesn't exist!");
        if( cacheDir.mkdir() )
          System.out.println("Cache directory created.");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }    
    
    File f = new File(outFile);
    Process p = null;
    
    try {
      int numOfRetries = 0;
      while( numOfRetries < GDALTranslate.NUM_OF_RETRIES ) {
        // A fresh timer for each attempt, so elapsedTime covers only the current attempt.
        timer = new ExecutionTimer();
        System.out.println(execStr);
        p = Runtime.getRuntime().exec(execArgs);
        
        //Wait for the process to complete
        synchronized (p) {
          try { 
            // Waits on the Process monitor for up to 60 000 ms, or less if woken. exitValue below
            // decides whether the process ended.
            p.wait(GDALTranslate.WAIT_SECS * 1000);
            
            elapsedTime = timer.getDuration();
            
            int retVal = -9999;
            try {
              retVal = p.exitValue();
              //successful process
              if(retVal == 0) {
                // The error flag and file are set before finished, so a reader that sees finished
                // as true also sees the file.
                status.setError(false);
                status.setFileRef(f);
                status.setFinished(true);
                logStats(GDALTranslate.SUCCESS);
                return;
              } else {
                status.setError(true);
                status.setErrorMessage("Error code: " + retVal);
                //not finished: the next attempt may succeed
                status.setFileRef(null);
                logStats(GDALTranslate.FAILURE);
              }
            } catch( IllegalThreadStateException ite ) {
              //if here, the process was still running after the wait timed out
              logStats(GDALTranslate.FAILURE + GDALTranslate.STILL_RUNNING);
              //since it went this far, the process needs to be closed
              p.destroy();
            }
          } catch (InterruptedException ie) {
            // finished stays false and the loop moves on to the next attempt. The interrupt is
            // consumed here.
            status.setError(true);
            status.setFinished(false);
            status.setFileRef(null);
            
            elapsedTime = timer.getDuration();
            logStats(GDALTranslate.FAILURE);
            
            //since it went this far, the process needs to be closed
            p.destroy();
          }
        }
        //if here, the process failed and we'll try again N times
        numOfRetries++;
      }
      
      //delete any odd files that might be out there
      if(f != null) {
        // Removes any partial output left by the failed attempts.
        f.delete();
      }
      
      //if here, we've just given up
      status.setError(true);
      status.setErrorMessage("Unable to retrieve requested file: " + outFile + " within the max number of attempts.");
      status.setFinished(true);
      status.setFileRef(null);
      
    } catch (Exception e) {
      e.printStackTrace();
      status.setError(true);
      status.setErrorMessage(e.getMessage());
      status.setFinished(true);
      status.setFileRef(null);
    } finally {    
      // Only the last attempt's process is still referenced here.
      if(p != null) {
        GDALTranslate.close(p.getOutputStream());
        GDALTranslate.close(p.getInputStream());
        GDALTranslate.close(p.getErrorStream());
        p.destroy();
      }
    }
  }
  
  /** Keeps a basic performance log of the retrieval attempts.
   *  Includes execution time, GDAL command string, the
   *  requested tile window and scale, and success or failure.
   *  
   */
  private static String[] command(String bin, String... args) {
    List<String> cmd = new ArrayList<String>(Arrays.asList(bin.trim().split("\\s+")));
    cmd.addAll(Arrays.asList(args));
    return cmd.toArray(new String[cmd.size()]);
  }
  
  /**
   * Adds one comma-separated entry per attempt, such as "1520,<command>,0,0,256,256,50,Success!".
   * The fields are elapsed ms, command, x, y, width, height, scale and result.
   */
  private void logStats(String result) {
    StringBuffer sb = new StringBuffer();
    sb.append(elapsedTime); sb.append(",");
    sb.append(execStr); sb.append(",");
    sb.append(startx); sb.append(",");
    sb.append(starty); sb.append(",");
    sb.append(width); sb.append(",");
    sb.append(height); sb.append(",");
    sb.append(scale); sb.append(",");
    sb.append(result);
    GDALTranslate.addStat(sb.toString());
  }
}
