/*
 * Keeps CmsRecipient entries in an ElementList and hands size, synchronization, copying, adding
 * and removal straight to it. Recipients are added one at a time or built in bulk from a
 * certificate store. Iteration goes through a CmsRecipientEnumerator that wraps the list's own
 * enumerator and casts each item back to CmsRecipient.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pkcs;

import com.belvovio.metadata.internal.c.a.pd.System.Security.Cryptography.X509Certificates.CertificateStore;
import com.belvovio.metadata.internal.c.a.pd.System.Security.Cryptography.X509Certificates.X509Certificate;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ListEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

public final class CmsRecipientCollection implements ItemCollection, ListEntry {
    private ElementList items;

    public CmsRecipientCollection() {
        items = new ElementList();
    }

    public CmsRecipientCollection(final CmsRecipient recipient) {
        this();

        items.addItem(recipient);
    }

    public CmsRecipientCollection(final int recipientIdentifierType, final CertificateStore store) {
        this();

        // Each certificate in the store becomes its own recipient with the same identifier type,
        // added in the store's iteration order; an empty store leaves the collection empty.
        for (X509Certificate certificate : (Iterable<X509Certificate>) store) {
            CmsRecipient recipient = new CmsRecipient(recipientIdentifierType, certificate);
            items.addItem(recipient);
        }
    }

    @Override
    public int size() {
        return this.items.size();
    }

    @Override
    public boolean isSynchronized() {
        return this.items.isSynchronized();
    }

    public CmsRecipient getRecipient(int index) {
        // The cast assumes every stored item is a CmsRecipient, which holds for items added
        // through this class.
        return (CmsRecipient) this.items.get_Item(index);
    }

    @Override
    public Object getSyncRoot() {
        return items.getSyncRoot();
    }

    public int addRecipient(CmsRecipient recipient) {
        return items.addItem(recipient);
    }

    @Override
    public void copyTo(ManagedArray array, int index) {
        items.copyTo(array, index);
    }

    public void copyToArray(CmsRecipient[] array, int arrayIndex) {
        // The Java array is wrapped so that the list's ManagedArray copy can write into it,
        // starting at arrayIndex.
        this.items.copyTo(ManagedArray.wrap((Object) array), arrayIndex);
    }

    @Override
    public CmsRecipientEnumerator iterator() {
        return new CmsRecipientEnumerator(this.items);
    }

    public void removeRecipient(CmsRecipient recipient) {
        items.removeItem(recipient);
    }
}
