/*
 * Models a field object as a set of value holders and three lists. The constructor sets the object
 * type first, then builds each value either through DwgObjectFactory, passing this object and the
 * subclass name, or with a plain constructor that takes only a code. The getters return the
 * holders and lists themselves, so callers fill and read them in place.
 */
package com.belvovio.metadata.internal.cad.engine.core.internal.field;

import com.belvovio.metadata.internal.cad.engine.core.internal.values.DwgIntValue;
import com.belvovio.metadata.internal.cad.engine.core.internal.values.DwgObjectFactory;
import com.belvovio.metadata.internal.cad.engine.core.internal.values.DwgStringValue;
import com.belvovio.metadata.internal.cad.engine.core.internal.objects.DwgObject;
import com.belvovio.metadata.internal.cad.engine.core.system.collections.Generic.ObjectList;

public class DwgField extends DwgObject {
    private DwgStringValue fieldCode;
    private DwgStringValue fieldName;
    private DwgStringValue evaluatorId;
    private DwgIntValue fieldVersion;
    /**
     * The only final member; the others can be reassigned within the class, though only the
     * constructor assigns them.
     */
    private final ObjectList<DwgStringValue> valueHandles;
    private DwgIntValue recomputeFlag;
    private ObjectList<DwgStringValue> objectHandles;
    private DwgIntValue flagBits;
    private DwgStringValue sourceHandle;
    private DwgStringValue displayText;
    private DwgIntValue lockFlag;
    private ObjectList<DwgFieldData> fieldDataList;
    private DwgIntValue objectCount;
    private DwgIntValue evaluationStatus;
    private DwgIntValue valueType;
    private DwgIntValue formatFlag;
    private DwgIntValue moduleFlag;
    private DwgStringValue customData;

    public DwgField() {
        // Set before any factory call, so every factory-made value below is created on an object
        // that already has its type.
        setObjectType(47);

        // Built directly, with no owner or subclass name, like codes 90, 91, 92, 94, 95, 96 and
        // 300 below; only codes 2, 3, 9, 93, 97, 98 and 301 go through the factory.
        this.fieldCode = new DwgStringValue(1);

        this.fieldName = ((DwgStringValue) DwgObjectFactory.create(2, this, "AcDbField"));

        this.evaluatorId = ((DwgStringValue) DwgObjectFactory.create(3, this, "AcDbField"));

        this.fieldVersion = new DwgIntValue(90);

        // A separate holder from objectHandles; nothing here updates it when that list grows or
        // shrinks.
        this.objectCount = new DwgIntValue(91);

        this.evaluationStatus = new DwgIntValue(92);

        this.valueType = new DwgIntValue(94);

        this.formatFlag = new DwgIntValue(95);

        this.moduleFlag = new DwgIntValue(96);

        this.customData = new DwgStringValue(300);

        this.valueHandles = new ObjectList<DwgStringValue>();

        this.recomputeFlag = ((DwgIntValue) DwgObjectFactory.create(97, this, "AcDbField"));

        this.objectHandles = new ObjectList<DwgStringValue>();

        this.flagBits = ((DwgIntValue) DwgObjectFactory.create(93, this, "AcDbField"));

        this.sourceHandle = ((DwgStringValue) DwgObjectFactory.create(301, this, "AcDbField"));

        this.displayText = ((DwgStringValue) DwgObjectFactory.create(9, this, "AcDbField"));

        this.lockFlag = ((DwgIntValue) DwgObjectFactory.create(98, this, "AcDbField"));

        // All three lists start empty and are only filled by callers through their getters.
        this.fieldDataList = new ObjectList<DwgFieldData>();
    }

    
    public final DwgStringValue getCustomData() {
        return this.customData;
    }

    
    public final DwgIntValue getModuleFlag() {
        return this.moduleFlag;
    }

    
    public final DwgIntValue getFormatFlag() {
        return this.formatFlag;
    }

    
    public final DwgIntValue getValueType() {
        return this.valueType;
    }

    
    public final DwgIntValue getEvaluationStatus() {
        return this.evaluationStatus;
    }

    
    public final DwgIntValue getObjectCount() {
        return this.objectCount;
    }

    
    public final ObjectList<DwgFieldData> getFieldDataList() {
        return this.fieldDataList;
    }

    
    public final DwgIntValue getLockFlag() {
        return this.lockFlag;
    }

    
    public final DwgStringValue getDisplayText() {
        return this.displayText;
    }

    
    public final DwgStringValue getSourceHandle() {
        return this.sourceHandle;
    }

    
    public final DwgIntValue getFlagBits() {
        return this.flagBits;
    }

    
    public final ObjectList<DwgStringValue> getObjectHandles() {
        return this.objectHandles;
    }

    
    public final DwgIntValue getRecomputeFlag() {
        return this.recomputeFlag;
    }

    
    /**
     * Returns the final list itself; the reference cannot change, but its contents can.
     */
    public final ObjectList<DwgStringValue> getValueHandles() {
        return this.valueHandles;
    }

    
    public final DwgStringValue getFieldCode() {
        return this.fieldCode;
    }

    
    public final DwgStringValue getFieldName() {
        return this.fieldName;
    }

    
    public final DwgIntValue getFieldVersion() {
        return this.fieldVersion;
    }
}
