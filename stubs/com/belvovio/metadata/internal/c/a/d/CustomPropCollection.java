/*
 * Stand-in for the diagram (Visio) engine, which stands nowhere in the tree: only the members
 * that legacy VisioFormat calls; Diagram reads and writes the document properties through Apache POI.
 */
package com.belvovio.metadata.internal.c.a.d;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the diagram engine's collection of custom properties.
 */
public class CustomPropCollection {
    private final List<CustomProp> items = new ArrayList<CustomProp>();

    public int getCount() {
        return items.size();
    }

    /** The property at an index. */
    public CustomProp get(int index) {
        return items.get(index);
    }

    /** Adds a property. */
    public void add(CustomProp property) {
        items.add(property);
    }

    public void clear() {
        items.clear();
    }
}
