/*
 * Holds EMF+ objects by integer id as they are defined, so that later records can look them up.
 * The typed getters cast the stored BlockReader to the class each caller asks for.
 */
package com.belvovio.metadata.internal.c.a.i.internal.objectmap;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.objects.BlockReader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.objects.CodeBlock;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.objects.EmfPlusFont;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.objects.FormulaException;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.objects.QrSymbol;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.arrays.IntegerHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.collections.IndexedNameMap;

public class ObjectTable {
    private final IndexedNameMap<BlockReader> objects = new IndexedNameMap<>();

    public void put(int objectId, BlockReader value) {
        objects.put(objectId, value);
    }

    /**
     * Throws ArgumentException carrying the id, for example "Invalid ObjectId: 7", when nothing
     * was put under that id.
     */
    public BlockReader getObject(int objectId) {
        if (!objects.containsKey(objectId)) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{"Invalid ObjectId: ", IntegerHelper.toString(objectId)}));
        }

        return objects.get(objectId);
    }

    /**
     * If the stored object is of a different class, the cast throws ClassCastException; the other
     * typed getters behave the same way.
     */
    public CodeBlock getBrushObject(int objectId) {
        return (CodeBlock) getObject(objectId);
    }

    public QrSymbol getFontObject(int objectId) {
        return (QrSymbol) getObject(objectId);
    }

    public EmfPlusFont getRegionObject(int objectId) {
        return (EmfPlusFont) getObject(objectId);
    }

    /**
     * The default is never stored, so each lookup of -1 yields a new instance; every other id
     * follows getObject's rules, including the exception for unknown ids.
     */
    public FormulaException getPenObject(int objectId) {
        // -1 refers to no stored object; a default instance is used instead
        if (objectId == -1) {
            return new FormulaException();
        }

        return (FormulaException) getObject(objectId);
    }
}
