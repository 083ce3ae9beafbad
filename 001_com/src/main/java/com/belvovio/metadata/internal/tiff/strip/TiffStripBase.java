/*
 * Holds the state that strip decoders share: the bit reader, the current strip state, an end flag,
 * and a recovery policy and fill colour taken from LoadOptions. Subclasses report a failure
 * through failDecode, which applies the recovery mode captured at construction. Mode 0 throws a
 * DecodeException that names the strip index. Mode 1 fills up to the next sync position found by
 * the bit reader, mode 2 fills a single position, and any other mode throws a RecordException.
 */
package com.belvovio.metadata.internal.tiff.strip;

import com.belvovio.metadata.internal.core.media.imaging.LoadOptions;
import com.belvovio.metadata.internal.core.media.imaging.coreexceptions.imageformats.DecodeException;
import com.belvovio.metadata.internal.core.media.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.core.media.imaging.internal.bitstream.BitReader;
import com.belvovio.metadata.internal.core.media.imaging.internal.bitstream.StripState;
import com.belvovio.metadata.internal.core.media.imaging.internal.text.IntFormatter;
import com.belvovio.metadata.internal.core.media.imaging.internal.text.StringConcat;

public abstract class TiffStripBase {

    protected final BitReader bits;

    /**
     * Captured once from options; with null options it is 0, so every failure throws.
     */
    private final int recoveryMode;

    /**
     * ARGB fill colour that recovery modes 1 and 2 write into the skipped positions; 0 when
     * options is null.
     */
    private final int fillArgb;

    private StripState stripState;

    private boolean ended;

    protected TiffStripBase(BitReader bits, StripState stripState, LoadOptions options) {
        this.bits = bits;
        this.stripState = stripState;
        if (options != null) {
            this.recoveryMode = options.getDataRecoveryMode();
            this.fillArgb = options.getFillColor().toArgb();
        } else {
            this.recoveryMode = 0;
            this.fillArgb = 0;
        }

    }


    public final boolean isEnded() {
        return ended;
    }


    protected final StripState getStripState() {
        return stripState;
    }


    /**
     * Not final, so that subclasses can also rebind their own helpers to the new state, as the
     * predictor-based decoders do.
     */
    public void setStripState(StripState value) {
        stripState = value;
    }


    /**
     * Delegates to the shared bit reader; the planar writer uses it to move past x bits before
     * decoding.
     */
    public final void skipBits(int toSkip) {
        bits.skipBits(toSkip);
    }


    protected final void failDecode(String reason) {
        handleDecodeError(recoveryMode, reason);
    }


    /**
     * Takes the mode as a parameter, so a caller can apply a different policy than the stored one.
     */
    protected final void handleDecodeError(int recoveryMode, String reason) {

        switch (recoveryMode) {
            case 0: {
                // Mode 0 aborts the whole decode; the message combines the bit reader's strip
                // index with the reason.
                throw new DecodeException(StringConcat.concat(new String[]{"Cannot decode strip ", IntFormatter.format(bits.getStripIndex()), ". Details: ", reason}));
            }
            case 1: {
                // fill up to the next sync position
                int target = bits.findSync(stripState.getPosition());
                stripState.seek(target, fillArgb);
                break;
            }
            case 2: {
                // fill a single position
                stripState.seek(stripState.getPosition() + 1, fillArgb);
                break;
            }
            default: {
                throw new RecordException("recoveryMode");
            }
        }

    }
}
