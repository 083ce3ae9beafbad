/*
 * Linear block action with code 19. Its own parameter list, reached through getLinearItems, is
 * separate from the list that the inherited getItems returns; accept hands the object to the
 * visitor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;
import com.belvovio.metadata.internal.external.core.pd.internal.collections.ObjectList;

public class BlockLinearAction extends BlockActionBase {
    
    public BlockLinearAction()
    {
        this.setCode(19);
        items = new ObjectList<ParameterBase>();
    }

    public final ObjectList<ParameterBase> getLinearItems() {
        return items;
    }
    
    /**
     * Filling this list leaves the inherited one empty, and filling the inherited one leaves this
     * one empty.
     */
    private ObjectList<ParameterBase> items;
    
    public final void setLinearItems(ObjectList<ParameterBase>value) {
        items = value;
    }


    @Override
    public void accept(DxfEntityVisitor visitor){ visitor.visit(this); }
}
