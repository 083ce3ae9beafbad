/*
 * Finds font files and pulls each font's naming table out of them. loadFonts reads every file in a
 * folder and passes its bytes to readFonts, which tells a single font from a collection by the
 * first four bytes. readSingleFont scans the table records and keeps only the first "name" table;
 * readFontCollection cuts each member's header and record block into its own array and reuses
 * readSingleFont. readFonts then copies each kept table's bytes out of the whole file and calls
 * onLoaded, where NameTable parses itself, so the data must be set before that call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NewLines;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DefaultStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DirectoryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class FontFileReader
{
    public static final int TAG_LENGTH = 4;
    public static final long TRUE_TYPE_VERSION = 65536;
    public static final long OPEN_TYPE_VERSION = 1330926671;
    /**
     * Each table record is 16 bytes: createTable reads the tag at 0, the offset at 8 and the
     * length at 12, and does not read bytes 4 to 7.
     */
    public static final int TABLE_RECORD_SIZE = 4 * 4;
    /**
     * Records start right after this 12-byte header, and the table count is the 16-bit value at
     * byte 4.
     */
    public static final int FONT_HEADER_SIZE = 3 * 4;
    public static final String COLLECTION_TAG = "ttcf";
    /**
     * A collection's font count sits at byte 8, and its list of 32-bit font offsets starts at byte
     * 12 (COLLECTION_ENTRY_SIZE).
     */
    public static final int COLLECTION_HEADER_SIZE = 2 * 4;
    public static final int COLLECTION_ENTRY_SIZE = 4 * 3;
    public static final KeywordTable NAME_TAG = new KeywordTable("name");

    public FontTableList[] getFonts()
    {
        // The special folder code is passed through unchanged, and "Fonts" is appended to that
        // folder's path.
        String fontFolder = DefaultStorage.combine(DirectoryHelper.getDirectory(NewLines.getSpecialFolder(0x25)).getPath()
                , "Fonts");
        return loadFonts(fontFolder);
    }

    public FontTableList[] loadFonts(String path)
    {
        ObjectList<FontTableList> result = new ObjectList();
        // A missing folder gives an empty array; every file found is read whole, and files that
        // are not fonts add nothing.
        if (DirectoryHelper.exists(path))
        {
            FontFileReader reader = new FontFileReader();
            for (String s : DirectoryHelper.getFiles(path))
            {
                FontTableList[] fonts = reader.readFonts(FileUtils.readAllBytes(s));
                result.addRange(SystemArray.asList(fonts));

            }

        }

        return result.toArray(new FontTableList[0]);
    }

    public FontTableList[] readFonts(byte[] bytes)
    {
        FontTableList[] result = new FontTableList[0];
        // Null input, or input of four bytes or fewer, returns an empty array without being read.
        if (bytes != null && bytes.length > TAG_LENGTH)
        {
            long version = BigEndianConverter.readUInt32(bytes, 0);
            // Masking keeps the 32-bit value unsigned before it is compared with the version
            // constants; any other value is then checked for the collection tag.
            if ((version & 0xFFFFFFFFL) == TRUE_TYPE_VERSION || (version & 0xFFFFFFFFL) == OPEN_TYPE_VERSION)
            {
                result = new FontTableList[]{readSingleFont(bytes)};
            }
            else
            {
                if (COLLECTION_TAG.equals(CodePageEncoding.getAscii().getString(bytes, 0, TAG_LENGTH))
                )
                {
                    result = readFontCollection(bytes);
                }
            }

        }

        // Offsets inside a collection count from the start of the whole file, so table data is
        // always copied from the original bytes here and not from the sliced arrays built in
        // readFontCollection.
        for (FontTableList item : result)
        {
            Iterator<FontTable> tableEnum = item.tables.iterator();
            try
            {
                while (tableEnum.hasNext())
                {
                    FontTable table = tableEnum.next();
                    long tableOffset = table.getOffset() & 0xFFFFFFFFL;
                    long tableLength = table.getLength() & 0xFFFFFFFFL;
                    // The last test is written as a subtraction so that offset plus length cannot
                    // overflow. For example, with 100 bytes, offset 90 and length 20 give 90 <=
                    // 80, which is false, so the table is skipped, keeps null data and is never
                    // parsed. A zero offset or length is skipped too.
                    if (tableOffset > 0 && tableLength > 0 && tableLength <= bytes.length
                            && tableOffset <= bytes.length - tableLength)
                    {
                        table.setData(new byte[(int) table.getLength()]);
                        System.arraycopy(bytes, (int) (table.getOffset() & 0xFFFFFFFFL)
                                , table.getData(), 0, (int) (table.getLength() & 0xFFFFFFFFL));
                        table.onLoaded();
                    }
                }

            }
            finally
            {
                // The iterator is disposed only if it implements Disposable, and this also happens
                // when a table's onLoaded throws.
                if (ValueConverter.isEnumeratorOf(tableEnum, Disposable.class))
                {
                    ((Disposable) tableEnum).dispose();
                }
            }


        }

        return result;
    }

    private static FontTableList readSingleFont(byte[] bytes)
    {
        int numTables = BigEndianConverter.readUInt16(bytes, TAG_LENGTH);
        FontTableList result = new FontTableList();
        byte[] tableRecord = new byte[TABLE_RECORD_SIZE];
        // Only the first table tagged "name" is kept, and the scan stops there; a font without one
        // yields an empty list.
        for (int i = 0; (i & 0xFFFF) < (numTables & 0xFFFF); i++)
        {
            // The scan stops when record i would run past the end: with 3 tables, the records need
            // 12 + 3 * 16 = 60 bytes.
            if (FONT_HEADER_SIZE + (i & 0xFFFF) * TABLE_RECORD_SIZE + TABLE_RECORD_SIZE > bytes.length)
            {
                break;
            }
            System.arraycopy(bytes, FONT_HEADER_SIZE + (i & 0xFFFF) * TABLE_RECORD_SIZE, tableRecord, 0
                    , TABLE_RECORD_SIZE);
            FontTable table = createTable(tableRecord);
            if ("name".equals(table.getTag()))
            {
                result.tables.addItem(table);
                break;
            }
        }

        return result;
    }

    private static FontTableList[] readFontCollection(byte[] bytes)
    {
        if (bytes.length < COLLECTION_ENTRY_SIZE)
        {
            return new FontTableList[0];
        }
        long numFonts = BigEndianConverter.readUInt32(bytes, COLLECTION_HEADER_SIZE) & 0xFFFFFFFFL;
        // The count is capped by how many 4-byte offsets fit after byte 12: a 40-byte input allows
        // (40 - 12) / 4 = 7 fonts.
        long maxFonts = (bytes.length - COLLECTION_ENTRY_SIZE) / 4;
        if (numFonts > maxFonts)
        {
            numFonts = maxFonts;
        }
        ObjectList<FontTableList> result = new ObjectList<FontTableList>();
        for (int fontIndex = 0; fontIndex < numFonts; fontIndex++)
        {
            long fontOffset = BigEndianConverter.readUInt32(bytes, COLLECTION_ENTRY_SIZE
                    + fontIndex * 4) & 0xFFFFFFFFL;
            // A member whose header or record block would run past the end of the input is
            // skipped, and the rest of the collection is still read.
            if (fontOffset + FONT_HEADER_SIZE > bytes.length)
            {
                continue;
            }
            int numTables = BigEndianConverter.readUInt16(bytes, (int) fontOffset
                    + TAG_LENGTH) & 0xFFFF;
            // Example: 10 tables need 12 + 10 * 16 = 172 bytes from fontOffset.
            int fileLength = FONT_HEADER_SIZE + numTables * TABLE_RECORD_SIZE;
            if (fontOffset + fileLength > bytes.length)
            {
                continue;
            }
            byte[] file = new byte[fileLength];
            System.arraycopy(bytes, (int) fontOffset, file, 0, fileLength);
            result.addItem(readSingleFont(file));
        }

        return result.toArray(new FontTableList[0]);
    }

    private static FontTable createTable(byte[] tableRecord)
    {
        byte[] tag = new byte[TAG_LENGTH];
        System.arraycopy(tableRecord, 0, tag, 0, TAG_LENGTH);
        CodePageEncoding encoding = CodePageEncoding.getAscii();
        String tagString = encoding.getString(tag, 0, TAG_LENGTH);
        long offset = BigEndianConverter.readUInt32(tableRecord, 2 * 4);
        long length = BigEndianConverter.readUInt32(tableRecord, 3 * 4);
        FontTable table;
        // A NameTable is built when the keyword table's lookup returns 0 for the tag; every other
        // tag gets a plain FontTable.
        if (NAME_TAG.lookup(tagString) == 0)
        {
            table = new NameTable(tag, offset, length);
        }
        else
        {
            table = new FontTable(tag, offset, length);
        }

        return table;
    }
}
