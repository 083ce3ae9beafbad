/*
 * Wraps one outline (bookmark) entry backed by a PDF dictionary reached through a reference.
 * Title, destination, count and parent links are read straight from that dictionary, and some
 * setters write back into it at once. Destination, action, color and style are also kept in fields
 * that build copies into the dictionary, creating the dictionary under a given registry when none
 * exists yet. Children form a linked list through First, Last, Next and Prev entries. appendChild
 * and appendChildren build each child, splice it onto the end and adjust Count, then call
 * updateCount, which recomputes Count and walks up through getParent.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.ColorBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.DictionaryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.DocumentEngine;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.model.AppearanceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.model.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.model.FontNameInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PdfDictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericEnumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.text.DefaultEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;

import java.awt.Color;
import java.util.Iterator;

public final class OutlineItem extends OutlineNode {

    /**
     * Reference to this item's outline dictionary; most accessors resolve through it, and build
     * creates it when it is still null.
     */
    PdfReference dictionary;

    /**
     * Resolves the reference on each call; no resolved dictionary is cached in this object.
     */
    public PdfDictionary3 getDictionary() {
        return dictionary.asDictionary();
    }

    private Destination destination;

    private Action action;

    private ColorBuilder color;

    private boolean italic;

    private boolean bold;

    private int count;

    /**
     * Document engine handed to child iterators and to parent wrappers; the reference-only
     * constructor leaves it unset, so package code assigns it, as getParent does.
     */
    DocumentEngine document;

    /**
     * Returns an empty string when Title is absent. Otherwise it decodes the stored string,
     * attaching a default encoding first when none is set, and removes every NUL character, so a
     * stored "A\0B" comes back as "AB".
     */
    public String getTitle() {
        if (!getDictionary().containsKey("Title")) {
            return "";
        }

        FontNameInfo native_title = getDictionary().get("Title").asString();
        if (native_title.getEncoding() == null) {
            native_title.setEncoding(new DefaultEncoding());
        }
        return StringExtensions.replace(native_title.extractText(), "\0", StringExtensions.Empty);
    }

    /**
     * Wraps the text in a new string object tied to this item's reference, attaches it, and stores
     * it under Title, replacing any earlier title.
     */
    public void setTitle(String value) {
        final FontNameInfo native_value = new AppearanceStream(dictionary, value, 6);
        native_value.attachTo(dictionary);
        getDictionary().set("Title", native_value);
    }

    /**
     * When Dest is present and no destination has been set, the destination is parsed from that
     * entry on every call without being stored. In all other cases the field is returned, which is
     * null for an item never given one.
     */
    public Destination getDestination() {
        if (dictionary != null) {
            if (getDictionary().containsKey("Dest")) {
                if (this.destination == null) {
                    return DestinationHelper.read(getDictionary().get("Dest"));
                }
                return this.destination;
            }
            return this.destination;
        } else {
            return this.destination;
        }
    }

    /**
     * Stores the destination and, when it is non-null, serializes it into Dest right away. Passing
     * null clears only the field and leaves any existing Dest entry in place.
     */
    public void setDestination(Destination destination) {
        this.destination = destination;
        if (this.destination != null) {
            getDictionary().set("Dest", DestinationHelper.write(null, this.destination));
        }
    }

    /**
     * Only records the action; it reaches the dictionary as the A entry when build runs.
     */
    public void setAction(Action value) {
        action = value;
    }

    /**
     * Only records the color; build writes it as the C array.
     */
    public void setColor(Color value) {
        color = ColorBuilder.fromColor(value);
    }

    /**
     * Changes bit value 1 of the F flags and keeps the other bits: with F = 2, true gives 3 and
     * false leaves 2. The field is kept as well, so build can rewrite F later.
     */
    public void setItalic(boolean value) {
        italic = value;
        int flags = DictionaryHelper.getInt(getDictionary(), "F", 0);
        if (value) {
            getDictionary().set("F", new PdfNumber(flags | 1));
        } else {
            getDictionary().set("F", new PdfNumber(flags & ~1));
        }
    }

    /**
     * Changes bit value 2 of the F flags and keeps the other bits: with F = 1, true gives 3, and
     * false on F = 3 gives 1.
     */
    public void setBold(boolean value) {
        bold = value;
        int flags = DictionaryHelper.getInt(getDictionary(), "F", 0);
        if (value) {
            getDictionary().set("F", new PdfNumber(flags | 2));
        } else {
            getDictionary().set("F", new PdfNumber(flags & ~2));
        }
    }

    /**
     * Returns null when Parent is missing or does not resolve to a dictionary. A parent whose Type
     * is Outlines is treated as the outline root and wrapped in a new OutlineRoot. Any other
     * parent becomes a new OutlineItem sharing this item's document engine, so repeated calls
     * return distinct objects.
     */
    public OutlineNode getParent() {
        if (getDictionary().containsKey("Parent")) {
            PdfDictionary3 parent = getDictionary().getObject("Parent").asDictionary();
            if (parent != null) {
                if (parent.containsKey("Type")) {
                    if ((parent.getObject("Type").asName() != null) && ("Outlines".equals(parent.getObject("Type").asName().getText()))) {

                        return new OutlineRoot(document);
                    }
                }
                OutlineItem ol = new OutlineItem(CastHelper.cast(getDictionary().getObject("Parent"), PdfReference.class));
                ol.document = document;
                return ol;
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    void updateCount() {
        getDictionary().set("Count", new PdfNumber(computeCount()));
        if (getParent() != null) {
            getParent().updateCount();
        }
    }

    /**
     * Adds the number of direct children to the counts of children whose Count is positive (open
     * children); a closed child adds only itself. The sign keeps this item's current state, where
     * a negative stored Count means closed and a missing Count counts as open. Example: three
     * children, one of them open with Count 2, give 5, or -5 if this item is closed.
     */
    private int computeCount() {
        boolean isOpen = true;
        if (getDictionary().containsKey("Count")) {
            double native_getCount = getDictionary().getObject("Count").asNumber().getValue();
            isOpen = !(native_getCount < 0.0);
        }

        int count = size();
        for (OutlineItem child : this) {
            if (child.getCount() > 0) {
                count = count + child.getCount();
            }
        }
        return isOpen ? count : -count;
    }

    /**
     * Reads the stored Count, treating a missing entry as 0; nothing is recomputed here.
     */
    public int getCount() {
        return readCount();
    }

    private int readCount() {
        return DictionaryHelper.getInt(getDictionary(), "Count", 0);
    }

    /**
     * Wraps an existing outline dictionary; the document engine stays unset in this constructor.
     */
    public OutlineItem(PdfReference dictionary) {
        this.color = new ColorBuilder();
        this.count = -1;
        this.lock = new Object();
        this.dictionary = dictionary;
    }

    /**
     * Creates an empty dictionary in the root's registry and registers it under the next free
     * object number with generation 0, so the item has its own indirect object before any property
     * is set.
     */
    public OutlineItem(OutlineRoot root) {
        this.color = new ColorBuilder();
        this.count = -1;
        this.lock = new Object();
        PdfDictionary2 native_dictionary = new PdfDictionary2(root.document.getRegistry());
        dictionary = PdfObjectFactory.createReference(root.document.getRegistry(),
                root.document.getRegistry().getObjectTable().nextObjectNumber(),
                0, native_dictionary);
        document = root.document;
    }

    /**
     * Copies the pending fields into the dictionary, first creating the dictionary under root if
     * the item has none, and returns the reference. Null or false fields are skipped, so existing
     * Dest, A or F entries stay as they are. Both constructors set color, so C is written on each
     * build. F is written whole from the two flags: italic alone gives 1, bold alone 2, both 3,
     * and other bits are dropped.
     */
    PdfReference build(DictionaryBase root) {
        PdfDictionary3 native_itemDictionary = null;
        if (dictionary == null) {
            native_itemDictionary = new PdfDictionary2(root);
            dictionary = PdfObjectFactory.createReference(root, root.getObjectTable().nextObjectNumber(), 0, native_itemDictionary);
        } else {
            native_itemDictionary = getDictionary();
        }


        if (destination != null) {
            native_itemDictionary.set("Dest", DestinationHelper.write(root, destination));
        }

        if (action != null) {
            native_itemDictionary.set("A", action.toPdfObject());
        }

        if (color != null) {
            native_itemDictionary.set("C", DictionaryHelper.createColorArray(root, color.getComponents()));
        }

        if (italic || bold) {
            native_itemDictionary.set("F", new PdfNumber((italic ? 1 : 0) | (bold ? 2 : 0)));
        }

        return dictionary;
    }

    /**
     * Null removes Parent; otherwise Parent points at the parent's reference, which getParent and
     * updateCount follow upward.
     */
    final void setParent(OutlineItem parent) {
        if (parent == null) {
            getDictionary().remove("Parent");
        } else {
            getDictionary().set("Parent", (parent).dictionary);
        }
    }

    /**
     * Does nothing while the item has no dictionary reference.
     */
    void setNext(PdfReference next) {
        if (dictionary == null) {
            return;
        }

        getDictionary().set("Next", next);
    }

    @Override
    public Iterator<OutlineItem> iterator() {
        return new OutlineRoot.ChildIterator(getDictionary(), document);
    }

    private OutlineRoot.ChildIterator createChildIterator() {
        return new OutlineRoot.ChildIterator(getDictionary(), document);
    }

    /**
     * Links the child to this item, builds it, and makes it First when the list is empty. When a
     * Last exists, the old last gets a Next link to the new item and the new item gets a Prev link
     * back. Count then moves one step in the direction of the current open state, and updateCount
     * recomputes it and refreshes every ancestor.
     */
    public void appendChild(OutlineItem item) {
        item.setParent(this);
        PdfReference reference = item.build(CastHelper.cast(item.dictionary, DictionaryBase.class));
        if (!getDictionary().containsKey("First")) {
            getDictionary().set("First", reference);
        }

        if (getDictionary().containsKey("Last")) {
            PdfReference last = getDictionary().getObject("Last").asReference();
            last.asDictionary().set("Next", reference);
            getDictionary().set("Last", reference);
            reference.asDictionary().set("Prev", last);
        }

        getDictionary().set("Last", reference);
        getDictionary().set("Count", new PdfNumber(readCount() + countStep()));
        updateCount();
    }

    /**
     * Null or empty input returns without touching this dictionary. Every child is given its
     * Parent and built before any linking, so appending A and B after an existing X gives X, A, B
     * with Last at B. First is set only when it is missing.
     */
    final void appendChildren(GenericEnumerable<OutlineItem> children) {
        if (children == null) {
            return;
        }

        GenericList<PdfReference> references = new GenericList<PdfReference>();
        for (OutlineItem item : children) {
            item.setParent(this);
            references.addItem(item.build((DictionaryBase) item.dictionary));
        }

        if (references.size() == 0) {
            return;
        }

        if (!getDictionary().containsKey("First")) {
            getDictionary().put("First", references.get_Item(0));
        }

        PdfReference last = getDictionary().containsKey("Last") ? getDictionary().getObject("Last").asReference() : null;
        for (PdfReference reference : references) {
            if (last != null) {
                last.asDictionary().set("Next", reference);
                reference.asDictionary().set("Prev", last);
            }

            last = reference;
        }

        getDictionary().set("Last", last);
        // Adds one step per appended item: two items on an open item with Count 3 give 5 before
        // updateCount recomputes it.
        getDictionary().set("Count", new PdfNumber(readCount() + references.size() * countStep()));
        updateCount();
    }

    /**
     * Returns +1 when Count is positive and -1 otherwise, including when Count is absent or zero;
     * the sign follows whether the item is shown open.
     */
    private int countStep() {
        int step = -1;
        if (getDictionary().containsKey("Count")) {
            double native_getCount = getDictionary().getObject("Count").asNumber().getValue();
            step = native_getCount > 0 ? 1 : -1;
        }

        return step;
    }

    /**
     * Counts direct children by walking the iterator once; grandchildren are not included.
     */
    public int size() {
        int count = 0;
        Iterator<OutlineItem> iterator = createChildIterator();

        while (iterator.hasNext()) {
            iterator.next();
            count++;
        }
        return count;
    }

    /**
     * Counts ancestors until the first parent that is not an item. A top-level item whose parent
     * is the root gets 1, its child 2, and an item without Parent gets 0.
     */
    public int getDepth() {
        int depth = 0;
        OutlineNode parent = getParent();
        while (parent != null) {
            parent = parent instanceof OutlineItem ? ((OutlineItem) parent).getParent() : null;
            depth++;
        }
        return depth;
    }

    private Object lock = new Object();

}
