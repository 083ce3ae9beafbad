/*
 * Sizes a box whose width or height may still be open (type 9), using the box's intrinsic width,
 * height and ratio. resolveHeight and resolveWidth each try their cases in a fixed order and
 * return the first that applies. With weak set, each one gets the other dimension by calling the
 * other method; otherwise it reads the computed dimension from the context. When nothing intrinsic
 * helps, the fallback is 150 pixels high and 300 pixels wide, converted to points at the
 * document's resolution.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.replaced;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.CssStyleSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.context.SizingContext;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CssNumberValue;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.sizing.SizeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.units.UnitConverter;

/**
 * Resolves a width and a height from the box's intrinsic width, height and ratio.
 * A value of type 9 is one that is still open (auto).
 */
public class LengthResolver extends SizeResolver {
    @Override
    public LayoutSpec resolveHeight(SizingContext context, LayoutSpec baseValue, LayoutSpec value, boolean weak) {
        // The context's box must be a CssStyleSpec, or the cast throws.
        CssStyleSpec spec = (CssStyleSpec) context.getBox();

        // When both the given and the base height are open and an intrinsic height is known, that
        // height is used directly.
        if (value.getType() == 9 && baseValue.getType() == 9 &&
                spec.getIntrinsicHeight().getType() != 9) {
            return spec.getIntrinsicHeight();
        } else if (value.getType() == 9 && spec.getIntrinsicRatio().getType() != 9) {
            // Height is width divided by ratio. For example, a width of 200pt with a ratio of 2
            // gives 100.
            double pageWidth = weak ? resolveWidth(context, baseValue, value, true).toPoints(context.getMetrics())
                    : context.getComputedWidth().toPoints(context.getMetrics());
            return CssNumberValue.fromNumber(pageWidth / spec.getIntrinsicRatio().toNumber(context.getMetrics()));
        } else if (value.getType() == 9 && spec.getIntrinsicHeight().getType() != 9) {
            return spec.getIntrinsicHeight();
        } else if (value.getType() == 9) {
            // This is the last resort, reached when the height is open and neither a ratio nor an
            // intrinsic height is available.
            return CssNumberValue.fromLength(UnitConverter.pixelsToPoints(150.0,
                    context.getBox().getDocument().getResolution()), "pt");
        }
        // A height that is not open is returned as given.
        return value;
    }

    @Override
    public LayoutSpec resolveWidth(SizingContext context, LayoutSpec baseValue, LayoutSpec value, boolean weak) {
        CssStyleSpec spec = (CssStyleSpec) context.getBox();

        if (value.getType() == 9 && baseValue.getType() == 9 &&
                spec.getIntrinsicWidth().getType() != 9) {
            return spec.getIntrinsicWidth();
        } else if ((value.getType() == 9 && baseValue.getType() == 9 &&
                spec.getIntrinsicWidth().getType() == 9 && spec.getIntrinsicHeight().getType() != 9 &&
                spec.getIntrinsicRatio().getType() != 9) ||
                (baseValue.getType() == 9 && value.getType() != 9 &&
                        spec.getIntrinsicRatio().getType() != 9)) {
            // Width is height times ratio, so a height of 100pt with a ratio of 2 gives 200. This
            // branch is also taken when only the base width is open and the given value is set.
            double proportionalHeight = weak ? resolveHeight(context, baseValue, value, true).toPoints(context.getMetrics()) :
                    context.getComputedHeight().toPoints(context.getMetrics());
            return CssNumberValue.fromNumber(proportionalHeight * spec.getIntrinsicRatio().toNumber(context.getMetrics()));
        } else if (value.getType() == 9 && baseValue.getType() == 9 &&
                spec.getIntrinsicRatio().getType() != 9 && spec.getIntrinsicHeight().getType() == 9 &&
                spec.getIntrinsicWidth().getType() == 9) {
            // When only a ratio is known, the width becomes the containing width in points.
            return CssNumberValue.fromLength(context.getContainingWidth(), "pt");
        } else if (baseValue.getType() == 9 && spec.getIntrinsicWidth().getType() != 9) {
            // The base width is open here, no earlier case applied, and an intrinsic width exists.
            return spec.getIntrinsicWidth();
        } else if (baseValue.getType() == 9) {
            return CssNumberValue.fromLength(UnitConverter.pixelsToPoints(300.0,
                    context.getBox().getDocument().getResolution()), "pt");
        }
        // Otherwise the base width is returned as given.
        return baseValue;
    }
}
