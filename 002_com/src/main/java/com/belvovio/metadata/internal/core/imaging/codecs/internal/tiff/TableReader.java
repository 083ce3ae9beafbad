/*
 * Keeps a collection of TIFF tag records keyed by tag id, each paired with a type number, for
 * subclasses to read and write. Every write goes through Entry.put, which replaces any record with
 * the same id. When the type given is -1, put keeps the old entry's type, or else uses the default
 * from TiffTagTable, or else 0. Typed helpers wrap single values in rational, ASCII or short array
 * records on write, and read back the first value on read.
 */
package com.belvovio.metadata.internal.core.imaging.codecs.internal.tiff;

import com.belvovio.metadata.internal.core.imaging.codecs.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.imaging.codecs.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.collections.dictionaries.PointList;
import com.belvovio.metadata.internal.collections.dictionaries.IntKeyMap;
import com.belvovio.metadata.internal.core.imaging.codecs.internal.tags.Rational;
import com.belvovio.metadata.internal.core.imaging.codecs.internal.tags.Record;
import com.belvovio.metadata.internal.core.imaging.codecs.internal.tagvalues.RationalArrayValue;
import com.belvovio.metadata.internal.core.imaging.codecs.internal.tagvalues.ShortArrayValue;
import com.belvovio.metadata.internal.core.imaging.codecs.internal.tagvalues.AsciiTag;
import com.belvovio.metadata.internal.core.imaging.codecs.internal.util.CloseableIterator;

import java.util.Iterator;

public class TableReader
{
    /**
     * Pairs a stored record with its type number. Only put sets the two fields, so an entry does
     * not change once it is added.
     */
    private static class Entry
    {
        private int type;

        public final int getType()
        {
            return type;
        }

        private void setType(int type)
        {
            this.type = type;
        }

        private Record value;

        public final Record getValue()
        {
            return value;
        }

        private void setValue(Record value)
        {
            this.value = value;
        }

        /**
         * Returns the record's value, or null when the entry holds no record.
         */
        public final Object getObject()
        {
            Object value = null;
            if (getValue() != null)
                value = getValue().getValue();
            return value;
        }

        /// <summary>
        /// Puts the item to the collection. If value already exists, it replaces the value.
        /// </summary>
        /// <param name="entries">The items.</param>
        /// <param name="value">The value.</param>
        /// <param name="type">The type.</param>
        /// <exception cref="com.belvovio.metadata.internal.core.imaging.codecs.internal.exceptions.ArgumentNullException"><paramref name="value" /> is null.</exception>
        public static void put(IntKeyMap<Integer, Entry> entries, Record value, int type)
        {
            // Both the id and the stored record come from value, so it must not be null.
            if (value == null)
                throw new ArgumentNullException("value");

            int id = value.getTagId();

            // A type of -1 means none was given. Example: putting again a tag stored with type 3
            // keeps type 3; a new tag id takes TiffTagTable's default type, or 0 when there is
            // none.
            if (type == -1)
            {
                if (entries.containsKey(id))
                    type = entries.get(id).getType();
                else if (TiffTagTable.getDefaultTypes().containsKey(id))
                    type = (Integer) TiffTagTable.getDefaultTypes().get(id);
                else
                    type = 0;
            }

            Entry entry = new Entry();
            entry.setValue(value);
            entry.setType(type);
            // A new Entry always replaces the old one, so the latest put for an id wins.
            entries.set(value.getTagId(), entry);
        }

        @Override
        public String toString()
        {
            return ObjectConverter.coerce(getObject(), String.class);
        }
    }

    /**
     * Maps each tag id to its entry, with at most one entry per id.
     */
    private final IntKeyMap<Integer, Entry> entries = new IntKeyMap<Integer, Entry>();

    protected final boolean contains(int id)
    {
        return entries.containsKey(id);
    }

    /**
     * Collects the records whose type matches, or every record when the type is -1, in the map's
     * value order.
     */
    protected final Record[] getItems(int type)
    {
        PointList<Record> result = new PointList<Record>();
        Iterator iterator = entries.getValues().getIterator();
        try
        {
            while (iterator.hasNext())
            {
                Entry current = (Entry) iterator.next();

                // -1 selects entries of every type
                if (type == -1 || current.getType() == type)
                {
                    result.addItem(current.getValue());
                }
            }
        }
        finally
        {
            // Releases the iterator when it is closeable, even if the loop throws.
            if (ObjectConverter.isIteratorOf(iterator, CloseableIterator.class)) ((CloseableIterator) iterator).dispose();
        }

        return result.toArray(new Record[0]);
    }

    /**
     * With -1 the map is cleared first and the records are added again with type -1, so each gets
     * TiffTagTable's default type or 0. With any other type nothing is removed: the records are
     * added or replaced under that type and all other entries stay.
     */
    protected final void setItems(int type, Record[] value)
    {
        if (type == -1)
            entries.clear();

        if (value != null)
        {
            for (Record v : value)
                Entry.put(entries, v, type);
        }
    }

    /**
     * Returns the first rational of the tag's record, or null when the tag is absent, is not a
     * rational array or has no values.
     */
    protected final Rational getFirstRef(int tag)
    {
        Rational result = null;
        Record record = getItem(tag);
        if (ObjectConverter.isInstanceOf(record, RationalArrayValue.class))
        {
            RationalArrayValue item = (RationalArrayValue) record;
            if ((item.getValues()).length > 0)
                result = item.getValues()[0];
        }
        return result;
    }

    /**
     * Stores value as a one-element rational array under id, replacing any record for that id.
     */
    protected final void addRef(int id, Rational value, int type)
    {
        RationalArrayValue nullableTag = new RationalArrayValue(id);
        nullableTag.setValues(new Rational[] { value });
        Entry.put(entries, nullableTag, type);
    }

    /**
     * Stores value as an ASCII record under id; a type of -1 keeps the existing type or falls back
     * to the default, as in Entry.put.
     */
    protected final void addString(int id, String value, int type)
    {
        AsciiTag asciiTag = new AsciiTag(id);
        asciiTag.setValue(value);
        Entry.put(entries, asciiTag, type);
    }

    /**
     * Returns the first value of a short array record, or defaultValue when the tag is missing,
     * holds another record class or is empty.
     */
    protected final int getInt(int tag, int defaultValue)
    {
        int result = defaultValue;
        Record record = getItem(tag);
        if (ObjectConverter.isInstanceOf(record, ShortArrayValue.class))
        {
            ShortArrayValue item = (ShortArrayValue) record;
            if ((item.getValues()).length > 0)
            {
                result = item.getValues()[0];
            }
        }

        return result;
    }

    /**
     * Stores value as a one-element short array record, replacing any earlier record with this id.
     */
    protected final void addInt(int id, int value, int type)
    {
        ShortArrayValue shortType = new ShortArrayValue(id);
        shortType.setValues(new int[] { value });
        Entry.put(entries, shortType, type);
    }

    /**
     * Returns null for an absent id instead of throwing.
     */
    protected final Record getItem(int id)
    {
        Record value = null;
        if (entries.containsKey(id))
            value = entries.get(id).getValue();

        return value;
    }
}
