/*
 * Sends a plain-text alert e-mail over SMTP, reading all settings from the given table on each
 * call. The comma-separated recipient strings become address arrays, and the host and auth flag go
 * into a shared Properties object. A message is sent only when the table's smtp entry is Y.
 * Exceptions are caught, logged and printed rather than passed to the caller.
 */
package com.obvelix.seller.common;

import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.Message;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

/**
 * To send mail to mailing list when alerts occur.
 */
public class MailAlert
{
	/**
	 * Shared by every call; each call overwrites the host and auth keys before a session is
	 * requested.
	 */
	private static Properties properties = new Properties();
	private static String mailTo = "";
	private static String mailCC = "";
	private static String mailFrom = "";
	private static String smtpHost = "";
	private static String smtpAuth = "";
	private static String smtpUserId = "";
	private static String smtpPass = "";
	private static String smtpPresent = "";

	/**
	 * To send alert message to persons who should known the situation immediately.
	 * @param subject
	 * @param message
	 * @param plugInTable
	 */
	public static void sendMail(String subject, String message, Hashtable plugInTable) 
	{
		try
		{
			FileLogger.debug(1,"Mail Subject :"+subject);
			FileLogger.debug(1,"Mail Message :"+message);
			// Missing to, cc and host entries default to empty strings, but mail_from, smtp_auth
			// and smtp have no default. If smtp_auth or smtp is absent, equalsIgnoreCase below
			// throws NullPointerException, which the general catch logs.
			mailTo = (String)plugInTable.getOrDefault("mail_to", "");
			mailCC = (String)plugInTable.getOrDefault("mail_cc", "");
			mailFrom = (String)plugInTable.get("mail_from");
			smtpHost = (String)plugInTable.getOrDefault("smtp_host", "");
			smtpAuth = (String)plugInTable.get("smtp_auth");
			smtpUserId = (String)plugInTable.get("smtp_user");
			smtpPass = (String)plugInTable.get("smtp_password");
			smtpPresent = (String)plugInTable.get("smtp");

			StringTokenizer stmailTo= new StringTokenizer(mailTo, ",");
			int icountr = stmailTo.countTokens();
			int ix = 0;
			// Sized by countTokens, so the loop fills every slot exactly once.
			InternetAddress[] address = new InternetAddress[icountr];
		    while (stmailTo.hasMoreTokens())
		    {
		    	String tmpStr = stmailTo.nextToken();
				address[ix] = new InternetAddress(tmpStr);
				ix++;
			}

			StringTokenizer stmailCC= new StringTokenizer(mailCC, ",");
		    icountr = stmailCC.countTokens();
			int iy = 0;
			InternetAddress[] addressCC = new InternetAddress[icountr];
		    while (stmailCC.hasMoreTokens())
		    {
		    	addressCC[iy] = new InternetAddress(stmailCC.nextToken());
				iy = iy + 1;
			}
		    properties.put("mail.smtp.host", smtpHost);
		    
		    // Any value other than Y, in any letter case, turns SMTP authentication off.
		    if(smtpAuth.equalsIgnoreCase("Y"))
		    	properties.put("mail.smtp.auth","true");
		    else
		    	properties.put("mail.smtp.auth","false");
		    
		    // Addresses are parsed before this check, so a malformed address throws even when
		    // sending is turned off.
		    if (smtpPresent.equalsIgnoreCase("Y"))
		    {
		    	FileLogger.debug(1,"SMTP available. Sending mail....");
		    	String header = "Dear Customer,\n"
		    					+ "        The following error occured during the transaction processing. This error might occur due to improper configuration settings. Please contact your system administrator to know the exact cause of this error. If you still could not resolve the problem, please contact your acquirer bank for support.\n\n";
			    // getDefaultInstance keeps the session from its first call in the JVM, so later
			    // property changes may not reach it. The host passed to connect below still
			    // selects the server.
			    Session Msession = Session.getDefaultInstance(properties, null);
				Message msg = new MimeMessage(Msession);
				// Q-encoding lets a non-ASCII subject travel in the header as UTF-8.
				msg.setSubject(MimeUtility.encodeText(subject, "UTF-8", "Q"));
				msg.setRecipients(Message.RecipientType.TO, address);
				// CC recipients are set only when the cc string is non-empty.
				if (!mailCC.equals(""))
				{
					msg.setRecipients(Message.RecipientType.CC, addressCC);
				}

				msg.setFrom(new InternetAddress(mailFrom));
				msg.setSentDate(new Date());
				msg.setContent(header + message, "text/plain;charset=UTF-8");

				Transport tr = Msession.getTransport("smtp");
				// Connects with an explicit host, user and password. saveChanges then updates the
				// headers before sending to the combined TO and CC list.
				tr.connect(smtpHost, smtpUserId, smtpPass);
				msg.saveChanges();
				tr.sendMessage(msg, msg.getAllRecipients());
				tr.close();		    	
				FileLogger.debug(1,"SMTP available. Mail sent");
		    }
		    else
		    {
		    	FileLogger.debug(1,"SMTP not available. Mail will not be sent");
		    }
		}
		catch (SendFailedException exc)
		{
			FileLogger.log(1, "Mail send Error :" + exc);
	    	System.out.println("Error : " + exc);
	    	exc.printStackTrace();
		}
		catch (Exception e)
		{
			// Failures from tokenising, address parsing, missing settings and the transport all
			// end here, and the method returns normally.
			FileLogger.log(1, "Mail send Error :" + e);
	    	System.out.println("Error : " + e);
	    	e.printStackTrace();
		}
	}
}
