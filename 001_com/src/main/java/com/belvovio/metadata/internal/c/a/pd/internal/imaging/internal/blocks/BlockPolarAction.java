/*
 * Block entity with code 31 that holds a list of typed parameters, empty from construction, and
 * lets a visitor reach it through accept.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;
import com.belvovio.metadata.internal.external.core.pd.internal.collections.ObjectList;

public class BlockPolarAction extends BlockEntityBase {
    
    public BlockPolarAction()
    {
        this.setCode(31);
        items = new ObjectList<ParameterBase>();
    }

    public final ObjectList<ParameterBase> getItems() {
        return items;
    }
    
    private ObjectList<ParameterBase> items;
    
    public final void setItems(ObjectList<ParameterBase> value) {
        items = value;
    }

    /**
     * Visitors receive this object through the overload for BlockPolarAction, chosen at compile
     * time.
     */
    @Override
    public void accept(DxfEntityVisitor visitor){ visitor.visit(this); }
}
