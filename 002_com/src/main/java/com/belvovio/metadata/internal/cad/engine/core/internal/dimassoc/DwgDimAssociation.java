/*
 * Models a dimension association object: four scalar values created through the factory at field
 * initialization, plus a list of osnap point references that callers fill. The scalar getters
 * unwrap the stored value, while the list getter hands back the live list.
 */
package com.belvovio.metadata.internal.cad.engine.core.internal.dimassoc;

import com.belvovio.metadata.internal.cad.engine.core.internal.values.DwgIntValue;
import com.belvovio.metadata.internal.cad.engine.core.internal.values.DwgObjectFactory;
import com.belvovio.metadata.internal.cad.engine.core.internal.values.DwgShortValue;
import com.belvovio.metadata.internal.cad.engine.core.internal.values.DwgStringValue;
import com.belvovio.metadata.internal.cad.engine.core.internal.objects.DwgObject;
import com.belvovio.metadata.internal.cad.engine.core.system.collections.Generic.ObjectList;

public class DwgDimAssociation extends DwgObject {
    /**
     * Field initializers run after the DwgObject constructor but before setObjectType(46) below,
     * so the factory receives this object before its type is set.
     */
    private final DwgStringValue ownerHandle = ((DwgStringValue) DwgObjectFactory.create(330, this, "AcDbDimAssoc"));
    private final DwgIntValue version = ((DwgIntValue) DwgObjectFactory.create(90, this, "AcDbDimAssoc"));
    private final DwgShortValue assocStatus = ((DwgShortValue) DwgObjectFactory.create(70, this, "AcDbDimAssoc"));
    private final DwgShortValue assocType = ((DwgShortValue) DwgObjectFactory.create(71, this, "AcDbDimAssoc"));
    private ObjectList<DwgOsnapPointRef> osnapPointRefs = new ObjectList<DwgOsnapPointRef>();

    public DwgDimAssociation() {
        setObjectType(46);
    }

    
    /**
     * Live list; adding to it is how point references are attached to this association.
     */
    public final ObjectList<DwgOsnapPointRef> getOsnapPointRefs() {
        return this.osnapPointRefs;
    }

    
    public final String getOwnerHandle() {
        return this.ownerHandle.getValue();
    }

    
    public final int getVersion() {
        return this.version.getValue().intValue();
    }

    
    public final short getAssocStatus() {
        return this.assocStatus.getValue().shortValue();
    }

    
    public final short getAssocType() {
        return this.assocType.getValue().shortValue();
    }
}
