package com.obvelix.seller.common;

import com.obvelix.seller.xml.ConfigParser;

import java.io.File;
import java.util.Hashtable;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.TTCCLayout;

public class FileLogger {
	public static Logger mainLogger = null;

	public static String logDir = "";

	public static DailyRollingFileAppender mainFileApp = null;

	private static Hashtable configTable = null;

	private static int logFlag = 0;

	private static String logStatus;

	static {
		try {
			ConfigParser objConfigParser = new ConfigParser();
			String fpxDir = System.getProperty("fpxplugin.dir");

			if(fpxDir != null)
				configTable = objConfigParser.parseXML(fpxDir
						+ System.getProperty("file.separator") 
						+ "plugin.xml");
			else
				configTable = objConfigParser.parseXML(
						System.getProperty("user.dir")
						+ System.getProperty("file.separator")
						+ "config"
						+ System.getProperty("file.separator")
						+ "plugin.xml");

			mainLogger = Logger.getLogger("LOG_MAIN");

			logDir = (String) configTable.get("log_dir");

			
			logStatus = (String) configTable.get("log");
			if (logStatus.equalsIgnoreCase("Y"))
				logFlag = 1;
			else
				logFlag = 0;

			mainFileApp = new DailyRollingFileAppender(new TTCCLayout("DATE"),
					logDir + File.separator + "sellerplugin.debug", "'.'yyyy-MM-dd");
			mainFileApp.setImmediateFlush(true);
			mainFileApp.setBufferedIO(false);
			mainLogger.addAppender(mainFileApp);
			mainLogger.setLevel(Level.ALL);

		} catch (Exception e) {
			System.out.println("Error in initializing logger : " + e);
		}
	}

	public static void logPlugin(String mesg) 
	{
		if (logFlag == 1)
		{
			mainLogger.debug(mesg);
		}
	}

	/**
	 * Logs the access messages.
	 */
	public void accessLog(String customerId, String message) {
		if (logFlag == 1) {
			logPlugin(customerId + message);
		}
	}

	/**
	 * Logs the given message into the file
	 * 
	 * @param urgency
	 *            Urgency of the message.
	 * @param message
	 *            Message to be logged.
	 */
	public static void debug(int urgency, String message) {
		if (logFlag == 1) {
			logPlugin(message);
		}
	}

	/**
	 * Logs the given exception into the file
	 * 
	 * @param urgency
	 *            Urgency of the message.
	 * @param e
	 *            Exception to be logged.
	 */
	public static void debug(int urgency, FPXException e) {
		if (logFlag == 1) {
			logPlugin(e.getErrorCode() + " : " + e.getErrorMessage());
		}
	}

	/**
	 * Logs the given message and exception into the file
	 * 
	 * @param urgency
	 *            Urgency of the message.
	 * @param message
	 *            Message to be logged.
	 * @param e
	 *            Exception to be logged.
	 */
	public static void debug(int urgency, String message, FPXException e) {
		if (logFlag == 1) {
			logPlugin(message);
			logPlugin(e.getErrorCode() + " : " + e.getErrorMessage());
		}
	}

	/**
	 * Logs the given message into the file
	 * 
	 * @param urgency
	 *            Urgency of the message.
	 * @param mesg
	 *            Message to be logged.
	 */
	public void debug(int urgency, String mesg, Object object) {
		if (logFlag == 1) {
			logPlugin(mesg + object.toString());
		}
	}

	/**
	 * Logs the given message into the file
	 * 
	 * @param urgency
	 *            Urgency of the message.
	 * @param message
	 *            Message to be logged.
	 */
	public static void log(int urgency, String message) {
		if (logFlag == 1) {
			logPlugin(message);
		}
	}

	/**
	 * Logs the given message into the file
	 * 
	 * @param urgency
	 *            Urgency of the message.
	 * @param message
	 *            Message to be logged.
	 */
	public void log(int urgency, String message, Object object) {
		if (logFlag == 1) {
			logPlugin(message + object.toString());
		}
	}

	/**
	 * Logs the given message into the file
	 * 
	 * @param cent
	 *            Prefix of the message.
	 * @param message
	 *            Message to be logged.
	 */
	public void seclog(String cent, String message) {
		if (logFlag == 1)
			logPlugin(cent + message.toString());
	}
}
