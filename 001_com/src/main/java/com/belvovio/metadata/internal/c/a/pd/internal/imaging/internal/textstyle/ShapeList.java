/*
 * Holds an ObjectCollection of ShapeElement children stored under "Children", either loaded from
 * an existing dictionary or built from a rectangle as one element. Change events from the
 * collection are forwarded to the inherited onChange.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization.DictionaryObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization.ObjectCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.DoubleList;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class ShapeList extends DictionaryObject {
    public ShapeList(Dictionary2<String, Object> underlyingObject) {
        super(underlyingObject);
        // Reads "Children" when wrapping an existing dictionary, the key under which the rectangle
        // constructor stores its children.
        children = new ObjectCollection<ShapeElement>(ShapeElement.class, getValue(ObjectList.class, "Children"));
        registerListeners();
    }

    public ShapeList(Rectangle2 rect) {
        setIndex(0);
        children = new ObjectCollection<ShapeElement>();
        // Unlike BoxContainer, no isEmpty check is made, so the one child always gets bounds [0.0,
        // 0.0, width, height]. A 200 by 80 rectangle gives [0.0, 0.0, 200.0, 80.0], set on the box
        // reached through the element's resource.
        ShapeElement elem = new ShapeElement();
        DoubleList bounds = new DoubleList();
        bounds.append(0.0);
        bounds.append(0.0);
        bounds.append((double) rect.getWidth());
        bounds.append((double) rect.getHeight());
        elem.getResource().getBox().setBoxBounds(bounds);
        getChildren().add(elem);
        // Runs after the add, so the "Children" value is read from the collection once it contains
        // the element.
        setValue("Children", getChildren().getValues());
        registerListeners();
    }

    private int index;

    public final int getIndex() {
        return this.index;
    }

    private void setIndex(int value) {
        this.index = value;
    }

    private ObjectCollection<ShapeElement> children;

    public final ObjectCollection<ShapeElement> getChildren() {
        return this.children;
    }

    private void registerListeners() {
        // The listener is added to the collection, not to each child, and children must be
        // assigned before this call.
        children.listeners.add(new ChangeListener() {
            @Override
            public void onChange(Object owner, ChangeEventArgs args) {
                ShapeList.this.onChange(owner, args);
            }
        });
    }
}
