/*
 * Stores a hue, saturation and lightness adjustment as a fixed 100-byte record. The record holds a
 * version, a colorize flag, a colorize triple, a master triple and six color ranges of 14 bytes
 * each. The byte-array constructor reads that layout by offset and save writes the fields back in
 * the same order. The hue, saturation and lightness accessors choose between the colorize and
 * master triples according to the colorize flag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lengths.LengthHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ConvertHelper;

/**
 * Represents Hue, Saturation and Lightness correction.
 */
public class Hue2Resource extends AdjustmentLayerResource {
    /**
     * Hue, Saturation, Lightness correction resource key.
     */
    public final static int TYPE_TOOL_KEY = 0x68756532;

    /**
     * Master triple, read from offsets 10, 12 and 14 and used while colorize is false.
     */
    private short hue;
    private short saturation;
    private short lightness;

    /**
     * Colorize triple, read from offsets 4, 6 and 8 and used while colorize is true.
     */
    private short colorizeHue;
    private short colorizeSaturation;
    private short colorizeLightness;

    private short version;
    private boolean colorize;

    /**
     * Six hue ranges; in the 100-byte layout they fill offsets 16 through 99.
     */
    private ColorRangeHsl[] ranges;

    public Hue2Resource()
    {
        // Passes a zero-filled 100-byte buffer to setData; the master and colorize triples keep
        // their default of 0.
        setData(new byte[100]);

        // default values
        version = 2;
        colorize = false;
        // The default ranges step by 60 degrees and each spans 90, with borders 30 apart. The
        // first wraps past 360: 315, 345, 15, 45.
        ranges =  new ColorRangeHsl[]
        {
                new ColorRangeHsl()
                {{
                    setMostLeftBorder((short)315);
                    setLeftBorder((short)345);
                    setRightBorder((short)15);
                    setMostRightBorder((short)45);
                }},
                new ColorRangeHsl()
                {{
                    setMostLeftBorder((short)15);
                    setLeftBorder((short)45);
                    setRightBorder((short)75);
                    setMostRightBorder((short)105);
                }},
                new ColorRangeHsl()
                {{
                    setMostLeftBorder((short)75);
                    setLeftBorder((short)105);
                    setRightBorder((short)135);
                    setMostRightBorder((short)165);
                }},
                new ColorRangeHsl()
                {{
                    setMostLeftBorder((short)135);
                    setLeftBorder((short)165);
                    setRightBorder((short)195);
                    setMostRightBorder((short)225);
                }},
                new ColorRangeHsl()
                {{
                    setMostLeftBorder((short)195);
                    setLeftBorder((short)225);
                    setRightBorder((short)255);
                    setMostRightBorder((short)285);
                }},
                new ColorRangeHsl()
                {{
                    setMostLeftBorder((short)255);
                    setLeftBorder((short)285);
                    setRightBorder((short)315);
                    setMostRightBorder((short)345);
                }}
        };
    }

    public Hue2Resource(byte[] data) {
        // Exactly 100 bytes are required: 16 header bytes plus 6 ranges of 14 bytes (16 + 84). Any
        // other length throws before any field is set.
        if (data.length != 100) {
            throw new PsdImageArgumentException("Invalid Hue2 Resource data");
        }

        version = ByteConverter.readShort(data, 0);
        // The colorize flag comes from the short at offset 2.
        colorize = ConvertHelper.toBoolean(Short.valueOf(ByteConverter.readShort(data, 2)));

        colorizeHue = ByteConverter.readShort(data, 4);
        colorizeSaturation = ByteConverter.readShort(data, 6);
        colorizeLightness = ByteConverter.readShort(data, 8);

        hue = ByteConverter.readShort(data, 10);
        saturation = ByteConverter.readShort(data, 12);
        lightness = ByteConverter.readShort(data, 14);

        ranges = new ColorRangeHsl[6];

        // Range i is copied from offset 16 + 14 * i, so the last range (i = 5) covers bytes 86 to
        // 99.
        for (int i = 0; i < ranges.length; i++) {
            byte[] range = new byte[14];
            System.arraycopy(data, 16 + (i * range.length), range, 0, range.length);
            ranges[i] = new ColorRangeHsl(range);
        }
    }

    /**
     * Gets a version of correction.
     */
    public final short getVersion()
    {
        return version;
    }
    private void setVersion(short value)
    {
        version = value;
    }

    /**
     * Gets a value indicating whether colorizing of image is used.
     * Value of each Hue, Saturation and Lightness correction
     * depends on this flag.
     */
    public final boolean getColorize() {
        return colorize;
    }

    /**
     * Only switches which triple the accessors use; values are not moved between the triples. For
     * example, setHue(30) with colorize off, followed by setColorize(true), makes getHue return
     * colorizeHue, not 30.
     */
    public final void setColorize(boolean value) {
        colorize = value;
    }

    /**
     * Gets a value of hue.
     * The correction of this value depends on the colorize flag.
     */
    public final short getHue() {
        if (colorize) {
            return colorizeHue;
        }

        return hue;
    }

    /**
     * Writes only the triple selected by colorize at the time of the call; the other triple is
     * left unchanged.
     */
    public final void setHue(short value) {
        if (colorize) {
            colorizeHue = value;
        } else {
            hue = value;
        }
    }

    /**
     * Gets a value of saturation.
     * The correction of this value depends on the colorize flag.
     */
    public final short getSaturation() {
        if (colorize) {
            return colorizeSaturation;
        }

        return saturation;
    }

    public final void setSaturation(short value) {
        if (colorize) {
            colorizeSaturation = value;
        } else {
            this.saturation = value;
        }
    }

    /**
     * Gets a value of lightness.
     * The correction of this value depends on the colorize flag.
     */
    public final short getLightness() {
        if (colorize) {
            return colorizeLightness;
        }

        return lightness;
    }

    public final void setLightness(short value) {
        if (colorize) {
            colorizeLightness = value;
        } else {
            lightness = value;
        }
    }

    /**
     * Gets the six color ranges.
     */
    public final ColorRangeHsl[] getRanges() {
        return ranges;
    }

    private void setRanges(ColorRangeHsl[] value) {
        ranges = value;
    }

    @Override
    public int getKey()
    {
        return TYPE_TOOL_KEY;
    }

    @Override
    public int getLength()
    {
        // Fixed size, because the record layout never varies.
        return LengthHelper.paddedLength(100);
    }

    @Override
    public int getPsdVersion()
    {
        return 5;
    }

    @Override
    public void save(StreamContainer stream, int sectionAlignment)
    {
        saveBody(stream);
        // Marks where the record starts so that writeBlockSize can later fill in its size.
        long start = stream.getPosition();

        //version
        stream.write(ByteConverter.toBytes(this.version));

        //colorize byte
        short colorizeFlag = ConvertHelper.toShort(Boolean.valueOf(colorize));
        // The flag is written as two bytes: its low byte first, then 0.
        stream.write(new byte[]{(byte) colorizeFlag, 0});

        //colorize  values
        stream.write(ByteConverter.toBytes(colorizeHue));
        stream.write(ByteConverter.toBytes(colorizeSaturation));
        stream.write(ByteConverter.toBytes(colorizeLightness));

        //master values
        stream.write(ByteConverter.toBytes(hue));
        stream.write(ByteConverter.toBytes(saturation));
        stream.write(ByteConverter.toBytes(lightness));

        //range values
        ColorRangeHsl[] ranges = getRanges();
        // Ranges are written in array order after the master triple, matching the order in which
        // the byte-array constructor reads them.
        for (ColorRangeHsl range : ranges) {
        range.save(stream);
        }

        // Back-patches the size of everything written since start.
        LengthHelper.writeBlockSize(stream, start);
    }
}
