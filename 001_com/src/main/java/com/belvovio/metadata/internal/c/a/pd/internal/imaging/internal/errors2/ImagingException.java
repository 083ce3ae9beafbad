/*
 * Exception for imaging errors that carries only a message, which is passed unchanged to the
 * Exception base class from this library's Exceptions package.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception;

/// <summary>
/// Imaging exception class.
/// </summary>
public class ImagingException extends Exception {

    /// <summary>
    /// Initializes a new instance of the <see cref="ImagingException"/> class with the message.
    /// </summary>
    /// <param name="message">The message.</param>
    public ImagingException(String message) {
        super(message);
    }
}
