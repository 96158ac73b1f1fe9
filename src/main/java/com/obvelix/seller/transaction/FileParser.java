/*
 * Checks a fixed-width order file before it is passed on. parseFile reads every line into memory
 * and checks the 27-character file header, the record count and the 70-character transaction
 * header. It then hands the lines to validateOrderDetails, which checks the header codes against
 * the config table and each 144-character order record. Every failure reaches the caller as an
 * FPXException carrying an error code, because other exceptions are wrapped into one. main shows
 * the intended sequence: parse the file, then encrypt it through TxnInitiator only if parsing
 * succeeded.
 */
package com.obvelix.seller.transaction;

import com.obvelix.seller.common.FPXException;
import com.obvelix.seller.common.FileLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class parses and validate the PR file. 
 *
 */
public class FileParser 
{

	/**
	 * Method used for parsing and throwing exceptions
	 * @param String
	 * @param Hashtable
	 * @return
	 * @throws FPXException
	 */
	public boolean  parseFile(String filePath, Hashtable configTable) throws FPXException
	{
		FileInputStream fis = null;
		BufferedReader reader = null;
		String line = "";
		ArrayList fileLines =new ArrayList();
		int lineCount = 0;

		try	
		{
			File file = new File(filePath);
			// Checking existence first yields the specific code 1029 instead of the generic
			// wrapped error.
			if(!file.exists())
				throw new FPXException("1029", "Error in parsing file : " +filePath+ " not found");


			fis = new FileInputStream(filePath);

			FileLogger.debug(1, "File Name : " +filePath);
			FileLogger.debug(1, "File Size : " +fis.available());

			reader = new BufferedReader(new InputStreamReader(fis));

			while ((line = reader.readLine()) !=null)
				fileLines.add(line);
			reader.close();
			FileLogger.debug(1, "No.of Lines : " + fileLines.size());

			lineCount = fileLines.size();

			// An empty file makes get(0) throw, which lands in the generic handler and is reported
			// as 1028.
			line = (String)fileLines.get(0);

			//File Header : 27 Byte. .always Static
			if(line.length() <27 || line.length()>27)				
				throw new FPXException("1030", "Error in parsing file : Invalid File Header");

			// The count is read from the header's last three characters (positions 24 to 26), so a
			// header ending in "005" expects five order lines.
			int count = Integer.parseInt(line.substring(24));
			FileLogger.debug(1, "Record Count : " + count);

			line = (String)fileLines.get(1);

			// Total lines must equal the file header, plus the transaction header, plus the
			// records, so a count of 5 needs exactly 7 lines; a one-line file fails earlier at
			// get(1) and is reported as 1028.
			if (count + 2 != lineCount)
				throw new FPXException("1032", "No.of records does not match record count in file header");


			//Transaction Header : 70 Bytes
			if(line.length() <70 || line.length()>70)			
				throw new FPXException("1031", "Error in parsing file : Invalid Transaction Header");

			validateOrderDetails(fileLines, configTable);


		}
		catch (FPXException fpxEx)
		{
			// Rethrown unchanged so that codes raised by the checks are kept and not rewrapped as
			// 1028 by the handler below.
			throw fpxEx;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new FPXException("1028", "Error in parsing file : " +ex.getMessage());
		}

		return true;
	}

	/**
	 * Method for validating the order details. 
	 * @param ArrayList
	 * @throws FPXException
	 */
	private void validateOrderDetails(ArrayList orderDetails, Hashtable configTable) throws FPXException
	{
		String serialNo = "";
		String sellerOrderNo = "";
		String sellerId = "";
		String sellerBankCode = "";
		String buyerBank = "";
		String buyerBankBrn = "";
		String buyerIban = "";
		String buyerAccNo = "";
		String buyerName = "";
		String chargeType = "";
		String txnCurrency = "";
		double txnAmount = 0.0;

		try{
			String line = (String)orderDetails.get(1);

			// Transaction header layout: characters 0-3 are the type (trimmed; must be AR or AE),
			// 4-5 the model (01 to 04), 6-15 the exchange ID, and 26-39 a date-time that is logged
			// but not checked.
			String txnType = line.substring(0, 4).trim();

			FileLogger.debug(1, "txnType : " + txnType);

			if (!txnType.equals("AR") && !txnType.equals("AE"))
				throw new FPXException("1034", "Invalid Txn Type");


			String modelType = line.substring(4, 6);

			FileLogger.debug(1, "txnModel : " + modelType);

			if (!modelType.equals("01") && !modelType.equals("02") && !modelType.equals("03") && !modelType.equals("04") )
				throw new FPXException("1035", "Invalid Model Type");


			String sellerExchId =line.substring(6,16).trim(); 
			FileLogger.debug(1, "sellerExchID : "+sellerExchId);

			FileLogger.debug(1, "sellerExchID : "+configTable.get("seller_exchID"));
			// If configTable lacks "seller_exchID", get returns null, the comparison fails, and
			// code 1036 is raised.
			if (!sellerExchId.equals(configTable.get("seller_exchID")))
				throw new FPXException("1036", "Invalid Seller Exchange ID");


			String txnDateTime = line.substring(26,40);

			FileLogger.debug(1, "txnDateTime : "+txnDateTime);


			// Checks lines from index 2 up to and including the final line, each as a fixed
			// 144-character record.
			for ( int i=2; i< orderDetails.size(); i++)
			{
				line = (String)orderDetails.get(i);

				FileLogger.debug(1, "Txn Header Length : " +line.length());
				if (line.length() >144 || line.length() < 144 )
					throw new FPXException("1037", "Invalid Order details");

				serialNo = line.substring(0,3);
				FileLogger.debug(1, "serailNo : "+serialNo);

				try{
					// parseInt rejects spaces and non-digits, so "012" passes while " 12" fails
					// with 1038.
					Integer.parseInt(serialNo);	
				}catch (NumberFormatException fnEx)
				{
					throw new FPXException("1038", "Invalid Serail Number");
				}

				// The remaining fields are cut at fixed offsets and logged; the seller ID and bank
				// code are trimmed, and the others keep their padding.
				sellerOrderNo = line.substring(3, 23);
				FileLogger.debug(1, "sellerOrderNo : "+sellerOrderNo);

				sellerId = line.substring(23, 33).trim();
				FileLogger.debug(1, "sellerID : "+sellerId);

				sellerBankCode = line.substring(33, 35).trim();
				FileLogger.debug(1, "sellerBankCode : "+sellerBankCode);

				buyerBank = line.substring(35, 45);
				FileLogger.debug(1, "buyerBank : "+buyerBank);

				buyerBankBrn = line.substring(45, 55);
				FileLogger.debug(1, "buyerBankBranch : "+buyerBankBrn);

				buyerIban = line.substring(55, 65);
				FileLogger.debug(1, "buyerIBAN : "+buyerIban);

				buyerAccNo = line.substring(65, 85);
				FileLogger.debug(1, "buyerAccNo : "+buyerAccNo);

				buyerName = line.substring(85, 125);
				FileLogger.debug(1, "buyerName : "+buyerName);

				chargeType = line.substring(125, 129);
				FileLogger.debug(1, "chargeType : "+chargeType);

				txnCurrency = line.substring(129, 132);
				FileLogger.debug(1, "txnCurrency : "+txnCurrency);

				try{
					FileLogger.debug(1, "txnAmount : "+line.substring(132, 144).trim());
					// The amount comes from characters 132-143 and is trimmed first, so "
					// 150.00" parses to 150.0; a blank field throws NumberFormatException and
					// becomes 1039.
					txnAmount = Double.parseDouble(line.substring(132, 144).trim());
					FileLogger.debug(1, "txnAmount : "+txnAmount);
				}catch (NumberFormatException fnEx)
				{
					fnEx.printStackTrace();
					throw new FPXException("1039", "Invalid Txn Amount");
				}

			}
		}catch(FPXException fpxEx)
		{
			throw fpxEx;
		}
		catch(Exception ex)
		{
			// Any other failure, such as a substring error, is wrapped as 1033.
			throw new FPXException("1033", "Error validating the order details : "+ ex.getMessage());
		}
	}	

	public static void main(String[] args)
	{
		try
		{
			FileParser fParser=new FileParser();
			TxnInitiator txnInitiator  = TxnInitiator.getTxnInitiator();
			Hashtable configTable = TxnInitiator.getConfigTable();

			if (fParser.parseFile("/home/fpx/source/collection1.dat", configTable))
				txnInitiator.encryptFile("/home/fpx/source/collection1.dat","/home/fpx/source/collection1.enc");
		}
		catch (FPXException fpxEx)
		{
			FileLogger.debug(1, fpxEx.getErrorCode());
			FileLogger.debug(1, fpxEx.getErrorMessage());
		}

	}
}
