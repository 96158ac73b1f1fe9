/*
 * Turns an FPX response XML string into the TxnComponent supplied by TxnInitiator, filling in its
 * header fields and its orders. The SAX1 callbacks collect each element's text in lastTagVal, and
 * endElement maps the element name to a setter. Per-order fields go to the current OrderComponent:
 * SLNO fetches a new one, and the end of ORDER_LIST hands it to the TxnComponent. Failures are
 * logged, not thrown.
 */
package com.obvelix.seller.xml;

import com.obvelix.seller.common.FileLogger;
import com.obvelix.seller.transaction.OrderComponent;
import com.obvelix.seller.transaction.TxnComponent;
import com.obvelix.seller.transaction.TxnInitiator;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;

/**
 * Parser for FPX Response
 */

public class FPXResponseParser implements DocumentHandler{
	private Writer out;
	private String lastTag="";
	private String lastTagVal="";
	private Hashtable userProfile=null;
	private TxnComponent txnComponent=null;
	private TxnInitiator  txnInitiator=null;
	private OrderComponent orderComponent=null;
	private int orderCount=0;
	
	public TxnComponent parseXML(String response){
		try{

			FileLogger.log(1,"Parsing response : "+response);

			//Creating Reader object from the response string
			StringReader reader=new StringReader(response);
			InputSource is=new InputSource(reader);

			// The component comes from TxnInitiator and is filled in place, so the caller gets
			// whatever getTxnComponent supplies.
			txnInitiator=TxnInitiator.getTxnInitiator();
			txnComponent=txnInitiator.getTxnComponent();
			
			SAXParserFactory parserFactory=null;
			SAXParser parser=null;		
			Parser sParser=null;
			
			parserFactory=SAXParserFactory.newInstance();
			//Do not resolve external entities from the received response
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities",false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
			parser=parserFactory.newSAXParser();
			sParser=parser.getParser();
	
			sParser.setDocumentHandler(this);
			sParser.setErrorHandler(new ErrorHandler());
			// Element callbacks run during this call, and if it throws midway, the fields set so
			// far stay on txnComponent.
			sParser.parse(is);  
			
			FileLogger.log(1,txnComponent.toString());
			
		}catch(Exception e){
			FileLogger.log(1,"Error in XMLReader:"+"XMLReader : "+e.toString());
			e.printStackTrace();
		}
		// This is also returned after a failure, so callers may get a partly filled component with
		// no error signal.
		return txnComponent;
	}

	public void setDocumentLocator(Locator locator) {
	}

	public void startDocument() throws SAXException {
		try {
			out = new OutputStreamWriter(System.out, "UTF8");
		} catch (IOException e) {
			throw new SAXException("I/O error", e);
		}
	}

	public void endDocument() throws SAXException {
		
	}

	public void startElement(String name, AttributeList attrs) throws SAXException {
		lastTag=name;
		// Clearing here means endElement sees only the text inside the element just ended, e.g.
		// <MSG_TYPE>AB</MSG_TYPE> gives setMessageType("AB").
		lastTagVal="";
	}

	public void endElement(String name) throws SAXException {
		
		// Names are matched exactly and case-sensitively, and the text of any unknown element is
		// dropped by the reset at the end.
		if(name.equals("MSG_TYPE")){
			txnComponent.setMessageType(lastTagVal);
		}else if(name.equals("MESG_TOKEN")){
			txnComponent.setMessageToken(lastTagVal);
		}else if(name.equals("SELLER_DESC")){
			txnComponent.setSellerDesc(lastTagVal);
		}else if(name.equals("ORDER_NO")){
			txnComponent.setSellerOrdNo(lastTagVal);
		}else if(name.equals("NO_OF_ORDERS")){
			// A non-numeric value throws NumberFormatException out of the parse, which parseXML
			// catches and logs.
			int noOfOrders=Integer.parseInt(lastTagVal);
			txnComponent.setOrderCount(noOfOrders);
		}else if(name.equals("SELLER_TXN_TIME")){
			txnComponent.setSellerTxnTime(lastTagVal);
		}else if(name.equals("CHKSUM")){
			txnComponent.setChecksum(lastTagVal);
		}else if(name.equals("ORDER_LIST")){				
			// Needs an earlier SLNO, because before the first order starts orderComponent is null
			// and this throws NullPointerException.
			FileLogger.log(1,"Adding order to TxnComp......"+orderComponent.toString());
			txnComponent.setOrderDetails(orderComponent);
			orderComponent=null;
			orderComponent=txnInitiator.getOrderComponent();
		}else if(name.equals("SLNO")){
			// SLNO opens each order, so it must precede that order's other fields, since any order
			// field before the first SLNO meets a null orderComponent.
			orderComponent=txnInitiator.getOrderComponent();
			orderComponent.setSerialNo(Integer.parseInt(lastTagVal));
		}else if(name.equals("SELLER_ORDER_NO")){
			orderComponent.setSellerOrderNo(lastTagVal);
		}else if(name.equals("SELLER_ID")){
			orderComponent.setSellerID(lastTagVal);
		}else if(name.equals("SELLER_FPX_BANK_CODE")){
			orderComponent.setSellerFPXBank(lastTagVal);
		}else if(name.equals("BUYER_BANK")){
			orderComponent.setBuyerBank(lastTagVal);
		}else if(name.equals("BUYER_BANK_BRANCH")){
			orderComponent.setBuyerBankBranch(lastTagVal);
		}else if(name.equals("BUYER_ACC_NO")){
			orderComponent.setBuyerAccNo(lastTagVal);
		}else if(name.equals("BUYER_NAME")){
			orderComponent.setBuyerName(lastTagVal);
		}else if(name.equals("BUYER_ID")){
			orderComponent.setBuyerID(lastTagVal);
		}else if(name.equals("MAKER_NAME")){
			orderComponent.setMakerName(lastTagVal);
		}else if(name.equals("BUYER_IBAN")){
			orderComponent.setBuyerIBAN(lastTagVal);
		}else if(name.equals("CHARGE_TYPE")){
			orderComponent.setChargeType(lastTagVal);
		}else if(name.equals("TXN_CCY")){
			orderComponent.setTxnCurrency(lastTagVal);
		}else if(name.equals("TXN_AMT")){
			// The amount is parsed as a double, e.g. 12.50 gives 12.5, and a malformed amount ends
			// the parse through NumberFormatException.
			orderComponent.setTxnAmount(Double.parseDouble(lastTagVal));
		}else if(name.equals("DEBIT_AUTH_CODE")){
			orderComponent.setDebitAuthCode(lastTagVal);
		}else if(name.equals("DEBIT_AUTH_NO")){
			orderComponent.setDebitAuthNo(lastTagVal);
		}else if(name.equals("CREDIT_AUTH_CODE")){
			orderComponent.setCreditAuthCode(lastTagVal);
		}else if(name.equals("CREDIT_AUTH_NO")){
			orderComponent.setCreditAuthNo(lastTagVal);
		}else if(name.equals("FPX_TXN_ID")){
			txnComponent.setTxnId(lastTagVal);
		}
		// The reset means a parent's end tag sees only the text after its last child, not that
		// child's value.
		lastTagVal="";
	}

	public void characters(char buf[], int offset, int len) throws SAXException {
		// Joins the text chunks of the element, e.g. around an entity such as &amp;; endElement
		// reads it.
		lastTagVal=lastTagVal+new String(buf,offset,len);
		lastTag="";

	}

	public void ignorableWhitespace(char buf[], int offset, int len) throws SAXException {
	}

	public void processingInstruction(String target, String data) throws SAXException {
	}

	private void emit(String str) throws SAXException {
		try {
			out.write(str);
			out.flush();
		} catch (IOException e) {
			throw new SAXException("I/O error", e);
		}
	}
  	
    public static void main(String argv[]) throws Exception {
		new FPXResponseParser().parseXML("b.xml");

    }

}
