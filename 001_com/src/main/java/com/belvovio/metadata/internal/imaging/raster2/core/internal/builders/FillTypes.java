/*
 * Builds the array of fill entries for a style code. First comes one fill chosen by the code, then
 * a StringValue holding StringConcat.DEFAULT_TEXT, then the eight shared items from
 * FillFactory.createItems, ten entries in all. The shared list is always built with hatch style 0,
 * whatever code is given, so the code only picks the first entry.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.builders;

import com.belvovio.metadata.internal.imaging.raster2.core.Color;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.errors.UnsupportedValueException;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.enums.FillKind;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.fills.ColorFill;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.fills.FillBase;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.fills.ImageFill;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.fills.ScaledImageFill;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.fills.SimpleFill;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.layers.LayerItem;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.text.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.core.system.Enums;
import com.belvovio.metadata.internal.imaging.raster2.core.system.collections.Generic.ObjectList;

public final class FillTypes {
    public static LayerItem[] createFillTypes(int defaultHatchStyle) {
        ObjectList<LayerItem> fillTypes = new ObjectList<>();
        fillTypes.addItem(createFillType(defaultHatchStyle));
        fillTypes.addItem(FillFactory.newStringValue(StringConcat.DEFAULT_TEXT));
        fillTypes.addRange(FillFactory.createItems(0));
        return fillTypes.toArray(new LayerItem[0]);
    }

    /**
     * Code 0 gives a colour fill with the default colour, 1 a simple fill and 2 a scaled image
     * fill. Any other code throws UnsupportedValueException, naming the code through the FillKind
     * enum.
     */
    private static FillBase createFillType(int defaultHatchStyle) {
        switch (defaultHatchStyle) {
            case 0:
                return new ColorFill(Color.getDefault());
            case 1:
                return new SimpleFill();
            case 2:
                // The default image fill is made only to read its width and height for the scaled
                // fill; it is not added to the array.
                ImageFill imageFill = ImageFill.createDefault();
                return new ScaledImageFill(imageFill.getWidth(), imageFill.getHeight());
            default:
                throw new UnsupportedValueException(
                        StringConcat.concat(new String[]{
                                "FillType '",
                                Enums.toString(FillKind.class, defaultHatchStyle),
                                "' is not supported."}));
        }
    }
}
