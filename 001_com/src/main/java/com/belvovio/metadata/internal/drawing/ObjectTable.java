/*
 * Stores objects under integer ids so other code can look them up by number later; put and remove
 * edit the table, and the typed getters go through get (getMatrix except for id -1), which throws
 * ArgumentException naming the id when nothing is stored under it, then cast the result to the
 * expected type.
 */
package com.belvovio.metadata.internal.drawing;

import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.collections.IntDictionary;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.emfplus.BrushData;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.emfplus.ClipShape;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.emfplus.EmfPlusBrush;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.emfplus.EmfPlusObject;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.emfplus.MatrixData;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;

public class ObjectTable {
    /**
     * Maps each id to its object; all lookups read this one dictionary, so an id stops resolving
     * once remove is called for it, until it is put again.
     */
    private IntDictionary<EmfPlusObject> objects = new IntDictionary<EmfPlusObject>();

    public void put(int id, EmfPlusObject obj) {
        objects.put(id, obj);
    }

    public void remove(int id) {
        objects.remove(id);
    }

    public EmfPlusObject get(int id) {
        if (objects.containsKey(id)) return objects.get(id);
        throw new ArgumentException(StringHelper.concat(new String[] { "Invalid ObjectId: ", IntFormatter.format(id) }));
    }

    /**
     * Each typed getter casts the result of get, so an entry of another type throws
     * ClassCastException rather than ArgumentException.
     */
    public BrushData getBrush(int id) {
        return (BrushData) get(id);
    }

    public EmfPlusBrush getPath(int id) {
        return (EmfPlusBrush) get(id);
    }

    public ClipShape getImage(int id) {
        return (ClipShape) get(id);
    }

    /**
     * Id -1 never reaches the table and yields a new default MatrixData, so callers can pass -1
     * without storing a matrix.
     */
    public MatrixData getMatrix(int id) {
        if (id == -1) {
            return new MatrixData();
        }
        return (MatrixData) get(id);
    }
}
