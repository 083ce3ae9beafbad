/*
 * Moves each element of an array to or from a ByteBuffer through a shared ObjectSerializer, in
 * array order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.saverloader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.ObjectSerializer;

import java.nio.ByteBuffer;

class ValueTypeSaverLoader<T> extends SaverLoader {
    private final ObjectSerializer valueCopier;

    ValueTypeSaverLoader(ObjectSerializer valueCopier) {
        if (valueCopier == null) {
            throw new NullPointerException("ValueTypeCopier must not be null!");
        }
        this.valueCopier = valueCopier;
    }

    @Override
    public void save(Object data, ByteBuffer output) {
        for (T item : (T[])data) {
            valueCopier.serialize(item, output);
        }
    }

    @Override
    public void load(Object data, ByteBuffer input) {
        // Each existing element is passed to deserialize and no slot is ever reassigned, so the
        // loaded data goes into the objects already in the array.
        for (T item : (T[])data) {
            valueCopier.deserialize(item, input);
        }
    }
}
