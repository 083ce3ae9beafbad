/*
 * Parses the header and the first image directory of a TIFF byte stream once, in the constructor,
 * and keeps only the size, resolution, compression, colour-model and bit-depth values. readIfd
 * finds the byte order from the first two bytes, checks the 42 marker, jumps to the directory and
 * walks its entries, reading each value through small endian-aware helpers. No offset to a further
 * directory is read. isSupported then decides from the stored fields whether the image is a
 * combination this code accepts. Fields whose tags are absent keep their initial values.
 */
package com.belvovio.metadata.internal.imaging.tiff2;

import com.belvovio.metadata.internal.core.shared.net.internal.foundation.BinaryReader;
import com.belvovio.metadata.internal.text.foundation.BitUtils;
import com.belvovio.metadata.internal.core.shared.net.internal.io.BinaryStreamReader;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;

import java.util.Arrays;

public class TiffReader {
    /**
     * This is the stream position at construction. Every offset read from the file is added to it,
     * so a TIFF that starts partway into a larger stream is still addressed correctly.
     */
    private final long baseOffset;
    private long imageWidth;
    private long imageHeight;
    private double xResolution;
    private double yResolution;
    /**
     * This initial value matches none of the photometric checks, so a file without that tag is
     * never reported as supported.
     */
    private int photometricInterpretation = 32767;
    /**
     * With these initial values an absent tag still passes the checks: unit 2 is accepted,
     * compression 1 is accepted by every colour model, and 4 inks matches the CMYK test.
     */
    private int resolutionUnit = 2;
    private int compression = 1;
    private int planarConfiguration = 1;
    private int inkSet = 1;
    private int samplesPerPixel = 1;
    private int numberOfInks = 4;
    /**
     * With this one-element initial value, the [0] lookups in the support checks still work when
     * the bit-depth tag is absent.
     */
    private int[] bitsPerSample = {0};
    private static final int DEFAULT_SAMPLES_PER_PIXEL = 1;
    private static final int DEFAULT_SAMPLES = 4;

    public TiffReader(byte[] bArr) {
        this(new BinaryReader(new ByteStream(bArr)));
    }

    public TiffReader(BinaryReader binaryReader) {
        // This must be captured before readIfd moves the stream.
        this.baseOffset = binaryReader.getBaseStream().getPosition();
        readIfd(binaryReader);
    }

    private void readIfd(BinaryReader binaryReader) {
        // 19789 is the "MM" byte order mark
        boolean z = binaryReader.readShort() == 19789;
        // If the marker is not 42 the method stops, leaving every field at its initial value;
        // getWidth and getHeight then report 100.
        if ((readUInt16(binaryReader, z) & 65535) != 42) {
            return;
        }
        // The value read after the marker is the directory offset. It is masked to 32 bits and
        // taken relative to baseOffset.
        binaryReader.getBaseStream().setPosition(this.baseOffset + (readUInt32(binaryReader, z) & 4294967295L));
        // This is the entry count, masked to 0 to 65535 in the loop condition.
        int readUInt16 = readUInt16(binaryReader, z);
        long position = binaryReader.getBaseStream().getPosition();
        for (int i = 0; i < (readUInt16 & 65535); i++) {
            // Reading a value may jump elsewhere in the stream, so each entry starts from the
            // saved position, which is then advanced ready for the next entry.
            binaryReader.getBaseStream().setPosition(position);
            // each directory entry takes 12 bytes
            position += 12;
            // An entry holds the tag, then the field type, then the count, which leaves the stream
            // on the entry's value field.
            int readUInt162 = readUInt16(binaryReader, z);
            int readUInt163 = readUInt16(binaryReader, z);
            long readUInt322 = readUInt32(binaryReader, z);
            // values that do not fit in the entry are stored at an offset
            if (((readUInt163 & 65535) == 1 || (readUInt163 & 65535) == 2) && (readUInt322 & 4294967295L) > 4) {
                binaryReader.getBaseStream().setPosition(this.baseOffset + (readUInt32(binaryReader, z) & 4294967295L));
            } else if ((readUInt163 & 65535) == 3 && (readUInt322 & 4294967295L) > 2) {
                binaryReader.getBaseStream().setPosition(this.baseOffset + (readUInt32(binaryReader, z) & 4294967295L));
            } else if ((readUInt163 & 65535) == 4 && (readUInt322 & 4294967295L) > 1) {
                binaryReader.getBaseStream().setPosition(this.baseOffset + (readUInt32(binaryReader, z) & 4294967295L));
            } else if ((readUInt163 & 65535) == 5) {
                binaryReader.getBaseStream().setPosition(this.baseOffset + (readUInt32(binaryReader, z) & 4294967295L));
            }
            switch (readUInt162) {
                case 256:
                    // Type 3 entries are read as a 16-bit value; any other type is read through
                    // readUInt32.
                    this.imageWidth = (readUInt163 & 65535) == 3 ? readUInt16(binaryReader, z) : readUInt32(binaryReader, z);
                    break;
                case 257:
                    this.imageHeight = (readUInt163 & 65535) == 3 ? readUInt16(binaryReader, z) : readUInt32(binaryReader, z);
                    break;
                case 258:
                    // The whole count is passed, so every bit depth in the entry is kept; the RGB
                    // and CMYK checks compare this array's length with samplesPerPixel.
                    this.bitsPerSample = readUInt16Array(binaryReader, z, readUInt322);
                    break;
                case 259:
                    this.compression = readUInt16(binaryReader, z) & 65535;
                    break;
                case 262:
                    this.photometricInterpretation = readUInt16(binaryReader, z) & 65535;
                    break;
                case 277:
                    this.samplesPerPixel = readUInt16(binaryReader, z);
                    break;
                case 282:
                    this.xResolution = readRational(binaryReader, z);
                    break;
                case 283:
                    this.yResolution = readRational(binaryReader, z);
                    break;
                case 284:
                    this.planarConfiguration = readUInt16(binaryReader, z) & 65535;
                    break;
                case 296:
                    this.resolutionUnit = readUInt16(binaryReader, z) & 65535;
                    break;
                case 332:
                    this.inkSet = readUInt16(binaryReader, z) & 65535;
                    break;
                case 334:
                    this.numberOfInks = readUInt16(binaryReader, z);
                    break;
                default:
                    break;
            }
        }
    }

    public static boolean isTiff(byte[] bArr) {
        ByteStream byteStream = new ByteStream(bArr);
        try {
            // Only the first two bytes are examined and the 42 marker is not checked. Both marks
            // repeat one byte, so the 16-bit value read is the same whichever byte order the
            // stream reader uses.
            short readInt16 = new BinaryStreamReader(byteStream).readInt16();
            // "II" or "MM" byte order mark
            return readInt16 == 18761 || readInt16 == 19789;
        } finally {
            if (byteStream != null) {
                byteStream.dispose();
            }
        }
    }

    private static int readUInt16(BinaryReader binaryReader, boolean z) {
        int readUInt16 = binaryReader.readUInt16();
        if (!z) {
            // Bytes are reordered only when the header was not the 19789 mark; for that mark the
            // reader's own value is used unchanged.
            readUInt16 = BitUtils.reverseUnsigned16(readUInt16);
        }
        return readUInt16;
    }

    private static long readUInt32(BinaryReader binaryReader, boolean z) {
        long readLong = binaryReader.readLong();
        if (!z) {
            readLong = BitUtils.reverseBytes64(readLong);
        }
        return readLong;
    }

    private static int[] readUInt16Array(BinaryReader binaryReader, boolean z, long j) {
        long count = j & 4294967295L;
        // grow the array as values are actually read, so the declared count cannot force a large allocation
        int[] iArr = new int[(int) Math.min(count, 256L)];
        int n = 0;
        for (long i = 0; i < count; i++) {
            int value = readUInt16(binaryReader, z);
            if (n == iArr.length) {
                // Capacity doubles but never goes past the declared count or Integer.MAX_VALUE -
                // 8. For example, a count of 600 grows 256, then 512, then 600.
                iArr = Arrays.copyOf(iArr, (int) Math.min(Math.min(count, Integer.MAX_VALUE - 8L), Math.max(1L, (long) n * 2)));
            }
            iArr[n++] = value;
        }
        // The array is trimmed to the number of values read when it is larger than that.
        return n == iArr.length ? iArr : Arrays.copyOf(iArr, n);
    }

    private static double readRational(BinaryReader binaryReader, boolean z) {
        long readUInt32 = readUInt32(binaryReader, z);
        long readUInt322 = readUInt32(binaryReader, z);
        // A rational is numerator over denominator, both masked to unsigned 32 bits. 300 over 1
        // gives 300.0, and a zero denominator gives 0.0 rather than infinity or NaN.
        return (readUInt322 & 4294967295L) != 0 ? (double) (readUInt32 & 4294967295L) / (readUInt322 & 4294967295L) : 0.0d;
    }

    public int getWidth() {
        // Zero, which is the value when the tag is missing or the header check failed, is reported
        // as 100.
        return (this.imageWidth & 4294967295L) != 0 ? (int) (this.imageWidth & 4294967295L) : 100;
    }

    public int getHeight() {
        return (this.imageHeight & 4294967295L) != 0 ? (int) (this.imageHeight & 4294967295L) : 100;
    }

    public double getXResolution() {
        return this.xResolution;
    }

    public double getYResolution() {
        return this.yResolution;
    }

    public boolean isSupported() {
        // The resolution unit must be 1, 2 or 3, and the stored fields must pass at least one of
        // the five colour-model checks below. Each check also limits which compression values it
        // accepts.
        return (this.resolutionUnit == 1 || this.resolutionUnit == 2 || this.resolutionUnit == 3) && (isBilevelSupported() || isGrayscaleSupported() || isPaletteSupported() || isRgbSupported() || isCmykSupported());
    }

    private boolean isBilevelSupported() {
        // Bilevel requires the first bit depth to be 1, or 0, which is the value used when the
        // bit-depth tag is absent.
        return (this.photometricInterpretation == 0 || this.photometricInterpretation == 1) && ((this.bitsPerSample[0] & 65535) == 0 || (this.bitsPerSample[0] & 65535) == 1) && (this.compression == 1 || this.compression == 2 || this.compression == 3 || this.compression == 4 || this.compression == 5 || this.compression == 32773);
    }

    private boolean isGrayscaleSupported() {
        return (this.photometricInterpretation == 0 || this.photometricInterpretation == 1) && ((this.bitsPerSample[0] & 65535) == 4 || (this.bitsPerSample[0] & 65535) == 8 || (this.bitsPerSample[0] & 65535) == 16) && (this.compression == 1 || this.compression == 2 || this.compression == 32773);
    }

    private boolean isPaletteSupported() {
        return this.photometricInterpretation == 3 && ((this.bitsPerSample[0] & 65535) == 1 || (this.bitsPerSample[0] & 65535) == 4 || (this.bitsPerSample[0] & 65535) == 8) && (this.compression == 1 || this.compression == 5 || this.compression == 32773);
    }

    private boolean isRgbSupported() {
        // RGB and CMYK also require planar configuration 1 and one bit depth per sample. For
        // example, samplesPerPixel 3 with bitsPerSample {8, 8, 8} passes, while {8, 8} fails the
        // length test.
        return this.photometricInterpretation == 2 && this.planarConfiguration == 1 && this.bitsPerSample.length == (this.samplesPerPixel & 65535) && areBitsPerSampleUniform() && (this.compression == 1 || this.compression == 5 || this.compression == 6 || this.compression == 32773);
    }

    private boolean isCmykSupported() {
        return this.photometricInterpretation == 5 && this.planarConfiguration == 1 && this.inkSet == 1 && this.numberOfInks == 4 && this.bitsPerSample.length == (this.samplesPerPixel & 65535) && areBitsPerSampleUniform() && (this.compression == 1 || this.compression == 5 || this.compression == 6 || this.compression == 32773);
    }

    private boolean areBitsPerSampleUniform() {
        // The first depth must be 8 or 16 and every entry must equal it: {16, 16, 16} passes,
        // while {8, 8, 16} and {4, 4, 4} fail.
        boolean z = (this.bitsPerSample[0] & 65535) == 8 || (this.bitsPerSample[0] & 65535) == 16;
        for (int i = 0; i < this.bitsPerSample.length; i++) {
            z = z && this.bitsPerSample[i] == this.bitsPerSample[0];
        }
        return z;
    }
}
