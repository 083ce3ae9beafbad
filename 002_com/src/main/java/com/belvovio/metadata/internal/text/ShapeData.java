/*
 * Wraps a FrameNode under "Shapes", read from a loaded map or built from a rectangle. Its change
 * events are relayed through a ChangeHandler bound to this object.
 */
package com.belvovio.metadata.internal.text;

import com.belvovio.metadata.internal.core.api.imaging.Rectangle2;
import com.belvovio.metadata.internal.pdf.serialization.ChangeNotifier;
import com.belvovio.metadata.internal.pdf.serialization.DictObject;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.ItemMap;

public class ShapeData extends DictObject {
    private final FrameNode shapes;
    private int state;

    public ShapeData(ItemMap<String, Object> data) {
        super(data);
        // Loaded data is wrapped as it is. Only the rectangle constructor stores a new Shapes
        // entry with put.
        this.shapes = new FrameNode(get(ItemMap.class, "Shapes"));
        subscribe();
    }

    public ShapeData(Rectangle2 rect) {
        this.state = 1;
        this.shapes = new FrameNode(rect.copy());
        put("Shapes", shapes.getData());
        subscribe();
    }

    private void subscribe() {
        shapes.events.addListener(new ChangeNotifier.ChangeHandler(this));
    }

}
