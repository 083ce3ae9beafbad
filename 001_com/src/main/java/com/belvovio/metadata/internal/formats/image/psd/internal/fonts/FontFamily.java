/*
 * Groups the faces of one font family in a table keyed by each face's font id, and picks a face
 * for a requested style key, relaxing the match step by step when no face has that exact key.
 * Faces go in through addFace and come out through findFace.
 */
package com.belvovio.metadata.internal.formats.image.psd.internal.fonts;

class FontFamily {
    private final String familyName;
    private final com.belvovio.metadata.internal.formats.image.psd.internal.collections.Hashtable faces;

    FontFamily(String familyName) {
        this.familyName = familyName;

        faces = new com.belvovio.metadata.internal.formats.image.psd.internal.collections.Hashtable();
    }

    void addFace(FontInfo face) {
        faces.put(Integer.valueOf(face.getFontId()), face);
    }

    /**
     * Returns the face stored under style. With exactMatch it stops there and may return null.
     * Otherwise it retries with one bit cleared from the original style at a time, in the order 4,
     * 8, 2, 1, then tries key 0, then takes whatever the iterator yields first. Null comes back
     * when the table is empty.
     */
    FontInfo findFace(int style, boolean exactMatch) {
        FontInfo face;

        if ((face = (FontInfo) faces.get(Integer.valueOf(style))) != null)
            return face;

        if (exactMatch)
            return null;

        // Each retry clears a bit from the original style, not from the previous try. For style 6
        // the keys tried are 6, 2, 6, 4, 6 and then 0.
        if ((face = (FontInfo) faces.get(Integer.valueOf(style & ~4))) != null)
            return face;

        if ((face = (FontInfo) faces.get(Integer.valueOf(style & ~8))) != null)
            return face;

        if ((face = (FontInfo) faces.get(Integer.valueOf(style & ~2))) != null)
            return face;

        if ((face = (FontInfo) faces.get(Integer.valueOf(style & ~1))) != null)
            return face;

        // Fall back to the regular face.
        if ((face = (FontInfo) faces.get(Integer.valueOf(0))) != null)
            return face;

        // Otherwise take the first available face.
        com.belvovio.metadata.internal.formats.image.psd.internal.collections.ItemIterator i = faces.getValues().iterator();
        if (i.hasNext())
        {
            face = (FontInfo) i.next();
        }

        return face;
    }
}
