/*
 * Holds lookup state used while shapes are processed: a caller-supplied map from Rectangle2 keys
 * to longs, a dirty flag, and one of two optional back ends chosen by the constructor. A
 * PptxMediaContext serves package relationship and media-part lookups. A ShapeDocumentContext
 * serves write contexts, slide indexes and named entries. Lookups against the back end that was
 * not supplied return null or 0, except resolveNode and setEntry, which throw. Each constructor
 * sets only one back end.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackageRelationship;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;

import java.util.Iterator;

class ShapeContext2 {
    private boolean dirty;
    /**
     * The map is the caller's own object, not a copy. Entries added elsewhere are visible to
     * containsShape and containsId here.
     */
    private com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2<Rectangle2, Long> shapeMap;

    private PptxMediaContext nodeTree;
    private ShapeDocumentContext segmentMap;


    /**
     * Media-context form: segmentMap stays null, so getIndexOf returns 0 and setEntry throws.
     */
    public ShapeContext2(PptxMediaContext context, com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2<Rectangle2, Long> shapeMap) {
        this.shapeMap = shapeMap;
        nodeTree = context;
    }

    /**
     * Document-context form: nodeTree stays null, so resolveNode throws, while findByName and
     * getNodeOf return null.
     */
    public ShapeContext2(com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2<Rectangle2, Long> shapeMap, ShapeDocumentContext segmentMap) {
        this.shapeMap = shapeMap;
        this.segmentMap = segmentMap;
    }

    final com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2<Rectangle2, Long> getShapeMap() {
        return shapeMap;
    }

    public final com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2<Long, ShapeWriteContext> getSegmentMap() {
        return segmentMap.getWriteContexts();
    }

    /**
     * Scans the keys linearly and matches by reference (!=), not equals, so an equal but distinct
     * rectangle is not found. The finally block disposes the iterator if it is Disposable, on both
     * the found and the not-found return.
     */
    final boolean containsShape(Rectangle2 shape) {

        Iterator<Rectangle2> iterator = getShapeMap().getKeys().iterator();

        try {
            Rectangle2 value;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                value = iterator.next();
            } while (value != shape);

            return true;
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Casts every key to ShapeElement and compares ids. A key that is not a ShapeElement raises
     * ClassCastException before the scan ends. The first matching id returns true.
     */
    final boolean containsId(long id) {
        Iterator<Rectangle2> iterator = getShapeMap().getKeys().iterator();

        try {
            Object value;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                value = iterator.next();
            } while (((ShapeElement) value).getId() != id);

            return true;
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

    }


    /**
     * Unlike the other media lookups, this one throws NotSupportedException rather than returning
     * null when no media context is present.
     */
    public final PackageRelationship resolveNode(PackagePart node) {
        if (nodeTree != null) {
            return nodeTree.getPackage().getRelationshipsOf(node);
        }
        throw new NotSupportedException();
    }


    public final PackageRelationship findByName(String name) {
        return nodeTree != null ? nodeTree.getPackage().findRelationship(name, "NULL") : null;
    }


    final PackagePart getNodeOf(SlideIdHolder item)
    {
        return nodeTree != null ? nodeTree.getMediaPart(item) : null;
    }

    final int getIndexOf(SlideIdHolder item)
    {
        return segmentMap != null ? ShapeIndexResolver.indexOf(item, segmentMap) : 0;
    }


    /**
     * Returns 0 unless both back ends are present, the named entry has a part, and that part maps
     * to a media key.
     */
    final int getIndexByName(String name) {
        if (segmentMap != null && nodeTree != null) {
            PackagePart part = nodeTree.getPackage().getEntry(name).getPart();
            if (part != null) {
                var node = nodeTree.findMediaKey(part);
                if (node != null) return ShapeIndexResolver.indexOf(node, segmentMap);
            }
        }
        return 0;
    }

    final boolean isDirty() {
        return dirty;
    }


    final void setDirty(boolean value) {
        dirty = value;
    }


    /**
     * Requires the document back end and throws InvalidOperationException2 without it.
     */
    final void setEntry(String key, int val) {
        if (segmentMap == null) {
            throw new InvalidOperationException2();
        }
        segmentMap.putEntry(key, val);
    }
}
