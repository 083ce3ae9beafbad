/*
 * Groups several per-recipient failures in one exception, exposed as an array through
 * getInnerExceptions. Every constructor except the array one sets a non-null array, which stays
 * empty unless the cause is itself a recipient failure.
 */
package com.belvovio.metadata.internal.compat.runtime.base.system.Exceptions.Net.Mail;

public class SmtpFailedRecipientsException extends SmtpFailedRecipientException {

    private SmtpFailedRecipientException[] innerExceptions;

    public SmtpFailedRecipientsException() {
        this.innerExceptions = new SmtpFailedRecipientException[0];
    }

    public SmtpFailedRecipientsException(String message) {
        super(message);
        this.innerExceptions = new SmtpFailedRecipientException[0];
    }

    public SmtpFailedRecipientsException(String message,
            com.belvovio.metadata.internal.compat.runtime.base.system.Exceptions.Exception innerException) {
        super(message, innerException);
        // Wraps the cause as a one-element array only when it is a recipient failure; any other
        // cause, or null, gives an empty array.
        this.innerExceptions = innerException instanceof SmtpFailedRecipientException ?
                new SmtpFailedRecipientException[]{(SmtpFailedRecipientException) innerException} : new SmtpFailedRecipientException[0];
    }

    public SmtpFailedRecipientsException(String message, SmtpFailedRecipientException[] innerExceptions) {
        super(message);
        // Stores the caller's array reference as is, so passing null makes getInnerExceptions
        // return null.
        this.innerExceptions = innerExceptions;
    }

    public SmtpFailedRecipientException[] getInnerExceptions() {
        return innerExceptions;
    }
}
