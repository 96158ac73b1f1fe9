package com.obvelix.seller.common;

/**
 * Checked exception of the plugin: an error code (such as "1043") and the message shown to the
 * user or written to the log.
 */
public class FPXException extends Exception {
	private String errorCode;
	private String errorMessage;

	public FPXException(String errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
