/*
 * Collects named binary entries and turns them into archive entry records, each carrying a CRC-32,
 * its sizes and a timestamp, which can optionally be compressed. addEntry appends ByteContentNode
 * items to the entries list. getEntryList then walks that list in order and builds one record per
 * entry that has content, using the entry's full name. invokeMethod, getMember and setProperty
 * expose the same operations and the list itself to script code by name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html4;

import com.belvovio.metadata.internal.components.embedded.pd.internal.checksum.Crc32;
import com.belvovio.metadata.internal.components.embedded.pd.internal.compression.EntryCompressor;
import com.belvovio.metadata.internal.components.embedded.pd.internal.io.BinaryContent;
import com.belvovio.metadata.internal.components.embedded.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.components.embedded.pd.internal.runtime.DebugInfo;
import com.belvovio.metadata.internal.components.embedded.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.components.embedded.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.components.embedded.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.components.embedded.pd.internal.script.DynamicArray;
import com.belvovio.metadata.internal.components.embedded.pd.internal.system.DateTime;
import com.belvovio.metadata.internal.components.embedded.pd.internal.system.ObjectList;

public class ZipArchive extends LayoutBase implements PropertyHolder {
    /**
     * Entries stay in the order they were added, and flowEntries can replace the whole list with
     * another one.
     */
    public ObjectList<ByteContentNode> entries;

    /**
     * Leaves entries null, so a list must be supplied through flowEntries before entries are
     * added, counted or listed.
     */
    public ZipArchive(Context context) {
    }

    public ZipArchive() {
        initEntries(this);
    }

    protected static void initEntries(ZipArchive zipArchive) {
        zipArchive.entries = new ObjectList<>();
    }

    public ObjectList<ByteContentNode> getEntries() {
        // Returns the field itself, so changes made through the returned list are seen by this
        // archive.
        return this.entries;
    }

    public int getCount() {
        return this.entries.count;
    }

    public void addEntry(String str, String str2, String str3, BinaryContent binaryContent) {
        // The four arguments go to ByteContentNode.create in the same order, and the new entry is
        // appended at the end of the list.
        this.entries.add(ByteContentNode.create(str, str2, str3, binaryContent));
    }

    public ByteContentNode getEntry(int i) {
        // Valid indexes run from 0 to getCount() - 1.
        return this.entries.get(i);
    }

    public DynamicArray<Object> getEntryList(boolean z) {
        DynamicArray<Object> result = new DynamicArray<Object>();
        int i = 0;
        ObjectList list = this.entries;
        while (i < list.count) {
            ByteContentNode next = (ByteContentNode) list.get(i);
            i++;
            // Entries without content are skipped
            if (next.content != null) {
                // The name is pathInArchive followed directly by fileName with no separator added.
                // Example: docs/ plus a.csv gives docs/a.csv, but a path without a trailing slash
                // would run straight into the file name.
                result.add(createEntryObject(next.pathInArchive + next.fileName, next.content, z));
            }
        }
        return result;
    }

    public Object createEntryObject(String str, BinaryContent binaryContent, boolean z) {
        Object debugInfo = null;
        // Every record gets the time of this call as its file time.
        DateTime fileTime = DateTime.now();
        // The CRC-32 is computed over the uncompressed content.
        Integer crc32 = Crc32.compute(binaryContent);
        DynamicArray<Object> extraFields = new DynamicArray<Object>();
        // Object fields and numeric fields are passed as separate name and value arrays. The
        // record starts out uncompressed: compressed is false, dataSize is 0 and fileSize is the
        // content length, for example 1200 for 1200 bytes of content.
        debugInfo = new DebugInfo(new String[]{"compressed", "crc32", "data", "extraFields", "fileName", "fileTime"}, new Object[]{false, crc32, binaryContent, extraFields, str, fileTime}, new String[]{"dataSize", "fileSize"}, new double[]{0.0d, binaryContent.length});
        if (z) {
            // Compress at level 9
            EntryCompressor.compress(debugInfo, 9);
        }
        return debugInfo;
    }

    @Override
    public Object setProperty(String str, Object obj, boolean z) {
        boolean z2 = true;
        if (str != null) {
            switch (str) {
                case "flowEntries":
                        this.entries = (ObjectList<ByteContentNode>) (ObjectList) obj;
                        return obj;

            }
        }
        if (z2) {
            return super.setProperty(str, obj, z);
        }
        throw null;
    }

    @Override
    public Object getMember(String str, boolean z, boolean z2, boolean z3) {
        boolean z4 = true;
        if (str != null) {
            switch (str) {
                case "getEntries":
                        return new MemberAccessor(this, "getEntries");
                case "getEntryList":
                        return new MemberAccessor(this, "getEntryList");
                case "flowEntries":
                        return this.entries;
                case "add":
                        return new MemberAccessor(this, "add");
                case "get":
                        return new MemberAccessor(this, "get");
                case "getBytesEntry":
                        return new MemberAccessor(this, "getBytesEntry");
                case "getCount":
                        return new MemberAccessor(this, "getCount");

            }
        }
        if (z4) {
            return super.getMember(str, z, z2, z3);
        }
        throw null;
    }

    @Override
    public Object invokeMethod(String str, Object[] objArr) {
        boolean z = true;
        if (str != null) {
            switch (str) {
                case "getEntries":
                    return getEntries();
                case "getEntryList":
                        // The argument is cast to Boolean, so a value of any other type throws
                        // ClassCastException.
                        return getEntryList(ObjectHelper.toBoolean((Boolean) objArr[0]));
                case "add":
                        // add returns nothing, so z is cleared and the method returns null instead
                        // of falling through to the base class.
                        z = false;
                        // The third and fourth arguments are optional and become null when fewer
                        // arguments are passed.
                        addEntry(ObjectHelper.toStringValue(objArr[0]), ObjectHelper.toStringValue(objArr[1]), ObjectHelper.toStringValue(objArr.length > 2 ? objArr[2] : null), (BinaryContent) (objArr.length > 3 ? objArr[3] : null));
                        break;
                case "get":
                        return getEntry(ObjectHelper.toInteger(objArr[0]));
                case "getBytesEntry":
                        // getBytesEntry builds a record for any given content without adding it to
                        // entries.
                        return createEntryObject(ObjectHelper.toStringValue(objArr[0]), (BinaryContent) objArr[1], ObjectHelper.toBoolean((Boolean) objArr[2]));
                case "getCount":
                    return Integer.valueOf(getCount());
            }
        }
        if (z) {
            return super.invokeMethod(str, objArr);
        }
        return null;
    }

    @Override
    public void listPropertyNames(ObjectList<String> objectList) {
        ((ObjectList) objectList).add((Object) "flowEntries");
        // flowEntries is listed before the base class's names.
        super.listPropertyNames(objectList);
    }
}
