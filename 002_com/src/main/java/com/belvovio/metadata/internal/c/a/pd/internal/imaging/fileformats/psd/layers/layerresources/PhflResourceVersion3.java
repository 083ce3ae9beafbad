/*
 * Holds a version-3 resource whose 20-byte payload carries three float color components, a density
 * and a preserve-luminosity flag at fixed offsets. The byte-array constructor validates the length
 * and unpacks the fields, while the no-argument constructor starts from 20 zero bytes. The color
 * components convert to and from RGB through ColorSpaceConverter. save writes the header, then the
 * version and the fields in the order the constructor reads them, then padding measured from the
 * start of the payload.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorspaces.ColorSpaceConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.padding.PaddingHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ValueConverter;

public class PhflResourceVersion3 extends PhflResource {
    private short colorSpace;
    private float colorX;
    private float colorY;
    private float colorZ;

    public PhflResourceVersion3() {
        // Twenty zero bytes match getLength, and the color components and density keep their
        // default of zero.
        setRawData(new byte[20]);
    }

    public PhflResourceVersion3(byte[] data) {
        // The offsets read below reach up to byte 19, so any other length is rejected before
        // anything is read.
        if (data.length != 20) {
            throw new PsdImageArgumentException(StringUtils.concat(new Object[]{"Invalid ", ObjectHelper.getTypeName(this), " data length"}));
        }
        setRawData(data);
        // Bytes 0-1 are skipped here. The floats sit at 2, 6 and 10, four bytes each, the density
        // at 14-17 and the flag short at 18-19.
        colorX = BitConverter.readFloat(data, 2);
        colorY = BitConverter.readFloat(data, 6);
        colorZ = BitConverter.readFloat(data, 10);
        setDensity(BitConverter.readInt(data, 14));
        // The flag is read as a two-byte short and turned into a boolean by
        // ValueConverter.toBoolean.
        setPreserveLuminosity(ValueConverter.toBoolean(BitConverter.readShort(getRawData(), 18)));
    }

    public final short getColorSpace() {
        return colorSpace;
    }

    private void setColorSpace(short value) {
        colorSpace = value;
    }

    public final float getColorX() {
        return colorX;
    }

    public final void setColorX(float value) {
        colorX = value;
    }

    public final float getColorY() {
        return colorY;
    }

    public final void setColorY(float value) {
        colorY = value;
    }

    public final float getColorZ() {
        return colorZ;
    }

    public final void setColorZ(float value) {
        colorZ = value;
    }

    @Override
    public short getVersion() {
        return 3;
    }

    @Override
    public final void setVersion(short value) {
        // The version is fixed by this class at 3, so it cannot be changed.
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
        // These one-element arrays act as out parameters that toRgb fills at index 0.
        byte[] r = {0};
        byte[] g = {0};
        byte[] b = {0};
        ColorSpaceConverter.toRgb(colorX, colorY, colorZ, r, g, b, 0);
        // Masking with 0xFF turns signed bytes into 0..255; for example, byte -1 becomes 255.
        return Color.fromArgb(r[0] & 0xFF, g[0] & 0xFF, b[0] & 0xFF);
    }

    @Override
    public void setRgbColor(Color value) {
        double x;
        double y;
        double z;
        double[] x_ = {0};
        double[] y_ = {0};
        double[] z_ = {0};

        // fromRgb fills the three double out arrays from the masked channels. The results are then
        // narrowed to float.
        ColorSpaceConverter.fromRgb(value.getR() & 0xFF, value.getG() & 0xFF, value.getB() & 0xFF, x_, y_, z_, 0);
        x = x_[0];
        y = y_[0];
        z = z_[0];

        colorX = ValueConverter.toFloat(x);
        colorY = ValueConverter.toFloat(y);
        colorZ = ValueConverter.toFloat(z);
    }

    @Override
    public void save(StreamContainer container, int psdVersion) {
        writeHeader(container);
        // The position is recorded after the header, so writePadding pads only the payload written
        // below.
        long startPos = container.getPosition();

        container.write(BitConverter.toBytes(getVersion()));
        container.write(BitConverter.toBytes(colorX));
        container.write(BitConverter.toBytes(colorY));
        container.write(BitConverter.toBytes(colorZ));
        container.write(BitConverter.toBytes(getDensity()));
        // The flag is written here as a single byte from ValueConverter.toByte.
        container.write(new byte[]{ValueConverter.toByte(getPreserveLuminosity())});

        PaddingHelper.writePadding(container, startPos);
    }
}
