/*
 * Wraps a BoxData under the "Photoshop" key, sized from a given rectangle or from a newly
 * constructed Rectangle2. The box's change events are relayed through a ChangeHandler bound to
 * this object.
 */
package com.belvovio.metadata.internal.text;

import com.belvovio.metadata.internal.core.api.imaging.Rectangle2;
import com.belvovio.metadata.internal.pdf.serialization.ChangeNotifier;
import com.belvovio.metadata.internal.pdf.serialization.DictObject;

public class PhotoshopData extends DictObject {
    private final BoxData photoshop;

    public PhotoshopData() {
        this(new Rectangle2());
    }

    public PhotoshopData(Rectangle2 rect) {
        this.photoshop = new BoxData(rect.copy());
        put("Photoshop", photoshop.getData());
        subscribe();
    }

    public final BoxData getPhotoshop() {
        return this.photoshop;
    }

    private void subscribe() {
        photoshop.events.addListener(new ChangeNotifier.ChangeHandler(this));
    }
}
