package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.core.document.shapes.runtime.system.collections.ListUtil;
import com.belvovio.metadata.internal.core.document.shapes.runtime.text.lookup.AttributeLookup;

/*
 * Collection of font faces, holding at most one face per kind.
 *
 * Kinds of fonts:
 *
 * 0 Latin
 * 1 Asian
 * 2 Complex Script
 * 3 Symbol
 */

class FontFaceCollection extends FaceCollectionBase {
    // index of each element name, used by setByName
    private static final AttributeLookup nameToKind = new AttributeLookup("cs", "ea", "latin", "sym");

    public FontFace getEntry(int index)
    {
        return items.get(index);
    }

    FontFace findByKind(int kind)
    {
        for (FontFace ff : items)
        {
            if (ff.getKind() == kind)
                return ff;
        }
        return null;
    }

    /**
     * Creates a FontFace for the given element name and adds it.
     * If an element of the same kind already exists
     * in the collection, it is removed.
     */
    FontFace setByName(String kind)
    {
        FontFace ff = null;
        switch (nameToKind.indexOf(kind))
        {
            case 0: ff = new ComplexScriptFontFace(); break;
            case 1: ff = new EastAsianFontFace(); break;
            case 2: ff = new LatinFontFace(); break;
            case 3: ff = new SymbolFontFace(); break;
        }
        // Unknown element names add nothing and return null.
        if (ff != null)
        {
            // Only the first face of the same kind is removed; this keeps at most one per kind if
            // that already held.
            for (int j = 0; j < getCount(); j++)
            {
                if (getEntry(j).getKind() == ff.getKind())
                {
                    removeAt(j);
                    break;
                }
            }
            ListUtil.add(items, ff);
        }
        return ff;
    }

    /**
     * Adds a new face of the given kind and sets its name.
     */
    FontFace addNamed(int kind, String name)
    {
        FontFace ft = createEntry(kind);
        ft.name = name;
        return ft;
    }

    /**
     * Kind 4 (other) is not handled here and gives null. Unlike setByName, this never removes an
     * existing face of the same kind.
     */
    FontFace createEntry(int kind)
    {
        FontFace ff = null;
        switch (kind)
        {
            case 0: ff = new LatinFontFace(); break;
            case 1: ff = new EastAsianFontFace(); break;
            case 2: ff = new ComplexScriptFontFace(); break;
            case 3: ff = new SymbolFontFace(); break;
        }
        if (ff != null)
            ListUtil.add(items, ff);
        return ff;
    }

    void resetTo(String name)
    {
        // After a reset, only the Latin and Asian faces exist, both with the given name.
        clear();
        addNamed(0, name);
        addNamed(1, name);
    }

    void setEntry(int idx, String name)
    {
        // Replaces the first face of the same kind, or appends one if there is none.
        FontFace font = FontFace.createNamed(idx, name);
        for (int j = 0; j < getCount(); j++)
            if (getEntry(j).getKind() == idx)
            {
                items.set(j, font);
                return;
            }
        ListUtil.add(items, font);
    }

    void copyFrom(FontFaceCollection o)
    {
        for (FontFace srcFace : (Iterable<FontFace>) o)
        {
            // Faces of a kind createEntry does not handle are skipped, and existing faces are
            // kept, so kinds may end up duplicated.
            FontFace ff = createEntry(srcFace.getKind());
            if (ff != null)
                ff.copyFrom(srcFace);
        }
    }

    @Override
    public Object get(int index)
    {
        return getEntry(index);
    }
}
