/*
 * Event object for a DjvuImage's property changes. Constructing it keeps the image and stores a
 * DjvuImagePropertyChangedInvoker, bound to this event, in the image's propertyChanged field.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.djvu;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.PropertyChangedEventHandler;

class DjvuImage$8 extends Event<PropertyChangedEventHandler> {
    final DjvuImage this$0;

    DjvuImage$8(DjvuImage djvuImage) {
        this.this$0 = djvuImage;
        this.this$0.propertyChanged = new DjvuImagePropertyChangedInvoker(this);
    }
}
