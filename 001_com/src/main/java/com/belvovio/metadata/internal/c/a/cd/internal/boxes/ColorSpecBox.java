/*
 * Builds and parses the contents of a JPEG 2000 colour specification box. Byte 0 holds the method
 * and bytes 1 and 2 hold precedence and approximation. From byte 3 come either a four-byte
 * enumerated colour space or the ICC profile bytes. The constructors and setters encode or decode
 * these bytes into the inherited data array and set method, colorSpace and stream to match the
 * chosen method.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.boxes;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.Jpeg2000Exception;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.binaryio.EndianBinaryWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.binaryio.EndianBitConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.net.StringUtils;
import com.belvovio.metadata.internal.c.a.cd.system.Enum;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public class ColorSpecBox extends DataBox {

    private int method = 0;
    /**
     * The ICC stream constructor leaves this at its SRGB default; only setStream clears it to 0.
     */
    private int colorSpace = ColorSpace.SRGB;
    private Stream stream;

    public ColorSpecBox() {
        this(ColorSpace.SRGB);
    }

    /**
     * The profile is encoded from the stream first, and the same stream object is then kept for
     * getStream.
     */
    public ColorSpecBox(Stream iccProfile) {
        super(BoxType.COLOUR, encodeIccProfile(iccProfile));
        stream = iccProfile;
        method = ColorMethod.ICC;
    }

    public ColorSpecBox(int type) {
        super(BoxType.COLOUR, encodeEnumeratedSpace(type));
        colorSpace = type;
        method = ColorMethod.ENUMERATED;
    }

    public ColorSpecBox(int boxType, byte[] boxData) {
        super(boxType, boxData);
        // Seven bytes is the 3-byte header plus a 4-byte enumerated space, the smallest form
        // either branch below can read.
        if (data.length < 7) {
            throw new Jpeg2000Exception(StringUtils.format("Invalid length of box data {0}", new Object[]{Integer.valueOf(data.length)}));
        }

        method = (int)(data[0] & 0xff);

        switch (method) {
            case ColorMethod.ENUMERATED:
                // Reads the four bytes at offsets 3 to 6, after the header.
                colorSpace = (int)(ByteConverter.toUInt32(data, 3) & 0xffffffffL);
                break;

            case ColorMethod.ICC:
                // Everything after the 3-byte header becomes the profile stream, so a 7-byte box
                // gives a 4-byte profile.
                stream = new MemoryStream(data, 3, data.length - 3);
                break;

            default:
                throw new Jpeg2000Exception(StringUtils.format("Invalid method identifier value {0}", new Object[]{Integer.valueOf(method)}));
        }
    }

    public Stream getStream() {
        return stream;
    }

    /**
     * A null or empty stream only replaces the reference, leaving data, method and colorSpace as
     * they were. A non-empty stream re-encodes data as ICC and sets colorSpace to 0.
     */
    public void setStream(Stream value) {
        stream = value;
        if ((stream != null) && (stream.getLength() > 0)) {
            data = encodeIccProfile(stream);
            method = ColorMethod.ICC;
            colorSpace = 0;
        }
    }

    public int getColorSpace() {
        return colorSpace;
    }

    /**
     * Mirrors setStream: 0 is stored without touching data or method, while any other value
     * re-encodes data as an enumerated space and drops the stream.
     */
    public void setColorSpace(int value) {
        colorSpace = value;
        if (colorSpace != 0) {
            data = encodeEnumeratedSpace(colorSpace);
            method = ColorMethod.ENUMERATED;
            stream = null;
        }
    }

    public static byte[] encodeIccProfile(Stream iccProfile) {
        if (iccProfile == null) {
            throw new ArgumentNullException("com.belvovio.metadata.internal.c.a.cd.internal.iccProfile");
        }
        if (iccProfile.getLength() <= 0) {
            throw new Jpeg2000Exception(StringUtils.format("Invalid ICC profile length {0}", new Object[]{Long.valueOf(iccProfile.getLength())}));
        }
        byte[] header = new byte[] {
            ColorMethod.ICC,  // METH = 2 (ICC)
            0, 0              // PREC=0, APPROX=0
        };
        // The length is cast to int, so the profile must fit in one array; a 500-byte profile
        // gives a 503-byte result.
        byte[] contents = new byte[(int)iccProfile.getLength()];
        iccProfile.read(contents, 0, contents.length);
        byte[] result = new byte[(int)(header.length + iccProfile.getLength())];
        System.arraycopy(header, 0, result, 0, header.length);
        System.arraycopy(contents, 0, result, header.length, contents.length);
        return result;
    }

    public static byte[] encodeEnumeratedSpace(int colorspace) {
        if (colorspace == 0) {
            throw new Jpeg2000Exception(StringUtils.format("Invalid color space {0}", new Object[]{Integer.valueOf(colorspace)}));
        }
        byte[] header = new byte[] {
            ColorMethod.ENUMERATED,  // METH=1 (enumerated space)
            0, 0                     // PREC=0, APPROX=0
        };
        // For example, 16 (SRGB) is written big-endian after the header, giving the bytes 1, 0, 0,
        // 0, 0, 0, 16.
        long csval = colorspace;
        MemoryStream stream = new MemoryStream();
        stream.write(header, 0, header.length);
        try {
            EndianBinaryWriter writer = new EndianBinaryWriter(EndianBitConverter.getBigEndian(), stream, true);
            try {
                writer.writeUInt32(csval);
            } finally {
                writer.close();
            }
            // toArray runs inside the try, so the bytes are taken before the finally block closes
            // the stream.
            return stream.toArray();
        } finally {
            stream.close();
        }
    }

    static final class ColorMethod extends Enum {
        public final static int ENUMERATED = 1;
        public final static int ICC = 2;
        public final static int UNKNOWN = 0;
        private ColorMethod() { }
        static {
            register(new Enum.SimpleEnum(ColorMethod.class, Integer.class) {{
                addConstant("Ecs", 1);
                addConstant("Icp", 2);
                addConstant("Unknown", 0);
            }});
        }
    }

    /**
     * These are the codes kept in bytes 3 to 6. 0 also serves as the no-enumerated-space value
     * that setColorSpace and setStream test for.
     */
    static final class ColorSpace extends Enum {
        public final static int SRGB = 16;
        public final static int MONOCHROME = 17;
        public final static int YCBCR = 22;
        public final static int UNKNOWN = 0;
        private ColorSpace() { }
        static {
            register(new Enum.SimpleEnum(ColorSpace.class, Integer.class) {{
                addConstant("SRgb", 16);
                addConstant("Monochrome", 17);
                addConstant("YCbCr", 22);
                addConstant("Unknown", 0);
            }});
        }
    }
}
