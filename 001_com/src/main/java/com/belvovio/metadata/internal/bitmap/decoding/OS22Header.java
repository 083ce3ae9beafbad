package com.belvovio.metadata.internal.bitmap.decoding;

import com.belvovio.metadata.internal.arrays.ByteConverter;

/**
 * Bitmap OS22X header structure.
 */
public class OS22Header extends DibInfoHeader {
    private int units;
    private int recording;
    private int rendering;
    private int halftoning;
    private int size1;
    private int size2;
    private int colorEncoding;
    private int identifier;

    /**
     * The base class parses the common fields. The 16-byte variant leaves every extra field at 0.
     */
    OS22Header(byte[] data) {
        super(data);

        // The extra fields are present only in the 64-byte variant.
        if (data.length >= 64) {
            // Units is read as unsigned, while the other three 16-bit fields are signed.
            units = ByteConverter.toUInt16(data, 40) & 0xffff;
            recording = ByteConverter.toInt16(data, 44);
            rendering = ByteConverter.toInt16(data, 46);
            halftoning = ByteConverter.toInt16(data, 46);
            size1 = ByteConverter.toInt32(data, 48);
            size2 = ByteConverter.toInt32(data, 52);
            colorEncoding = ByteConverter.toInt32(data, 56);
            identifier = ByteConverter.toInt32(data, 60);
        }
    }

    /**
     * Initializes a new instance of OS22X-Struct structure from the specified header data reading values from an array of bytes.
     *
     * @param data Header of the the OS22X-Struct.
     * @return The device-independent bitmap information.
     */
    public static OS22Header fromBytes3(byte[] data) {
        return new OS22Header(data);
    }

    /**
     * Gets the units.
     *
     * @return The units.
     */
    public int getUnits() {
        return this.units;
    }

    /**
     * Gets the recording.
     *
     * @return The recording.
     */
    public int getRecording() {
        return this.recording;
    }

    /**
     * Gets the rendering.
     *
     * @return The rendering.
     */
    public int getRendering() {
        return this.rendering;
    }

    /**
     * Gets the halftoning.
     *
     * @return The halftoning.
     */
    public int getHalftoning() {
        return this.halftoning;
    }

    /**
     * Gets the size1.
     *
     * @return The size1.
     */
    public int getSize1() {
        return this.size1;
    }

    /**
     * Gets the size2.
     *
     * @return The size2.
     */
    public int getSize2() {
        return this.size2;
    }

    /**
     * Gets the color encoding.
     *
     * @return The color encoding.
     */
    public int getColorEncoding() {
        return this.colorEncoding;
    }

    /**
     * Gets the identifier.
     *
     * @return The identifier.
     */
    public int getIdentifier() {
        return this.identifier;
    }
}
