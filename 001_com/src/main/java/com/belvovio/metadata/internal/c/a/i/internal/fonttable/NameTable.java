/*
 * Parses a font's name table into family, subfamily, full name, PostScript and related names.
 * FontReader sets the table bytes and calls load, which decodes every name record and then picks
 * one value per name field. Only the first record of each name id that matches a character pattern
 * and is non-empty is kept. Missing family and subfamily values are then filled from their
 * typographic counterparts and the reverse, and an empty full name is built from the typographic
 * family and subfamily.
 */
package com.belvovio.metadata.internal.c.a.i.internal.fonttable;

import com.belvovio.metadata.internal.imaging.raster2.internal.raster.BigEndian;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.internal.text.EncodingType;
import com.belvovio.metadata.internal.imaging.raster2.internal.regex.Regex;

public final class NameTable extends FontTable {
    private String postScriptName;
    private String postScriptCidName;
    private String variationsPostScriptPrefix;
    private String family;
    private String subfamily;
    private String fullName;
    private String wwsFamily;
    private String wwsSubfamily;
    private String typographicFamily;
    private String typographicSubfamily;
    /**
     * All decoded records in file order, or null until load has run.
     */
    private NameRecord[] records;

    public NameTable(byte[] tag, long offset, long length) {
        super(tag, offset, length);
    }

    public String getPostScriptName() { return postScriptName; }
    private void setPostScriptName(String value) { postScriptName = value;}
    public String getPostScriptCidName() { return postScriptCidName; }
    private void setPostScriptCidName(String value) { postScriptCidName = value;}
    public String getVariationsPostScriptPrefix() { return variationsPostScriptPrefix; }
    private void setVariationsPostScriptPrefix(String value) { variationsPostScriptPrefix = value;}

    public String getFamily() { return family; }
    private void setFamily(String value) { family = value;}
    public String getSubfamily() { return subfamily; }
    private void setSubfamily(String value) { subfamily = value;}
    public String getFullName() { return fullName; }
    private void setFullName(String value) { fullName = value;}

    public String getWwsFamily() { return wwsFamily; }
    private void setWwsFamily(String value) { wwsFamily = value;}
    public String getWwsSubfamily() { return wwsSubfamily; }
    private void setWwsSubfamily(String value) { wwsSubfamily = value;}

    public String getTypographicFamily() { return typographicFamily; }
    private void setTypographicFamily(String value) { typographicFamily = value; }
    public String getTypographicSubfamily() { return typographicSubfamily; }
    private void setTypographicSubfamily(String value) { typographicSubfamily = value; }

    public NameRecord[] getRecords() { return records; }
    private void setRecords(NameRecord[] value) { records = value; }

    @Override
    public void load() {
        NameTableReader.load(this);
    }

    private final static class NameTableReader {
        /**
         * Limits accepted names to letters, digits, whitespace and the listed punctuation. Because
         * of the *, an empty value also matches; it sets the field to "", which still counts as
         * empty, so a later record can replace it.
         */
        public static final Regex VALID_NAME_PATTERN = new Regex("^[a-zA-Z0-9\\s-_]*$", 0);

        /**
         * readRecords must run first, because applyNames iterates the records it stores.
         */
        static void load(NameTable table) {
            readRecords(table);

            applyNames(table);
        }

        /**
         * The record count is at byte 2 and the string storage offset at byte 4, with 12-byte
         * records starting at byte 6. For record 1, the platform id is at 18 and the string offset
         * at 28. A string's bytes start at the storage offset plus the record offset, for example
         * 102 + 10 = 112 from the start of the table.
         */
        private static void readRecords(NameTable table) {
            byte[] data = table.getData();
            int count = BigEndian.readUInt16(data, 2);
            NameRecord[] records = new NameRecord[count & 0xFFFF];

            int offset = BigEndian.readUInt16(data, 4);

            for (int index = 0; (index & 0xFFFF) < (count & 0xFFFF); index++) {
                long platformId = BigEndian.readUInt16(data, 6 + (index & 0xFFFF) * 12) & 0xFFFF;
                long encodingId = BigEndian.readUInt16(data, 8 + (index & 0xFFFF) * 12) & 0xFFFF;
                long languageId = BigEndian.readUInt16(data, 10 + (index & 0xFFFF) * 12) & 0xFFFF;
                long nameId = BigEndian.readUInt16(data, 12 + (index & 0xFFFF) * 12) & 0xFFFF;
                long recordLength = BigEndian.readUInt16(data, 14 + (index & 0xFFFF) * 12) & 0xFFFF;
                long recordOffset = BigEndian.readUInt16(data, 16 + (index & 0xFFFF) * 12) & 0xFFFF;

                EncodingType encoding;
                // Platforms 0 (Unicode) and 3 (Windows) store UTF-16 big-endian text; every other
                // platform is decoded as ASCII.
                if (platformId == 0 || platformId == 3) {
                    encoding = EncodingType.getBigEndianUnicode();
                }
                else {
                    encoding = EncodingType.getASCII();
                }

                String value;
                // A zero-length record gets the empty string without reading the data.
                if (recordLength > 0) {
                    value = encoding.getString(data, (int)((offset & 0xFFFFL) + (recordOffset & 0xFFFFFFFFL)), (int)(recordLength & 0xFFFFFFFFL));
                } else {
                    value = StringConcat.EMPTY;
                }

                records[index & 0xFFFF] = new NameRecord(platformId, encodingId, languageId, nameId, recordLength, recordOffset, value);
            }

            table.setRecords(records);
        }

        private static void applyNames(NameTable table) {
            // Record order decides which value wins when several records share a name id, for
            // example one per language or platform.
            for (NameRecord record : table.getRecords()) {
                String recValue = record.getValue();

                // Maps standard name ids to fields: 1 family, 2 subfamily, 4 full name, 6
                // PostScript name, 16 and 17 typographic family and subfamily, 20 CID name, 21 and
                // 22 WWS names, and 25 variations prefix. Any other id is ignored.
                switch ((int)(record.getNameId())) {
                    case 1:
                        if (StringConcat.isNullOrEmpty(table.getFamily()) && VALID_NAME_PATTERN.isMatch(recValue)) table.setFamily(recValue);
                        break;
                    case 2:
                        if (StringConcat.isNullOrEmpty(table.getSubfamily()) && VALID_NAME_PATTERN.isMatch(recValue)) table.setSubfamily(recValue);
                        break;
                    case 4:
                        if (StringConcat.isNullOrEmpty(table.getFullName()) && VALID_NAME_PATTERN.isMatch(recValue)) table.setFullName(recValue);
                        break;
                    case 6:
                        if (StringConcat.isNullOrEmpty(table.getPostScriptName()) && VALID_NAME_PATTERN.isMatch(recValue)) table.setPostScriptName(recValue);
                        break;
                    case 16:
                        if (StringConcat.isNullOrEmpty(table.getTypographicFamily()) && VALID_NAME_PATTERN.isMatch(recValue)) table.setTypographicFamily(recValue);
                        break;
                    case 17:
                        if (StringConcat.isNullOrEmpty(table.getTypographicSubfamily()) && VALID_NAME_PATTERN.isMatch(recValue)) table.setTypographicSubfamily(recValue);
                        break;
                    case 20:
                        if (StringConcat.isNullOrEmpty(table.getPostScriptCidName()) && VALID_NAME_PATTERN.isMatch(recValue)) table.setPostScriptCidName(recValue);
                        break;
                    case 21:
                        if (StringConcat.isNullOrEmpty(table.getWwsFamily()) && VALID_NAME_PATTERN.isMatch(recValue)) table.setWwsFamily(recValue);
                        break;
                    case 22:
                        if (StringConcat.isNullOrEmpty(table.getWwsSubfamily()) && VALID_NAME_PATTERN.isMatch(recValue)) table.setWwsSubfamily(recValue);
                        break;
                    case 25:
                        if (StringConcat.isNullOrEmpty(table.getVariationsPostScriptPrefix()) && VALID_NAME_PATTERN.isMatch(recValue)) table.setVariationsPostScriptPrefix(recValue);
                        break;
                }

            }

            // Copies whichever of family and typographic family is set into the other; if both or
            // neither are set, nothing changes.
            if (StringConcat.isNullOrEmpty(table.getTypographicFamily()) && !StringConcat.isNullOrEmpty(table.getFamily()))
                table.setTypographicFamily(table.getFamily());
            else if (!StringConcat.isNullOrEmpty(table.getTypographicFamily()) && StringConcat.isNullOrEmpty(table.getFamily()))
                table.setFamily(table.getTypographicFamily());

            if (StringConcat.isNullOrEmpty(table.getTypographicSubfamily()) && !StringConcat.isNullOrEmpty(table.getSubfamily()))
                table.setTypographicSubfamily(table.getSubfamily());
            else if (!StringConcat.isNullOrEmpty(table.getTypographicSubfamily()) && StringConcat.isNullOrEmpty(table.getSubfamily()))
                table.setSubfamily(table.getTypographicSubfamily());

            // Builds the full name only when none was found; typographic family "Serif" and
            // subfamily "Bold" give "Serif Bold". This runs after the fallbacks above, so a plain
            // family or subfamily can serve here too.
            if (StringConcat.isNullOrEmpty(table.getFullName()) && !StringConcat.isNullOrEmpty(table.getTypographicFamily())) {
                table.setFullName(table.getTypographicFamily());
                if (!StringConcat.isNullOrEmpty(table.getTypographicSubfamily()))
                    table.setFullName(table.getFullName() + StringConcat.concat(new String[]{" ", table.getTypographicSubfamily()}));
            }

        }

    }


}
