/*
 * Keeps an ordered list of connector shapes in step with a node source. At construction, each node
 * from the source is wrapped in a ConnectorShape, and all of them share the given OLE object shape
 * and export options. addConnector grows the list and the source together. The lookups scan in
 * insertion order and return the first match, or null. In a finally block they dispose the
 * enumerator when it is Disposable. Every enumeration entry point returns the item list's
 * enumerator.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.core.engine.model.Collections.BaseEnumerator;
import com.belvovio.metadata.internal.core.engine.model.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.core.engine.model.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.core.engine.model.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DiagramPoint;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ShapeNodeSource;
import com.belvovio.metadata.internal.core.engine.model.ms.System.Disposable;
import com.belvovio.metadata.internal.core.engine.model.ms.System.StringHelper;

class ShapeList implements Enumerable<ConnectorShape> {

    private final ItemList<ConnectorShape> items;
    private final ShapeNodeSource nodeSource;

    public ShapeList(ShapeNodeSource nodeSource, OleObjectShape oleObjectShape, ExportOptions options) {
        this.nodeSource = nodeSource;

        DiagramPoint[] nodes = this.nodeSource.getNodes();

        // Presized to the node count, since each node yields exactly one shape.
        items = new ItemList<>(nodes.length);
        for (DiagramPoint node : nodes) {
            items.addItem(new ConnectorShape(node, oleObjectShape, options));
        }
    }

    /**
     * Appends to the list first and then registers the connector's node with the source, so each
     * grows by one per call.
     */
    public final void addConnector(ConnectorShape connector) {
        items.addItem(connector);
        nodeSource.addNode(ConnectorShape.getNode(connector));
    }

    @Override
    public final Enumerator<ConnectorShape> getGenericEnumerator() {
        return items.getListEnumerator();
    }

    /**
     * Returns the first shape in insertion order that passes the filter below, or null if none
     * does.
     */
    final ConnectorShape findShape(String text, int type) {
        Iterator iterator = items.getListEnumerator();
        try {
            while (iterator.hasNext()) {
                ConnectorShape shape = (ConnectorShape) iterator.next();
                // A type of 0 and a null text match any shape.
                if ((shape.getType() == type || type == 0) && (text == null || StringHelper.areEqual(shape.getText(), text))) {
                    return shape;
                }
            }

            return null;
        } finally {
            // Disposal sits in finally, so it also runs when a match returns from inside the loop.
            if (TypeConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Both the from key and the to key must match, and the first such shape in list order wins.
     */
    final ConnectorShape findShapeByKeys(String from, String to) {
        Iterator iterator = items.getListEnumerator();
        try {
            while (iterator.hasNext()) {
                ConnectorShape shape = (ConnectorShape) iterator.next();
                if (StringHelper.areEqual(shape.getConnection().getFromKey(), from) && StringHelper.areEqual(shape.getConnection().getToKey(), to)) {
                    return shape;
                }
            }

            return null;
        } finally {
            if (TypeConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public BaseEnumerator getEnumerator() {
        return getGenericEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getGenericEnumerator();
    }
}
