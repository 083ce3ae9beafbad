/*
 * Keeps ImageResource entries keyed by layer index in a TreeMap whose order comes from a
 * bit-swapping key function, and accumulates the flags of every added entry. findResource tries an
 * exact key first. For non-layer lookups it then falls back to the first stored key whose set bits
 * all lie within the requested index.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.resources;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class ResourceMap {

    private final String name;
    private int flags;
    private final Map<Integer, ImageResource> resources;

    public ResourceMap(String name) {
        this.name = name;
        // entries are ordered by mapped key, descending
        this.resources = new TreeMap<Integer, ImageResource>(new Comparator<Integer>() {
            @Override
            public int compare(Integer object1, Integer object2) {
                Integer map1 = toKey(object1);
                Integer map2 = toKey(object2);
                // The arguments are swapped so larger mapped keys come first; because toKey is
                // one-to-one, distinct indexes never compare as equal. Example: keys 1, 2 and 3
                // map to 2, 1 and 3 and iterate as 3, 1, 2.
                return map2.compareTo(map1);
            }

            // swaps bits 0 and 1 when only one of them is set
            private Integer toKey(Integer index) {
                if (index == 0) {
                    return 0;
                }
                if ((index & 0x3) == 0x3) {
                    return index;
                }
                if ((index & 0x2) == 0x2) {
                    return (index & ~0x2) | 0x1;
                }
                if ((index & 0x1) == 0x1) {
                    return (index & ~0x1) | 0x2;
                }
                return index;
            }
        });
    }

    public final int size() {
        return this.resources.size();
    }

    public final void add(ImageResource resource) {
        this.resources.put(resource.getLayerIndex(), resource);
        // Flags are only ever OR-ed in, so replacing an entry with the same layer index keeps the
        // old entry's bits.
        this.flags |= resource.getFlags();
    }

    public final ImageResource findResource(int layerIndex, boolean isLayer) {
        ImageResource resource = this.resources.get(layerIndex);
        if (resource != null) {
            return resource;
        }

        if (!isLayer) {
            for (Map.Entry<Integer, ImageResource> entry : this.resources.entrySet()) {
                int index = entry.getKey();
                // Example: layerIndex 6 with stored keys 4 and 2 returns the entry at 4, which
                // comes first in map order; key 0 matches any request.
                if ((layerIndex | index) == layerIndex) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    public int getFlags() {
        return flags;
    }
}
