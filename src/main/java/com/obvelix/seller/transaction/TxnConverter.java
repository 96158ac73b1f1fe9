/*
 * Turns a validated transaction and its orders into a signed XML request string. getXMLMessage
 * runs three steps in a fixed order: validateTxnDetails checks the header and every order,
 * createXMLMessage writes the XML with an empty CHKSUM element, and HashComponent signs that text
 * with the caller's private key. The hash is then spliced into the empty element. Plain fields are
 * entity-escaped and free-text fields go inside CDATA sections. Every rejected input surfaces as
 * an FPXException carrying a numeric code.
 */
package com.obvelix.seller.transaction;

import com.obvelix.seller.common.FPXException;
import com.obvelix.seller.common.FileLogger;
import com.obvelix.seller.crypto.HashComponent;

import java.security.PrivateKey;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Has no fields, so calls on one instance share no state.
 */
public class TxnConverter
{
	public TxnConverter()
	{
	}

	/**
	 * Validation must come before building, because createXMLMessage reads the order list without
	 * its own checks. An FPXException from any step has its stack trace printed and is then
	 * rethrown unchanged, so the caller still sees the original code.
	 */
	public String getXMLMessage(TxnComponent txnObject, String sellerId, 
		String sellerDesc, String sellerExId, PrivateKey signingKey)
		throws FPXException
	{
	
		String xmlMessage = "";
		String xmlMessageWithHash = "";
		String hashString = "";
		String chkString = "";
		String chksumValue = "";

		try
		{
			validateTxnDetails(txnObject);		
			FileLogger.debug(1,"Transaction component validated");
			
			xmlMessage = createXMLMessage(txnObject, sellerId, sellerDesc, sellerExId);
			FileLogger.debug(1,"XML message generated");		
					
			hashString = HashComponent.generateHash(xmlMessage,signingKey);
			FileLogger.debug(1,"Hash for XML message generated");				

			//Add HashValue in the xmlMessage
			chkString = "<CHKSUM></CHKSUM>";
			// The hash was computed while this element was still empty, so the signed text is
			// exactly this output with the hash value taken back out. lastIndexOf takes the last
			// occurrence of the empty element, the real one, after any field text that holds it.
			int startIndex = xmlMessage.lastIndexOf(chkString);
			// firstPart ends just before the empty element and nextPart is the text after it,
			// normally only the closing root tag. For example,
			// "...<CHKSUM></CHKSUM></SELLER_FPX_REQ>" with hash H becomes
			// "...<CHKSUM>H</CHKSUM></SELLER_FPX_REQ>".
			String firstPart = xmlMessage.substring(0,startIndex);
			String nextPart = xmlMessage.substring(startIndex+chkString.length(),
				xmlMessage.length());
			chksumValue = "<CHKSUM>"+hashString+"</CHKSUM>";
			xmlMessageWithHash = firstPart.concat(chksumValue);
			xmlMessageWithHash = xmlMessageWithHash.concat(nextPart);
			FileLogger.debug(1,"Hash added to XML message");				

			return xmlMessageWithHash;
		}//end of try
			
		catch (FPXException ex)
		{
			ex.printStackTrace();
			throw ex;
		}
	}
	
	/**
	 * Checks the header fields, then each order in list order, and throws on the first failed
	 * check. It returns normally only when all checks pass. Length limits count characters, not
	 * bytes.
	 */
	private void validateTxnDetails(TxnComponent txnObject)
		throws FPXException
		{
		String messageType;
		String messageToken;
		String exchangeOrderNo;

		String sellerOrderNo;
		String sellerID;
		String sellerFPXBank;

		String buyerBank;
		String buyerBankBranch;
		String buyerAccNo;
		String buyerName;
		String buyerID;
		String makerName;
		String buyerIBAN;

		String chargeType;
		String txnCurrency;
		String txnAmount;
		double amount;

		ArrayList orderDetails = null;
		int orderCount = 0;

		if(txnObject == null)
			throw new FPXException("1001","Transaction Component not valid");
		orderCount = txnObject.getOrderCount();

		// Accepts 1 to 999 orders. A count below the size of the order list is refused below; one
		// above it fails later in createXMLMessage.
		if (orderCount <=0 || orderCount > 999 )
			throw new FPXException("1012","Invalid no.of orders");

		messageType = txnObject.getMessageType();

		if(messageType == null ||  messageType.equals(""))
			throw new FPXException("1013","Invalid Message Type");
		// Only the two exact codes "AR" and "AE" pass, so case or surrounding spaces cause a 1013
		// rejection.
		if (!messageType.equals("AR") && !messageType.equals("AE"))
			throw new FPXException("1013","Invalid Message Type");

		messageToken = txnObject.getMessageToken();

		if(messageToken == null ||  messageToken.equals(""))
			throw new FPXException("1014","Invalid Message Token");
		// Only the five tokens "00" to "04" are accepted. Later checks treat "03" more strictly.
		if((!messageToken.equals("00") ) && (!messageToken.equals("01")) && (!messageToken.equals("02") )
			&& (!messageToken.equals("03") ) && (!messageToken.equals("04")))
				throw new FPXException("1014","Invalid Message Token");

		// Taken from getsellerOrdNo and written as ORDER_NO. It must be 1 to 40 characters long.
		exchangeOrderNo = txnObject.getsellerOrdNo();

		if(exchangeOrderNo == null )
			throw new FPXException("1015","Invalid Exchange Order Number");

		if(exchangeOrderNo.equals("") || (exchangeOrderNo.length() > 40 ))
			throw new FPXException("1015","Invalid Exchange Order Number");

		orderDetails = txnObject.getOrderDetails();

		if (orderDetails == null || orderDetails.size() == 0)
			throw new FPXException("1017","Order details not found");

		// Together with the range check, this gives list size ≤ count ≤ 999. For example, a count
		// of 3 with 2 orders passes here, while a count of 1 with 2 orders is refused with code
		// 1012.
		if (orderCount < orderDetails.size())
			throw new FPXException("1012","Invalid no.of orders");

		for (int i=0; i<orderDetails.size(); i++)
		{
			OrderComponent order= (OrderComponent) orderDetails.get(i);

			// Serial numbers must run 1, 2, 3 and so on in list order. The element at index 1 must
			// report 2, or the request fails with code 1018.
			if (order.getSerialNo() != i+1)
				throw new FPXException("1018","Invalid Serial Number");

			sellerOrderNo = order.getSellerOrderNo();

			if (sellerOrderNo == null)
				throw new FPXException("1019","Invalid Seller Order Number");
			if (sellerOrderNo.equals("") || (sellerOrderNo.length() > 40))
				throw new FPXException("1019","Invalid Seller Order Number");

			sellerID = order.getSellerID();

			if (sellerID == null)
				throw new FPXException("1019A","Invalid Seller ID");
			if (sellerID.equals("") || (sellerID.length() > 10))
				throw new FPXException("1019A","Invalid Seller ID");

			sellerFPXBank = order.getsellerFPXBank();

			if (sellerFPXBank == null )
				throw new FPXException("1016","Invalid Bank Code");
			if (sellerFPXBank.equals("") || (sellerFPXBank.length() > 2))
				throw new FPXException("1016","Invalid Seller Bank Code");

			// From here the buyer bank, ID, maker name, branch, account, IBAN and name must be
			// non-empty only when the token is "03"; other tokens accept empty strings. Null is
			// refused for every token.
			buyerBank = order.getBuyerBank();

			if(buyerBank == null)
				throw new FPXException("1020","Invalid Buyer Bank");
			else if(buyerBank.equals(""))
			{
				if(messageToken.equals("03"))
					throw new FPXException("1020","Invalid Buyer Bank");
			}

			buyerID = order.getBuyerID();

			if(buyerID == null)
				throw new FPXException("1028","Invalid Buyer Id");
			else if(buyerID.equals(""))
			{
				if(messageToken.equals("03"))
					throw new FPXException("1028","Invalid Buyer Id");
			}
			// This 20-character limit holds for every token, so an empty ID passes for other
			// tokens but a long one never does.
			if(buyerID.length() > 20)
					throw new FPXException("1028","Invalid Buyer Id");

			makerName = order.getMakerName();

			if(makerName == null)
				throw new FPXException("1029","Invalid Maker Name");
			else if(makerName.equals(""))
			{
				if(messageToken.equals("03"))
					throw new FPXException("1029","Invalid Maker Name");
			}

			// Like the buyer ID, the 40-character limit applies whatever the token.
			if(makerName.length() > 40)
					throw new FPXException("1029","Invalid Maker Name");

			// The branch and the IBAN below have no length limit, only the null and "03" emptiness
			// checks.
			buyerBankBranch = order.getBuyerBankBranch();

			if(buyerBankBranch == null )
				throw new FPXException("1021","Invalid Buyer Bank Branch");
			if (buyerBankBranch.equals("") )
			{
				if(messageToken.equals("03"))
					throw new FPXException("1021","Invalid Buyer Bank Branch");
			}

			buyerAccNo = order.getBuyerAccNo();

			if(buyerAccNo == null)
				throw new FPXException("1022","Invalid Buyer Bank Account Number");
			// Both the empty check and the 20-character limit apply only for token "03". For other
			// tokens, an account number of any length passes.
			if ((buyerAccNo.equals("") || (buyerAccNo.length() > 20)) &&
				 messageToken.equals("03") )
					throw new FPXException("1022","Invalid Buyer Bank Account Number");

			buyerIBAN = order.getBuyerIBAN();

			if(buyerIBAN == null)
				throw new FPXException("1023","Invalid Buyer IBAN Number");
			else if (buyerIBAN.equals("") )
			{
				if(messageToken.equals("03"))
					throw new FPXException("1023","Invalid Buyer IBAN Number");
			}

			buyerName = order.getBuyerName();

			if(buyerName == null)
				throw new FPXException("1024","Invalid Buyer Name");
			// As with the account number, the 40-character limit is enforced only for token "03".
			if ((buyerName.equals("") || (buyerName.length() > 40)) &&
				 messageToken.equals("03") )
					throw new FPXException("1024","Invalid Buyer Name");

			chargeType = order.getChargeType();

			if (chargeType == null)
				throw new FPXException("1025","Invalid Charge Type");
			// The charge type must be 1 to 4 characters and the currency below 1 to 3, for every
			// token.
			if (chargeType.equals("") || (chargeType.length() > 4))
				throw new FPXException("1025","Invalid Charge Type");


			txnCurrency = order.getTxnCurrency();

			if (txnCurrency == null)
				throw new FPXException("1026","Invalid Transaction Currency");
			if (txnCurrency.equals("") || (txnCurrency.length() > 3))
				throw new FPXException("1026","Invalid Transaction Currency");

			amount = order.getTxnAmount();
			// The 18-character limit is measured on the Double.toString text, not on the text
			// written to the XML. For example, 1234.5 is checked as "1234.5" but written as
			// "1234.50". Zero passes, because only negative amounts are refused.
			txnAmount = Double.toString(amount);

			if (amount < 0.00)
				throw new FPXException("1027","Invalid Transaction Amount");
			if (txnAmount.equals("") || (txnAmount.length() > 18))
				throw new FPXException("1027","Invalid Transaction Amount");
		}
	}

	/**
	 * Appends the elements in a fixed order. The order loop runs to getOrderCount rather than to
	 * the list size. Any exception raised while building, including an index past the list end, is
	 * logged and replaced by code 1002.
	 */
	private String createXMLMessage(TxnComponent txnObject,
		String sellerId, String sellerDesc, String sellerExId)
		throws FPXException
		{
			StringBuffer finalMsg = new StringBuffer();
			String xmlMessage ="";
		ArrayList orderDetails = null;

		double amount;
		String txnAmount;

			// The pattern gives at least one integer digit, exactly two decimals and no grouping.
			// For example, 5 becomes "5.00" and 0.125 becomes "0.12" under DecimalFormat's default
			// half-even rounding.
			DecimalFormat df = new DecimalFormat("###0.00");

			orderDetails = txnObject.getOrderDetails();
			FileLogger.debug(1,"Creating XML message....");

		try
			{
			finalMsg.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

			finalMsg.append("<SELLER_FPX_REQ>");

			//append Message type
			finalMsg.append("<MESG_TYPE>");
			finalMsg.append(escapeText(txnObject.getMessageType()));
			finalMsg.append("</MESG_TYPE>");

			//append Message Token
			finalMsg.append("<MESG_TOKEN>");
			finalMsg.append(escapeText(txnObject.getMessageToken()));
			finalMsg.append("</MESG_TOKEN>");

			//append Exchange Order Desc/seller Desc
			finalMsg.append("<SELLER_EX_DESC>");
			// The description is wrapped in CDATA rather than entity-escaped. escapeCData keeps an
			// embedded "]]>" from ending the section early.
			finalMsg.append("<![CDATA[");
			finalMsg.append(escapeCData(txnObject.getsellerDesc()));
			finalMsg.append("]]>");
			finalMsg.append("</SELLER_EX_DESC>");

			//append Exchange Id
			finalMsg.append("<SELLER_EX_ID>");
			// The exchange ID comes from the sellerExId argument. The description above is read
			// from the transaction object, not from the sellerDesc argument.
			finalMsg.append(escapeText(sellerExId));
			finalMsg.append("</SELLER_EX_ID>");

			//append Exchange Order Number
			finalMsg.append("<ORDER_NO>");
			finalMsg.append(escapeText(txnObject.getsellerOrdNo()));
			finalMsg.append("</ORDER_NO>");

			//append No.Of Orders
			finalMsg.append("<NO_OF_ORDERS>");
			// The count is an int, so it needs no escaping.
			finalMsg.append(txnObject.getOrderCount());
			finalMsg.append("</NO_OF_ORDERS>");

			//append seller Txn Time
			finalMsg.append("<SELLER_TXN_TIME>");
			finalMsg.append(escapeText(txnObject.getsellerTxnTime()));
			finalMsg.append("</SELLER_TXN_TIME>");

			OrderComponent order;

		FileLogger.debug(1,"No.of orders available :"+txnObject.getOrderCount());

			// Writes one ORDER_LIST block per order. Each block groups SELLER and BUYER
			// sub-elements and is followed by the charge, currency and amount.
			for (int i=0; i<txnObject.getOrderCount();i++)
				{
				order= (OrderComponent) orderDetails.get(i);
				finalMsg.append("<ORDER_LIST>");

				//append Slno

				finalMsg.append("<SLNO>");
				finalMsg.append(order.getSerialNo());
				finalMsg.append("</SLNO>");

				finalMsg.append("<SELLER>");

				//append seller Order No
				finalMsg.append("<SELLER_ORDER_NO>");
				finalMsg.append(escapeText(order.getSellerOrderNo()));
				finalMsg.append("</SELLER_ORDER_NO>");

				//append Seller ID
				finalMsg.append("<SELLER_ID>");
				finalMsg.append(escapeText(order.getSellerID()));
				finalMsg.append("</SELLER_ID>");

				//append Seller Bank Code
				finalMsg.append("<SELLER_FPX_BANK_CODE>");
				finalMsg.append(escapeText(order.getsellerFPXBank()));
				finalMsg.append("</SELLER_FPX_BANK_CODE>");

				finalMsg.append("</SELLER>");

				finalMsg.append("<BUYER>");

				//append Buyer Bank
				finalMsg.append("<BUYER_BANK>");
				finalMsg.append(escapeText(order.getBuyerBank()));
				finalMsg.append("</BUYER_BANK>");

				//append Buyer Bank Branch
				finalMsg.append("<BUYER_BANK_BRANCH>");
				finalMsg.append(escapeText(order.getBuyerBankBranch()));
				finalMsg.append("</BUYER_BANK_BRANCH>");

				//append Buyer Acc No
				finalMsg.append("<BUYER_ACC_NO>");
				finalMsg.append(escapeText(order.getBuyerAccNo()));
				finalMsg.append("</BUYER_ACC_NO>");

				//append Buyer Name
				finalMsg.append("<BUYER_NAME>");
				finalMsg.append("<![CDATA[");
				finalMsg.append(escapeCData(order.getBuyerName()));
				finalMsg.append("]]>");
				finalMsg.append("</BUYER_NAME>");

				//append Buyer ID
				finalMsg.append("<BUYER_ID>");
				finalMsg.append("<![CDATA[");
				finalMsg.append(escapeCData(order.getBuyerID()));
				finalMsg.append("]]>");
				finalMsg.append("</BUYER_ID>");

				//append Maker Name
				finalMsg.append("<MAKER_NAME>");
				finalMsg.append("<![CDATA[");
				finalMsg.append(escapeCData(order.getMakerName()));
				finalMsg.append("]]>");
				finalMsg.append("</MAKER_NAME>");

				//append Buyer IBAN
				finalMsg.append("<BUYER_IBAN>");
				finalMsg.append(escapeText(order.getBuyerIBAN()));
				finalMsg.append("</BUYER_IBAN>");

				finalMsg.append("</BUYER>");

				//append Charge Type
				finalMsg.append("<CHARGE_TYPE>");
				finalMsg.append(escapeText(order.getChargeType()));
				finalMsg.append("</CHARGE_TYPE>");

				//append TXN CCY

				finalMsg.append("<TXN_CCY>");
				finalMsg.append(escapeText(order.getTxnCurrency()));
				finalMsg.append("</TXN_CCY>");

				//append TXN AMT
				amount = order.getTxnAmount();
				txnAmount = df.format(amount);

				finalMsg.append("<TXN_AMT>");
				finalMsg.append(txnAmount);
				finalMsg.append("</TXN_AMT>");

				finalMsg.append("</ORDER_LIST>");

				order = null;
				}

			// These three values come from TxnInitiator and a system property and are appended
			// without escaping.
			finalMsg.append("<SERIALNO>"+ TxnInitiator.getCertSerialNo()+"</SERIALNO>");
			finalMsg.append("<VERSION>"+ TxnInitiator.getVersion()+"</VERSION>");
			finalMsg.append("<OS_INFO>"+System.getProperty("os.name")+"</OS_INFO>");
			// This placeholder must stay empty and come after all field text, because
			// getXMLMessage signs the text with it empty and then locates it with lastIndexOf.
			finalMsg.append("<CHKSUM>"+"</CHKSUM>");

			finalMsg.append("</SELLER_FPX_REQ>");
			xmlMessage = new String(finalMsg);
			}// end of try

		catch(Exception ex)
		{
		FileLogger.log(1,"Error in createXML :"+ex);
			throw new FPXException("1002","Error in creating XML message");
		}

		return xmlMessage;
		}

	/**
	 * Replaces only &, < and > with entities, which is enough for element content; quotes pass
	 * through unchanged. For example, "A&B<C" becomes "A&amp;B&lt;C". A null input returns null,
	 * which StringBuffer.append writes as the four letters "null".
	 */
	private static String escapeText(String value)
	{
		if (value == null)
			return null;
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String escapeCData(String value)
	{
		if (value == null)
			return null;
		// Splits each "]]>" across two CDATA sections. Inside the wrapper, "x]]>y" becomes
		// "<![CDATA[x]]]]><![CDATA[>y]]>", which a parser reads back as "x]]>y".
		return value.replace("]]>", "]]]]><![CDATA[>");
	}
}
