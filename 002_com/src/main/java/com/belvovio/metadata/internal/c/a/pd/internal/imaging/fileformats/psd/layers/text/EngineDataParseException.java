package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.text;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parsing.DataReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.StringUtils;

/**
 * Represents exception of parsing errors
 */
public class EngineDataParseException extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception
{
    /**
     * @param msg Error message
     */
    public EngineDataParseException(String msg)
    {
        super(msg);
    }

    /**
     * @param msg    Error message
     * @param reader reader whose next data (up to 100) is appended to the message
     */
    public EngineDataParseException(String msg, DataReader reader)
    {
        // The min keeps the read within what remains, so a reader near its end can still build the
        // message. The cast cannot truncate because the value is at most 100.
        super(StringUtils.concat(msg, "\nMore data:", StringUtils.concat(reader.readString((int) BitUtils.min(100L, reader.remaining())))));
    }

    /**
     * @param msg    Error message
     * @param reader reader whose next data (up to 100) is appended to the message
     */
    public EngineDataParseException(String msg, DataReader reader, java.lang.Throwable innerThrowable)
    {
        // This builds the same message as the two-argument reader form and keeps the inner cause.
        super(StringUtils.concat(msg, "\nMore data:", StringUtils.concat(reader.readString((int) BitUtils.min(100L, reader.remaining())))), innerThrowable);
    }

    /**
     * @param msg Error message
     */
    public EngineDataParseException(String msg, java.lang.Throwable innerThrowable)
    {
        super(msg, innerThrowable);
    }
}
