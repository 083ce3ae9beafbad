/*
 * Holds a hue/saturation adjustment block made of a version word, an extended-flag word, two sets
 * of three 16-bit values and six hue ranges, and writes it back in the same 100-byte big-endian
 * layout that the byte-array constructor parses. The byte-array constructor reads that layout
 * field by field, while the no-argument constructor builds the six default ranges itself. The
 * extended flag decides which of the two value sets the first, second and third accessors use.
 * Both sets are always kept and always written, so switching the flag only changes which set is
 * visible.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;

/**
 Hue/Saturation Resource.
 */
public class HueSaturationResource extends RawDataBlock {

    /**
     * Values used while extended is false; they sit at bytes 10, 12 and 14 and are written after
     * the extended set.
     */
    private short legacyFirst;
    private short legacySecond;
    private short legacyThird;
    /**
     * Values used while extended is true; they sit at bytes 4, 6 and 8. The no-argument
     * constructor leaves both this set and the legacy set at zero.
     */
    private short first;
    private short second;
    private short third;

    private final short version;
    private boolean extended;

    /**
     * Always six entries, each serialized as 14 bytes after the 16-byte header; getHueRanges hands
     * out this array itself, so callers change entries in place.
     */
    private final HueRangeSettings[] hueRanges;

    public static final int resourceKey = 0x68756532;	//'hue2'

    /**
     Creates the new instance.
     */
    public HueSaturationResource() {
        this.setData(new byte[100]);

        this.version = 2;
        this.extended = false;


        // Six default ranges, each spanning 90 from start to end with peaks 30 inside each end,
        // and each next range starting 60 further on. Values wrap past 360: the first range runs
        // 315, 345, then 375 and 405, stored as 15 and 45.
        this.hueRanges = new HueRangeSettings[] { new HueRangeSettings() {
            {
                setRangeStart((short) 315);
                setLowerPeak((short) 345);
                setUpperPeak((short) 15);
                setRangeEnd((short) 45);
            }
        }, new HueRangeSettings() {
            {
                setRangeStart((short) 15);
                setLowerPeak((short) 45);
                setUpperPeak((short) 75);
                setRangeEnd((short) 105);
            }
        }, new HueRangeSettings() {
            {
                setRangeStart((short) 75);
                setLowerPeak((short) 105);
                setUpperPeak((short) 135);
                setRangeEnd((short) 165);
            }
        }, new HueRangeSettings() {
            {
                setRangeStart((short) 135);
                setLowerPeak((short) 165);
                setUpperPeak((short) 195);
                setRangeEnd((short) 225);
            }
        }, new HueRangeSettings() {
            {
                setRangeStart((short) 195);
                setLowerPeak((short) 225);
                setUpperPeak((short) 255);
                setRangeEnd((short) 285);
            }
        }, new HueRangeSettings() {
            {
                setRangeStart((short) 255);
                setLowerPeak((short) 285);
                setUpperPeak((short) 315);
                setRangeEnd((short) 345);
            }
        }, };

    }

    public HueSaturationResource(byte[] data) {
        if (data.length != 100) // 16 header bytes + 6 ranges of 14 bytes
            throw new ImagingException("Invalid Hue2 Resource data");
        this.version = BigEndianConverter.readInt16(data, 0);
        this.extended = TypeConverter.toBoolean(BigEndianConverter.readInt16(data, 2));
        this.first = BigEndianConverter.readInt16(data, 4);
        this.second = BigEndianConverter.readInt16(data, 6);
        this.third = BigEndianConverter.readInt16(data, 8);
        this.legacyFirst = BigEndianConverter.readInt16(data, 10);
        this.legacySecond = BigEndianConverter.readInt16(data, 12);
        this.legacyThird = BigEndianConverter.readInt16(data, 14);
        this.hueRanges = new HueRangeSettings[6];
        for (int i = 0; i < this.hueRanges.length; i++) {
            byte[] range = new byte[14];
            // Range i starts at byte 16 + i * 14, so range 0 covers bytes 16 to 29 and range 5
            // covers bytes 86 to 99, ending exactly at the 100-byte length checked above.
            System.arraycopy(data, 16 + i * range.length, range, 0, range.length);
            this.hueRanges[i] = new HueRangeSettings(range);
        }
    }

    /**
     Hue/Sat version. Defaults to 2.
     */
    public final short getVersion() {
        return this.version;
    }

    /**
     Extended Values
     */
    public final boolean isExtended() {
        return this.extended;
    }

    /**
     * Only changes which value set the getters and setters use; neither set is copied into the
     * other.
     */
    public final void setExtended(boolean value) {
        this.extended = value;
    }

    /**
     First value; the extended or the legacy one, depending on isExtended().
     */
    public final short getFirst() {
        if (this.extended)
            return this.first;

        return this.legacyFirst;
    }

    /**
     * Writes into the set chosen by the current extended flag, so a later setExtended call hides
     * this value rather than moving it.
     */
    public final void setFirst(short value) {
        if (this.extended) {
            this.first = value;
        } else {
            this.legacyFirst = value;
        }
    }

    /**
     Second value; the extended or the legacy one, depending on isExtended().
     */
    public final short getSecond() {
        if (this.extended)
            return this.second;

        return this.legacySecond;
    }

    public final void setSecond(short value) {
        if (this.extended) {
            this.second = value;
        } else {
            this.legacySecond = value;
        }
    }

    /**
     Third value; the extended or the legacy one, depending on isExtended().
     */
    public final short getThird() {
        if (this.extended)
            return this.third;

        return this.legacyThird;
    }

    public final void setThird(short value) {
        if (this.extended) {
            this.third = value;
        } else {
            this.legacyThird = value;
        }
    }

    public final HueRangeSettings[] getHueRanges() {
        return this.hueRanges;
    }

    @Override
    public int getId() {
        return resourceKey;
    }

    @Override
    public int getDataSize() {
        return AlignmentUtils.alignUp(100);
    }

    @Override
    public int getMinimalVersion() {
        return 5;
    }

    @Override
    public void writeData(DataStream stream, int baseOffset) {
        this.write(stream);
        long position = stream.getPosition();

        // Fields go out in the order the byte-array constructor reads them: version, flag,
        // extended set, legacy set, then the six ranges.
        stream.write(BigEndianConverter.toBytes(this.version));
        short ext = TypeConverter.toInt16(this.extended);
        stream.write(new byte[]{(byte) ext, 0});

        stream.write(BigEndianConverter.toBytes(this.first));
        stream.write(BigEndianConverter.toBytes(this.second));
        stream.write(BigEndianConverter.toBytes(this.third));

        stream.write(BigEndianConverter.toBytes(this.legacyFirst));
        stream.write(BigEndianConverter.toBytes(this.legacySecond));
        stream.write(BigEndianConverter.toBytes(this.legacyThird));

        HueRangeSettings[] ranges = this.getHueRanges();
        for (HueRangeSettings settings : ranges) {
            settings.writeTo(stream);
        }
        // Pads the data written since the saved position, pairing with the alignUp used in
        // getDataSize.
        AlignmentUtils.writePadding(stream, position);
    }

}
