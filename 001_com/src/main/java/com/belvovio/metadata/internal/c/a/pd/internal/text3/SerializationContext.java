/*
 * Holds the state of one serialization run: caller-supplied settings, a state object, a namespace
 * URI table, a read-only flag and a writer. The constructor creates fresh state, an empty table
 * and a new writer, and clears the flag. Settings stay null until setSettings is called, and the
 * writer can't be replaced from outside.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text3;

import com.belvovio.metadata.internal.c.a.pd.internal.dxf.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;

public class SerializationContext {
    protected sourceStream settings;
    protected textMode state;
    private Dictionary2<String, String> namespaceUris;
    private boolean readOnly;
    private DxfHeaderKey writer;

    public SerializationContext() {
        super();
        state = new textMode();
        namespaceUris = new Dictionary2<String, String>();
        readOnly = false;
        setWriter(new DxfHeaderKey());
    }

    /**
     * Returns the live table, so entries a caller adds are seen by later users of this context.
     */
    public Dictionary2<String, String> getNamespaceUris() {
        return namespaceUris;
    }

    public sourceStream getSettings() {
        return settings;
    }

    public void setSettings(sourceStream value) {
        settings = value;
    }

    public textMode getState() {
        return state;
    }

    public DxfHeaderKey getWriter() {
        return writer;
    }

    private void setWriter(DxfHeaderKey value) {
        writer = value;
    }

    public void setReadOnly(boolean value) {
        readOnly = value;
    }
    public boolean isReadOnly() {
        return readOnly;
    }
}
