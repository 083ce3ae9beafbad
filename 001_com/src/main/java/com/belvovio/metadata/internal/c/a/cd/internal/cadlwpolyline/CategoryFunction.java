/*
 * Turns CAD dimension entities into drawable geometry. render first gathers shared inputs:
 * colours, the dimension style, width factor, DIMTIH, a text prefix, arrow size and scale. It then
 * branches on the dimension type, drawing an aligned dimension (type 1) or a rotated one (type 0)
 * and returning null for any other type. Each branch adds extension lines, a dimension line with
 * arrows or ticks, and the measurement text to one CanvasShape. The text comes from
 * formatMeasurement, which reads unit, decimal places and zero suppression through three lookups
 * where entity codes override the dimension style and the style overrides the header. When no
 * measurement is stored, render computes one and writes it back to the entity before formatting,
 * so that order must be kept.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadCommon;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAlignedDimension;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadHeader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRotatedDimension;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadparameters.CadDoubleParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadparameters.CadShortParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RasterizationQualityValue;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.cadrender.ArrowBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.cadrender.EntityRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.colors.IndexedColor;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.Font2;
import com.belvovio.metadata.internal.globalization.Encodings;
import com.belvovio.metadata.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.GraphicsFont;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.RenderHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.GeometryMath;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.TextMeasure;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.TextPathConverter;

import java.util.List;

/**
 * Renderer for the DIMENSION entity type. It has no fields, so each render call works only from
 * its arguments and the entity, apart from writing a computed measurement back onto the entity.
 */
class CategoryFunction // dims
        extends EntityRenderer {
    @Override
    public CadEntityTypeName getEntityType() {
        return CadEntityTypeName.DIMENSION;
    }

    @Override
    public Geometry2 render(CadEntityBase entity, RenderContext renderContext, ConversionContext conversionContext) {
        // The cast assumes every DIMENSION entity reaches this renderer as a CadDimensionBase. The
        // two branches below cast again to the aligned or rotated subclass chosen by the dimension
        // type.
        CadDimensionBase cadDim = (CadDimensionBase) entity;
        RasterizationQualityValue quality = renderContext.getQuality();
        CanvasShape container = new CanvasShape();

        short dimType = cadDim.getDimensionType();
        VectorPath dimPath = RenderHelper.createPath(conversionContext, renderContext);
        // Lines and arrows use this colour. The text starts with the same colour and may be
        // replaced from code 178 just below.
        Color2 color = conversionContext.getColor();
        Color2 textColor = conversionContext.getColor();
        // Code 178 is read as a palette index. Only 1 to 255 changes the text colour. Zero, 256
        // and anything outside that range keep the entity colour. For example, index 1 takes entry
        // 1 of the render palette.
        CadCodeValue cv = DimensionUtils.getCodeValue(cadDim, (short) 178, false);
        if (cv != null) {
            short ind = cv.getShortValue();
            if (ind > 0 && ind < 256) {
                textColor = Color2.fromArgb(new IndexedColor(ind, renderContext.getPalette()).getColor().toArgb());
            }
        }
        // The style can be null. Several later steps check for null, but some branches read it
        // directly and expect it to be present.
        CadDimensionStyleTable dimStyle = DimensionUtils.getDimensionStyle(renderContext.getImage(), cadDim.getStyleName());
        // The width factor multiplies every measured text width below. That affects text
        // placement, the outside-text tests and where the dimension line is broken.
        float wf_ = getWidthFactor(renderContext.getImage(), dimStyle, cadDim);
        CadShortParameter dimtihParam = new CadShortParameter();
        // Only the first value in the header's DIMTIH list is used. When the header or the key is
        // missing, a fresh parameter stands in, and it is consulted only if the style has no
        // DIMTIH of its own.
        if (renderContext.getImage().getHeader() != null && renderContext.getImage().getHeader().getHeaderProperties().containsKey(CadHeaderAttribute.DIMTIH)) {
            dimtihParam = (CadShortParameter) ((List) renderContext.getImage().getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTIH)).get(0);
        }

        CadCodeValue dimtext = DimensionUtils.getCodeValue(cadDim, (short) 3, false);
        String text_ = StringHelper.EMPTY;
        // Code 3 yields a prefix only when it carries a 1000-coded value containing "<>".
        // Everything before the first "<>" becomes text_, and text_ is later placed in front of
        // the formatted measurement. For example, "L=<>" gives the prefix "L=". Any other value
        // leaves the prefix empty.
        if (dimtext != null && dimtext.getValue() != null && dimtext.getCode() == 1000) {
            if (StringHelper.indexOf(dimtext.getValue(), "<>", (short) 4) >= 0) {
                text_ = StringHelper.substring(dimtext.getValue(), 0, StringHelper.indexOf(dimtext.getValue(), "<>", (short) 4));
            }
        }

        double arrowSize = 0.0D;
        // Arrow size stays 0 unless the header defines DIMASZ. In that case the header value is
        // handed to DimensionUtils.getArrowSize together with the entity and its style.
        if (renderContext.getImage().getHeader() != null && renderContext.getImage().getHeader().getHeaderProperties().containsKey(CadHeaderAttribute.DIMASZ)) {
            arrowSize = DimensionUtils.getArrowSize(cadDim, dimStyle, ((CadDoubleParameter) ((List) renderContext.getImage().getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMASZ)).get(0)).getValue());
        }
        CadCodeValue dimScale = DimensionUtils.getCodeValue(cadDim, (short) 40, true);
        float scale = 1.0F;
        // Scale comes from entity code 40 when present. Otherwise it comes from the style's
        // dimscale, but only if that is above about 1e-4, so a zero or negative dimscale keeps 1.
        if (dimScale != null && dimScale.getValue() != null) {
            scale = FloatFormatter.parse(dimScale.getValue(), 167, Encodings.getDefault());
        } else {
            if (dimStyle != null && dimStyle.getDimscale() > 9.999999747378752E-5D) {
                scale = (float) dimStyle.getDimscale();
            }
        }

        // Only the arrow size is scaled. Text height, gaps and extension offsets are used
        // unscaled. For example, an arrow size of 0.18 with scale 2 becomes 0.36.
        arrowSize = arrowSize * scale;
        // Type 1 is drawn as aligned and type 0 as rotated. Any other type returns null instead of
        // the container.
        switch (dimType) {
            case 1: {
                CadAlignedDimension aligned = (CadAlignedDimension) cadDim;

                //for MText
                Cad3DPoint pm = aligned.getMiddleTextLocation();
                // With no positive stored measurement, the 3D distance between the two definition
                // points is written back onto the entity. formatMeasurement reads that value next.
                // For example, points (0,0,0) and (3,4,0) give 5.
                if (aligned.getActualMeasurement() <= 0) {
                    aligned.setActualMeasurement(MathUtils.sqrt((aligned.getDefinitionPoint1().getX() - aligned.getDefinitionPoint2().getX()) * (aligned.getDefinitionPoint1().getX() - aligned.getDefinitionPoint2().getX())
                            + (aligned.getDefinitionPoint1().getY() - aligned.getDefinitionPoint2().getY()) * (aligned.getDefinitionPoint1().getY() - aligned.getDefinitionPoint2().getY())
                            + (aligned.getDefinitionPoint1().getZ() - aligned.getDefinitionPoint2().getZ()) * (aligned.getDefinitionPoint1().getZ() - aligned.getDefinitionPoint2().getZ())));
                }
                // The measurement must be set before this call, because formatMeasurement formats
                // getActualMeasurement rather than recomputing it.
                String dimVal = TextPathConverter.prepareText(renderContext, formatMeasurement(renderContext.getImage(), aligned, aligned.getText()));
                // atan of the slope keeps lineAngle within plus or minus 90 degrees, whichever way
                // the points are ordered.
                float lineAngle = GeometryMath.toDegrees(MathUtils.atan(GeometryMath.slope(aligned.getDefinitionPoint1().getApsPoint(), aligned.getDefinitionPoint2().getApsPoint())));
                float angleRotate = 0.0F;
                // The text follows the measured line only when DIMTIH is 0. A DIMTIH on the style
                // takes precedence over the header value. Without a style, angleRotate stays 0 and
                // only the stored text rotation applies.
                if (dimStyle != null && ((dimStyle.getDimtih() != null && dimStyle.getDimtih() == 0) || (dimStyle.getDimtih() == null && dimtihParam.getValue() == 0))) {
                    angleRotate = lineAngle;
                }
                float textAngle;
                // For a negative line angle the stored text rotation is added. For zero or a
                // positive angle its sign is flipped before adding angleRotate.
                if (lineAngle < 0.0F) {
                    textAngle = (float) (aligned.getTextRotationAngle()) + angleRotate;
                } else {
                    textAngle = -(float) (aligned.getTextRotationAngle()) + angleRotate;
                }

                // draw fleshes
                dimPath.setBrush(new SolidBrush(color));
                container.add((Geometry2) dimPath);
                Vector3D lineP2 = aligned.getDefinitionPoint().getApsPoint();
                // diagLength is how far the dimension line point lies from the first definition
                // point. angleTemp is the direction from the dimension line point toward that
                // definition point.
                double diagLength = MathUtils.abs(aligned.getDefinitionPoint().distance(aligned.getDefinitionPoint1()));
                double angleTemp = MathUtils.atan2(aligned.getDefinitionPoint1().getY() - aligned.getDefinitionPoint().getY(), aligned.getDefinitionPoint1().getX() - aligned.getDefinitionPoint().getX());
                // lineP3 works out to definition point + (definition point 2 - definition point
                // 1), the far end of the dimension line. Example: definition point (0,5), point 1
                // (0,0), point 2 (10,0) give diagLength 5, angleTemp -90 degrees, and lineP3
                // (10,5).
                Vector3D lineP3 = new Vector3D(aligned.getDefinitionPoint2().getX() - diagLength * MathUtils.cos(angleTemp), aligned.getDefinitionPoint2().getY() - diagLength * MathUtils.sin(angleTemp));
                VectorPath p = new VectorPath();
                dimPath.add((Geometry2) p);
                p.setPen(new ColorWrapper(color, conversionContext.getWidth()));
                p.getPen().setLineJoin(2);
                p.getPen().setStartCap(2);
                p.getPen().setEndCap(2);
                // The dimension line itself is drawn between copies of its two ends passed through
                // the render transformation at the current quality.
                Vector3D flesh1 = transformPoint(lineP2, renderContext.getTransformation(), quality);
                Vector3D flesh2 = transformPoint(lineP3, renderContext.getTransformation(), quality);
                PolyPath fleshLine = new PolyPath();
                fleshLine.setPoints(flesh1, flesh2);
                p.add(fleshLine);

                String style_ = null;
                // The last matching style wins.
                for (CadStyleTableObject object : (Iterable<CadStyleTableObject>) renderContext.getImage().getStyles()) {
                    // A style is matched only when the dimension style exists. Otherwise style_
                    // stays null and getFont and createText receive null.
                    if (dimStyle != null && StringHelper.areEqual(object.getObjectHandle(), dimStyle.getDimtxsty())) {
                        style_ = object.getStyleName();
                    }
                }
                Font2 textFont = TextPathConverter.getFont(renderContext, style_, dimVal);
                // getTextHeight reads the style's text height and lets a nonzero code 140 override
                // it. The em size derived from that height sets the font used to measure the
                // string.
                double textHeight = getTextHeight(aligned, dimStyle);
                double fontSize = TextMeasure.getEmSize(textFont, textHeight, true);
                float textWidth = wf_ * TextPathConverter.measureWidth(renderContext, new GraphicsFont((float) fontSize, textFont.getStyle(), textFont), dimVal, (float) textHeight, true);
                // When the dimension line is vertical (dx within tolerance, dy not) and lineAngle
                // is positive, the text is turned 180 degrees so it does not read upside down.
                if (MathUtils.abs(lineP2.getY() - lineP3.getY()) > 9.999999747378752E-5D && MathUtils.abs(lineP2.getX() - lineP3.getX()) < 9.999999747378752E-5D && lineAngle > 0.0F) {
                    textAngle = textAngle + 180.0F;
                }
                // reverse the rotation
                double halfDiagonal = MathUtils.sqrt(textWidth * textWidth / 4.0F + textHeight * textHeight / 4.0D);
                // heightRatio and widthRatio are the sine and cosine of the text box's diagonal
                // angle, so halfDiagonal times each ratio gives back half the height and half the
                // width.
                double heightRatio = 0.5D * textHeight / halfDiagonal;
                double widthRatio = 0.5D * (double) textWidth / halfDiagonal;
                double sinAngle = MathUtils.sin(GeometryMath.toRadians(-textAngle));
                double cosAngle = MathUtils.cos(GeometryMath.toRadians(-textAngle));
                // Subtracting the half-diagonal rotated by -textAngle places the text box's centre
                // on the middle text location. Example: textAngle 0, width 4, height 2 give
                // halfDiagonal about 2.236 and an origin at the middle point minus (2,1).
                Vector3D textOrigin = new Vector3D(pm.getX() - halfDiagonal * (cosAngle * widthRatio - sinAngle * heightRatio), pm.getY() - halfDiagonal * (sinAngle * widthRatio + heightRatio * cosAngle));
                // The rotation is applied in the text's own frame and the translation afterwards,
                // so the corner computed above ends up at textOrigin.
                TransformationMatrix textTransform = TransformationMatrix.op_Multiply(TransformationMatrix.translate(textOrigin.getX(), textOrigin.getY(), textOrigin.getZ()), TransformationMatrix.rotateZ(-textAngle));
                // The drawn string is the prefix from code 3 followed by the formatted value, in
                // the text colour and the entity's line width.
                container.add((Geometry2) TextPathConverter.createText(renderContext, new ConversionContext(textColor, conversionContext.getWidth()), style_, StringHelper.concat(new String[]{text_, dimVal}), textHeight, textTransform, true));
                CadCodeValue extLengthValue = DimensionUtils.getCodeValue(aligned, (short) 42, true);
                // Without code 42, extLength defaults to 0.625.
                double extLength = 0.625D;
                if (extLengthValue != null) {
                    extLength = extLengthValue.getDoubleValue();
                }

                // The extension lines are as long as the gap between extLength and diagLength. For
                // example, extLength 0.625 and diagLength 0.5 give 0.125.
                double extOffset = MathUtils.abs(extLength - diagLength);
                double angle;
                // Three cases choose the extension direction. If the dimension line passes through
                // the definition points, it is perpendicular to that line: +90 degrees when the
                // line is vertical, -90 otherwise. Otherwise it runs from the first definition
                // point toward the dimension line point when diagLength is shorter than extLength,
                // and the opposite way when it is not.
                if (MathUtils.abs(diagLength) < 9.999999747378752E-5D) {
                    angle = MathUtils.atan2(lineP2.getY() - lineP3.getY(), lineP2.getX() - lineP3.getX());
                    if (MathUtils.abs(lineP2.getY() - lineP3.getY()) > 9.999999747378752E-5D && MathUtils.abs(lineP2.getX() - lineP3.getX()) < 9.999999747378752E-5D) {
                        angle = angle + GeometryMath.toRadians(90.0D);
                    } else {
                        angle = angle - GeometryMath.toRadians(90.0D);
                    }
                } else if (diagLength < extLength) {
                    angle = MathUtils.atan2(aligned.getDefinitionPoint().getY() - aligned.getDefinitionPoint1().getY(), aligned.getDefinitionPoint().getX() - aligned.getDefinitionPoint1().getX());
                } else {
                    angle = MathUtils.atan2(aligned.getDefinitionPoint1().getY() - aligned.getDefinitionPoint().getY(), aligned.getDefinitionPoint1().getX() - aligned.getDefinitionPoint().getX());
                }

                CadCodeValue dimse1 = DimensionUtils.getCodeValue(aligned, (short) 75, true);
                CadCodeValue dimse2 = DimensionUtils.getCodeValue(aligned, (short) 76, true);
                // Each extension line is drawn unless its entity code (75 for the first end, 76
                // for the second) is present and nonzero. The dimension style's own suppression
                // flags are not consulted in this branch.
                if (dimse1 == null || dimse1.getIntValue() == 0) {
                    Vector3D extStart2 = new Vector3D(lineP2.getX() + extOffset * MathUtils.cos(angle), lineP2.getY() + extOffset * MathUtils.sin(angle));
                    PolyPath extLine = new PolyPath();
                    dimPath.add(extLine);
                    extLine.setPoints(lineP2, extStart2);
                }
                if (dimse2 == null || dimse2.getIntValue() == 0) {
                    Vector3D extStart2 = new Vector3D(lineP3.getX() + extOffset * MathUtils.cos(angle), lineP3.getY() + extOffset * MathUtils.sin(angle));
                    PolyPath extLine = new PolyPath();
                    dimPath.add(extLine);
                    extLine.setPoints(lineP3, extStart2);
                }
                CadCodeValue tickValue = DimensionUtils.getCodeValue(aligned, (short) 142, true);
                // A positive code 142 draws oblique ticks and leaves the switch at once with the
                // break. Zero, a negative value or an absent code 142 draws arrows instead.
                {
                    // Example: a tick size of 0.1 becomes about 0.1414 after the sqrt(2) factor.
                    // At 45 degrees to a horizontal line, each end then gets a stroke spanning 0.1
                    // either side of it in both x and y.
                    double tickSize = tickValue != null ? tickValue.getDoubleValue() : 0.0D;
                    if (tickSize > 0.0D) {
                        double tickAngle = GeometryMath.toRadians(45.0D) + MathUtils.atan2(lineP2.getY() - lineP3.getY(), lineP2.getX() - lineP3.getX());
                        tickSize = tickSize * MathUtils.sqrt(2.0D);
                        double tickDy = tickSize * MathUtils.sin(tickAngle);
                        double tickDx = tickSize * MathUtils.cos(tickAngle);
                        Vector3D tick1Start = transformPoint(new Vector3D(lineP2.getX() - tickDx, lineP2.getY() - tickDy), renderContext.getTransformation(), quality);
                        Vector3D tick1End = transformPoint(new Vector3D(lineP2.getX() + tickDx, lineP2.getY() + tickDy), renderContext.getTransformation(), quality);
                        PolyPath tick1 = new PolyPath();
                        tick1.setPoints(tick1Start, tick1End);
                        dimPath.add(tick1);
                        Vector3D tick2Start = transformPoint(new Vector3D(lineP3.getX() - tickDx, lineP3.getY() - tickDy), renderContext.getTransformation(), quality);
                        Vector3D tick2End = transformPoint(new Vector3D(lineP3.getX() + tickDx, lineP3.getY() + tickDy), renderContext.getTransformation(), quality);
                        PolyPath tick2 = new PolyPath();
                        tick2.setPoints(tick2Start, tick2End);
                        dimPath.add(tick2);
                        break;
                    }
                    // Arrows start from the midpoint of the dimension line and run to each end. An
                    // arrow that ArrowBuilder returns as null is simply left out.
                    Cad3DPoint middle = new Cad3DPoint((lineP2.getX() + lineP3.getX()) / 2.0D, (lineP2.getY() + lineP3.getY()) / 2.0D);
                    PolyPath extP1 = ArrowBuilder.createArrow(middle, new Cad3DPoint(lineP2.getX(), lineP2.getY(), lineP2.getZ()), arrowSize, renderContext.getTransformation(), quality);
                    if (extP1 != null) {
                        dimPath.add(extP1);
                    }
                    PolyPath extP2 = ArrowBuilder.createArrow(middle, new Cad3DPoint(lineP3.getX(), lineP3.getY(), lineP3.getZ()), arrowSize, renderContext.getTransformation(), quality);
                    if (extP2 != null) {
                        dimPath.add(extP2);
                    }
                }
                break;
            }
            case 0: {
                CadRotatedDimension rotated = (CadRotatedDimension) cadDim;

                // cA and cB become the two ends of the dimension line. Everything drawn later
                // (extension lines, line halves, arrows, text position) is measured from them.
                Cad3DPoint cA = new Cad3DPoint();
                Cad3DPoint cB = new Cad3DPoint();

                // detect horizontal or vertical dim if rotated
                boolean horiz_ = false;

                // When both definition points share an X, the dimension line is vertical through
                // the dimension line point's X and spans the two points' Y values. horiz_ is set
                // only in this case.
                if (MathUtils.abs(rotated.getDefinitionPoint1().getX() - rotated.getDefinitionPoint2().getX()) < 9.999999747378752E-5D) {
                    cA.setX(rotated.getDefinitionPoint().getX());
                    cA.setY(rotated.getDefinitionPoint1().getY());

                    cB.setX(rotated.getDefinitionPoint().getX());
                    cB.setY(rotated.getDefinitionPoint2().getY());
                    horiz_ = true;
                } else if (MathUtils.abs(rotated.getDefinitionPoint1().getY() - rotated.getDefinitionPoint2().getY()) < 9.999999747378752E-5D) {
                    cA.setX(rotated.getDefinitionPoint1().getX());
                    cA.setY(rotated.getDefinitionPoint().getY());

                    cB.setX(rotated.getDefinitionPoint2().getX());
                    cB.setY(rotated.getDefinitionPoint().getY());
                } else {
                    // In the general case, cB is the dimension line point itself and cA is solved
                    // for below.
                    cB.setX(rotated.getDefinitionPoint().getX());
                    cB.setY(rotated.getDefinitionPoint().getY());

                    // foot of the perpendicular from the first definition point onto the dimension line
                    double a = -1.0 / ((rotated.getDefinitionPoint2().getY() - rotated.getDefinitionPoint().getY()) / (rotated.getDefinitionPoint2().getX() - rotated.getDefinitionPoint().getX()));
                    double b = (-rotated.getDefinitionPoint().getY() + a * rotated.getDefinitionPoint().getX() + rotated.getDefinitionPoint1().getX() / a + rotated.getDefinitionPoint1().getY())
                            / (a + 1 / a);
                    // b and c solve where the line through the dimension line point, with slope a,
                    // meets the line through the first definition point parallel to the direction
                    // from the dimension line point to point 2. That crossing is cA.
                    double c = a * (b - rotated.getDefinitionPoint().getX()) + rotated.getDefinitionPoint().getY();

                    cA.setX(b);
                    cA.setY(c);
                    // These four checks run in order and later ones overwrite earlier ones. For
                    // example, when the dimension line point and point 2 share an X, the last
                    // check sets cA to (point 1 X, dimension line point Y), whatever b and c gave.
                    if (MathUtils.abs(rotated.getDefinitionPoint().getX() - rotated.getDefinitionPoint1().getX()) < 9.999999747378752E-5D) {
                        cA.setX(rotated.getDefinitionPoint1().getX());
                        cA.setY(rotated.getDefinitionPoint1().getY());
                        cB.setX(rotated.getDefinitionPoint2().getX());
                        cB.setY(rotated.getDefinitionPoint().getY());
                    }

                    if (MathUtils.abs(rotated.getDefinitionPoint().getY() - rotated.getDefinitionPoint1().getY()) < 9.999999747378752E-5D) {
                        cA.setX(rotated.getDefinitionPoint().getX());
                        cA.setY(rotated.getDefinitionPoint().getY());

                        cB.setX(rotated.getDefinitionPoint().getX());
                        cB.setY(rotated.getDefinitionPoint2().getY());
                    }
                    if (MathUtils.abs(cB.getY() - rotated.getDefinitionPoint2().getY()) < 9.999999747378752E-5D) {
                        cA.setX(rotated.getDefinitionPoint().getX());
                        cA.setY(rotated.getDefinitionPoint1().getY());
                    }
                    if (MathUtils.abs(cB.getX() - rotated.getDefinitionPoint2().getX()) < 9.999999747378752E-5D) {
                        cA.setX(rotated.getDefinitionPoint1().getX());
                        cA.setY(rotated.getDefinitionPoint().getY());
                    }
                }

                double actLength = rotated.getActualMeasurement();

                // no stored measurement: use the distance between the dimension line ends
                if (MathUtils.abs(actLength + 1) < 9.999999747378752E-5D || MathUtils.abs(actLength) < 9.999999747378752E-5D) {
                    actLength = cA.distance(cB);

                    rotated.setActualMeasurement(actLength);
                }

                // detect text style
                String style_ = null;
                for (CadStyleTableObject object : (Iterable<CadStyleTableObject>) renderContext.getImage().getStyles()) {
                    if (dimStyle != null && StringHelper.areEqual(object.getObjectHandle(), dimStyle.getDimtxsty())) {
                        style_ = object.getStyleName();
                    }
                }

                // measure the dimension text
                String dimVal = TextPathConverter.prepareText(renderContext, formatMeasurement(renderContext.getImage(), rotated, rotated.getText()));
                Font2 textFont = TextPathConverter.getFont(renderContext, style_, dimVal);
                // Despite its name, txtWidth holds the text height from getTextHeight. It is used
                // as the height everywhere below.
                double txtWidth = getTextHeight(rotated, dimStyle);
                double fontSize = TextMeasure.getEmSize(textFont, txtWidth, true);
                // txtStandardWidth is the measured string width times the width factor. It drives
                // the outside-text tests, the text offsets and where the dimension line is broken.
                float txtStandardWidth = wf_ * TextPathConverter.measureWidth(renderContext, new GraphicsFont((float) fontSize, textFont.getStyle(), textFont), dimVal, (float) txtWidth, true);

                double computedAngle = GeometryMath.slope(cA.getApsPoint(), cB.getApsPoint());
                float penWidth = conversionContext.getWidth();
                float lineAngle = GeometryMath.toDegrees(MathUtils.atan(computedAngle));
                // A NaN slope, which cA equal to cB can produce, is treated as a vertical line of
                // -90 degrees.
                if (DoubleUtils.isNaN(computedAngle)) {
                    lineAngle = -90.0f;
                }

                // set value for dim text
                float textAngle = 0.0F;
                if (dimStyle != null && ((dimStyle.getDimtih() != null && dimStyle.getDimtih() == 0) || (dimStyle.getDimtih() == null && dimtihParam.getValue() == 0))) {
                    textAngle = lineAngle;
                }

                // Unlike the aligned branch, the stored text rotation is always subtracted here,
                // whatever the sign of the line angle.
                textAngle = (float) (-rotated.getTextRotationAngle() + textAngle);

                // define relative metrics
                double dimgap = 0.09;
                short dimjust = 0;
                short dimse1 = 0;
                short dimse2 = 0;
                short dimtad = 0;
                double dimexe = 0.0625;
                double dimexo = 0.0625;
                if (dimStyle != null) {
                    dimgap = dimStyle.getDimgap();
                    dimjust = dimStyle.getDimjust();
                    dimse1 = dimStyle.getDimse1();
                    dimse2 = dimStyle.getDimse2();
                    dimtad = dimStyle.getDimtad();
                    dimexe = dimStyle.getDimexe();
                    dimexo = dimStyle.getDimexo();
                }

                // detect text should be moved to extension lane
                boolean textToHand = false;
                // The text goes outside when it does not fit between the arrows. Example: text
                // 0.6, gap 0.09, arrow 0.18 need 0.6 + 0.18 + 0.36 = 1.14, more than a measurement
                // of 1.0.
                if (txtStandardWidth + 2 * dimgap + 2 * arrowSize > rotated.getActualMeasurement()) {
                    textToHand = true;
                }

                // if extension lane is so small that even arrows are
                // to be shown on extension lane
                boolean arrowsToHand = false;
                // Arrows go outside when four arrow lengths exceed the measurement. Example: arrow
                // 0.18 needs 0.72, so a measurement of 0.5 moves them out.
                if (4 * arrowSize > rotated.getActualMeasurement()) {
                    arrowsToHand = true;
                }

                // middle of the dimension line
                Vector3D apsPoint = new Vector3D((cA.getX() + cB.getX()) / 2.0D, (cA.getY() + cB.getY()) / 2.0D);
                double halfLength = MathUtils.sqrt(MathUtils.pow(cB.getX() - cA.getX(), 2.0D) + MathUtils.pow(cB.getY() - cA.getY(), 2.0D)) / 2.0D;
                double halfTextWidth = txtStandardWidth / 2.0F;
                Vector3D mtextPointV = new Vector3D(apsPoint.getX(), apsPoint.getY());

                // pointAt(x1, y1, x2, y2, d) is used here to step d along the line from the first
                // point toward the second, and a negative d steps the other way. Example: gap
                // 0.09, arrow 0.18, text 0.6 give an offset of 0.66.
                double textOffset = 2.0 * dimgap + arrowSize + txtStandardWidth / 2.0F;
                // Justification 1 puts the text near cA and 2 near cB. When the text does not fit,
                // the negated offset places it just beyond that end. Lines with horiz_ set skip
                // this and keep the midpoint.
                if ((dimjust == 2 || dimjust == 1) && !horiz_) {
                    if (dimjust == 1) {
                        if (textToHand) {
                            textOffset *= -1;
                        }
                        mtextPointV = LineUtils.pointAt(cA.getX(), cA.getY(), cB.getX(), cB.getY(), textOffset);
                    }
                    if (dimjust == 2) {
                        if (textToHand) {
                            textOffset *= -1;
                        }
                        mtextPointV = LineUtils.pointAt(cB.getX(), cB.getY(), cA.getX(), cA.getY(), textOffset);
                    }
                }

                Vector3D mTextPlacement = new Vector3D(mtextPointV.getX(), mtextPointV.getY());
                // Centred text that does not fit is moved past cB by the same offset.
                if (textToHand && dimjust == 0) {
                    mTextPlacement = LineUtils.pointAt(cB.getX(), cB.getY(), cA.getX(), cA.getY(), -textOffset);
                }
                // Justifications 3 and 4 stand the text along the first or second extension line,
                // turned a further 90 degrees. It sits beyond the dimension line by half its width
                // plus the extension and gap distances.
                if (dimjust == 3 || dimjust == 4) {
                    textAngle = textAngle + -90.0f;
                    if (dimjust == 3) {
                        Cad3DPoint pt = rotated.getDefinitionPoint1();
                        double sol_ = MathUtils.sqrt(MathUtils.pow(pt.getX() - cA.getX(), 2.0D) + MathUtils.pow(pt.getY() - cA.getY(), 2.0D));
                        mTextPlacement = LineUtils.pointAt(pt.getX(), pt.getY(), cA.getX(), cA.getY(), halfTextWidth + dimexe + dimgap + sol_);
                    } else {
                        Cad3DPoint pt = rotated.getDefinitionPoint2();
                        double sol_ = MathUtils.sqrt(MathUtils.pow(pt.getX() - cB.getX(), 2.0D) + MathUtils.pow(pt.getY() - cB.getY(), 2.0D));
                        mTextPlacement = LineUtils.pointAt(pt.getX(), pt.getY(), cB.getX(), cB.getY(), halfTextWidth + dimexe + dimgap + sol_);
                    }
                }

                // By default the text box is centred on its placement point. These offsets are
                // applied in the rotated text frame, because they are multiplied in after the
                // rotation.
                double mTextTranslateX = -txtStandardWidth / 2.0F;
                double mTextTranslateY = -txtWidth / 2.0D;

                // DIMTAD 1 to 3 lift the text by the gap so it sits above the line. 4 drops it
                // below by the gap plus its height. Other values keep it centred.
                switch (dimtad) {
                    case 1:
                    case 2:
                    case 3:
                        mTextTranslateY = dimgap;
                        break;
                    case 4:
                        mTextTranslateY = -(dimgap + txtWidth);
                        break;
                }

                // For lines with horiz_ set that are shorter than the text, the text is put beside
                // cB, above it by two style arrow sizes plus the gap. This reads the style
                // directly, so a style must exist here.
                if (horiz_ && rotated.getActualMeasurement() < txtStandardWidth) {
                    mTextPlacement.setX(cB.getX());
                    mTextPlacement.setY(dimStyle.getDimasz() * 2.0 + dimStyle.getDimgap() + cB.getY());
                }

                // Order matters: the text is shifted by the centring offset, then rotated, then
                // moved to its placement point.
                TransformationMatrix textTransform = TransformationMatrix.op_Multiply(
                        TransformationMatrix.op_Multiply(
                                TransformationMatrix.translate(mTextPlacement.getX(), mTextPlacement.getY(), mTextPlacement.getZ()),
                                TransformationMatrix.rotateZ(-textAngle)),
                        TransformationMatrix.translate(mTextTranslateX, mTextTranslateY, 0.0));

                // create the dimension text
                container.add((Geometry2) TextPathConverter.createText(renderContext, new ConversionContext(textColor, conversionContext.getWidth()), style_, StringHelper.concat(new String[]{text_, dimVal}), txtWidth, textTransform, true));

                // The narrow case draws its own stubs, leader, line and arrows from style values
                // and then breaks out. The extension lines and split dimension line below are
                // skipped, and dimPath is not added to the container in this case.
                if (horiz_ && rotated.getActualMeasurement() < txtStandardWidth) {
                    VectorPath narrowPath = new VectorPath();
                    narrowPath.setPen(new ColorWrapper(color));

                    container.add((Geometry2) narrowPath);
                    narrowPath.add(PolyPath.fromPoints(new Vector3D(cB.getX() - dimStyle.getDimexo(), cB.getY()), new Vector3D(cB.getX() - dimStyle.getDimexe(), cB.getY())));
                    narrowPath.add(PolyPath.fromPoints(new Vector3D(cA.getX() - dimStyle.getDimexo(), cA.getY()), new Vector3D(cA.getX() - dimStyle.getDimexe(), cA.getY())));
                    narrowPath.add(PolyPath.fromPoints(new Vector3D(cA.getX(), cA.getY() - dimStyle.getDimasz()), new Vector3D(cA.getX(), cA.getY() - dimStyle.getDimasz() * 2.0D)));
                    narrowPath.add(PolyPath.fromPoints(new Vector3D(cB.getX(), cB.getY() + dimStyle.getDimasz()), new Vector3D(cB.getX(), cB.getY() + dimStyle.getDimasz() * 2.0D)));
                    narrowPath.add(PolyPath.fromPoints(new Vector3D(cB.getX(), cB.getY() + dimStyle.getDimasz() * 2.0D), new Vector3D(cB.getX() + txtStandardWidth + rotated.getInsertionPoint().getX() + dimStyle.getDimdli(), cB.getY() + dimStyle.getDimasz() * 2.0D)));
                    narrowPath.add(PolyPath.fromPoints(new Vector3D(cA.getX(), cA.getY()), new Vector3D(cB.getX(), cB.getY())));

                    VectorPath arrowPath = new VectorPath();
                    arrowPath.setBrush(new SolidBrush(color));
                    narrowPath.add((Geometry2) arrowPath);
                    arrowPath.add(ArrowBuilder.createArrow(new Cad3DPoint(cA.getX(), -(cA.getY() + 2 * arrowSize), 0), new Cad3DPoint(cA.getX(), cA.getY(), cA.getZ()), arrowSize, renderContext.getTransformation(), quality));
                    arrowPath.add(ArrowBuilder.createArrow(new Cad3DPoint(cB.getX(), cB.getY() + 2 * arrowSize, 0), new Cad3DPoint(cB.getX(), cB.getY(), cB.getZ()), arrowSize, renderContext.getTransformation(), quality));
                    break;
                }

                // outerPath carries the extension lines under dimPath, with the rendered line
                // width and the same join and cap settings as the other pens.
                VectorPath outerPath = new VectorPath();
                dimPath.add((Geometry2) outerPath);
                container.add((Geometry2) dimPath);
                outerPath.setPen(new ColorWrapper(color, penWidth));
                outerPath.getPen().setLineJoin(2);
                outerPath.getPen().setStartCap(2);
                outerPath.getPen().setEndCap(2);

                // if EXT1LN is suppressed, DIMSE1 will be 1
                CadCodeValue ext1Value = DimensionUtils.getCodeValue(rotated, (short) 75, true);
                // if EXT2LN is suppressed, DIMSE2 will be 1
                CadCodeValue ext2Value = DimensionUtils.getCodeValue(rotated, (short) 76, true);

                // An extension line is drawn when the style does not suppress it, or when the
                // entity's code is present and 0. A nonzero entity code does not hide a line the
                // style leaves on.
                if (dimse1 == 0 || (ext1Value != null && ext1Value.getIntValue() == 0)) {
                    PolyPath fleshLine11 = new PolyPath();
                    outerPath.add(fleshLine11);

                    Vector3D lineP2 = rotated.getDefinitionPoint1().getApsPoint(); // DefinitionPoint1
                    Vector3D lineP3 = cA.getApsPoint();

                    double extLength = MathUtils.sqrt(MathUtils.pow(lineP2.getX() - lineP3.getX(), 2.0D) + MathUtils.pow(lineP2.getY() - lineP3.getY(), 2.0D));
                    // The extension line starts dimexo away from the definition point and ends
                    // dimexe past the end of the dimension line.
                    fleshLine11.setPoints(LineUtils.pointAt(lineP2.getX(), lineP2.getY(), lineP3.getX(), lineP3.getY(), dimexo), LineUtils.pointAt(lineP2.getX(), lineP2.getY(), lineP3.getX(), lineP3.getY(), extLength + dimexe));
                }

                if (dimse2 == 0 || (ext2Value != null && ext2Value.getIntValue() == 0)) {
                    PolyPath fleshLine2 = new PolyPath();
                    outerPath.add(fleshLine2);

                    Vector3D lineP2 = rotated.getDefinitionPoint2().getApsPoint(); // DefinitionPoint2
                    Vector3D lineP3 = cB.getApsPoint();

                    double extLength = MathUtils.sqrt(MathUtils.pow(lineP2.getX() - lineP3.getX(), 2.0D) + MathUtils.pow(lineP2.getY() - lineP3.getY(), 2.0D));
                    fleshLine2.setPoints(LineUtils.pointAt(lineP2.getX(), lineP2.getY(), lineP3.getX(), lineP3.getY(), dimexo), LineUtils.pointAt(lineP2.getX(), lineP2.getY(), lineP3.getX(), lineP3.getY(), extLength + dimexe));
                }

                // the dimension line ends are pulled back from the text only when the text stays centered on the line
                double textUpOffset = MathUtils.cos(rotated.getTextRotationAngle()) * (halfTextWidth + dimgap * 2.0) + MathUtils.sin(rotated.getTextRotationAngle())
                        * (txtWidth / 2.0 + dimgap);
                // Example: with zero rotation, a text width of 0.6 and a gap of 0.09 give a gap of
                // 0.3 + 0.18 = 0.48 each side of the midpoint. Outside text, DIMTAD other than 0,
                // and justifications 3 and 4 give 0, so the line is not broken.
                double offsetValueVert = !textToHand && dimtad == 0 && dimjust != 3 && dimjust != 4 ? textUpOffset : 0.0;

                // cApr and cBpr are the inner ends of the two halves of the dimension line,
                // stepped from the midpoint toward cA and cB.
                Vector3D cApr = LineUtils.pointAt(apsPoint.getX(), apsPoint.getY(), cA.getX(), cA.getY(), offsetValueVert);
                Vector3D cBpr = LineUtils.pointAt(apsPoint.getX(), apsPoint.getY(), cB.getX(), cB.getY(), offsetValueVert);

                VectorPath fleshes = new VectorPath();
                dimPath.add((Geometry2) fleshes);
                container.add((Geometry2) dimPath);
                fleshes.setPen(new ColorWrapper(color, penWidth));
                fleshes.getPen().setLineJoin(2);
                fleshes.getPen().setStartCap(2);
                fleshes.getPen().setEndCap(2);

                // Outside text gets a leader along the dimension line. Justification 1 extends
                // past cA by the text width plus two gaps. Justifications 0 and 2 extend past cB
                // by an arrow length, plus the text width and two gaps when DIMTAD is not 0.
                if (textToHand || dimjust == 3 || dimjust == 4) {
                    if (dimjust == 1) {
                        Vector3D du = LineUtils.pointAt(cA.getX(), cA.getY(), cB.getX(), cB.getY(), -(2 * dimgap + txtStandardWidth));
                        fleshes.add(PolyPath.fromPoints(cA.getApsPoint(), du));
                    } else if ((dimjust == 0) || (dimjust == 2)) {
                        Vector3D du = LineUtils.pointAt(cA.getX(), cA.getY(), cB.getX(), cB.getY(), halfLength * 2.0 + arrowSize + (dimtad == 0 ? 0.0 : txtStandardWidth + dimgap * 2.0));
                        fleshes.add(PolyPath.fromPoints(cB.getApsPoint(), du));
                    } else if (dimjust == 3) {
                        Vector3D lineP2 = rotated.getDefinitionPoint1().getApsPoint();
                        Vector3D lineP3 = cA.getApsPoint();
                        double extLength = MathUtils.sqrt(MathUtils.pow(lineP2.getX() - lineP3.getX(), 2.0D) + MathUtils.pow(lineP2.getY() - lineP3.getY(), 2.0D)) + dimexe;
                        LineUtils.pointAt(lineP2.getX(), lineP2.getY(), lineP3.getX(), lineP3.getY(), extLength + (dimtad == 0 ? 0.0 : txtStandardWidth + dimgap * 2.0));
                    } else if (dimjust == 4) {
                        Vector3D lineP2 = rotated.getDefinitionPoint2().getApsPoint();
                        Vector3D lineP3 = cB.getApsPoint();
                        double extLength = MathUtils.sqrt(MathUtils.pow(lineP2.getX() - lineP3.getX(), 2.0D) + MathUtils.pow(lineP2.getY() - lineP3.getY(), 2.0D)) + dimexe;
                        LineUtils.pointAt(lineP2.getX(), lineP2.getY(), lineP3.getX(), lineP3.getY(), extLength + (dimtad == 0 ? 0.0 : txtStandardWidth + dimgap * 2.0));
                    }
                }

                // The line is drawn as two halves from the inner ends out to cA and cB. When the
                // offset is 0, both halves start at the midpoint and together form the full line.
                fleshes.add(PolyPath.fromPoints(cApr, cA.getApsPoint()));
                fleshes.add(PolyPath.fromPoints(cBpr, cB.getApsPoint()));

                Cad3DPoint cApr2;
                Cad3DPoint cBpr2;
                // Outside arrows start one arrow length beyond each end and point back toward cA
                // and cB.
                if (arrowsToHand) {
                    Vector3D arrowsToHandLine = LineUtils.pointAt(cA.getX(), cA.getY(), cB.getX(), cB.getY(), -arrowSize);
                    cApr2 = new Cad3DPoint(arrowsToHandLine.getX(), arrowsToHandLine.getY(), cA.getZ());

                    arrowsToHandLine = LineUtils.pointAt(cA.getX(), cA.getY(), cB.getX(), cB.getY(), halfLength * 2 + arrowSize);
                    cBpr2 = new Cad3DPoint(arrowsToHandLine.getX(), arrowsToHandLine.getY(), cB.getZ());
                } else {
                    // Inside arrows start at the inner ends of the halves, so with an unbroken
                    // line both start at the midpoint.
                    cApr2 = new Cad3DPoint(cApr.getX(), cApr.getY(), cApr.getZ());
                    cBpr2 = new Cad3DPoint(cBpr.getX(), cBpr.getY(), cBpr.getZ());
                }

                // The brush fills the arrow shapes added to dimPath next, while the pens set above
                // stroke the lines.
                dimPath.setBrush(new SolidBrush(color));
                container.add((Geometry2) dimPath);

                PolyPath arrowG;
                // Each arrow runs from its base point to the line end. A null result from
                // ArrowBuilder is not added.
                arrowG = ArrowBuilder.createArrow(cApr2, new Cad3DPoint(cA.getX(), cA.getY(), cA.getZ()), arrowSize, renderContext.getTransformation(), quality);
                if (arrowG != null) {
                    dimPath.add(arrowG);
                }

                arrowG = ArrowBuilder.createArrow(cBpr2, new Cad3DPoint(cB.getX(), cB.getY(), cB.getZ()), arrowSize, renderContext.getTransformation(), quality);
                if (arrowG != null) {
                    dimPath.add(arrowG);
                }

                break;
            }
            default:
                return null;
        }
        return container;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<Vector3D> getPoints(CadEntityBase cadBase, RenderContext renderContext) {
        return null;
    }

    /**
     * Unit setting: 2 unless a later source gives a positive value. Header DIMLUNIT is read first,
     * and DIMUNIT only when DIMLUNIT is absent. The style's value applies unless the entity's
     * style name is "standard" in any case, and entity code 277 comes last. Example: header 2,
     * style 4, no code 277 gives 4.
     */
    private static int getDimensionUnit(CadHeader cadHeader, CadDimensionBase cadDim, CadDimensionStyleTable cadDmStyle) {
        short pluginResult = 2;
        if (cadHeader != null && cadHeader.getHeaderProperties().containsKey(CadHeaderAttribute.DIMLUNIT)) {
            short dimlunit = ((CadShortParameter) ((List) cadHeader.getHeaderProperties().get(CadHeaderAttribute.DIMLUNIT)).get(0)).getValue();
            if (dimlunit > 0) {
                pluginResult = dimlunit;
            }
        } else if (cadHeader != null && cadHeader.getHeaderProperties().containsKey(CadHeaderAttribute.DIMUNIT)) {
            short dimunit = ((CadShortParameter) ((List) cadHeader.getHeaderProperties().get(CadHeaderAttribute.DIMUNIT)).get(0)).getValue();
            if (dimunit > 0) {
                pluginResult = dimunit;
            }
        }

        if (!(cadDim.getStyleName() != null && "standard".equals(StringHelper.toLower(cadDim.getStyleName()))) && cadDmStyle != null) {
            if (cadDmStyle.getDimlunit() > 0) {
                pluginResult = cadDmStyle.getDimlunit();
            }
        }
        CadCodeValue dmlunit277 = DimensionUtils.getCodeValue(cadDim, (short) 277, false);
        if (dmlunit277 != null) {
            short dimdec = dmlunit277.getShortValue();
            if (dimdec > 0) {
                pluginResult = dimdec;
            }
        }

        return pluginResult;
    }

    /**
     * Decimal places default to 4. They are overridden by header DIMDEC, then by the style's value
     * unless the style name is "standard", then by entity code 271. Unlike the unit lookup, zero
     * and negative values are accepted at every step.
     */
    private static int getDecimalPlaces(CadHeader cadHeader, CadDimensionBase cadDim, CadDimensionStyleTable cadDmStyle) {
        short pluginResult = 4;
        if (cadHeader != null && cadHeader.getHeaderProperties().containsKey(CadHeaderAttribute.DIMDEC)) {
            pluginResult = ((CadShortParameter) ((List) cadHeader.getHeaderProperties().get(CadHeaderAttribute.DIMDEC)).get(0)).getValue();
        }

        if (!(cadDim.getStyleName() != null && "standard".equals(StringHelper.toLower(cadDim.getStyleName()))) && cadDmStyle != null) {
            pluginResult = cadDmStyle.getDimdec();
        }
        CadCodeValue dimdec271 = DimensionUtils.getCodeValue(cadDim, (short) 271, false);
        if (dimdec271 != null) {
            pluginResult = dimdec271.getShortValue();
        }

        return pluginResult;
    }

    /**
     * Zero suppression defaults to 0 and follows the same header, style, entity-code order, using
     * code 78. formatMeasurement checks only the value 8, and only when building text for decimal
     * units.
     */
    private static int getZeroSuppression(CadHeader cadHeader, CadDimensionBase cadDim, CadDimensionStyleTable cadDmStyle) {
        short pluginResult = 0;
        if (cadHeader != null && cadHeader.getHeaderProperties().containsKey(CadHeaderAttribute.DIMZIN)) {
            pluginResult = ((CadShortParameter) ((List) cadHeader.getHeaderProperties().get(CadHeaderAttribute.DIMZIN)).get(0)).getValue();
        }

        if (!(cadDim.getStyleName() != null && "standard".equals(StringHelper.toLower(cadDim.getStyleName()))) && cadDmStyle != null) {
            pluginResult = cadDmStyle.getDimzin();
        }
        CadCodeValue dimzin78 = DimensionUtils.getCodeValue(cadDim, (short) 78, false);
        if (dimzin78 != null) {
            pluginResult = dimzin78.getShortValue();
        }

        return pluginResult;

    }

    /**
     * Two stages. Empty entity text is replaced by a measurement formatted for units 1 to 5. Then
     * any "<>" left in the text is replaced by the measurement formatted the same way. Unit values
     * outside 1 to 5 leave the text as it was.
     */
    private static String formatMeasurement(CadImage cadImage, CadDimensionBase cadDim, String text) {
        String pluginResult = text;
        double dimMeasurement = cadDim.getActualMeasurement();
        CadDimensionStyleTable cadDmStyle = findDimensionStyle(cadImage, cadDim.getStyleName());
        int dimUnit = getDimensionUnit(cadImage.getHeader(), cadDim, cadDmStyle);

        int decimals = getDecimalPlaces(cadImage.getHeader(), cadDim, cadDmStyle);

        CadCodeValue cvdimdsep = DimensionUtils.getCodeValue(cadDim, (short) 278, false);
        int zeros = getZeroSuppression(cadImage.getHeader(), cadDim, cadDmStyle);
        String dimdsep = ".";
        // Code 278 is the decimal separator, given as a character code. Without it "." is used.
        if (cvdimdsep != null) {
            dimdsep = CharHelper.asString((char) cvdimdsep.getIntValue());
        }

        NumberFormatInfo formatProvider = new NumberFormatInfo();
        formatProvider.setNumberDecimalSeparator(dimdsep);

        // Only an empty or null entity text is built from the measurement here. Text supplied on
        // the entity passes straight to the placeholder step.
        if (StringHelper.isNullOrEmpty(cadDim.getText())) {
            switch (dimUnit) {
                case 1: // Scientific
                    pluginResult = DoubleUtils.format(dimMeasurement, StringHelper.concat(new String[]{"0.", StringHelper.repeat('0', decimals), "E+00"}), formatProvider);
                    break;
                case 2: // Decimal (metric)
                    // With 2 decimals the pattern is ##.00, or ##.## when zero suppression is 8,
                    // so trailing zeros are kept or dropped.
                    if (zeros == 8) {
                        pluginResult = DoubleUtils.format(dimMeasurement, StringHelper.concat(new String[]{"##.", StringHelper.repeat('#', decimals)}), formatProvider);
                    } else {
                        pluginResult = DoubleUtils.format(dimMeasurement, StringHelper.concat(new String[]{"##.", StringHelper.repeat('0', decimals)}), formatProvider);
                    }
                    // A zero measurement is reformatted with a "0." pattern so at least one
                    // integer digit is written.
                    if (dimMeasurement == 0.0D) {
                        pluginResult = DoubleUtils.format(dimMeasurement, StringHelper.concat(new String[]{"0.", StringHelper.repeat('0', decimals)}), formatProvider);
                    }
                    break;
                case 3: // Engineering (feet/decimal inches)
                    // Feet are the integer measurement divided by 12 with integer division, and
                    // inches are the remainder. Example: 30.25 with 2 decimals gives 2'-6.25".
                    pluginResult = StringHelper.concat(new String[]{IntFormatter.format(TypeConverter.toInt32(dimMeasurement) / 12, formatProvider), "'-", DoubleUtils.format(dimMeasurement % 12.0D, StringHelper.concat(new String[]{"##.", StringHelper.repeat('#', decimals)}), formatProvider), "\""});
                    break;
                case 4: // Architectural (feet/fractional inches)
                {
                    // a remainder of 12 inches becomes the next foot
                    if (MathUtils.abs(dimMeasurement % 12.0D - 12.0D) < 9.999999747378752E-5D) {
                        String rounded = StringHelper.concat(new String[]{IntFormatter.format(TypeConverter.toInt32((dimMeasurement + 0.5D) / 12D), formatProvider), "'-"});
                        pluginResult = StringHelper.concat(new String[]{rounded, "0", "\""});
                        break;
                    }
                    int feet = TypeConverter.toInt32(dimMeasurement / 12);
                    int inches2 = TypeConverter.toInt32(dimMeasurement % 12.0D);
                    String inches1 = StringHelper.concat(new String[]{IntFormatter.format(feet, formatProvider), "'-"});
                    String inches2Part = IntFormatter.format(inches2, formatProvider);
                    // Only the fractional part of the measurement goes to toFraction. Example:
                    // 14.425 with accuracy 2 gives feet 1, inches 2 and " 1/2", so the result is
                    // 1'-2 1/2".
                    String fraction = StringHelper.concat(new String[]{toFraction(dimMeasurement - MathUtils.floor(dimMeasurement), decimals), "\""});
                    // the fraction rounded up to a whole inch
                    if (" \"".equals(fraction)) {
                        inches2++;
                        inches2Part = IntFormatter.format(inches2, formatProvider);
                        fraction = "";
                        if (inches2 == 12) {
                            feet++;

                            inches1 = StringHelper.concat(new String[]{IntFormatter.format(feet, formatProvider), "'-"});
                        }
                    }
                    pluginResult = StringHelper.concat(new String[]{inches1, inches2Part, fraction});
                    break;
                }
                case 5: // Fractional
                {
                    // Example: 3.2 with accuracy 3 gives the whole part 3 and the fraction " 1/4",
                    // so the result is 3 1/4.
                    String inches2Part = IntFormatter.format(TypeConverter.toInt32(dimMeasurement));
                    String fraction = toFraction(dimMeasurement - MathUtils.floor(dimMeasurement), decimals);
                    pluginResult = StringHelper.concat(new String[]{inches2Part, fraction});
                    break;
                }
            }

            // Alternate units are appended in brackets.
            if (cadDmStyle != null && cadDmStyle.getDimalt() == 1) {
                pluginResult = StringHelper.concat(pluginResult,
                        StringHelper.concat(new String[]{" [", DoubleUtils.format(dimMeasurement * cadDmStyle.getDimaltf(), StringHelper.concat(new String[]{"0.", StringHelper.repeat('0', cadDmStyle.getDimaltd())}), formatProvider), "]"}));
            }
        }

        // The placeholder branch mirrors the formatting above with two differences. The decimal
        // case always uses ## digits, ignoring zero suppression. There are also no alternate
        // units.
        if (StringHelper.contains(pluginResult, "<>")) {
            switch (dimUnit) {
                case 1: // Scientific
                    pluginResult = StringHelper.replace(pluginResult, "<>", DoubleUtils.format(dimMeasurement, StringHelper.concat(new String[]{"0.", StringHelper.repeat('0', decimals), "E+00"}), formatProvider));
                    break;
                case 2: // Decimal (metric)
                    pluginResult = StringHelper.replace(pluginResult, "<>", DoubleUtils.format(dimMeasurement, StringHelper.concat(new String[]{"##.", StringHelper.repeat('#', decimals)}), formatProvider));
                    if (dimMeasurement == 0.0D) {
                        pluginResult = DoubleUtils.format(dimMeasurement, StringHelper.concat(new String[]{"0.", StringHelper.repeat('0', decimals)}), formatProvider);
                    }
                    break;
                case 3: // Engineering (feet/decimal inches)
                    pluginResult = StringHelper.replace(pluginResult, "<>", StringHelper.concat(new String[]{IntFormatter.format(TypeConverter.toInt32(dimMeasurement) / 12, formatProvider), "'-", DoubleUtils.format(dimMeasurement % 12.0D, StringHelper.concat(new String[]{"##.", StringHelper.repeat('#', decimals)}), formatProvider), "\""}));
                    break;
                case 4: // Architectural (feet/fractional inches)
                {
                    // a remainder of 12 inches becomes the next foot
                    if (MathUtils.abs(dimMeasurement % 12.0D - 12.0D) < 9.999999747378752E-5D) {
                        String rounded = StringHelper.concat(new String[]{IntFormatter.format(TypeConverter.toInt32((dimMeasurement + 0.5D) / 12D), formatProvider), "'-"});
                        pluginResult = StringHelper.replace(pluginResult, "<>", StringHelper.concat(new String[]{rounded, "0", "\""}));
                        break;
                    }
                    int feet = TypeConverter.toInt32(dimMeasurement / 12);
                    int inches2 = TypeConverter.toInt32(dimMeasurement % 12.0D);
                    String inches1 = StringHelper.concat(new String[]{IntFormatter.format(feet, formatProvider), "'-"});
                    String inches2Part = IntFormatter.format(inches2, formatProvider);
                    // The fraction part is built on its own and substituted into the placeholder
                    // below.
                    String fraction = StringHelper.concat(new String[]{toFraction(dimMeasurement - MathUtils.floor(dimMeasurement), decimals), "\""});
                    // the fraction rounded up to a whole inch
                    if (" \"".equals(fraction)) {
                        inches2++;
                        inches2Part = IntFormatter.format(inches2, formatProvider);
                        fraction = "";
                        if (inches2 == 12) {
                            feet++;
                            inches1 = StringHelper.concat(new String[]{IntFormatter.format(feet, formatProvider), "'-"});
                        }
                    }
                    pluginResult = StringHelper.replace(pluginResult, "<>", StringHelper.concat(new String[]{inches1, inches2Part, fraction}));
                    break;
                }
                case 5: // Fractional
                {
                    String inches2Part = IntFormatter.format(TypeConverter.toInt32(dimMeasurement));
                    String fraction = toFraction(dimMeasurement - MathUtils.floor(dimMeasurement), decimals);
                    pluginResult = StringHelper.replace(pluginResult, "<>", StringHelper.concat(new String[]{inches2Part, fraction}));
                    break;
                }
            }
        }

        return pluginResult;
    }

    /**
     * Looks up a dimension style by name. It returns null when the name is null or the image has
     * no styles. An unknown name falls back to the standard style when one exists, and to null
     * otherwise.
     */
    private static CadDimensionStyleTable findDimensionStyle(CadImage cadImage, String dimtxsty) {
        CadDimensionStyleTable pluginResult = null;
        if (dimtxsty == null || cadImage.getDimensionStyles() == null || cadImage.getDimensionStyles().getKeys().size() == 0) {
            return pluginResult;
        }

        // fall back to the standard style
        if (cadImage.getDimensionStyles().containsKey(dimtxsty)) {
            pluginResult = cadImage.getDimensionStyles().get_Item(dimtxsty);
        } else if (cadImage.getDimensionStyles().containsKey(CadCommon.STANDARD_STYLE)) {
            pluginResult = cadImage.getDimensionStyles().get_Item(CadCommon.STANDARD_STYLE);
        } else {
            return pluginResult;
        }

        return pluginResult;
    }

    /**
     * Turns a fractional inch value into " n/d" text with a power-of-two denominator. Accuracy is
     * capped at 8, so the finest step is 1/256. Both callers pass a value in [0, 1), so accuracy 0
     * always yields empty text.
     */
    private static String toFraction(double value, int accuracy) {
        if (accuracy > 8) {
            accuracy = 8;
        }
        if (accuracy == 0 && value < 1.0) {
            return StringHelper.EMPTY;
        }
        if (accuracy == 0) {
            return IntFormatter.format(TypeConverter.toInt32(value + 0.5D));
        }
        // Example: value 0.7 with accuracy 3 gives denominator 8 and numerator 6 after adding 0.5.
        // Dividing both by their gcd 2 gives " 3/4".
        int denominator = TypeConverter.toInt32(MathUtils.pow(2.0D, accuracy));
        int numerator = TypeConverter.toInt32(value * denominator + 0.5D); // round the numerator
        // A numerator of 0 returns empty text. This must come before gcd, which divides by its
        // first argument.
        if (numerator == 0) {
            return StringHelper.EMPTY;
        }
        // A full denominator means the fraction rounded up to a whole inch. The single space tells
        // the architectural formatter to add one inch instead of printing a fraction.
        if (numerator == denominator) {
            return " ";
        }

        int commonDivider = gcd(numerator, denominator);
        numerator = numerator / commonDivider;
        denominator = denominator / commonDivider;

        return StringHelper.concat(new String[]{" ", IntFormatter.format(numerator), "/", IntFormatter.format(denominator)});
    }

    /**
     * Euclid's algorithm. The first argument must be nonzero, because it is the first divisor.
     * Example: gcd(6, 8) computes 8 % 6 = 2, then 6 % 2 = 0, and returns 2.
     */
    private static int gcd(int number1, int number2) {
        int result = number1;
        number1 = number2;
        while (true) {
            number2 = number1 % result;
            if (number2 == 0) {
                return result;
            }
            number1 = result;
            result = number2;
        }
    }

    /**
     * Starts from the style's text height, so the style must not be null. A nonzero code 140 on
     * the entity replaces it, after being narrowed to float.
     */
    private static double getTextHeight(CadDimensionBase cadDim, CadDimensionStyleTable cadDmStyle) {
        double pluginResult = cadDmStyle.getDimtxt();
        CadCodeValue textHeightValue = DimensionUtils.getCodeValue(cadDim, (short) 140, false);

        if (textHeightValue != null) {
            float add = (float) textHeightValue.getDoubleValue();
            if (MathUtils.abs(add) > 0.0F) {
                pluginResult = add;
            }
        }

        return pluginResult;
    }

    /**
     * Returns 1 without a style. Otherwise it finds the text style by the entity's code-340
     * handle, or by the style's own text-style handle when code 340 is absent.
     */
    private static float getWidthFactor(CadImage cadImage, CadDimensionStyleTable cadDmStyle, CadDimensionBase cadDim) {
        float widthFactor = 1.0F;
        if (cadDmStyle == null) {
            return widthFactor;
        }

        String dimtxsty = cadDmStyle.getDimtxsty();
        CadCodeValue styleHandle = DimensionUtils.getCodeValue(cadDim, (short) 340, false);
        CadStyleTableObject style = null;
        if (styleHandle == null) {
            style = findTextStyle(cadImage, dimtxsty);
        } else {
            style = findTextStyle(cadImage, styleHandle.getStringValue());
        }

        // findTextStyle can return null, and the factor then stays 1.
        if (style != null) {
            widthFactor = (float) style.getWidthFactor();
        }

        // Zero, negative and tiny factors below 1e-4 fall back to 1, so text widths never
        // collapse.
        if (widthFactor < 1.0E-4F) {
            widthFactor = 1.0F;
        }

        return widthFactor;
    }

    /**
     * Returns the first style whose handle matches, stopping at it. Otherwise it returns the first
     * style named as the standard style, if one was seen. When neither exists it returns null.
     */
    private static CadStyleTableObject findTextStyle(CadImage cadImage, String handle) {
        CadStyleTableObject pluginResult = null;
        boolean isSearched = false;
        CadStyleTableObject searchedStyle = null;

        for (CadStyleTableObject style : (Iterable<CadStyleTableObject>) cadImage.getStyles()) {
            if (!isSearched && StringHelper.areEqual(style.getStyleName(), CadCommon.STANDARD_STYLE)) {
                isSearched = true;
                searchedStyle = style;
            }

            if (StringHelper.areEqual(style.getObjectHandle(), handle)) {
                pluginResult = style;
                break;
            }
        }

        if (pluginResult == null && cadImage.getStyles() != null && cadImage.getStyles().size() > 0 && isSearched) {
            pluginResult = searchedStyle;
        }

        return pluginResult;
    }

    /**
     * Gets the intersections of the rectangle boundaries with two lines
     *
     * @param rect      Boundary vertices of the rectangular area
     * @param p1        First vertex of both lines
     * @param p2        Second vertex of the first line
     * @param text_insr Second vertex of the second line
     */
    private static Vector3D[] findIntersections(Vector3D rect[], Vector3D p1, Vector3D p2,
                                                Vector3D text_insr) {
        Vector3D[] searchedPoints = new Vector3D[2];
        for (int i = 0; i < 4; i++) {
            Vector3D[] intersectPoint = new Vector3D[]{null};
            boolean result = GeometryMath.intersect(rect[i], rect[i + 1], p1, p2, intersectPoint);
            Vector3D pt = intersectPoint[0];
            if (result && LineUtils.liesOnSegment(p2, p1, pt)) {
                searchedPoints[0] = pt;
            }

            intersectPoint[0] = pt;
            result = GeometryMath.intersect(rect[i], rect[i + 1], p1, text_insr, intersectPoint);
            pt = intersectPoint[0];
            if (result && LineUtils.liesOnSegment(text_insr, p1, pt)) {
                searchedPoints[1] = pt;
            }
        }

        return searchedPoints;
    }
}
