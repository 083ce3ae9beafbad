/*
 * Builds the DXF reader for a format code, and resolves entity type names to numeric codes and
 * entity objects. createReader returns an ASCII reader for format 0. For binary input it chooses
 * one of two readers based on the bytes just past the 22-byte binary sentinel, and it rewinds the
 * stream to offset 0 in both binary branches. resolveFormat checks a small table of special names
 * first, falls back to parsing the CadEntityType names, and passes the resulting code to
 * DxfObjectRegistry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxfdetect;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad.CadEntityType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad.DxfFileFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.AsciiDxfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.BinaryDxfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.SwappedDxfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image.PositionState;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PixelsDataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumHelper;

public final class DxfReaderFactory {
    public static DwgReader createReader(DataStream stream, int format, PositionState positionState) {
        switch (format) {
            case 0: // ASCII
                return new AsciiDxfReader(stream, positionState);
            case 1: // Binary
                // The two bytes at offset 22 decide which binary reader is used
                final byte[] bytes = new byte[2];
                // Offset 22 is the first byte after the sentinel that DxfFormatDetector checks. A
                // zero followed by a non-zero byte, such as 00 05, selects SwappedDxfReader. Pairs
                // such as 05 00 or 00 00, or a short read, select BinaryDxfReader.
                stream.setPosition(22);
                final int bytesRead = stream.read(bytes, 0, bytes.length);
                if (2 == bytesRead && (bytes[0] & 0xFF) == 0 && (bytes[1] & 0xFF) != 0) {
                    stream.setPosition(0);
                    return new SwappedDxfReader(new PixelsDataStream(stream, false), positionState);
                } else {
                    stream.setPosition(0);
                    return new BinaryDxfReader(new PixelsDataStream(stream, false), positionState);
                }
        }
        // Only format values other than 0 and 1 reach this throw. The message joins a fixed text
        // with the DxfFileFormat name for the code.
        throw new ArgumentOutOfRangeException(StringHelper.concatAll(new String[]{"Unknown file format", EnumHelper.getName(DxfFileFormat.class, format)}));
    }

    /**
     * resolveFormat's switch matches on each name's position in this table, so reordering or
     * inserting names changes which code each name gets.
     */
    public static final KeywordTable knownEntityTypes = new KeywordTable(
            "3DSOLID",
            "3DFACE",
            "MLEADER",
            "Coordination Model");

    /**
     * out_realCode must have at least one element and receives the resolved code. For example,
     * 3DFACE is at index 1 and yields code 1 without any parsing. Any other index leaves 0, and
     * the name is then parsed as a CadEntityType name; a failed parse leaves 0. resolveOnly
     * chooses resolveEntityByCode over getEntityByCode for the final code.
     */
    public static CadEntity resolveFormat(String name, boolean resolveOnly, final int[] out_realCode) {
        out_realCode[0] = 0;
        switch (knownEntityTypes.indexOf(name)) {
            case 0: //"3DSOLID"
                out_realCode[0] = 2;
                break;
            case 1: //"3DFACE"
                out_realCode[0] = 1;
                break;
            case 2: //"MLEADER"
                out_realCode[0] = 25;
                break;
            case 3://"Coordination Model"
                out_realCode[0] = 8;
                break;
        }

        // A parsed value of 0 cannot be told apart from a failed parse, since both leave the code
        // at 0.
        if (out_realCode[0] == 0) {
            try {
                out_realCode[0] = (int) EnumBase.parse(ValueConverter.getTypeDescriptor(CadEntityType.class), name);
            } catch (RuntimeException ignored) {
                out_realCode[0] = 0;
            }
        }

        return (resolveOnly ? DxfObjectRegistry.resolveEntityByCode(out_realCode[0]) : DxfObjectRegistry.getEntityByCode(out_realCode[0]));
    }

    private DxfReaderFactory() {
    }
}
