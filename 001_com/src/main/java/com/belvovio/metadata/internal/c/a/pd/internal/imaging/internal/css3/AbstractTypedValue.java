/*
 * Gives typed CSS values a base in which every typed getter and setter inherited from
 * CssTypedValue fails with CssException code 15. Each subclass therefore overrides only the
 * accessors its kind of value supports, and the short passed to the constructor is forwarded
 * unchanged as the type code. A caller must pick the accessor that matches a value's kind: asking
 * a length for its string, for example, reaches these defaults and throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CounterValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.FunctionNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.QuadValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.RgbColorValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.CssException;

public abstract class AbstractTypedValue extends CssTypedValue {
    /**
     * Subclasses pass either a fixed kind code or, for lengths, their own unit code here.
     */
    protected AbstractTypedValue(short typeCode) {
        super(typeCode);
    }

    @Override
    public int getIntValue(short unit) {
        throw new CssException(15);
    }

    @Override
    public float getFloatValue(short unit){
        throw new CssException(15);
    }

    @Override
    public FunctionNode getRectValue() {
        throw new CssException(15);
    }

    @Override
    public RgbColorValue getRgbColorValue() {
        throw new CssException(15);
    }

    @Override
    public CounterValue getCounterValue(){
        throw new CssException(15);
    }

    @Override
    public String getStringValue() {
        throw new CssException(15);
    }

    @Override
    public void setIntValue(short unit, int value){
        throw new CssException(15);
    }

    @Override
    public void setFloatValue(short unit, float value){
        throw new CssException(15);
    }

    @Override
    public void setStringValue(short unit, String value){
        throw new CssException(15);
    }

    @Override
    public QuadValue getQuadValue() {
        throw new CssException(15);
    }
}
