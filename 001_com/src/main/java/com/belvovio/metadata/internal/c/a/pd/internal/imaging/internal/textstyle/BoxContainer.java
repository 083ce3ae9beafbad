/*
 * Wraps a dictionary that holds a "Base" sub-dictionary and an optional "BoxBounds" number list,
 * and exposes them as a BoxBoundsProperties object and a DoubleList. One constructor adopts an
 * existing dictionary, and the other builds a new one from a rectangle's size. Change events
 * raised by the base object are passed up to this object's inherited onChange.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization.DictionaryObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.DoubleList;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class BoxContainer extends DictionaryObject {
    public BoxContainer(Dictionary2<String, Object> underlyingObject) {
        super(underlyingObject);
        // The "Base" entry must be read and wrapped before registerListeners runs, because that
        // method adds a listener to base.
        base = new BoxBoundsProperties(this.<Dictionary2>getValue(Dictionary2.class, "Base"));
        registerListeners();
    }

    public BoxContainer(Rectangle2 rect) {
        base = new BoxBoundsProperties();
        setValue("Base", base.getDictionary());
        // An empty rectangle leaves "BoxBounds" unset. Otherwise a 100 by 50 rectangle stores
        // [0.0, 0.0, 100.0, 50.0], with the origin always zero.
        if (!rect.isEmpty()) {
            DoubleList boxBounds = new DoubleList();
            boxBounds.append(0.0);
            boxBounds.append(0.0);
            boxBounds.append((double) rect.getWidth());
            boxBounds.append((double) rect.getHeight());
            setBoxBounds(boxBounds);
        }
        // Only this constructor sets Initialized to 1; wrapping an existing dictionary leaves it
        // at 0.
        Initialized = 1;
        registerListeners();
    }

    private int Initialized;

    public final int getInitialized() {
        return this.Initialized;
    }

    public final DoubleList getBoxBounds() {
        return PdfObjectWriter.packDoubles(this.<ObjectList>getValue(ObjectList.class, "BoxBounds"));
    }

    public final void setBoxBounds(DoubleList value) {
        this.setValue("BoxBounds", PdfObjectWriter.assignDoubleList(
                this.<ObjectList>getValue(ObjectList.class, "BoxBounds"), value));
    }

    private DictionaryObject base;

    public final DictionaryObject getBase() {
        return this.base;
    }

    private void registerListeners() {
        base.listeners.add(new ChangeListener() {
            @Override
            public void onChange(Object owner, ChangeEventArgs args) {
                BoxContainer.this.onChange(owner, args);
            }
        });
    }
}
