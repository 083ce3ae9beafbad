/*
 * Wraps a CssStyleSheet as a SheetSource, so StyleSheetContext.getSheet can cast the source and
 * hand the same sheet back.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.css;

import com.belvovio.metadata.internal.imaging.raster2.internal.dom.CssStyleSheet;

public class StyleSheetHolder implements SheetSource {
    private CssStyleSheet sheet;

    public StyleSheetHolder(CssStyleSheet sheet) {
        this.sheet = sheet;
    }

    public CssStyleSheet getSheet() {
        return sheet;
    }
}
