/*
 * Describes the DXF tag layout of an aligned-dimension context data object with type code 7. The
 * superclass constructor first adds its AcDbObjectContextData tags. This constructor then adds
 * tags under three subclass names in the listed order, each addTag call passing a group code, this
 * object and a subclass name.
 */
package com.belvovio.metadata.internal.cad.annotation;

import com.belvovio.metadata.internal.cad.api.imaging.internal.tags.TagFactory;

public class AlignedDimensionContextData extends ObjectContextData {

    public AlignedDimensionContextData(){
        setTypeCode(7);
        TagFactory.addTag(340, this, "AcDbAnnotScaleObjectContextData");
        // Codes 70 and 71 here are filed under AcDbDimensionObjectContextData, so code 70 appears
        // on the object twice, once under each subclass name.
        TagFactory.addTag(2, this, "AcDbDimensionObjectContextData");
        TagFactory.addTag(293, this, "AcDbDimensionObjectContextData");
        TagFactory.addTag(10, this, "AcDbDimensionObjectContextData");
        TagFactory.addTag(20, this, "AcDbDimensionObjectContextData");
        TagFactory.addTag(294, this, "AcDbDimensionObjectContextData");
        TagFactory.addTag(140, this, "AcDbDimensionObjectContextData");
        TagFactory.addTag(298, this, "AcDbDimensionObjectContextData");
        TagFactory.addTag(291, this, "AcDbDimensionObjectContextData");
        TagFactory.addTag(70, this, "AcDbDimensionObjectContextData");
        TagFactory.addTag(292, this, "AcDbDimensionObjectContextData");
        TagFactory.addTag(71, this, "AcDbDimensionObjectContextData");
        TagFactory.addTag(280, this, "AcDbDimensionObjectContextData");
        TagFactory.addTag(295, this, "AcDbDimensionObjectContextData");
        TagFactory.addTag(296, this, "AcDbDimensionObjectContextData");
        TagFactory.addTag(297, this, "AcDbDimensionObjectContextData");

        // Codes 11, 21 and 31 are the X, Y and Z of one point in the DXF group-code convention.
        TagFactory.addTag(11, this, "AcDbAlignedDimensionObjectContextData");
        TagFactory.addTag(21, this, "AcDbAlignedDimensionObjectContextData");
        TagFactory.addTag(31, this, "AcDbAlignedDimensionObjectContextData");
    }
}
