/*
 * Base for structures tagged by a ClassID key name that the constructor and setter keep non-null.
 * Subclasses supply the key, length and body; save writes the key name then the body, while
 * saveWithoutKeyName writes the body alone.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;

public abstract class OSTypeStructure {
    private ClassID keyName;

    public OSTypeStructure(ClassID keyName) {
        if (keyName == null) {
            throw new ArgumentNullException("keyName");
        }
        this.keyName = keyName;
    }

    public abstract int getKey();

    public ClassID getKeyName() {
        return this.keyName;
    }

    public void setKeyName(ClassID value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        this.keyName = value;
    }

    public abstract int getLength();

    public void save(StreamContainer writer) {
        this.keyName.save(writer);
        saveBody(writer);
    }

    public final void saveWithoutKeyName(StreamContainer writer) {
        saveBody(writer);
    }

    protected abstract void saveBody(StreamContainer streamContainer);

    public int getHeaderLength() {
        // Key name length plus 4, e.g. a key name reporting length 8 gives 12.
        return 0 + (this.keyName != null ? this.keyName.getLength() : 0) + 4;
    }
}
