/*
 * Implements every FoValidationListener callback with an empty body, so layout events passed to it
 * are dropped without output, state change or exception. It can stand in wherever such a listener
 * is required and nothing should be reported.
 */
package com.belvovio.metadata.internal.xslfo.internal.html.rendering.events;

import com.belvovio.metadata.internal.c.a.pd.internal.listeners.FoValidationListener;
import com.belvovio.metadata.internal.c.a.pd.internal.locations.SourceLocation;

/**
 * A validation listener that ignores all events.
 */
public class NullValidationListener implements FoValidationListener {
    /**
     * Size values are discarded; no check is made against them.
     */
    @Override
    public void sizeExceeded(Object source, int currentMajorVersion, int currentMinorVersion, int requiredMajorVersion, SourceLocation sourceLocation) {
    }

    @Override
    public void featureNotSupported(Object source, SourceLocation sourceLocation) {
    }

    @Override
    public void elementTooLarge(Object source, String format, int currentMajorVersion, int currentMinorVersion, SourceLocation sourceLocation) {
    }

    @Override
    public void elementAdjusted(Object source, String colorSpace, int count, SourceLocation sourceLocation) {
    }

    /**
     * Overflow counts and name flags are ignored, as in every other method here.
     */
    @Override
    public void elementOverflow(Object source, String missingChildElements, int count, boolean isLocalName, boolean isXmlName, SourceLocation sourceLocation) {
    }

    /**
     * Nothing is dereferenced, so a null location or name is accepted.
     */
    @Override
    public void regionOverflow(Object source, String keyName, String currentValue, int valueType, boolean isLocalName, boolean isXmlName, SourceLocation sourceLocation) {
    }

    @Override
    public void flowNotMapped(Object source, String missingFormattingObject, String parentFormattingObject, SourceLocation sourceLocation) {
    }

    @Override
    public void masterExhausted(Object source, String missingPropertyName, boolean isLocalName, SourceLocation sourceLocation) {
    }

    @Override
    public void missingSubsequences(Object source, String elementName, SourceLocation sourceLocation) {
    }

    /**
     * The event is ignored whatever id value or formatting object is given.
     */
    @Override
    public void noMatchingMaster(Object source, String currentIdValue, String formattingObject, SourceLocation sourceLocation) {
    }

    /**
     * This is the only callback without a location; it too does nothing.
     */
    @Override
    public void contentNotRestartable(Object source) {
    }
}
