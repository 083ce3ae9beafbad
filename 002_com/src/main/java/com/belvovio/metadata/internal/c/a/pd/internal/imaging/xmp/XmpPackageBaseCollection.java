package com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Keeps packages in insertion order and allows duplicates and nulls. Uniqueness by namespace is
 * enforced by XmpPacketWrapper.addPackage.
 */
public final class XmpPackageBaseCollection implements IGenericEnumerable<XmpPackage> {
    private final List<XmpPackage> packages = new List<XmpPackage>();

    /**
     * Gets the number of elements contained in the list.
     */
    public int getCount() {
        return this.packages.size();
    }

    /**
     * Adds an object to the end of the list.
     */
    public void add(XmpPackage pack) {
        this.packages.addItem(pack);
    }

    /**
     * Removes the first occurrence of a specific object from the list.
     */
    public void remove(XmpPackage pack) {
        this.packages.removeItem(pack);
    }

    public XmpPackage[] getPackages() {
        // Returns a snapshot array, so changing the array does not change the collection.
        return this.packages.toArray(new XmpPackage[0]);
    }

    /**
     * Returns the package from collection with namespace uri equal to parameter
     */
    public XmpPackage getPackage(String uri) {
        // Returns the first match in insertion order, or null when no package matches.
        Iterator iterator = this.packages.iterator();
        try {
            while (iterator.hasNext()) {
                XmpPackage pack = (XmpPackage) iterator.next();
                // (short) 5 is the string comparison mode
                if (StringUtils.equalsMode(pack.getNamespaceUri(), uri, (short) 5))
                    return pack;
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return null;
    }

    /**
     * Removes all items from the list.
     */
    public void clear() {
        this.packages.clear();
    }

    @Override
    public List.Enumerator iterator() {
        return this.packages.iterator();
    }

    public final XmpPackageBaseCollection deepClone() {
        XmpPackageBaseCollection collection = new XmpPackageBaseCollection();
        Iterator iterator = iterator();
        try {
            while (iterator.hasNext()) {
                XmpPackage pack = (XmpPackage) iterator.next();
                // Null entries are kept as null, so positions and the count match the source.
                collection.add(pack != null ? pack.deepClone2() : null);
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return collection;
    }
}
