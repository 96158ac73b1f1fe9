/*
 * Starts the plugin listener. The constructor loads config/plugin.xml from the working directory
 * through ConfigParser and reads daemon_host and daemon_port from the resulting table. It then
 * launches a PluginSessionManager on its own thread in the Managers group. main only constructs
 * the daemon, so all startup work happens in the constructor, and that manager thread keeps the
 * process running. Startup failures are logged and printed to standard output rather than thrown.
 */
package com.obvelix.seller.daemon;

import com.obvelix.seller.common.FPXException;
import com.obvelix.seller.common.FileLogger;
import com.obvelix.seller.transaction.TxnInitiator;
import com.obvelix.seller.xml.ConfigParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Calendar;
import java.util.Hashtable;

/** The Plugin Daemon
 *  The main daemon which starts the <code>PluginSessionManager</code> to handle
 *  plugin requests from buyers.
 *
 */
public class PluginDaemon
{
  private static int port, backlog;
  private static int listenerTimeout, timeout;
  /**
   * getSessionCount reads this counter and then increments it, so the first call returns 0.
   */
  private static int sessionCount = 0;
  private static Hashtable configTable = null;
  private static InetAddress ipAddress;
  private static ServerSocket serverSocket;
  private static ThreadGroup pluginThreadGroup = new ThreadGroup("PluginThreadGroup");
  public static TxnInitiator txnInitiator = null;


  //A group of threads, that are created upon a request.
  private ThreadGroup managers = null;

  private PluginDaemon()
  {
    ConfigParser configParser = null;
    String filePath = null;
    try
    {
      txnInitiator = TxnInitiator.getTxnInitiator();
      configParser = new ConfigParser();
	    filePath = System.getProperty("user.dir")+
                                     System.getProperty("file.separator")+
                                     "config"+System.getProperty("file.separator")+
                                     "plugin.xml"; //config file under the working directory
	    configTable = configParser.parseXML(filePath);// parse the XML file and set the table
		// A missing daemon_host passes null to getByName, which resolves to the loopback address.
		// A missing daemon_port makes parseInt throw NumberFormatException, which the last catch
		// reports.
		ipAddress = InetAddress.getByName((String)configTable.get("daemon_host"));
		// the host addr for the plugin session manager
		port = Integer.parseInt((String)configTable.get("daemon_port"));
    listenerTimeout = 45;
    timeout = 45;

		managers = new ThreadGroup("Managers");
		Thread.currentThread().setName("Plugin Daemon"); //set the thread name

		// start session manager
		PluginSessionManager pluginSessionManager = new PluginSessionManager(port,ipAddress);
		Thread sessionManager = new Thread(managers, pluginSessionManager,
                           "Plugin Session Manager");
    if(sessionManager != null)
    	sessionManager.start();
    else{
      throw new FPXException("3006","Could not start Plugin Session Manager Thread.");
    }
		FileLogger.log(1, "Plugin Daemon is ready...");

    }
    catch(FPXException fpxE){
      // Each catch only logs and prints. main therefore returns normally, and the JVM exits if no
      // manager thread was started.
      FileLogger.debug(1,fpxE.getMessage());
      System.out.println("Plugin Daemon could not start : " + fpxE.getMessage());
    }
    catch(IOException ie)
    {
      FileLogger.debug(1,ie.getMessage());
      System.out.println("Plugin Daemon could not start : " + ie);
    }
    catch(Exception e)
    {
      FileLogger.debug(1,e.getMessage());
      System.out.println("Plugin Daemon could not start : " + e);
    }
  }

  private int getSessionCount(){
    return sessionCount++;
  }

  /**
   * Builds a 14-character stamp laid out as ddMMyyyyHHmmss; for example, day 5, month 11 and hour
   * 9 become 05, 11 and 09, and the four-digit year is appended unchanged.
   */
  private String getDate(){
      Calendar cal = null;

      cal = Calendar.getInstance();

      int iDay = cal.get (Calendar.DATE);
      // Calendar.MONTH counts from 0, so one is added to get 1 for January.
      int iMonth = cal.get (Calendar.MONTH) + 1;
      int iYear= cal.get (Calendar.YEAR);
      int iHour = cal.get(Calendar.HOUR_OF_DAY);
      int iMinute = cal.get(Calendar.MINUTE);
      int iSecond = cal.get(Calendar.SECOND);

      return padVal(iDay) + padVal(iMonth) + padVal(iYear)
    	       + padVal(iHour) + padVal(iMinute) +padVal(iSecond);
  }

  /**
   * Only values below 10 get a leading zero, so 7 becomes "07" and 12 stays "12".
   */
  private String padVal(int iVal){
  	if(iVal < 10)
      return "0"+iVal;
    else
      return String.valueOf(iVal);
  }

  public static void main(String args[]){
    new PluginDaemon(); // create the Plugin Daemon
  }
}
