package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jp2boxes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.BoxWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.BoxWriterOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.RasterException;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * @section Summary
 * This box specifies the colourspace of the image.
 */
public class ColorSpecBox extends DataBox {
    /**
     * Specifies the method used to specify the colourspace.
     */
    private int method;

    /**
     * Used with method 1. Specifies the colourspace of the image.
     */
    private int enumColorSpace = ColorSpaceEnum.SRGB;

    /**
     * Used with ICC version of method 2. Specifies the ICC profile of the image.
     */
    private DataStream iccProfile;

    /**
     * Initializes a new instance of the ColorSpecBox class
     * with the sRGB enumerated colour space.
     */
    public ColorSpecBox() {
        this(ColorSpaceEnum.SRGB);
    }

    /**
     * Initializes a new instance of the ColorSpecBox class.
     * This constructor is used with the ICC profile method.
     *
     * @param iccProfile ICC profile.
     */
    public ColorSpecBox(DataStream iccProfile) {
        // Encoding runs before the field is set, so a null or empty profile throws here and no box
        // is created.
        super(BoxType.COLOUR, encodeIccProfile(iccProfile));

        this.iccProfile = iccProfile;
        method = MethodEnum.ICP;
    }

    /**
     * Initializes a new instance of the ColorSpecBox class.
     * This constructor is used with enumerated colourspace method.
     *
     * @param enumColorSpace Enumerated colour space.
     */
    public ColorSpecBox(int enumColorSpace) {
        super(BoxType.COLOUR, encodeEnumColorSpace(enumColorSpace));

        this.enumColorSpace = enumColorSpace;
        method = MethodEnum.ECS;
    }

    public ColorSpecBox(int boxType, byte[] boxData) {
        super(boxType, boxData);

        // The 7-byte minimum covers the 3-byte prefix plus a 4-byte colour-space value. The ICC
        // path also passes this check when its profile is only 4 bytes long.
        if (data.length < 7) {
            throw new RasterException(StringHelper.format("Invalid length of box data {0}",
                    new Object[]{data.length}));
        }
        // The first byte selects the method; bytes 1 and 2 are skipped, and the value starts at
        // offset 3.
        method = data[0] & 0xFF;
        switch (method) {
            case MethodEnum.ECS:
                enumColorSpace = (int) (BigEndianConverter.readUInt32(data, 3) & 0xFFFFFFFFL);
                break;
            case MethodEnum.ICP:
                // The profile stream covers bytes 3 onward of the data array.
                iccProfile = new MemoryStream2(data, 3, data.length - 3);
                break;
            default:
                throw new RasterException(StringHelper.format("Invalid method identifier value {0}", new Object[]{method}));
        }
    }

    /**
     * Gets the ICC profile.
     *
     * @return The ICC profile.
     */
    public DataStream getIccProfile() {
        return iccProfile;
    }

    /**
     * Sets the ICC profile.
     *
     * @param value The ICC profile.
     */
    public void setIccProfile(DataStream value) {
        iccProfile = value;
        // A null or empty profile updates only the field; data and method keep their earlier
        // values.
        if (iccProfile != null && iccProfile.getLength() > 0) {
            data = encodeIccProfile(iccProfile);
            method = MethodEnum.ICP;
            enumColorSpace = ColorSpaceEnum.UNKNOWN;
        }
    }

    /**
     * Gets the enumerated color space.
     *
     * @return The enumerated color space.
     */
    public int getEnumColorSpace() {
        return enumColorSpace;
    }

    /**
     * Sets the enumerated color space.
     *
     * @param value The enumerated color space.
     */
    public void setEnumColorSpace(int value) {
        enumColorSpace = value;
        // Setting UNKNOWN updates only the field; the encoded data still holds the earlier colour
        // space.
        if (enumColorSpace != ColorSpaceEnum.UNKNOWN) {
            data = encodeEnumColorSpace(enumColorSpace);
            method = MethodEnum.ECS;
            iccProfile = null;
        }
    }

    public static byte[] encodeIccProfile(DataStream iccProfile) {
        if (iccProfile == null) {
            throw new ArgumentNullException("iccProfile");
        }
        if (iccProfile.getLength() <= 0) {
            throw new RasterException(StringHelper.format("Invalid ICC profile length {0}",
                    new Object[]{iccProfile.getLength()}));
        }

        // The 3-byte prefix is method 2 followed by two zero bytes.
        byte[] data = new byte[]{2, 0, 0};
        byte[] profile = new byte[(int) iccProfile.getLength()];
        // Reads from the stream's current position; a single read call is trusted to fill the
        // whole array.
        iccProfile.read(profile, 0, profile.length);

        // Profiles longer than Integer.MAX_VALUE overflow these int casts.
        byte[] result = new byte[(int) (data.length + iccProfile.getLength())];
        System.arraycopy(data, 0, result, 0, data.length);
        System.arraycopy(profile, 0, result, data.length, profile.length);

        return result;
    }

    public static byte[] encodeEnumColorSpace(int enumColorSpace) {
        if (enumColorSpace == ColorSpaceEnum.UNKNOWN) {
            throw new RasterException(StringHelper.format("Invalid color space {0}",
                    new Object[]{enumColorSpace}));
        }

        // The prefix is method 1 followed by two zero bytes. The big-endian colour space is
        // written after them, so sRGB (0x10) encodes to 1,0,0,0,0,0,16.
        byte[] data = new byte[]{1, 0, 0};
        MemoryStream2 stream = new MemoryStream2();
        stream.write(data, 0, data.length);
        try {
            // The writer is flushed but not disposed, so the memory stream stays usable for
            // toArray until it is closed.
            BoxWriter boxWriter = new BoxWriter(BoxWriterOptions.defaults(), stream, true);
            try {
                boxWriter.writeUInt32((long) enumColorSpace);
            } finally {
                boxWriter.flush();
            }
            data = stream.toArray();
        } finally {
            stream.close();
        }
        return data;
    }

    static final class MethodEnum extends EnumBase {
        private MethodEnum() {
        }

        private static final class MethodEnumRegistry extends EnumTypeBuilder {
            MethodEnumRegistry() {
                super(MethodEnum.class, Integer.class);
                addConstant("Ecs", 0x01L); // Specifies colour space of the image.
                addConstant("Icp", 0x02L); // Specifies ICC profile of the image.
                addConstant("Unknown", 0x00L); // Unknown.
            }
        }

        /**
         * Specifies colour space of the image.
         */
        public static final int ECS = 0x01;

        /**
         * Specifies ICC profile of the image.
         */
        public static final int ICP = 0x02;

        /**
         * Unknown.
         */
        public static final int UNKNOWN = 0x00;

        static {
            EnumBase.register(new MethodEnumRegistry());
        }
    }

    /**
     * Enumerated colour space values
     */
    static final class ColorSpaceEnum extends EnumBase {
        private ColorSpaceEnum() {
        }

        private static final class ColorSpaceEnumRegistry extends EnumTypeBuilder {
            ColorSpaceEnumRegistry() {
                super(ColorSpaceEnum.class, Integer.class);
                addConstant("SRgb", 0x10L);      // Specifies sRGB.
                addConstant("Monochrome", 0x11L); // Specifies Monochrome.
                addConstant("YCbCr", 0x16L);     // Specifies YCbCr .
                addConstant("Unknown", 0x00L);
            }
        }

        /**
         * Specifies sRGB.
         */
        public static final int SRGB = 0x10;
        /**
         * Specifies Monochrome.
         */
        public static final int MONOCHROME = 0x11;
        /**
         * Specifies YCbCr.
         */
        public static final int YCBCR = 0x16;
        /**
         * Unknown colour type.
         */
        public static final int UNKNOWN = 0x00;

        static {
            EnumBase.register(new ColorSpaceEnumRegistry());
        }
    }
}
