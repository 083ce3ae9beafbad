/*
 * Wraps a dictionary whose "Shapes" entry holds a ShapeList, either adopting an existing
 * dictionary or building a new one from a rectangle. Change events from the ShapeList are
 * forwarded to the inherited onChange.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization.DictionaryObject;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;

public class ShapeGroup extends DictionaryObject {
    public ShapeGroup(Dictionary2<String, Object> underlyingObject) {
        super(underlyingObject);
        // shapes must be assigned before registerListeners adds its listener.
        shapes = new ShapeList(this.<Dictionary2>getValue(Dictionary2.class, "Shapes"));
        registerListeners();
    }

    public ShapeGroup(Rectangle2 rect) {
        // Initialized becomes 1 only on this path; the dictionary constructor leaves it at 0. The
        // rectangle is cloned before ShapeList turns its width and height into the single child's
        // bounds.
        setInitialized(1);
        shapes = new ShapeList(rect.Clone());
        setValue("Shapes", shapes.getDictionary());
        registerListeners();
    }

    private int Initialized;

    public final int getInitialized() {
        return this.Initialized;
    }

    private void setInitialized(int value) {
        this.Initialized = value;
    }

    private ShapeList shapes;

    public final ShapeList getShapes() {
        return this.shapes;
    }

    private void setShapes(ShapeList value) {
        this.shapes = value;
    }

    private void registerListeners() {
        shapes.listeners.add(new ChangeListener() {
            @Override
            public void onChange(Object owner, ChangeEventArgs args) {
                ShapeGroup.this.onChange(owner, args);
            }
        });
    }
}
