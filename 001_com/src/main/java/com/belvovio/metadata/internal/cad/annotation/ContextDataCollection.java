/*
 * Carries an ordered list of BlobFunction items as context data with type code 9.
 */
package com.belvovio.metadata.internal.cad.annotation;

import com.belvovio.metadata.internal.cad.api.imaging.internal.tags.BlobFunction;
import com.belvovio.metadata.internal.cad.api.imaging.system.collections.Generic.ObjectList;

public class ContextDataCollection extends ObjectContextData {
    private ObjectList<BlobFunction> contextDataList;

    public ContextDataCollection(){
        setTypeCode(9);
        contextDataList = new ObjectList<BlobFunction>();
    }

    /**
     * Returns the live list rather than a copy, so callers add items by changing it. The list
     * starts empty.
     */
    public final ObjectList<BlobFunction> getContextData(){
        return contextDataList;
    }
}
