/*
 * Block object with code 16 and its own list of typed parameters, created empty by the constructor
 * and returned as the same list by getItems.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;
import com.belvovio.metadata.internal.external.core.pd.internal.collections.ObjectList;

public class BlockGripAction extends BlockObject {
    
    public BlockGripAction()
    {
        this.setCode(16);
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
     * Passing this selects the visitor overload for BlockGripAction at compile time.
     */
    @Override
    public void accept(DxfEntityVisitor visitor){ visitor.visit(this); }

}
