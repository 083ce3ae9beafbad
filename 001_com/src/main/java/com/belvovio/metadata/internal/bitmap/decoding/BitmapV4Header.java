/*
 * Extends the info header with channel masks, a color space type, endpoints and per-channel gamma.
 * The byte-array constructor fills fields in stages by header length, so shorter headers leave
 * later fields at zero or null; the no-argument constructor sets the offset to SIZE_V4 plus
 * default masks. write emits the base fields first and then these in the order they are parsed.
 * The static copyInto copies only the fields declared here, and it assigns the same endpoints
 * reference to the target.
 */
package com.belvovio.metadata.internal.bitmap.decoding;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.imaging.graphics.core.internal.color.CieXyzTriple;
import com.belvovio.metadata.internal.imaging.graphics.core.internal.io.ObjectWriter;

public class BitmapV4Header extends DibInfoHeader {
    private int redMask; // 0x00FF0000
    private int greenMask; // 0x0000FF00
    private int blueMask; // 0x000000FF
    private int alphaMask; // 0xFF000000
    private int colorSpaceType;
    private CieXyzTriple colorSpaceEndpoints;
    private int gammaRed;
    private int gammaGreen;
    private int gammaBlue;

    public BitmapV4Header() {
        colorSpaceType = 0x57696E20;
        setOffset(ImageHeaderBase.SIZE_V4);
        setRedMask(0x00FF0000);
        setGreenMask(0x0000FF00);
        setBlueMask(0x000000FF);
        setAlphaMask((int) 0xFF000000);
    }

    /**
     * The base constructor reads the first fields, and the checks below are nested so each stage
     * needs the previous one. For a 56-byte header the masks including alpha are read, while the
     * color space type, endpoints and gammas stay at zero and null.
     */
    BitmapV4Header(byte[] data) {
        super(data);

        if (data.length >= ImageHeaderBase.SIZE_V2) {
            redMask = ByteConverter.toInt32(data, 40);
            greenMask = ByteConverter.toInt32(data, 44);
            blueMask = ByteConverter.toInt32(data, 48);
            if (data.length >= ImageHeaderBase.SIZE_V3) {
                alphaMask = ByteConverter.toInt32(data, 52);
                if (data.length >= ImageHeaderBase.SIZE_V4) {
                    colorSpaceType = ByteConverter.toInt32(data, 56);
                    // The whole array is passed in. The layout leaves 36 bytes, room for nine
                    // ints, between the color space type at 56 and the red gamma at 96, which
                    // matches the nine zeros write emits when no endpoints are set.
                    colorSpaceEndpoints = new CieXyzTriple(data);
                    gammaRed = ByteConverter.toInt32(data, 96);
                    gammaGreen = ByteConverter.toInt32(data, 100);
                    gammaBlue = ByteConverter.toInt32(data, 104);
                }
            }
        }
    }

    public static BitmapV4Header createDefault2() {
        return new BitmapV4Header();
    }

    public static BitmapV4Header fromBytes2(byte[] data) {
        return new BitmapV4Header(data);
    }

    public int getRedMask() {
        return redMask;
    }

    public void setRedMask(int value) {
        redMask = value;
    }

    public int getGreenMask() {
        return greenMask;
    }

    public void setGreenMask(int value) {
        greenMask = value;
    }

    public int getBlueMask() {
        return blueMask;
    }

    public void setBlueMask(int value) {
        blueMask = value;
    }

    public int getAlphaMask() {
        return alphaMask;
    }

    public void setAlphaMask(int value) {
        alphaMask = value;
    }

    public int getColorSpaceType() {
        return colorSpaceType;
    }

    public void setColorSpaceType(int value) {
        colorSpaceType = value;
    }

    public CieXyzTriple getColorSpaceEndpoints() {
        return colorSpaceEndpoints;
    }

    public void setColorSpaceEndpoints(CieXyzTriple value) {
        colorSpaceEndpoints = value;
    }

    public int getGammaRed() {
        return gammaRed;
    }

    public void setGammaRed(int value) {
        gammaRed = value;
    }

    public int getGammaGreen() {
        return gammaGreen;
    }

    public void setGammaGreen(int value) {
        gammaGreen = value;
    }

    public int getGammaBlue() {
        return gammaBlue;
    }

    public void setGammaBlue(int value) {
        gammaBlue = value;
    }

    @Override
    public void write(StreamContainer stream) {
        // An uncompressed 32-bit header is switched to compression 3 before writing, so the stored
        // compression changes as a side effect of write. The bit count is masked to 16 unsigned
        // bits before the compare.
        if ((getCompression() == 0L) && ((getBitCount() & 0xffff) == 32)) {
            setCompression(3L);
        }

        super.write(stream);

        ObjectWriter binaryWriter = new ObjectWriter(stream.getStream());
        binaryWriter.writeSigned(getRedMask());
        binaryWriter.writeSigned(getGreenMask());
        binaryWriter.writeSigned(getBlueMask());
        binaryWriter.writeSigned(getAlphaMask());
        binaryWriter.writeSigned(colorSpaceType);
        if (colorSpaceEndpoints != null) {
            colorSpaceEndpoints.write(stream);
        } else {
            binaryWriter.writeSigned(0); // RedX
            binaryWriter.writeSigned(0); // RedY
            binaryWriter.writeSigned(0); // RedZ
            binaryWriter.writeSigned(0); // GreenX
            binaryWriter.writeSigned(0); // GreenY
            binaryWriter.writeSigned(0); // GreenZ
            binaryWriter.writeSigned(0); // BlueX
            binaryWriter.writeSigned(0); // BlueY
            binaryWriter.writeSigned(0); // BlueZ
        }
        binaryWriter.writeSigned(gammaRed);
        binaryWriter.writeSigned(gammaGreen);
        binaryWriter.writeSigned(gammaBlue);
    }

    /**
     * Base-class fields such as width, height and compression need separate copying.
     */
    static void copyInto(BitmapV4Header v4Source, BitmapV4Header v4Target) {
        v4Target.redMask = v4Source.redMask;
        v4Target.greenMask = v4Source.greenMask;
        v4Target.blueMask = v4Source.blueMask;
        v4Target.alphaMask = v4Source.alphaMask;
        v4Target.colorSpaceType = v4Source.colorSpaceType;
        v4Target.colorSpaceEndpoints = v4Source.colorSpaceEndpoints;
        v4Target.gammaRed = v4Source.gammaRed;
        v4Target.gammaGreen = v4Source.gammaGreen;
        v4Target.gammaBlue = v4Source.gammaBlue;
    }
}
