/*
 * Creates a StyleSheetContext from the settings and sheet source, and returns it through the
 * StyleSource interface.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.css;

import com.belvovio.metadata.internal.imaging.raster2.internal.dom.StyleSettings;

public class StyleSheetFactory {
    public StyleSource createContext(StyleSettings apiConfiguration, SheetSource sheet) {
        return new StyleSheetContext(apiConfiguration, sheet);
    }
}
