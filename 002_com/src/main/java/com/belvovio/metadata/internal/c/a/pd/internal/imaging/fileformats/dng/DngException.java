package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.dng;

/// <summary>
/// Exception for <see cref="Dng"/>.
/// </summary>
public class DngException extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception {

    /// <summary>
    /// Constructor.
    /// </summary>
    /// <param name="message">Exception message.</param>
    public DngException(String message) {
        // Only a message is passed to the base; no inner exception is recorded.
        super(message);
    }

    /// <summary>
    /// Constructor.
    /// </summary>
    /// <param name="message">Exception message.</param>
    /// <param name="innerException">Internal exception.</param>
    public DngException(String message,
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception innerException) {
        // innerException is the failure that led to this one, passed to the base together with the
        // message.
        super(message, innerException);
    }
}
