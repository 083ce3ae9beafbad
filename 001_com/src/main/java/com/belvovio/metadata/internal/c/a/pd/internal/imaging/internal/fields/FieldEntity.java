/*
 * Holds the data of one field object as a set of typed parameters and lists. Its getters and
 * setters return or replace the parameter objects themselves. The constructor sets the object
 * type, builds every parameter with its code and starts all three lists empty. Nothing in this
 * class parses records, so other code must fill the parameters and lists. accept hands the entity
 * to a DxfEntityVisitor, which gives visitors access to all of these values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fields;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 * AcDbField entity object
 */
public class FieldEntity extends DxfEntity {
    /**
     * Getters return the live parameter objects, so a caller can change a value through them
     * without a setter; a setter replaces the parameter, and the replacement brings whatever code
     * it was built with.
     */
    private StringParameter value;
    private StringParameter fieldCode;
    private StringParameter evaluatorId;
    private IntegerParameter evalStatus;
    /**
     * childHandles, objectHandles and fieldValues start empty; other code adds to the returned
     * lists or swaps them through the setters.
     */
    private ObjectList<StringParameter> childHandles;
    /**
     * objectCount is a separate parameter, and nothing in this class keeps it in step with the
     * size of objectHandles.
     */
    private IntegerParameter objectCount;
    private ObjectList<StringParameter> objectHandles;
    private IntegerParameter formatFlags;
    private StringParameter formatHandle;
    private StringParameter fieldText;
    private IntegerParameter fieldState;
    /**
     * The list holds FieldValue objects, each of which parses its own records in
     * FieldValue.readFrom.
     */
    private ObjectList<FieldValue> fieldValues;
    private IntegerParameter sourceType;
    private IntegerParameter sourceFlag;
    private IntegerParameter evaluationFlags;
    private IntegerParameter resultCount;
    private IntegerParameter stepIndex;
    private StringParameter evalHandle;

    public final StringParameter getEvalHandle() {
        return this.evalHandle;
    }

    public final void setEvalHandle(StringParameter value) {
        this.evalHandle = value;
    }

    public final IntegerParameter getStepIndex() {
        return this.stepIndex;
    }

    public final void setStepIndex(IntegerParameter value) {
        this.stepIndex = value;
    }

    public final IntegerParameter getResultCount() {
        return this.resultCount;
    }

    public final void setResultCount(IntegerParameter value) {
        this.resultCount = value;
    }

    public final IntegerParameter getEvaluationFlags() {
        return this.evaluationFlags;
    }

    public final void setEvaluationFlags(IntegerParameter value) {
        this.evaluationFlags = value;
    }

    public final IntegerParameter getSourceFlag() {
        return this.sourceFlag;
    }

    public final void setSourceFlag(IntegerParameter value) {
        this.sourceFlag = value;
    }

    public final IntegerParameter getSourceType() {
        return this.sourceType;
    }

    public final void setSourceType(IntegerParameter value) {
        this.sourceType = value;
    }

    public final ObjectList<FieldValue> getFieldValues() {
        return this.fieldValues;
    }

    public final void setFieldValues(ObjectList<FieldValue> value) {
        this.fieldValues = value;
    }

    public final IntegerParameter getFieldState() {
        return this.fieldState;
    }

    public final void setFieldState(IntegerParameter value) {
        this.fieldState = value;
    }

    public final StringParameter getFieldText() {
        return this.fieldText;
    }

    public final void setFieldText(StringParameter value) {
        this.fieldText = value;
    }

    public final StringParameter getFormatHandle() {
        return this.formatHandle;
    }

    public final void setFormatHandle(StringParameter value) {
        this.formatHandle = value;
    }

    public final IntegerParameter getFormatFlags() {
        return this.formatFlags;
    }

    public final void setFormatFlags(IntegerParameter value) {
        this.formatFlags = value;
    }

    public final ObjectList<StringParameter> getObjectHandles() {
        return this.objectHandles;
    }

    public final void setObjectHandles(ObjectList<StringParameter> value) {
        this.objectHandles = value;
    }

    public final IntegerParameter getObjectCount() {
        return this.objectCount;
    }

    public final void setObjectCount(IntegerParameter value) {
        this.objectCount = value;
    }

    public final ObjectList<StringParameter> getChildHandles() {
        return this.childHandles;
    }

    public final void setChildHandles(ObjectList<StringParameter> value) {
        this.childHandles = value;
    }

    public final StringParameter getValue() {
        return this.value;
    }

    public final void setValue(StringParameter value) {
        this.value = value;
    }

    public final StringParameter getFieldCode() {
        return this.fieldCode;
    }

    public final void setFieldCode(StringParameter value) {
        this.fieldCode = value;
    }

    public final StringParameter getEvaluatorId() {
        return this.evaluatorId;
    }

    public final void setEvaluatorId(StringParameter value) {
        this.evaluatorId = value;
    }

    public final IntegerParameter getEvalStatus() {
        return this.evalStatus;
    }

    public final void setEvalStatus(IntegerParameter value) {
        this.evalStatus = value;
    }

    /**
     * Initializes a new instance of the FieldEntity class.
     */
    public FieldEntity() {

        // The factory calls below receive this while the constructor is still running. At that
        // point the type is already set, but any parameter assigned later is still null.
        this.setObjectType(47);
        // Parameters built with new get only their code. Those from ParameterFactory also get this
        // entity and the AcDbField marker, and each relies on the factory returning the cast type,
        // or the constructor throws ClassCastException.
        this.value = new StringParameter(1);
        this.fieldCode = (StringParameter) ParameterFactory.create(2, this, "AcDbField");
        this.evaluatorId = (StringParameter) ParameterFactory.create(3, this, "AcDbField");
        this.evalStatus = new IntegerParameter(90);
        this.sourceType = new IntegerParameter(91);
        this.sourceFlag = new IntegerParameter(92);
        this.evaluationFlags = new IntegerParameter(94);
        this.resultCount = new IntegerParameter(95);
        this.stepIndex = new IntegerParameter(96);
        this.evalHandle = new StringParameter(300);
        this.childHandles = new ObjectList<StringParameter>();
        this.objectCount = (IntegerParameter) ParameterFactory.create(97, this, "AcDbField");
        this.objectHandles = new ObjectList<StringParameter>();
        this.formatFlags = (IntegerParameter) ParameterFactory.create(93, this, "AcDbField");
        this.formatHandle = (StringParameter) ParameterFactory.create(301, this, "AcDbField");
        this.fieldText = (StringParameter) ParameterFactory.create(9, this, "AcDbField");
        this.fieldState = (IntegerParameter) ParameterFactory.create(98, this, "AcDbField");
        // Every field is assigned by this point, so every getter returns a non-null object until a
        // setter stores something else.
        this.fieldValues = new ObjectList<FieldValue>();
    }

    /**
     * Accepts visitor instance.
     *
     * @param visitor Visitor instance.
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        // Here this has the static type FieldEntity, so overload resolution picks the visitor's
        // visit method for FieldEntity.
        visitor.visit(this);
    }
}
