/*
 * Reads a configuration XML file with a SAX1 parser into a Hashtable keyed by element name.
 * parseXML resets the table and registers this object as the document handler, and the parser then
 * drives the callbacks. startElement records the current element and, for smtp, proxy and log,
 * stores their enabled attribute. characters stores the element's text under that element's name,
 * and a later value for the same name overwrites an earlier one.
 */
package com.obvelix.seller.xml;

import com.obvelix.seller.common.FPXException;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.Locator;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;

/**
 * Config XML Parser
 */

public class ConfigParser implements DocumentHandler{
	private Writer out;
	private String lastTag="";
	private String lastTagVal="";
	private Hashtable userProfile=null;
	
	public Hashtable parseXML(String fileName) throws FPXException{
		try{
			userProfile=new Hashtable();
			SAXParserFactory parserFactory=null;
			SAXParser parser=null;		
			Parser sParser=null;

			parserFactory = SAXParserFactory.newInstance();
			parser=parserFactory.newSAXParser();
			sParser=parser.getParser();

			sParser.setDocumentHandler(this);
			sParser.setErrorHandler(new ErrorHandler());
			// Prefixing file: turns the path into a system identifier URL, e.g. conf/a.xml is
			// parsed as file:conf/a.xml.
			sParser.parse("file:"+fileName);  
		
		}catch(Exception e){
			System.out.println("Error in XMLReader:"+"XMLReader : "+e.toString());
			e.printStackTrace();
			// Every failure reaches the caller as code 1003, whether it is a missing file, a parse
			// error rethrown by ErrorHandler or a runtime error in a callback.
			throw new FPXException("1003","Error in parsing configuration");
		}
		return userProfile;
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
		lastTagVal="";
		
		if(name.equals("smtp") ||
			name.equals("proxy")||
			name.equals("log")){
			// A missing enabled attribute yields null, which Hashtable.put rejects with
			// NullPointerException, so the parse ends as error 1003.
			userProfile.put(name,attrs.getValue("enabled"));
		}
		
	}

	public void endElement(String name) throws SAXException {
		lastTag="";
		lastTagVal="";
	}

	public void characters(char buf[], int offset, int len) throws SAXException {
		// An element's text may arrive in several chunks, e.g. around an entity such as &amp;.
		lastTagVal=lastTagVal+new String(buf,offset,len);
		// Putting after every chunk leaves the element's joined text as the final value.
		userProfile.put(lastTag,lastTagVal);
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
		ConfigParser cp=new ConfigParser();
    }

}
