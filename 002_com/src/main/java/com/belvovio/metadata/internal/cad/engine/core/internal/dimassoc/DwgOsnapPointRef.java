/*
 * Groups the values that describe one osnap point reference, kept in a DwgDimAssociation's list.
 * Unlike the DwgObject subclasses, it builds every value with a plain constructor and passes no
 * owner, so none of them is tied to a parent object. Every getter returns the holder itself, so
 * callers read and write values through those holders.
 */
package com.belvovio.metadata.internal.cad.engine.core.internal.dimassoc;

import com.belvovio.metadata.internal.cad.engine.core.internal.values.CharKey;
import com.belvovio.metadata.internal.cad.engine.core.internal.values.DwgIntValue;
import com.belvovio.metadata.internal.cad.engine.core.internal.values.DwgShortValue;
import com.belvovio.metadata.internal.cad.engine.core.internal.values.DwgStringValue;
import com.belvovio.metadata.internal.cad.engine.core.internal.objects.DwgPoint3D;
import com.belvovio.metadata.internal.cad.engine.core.system.collections.Generic.ObjectList;

public class DwgOsnapPointRef {
    private DwgShortValue snapType;
    private ObjectList<DwgStringValue> mainEntityHandles;
    private DwgShortValue snapTarget;
    private DwgIntValue mainEntityIndex;
    private DwgStringValue mainEntityHandle;
    private CharKey parameter;
    private DwgPoint3D point;
    private ObjectList<DwgStringValue> intersectionEntityHandles;
    private DwgShortValue viewportFlag;
    private DwgIntValue intersectionEntityIndex;
    private DwgStringValue intersectionEntityHandle;
    private DwgShortValue projectionFlag;
    /**
     * Fixed name returned by getTypeName; nothing in the class changes it.
     */
    private String typeName = "AcDbOsnapPointRef";

    public DwgOsnapPointRef() {
        this.snapType = new DwgShortValue(72);

        // Main-entity data: an empty handle list plus a single index and a single handle, each
        // with its own code.
        this.mainEntityHandles = new ObjectList<DwgStringValue>();

        this.snapTarget = new DwgShortValue(73);

        this.mainEntityIndex = new DwgIntValue(91);

        this.mainEntityHandle = new DwgStringValue(301);

        this.parameter = new CharKey(40);

        // The point is built through the DwgPoint3D static factory from three codes instead of
        // one.
        this.point = DwgPoint3D.create(10, 20, 30);

        // Mirrors the main-entity group: an empty handle list, then index 92 and handle 302, one
        // above their main counterparts 91 and 301.
        this.intersectionEntityHandles = new ObjectList<DwgStringValue>();

        this.viewportFlag = new DwgShortValue(74);

        this.intersectionEntityIndex = new DwgIntValue(92);

        this.intersectionEntityHandle = new DwgStringValue(302);

        this.projectionFlag = new DwgShortValue(75);
    }

    
    public final String getTypeName() {
        return this.typeName;
    }

    
    public final DwgShortValue getSnapType() {
        return this.snapType;
    }

    
    /**
     * Returns the live list, so handles are added to the stored list directly.
     */
    public final ObjectList<DwgStringValue> getMainEntityHandles() {
        return this.mainEntityHandles;
    }

    
    public final DwgShortValue getSnapTarget() {
        return this.snapTarget;
    }

    
    public final DwgIntValue getMainEntityIndex() {
        return this.mainEntityIndex;
    }

    
    public final DwgStringValue getMainEntityHandle() {
        return this.mainEntityHandle;
    }

    
    public final CharKey getParameter() {
        return this.parameter;
    }

    
    public final DwgPoint3D getPoint() {
        return this.point;
    }

    
    public final ObjectList<DwgStringValue> getIntersectionEntityHandles() {
        return this.intersectionEntityHandles;
    }

    
    public final DwgShortValue getViewportFlag() {
        return this.viewportFlag;
    }

    
    public final DwgIntValue getIntersectionEntityIndex() {
        return this.intersectionEntityIndex;
    }

    
    public final DwgStringValue getIntersectionEntityHandle() {
        return this.intersectionEntityHandle;
    }

    
    public final DwgShortValue getProjectionFlag() {
        return this.projectionFlag;
    }
}
