/*
 * Reads a section's page geometry from its sprm list. Each recognised sprm code sets either one
 * float bound or offset, or one of four SectionAttribute values. Float values come from a signed
 * 32-bit operand passed through UnitConverter.twentiethsToDouble, and attribute values come from a
 * byte-swapped unsigned 32-bit read. All parsing happens in the constructor, and the getters only
 * return the stored fields. Unlisted codes are skipped, leaving their fields at 0 or null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.wordtext;

import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.SprmList;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.SectionAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;

public class TextBoxAttributes {
    private float minX;
    private float minY;

    private float maxX;
    private float maxY;

    private float offsetX;
    private float offsetY;

    private SectionAttribute firstObject;
    private SectionAttribute secondObject;
    private SectionAttribute thirdObject;
    private SectionAttribute fourthObject;

    /**
     * Sprms are applied in list order, so when a code repeats, the last operand wins. An empty
     * list leaves every float at 0 and every attribute null. Each read starts at operand byte 0.
     */
    public TextBoxAttributes(SprmList listOfSprms) {
        for (Sprm property : listOfSprms.getSprms()) {
            switch (property.getSprmCode().getValue()) {
            // Cases 45087 to 45090 fill the minimum and maximum on each axis. The float cast
            // narrows the double that the converter returns.
            case 45087:
                minX = (float) UnitConverter
                        .twentiethsToDouble(BitConverter.toInt32(property.getOperandBytes(), 0));
                break;
            case 45088:
                minY = (float) UnitConverter
                        .twentiethsToDouble(BitConverter.toInt32(property.getOperandBytes(), 0));
                break;

            case 45089:
                maxX = (float) UnitConverter
                        .twentiethsToDouble(BitConverter.toInt32(property.getOperandBytes(), 0));
                break;
            case 45090:
                maxY = (float) UnitConverter
                        .twentiethsToDouble(BitConverter.toInt32(property.getOperandBytes(), 0));
                break;

            // Both offsets use the same twentieths conversion as the bounds.
            case 36899:
                offsetX = (float) UnitConverter
                        .twentiethsToDouble(BitConverter.toInt32(property.getOperandBytes(), 0));
                break;

            case 36900:
                offsetY = (float) UnitConverter
                        .twentiethsToDouble(BitConverter.toInt32(property.getOperandBytes(), 0));
                break;

            // These operands are read with swapped byte order as unsigned values, unlike the
            // signed reads used for the float cases.
            case 28715:
                firstObject = new SectionAttribute(BitConverter.toUInt32Swapped(property.getOperandBytes(), 0));
                break;
            case 28716:
                secondObject = new SectionAttribute(BitConverter.toUInt32Swapped(property.getOperandBytes(), 0));
                break;
            case 28717:
                // Code 28717 fills fourthObject and 28718 fills thirdObject, so the field names do
                // not follow code order.
                fourthObject = new SectionAttribute(BitConverter.toUInt32Swapped(property.getOperandBytes(), 0));
                break;
            case 28718:
                thirdObject = new SectionAttribute(BitConverter.toUInt32Swapped(property.getOperandBytes(), 0));
                break;
            }
        }
    }

    public float getMinX() {
        return minX;
    }

    public float getMinY() {
        return minY;
    }

    public float getMaxX() {
        return maxX;
    }

    public float getMaxY() {
        return maxY;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public SectionAttribute getFirstObject() {
        return firstObject;
    }

    public SectionAttribute getSecondObject() {
        return secondObject;
    }

    public SectionAttribute getThirdObject() {
        return thirdObject;
    }

    public SectionAttribute getFourthObject() {
        return fourthObject;
    }
}
