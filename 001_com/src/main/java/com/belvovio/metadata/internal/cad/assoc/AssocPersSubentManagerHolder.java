/*
 * Extends the sub-entity collection with one boolean tag for group code 290, filed under
 * AcDbAssocPersSubentManager.
 */
package com.belvovio.metadata.internal.cad.assoc;

import com.belvovio.metadata.internal.cad.api.imaging.internal.tags.BoolTag;
import com.belvovio.metadata.internal.cad.api.imaging.internal.tags.TagFactory;

public class AssocPersSubentManagerHolder extends AssocSubentCollection {
	private BoolTag assocPersSubentManager;

	public AssocPersSubentManagerHolder()
    {
        // Runs after the superclass constructor has called setTypeCode(26), so type code 25 is the
        // one set last.
        setTypeCode(25);
        assocPersSubentManager = (BoolTag) TagFactory.addTag(290, this, "AcDbAssocPersSubentManager");
    }

    public final BoolTag getAssocPersSubentManager(){
        return assocPersSubentManager;
    }
}
