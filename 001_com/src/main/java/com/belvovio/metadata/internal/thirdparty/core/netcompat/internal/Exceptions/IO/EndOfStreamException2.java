/*
 * An IOException2 for reads beyond the end of a stream, with a fixed default message or a supplied
 * one.
 */
package com.belvovio.metadata.internal.thirdparty.core.netcompat.internal.Exceptions.IO;

public class EndOfStreamException2 extends IOException2
{

    public EndOfStreamException2()
    {
        super("Attempted to read past the end of the stream.");
    }

    public EndOfStreamException2(String message)
    {
        super(message);
    }
}
