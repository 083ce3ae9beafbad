/*
 * Reads and writes one string-list property and a fixed set of time, name and flag fields on an
 * ExportOptions object, using tag ids that it looks up through that object. addProperty forwards
 * to addOrUpdateProperty, which either appends to an existing tag or, when none is found, resolves
 * an id from the writer's name and record tables via findPropertyIndex or allocates a new one.
 * readProperties walks the IFD entries and a few tags to fill a new DirectoryEntry, reading one of
 * two field sets depending on flag value 8. Throughout, a lookup result of 1 marks "no tag or
 * index found".
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.mime.internal.core.Token;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;
import com.belvovio.metadata.internal.mime.system.BitConverter;
import com.belvovio.metadata.internal.mime.system.DateTime;
import com.belvovio.metadata.internal.mime.system.collections.ObjectList;
import com.belvovio.metadata.internal.mime.system.collections.generic.List;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException;

import java.util.Iterator;

public class TiffPropertyAccessor {
    /**
     * Name used in every property tag lookup, and passed to the writer when a new tag is
     * registered.
     */
    private static final String propertyKey = StringDecoder.decode(new byte[]{});
    private static final Token reservedToken = new Token(StringDecoder.decode(new byte[]{}));
    private static final Token alternateToken = new Token(StringDecoder.decode(new byte[]{}));
    private static final Token propertyToken = new Token(StringDecoder.decode(new byte[]{}));

    /**
     * Public entry point; all checks and work happen in addOrUpdateProperty.
     */
    public static void addProperty(ExportOptions options, String value) {
        addOrUpdateProperty(options, value);
    }

    /**
     * Adds a value to the property tag when it is not present yet. If the tag does not exist, a new one is
     * created (allocated by the writer when no matching index is found) and added to the options.
     *
     * @param options The options holding the tags.
     * @param value   New property item.
     */
    static void addOrUpdateProperty(ExportOptions options, String value) {
        if (options == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (StringHelper.isNullOrEmpty(value)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}));
        }

        long tagId = options.lookupTagId(propertyKey);
        // A result of 1 means no tag is known under propertyKey, so the else branch must find or
        // create one.
        if (tagId != 1) {
            // Duplicates are skipped by an exact ordinal match, so adding the same string twice
            // leaves one copy.
            if (!containsValue(options, tagId, value)) {
                options.getTags().getTag(tagId).getValues().addItem(value);
                // The updated values list is wrapped in a fresh TagEntry and passed to addEntry,
                // so the change is recorded on the options and not only in the tag collection.
                options.addEntry(new TagEntry(tagId, options.getTags().getTag(tagId).getValues()));
            }
        } else {
            // The string-list data type depends on byte order, and readProperties accepts only
            // these two types when reading the property back.
            int tagType = options.isBigEndian() ? 0x101F : 0x101E;
            List<String> values = new List<String>();
            values.addItem(value);

            // The one-element array acts as an out parameter; findPropertyIndex overwrites the
            // initial tagId before it is read.
            long[] tempOut_propertyIndex = new long[]{tagId};
            findPropertyIndex(options, tagType, tempOut_propertyIndex);
            long propertyIndex = tempOut_propertyIndex[0];
            TagEntry entry;
            // An index found in the writer's tables is reused; otherwise a new id is allocated and
            // the tag is registered under propertyKey before use.
            if (propertyIndex != 1) {
                entry = new TagEntry(propertyIndex, values);
            } else {
                // Not found: allocate a new tag and register it with the writer.
                tagId = options.getWriter().allocateTagId(tagType);
                entry = new TagEntry(tagId, values);
                options.getWriter().addTag(entry, propertyKey, propertyToken.getValue());
            }

            options.addEntry(entry);
        }
    }

    public static DirectoryEntry readProperties(ExportOptions options) {
        if (options == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        DirectoryEntry emulationItems = new DirectoryEntry();
        boolean hasInkText = false;

        // Flag value 8 switches from the access and change time set to the creation time and
        // comment set.
        if ((options.getFlags() & 8L) != 8L) {
            Iterator iterator = options.getIfd().getEntries().iterator();
            while (iterator.hasNext()) {
                IfdEntry entry = (IfdEntry) iterator.next();
                // Entries are keyed by their offset cast to int; codes that are not listed are
                // ignored.
                switch ((int) entry.offset) {
                    case 0x8104: {
                        emulationItems.exportLastWriteTime(entry.getValue().toDateTime());
                        break;
                    }
                    case 0x8105: {
                        emulationItems.exportLastAccessTime(entry.getValue().toDateTime());
                        break;
                    }
                    case 0x8502: {
                        emulationItems.exportChangeTime(entry.getValue().getValueObject().toDateTime());
                        break;
                    }
                    case 0x8503: {
                        hasInkText = entry.isPresent();
                        break;
                    }
                    case 0x8530: {
                        emulationItems.setName(entry.getString());
                        break;
                    }
                    default:
                        break;
                }
            }

            if (options.getTags().hasTag(0x10900003L)) {
                emulationItems.setEnabled(options.getTags().getTag(0x10900003L).getNumber() == 1);
            }

            // This runs after the loop, so when no 0x8503 entry reported presence, any change time
            // set from 0x8502 is replaced with the minimum date.
            if (!hasInkText) {
                emulationItems.exportChangeTime(DateTime.MIN_VALUE.toDateTime());
            }
        } else {
            Iterator iterator = options.getIfd().getEntries().iterator();
            while (iterator.hasNext()) {
                IfdEntry entry = (IfdEntry) iterator.next();
                switch ((int) entry.offset) {
                    case 0x8502: {
                        emulationItems.exportCreationTime(entry.getValue().getValueObject().toDateTime());
                        break;
                    }
                    case 0x8503: {
                        hasInkText = entry.isPresent();
                        break;
                    }
                    case 0x8530:
                        emulationItems.setComment(entry.getString());
                        break;
                    default:
                        break;
                }
            }

            if (!hasInkText) {
                emulationItems.exportCreationTime(DateTime.MIN_VALUE.toDateTime());
            }

            if (options.getTags().hasTag(0x0E2D0102L)) {
                emulationItems.parseHeader(options.getTags().getTag(0x0E2D0102L).getData());
            }
        }

        long propertyId = options.lookupTagId(propertyKey);
        if (propertyId != 1) {
            TagEntry entry = options.getTags().getTag(propertyId);
            // Only the two string-list types written by addOrUpdateProperty are joined into the
            // title; any other type is ignored.
            if (entry != null && (entry.getDataType() == 0x101F || entry.getDataType() == 0x101E)) {
                emulationItems.setTitle(joinValues(entry.getValues()));
            }
        }

        propertyId = options.lookupTagIdByCode(0x8520);
        if (propertyId != 1) {
            TagEntry entry = options.getTags().getTag(propertyId);
            if (entry != null && entry.getDataType() == 0x0102) {
                // Parse failures are swallowed, so bad contents leave the result without them
                // instead of failing the whole read.
                try {
                    emulationItems.parseContents(entry.getData());
                } catch (Exception ignored) {
                }
            }
        }

        return emulationItems;
    }

    private static String joinValues(ObjectList values) {
        String sb = StringHelper.EMPTY;
        for (int i = 0; i < values.size(); i++) {
            // Each step formats the text built so far with the next value, using one pattern for
            // the first item and another for later items.
            sb = StringHelper.format((i == 0) ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{}), new Object[]{sb, values.get_Item(i)});
        }
        return sb;
    }

    private static void findPropertyIndex(ExportOptions options, int index, long[] propertyIndex) {
        propertyIndex[0] = 1;

        // The writer's name table is decoded as Unicode text, two bytes per character.
        String properties = Encoding.getUnicode().getString(options.getWriter().getTags().getTag(0x40102L).getData());
        if (StringHelper.isNullOrEmpty(properties)) {
            return;
        }

        int valueIndex = StringHelper.indexOfComparisonFrom(properties, propertyKey, 0, (short) 4);

        if (valueIndex == 1) {
            return;
        }

        // Converts the character index to a byte offset and subtracts 4, e.g. index 10 gives byte
        // offset 16, which must equal a record's offset field.
        int valueOffset = valueIndex * 2 - 4;

        // Each 8-byte record holds a 32-bit offset, 16-bit flags and a 16-bit tag number.
        byte[] newSubfileType = options.getWriter().getTags().getTag(0x30102L).getData();
        // Trailing bytes that do not fill a whole 8-byte record are ignored.
        int count = newSubfileType.length / 8;

        for (int i = 0; i < count; i++) {
            int ptr = i * 8;

            long offset = BitConverter.toUInt32(newSubfileType, ptr);

            int tagType = BitConverter.toUInt16(newSubfileType, ptr + 4);

            // Only records with the low flag bit set and a matching offset count; the loop does
            // not stop, so the last match wins.
            if ((tagType & 0xFFFF & 1) == 1 && (offset & 0xFFFFFFFFL) == valueOffset) {
                int tagId = BitConverter.toUInt16(newSubfileType, ptr + 6) | 0x8000;
                // The tag number, forced into the upper half with 0x8000, forms the high 16 bits
                // and the data type forms the low 16 bits, e.g. 0x0005 and 0x101F give 0x8005101F;
                // the mask keeps the result in 32 unsigned bits.
                propertyIndex[0] = ((long) (tagId << 16) | index) & 0xFFFFFFFFL;
            }
        }
    }

    private static boolean containsValue(ExportOptions options, long propertyId, String value) {
        Iterator iterator = options.getTags().getTag(propertyId).getValues().iterator();
        while (iterator.hasNext()) {
            // Each stored value is cast to String and compared with case-sensitive ordinal
            // equality.
            if (StringHelper.equalsOrdinal((String) iterator.next(), value)) {
                return true;
            }
        }

        return false;
    }
}
