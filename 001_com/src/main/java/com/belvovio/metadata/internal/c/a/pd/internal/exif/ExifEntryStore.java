/*
 * Holds at most one TIFF tag per tag id, each paired with the number of the IFD it belongs to, and
 * gives typed get and set access to those tags. Each setter wraps its argument in one particular
 * tag class and hands it to Entry.addEntry, which resolves an IFD of -1 and replaces whatever was
 * stored under that id. Each getter goes through getValue and returns data only when the stored
 * tag has the class it expects, otherwise null or the caller's default. getValues and setValues
 * move whole tag arrays in and out, filtered by IFD.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.exif;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.TypeRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffTag;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.Rational;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.SignedRational;
import com.belvovio.metadata.internal.c.a.pd.internal.tifftags.AsciiTagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.tifftags.ByteTagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.tifftags.RationalTagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.tifftags.SRationalArrayTag;
import com.belvovio.metadata.internal.c.a.pd.internal.tifftags.ShortArrayTag;
import com.belvovio.metadata.internal.c.a.pd.internal.tifftags.LongArrayTag;
import com.belvovio.metadata.internal.c.a.pd.internal.tifftags.UndefinedTagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/**
 * Entries are keyed by tag id alone, so one id cannot sit in two IFDs at once; the later write
 * replaces the earlier one and its IFD.
 */
public class ExifEntryStore {

    /**
     * Maps tag id to an Entry holding the tag and its IFD number; only Entry.addEntry puts values
     * into it.
     */
    private final Dictionary2<ExifEntryStore.Entry> entries = new Dictionary2<>();

    protected boolean hasEntry(int id) {
        return this.entries.containsKey(id);
    }

    /**
     * Removing an id that is absent does nothing.
     */
    protected void removeEntry(int id) {
        if (this.entries.containsKey(id)) {
            this.entries.remove(id);
        }

    }

    // An ifd of -1 selects the entries of every IFD.
    protected TiffTag[] getValues(int ifd) {
        // The result follows the order of entries.toList(); when nothing matches, the method
        // returns an empty array, not null.
        ObjectList result = new ObjectList();
        Iterator iterator = this.entries.toList().iterator();

        try {
            while (iterator.hasNext()) {
                ExifEntryStore.Entry entry = (ExifEntryStore.Entry) iterator.next();

                if (ifd == -1 || entry.getIfd() == ifd) {
                    result.addItem(entry.getValue());
                }
            }
        } finally {
            // In the finally block so the iterator is disposed even when a cast inside the loop
            // throws.
            if (TypeCast.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        return (TiffTag[]) result.toArray(new TiffTag[0]);
    }

    /**
     * With ifd -1 the store is cleared first. Each tag is then added with -1, so addEntry finds no
     * old entry and takes the registered default IFD or 0. With any other ifd, the existing
     * entries stay, and tags with the same ids are replaced and moved to that IFD.
     */
    protected void setValues(int ifd, TiffTag[] values) {
        if (ifd == -1) {
            this.entries.clear();
        }

        // Null values with ifd -1 leave the store empty. A null element makes addEntry throw
        // partway, and the tags added before it stay.
        if (values != null) {
            TiffTag[] array = values;
            int i = values.length;

            for (int j = 0; j < i; ++j) {
                TiffTag value = array[j];

                ExifEntryStore.Entry.addEntry(this.entries, value, ifd);
            }
        }

    }

    /**
     * The default comes back when the id is absent, the tag is not a LongArrayTag, or its data is
     * empty; otherwise only element 0 is read.
     */
    protected long getLong(int id, long defaultValue) {
        long result = defaultValue;
        TiffTag value = this.getValue(id);

        if (TypeCast.isInstanceOf(value, LongArrayTag.class)) {
            LongArrayTag longTag = (LongArrayTag) value;

            if (longTag.getData().length > 0) {
                result = longTag.getData()[0];
            }
        }

        return result;
    }

    /**
     * Replaces any tag stored under this id, even one of another tag class, with a one-element
     * LongArrayTag.
     */
    protected void setLong(int id, long data, int ifd) {
        LongArrayTag tag = new LongArrayTag(id);

        tag.setData(new long[]{data});
        ExifEntryStore.Entry.addEntry(this.entries, tag, ifd);
    }

    protected byte[] getBytes(int id) {
        byte[] bytes = null;
        TiffTag value = this.getValue(id);

        if (TypeCast.isInstanceOf(value, ByteTagValue.class)) {
            bytes = ((ByteTagValue) value).getValues();
        }

        return bytes;
    }

    protected void setBytes(int id, byte[] values, int ifd) {
        ByteTagValue tag = new ByteTagValue(id);

        tag.setValues(values);
        ExifEntryStore.Entry.addEntry(this.entries, tag, ifd);
    }

    /**
     * Reads element 0 of an SRationalArrayTag; returns null when the id is absent, the class
     * differs or the data is empty.
     */
    protected SignedRational getRational(int id) {
        SignedRational result = null;
        TiffTag value = this.getValue(id);

        if (TypeCast.isInstanceOf(value, SRationalArrayTag.class)) {
            SRationalArrayTag tag = (SRationalArrayTag) value;

            if (tag.getData().length > 0) {
                result = tag.getData()[0];
            }
        }

        return result;
    }

    protected void setRational(int id, SignedRational value, int ifd) {
        SRationalArrayTag tag = new SRationalArrayTag(id);

        tag.setData(new SignedRational[]{value});
        ExifEntryStore.Entry.addEntry(this.entries, tag, ifd);
    }

    /**
     * Returns the whole Rational array of a RationalTagValue, or null when the stored tag has
     * another class.
     */
    protected Rational[] getSignedRationals(int id) {
        Rational[] value = null;
        TiffTag tag = this.getValue(id);

        if (TypeCast.isInstanceOf(tag, RationalTagValue.class)) {
            value = ((RationalTagValue) tag).getValues();
        }

        return value;
    }

    protected void setSignedRationals(int id, Rational[] values, int ifd) {
        RationalTagValue tag = new RationalTagValue(id);

        tag.setValues(values);
        ExifEntryStore.Entry.addEntry(this.entries, tag, ifd);
    }

    /**
     * Same lookup as getSignedRationals but yields only element 0, or null for an empty array.
     */
    protected Rational getSignedRational(int id) {
        Rational result = null;
        TiffTag value = this.getValue(id);

        if (TypeCast.isInstanceOf(value, RationalTagValue.class)) {
            RationalTagValue tag = (RationalTagValue) value;

            if (tag.getValues().length > 0) {
                result = tag.getValues()[0];
            }
        }

        return result;
    }

    protected void setSignedRational(int id, Rational value, int ifd) {
        RationalTagValue tag = new RationalTagValue(id);

        tag.setValues(new Rational[]{value});
        ExifEntryStore.Entry.addEntry(this.entries, tag, ifd);
    }

    /**
     * Null when the id is absent or holds a tag that is not an AsciiTagValue.
     */
    protected String getString(int id) {
        String text = null;
        TiffTag value = this.getValue(id);

        if (TypeCast.isInstanceOf(value, AsciiTagValue.class)) {
            text = ((AsciiTagValue) value).getText();
        }

        return text;
    }

    protected void setString(int id, String value, int ifd) {
        AsciiTagValue tag = new AsciiTagValue(id);

        tag.setText(value);
        ExifEntryStore.Entry.addEntry(this.entries, tag, ifd);
    }

    /**
     * Only UndefinedTagValue data is returned; a ByteTagValue under the same id yields null here.
     */
    protected byte[] getUndefined(int id) {
        byte[] bytes = null;
        TiffTag value = this.getValue(id);

        if (TypeCast.isInstanceOf(value, UndefinedTagValue.class)) {
            bytes = ((UndefinedTagValue) value).getData();
        }

        return bytes;
    }

    protected void setUndefined(int id, byte[] values, int ifd) {
        UndefinedTagValue tag = new UndefinedTagValue(id);

        tag.setData(values);
        ExifEntryStore.Entry.addEntry(this.entries, tag, ifd);
    }

    /**
     * Reads element 0 of a ShortArrayTag, so setInt(id, 5, ifd) followed by getInt(id, -1) returns
     * 5, while an empty array returns -1.
     */
    protected int getInt(int id, int defaultValue) {
        int result = defaultValue;
        TiffTag value = this.getValue(id);

        if (TypeCast.isInstanceOf(value, ShortArrayTag.class)) {
            ShortArrayTag tag = (ShortArrayTag) value;

            if (tag.getData().length > 0) {
                result = tag.getData()[0];
            }
        }

        return result;
    }

    protected void setInt(int id, int data, int ifd) {
        ShortArrayTag tag = new ShortArrayTag(id);

        tag.setData(new int[]{data});
        ExifEntryStore.Entry.addEntry(this.entries, tag, ifd);
    }

    protected int[] getInts(int id) {
        int[] value = null;
        TiffTag tag = this.getValue(id);

        if (TypeCast.isInstanceOf(tag, ShortArrayTag.class)) {
            value = ((ShortArrayTag) tag).getData();
        }

        return value;
    }

    protected void setInts(int id, int[] data, int ifd) {
        ShortArrayTag tag = new ShortArrayTag(id);

        tag.setData(data);
        ExifEntryStore.Entry.addEntry(this.entries, tag, ifd);
    }

    /**
     * The containsKey check makes an absent id return null instead of reaching the dictionary
     * lookup.
     */
    protected TiffTag getValue(int id) {
        TiffTag value = null;

        if (this.entries.containsKey(id)) {
            value = this.entries.getValue(id).getValue();
        }

        return value;
    }

    /**
     * The tag's own id is the key; a null tag throws ArgumentNullException.
     */
    protected void setValue(TiffTag value, int ifd) {
        ExifEntryStore.Entry.addEntry(this.entries, value, ifd);
    }

    /**
     * Pairs a stored tag with its IFD number; it is created only by addEntry.
     */
    private static class Entry {

        private int ifd;
        private TiffTag value;

        public int getIfd() {
            return this.ifd;
        }

        TiffTag getValue() {
            return this.value;
        }

        /**
         * Guards against a null tag and then returns the tag's own value object.
         */
        public Object getRawValue() {
            Object o = null;

            if (this.value != null) {
                o = this.value.getValue();
            }

            return o;
        }

        /**
         * Every store write ends here. A null tag throws before the dictionary is touched.
         */
        public static void addEntry(Dictionary2<ExifEntryStore.Entry> entries, TiffTag value, int ifd) {
            if (value == null) {
                throw new ArgumentNullException("value");
            } else {
                int id = value.getId();

                // Without an explicit IFD, keep the existing one, else use the registered default, else 0.
                if (ifd == -1) {
                    // Example: id 271 already stored in IFD 0 and written again with -1 stays in
                    // IFD 0; an unseen id uses the TypeRegistry value when there is one.
                    if (entries.containsKey(id)) {
                        ifd = entries.getValue(id).ifd;
                    } else if (TypeRegistry.getInstance().containsKey(id)) {
                        ifd = TypeRegistry.getInstance().getValue(id);
                    } else {
                        ifd = 0;
                    }
                }

                // A fresh Entry replaces the old one through set, so readers never see a
                // half-updated pair.
                ExifEntryStore.Entry entry = new ExifEntryStore.Entry();

                entry.value = value;
                entry.ifd = ifd;
                entries.set(value.getId(), entry);
            }
        }

        @Override
        public String toString() {
            // Gives the raw value as text only when tryCast accepts it as a String.
            return TypeCast.tryCast(this.getRawValue(), String.class);
        }
    }
}
