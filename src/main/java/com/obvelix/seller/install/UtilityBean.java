/*
 * Installer helpers built around a Swing JFrame and the shared PropTable. Instance methods place
 * panels into BorderLayout regions of the frame's content pane, clear it and repaint it, while
 * static methods check an IP address, a port and non-empty text. checkInstallStatus runs traceAll,
 * which reads the proxy, SMTP, install-location and mail settings from the table and stores one
 * overall pass flag in the static status field. Because that field is static, every caller sees
 * the same result whichever instance ran the check.
 */
package com.obvelix.seller.install;

import java.awt.BorderLayout;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class UtilityBean
{

	private JFrame installframe;
	PropTable prop = PropTable.getInstance();
	/**
	 * Static and shared by all instances; it stays false until traceAll has completed at least
	 * once.
	 */
	public static boolean status = false;

	/**
	 * Constructor for the UtilityBean
	 */
	public UtilityBean(JFrame installframe)
	{
		this.installframe = installframe;
	}

	/**
	 * <b>Method Definition:</b> <code> setWEST </code> 
	 * <br>
	 * involved in setup and display Layout West, where the panel has been inputted from the calling component
	 */
	public void setWEST(JPanel panel)
	{
		installframe.getContentPane().add(panel, BorderLayout.WEST);
	}

	/**
	 * Like setWEST, these region adders rely on the content pane keeping the JFrame default
	 * BorderLayout.
	 */
	public void setEAST(JPanel panel)
	{
		installframe.getContentPane().add(panel, BorderLayout.EAST);
	}

	public void setNORTH(JPanel panel)
	{
		installframe.getContentPane().add(panel, BorderLayout.NORTH);
	}

	public void setCENTER(JPanel panel)
	{
		installframe.getContentPane().add(panel, BorderLayout.CENTER);
	}

	public void setSOUTH(JPanel panel)
	{
		installframe.getContentPane().add(panel, BorderLayout.SOUTH);
	}

	public void setSOUTH(JPanel panel, JPanel panel1)
	{
		// panel1 is removed first so that the new panel takes over the SOUTH region instead of
		// sitting in the container beside it.
		installframe.getContentPane().remove(panel1);
		installframe.getContentPane().add(panel, BorderLayout.SOUTH);
	}

	public void clean(int index)
	{
		// Needs at least one component and a valid index, or an index exception is thrown;
		// removeAll then empties the pane whatever index was given.
		installframe.getContentPane().getComponent(0).setEnabled(false);
		installframe.getContentPane().getComponent(0).setVisible(false);
		installframe.getContentPane().remove(index);
		installframe.getContentPane().removeAll();
	}

	public void updateAll()
	{
		installframe.paintAll(installframe.getGraphics());
		installframe.update(installframe.getGraphics());
	}

	public static boolean checkIP(String ipcheck)
	{
		boolean flag = true;
		char c[] = ipcheck.toCharArray();
		if (c.length <= 15 && c.length != 0 && c.length >= 7)
		{
			//Tokenize the Ip address
			StringTokenizer st = new StringTokenizer(ipcheck, ".");
			//Its four octet ip address
			if (st.countTokens() == 4)
			{
				int i = 0;
				while (st.hasMoreTokens())
				{
					String s = st.nextToken();
					if (!s.trim().equals(null))
					{
						for (i = 0; i < s.length(); i++)
						{
							char ch = s.charAt(i);
							// 48 to 57 are the ASCII codes for '0' to '9', so any sign, space or
							// letter in an octet rejects the address.
							if (ch < 48 || ch > 57)
							{
								return false;
							}
						}
					}
					//Should not be greater than 255
					if (!(Integer.parseInt(s) <= 255))
					{
						return false;
					}
				}
			} else
			{
				return false;
			}
		} else
		{
			return false;
		}
		return flag;
	}

	/**
	 * Accepts only 4- or 5-character strings made entirely of digits up to 65535, so "9999"
	 * passes and "80" fails.
	 */
	public static boolean checkPort(String port)
	{
		boolean flag = true;
		if (!(port.toCharArray().length <= 5) || port.toCharArray().length < 4)
		{
			flag = false;
		} else
			for (int i = 0; i < port.toCharArray().length; i++)
			{
				char c = port.charAt(i);
				if (c < 48 || c > 57)
				{
					return false;
				}
			}
		if (flag && Integer.parseInt(port) > 65535)
			flag = false;
		return flag;
	}

	public static boolean checkNull(String value)
	{
		boolean flag = true;
		// A null argument throws NullPointerException at the call rather than returning false; ""
		// gives false, and any other text, even " ", gives true.
		if (value.equals(null) || value.equals(""))
			flag = false;
		return flag;
	}

	public boolean checkInstallStatus()
	{
		try
		{
			// Exceptions, such as a NullPointerException when a key was never set, are printed and
			// swallowed, so the returned status keeps its previous value.
			traceAll();

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return isStatus();
	}

	public void traceAll()
	{
		boolean proxypref = false;
		boolean smtppref = false;
		boolean enablej = true;
		boolean mailid = true;

		String proxyServer = prop.getProp("proxyServer");
		String proxyHost = prop.getProp("proxyHost");
		String proxyPort = prop.getProp("proxyPort");
		String proxyAuth = prop.getProp("proxyAuth");
		String proxyUser = prop.getProp("proxyUser");
		String proxyPasswd = prop.getProp("proxyPasswd");

		// A proxyServer value other than "Y" or "N" leaves proxypref false, which fails the
		// overall check.
		if (proxyServer.trim().equals("Y"))
		{
			if (proxyHost.trim().equals("") || proxyPort.trim().equals(""))
				enablej = false;
			if (proxyAuth.trim().equals("Y"))
			{
				if (proxyUser.trim().equals("") || proxyPasswd.trim().equals(""))
					enablej = false;
			}
			proxypref = enablej & enablej;
			// Reset so that a failed proxy check does not carry over into the SMTP check below.
			enablej = true;
		} else if (proxyServer.trim().equals("N"))
		{
			proxypref = true;
		}


		String smtpServer = prop.getProp("smtpServer");
		String smtpHost = prop.getProp("smtpHost");
		String smtpAuth = prop.getProp("smtpAuth");
		String smtpUser = prop.getProp("smtpUser");
		String smtpPasswd = prop.getProp("smtpPasswd");

		if (smtpServer.trim().equals("Y"))
		{
			if (smtpHost.trim().equals("") || smtpHost.trim().equals(""))
				enablej = false;
			if (smtpAuth.trim().equals("Y"))
			{
				if (smtpUser.trim().equals("") || smtpPasswd.trim().equals(""))
					enablej = false;
			}
			smtppref = enablej & enablej;
			enablej = true;
		} else if (smtpServer.trim().equals("N"))
		{
			smtppref = true;
		}

		String installLoc = prop.getProp("installLoc");

		String mailTo = prop.getProp("mailTo");

		// mailid becomes false only when both mailTo and installLoc are blank.
		if (mailTo.trim().equals("") && installLoc.trim().equals(""))
			mailid = false;

		// With the PropConfig defaults, both servers are "N", so both prefs are true; installLoc
		// holds a path, so mailid stays true and status becomes true.
		boolean totalstatus = mailid & smtppref & proxypref;
		setStatus(totalstatus);
	}

	public static boolean isStatus()
	{
		return status;
	}

	public static void setStatus(boolean flag)
	{
		status = flag;
	}		
}
