/*
 * Represents a hue and saturation layer resource stored as a fixed 100-byte body. The byte-array
 * constructor parses a version, a colorize flag, two triples of hue values and six hue ranges from
 * fixed offsets. The no-argument constructor sets version 2, turns colorize off and installs six
 * preset ranges. The getHue methods read from either the colorized or the uncolorized triple
 * depending on the flag, and writeTo writes the same layout back in the same order after the
 * header.
 */
package com.belvovio.metadata.internal.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.engine.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.engine.psd.coreexceptions.imageformats.PsdFormatException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.alignment.BlockAlignment;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.binary.ArrayWriter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ValueConverter;

public class HueSaturation extends LayerResourceBase {
    /**
     * The colorized triple sits at offsets 4 to 8 and the uncolorized triple at 10 to 14. Only the
     * byte-array constructor sets them, so both stay 0 in a default instance.
     */
    private short uncolorizedHue1;
    private short uncolorizedHue2;
    private short uncolorizedHue3;
    private short colorizedHue1;
    private short colorizedHue2;
    private short colorizedHue3;

    private short version;

    public final short getVersionNumber() {
        return this.version;
    }

    public void setVersion(short value) {
        this.version = value;
    }

    private boolean colorize;

    public final boolean isColorize() {
        return colorize;
    }

    public final void setColorize(boolean value) {
        colorize = value;
    }

    /**
     * Changing the colorize flag switches which triple all three getters return without touching
     * the stored values.
     */
    public final short getHue1() {
        return isColorize() ? colorizedHue1 : uncolorizedHue1;
    }

    public final short getHue2() {
        return isColorize() ? colorizedHue2 : uncolorizedHue2;
    }

    public final short getHue3() {
        return isColorize() ? colorizedHue3 : uncolorizedHue3;
    }

    private HueRange[] hueRanges;

    public final HueRange[] getHueRanges() {
        return this.hueRanges;
    }

    public void setHueRanges(HueRange[] value) {
        this.hueRanges = value;
    }

    public HueSaturation() {
        // Zero-filled 100-byte data matches the size that getLength reports.
        this.setData(new byte[100]);

        this.setVersion((short) 2);

        this.setColorize(false);

        // The six ranges form a cycle: the last two values of each equal the first two of the
        // next, and the final pair of the last range (315, 345) equals the opening pair of the
        // first.
        this.setHueRanges(new HueRange[]
                {
                        new HueRange((short) 315, (short) 345, (short) 15, (short) 45),
                        new HueRange((short) 15, (short) 45, (short) 75, (short) 105),
                        new HueRange((short) 75, (short) 105, (short) 135, (short) 165),
                        new HueRange((short) 135, (short) 165, (short) 195, (short) 225),
                        new HueRange((short) 195, (short) 225, (short) 255, (short) 285),
                        new HueRange((short) 255, (short) 285, (short) 315, (short) 345)
                });
    }

    public HueSaturation(byte[] value) {
        // Any length other than exactly 100 is rejected before any field is set.
        if (value.length != 100) {
            throw new PsdFormatException("Invalid Hue2 Resource data");
        }

        this.setData(value);

        this.setVersion(ArrayWriter.readInt16(value, 0));

        this.setColorize(ValueConverter.toBoolean(ArrayWriter.readInt16(value, 2)));

        colorizedHue1 = ArrayWriter.readInt16(value, 4);
        colorizedHue2 = ArrayWriter.readInt16(value, 6);
        colorizedHue3 = ArrayWriter.readInt16(value, 8);

        uncolorizedHue1 = ArrayWriter.readInt16(value, 10);
        uncolorizedHue2 = ArrayWriter.readInt16(value, 12);
        uncolorizedHue3 = ArrayWriter.readInt16(value, 14);

        // Ranges start at offset 16 and take 14 bytes each, so six of them end at 16 + 6 * 14 =
        // 100; range index 2, for example, is copied from offsets 44 to 57.
        this.setHueRanges(new HueRange[6]);
        for (int index = 0; index < this.getHueRanges().length; index++) {
            byte[] buffer = new byte[7 * 2];
            SystemArray.copyArray(value, 16 + (index * buffer.length), buffer, 0, buffer.length);

            this.getHueRanges()[index] = new HueRange(buffer);
        }
    }

    @Override
    public int getKey() {
        return 1752524082; // 'hue2'
    }

    @Override
    public int getLength() {
        // The size is fixed and does not depend on any field value.
        int length = 100;

        return BlockAlignment.alignedSize(length);
    }

    @Override
    public void writeTo(RandomAccessStream stream, int position) {
        writeHeader(stream);

        long startPosition = stream.getPosition();

        stream.write(ArrayWriter.writeInt16(this.getVersionNumber()));

        // The colorize flag goes out as two bytes, the low byte of the converted value followed by
        // a zero byte, rather than through writeInt16.
        short colorizeValue = ValueConverter.toInt16(this.isColorize());
        byte[] colorize_bytes = new byte[]{(byte) (colorizeValue), 0};
        stream.write(colorize_bytes);

        stream.write(ArrayWriter.writeInt16(colorizedHue1));
        stream.write(ArrayWriter.writeInt16(colorizedHue2));
        stream.write(ArrayWriter.writeInt16(colorizedHue3));

        stream.write(ArrayWriter.writeInt16(uncolorizedHue1));
        stream.write(ArrayWriter.writeInt16(uncolorizedHue2));
        stream.write(ArrayWriter.writeInt16(uncolorizedHue3));

        HueRange[] items = this.getHueRanges();
        // Each range writes itself; the byte-array constructor reads each one back as 14 bytes.
        for (HueRange i : items) {
            i.write(stream);
        }

        BlockAlignment.finish(stream, startPosition);
    }
}
