/*
 * Holds what every strip decoder shares: the bit reader, the current bit source, and the error
 * recovery settings read from PixelOptions. reportError applies the configured recovery mode,
 * while handleError takes the mode as an argument so a caller can pass a different one. Mode 0
 * throws, and modes 1 and 2 fill the bit source with the fill colour up to a computed offset.
 * Subclasses call getBitSource rather than keeping their own copy, so setBitSource redirects them
 * at once.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.ccitt;

import com.belvovio.metadata.internal.imaging.core.psd.PixelOptions;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidParameterException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.text.MessageFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.text.NumberText;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitstream.BitReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bitstream.BitSource;

public abstract class StripDecoderBase {
    protected final BitReader reader;
    /**
     * Set to 0 when no options are given, which makes every reported error throw.
     */
    private final int recoveryMode;
    /**
     * ARGB colour used to fill pixels in recovery modes 1 and 2; 0 without options.
     */
    private final int fillColor;
    private BitSource bitSource;

    protected StripDecoderBase(BitReader bitReader, BitSource bitSource, PixelOptions options) {
        reader = bitReader;
        this.bitSource = bitSource;
        if (options != null) {
            recoveryMode = options.getDataRecoveryMode();
            fillColor = options.getFillColor().toArgb();
        } else {
            recoveryMode = 0;
            fillColor = 0;
        }
    }

    protected final BitSource getBitSource() {
        return bitSource;
    }

    /**
     * Not final: decoders that own a nested row decoder override it to switch that decoder too.
     */
    public void setBitSource(BitSource value) {
        bitSource = value;
    }

    /**
     Skips the given number of rows in the reader.
     @param count number of rows to skip
     */
    public final void skipRows(int count) {
        reader.skipRows(count);
    }

    /**
     Handles a decoding error according to the configured recovery mode.
     @param message error details
     */
    protected final void reportError(String message) {
        this.handleError(recoveryMode, message);
    }

    protected final void handleError(int recoveryMode, String message) {
        switch (recoveryMode) {
            case 0:
                // Mode 0 aborts with the reader's strip index in the message, for example "Cannot
                // decode strip 3. Details: " followed by the detail text.
                throw new ImageFormatException(MessageFormatter.join(new String[]{"Cannot decode strip ", NumberText.toText(reader.getStripIndex()), ". Details: ", message}));
            case 1: {
                // Mode 1 lets the reader adjust to the bit source's position and fills the bit
                // source up to the offset the reader returns.
                int offset = reader.adjustPosition(bitSource.getPosition());
                bitSource.fill(offset, fillColor);
                break;
            }
            case 2:
                // fill up to one past the current position
                bitSource.fill(bitSource.getPosition() + 1, fillColor);
                break;
            default:
                // Any other mode, including one passed directly to handleError, is rejected.
                throw new InvalidParameterException("recoveryMode");
        }
    }
}
