/*
 * Keeps three float color components plus the inherited opacity and enabled flag, parsed from or
 * written to a fixed 20-byte block. The byte-array constructor fills every field from the data at
 * fixed offsets and keeps the array as the raw data. write rebuilds the output from the current
 * field values rather than from that array, so changes made through the setters reach the output.
 * toColor passes the three components through CmykConverter to get an RGB color.
 */
package com.belvovio.metadata.internal.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.core.psd.Color2;
import com.belvovio.metadata.internal.imaging.core.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.CmykConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.ArrayWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.layerdata.LengthUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.Console;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ValueConverter;

public class FloatColorResource extends ColorResource {
    private float componentA;
    private float componentB;
    private float componentC;

    public final float getComponentA() {
        return this.componentA;
    }

    public final void setComponentA(float value) {
        this.componentA = value;
    }

    public final float getComponentB() {
        return this.componentB;
    }

    public final void setComponentB(float value) {
        this.componentB = value;
    }

    public final float getComponentC() {
        return this.componentC;
    }

    public final void setComponentC(float value) {
        this.componentC = value;
    }

    public short getVersion() {
        return (short) 3;
    }

    @Override
    public int getKey() {
        return 1885890156;
    }

    @Override
    public int getLength() {
        return 20;
    }

    public FloatColorResource() {
        setData(new byte[20]);
    }

    /**
     * Any other length is rejected before anything is stored. Offsets 0 and 1 are not read here;
     * the components start at offset 2 and take 4 bytes each, so A, B and C occupy bytes 2–5, 6–9
     * and 10–13.
     */
    public FloatColorResource(byte[] data) {
        if (data.length != 20) {
            throw new PsdFormatException(StringFormatter.concat(new Object[]{"Invalid ", ObjectUtils.getTypeName(this), " data length"}));
        }
        setData(data);
        setComponentA(ArrayWriter.toFloat(data, 2));
        setComponentB(ArrayWriter.toFloat(data, 6));
        setComponentC(ArrayWriter.toFloat(data, 10));
        // Opacity is the 4-byte int at offset 14, and the enabled flag comes from the short at
        // offset 18, passed through ValueConverter.toBoolean.
        setOpacity(ArrayWriter.toInt(data, 14));
        setEnabled(ValueConverter.toBoolean(Short.valueOf(ArrayWriter.toShort(getData(), 18))));
    }

    @Override
    public Color2 toColor() {
        byte[] r = new byte[1];
        byte[] g = new byte[1];
        byte[] b = new byte[1];
        // The converter reports through one-element arrays. Each byte is masked with 255 so that
        // values above 127 reach fromRgb as 128–255 rather than as negatives. A notice is printed
        // on every call.
        CmykConverter.convert(getComponentA(), getComponentB(), getComponentC(), r, g, b, 0);
        Color2 color = Color2.fromRgb(r[0] & 255, g[0] & 255, b[0] & 255);
        Console.writeLine("Rgb color can be a little different.");
        return color;
    }

    @Override
    public void write(RandomAccessStream stream, int padding) {
        // The position is taken after the header, so LengthUtils.writeLength receives the point
        // where the body starts. The body fields below follow in a fixed order: version, A, B, C,
        // opacity, enabled.
        writeHeader(stream);
        long startPosition = stream.getPosition();
        stream.write(ArrayWriter.toBytes(getVersion()));
        stream.write(ArrayWriter.toBytes(getComponentA()));
        stream.write(ArrayWriter.toBytes(getComponentB()));
        stream.write(ArrayWriter.toBytes(getComponentC()));
        stream.write(ArrayWriter.toBytes(getOpacity()));
        stream.write(new byte[]{ValueConverter.toByte(Boolean.valueOf(isEnabled()))});
        LengthUtils.writeLength(stream, startPosition);
    }
}
