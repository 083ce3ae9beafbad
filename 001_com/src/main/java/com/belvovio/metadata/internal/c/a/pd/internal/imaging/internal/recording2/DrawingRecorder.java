/*
 * Collects drawing calls as an ordered list of metafile records and turns that list into an
 * EmfMetafile. The constructor seeds the list with a header record followed by map-mode and
 * background-mode records. Most drawing, clipping, state and object-selection methods then append
 * records through addOperation, and finish appends the end-of-file record. The polyline, polygon
 * and Bezier methods compute an integer bounding box and pick one of two record classes depending
 * on whether that box fits the signed 16-bit range. recordPath breaks a Java2D Shape into runs of
 * equal segment type, replays them between begin-path and end-path records, and keeps the shape's
 * bounds for the two bounds-based clip methods.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.recording2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.BmpImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.ShortPairKey;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.UnicodeStringResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape.PolyBezierTo16Record;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape.PolygonRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape.PolyLineTo16Record;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape.PolylineRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape.PolyLineToRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape.PolyBezierRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape.PolyPolygonShortRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape.PolyPolygonRecord2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape.PolyBezierPolygonShortRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape.PolyBezierPolygonLongRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape.ClipRectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape.ExcludeClipRectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape.ExtSelectClipRgnRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape.ExtTextOutRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape.GlyphRunRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape.MoveToRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape.RectangleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape.ShortPolygonRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape.LongPolygonRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objectrecords.SelectBrushRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objectrecords.SelectFontRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objectrecords.SelectPenRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objectrecords.SelectStrokeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorrecords.SetBkColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorrecords.SetTextColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pathrecords.BeginPathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pathrecords.CloseFigureRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pathrecords.EndPathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.staterecords.SetMapModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.staterecords.SetCurrentPointRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.staterecords.SetMiterLimitRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.staterecords.SetPolyFillModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.staterecords.SetROP2Record;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.staterecords.SetBkModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.staterecords.SetColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.staterecords.SetWindowExtRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.staterecords.LineToRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.staterecords.OffsetRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.staterecords.StartFigureRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.staterecords.ViewportRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicsobjects.FontBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5.FontDescriptor2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5.StrokeParams;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmaprecords.BitmapRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cliprecords.SetClipRegionRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cliprecords.SetStretchModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf2.EmfEofRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.controlrecords.EmfHeaderRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform2.TransformRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.EmfMetafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/// <summary>
/// Records graphics operations to sequence of EMF records
/// </summary>
public final class DrawingRecorder extends RenderOutput {
    /**
     * Records in output order; build copies them into the metafile array as they stand and reads
     * element 0 as the header, so the header added by the constructor must stay first.
     * updateColors and build treat every element as a MetafileRecord.
     */
    private ArrayList operations = new ArrayList();
    /**
     * Integer bounds of the shape last passed to recordPath, read by excludeClip and clipToBounds;
     * the field is null until recordPath has run once, and each later call replaces it.
     */
    private Rectangle bounds;

    /**
     * Initializes a new instance of the <see cref="DrawingRecorder" /> class.
     */
    public DrawingRecorder(Rectangle frame, Dimension deviceSize, Dimension millimeterSize) {
        // The header is added before anything else because build casts element 0 to
        // EmfHeaderRecord to fill in its handle count; the map-mode and background-mode records
        // that follow therefore start out as the second and third records.
        EmfHeaderRecord header = new EmfHeaderRecord();
        header.frame = frame;
        header.deviceSize = deviceSize;
        header.millimeterSize = millimeterSize;
        addOperation(header);
        addOperation(new SetMapModeRecord(1));
        addOperation(new SetBkModeRecord(24));
    }

    @Override
    public void recordCurrentPoint(int x, int y) {
        addOperation(new SetCurrentPointRecord(new Point(x, y)));
    }

    @Override
    public void recordPath(Shape shape) {
        // Holds the rounded points of the current run of same-type segments; a run is flushed to
        // one call when the segment type changes or the path ends, so consecutive line segments
        // become one polyline record rather than many line records.
        ArrayList pointCollector = new ArrayList();
        // -1 matches no PathIterator segment type, so the first segment never triggers a flush.
        int previousType = -1;
        addOperation(new BeginPathRecord());
        // A null transform asks for the shape's untransformed coordinates, so any transform has to
        // be recorded separately, for example through setTransform.
        final PathIterator pi = shape.getPathIterator(null);
        while (!pi.isDone()) {
            // A fresh array per segment; currentSegment fills up to six floats, three x,y pairs
            // for a cubic segment.
            float[] coords = new float[6];
            int action = pi.currentSegment(coords);
            // Flush only when the type changes and points are pending. Example: move (0,0), line
            // (10,0), line (10,10), close. The move records a start figure, the two lines collect
            // two points without a flush, and at the close the type changes with two points
            // pending, so polylineTo gets [(10,0),(10,10)] before closePath adds the close-figure
            // record.
            if (previousType != action && pointCollector.size() > 0) {
                switch (previousType) {
                    case PathIterator.SEG_LINETO:
                        // A run of exactly one line segment is recorded through lineTo with that
                        // point, not as a one-point polyline.
                        if (pointCollector.size() == 1) {
                            final Point point = (Point) pointCollector.get(0);
                            lineTo(point.x, point.y);
                        } else {
                            polylineTo((Point[]) pointCollector.toArray(new Point[pointCollector.size()]));
                        }
                        break;
                    case PathIterator.SEG_QUADTO:
                        // Quadratic runs hold two points per segment, control point then end
                        // point, and go to quadTo as one array.
                        quadTo((Point[]) pointCollector.toArray(new Point[pointCollector.size()]));
                        break;
                    case PathIterator.SEG_CUBICTO:
                        // Cubic runs hold three points per segment, two control points then the
                        // end point, which polyBezierTo records as a single record for the whole
                        // run.
                        polyBezierTo((Point[]) pointCollector.toArray(new Point[pointCollector.size()]));
                        break;
                }

                // Cleared so the next run starts empty; without it, points of different segment
                // types would be mixed into one call.
                pointCollector.clear();
            }

            // Coordinates are rounded to the nearest integer; a move or a close is recorded at
            // once, while line, quadratic and cubic segments only add one, two or three points to
            // the pending run.
            switch (action) {
                case PathIterator.SEG_MOVETO:
                    startFigure(Math.round(coords[0]), Math.round(coords[1]));
                    break;
                case PathIterator.SEG_LINETO:
                    pointCollector.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
                    break;
                case PathIterator.SEG_QUADTO:
                    pointCollector.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
                    pointCollector.add(new Point(Math.round(coords[2]), Math.round(coords[3])));
                    break;
                case PathIterator.SEG_CUBICTO:
                    pointCollector.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
                    pointCollector.add(new Point(Math.round(coords[2]), Math.round(coords[3])));
                    pointCollector.add(new Point(Math.round(coords[4]), Math.round(coords[5])));
                    break;
                case PathIterator.SEG_CLOSE:
                    closePath();
                    break;
            }

            // Updated for every segment type, including moves and closes, so the comparison at the
            // top of the loop always sees the type of the immediately preceding segment.
            previousType = action;
            pi.next();
        }

        // The last run is never followed by a type change, so it is flushed here with the same
        // dispatch as inside the loop; a path that ends with a close leaves nothing pending.
        if (pointCollector.size() > 0) {
            switch (previousType) {
                case PathIterator.SEG_LINETO:
                    if (pointCollector.size() == 1) {
                        final Point point = (Point) pointCollector.get(0);
                        lineTo(point.x, point.y);
                    } else {
                        polylineTo((Point[]) pointCollector.toArray(new Point[pointCollector.size()]));
                    }
                    break;
                case PathIterator.SEG_QUADTO:
                    quadTo((Point[]) pointCollector.toArray(new Point[pointCollector.size()]));
                    break;
                case PathIterator.SEG_CUBICTO:
                    polyBezierTo((Point[]) pointCollector.toArray(new Point[pointCollector.size()]));
                    break;
            }
        }

        addOperation(new EndPathRecord());
        // Integer bounds from Shape.getBounds, taken after the path records are written, so
        // excludeClip and clipToBounds use the most recent path.
        bounds = shape.getBounds();
    }

    @Override
    public void lineTo(int x, int y) {
        addOperation(new LineToRecord(x, y));
        // The same point goes to setCurrentPosition; polylineTo and polyBezierTo start their
        // bounds from getCurrentX and getCurrentY.
        setCurrentPosition(x, y);
    }

    @Override
    public void setViewportExtent(int width, int height) {
        addOperation(new ViewportRecord());
    }

    @Override
    public void setWindowExtent(int width, int height) {
        addOperation(new SetWindowExtRecord(width, height));
    }

    @Override
    public void offsetOrigin(int dx, int dy) {
        addOperation(new OffsetRecord(dx, dy));
    }

    @Override
    public void startFigure(int x, int y) {
        addOperation(new StartFigureRecord(x, y));
        // Records a point and sets the current position just as moveTo does; recordPath calls this
        // for each SEG_MOVETO segment.
        setCurrentPosition(x, y);
    }

    @Override
    public void moveTo(int x, int y) {
        addOperation(new MoveToRecord(x, y));
        setCurrentPosition(x, y);
    }

    @Override
    public void polylineTo(Point[] points) {
        // An empty array records nothing and leaves the current position as it was; the check also
        // guards points[points.length - 1] below.
        if (points.length == 0) {
            return;
        }

        // Bounds start at the current position because the run is drawn from there, so the box
        // covers the starting point as well as the given points.
        int minX = getCurrentX();
        int minY = getCurrentY();
        int maxX = minX;
        int maxY = minY;

        for (int i = 0; i < points.length; i++) {
            Point point = points[i];
            // The else-if is enough: min and max start equal, min only falls and max only rises,
            // so a value below min can never also be above max.
            if (minX > point.x) {
                minX = point.x;
            } else if (maxX < point.x) {
                maxX = point.x;
            }

            if (minY > point.y) {
                minY = point.y;
            } else if (maxY < point.y) {
                maxY = point.y;
            }
        }

        // Example: current position (0,0), points (100,5) and (40000,5). maxX becomes 40000, above
        // Short.MAX_VALUE (32767), so PolyBezierRecord is recorded instead of PolyLineToRecord;
        // both branches get the rectangle (0,0,40000,5).
        if (Short.MIN_VALUE <= minX && maxX <= Short.MAX_VALUE && Short.MIN_VALUE <= minY && maxY <= Short.MAX_VALUE) {
            addOperation(new PolyLineToRecord(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
        } else {
            addOperation(new PolyBezierRecord(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
        }

        // advanceTo receives the last point, the end of the run.
        advanceTo(points[points.length - 1]);
    }

    @Override
    public void drawPolygon(Point[] points) {
        if (points.length == 0) {
            return;
        }
        // Unlike polylineTo, the bounds come from the points alone, seeded with the first point,
        // and the current position is not advanced afterwards.
        int minX = points[0].x;
        int minY = points[0].y;
        int maxX = minX;
        int maxY = minY;

        for (int i = 0; i < points.length; i++) {
            Point point = points[i];
            if (minX > point.x) {
                minX = point.x;
            } else if (maxX < point.x) {
                maxX = point.x;
            }

            if (minY > point.y) {
                minY = point.y;
            } else if (maxY < point.y) {
                maxY = point.y;
            }
        }

        // Same signed 16-bit test as polylineTo: a box inside the short range gives
        // PolyBezierTo16Record, anything wider gives PolygonRecord.
        if (Short.MIN_VALUE <= minX && maxX <= Short.MAX_VALUE && Short.MIN_VALUE <= minY && maxY <= Short.MAX_VALUE) {
            addOperation(new PolyBezierTo16Record(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
        } else {
            addOperation(new PolygonRecord(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
        }
    }

    @Override
    public void drawPolyPolygon(Point[][] figures) {
        // Only the first figure is checked for emptiness because its first point seeds the bounds;
        // a later empty figure simply adds no points to the box.
        if (figures.length == 0 || figures[0].length == 0) {
            return;
        }

        int minX = figures[0][0].x;
        int minY = figures[0][0].y;
        int maxX = minX;
        int maxY = minY;

        // The box spans all points of all figures, so a single rectangle describes the whole
        // group.
        for (int i = 0; i < figures.length; i++) {
            for (int j = 0; j < figures[i].length; j++) {
                Point point = figures[i][j];
                if (minX > point.x) {
                    minX = point.x;
                } else if (maxX < point.x) {
                    maxX = point.x;
                }

                if (minY > point.y) {
                    minY = point.y;
                } else if (maxY < point.y) {
                    maxY = point.y;
                }
            }
        }

        // A box inside the short range gives PolyPolygonShortRecord, anything wider gives
        // PolyPolygonRecord2.
        if (Short.MIN_VALUE <= minX && maxX <= Short.MAX_VALUE && Short.MIN_VALUE <= minY && maxY <= Short.MAX_VALUE) {
            addOperation(new PolyPolygonShortRecord(figures, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
        } else {
            addOperation(new PolyPolygonRecord2(figures, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
        }
    }

    @Override
    public void drawPolyline(Point[] points) {
        if (points.length == 0) {
            return;
        }

        // Bounds are seeded from the first point rather than the current position, which this
        // method leaves unchanged.
        int minX = points[0].x;
        int minY = points[0].y;
        int maxX = minX;
        int maxY = minY;

        for (int i = 0; i < points.length; i++) {
            Point point = points[i];
            if (minX > point.x) {
                minX = point.x;
            } else if (maxX < point.x) {
                maxX = point.x;
            }

            if (minY > point.y) {
                minY = point.y;
            } else if (maxY < point.y) {
                maxY = point.y;
            }
        }

        // A box inside the short range gives PolyLineTo16Record, anything wider gives
        // PolylineRecord.
        if (Short.MIN_VALUE <= minX && maxX <= Short.MAX_VALUE && Short.MIN_VALUE <= minY && maxY <= Short.MAX_VALUE) {
            addOperation(new PolyLineTo16Record(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
        } else {
            addOperation(new PolylineRecord(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
        }
    }

    @Override
    public void drawPolyPolyline(Point[][] figures) {
        // As in drawPolyPolygon, only the first figure must be non-empty, since its first point
        // seeds the bounds.
        if (figures.length == 0 || figures[0].length == 0) {
            return;
        }

        int minX = figures[0][0].x;
        int minY = figures[0][0].y;
        int maxX = minX;
        int maxY = minY;

        for (int i = 0; i < figures.length; i++) {
            for (int j = 0; j < figures[i].length; j++) {
                Point point = figures[i][j];
                if (minX > point.x) {
                    minX = point.x;
                } else if (maxX < point.x) {
                    maxX = point.x;
                }

                if (minY > point.y) {
                    minY = point.y;
                } else if (maxY < point.y) {
                    maxY = point.y;
                }
            }
        }

        // A box inside the short range gives PolyBezierPolygonShortRecord, anything wider gives
        // PolyBezierPolygonLongRecord.
        if (Short.MIN_VALUE <= minX && maxX <= Short.MAX_VALUE && Short.MIN_VALUE <= minY && maxY <= Short.MAX_VALUE) {
            addOperation(new PolyBezierPolygonShortRecord(figures, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
        } else {
            addOperation(new PolyBezierPolygonLongRecord(figures, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
        }
    }

    @Override
    public void polyBezierTo(Point[] points) {
        if (points.length == 0) {
            return;
        }

        // Seeded from the current position like polylineTo; when called from recordPath each cubic
        // segment contributes three points, so the array length is a multiple of three there.
        int minX = getCurrentX();
        int minY = getCurrentY();
        int maxX = minX;
        int maxY = minY;

        for (int i = 0; i < points.length; i++) {
            Point point = points[i];
            if (minX > point.x) {
                minX = point.x;
            } else if (maxX < point.x) {
                maxX = point.x;
            }

            if (minY > point.y) {
                minY = point.y;
            } else if (maxY < point.y) {
                maxY = point.y;
            }
        }

        // A box inside the short range gives ShortPolygonRecord, anything wider gives
        // LongPolygonRecord.
        if (Short.MIN_VALUE <= minX && maxX <= Short.MAX_VALUE && Short.MIN_VALUE <= minY && maxY <= Short.MAX_VALUE) {
            addOperation(new ShortPolygonRecord(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
        } else {
            addOperation(new LongPolygonRecord(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
        }

        // The last point is the end point of the final curve, which becomes the new position.
        advanceTo(points[points.length - 1]);
    }

    /**
     * Package-private; recordPath calls it for each SEG_CLOSE segment.
     */
    void closePath() {
        addOperation(new CloseFigureRecord());
    }

    @Override
    public void excludeClip() {
        // Uses the bounds of the last shape given to recordPath, so a path has to be recorded
        // first for this to carry a rectangle.
        addOperation(new ExcludeClipRectRecord(bounds));
    }

    @Override
    public void selectClipRegion(ClipRegion clipRegion, int operation) {
        addOperation(new ExtSelectClipRgnRecord(clipRegion, operation));
    }

    @Override
    public void clipToBounds() {
        // Same bounds source as excludeClip: the shape from the most recent recordPath call.
        addOperation(new ClipRectRecord(bounds));
    }

    @Override
    public void selectClipRectangle(Rectangle rect, int operation) {
        // The rectangle is wrapped in a ClipRegion so it is recorded with the same record type as
        // selectClipRegion.
        addOperation(new ExtSelectClipRgnRecord(new ClipRegion(rect), operation));
    }

    @Override
    public void drawRectangle(Rectangle rect) {
        // Example: rect (10,20,30,40) gives (10,20), (40,20), (40,60), (10,60) and back to
        // (10,20).
        Point[] points = new Point[5];
        points[0] = new Point(rect.x, rect.y);
        points[1] = new Point(rect.x + rect.width, rect.y);
        points[2] = new Point(rect.x + rect.width, rect.y + rect.height);
        points[3] = new Point(rect.x, rect.y + rect.height);
        points[4] = new Point(rect.x, rect.y);
        // Always a PolylineRecord with rect itself as its bounds, without the 16-bit test; the
        // fifth point repeats the first so the outline is closed.
        addOperation(new PolylineRecord(points, rect));
    }

    @Override
    public void fillRectangle(Rectangle rect) {
        addOperation(new RectangleRecord(rect));
    }

    @Override
    public void drawStrings(String[] text, Point[] location, FontRenderContext fontRenderContext) {
        UnicodeStringResourceBlock[] equivRecords = new UnicodeStringResourceBlock[text.length];
        // location must hold at least text.length points, since each text entry reads the location
        // at the same index.
        for (int i = 0; i < text.length; i++) {
            equivRecords[i] = new UnicodeStringResourceBlock();
            equivRecords[i].setText(text[i]);
            equivRecords[i].setLocation(location[i]);
        }

        addOperation(new ExtTextOutRecord());
    }

    @Override
    public void drawString(String text, Point location, FontRenderContext fontRenderContext) {
        UnicodeStringResourceBlock equivRecord = new UnicodeStringResourceBlock();
        equivRecord.setText(text);
        equivRecord.setLocation(location);
        // The font comes from the object slot at currentFontIndex, which selectObject sets when
        // the selected slot holds a FontDescriptor2; the cast requires that slot to hold one.
        ObjectSlot slot = getObjectSlot(currentFontIndex);
        FontDescriptor2 currentFont = (FontDescriptor2) slot.value;
        // Glyphs are laid out with the given FontRenderContext, and their pixel bounds at the text
        // location become the bounds stored in the record.
        final GlyphVector glyphVector = new FontBuilder(null, currentFont).getFont().createGlyphVector(fontRenderContext, text);
        equivRecord.setBounds(glyphVector.getPixelBounds(fontRenderContext, location.x, location.y));
        addOperation(new GlyphRunRecord(equivRecord, equivRecord.getFlags()));
    }

    @Override
    public void drawImage(BufferedImage image, Rectangle target, Rectangle source) {
        try {
            int[] status = new int[1];
            // The image is converted to a BmpImage first; the record receives the target and
            // source rectangles unchanged.
            final BmpImage bmpImage = new BmpImage(image, false, status);
            addOperation(new BitmapRecord(bmpImage, target, source));
        } catch (ImagingException ex) {
            // an image that cannot be converted is skipped
        }
    }

    @Override
    public void drawGradientTriangle(Point[] triangle, Color[] color, int[] data) {
        // gradient triangles are not recorded
    }

    @Override
    public void setClipRegion(ClipRegion clipData) {
        addOperation(new SetClipRegionRecord(clipData));
    }

    @Override
    public void setDefaultStretchMode() {
        addOperation(new SetStretchModeRecord(5));
    }

    @Override
    public void resetClipRegion() {
        // Reset is expressed as a SetClipRegionRecord with no region, the record type
        // setClipRegion uses.
        addOperation(new SetClipRegionRecord(null));
    }

    @Override
    public void selectObject(int backgroundColorIndex) {
        // The slot's value type decides which current index follows the selection: Pen and
        // ShortPairKey values update currentPenIndex, StrokeParams updates currentStrokeIndex,
        // FontDescriptor2 updates currentFontIndex, and any other value changes none of them.
        final ObjectSlot slot = getObjectSlot(backgroundColorIndex);
        if (slot.value instanceof Pen) {
            currentPenIndex = backgroundColorIndex;
        } else if (slot.value instanceof ShortPairKey) {
            currentPenIndex = backgroundColorIndex;
        } else if (slot.value instanceof StrokeParams) {
            currentStrokeIndex = backgroundColorIndex;
        } else if (slot.value instanceof FontDescriptor2) {
            currentFontIndex = backgroundColorIndex;
        }

        // The record carrying the index is added whatever the slot holds.
        addOperation(new SetBkColorRecord(backgroundColorIndex));
    }

    @Override
    public void setMiterLimit(int arg) {
        addOperation(new SetMiterLimitRecord(arg));
    }

    @Override
    public void setTransform(AffineTransform transform) {
        // A null transform is recorded as the identity, so TransformRecord always receives an
        // instance.
        if (transform == null) {
            transform = new AffineTransform();
        }
        addOperation(new TransformRecord(transform));
    }

    @Override
    public void selectPen(Pen pen, int index) {
        // Each select method records the object together with its slot index.
        addOperation(new SelectPenRecord(pen, index));
    }

    @Override
    public void selectBrush(ShortPairKey brush, int index) {
        addOperation(new SelectBrushRecord(brush, index));
    }

    @Override
    public void selectStroke(StrokeParams stroke, int index) {
        addOperation(new SelectStrokeRecord(stroke, index));
    }

    @Override
    public void selectFont(FontDescriptor2 fontDescriptor, int index) {
        addOperation(new SelectFontRecord(fontDescriptor, index));
    }

    @Override
    public void setMixMode(int mixMode) {
        addOperation(new SetROP2Record(mixMode));
    }

    @Override
    public void setPolyFillMode(int mode) {
        addOperation(new SetPolyFillModeRecord(mode));
    }

    @Override
    public void setColor(Color color) {
        addOperation(new SetColorRecord(color));
    }

    @Override
    public boolean supportsImageType(int imageType) {
        // Image types 0 and 1 are accepted here; every other type is decided by the base class.
        if (imageType == 0) {
            return true;
        }

        if (imageType == 1) {
            return true;
        }

        return super.supportsImageType(imageType);
    }

    @Override
    public int getOperationCount() {
        // The count includes the header and any records added by insertTextColor.
        return operations.size();
    }

    @Override
    public void updateColors(int[] targetArgb) {
        int count = operations.size();
        // applyColors is called on each record in list order with the same target array.
        for (int i = 0; i < count; i++) {
            ((MetafileRecord) operations.get(i)).applyColors(targetArgb);
        }
    }

    @Override
    public void insertTextColor(int index, int textColor) {
        // Inserts at the given position and shifts later records back; the index must be at least
        // 1 to keep the header first, since build casts element 0 to EmfHeaderRecord, and at most
        // getOperationCount(), as ArrayList.add requires.
        operations.add(index, new SetTextColorRecord(textColor));
    }

    private void addOperation(MetafileRecord z) {
        // Appends at the end; insertTextColor is the only method that places records elsewhere.
        operations.add(z);
    }

    @Override
    public void finish() {
        // The end-of-file record is appended before the base class finishes; any record added
        // after finish would follow it.
        addOperation(new EmfEofRecord());
        super.finish();
    }

    /**
     * Builds the EMF file.
     *
     * @return EMF file record list.
     */
    public EmfMetafile build() {
        ((EmfHeaderRecord) operations.get(0)).handleCount = (short) (objectSlots.size() + 1);
        // After the header's handle count is set to objectSlots.size() + 1 (three slots give 4),
        // the records are copied into an array in recorded order, header first.
        return new EmfMetafile((MetafileRecord[]) operations.toArray(new MetafileRecord[operations.size()]));
    }
}
