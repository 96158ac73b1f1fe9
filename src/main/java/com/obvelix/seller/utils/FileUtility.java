/*
 * Builds the name of a certificate request file ending in ".csr" and, when asked, checks it and
 * creates it on disk. Most state is static (filenameStr, filenameFile, status_bool, exchangeId),
 * so it is shared by every instance and by the static checks. fileChecker reads filenameStr set by
 * the constructor, and getFileStatus reports the result of the last check.
 */
package com.obvelix.seller.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtility {

	public static String filenameStr;
	public static File filenameFile;
	public static boolean status_bool = false;
	public static String exchangeId;
	public String filecreated;

	// constructor
	public FileUtility(String filename, String inId, boolean defaultname) {

		exchangeId = inId;
		// Both inner branches give the default name, so it is used whenever filename is empty or
		// defaultname is false; only the else branch runs fileChecker. A null filename throws
		// NullPointerException here.
		if (filename.equals(null) || filename.equals("") || !defaultname) {
			// if filename not provided by user: set filename to default (
			// exchangeId and today's date
			if (!filename.equals(null) && !filename.equals("")
					|| defaultname == true) {
				// With exchangeId "EX01" this is "EX01", then the current date as eight digits
				// year, month, day, then ".csr".
				filenameStr = defaultFileNaming();
			}
			else {
				filenameStr = defaultFileNaming();
			}
		} else {
			// if full pathway provided by user i.e. C:\server\documentation\..\
			filenameStr = filename;
			if (defaultname == true)
				fileChecker();
		}
	}

	public void fileChecker() {

		try {
			filenameFile = new File(filenameStr);

			// The checks run in order: name characters, then extension, then existence. An
			// existing file counts as success; otherwise the file is created. Any exception is
			// swallowed and leaves status_bool as it was.
			if (checkFileNaming()) {
				if (checkFileType(filenameStr)) {
					if (checkFileExistance()) {
						setFileCreated(filenameFile);
						status_bool = true;
					} else {
						status_bool = createFilePhysical();
						setFileCreated(filenameFile);
					}

				} else {
					status_bool = false;
				}
			} else {
				status_bool = false;
			}

		} catch (Exception e) {
		}
	}

	public static boolean checkFileExistance() throws FileNotFoundException {
		boolean status = false;

		if (filenameFile.exists()) {
			status = true;

		} else {
			status = false;
		}

		return status;
	}

	public static boolean checkFileNaming() {
		boolean status = false;
		String fileName = filenameFile.getName();

		// Stops four characters before the end to skip the extension: for "ab.csr" only 'a', 'b',
		// '.' and 'c' are tested. A name of four characters or fewer skips the loop and returns
		// false.
		for (int i = 0; i < (fileName.toCharArray().length - 4); i++) {
			char compare = fileName.charAt(i);

			if ((compare >= 'A' && compare <= 'Z')
					|| (compare >= '0' && compare <= '9')
					|| (compare >= 'a' && compare <= 'z') || (compare == ':')
					|| (compare == '.') || (compare == '-') || (compare == '_')) {
				status = true;
			} else {
				status = false;
				break;
			}
		}
		return status;
	}

	public static boolean checkFileType(String filename) {
		boolean status = false;
		String file = new String(filename);

		// Compares the last four characters of the full path, ignoring case, so "X.CSR" passes.
		if (file.substring((file.toCharArray().length - 4)).equalsIgnoreCase(
				".csr"))
			status = true;
		else
			status = false;

		return status;
	}

	public static boolean createFilePhysical() throws IOException {
		boolean status = false;

		try {
			File file = filenameFile;
			// createNewFile returns false if the file already exists; a swallowed IOException also
			// leaves false.
			status = filenameFile.createNewFile();

		} catch (IOException io) {
		}

		return status;
	}

	public static boolean getFileStatus() {
		return status_bool;
	}

	public static String defaultFileNaming() {
		SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMdd", Locale
				.getDefault());
		String timeStamp = myFormat.format(new Date());
		String newFilename = exchangeId + timeStamp + (".csr").trim();

		return newFilename;
	}

	public void setFileCreated(File file) {
		this.filecreated = file.getName().toString();
	}

	public String getFileCreated() {
		return this.filecreated;
	}

}
