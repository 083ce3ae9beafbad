/*
 * Holds five typed parameters for a block action with a base point. Each is created when the
 * object is built, by ParameterFactory from a code, this object and one shared string. Field
 * initializers run in declaration order, before any subclass constructor body, so subclasses find
 * all five already set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

public class BlockActionWithBasePoint extends BlockActionBase {
    
    public final IntegerParameter getBasePointAction() {
        return basePointAction;
    }
    
    /**
     * The cast needs the factory to return an IntegerParameter for code 92; any other type throws
     * ClassCastException while the object is being built.
     */
    private IntegerParameter basePointAction = (IntegerParameter)ParameterFactory.createParameter(92, this,
            "AcDbBlockActionWithBasePt");
    
    /**
     * Setters only replace the stored reference, and getters return whatever was last set, null
     * included.
     */
    public final void setBasePointAction(IntegerParameter value) {
        basePointAction = value;
    }
    
    public final StringParameter getBasePointStretch() {
        return basePointStretch;
    }
    
    /**
     * Codes 301 and 302 are cast to StringParameter and codes 92 and 93 to IntegerParameter, so
     * each must map to that type in the factory.
     */
    private StringParameter basePointStretch = (StringParameter)ParameterFactory.createParameter(301, this,
            "AcDbBlockActionWithBasePt");
    
    public final void setBasePointStretch(StringParameter value) {
        basePointStretch = value;
    }
    
    public final IntegerParameter getSecondaryAction() {
        return secondaryAction;
    }
    
    private IntegerParameter secondaryAction = (IntegerParameter)ParameterFactory.createParameter(93, this,
            "AcDbBlockActionWithBasePt");
    
    public final void setSecondaryAction(IntegerParameter value) {
        secondaryAction = value;
    }
    
    public final StringParameter getSecondaryStretch() {
        return secondaryStretch;
    }
    
    private StringParameter secondaryStretch = (StringParameter)ParameterFactory.createParameter(302, this,
            "AcDbBlockActionWithBasePt");
    
    public final void setSecondaryStretch(StringParameter value) {
        secondaryStretch = value;
    }
    
    public final ShortParameter getValueAction() {
        return valueAction;
    }
    
    /**
     * The only ShortParameter here, cast from code 280; BlockStretchActions uses the same code and
     * type for its own valueAction.
     */
    private ShortParameter valueAction = (ShortParameter)ParameterFactory.createParameter(280, this,
            "AcDbBlockActionWithBasePt");
    
    public final void setValueAction(ShortParameter value) {
        valueAction = value;
    }
}
