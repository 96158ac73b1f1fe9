/*
 * Mutable holder for one seller transaction message: scalar header fields with getters and
 * setters, plus a list of OrderComponent entries that setOrderDetails appends one at a time.
 * toString lists the header fields and then every order to build a single bracketed text.
 */
package com.obvelix.seller.transaction;

import java.util.ArrayList;

/**
 * This class holds the attributes of a seller transaction message.
 *
 */
public class TxnComponent 
{
	private String msgType 			= "";
	private String msgToken 		= "";
	private String sellerDesc 		= "";
	private String sellerID 		= "";
	private String sellerOrderNo	= "";
	/**
	 * Set independently of the list, so it can differ from getOrderDetails().size().
	 */
	private int orderCount 			= 0; 
	private String sellerTxnTime 	= "";
	private String txnId			= "";
	private String checksum 		= "";	
	/**
	 * getOrderDetails returns this same list, so changes a caller makes to it are visible here;
	 * toString casts every element to OrderComponent.
	 */
	private ArrayList orderDetails  = new ArrayList();

	
	public void setMessageType(String msgType)
	{
		this.msgType = msgType;
	}
	
	public void setMessageToken(String msgToken)
	{
		this.msgToken = msgToken;
	}
	
	public void setTxnId(String txnId)
	{
		this.txnId = txnId;
	}
	
	public void setSellerDesc(String sellerDesc)
	{
		this.sellerDesc = sellerDesc;
	}
		
	public void setSellerID(String sellerID)
	{
		this.sellerID = sellerID;
	}
	
	public void setSellerOrdNo(String sellerOrderNo)
	{
		this.sellerOrderNo = sellerOrderNo;
	}

	public void setOrderCount(int orderCount)
	{
		this.orderCount = orderCount;
	}

	public void setSellerTxnTime(String sellerTxnTime)
	{
		this.sellerTxnTime = sellerTxnTime;
	}

	
	public void setChecksum(String checksum)
	{
		this.checksum = checksum;
	}

	/**
	 * Appends rather than replaces, despite the setter name; passing the same object twice lists
	 * it twice.
	 */
	public void setOrderDetails(OrderComponent orderComp)
	{
		orderDetails.add(orderComp);
	}

	
	public String getMessageType()
	{
		return msgType ;
	}

	public String getMessageToken()
	{
		return msgToken ;
	}
	
	public String getTxnId()
	{
		return txnId;
	}
	
	
	public String getsellerDesc()
	{
		return sellerDesc ;
	}

	public String getsellerID()
	{
		return sellerID ;
	}

	public String getsellerOrdNo()
	{
		return sellerOrderNo ;
	}

	public int getOrderCount()
	{
		return orderCount ;
	}

	public String getsellerTxnTime()
	{
		return sellerTxnTime;
	}

	
	public String getChecksum()
	{
		return checksum ;
	}

	public ArrayList getOrderDetails()
	{
		return orderDetails ;
	}

	
	public String toString()
	{
		// Output shape: "{msgType : M, ... chksum : C, [slno : 1, ... creditAuthCode : , ]}". Each
		// field and each order ends with ", ", and txnId is not included.
		String str="";
		
		str+="{";	
		str+="msgType : "+getMessageType()+", ";	
		str+="msgToken : "+getMessageToken()+", ";
		str+="sellerDesc : "+getsellerDesc()+", ";		
		str+="sellerID : "+getsellerID()+", ";		
		str+="sellOrdNo : "+getsellerOrdNo()+", ";		
		str+="orderCount : "+getOrderCount()+", ";		
		str+="sellTxnTime : "+getsellerTxnTime()+", ";		
		str+="chksum : "+getChecksum()+", ";	
		
		
		for (int i=0; i< orderDetails.size(); i++)
		{
			OrderComponent oComp = (OrderComponent) orderDetails.get(i);		
			str+="[";
			str+="slno : "+oComp.getSerialNo()+", ";
			str+="sellOrdNo : "+oComp.getSellerOrderNo()+", ";
			str+="sellerID : "+oComp.getSellerID()+", ";
			str+="sellerFPXBank : "+oComp.getsellerFPXBank()+", ";
			str+="buyerBank : "+oComp.getBuyerBank()+", ";
			str+="buyerBankBranch : "+oComp.getBuyerBankBranch()+", ";
			str+="buyAccNo : "+oComp.getBuyerAccNo()+", ";
			str+="buyerName : "+oComp.getBuyerName()+", ";
			str+="buyerID : "+oComp.getBuyerID()+", ";
			str+="makerName : "+oComp.getMakerName()+", ";
			str+="buyerIBAN : "+oComp.getBuyerIBAN()+", ";
			str+="chargetype : "+oComp.getChargeType()+", ";
			str+="txnCurrency : "+oComp.getTxnCurrency()+", ";
			str+="txnAmount : "+oComp.getTxnAmount()+", ";
			str+="debitAuthNo : "+oComp.getDebitAuthNo()+", ";
			str+="debitAuthCode : "+oComp.getDebitAuthCode()+", ";
			str+="creditAuthNo : "+oComp.getCreditAuthNo()+", ";
			str+="creditAuthCode : "+oComp.getCreditAuthCode()+", ";			
			str+="]";

		}
		
		str+="}";
		
		return str;
	}
}
