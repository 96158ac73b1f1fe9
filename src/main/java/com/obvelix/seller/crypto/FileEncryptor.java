/*
 * Reads a whole file into a string and appends a hash computed from that text with the given
 * private key by HashComponent.generateHash. It then writes the combined text to the output file.
 * It either returns true or throws FPXException.
 */
package com.obvelix.seller.crypto;

import com.obvelix.seller.common.FPXException;
import com.obvelix.seller.common.FileLogger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.PrivateKey;

/**
 * <p> Appends a hash of the input file content to the output file. </p>
 */
public class FileEncryptor {
	
	public static boolean encryptFile(String inputFile, String outputFile, PrivateKey pvtKey) throws FPXException {
		String msgString = null;
		String hash = null;
		byte[] msg;
		boolean success = false;
		int readCount = 0;	
		
		try{
			FileLogger.debug(1,"Encrypting file....");
			FileLogger.debug(1,"Input file : "+inputFile);
			FileLogger.debug(1,"Output file : "+outputFile);
			
	       	FileInputStream fin = new FileInputStream(inputFile);       	
        	// The buffer is sized by available() and filled by a single read call.
        	byte[] buffer = new byte[fin.available()];
        	readCount = fin.read(buffer,0,buffer.length);

        	// Decoding uses the platform default charset, and so does getBytes below. Input bytes
        	// that are not valid in that charset may come out different.
        	msgString = new String(buffer);        	
        	fin.close();
        	      	
        	hash = HashComponent.generateHash(msgString, pvtKey);	

        	msgString = msgString.concat(hash);        	
        	msg = msgString.getBytes();
        	FileLogger.debug(1,"Hash generated...");
        	
        	FileOutputStream fout = new FileOutputStream(outputFile);
        	fout.write(msg,0,msg.length);
        	fout.close();
        	FileLogger.debug(1,"Hash aded to output file");    
			success = true;
		}
		catch(Exception e){
			FileLogger.log(1, "Error in encrypting file : " + e);
			// Any failure, including one inside generateHash, is logged and rethrown with code
			// 1010, so false is never returned.
			throw new FPXException("1010","Error in encrypting file");
		}
		
		return success;
	}
}
