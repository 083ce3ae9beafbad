/*
 * Wraps a single RunContainer stored under the "Shapes" key and forwards its change events to this
 * object. The rectangle constructor builds the container from a clone of the given rectangle and
 * writes the container's entries into this dictionary. The dictionary constructor rebuilds the
 * container from the stored sub-dictionary.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.paragraph2;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization.DictionaryObject;
import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization.ChangeForwarder;
import com.belvovio.metadata.internal.ported.imaging.psd.system.collections.Generic.Dictionary;

public class ShapeCollection extends DictionaryObject {
    /**
     * Set to 1 by the rectangle constructor; left at 0 when read from a dictionary.
     */
    private int kind;

    private final RunContainer shapes;

    public ShapeCollection(Dictionary<String, Object> dict) {
        super(dict);
        shapes = new RunContainer(getValue(Dictionary.class, "Shapes"));
        attachListener();
    }

    public ShapeCollection(Rectangle rectangle) {
        kind = 1;
        shapes = new RunContainer(rectangle.Clone());
        // Stores the container's entries after it has built its single run, so "Shapes" holds a
        // populated "Children" list.
        setValue("Shapes", shapes.getEntries());
        attachListener();
    }

    public final int getKind() {
        return kind;
    }


    public final RunContainer getShapes() {
        return shapes;
    }

    private void attachListener() {
        shapes.changeEvents.add(new ChangeForwarder(this));
    }
}
