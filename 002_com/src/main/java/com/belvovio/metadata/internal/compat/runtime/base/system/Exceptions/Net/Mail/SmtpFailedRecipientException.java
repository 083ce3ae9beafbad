/*
 * Extends the SMTP failure with the address of the refused recipient, which stays null in
 * constructors that do not take one. Message building is left to SmtpException, so a status-only
 * constructor gets the table message.
 */
package com.belvovio.metadata.internal.compat.runtime.base.system.Exceptions.Net.Mail;

public class SmtpFailedRecipientException extends SmtpException {

    private String failedRecipient;

    public SmtpFailedRecipientException() {
    }

    public SmtpFailedRecipientException(String message) {
        super(message);
    }

    public SmtpFailedRecipientException(int statusCode, String failedRecipient) {
        super(statusCode);
        this.failedRecipient = failedRecipient;
    }

    public SmtpFailedRecipientException(String message,
            com.belvovio.metadata.internal.compat.runtime.base.system.Exceptions.Exception innerException) {
        super(message, innerException);
    }

    public SmtpFailedRecipientException(String message, String failedRecipient,
            com.belvovio.metadata.internal.compat.runtime.base.system.Exceptions.Exception innerException) {
        super(message, innerException);
        this.failedRecipient = failedRecipient;
    }

    /**
     * Appends the server's reply to the table message; for example, 550 with the reply "no such
     * user" gives "Mailbox unavailable. The server response was: no such user".
     */
    public SmtpFailedRecipientException(int statusCode, String failedRecipient, String serverResponse) {
        super(statusCode, SmtpException.getMessage(statusCode) + " The server response was: " + serverResponse);
        this.failedRecipient = failedRecipient;
    }

    public String getFailedRecipient() {
        return failedRecipient;
    }
}
