/*
 * Makes recoverable SAX errors abort the parse by rethrowing them, while warnings are dropped.
 */
package com.obvelix.seller.xml;

import org.xml.sax.HandlerBase;
import org.xml.sax.SAXParseException;

class ErrorHandler extends HandlerBase {
	public void error(SAXParseException e) throws SAXParseException {
		throw e;
	}

	public void warning(SAXParseException e) throws SAXParseException {
	}
}
