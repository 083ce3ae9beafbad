/*
 * Groups several per-recipient failures into one exception and exposes them as an array. Every
 * constructor except the array-taking one builds the array itself, so it is empty rather than null
 * unless a caller passes null. The inherited single failedRecipient stays null in every
 * constructor here.
 */
package com.belvovio.metadata.internal.common.api.pdf.internal.imaging.internal.Exceptions.Net.Mail;

public class SmtpFailedRecipientsException extends SmtpFailedRecipientException {
	private SmtpFailedRecipientException[] innerExceptions;

	public SmtpFailedRecipientsException() {
		this.innerExceptions = new SmtpFailedRecipientException[] {};
	}

	public SmtpFailedRecipientsException(String message) {
		super(message);
		this.innerExceptions = new SmtpFailedRecipientException[] {};
	}

	public SmtpFailedRecipientsException(String message,
			com.belvovio.metadata.internal.common.api.pdf.internal.imaging.internal.Exceptions.Exception innerException) {
		super(message, innerException);
		// A single cause goes into the array only when it is itself a recipient failure. Any other
		// cause, or null, gives an empty array, yet it is still passed on as the cause.
		this.innerExceptions = (innerException instanceof SmtpFailedRecipientException)
				? new SmtpFailedRecipientException[] { (SmtpFailedRecipientException) innerException }
				: new SmtpFailedRecipientException[] {};
	}

	public SmtpFailedRecipientsException(String message, SmtpFailedRecipientException[] innerExceptions) {
		super(message);
		// The caller's array is stored as given, not copied, so later changes to it show through
		// getInnerExceptions.
		this.innerExceptions = innerExceptions;
	}

	public SmtpFailedRecipientException[] getInnerExceptions() {
		return this.innerExceptions;
	}
}
