/*
 * Builds a dictionary node that embeds a child BaseData dictionary under "Base" and, when the
 * rectangle is not empty, a four-number "BoxBounds" list. Change events raised by the child are
 * forwarded through onChanged, so listeners on this box hear of them too.
 */
package com.belvovio.metadata.internal.text;

import com.belvovio.metadata.internal.core.api.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.api.imaging.internal.collections.DoubleList;
import com.belvovio.metadata.internal.core.api.imaging.internal.common.Band;
import com.belvovio.metadata.internal.core.api.imaging.internal.common.DocumentPart;
import com.belvovio.metadata.internal.pdf.serialization.DictObject;
import com.belvovio.metadata.internal.core.api.imaging.internal.serialization.PdfSerializer;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.List;

public class BoxData extends DictObject {
    private DictObject base;
    private int state;

    public BoxData(Rectangle2 rectangle) {
        this.base = new BaseData();
        put("Base", base.getData());

        if (!rectangle.isEmpty()) {
            // bounds start at the origin and span the rectangle's size
            DoubleList bounds = new DoubleList();
            bounds.append(0);
            bounds.append(0);
            bounds.append(rectangle.getWidth());
            bounds.append(rectangle.getHeight());
            // For a 200 by 50 rectangle the stored list is [0, 0, 200, 50]. An empty rectangle
            // leaves BoxBounds unset.
            setBoxBounds(bounds);
        }
        this.state = 1;
        subscribe();
    }

    public final void setBoxBounds(DoubleList value) {
        // Passes the list currently stored under BoxBounds and the new values to
        // PdfSerializer.fillFromArray, then stores what it returns under the same key.
        put("BoxBounds", PdfSerializer.fillFromArray(get(List.class, "BoxBounds"), value));
    }

    private void subscribe() {
        base.events.addListener(new DocumentPart() {
            @Override
            public void handle(Object sender, Band data) {
                BoxData.this.onChanged();
            }
        });
    }
}
