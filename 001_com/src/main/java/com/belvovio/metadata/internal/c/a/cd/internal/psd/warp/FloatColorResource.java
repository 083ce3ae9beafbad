/*
 * Holds a color resource whose three components are stored as 32-bit floats inside a fixed 20-byte
 * block. The byte-array constructor reads the components, the parameter and the flag from that
 * block, and the accessors expose the floats. toColor and fromColor convert between the floats and
 * an RGB Color through ColorConverter. write serializes the current values after the shared header
 * and closes the block with PaddingHelper.finishBlock.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.libs.imaging.core.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.libs.imaging.core.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ColorConverter;

public class FloatColorResource extends ColorResource
{
    /**
     * Nothing in this class assigns it, so getVersion returns 0 for every instance.
     */
    private short version;
    private float lightness;
    private float colorA;
    private float colorB;

    public FloatColorResource()
    {
        // Starts with 20 zero bytes, the size the parsing constructor requires and getDataSize
        // reports; the float fields stay at 0.
        this.setData(new byte[20]);
    }

    public FloatColorResource(final byte[] data)
    {
        // Any length other than 20 is rejected before anything is read, so the fixed offsets used
        // below, up to the 2-byte read at 18, stay inside the array.
        if (data.length != 20)
            throw new ArgumentException2(StringHelper.concat(new Object[] { "Invalid ", ObjectEquality.getTypeName(this), " data length" }));
        this.setData(data);
        // Offsets 2, 6 and 10 hold three consecutive 4-byte floats, 14 holds the 4-byte parameter,
        // and 18 holds a 2-byte value that NumericConverter turns into the flag.
        this.lightness = ByteConverter.toSingle(data, 2);
        this.colorA = ByteConverter.toSingle(data, 6);
        this.colorB = ByteConverter.toSingle(data, 10);
        this.setParameter(ByteConverter.toInt32(data, 14));
        this.setFlag(NumericConverter.toBoolean(Short.valueOf(ByteConverter.toInt16(this.getData(), 18))));
    }

    public final short getVersion()
    {
        return version;
    }

    public final float getLightness()
    {
        return this.lightness;
    }

    public final void setLightness(float value)
    {
        this.lightness = value;
    }

    public final float getColorA()
    {
        return this.colorA;
    }

    public final void setColorA(float value)
    {
        this.colorA = value;
    }

    public final float getColorB()
    {
        return this.colorB;
    }

    public final void setColorB(float value)
    {
        this.colorB = value;
    }

    @Override
    public short getTypeId()
    {
        return 3;
    }

    @Override
    public final void setRaw(final short value)
    {
        // Always throws NotImplementedException; components are changed through the individual
        // setters or fromColor instead.
        throw new NotImplementedException();
    }

    @Override
    public int getSignature()
    {
        return 1885890156;
    }

    @Override
    public int getElementSize()
    {
        return 4;
    }

    @Override
    public int getDataSize()
    {
        return 20;
    }

    @Override
    public Color toColor()
    {
        // ColorConverter returns results through single-element arrays, so each channel is
        // wrapped, converted, and then read back from index 0.
        int n = 0;
        int n2 = 0;
        int n3 = 0;
        final byte[] array = {(byte)n};
        final byte[] array2 = {(byte)n2};
        final byte[] array3 = {(byte)n3};
        ColorConverter.xyzToRgb(this.lightness, this.colorA, this.colorB, array, array2, array3, 0);
        n = array[0];
        n2 = array2[0];
        n3 = array3[0];
        // Java bytes are signed, so the mask turns a stored -1 back into 255 before the color is
        // built.
        return Color.fromArgb(n & 0xFF, n2 & 0xFF, n3 & 0xFF);
    }

    @Override
    public void fromColor(final Color colortype)
    {
        double n = 0.0;
        double n2 = 0.0;
        double n3 = 0.0;
        final double[] array = {n};
        final double[] array2 = {n2};
        final double[] array3 = {n3};
        // Masking passes each channel as 0 to 255 whatever the sign of the underlying byte.
        ColorConverter.rgbToXyz(colortype.getR() & 0xFF, colortype.getG() & 0xFF, colortype.getB() & 0xFF, array, array2, array3, 0);
        n = array[0];
        n2 = array2[0];
        n3 = array3[0];
        // The double results are narrowed to float, so any precision beyond float is lost when the
        // fields are assigned.
        this.lightness = NumericConverter.toSingle(Double.valueOf(n));
        this.colorA = NumericConverter.toSingle(Double.valueOf(n2));
        this.colorB = NumericConverter.toSingle(Double.valueOf(n3));
    }

    @Override
    public void write(final StreamContainer streamContainer, final int n)
    {
        this.writeHeader(streamContainer);
        // The position taken right after the header marks where this record's body starts;
        // finishBlock needs it once every field has been written.
        final long position = streamContainer.getPosition();
        streamContainer.write(ByteConverter.getBytes(getTypeId()));
        streamContainer.write(ByteConverter.getBytes(this.lightness));
        streamContainer.write(ByteConverter.getBytes(this.colorA));
        streamContainer.write(ByteConverter.getBytes(this.colorB));
        streamContainer.write(ByteConverter.getBytes(getParameter()));
        // The flag is written as a single byte.
        streamContainer.write(new byte[]
        { NumericConverter.toByte(Boolean.valueOf(getFlag())) });
        PaddingHelper.finishBlock(streamContainer, position);
    }

}
