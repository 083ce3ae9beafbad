package com.belvovio.metadata.internal.c.a.cd.internal.fbxbinary;

import com.belvovio.metadata.internal.c.a.cd.fileformats.fbx.FbxImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.ElementReader;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxcommon.ElementFactory;

/**
 * Hands out count elements by calling the factory with indexes 0, 1, 2 and so on, and throws once
 * all are used; with count 2, the third next() throws. dispose does nothing because no stream
 * state is changed.
 */
public class PlainArrayReader<T> implements ElementReader<T> {
    @Override
    public final int getIndex() {
        return index;
    }
    private void setIndex(int value) {
        index = value;
    }
    private int index;
    @Override
    public final int getCount() {
        return count;
    }
    private void setCount(int value) {
        count = value;
    }
    private int count;
    private final ElementFactory<T> elementReader;

    /**
     * A negative count makes next() throw at once, since index 0 is already not below it.
     */
    public PlainArrayReader(int count, ElementFactory<T> elementReader) {
        setCount(count);
        this.elementReader = elementReader;
    }

    @Override
    public final T next() {
        if (getIndex() >= getCount()) {
            throw new FbxImageException("There are 0 elements left in source array");
        }

        int index = getIndex();
        setIndex(index + 1);
        return this.elementReader.getElement(index);
    }

    @Override
    public final void dispose() {}
}
