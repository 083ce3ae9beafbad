/*
 * Copies an effective line format onto graphic properties for export: stroke width, stroke color
 * and opacity, start and end markers, and dash settings. The public entry point checks two of its
 * arguments and hands off to one worker, which branches on fill type, arrow styles and dash style.
 * Markers are matched against the style container's existing marker children by their fill and
 * stroke strings, and a marker is created only when none matches. Each dash style other than 0 and
 * -1 adds a new stroke-dash child.
 */
package com.belvovio.metadata.internal.core;

class ShapeLineFormatter {

    /**
     * Throws ArgumentException2, naming the parameter, when the line data or the properties are
     * null. The adapter is not checked here; it is dereferenced only when a marker or a dash entry
     * is built.
     */
    public static void applyLineFormat(LineFormatEffectiveData lineFormatEffectiveData, com.belvovio.metadata.internal.core.internal.drawing.GraphicProperties graphicProperties, ExportContext adapter) {
        if (lineFormatEffectiveData == null) {
            throw new com.belvovio.metadata.internal.core.exceptions.ArgumentException2("lineFormatEffectiveData");
        }
        if (graphicProperties == null) {
            throw new com.belvovio.metadata.internal.core.exceptions.ArgumentException2("graphicProperties");
        }

        applyLineFormatProperties(lineFormatEffectiveData, graphicProperties, adapter);
    }

    private static void applyLineFormatProperties(LineFormatEffectiveData lineFormatEffectiveData, com.belvovio.metadata.internal.core.internal.drawing.GraphicProperties graphicProperties, ExportContext adapter) {
        // A missing fill, or fill type -1 or 0, sets stroke style 1 and returns at once. Width,
        // color, markers and dash are then all left unset.
        if (lineFormatEffectiveData.getFill() == null || lineFormatEffectiveData.getFill().getFillType() == -1 || lineFormatEffectiveData.getFill().getFillType() == 0) {
            graphicProperties.setStrokeStyle(1);
            return;
        }
        // A NaN width is exported as a stroke width of 0.
        graphicProperties.setStrokeWidth(ValueConverter.toLength(com.belvovio.metadata.internal.core.ms.System.FloatUtil.isNaN(lineFormatEffectiveData.getWidth()) ? 0.0 : lineFormatEffectiveData.getWidth()));
        // Type 1 is cast to SolidFill and type 2 is treated as a gradient. Any other fill type
        // still receives width, markers and dash, but no stroke color.
        if (lineFormatEffectiveData.getFill().getFillType() == 1) {
            graphicProperties.setStrokeColor(ValueConverter.toColor((((SolidFill) lineFormatEffectiveData.getFill()).getColor()).toArgb()));
            // Opacity is written only for partly transparent colors, as round(alpha * 100 / 255).
            // Alpha 128 gives 12800 / 255 = 50.2, which rounds to 50. Alpha 255 leaves opacity
            // unset.
            if ((int) ((((SolidFill) lineFormatEffectiveData.getFill()).getColor().getAlpha()) & 255) < 255)
                graphicProperties.setStrokeOpacity(ValueConverter.toPercentage(com.belvovio.metadata.internal.core.internal.runtime.ByteConverter.castTo(com.belvovio.metadata.internal.core.ms.System.MathUtil.round(((int) ((((SolidFill) lineFormatEffectiveData.getFill()).getColor().getAlpha()) & 255)) * 100 / 255.0f), 14)));
        } else if (lineFormatEffectiveData.getFill().getFillType() == 2) {
            // Only the first gradient stop supplies color and opacity. An empty stop list leaves
            // both unset.
            if (lineFormatEffectiveData.getFill().getGradientFormat().getGradientStops().size() > 0) {
                graphicProperties.setStrokeColor(ValueConverter.toColor(((GradientStop) lineFormatEffectiveData.getFill().getGradientFormat().getGradientStops().getItem(0)).getColor().toArgb()));
                if ((int) (((GradientStop) lineFormatEffectiveData.getFill().getGradientFormat().getGradientStops().getItem(0)).getColor().getAlpha() & 255) < 255)
                    graphicProperties.setStrokeOpacity(ValueConverter.toPercentage(com.belvovio.metadata.internal.core.internal.runtime.ByteConverter.castTo(com.belvovio.metadata.internal.core.ms.System.MathUtil.round(((int) (((GradientStop) lineFormatEffectiveData.getFill().getGradientFormat().getGradientStops().getItem(0)).getColor().getAlpha() & 255)) * 100 / 255.0f), 14)));
            }
        }
        if (lineFormatEffectiveData.getStartArrowStyle() == 0 || lineFormatEffectiveData.getStartArrowStyle() == -1) {
        } else {
            graphicProperties.setMarkerStart(getMarkerName(lineFormatEffectiveData.getStartArrowStyle(), lineFormatEffectiveData.getStartArrowLength(), lineFormatEffectiveData.getStartArrowWidth(), adapter));
            // Marker width is (1 + 2^arrowWidth) * lineWidth * 1.2. Arrow width 1 with line width
            // 2 gives (1 + 2) * 2 * 1.2 = 7.2. Arrow width 0 gives 2.4 times the line width.
            graphicProperties.setMarkerStartWidth(ValueConverter.toLength(((1 + (1 << com.belvovio.metadata.internal.core.ms.System.MathUtil.toInt(lineFormatEffectiveData.getStartArrowWidth()))) * lineFormatEffectiveData.getWidth()) * 1.2));
        }
        if (lineFormatEffectiveData.getEndArrowStyle() == 0 || lineFormatEffectiveData.getEndArrowStyle() == -1) {
        } else {
            graphicProperties.setMarkerEnd(getMarkerName(lineFormatEffectiveData.getEndArrowStyle(), lineFormatEffectiveData.getEndArrowLength(), lineFormatEffectiveData.getEndArrowWidth(), adapter));
            graphicProperties.setMarkerEndWidth(ValueConverter.toLength(((1 + (1 << com.belvovio.metadata.internal.core.ms.System.MathUtil.toInt(lineFormatEffectiveData.getEndArrowWidth()))) * lineFormatEffectiveData.getWidth()) * 1.2));
        }
        // Dash style 0 sets stroke style 3 and creates no dash entry. Style -1 leaves the stroke
        // style untouched. Any other value builds a new dash entry.
        if (lineFormatEffectiveData.getDashStyle() == 0) {
            graphicProperties.setStrokeStyle(3);
        } else if (lineFormatEffectiveData.getDashStyle() == -1) {
        } else {
            com.belvovio.metadata.internal.core.internal.drawing.StyleContainer style = adapter.getDocument().getStyles();
            com.belvovio.metadata.internal.core.internal.drawing.TableBorders dash = (com.belvovio.metadata.internal.core.internal.drawing.TableBorders) style.getContent().createChild("stroke-dash").getObject();
            // The child count is read after createChild, so it includes the new child. A container
            // already holding four children of any kind yields the number 5 here.
            dash.setName(com.belvovio.metadata.internal.core.ms.System.IntegerConverter.format("Dashes_{0}", style.getContent().getChildren().size()));
            dash.setStyle(1);
            graphicProperties.setStrokeDash(dash.getName());
            graphicProperties.setStrokeStyle(2);
            // Lengths are filled in after the entry is linked. For styles outside 1 to 11, the
            // entry keeps only its name and style 1.
            applyDashPreset(lineFormatEffectiveData, dash);
        }
    }

    /**
     * Dash lengths are multiples of the line width w, computed before toLength. Styles 1 to 3
     * repeat one length of 1w, 4w or 8w with a 3w gap. Styles 4 and 5 add one 1w element after 4w
     * or 8w. Style 6 uses 8w with two 1w elements. Styles 7 and 8 use 3w or 1w with a 1w gap.
     * Styles 9 and 10 pair 3w with one or two 1w elements and a 1w gap. With w = 2, style 4 gives
     * lengths 8 and 2 and a gap of 6.
     */
    private static void applyDashPreset(LineFormatEffectiveData lineFormatEffectiveData, com.belvovio.metadata.internal.core.internal.drawing.TableBorders dash) {
        switch (lineFormatEffectiveData.getDashStyle()) {
            case 1: {
                dash.setDots1Length(ValueConverter.toLength(1.0 * lineFormatEffectiveData.getWidth()));
                dash.setDistance(ValueConverter.toLength(3.0 * lineFormatEffectiveData.getWidth()));
                dash.setDots1(1);
            }
            break;
            case 2: {
                dash.setDots1Length(ValueConverter.toLength(4.0 * lineFormatEffectiveData.getWidth()));
                dash.setDistance(ValueConverter.toLength(3.0 * lineFormatEffectiveData.getWidth()));
                dash.setDots1(1);
            }
            break;
            case 3: {
                dash.setDots1Length(ValueConverter.toLength(8.0 * lineFormatEffectiveData.getWidth()));
                dash.setDistance(ValueConverter.toLength(3.0 * lineFormatEffectiveData.getWidth()));
                dash.setDots1(1);
            }
            break;
            case 4: {
                dash.setDots1Length(ValueConverter.toLength(4.0 * lineFormatEffectiveData.getWidth()));
                dash.setDots2Length(ValueConverter.toLength(1.0 * lineFormatEffectiveData.getWidth()));
                dash.setDistance(ValueConverter.toLength(3.0 * lineFormatEffectiveData.getWidth()));
                dash.setDots1(1);
                dash.setDots2(1);
            }
            break;
            case 5: {
                dash.setDots1Length(ValueConverter.toLength(8.0 * lineFormatEffectiveData.getWidth()));
                dash.setDots2Length(ValueConverter.toLength(1.0 * lineFormatEffectiveData.getWidth()));
                dash.setDistance(ValueConverter.toLength(3.0 * lineFormatEffectiveData.getWidth()));
                dash.setDots1(1);
                dash.setDots2(1);
            }
            break;
            case 6: {
                dash.setDots1Length(ValueConverter.toLength(8.0 * lineFormatEffectiveData.getWidth()));
                dash.setDots2Length(ValueConverter.toLength(1.0 * lineFormatEffectiveData.getWidth()));
                dash.setDistance(ValueConverter.toLength(3.0 * lineFormatEffectiveData.getWidth()));
                dash.setDots1(1);
                dash.setDots2(2);
            }
            break;
            case 7: {
                dash.setDots1Length(ValueConverter.toLength(3.0 * lineFormatEffectiveData.getWidth()));
                dash.setDistance(ValueConverter.toLength(1.0 * lineFormatEffectiveData.getWidth()));
                dash.setDots1(1);
            }
            break;
            case 8: {
                dash.setDots1Length(ValueConverter.toLength(1.0 * lineFormatEffectiveData.getWidth()));
                dash.setDistance(ValueConverter.toLength(1.0 * lineFormatEffectiveData.getWidth()));
                dash.setDots1(1);
            }
            break;
            case 9: {
                dash.setDots1Length(ValueConverter.toLength(3.0 * lineFormatEffectiveData.getWidth()));
                dash.setDots2Length(ValueConverter.toLength(1.0 * lineFormatEffectiveData.getWidth()));
                dash.setDistance(ValueConverter.toLength(1.0 * lineFormatEffectiveData.getWidth()));
                dash.setDots1(1);
                dash.setDots2(1);
            }
            break;
            case 10: {
                dash.setDots1Length(ValueConverter.toLength(3.0 * lineFormatEffectiveData.getWidth()));
                dash.setDots2Length(ValueConverter.toLength(1.0 * lineFormatEffectiveData.getWidth()));
                dash.setDistance(ValueConverter.toLength(1.0 * lineFormatEffectiveData.getWidth()));
                dash.setDots1(1);
                dash.setDots2(2);
            }
            break;
            case 11: {
                // Style 11 reads a custom pattern scaled by the line width. Element 1 is the only
                // gap read, and even indices are lengths. If the pattern is null or has fewer than
                // two entries, the dash keeps only its name and style.
                if (lineFormatEffectiveData.getCustomDashPattern() != null && lineFormatEffectiveData.getCustomDashPattern().length >= 2) {
                    dash.setDistance(ValueConverter.toLength(lineFormatEffectiveData.getCustomDashPattern()[1] * lineFormatEffectiveData.getWidth()));
                    // flags is 1 while lengths repeat the first value and becomes 2 once a second
                    // distinct length appears.
                    int flags = 1;
                    float prev = 0.0f;
                    dash.setDots1(0);
                    dash.setDots2(0);
                    dash.setDots1Length(ValueConverter.toLength(lineFormatEffectiveData.getCustomDashPattern()[0] * lineFormatEffectiveData.getWidth()));
                    prev = lineFormatEffectiveData.getCustomDashPattern()[0];
                    // Visits even indices only and stops before the last element, so an odd-length
                    // pattern never reads its final entry. For example, with w = 1 and
                    // {2,1,2,1,5,1,5,1,2,1}, the gap is 1, length 2 is counted twice as dots1,
                    // length 5 is counted twice as dots2, and the third distinct value ends the
                    // scan.
                    for (int i = 0; i < lineFormatEffectiveData.getCustomDashPattern().length - 1; i += 2) {
                        if (lineFormatEffectiveData.getCustomDashPattern()[i] == prev && flags == 1) {
                            dash.setDots1(dash.getDots1() + 1);
                        } else if (lineFormatEffectiveData.getCustomDashPattern()[i] == prev && flags == 2) {
                            dash.setDots2(dash.getDots2() + 1);
                        } else if (lineFormatEffectiveData.getCustomDashPattern()[i] != prev && flags == 1) {
                            // The first differing length opens the second group. Any further
                            // change falls to the break and stops counting.
                            flags = 2;
                            prev = lineFormatEffectiveData.getCustomDashPattern()[i];
                            dash.setDots2Length(ValueConverter.toLength(lineFormatEffectiveData.getCustomDashPattern()[i] * lineFormatEffectiveData.getWidth()));
                            dash.setDots2(dash.getDots2() + 1);
                        } else break;
                    }
                }
            }
            break;
        }
    }

    /**
     * Callers pass the arrow's style, length and width as path16, path19 and path22. They call
     * this only for styles other than 0 and -1, because getOrCreateMarker returns null for those
     * and getName would then throw NullPointerException.
     */
    private static String getMarkerName(byte path16, byte path19, byte path22, ExportContext adapter) {
        return getOrCreateMarker(path16, path19, path22, adapter).getName();
    }

    /**
     * Returns an existing marker child whose fill and stroke strings equal those derived from the
     * three bytes, or appends a new one. Throws StructuredStorageException when the document has
     * no style container.
     */
    private static com.belvovio.metadata.internal.core.internal.drawing.ColorEntry getOrCreateMarker(byte path16, byte path19, byte path22, ExportContext adapter) {
        if (path16 == -1 || path16 == 0) {
            return null;
        }
        com.belvovio.metadata.internal.core.internal.drawing.StyleContainer style = adapter.getDocument().getStyles();
        if (style == null) {
            throw new com.belvovio.metadata.internal.core.exceptions.StructuredStorageException();
        }
        // The result of findByName is cast entry by entry, so every returned object must be a
        // ColorEntry.
        Object[] arr = ValueConverter.findByName("marker", style.getContent().getChildren());
        com.belvovio.metadata.internal.core.internal.drawing.ColorEntry[] markers = new com.belvovio.metadata.internal.core.internal.drawing.ColorEntry[arr.length];
        for (int i = 0; i < arr.length; i++) {
            markers[i] = (com.belvovio.metadata.internal.core.internal.drawing.ColorEntry) arr[i];
        }
        String colorFill = ColorConverter.toFillColor(path16, path19, path22);
        String colorStroke = ColorConverter.toStrokeColor(path16, path19, path22);
        // The name is built before the search but used only when nothing matches. It is the prefix
        // followed by the current marker count, so with three markers present the new name ends in
        // 3.
        String name = com.belvovio.metadata.internal.core.ms.System.IntegerConverter.format("{0}{1}", new Object[]{ColorConverter.getNamePrefix(path16), (markers.length)});
        // The first marker whose fill and stroke both match is reused, regardless of its name.
        for (com.belvovio.metadata.internal.core.internal.drawing.ColorEntry marker : markers) {
            if (com.belvovio.metadata.internal.core.ms.System.IntegerConverter.stringEquals(marker.getFill(), colorFill) && com.belvovio.metadata.internal.core.ms.System.IntegerConverter.stringEquals(marker.getStroke(), colorStroke)) {
                return marker;
            }
        }
        com.belvovio.metadata.internal.core.internal.drawing.ColorEntry marker = (com.belvovio.metadata.internal.core.internal.drawing.ColorEntry) style.getContent().createChild("marker").getObject();
        marker.setFill(colorFill);
        marker.setStroke(colorStroke);
        marker.setName(name);
        return marker;
    }
}
