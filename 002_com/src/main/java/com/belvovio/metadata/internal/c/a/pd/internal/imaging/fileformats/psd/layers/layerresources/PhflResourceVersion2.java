/*
 * Reads and writes a version 2 variant stored as 20 bytes: version at 0, color space at 2, L, A, B
 * and one extra 16-bit component at 4 to 11, density at 12 and a preserve-luminosity flag at 16.
 * Only color space 7 is decoded into fields; for any other space the parsed flag stays false,
 * component accessors throw and save falls back to the inherited save. getRgbColor and setRgbColor
 * convert between the stored components, kept in hundredths, and an RGB Color through XYZ with
 * ColorConverter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bytes.NumberBytes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourceio.BlockSize;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BooleanConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numbers.TypeHelper;

public class PhflResourceVersion2 extends PhflResource {
    private short componentA;
    private short componentB;
    private short componentExtra;
    private short componentL;
    private short colorSpace;
    /**
     * Gates component access and chooses between field-based and inherited saving.
     */
    private boolean parsed;

    public PhflResourceVersion2() {
        // Default is a parsed color space 7 resource with zeroed components, over 20 zero raw
        // bytes.
        setRawData(new byte[20]);
        this.colorSpace = (short) 7;
        this.parsed = true;
    }

    public PhflResourceVersion2(byte[] data) {
        // Exactly 20 bytes are required, matching getLength.
        if (data.length != 20) {
            throw new PsdImageArgumentException(StringUtils.concat(new Object[]{"Invalid ", ObjectHelper.getType(this), " data length"}));
        }
        this.parsed = false;
        setRawData(data);
        // Color space is read first so the decision to decode the rest can be made.
        this.colorSpace = NumberBytes.toInt16(getRawData(), 2);
        // Other color spaces keep only the raw bytes and color space; parsed stays false.
        if (this.colorSpace != 7) {
            setRawData(data);
            return;
        }
        this.componentL = NumberBytes.toInt16(getRawData(), 4);
        this.componentA = NumberBytes.toInt16(getRawData(), 6);
        this.componentB = NumberBytes.toInt16(getRawData(), 8);
        this.componentExtra = NumberBytes.toInt16(getRawData(), 10);
        // Density is a 32-bit value at offset 12, replacing the base default of 100.
        setDensity(NumberBytes.toInt32(getRawData(), 12));
        setPreserveLuminosity(BooleanConverter.toBoolean(Integer.valueOf(NumberBytes.toInt32(getRawData(), 16))));
        this.parsed = true;
    }

    public final short getColorSpace() {
        return this.colorSpace;
    }

    private void setColorSpace(short value) {
        this.colorSpace = value;
    }

    public final short getComponentL() {
        ensureParsed();
        return this.componentL;
    }

    public final void setComponentL(short value) {
        ensureParsed();
        // L is kept in hundredths, so 0 to 10000 covers 0.0 to 100.0.
        if (value >= (short) 0 && value <= (short) 10000) {
            this.componentL = value;
            return;
        }
        throw new PsdImageArgumentException("L Color must be in range from 0 to 10000");
    }

    public final short getComponentA() {
        ensureParsed();
        return this.componentA;
    }

    public final void setComponentA(short value) {
        ensureParsed();
        // A is kept in hundredths, so -12800 to 12700 covers -128.0 to 127.0; B uses the same
        // range.
        if (value >= (short) -12800 && value <= (short) 12700) {
            this.componentA = value;
            return;
        }
        throw new PsdImageArgumentException("A Color must be in range -12800 >= a <= 12700");
    }

    public final short getComponentB() {
        ensureParsed();
        return this.componentB;
    }

    public final void setComponentB(short value) {
        ensureParsed();
        if (value >= (short) -12800 && value <= (short) 12700) {
            this.componentB = value;
            return;
        }
        throw new PsdImageArgumentException("B Color must be in range -12800 >= b <= 12700");
    }

    @Override
    public short getVersion() {
        return (short) 2;
    }

    @Override
    public final void setVersion(short value) {
        // The version is fixed at 2 for this class, so changing it is not supported.
        throw new NotImplementedException();
    }

    @Override
    public int getKey() {
        return 1885890156;
    }

    @Override
    public int getPsdVersion() {
        return 4;
    }

    @Override
    public int getLength() {
        return 20;
    }

    @Override
    public Color getRgbColor() {
        double d = 0.0d;
        double d2 = 0.0d;
        double lValue = 0.0d;
        // Stored hundredths are scaled back, e.g. L 5000, A -1250, B 300 give 50.0, -12.5 and 3.0,
        // which are converted Lab to XYZ and then XYZ to RGB.
        double aValue = ((double) getComponentL()) / 100.0d;
        double bValue = ((double) getComponentA()) / 100.0d;
        double cValue = ((double) getComponentB()) / 100.0d;
        // Single-element arrays act as output parameters for the converter.
        double[] dArr = new double[1];
        double[] xValue = dArr;
        dArr[0] = 0.0d;
        dArr = new double[1];
        double[] yValue = dArr;
        dArr[0] = 0.0d;
        dArr = new double[1];
        double[] yValue2 = dArr;
        dArr[0] = 0.0d;
        ColorConverter.labToXyz(aValue, bValue, cValue, xValue, yValue, yValue2, 0);
        double x = xValue[0];
        double y = yValue[0];
        double r = yValue2[0];
        int rValue = 0;
        int gValue = 0;
        int bValue2 = 0;
        byte[] bArr = new byte[1];
        byte[] redValue = bArr;
        bArr[0] = (byte) 0;
        bArr = new byte[1];
        byte[] greenValue = bArr;
        bArr[0] = (byte) 0;
        bArr = new byte[1];
        byte[] blueValue = bArr;
        bArr[0] = (byte) 0;
        ColorConverter.xyzToRgb(x, y, r, redValue, greenValue, blueValue, 0);
        // Masking with 255 turns each signed byte into 0 to 255, e.g. byte -1 becomes 255.
        return Color.fromArgb(redValue[0] & 255, greenValue[0] & 255, blueValue[0] & 255);
    }

    @Override
    public void setRgbColor(Color value) {
        double r = 0.0d;
        double g = 0.0d;
        double lValue = 0.0d;
        double[] xValue = new double[]{0.0d};
        double[] yValue = new double[]{0.0d};
        double[] yValue2 = new double[]{0.0d};
        // Channels are masked to 0 to 255 before the RGB to XYZ to Lab conversion.
        ColorConverter.rgbToXyz(value.getR() & 255, value.getG() & 255, value.getB() & 255, xValue, yValue, yValue2, 0);
        double x = xValue[0];
        double y = yValue[0];
        double z = yValue2[0];
        double ls = 0.0d;
        double as = 0.0d;
        double bs = 0.0d;
        double[] lsValue = new double[]{0.0d};
        double[] asValue = new double[]{0.0d};
        double[] bsValue = new double[]{0.0d};
        ColorConverter.xyzToLab(x, y, z, lsValue, asValue, bsValue, 0);
        double l = lsValue[0];
        double a = asValue[0];
        double b = bsValue[0];
        // Lab values are scaled to hundredths and rounded, e.g. L 53.241 becomes 5324; the fields
        // are set directly, not through the range-checked setters or ensureParsed.
        this.componentL = TypeHelper.toInt16(BitUtils.round(100.0d * l));
        this.componentA = TypeHelper.toInt16(BitUtils.round(100.0d * a));
        this.componentB = TypeHelper.toInt16(BitUtils.round(100.0d * b));
    }

    @Override
    public void save(StreamContainer writer, int psdVersion) {
        if (this.parsed) {
            saveHeader(writer);
            long startPoint = writer.getPosition();
            // Fields are written after the header in the same order as the raw layout.
            writer.write(NumberBytes.toInt16Bytes(getVersion()));
            writer.write(NumberBytes.toInt16Bytes(this.colorSpace));
            writer.write(NumberBytes.toInt16Bytes(this.componentL));
            writer.write(NumberBytes.toInt16Bytes(this.componentA));
            writer.write(NumberBytes.toInt16Bytes(this.componentB));
            writer.write(NumberBytes.toInt16Bytes(this.componentExtra));
            writer.write(NumberBytes.toInt32Bytes(getDensity()));
            // The flag is written as a single byte via BooleanConverter, after which alignBlock
            // pads the block relative to startPoint.
            writer.write(new byte[]{BooleanConverter.toByte(Boolean.valueOf(getPreserveLuminosity()))});
            BlockSize.alignBlock(writer, startPoint);
            return;
        }
        super.save(writer, psdVersion);
    }

    private void ensureParsed() {
        if (!this.parsed) {
            // Reached for any color space other than 7 read from data.
            throw new NotImplementedException("Read or write of property not supported for this color space or resource version");
        }
    }
}
