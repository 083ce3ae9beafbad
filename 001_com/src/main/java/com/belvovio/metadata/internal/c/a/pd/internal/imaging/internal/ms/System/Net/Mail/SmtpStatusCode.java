package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ms.System.Net.Mail;

import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

/**
 * Specifies SMTP return codes sent by an SMTP server in response to a client request.
 */
@SuppressWarnings({"PackageVisibleInnerClass", "UseOfClone"})
public final class SmtpStatusCode extends EnumBase {
    /**
     * Indicates that an error has occurred.
     */
    public final static int GeneralFailure = -1;

    /**
     * Indicates that the user is not local, but the server will forward the message.
     */
    public final static int UserNotLocalWillForward = 251;

    /**
     * Indicates that a help message has been returned.
     */
    public final static int HelpMessage = 214;

    /**
     * Indicates that the server is ready to process a request.
     */
    public final static int ServiceReady = 220;

    /**
     * Indicates that the server can accept the data stream and will attempt to deliver the mail message.
     */
    public final static int StartMailInput = 354;

    /**
     * Indicates the requested command has completed successfully.
     */
    public final static int Ok = 250;

    /**
     * Indicates the syntax is correct but the command is not implemented.
     */
    public final static int CommandNotImplemented = 502;

    /**
     * Indicates the server could not recognize the command.
     */
    public final static int CommandUnrecognized = 500;

    /**
     * Indicates that the specified user does not have a mailbox on the server.
     */
    public final static int MailboxUnavailable = 550;

    /**
     * Indicates that the server cannot process the command because the sequence of commands was not followed.
     */
    public final static int BadCommandSequence = 503;

    /**
     * Indicates that the syntax of the command is incorrect.
     */
    public final static int SyntaxError = 501;

    /**
     * Indicates a system or a network status.
     */
    public final static int SystemStatus = 211;

    /**
     * Indicates that a command parameter is not implemented.
     */
    public final static int CommandParameterNotImplemented = 504;

    /**
     * Indicates that the system cannot verify the user is a local user but will attempt delivery of the mail data.
     */
    public final static int CannotVerifyUserWillAttemptDelivery = 252;

    /**
     * Indicates that the SMTP service is closing a transmission channel.
     */
    public final static int ServiceClosingTransmissionChannel = 221;

    /**
     * Indicates that the message exceeds the storage allocation.
     */
    public final static int ExceededStorageAllocation = 552;

    /**
     * Indicates that the mailbox is busy.
     */
    public final static int MailboxBusy = 450;

    /**
     * Indicates an error occurred in the server processing.
     */
    public final static int LocalErrorInProcessing = 451;

    /**
     * Indicates that the SMTP service is not available and the transmission channel is closing.
     */
    public final static int ServiceNotAvailable = 421;

    /**
     * Indicates that the mailbox name is not allowed.
     */
    public final static int MailboxNameNotAllowed = 553;

    /**
     * Indicates that the server does not have sufficient storage to complete the request.
     */
    public final static int InsufficientStorage = 452;

    /**
     * Indicates that the server cannot process the command because a transaction failed.
     */
    public final static int TransactionFailed = 554;

    /**
     * Indicates that the specified user is not local and that an alternate path should be tried.
     */
    public final static int UserNotLocalTryAlternatePath = 551;

    /**
     * Indicates that the client is not permitted to send mail through the server.
     */
    public final static int ClientNotPermitted = 454;

    /**
     * Indicates that the client must first start a TLS session by issuing the STARTTLS command.
     */
    public final static int MustIssueStartTlsFirst = 530;

    static {
        // Each name registered here must match its constant for name and value lookups.
        // GeneralFailure, -1, is the only value outside the three-digit reply range.
        register(new EnumTypeBuilder(SmtpStatusCode.class, Integer.class) {
            {
                // Entries are listed alphabetically, except MustIssueStartTlsFirst at the end.
                // Order does not affect lookup by value.
                addConstant("BadCommandSequence", BadCommandSequence);
                addConstant("CannotVerifyUserWillAttemptDelivery", CannotVerifyUserWillAttemptDelivery);
                addConstant("ClientNotPermitted", ClientNotPermitted);
                addConstant("CommandNotImplemented", CommandNotImplemented);
                addConstant("CommandParameterNotImplemented", CommandParameterNotImplemented);
                addConstant("CommandUnrecognized", CommandUnrecognized);
                addConstant("ExceededStorageAllocation", ExceededStorageAllocation);
                addConstant("GeneralFailure", GeneralFailure);
                addConstant("HelpMessage", HelpMessage);
                addConstant("InsufficientStorage", InsufficientStorage);
                addConstant("LocalErrorInProcessing", LocalErrorInProcessing);
                addConstant("MailboxBusy", MailboxBusy);
                addConstant("MailboxNameNotAllowed", MailboxNameNotAllowed);
                addConstant("MailboxUnavailable", MailboxUnavailable);
                addConstant("Ok", Ok);
                addConstant("ServiceClosingTransmissionChannel", ServiceClosingTransmissionChannel);
                addConstant("ServiceNotAvailable", ServiceNotAvailable);
                addConstant("ServiceReady", ServiceReady);
                addConstant("StartMailInput", StartMailInput);
                addConstant("SyntaxError", SyntaxError);
                addConstant("SystemStatus", SystemStatus);
                addConstant("TransactionFailed", TransactionFailed);
                addConstant("UserNotLocalTryAlternatePath", UserNotLocalTryAlternatePath);
                addConstant("UserNotLocalWillForward", UserNotLocalWillForward);
                addConstant("MustIssueStartTlsFirst", MustIssueStartTlsFirst);
            }
        });
    }

    // The constructor is private because the class only holds int constants and is never
    // instantiated.
    private SmtpStatusCode() {
    }
}
