/*
 * Models a multiline style object: scalar style settings plus a list of per-line elements. The
 * constructor sets the object type, creates each scalar through DwgObjectFactory with this object
 * and the subclass name, then starts the element list empty. Getters return the holders and list
 * themselves for in-place reading and writing.
 */
package com.belvovio.metadata.internal.cad.engine.core.internal.mlinestyle;

import com.belvovio.metadata.internal.cad.engine.core.internal.values.CharKey;
import com.belvovio.metadata.internal.cad.engine.core.internal.values.DwgObjectFactory;
import com.belvovio.metadata.internal.cad.engine.core.internal.values.DwgShortValue;
import com.belvovio.metadata.internal.cad.engine.core.internal.values.DwgStringValue;
import com.belvovio.metadata.internal.cad.engine.core.internal.objects.DwgObject;
import com.belvovio.metadata.internal.cad.engine.core.system.collections.Generic.ObjectList;

public class DwgMlineStyle extends DwgObject {
    private DwgStringValue styleName;
    private DwgShortValue styleFlags;
    private DwgStringValue description;
    private DwgShortValue colorIndex;
    private CharKey startAngle;
    private CharKey endAngle;
    private DwgShortValue elementCount;
    private ObjectList<DwgMlineStyleElement> elements;

    public DwgMlineStyle() {
        // Set first, so every factory call below receives an object that already carries its type.
        setObjectType(59);

        this.styleName = ((DwgStringValue) DwgObjectFactory.create(2, this, "AcDbMlineStyle"));

        this.styleFlags = ((DwgShortValue) DwgObjectFactory.create(70, this, "AcDbMlineStyle"));

        this.description = ((DwgStringValue) DwgObjectFactory.create(3, this, "AcDbMlineStyle"));

        this.colorIndex = ((DwgShortValue) DwgObjectFactory.create(62, this, "AcDbMlineStyle"));

        // The two angle values are cast to CharKey like the others, so the factory has to return
        // that type for codes 51 and 52, or the cast throws ClassCastException.
        this.startAngle = ((CharKey) DwgObjectFactory.create(51, this, "AcDbMlineStyle"));

        this.endAngle = ((CharKey) DwgObjectFactory.create(52, this, "AcDbMlineStyle"));

        // Stored independently of elements; adding elements does not change this count.
        this.elementCount = ((DwgShortValue) DwgObjectFactory.create(71, this, "AcDbMlineStyle"));

        this.elements = new ObjectList<DwgMlineStyleElement>();
    }

    
    public final DwgStringValue getStyleName() {
        return this.styleName;
    }

    
    public final DwgShortValue getStyleFlags() {
        return this.styleFlags;
    }

    
    public final DwgStringValue getDescription() {
        return this.description;
    }

    
    public final DwgShortValue getColorIndex() {
        return this.colorIndex;
    }

    
    public final CharKey getStartAngle() {
        return this.startAngle;
    }

    
    public final CharKey getEndAngle() {
        return this.endAngle;
    }

    
    public final DwgShortValue getElementCount() {
        return this.elementCount;
    }

    
    public final ObjectList<DwgMlineStyleElement> getElements() {
        return this.elements;
    }
}
