/*
 * Lays out the DXF tags of an annotation-scale context data object with type code 8. All of them
 * are filed under AcDbAnnotScaleObjectContextData, after the AcDbObjectContextData tags that the
 * superclass constructor adds.
 */
package com.belvovio.metadata.internal.cad.annotation;

import com.belvovio.metadata.internal.cad.api.imaging.internal.tags.TagFactory;

public class AnnotScaleContextData extends ObjectContextData {

    public AnnotScaleContextData(){
        setTypeCode(8);
        TagFactory.addTag(340, this, "AcDbAnnotScaleObjectContextData");
        TagFactory.addTag(70, this, "AcDbAnnotScaleObjectContextData");
        // Codes 10/20/30 and 11/21/31 are the X, Y and Z of two points. Code 70 repeats a code the
        // superclass already added, but under a different subclass name.
        TagFactory.addTag(10, this, "AcDbAnnotScaleObjectContextData");
        TagFactory.addTag(20, this, "AcDbAnnotScaleObjectContextData");
        TagFactory.addTag(30, this, "AcDbAnnotScaleObjectContextData");
        TagFactory.addTag(11, this, "AcDbAnnotScaleObjectContextData");
        TagFactory.addTag(21, this, "AcDbAnnotScaleObjectContextData");
        TagFactory.addTag(31, this, "AcDbAnnotScaleObjectContextData");
        TagFactory.addTag(40, this, "AcDbAnnotScaleObjectContextData");
        TagFactory.addTag(41, this, "AcDbAnnotScaleObjectContextData");
        TagFactory.addTag(42, this, "AcDbAnnotScaleObjectContextData");
        TagFactory.addTag(43, this, "AcDbAnnotScaleObjectContextData");
        TagFactory.addTag(71, this, "AcDbAnnotScaleObjectContextData");
    }
}
