/*
 * Signals that a glyph ID is already present in a named list, with a message built from the glyph
 * ID's text and the list name, and passes the inner exception on with it.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.SystemException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.lang.StringConcat;

class GlyphAlreadyExistsException extends FontException {
    public GlyphAlreadyExistsException(GlyphId glyphId, String listName, SystemException inner) {
        super(buildMessage(glyphId, listName), inner);
    }

    static String buildMessage(GlyphId glyphId, String listName) {
        return StringConcat.format("Glyph with ID = {0} already exists in {1} list",
                new Object[]{glyphId.toString(), listName});
    }
}
