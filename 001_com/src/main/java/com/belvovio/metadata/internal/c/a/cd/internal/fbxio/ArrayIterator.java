/*
 * Walks indices from zero up to a fixed length, handing each index to an IndexGetter and returning
 * what it produces, so a collection that reads values by index can be consumed one value at a
 * time.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fbxio;

import com.belvovio.metadata.internal.c.a.cd.fileformats.fbx.FbxImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.ValueIterator;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxutil.IndexGetter;

public class ArrayIterator<T> implements ValueIterator<T> {
    private final IndexGetter<T> getter;
    private int position;
    private int length;

    @Override
    public final int getPosition() {
        return this.position;
    }

    private void setPosition(int value) {
        this.position = value;
    }

    @Override
    public final int getLength() {
        return this.length;
    }

    private void setLength(int value) {
        this.length = value;
    }

    public ArrayIterator(int length, IndexGetter<T> getter) {
        this.setLength(length);
        this.getter = getter;
    }

    @Override
    public final T next() {
        // The position only grows, so once it reaches the length every further call throws rather
        // than wrapping around; with a length of zero the first call already throws.
        if (this.getPosition() >= this.getLength()) {
            throw new FbxImageException("There are 0 elements left in source array");
        }

        int pos = this.getPosition();
        this.setPosition(pos + 1);
        return this.getter.invoke(pos);
    }

    @Override
    public final void dispose() {
    }
}
