/*
 * Holds a transform block of seven double values, two ShapeFactory points, an int cell and a
 * state, each starting at a marker value. Its ValidContext reports the section as default through
 * isValid, which holds only while the state is 0 and every member still reports default. deepClone
 * builds a fresh XForm under the same parent context, then replaces each member with that member's
 * deepClone result.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.core.lang.DeepCloneable;

public class XForm implements DeepCloneable {
    /**
     * Any value other than 0 makes isValid false.
     */
    private int state;
    private SectionContext context;
    private MaxDoubleValue valueA;
    private MaxDoubleValue valueB;
    private MaxDoubleValue valueC;
    private MaxDoubleValue valueD;
    private MaxDoubleValue valueE;
    private MaxDoubleValue valueF;
    private MaxDoubleValue valueG;
    private ShapeFactory pointA;
    private ShapeFactory pointB;
    private IntCellValue extra;

    XForm(SectionContext parent) {
        this.state = 0;
        // -1.7976931348623157E308 is -Double.MAX_VALUE, paired with Integer.MIN_VALUE as the
        // starting setting of each double value.
        this.valueA = new MaxDoubleValue(-1.7976931348623157E308D, -2147483648);
        this.valueB = new MaxDoubleValue(-1.7976931348623157E308D, -2147483648);
        this.valueC = new MaxDoubleValue(-1.7976931348623157E308D, -2147483648);
        this.valueD = new MaxDoubleValue(-1.7976931348623157E308D, -2147483648);
        this.valueE = new MaxDoubleValue(-1.7976931348623157E308D, -2147483648);
        this.valueF = new MaxDoubleValue(-1.7976931348623157E308D, -2147483648);
        this.valueG = new MaxDoubleValue(-1.7976931348623157E308D, -2147483648);
        this.pointA = new ShapeFactory(0, -2147483648);
        this.pointB = new ShapeFactory(0, -2147483648);
        this.extra = new IntCellValue(-2147483648);
        // The context is built last, after every member that its isDefault check reads.
        this.context = new ValidContext(this, parent);
    }

    SectionContext getContext() {
        return this.context;
    }

    String getTypeName() {
        return "XForm";
    }

    boolean hasNaN() {
        // Tests values A, B, E, F, C and D for NaN. valueG is not among them, so a NaN there alone
        // leaves the result false.
        return Double.isNaN(this.valueA.getValue()) || Double.isNaN(this.valueB.getValue()) || Double.isNaN(this.valueE.getValue()) || Double.isNaN(this.valueF.getValue()) || Double.isNaN(this.valueC.getValue()) || Double.isNaN(this.valueD.getValue());
    }

    boolean isValid() {
        // True only when state is 0 and all ten members report isDefault. For example, setState(1)
        // makes the section non-default whatever the values hold.
        return this.state == 0 && this.valueA.isDefault() && this.valueB.isDefault() && this.valueC.isDefault() && this.valueD.isDefault() && this.valueE.isDefault() && this.valueF.isDefault() && this.valueG.isDefault() && this.pointA.isDefault() && this.pointB.isDefault() && this.extra.isDefault();
    }

    public int getState() {
        return this.state;
    }

    public void setState(int value) {
        this.state = value;
    }

    public MaxDoubleValue getValueA() {
        return this.valueA;
    }

    /**
     * Setters replace the member object itself, and isValid and deepClone then read the new
     * object.
     */
    public void setValueA(MaxDoubleValue value) {
        this.valueA = value;
    }

    public MaxDoubleValue getValueB() {
        return this.valueB;
    }

    public void setValueB(MaxDoubleValue value) {
        this.valueB = value;
    }

    public MaxDoubleValue getValueC() {
        return this.valueC;
    }

    public void setValueC(MaxDoubleValue value) {
        this.valueC = value;
    }

    public MaxDoubleValue getValueD() {
        return this.valueD;
    }

    public void setValueD(MaxDoubleValue value) {
        this.valueD = value;
    }

    public MaxDoubleValue getValueE() {
        return this.valueE;
    }

    public void setValueE(MaxDoubleValue value) {
        this.valueE = value;
    }

    public MaxDoubleValue getValueF() {
        return this.valueF;
    }

    public void setValueF(MaxDoubleValue value) {
        this.valueF = value;
    }

    public MaxDoubleValue getValueG() {
        return this.valueG;
    }

    public void setValueG(MaxDoubleValue value) {
        this.valueG = value;
    }

    public ShapeFactory getPointA() {
        return this.pointA;
    }

    public void setPointA(ShapeFactory value) {
        this.pointA = value;
    }

    public ShapeFactory getPointB() {
        return this.pointB;
    }

    public void setPointB(ShapeFactory value) {
        this.pointB = value;
    }

    public IntCellValue getExtra() {
        return this.extra;
    }

    public void setExtra(IntCellValue value) {
        this.extra = value;
    }

    @Override
    public Object deepClone() throws Exception {
        // Passing the parent rather than this context gives the copy its own ValidContext, tied to
        // the copy.
        XForm xform = new XForm(getContext().getParent());
        xform.state = this.state;
        xform.valueC = new MaxDoubleValue();
        xform.valueC = (MaxDoubleValue) getValueC().deepClone();
        xform.valueD = (MaxDoubleValue) getValueD().deepClone();
        xform.valueA = (MaxDoubleValue) getValueA().deepClone();
        xform.valueB = (MaxDoubleValue) getValueB().deepClone();
        xform.valueG = (MaxDoubleValue) getValueG().deepClone();
        xform.valueE = (MaxDoubleValue) getValueE().deepClone();
        xform.valueF = (MaxDoubleValue) getValueF().deepClone();
        xform.pointA = (ShapeFactory) getPointA().deepClone();
        xform.pointB = (ShapeFactory) getPointB().deepClone();
        xform.extra = (IntCellValue) getExtra().deepClone();
        return xform;
    }

    /**
     * Section context whose default test defers to the owning XForm's isValid.
     */
    class ValidContext extends SectionContext {
        private XForm owner;

        ValidContext(XForm owner, SectionContext parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return this.owner.isValid();
        }
    }
}
