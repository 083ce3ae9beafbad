/*
 * Base for presentation inspectors: the document loader is fixed at construction, and subclasses
 * implement clear().
 */
package com.belvovio.metadata.core;

abstract class PresentationInspectionBase {
    private ProtectedDocumentLoader source;

    protected PresentationInspectionBase(ProtectedDocumentLoader source) {
        setSource(source);
    }

    protected final ProtectedDocumentLoader getSource() {
        return source;
    }

    private void setSource(ProtectedDocumentLoader value) {
        source = value;
    }

    public abstract void clear();
}
