/*
 * Handles one buyer connection. run reads a single line of pipe-separated name:value pairs into
 * properties, then dispatches on the message property. A request builds an FPX message through the
 * shared TxnInitiator, and a response turns an FPX response string into a reply line.
 * processRequest fills a TxnComponent and an OrderComponent from the properties; token 03 sends
 * the XML and parses the answer, while tokens 01 and 02 return the generated XML itself. Errors
 * are written to the client by the writeExceptionMsg overloads, which is why several methods
 * return null instead of throwing.
 */
package com.obvelix.seller.daemon;

import com.obvelix.seller.common.FPXException;
import com.obvelix.seller.common.FileLogger;
import com.obvelix.seller.transaction.OrderComponent;
import com.obvelix.seller.transaction.TxnComponent;
import com.obvelix.seller.transaction.TxnInitiator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

public class PluginSession implements Runnable{
  private int timeout;
  private String sessionId;
  private Socket socket;
  private Properties properties;
  private TxnInitiator txnInitiator = null;
  private BufferedReader reader = null;
  /**
   * Starts as the text "null" so that an error line written before processRequest sets an order
   * number still carries a value.
   */
  private String orderNo = "null";
  /**
   * 5 * 60 * 1000 = 300000 ms. A read that waits longer throws SocketTimeoutException, an
   * IOException that readFromClient reports as error 3002.
   */
  private int SOCKET_TIMEOUT = 5 * 60 * 1000; //timeout of 5 min

  protected PluginSession(Socket socket, int timeout, String sessionId, TxnInitiator txnInitiator) throws IOException{
    this.socket = socket;
    this.timeout = timeout;
    this.sessionId = sessionId;
    this.txnInitiator = txnInitiator;
    this.socket.setSoTimeout(SOCKET_TIMEOUT); //set the socket timeout to 5 min
    properties = new Properties();
  }

  public void run(){
    String response = null;
    try{
      reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
      readFromClient(reader);

      // message must be "request" or "response". If it is missing, getProperty returns null and
      // equals throws NullPointerException, which the last catch reports as a general error.
      if(properties.getProperty("message").equals("request")){
        response = processRequest();
      }
      else if(properties.getProperty("message").equals("response")){
        // For a response, the FPX string is taken from response.string. Because readFromClient
        // splits each pair on colons, that value cannot itself contain a colon.
        response = processResponse(properties.getProperty("response.string"));
      }
      else{
        throw new FPXException("3004","Unsupported Message Type");
      }
      if(response != null) //an error line was already written
        writeToClient(response);
      reader.close();
      socket.close();
    } catch (FPXException fpxException){
        this.writeExceptionMsg(fpxException);
    } catch (IOException ioException){
        this.writeExceptionMsg(new FPXException("3001","Socket Error " + ioException));
    } catch (Exception e){
        this.writeExceptionMsg("General Error : " + e);
    }
  }

  /** Reads the data written to the Plugin System by the Buyer
   *
   */
  private void readFromClient(BufferedReader reader) throws FPXException{
    StringTokenizer tokenizer = null;
    StringTokenizer prop = null;
    String requestStr = null;
    try{
      // Only the first line is read. A null at end of stream makes the StringTokenizer constructor
      // throw NullPointerException, which the last catch reports.
      requestStr = reader.readLine(); //Data read from BufferedReader

      FileLogger.debug(1, "Request received :" + requestStr);

      //Parse the data and populate properties
      tokenizer = new StringTokenizer(requestStr, "|");
      ArrayList temp = null;
      String name, value;
      while(tokenizer.hasMoreElements()){
        // Each pipe-separated token is split on colons into a name and a value; for example,
        // "message:request|message.token:01" sets message=request and message.token=01. A token
        // with no colon throws NoSuchElementException. Text after a second colon is dropped, and a
        // repeated name keeps its last value.
        prop = new StringTokenizer(tokenizer.nextToken(),":");
        properties.setProperty(prop.nextToken(), prop.nextToken());
      }
    }
    catch(java.io.IOException ioException){
      throw new FPXException("3002","Error reading from client : " + ioException);
    }
    catch(NoSuchElementException elemException){
      // Parse errors are written to the client here instead of thrown, so run continues with
      // whichever properties were already set.
      this.writeExceptionMsg("Invalid Request");
    }
    catch(Exception exception){
      this.writeExceptionMsg("Error in parsing request : " + exception);
    }
  }

  /** Writes the FPX Response to the Buyer
	 *
	 */
  private void writeToClient(String responseString) throws FPXException{
    BufferedWriter writer = null;

    try{
      // Closing this writer closes the socket's output stream, which also closes the socket. Only
      // one line can therefore be sent per connection.
      writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
      writer.write(responseString);
      writer.write("\n");
      writer.flush();
      writer.close();
    }catch(IOException ioException){
      throw new FPXException("3005","Error writing to client : " + ioException);
    }
  }

  /** Method to receive a new request from the Buyer
   *
   *
   */
  private String processRequest() throws FPXException{
    String result = null; //Response String
    ArrayList xmlMsg = null;
    String messageToken = null;
    TxnComponent txnComponent = null;
    OrderComponent orderComponent = null;

    try{
      // All fields come straight from the properties. message.ordercount, message.serialno and
      // message.amount must parse as numbers; otherwise NumberFormatException reaches the general
      // catch below.
      messageToken = properties.getProperty("message.token");
      txnComponent = txnInitiator.getTxnComponent();
      orderComponent = txnInitiator.getOrderComponent();

      txnComponent.setMessageType(properties.getProperty("message.type"));
      txnComponent.setMessageToken(properties.getProperty("message.token"));
      txnComponent.setSellerOrdNo(properties.getProperty("message.orderno"));
      // orderNo is captured early so that any later error line from writeExceptionMsg names this
      // order.
      orderNo = txnComponent.getsellerOrdNo();
      txnComponent.setOrderCount(Integer.parseInt(properties.getProperty("message.ordercount")));
      txnComponent.setSellerTxnTime(properties.getProperty("message.txntime"));

      orderComponent.setSerialNo(Integer.parseInt(properties.getProperty("message.serialno")));
      orderComponent.setTxnCurrency(properties.getProperty("message.currency"));
      orderComponent.setTxnAmount(Double.parseDouble(properties.getProperty("message.amount")));
      orderComponent.setChargeType(properties.getProperty("charge.type"));
      orderComponent.setSellerOrderNo(properties.getProperty("seller.orderno"));
      orderComponent.setSellerID(properties.getProperty("seller.id"));
      orderComponent.setSellerFPXBank(properties.getProperty("seller.bank"));
      
      // Buyer details are copied only for token 03, the one path here that sends the message to
      // FPX.
      if(messageToken.equals("03")){
	      orderComponent.setBuyerBank(properties.getProperty("buyer.bank"));
	      orderComponent.setBuyerBankBranch(properties.getProperty("buyer.bankbranch"));
	      orderComponent.setBuyerAccNo(properties.getProperty("buyer.accno"));
	      orderComponent.setBuyerName(properties.getProperty("buyer.name"));
	      orderComponent.setBuyerID(properties.getProperty("buyer.id"));
	      orderComponent.setBuyerIBAN(properties.getProperty("buyer.iban"));
	      orderComponent.setMakerName(properties.getProperty("maker.name"));
      }

      //Add the order component to the transaction component
      txnComponent.setOrderDetails(orderComponent);

      // For token 03, the reply from generateAndSendXML is parsed by processResponse into a buyer
      // reply line. Tokens 01 and 02 return the generated XML for the buyer, and any other token
      // is rejected with code 3003.
      if(messageToken.equals("03"))
        result = processResponse(txnInitiator.generateAndSendXML(txnComponent));
      else if(messageToken.equals("01") || messageToken.equals("02"))
        result = txnInitiator.generateXML(txnComponent);
      else
        throw new FPXException("3003","Unsupported Message Token");

  	  FileLogger.debug(1, "Request generated for order No  :"
        + txnComponent.getsellerOrdNo() +" : " + result);
    }
    catch(FPXException fpxException){
      // After any failure an error line has already been written and result stays null, which
      // tells run not to write again.
      this.writeExceptionMsg(fpxException);
    }
    catch(Exception e){
      this.writeExceptionMsg(e);
    }
    return  result;
  }

  /** Processes the FPX response string and returns a string representing the response
   *  for the buyer. If there is an Exception while parsing the response, an error
   *  message is written to the client.
   */
  private String processResponse(String responseString){
    String result = null;
    try{
      // Only the first order in the parsed list is reported; an empty list makes get(0) throw, and
      // the general catch reports that.
      FileLogger.log(1, "msg from FPX " + responseString);
      TxnComponent txnComponent = txnInitiator.parseResponse(responseString);
      ArrayList orderList = txnComponent.getOrderDetails();
      // "###0.00" always gives two decimals with no grouping under half-even rounding, e.g. 1234.5
      // becomes 1234.50 and 0.125 becomes 0.12.
      DecimalFormat amountFormatter = new DecimalFormat("###0.00");
      OrderComponent orderComponent = (OrderComponent)orderList.get(0);

      // The reply uses the same name:value|name:value layout that readFromClient parses, starting
      // with message:response. The time key here is message.txnTime, while requests are read with
      // message.txntime. Null fields appear as the text "null".
      StringBuffer buffer = new StringBuffer();
      buffer.append("message:");
      buffer.append("response");
      buffer.append("|");
      buffer.append("message.type:");
      buffer.append(txnComponent.getMessageType());
      buffer.append("|");
      buffer.append("message.token:");
      buffer.append(txnComponent.getMessageToken());
      buffer.append("|");
      buffer.append("message.orderno:");
      buffer.append(txnComponent.getsellerOrdNo());
      buffer.append("|");
      buffer.append("message.ordercount:");
      buffer.append(txnComponent.getOrderCount());
      buffer.append("|");
      buffer.append("message.txnTime:");
      buffer.append(txnComponent.getsellerTxnTime());
      buffer.append("|");
      buffer.append("message.fpxTransactionId:");
      buffer.append(txnComponent.getTxnId());
      buffer.append("|");
      buffer.append("message.serialno:");
      buffer.append(orderComponent.getSerialNo());
      buffer.append("|");
      buffer.append("message.currency:");
      buffer.append(orderComponent.getTxnCurrency());
      buffer.append("|");
      buffer.append("message.amount:");
      // The amount is formatted before appending, so the buyer always receives a plain two-decimal
      // number.
      buffer.append(amountFormatter.format(orderComponent.getTxnAmount()));
      buffer.append("|");
      buffer.append("charge.type:");
      buffer.append(orderComponent.getChargeType());
      buffer.append("|");
      buffer.append("seller.orderno:");
      buffer.append(orderComponent.getSellerOrderNo());
      buffer.append("|");
      buffer.append("seller.bank:");
      buffer.append(orderComponent.getsellerFPXBank());
      buffer.append("|");
      buffer.append("buyer.name:");
      buffer.append(orderComponent.getBuyerName());
      buffer.append("|");
      buffer.append("buyer.id:");
      buffer.append(orderComponent.getBuyerID());
      buffer.append("|");
      buffer.append("buyer.bank:");
      buffer.append(orderComponent.getBuyerBank());
      buffer.append("|");
      buffer.append("buyer.bankbranch:");
      buffer.append(orderComponent.getBuyerBankBranch());
      buffer.append("|");
      buffer.append("buyer.accno:");
      buffer.append(orderComponent.getBuyerAccNo());
      buffer.append("|");
      buffer.append("buyer.iban:");
      buffer.append(orderComponent.getBuyerIBAN());
      buffer.append("|");
      buffer.append("maker.name:");
      buffer.append(orderComponent.getMakerName());
      buffer.append("|");
      buffer.append("debit.authcode:");
      buffer.append(orderComponent.getDebitAuthCode());
      buffer.append("|");
      buffer.append("debit.authno:");
      buffer.append(orderComponent.getDebitAuthNo());
      buffer.append("|");
      buffer.append("credit.authcode:");
      buffer.append(orderComponent.getCreditAuthCode());
      buffer.append("|");
      buffer.append("credit.authno:");
      // The last pair has no trailing pipe.
      buffer.append(orderComponent.getCreditAuthNo());
      result = buffer.toString();
    }

    catch(FPXException fpx){
      this.writeExceptionMsg(fpx);
    }
    catch(Exception e){
      this.writeExceptionMsg(e);
    }
    return result;
  }

  /** Handles the FPXException being thrown
	 *
   */
  private void writeExceptionMsg(Exception e){
  	// Only an FPXException is formatted here, as message:error followed by the order number,
  	// session id, error.code and error.message. Any other exception is wrapped as code 3006, and
  	// the catch below sends it through the String overload. If writing fails, the same catch falls
  	// back to the String overload, which only logs its own write failure, so the fallback stops
  	// there.
  	BufferedWriter writer = null;
  	try{
    if(e instanceof FPXException){
      FPXException fpxException = (FPXException)e;
        StringBuffer buffer = new StringBuffer();
        buffer.append("message:error");
        buffer.append("|");
        if(!orderNo.equals("null") || !orderNo.equals(""))
          buffer.append("message.orderno:");
        buffer.append(orderNo);
        buffer.append("|");
        if(!sessionId.equals("null") || !sessionId.equals(""))
          buffer.append("message.sessionid:");
        buffer.append(sessionId);
        buffer.append("|");
        buffer.append("error.code:");
        buffer.append(fpxException.getErrorCode());
        buffer.append("|");
        buffer.append("error.message:");
        buffer.append(fpxException.getErrorMessage());
        // This is the only write on the error path. Because writeToClient closes the socket, a
        // later write attempt from run fails.
        this.writeToClient(buffer.toString()); //write back the error to the client
        reader.close();
    }
    else throw new FPXException("3006","Exception Error:" + e.getMessage());
    } catch(FPXException fpxE){
         fpxE.printStackTrace();
         FileLogger.log(1, "Error writing exception message to client : "
                        + fpxE.getErrorCode() +", "+ fpxE.getErrorMessage());
         this.writeExceptionMsg(fpxE.getErrorCode() +", "+ fpxE.getErrorMessage());
  	} catch(IOException e1){
      this.writeExceptionMsg(new FPXException("3007","Socket Exception Error " + e1));
    }
 }

  /** Handles the a Normal Exception being thrown and writes the exception string to the client.
  	 *
   */

  private void writeExceptionMsg(String e){
    // Writes only "message:error|error.message:" plus the text, e.g.
    // "message:error|error.message:Invalid Request", with no order number or session id.
    BufferedWriter writer = null;
    try{
        StringBuffer buffer = new StringBuffer();
        buffer.append("message:error");
        buffer.append("|");
        buffer.append("error.message:");
        buffer.append(e);
        this.writeToClient(buffer.toString()); //write back the error to the client
        reader.close();
    }
    catch(FPXException fpxE){
       fpxE.printStackTrace();
       FileLogger.log(1, "Error writing exception message to client : "
                      + fpxE.getErrorCode() +", "+ fpxE.getErrorMessage());
    }
    catch(IOException e1){
       this.writeExceptionMsg(new FPXException("3007","Socket Exception Error " + e1));
    }
  }
}
