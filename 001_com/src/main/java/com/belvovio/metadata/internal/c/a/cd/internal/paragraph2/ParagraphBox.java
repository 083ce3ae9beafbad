/*
 * Models a paragraph box as a dictionary that holds a nested format object under "Base" and an
 * optional four-number bounds list under "BoxBounds". The dictionary constructor rebuilds the
 * nested object from the stored entries. The rectangle constructor creates a fresh nested object,
 * stores its entries, and fills the bounds from the rectangle's size. Both constructors end by
 * hooking the nested object's change events, so an edit inside it is reported as a change of this
 * box.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.paragraph2;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.arrays.EventArgs;
import com.belvovio.metadata.internal.arrays.EventHandler;
import com.belvovio.metadata.internal.primitives.DoubleList;
import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization.DictionaryObject;
import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.metadata.internal.ported.imaging.psd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.ported.imaging.psd.system.collections.Generic.List;

public class ParagraphBox extends DictionaryObject {
    /**
     * Set to 1 only by the rectangle constructor; boxes read from a dictionary keep Java's default
     * of 0.
     */
    private int kind;
    private DictionaryObject innerFormat;

    public ParagraphBox(Dictionary<String, Object> dict) {
        super(dict);
        // Rebuilds the nested format from the "Base" sub-dictionary of the entries passed in.
        innerFormat = new ParagraphBoxBase(getValue(Dictionary.class, "Base"));
        attachListener();
    }

    public ParagraphBox(Rectangle boxBounds) {
        innerFormat = new ParagraphBoxBase();
        setValue("Base", innerFormat.getEntries());
        // An empty rectangle leaves "BoxBounds" unset. Otherwise the bounds are stored relative to
        // the box origin: a 200 by 50 rectangle gives [0, 0, 200, 50], and the rectangle's own
        // position is dropped.
        if (!boxBounds.isEmpty()) {
            DoubleList bounds = new DoubleList();
            bounds.append(0.0d);
            bounds.append(0.0d);
            bounds.append(boxBounds.getWidth());
            bounds.append(boxBounds.getHeight());
            setBoxBounds(bounds);
        }
        kind = 1;
        attachListener();
    }

    public final int getKind() {
        return kind;
    }

    public final DoubleList getBoxBounds() {
        // Converts the stored "BoxBounds" list into a DoubleList through ObjectSerializer.
        return ObjectSerializer.toDoubleBuffer(getValue(List.class, "BoxBounds"));
    }

    public final void setBoxBounds(DoubleList value) {        
        // Passes the currently stored list and the new values to ObjectSerializer.fillList, then
        // stores what it returns back under "BoxBounds".
        setValue("BoxBounds", ObjectSerializer.fillList(getValue(List.class, "BoxBounds"), value));
    }

    public final DictionaryObject getInnerFormat() {
        return innerFormat;
    }

    // Changes of the inner format mark this box as changed.
    private void attachListener() {
        innerFormat.changeEvents.add(new EventHandler() {
            @Override
            public void invoke(Object sender, EventArgs args) {
                ParagraphBox.this.onChanged();
            }
        });
    }
}
