/*
 * Holds the modified flag and lazily creates one AttributeWriter over the stream. beginElement
 * must come first, because getAttributes returns null until then.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

public class ContentWriter
        extends ContentWriterBase {
    private boolean modified = false;
    private AttributeWriter attributes;
    private Stream stream;

    public ContentWriter(Stream stream) {
        this.stream = stream;
    }

    public boolean isModified() {
        return this.modified;
    }

    public void setModified(boolean value) {
        this.modified = value;
    }

    public AttributeWriter getAttributes() {
        return this.attributes;
    }

    /**
     * The attribute writer is made on the first call only and reused afterwards. Each call still
     * returns a new AppearanceWriter.
     */
    public AppearanceWriter beginElement() {
        if (this.attributes == null)
            this.attributes = new AttributeWriter(this, this.stream);
        return new AppearanceWriter(this);
    }
}
