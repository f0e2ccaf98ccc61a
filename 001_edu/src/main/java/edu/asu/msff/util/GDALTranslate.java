/*
 * Serves an HTML page of JPIP retrieval stats and supplies static helpers that cut image tiles or
 * full copies out of source rasters by running GDAL command-line tools as child processes. Each
 * helper makes sure /tmp/cache exists and derives an output name from the slash-stripped input
 * path and the request values. It then launches the tool with an argument array from command,
 * blocks until the tool exits, closes the process streams and destroys the process. The returned
 * File is built before the run and is returned whether or not the tool succeeded, so callers must
 * check that it exists. processStats is filled through addStat by fetch threads and read back by
 * doPost and getStats.
 */
package edu.asu.msff.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that reports JPIP retrieval stats and helpers that run gdal_translate
 */
public class GDALTranslate extends HttpServlet {
    private static final long serialVersionUID = 1L;
    
    /**
     * Result tags appended to each stats line; an attempt that times out is logged as FAILURE
     * followed by STILL_RUNNING.
     */
    protected static final String FAILURE = "Failure!";
    protected static final String SUCCESS = "Success!";
    protected static final String STILL_RUNNING = "-still-downloading";
    /**
     * A fetcher makes at most NUM_OF_RETRIES attempts and waits up to WAIT_SECS seconds on each,
     * multiplied by 1000 for Object.wait.
     */
    protected static final int NUM_OF_RETRIES = 3;
    protected static final int WAIT_SECS = 60;
    
    /**
     * Shared by all requests; holds one comma-separated line per attempt, appended through
     * addStat.
     */
    protected static final ArrayList<String> processStats = new ArrayList<String>();
        
    private static final String internalLROCbinStr = "/home/ser/jdoe/Desktop/FWTools-2.0.6/bin_safe/gdal_translate";
    private static final String binStr = "/mars/common/gdal-1.8.1-09292011/bin/gdal_translate";
    private static final String newBinStr = "/net/cimmeria/local/gdal7/gdal-1.7.1/apps/gdal_translate";
    /**
     * Holds a JVM launch, its options and a class name in one string; command splits it on
     * whitespace into separate arguments.
     */
    private static final String lrocBinStr =
        "/mars/common/java/jdk1.6.0_18/jre/bin/java -Djava.awt.headless=true -cp " +
        "/mars/common/java/ImageTools-0.2.1-jar-with-dependencies.jar:" +
        "/u/jdoe/bin HttpImageReader ";
    
    private static final String commonStr = "/mars/common/gdal-1.8.1-09292011/bin/gdal_translate";

    private static final String commonStr2 = "/mars/common/gdal-2.1.1/bin/gdal_translate";
    private static final String commonAddo = "/mars/common/gdal-2.1.1/bin/gdaladdo";

    /**
     * @see HttpServlet#doPost(HttpServletRequest, HttpServletResponse)
     *       Returns a list of stats about the JPIP process since the WMSS
     *       was last restarted
     *       
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
      
      doPost(request, response);
      
    }  
  
  /**
   * Writes the stats lines as a list in the order they were added; doGet routes here too.
   */
  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    
    PrintWriter out = response.getWriter();
    response.setContentType("text/html;charset=UTF-8");
    
    out.println("<html>");
    out.println("<head>");
    out.println("<title>JPIP Retrieval Stats</title>");  
    out.println("</head>");
    out.println("<body>");
    out.println("Process stats key: Process time(ms); GDAL cmd; start x; start y; width; height; scale; success/failure");
    out.println("<UL>"); 
    for(String s : processStats) {
      out.println("<LI>" + s);
    }      
    out.println("</UL>"); 
    out.println("</body>");
    out.println("</html>");  
    out.close();
  }
  
  /**
   * Executes gdal_translate to retrieve an image tile as a JPEG.
   * 
   * @param inFile the full-res image file to apply gdal_translate to
   * @param startx x pixel coordinate to begin the tile
   * @param starty y pixel coordinate to begin the tile
   * @param width width of the output tile
   * @param height height of the output tile
   * @param scale resolution scale factor
   * @return File reference to the generated image
   */
  public static File translate(String inFile, String startx, String starty, String width, String height, String scale) {
    
    //ensure that we have a cache directory
    File cacheDir = new File("/tmp/cache/");
    
    // mkdir creates only the final directory level; if it fails, nothing else is done and the run
    // goes ahead anyway.
    if( !cacheDir.exists() ) {
      try {
        System.out.println("Cache directory doesn't exist!");
        if( cacheDir.mkdir() )
          System.out.println("Cache directory created.");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    // The parts are joined with ':'. For inFile /d/x.cub, window 0 0 256 256 and scale 50, this
    // gives /tmp/cache/dx.cub:0:0:256:256:50.jpg, and -outsize 50% 50% makes the tile 128 by 128
    // pixels.
    String outFile = "/tmp/cache/" + getStrippedFilename(inFile) + ":" + startx + ":" + starty + ":" + width + ":" + height + ":" + scale + ".jpg";
    File f = new File(outFile);

    // execStr is only printed; the process gets execArgs, where each value stays a single argument
    // even if it contains spaces.
    String execStr = commonStr + " -srcwin " + startx + " " + starty + " " + width + " " + height + " -outsize " + scale + "% " + scale + "% " + inFile + " -of JPEG " + outFile;
    String[] execArgs = command(commonStr, "-srcwin", startx, starty, width, height, "-outsize", scale + "%", scale + "%", inFile, "-of", "JPEG", outFile);
    
    System.out.println(execStr);
    Process p = null;
    
    try {
      p = Runtime.getRuntime().exec(execArgs);
      // waitFor blocks the caller until gdal_translate exits; its exit code is never read, and any
      // exception here is only printed.
      p.waitFor();

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Closing all three streams and destroying the process releases its OS handles on every
      // path, including after an exception.
      if(p != null) {
        close(p.getOutputStream());
        close(p.getInputStream());
        close(p.getErrorStream());
        p.destroy();
      }
    }    
    return f;
  }
  
  public static File translatePNG(String inFile, String startx, String starty, String width, String height, String scale) {
    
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
    
    // Uses the same naming and arguments as translate, but with a .png name and PNG output.
    String outFile = "/tmp/cache/" + getStrippedFilename(inFile) + ":" + startx + ":" + starty + ":" + width + ":" + height + ":" + scale + ".png";
    File f = new File(outFile);

    String execStr = commonStr + " -srcwin " + startx + " " + starty + " " + width + " " + height + " -outsize " + scale + "% " + scale + "% " + inFile + " -of PNG " + outFile;
    String[] execArgs = command(commonStr, "-srcwin", startx, starty, width, height, "-outsize", scale + "%", scale + "%", inFile, "-of", "PNG", outFile);
    // For inputs ending in .cub or whose path contains "aster", the -scale option is added before
    // the output format.
    if( inFile.endsWith(".cub") || inFile.contains("aster")) {
      execStr = commonStr + " -srcwin " + startx + " " + starty + " " + width + " " + height + " -outsize " + scale + "% " + scale + "% " + inFile + " -scale -of PNG " + outFile;
      execArgs = command(commonStr, "-srcwin", startx, starty, width, height, "-outsize", scale + "%", scale + "%", inFile, "-scale", "-of", "PNG", outFile);
    }
    System.out.println(execStr);
    Process p = null;
    
    try {
      p = Runtime.getRuntime().exec(execArgs);
      p.waitFor();

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if(p != null) {
        close(p.getOutputStream());
        close(p.getInputStream());
        close(p.getErrorStream());
        p.destroy();
      }
    }    
    return f;
  }
  
  public static File translateTIFF(String inFile, String startx, String starty, String width, String height, String scale) {
    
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
    
    // Same window and scaling as translate, but written as a GeoTIFF with a .tif name.
    String outFile = "/tmp/cache/" + getStrippedFilename(inFile) + ":" + startx + ":" + starty + ":" + width + ":" + height + ":" + scale + ".tif";
    File f = new File(outFile);

    String execStr = commonStr + " -srcwin " + startx + " " + starty + " " + width + " " + height + " -outsize " + scale + "% " + scale + "% " + inFile + " -of GTiff " + outFile;
    String[] execArgs = command(commonStr, "-srcwin", startx, starty, width, height, "-outsize", scale + "%", scale + "%", inFile, "-of", "GTiff", outFile);



    System.out.println(execStr);
    Process p = null;
    
    try {
      p = Runtime.getRuntime().exec(execArgs);
      p.waitFor();

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if(p != null) {
        close(p.getOutputStream());
        close(p.getInputStream());
        close(p.getErrorStream());
        p.destroy();
      }
    }    
    return f;
  }


    public static File translateFullResForLocalCache(String inFile) {
         //ensure that we have a cache directory
      File cacheDir = new File("/tmp/cache/");

      if (!cacheDir.exists()) {
         try {
            System.out.println("Cache directory doesn't exist!");
            if (cacheDir.mkdir()) {
               System.out.println("Cache directory created.");
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      String outFile = "/tmp/cache/" + getStrippedFilename(inFile) + "_full_res" + ".tif";
      File f = new File(outFile);

      // Writes a DEFLATE-compressed, tiled GeoTIFF of the whole input with the newer GDAL build,
      // named with a _full_res suffix in place of window values.
      String execStr = commonStr2 + " -co COMPRESS=DEFLATE" + " -co TILED=YES " + inFile + " -of GTiff " + outFile;
      String[] execArgs = command(commonStr2, "-co", "COMPRESS=DEFLATE", "-co", "TILED=YES", inFile, "-of", "GTiff", outFile);

      System.out.println(execStr);
      Process p = null;

      try {
         p = Runtime.getRuntime().exec(execArgs);
         p.waitFor();

            //build the overview levels for the full-res file
            String execStr2 = commonAddo + " --config COMPRESS_OVERVIEW DEFLATE --config INTERLEAVE_OVERVIEW PIXEL -r average " + outFile + " 2 4 8 16";
            // gdaladdo has to start after the first waitFor returns because it rewrites the same
            // output file. It adds average-resampled overviews at 2, 4, 8 and 16 times reduction.
            String[] execArgs2 = command(commonAddo, "--config", "COMPRESS_OVERVIEW", "DEFLATE", "--config", "INTERLEAVE_OVERVIEW", "PIXEL", "-r", "average", outFile, "2", "4", "8", "16");

            System.out.println(execStr2);
            p = Runtime.getRuntime().exec(execArgs2);
            p.waitFor();



      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if (p != null) {
            close(p.getOutputStream());
            close(p.getInputStream());
            close(p.getErrorStream());
            p.destroy();
         }
      }
      return f;
    }


  /**
   * Despite the TIFF name, this writes a PNG of the single requested band with -scale, using the
   * same name pattern as translatePNG.
   */
  public static File translateTIFF(String inFile, String startx, String starty, String width, String height, String scale, String band) {
    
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
    
    String outFile = "/tmp/cache/" + getStrippedFilename(inFile) + ":" + startx + ":" + starty + ":" + width + ":" + height + ":" + scale + ".png";
    File f = new File(outFile);
    
    // Uses the older fixed GDAL path unless the local host name starts with a given prefix, in
    // which case a host-specific build is used; a failed lookup keeps the default.
    String path = binStr;
    try {
      InetAddress addr = InetAddress.getLocalHost();
      String hostname = addr.getHostName();
      if( hostname.startsWith("yertle")) {
        path = internalLROCbinStr;
      }
    } catch( Exception e ) {
      e.printStackTrace();
    }
    
    String execStr = path + " -scale" + " -b " + band + " -srcwin " + startx + " " + starty + " " + width + " " + height + " -outsize " + scale + "% " + scale + "% " + inFile + " -of PNG " + outFile;
    String[] execArgs = command(path, "-scale", "-b", band, "-srcwin", startx, starty, width, height, "-outsize", scale + "%", scale + "%", inFile, "-of", "PNG", outFile);
    
    System.out.println(execStr);
    Process p = null;
    
    try {
      p = Runtime.getRuntime().exec(execArgs);
      p.waitFor();

    } catch (Exception e) {
      e.printStackTrace();
    } finally {    
      if(p != null) {
        close(p.getOutputStream());
        close(p.getInputStream());
        close(p.getErrorStream());
        p.destroy();
      }
    }    
    return f;
  }
  
  /**
   * Runs a Java image reader instead of GDAL, passing inFile, the window, scale, output path and
   * flip as positional arguments in that order.
   */
  public static File translateLROC(String inFile, String startx, String starty, String width, String height, String scale, int flip) {
    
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
    
    String outFile = "/tmp/cache/" + getStrippedFilename(inFile) + ":" + startx + ":" + starty + ":" + width + ":" + height + ":" + scale + ".png";
    File f = new File(outFile);
    
    String execStr = lrocBinStr + inFile + " " + startx + " " + starty + " " + width + " " + height + " " + scale + " " + outFile + " " + flip;
    String[] execArgs = command(lrocBinStr, inFile, startx, starty, width, height, scale, outFile, String.valueOf(flip));
    
    System.out.println(execStr);
    Process p = null;
    
    try {
      p = Runtime.getRuntime().exec(execArgs);
      p.waitFor();

    } catch (Exception e) {
      e.printStackTrace();
    } finally {    
      if(p != null) {
        close(p.getOutputStream());
        close(p.getInputStream());
        close(p.getErrorStream());
        p.destroy();
      }
    }    
    return f;
  }
  
  /**
   * For lrocBinStr this gives the java path, the -D and -cp options, the classpath and the class
   * name as separate entries, followed by the given arguments unchanged. trim drops the trailing
   * space, so no empty argument is produced.
   */
  private static String[] command(String bin, String... args) {
    List<String> cmd = new ArrayList<String>(Arrays.asList(bin.trim().split("\\s+")));
    cmd.addAll(Arrays.asList(args));
    return cmd.toArray(new String[cmd.size()]);
  }
  
  /**
   * Swallows IOException so cleanup in finally blocks never throws; null is ignored.
   */
  protected static void close(Closeable c) {
    if(c != null) {
      try {
        c.close();
      } catch( IOException e ) {
        // ignore this
      }
    }
  }
  
  /**  Removes "/" from filenames
   * 
   * @param fname the string to process
   * @return the processed string without "/"
   */
  protected static String getStrippedFilename(String fname) {
    // Returns null for null input; otherwise it drops every '/', so /d/x.cub becomes dx.cub and
    // the cache name contains no directory separators.
    String stripped = null;
    
    if(fname != null) {    
      StringBuffer buf;
      if((buf = new StringBuffer()) != null) {
        for(int i = 0; i < fname.length(); i++) {
          char c;
          if((c = fname.charAt(i)) != '/') {
            buf.append(c);
          }
        }
        
        stripped = buf.toString();        
      }
    }
    
    return stripped;
  }
  
  /**
   * Returns a snapshot copy taken under the class lock, so callers can iterate over it while
   * addStat keeps appending.
   */
  protected static synchronized List<String> getStats() {
    List<String> stats = new ArrayList<String>(processStats.size());
    for(String item : processStats) {
      stats.add(item);
    }
    return stats;
  }
  
  /**
   * Every write goes through this class lock; JPIPfetcher's logStats calls it once per attempt.
   */
  protected static synchronized void addStat(String s) {
    processStats.add(s);
  }
  
}
