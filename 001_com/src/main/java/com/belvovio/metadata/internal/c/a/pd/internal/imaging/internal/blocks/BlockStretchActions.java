/*
 * Stretch block action with code 17 that holds a list of ActionChain objects and nine typed
 * parameters. ParameterFactory builds each parameter from a code, this object and one shared
 * string. getChains returns the live list, so chains added through it are kept, and each chain
 * gathers its own parameters. Unlike BlockActionWithBasePoint, which this class does not extend,
 * it creates its parameters in the constructor. It also uses codes 72, 73, 141 and 140.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.external.core.pd.internal.collections.ObjectList;

public class BlockStretchActions extends BlockActionBase {
    
    public BlockStretchActions()
    {
        // The code is set first, then the chain list, then the parameters. The inherited items
        // list was already created by the field initializer in BlockActionBase and is not replaced
        // here.
        this.setCode(17);
        chains = new ObjectList<ActionChain>();
        // Each cast needs the factory to return the matching type for its code: Integer for 92 and
        // 93, String for 301 and 302, Short for 72, 73 and 280, and Double for 141 and 140. A
        // mismatch throws ClassCastException during construction.
        startPointAction = (IntegerParameter)ParameterFactory.createParameter(92, this, "AcDbBlockStretchAction");
        startPointStretch = (StringParameter)ParameterFactory.createParameter(301, this, "AcDbBlockStretchAction");
        endPointAction = (IntegerParameter)ParameterFactory.createParameter(93, this, "AcDbBlockStretchAction");
        endPointStretch = (StringParameter)ParameterFactory.createParameter(302, this, "AcDbBlockStretchAction");
        startValueAction = (ShortParameter)ParameterFactory.createParameter(72, this, "AcDbBlockStretchAction");
        endValueAction = (ShortParameter)ParameterFactory.createParameter(73, this, "AcDbBlockStretchAction");
        startDistanceAction = (DoubleParameter)ParameterFactory.createParameter(141, this, "AcDbBlockStretchAction");
        endDistanceAction = (DoubleParameter)ParameterFactory.createParameter(140, this, "AcDbBlockStretchAction");
        valueAction = (ShortParameter)ParameterFactory.createParameter(280, this, "AcDbBlockStretchAction");
    }

    public final ObjectList<ActionChain> getChains() {
        return chains;
    }
    
    /**
     * Only setChains replaces this list; after setChains(null), getChains returns null.
     */
    private ObjectList<ActionChain> chains;
    
    public final void setChains(ObjectList<ActionChain> value) {
        chains = value;
    }
    
    public final IntegerParameter getStartPointAction() {
        return startPointAction;
    }
    
    /**
     * Start and end fields come in pairs: point action 92 and 93, point stretch 301 and 302, value
     * action 72 and 73, and distance 141 and 140. In the distance pair the start takes the higher
     * code.
     */
    private IntegerParameter startPointAction;
    public final void setStartPointAction(IntegerParameter value) {
        startPointAction = value;
    }
    
    public final StringParameter getStartPointStretch() {
        return startPointStretch;
    }
    
    private StringParameter startPointStretch;
    
    public final void setStartPointStretch(StringParameter value) {
        startPointStretch = value;
    }
    
    public final IntegerParameter getEndPointAction() {
        return endPointAction;
    }
    
    private IntegerParameter endPointAction;
    public final void setEndPointAction(IntegerParameter value) {
        endPointAction = value;
    }
    
    public final StringParameter getEndPointStretch() {
        return endPointStretch;
    }
    
    private StringParameter endPointStretch;
    
    public final void setEndPointStretch(StringParameter value) {
        endPointStretch = value;
    }
    
    public final ShortParameter getStartValueAction() {
        return startValueAction;
    }
    
    private ShortParameter startValueAction;
    
    public final void setStartValueAction(ShortParameter value) {
        startValueAction = value;
    }
    
    public final ShortParameter getEndValueAction() {
        return endValueAction;
    }
    
    private ShortParameter endValueAction;
    public final void setEndValueAction(ShortParameter value) {
        endValueAction = value;
    }
    
    public final DoubleParameter getStartDistanceAction() {
        return startDistanceAction;
    }
    
    private DoubleParameter startDistanceAction;
    public final void setStartDistanceAction(DoubleParameter value) {
        startDistanceAction = value;
    }
    
    public final DoubleParameter getEndDistanceAction() {
        return endDistanceAction;
    }
    
    private DoubleParameter endDistanceAction;
    
    public final void setEndDistanceAction(DoubleParameter value) {
        endDistanceAction = value;
    }
    
    public final ShortParameter getValueAction() {
        return valueAction;
    }
    
    /**
     * Uses code 280 and ShortParameter, the same as valueAction in BlockActionWithBasePoint.
     */
    private ShortParameter valueAction;
    public final void setValueAction(ShortParameter value) {
        valueAction = value;
    }


    /**
     * Passing this selects the visitor overload for BlockStretchActions at compile time.
     */
    @Override
    public void accept(DxfEntityVisitor visitor){ visitor.visit(this); }
}
