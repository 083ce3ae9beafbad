/*
 * Holds a colour-balance adjustment as nine signed shorts, three for each tonal range, plus a
 * preserve-luminosity flag, and converts it to and from a fixed 20-byte block. The byte-array
 * constructor reads the block at fixed offsets. The setters keep each balance within -100 to +100.
 * writeTo emits the same fields in the same order after the header, so reading and writing share
 * one layout.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.imagecore.ByteConverter;

public class ColorBalance extends AdjustmentResource {
    /**
     * getKey returns this same literal, so the two must be changed together.
     */
    public static final int TYPE_CODE = 1651273315;
    /**
     * Matches getDataSize and the bytes writeTo emits after the header: nine 2-byte shorts (18
     * bytes), one flag byte and one zero byte.
     */
    static final int DATA_LENGTH = 20;
    private short shadowsCyanRed;
    private short shadowsMagentaGreen;
    private short shadowsYellowBlue;
    private short midtonesCyanRed;
    private short midtonesMagentaGreen;
    private short midtonesYellowBlue;
    private short highlightsCyanRed;
    private short highlightsMagentaGreen;
    private short highlightsYellowBlue;
    private boolean preserveLuminosity;
    /**
     * Appended to each name below, giving messages such as "Shadows Cyan Red Balance must be in
     * range from -100 to +100".
     */
    private static final String BALANCE_ERROR = " Balance must be in range from -100 to +100";
    public static final String SHADOWS_CYAN_RED = StringHelper.concatStrings(new String[]{"Shadows Cyan Red", BALANCE_ERROR});
    public static final String SHADOWS_MAGENTA_GREEN = StringHelper.concatStrings(new String[]{"Shadows Magenta Green", BALANCE_ERROR});
    public static final String SHADOWS_YELLOW_BLUE = StringHelper.concatStrings(new String[]{"Shadows Yellow Blue", BALANCE_ERROR});
    public static final String MIDTONES_CYAN_RED = StringHelper.concatStrings(new String[]{"Midtones Cyan Red", BALANCE_ERROR});
    public static final String MIDTONES_MAGENTA_GREEN = StringHelper.concatStrings(new String[]{"Midtones Magenta Green", BALANCE_ERROR});
    public static final String MIDTONES_YELLOW_BLUE = StringHelper.concatStrings(new String[]{"Midtones Yellow Blue", BALANCE_ERROR});
    public static final String HIGHLIGHTS_CYAN_RED = StringHelper.concatStrings(new String[]{"Highlights Cyan Red", BALANCE_ERROR});
    public static final String HIGHLIGHTS_MAGENTA_GREEN = StringHelper.concatStrings(new String[]{"Highlights Magenta Green", BALANCE_ERROR});
    public static final String HIGHLIGHTS_YELLOW_BLUE = StringHelper.concatStrings(new String[]{"Highlights Yellow Blue", BALANCE_ERROR});

    public ColorBalance() {
        // Starts from a zeroed 20-byte block, so a fresh instance has every balance at 0 and the
        // flag off, which agrees with the field defaults.
        this.initData(new byte[20]);
    }

    public ColorBalance(byte[] data) {
        if (data == null) {
            // With null data the constructor returns before initData, and every field keeps its
            // default of zero or false.
            return;
        }
        // Any length other than DATA_LENGTH is rejected before a field is read, so the fixed
        // offsets below stay inside the array.
        if (data.length != 20) {
            throw new ArgumentException2("Wrong data length");
        }
        this.initData(data);
        // nine shorts, then the preserve-luminosity flag and a padding byte
        this.shadowsCyanRed = ByteConverter.toInt16(data, 0);
        this.shadowsMagentaGreen = ByteConverter.toInt16(data, 2);
        this.shadowsYellowBlue = ByteConverter.toInt16(data, 4);
        this.midtonesCyanRed = ByteConverter.toInt16(data, 6);
        this.midtonesMagentaGreen = ByteConverter.toInt16(data, 8);
        this.midtonesYellowBlue = ByteConverter.toInt16(data, 10);
        this.highlightsCyanRed = ByteConverter.toInt16(data, 12);
        this.highlightsMagentaGreen = ByteConverter.toInt16(data, 14);
        this.highlightsYellowBlue = ByteConverter.toInt16(data, 16);
        // Byte 18 becomes the flag and byte 19 is not read. Values read here bypass the setters'
        // range check, so a block holding 150 keeps 150.
        this.preserveLuminosity = NumericConverter.toBoolean(data[18]);
    }

    public final boolean getPreserveLuminosity() {
        return this.preserveLuminosity;
    }

    public final void setPreserveLuminosity(boolean value) {
        this.preserveLuminosity = value;
    }

    public final short getShadowsCyanRed() {
        return this.shadowsCyanRed;
    }

    public final void setShadowsCyanRed(short value) {
        // Both bounds are inclusive. -100 and 100 are stored, while 101 or -101 throws and leaves
        // the old value in place. The other eight setters follow the same pattern, each with its
        // own message.
        if (value >= -100 && value <= 100) {
            this.shadowsCyanRed = value;
            return;
        }
        throw new ArgumentOutOfRangeException(SHADOWS_CYAN_RED);
    }

    public final short getShadowsMagentaGreen() {
        return this.shadowsMagentaGreen;
    }

    public final void setShadowsMagentaGreen(short value) {
        if (value >= -100 && value <= 100) {
            this.shadowsMagentaGreen = value;
            return;
        }
        throw new ArgumentOutOfRangeException(SHADOWS_MAGENTA_GREEN);
    }

    public final short getShadowsYellowBlue() {
        return this.shadowsYellowBlue;
    }

    public final void setShadowsYellowBlue(short value) {
        if (value >= -100 && value <= 100) {
            this.shadowsYellowBlue = value;
            return;
        }
        throw new ArgumentOutOfRangeException(SHADOWS_YELLOW_BLUE);
    }

    public final short getMidtonesCyanRed() {
        return this.midtonesCyanRed;
    }

    public final void setMidtonesCyanRed(short value) {
        if (value >= -100 && value <= 100) {
            this.midtonesCyanRed = value;
            return;
        }
        throw new ArgumentOutOfRangeException(MIDTONES_CYAN_RED);
    }

    public final short getMidtonesMagentaGreen() {
        return this.midtonesMagentaGreen;
    }

    public final void setMidtonesMagentaGreen(short value) {
        if (value >= -100 && value <= 100) {
            this.midtonesMagentaGreen = value;
            return;
        }
        throw new ArgumentOutOfRangeException(MIDTONES_MAGENTA_GREEN);
    }

    public final short getMidtonesYellowBlue() {
        return this.midtonesYellowBlue;
    }

    public final void setMidtonesYellowBlue(short value) {
        if (value >= -100 && value <= 100) {
            this.midtonesYellowBlue = value;
            return;
        }
        throw new ArgumentOutOfRangeException(MIDTONES_YELLOW_BLUE);
    }

    public final short getHighlightsCyanRed() {
        return this.highlightsCyanRed;
    }

    public final void setHighlightsCyanRed(short value) {
        if (value >= -100 && value <= 100) {
            this.highlightsCyanRed = value;
            return;
        }
        throw new ArgumentOutOfRangeException(HIGHLIGHTS_CYAN_RED);
    }

    public final short getHighlightsMagentaGreen() {
        return this.highlightsMagentaGreen;
    }

    public final void setHighlightsMagentaGreen(short value) {
        if (value >= -100 && value <= 100) {
            this.highlightsMagentaGreen = value;
            return;
        }
        throw new ArgumentOutOfRangeException(HIGHLIGHTS_MAGENTA_GREEN);
    }

    public final short getHighlightsYellowBlue() {
        return this.highlightsYellowBlue;
    }

    public final void setHighlightsYellowBlue(short value) {
        if (value >= -100 && value <= 100) {
            this.highlightsYellowBlue = value;
            return;
        }
        throw new ArgumentOutOfRangeException(HIGHLIGHTS_YELLOW_BLUE);
    }

    @Override
    public int getKey() {
        return 1651273315;
    }

    @Override
    public int getDataSize() {
        return 20;
    }

    @Override
    public int getAlignment() {
        // Returns 1, unlike the 4 returned by ColorResource and PatternResource.
        return 1;
    }

    @Override
    public void writeTo(StreamContainer stream, int size) {
        // The header goes out first. The nine shorts then follow in the constructor's offset
        // order, so the byte-array constructor can read a written block back.
        this.writeHeader(stream);
        stream.write(ByteConverter.int16ToBytes(this.shadowsCyanRed));
        stream.write(ByteConverter.int16ToBytes(this.shadowsMagentaGreen));
        stream.write(ByteConverter.int16ToBytes(this.shadowsYellowBlue));
        stream.write(ByteConverter.int16ToBytes(this.midtonesCyanRed));
        stream.write(ByteConverter.int16ToBytes(this.midtonesMagentaGreen));
        stream.write(ByteConverter.int16ToBytes(this.midtonesYellowBlue));
        stream.write(ByteConverter.int16ToBytes(this.highlightsCyanRed));
        stream.write(ByteConverter.int16ToBytes(this.highlightsMagentaGreen));
        stream.write(ByteConverter.int16ToBytes(this.highlightsYellowBlue));
        // The flag is written at byte 18, then a zero at byte 19, which completes the 20 bytes
        // that getDataSize reports.
        stream.writeByte(NumericConverter.toByte(this.preserveLuminosity));
        stream.writeByte((byte)0);
    }
}
