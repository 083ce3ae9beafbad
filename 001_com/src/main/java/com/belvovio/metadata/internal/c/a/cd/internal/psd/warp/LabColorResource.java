/*
 * Holds a Lab color resource parsed from a fixed 20-byte block whose components are signed 16-bit
 * values scaled by 100. Only data whose version field is 7 is decoded. For any other version the
 * instance stays unloaded, checkAccess makes every component getter and setter throw, and write
 * hands off to the base class. toColor and fromColor go through XYZ with ColorConverter to reach
 * or leave RGB, and write emits the fields one by one after the header.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.libs.imaging.core.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.libs.imaging.core.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ColorConverter;

public class LabColorResource extends ColorResource
{
    /**
     * Stored in hundredths, so 5000 means L = 50.00; the setter accepts 0 to 10000.
     */
    private short lightness;
    /**
     * a and b are also in hundredths; the setters accept -12800 to 12700, meaning -128.00 to
     * 127.00.
     */
    private short colorA;
    private short colorB;
    /**
     * Kept only so that write can emit the same two bytes read from offset 10.
     */
    private short reserved;
    /**
     * False when the block was not decoded; it gates every component accessor through checkAccess
     * and selects the base-class write path.
     */
    private boolean loaded;
    private short version;

    public LabColorResource()
    {
        // A new resource counts as decoded version 7 data with all components at 0, so the
        // accessors and the field-by-field write work at once.
        setData(new byte[20]);
        this.version = 7;
        this.loaded = true;
    }

    public LabColorResource(final byte[] data)
    {
        // The length check keeps the reads at offsets 2 through 16 in bounds; the last of them is
        // four bytes wide and ends exactly at 20.
        if (data.length != 20)
            throw new ArgumentException2(StringHelper.concat(new Object[] { "Invalid ", ObjectEquality.getTypeName(this), " data length" }));
        // Set to false first, so the early return for another version leaves the instance
        // unloaded.
        this.loaded = false;
        this.setData(data);
        this.version = ByteConverter.toInt16(this.getData(), 2);
        // Only version 7 data is parsed; other versions keep the raw bytes
        if (this.version != 7)
        {
            this.setData(data);
            return;
        }
        // The version 7 layout puts L, a, b and reserved at offsets 4, 6, 8 and 10, the parameter
        // at 12, and a 4-byte flag at 16.
        this.lightness = ByteConverter.toInt16(this.getData(), 4);
        this.colorA = ByteConverter.toInt16(this.getData(), 6);
        this.colorB = ByteConverter.toInt16(this.getData(), 8);
        this.reserved = ByteConverter.toInt16(this.getData(), 10);
        this.setParameter(ByteConverter.toInt32(this.getData(), 12));
        this.setFlag(NumericConverter.toBoolean(Integer.valueOf(ByteConverter.toInt32(this.getData(), 16))));
        // Marked loaded only after every field has been read.
        this.loaded = true;
    }

    public final short getVersion()
    {
        return version;
    }

    public final short getLightness()
    {
        this.checkAccess();
        return this.lightness;
    }

    public final void setLightness(short value)
    {
        this.checkAccess();
        // For example, 10000 (L = 100.00) is accepted and 10001 throws.
        if (value < 0 || value > 10000)
            throw new ArgumentException2("L Color must be in range from 0 to 10000");
        this.lightness = value;
    }

    public final short getColorA()
    {
        this.checkAccess();
        return this.colorA;
    }

    public final void setColorA(short value)
    {
        this.checkAccess();
        // -12800 is accepted, while -12801 or 12701 throws; the same bounds apply to b.
        if (value < -12800 || value > 12700)
            throw new ArgumentException2("A Color must be in range -12800 >= a <= 12700");
        this.colorA = value;
    }

    public final short getColorB()
    {
        this.checkAccess();
        return this.colorB;
    }

    public final void setColorB(short value)
    {
        this.checkAccess();
        if (value < -12800 || value > 12700)
            throw new ArgumentException2("B Color must be in range -12800 >= b <= 12700");
        this.colorB = value;
    }

    @Override
    public short getTypeId()
    {
        return 2;
    }

    @Override
    public final void setRaw(final short value)
    {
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
        double n = 0.0;
        double n2 = 0.0;
        double n3 = 0.0;
        final double[] array = {n};
        final double[] array2 = {n2};
        final double[] array3 = {n3};
        // Dividing by 100.0 undoes the storage scale, so L 5000, a -2500 and b 1000 enter as 50.0,
        // -25.0 and 10.0. The getters throw here when the instance is unloaded.
        ColorConverter.labToXyz(this.getLightness() / 100.0, this.getColorA() / 100.0, this.getColorB() / 100.0, array, array2, array3, 0);
        n = array[0];
        n2 = array2[0];
        n3 = array3[0];
        int n4 = 0;
        int n5 = 0;
        int n6 = 0;
        final byte[] array4 = {(byte)n4};
        final byte[] array5 = {(byte)n5};
        final byte[] array6 = {(byte)n6};
        // The XYZ values from the first conversion feed the second one, which produces 8-bit RGB.
        ColorConverter.xyzToRgb(n, n2, n3, array4, array5, array6, 0);
        n4 = array4[0];
        n5 = array5[0];
        n6 = array6[0];
        return Color.fromArgb(n4 & 0xFF, n5 & 0xFF, n6 & 0xFF);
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
        // The conversion runs RGB to XYZ, then XYZ to Lab, through the single-element output
        // arrays.
        ColorConverter.rgbToXyz(colortype.getR() & 0xFF, colortype.getG() & 0xFF, colortype.getB() & 0xFF, array, array2, array3, 0);
        n = array[0];
        n2 = array2[0];
        n3 = array3[0];
        double n4 = 0.0;
        double n5 = 0.0;
        double n6 = 0.0;
        final double[] array4 = {n4};
        final double[] array5 = {n5};
        final double[] array6 = {n6};
        ColorConverter.xyzToLab(n, n2, n3, array4, array5, array6, 0);
        n4 = array4[0];
        n5 = array5[0];
        n6 = array6[0];
        // Values are scaled back to hundredths and rounded, so 50.004 is stored as 5000. The
        // fields are assigned directly, which skips the setters' range checks and checkAccess. On
        // an unloaded instance write still hands off to the base class.
        this.lightness = TypeConverter.toShort(MathUtils.round(n4 * 100.0));
        this.colorA = TypeConverter.toShort(MathUtils.round(n5 * 100.0));
        this.colorB = TypeConverter.toShort(MathUtils.round(n6 * 100.0));
    }

    @Override
    public void write(final StreamContainer streamContainer, final int n)
    {
        if (!this.loaded)
        {
            // An unloaded instance never parsed its fields, so it goes to the base class write
            // instead of being rebuilt from those fields.
            super.write(streamContainer, n);
            return;
        }
        this.writeHeader(streamContainer);
        final long position = streamContainer.getPosition();
        // Writes the type id, then version, L, a, b and reserved as 16-bit values, then the
        // parameter and a single flag byte.
        streamContainer.write(ByteConverter.getBytes(getTypeId()));
        streamContainer.write(ByteConverter.getBytes(this.version));
        streamContainer.write(ByteConverter.getBytes(this.lightness));
        streamContainer.write(ByteConverter.getBytes(this.colorA));
        streamContainer.write(ByteConverter.getBytes(this.colorB));
        streamContainer.write(ByteConverter.getBytes(this.reserved));
        streamContainer.write(ByteConverter.getBytes(getParameter()));
        streamContainer.write(new byte[]
        { NumericConverter.toByte(Boolean.valueOf(getFlag())) });
        PaddingHelper.finishBlock(streamContainer, position);
    }

    /**
     * Shared guard for every component getter and setter. Throwing keeps unparsed zeros from being
     * read or changed as if they were real values.
     */
    private void checkAccess()
    {
        if (!this.loaded)
            throw new NotImplementedException("Read or write of property not supported for this color space or resource version");
    }

}
