/*
 * Holds the six table borders (top, left, bottom, right, inside horizontal and inside vertical),
 * read from a binary sprm and written either as XML elements or as XSL-FO border attributes on a
 * cell. accept slices the sprm operand into six equal chunks and builds a WborderProperty from
 * each. convertToXslFo hands each border that is set to putBorderSpecificsForCell, which uses the
 * cell's place in its row and table, and the merge state of its neighbours, to pick the cell edges
 * that get the border. putOneBorderSpecifics then writes the style, color and width attributes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.docbinary.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

public class WtblBorders implements IXmlWordProperties {

    private WborderProperty top;

    private WborderProperty left;

    private WborderProperty bottom;

    private WborderProperty right;

    private WborderProperty insideH;

    private WborderProperty insideV;

    /**
     * Index order matches the order of the chunks in the sprm operand; any other index is ignored.
     */
    private void setBorderByIndex(int index, WborderProperty value) {
        switch (index) {
            case 0:
                top = value;
                break;
            case 1:
                left = value;
                break;
            case 2:
                bottom = value;
                break;
            case 3:
                right = value;
                break;
            case 4:
                insideH = value;
                break;
            case 5:
                insideV = value;
                break;
            default:
                break;
        }
    }

    /**
     * Returns false and leaves all borders unchanged for any sprm code other than the two handled
     * here.
     */
    public boolean accept(Sprm sprm) {
        boolean result = true;
        int BorderStepLength = 0;
        // each of the six borders takes 4 or 8 bytes, depending on the sprm
        switch (sprm.getSprmCode().getValue()) {
            case 54789:
                BorderStepLength = 4;
                break;
            case 54803:
                BorderStepLength = 8;
                break;
            default:
                result = false;
                break;
        }
        if (BorderStepLength > 0) {
            // Chunk i starts at byte i * step + 1, past the operand's first byte: with 8-byte
            // chunks, bottom (i = 2) is copied from bytes 17 to 24. The operand must therefore
            // hold at least 6 * step + 1 bytes, which is 25 or 49.
            for (int i = 0; i < 6; i++) {
                byte[] data = new byte[BorderStepLength];
                ManagedArray.copy(
                        ManagedArray.wrap(sprm.getOperandBytes()),
                        i * BorderStepLength + 1,
                        ManagedArray.wrap(data), 0,
                        BorderStepLength);
                this.setBorderByIndex(i, new WborderProperty(data));
            }
        }
        return result;
    }

    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[0];
    }

    public XmlWordElement[] getElements() {
        GenericList<XmlWordElement> xes = new GenericList<XmlWordElement>();
        xes.addItem(new XmlWordElement("top", top));
        xes.addItem(new XmlWordElement("left", left));
        xes.addItem(new XmlWordElement("bottom", bottom));
        xes.addItem(new XmlWordElement("right", right));
        xes.addItem(new XmlWordElement("insideH", insideH));
        xes.addItem(new XmlWordElement("insideV", insideV));
        return xes.toArray(new XmlWordElement[0]);
    }

    public void convertToXslFo(XslFoProperties parent, FoCommonContext context,
                               Wtbl table, Wtr row, Wtc cell) {

        // Every border is passed with tc set to false, so each outer edge is written only where
        // putBorderSpecificsForCell finds no neighbour drawn on that side.
        if (insideV != null) {
            WtblBorders.putBorderSpecificsForCell(parent, insideV, false,
                    table, row, cell, "vertical");
        }
        if (insideH != null) {
            WtblBorders.putBorderSpecificsForCell(parent, insideH, false,
                    table, row, cell, "horizontal");
        }
        if (top != null) {
            WtblBorders.putBorderSpecificsForCell(parent, top, false, table,
                    row, cell, "top");
        }
        if (left != null) {
            WtblBorders.putBorderSpecificsForCell(parent, left, false, table,
                    row, cell, "left");
        }
        if (right != null) {
            WtblBorders.putBorderSpecificsForCell(parent, right, false, table,
                    row, cell, "right");
        }
        if (bottom != null) {
            WtblBorders.putBorderSpecificsForCell(parent, bottom, false, table,
                    row, cell, "bottom");
        }
    }

    /**
     * Maps border type codes to style names: 0 and 1 give none, 4 gives double, four codes give
     * dotted, seven give dashed, 23 to 26 give ridge, groove, outset and inset, and any other code
     * gives solid.
     */
    public static void setBorderStyle(XslFoProperties parent, String attr,
                                      WborderProperty.WborderValues cate) {

        XslFoAttribute style = new XslFoAttribute(attr);
        switch (cate.getValue()) {
            case 0:
            case 1:
                style.setValue("none");
                break;
            case 4:
                style.setValue("double");
                break;
            case 5:
            case 8:
            case 34:
            case 69:
                style.setValue("dotted");
                break;
            case 6:
            case 7:
            case 21:
            case 22:
            case 33:
            case 37:
            case 68:
                style.setValue("dashed");
                break;
            case 23:
                style.setValue("ridge");
                break;
            case 24:
                style.setValue("groove");
                break;
            case 25:
                style.setValue("outset");
                break;
            case 26:
                style.setValue("inset");
                break;
            default:
                style.setValue("solid");
                break;
        }
        parent.addAttribute(style);
    }

    public static void putOneBorderSpecifics(XslFoProperties parent, String tag,
                                             WborderProperty border) {
        setBorderStyle(parent,
                StringHelper.concat(new String[]{"border-", tag, "-style"}), border.getVal());
        // Color is optional; a null color writes no color attribute.
        if (border.getColor() != null) {
            parent.addAttribute(new XslFoAttribute(StringHelper.concat(
                    new String[]{"border-", tag, "-color"}), border.getColor()
                    .getValueAsString()));
        }
        // Width is written unless sz equals 4294967295. Otherwise the unsigned sz is divided by 16
        // before toPt, so sz 24 passes 1.5.
        if (border.getSz() != 4294967295L) {
            parent.addAttribute(new XslFoAttribute(StringHelper.concat(
                    new String[]{"border-", tag, "-width"}),
                    XslFoMeasurer.toPt(((border.getSz() & 0xFFFFFFFFL)) / 16f)));
        }
    }

    public static void putBorderSpecificsForCell(XslFoProperties parent,
                                                 WborderProperty border, boolean tc, Wtbl tb, Wtr tr,
                                                 Wtc tc2, String type) {
        boolean drawLeft, drawRight;
        boolean drawUp = false;
        // drawLeft is true for any cell except the first in its row. Because && binds tighter than
        // ||, drawRight is true for a cell that is not last and has no horizontal merge, and also
        // for any cell whose horizontal merge is Restart, even the last one.
        drawLeft = tr.getTcs().indexOf(tc2) > 0;
        drawRight = tr.getTcs().indexOf(tc2) < tr.getTcs().size() - 1
                && tc2.getTcPr().getHmerge().equals(WtcPr.WMergeType.NullValue)
                || tc2.getTcPr().getHmerge().equals(WtcPr.WMergeType.Restart);
        // drawFirstRow and drawUp both mean the row is not the first in the table.
        boolean drawFirstRow = tb.getTrs().indexOf(tr) > 0;
        if (drawFirstRow) {
            drawUp = true;
        }
        boolean drawDown2 = false;
        // drawDown2 is true only when a next row exists and its cell at this cell's index has a
        // vertical merge of NullValue or Restart. That cell is fetched by this cell's position, so
        // the next row needs at least as many cells.
        if (tb.getTrs().indexOf(tr) < tb.getTrs().size() - 1) {
            Wtc nextCell = (Wtc) ((Wtr) tb.getTrs()
                    .get_Item(tb.getTrs().indexOf(tr) + 1)).getTcs()
                    .get_Item(tr.getTcs().indexOf(tc2));
            if (!nextCell.getTcPr().getVmerge().equals(WtcPr.WMergeType.NullValue)
                    && !nextCell.getTcPr().getVmerge().equals(WtcPr.WMergeType.Restart)) {
                drawDown2 = false;
            } else {
                drawDown2 = true;
            }
        } else {
            drawDown2 = false;
        }
        // Inside borders go on the edges shared with neighbours: in a row of three cells the first
        // gets right, the last gets left and the middle gets both. Rows with one cell get no
        // vertical inside border.
        if ("vertical".equals(type)) {
            if (tc2 == null || tr.getTcs().size() <= 1) {
                return;
            }
            if (!drawLeft) {
                putOneBorderSpecifics(parent, "right", border);
            } else if (!drawRight) {
                putOneBorderSpecifics(parent, "left", border);
            } else {
                putOneBorderSpecifics(parent, "left", border);
                putOneBorderSpecifics(parent, "right", border);
            }
        } else if ("horizontal".equals(type)) {
            // Rows are handled the same way: the first row gets bottom, a row with no drawable
            // cell below gets top, and the others get both. A one-row table gets none.
            if (tc2 == null || tb.getTrs().size() <= 1) {
                return;
            }
            if (!drawUp) {
                putOneBorderSpecifics(parent, "bottom", border);
            } else if (!drawDown2) {
                putOneBorderSpecifics(parent, "top", border);
            } else {
                putOneBorderSpecifics(parent, "bottom", border);
                putOneBorderSpecifics(parent, "top", border);
            }
        } else if ("top".equals(type)) {
            // An outer edge is written when tc forces it, or when the flags above show no
            // neighbour on that side.
            if (tc || !drawFirstRow) {
                putOneBorderSpecifics(parent, "top", border);
            }
        } else if ("right".equals(type)) {
            if (tc || !drawRight) {
                putOneBorderSpecifics(parent, "right", border);
            }
        } else if ("bottom".equals(type)) {
            if (tc || !drawDown2) {
                putOneBorderSpecifics(parent, "bottom", border);
            }
        } else if ("left".equals(type)) {
            if (tc || !drawLeft) {
                putOneBorderSpecifics(parent, "left", border);
            }
        }
    }
}
