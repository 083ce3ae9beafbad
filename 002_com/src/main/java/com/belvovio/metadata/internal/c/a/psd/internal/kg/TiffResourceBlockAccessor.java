/*
 * Reads and replaces the resource blocks held under tag 34377 in the options' TIFF tag list.
 * getResourceBlocks filters the options' tags by that number and converts each matching tag
 * through kc.d.e. setResourceBlocks copies the tag list, applies the given resources through
 * kc.d.a to the result that kc.d.a gives for 34377 in the copy, and stores the array back with
 * options.d.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.kg;

import com.belvovio.metadata.internal.c.a.psd.imageoptions.j;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.d;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.N;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.al;
import com.belvovio.metadata.internal.c.a.psd.internal.gK.b;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.i;

import java.util.Iterator;

/**
 * Reads and writes the resource blocks kept in a TIFF tag of the options.
 */
public class TiffResourceBlockAccessor {
    private final j options;

    /**
     * A null options object is rejected with d, so later calls can use options without checks.
     */
    public TiffResourceBlockAccessor(j options) {
        if (options == null) {
            throw new d("options");
        }

        this.options = options;
    }

    public final i<com.belvovio.metadata.internal.c.a.psd.internal.ah.a> getResourceBlocks() {
        i<com.belvovio.metadata.internal.c.a.psd.internal.ah.a> resourceBlocks =
                new i<com.belvovio.metadata.internal.c.a.psd.internal.ah.a>();

        // The result of kc.d.e for each matching tag is added through h in tag order; with no
        // matching tag the returned list is empty.
        Iterator tagIterator = readTiffResources().iXo();
        try {
            while (tagIterator.hasNext()) {
                com.belvovio.metadata.internal.c.a.psd.fileformats.tiff.a resourceTag =
                        (com.belvovio.metadata.internal.c.a.psd.fileformats.tiff.a) tagIterator.next();
                resourceBlocks.h(com.belvovio.metadata.internal.c.a.psd.internal.kc.d.e(resourceTag));
            }
        }
        finally {
            if (b.a(tagIterator, N.class)) {
                ((N) tagIterator).dispose();
            }
        }

        return resourceBlocks;
    }

    public final void setResourceBlocks(i<com.belvovio.metadata.internal.c.a.psd.internal.ah.a> resources) {
        if (resources == null) {
            throw new d("resources");
        }

        // Edits happen on a new list built from the options' tags, and options only sees them when
        // d stores the array at the end.
        i<com.belvovio.metadata.internal.c.a.psd.fileformats.tiff.a> tiffTags =
                new i<com.belvovio.metadata.internal.c.a.psd.fileformats.tiff.a>(al.A(options.iWk()));

        // 34377: Photoshop TIFF tag
        com.belvovio.metadata.internal.c.a.psd.internal.kc.d.a(
                com.belvovio.metadata.internal.c.a.psd.internal.kc.d.a(tiffTags, 34377), resources);

        options.d(tiffTags.toArray(new com.belvovio.metadata.internal.c.a.psd.fileformats.tiff.a[]{}));
    }

    private com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.d<com.belvovio.metadata.internal.c.a.psd.fileformats.tiff.a> readTiffResources() {
        return com.belvovio.metadata.internal.c.a.psd.internal.kc.d.a(al.A(options.iWk()), 34377);
    }
}
