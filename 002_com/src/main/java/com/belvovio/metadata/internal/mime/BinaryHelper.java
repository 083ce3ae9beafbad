/*
 * Joins byte arrays, hashes them, and rewrites a tag collection for a new IFD type and text
 * encoding. The concatBytes overloads copy their inputs in argument order into one new array and
 * treat null as absent. updateMetadataTags walks the collection once. It rebuilds reference tags
 * in place and collects other tags whose id's low byte differs from the target type. It then
 * removes their old ids, re-inserts them under new ids, and finally rewrites the flags stored
 * under one fixed tag id so they match the chosen byte order.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.mime.system.collections.generic.List2;
import com.belvovio.metadata.internal.c.a.e.internal.convert.CharArrayCopy;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;
import com.belvovio.metadata.internal.mime.internal.util.KindResolver;
import com.belvovio.metadata.internal.mime.internal.util.NumberUtil;

import java.util.Iterator;

class BinaryHelper {
    private static final byte[] EMPTY = {};
    private static final KindResolver comparisonOperators = new KindResolver(StringDecoder.decode(new byte[0]), StringDecoder.decode(new byte[0]), "=", StringDecoder.decode(new byte[0]), StringDecoder.decode(new byte[0]), "!=", "<", ">=", ">", "<=", StringDecoder.decode(new byte[0]), "", StringDecoder.decode(new byte[0]), StringDecoder.decode(new byte[0]), StringDecoder.decode(new byte[0]), StringDecoder.decode(new byte[0]), StringDecoder.decode(new byte[0]), StringDecoder.decode(new byte[0]));

    BinaryHelper() {
    }

    /**
     * Lengths are summed first so the result is allocated once. Null and empty arrays add nothing
     * and are skipped in both passes, so concatBytes(a, null, b) gives a followed by b, and no
     * arguments give a zero-length array.
     */
    public static byte[] concatBytes(byte[]... bytesArr) {
        int totalLength = 0;
        for (byte[] bytes : bytesArr) {
            if (bytes != null && bytes.length != 0) {
                totalLength += bytes.length;
            }
        }
        byte[] concatedBytes = new byte[totalLength];
        // Write offset into the result; after each copy it moves past the bytes just written.
        int startHandle = 0;
        for (byte[] bytes2 : bytesArr) {
            if (bytes2 != null && bytes2.length != 0) {
                CharArrayCopy.copy(SystemArray.wrap(bytes2), 0, SystemArray.wrap(concatedBytes), startHandle, bytes2.length);
                startHandle += bytes2.length;
            }
        }
        return concatedBytes;
    }

    /**
     * When one side is null the other array itself is returned, not a new one, and two nulls give
     * null; otherwise a new array holds bytes1 followed by bytes2.
     */
    public static byte[] concatBytes(byte[] bytes1, byte[] bytes2) {
        if (bytes1 == null) {
            return bytes2;
        }
        if (bytes2 == null) {
            return bytes1;
        }
        byte[] concatedBytes = new byte[bytes1.length + bytes2.length];
        CharArrayCopy.copy(SystemArray.wrap(bytes1), 0, SystemArray.wrap(concatedBytes), 0, bytes1.length);
        CharArrayCopy.copy(SystemArray.wrap(bytes2), 0, SystemArray.wrap(concatedBytes), bytes1.length, bytes2.length);
        return concatedBytes;
    }

    /**
     * Each null argument is dropped by delegating to the two-array overload, so the same rule
     * holds: if only one array is non-null, that array itself comes back.
     */
    public static byte[] concatBytes(byte[] bytes1, byte[] bytes2, byte[] bytes3) {
        if (bytes1 == null) {
            return concatBytes(bytes2, bytes3);
        }
        if (bytes2 == null) {
            return concatBytes(bytes1, bytes3);
        }
        if (bytes3 == null) {
            return concatBytes(bytes1, bytes2);
        }
        byte[] concatedBytes = new byte[bytes1.length + bytes2.length + bytes3.length];
        CharArrayCopy.copy(SystemArray.wrap(bytes1), 0, SystemArray.wrap(concatedBytes), 0, bytes1.length);
        CharArrayCopy.copy(SystemArray.wrap(bytes2), 0, SystemArray.wrap(concatedBytes), bytes1.length, bytes2.length);
        CharArrayCopy.copy(SystemArray.wrap(bytes3), 0, SystemArray.wrap(concatedBytes), bytes1.length + bytes2.length, bytes3.length);
        return concatedBytes;
    }

    /**
     * A new hasher is created on every call, so the result does not depend on earlier calls.
     */
    public static long hashBytes(byte[] bytes) {
        return Hasher64.create(0L, 0L).computeHash(bytes);
    }

    /**
     * oldEncoding decodes the existing text data. newEncoding is little-endian Unicode when the
     * low 32 bits of exifType equal 31, otherwise big-endian Unicode.
     */
    public static void updateMetadataTags(TagCollection metadataTags, long exifType, long originalIfdType, int targetEncoding) {
        Encoding oldEncoding = DefaultOptions.getEncoding(targetEncoding);
        Encoding newEncoding = (exifType & 4294967295L) == 31 ? Encoding.getLittleEndianUnicode() : Encoding.getBigEndianUnicode();
        List2<Long> markTagsAsRemoved = new List2<>();
        List2<TagEntry> markTagsForUpdate = new List2<>();
        // Changes to retagged entries are gathered in the two lists and applied only after this
        // loop.
        for (TagEntry tag : new List2<TagEntry>(metadataTags.getEntries())) {
            TagReference tagReference = NumberUtil.asType(tag, TagReference.class);
            if (tagReference != null) {
                TagBuilder tagBuilder = tagReference.getBuilder();
                if (tagBuilder != null) {
                    // A reference tag with a builder is replaced under the same id by a fresh
                    // reference built from it; one without a builder is left as is.
                    metadataTags.put(tag.getTagId(), new TagReference(tagBuilder.build()));
                }
            } else if ((tag.getTagId() & 255) != (originalIfdType & 4294967295L)) {
                // keep the upper bits of the tag id and replace the low byte with the target IFD type
                long newTagId = tag.getTagId() & 4294967040L | (4294967295L & originalIfdType);
                // Entries of data type 4126 or 4127 move to the new id with their data unchanged;
                // types other than these and the exifType type stay where they are. Example: id
                // 66051 (0x10203) with originalIfdType 7 becomes 0x10200 | 7 = 66055.
                if (tag.getDataType() == 4126 || tag.getDataType() == 4127) {
                    markTagsAsRemoved.addItem(tag.getTagId());
                    tag.setTagId(newTagId);
                    markTagsForUpdate.addItem(tag);
                } else if (tag.getDataType() == (4294967295L & exifType)) {
                    markTagsAsRemoved.addItem(tag.getTagId());
                    // An exifType tag with no data still has its old id queued for removal but is
                    // never re-added, so it is dropped.
                    if (tag.getData() != null && tag.getData().length != 0) {
                        // The text is decoded with the source encoding and re-encoded in the
                        // target byte order before the id changes.
                        tag.setData(newEncoding.getBytes(oldEncoding.getString(tag.getData())));
                        tag.setTagId(newTagId);
                        markTagsForUpdate.addItem(tag);
                    }
                }
            }
        }
        // All old ids are removed before any entry is re-inserted, so an entry moved onto an id
        // that another moved entry is leaving is not deleted by that later removal.
        Iterator it = markTagsAsRemoved.iterator();
        while (it.hasNext()) {
            Long tagId = (Long) it.next();
            metadataTags.remove(tagId.longValue());
        }
        Iterator it2 = markTagsForUpdate.iterator();
        while (it2.hasNext()) {
            TagEntry tagEntry = (TagEntry) it2.next();
            metadataTags.put(tagEntry.getTagId(), tagEntry);
        }
        // switch the encoding flags of this tag to match the target type
        if (metadataTags.contains(873267203L)) {
            long value = metadataTags.get(873267203L).getValue();
            long newValue;
            // A little-endian target sets bit 17 (131072) and clears bit 18 (262144); otherwise
            // the reverse. Example: value 262144 with exifType 31 gives (131072 | 262144) &
            // ~262144 = 131072.
            if ((exifType & 4294967295L) == 31) {
                newValue = (131072 | value) & (-262145);
            } else {
                newValue = (262144 | value) & (-131073);
            }
            // The old entry is removed and a new one created from the computed value rather than
            // edited.
            metadataTags.remove(873267203L);
            metadataTags.put(873267203L, TagEntry.create(873267203L, newValue));
        }
    }
}
