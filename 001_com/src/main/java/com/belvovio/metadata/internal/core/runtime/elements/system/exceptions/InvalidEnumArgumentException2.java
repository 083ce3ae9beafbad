package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

/**
 * The default message names the .NET type rather than this class; the class is still an
 * ArgumentException2.
 */
public class InvalidEnumArgumentException2 extends ArgumentException2 {
    /// <summary>
    /// The default constructor constructs an instance of the InvalidEnumArgumentException
    /// with a default message.
    /// </summary>
    public InvalidEnumArgumentException2()
    {
        super("Exception of type System.ComponentModel.InvalidEnumArgumentException was thrown.");
    }

    public InvalidEnumArgumentException2(String message)
    {
        super(message);
    }
}
