/*
 * Holds a list of code ranges, each able to supply a glyph box for the codes it covers, plus one
 * shared default box. Ranges are read from a PDF array and can be written back as one. Lookups
 * scan the ranges in list order and the first matching range wins, so earlier ranges shadow later
 * ones.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonts3;

import com.belvovio.metadata.internal.c.a.pd.internal.factories.ObjectResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.EngineContext;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class GlyphBoxTable {

    private GenericList<RangeEntry> boxes = new GenericList<RangeEntry>();
    private static GlyphBox defaultBox = new GlyphBox(-1000.0, 500.0, 880.0);

    private EngineContext owner;

    public GlyphBoxTable(EngineContext owner) {
        this.owner = owner;
    }

    /**
     * The array is cast to EngineContext and becomes the owner used when setBox and toBoxSet
     * create new arrays.
     */
    public GlyphBoxTable(PdfArray boxSet) {
        this((EngineContext) boxSet);

        readBoxes(boxSet);
    }

    /**
     * Each entry starts with a first-code number. A dictionary after it makes a two-slot entry; an
     * array after it is followed by three more numbers, five slots in all, and those three numbers
     * build the GlyphBox. Any other object still consumes its two slots but adds no range.
     */
    private void readBoxes(PdfArray boxSet) {
        int index = 0;
        while (index < boxSet.size()) {
            PdfNumber firstIndex = boxSet.get(index++).asNumber();
            EngineObject boxSetOrBounds = boxSet.get(index++);
            if (boxSetOrBounds.isDictionary()) {
                boxes.addItem(new ArrayWidthRange(firstIndex.getInt(), boxSetOrBounds.asDictionary()));
            } else if (boxSetOrBounds.isArray()) {
                PdfNumber box = boxSetOrBounds.asNumber();

                PdfNumber minX = boxSet.get(index++).asNumber();
                PdfNumber minY = boxSet.get(index++).asNumber();
                PdfNumber width = boxSet.get(index++).asNumber();

                boxes.addItem(new BoxedWidthRange(firstIndex.getInt(), box.getInt(), new GlyphBox(minX.getDouble(), minY.getDouble(), width.getDouble())));
            }
        }
    }

    /**
     * Every code that no range supplies gets the same static default instance.
     */
    public GlyphBox getBox(int code) {
        for (int i = 0; i < boxes.size(); i++) {
            WidthRange range = boxes.get_Item(i);

            GlyphBox boundingBox = range.getItem(code).getBox();
            // any width other than positive zero counts as set
            if (range.hasItem(code) && Double.doubleToRawLongBits(boundingBox.getWidth()) != 0L) {
                return boundingBox;
            }
        }

        return defaultBox;
    }

    /**
     * True whenever any range covers the code, whatever its width, so this can return true while
     * getBox falls back to the default box.
     */
    public boolean hasBox(int code) {
        for (int i = 0; i < boxes.size(); i++) {
            WidthRange range = boxes.get_Item(i);

            if (range.hasItem(code)) {
                return true;
            }
        }

        return false;
    }

    /**
     * When no existing range takes the code, a new range starting at that code is appended, backed
     * by a new array created for the owner.
     */
    public void setBox(int code, GlyphBox box) {
        for (int i = 0; i < boxes.size(); i++) {
            WidthRange range = boxes.get_Item(i);
            if (range.replaceIfPresent(code, box.getBounds())) {
                range.setItem(code, box.getBounds());
                return;
            }
        }

        boxes.addItem(new ArrayWidthRange(code, ObjectResolver.newArray(owner)));
    }

    /**
     * One element per range, in list order.
     */
    public PdfArray toBoxSet() {
        PdfArray boxSet = ObjectResolver.newArray(owner);
        for (int i = 0; i < boxes.size(); i++) {
            WidthRange box = boxes.get_Item(i);
            boxSet.add(box.getData());
        }

        return boxSet;
    }
}
