/*
 * Parses a font's naming table into name records and a set of resolved names. FontFileReader sets
 * the table bytes and then calls onLoaded, which runs the shared parser. readNameRecords decodes
 * every record and its string, and normalizeNames picks one value per known name ID and fills gaps
 * between related names. All name fields stay null until onLoaded has run.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;

public final class NameTable extends FontTable
{
    /**
     * All instances share this parser; it keeps no state of its own and writes results only into
     * the table passed to it.
     */
    public static final NameTableParser parser = new NameTableParser();
    private String postScriptName;

    public String getPostScriptName()
    {
        return postScriptName;
    }

    private void setPostScriptName(String value)
    {
        postScriptName = value;
    }

    private String variationPostScriptName;

    public String getVariationPostScriptName()
    {
        return variationPostScriptName;
    }

    private void setVariationPostScriptName(String value)
    {
        variationPostScriptName = value;
    }

    private String variationPrefix;

    public String getVariationPrefix()
    {
        return variationPrefix;
    }

    private void setVariationPrefix(String value)
    {
        variationPrefix = value;
    }

    private String familyName;

    public String getFamilyName()
    {
        return familyName;
    }

    private void setFamilyName(String value)
    {
        familyName = value;
    }

    private String subfamilyName;

    public String getSubfamilyName()
    {
        return subfamilyName;
    }

    private void setSubfamilyName(String value)
    {
        subfamilyName = value;
    }

    private String fullName;

    public String getFullName()
    {
        return fullName;
    }

    private void setFullName(String value)
    {
        fullName = value;
    }

    private String wwsFamilyName;

    public String getWwsFamilyName()
    {
        return wwsFamilyName;
    }

    private void setWwsFamilyName(String value)
    {
        wwsFamilyName = value;
    }

    private String wwsSubfamilyName;

    public String getWwsSubfamilyName()
    {
        return wwsSubfamilyName;
    }

    private void setWwsSubfamilyName(String value)
    {
        wwsSubfamilyName = value;
    }

    private String typographicFamilyName;

    public String getTypographicFamilyName()
    {
        return typographicFamilyName;
    }

    private void setTypographicFamilyName(String value)
    {
        typographicFamilyName = value;
    }

    private String typographicSubfamilyName;

    public String getTypographicSubfamilyName()
    {
        return typographicSubfamilyName;
    }

    private void setTypographicSubfamilyName(String value)
    {
        typographicSubfamilyName = value;
    }

    /**
     * Holds every record in file order, including those whose text could not be read and was set
     * to empty; readNameRecords sets it.
     */
    private NameRecord[] records;

    public NameRecord[] getRecords()
    {
        return records;
    }

    private void setRecords(NameRecord[] value)
    {
        records = value;
    }

    public NameTable(byte[] tag, long offset, long length)
    {
        super(tag, offset, length);
    }

    @Override
    public void onLoaded()
    {
        // This must run only after setData, because parsing reads getData directly.
        parser.parse(this);
    }

    private static class NameTableParser
    {
        /**
         * Layout as read here: the record count is at byte 2, the start of string storage at byte
         * 4, and 12-byte records begin at byte 6.
         */
        public static final int COUNT_OFFSET = 2;
        public static final int STORAGE_OFFSET = 4;
        public static final int RECORD_OFFSET = 6;
        public static final int RECORD_SIZE = 12;
        /**
         * Only names made of the characters this pattern allows are accepted; normalizeNames
         * ignores any other value.
         */
        public static final RegexPattern NAME_PATTERN = new RegexPattern("^[a-zA-Z0-9\\s-_]*$", 0);

        void parse(NameTable table)
        {
            // Records must be read first, because normalizeNames walks the array they produce.
            readNameRecords(table);
            normalizeNames(table);
        }

        private static void readNameRecords(NameTable table)
        {
            byte[] data = table.getData();
            // The count from the header is capped by the records that fit: 30 bytes of data hold
            // at most (30 - 6) / 12 = 2 records, whatever the header says.
            int count = Math.min(BigEndianConverter.readUInt16(data, COUNT_OFFSET) & 0xFFFF,
                    Math.max(0, (data.length - RECORD_OFFSET) / RECORD_SIZE));
            NameRecord[] records = new NameRecord[count & 0xFFFF];
            // The string offset in each record is relative to this storage start.
            int storage = BigEndianConverter.readUInt16(data, STORAGE_OFFSET);
            for (int i = 0; (i & 0xFFFF) < (count & 0xFFFF); i++)
            {
                // Each record holds six 16-bit fields in order: platform, encoding, language, name
                // ID, string length and string offset.
                long platformId = BigEndianConverter.readUInt16(data, RECORD_OFFSET + (i & 0xFFFF)
                        * RECORD_SIZE) & 0xFFFF;
                long encodingId = BigEndianConverter.readUInt16(data, RECORD_OFFSET + 2 + (i & 0xFFFF)
                        * RECORD_SIZE) & 0xFFFF;
                long languageId = BigEndianConverter.readUInt16(data, RECORD_OFFSET + 2 * 2 + (i & 0xFFFF)
                        * RECORD_SIZE) & 0xFFFF;
                long nameId = BigEndianConverter.readUInt16(data, RECORD_OFFSET + 2 * 3 + (i & 0xFFFF)
                        * RECORD_SIZE) & 0xFFFF;
                long recLength = BigEndianConverter.readUInt16(data, RECORD_OFFSET + 2 * 4 + (i & 0xFFFF)
                        * RECORD_SIZE) & 0xFFFF;
                long offset = BigEndianConverter.readUInt16(data, RECORD_OFFSET + 2 * 5 + (i & 0xFFFF)
                        * RECORD_SIZE) & 0xFFFF;
                // Platforms 0 and 3 store names as big-endian UTF-16, the others as single-byte text.
                CodePageEncoding encoding;
                // Only the platform ID chooses the encoding; the encoding and language IDs are
                // stored but not used here.
                if ((platformId & 0xFFFFFFFFL) == 0 || (platformId & 0xFFFFFFFFL) == 3)
                {
                    encoding = CodePageEncoding.getBigEndianUnicode();
                }
                else
                {
                    encoding = CodePageEncoding.getAscii();
                }
                String value;
                // Example: storage 30, offset 4 and length 10 read bytes 34 to 43, so the data
                // needs at least 44 bytes. A zero length, or a string that runs past the end,
                // gives an empty value instead of an error.
                if ((recLength & 0xFFFFFFFFL) > 0
                        && (storage & 0xFFFF) + (offset & 0xFFFFFFFFL) + (recLength & 0xFFFFFFFFL) <= data.length)
                {
                    value = encoding.getString(data, (int) (((storage & 0xFFFF) + (offset & 0xFFFFFFFFL)) & 0xFFFFFFFFL),
                            (int) (recLength & 0xFFFFFFFFL));
                }
                else
                {
                    value = StringHelper.empty;
                }

                records[i & 0xFFFF] = new NameRecord(platformId, encodingId, languageId, nameId, recLength, offset, value);
            }

            table.setRecords(records);
        }

        private static void normalizeNames(NameTable table)
        {
            // For each handled name ID only the first record that passes NAME_PATTERN is kept,
            // because a field is set only while it is still null or empty. Later records with the
            // same ID, such as the same name on another platform or in another language, are
            // ignored.
            for (NameRecord record : table.getRecords())
            {
                String value = record.getValue();
                // ID to field: 1 family, 2 subfamily, 4 full name, 6 PostScript name, 16 and 17
                // typographic family and subfamily, 20 variation PostScript name, 21 and 22 WWS
                // family and subfamily, 25 variation prefix; all other IDs are skipped.
                switch ((int) record.getNameId())
                {
                    case 1:
                        if (StringHelper.isNullOrEmpty(table.getFamilyName()) && NAME_PATTERN.isMatch(value))
                        {
                            table.setFamilyName(value);
                        }

                        break;
                    case 2:
                        if (StringHelper.isNullOrEmpty(table.getSubfamilyName()) && NAME_PATTERN.isMatch(value))
                        {
                            table.setSubfamilyName(value);
                        }

                        break;
                    case 4:
                        if (StringHelper.isNullOrEmpty(table.getFullName()) && NAME_PATTERN.isMatch(value))
                        {
                            table.setFullName(value);
                        }

                        break;
                    case 6:
                        if (StringHelper.isNullOrEmpty(table.getPostScriptName()) && NAME_PATTERN.isMatch(value))
                        {
                            table.setPostScriptName(value);
                        }

                        break;
                    case 16:
                        if (StringHelper.isNullOrEmpty(table.getTypographicFamilyName()) && NAME_PATTERN.isMatch(value))
                        {
                            table.setTypographicFamilyName(value);
                        }

                        break;
                    case 17:
                        if (StringHelper.isNullOrEmpty(table.getTypographicSubfamilyName()) && NAME_PATTERN.isMatch(value))
                        {
                            table.setTypographicSubfamilyName(value);
                        }

                        break;
                    case 20:
                        if (StringHelper.isNullOrEmpty(table.getVariationPostScriptName()) && NAME_PATTERN.isMatch(value))
                        {
                            table.setVariationPostScriptName(value);
                        }

                        break;
                    case 21:
                        if (StringHelper.isNullOrEmpty(table.getWwsFamilyName()) && NAME_PATTERN.isMatch(value))
                        {
                            table.setWwsFamilyName(value);
                        }

                        break;
                    case 22:
                        if (StringHelper.isNullOrEmpty(table.getWwsSubfamilyName()) && NAME_PATTERN.isMatch(value))
                        {
                            table.setWwsSubfamilyName(value);
                        }

                        break;
                    case 25:
                        if (StringHelper.isNullOrEmpty(table.getVariationPrefix()) && NAME_PATTERN.isMatch(value))
                        {
                            table.setVariationPrefix(value);
                        }

                        break;
                    default:
                        break;
                }
            }

            // Family and typographic family fill each other: whichever is empty takes the other's
            // value, and nothing changes when both are set or both are empty.
            if (StringHelper.isNullOrEmpty(table.getTypographicFamilyName())
                    && !StringHelper.isNullOrEmpty(table.getFamilyName()))
            {
                table.setTypographicFamilyName(table.getFamilyName());
            }
            else if (!StringHelper.isNullOrEmpty(table.getTypographicFamilyName())
                    && StringHelper.isNullOrEmpty(table.getFamilyName()))
            {
                table.setFamilyName(table.getTypographicFamilyName());
            }

            // Subfamily names are paired the same way; this must happen before the full-name
            // fallback below uses them.
            if (StringHelper.isNullOrEmpty(table.getTypographicSubfamilyName())
                    && !StringHelper.isNullOrEmpty(table.getSubfamilyName()))
            {
                table.setTypographicSubfamilyName(table.getSubfamilyName());
            }
            else if (!StringHelper.isNullOrEmpty(table.getTypographicSubfamilyName())
                    && StringHelper.isNullOrEmpty(table.getSubfamilyName()))
            {
                table.setSubfamilyName(table.getTypographicSubfamilyName());
            }

            // A missing full name is built from the typographic names. For example, family "Foo"
            // and subfamily "Bold" with no ID 4, 16 or 17 records give "Foo Bold"; without a
            // subfamily the full name is just "Foo".
            if (StringHelper.isNullOrEmpty(table.getFullName())
                    && !StringHelper.isNullOrEmpty(table.getTypographicFamilyName()))
            {
                table.setFullName(table.getTypographicFamilyName());
                if (!StringHelper.isNullOrEmpty(table.getTypographicSubfamilyName()))
                {
                    table.setFullName(table.getFullName() + StringHelper.concatAll(new String[]{" "
                            , table.getTypographicSubfamilyName()}));
                }
            }
        }
    }
}
