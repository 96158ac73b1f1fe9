/*
 * Accepts buyer connections on the configured host and port and gives each socket to a new
 * PluginSession thread in the SessionManager group. run loops while isAlive, and accept wakes
 * every five seconds, so a shutdown that clears the flag takes effect within that time. The
 * listener is then closed. Each session id combines a timestamp with a running counter.
 */
package com.obvelix.seller.daemon;

import com.obvelix.seller.common.FileLogger;
import com.obvelix.seller.transaction.TxnInitiator;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;

public class PluginSessionManager implements Runnable{
  /**
   * The accept timeout in milliseconds; the same value is also passed to each PluginSession as its
   * timeout.
   */
  private int timeOut = 5000;
  private ThreadGroup currentSessions = null;
  /**
   * volatile so that the false written by shutdown from another thread is seen by the loop in run.
   */
  private volatile boolean isAlive = false;
  private long sessionCount = 1;
  private ServerSocket pluginSessionManagerListener = null;
  public TxnInitiator txnInitiator = null;

  public PluginSessionManager(int port, InetAddress addr) throws Exception{
    txnInitiator = TxnInitiator.getTxnInitiator();
    currentSessions = new ThreadGroup("SessionManager");
    isAlive = true;

    // Allows up to 50 pending connections; if binding fails, for example because the port is in
    // use, the constructor throws.
    pluginSessionManagerListener = new ServerSocket(port,50,addr);
		pluginSessionManagerListener.setSoTimeout(timeOut);
  }

  /** Sets up the PluginSession for the incoming Buyer Request
  	 *
   */
  private void addSession(Socket newActivation) throws IOException{
    // The id is the timestamp followed by the counter, and the counter advances after use. The
    // first session therefore gets an id ending in 1, while the thread created next is named
    // "PluginSession 2". Sessions accepted in the same second still differ by the counter.
    String sessionId = getDate() + sessionCount++;
    PluginSession pluginSession = new PluginSession(newActivation, timeOut,sessionId, txnInitiator);
  	Thread session = new Thread(currentSessions, pluginSession,"PluginSession "+sessionCount);

    if(session == null){
      FileLogger.log(1, "Could not create a new session for incoming request...");
    }
    else{
      session.start();

      FileLogger.log(1, session.getName()+"accepted...");
      FileLogger.log(1, "Current sessions count : " + currentSessions.activeCount());
    }
  }

  /** This method is used to put a loop around a new thread
   *  for each reqest being made.
   */
  public void run(){
    Socket newActivation = null;
    while(isAlive){
      try{
        newActivation = pluginSessionManagerListener.accept();
        this.addSession(newActivation);
      }
      catch(InterruptedIOException ie){
      }//listening for timeout
      catch(IOException ioe){
        // Any other failure in accept or in setting up a session ends the whole process with
        // status -1.
        FileLogger.log(1, "Could not accept a new request : " + ioe);
        System.exit(-1);
      }
    }
    try{
      pluginSessionManagerListener.close();
    }
    catch(IOException ioe){
    }//the port is released on shutdown
  }

  /** Shutdown the Plugin system
   */
  public void shutdown(){
    this.isAlive = false;
  }

  /** Gets the date and time values
   *
   */
  private String getDate(){
      Calendar cal = Calendar.getInstance();
      int iDay = cal.get (Calendar.DATE);
      int iMonth = cal.get (Calendar.MONTH) + 1;
      int iYear= cal.get (Calendar.YEAR);
      int iHour = cal.get(Calendar.HOUR_OF_DAY);
      int iMinute = cal.get(Calendar.MINUTE);
      int iSecond = cal.get(Calendar.SECOND);

      // Builds the same ddMMyyyyHHmmss stamp as PluginDaemon, 14 characters for a four-digit year.
      return padVal(iDay) + padVal(iMonth) + padVal(iYear)
    	       + padVal(iHour) + padVal(iMinute) +padVal(iSecond);
  }

  /** Internal method to pad leading zeros to the date strings
   *
   */
  private String padVal(int iVal){
  	// Values below 10 get a leading zero so every field except the year is exactly two digits
  	// wide.
  	if(iVal < 10)
      return "0"+iVal;
    else
      return String.valueOf(iVal);
  }
}
