/*
 * Block parameter with code 33 and its own list of typed parameters, which the constructor creates
 * empty.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;
import com.belvovio.metadata.internal.external.core.pd.internal.collections.ObjectList;

public class BlockAlignAction extends BlockParameterBase {
    
    public BlockAlignAction()
    {
        this.setCode(33);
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
     * Passing this selects, at compile time, the visitor overload for BlockAlignAction, so each
     * subclass must override accept itself to get its own overload.
     */
    @Override
    public void accept(DxfEntityVisitor visitor){ visitor.visit(this); }
}
