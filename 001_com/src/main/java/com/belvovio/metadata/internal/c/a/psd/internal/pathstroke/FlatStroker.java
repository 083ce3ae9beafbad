/*
 * Stroker over a path sink whose finishStroke is empty, so ending a stroke adds nothing.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pathstroke;

import com.belvovio.metadata.internal.c.a.psd.internal.pathdata.PathSink;

public class FlatStroker
        extends StrokerBase {
    public FlatStroker(PathSink sink) {
        super(sink);
    }

    @Override
    public void finishStroke() {
    }
}
