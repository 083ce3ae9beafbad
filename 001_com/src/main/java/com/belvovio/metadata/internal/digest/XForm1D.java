/*
 * A smaller transform block of four double values and a state, each starting at a marker value,
 * under a ValidContext whose default test is isValid. isValid holds only while the state is 0 and
 * all four values report default. deepClone creates a new instance under the same parent context,
 * sets each value to its own deepClone, then copies the state.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.core.lang.DeepCloneable;

public class XForm1D implements DeepCloneable {
    private int state;
    private SectionContext context;
    private MaxDoubleValue valueA;
    private MaxDoubleValue valueB;
    private MaxDoubleValue valueC;
    private MaxDoubleValue valueD;

    XForm1D(SectionContext parent) {
        this.state = 0;
        // Each value starts at -Double.MAX_VALUE with Integer.MIN_VALUE as its second setting.
        this.valueA = new MaxDoubleValue(-1.7976931348623157E308D, -2147483648);
        this.valueB = new MaxDoubleValue(-1.7976931348623157E308D, -2147483648);
        this.valueC = new MaxDoubleValue(-1.7976931348623157E308D, -2147483648);
        this.valueD = new MaxDoubleValue(-1.7976931348623157E308D, -2147483648);
        this.context = new ValidContext(this, parent);
    }

    SectionContext getContext() {
        return this.context;
    }

    String getTypeName() {
        return "XForm1D";
    }

    boolean isValid() {
        // Any non-zero state or any value that no longer reports default makes this false.
        return this.state == 0 && this.valueA.isDefault() && this.valueB.isDefault() && this.valueC.isDefault() && this.valueD.isDefault();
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

    @Override
    public Object deepClone() throws Exception {
        // Using the parent rather than this context gives the copy its own ValidContext, tied to
        // the copy.
        XForm1D copy = new XForm1D(getContext().getParent());
        copy.setValueA((MaxDoubleValue) getValueA().deepClone());
        copy.setValueB((MaxDoubleValue) getValueB().deepClone());
        copy.setValueC((MaxDoubleValue) getValueC().deepClone());
        copy.setValueD((MaxDoubleValue) getValueD().deepClone());
        copy.setState(getState());
        return copy;
    }

    /**
     * Reports the section as default by asking the owner's isValid. For example, a state of 2
     * makes it non-default whatever the values hold.
     */
    class ValidContext extends SectionContext {
        private XForm1D owner;

        ValidContext(XForm1D owner, SectionContext parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return this.owner.isValid();
        }
    }
}
