package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception;

/// <summary>
/// Imaging exception class.
/// </summary>
public class ImagingException extends Exception {

    /// <summary>
    /// Throws a base <see cref="Exception"/> carrying the message instead of creating this instance.
    /// </summary>
    /// <param name="message">The message.</param>
    public ImagingException(String message) {
        throw new Exception(message);
    }
}
