/*
 * Builds typed entry objects from OLE storages and writes them back out. create first requires bit
 * 4096 in the storage's flags record, then reads the entry name, picks a subclass from the
 * storage's class id, and attaches the source storage. The base class supplies empty or constant
 * hooks, such as writeTo, createOptions, getClassIdString, getTypeName and getLabel. createStream
 * calls these hooks when it must build a new storage. Each instance draws an id from IdSource at
 * construction.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.BinaryReader;
import com.belvovio.metadata.internal.arabic.internal.ByteReader;
import com.belvovio.metadata.internal.arabic.internal.FlagChecker;
import com.belvovio.metadata.internal.styles.InputStream2;
import com.belvovio.metadata.internal.arabic.internal.NameTable;
import com.belvovio.metadata.internal.styles.internal.OleStorage;
import com.belvovio.metadata.internal.arabic.internal.ProductKind;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;

public class OleEntry implements OleItem {
    private int entryId;
    private String name;
    /**
     * This is the storage the entry was created from, set only through attachStream. When it is
     * non-null, createStream reuses it instead of building a new storage.
     */
    private OleStorage stream;
    /**
     * Gets the name of the entry.
     *
     * @return The name of the entry.
     */
    @Override
    public String getName() {
        return this.name;
    }

    OleEntry(String value) {
        this.name = value;
        this.entryId = IdSource.next();
    }
    /**
     * The last fifteen ids in this table are exactly the ones isKnownClassId accepts. The first
     * five are not among them.
     */
    private static final NameTable knownClassIds = new NameTable("5512d118-5cc6-11cf-8d67-00aa00bdce1d", "5512d122-5cc6-11cf-8d67-00aa00bdce1d", "5512d110-5cc6-11cf-8d67-00aa00bdce1d", "5512d11c-5cc6-11cf-8d67-00aa00bdce1d", "5512d11a-5cc6-11cf-8d67-00aa00bdce1d", "8bd21d50-ec42-11ce-9e0d-00aa006002f3", "978c9e23-d4b0-11ce-bf2d-00aa003f40d0", "8bd21d10-ec42-11ce-9e0d-00aa006002f3", "8bd21d40-ec42-11ce-9e0d-00aa006002f3", "8bd21d60-ec42-11ce-9e0d-00aa006002f3", "79176fb0-b7f2-11ce-97ef-00aa006d2776", "8bd21d30-ec42-11ce-9e0d-00aa006002f3", "d7053240-ce69-11cd-a777-00dd01143c57", "4c599241-6926-101b-9992-00000b65c6f9", "dfd181e0-5e2f-11ce-a449-00aa004a803d", "eae50eb0-4a62-11ce-bed6-00aa00611080", "8bd21d20-ec42-11ce-9e0d-00aa006002f3", "c62a69f0-16dc-11ce-9e98-00aa00574a4f", "6e182020-f460-11ce-9bcd-00aa00608e01", "46e31370-3f7a-11ce-bed6-00aa00611080");

    /**
     * Returns null without reading the name when the storage has no flags record or its flags lack
     * bit 4096. For example, flags 0x1002 pass and flags 0x0002 do not. Otherwise, the name comes
     * from the class-name record, or is "" when there is none.
     */
    static OleEntry create(OleStorage value) throws Exception {
        OleEntry oleEntry;
        if (!hasStorageFlag(value)) {
            return null;
        }
        String name = readName(value);
        // Cases 1 to 3 are empty and fall through, so results 1, 2, 3 and 4 all build
        // OleEmbeddingStreamEntryPlaceholder. Any result outside 0 to 19 builds a plain OleEntry.
        switch (((knownClassIds.lookup(value.getClassId().toString())))) {
            case 0: {
                oleEntry = new OleDocumentEntry(name);
                break;
            }
            case 1: {
            }
            case 2: {
            }
            case 3: {
            }
            case 4: {
                oleEntry = new OleEmbeddingStreamEntryPlaceholder(name);
                break;
            }
            case 5: {
                oleEntry = new OleWorkbookEntry(name);
                break;
            }
            case 6: {
                oleEntry = new OlePresentationEntry(name);
                break;
            }
            case 7: {
                oleEntry = new OleSummaryEntry(name);
                break;
            }
            case 8: {
                oleEntry = new OleDocSummaryEntry(name);
                break;
            }
            case 9: {
                oleEntry = new OleCompObjEntry(name);
                break;
            }
            case 10: {
                oleEntry = new OleSlideEntry(name);
                break;
            }
            case 11: {
                oleEntry = new OleNoteEntry(name);
                break;
            }
            case 12:
                oleEntry = new OleVbaEntry(name);
                break;
            case 13:
                oleEntry = new OleMacroEntry(name);
                break;
            case 14:
                oleEntry = new FlaggedRecord(name);
                break;
            case 15:
                oleEntry = new OleEmbeddingStream(name);
                break;
            case 16:
                oleEntry = new PointCollection(name);
                break;
            case 17:
                oleEntry = new OleEmbedEntry(name);
                break;
            case 18:
                oleEntry = new OleLinkEntry(name);
                break;
            case 19:
                oleEntry = new OleDataEntry(name);
                break;
            default:
                oleEntry = new OleEntry(name);
                break;
        }

        // Every branch, including the default, reaches this call, so the returned entry always
        // holds the storage it was read from.
        oleEntry.attachStream(value);
        return oleEntry;
    }

    /**
     * The nested conditions form one chain of alternatives: two ids, then twelve more, then a last
     * single match. Fifteen ids in all are compared using ProductKind.ORDINAL_IGNORE_CASE.
     */
    static boolean isKnownClassId(String value) {
        if (!StringUtils2.matches(value, "8bd21d50-ec42-11ce-9e0d-00aa006002f3", ProductKind.ORDINAL_IGNORE_CASE) && !StringUtils2.matches(value, "978c9e23-d4b0-11ce-bf2d-00aa003f40d0", ProductKind.ORDINAL_IGNORE_CASE)) {
            if (!StringUtils2.matches(value, "8bd21d10-ec42-11ce-9e0d-00aa006002f3", ProductKind.ORDINAL_IGNORE_CASE) && !StringUtils2.matches(value, "8bd21d40-ec42-11ce-9e0d-00aa006002f3", ProductKind.ORDINAL_IGNORE_CASE) && !StringUtils2.matches(value, "8bd21d60-ec42-11ce-9e0d-00aa006002f3", ProductKind.ORDINAL_IGNORE_CASE) && !StringUtils2.matches(value, "79176fb0-b7f2-11ce-97ef-00aa006d2776", ProductKind.ORDINAL_IGNORE_CASE) && !StringUtils2.matches(value, "8bd21d30-ec42-11ce-9e0d-00aa006002f3", ProductKind.ORDINAL_IGNORE_CASE) && !StringUtils2.matches(value, "d7053240-ce69-11cd-a777-00dd01143c57", ProductKind.ORDINAL_IGNORE_CASE) && !StringUtils2.matches(value, "4c599241-6926-101b-9992-00000b65c6f9", ProductKind.ORDINAL_IGNORE_CASE) && !StringUtils2.matches(value, "dfd181e0-5e2f-11ce-a449-00aa004a803d", ProductKind.ORDINAL_IGNORE_CASE) && !StringUtils2.matches(value, "eae50eb0-4a62-11ce-bed6-00aa00611080", ProductKind.ORDINAL_IGNORE_CASE) && !StringUtils2.matches(value, "8bd21d20-ec42-11ce-9e0d-00aa006002f3", ProductKind.ORDINAL_IGNORE_CASE) && !StringUtils2.matches(value, "c62a69f0-16dc-11ce-9e98-00aa00574a4f", ProductKind.ORDINAL_IGNORE_CASE) && !StringUtils2.matches(value, "6e182020-f460-11ce-9bcd-00aa00608e01", ProductKind.ORDINAL_IGNORE_CASE)) {
                return StringUtils2.matches(value, "46e31370-3f7a-11ce-bed6-00aa00611080", ProductKind.ORDINAL_IGNORE_CASE);
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * This is an overridable hook; the base version only keeps the reference.
     */
    void attachStream(OleStorage value) throws Exception {
        this.stream = value;
    }

    /**
     * In the base class, readContent reports 0 and read and writeTo do nothing, so a plain
     * OleEntry writes no body into a new storage.
     */
    int readContent(BinaryReader value) throws Exception {
        return 0;
    }

    void read(ByteReader value) throws Exception {
    }

    void writeTo(OleStorage value) throws Exception {
    }

    /**
     * Fills a DefaultBrush header from the overridable getters: label, class id, type name and
     * options. In the base class these are "", FlagChecker.EMPTY's text and null options.
     */
    private void writeHeader(OleStorage value) throws Exception {
        DefaultBrush defaultBrush = new DefaultBrush();
        defaultBrush.setName(getLabel());
        defaultBrush.setChecker(new FlagChecker(getClassIdString()));
        defaultBrush.setTypeName(getTypeName());
        defaultBrush.setOptions(createOptions());
        defaultBrush.write(value);
    }

    private static String readName(OleStorage value) throws Exception {
        ClassNameRecord classNameRecord;
        if ((classNameRecord = (ClassNameRecord.read(value))) != null) {
            return classNameRecord.getName();
        }
        return "";
    }

    /**
     * The null test comes first, so a storage without a flags record yields false instead of a
     * null dereference.
     */
    private static boolean hasStorageFlag(OleStorage value) throws Exception {
        OleFlags oleFlags;
        return (((((oleFlags = (OleFlags.read(value))) != null)) && ((oleFlags.getFlags() & 4096) != 0))) ? true : false;
    }

    /**
     * The answer depends on getClassIdString, which subclasses can override.
     */
    public boolean isKnownClass() {
        return isKnownClassId(getClassIdString());
    }

    OleOptions createOptions() {
        return null;
    }

    @Deprecated
    @Override
    public OleStream createStream() throws Exception {
        // With an attached storage, only a fresh class-name record holding the current name is
        // written into it. Header, flags and body are left as they are, and the same storage is
        // wrapped.
        boolean hasStream;
        if (hasStream = (this.stream != null)) {
            ClassNameRecord classNameRecord = new ClassNameRecord(getName());
            classNameRecord.write(this.stream);
            return new OleStream(this.stream);
        }

        // Otherwise, a new storage is written in a fixed order: header, a new flags record, the
        // name record, then the subclass body from writeTo.
        OleStorage oleStorage = new OleStorage(new FlagChecker(getClassIdString()));
        writeHeader(oleStorage);
        OleFlags oleFlags = OleFlags.create();
        oleFlags.write(oleStorage);
        ClassNameRecord classNameRecord = new ClassNameRecord(getName());
        classNameRecord.write(oleStorage);
        writeTo(oleStorage);
        return new OleStream(oleStorage);
    }

    @Deprecated
    @Override
    public String getDisplayText(String value) {
        return "";
    }

    @Deprecated
    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public void load(InputStream2 value, OleContext oleContext) {
    }

    @Deprecated
    @Override
    public boolean isSupported() {
        return isKnownClass();
    }

    @Deprecated
    @Override
    public String getClassId() {
        return getClassIdString();
    }

    /**
     * This value feeds isKnownClass, getClassId, the new storage's FlagChecker and the header.
     */
    protected String getClassIdString() {
        return FlagChecker.EMPTY.toString();
    }

    protected String getTypeName() {
        return "";
    }

    protected String getLabel() {
        return "";
    }

    @Deprecated
    @Override
    public int getId() {
        return entryId;
    }

    @Deprecated
    @Override
    public void setId(int value) {
        this.entryId = value;
    }

    @Deprecated
    @Override
    public boolean isEmpty() {
        return false;
    }
}
