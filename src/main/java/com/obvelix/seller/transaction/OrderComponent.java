/*
 * Mutable holder for one order record of a seller transaction. Each field starts as an empty
 * string or zero and is read and written through plain getters and setters that do no checking.
 * TxnComponent collects these objects and prints every field in its toString, so a new field must
 * also be added there to appear in that output.
 */
package com.obvelix.seller.transaction;

/**
 *	This class holds the attributes of a seller order details message.
 *
 */
public class OrderComponent 
{
	/**
	 * Held as an int, so a padded serial such as "007" shows as 7 once a caller converts and
	 * stores it.
	 */
	private int serialNo	 			= 0;
	private String sellerOrderNo 		= "";
	private String sellerID 			= "";
	private String sellerFPXBank 		= "";
	private String buyerBank			= "";
	private String buyerBankBranch	 	= "";
	private String buyerAccNo 			= "";
	private String buyerName 			= "";
	private String buyerID 				= "";
	private String makerName			= "";
	private String buyerIBAN			= ""; 
	private String chargeType 			= "";	
	private String txnCurrency 			= "";
	/**
	 * Held as a double, so an amount of 150.00 is printed as 150.0 by TxnComponent.toString.
	 */
	private double txnAmount 			= 0.0;
	private String debitAuthNo 			= "";
	private String debitAuthCode 		= "";
	private String creditAuthNo 		= "";
	private String creditAuthCode 		= "";	
	
	
	/**
	 * Setters store their arguments as given; passing null replaces the empty-string default, and
	 * toString then prints "null" for that field.
	 */
	public void setSerialNo(int serialNo)
	{
		this.serialNo = serialNo;
	}

		
	public void setSellerOrderNo(String sellerOrderNo)
	{
		this.sellerOrderNo = sellerOrderNo;
	}
	
	public void setSellerID(String sellerID)
	{
		this.sellerID = sellerID;
	}
	
	public void setSellerFPXBank(String sellerFPXBank)
	{
		this.sellerFPXBank = sellerFPXBank;
	}
	
	public void setBuyerBank(String buyerBank)
	{
		this.buyerBank = buyerBank;
	}
	
	public void setBuyerBankBranch(String buyerBankBranch)
	{
		this.buyerBankBranch = buyerBankBranch;
	}

	public void setBuyerAccNo(String buyerAccNo)
	{
		this.buyerAccNo = buyerAccNo;
	}
	
	public void setBuyerName(String buyerName)
	{
		this.buyerName = buyerName;
	}
	
	public void setBuyerID(String buyerID)
	{
		this.buyerID = buyerID;
	}
	
	public void setMakerName(String makerName)
	{
		this.makerName = makerName;
	}
	
	public void setBuyerIBAN(String buyerIBAN)
	{
		this.buyerIBAN = buyerIBAN;
	}
	
	public void setChargeType(String chargeType)
	{
		this.chargeType = chargeType;
	}
	
	public void setTxnCurrency(String txnCurrency)
	{
		this.txnCurrency = txnCurrency;
	}
	
	public void setTxnAmount(double txnAmount)
	{
		this.txnAmount = txnAmount;
	}
	
	public void setDebitAuthNo(String debitAuthNo)
	{
		this.debitAuthNo = debitAuthNo;
	}
	
	public void setDebitAuthCode(String debitAuthCode)
	{
		this.debitAuthCode = debitAuthCode;
	}
	
	
	public void setCreditAuthNo(String creditAuthNo)
	{
		this.creditAuthNo = creditAuthNo;
	}
	
	public void setCreditAuthCode(String creditAuthCode)
	{
		this.creditAuthCode = creditAuthCode;
	}
	
	
	public int getSerialNo()
	{
		return serialNo;
	}
	
	public String getSellerOrderNo()
	{
		return sellerOrderNo;
	}

	public String getSellerID()
	{
		return sellerID;
	}

	public String getsellerFPXBank()
	{
		return sellerFPXBank;
	}

	public String getBuyerBank()
	{
		return buyerBank;
	}

	public String getBuyerBankBranch()
	{
		return buyerBankBranch;
	}

	public String getBuyerAccNo()
	{
		return buyerAccNo;
	}

	public String getBuyerName()
	{
		return buyerName;
	}

	public String getBuyerID()
	{
		return buyerID;
	}
	
	public String getMakerName()
	{
		return makerName;
	}
	
	public String getBuyerIBAN()
	{
		return buyerIBAN;
	}
	
	
	public String getChargeType()
	{
		return chargeType;
	}
	
	public String getTxnCurrency()
	{
		return txnCurrency;
	}

	public double getTxnAmount()
	{
		return txnAmount;
	}

	public String getDebitAuthNo()
	{
		return debitAuthNo;
	}

	public String getDebitAuthCode()
	{
		return debitAuthCode;
	}


	public String getCreditAuthNo()
	{
		return creditAuthNo;
	}

	public String getCreditAuthCode()
	{
		return creditAuthCode;
	}
}
