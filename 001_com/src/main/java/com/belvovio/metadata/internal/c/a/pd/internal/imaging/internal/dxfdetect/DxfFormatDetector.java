/*
 * Inspects a data stream to tell whether it holds ASCII or binary DXF, to find the $ACADVER
 * version value, and to look for one particular section name. The format checks read a fixed-size
 * prefix from the stream's current position and turn any runtime exception into false. The version
 * lookup rewinds to offset 0 and tries the ASCII reader first, then falls back to the binary
 * reader from DxfReaderFactory. Callers should not count on where the stream is positioned after
 * any of these methods.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxfdetect;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad.SectionFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.AsciiDxfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image.PositionState;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumHelper;

public final class DxfFormatDetector {
    /**
     * Returns null when neither pass finds the key. Each pass starts from offset 0 because the
     * first pass leaves the stream wherever it stopped reading.
     */
    public static String readAcadVersion(DataStream stream, PositionState positionState) {
        stream.seek(0L, 0);

        String acadVersion = readVersionFrom(stream, 0, positionState);
        if (acadVersion == null) {
            stream.seek(0L, 0);
            acadVersion = readVersionFrom(stream, 1, positionState);
        }

        return acadVersion;
    }

    /**
     * Format 0 selects the ASCII check and format 1 the binary check. Neither check seeks first,
     * so the caller must position the stream at the start of the file; any other format value
     * throws ArgumentOutOfRangeException.
     */
    public static boolean detectFormat(int fileFormat, DataStream stream) {
        switch (fileFormat)
        {
            case 0: // DxfFileFormat.ASCII
                return isAsciiDxf(stream);

            case 1: // DxfFileFormat.BINARY
                return isBinaryDxf(stream);

            default:
                throw new ArgumentOutOfRangeException("fileFormat", "Unknown file format");
        }
    }

    /**
     * Scans ASCII DXF objects until one has the value EOF, returning false if input runs out
     * first. After each SECTION, the next object's value is compared with the name registered for
     * SectionFlags value 16. The object read right after SECTION is only compared with that name;
     * the read at the bottom of the loop moves past it, so it is never tested for EOF or SECTION
     * itself.
     */
    public static boolean containsSectionHeader(DataStream stream, PositionState positionState) {
        final DwgReader reader = new AsciiDxfReader(stream, positionState);
        DwgObject obj = reader.readObject();

        if (obj == null) {
            return false;
        }

        // An object with a null value does not stop the loop, because equals called on the literal
        // treats null as not equal.
        while (!"EOF".equals(obj.getValue())) {
            if ("SECTION".equals(obj.getValue())) {
                obj = reader.readObject();
                if (obj == null) {
                    return false;
                }

                if (StringHelper.equalsNullSafe(EnumHelper.getName(SectionFlags.class, 16L), obj.getValue())) {
                    return true;
                }
            }
            obj = reader.readObject();
            if (obj == null) {
                return false;
            }
        }

        return false;
    }

    // Private members

    private static String readVersionFrom(DataStream stream, int formatValue, PositionState positionState) {
        // Reads objects after the header until one has the value $ACADVER, then returns the value
        // of the object that follows it. If the stream ends first, or the following object is
        // null, the loop stops and returns null. If the following object has a null value, the
        // search continues from there.
        final DwgReader reader = DxfReaderFactory.createReader(stream, formatValue, positionState);
        String acadVersion = null;

        reader.skipHeader();

        do {
            DwgObject obj = reader.readObject();
            if (obj != null && (obj.getValue() != null) &&
                    "$ACADVER".equals(obj.getValue())) {

                obj = reader.readObject();
                if (obj != null && (obj.getValue() != null)) {
                    acadVersion = obj.getValue();
                    return acadVersion;
                }
            }

            if (obj == null) {
                break;
            }

        } while (true);

        return acadVersion;
    }

    /**
     * Reads exactly 255 bytes and returns true if their ASCII text contains $ACADVER anywhere. A
     * read that returns fewer bytes gives false, such as on a file shorter than 255 bytes, and so
     * does any runtime exception from the stream.
     */
    private static boolean isAsciiDxf(DataStream stream) {
        boolean result = false;

        byte[] data = new byte[255];
        try {
            if (stream.read(data, 0, data.length) == data.length) {
                String str = CodePageEncoding.getAscii().getString(data);
                if (StringHelper.contains(str, "$ACADVER")) {
                    result = true;
                }
            }
        } catch (RuntimeException rte) {
            // Ignore...
        }

        return result;
    }

    /**
     * Checks a 22-byte sentinel. The first 18 bytes, decoded as ASCII, must equal the exact text
     * AutoCAD Binary DXF, followed by the bytes 0x0D, 0x0A, 0x1A and 0x00 at offsets 18 to 21. A
     * short read or a runtime exception gives false.
     */
    private static boolean isBinaryDxf(DataStream stream) {
        byte[] data = new byte[22];
        boolean result = false;
        try {
            if (stream.read(data, 0, data.length) == data.length) {
                final String asciiValue = CodePageEncoding.getAscii().getString(data, 0, 18);
                // Masking with 0xFF turns each signed byte into a value from 0 to 255 before it is
                // compared.
                result = StringHelper.equalsNullSafe(asciiValue, "AutoCAD Binary DXF") &&
                        (data[18] & 0xFF) == 0x0D &&
                        (data[19] & 0xFF) == 0x0A &&
                        (data[20] & 0xFF) == 0x1A &&
                        (data[21] & 0xFF) == 0x00;
            }
        } catch (RuntimeException rte) {
        }
        return result;
    }

    private DxfFormatDetector() {
    }

}
