package edu.asu.msff.util;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/*
 * Resource status object contains a flag for whether the resource has been
 * fetched or if an error occurred.  This object also contains a reference
 * to the file that will eventually contain the requested data tile.
 */
class JPIPstatus {
  /**
   * Each field is atomic, so the fetcher thread can write while another thread polls, with no
   * lock. The fields change independently, so on success a reader should check finished before
   * reading the file.
   */
  private final AtomicBoolean error = new AtomicBoolean(false);
  private final AtomicBoolean finished = new AtomicBoolean(false);
  private final AtomicReference<String> errorMsg = new AtomicReference<String>(null);
  private final AtomicReference<File> outFile = new AtomicReference<File>(null);
  
  public boolean isFinished() {
    return finished.get();
  }
  
  public void setFinished(boolean b) {
    finished.set(b);
  }
  
  public void setFileRef(File f) {
    outFile.set(f);
  }
  
  public File getOutputFile() {
    return outFile.get();
  }
  
  public boolean isError() {
    return error.get();
  }
  
  public void setError(boolean b) {
    error.set(b);
  }
  
  public String getErrorMessage() {
    return errorMsg.get();
  }
  
  public void setErrorMessage(String msg) {
    errorMsg.set(msg);
  }
}
