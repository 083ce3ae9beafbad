/*
 * Event of length-load hooks whose constructor wraps itself in an invoker and assigns it to
 * Image's static changeEventHandler. Each new instance overwrites the previous assignment.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.LengthLoadHook;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Event;

final class Image$4 extends Event<LengthLoadHook> {
    Image$4() {
        // Publishes this event through Image's static handler field.
        Image.changeEventHandler = new LengthLoadHookInvoker(this);
    }

}
