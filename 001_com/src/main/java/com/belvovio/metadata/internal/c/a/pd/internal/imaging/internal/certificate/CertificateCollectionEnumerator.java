package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.certificate;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.collections.IIterable;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.collections.IIterator;

/**
 * Certificate collection enumerator.
 */
/// <summary>
/// Certificate collection enumerator.
/// </summary>
public final class CertificateCollectionEnumerator implements IIterator {
    /**
     * The wrapped iterator holds all position state; this class only casts what it yields.
     */
    private IIterator enumerator;

    /**
     * Initializes new instance of enumerator.
     *
     * @param collection the collection to enumerate.
     */
    public CertificateCollectionEnumerator(IIterable collection) {
        this.enumerator = collection.iterator();
    }

    /**
     * Gets current item.
     *
     * @return the item.
     */
    public CertificateElement current() {
        // Each call advances the underlying iterator, so calling current twice returns two
        // different elements. Check hasNext before each call.
        return (CertificateElement) this.enumerator.next();
    }

    @Override
    public boolean hasNext() {
        return this.enumerator.hasNext();
    }

    @Override
    public void reset() {
        this.enumerator.reset();
    }

    @Override
    public void remove() {
        // Removal through this enumerator is always rejected.
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return this.current();
    }

}
