package com.belvovio.metadata.internal.c.a.cd.xmp;

import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aq;
import com.belvovio.metadata.internal.conversion2.d;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Class that contains XMP package
 */
public final class XmpPackageBaseCollection implements IGenericEnumerable<XmpPackage> {
    /**
     * This class does not enforce unique namespace URIs; XmpPacketWrapper.addPackage does.
     */
    private final List<XmpPackage> items = new List<XmpPackage>();

    /**
     * Get the count of packages in collection
     *
     * @return package count
     */
    public int getCount() {
        return this.items.size();
    }

    /**
     * Add the package into collection
     *
     * @param item Package class
     */
    public void add(XmpPackage item) {
        this.items.addItem(item);
    }

    /**
     * Remove the package from collection
     *
     * @param item The item to remove.
     */
    public void remove(XmpPackage item) {
        this.items.removeItem(item);
    }

    /**
     * Get packages in collection
     *
     * @return collection of XMP packages
     */
    public XmpPackage[] getPackages() {
        return this.items.toArray(new XmpPackage[0]);
    }

    /**
     * A linear search returns the first package for which aX.d accepts its URI against
     * namespaceUri. It returns null when none matches.
     */
    public  XmpPackage getPackage(String namespaceUri) {
        Iterator iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                XmpPackage entry = (XmpPackage) iterator.next();
                if (aX.d(entry.getNamespaceUri(),
                        namespaceUri,
                        (short) 5)) {
                    return entry;
                }
            }
        } finally {
            if (d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }

        return null;
    }

    /**
     * Clear the collection
     */
    public void clear() {
        this.items.clear();
    }

    /**
     * Returns an enumerator to iterate through the collection.
     *
     * @return An enumerator to iterate through the collection
     */
    @Override
    public List.Enumerator iterator() {
        return this.items.iterator();
    }

    public final XmpPackageBaseCollection copy() {
        XmpPackageBaseCollection result = new XmpPackageBaseCollection();
        Iterator iterator = iterator();
        try {
            while (iterator.hasNext()) {
                XmpPackage xp = (XmpPackage) iterator.next();
                // Null entries stay null. Each package is copied through XmpPackage.copy, so
                // values are cloned only as far as copyFrom clones them.
                result.add(xp != null ? xp.copy() : null);
            }
        } finally {
            if (d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }

        return result;
    }
}
