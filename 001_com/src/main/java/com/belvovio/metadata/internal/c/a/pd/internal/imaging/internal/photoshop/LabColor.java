/*
 * Holds a Lab color in a 20-byte record, with L, a and b stored as 16-bit integers scaled by 100.
 * The byte-array constructor decodes the fields only when the version at offset 2 is 7. Otherwise
 * fullyParsed stays false, every Lab accessor throws through checkWritable, and writeData hands
 * off to the inherited writeData. RGB conversion goes Lab to XYZ to RGB in getRgbColor, and the
 * reverse in setRgbColor, both through ColorConverter. The no-argument constructor produces a
 * writable version-7 record with zero values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

/**
 * Lab Color Resource
 */
public class LabColor extends PhflResource {
    private short lightness;
    private short chromaA;
    private short chromaB;
    private short reserved;
    /**
     * Gates all Lab getters and setters, and selects between the field-by-field writer and the
     * inherited one.
     */
    private boolean fullyParsed;
    private short version;

    public LabColor() {
        setData(new byte[20]);
        // Version 7 with fullyParsed true makes a fresh instance readable, writable and written
        // field by field.
        version = 7;
        fullyParsed = true;
    }

    /**
     * @param iSetData byte array
     */
    public LabColor(byte[] iSetData) {
        if (iSetData.length != 20) {
            throw new ImagingException(StringHelper.concat(new Object[] {"Invalid ", ObjectUtils.getTypeName(this), " data length"}));
        }

        // Cleared first, so an early return for another version leaves the instance in the
        // pass-through state.
        fullyParsed = false;
        setData(iSetData);
        this.version = BigEndianConverter.readInt16(getData(), 2);
        // Any other version, e.g. 6, stops here with the Lab fields at their defaults and only the
        // raw bytes kept.
        if (version != 7) {
            setData(iSetData);
            return;
        }
        // Version-7 layout: L, a, b and a reserved value as big-endian shorts at 4, 6, 8 and 10,
        // then the trailing value as a 32-bit int at 12.
        this.lightness = BigEndianConverter.readInt16(getData(), 4);
        this.chromaA = BigEndianConverter.readInt16(getData(), 6);
        this.chromaB = BigEndianConverter.readInt16(getData(), 8);
        this.reserved = BigEndianConverter.readInt16(getData(), 10);
        setTrailingValue(BigEndianConverter.readInt32(getData(), 12));
        // The flag comes from a 32-bit read at offset 16, covering the last four bytes.
        setTrailingFlag(TypeConverter.toBoolean(Integer.valueOf(BigEndianConverter.readInt32(getData(), 16))));
        fullyParsed = true;
    }

    /**
     * @return the version
     */
    public final short getVersion() {
        return version;
    }

    /**
     * L: lightness being any number in the range of 0..10000
     *
     * @return the lightness
     */
    public final short getLightness() {
        // Throws NotImplementedException when the record was not parsed, so even reading requires
        // version 7.
        checkWritable();
        return lightness;
    }

    /**
     * @param value the lightness
     */
    public final void setLightness(short value) {
        checkWritable();
        // The range 0..10000 is L scaled by 100, so 5000 means L = 50.0; a value outside it throws
        // and the old value is kept.
        if (value >= 0 && value <= 10000) {
            this.lightness = value;
        } else
            throw new ImagingException("L Color must be in range from 0 to 10000");
    }

    /**
     * @return the a
     */
    public final short getChromaA() {
        checkWritable();
        return chromaA;
    }

    /**
     * @param value the a
     */
    public final void setChromaA(short value) {
        checkWritable();
        // Scaled by 100 like L, so -12800..12700 covers a from -128.00 to 127.00.
        if (value >= -12800 && value <= 12700) {
            this.chromaA = value;
        } else
            throw new ImagingException("A Color must be in range -12800 >= a <= 12700");
    }

    /**
     * @return the b
     */
    public final short getChromaB() {
        checkWritable();
        return chromaB;
    }

    /**
     * @param value b
     */
    public final void setChromaB(short value) {
        checkWritable();
        if (value >= -12800 && value <= 12700) {
            this.chromaB = value;
        } else
            throw new ImagingException("B Color must be in range -12800 >= b <= 12700");
    }

    @Override
    public short getColorSpaceId() {
        // Fixed to 2 and written as the first two payload bytes.
        return 2;
    }

    @Override
    public final void setColorSpaceId(short value) {
        throw new NotImplementedException();
    }

    @Override
    public int getId() {
        return 1885890156;
    }

    @Override
    public int getDataSize() {
        return 4;
    }

    @Override
    public int getLength() {
        return 20;
    }

    /**
     * Gets the alternate rgb color from the source resource color code.
     *
     * @return Returns the alternate rgb color from the source resource color
     * code.
     */
    @Override
    public Color2 getRgbColor() {
        double r = 0, g = 0, b = 0;
        double[] x = new double[] {0.0D};
        double[] y = new double[] {0.0D};
        double[] z = new double[] {0.0D};

        // Goes through the getters, so an unparsed record throws here; e.g. stored L 5000 and a
        // -1250 reach labToXyz as 50.0 and -12.5.
        ColorConverter.labToXyz(this.getLightness() / 100d, this.getChromaA() / 100d, this.getChromaB() / 100d, x, y, z, 0);
        double xR = x[0];
        double yR = y[0];
        double zR = z[0];


        int bR = 0, gR = 0, rR = 0;

        byte[] rBtr = new byte[] {0};
        byte[] gBtr = new byte[] {0};
        byte[] bBtr = new byte[] {0};

        // The channels come back as signed bytes in one-element arrays and are masked to 0..255.
        ColorConverter.xyzToRgb(xR, yR, zR, rBtr, gBtr, bBtr, 0);
        rR = rBtr[0] & 0xFF;
        gR = gBtr[0] & 0xFF;
        bR = bBtr[0] & 0xFF;

        return Color2.fromArgb(rR, gR, bR);
    }

    /**
     * Initializes color values using the specified rgb color.
     *
     * @param v_c Rgb color structure which data will be used to construct current
     *            color values.
     */
    @Override
    public void setRgbColor(Color2 v_c) {
        double x = 0, y = 0, z = 0;
        double[] xxr = new double[] {0.0D};
        double[] yyr = new double[] {0.0D};
        double[] zzr = new double[] {0.0D};

        // Converts RGB to XYZ and then to Lab, each step returning its results through one-element
        // arrays.
        ColorConverter.rgbToXyz(v_c.getR() & 0xFF, v_c.getG() & 0xFF, v_c.getB() & 0xFF, xxr, yyr, zzr,
                0);

        x = xxr[0];
        y = yyr[0];
        z = zzr[0];
        double L = 0, a = 0, b = 0;

        double[] lr = new double[] {0.0D};
        double[] ar = new double[] {0.0D};
        double[] br = new double[] {0.0D};

        ColorConverter.xyzToLab(x, y, z, lr, ar, br,
                0);

        L = lr[0];
        a = ar[0];
        b = br[0];

        // Results are scaled by 100 and rounded before narrowing to short, e.g. L 53.2408 gives
        // round(5324.08) = 5324. These assignments go straight to the fields, so neither
        // checkWritable nor the setter ranges apply.
        this.lightness = ValueConverter.doubleToShort(MathUtils.round(100 * L));
        this.chromaA = ValueConverter.doubleToShort(MathUtils.round(100 * a));
        this.chromaB = ValueConverter.doubleToShort(MathUtils.round(100 * b));
    }

    /// <summary>
    /// Writes this instance to the specified <see cref="DataStream"/>.
    /// </summary>
    /// <param name="container">The <see cref="DataStream"/> to write.</param>
    /// <param name="padding">The padding.</param>

    @Override
    public void writeData(DataStream container, int padding) {
        // Records not parsed as version 7 are written by the inherited writeData instead of field
        // by field.
        if (!this.fullyParsed) {
            super.writeData(container, padding);
            return;
        }

        this.write(container);
        // The offset is taken after the inherited write, so padding counts from the color-space
        // id.
        long offset = container.getPosition();
        container.write(BigEndianConverter.getBytes(this.getColorSpaceId()));
        container.write(BigEndianConverter.getBytes(version));
        container.write(BigEndianConverter.getBytes(lightness));
        container.write(BigEndianConverter.getBytes(chromaA));
        container.write(BigEndianConverter.getBytes(chromaB));
        container.write(BigEndianConverter.getBytes(reserved));
        container.write(BigEndianConverter.getBytes(getTrailingValue()));
        container.write(new byte[] {TypeConverter.toByte(Boolean.valueOf(isTrailingFlag()))});
        // Payload is 2 + 2 + 4*2 + 4 + 1 = 17 bytes before writePadding aligns it relative to
        // offset.
        AlignmentUtils.writePadding(container, offset);
    }

    private void checkWritable() {
        // This guard is shared by every Lab getter and setter.
        if (!fullyParsed) throw new NotImplementedException("Read or write of property not supported for this color space or resource version");
    }

}
