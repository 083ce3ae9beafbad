/*
 * Slot entry for ObjectSerializer: a stored object and its outstanding read count.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.runtime;

final class RefEntry {
    Object value;
    int refCount = 1;

    RefEntry(Object object) {
        this.value = object;
    }
}
