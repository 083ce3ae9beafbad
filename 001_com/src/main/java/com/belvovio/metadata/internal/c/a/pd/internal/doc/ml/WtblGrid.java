/*
 * Holds the table's column widths as an array of WgridCol, emits one gridCol element per column,
 * and passes each column with its 1-based number to the XSL-FO conversion.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

public class WtblGrid implements IXmlWordProperties {
    /**
     * Null after the no-argument constructor until setGridCols is called, yet getElements and
     * convertToXslFo iterate it directly.
     */
    private WgridCol[] gridCols;

    public WgridCol[] getGridCols() {
        return this.gridCols;
    }

    public void setGridCols(WgridCol[] value) {
        this.gridCols = value;
    }

    public WtblGrid() {
    }

    /**
     * Each short twips value becomes one column's width in the same order, so an array of length 3
     * gives three columns.
     */
    public WtblGrid(short[] twips) {
        gridCols = new WgridCol[twips.length];
        for (int i = 0; i < twips.length; i++) {
            gridCols[i] = new WgridCol();
            gridCols[i].setW(new WtwipsMeasureType(twips[i]));
        }
    }

    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[0];
    }

    public XmlWordElement[] getElements() {
        GenericList<XmlWordElement> xes = new GenericList<XmlWordElement>();
        for (WgridCol gc : gridCols) {
            xes.addItem(new XmlWordElement("gridCol", gc));
        }
        return xes.toArray(new XmlWordElement[0]);
    }

    public void convertToXslFo(XslFoProperties parent) {

        for (int i = 0; i < ManagedArray.wrap((Object) gridCols).getLength(); i++) {
            gridCols[i].convertToXslFo(parent, i + 1);
        }
    }
}
