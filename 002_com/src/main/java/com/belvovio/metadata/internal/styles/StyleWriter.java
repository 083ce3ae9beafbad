/*
 * Provides a base class for writers that map CSS computed styles onto a BlockFormat. writeStyle
 * takes the direction, current style, inherited flag and list-state style from an HtmlWriter.
 * writeContainer takes a given style and applies it as not inherited. Both follow the same order:
 * common style, style, shared properties, page settings, then the subclass's writeBody. Each
 * shared property is written only when its declaration exists, so absent ones leave the target
 * untouched.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;

abstract class StyleWriter {
    protected abstract void writeBody(BlockFormat target, HtmlWriter writer) throws Exception;

    protected abstract void writeBody(BlockFormat target, ComputedStyle style) throws Exception;

    final void writeStyle(BlockFormat target, HtmlWriter writer) throws Exception {
        // A direction of 0 leaves bidi unchanged. A direction of 2 sets it, and any other nonzero
        // value clears it.
        if (writer.currentElement().direction != 0) {
            target.setBidi(writer.currentElement().direction == 2);
        }

        ComputedStyle s;
        PropertyHelper.applyCommonStyle(s = writer.currentStyle(), target);
        PropertyHelper.applyStyle(s, target.isInherited(), target);
        writeCommonProperties(target, s);
        // Page settings here come from the list state's style, not from the current style.
        applyPageSettings(target, new PageSettingsApplier(writer.getListState().getStyle()));
        writeBody(target, writer);
    }

    final void writeContainer(BlockFormat target, ComputedStyle style) throws Exception {
        PropertyHelper.applyCommonStyle(style, target);
        PropertyHelper.applyStyle(style, false, target);
        writeCommonProperties(target, style);
        applyPageSettings(target, new PageSettingsApplier(style));
        writeBody(target, style);
    }

    /**
     * Resolves the value holder before reading it, so callers get the resolved value. Returns null
     * when the property is not declared.
     */
    private static BorderCollapse findStyle(ComputedStyle cs, String name) {
        CssDeclaration d;
        if ((d = cs.getDeclaration(name)) == null) {
            return null;
        } else {
            d.getValueHolder().resolve();
            return d.getValueHolder().getResolved();
        }
    }

    private static void writeCommonProperties(BlockFormat target, ComputedStyle s) throws Exception {
        writePadding(target, s);
        writePageBreakInside(target, s);
        writePageBreakBefore(target, s);
        writePageBreakAfter(target, s);
        writeOrphans(target, s);
        writeWidows(target, s);
        writeWritingMode(target, s);
        writeTextIndent(target, s);
        writeVerticalAlign(target, s);
        ShadingSprmWriter.write(s, target);
    }

    private static void writePadding(BlockFormat target, ComputedStyle s) throws Exception {
        // The side indices passed to getBySide are 3, 2, 0 and 1 for top, right, bottom and left.
        writePaddingSide("padding-top", 3, target, s);
        writePaddingSide("padding-right", 2, target, s);
        writePaddingSide("padding-bottom", 0, target, s);
        writePaddingSide("padding-left", 1, target, s);
    }

    private static void writePaddingSide(String propertyName, int side, BlockFormat target, ComputedStyle s) throws Exception {
        BorderCollapse v;
        if ((v = findStyle(s, propertyName)) == null) {
            return;
        } else {
            double padding;
            // -Double.MAX_VALUE marks a length that could not be converted
            if (!MathUtil.approxEquals(padding = LengthConverter.toPoints(v), -1.7976931348623157E308)) {
                // The padding, in points, becomes that side's border distance.
                QrSymbol border = target.getBorders().getBySide(side);
                border.setDistanceLenient(padding);
            }
        }
    }

    private static void writePageBreakInside(BlockFormat target, ComputedStyle s) {
        BorderCollapse v;
        if ((v = findStyle(s, "page-break-inside")) == null) {
            return;
        } else {
            // Only AVOID sets the flag. Any other declared value clears it.
            target.setPageBreakInside(v.isValue(BorderCollapse.AVOID));
        }
    }

    private static void writePageBreakBefore(BlockFormat target, ComputedStyle s) {
        BorderCollapse v;
        if ((v = findStyle(s, "page-break-before")) == null) {
            return;
        } else {
            target.setPageBreakBefore(v.isValue(BorderCollapse.ALWAYS));
        }
    }

    private static void writePageBreakAfter(BlockFormat target, ComputedStyle s) {
        BorderCollapse v;
        if ((v = findStyle(s, "page-break-after")) == null) {
            return;
        } else {
            // Only AVOID sets this flag. Any other declared value clears it.
            target.setPageBreakAfter(v.isValue(BorderCollapse.AVOID));
        }
    }

    private static void writeOrphans(BlockFormat target, ComputedStyle s) {
        BorderCollapse v;
        if ((v = findStyle(s, "orphans")) == null) {
            return;
        } else {
            // Only value type 3 is read, and any positive count turns widow control on. The
            // orphans and widows properties both write this one flag, and widows runs later, so
            // its value wins when both are declared.
            if (v.getValueType() == 3) {
                target.setWidowControl(v.getDoubleValue() > 0.0D);
            }

        }
    }

    private static void writeWidows(BlockFormat target, ComputedStyle s) {
        BorderCollapse v;
        if ((v = findStyle(s, "widows")) == null) {
            return;
        } else {
            if (v.getValueType() == 3) {
                target.setWidowControl(v.getDoubleValue() > 0.0D);
            }

        }
    }

    private static void writeWritingMode(BlockFormat target, ComputedStyle s) {
        BorderCollapse v;
        if ((v = findStyle(s, "writing-mode")) == null) {
            return;
        } else {
            // Only value type 0 is cast to NumberArg for its text. Other types are ignored.
            if (v.getValueType() == 0) {
                target.setWritingMode(LengthConverter.toWritingMode(((NumberArg) v).getText()));
            }

        }
    }

    private static void writeTextIndent(BlockFormat target, ComputedStyle s) {
        // An indent already set on the target is kept as is.
        if (target.isFirstLineIndentSet()) {
            return;
        } else {
            double v2;
            // Without a length, a percentage is taken relative to 612
            if (MathUtil.isNearNegativeMax(v2 = s.getLengthValue("text-indent")) && !MathUtil.isNearNegativeMax(v2 = s.getPercentValue("text-indent"))) {
                // For example, 50% gives 306.
                v2 = v2 * 612.0D / 100.0D;
            }

            if (!MathUtil.isNearNegativeMax(v2)) {
                short val;
                // The value is truncated to a short and divided by 20. For example, 306 becomes
                // 15.3.
                target.setFirstLineIndent((double) (val = (short) TypeCaster.toInteger(v2)) / 20.0D);
            }
        }
    }

    private static void applyPageSettings(BlockFormat target, PageSettingsApplier s) {
        s.applyTo(target.getPageSettings());
    }

    private static void writeVerticalAlign(BlockFormat target, ComputedStyle s) {
        BorderCollapse v;
        if ((v = findStyle(s, "vertical-align")) == null) {
            return;
        } else {
            // Only value type 0 is converted through its text.
            if (v.getValueType() == 0) {
                target.setVerticalAlignment(LengthConverter.toVerticalAlignment(((NumberArg) v).getText()));
            }

        }
    }
}
