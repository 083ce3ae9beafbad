/*
 * Concrete declaration block that adds nothing to DeclarationBlock's storage or serialisation.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.css;

public class InlineStyle extends DeclarationBlock {
    public InlineStyle(StyleSheetContext context) {
        super(context);
    }
}
