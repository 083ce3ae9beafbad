/*
 * Parses a font cmap table into subtables grouped by platform id and encoding id. The constructor
 * reads every encoding record, follows its offset to parse a supported subtable format, and stores
 * the result under a string key from makeKey. lookup, addMappings and write all start from
 * getPreferredSubtable, which favours Windows Unicode subtables. write emits a cmap holding only
 * that one subtable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonttable2;

import com.belvovio.metadata.internal.c.a.pd.internal.cmap.CmapSubtable;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.HighByteSubtable;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.SegmentSubtable;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.TrimmedArraySubtable;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.Trimmed32Subtable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IntegerDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.BinaryStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.BinaryWriter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CmapTable extends FontTable {

    /**
     * For formats above MAX_FORMAT_VERSION + 2, that is above 6, the constructor reads and
     * discards one more value before the subtable reads its data.
     */
    private static final int MAX_FORMAT_VERSION = 4;
    public static final int PLATFORM_UNICODE = 0;
    public static final int PLATFORM_MACINTOSH = 1;
    public static final int PLATFORM_WINDOWS = 3;
    public static final int ENCODING_UNICODE_DEFAULT = 0;
    public static final int ENCODING_UNICODE_1_1 = 1;
    public static final int ENCODING_UNICODE_FULL = 10;
    public static final int ENCODING_MAC_ROMAN = 0;
    public static final int ENCODING_MAC_JAPANESE = 1;
    public static final int ENCODING_MAC_TRADITIONAL_CHINESE = 2;
    public static final int ENCODING_MAC_KOREAN = 3;
    public static final int ENCODING_MAC_ARABIC = 4;
    public static final int ENCODING_MAC_HEBREW = 5;
    public static final int FORMAT_LANGUAGE_20 = 20;
    public static final int FORMAT_LANGUAGE_25 = 25;
    public static final int WINDOWS_LANGUAGE_EN_US = 0x409;
    public static final int LANGUAGE_DEFAULT = 0;
    public static final String TAG = "cmap";
    public static final String TAG_NAME = "cmap";

    private String keyFormat = "{0}_{1}";
    /**
     * Each key maps to a list because one platform/encoding pair can occur in several encoding
     * records. Entries keep the order in which they were read or added.
     */
    private Map<String, List<CmapEntry>> subtables = new HashMap<String, List<CmapEntry>>();

    public CmapTable(BinaryStreamReader reader)
    {
        // Subtable offsets in the encoding records count from the start of the cmap table, so that
        // position is saved before anything else is read.
        int tableStart = (int) reader.getStream().getPosition();
        int version = reader.readUInt32() & 0xFFFF;
        if (version != 0)
            throw new InvalidOperationException2("Unexpected cmap table version.");

        int count = reader.readUInt32() & 0xFFFF;
        for (int i = 0; i < count; i++)
        {
            int platformId = reader.readUInt32() & 0xFFFF;
            int encodingId = reader.readUInt32() & 0xFFFF;
            int offset = reader.readInt32();

            // The stream moves to the subtable and then back to this position, so the next
            // encoding record is read where this one ended.
            int position = (int) reader.getStream().getPosition();
            reader.getStream().setPosition(tableStart + offset);
            int dataFormat = reader.readUInt32() & 0xFFFF;
            if ((dataFormat & 0xFFFF) > MAX_FORMAT_VERSION + 2)
                reader.readUInt32();

            CmapSubtable subtable = null;

            // Only formats 2, 4, 6 and 10 are parsed, and format 4 only for the Unicode platform
            // or for Windows with encoding 0 or 1. Any other record leaves no entry.
            switch (dataFormat)
            {
                case 2:
                    subtable = new HighByteSubtable(platformId, encodingId, this);
                    break;
                case 4:
                    if ((platformId & 0xffff) == PLATFORM_UNICODE || ((platformId & 0xffff) == PLATFORM_WINDOWS && ((encodingId & 0xffff) == ENCODING_UNICODE_1_1 || (encodingId & 0xffff) == ENCODING_UNICODE_DEFAULT)))
                        subtable = new SegmentSubtable(platformId, encodingId, this);
                    break;
                case 6:
                    subtable = new TrimmedArraySubtable(platformId, encodingId, this);
                    break;
                case 10:
                    subtable = new Trimmed32Subtable(platformId, encodingId, this);
                    break;
                default:
                    break;
            }

            if (subtable != null)
            {
                subtable.read(reader);
                // The entry's constructor makes its own SegmentSubtable, which is replaced here by
                // the subtable just read.
                CmapEntry entry = new CmapEntry(platformId, encodingId, dataFormat & 0xffff, this);
                entry.subtable = subtable;
                String key = makeKey(platformId, encodingId);
                if (!subtables.containsKey(key))
                    subtables.put(key, new LinkedList<CmapEntry>());

                subtables.get(key).add(entry);
            }
            reader.getStream().setPosition(position);
        }
        // A cmap whose records all use unsupported formats fails here, so a constructed table
        // always holds at least one entry.
        if (subtables.size() == 0)
            throw new InvalidOperationException2("Cannot find a required cmap table.");
    }

    /**
     * Returns the subtables for one platform/encoding pair in stored order, or an empty array when
     * the pair has none.
     */
    public CmapSubtable[] getSubtables(int platformId, int encodingId)
    {
        String key = makeKey(platformId, encodingId);
        if (!subtables.containsKey(key))
            return new CmapSubtable[0];

        List<CmapEntry> mapEntries = subtables.get(key);

        List<CmapSubtable> subtables = new LinkedList<CmapSubtable>();
        for (CmapEntry i : mapEntries) {
            subtables.add(i.subtable);
        }
        return (CmapSubtable[]) subtables.toArray(new CmapSubtable[0]);
    }

    /**
     * Tries the preferred subtable, then the first subtable of any list. If neither exists, it
     * returns a GlyphLookup built only from hasSymbolSubtable.
     */
    public GlyphLookup lookup(CharMapRequest request)
    {
        CmapSubtable subtable;
        subtable = getPreferredSubtable();
        if (subtable != null)
            return subtable.lookup(request);

        subtable = getFallbackSubtable();
        if (subtable != null)
            return subtable.lookup(request);

        return new GlyphLookup(hasSymbolSubtable());
    }

    /**
     * Adds the mappings to the preferred subtable, which must be a SegmentSubtable or the cast
     * throws ClassCastException. When there is no preferred subtable, a new Windows encoding 1,
     * format 4 subtable is created with the mappings and registered under its key.
     */
    public void addMappings(IntegerDictionary<Integer, Integer> mappings)
    {
        CmapSubtable st = getPreferredSubtable();
        if (st != null)
            ((SegmentSubtable) st).addMappings(mappings);
        else
        {
            SegmentSubtable subtable = new SegmentSubtable(PLATFORM_WINDOWS, ENCODING_UNICODE_1_1, this);
            subtable.addMappings(mappings);

            CmapEntry entry = new CmapEntry(PLATFORM_WINDOWS, ENCODING_UNICODE_1_1, 4, this);
            entry.subtable = subtable;

            String key = makeKey(entry.platformId, entry.encodingId);
            if (!subtables.containsKey(key))
                subtables.put(key, new LinkedList<CmapEntry>());

            subtables.get(key).add(entry);
        }
    }

    /**
     * Gathers candidates across all entries. Unicode-platform and platform 2 subtables, and
     * Windows ones with encoding 10 or 4, are appended; a Windows encoding 0 or 1 subtable is put
     * first and ends the search. So such a Windows subtable wins whenever one exists; otherwise
     * the first candidate met wins, which depends on HashMap iteration order. Macintosh subtables
     * are never chosen. Example: meeting a platform 0 subtable, then Windows encoding 1, gives the
     * list [Windows, platform 0], and the Windows subtable is returned.
     */
    public CmapSubtable getPreferredSubtable()
    {
        // set once a Windows Unicode subtable is found; stops the search
        boolean ext = false;
        List<CmapSubtable> selectedSubtables = new LinkedList<CmapSubtable>();
        for (String key : subtables.keySet())
        {
            for (CmapEntry i : subtables.get(key))
            {
                CmapSubtable item = i.subtable;
                switch (item.getPlatformId())
                {
                    case PLATFORM_UNICODE:
                        selectedSubtables.add(item);
                        break;
                    case 2:
                        selectedSubtables.add(item);
                        break;
                    case PLATFORM_WINDOWS:
                        if ((item.getEncodingId() & 0xFFFF) == ENCODING_UNICODE_DEFAULT)
                        {
                            selectedSubtables.add(0, item);
                            ext = true;
                        }
                        else if ((item.getEncodingId() & 0xFFFF) == ENCODING_UNICODE_1_1)
                        {
                            selectedSubtables.add(0, item);
                            ext = true;
                        }
                        else if ((item.getEncodingId() & 0xFFFF) == ENCODING_UNICODE_FULL)
                        {
                            selectedSubtables.add(item);
                        }
                        else if ((item.getEncodingId() & 0xFFFF) == 4)
                        {
                            selectedSubtables.add(item);
                        }
                        break;
                }
                if (ext)
                    break;
            }
            if (ext)
                break;
        }
        if (selectedSubtables.size() > 0)
            return selectedSubtables.get(0);
        return null;
    }

    /**
     * Returns the first subtable of the first non-empty list in HashMap iteration order, so the
     * choice is not tied to the order in which subtables were read.
     */
    public CmapSubtable getFallbackSubtable()
    {
        for (List<CmapEntry> i : subtables.values())
        {
            if (i.size() != 0)
                return i.get(0).subtable;
        }
        return null;
    }

    @Override
    public void write(BinaryWriter writer)
    {
        // Only the preferred subtable is written; when there is none, nothing is written at all,
        // not even the header.
        CmapSubtable preferred = getPreferredSubtable();
        if (preferred == null) {
            return;
        }
        // findSubtable maps the chosen subtable back to its entry, which carries the ids and
        // receives the serialized bytes.
        CmapEntry[] subtables = new CmapEntry[]{findSubtable(preferred)};

        // Version
        writer.writeUInt16(0);
        // Number of subtables
        writer.writeUInt16(subtables.length & 0xFFFF);
        int offset = 0;
        // Each offset counts from the table start: 4 header bytes, plus 8 bytes per encoding
        // record, plus the sizes of earlier subtables. With the single subtable written here the
        // offset is 12. serialize fills the length used for the next offset, so it must run first.
        for (int i = 0; i < subtables.length; i++)
        {
            // serialize subtable to generate data
            subtables[i].serialize();
            // Platform id
            writer.writeUInt16(subtables[i].platformId & 0xFFFF);
            // Encoding id
            writer.writeUInt16(subtables[i].encodingId & 0xFFFF);
            // Offset
            writer.writeInt32(4 + subtables.length * (2 + 2 + 4) + offset);
            offset += (int) (subtables[i].length & 0xFFFFFFFFL);
        }

        // Write subtable data
        for (int i = 0; i < subtables.length; i++) {
            // Subtable bytes follow the records in the same order, matching the offsets written
            // above.
            writer.writeBytes(subtables[i].data, 0, ManagedArray.wrap(subtables[i].data).getLength());
        }
    }

    /**
     * Finds the entry whose subtable ObjectUtils.isEqual matches the given one, or null when no
     * entry holds it.
     */
    private CmapEntry findSubtable(CmapSubtable preferred)
    {
        for (String i : subtables.keySet())
        {
            for (CmapEntry j : subtables.get(i))
            {
                if (ObjectUtils.isEqual(j.subtable, preferred))
                    return j;
            }
        }
        return null;
    }

    /**
     * Checks for Windows-platform subtables with encoding id 0; ENCODING_MAC_ROMAN supplies that 0
     * here.
     */
    public boolean hasSymbolSubtable()
    {
        return ManagedArray.wrap((Object) getSubtables(PLATFORM_WINDOWS, ENCODING_MAC_ROMAN)).getLength() > 0;
    }

    private String makeKey(int platformId, int encodingId)
    {
        return StringHelper.format(keyFormat, new Object[]{platformId, encodingId});
    }

    /**
     * Pairs a subtable with its ids and format; data and length stay unset until serialize runs.
     */
    private static class CmapEntry {

        public int format;
        public int platformId;
        public int encodingId;
        public long length;
        public CmapSubtable subtable;
        public byte[] data;

        public CmapEntry(int platformId, int encodingId, int format, FontTable parent)
        {
            this.platformId = platformId;
            this.encodingId = encodingId;
            this.format = format;
            this.subtable = new SegmentSubtable(platformId, encodingId, parent);
        }

        /**
         * Writes the subtable through a BinaryWriter into a memory stream and keeps the bytes and
         * their count. The stream is disposed even if writing throws.
         */
        public void serialize()
        {
            MemoryStream2 stream = new MemoryStream2();

            try {
                BinaryWriter wr = new BinaryWriter(stream);
                this.subtable.write(wr);
                stream.flush();
                stream.setPosition(0);
                this.data = stream.toArray();
                this.length = this.data.length;

            } finally {
                if (stream != null) stream.dispose();
            }
        }
    }
}
