/*
 * Base for block actions that keeps a list of typed parameters, created empty with each instance
 * and exposed by getItems as the same list object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks;

import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;
import com.belvovio.metadata.internal.external.core.pd.internal.collections.ObjectList;

public abstract class BlockActionBase extends BlockEntity {
    
    public final ObjectList<ParameterBase> getItems() {
        return items;
    }
    
    private ObjectList<ParameterBase> items =new ObjectList<ParameterBase>();
    
    public final void setItems(ObjectList<ParameterBase> value) {
        items = value;
    }
}
