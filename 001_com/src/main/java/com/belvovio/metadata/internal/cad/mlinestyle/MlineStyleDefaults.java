/*
 * Holds the miter, color and line-type tags for one element of a multiline style.
 */
package com.belvovio.metadata.internal.cad.mlinestyle;

import com.belvovio.metadata.internal.cad.api.imaging.internal.tags.DoubleTag;
import com.belvovio.metadata.internal.cad.api.imaging.internal.tags.Int16Tag;
import com.belvovio.metadata.internal.cad.api.imaging.internal.tags.StringTag;

public class MlineStyleDefaults {
    private DoubleTag miterValues;
    private Int16Tag colorValues;
    private StringTag lineTypeValues;

    public MlineStyleDefaults(){
        // These tags are built directly with group codes 49, 62 and 6 instead of through
        // TagFactory.addTag, so no owning object or subclass name is passed to them.
        miterValues = new DoubleTag(49);
        colorValues = new Int16Tag(62);
        lineTypeValues = new StringTag(6);
    }

    public final StringTag getLineTypeValues(){
        return lineTypeValues;
    }

    public final Int16Tag getColorValues(){
        return colorValues;
    }

	public final DoubleTag getMiterValues() {
		return miterValues;
	}
}
