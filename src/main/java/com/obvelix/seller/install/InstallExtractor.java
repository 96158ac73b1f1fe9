package com.obvelix.seller.install;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.TimeZone;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.zip.ZipException;

/**
 * This java class is being used by the FPX Seller Plugin Installer to
 * extract the fpx-install.jar to the installation directory and
 * to create all the required plugin configuration.
 * <P>
 * This class is also the one that will create the directory structure of the 
 * FPX Seller Plugin.
 */
public class InstallExtractor {
	/**
	 * To get list of defined properties.
	 */
	public void getProperty() {
//============================================================================
		PropTable config = PropTable.getInstance();
		// The Installation Location
		String installLoc = config.getProp("installLoc");
	} // end method getProperty
//============================================================================
	/**
	 * To uncompress the fpx-install.jar which stored under current directory.
	 * @param outputDir The destination of installation location selected by the user while installing the FPX Seller Plugin.
	 * @param uncompressJar The name of jar file which contains the FPX Seller Plugin.
	 */
	public void unCompress(String outputDir,String uncompressJar) throws Exception {
//============================================================================
		//declare objects
		JarInputStream jarin;
		JarEntry jarEntry;
		byte[] byteArray;
		int nBufferLength = 2048;
		FileOutputStream fos = null;
		FileOutputStream tempFos = null;

		//creates directory
		File create = new File(outputDir);
		//check if the file exist
		if (!create.exists()) {
			create.mkdirs();
		}

		//Temp directory to extract JAR files.
		File tempDir = new File("temp");
		tempDir.mkdir();
				
		try {
			//declare object
			FileInputStream fin = null;
			fin = new FileInputStream(uncompressJar);
			jarin = new JarInputStream(new BufferedInputStream(fin));

			//read the jar file using java object
			while ((jarEntry = jarin.getNextJarEntry()) != null) {

				byteArray = new byte[nBufferLength];

				//check the file is directory or not
				if (jarEntry.isDirectory()) {
					entryTarget(outputDir, jarEntry.getName()).mkdirs();
				}else {
					String fullJarEntry = jarEntry.getName();

					if (fullJarEntry.endsWith(".jar")) {
						String targetEntry = fullJarEntry.substring(
							fullJarEntry.lastIndexOf("/") + 1, fullJarEntry.length());

						tempFos = new FileOutputStream(entryTarget(tempDir.getAbsolutePath(), targetEntry));

						fos = new FileOutputStream(entryTarget(outputDir, fullJarEntry));

						//create object with buffered output stream
						BufferedOutputStream outTemp = new BufferedOutputStream(tempFos, nBufferLength);
						BufferedOutputStream out = new BufferedOutputStream(fos, nBufferLength);

						//buffer length of all jar entries
						int count = 0;
						while ((count = jarin.read(byteArray, 0, nBufferLength)) != -1) {
							outTemp.write(byteArray, 0, count);
							out.write(byteArray, 0, count);
						}

						//flush and close
						outTemp.flush();
						out.flush();
						outTemp.close();
						out.close();
						tempFos.close();
						fos.close();
						fos = null;
						tempFos = null;

						File file= new File(outputDir + File.separatorChar
							+ formCorrectDirectory(fullJarEntry));
					} else {
						fos = new FileOutputStream(entryTarget(outputDir, fullJarEntry));

						//buffer the output stream
						BufferedOutputStream out = new BufferedOutputStream(fos, nBufferLength);

						//read all jar entries
						int count = 0;
						while ((count = jarin.read(byteArray, 0, nBufferLength)) != -1) {
							out.write(byteArray, 0, count);
						}

						//flush and close output stream
						out.flush();
						out.close();
					}
				}

			}//end while

			//close the object 
			jarin.close();

		}catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new Exception("fpx-install.jar not found. Setup could not proceed");
		}catch (ZipException ze) {
			ze.printStackTrace();
			throw new Exception("Error in extracting the fpx-install.jar file. Setup couldnot proceed");
		}catch (IOException e) {
			e.printStackTrace();
			throw new Exception("Error in extracting the fpx-install.jar file. Setup couldnot proceed");
		}catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Error in extracting the fpx-install.jar file. Setup couldnot proceed");
		}
	} // end method unCompress

//============================================================================

	/**
	 * To resolve a jar entry name below the given base directory.
	 * @param baseDir Directory the entry is extracted into.
	 * @param entryName Name of the jar entry.
	 */
	private File entryTarget(String baseDir, String entryName) throws IOException {
		File target = new File(baseDir + File.separatorChar + formCorrectDirectory(entryName));
		String basePath = new File(baseDir + File.separatorChar).getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		String targetPath = target.getCanonicalPath();
		if (!targetPath.startsWith(basePath) && !(targetPath + File.separator).equals(basePath)) {
			throw new IOException("Jar entry is outside of the target directory: " + entryName);
		}
		return target;
	} // end method entryTarget

//============================================================================

	/**
	 * To form a correct directory.
	 * @param name String of name that need to be created as a directory.
	 */
	String formCorrectDirectory(String name) {
		//declare variables
		String formDir;

		if (name.length() == 0) {
			return "";
		}
		//replace the name with the file separator
		formDir = name.replace('\\', File.separatorChar);
		formDir = formDir.replace('/', File.separatorChar);

		//check the length
		int nLength = formDir.length();
		if(formDir.charAt(nLength - 1) == File.separatorChar) {
			return formDir;
		}else {
			return formDir + File.separator;
		}
	} // end method formCorrectDirectory

//============================================================================

	/**
	 * To create plugin configuration file.
	 * @param userInput Properties contain all the user input during installation.
	 * @param installDir install location of FPX Seller Plugin.
	 */
	public void createConfiguration(Properties userInput, String installDir) throws Exception{
		String s_path = "";
		String log_file = "";
		//buffer to be used in creating configuration file
		StringBuffer buf = new StringBuffer();
		try{
			String sellerID = userInput.getProperty("sellerID");
			String sellerExchID = userInput.getProperty("sellerExchID");
			String fpx_url = userInput.getProperty("fpx_url");
			
			buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			buf.append("<seller_info>");
			buf.append("<seller_exchID>"+xmlText(userInput.getProperty("sellerExchID"))+"</seller_exchID>");
			buf.append("<mall_desc>"+xmlText(userInput.getProperty("sellerDesc"))+"</mall_desc>");
			buf.append("<smtp enabled=\""+xmlText(userInput.getProperty("smtpServer"))+"\">");
			buf.append("<mail_from>"+xmlText(userInput.getProperty("mailFrom"))+"</mail_from>");
			buf.append("<mail_to>"+xmlText(userInput.getProperty("mailTo"))+"</mail_to>");
			buf.append("<mail_cc>"+xmlText(userInput.getProperty("mailCC"))+"</mail_cc>");
			buf.append("<smtp_host>"+xmlText(userInput.getProperty("smtpHost"))+"</smtp_host>");
			buf.append("<smtp_auth>"+xmlText(userInput.getProperty("smtpAuth"))+"</smtp_auth>");
			buf.append("<smtp_user>"+xmlText(userInput.getProperty("smtpUser"))+"</smtp_user>");
			buf.append("<smtp_password>"+xmlText(userInput.getProperty("smtpPasswd"))+"</smtp_password>");
			buf.append("</smtp>");
			buf.append("<proxy enabled=\""+xmlText(userInput.getProperty("proxyServer"))+"\">");
			buf.append("<proxy_host>"+xmlText(userInput.getProperty("proxyHost"))+"</proxy_host>");
			buf.append("<proxy_port>"+xmlText(userInput.getProperty("proxyPort"))+"</proxy_port>");
			buf.append("<proxy_auth>"+xmlText(userInput.getProperty("proxyAuth"))+"</proxy_auth>");
			buf.append("<proxy_user>"+xmlText(userInput.getProperty("proxyUser"))+"</proxy_user>");
			buf.append("<proxy_password>"+xmlText(userInput.getProperty("proxyPasswd"))+"</proxy_password>");
			buf.append("</proxy>");
			buf.append("<log enabled=\""+xmlText(userInput.getProperty("logEnable"))+"\">");
			buf.append("<log_dir>"+xmlText(installDir)+File.separator+"logs"+"</log_dir>");
			buf.append("</log>");
			buf.append("<java enabled=\""+xmlText(userInput.getProperty("javaEnabled"))+"\">");
			buf.append("<daemon_host>"+xmlText(userInput.getProperty("daemon_host"))+"</daemon_host>");
			buf.append("<daemon_port>"+xmlText(userInput.getProperty("daemon_port"))+"</daemon_port>");
			buf.append("<back_log>"+xmlText(userInput.getProperty("back_log"))+"</back_log>");
			buf.append("<server_timeout>"+xmlText(userInput.getProperty("server_timeout"))+"</server_timeout>");
			buf.append("<socket_timeout>"+xmlText(userInput.getProperty("socket_timeout"))+"</socket_timeout>");
			buf.append("</java>");
			buf.append("<install_location>"+xmlText(userInput.getProperty("installLoc"))+"</install_location>");
			buf.append("<previous_install_location>"+xmlText(userInput.getProperty("installLocPrev"))+"</previous_install_location>");
			buf.append("<key_store>"+xmlText(installDir)+File.separator+"keys"+File.separator+"keystore.jks"+"</key_store>");
			buf.append("<fpx_url>"+xmlText(userInput.getProperty("fpx_url"))+"</fpx_url>");
			buf.append("<fpx_url2>"+xmlText(userInput.getProperty("fpx_url2"))+"</fpx_url2>");
			
			buf.append("</seller_info>");

			//create config folder
			File dir = new File(installDir+File.separator+"config");
			dir.mkdir();
			
			if (userInput.getProperty("logEnable").toString().equals("Y")) {
				//Create logs folder
				dir = new File(installDir+File.separator+"logs");
				dir.mkdir();

				//Create initial log file sellerplugin.debug
				File the_file = new File(installDir+File.separator+"logs"+File.separator+"sellerplugin.debug");
				boolean success = the_file.createNewFile();
				
				if (success) {
					System.out.println("Log file created at "+GregorianCalendar.getInstance(TimeZone.getDefault()).getTime());
				} else { 
				   System.out.println("Log file already exist!"); 
				}
			}
			
			//-------------------------end----------------------------
			FileOutputStream f_out = new FileOutputStream(installDir+File.separator+"config"+File.separator+"plugin.xml");
			DataOutputStream dot_xml = new DataOutputStream(f_out);
			dot_xml.write(new String(buf).getBytes("UTF-8"));
			dot_xml.close();
			f_out.close();	
	
	 		FileOutputStream fos = new FileOutputStream("fpx-install.ini");
	 		userInput.store(fos,"Created for Installation");
	 		fos.close();
		} catch(Exception e){
			System.out.println("Error in creating plugin.xml. Please re-unzip this plugin because the path selected is not appropiate!!!");
			throw new Exception("Error in creating plugin.xml. Setup could not proceed");
		}	
	} // end method createConfiguration

//============================================================================

	/**
	 * To escape a value for the text or an attribute of plugin.xml.
	 * @param value The value to escape.
	 */
	private String xmlText(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	} // end method xmlText
// End of code
}// end class
