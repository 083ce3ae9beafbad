/*
 * Indexes a package's parts by part name and merges pieces that belong to the same part.
 * OpcPackage.readParts feeds every archive entry through addPiece, which creates a part for the
 * first piece of a base name and hands later pieces to that part; lookups, positional access and
 * iteration then see only merged parts.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.opc;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.EnumerableSource;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Toggle;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.OrderedDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class PackagePartCollection implements ItemCollection<PackagePart>, Disposable {
    private final OrderedDictionary<PackagePart> parts = new OrderedDictionary(false);

    public int count() {
        return parts.size();
    }

    public void addPiece(PackagePiece piece) {
        // Plain entries and split entries both key on the base name, so "/a/[0].piece" and
        // "/a/[1].piece" end up in one part named "/a".
        if (!parts.containsKey(piece.getName().getBaseName())) {
            parts.addItem(piece.getName().getBaseName(), new PackagePart(piece));
        } else {
            parts.get_Item(piece.getName().getBaseName()).addPiece(piece);
        }
    }

    public void addPart(PackagePart part) {
        parts.addItem(part.getPartName(), part);
    }

    public boolean hasPart(String partName) {
        return parts.containsKey(partName);
    }

    public PackagePart getPart(String partName) {
        return parts.get_Item(partName);
    }

    public PackagePart getPartAt(int index) {
        return (PackagePart) parts.values().get_Item(index);
    }

    @Toggle
    public EnumerableSource<PackagePart> iterator() {
        return parts.values().iterator();
    }

    /**
     * Every part is disposed before the map is cleared, so part streams obtained earlier must not
     * be used after the collection is disposed.
     */
    public void dispose() {
        Iterator iterator = parts.values().iterator();
        while (iterator.hasNext()) {
            ((PackagePart) iterator.next()).dispose();
        }
        parts.clear();
    }
}
