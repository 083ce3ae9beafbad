/*
 * Extends the SMTP exception with the address of one recipient that failed, kept beside the
 * inherited status code and message. Constructors that take no recipient leave it null. The
 * three-argument form builds its message from the code's standard text followed by the server's
 * reply.
 */
package com.belvovio.metadata.internal.common.api.pdf.internal.imaging.internal.Exceptions.Net.Mail;

public class SmtpFailedRecipientException extends SmtpException {
	private String failedRecipient;

	public SmtpFailedRecipientException() {
		super();
	}

	public SmtpFailedRecipientException(String message) {
		super(message);
	}

	public SmtpFailedRecipientException(int statusCode, String failedRecipient) {
		// The message comes from the code's standard text alone; the recipient address plays no
		// part in it.
		super(statusCode);
		this.failedRecipient = failedRecipient;
	}

	public SmtpFailedRecipientException(String message,
			com.belvovio.metadata.internal.common.api.pdf.internal.imaging.internal.Exceptions.Exception innerException) {
		super(message, innerException);
	}

	public SmtpFailedRecipientException(String message, String failedRecipient,
			com.belvovio.metadata.internal.common.api.pdf.internal.imaging.internal.Exceptions.Exception innerException) {
		super(message, innerException);
		this.failedRecipient = failedRecipient;
	}

	public SmtpFailedRecipientException(int statusCode, String failedRecipient, String serverResponse) {
		// For example, code 550 with the reply "no such user" gives "Mailbox unavailable. The
		// server response was: no such user".
		super(statusCode, SmtpException.getMessage(statusCode) + " The server response was: " + serverResponse);
		this.failedRecipient = failedRecipient;
	}

	public String getFailedRecipient() {
		return this.failedRecipient;
	}
}
