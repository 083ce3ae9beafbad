/*
 * Abstract base for descriptor entries that carry a non-null ClassIdentifier key; the constructor
 * and setKeyName both reject null. writeHeader emits the key and then the subclass body, while
 * writeData emits the body alone, so callers choose by whether the key is already written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.core.DataStream;

public abstract class DescriptorItem {

    private ClassIdentifier keyName;

    public DescriptorItem(ClassIdentifier keyName) {

        if (keyName == null) {
            throw new ArgumentNullException("keyName");
        }

        this.keyName = keyName;
    }

    public abstract int getSignature();

    public ClassIdentifier getKeyName() {
        return keyName;
    }

    public void setKeyName(ClassIdentifier value) {

        if (value == null) {
            throw new ArgumentNullException("value");
        }

        keyName = value;
    }

    public abstract int getLength();

    public void writeHeader(DataStream stream) {
        this.keyName.writeTo(stream);
        writeBody(stream);
    }

    public final void writeData(DataStream stream) {
        writeBody(stream);
    }

    protected abstract void writeBody(DataStream stream);

    public int getSize() {
        // The size is four bytes plus the key's encoded size; a key that encodes to 8 bytes gives
        // 12.
        int paddingBytes = 4;
        paddingBytes += this.keyName != null ? this.keyName.getEncodedSize() : 0;
        return paddingBytes;
    }
}
