/*
 * Copies stroke settings onto a LineFormat, either from a parsed GraphicProperties object
 * (applyGraphicProperties) or from a space-separated border style string (applyLineStyle).
 * applyGraphicProperties writes color with opacity, arrowheads, width and join first, and then
 * lets the stroke kind decide fill type and dash. Its two private helpers resolve named marker and
 * dash entries through the DocumentContext's style tables. Every result is written straight into
 * the LineFormat passed in, and the class keeps no state of its own.
 */
package com.belvovio.metadata.internal.core;

import com.belvovio.metadata.internal.core.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.exceptions.InvalidValueException;
import com.belvovio.metadata.internal.core.internal.styles.ColorEntry;
import com.belvovio.metadata.internal.core.internal.styles.GraphicProperties;
import com.belvovio.metadata.internal.core.internal.styles.TableBorders;

class LineStyler {
    /**
     * Throws ArgumentNullException, naming the argument, when lineFormat or properties is null.
     * context is only dereferenced when a marker name or a stroke of kind 2 needs a style lookup.
     */
    public static void applyGraphicProperties(LineFormat lineFormat, GraphicProperties properties, DocumentContext context) {
        if (lineFormat == null) {
            throw new ArgumentNullException("lineFormat");
        } else if (properties == null) {
            throw new ArgumentNullException("graphicProperties");
        } else {
            int stroke = properties.getStroke();
            // A stroke of 0 on a line whose type is -1 is promoted to 1. Such a line then gets
            // fill type 0 and dash 0 instead of hitting the early return in the stroke switch
            // below.
            if (lineFormat.getLineType() == -1 && properties.getStroke() == 0) {
                stroke = 1;
            }

            // Opacity is applied only when a stroke color was given, and only for percentages
            // 0..99. An opacity parsing to 40 replaces the color with applyOpacity(color, 40),
            // while 100 or an out-of-range value keeps the parsed color.
            if (ValueConverter.hasValue(properties.getStrokeColor())) {
                ((FillFormat) lineFormat.getFillProperties().getFillFormat()).setColor(ValueConverter.parseColor(properties.getStrokeColor()).copy());
                if (ValueConverter.hasValue(properties.getStrokeOpacity())) {
                    int opacity = ValueConverter.parsePercent(properties.getStrokeOpacity());
                    if (opacity < 100 && opacity >= 0) {
                        ((FillFormat) lineFormat.getFillProperties().getFillFormat()).setColor(ValueConverter.applyOpacity(((FillFormat) lineFormat.getFillProperties().getFillFormat()).getColor().copy(), opacity).copy());
                    }
                }
            }

            // Arrowheads are resolved before the stroke switch, so they are set even when a stroke
            // of 0 returns early.
            applyThemeColors(lineFormat, properties, context);
            double width;
            // A width that parses to NaN is skipped, and the line keeps its current width.
            if (ValueConverter.hasValue(properties.getStrokeWidth())) {
                width = ValueConverter.parseLength(properties.getStrokeWidth());
                if (!com.belvovio.metadata.internal.core.ms.System.DoubleUtil.isNaN(width)) {
                    lineFormat.setWidth(width);
                }
            }

            // Join codes 1, 2 and 3 map to LineFormat joins 2, 0 and 1; any other code leaves the
            // join unchanged.
            switch (properties.getStrokeLinejoin()) {
                case 1:
                    lineFormat.setLineJoin((byte) 2);
                    break;
                case 2:
                    lineFormat.setLineJoin((byte) 0);
                    break;
                case 3:
                    lineFormat.setLineJoin((byte) 1);
            }

            // Color, width, join and arrowheads are already written when this switch runs, so an
            // unknown stroke value throws InvalidValueException with those changes kept. Case 0
            // returns without touching fill type or dash.
            switch (stroke) {
                case 0:
                    return;
                case 1:
                    lineFormat.getFillProperties().setFillType((byte) 0);
                    lineFormat.setDashStyle((byte) 0);
                    break;
                case 2:
                    applyTableBorders(lineFormat, properties, context);
                    break;
                case 3:
                    lineFormat.getFillProperties().setFillType((byte) 1);
                    lineFormat.setDashStyle((byte) 0);
                    break;
                default:
                    throw new InvalidValueException();
            }

        }
    }

    /**
     * Reads tokens by position: width, then kind, then color. A null or empty style changes
     * nothing, and "none" only sets fill type 0, the same value a stroke of 1 sets in
     * applyGraphicProperties.
     */
    public static void applyLineStyle(LineFormat lineFormat, String style, boolean keepWidth, DocumentContext context) {
        if (lineFormat == null) {
            throw new ArgumentNullException("lineFormat");
        } else if (com.belvovio.metadata.internal.core.ms.System.StringUtil.isNullOrEmpty(style)) {
            ;
        } else if (com.belvovio.metadata.internal.core.ms.System.StringUtil.areEqual("none", style)) {
            lineFormat.getFillProperties().setFillType((byte) 0);
        } else {
            String[] parts = com.belvovio.metadata.internal.core.ms.System.StringUtil.split(style, ' ');

            for (int i = 0; i < parts.length; ++i) {
                if (!com.belvovio.metadata.internal.core.ms.System.StringUtil.isNullOrEmpty(parts[i])) {
                    double width;
                    // Positions are token indexes, so an empty token is skipped but still uses up
                    // its slot; tokens after the third are ignored.
                    if (i == 0) {
                        width = ValueConverter.parseLength(parts[i]);
                        // Unless keepWidth is set, the width is doubled: a first token parsing to
                        // 0.5 gives a width of 1.0.
                        lineFormat.setWidth(keepWidth ? width : width * 2.0D);
                    } else if (i == 1) {
                        // Only "solid" has an effect at this position; any other kind leaves fill
                        // type and dash as they were.
                        if (com.belvovio.metadata.internal.core.ms.System.StringUtil.areEqual("solid", parts[i])) {
                            lineFormat.getFillProperties().setFillType((byte) 1);
                            lineFormat.setDashStyle((byte) 0);
                        }
                    } else if (i == 2) {
                        ((FillFormat) lineFormat.getFillProperties().getFillFormat()).setColor(ValueConverter.parseColor(parts[i]).copy());
                    }
                }
            }

        }
    }

    /**
     * Sets the start and end arrowheads from the context's local color entries, keyed by the
     * marker names. A marker with no value, or with no matching entry, leaves that end untouched.
     * The two blocks differ only in which marker, marker width and setters they use.
     */
    private static void applyThemeColors(LineFormat lineFormat, GraphicProperties properties, DocumentContext context) {
        double lineWidth;
        if (ValueConverter.hasValue(properties.getMarkerStart()) && context.getLocalStyles().getColorEntries().containsKey(properties.getMarkerStart())) {
            ColorEntry entry = (ColorEntry) context.getLocalStyles().getColorEntries().get_Item(properties.getMarkerStart());
            // These one-element arrays serve as out parameters for ColorConverter.convert.
            // Whatever it leaves in slot 0 becomes the arrowhead style, length and width, or 0 if
            // it writes nothing.
            byte[] styleOut = {0};
            byte[] lengthOut = {0};
            byte[] widthOut = {0};
            lineWidth = ValueConverter.parseLength(properties.getStrokeWidth());
            double markerWidth = ValueConverter.parseLength(properties.getMarkerStartWidth());
            ColorConverter.convert(entry.getData(), entry.getBounds(), lineWidth, markerWidth, styleOut, lengthOut, widthOut);
            byte arrowStyle = styleOut[0];
            byte arrowLength = lengthOut[0];
            byte arrowWidth = widthOut[0];
            lineFormat.setStartArrowheadStyle(arrowStyle);
            lineFormat.setStartArrowheadLength(arrowLength);
            lineFormat.setStartArrowheadWidth(arrowWidth);
        }

        if (ValueConverter.hasValue(properties.getMarkerEnd()) && context.getLocalStyles().getColorEntries().containsKey(properties.getMarkerEnd())) {
            ColorEntry entry = (ColorEntry) context.getLocalStyles().getColorEntries().get_Item(properties.getMarkerEnd());
            byte[] styleOut = {0};
            byte[] lengthOut = {0};
            byte[] widthOut = {0};
            lineWidth = ValueConverter.parseLength(properties.getStrokeWidth());
            double markerWidth = ValueConverter.parseLength(properties.getMarkerEndWidth());
            ColorConverter.convert(entry.getData(), entry.getBounds(), lineWidth, markerWidth, styleOut, lengthOut, widthOut);
            byte arrowStyle = styleOut[0];
            byte arrowLength = lengthOut[0];
            byte arrowWidth = widthOut[0];
            lineFormat.setEndArrowheadStyle(arrowStyle);
            lineFormat.setEndArrowheadLength(arrowLength);
            lineFormat.setEndArrowheadWidth(arrowWidth);
        }

    }

    /**
     * Handles stroke kind 2. Fill type 1 and dash style 11 are set first, then a dash entry named
     * by the stroke dash is looked up in the local styles and, failing that, in the document's
     * styles. If neither has it, the line keeps dash style 11 and no pattern is written.
     */
    private static void applyTableBorders(LineFormat lineFormat, GraphicProperties properties, DocumentContext context) {
        lineFormat.getFillProperties().setFillType((byte) 1);
        lineFormat.setDashStyle((byte) 11);
        TableBorders[] found = new TableBorders[]{null};
        if (context.getLocalStyles().getTableBorders().tryGetValue(properties.getStrokeDash(), found) || context.getDocument().getStyles().getTableBorders().tryGetValue(properties.getStrokeDash(), found)) {
            TableBorders borders = found[0];
            // Width defaults to 1, and a parsed width of 0 is also treated as 1, which keeps the
            // divisions below off zero.
            double width = 1.0D;
            if (ValueConverter.hasValue(properties.getStrokeWidth())) {
                width = ValueConverter.parseLength(properties.getStrokeWidth());
                if (width == 0.0D) {
                    width = 1.0D;
                }
            }

            // Each length is either a percentage scaled by width or an absolute length divided by
            // width. With width 2, "50%" gives 2/100*50 = 1, while a length parsing to 4 gives 4/2
            // = 2.
            double distance = 0.0D;
            if (ValueConverter.hasValue(borders.getDistance())) {
                if (ValueConverter.isPercent(borders.getDistance())) {
                    distance = width / 100.0D * (double) ValueConverter.parsePercent(borders.getDistance());
                } else {
                    distance = ValueConverter.parseLength(borders.getDistance()) / width;
                }
            }

            double firstLength = 0.0D;
            if (ValueConverter.hasValue(borders.getFirstLength())) {
                if (ValueConverter.isPercent(borders.getFirstLength())) {
                    firstLength = width / 100.0D * (double) ValueConverter.parsePercent(borders.getFirstLength());
                } else {
                    firstLength = ValueConverter.parseLength(borders.getFirstLength()) / width;
                }
            }

            double secondLength = 0.0D;
            // The second length is read only when the entry has second dashes, while the first is
            // read whenever it has a value.
            if (borders.getSecondCount() > 0) {
                if (ValueConverter.isPercent(borders.getSecondLength())) {
                    secondLength = width / 100.0D * (double) ValueConverter.parsePercent(borders.getSecondLength());
                } else {
                    secondLength = ValueConverter.parseLength(borders.getSecondLength()) / width;
                }
            }

            // Fills in missing dash lengths. When both are 0, each takes the gap distance;
            // otherwise a zero one copies the other, so first 3 and second 0 become 3 and 3.
            if (firstLength == 0.0D && secondLength == 0.0D) {
                secondLength = distance;
                firstLength = distance;
            } else {
                if (firstLength == 0.0D) {
                    firstLength = secondLength;
                }

                if (secondLength == 0.0D) {
                    secondLength = firstLength;
                }
            }

            // pairs of (segment length, gap length)
            float[] pattern = new float[(borders.getFirstCount() + borders.getSecondCount()) * 2];

            int i;
            // With firstCount 2 and secondCount 1, the six slots become first, gap, first, gap,
            // second, gap, and every dash is followed by the same distance.
            for (i = 0; i < borders.getFirstCount() * 2; i += 2) {
                pattern[i] = (float) firstLength;
                pattern[i + 1] = (float) distance;
            }

            for (i = borders.getFirstCount() * 2; i < pattern.length; i += 2) {
                pattern[i] = (float) secondLength;
                pattern[i + 1] = (float) distance;
            }

            lineFormat.setDashPattern(pattern);
        }
    }
}
