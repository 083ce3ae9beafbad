/*
 * Draws one box-shaped data marker from eight projected corner points and disposes every paint it
 * creates. It first strokes the front face's edges with a paint built from the point's line
 * format. When depth is nonzero it also strokes the back face and the four edges joining them. The
 * chart rotation then picks two side faces to fill, one plainly and one shaded. The elevation
 * sign, together with the depth sign, picks a front or back cap to fill. With zero depth only the
 * front face is filled, with a shade chosen by elevation, and then outlined.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.rendering.geometry.PathGeometry;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.shapes.system.drawing.graphics.Pen;
import com.belvovio.metadata.internal.shapes.system.drawing.graphics.PointF;
import com.belvovio.metadata.internal.shapes.system.drawing.graphics.paths.GraphicsPath;

/**
 * Final, package-private holder of one static drawing helper, with no fields and no instance
 * state.
 */
final class DataLabelLayout3 {
    // Draws a box from eight corner points: points[0..3] are the front face and points[4..7]
    // the back face. The side faces are filled depending on the rotation angle.
    private static void drawBox(RenderContext2 renderContext, ChartContext2 chartContext, DataPoint3 dataPoint,
            PointF[] points, float depth) throws Exception {
        // The series format supplies every face fill below, while the line format on the next line
        // supplies only the outlines, so fills and edges can differ in colour.
        SeriesFormat seriesFormat = dataPoint.getFormat();
        // This single stroke paint serves every edge and outline in the method and is released in
        // the outer finally, so it is freed even when a fill or draw call throws.
        BrushStyle brush = ShapeRenderer.createStrokePaint(dataPoint.getLineFormat());
        try {
            // The front face is stroked in every case, so points needs at least four entries, and
            // eight whenever depth is nonzero, or the indexing throws.
            renderContext.drawLine(brush, points[0], points[1]);
            renderContext.drawLine(brush, points[1], points[2]);
            renderContext.drawLine(brush, points[2], points[3]);
            renderContext.drawLine(brush, points[0], points[3]);

            if (depth != 0f) {
                // Back face first, then the four depth edges pairing each front corner i with back
                // corner i+4, giving all twelve edges of the box.
                renderContext.drawLine(brush, points[4], points[5]);
                renderContext.drawLine(brush, points[5], points[6]);
                renderContext.drawLine(brush, points[6], points[7]);
                renderContext.drawLine(brush, points[4], points[7]);
                renderContext.drawLine(brush, points[0], points[4]);
                renderContext.drawLine(brush, points[1], points[5]);
                renderContext.drawLine(brush, points[2], points[6]);
                renderContext.drawLine(brush, points[3], points[7]);
            }

            // Same depth test as above; a zero depth skips all side and cap faces and goes to the
            // single-face branch at the end.
            if (depth != 0f) {
                // Rotation in (45, 360) is split into seven 45-degree sectors, and rotation at or
                // below 45, or exactly 360, uses the final else. A value above 360 passes this
                // test but matches no sector, so no side face is filled for it.
                if (chartContext.getRotation() > 45 && chartContext.getRotation() != 360) {
                    // Example: rotation 60 lands here and fills face 1-2-6-5 plainly and face
                    // 0-1-5-4 shaded. These two faces share edge 1-5.
                    if (chartContext.getRotation() > 45 && chartContext.getRotation() <= 90) {
                        // Each face is built as a polygon, and its bounds are passed to
                        // PathFactory so the fill pen is sized to that face.
                        GraphicsPath path1 = new GraphicsPath();
                        path1.addPolygon(new PointF[] {points[1], points[2], points[6], points[5]});
                        Pen pen1 = PathFactory.createBrush(seriesFormat, PathGeometry.getBounds(path1));
                        try {
                            // With a fully transparent stroke, the shared edge 1-5 of the two
                            // filled faces is drawn with a brush wrapping the fill pen, so that
                            // edge uses the face colour. The wrapper brush is disposed right after
                            // the line, before the pen it wraps.
                            if (brush.getColor().getA() == 0) {
                                BrushStyle drawBrush1 = new BrushStyle(pen1);
                                try {
                                    renderContext.drawLineXY(drawBrush1, points[1].getX(), points[1].getY(),
                                            points[5].getX(), points[5].getY());
                                } finally {
                                    if (drawBrush1 != null) drawBrush1.dispose();
                                }
                            }
                            // The plain face is filled before the shaded face below, and its pen
                            // is disposed in the finally even if the fill throws.
                            renderContext.fillPath(pen1, path1);
                        } finally {
                            if (pen1 != null) pen1.dispose();
                        }

                        GraphicsPath path2 = new GraphicsPath();
                        path2.addPolygon(new PointF[] {points[0], points[1], points[5], points[4]});
                        // The second face of every sector uses the shaded pen with factor 0.5. The
                        // caps use 0.6666667 or 0 instead.
                        Pen pen2 = PathFactory.createShadedBrush(seriesFormat, PathGeometry.getBounds(path2), 0.5f);
                        try {
                            renderContext.fillPath(pen2, path2);
                        } finally {
                            if (pen2 != null) pen2.dispose();
                        }

                        // Both faces are outlined only when the stroke is visible, and only after
                        // both fills, so neither fill covers an outline.
                        if (brush.getColor().getA() != 0) {
                            renderContext.drawPath(brush, path1);
                            renderContext.drawPath(brush, path2);
                        }

                    } else if (chartContext.getRotation() > 90 && chartContext.getRotation() <= 135) {
                        GraphicsPath path1 = new GraphicsPath();
                        path1.addPolygon(new PointF[] {points[1], points[2], points[6], points[5]});
                        Pen pen1 = PathFactory.createBrush(seriesFormat, PathGeometry.getBounds(path1));
                        try {
                            if (brush.getColor().getA() == 0) {
                                BrushStyle drawBrush1 = new BrushStyle(pen1);
                                try {
                                    renderContext.drawLineXY(drawBrush1, points[2].getX(), points[2].getY(),
                                            points[6].getX(), points[6].getY());
                                } finally {
                                    if (drawBrush1 != null) drawBrush1.dispose();
                                }
                            }
                            renderContext.fillPath(pen1, path1);
                        } finally {
                            if (pen1 != null) pen1.dispose();
                        }

                        GraphicsPath path2 = new GraphicsPath();
                        path2.addPolygon(new PointF[] {points[2], points[3], points[7], points[6]});
                        Pen pen2 = PathFactory.createShadedBrush(seriesFormat, PathGeometry.getBounds(path2), 0.5f);
                        try {
                            renderContext.fillPath(pen2, path2);
                        } finally {
                            if (pen2 != null) pen2.dispose();
                        }

                        if (brush.getColor().getA() != 0) {
                            renderContext.drawPath(brush, path1);
                            renderContext.drawPath(brush, path2);
                        }

                    } else if (chartContext.getRotation() > 135 && chartContext.getRotation() <= 180) {
                        GraphicsPath path1 = new GraphicsPath();
                        path1.addPolygon(new PointF[] {points[2], points[3], points[7], points[6]});
                        Pen pen1 = PathFactory.createBrush(seriesFormat, PathGeometry.getBounds(path1));
                        try {
                            if (brush.getColor().getA() == 0) {
                                BrushStyle drawBrush1 = new BrushStyle(pen1);
                                try {
                                    renderContext.drawLineXY(drawBrush1, points[2].getX(), points[2].getY(),
                                            points[6].getX(), points[6].getY());
                                } finally {
                                    if (drawBrush1 != null) drawBrush1.dispose();
                                }
                            }
                            renderContext.fillPath(pen1, path1);
                        } finally {
                            if (pen1 != null) pen1.dispose();
                        }

                        GraphicsPath path2 = new GraphicsPath();
                        path2.addPolygon(new PointF[] {points[1], points[2], points[6], points[5]});
                        Pen pen2 = PathFactory.createShadedBrush(seriesFormat, PathGeometry.getBounds(path2), 0.5f);
                        try {
                            renderContext.fillPath(pen2, path2);
                        } finally {
                            if (pen2 != null) pen2.dispose();
                        }

                        if (brush.getColor().getA() != 0) {
                            renderContext.drawPath(brush, path1);
                            renderContext.drawPath(brush, path2);
                        }

                    } else if (chartContext.getRotation() > 180 && chartContext.getRotation() <= 225) {
                        GraphicsPath path1 = new GraphicsPath();
                        path1.addPolygon(new PointF[] {points[2], points[3], points[7], points[6]});
                        Pen pen1 = PathFactory.createBrush(seriesFormat, PathGeometry.getBounds(path1));
                        try {
                            if (brush.getColor().getA() == 0) {
                                BrushStyle drawBrush1 = new BrushStyle(pen1);
                                try {
                                    renderContext.drawLineXY(drawBrush1, points[3].getX(), points[3].getY(),
                                            points[7].getX(), points[7].getY());
                                } finally {
                                    if (drawBrush1 != null) drawBrush1.dispose();
                                }
                            }
                            renderContext.fillPath(pen1, path1);
                        } finally {
                            if (pen1 != null) pen1.dispose();
                        }

                        GraphicsPath path2 = new GraphicsPath();
                        path2.addPolygon(new PointF[] {points[3], points[0], points[4], points[7]});
                        Pen pen2 = PathFactory.createShadedBrush(seriesFormat, PathGeometry.getBounds(path2), 0.5f);
                        try {
                            renderContext.fillPath(pen2, path2);
                        } finally {
                            if (pen2 != null) pen2.dispose();
                        }

                        if (brush.getColor().getA() != 0) {
                            renderContext.drawPath(brush, path1);
                            renderContext.drawPath(brush, path2);
                        }

                    } else if (chartContext.getRotation() > 225 && chartContext.getRotation() <= 270) {
                        GraphicsPath path1 = new GraphicsPath();
                        path1.addPolygon(new PointF[] {points[3], points[0], points[4], points[7]});
                        Pen pen1 = PathFactory.createBrush(seriesFormat, PathGeometry.getBounds(path1));
                        try {
                            if (brush.getColor().getA() == 0) {
                                BrushStyle drawBrush1 = new BrushStyle(pen1);
                                try {
                                    renderContext.drawLineXY(drawBrush1, points[3].getX(), points[3].getY(),
                                            points[7].getX(), points[7].getY());
                                } finally {
                                    if (drawBrush1 != null) drawBrush1.dispose();
                                }
                            }
                            renderContext.fillPath(pen1, path1);
                        } finally {
                            if (pen1 != null) pen1.dispose();
                        }

                        GraphicsPath path2 = new GraphicsPath();
                        path2.addPolygon(new PointF[] {points[2], points[3], points[7], points[6]});
                        Pen pen2 = PathFactory.createShadedBrush(seriesFormat, PathGeometry.getBounds(path2), 0.5f);
                        try {
                            renderContext.fillPath(pen2, path2);
                        } finally {
                            if (pen2 != null) pen2.dispose();
                        }

                        if (brush.getColor().getA() != 0) {
                            renderContext.drawPath(brush, path1);
                            renderContext.drawPath(brush, path2);
                        }

                    } else if (chartContext.getRotation() > 270 && chartContext.getRotation() <= 315) {
                        GraphicsPath path1 = new GraphicsPath();
                        path1.addPolygon(new PointF[] {points[3], points[0], points[4], points[7]});
                        Pen pen1 = PathFactory.createBrush(seriesFormat, PathGeometry.getBounds(path1));
                        try {
                            if (brush.getColor().getA() == 0) {
                                BrushStyle drawBrush1 = new BrushStyle(pen1);
                                try {
                                    renderContext.drawLineXY(drawBrush1, points[0].getX(), points[0].getY(),
                                            points[4].getX(), points[4].getY());
                                } finally {
                                    if (drawBrush1 != null) drawBrush1.dispose();
                                }
                            }
                            renderContext.fillPath(pen1, path1);
                        } finally {
                            if (pen1 != null) pen1.dispose();
                        }

                        GraphicsPath path2 = new GraphicsPath();
                        path2.addPolygon(new PointF[] {points[0], points[1], points[5], points[4]});
                        Pen pen2 = PathFactory.createShadedBrush(seriesFormat, PathGeometry.getBounds(path2), 0.5f);
                        try {
                            renderContext.fillPath(pen2, path2);
                        } finally {
                            if (pen2 != null) pen2.dispose();
                        }

                        if (brush.getColor().getA() != 0) {
                            renderContext.drawPath(brush, path1);
                            renderContext.drawPath(brush, path2);
                        }

                    } else if (chartContext.getRotation() > 315 && chartContext.getRotation() < 360) {
                        GraphicsPath path1 = new GraphicsPath();
                        path1.addPolygon(new PointF[] {points[0], points[1], points[5], points[4]});
                        Pen pen1 = PathFactory.createBrush(seriesFormat, PathGeometry.getBounds(path1));
                        try {
                            if (brush.getColor().getA() == 0) {
                                BrushStyle drawBrush1 = new BrushStyle(pen1);
                                try {
                                    renderContext.drawLineXY(drawBrush1, points[0].getX(), points[0].getY(),
                                            points[4].getX(), points[4].getY());
                                } finally {
                                    if (drawBrush1 != null) drawBrush1.dispose();
                                }
                            }
                            renderContext.fillPath(pen1, path1);
                        } finally {
                            if (pen1 != null) pen1.dispose();
                        }

                        GraphicsPath path2 = new GraphicsPath();
                        path2.addPolygon(new PointF[] {points[3], points[0], points[4], points[7]});
                        Pen pen2 = PathFactory.createShadedBrush(seriesFormat, PathGeometry.getBounds(path2), 0.5f);
                        try {
                            renderContext.fillPath(pen2, path2);
                        } finally {
                            if (pen2 != null) pen2.dispose();
                        }

                        if (brush.getColor().getA() != 0) {
                            renderContext.drawPath(brush, path1);
                            renderContext.drawPath(brush, path2);
                        }
                    }

                } else {
                    // Reached for rotation at or below 45, including 0 and negative values, or
                    // exactly 360. It uses the same faces as the (45, 90] sector, with 0-1-5-4
                    // plain and 1-2-6-5 shaded, joined at edge 1-5.
                    GraphicsPath path1 = new GraphicsPath();
                    path1.addPolygon(new PointF[] {points[0], points[1], points[5], points[4]});
                    Pen pen1 = PathFactory.createBrush(seriesFormat, PathGeometry.getBounds(path1));
                    try {
                        if (brush.getColor().getA() == 0) {
                            BrushStyle drawBrush1 = new BrushStyle(pen1);
                            try {
                                renderContext.drawLineXY(drawBrush1, points[1].getX(), points[1].getY(),
                                        points[5].getX(), points[5].getY());
                            } finally {
                                if (drawBrush1 != null) drawBrush1.dispose();
                            }
                        }
                        renderContext.fillPath(pen1, path1);
                    } finally {
                        if (pen1 != null) pen1.dispose();
                    }

                    GraphicsPath path2 = new GraphicsPath();
                    path2.addPolygon(new PointF[] {points[1], points[2], points[6], points[5]});
                    Pen pen2 = PathFactory.createShadedBrush(seriesFormat, PathGeometry.getBounds(path2), 0.5f);
                    try {
                        renderContext.fillPath(pen2, path2);
                    } finally {
                        if (pen2 != null) pen2.dispose();
                    }

                    if (brush.getColor().getA() != 0) {
                        renderContext.drawPath(brush, path1);
                        renderContext.drawPath(brush, path2);
                    }
                }

                // A cap is filled after the side faces, so it is painted over them. Depth is
                // nonzero here, so the depth <= 0 test is effectively depth < 0. Example:
                // elevation 20 with depth -5 fills the back face 4-5-6-7 at factor 0.6666667.
                if (chartContext.getElevation() > 0) {
                    if (depth <= 0f) {
                        GraphicsPath path1 = new GraphicsPath();
                        path1.addPolygon(new PointF[] {points[4], points[5], points[6], points[7]});
                        Pen pen1 = PathFactory.createShadedBrush(seriesFormat, PathGeometry.getBounds(path1),
                                0.6666667f);
                        try {
                            renderContext.fillPath(pen1, path1);
                        } finally {
                            if (pen1 != null) pen1.dispose();
                        }
                        // Unlike the side faces, each cap is outlined with the stroke paint
                        // whatever its alpha.
                        renderContext.drawPath(brush, path1);
                    } else {
                        // Positive depth with positive elevation fills the front face 0-1-2-3 at
                        // factor 0 instead.
                        GraphicsPath path1 = new GraphicsPath();
                        path1.addPolygon(new PointF[] {points[0], points[1], points[2], points[3]});
                        Pen pen1 = PathFactory.createShadedBrush(seriesFormat, PathGeometry.getBounds(path1), 0f);
                        try {
                            renderContext.fillPath(pen1, path1);
                        } finally {
                            if (pen1 != null) pen1.dispose();
                        }
                        renderContext.drawPath(brush, path1);
                    }
                } else if (chartContext.getElevation() < 0) {
                    if (depth <= 0f) {
                        GraphicsPath path1 = new GraphicsPath();
                        path1.addPolygon(new PointF[] {points[0], points[1], points[2], points[3]});
                        Pen pen1 = PathFactory.createShadedBrush(seriesFormat, PathGeometry.getBounds(path1), 0f);
                        try {
                            renderContext.fillPath(pen1, path1);
                        } finally {
                            if (pen1 != null) pen1.dispose();
                        }
                        renderContext.drawPath(brush, path1);
                    } else {
                        GraphicsPath path1 = new GraphicsPath();
                        path1.addPolygon(new PointF[] {points[4], points[5], points[6], points[7]});
                        Pen pen1 = PathFactory.createShadedBrush(seriesFormat, PathGeometry.getBounds(path1),
                                0.6666667f);
                        try {
                            renderContext.fillPath(pen1, path1);
                        } finally {
                            if (pen1 != null) pen1.dispose();
                        }
                        renderContext.drawPath(brush, path1);
                    }
                }
            } else {
                // Flat marker with zero depth: only the front quad is filled, using the
                // rotation-independent path.
                GraphicsPath path1 = new GraphicsPath();
                path1.addPolygon(new PointF[] {points[0], points[1], points[2], points[3]});
                Pen pen1;
                // Positive elevation gives the 0.6666667 shade; zero or negative elevation gives
                // 0, matching the cap factors used for depth.
                if (chartContext.getElevation() > 0)
                    pen1 = PathFactory.createShadedBrush(seriesFormat, PathGeometry.getBounds(path1), 0.6666667f);
                else
                    pen1 = PathFactory.createShadedBrush(seriesFormat, PathGeometry.getBounds(path1), 0f);
                renderContext.fillPath(pen1, path1);

                // This pen is released with close rather than dispose, directly after the single
                // fill.
                if (pen1 != null) pen1.close();
                // The flat face is outlined after its fill, regardless of stroke alpha, as the
                // caps are.
                renderContext.drawPath(brush, path1);
            }
        } finally {
            // Releases the shared stroke paint last, after every face that used it has been drawn.
            if (brush != null) brush.dispose();
        }
    }

}
