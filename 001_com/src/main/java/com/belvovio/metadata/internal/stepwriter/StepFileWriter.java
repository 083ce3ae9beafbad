/*
 * Turns an StpImage into STEP exchange-file text and can write that text as bytes to a stream.
 * serialize builds the text in order: the opening line, a HEADER section from the entries of
 * image.h().b() with line wrapping off, a DATA section from the image's items with wrapping at 80
 * columns, and a closing line. Each data item gets a running entity number. Outside flat mode the
 * items from item.a() are written before the item itself, so their numbers exist before
 * item.a(this) builds its attributes. The column count, the item-to-number map and the counter are
 * instance state shared by all the writing methods.
 */
package com.belvovio.metadata.internal.stepwriter;

import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.StpImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepItemTypeExtensions;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepRepresentationItem;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aq;
import com.belvovio.metadata.internal.c.a.cd.internal.N.bE;
import com.belvovio.metadata.internal.encoding.A;
import com.belvovio.metadata.internal.encoding.m;
import com.belvovio.metadata.internal.conversion2.d;
import com.belvovio.metadata.internal.c.a.cd.internal.kG.f;
import com.belvovio.metadata.internal.c.a.cd.internal.kG.h;
import com.belvovio.metadata.internal.c.a.cd.internal.kG.n;
import com.belvovio.metadata.internal.c.a.cd.internal.kG.p;
import com.belvovio.metadata.internal.c.a.cd.internal.kG.r;
import com.belvovio.metadata.internal.c.a.cd.internal.kH.e;
import com.belvovio.metadata.internal.c.a.cd.internal.kH.g;
import com.belvovio.metadata.internal.c.a.cd.internal.kH.o;
import com.belvovio.metadata.internal.c.a.cd.internal.kH.q;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.io.InputStream;
import java.util.Iterator;

public class StepFileWriter {
    private StpImage image;
    /**
     * Characters written since the last line break; writeText compares it with MAX_LINE_LENGTH and
     * newLine resets it to 0.
     */
    private int column;
    private boolean wrapLines = true;
    private boolean flatMode;
    /**
     * Maps each item already written to its entity number; filled in getOrCreateEntity and read by
     * writeItem and getReference. serialize resets neither this map nor entityCounter, so a second
     * call on the same writer continues from the earlier numbers.
     */
    private Dictionary<StepRepresentationItem, Integer> entityIds;
    /**
     * Last number handed out; the first item written gets 1.
     */
    private int entityCounter;
    private static final int MAX_LINE_LENGTH = 80;

    public StepFileWriter(StpImage image, boolean flatMode) {
        this.image = image;
        entityIds = new Dictionary<StepRepresentationItem, Integer>();
        this.flatMode = flatMode;
    }

    public final String serialize() {
        A sb = new A();

        // Do not wrap in Header
        wrapLines = false;

        // Start file
        writeLine("ISO-10303-21", sb);

        // Add header entities
        writeLine("HEADER", sb);
        Iterator iterator = image.h().b().iterator();
        try {
            while (iterator.hasNext()) {
                writeHeaderEntity((h) iterator.next(), sb);
            }
        } finally {
            // An iterator that is an aq instance is disposed even when writing throws; every loop
            // in this class uses the same guard.
            if (d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }
        writeLine("ENDSEC", sb);

        // Wrap in Data section
        wrapLines = true;

        // Write entities
        writeLine("DATA", sb);
        Iterator itemIterator = image.getItems().iterator();
        try {
            while (itemIterator.hasNext()) {
                writeItem((StepRepresentationItem) itemIterator.next(), sb);
            }
        } finally {
            if (d.a(itemIterator, aq.class)) {
                ((aq) itemIterator).dispose();
            }
        }
        writeLine("ENDSEC", sb);

        // End file
        writeLine(StpImage.l, sb);
        return sb.toString();
    }

    public final String toText() {
        return serializeWithOptions(false);
    }

    public final String serializeWithOptions(boolean withHeaderUndefined) {
        return serialize();
    }

    public final void writeTo(InputStream stream) {
        writeToStream(Stream.fromJava(stream), false);
    }

    public final void writeToStream(Stream stream, boolean withHeaderUndefined) {
        byte[] bytes = m.t().b(aX.k(serializeWithOptions(withHeaderUndefined)));
        stream.write(bytes, 0, bytes.length);
    }

    private void writeHeaderEntity(h header, A sb) {
        writeText(header.b(), sb);
        writeAttributes(List.fromJava(header.d().c()), sb);
        writeAttribute(o.b(), sb);
        newLine(sb);
    }

    /**
     * Returns the number given to item. The walk is depth first: if item.a() yields A then B, and
     * A yields C, the write order is C, A, B, item, numbered 1 to 4 when none was written before.
     * Items already in entityIds are skipped, so an item shared by several parents is written
     * once.
     */
    private int writeItem(StepRepresentationItem item, A sb) {
        // In flat mode nothing is written ahead; getReference then builds referenced items inline
        // instead of by number.
        if (!flatMode) {
            Iterator iterator = item.a().iterator();
            try {
                while (iterator.hasNext()) {
                    StepRepresentationItem child = (StepRepresentationItem) iterator.next();
                    // Write referenced entities first so the data will be valid
                    if (!entityIds.containsKey(child)) {
                        writeItem(child, sb);
                    }
                }
            } finally {
                if (d.a(iterator, aq.class)) {
                    ((aq) iterator).dispose();
                }
            }
        }

        // The number is taken before getOrCreateEntity so that the map entry and the written
        // identifier are the same value.
        int entityIndex = ++entityCounter;
        p entity = getOrCreateEntity(item, entityIndex);

        // write the entity ref identifier
        writeAttribute(new e(entityIndex, -1, -1), sb);

        writeAttribute(g.b(), sb);

        // write attributes
        writeAttributes(List.fromJava(entity.c()), sb);

        writeAttribute(o.b(), sb);
        newLine(sb);

        return entityIndex;
    }

    final void writeAttributes(List<q> atttributes, A sb) {
        Iterator iterator = atttributes.iterator();
        try {
            while (iterator.hasNext()) {
                writeAttribute((q) iterator.next(), sb);
            }
        } finally {
            if (d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }
    }

    private void writeAttribute(q attribute, A sb) {
        writeText(attribute.toString(), sb);
    }

    private void writeLine(String text, A sb) {
        writeText(text, sb);
        writeAttribute(o.b(), sb);
        newLine(sb);
    }

    private void writeText(String text, A sb) {
        // The break comes before the text, so a text is never split: at column 75 a 10-character
        // text gives 85 > 80, a line break, and column 10 afterwards. A text longer than 80
        // characters still goes on one line.
        if (wrapLines && column + text.length() > MAX_LINE_LENGTH) {
            newLine(sb);
        }

        sb.a(text);
        column += text.length();
    }

    private void newLine(A sb) {
        sb.a("\r\n");
        column = 0;
    }

    private p getOrCreateEntity(StepRepresentationItem item, int index) {
        p entity;

        // item.a(this) receives this writer before the item itself is entered in entityIds;
        // getReference returns null for items that are not yet in the map.
        if (!entityIds.containsKey(item)) {
            r attributes = new r(-1, -1, List.fromJava(item.a(this)));

            entity = new n(StepItemTypeExtensions.getItemTypeString(item.getItemType()), attributes);
            entityIds.addItem(item, index);
        } else {
            // An item that already has a number gets the result of getReference as its body in
            // place of its own attributes.
            entity = getReference(item);
        }

        return entity;
    }

    /**
     * Outside flat mode a null item or a failed lookup gives null. In flat mode the item's whole
     * entity is built again wherever it is referenced, so no numbers are needed.
     */
    public final p getReference(StepRepresentationItem item) {
        if (flatMode) {
            r attributes = new r(-1, -1, (List) item.a(this));
            return new n(StepItemTypeExtensions.getItemTypeString(item.getItemType()), attributes);
        }

        if (item != null) {
            try {
                return new com.belvovio.metadata.internal.c.a.cd.internal.kG.d(entityIds.get_Item(item).intValue());
            } catch (RuntimeException e) {
                // Item has no id: no reference
            }
        }

        return null;
    }

    public final p getReferenceOrNull(StepRepresentationItem item) {
        // A null item yields a new kG.a instance rather than null; any other item goes to
        // getReference.
        return (item == null) ? new com.belvovio.metadata.internal.c.a.cd.internal.kG.a() : getReference(item);
    }

    public static f booleanValue(boolean value) {
        String roman = value ? "T" : "F";
        return new f(roman);
    }

    public static IGenericEnumerable<String> chunk(String text) {
        return chunkString(text, 256);
    }

    /**
     * Pieces start at offsets 0, chunkSize, 2·chunkSize and so on, each length coming from bE.d of
     * chunkSize and the characters left; 600 characters with size 256 give pieces at 0, 256 and
     * 512. A null ts gives a one-item list holding aX.a, and an empty ts gives an empty list.
     */
    static IGenericEnumerable<String> chunkString(String ts, int chunkSize) {
        List<String> list = new List<String>();
        if (ts != null) {
            for (int i = 0; i < ts.length(); i += chunkSize) {
                int max = bE.d(chunkSize, ts.length() - i);
                list.addItem(aX.b(ts, i, max));
            }
        } else {
            list.addItem(aX.a);
        }
        return list;
    }
}
