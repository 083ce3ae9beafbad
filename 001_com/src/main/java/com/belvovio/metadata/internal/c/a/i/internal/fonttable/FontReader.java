/*
 * Reads font faces from a raw TrueType, OpenType or collection file, keeping only each face's name
 * table. readFontFaces picks single-font or collection parsing from the first four bytes, and both
 * paths build faces from the table directory through readTable. It then copies each kept table's
 * bytes out of the whole file and calls load, so a NameTable parses its names. Table offsets are
 * taken against the whole buffer, which is why the copy uses data rather than the per-font header
 * copy.
 */
package com.belvovio.metadata.internal.c.a.i.internal.fonttable;

import com.belvovio.metadata.internal.imaging.raster2.internal.raster.BigEndian;
import com.belvovio.metadata.internal.imaging.raster2.internal.text.EncodingType;
import com.belvovio.metadata.internal.imaging.raster2.internal.runtime.StringEnumMap;
import com.belvovio.metadata.internal.imaging.raster2.internal.runtime.TypeCheck;
import com.belvovio.metadata.internal.imaging.raster2.system.IDisposable;

import java.util.Iterator;

public class FontReader {
    public static final StringEnumMap NAME_TABLE_TAG;

    static {
        NAME_TABLE_TAG = new StringEnumMap("name");
    }

    /**
     * Returns an empty array for null input, input of four bytes or fewer, or an unrecognised
     * signature. Tables with zero offset, zero length or a range past the end are left without
     * data and are not loaded.
     */
    public FontFace[] readFontFaces(byte[] data) {

        FontFace[] faces = new FontFace[0];

        if (data != null && data.length > 4) {
            long versionNumber = BigEndian.readUInt32(data, 0);
            // Masking to 32 bits makes the comparison unsigned.
            if ((versionNumber & 0xFFFFFFFFL) ==  0x00010000 || (versionNumber & 0xFFFFFFFFL) ==  0x4F54544F) {
                // TrueType or CFF-based OpenType ("OTTO")
                faces = new FontFace[] { readFontFace(data) };
            }
            else if ("ttcf".equals(EncodingType.getASCII().getString(data, 0, 4))) {
                faces = readFontCollection(data);
            }
        }

            for (FontFace face : faces) {
                Iterator iterator = face.tables.getEnumerator();
                try {
                    while (iterator.hasNext()) {
                        FontTable ft = (FontTable) iterator.next();
                        long tableOffset = ft.getOffset() & 0xFFFFFFFFL;
                        long tableLength = ft.getLength() & 0xFFFFFFFFL;
                        // The sum is done in long, so a large offset plus length cannot wrap
                        // around and pass the bounds check.
                        if (tableOffset > 0 && tableLength > 0 && tableOffset + tableLength <= data.length) {
                            ft.setData( new byte[(int)ft.getLength()] );
                            java.lang.System.arraycopy(data, (int) (ft.getOffset() & 0xFFFFFFFFL), ft.getData(), 0, (int)(ft.getLength() & 0xFFFFFFFFL));
                            ft.load();
                        }
                    }
                } finally {
                    // Runs even when load throws, so a disposable iterator is always released.
                    if (TypeCheck.isInstanceOf(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }

        return faces;
    }

    private static FontFace readFontFace(byte[] data) {

        // The table count is at byte 4, and 16-byte directory entries start at byte 12; for
        // example, entry 2 starts at 12 + 2 * 16 = 44. The loop stops at the first "name" entry.
        int tablesNumber = BigEndian.readUInt16(data, 4);
        FontFace face = new FontFace();

        byte[] tableData = new byte[16];

        for (int i = 0; (i & 0xFFFF) < (tablesNumber & 0xFFFF); i++) {
            System.arraycopy(data, 12 + (i & 0xFFFF) * 16, tableData, 0, 16);
            FontTable table = readTable(tableData);
            if ("name".equals(table.getTag())) {
                face.tables.addItem(table);
                break;
            }
        }

        return face;
    }

    private static FontFace[] readFontCollection(byte[] data) {

        long fontCount = BigEndian.readUInt32(data, 8);

        // Caps the font count at the number of 4-byte offsets that fit after the 12-byte header; a
        // 100-byte file allows (100 - 12) / 4 = 22.
        long maxFontCount = Math.max(0, (data.length - 12) / 4);
        if ((fontCount & 0xFFFFFFFFL) > maxFontCount) {
            return new FontFace[0];
        }

        FontFace[] faces = new FontFace[(int)(fontCount & 0xFFFFFFFFL)];

        for (int i = 0; i < (fontCount & 0xFFFFFFFFL); i++) {
            long fontOffset = BigEndian.readUInt32(data, 12 + i * 4);
            // Copies only the font's header and table directory: 12 bytes plus 16 per table, so 20
            // tables give 332 bytes.
            int fontLength = 12 + (BigEndian.readUInt16(data, (int)(fontOffset & 0xFFFFFFFFL) + 4) & 0xFFFF) * 16;
            byte[] fontData = new byte[fontLength];
            System.arraycopy(data, (int)(fontOffset & 0xFFFFFFFFL), fontData, 0, fontLength);
            faces[i] = readFontFace(fontData);
        }

        return faces;
    }

    /**
     * In the 16-byte entry, the tag is at bytes 0 to 3 and bytes 4 to 7 are not read. The offset
     * is at 8 and the length at 12.
     */
    private static FontTable readTable(byte[] data) {
        byte[] t = new byte[4];
        System.arraycopy(data, 0, t, 0, 4);
        String tag = EncodingType.getASCII().getString(t, 0, 4);
        long offset = BigEndian.readUInt32(data, 8);
        long length = BigEndian.readUInt32(data, 12);

        final FontTable table;

        // A tag matching NAME_TABLE_TAG gets a NameTable, whose load parses names, while any other
        // tag keeps the base no-op load.
        if (NAME_TABLE_TAG.indexOf(tag) == 0)
            table = new NameTable(t, offset, length);
        else
            table = new FontTable(t, offset, length);

        return table;
    }

}
