/*
 * Static helpers around SvgDocument: rendering it to an ApsPage at a given pixel size, passing a
 * page on to PageRenderer, and reading or rewriting the width and height attributes of the first
 * element named svg. setSvgSize also scales the document transform by the ratio of the new size to
 * the old. Both size methods share the case-insensitive depth-first element search.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeI;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing3.SvgRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.options.suppressNext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.RenderNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.SvgDocument;

/**
 * Defines SVG helper methods.
 */
public final class SvgUtils {
    
    public static final String WIDTH_ATTRIBUTE = "width";
    public static final String HEIGHT_ATTRIBUTE = "height";
    public static final String PX_UNIT = "px";

    /**
     * The renderer is disposed in the finally block, so it is released whether render returns or
     * throws.
     */
    public static ApsPage rasterize(SvgDocument svgDoc, int width, int height) {
        SvgRenderer renderer = new SvgRenderer();
        try {
            return renderer.render(svgDoc, new SizeI(width, height));
        } finally {
            renderer.dispose();
        }
    }

    public static void renderTo(ApsPage aps, ImageSource imageContext, suppressNext loadOptions) {
        PageRenderer.render(aps, imageContext, loadOptions);
    }

    /**
     * Reads width and height from the svg element; a missing element or attribute leaves that
     * dimension at 0.
     */
    public static Size2 getSvgSize(SvgDocument svgDocument) {
        float width = 0;
        float height = 0;

        String sep = CultureInfo.current().getNumberFormat().getDecimalSeparator();
        RenderNode svgElement = findElement(svgDocument.getRoot(), "svg");
        if (svgElement != null) {
            ObjectMap attributes = svgElement.getAttributes();
            if (attributes.containsKey(WIDTH_ATTRIBUTE)) {
                String widthStr = attributes.get(WIDTH_ATTRIBUTE).toString();
                // Before parsing with the current culture, each '.' is replaced by that culture's
                // decimal separator and 'px' is removed. For example, '12.5px' under a culture
                // with a comma separator becomes '12,5' and parses to 12.5.
                widthStr = StringHelper.replaceText(StringHelper.replaceText(widthStr, ".", sep), PX_UNIT, "");

                // The one-element array receives the parsed value.
                float[] value = new float[]{0};
                FloatFormatter.parse(widthStr, 164, CultureInfo.current(), value);
                width = value[0];
            }

            if (attributes.containsKey(HEIGHT_ATTRIBUTE)) {
                String heightStr = attributes.get(HEIGHT_ATTRIBUTE).toString();
                heightStr = StringHelper.replaceText(StringHelper.replaceText(heightStr, ".", sep), PX_UNIT, "");

                float[] value = new float[]{0};
                FloatFormatter.parse(heightStr, 164, CultureInfo.current(), value);
                height = value[0];
            }
        }

        // Each float is clamped before it is converted to int.
        return new Size2(ValueConverter.floatToInt(MathUtils.clamp(width)),
                ValueConverter.floatToInt(MathUtils.clamp(height)));
    }

    /**
     * Writes newWidth and newHeight in the form 'Npx', updating existing attributes or adding
     * missing ones. It then scales the document transform by new over old size, even when no svg
     * element exists.
     */
    public static void setSvgSize(SvgDocument svgImage, int newWidth, int newHeight, int oldWidth, int oldHeight) {
        RenderNode svgElement = findElement(svgImage.getRoot(), "svg");
        if (svgElement != null) {
            if (svgElement.getAttributes().containsKey(WIDTH_ATTRIBUTE)) {
                svgElement.getAttributes().set(WIDTH_ATTRIBUTE, StringHelper.concatAll(new String[]{IntFormatter.format(newWidth), PX_UNIT}));
            } else {
                svgElement.getAttributes().add(WIDTH_ATTRIBUTE, StringHelper.concatAll(new String[]{IntFormatter.format(newWidth), PX_UNIT}));
            }

            if (svgElement.getAttributes().containsKey(HEIGHT_ATTRIBUTE)) {
                svgElement.getAttributes().set(HEIGHT_ATTRIBUTE, StringHelper.concatAll(new String[]{IntFormatter.format(newHeight), PX_UNIT}));
            } else {
                svgElement.getAttributes().add(HEIGHT_ATTRIBUTE, StringHelper.concatAll(new String[]{IntFormatter.format(newHeight), PX_UNIT}));
            }
        }

        // Multiplying by 1.0f forces float division, so 150 over 100 gives 1.5 rather than 1. An
        // old size of 0 gives an infinite or NaN factor instead of an exception.
        float horScale = newWidth * 1.0f / oldWidth;
        float vertScale = newHeight * 1.0f / oldHeight;
        Matrix2 matrix = svgImage.getTransform();
        // A missing transform is replaced by a new Matrix2 before scaling.
        if (matrix == null) {
            matrix = new Matrix2();
        }

        matrix.scale(horScale, vertScale, 1);
        svgImage.setTransform(matrix);
    }

    /**
     * Depth-first pre-order search: each child is checked before its own subtree, and the first
     * match wins. Names are compared after lowercasing with the current culture, and children that
     * are not a RenderNode are skipped.
     */
    private static RenderNode findElement(RenderNode parent, String name) {
        String nameLower = StringHelper.toLowerCurrent(name);
        for (int i = 0, size = parent.children.size(); i < size; i++) {
            RenderNode element = ValueConverter.tryCast(parent.children.get(Integer.valueOf(i)), RenderNode.class);
            if (element != null) {
                String elNameLower = StringHelper.toLowerCurrent(element.name);
                if (StringHelper.equalsNullSafe(elNameLower, nameLower)) {
                    return element;
                }

                RenderNode result = findElement(element, nameLower);
                if (result != null) {
                    return result;
                }
            }
        }

        return null;
    }

    /**
     * A private constructor, since the class has only static members.
     */
    private SvgUtils() {
    }
}
