/*
 * Resolves a ReferenceObject node. It keeps the target's type reference and converts the fallback
 * when there is one. The color is read from the type reference on each call.
 */
package com.belvovio.metadata.internal.c.a.s.internal.values;

import com.belvovio.metadata.internal.drawing.geometry.ArgbColor;
import com.belvovio.metadata.internal.c.a.s.internal.model.CssTypeReference;
import com.belvovio.metadata.internal.c.a.s.internal.model.ObjectReference;
import com.belvovio.metadata.internal.c.a.s.internal.model.PdfObject;
import com.belvovio.metadata.internal.c.a.s.internal.objects.ReferenceObject;

public class ReferenceValue extends PdfObjectWrapper
{
    private CssTypeReference reference;
    private ValueConverter owner;

    /**
     * Package-private. The node must be a ReferenceObject, or this cast throws.
     */
    ReferenceValue(PdfObject node)
    {
        super(node);
        ObjectReference objRef = ((ReferenceObject)node).getReference();
        reference = objRef.getTarget().getTypeReference();
        if (objRef.getFallback() != null)
            owner = ValueConverter.fromObject(objRef.getFallback());
    }
    
    public final ArgbColor getReferenceValue() {
    	return reference.getColor();
    }
    
    /**
     * Null when the reference had no fallback.
     */
    public final ValueConverter getOwner() {
    	return owner;
    }
}
