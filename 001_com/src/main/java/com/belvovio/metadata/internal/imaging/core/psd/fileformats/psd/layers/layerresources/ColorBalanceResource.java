/*
 * Represents a 20-byte color balance layer resource. It holds nine 16-bit balances (shadows,
 * midtones and highlights, each on cyan-red, magenta-green and yellow-blue axes), then a
 * preserve-luminosity flag byte and one pad byte. The byte-array constructor keeps the raw buffer
 * and decodes each field at its fixed offset. writeContent re-encodes the resource from the
 * fields, not from the stored buffer. The getters return the decoded fields.
 */
package com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.core.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.binary.ArrayWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.BoolConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.MessageFormatter;

/**
 * Color Balance layer resource
 */
public class ColorBalanceResource extends BaseLayerResource {

    public static final String SHADOWS_CYAN_RED_MESSAGE = MessageFormatter.concat(new String[]{"Shadows Cyan Red", " Balance must be in range from -100 to +100"});
    public static final String SHADOWS_MAGENTA_GREEN_MESSAGE = MessageFormatter.concat(new String[]{"Shadows Magenta Green", " Balance must be in range from -100 to +100"});
    public static final String SHADOWS_YELLOW_BLUE_MESSAGE = MessageFormatter.concat(new String[]{"Shadows Yellow Blue", " Balance must be in range from -100 to +100"});
    public static final String MIDTONES_CYAN_RED_MESSAGE = MessageFormatter.concat(new String[]{"Midtones Cyan Red", " Balance must be in range from -100 to +100"});
    public static final String MIDTONES_MAGENTA_GREEN_MESSAGE = MessageFormatter.concat(new String[]{"Midtones Magenta Green", " Balance must be in range from -100 to +100"});
    public static final String MIDTONES_YELLOW_BLUE_MESSAGE = MessageFormatter.concat(new String[]{"Midtones Yellow Blue", " Balance must be in range from -100 to +100"});
    public static final String HIGHLIGHTS_CYAN_RED_MESSAGE = MessageFormatter.concat(new String[]{"Highlights Cyan Red", " Balance must be in range from -100 to +100"});
    public static final String HIGHLIGHTS_MAGENTA_GREEN_MESSAGE = MessageFormatter.concat(new String[]{"Highlights Magenta Green", " Balance must be in range from -100 to +100"});
    public static final String HIGHLIGHTS_YELLOW_BLUE_MESSAGE = MessageFormatter.concat(new String[]{"Highlights Yellow Blue", " Balance must be in range from -100 to +100"});

    public ColorBalanceResource() {
        // Default instance: 20 zero bytes and all fields at zero, so every balance is 0 and
        // preserve luminosity is false.
        this.setData(new byte[20]);
    }

    ColorBalanceResource(byte[] value) {
        // A null array returns early; no data is set and all fields keep their zero defaults.
        if (value == null) {
            return;
        }
        // Invalid data length
        if (value.length != 20) {
            // Exactly 20 bytes are required: nine 2-byte values fill offsets 0 to 17, the flag
            // sits at 18 and one more byte sits at 19.
            throw new PsdArgumentException("Wrong data length");
        }

        this.setData(value);

        // Balances are read two bytes apart, the n-th at offset 2*n, so midtoneMagentaGreen comes
        // from offset 8 and highlightYellowBlue from offset 16.
        this.shadowCyanRed = ArrayWriter.toInt16(value, 0);
        this.shadowMagentaGreen = ArrayWriter.toInt16(value, 2);
        this.shadowYellowBlue = ArrayWriter.toInt16(value, 4);
        this.midtoneCyanRed = ArrayWriter.toInt16(value, 6);
        this.midtoneMagentaGreen = ArrayWriter.toInt16(value, 8);
        this.midtoneYellowBlue = ArrayWriter.toInt16(value, 10);
        this.highlightCyanRed = ArrayWriter.toInt16(value, 12);
        this.highlightMagentaGreen = ArrayWriter.toInt16(value, 14);
        this.highlightYellowBlue = ArrayWriter.toInt16(value, 16);
        // Only byte 18 is decoded for the flag; byte 19 is not read.
        this.preserveLuminosity = BoolConverter.toBoolean(value[18]);
    }

    /**
     * Static factory for the package-private byte-array constructor, with the same null and length
     * rules.
     */
    public static ColorBalanceResource create(byte[] value) {
        return new ColorBalanceResource(value);
    }

    private short shadowCyanRed;
    private short shadowMagentaGreen;
    private short shadowYellowBlue;
    private short midtoneCyanRed;
    private short midtoneMagentaGreen;
    private short midtoneYellowBlue;
    private short highlightCyanRed;
    private short highlightMagentaGreen;
    private short highlightYellowBlue;

    private boolean preserveLuminosity;

    public final boolean isPreserveLuminosity() {
        return preserveLuminosity;
    }

    public final short getShadowCyanRed() {
        return shadowCyanRed;
    }

    public final short getShadowMagentaGreen() {
        return shadowMagentaGreen;
    }

    public final short getShadowYellowBlue() {
        return shadowYellowBlue;
    }

    public final short getMidtoneCyanRed() {
        return midtoneCyanRed;
    }

    public final short getMidtoneMagentaGreen() {
        return midtoneMagentaGreen;
    }

    public final short getMidtoneYellowBlue() {
        return midtoneYellowBlue;
    }

    public final short getHighlightCyanRed() {
        return highlightCyanRed;
    }

    public final short getHighlightMagentaGreen() {
        return highlightMagentaGreen;
    }

    public final short getHighlightYellowBlue() {
        return highlightYellowBlue;
    }

    @Override
    public int getId() {
        return 1651273315; // blnc
    }

    @Override
    public int getLength() {
        // Fixed at 20, which matches the bytes written after the key: 9 * 2 + 1 + 1.
        return 20;
    }

    @Override
    public void writeContent(ByteStream stream, int offset) {
        writeKey(stream);
        // Fields are written in the order and width the constructor reads them, so offsets 0 to 17
        // line up on a read and write round trip.
        stream.write(ArrayWriter.getBytes(this.shadowCyanRed));
        stream.write(ArrayWriter.getBytes(this.shadowMagentaGreen));
        stream.write(ArrayWriter.getBytes(this.shadowYellowBlue));
        stream.write(ArrayWriter.getBytes(this.midtoneCyanRed));
        stream.write(ArrayWriter.getBytes(this.midtoneMagentaGreen));
        stream.write(ArrayWriter.getBytes(this.midtoneYellowBlue));
        stream.write(ArrayWriter.getBytes(this.highlightCyanRed));
        stream.write(ArrayWriter.getBytes(this.highlightMagentaGreen));
        stream.write(ArrayWriter.getBytes(this.highlightYellowBlue));

        stream.writeByte(BoolConverter.toByte(this.preserveLuminosity));
        // A zero byte pads the flag out to 20 bytes, whatever byte 19 held in the input.
        stream.writeByte((byte) 0);
    }
}
