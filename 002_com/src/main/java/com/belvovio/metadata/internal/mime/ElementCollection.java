/*
 * Keeps an ordered list of colors and writes them out as a sequence of text records. add drops
 * empty and fully transparent colors and, while skipDuplicates is on, any color whose RGB value
 * indexOf already finds; each stored entry is the color's getRgb() value. serialize walks the list
 * through its enumerator and writes a header record and a separator, then red, green and blue
 * entries and a separator for each color.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.awt.colors.Color2;
import com.belvovio.metadata.internal.mime.internal.runtime.NumberUtil;
import com.belvovio.metadata.internal.arrays.system.Disposable;
import com.belvovio.metadata.internal.mime.system.collections.Enumerable;
import com.belvovio.metadata.internal.mime.system.collections.Enumerator;
import com.belvovio.metadata.internal.mime.system.collections.ObjectList;

import java.util.Iterator;

class ElementCollection implements Enumerable {
    /**
     * Backing store in insertion order; getItem, count, indexOf and enumeration all read it
     * directly.
     */
    private ObjectList items = new ObjectList();
    // When set, a color already in the list is not added again
    private boolean skipDuplicates = true;

    public ElementCollection() {
    }

    /**
     * Casts the stored entry to Color2; valid indexes run from 0 to count() - 1.
     */
    public final Color2 getItem(int index) {
        return NumberUtil.cast(items.get_Item(index), Color2.class);
    }

    public final void setSkipDuplicates(boolean value) {
        skipDuplicates = value;
    }

    public final void add(Color2 value) {
        if (value.isEmpty()) return;
        // Alpha is masked with 0xFF to read it as unsigned, so alpha 0 (fully transparent) is
        // never stored.
        if ((value.getAlpha() & 0xFF) == 0) return;
        if ((value.getAlpha() & 0xFF) != 255) {
            Color2.withAlpha(255, value.getRgb()).blend(value);
        }
        // The duplicate check is a linear indexOf scan, so adding n colors costs about n squared
        // comparisons while this is on.
        if (skipDuplicates) {
            if (indexOf(value.getRgb()) < 0) {
                items.addItem(value.getRgb());
            }
        } else {
            items.addItem(value.getRgb());
        }
    }

    public final int indexOf(Color2 value) {
        // A fully transparent color is reported as absent without scanning the list.
        if ((value.getAlpha() & 0xFF) == 0) return -1;
        if ((value.getAlpha() & 0xFF) != 255) {
            Color2.withAlpha(255, value.getRgb()).blend(value);
        }
        // Returns the first matching position, so a duplicate stored while skipDuplicates was off
        // is never reported.
        for (int i = 0; i < items.size(); i++) {
            if (NumberUtil.cast(items.get_Item(i), Color2.class).getRgb().toArgb() == value.toArgb()) {
                return i;
            }
        }
        return -1;
    }

    public final void clear() {
        items.clear();
    }

    public final int count() {
        return items.size();
    }

    public final RecordBuilder serialize() {
        RecordBuilder locator = new RecordBuilder();
        locator.add(new TextRecord(1, ConstantStrings.ConstantString009));
        locator.add(new TextRecord(4, ";"));

        // The finally block disposes the iterator even when a record write throws part way
        // through.
        Iterator iterator = items.getEnumerator();
        try {
            while (iterator.hasNext()) {
                Color2 item = (Color2) iterator.next();
                writeEntry(locator, StringDecoder.decode(new byte[] {}), item.getRed());
                writeEntry(locator, StringDecoder.decode(new byte[] {}), item.getGreen());
                writeEntry(locator, StringDecoder.decode(new byte[] {}), item.getBlue());
                locator.add(new TextRecord(4, ";"));
            }
        } finally {
            if (NumberUtil.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return locator;
    }

    /**
     * Masking with 0xFF writes components above 127 as positive codes, e.g. byte -1 becomes 255.
     */
    private static void writeEntry(RecordBuilder locator, String name, byte value) {
        TextRecord field = new TextRecord(1, name);
        field.appendTo(locator);
        field.setCode(value & 0xFF);
        locator.add(field);
    }

    @Override public final Enumerator getEnumerator() {
        return items.getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}
