/*
 * Holds one element of a multiline style: an offset, a color index and a line type name, each a
 * plain holder built from its code with no owner.
 */
package com.belvovio.metadata.internal.cad.engine.core.internal.mlinestyle;

import com.belvovio.metadata.internal.cad.engine.core.internal.values.CharKey;
import com.belvovio.metadata.internal.cad.engine.core.internal.values.DwgShortValue;
import com.belvovio.metadata.internal.cad.engine.core.internal.values.DwgStringValue;

public class DwgMlineStyleElement {
    private CharKey offset;
    private DwgShortValue colorIndex;
    private DwgStringValue lineTypeName;

    public DwgMlineStyleElement() {
        this.offset = new CharKey(49);

        // Uses code 62, the same code as the style-level color in DwgMlineStyle, but in a separate
        // holder.
        this.colorIndex = new DwgShortValue(62);

        this.lineTypeName = new DwgStringValue(6);
    }

    
    public final DwgStringValue getLineTypeName() {
        return this.lineTypeName;
    }

    
    public final DwgShortValue getColorIndex() {
        return this.colorIndex;
    }

    
    public final CharKey getOffset() {
        return this.offset;
    }
}
