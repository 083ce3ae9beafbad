/*
 * Builds a section's column layout from binary property records and exposes it as attributes and
 * "col" child elements. accept takes one record per call. The count code creates the column array,
 * and the width and spacing codes then fill entries in that array by index, so the count must
 * arrive first. convertToXslFo writes only the count and the gap.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.TypeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

public class Wcols implements IXmlWordProperties {
    private WonOfType equalWidth;
    private WtwipsMeasureType space;
    private WdecimalNumberType num;
    private WonOfType sep = new WonOfType(0);
    /**
     * Stays null until the count code is accepted; after that its length equals the stored count,
     * or zero when that count is not positive.
     */
    private Wcol[] cols;

    public boolean accept(Sprm prl) {
        boolean applied = true;
        switch (prl.getSprmCode().getValue()) {
            case 0x500b:
                // The number of columns built is the 16-bit operand plus one: operand 2 gives 3
                // columns. The short cast turns 0xFFFF into -1, which gives 0 columns.
                this.num = new WdecimalNumberType((short) BitConverter.toUInt16(prl.getOperandBytes(), 0) + 1);
                // Math.max keeps a negative count from failing the allocation; operand 0x8000
                // gives -32767, which yields no columns.
                this.cols = new Wcol[Math.max(0, this.num.getVal())];
                for (int i = 0; i < this.cols.length; i++) {
                    this.cols[i] = new Wcol();
                }
                break;
            case 0x900c:
                this.space = new WtwipsMeasureType(BitConverter.toInt16(prl.getOperandBytes(), 0));
                break;
            // Byte 0 is an unsigned column index and byte 1 onward is a signed 16-bit value. An
            // index past the array, or a record that arrives before the count, is ignored.
            case 0xf203: {
                Wcol col = getCol(prl.getOperandBytes());
                if (col != null) {
                    col.setW(new WtwipsMeasureType(BitConverter.toInt16(prl.getOperandBytes(), 1)));
                }
                break;
            }
            case 0xf204: {
                Wcol col = getCol(prl.getOperandBytes());
                if (col != null) {
                    col.setSpace(new WtwipsMeasureType(BitConverter.toInt16(prl.getOperandBytes(), 1)));
                }
                break;
            }
            // Any other code changes nothing and reports false.
            default:
                applied = false;
                break;
        }
        return applied;
    }

    private Wcol getCol(byte[] operand) {
        if (this.cols == null || operand == null || operand.length == 0) {
            return null;
        }
        int index = operand[0] & 0xff;
        if (index >= this.cols.length) {
            return null;
        }
        return this.cols[index];
    }

    @Override
    public XmlWordAttribute[] getAttributes() {
        GenericList<XmlWordAttribute> attributes = new GenericList<XmlWordAttribute>();
        attributes.addItem(new XmlWordAttribute("equalWidth", this.equalWidth));
        attributes.addItem(new XmlWordAttribute("space", this.space));
        attributes.addItem(new XmlWordAttribute("num", this.num));
        attributes.addItem(new XmlWordAttribute("sep", this.sep));

        XmlWordAttribute[] result = new XmlWordAttribute[attributes.size()];
        for (int i = 0; i < attributes.size(); i++) {
            result[i] = attributes.get_Item(i);
        }
        return result;
    }

    @Override
    public XmlWordElement[] getElements() {
        ElementList elements = new ElementList();
        if (this.cols != null) {
            for (Wcol col : this.cols) {
                elements.addItem(new XmlWordElement("col", col));
            }
        }
        return (XmlWordElement[]) ManagedArray.unwrap(elements.toArray(TypeResolver.resolve(XmlWordElement.class)));
    }

    /**
     * The gap is written only together with a count, and nothing is written until the count code
     * has been accepted.
     */
    public void convertToXslFo(XslFoProperties parent, FoCommonContext common) {
        if (num != null) {
            parent.addAttribute(new XslFoAttribute("column-count", num));
            if (space != null) {
                parent.addAttribute(new XslFoAttribute("column-gap",
                        XslFoMeasurer.toPt(space.convertToPoints())));
            }
        }
    }
}
