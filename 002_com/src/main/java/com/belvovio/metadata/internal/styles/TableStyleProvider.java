/*
 * Picks one of three StyleFactory variants at construction, by checking for a legacy platform
 * first and then a modern one, with the base factory as the fallback. createEntry then hands each
 * request to that factory. The factory field is swapped under the shared sync root lock.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.FontFace;
import com.belvovio.metadata.internal.styles.internal.InstanceReference;
import com.belvovio.metadata.internal.styles.internal.Platform;
import com.belvovio.metadata.internal.styles.internal.StyleFactory;

public class TableStyleProvider extends ProviderBase {
    /**
     * Set by whichever init method ran last; createEntry reads it without taking the lock.
     */
    private StyleFactory styleFactory;

    /*internal*/ TableStyleProvider(Object syncRoot) {
        super(syncRoot);
        if (Platform.isLegacy()) {
            initLegacyProvider();
        } else if (Platform.isModern()) {
            initModernProvider();
        } else {
            initBaseProvider();
        }
    }

    public void initBaseProvider() {
        // The factory is built outside the lock and only the assignment happens inside it, so the
        // lock is never held while a factory is created; any exception is rethrown wrapped in
        // RuntimeException.
        try {
            StyleFactory styleFactory = StyleFactory.createBase();
            synchronized (getSyncRoot()) {
                this.styleFactory = styleFactory;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void initLegacyProvider() {
        try {
            StyleFactory styleFactory = StyleFactory.createLegacy();
            synchronized (getSyncRoot()) {
                this.styleFactory = styleFactory;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void initModernProvider() {
        try {
            StyleFactory styleFactory = StyleFactory.createModern();
            synchronized (getSyncRoot()) {
                this.styleFactory = styleFactory;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    final FontFace createEntry(String entryName, int entryType, CatalogEntry catEntry, InstanceReference instRef) {
        // A null catalog entry passes null as the alternate name.
        return styleFactory.create(entryName, entryType, catEntry != null ? catEntry.getAltName() : null, instRef);
    }
}
