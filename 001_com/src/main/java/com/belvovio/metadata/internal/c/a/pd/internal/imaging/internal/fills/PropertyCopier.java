/*
 * Static helpers that copy gradient, layer and text settings from the fill-side interfaces onto
 * the Photoshop-side resource objects. Each method writes into the target it is given and returns
 * nothing, and the private constructor keeps the class from being instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fills;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.GradientColored;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.GradientFillSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.GradientOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.GradientSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.PsdBlockMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.PatternEffect;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerInfoResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.OffsetSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;

/**
 * Copies properties.
 */
public final class PropertyCopier {

    private PropertyCopier() {
    }

    public static void copyLayerTo(GradientColored from, PsdBlockMatrix to) {
        // The source colour is stored as the block's matrix.
        to.setMatrix(from.getColor());
    }

    public static void copyRenderSettingsTo(GradientFillSettings from, GradientSettings to) {
        to.setAngle(from.getAngle());
        // The source start colour becomes the target's colour.
        to.setColor(from.getStartColor());
        to.setColorStops(from.getColorStops());
        to.setOpacityStops(from.getStops());
        // Mirrored goes to reverse, wrapped to dither and reversed to align, the same pairing
        // GraphicsStateAdapter reads back, so wrapping the target afterwards returns the same
        // flags.
        to.setReverse(from.isMirrored());
        to.setDither(from.isWrapped());
        to.setAlign(from.isReversed());
        // The interval is always set to 4096.0, whatever the source holds.
        to.setGradientInterval(4096.0);
        to.setScale(from.getSteps());

        // Offsets are written only into an existing transform; if the target has none, the X and Y
        // offsets are dropped.
        OffsetSettings offset = to.getTransform();
        if (offset != null) {
            offset.setHorizontal(from.getOffsetX());
            offset.setVertical(from.getOffsetY());
        }
    }

    public static void copyTextSettingsTo(GradientOptions from, PatternEffect to, LayerInfoResource layerInfoResource) {
        to.setRatio(from.getRatio());
        to.setSize(new Point2(from.getWidth(), from.getHeight()));
        // Label and description get a trailing NUL before being stored, both on the effect and on
        // the layer info resource.
        to.setLabel(withTrailingNull(from.getLabel()));
        to.setDescription(withTrailingNull(from.getDescription()));
        to.setEnabled(from.isEnabled());
        layerInfoResource.setDescription(withTrailingNull(from.getDescription()));
        layerInfoResource.setName(withTrailingNull(from.getLabel()));
        layerInfoResource.setValues(from.getValues(), new Rectangle2(0, 0, from.getLeft(), from.getRight()));
    }

    private static String withTrailingNull(String value) {
        // Examples: an empty string becomes a single NUL, abc becomes abc followed by NUL, and a
        // string already ending in NUL is returned as it is. A null value throws
        // NullPointerException at isEmpty.
        if (value.isEmpty()) {
            return "\0";
        }

        if (value.charAt(value.length() - 1) != '\0') {
            return StringHelper.appendChar(value, '\0');
        }

        return value;
    }
}
