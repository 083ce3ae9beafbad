/*
 * Holds the state every CCITT decoder shares: the bit reader, the current row stream, and two
 * values taken from the load options at construction. Subclasses report decoding problems through
 * fail, which applies the stored recovery mode. Mode 0 throws. Modes 1 and 2 restart the row
 * stream at a later row filled with the background colour. The row stream can be replaced with
 * setStream, so subclasses that keep helper decoders override it to pass the new stream on to
 * them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.RowState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.StripReader;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageDecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;

/**
 * Contains shared members for all algorithms.
 */
public abstract class DecoderBase
{
    /**
     * Subclasses read codes from this reader directly, and helper decoders are built on the same
     * instance, so all of them consume one shared bit position.
     */
    protected final StripReader bitReader;
    private final int recoveryMode;
    private final int backgroundColor;

    private RowState rowState;

    protected DecoderBase(StripReader bitReader, RowState rowState, LoadOptions2 options)
    {
        this.bitReader = bitReader;
        this.rowState = rowState;
        // Without options both values are 0, so every failure throws and recovered rows would use
        // ARGB 0.
        if (options != null)
        {
            recoveryMode  = options.getDataRecoveryMode();
            backgroundColor = options.getDataBackgroundColor().toArgb();
        }
        else
        {
            recoveryMode  = 0;
            backgroundColor = 0;
        }
    }

    /**
     * Gets decoder stream.
     *
     * @return The decoder stream.
     */
    protected final RowState getStream()
    {
        return rowState;
    }

    /**
     * Sets decoder stream.
     */
    public void setStream(RowState rowState)
    {
        this.rowState = rowState;
    }

    /**
     * Passes the value to the strip selection of the bit reader.
     */
    public final void skipBits(int bits)
    {
        bitReader.selectStrip(bits);
    }

    protected final void fail(String message)
    {
        handleError(recoveryMode, message);
    }

    /**
     * The mode is passed in rather than always read from recoveryMode, so a code result can carry
     * its own mode and override the configured one.
     */
    protected final void handleError(int mode, String message)
    {
        // 0: throw, 1: continue at the row given by the reader, 2: continue at the next row
        switch (mode)
        {
            case 0:
                throw new ImageDecodeException(StringHelper.concatAll(
                    new String[]{"Cannot decode strip ", IntegerFormatter.toText(bitReader.getStripIndex()), ". Details: ", message}));
            case 1:
                int row = bitReader.getNextIndex(rowState.getRow());
                rowState.startRow(row, backgroundColor);
                break;
            // For example, a failure on row 5 resumes at row 6, which is filled with the
            // background colour.
            case 2:
                rowState.startRow(rowState.getRow() + 1, backgroundColor);
                break;
            // Any mode other than 0, 1 or 2 is rejected here instead of being ignored.
            default:
                throw new ArgumentException("recoveryMode");
        }
    }
}
