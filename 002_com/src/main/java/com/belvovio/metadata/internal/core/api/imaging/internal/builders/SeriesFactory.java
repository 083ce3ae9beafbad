/*
 * Turns an array of shapes into export items, which are either text labels or point groups. A
 * shape is used only if it is non-null and either has no fill style or has a gradient or solid
 * fill with nonzero alpha. Each part of a kept shape is wrapped in a SeriesInfo. A part that
 * carries a text curve becomes a LabelElement. Any other part has its ring closed and becomes a
 * SeriesGroup. Items are numbered from a running base that advances by each item's record count,
 * so the record ids of different items never overlap.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.builders;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.core.api.imaging.internal.elements.ChartElement;
import com.belvovio.metadata.internal.core.api.imaging.internal.elements.LabelElement;
import com.belvovio.metadata.internal.core.api.imaging.internal.elements.SeriesGroup;
import com.belvovio.metadata.internal.core.api.imaging.internal.geometry.Vertex;
import com.belvovio.metadata.internal.core.api.imaging.internal.graphics.Color2;
import com.belvovio.metadata.internal.core.api.imaging.internal.graphics.Font2;
import com.belvovio.metadata.internal.core.api.imaging.internal.graphics.Matrix;
import com.belvovio.metadata.internal.core.api.imaging.internal.io.TempPath;
import com.belvovio.metadata.internal.core.api.imaging.internal.model.ExportItem;
import com.belvovio.metadata.internal.c.a.i.internal.paths.TextNode;
import com.belvovio.metadata.internal.core.api.imaging.internal.shapes.FillStyle;
import com.belvovio.metadata.internal.core.api.imaging.internal.shapes.Shape;
import com.belvovio.metadata.internal.core.api.imaging.internal.shapes.ShapePart;
import com.belvovio.metadata.internal.core.api.imaging.internal.units.AngleConverter;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.ObjectList;

public final class SeriesFactory {
    public static ExportItem[] buildGroups(Shape[] elements) {
        ObjectList<ExportItem> result = new ObjectList<ExportItem>();
        // The running index starts at 1. For example, a group of 3 points takes ids 1 to 5 (3
        // points plus 2 extra records), so the next item starts at 6. A label then takes 6 alone,
        // and the next item starts at 7.
        int baseIndex = 1;

        for (Shape element : elements) {
            // Because && binds tighter than ||, a filled shape passes when its gradient fill is
            // not fully transparent or its solid fill is not fully transparent.
            if (element != null && (element.getFillStyle() == null || (element.getFillStyle().getGradientFill() != null && element.getFillStyle().getGradientFill().getColor().getAlpha() != 0 || element.getFillStyle().getSolidFill() != null && element.getFillStyle().getSolidFill().getColor().getAlpha() != 0))) {
                ShapePart[] subelements = element.getParts();
                for (ShapePart subelement : subelements) {
                    SeriesInfo info = new SeriesInfo(subelement);
                    ChartElement chartSeries;
                    if (info.getCurve() != null) {
                        chartSeries = createLabel(info);
                    }
                    else {
                        // This must run before createGroup, because the group takes its vertex
                        // array from the point list at that moment, so a closing point added later
                        // would be lost.
                        closeRing(info, element);
                        chartSeries = createGroup(info, element.getFillStyle());
                    }
                    // The index must be set before the record count is added, so that this item's
                    // records start at the current base.
                    chartSeries.setIndex(baseIndex);
                    baseIndex += chartSeries.getRecordCount();
                    result.addItem(chartSeries);
                }
            }
        }
        return result.toArray(new ExportItem[0]);
    }

    private static void closeRing(SeriesInfo info, Shape element) {
        Color2 fillColor = Color2.NO_COLOR;
        // A shape with no fill style is treated as having no solid fill.
        if ((info.isClosed() || element.getFillStyle() != null && element.getFillStyle().getSolidFill() != null && Color2.areNotEqual(element.getFillStyle().getSolidFill().getColor(), fillColor)) && !info.isDegenerate()) {
            Vertex firstPoint = info.getPoints().get_Item(0);
            info.getPoints().addItem(firstPoint);
        }
    }

    private static ChartElement createLabel(SeriesInfo info) {
        TextNode curve = info.getCurve();
        Matrix ctm = curve.getTransform();
        // The anchor point is mapped through the curve's own transform, so the label sits where
        // the text is drawn.
        Vertex position = toPoint(ctm.transformPoint(curve.getLocation()));
        LabelElement labelSeries = new LabelElement();
        labelSeries.setTitle(curve.getText());
        labelSeries.setPoint(position);
        labelSeries.setSize(info.getThickness());
        // The text color is stored through setPosition, and LabelElement later turns that value
        // into a color index.
        labelSeries.setPosition(curve.getColor());
        Font2 valueFont = curve.getFont();
        // Spaces in the font name are replaced with the literal token, which gives a key with no
        // spaces that LabelElement uses to find or create its font binding.
        labelSeries.setValueKey(StringHelper.replaceValue(valueFont.getName(), " ", "ZXMRFGI"));
        labelSeries.setDescription(TempPath.toText(valueFont.getFamily().getCode()));
        // The rotation is read from the matrix as atan2(m12, m11) and converted to degrees. For
        // example, the identity matrix (m11=1, m12=0) gives 0, and a quarter turn (m11=0, m12=1)
        // gives 90.
        labelSeries.setSpacing(AngleConverter.toDegrees(MathHelper.atan2(ctm.getM12(), ctm.getM11())));
        return labelSeries;
    }

    private static SeriesGroup createGroup(SeriesInfo info, FillStyle elementContext) {
        SeriesGroup seriesGroup = new SeriesGroup();
        seriesGroup.setElements(info.getPoints().toArray(new Vertex[0]));
        seriesGroup.setContext(elementContext);
        return seriesGroup;
    }

    private static Vertex toPoint(PointF2 point) {
        return new Vertex(point.getX(), point.getY());
    }
}
