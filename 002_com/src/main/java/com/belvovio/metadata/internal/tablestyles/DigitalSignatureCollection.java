package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.Collections.IEnumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;

/**
 Represents a collection of Digital Signatures.
 */

public class DigitalSignatureCollection extends ChartCollectionBase<FontRegistry> implements ISignatureCollection {
    private final ItemList<DocumentProperties> signatures = new ItemList<DocumentProperties>();

    DigitalSignatureCollection(FontRegistry parent) {
        super(parent);
    }


    /**
     * {@inheritDoc}
     */

    @Override
    public final void addSignature(DocumentProperties signature) {
        // Duplicates and nulls are passed straight to the list with no check here.
        signatures.addItem(signature);
    }

    /**
     Clears Digital Signatures from a collection.
     */

    public final void clearSignatures() {
        signatures.clear();
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public final Enumerator<DocumentProperties> getSignatureEnumerator() {
        return signatures.getEnumerator();
    }

    /**
     Gets the number of signatures in the collection.
     */

    @Override
    public final int size() {
        return signatures.size();
    }

    /**
     * Gets the object that can be used to synchronize access to the collection.
     */

    @Override
    public final Object getSyncRoot() {
        // Callers synchronize on the collection object itself.
        return this;
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
        signatures.copyTo(array, index);
    }

    @Override
    public IEnumerator getSignatureItems() {
        // getSignatureItems and iterator both return the same signature enumerator, so all three
        // views reflect the live list.
        return getSignatureEnumerator();
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public Iterator iterator() {
        return getSignatureEnumerator();
    }
}
