/*
 * Records wall-clock times in milliseconds for a whole operation and for an inner authorization
 * span, and also keeps a printed message log and a transaction id. Each mark takes effect only
 * once, with -1 meaning a time is not yet set.
 */
package edu.asu.msff.util;

public class ExecutionTimer {

  long startTime = -1;
  long endTime = -1;
  long authStartTime = -1;
  long authEndTime = -1;
  
  /**
   * Note: creating an instance of this class starts the timer
   */
  public ExecutionTimer() {
    startTime = System.currentTimeMillis();
  }
  
  public long getStartTime() {
    return startTime;
  }
  
  /**
   * The first call stamps the end time if markEndTime has not, so repeated getDuration calls
   * return the same value.
   */
  public long getEndTime() {
    if( endTime == -1 )
      endTime = System.currentTimeMillis();
    return endTime;
  }
  
  public void markEndTime() {
    if( endTime == -1 )
      endTime = System.currentTimeMillis();
  }
  
  public long getDuration() {
    return getEndTime() - getStartTime();
  }
  
  public void markAuthStartTime() {
    if( authStartTime == -1 )
      authStartTime = System.currentTimeMillis();
  }
  
  public void markAuthEndTime() {
    if( authEndTime == -1 )
      authEndTime = System.currentTimeMillis();    
  }
  
  /**
   * Reads the raw fields, so if either auth mark is missing the result is built from -1 rather
   * than from a real span.
   */
  public long getAuthDuration() {
    return authEndTime - authStartTime;
  }
  
  String messageLog = "";
  
  public void logMessage(String message) {
    System.out.println(message);
    messageLog += "\n" + message;
  }
  
  public String getMessageLog() {
    return messageLog;
  }
  
  
  boolean recordStarted = false;
  int transactionId = -1;
  
  public void setTransactionId(int newId) {
    recordStarted = true;
    transactionId = newId;
  }
  
  public int getTransactionId() {
    return transactionId;
  }
  
  public boolean isRecordStarted() {
    return recordStarted;
  }
  
  
}
