/*
 * Represents an SMTP failure that carries a numeric status code alongside its message.
 * Constructors chain toward the (code, message) form, and when only a code is given, getMessage
 * looks the message up in a fixed table of reply codes. Constructors that take no code store -1,
 * and setStatusCode can change the code later.
 */
package com.belvovio.metadata.internal.compat.runtime.base.system.Exceptions.Net.Mail;

public class SmtpException extends com.belvovio.metadata.internal.compat.runtime.base.system.Exceptions.Exception {
    /**
     * Holds the SMTP reply code, or -1 when none was supplied; setStatusCode changes only this
     * value, not the message built earlier.
     */
    private int statusCode;

    public SmtpException() {
        // Chains through the code-only constructor, so the message becomes the default table
        // entry, because -1 matches no case.
        this(-1);
    }

    public SmtpException(int statusCode) {
        // Builds the message before super runs, which works because getMessage is static; for
        // example, 421 yields the service-not-available sentence.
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
     * Keeps the given cause and marks the code as unknown with -1.
     */
    public SmtpException(String message, RuntimeException innerException) {
        super(message, innerException);
        this.statusCode = -1;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int value) {
        statusCode = value;
    }

    /**
     * Maps a reply code to a fixed English sentence; any code not listed, including -1, falls to
     * the default branch.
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
