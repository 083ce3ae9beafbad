/*
 * Keeps a table of TIFF tags keyed by tag id, each paired with an integer group, and gives
 * subclasses typed helpers to read and write them. Every write goes through Entry.put, which
 * replaces any earlier tag with the same id and turns a group of -1 into the stored group, then
 * the tag's default group, then 0. Reads start at getType and return a value only when the stored
 * tag has the expected tag class, so a class mismatch gives null or the caller's default. getTypes
 * and setTypes read and replace whole groups at once.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.exif;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.TiffSRational;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes.TiffASCIIType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes.TiffByteType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes.TiffLongType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes.TiffRationalType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes.TiffSRationalType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes.TiffShortType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes.TiffUndefinedType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.TagTypeDefaults;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

import java.util.Iterator;

public class TiffDataTypeController {
    /**
     * Keyed by tag id, so each id has at most one entry and a tag belongs to only one group at a
     * time.
     */
    private final Dictionary<Integer, Entry> entries = new Dictionary<>();

    /**
     * Pairs a stored tag with its group; entries are only built by put and never changed in place
     * afterwards.
     */
    private static class Entry {
        private int group;
        private TiffDataType type;

        public int getGroup() {
            return this.group;
        }

        TiffDataType getType() {
            return this.type;
        }

        /**
         * Gives null when no tag is held, otherwise the tag's own value.
         */
        public Object getValue() {
            Object value = null;
            if (this.type != null) {
                value = this.type.getValue();
            }
            return value;
        }

        /**
         * Stores value under its own id and overwrites any entry already there. The group lookup
         * must run before set_Item, because a group of -1 reads the entry that is about to be
         * replaced; for example, a tag stored in group 2 and put again with -1 stays in group 2.
         */
        public static void put(Dictionary<Integer, Entry> entries, TiffDataType value, int group) {
            if (value == null) {
                throw new ArgumentNullException("value");
            }
            int key = value.getId();
            // -1 means: keep the stored group, else use the tag's default group, else 0
            if (group == -1) {
                if (entries.containsKey(Integer.valueOf(key))) {
                    group = entries.get_Item(Integer.valueOf(key)).group;
                } else if (TagTypeDefaults.getDefaultGroups().containsKey(Integer.valueOf(key))) {
                    group = (Integer) TagTypeDefaults.getDefaultGroups().get_Item(Integer.valueOf(key));
                } else {
                    group = 0;
                }
            }
            // A new Entry is created even when the id already exists, so an old entry held
            // elsewhere, such as the copy saved in setTypes, is left untouched.
            Entry entry = new Entry();
            entry.type = value;
            entry.group = group;
            entries.set_Item(Integer.valueOf(value.getId()), entry);
        }

        @Override
        public String toString() {
            // Goes through getValue, so a missing tag passes null to TypeHelper.as.
            return TypeHelper.as(getValue(), String.class);
        }
    }

    protected boolean hasType(int id) {
        return this.entries.containsKey(Integer.valueOf(id));
    }

    /**
     * Removing an id that is not present does nothing.
     */
    protected void removeType(int id) {
        if (this.entries.containsKey(Integer.valueOf(id))) {
            this.entries.removeItemByKey(Integer.valueOf(id));
        }
    }

    // A group of -1 selects the types of all groups
    protected TiffDataType[] getTypes(int group) {
        // Results follow the dictionary's value order; an empty table or a group with no members
        // gives an empty array, not null.
        List<TiffDataType> resultList = new List<>();
        Iterator<Entry> it = this.entries.getValues().iterator();
        try {
            while (it.hasNext()) {
                Entry entry = it.next();
                if (group == -1 || entry.getGroup() == group) {
                    resultList.addItem(entry.getType());
                }
            }
        } finally {
            // The iterator is released in finally, so it is disposed even if the loop throws, but
            // only when it implements Disposable.
            if (TypeHelper.canCast(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        return (TiffDataType[]) resultList.toArray(new TiffDataType[0]);
    }

    /**
     * With group -1 the call replaces the whole table: tags not in value are dropped, and tags
     * that were already present keep their old group. With any other group nothing is removed, and
     * each item is added or overwritten and moved into that group. A null array leaves the table
     * unchanged for a specific group and empties it for -1.
     */
    protected void setTypes(int group, TiffDataType[] value) {
        // Old entries for the ids in value are saved before clear, so their groups survive it.
        Dictionary<Integer, Entry> previous = new Dictionary<>();
        if (group == -1) {
            if (value != null) {
                for (TiffDataType item : value) {
                    if (item != null && this.entries.containsKey(Integer.valueOf(item.getId()))) {
                        previous.set_Item(Integer.valueOf(item.getId()), this.entries.get_Item(Integer.valueOf(item.getId())));
                    }
                }
            }
            this.entries.clear();
        }
        if (value != null) {
            for (TiffDataType item : value) {
                // Putting the saved entry back first lets Entry.put with group -1 find it and
                // reuse its group; for example, if tag A was in group 2, setTypes(-1, [A', B])
                // keeps A' in group 2, while B takes its default group or 0.
                if (item != null && previous.containsKey(Integer.valueOf(item.getId()))) {
                    this.entries.set_Item(Integer.valueOf(item.getId()), previous.get_Item(Integer.valueOf(item.getId())));
                }
                Entry.put(this.entries, item, group);
            }
        }
    }

    /**
     * Returns the first long when the tag is a TiffLongType with at least one value; an absent
     * tag, another tag class or an empty array all give defaultValue.
     */
    protected long getLong(int id, long defaultValue) {
        long result = defaultValue;
        TiffDataType type = getType(id);
        if (TypeHelper.is(type, TiffLongType.class)) {
            TiffLongType longType = (TiffLongType) type;
            if (longType.getValues().length > 0) {
                result = longType.getValues()[0];
            }
        }
        return result;
    }

    /**
     * Wraps value in a one-element TiffLongType and replaces whatever tag of any class was stored
     * under id; group -1 keeps the tag's current group.
     */
    protected void setLong(int id, long value, int group) {
        TiffLongType longType = new TiffLongType(id);
        longType.setValues(new long[]{value});
        Entry.put(this.entries, longType, group);
    }

    /**
     * Returns the whole byte array of a TiffByteType tag, or null for an absent tag or another
     * class.
     */
    protected byte[] getBytes(int id) {
        byte[] result = null;
        TiffDataType type = getType(id);
        if (TypeHelper.is(type, TiffByteType.class)) {
            result = ((TiffByteType) type).getValues();
        }
        return result;
    }

    protected void setBytes(int id, byte[] value, int group) {
        TiffByteType byteType = new TiffByteType(id);
        byteType.setValues(value);
        Entry.put(this.entries, byteType, group);
    }

    /**
     * Gives the first value of a TiffSRationalType, or null when the tag is absent, of another
     * class or empty.
     */
    protected TiffSRational getSRational(int id) {
        TiffSRational result = null;
        TiffDataType type = getType(id);
        if (TypeHelper.is(type, TiffSRationalType.class)) {
            TiffSRationalType sRationalType = (TiffSRationalType) type;
            if (sRationalType.getValues().length > 0) {
                result = sRationalType.getValues()[0];
            }
        }
        return result;
    }

    protected void setSRational(int id, TiffSRational value, int group) {
        TiffSRationalType sRationalType = new TiffSRationalType(id);
        sRationalType.setValues(new TiffSRational[]{value});
        Entry.put(this.entries, sRationalType, group);
    }

    /**
     * Gives the whole array rather than the first element, unlike getRational; null when the tag
     * is absent or of another class.
     */
    protected TiffRational[] getRationals(int id) {
        TiffRational[] result = null;
        TiffDataType type = getType(id);
        if (TypeHelper.is(type, TiffRationalType.class)) {
            result = ((TiffRationalType) type).getValues();
        }
        return result;
    }

    protected void setRationals(int id, TiffRational[] value, int group) {
        TiffRationalType rationalType = new TiffRationalType(id);
        rationalType.setValues(value);
        Entry.put(this.entries, rationalType, group);
    }

    /**
     * Follows the same first-value rule as getSRational, for TiffRationalType.
     */
    protected TiffRational getRational(int id) {
        TiffRational result = null;
        TiffDataType type = getType(id);
        if (TypeHelper.is(type, TiffRationalType.class)) {
            TiffRationalType rationalType = (TiffRationalType) type;
            if (rationalType.getValues().length > 0) {
                result = rationalType.getValues()[0];
            }
        }
        return result;
    }

    protected void setRational(int id, TiffRational value, int group) {
        TiffRationalType rationalType = new TiffRationalType(id);
        rationalType.setValues(new TiffRational[]{value});
        Entry.put(this.entries, rationalType, group);
    }

    /**
     * Reads the text of a TiffASCIIType tag; null if the tag is absent or of another class.
     */
    protected String getString(int id) {
        String result = null;
        TiffDataType type = getType(id);
        if (TypeHelper.is(type, TiffASCIIType.class)) {
            result = ((TiffASCIIType) type).getText();
        }
        return result;
    }

    protected void setString(int id, String value, int group) {
        TiffASCIIType asciiType = new TiffASCIIType(id);
        asciiType.setText(value);
        Entry.put(this.entries, asciiType, group);
    }

    /**
     * Returns getData of a TiffUndefinedType tag, or null.
     */
    protected byte[] getUndefined(int id) {
        byte[] result = null;
        TiffDataType type = getType(id);
        if (TypeHelper.is(type, TiffUndefinedType.class)) {
            result = ((TiffUndefinedType) type).getData();
        }
        return result;
    }

    protected void setUndefined(int id, byte[] value, int group) {
        TiffUndefinedType undefinedType = new TiffUndefinedType(id);
        undefinedType.setData(value);
        Entry.put(this.entries, undefinedType, group);
    }

    /**
     * Shorts are held as ints; returns the first one, or defaultValue when the tag is absent, of
     * another class or empty.
     */
    protected int getShort(int id, int defaultValue) {
        int result = defaultValue;
        TiffDataType type = getType(id);
        if (TypeHelper.is(type, TiffShortType.class)) {
            TiffShortType shortType = (TiffShortType) type;
            if (shortType.getValues().length > 0) {
                result = shortType.getValues()[0];
            }
        }
        return result;
    }

    protected void setShort(int id, int value, int group) {
        TiffShortType shortType = new TiffShortType(id);
        shortType.setValues(new int[]{value});
        Entry.put(this.entries, shortType, group);
    }

    protected int[] getShorts(int id) {
        int[] result = null;
        TiffDataType type = getType(id);
        if (TypeHelper.is(type, TiffShortType.class)) {
            result = ((TiffShortType) type).getValues();
        }
        return result;
    }

    /**
     * Stores the whole array as one TiffShortType tag.
     */
    protected void setShorts(int id, int[] value, int group) {
        TiffShortType shortType = new TiffShortType(id);
        shortType.setValues(value);
        Entry.put(this.entries, shortType, group);
    }

    /**
     * Returns the stored tag whatever its class, or null when no entry has this id; every typed
     * getter starts here.
     */
    protected TiffDataType getType(int id) {
        TiffDataType result = null;
        if (this.entries.containsKey(Integer.valueOf(id))) {
            result = this.entries.get_Item(Integer.valueOf(id)).getType();
        }
        return result;
    }

    /**
     * Stores a tag built by the caller under its own id; a null value throws ArgumentNullException
     * from Entry.put.
     */
    protected void setType(TiffDataType value, int group) {
        Entry.put(this.entries, value, group);
    }
}
