package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;

/**
 * Table Cell Margins
 */
public class WtcMar implements IInitalized, IXmlWordProperties {
    
    private WwSpace top;
    private WwSpace left;
    private WwSpace bottom;
    private WwSpace right;

    /**
     * Gets the top.
     *
     * @return Top
     */
    public WwSpace getTop() {
        return top;
    }

    /**
     * Sets the top.
     *
     * @param value to set.
     */
    public void setTop(WwSpace value) {
        top = value;
    }

    /**
     * Gets the left.
     *
     * @return Left
     */
    public WwSpace getLeft() {
        return left;
    }

    /**
     * Sets the left.
     *
     * @param value to set.
     */
    public void setLeft(WwSpace value) {
        left = value;
    }

    /**
     * Gets the bottom.
     *
     * @return Bottom
     */
    public WwSpace getBottom() {
        return bottom;
    }

    /**
     * Sets the bottom.
     *
     * @param value to set.
     */
    public void setBottom(WwSpace value) {
        bottom = value;
    }

    /**
     * Gets the right.
     *
     * @return Right
     */
    public WwSpace getRight() {
        return right;
    }

    /**
     * Sets the right.
     *
     * @param value to set.
     */
    public void setRight(WwSpace value) {
        right = value;
    }

    private boolean initialized;

    /**
     * Accepts the specified SPRM.
     *
     * @param prl The SPRM.
     * @return true if sprm recognized false otherwise
     */
    public boolean accept(Sprm prl) {
        boolean res = true;
        // Both codes share one operand layout. Byte 3 is a side mask, byte 4 is the width type,
        // and a 32-bit value starts at offset 5. The operand must hold at least 9 bytes.
        switch (prl.getSprmCode().getValue()) {
            case 0xD632:
            case 0xD634:
                byte grfbrc = prl.getOperandBytes()[3];
                // Each set bit writes the same type and width to its own side. For example, a mask
                // of 0x05 sets top and bottom and leaves left and right as they were.
                if (((grfbrc & 0xff) & 0x01) == 0x01) {
                    top = new WwSpace(WwSpace.WtableWidthPropertyType.toEnum(
                            (prl.getOperandBytes()[4] & 0xff),
                            WwSpace.WtableWidthPropertyType.class),
                            (short) BitConverter.toInt32(prl.getOperandBytes(), 5));
                }

                if (((grfbrc & 0xff) & 0x02) == 0x02) {
                    left = new WwSpace(WwSpace.WtableWidthPropertyType.toEnum(
                            (prl.getOperandBytes()[4] & 0xff),
                            WwSpace.WtableWidthPropertyType.class),
                            (short) BitConverter.toInt32(prl.getOperandBytes(), 5));
                }

                if (((grfbrc & 0xff) & 0x04) == 0x04) {
                    bottom = new WwSpace(WwSpace.WtableWidthPropertyType.toEnum(
                            (prl.getOperandBytes()[4] & 0xff),
                            WwSpace.WtableWidthPropertyType.class),
                            (short) BitConverter.toInt32(prl.getOperandBytes(), 5));
                }

                if (((grfbrc & 0xff) & 0x08) == 0x08) {
                    right = new WwSpace(WwSpace.WtableWidthPropertyType.toEnum(
                            (prl.getOperandBytes()[4] & 0xff),
                            WwSpace.WtableWidthPropertyType.class),
                            (short) BitConverter.toInt32(prl.getOperandBytes(), 5));
                }
                break;

            default:
                // Unrecognised codes leave every side unchanged and do not mark the instance
                // initialized.
                res = false;
                break;
        }

        // Once set, initialized is never cleared. One recognised SPRM is enough, even if its mask
        // selected no side.
        if (res && !initialized) {
            initialized = true;
        }

        return res;
    }

    /**
     * Gets a value indicating whether this instance is initialized.
     *
     * @return true if initialized; otherwise, false.
     */
    public boolean isInitilized() {
        return initialized;
    }

    /**
     * Gets the attributes.
     *
     * @return array of <see cref="!:XmlWordAttribute(string, object)" /> objects representing attributes.
     */
    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[0];
    }

    /**
     * Gets the elements.
     *
     * @return array of <see cref="!:XmlWordElement" /> objects representing elements.
     */
    public XmlWordElement[] getElements() {
        // The four sides are always listed in top, left, bottom, right order. Null sides are still
        // included.
        GenericList<XmlWordElement> result = new GenericList<XmlWordElement>();
        result.addItem(new XmlWordElement("top", top));
        result.addItem(new XmlWordElement("left", left));
        result.addItem(new XmlWordElement("bottom", bottom));
        result.addItem(new XmlWordElement("right", right));
        return result.toArray(new XmlWordElement[0]);
    }

    /**
     * Converts to XSL FO.
     *
     * @param parent properties of XSL FO object to convert into
     */
    public void convertToXslFo(XslFoProperties parent) {
        // Each non-null side becomes its own padding attribute. Null sides emit nothing, so no
        // padding is written for them.
        if (top != null) {
            parent.addAttribute(new XslFoAttribute("padding-top", WtblPr.convertTableWidthPropertyType(top.getType(), top.getW().getVal())));
        }

        if (left != null) {
            parent.addAttribute(new XslFoAttribute("padding-left", WtblPr.convertTableWidthPropertyType(left.getType(), left.getW().getVal())));
        }

        if (bottom != null) {
            parent.addAttribute(new XslFoAttribute("padding-bottom", WtblPr.convertTableWidthPropertyType(bottom.getType(), bottom.getW().getVal())));
        }

        if (right != null) {
            parent.addAttribute(new XslFoAttribute("padding-right", WtblPr.convertTableWidthPropertyType(right.getType(), right.getW().getVal())));
        }
    }
}
