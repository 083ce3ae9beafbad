/*
 * Implements the font event handler by passing every call unchanged to a sink. The factory builds
 * that sink from the stored dispatcher the first time any event arrives.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonts;

import com.belvovio.metadata.internal.shaded.engine.pd.internal.float2fixed.events.EventDispatcher;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.ms.System.SystemException;

public class LazyHandler implements FontEventHandler {
    private EventDispatcher source;
    private FontEventSink delegate;

    /**
     * Stores only the dispatcher; no sink exists until an event is handled.
     */
    public LazyHandler(EventDispatcher source) {
        this.source = source;
    }

    /**
     * A handler that never receives an event never builds a sink, and every later call reuses the
     * instance created on the first call.
     */
    private FontEventSink getDelegate() {
        // created on first use
        if (this.delegate == null) {
            this.delegate = FontEventSinkFactory.create(this.source);
        }
        return this.delegate;
    }

    @Override
    public void layoutPair(Object unit, FontKey kern, FontKey setKern) {
        getDelegate().layoutPair(unit, kern, setKern);
    }

    @Override
    public void setFontFace(Object unit, String style, SystemException fontFace) {
        getDelegate().setFontFace(unit, style, fontFace);
    }

    @Override
    public void appendChar(Object unit, char style, String fontFace) {
        getDelegate().appendChar(unit, style, fontFace);
    }

    @Override
    public void appendText(Object unit, String text) {
        getDelegate().appendText(unit, text);
    }

    @Override
    public void writeText(Object unit, String text) {
        getDelegate().writeText(unit, text);
    }
}
