/*
 * Represents a color as three floats inside a fixed 20-byte record, converted to and from RGB
 * through ColorConverter as XYZ values. The byte-array constructor decodes big-endian floats at
 * offsets 2, 6 and 10, a 32-bit trailing value at 14 and a 16-bit flag at 18. writeData emits
 * color-space id 3, the components, the trailing value and a one-byte flag, then pads from the
 * payload start through AlignmentUtils. Setting an RGB color overwrites all three components.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

/**
 * Float Color Resource
 */
public class FloatColor extends PhflResource {
    private short version;
    /**
     * First float, at offset 2; the RGB conversions pass it as X.
     */
    private float component1;
    private float component2;
    private float component3;


    public FloatColor() {
        // Starts with a zeroed 20-byte buffer and all components at 0.
        setData(new byte[20]);
    }

    /**
     * @param iSetData byte array
     */
    public FloatColor(byte[] iSetData) {
        // Rejects any length other than 20 with a message that names the runtime type; a null
        // array fails at the length read with NullPointerException.
        if (iSetData.length != 20) {
            throw new ImagingException(StringHelper.concat(new Object[] {"Invalid ", ObjectUtils.getTypeName(this), " data length"}));
        }

        setData(iSetData);
        // Offsets 0 and 1 are skipped here; the components are big-endian IEEE-754 floats four
        // bytes apart.
        component1 = BigEndianConverter.readSingle(iSetData, 2);
        component2 = BigEndianConverter.readSingle(iSetData, 6);
        component3 = BigEndianConverter.readSingle(iSetData, 10);
        setTrailingValue(BigEndianConverter.readInt32(iSetData, 14));
        // The flag is read as a 16-bit value at offset 18, covering the last two bytes of the
        // record.
        setTrailingFlag(TypeConverter.toBoolean(Short.valueOf(BigEndianConverter.readInt16(getData(), 18))));
    }

    /**
     * @return the version
     */
    public final short getVersion() {
        return version;
    }

    /**
     * @return the component1
     */
    public final float getComponent1() {
        return component1;
    }

    /**
     * @param value the component1
     */
    public final void setComponent1(float value) {
        component1 = value;
    }

    /**
     * @return the component2
     */
    public final float getComponent2() {
        return component2;
    }

    /**
     * @param value the component2
     */
    public final void setComponent2(float value) {
        component2 = value;
    }

    /**
     * @return the component3
     */
    public final float getComponent3() {
        return component3;
    }

    /**
     * @param value the component3
     */
    public final void setComponent3(float value) {
        component3 = value;
    }

    @Override
    public short getColorSpaceId() {
        // Fixed to 3 and written as the first two payload bytes by writeData.
        return 3;
    }

    @Override
    public final void setColorSpaceId(short value) {
        // The color space is fixed for this class, so any attempt to change it throws
        // NotImplementedException.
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
        int rR = 0, gR = 0, bR = 0;
        byte[] rBtr = new byte[] {0};
        byte[] gBtr = new byte[] {0};
        byte[] bBtr = new byte[] {0};


        // xyzToRgb returns its channels through one-element byte arrays; masking with 0xFF turns a
        // signed byte into 0..255, e.g. byte -1 becomes 255.
        ColorConverter.xyzToRgb(this.component1, this.component2, this.component3, rBtr, gBtr, bBtr, 0);

        rR = rBtr[0] & 0xFF;
        gR = gBtr[0] & 0xFF;
        bR = bBtr[0] & 0xFF;

        return Color2.fromArgb(rR, gR, bR);
    }

    /**
     * Initializes color values using the specified rgb color.
     *
     * @param v_c An rgb color which data will be used to construct current
     *            color structure.
     */
    @Override
    public void setRgbColor(Color2 v_c) {
        double x = 0, y = 0, z = 0;

        double[] xxr = new double[] {0.0D};
        double[] yyr = new double[] {0.0D};
        double[] zzr = new double[] {0.0D};

        // Channels are masked to 0..255 before conversion; the XYZ results come back through
        // one-element arrays and are narrowed to float, replacing all three components.
        ColorConverter.rgbToXyz(v_c.getR() & 0xFF, v_c.getG() & 0xFF, v_c.getB() & 0xFF, xxr, yyr, zzr, 0);

        x = xxr[0];
        y = yyr[0];
        z = zzr[0];

        this.component1 = TypeConverter.toFloat(Double.valueOf(x));

        this.component2 = TypeConverter.toFloat(Double.valueOf(y));

        this.component3 = TypeConverter.toFloat(Double.valueOf(z));

    }

    /// <summary>
    /// Writes this instance to the specified <see cref="DataStream"/>.
    /// </summary>
    /// <param name="container">The <see cref="DataStream"/> to write.</param>
    /// <param name="padding">The padding.</param>

    @Override
    public void writeData(DataStream container, int padding) {
        this.write(container);
        // The offset is taken after the inherited write, so padding is measured from the
        // color-space id onward.
        long offset = container.getPosition();
        container.write(BigEndianConverter.getBytes(this.getColorSpaceId()));
        container.write(BigEndianConverter.getBytes(component1));
        container.write(BigEndianConverter.getBytes(component2));
        container.write(BigEndianConverter.getBytes(component3));
        container.write(BigEndianConverter.getBytes(getTrailingValue()));
        container.write(new byte[] {TypeConverter.toByte(Boolean.valueOf(isTrailingFlag()))});
        // Payload so far is 2 + 3*4 + 4 + 1 = 19 bytes; writePadding then pads relative to offset.
        AlignmentUtils.writePadding(container, offset);
    }


}
