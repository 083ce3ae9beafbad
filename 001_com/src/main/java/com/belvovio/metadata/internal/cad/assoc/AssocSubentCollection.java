/*
 * Keeps a list of 32-bit integer tags for the sub-entities of an object with type code 26. The
 * list starts empty, and getSubents returns the list itself, so callers fill it in place.
 */
package com.belvovio.metadata.internal.cad.assoc;

import com.belvovio.metadata.internal.cad.api.imaging.internal.tags.Int32Tag;
import com.belvovio.metadata.internal.cad.dxf.objects.TypedObject;
import com.belvovio.metadata.internal.cad.api.imaging.system.collections.Generic.ObjectList;

public class AssocSubentCollection extends TypedObject {
    private ObjectList<Int32Tag> subents;

	public AssocSubentCollection() {
		setTypeCode(26);
		subents = new ObjectList<Int32Tag>();
	}

    public final ObjectList<Int32Tag> getSubents(){
        return subents;
    }
}
