/*
 * Carries an SMTP reply status code next to an exception message, and turns known codes into fixed
 * texts so that a caller can build an exception from the code alone. Constructors that take no
 * code store -1 instead. setStatusCode can replace the code later, but the message handed to the
 * superclass at construction stays as it was.
 */
package com.belvovio.metadata.internal.common.api.pdf.internal.imaging.internal.Exceptions.Net.Mail;

public class SmtpException extends com.belvovio.metadata.internal.common.api.pdf.internal.imaging.internal.Exceptions.Exception {
	/**
	 * Reply status code; -1 when the constructor was given no code.
	 */
	private int statusCode;

	public SmtpException() {
		this(-1);
	}

	public SmtpException(int statusCode) {
		// The message is derived once, here. For example, new SmtpException(421) gets "Service not
		// available, closing transmission channel."
		this(statusCode, getMessage(statusCode));
	}

	public SmtpException(String message) {
		this(-1, message);
	}

	public SmtpException(int statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	/**
	 * Wraps a cause and leaves the code at -1, the same marker the message-only constructors use.
	 */
	public SmtpException(String message, RuntimeException innerException) {
		super(message, innerException);
		this.statusCode = -1;
	}

	public int getStatusCode() {
		return this.statusCode;
	}

	/**
	 * Changes only the stored code. The text chosen at construction is not recomputed.
	 */
	public void setStatusCode(int value) {
		this.statusCode = value;
	}

	/**
	 * Maps a code to its text by exact match. A code not listed, including -1, falls to the
	 * default branch. Subclasses call this to put the standard text ahead of their own detail.
	 */
	protected static String getMessage(int statusCode) {
		switch (statusCode) {
			case 211:
				return "System status, or system help reply.";
			case 214:
				return "Help message.";
			case 220:
				return "Service ready.";
			case 221:
				return "Service closing transmission channel.";
			case 250:
				return "Completed.:";
			case 251:
				return "User not local; will forward to specified path.";
			case 252:
				return "Syntax error, command unrecognized.";
			case 354:
				return "Start mail input; end with <CRLF>.<CRLF>.";
			case 421:
				return "Service not available, closing transmission channel.";
			case 450:
				return "Mailbox unavailable.";
			case 451:
				return "Error in processing.";
			case 452:
				return "Insufficient system storage.";
			case 454:
				return "Client does not have permission to submit mail to this server.";
			case 500:
				return "Syntax error, command unrecognized.";
			case 501:
				return "Syntax error in parameters or arguments.";
			case 502:
				return "Command not implemented.";
			case 503:
				return "Bad sequence of commands.";
			case 504:
				return "Command parameter not implemented.";
			case 530:
				return "The SMTP server requires a secure connection or the client was not authenticated.";
			case 550:
				return "Mailbox unavailable.";
			case 551:
				return "User not local; please try a different path.";
			case 552:
				return "Exceeded storage allocation.";
			case 553:
				return "Mailbox name not allowed.";
			case 554:
				return "Transaction failed.";
			default:
				return "Syntax error, command unrecognized.";
		}
	}
}
