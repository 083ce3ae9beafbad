/*
 * Holds a photo-filter color as four short components with a color-space code, opacity and enabled
 * flag, backed by a 20-byte block. Only color space 7 is parsed. For any other space the object is
 * marked unsupported and keeps the raw block; the component getters then throw through
 * checkSupported, and write copies the original bytes back through LayerResourceBase. In the
 * supported case, write rebuilds the output from the fields, and toColor scales three components
 * by 1/100 and runs them through two CmykConverter passes.
 */
package com.belvovio.metadata.internal.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.core.psd.Color2;
import com.belvovio.metadata.internal.imaging.core.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.CmykConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.ArrayWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.layerdata.LengthUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.Console;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ValueConverter;

public class PhotoFilterResource extends ColorResource {
    private short colorSpace;
    private short componentA;
    private short componentB;
    private short componentC;
    private short componentD;
    private boolean supported;

    /**
     * A new resource starts in color space 7 with zero components and is marked supported, so its
     * getters work and write takes the field-based path.
     */
    public PhotoFilterResource() {
        setData(new byte[20]);
        setColorSpace((short) 7);
        this.supported = true;
    }

    /**
     * supported stays false until every field has been read, so the early return below leaves the
     * object in raw-bytes mode. The color space is the short at offset 2.
     */
    public PhotoFilterResource(byte[] data) {
        if (data.length != 20) {
            throw new PsdFormatException(StringFormatter.concat(new Object[]{"Invalid ", ObjectUtils.getTypeName(this), " data length"}));
        }
        this.supported = false;
        setData(data);
        setColorSpace(ArrayWriter.toShort(getData(), 2));
        // For an unsupported space the components stay at zero, and opacity and enabled keep the
        // ColorResource defaults of 100 and true; they are not read from the data.
        if (getColorSpace() != 7) {
            setData(data);
            Console.writeLine("Color space of PhotoFilter is not supported. You can't change properties of this Resource");
            return;
        }
        // Components are shorts at offsets 4, 6, 8 and 10, opacity is the int at 12, and enabled
        // comes from the int at 16.
        this.componentA = ArrayWriter.toShort(getData(), 4);
        this.componentB = ArrayWriter.toShort(getData(), 6);
        this.componentC = ArrayWriter.toShort(getData(), 8);
        this.componentD = ArrayWriter.toShort(getData(), 10);
        setOpacity(ArrayWriter.toInt(getData(), 12));
        setEnabled(ValueConverter.toBoolean(Integer.valueOf(ArrayWriter.toInt(getData(), 16))));
        this.supported = true;
    }

    public final short getColorSpace() {
        return this.colorSpace;
    }

    public void setColorSpace(short value) {
        this.colorSpace = value;
    }

    public final short getComponentA() {
        checkSupported();
        return this.componentA;
    }

    public final short getComponentB() {
        checkSupported();
        return this.componentB;
    }

    public final short getComponentC() {
        checkSupported();
        return this.componentC;
    }

    public short getVersion() {
        return (short) 2;
    }

    @Override
    public int getKey() {
        return 1885890156;
    }

    @Override
    public int getLength() {
        return 20;
    }

    @Override
    public Color2 toColor() {
        double[] l = new double[1];
        double[] a = new double[1];
        double[] b = new double[1];
        // Components are divided by 100 before the first pass; for example, a stored 5000 becomes
        // 50.0. The double results of that pass feed the second pass, which yields bytes that are
        // masked with 255 for fromRgb. Because the getters are used, this throws for an
        // unsupported resource.
        CmykConverter.convert(((double) getComponentA()) / 100.0d, ((double) getComponentB()) / 100.0d, ((double) getComponentC()) / 100.0d, l, a, b, 0);
        double redC = l[0];
        double greenC = a[0];
        double blueC = b[0];
        byte[] red = new byte[1];
        byte[] green = new byte[1];
        byte[] blue = new byte[1];
        CmykConverter.convert(redC, greenC, blueC, red, green, blue, 0);
        Color2 color = Color2.fromRgb(red[0] & 255, green[0] & 255, blue[0] & 255);
        Console.writeLine("Rgb color can be a little different. PS uses Lab Color for PhotoFilter");
        return color;
    }

    @Override
    public void write(RandomAccessStream stream, int padding) {
        // An unsupported resource writes its untouched original 20 bytes, so data this class
        // cannot parse is kept in the output.
        if (!this.supported) {
            super.write(stream, padding);
            return;
        }
        writeHeader(stream);
        long startPosition = stream.getPosition();
        stream.write(ArrayWriter.toBytes(getVersion()));
        stream.write(ArrayWriter.toBytes(getColorSpace()));
        stream.write(ArrayWriter.toBytes(this.componentA));
        stream.write(ArrayWriter.toBytes(this.componentB));
        stream.write(ArrayWriter.toBytes(this.componentC));
        stream.write(ArrayWriter.toBytes(this.componentD));
        stream.write(ArrayWriter.toBytes(getOpacity()));
        stream.write(new byte[]{ValueConverter.toByte(Boolean.valueOf(isEnabled()))});
        LengthUtils.writeLength(stream, startPosition);
    }

    /**
     * Only the component getters call this, and toColor through them. getColorSpace, opacity and
     * enabled stay readable in either mode.
     */
    private void checkSupported() {
        if (!this.supported) {
            throw new UnsupportedFeatureException("Read or write of property not supported for this color space or resource version");
        }
    }
}
