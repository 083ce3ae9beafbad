/*
 * Records GDI-style drawing calls as an ordered list of EMF records instead of drawing pixels. The
 * constructor seeds the list with a header and two setup records. Most drawing, state and object
 * calls then append one record, while setPath breaks a Java2D Shape into batched move, line,
 * quadratic, Bézier and close records. Path fills and strokes reuse the bounds saved by the most
 * recent setPath. finishRecording leaves a single end-of-file record at the end, and
 * toMetafileImage patches the header's handle count and packs the records into an
 * EmfMetafileImage.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.metafile;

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

public final class EmfDeviceContext extends GdiDeviceContext {
    /**
     * Integer bounds of the shape given to the last setPath, written by fillPath and strokePath;
     * it is null until setPath runs.
     */
    private Rectangle bounds;
    /**
     * Records in output order. Index 0 must stay the header, because toMetafileImage casts it and
     * sets its handle count.
     */
    private ArrayList records = new ArrayList();
    /**
     * Last transform written out, starting as identity; it lets redundant transform records be
     * skipped.
     */
    private AffineTransform worldTransform = new AffineTransform();

    public EmfDeviceContext(Rectangle bounds, Dimension deviceSize, Dimension millimeterSize) {
        EmfHeaderRecord header = new EmfHeaderRecord();
        header.bounds = bounds;
        header.deviceSize = deviceSize;
        header.millimeterSize = millimeterSize;
        this.addRecord(header);
        // Every recording has these two fixed setup records right after the header.
        this.addRecord(new EmfSetMapModeRecord(1));
        this.addRecord(new EmfSetStateRecord(24));
    }

    @Override
    public void setBrushOrg(int x, int y) {
        this.addRecord(new EmfSetBrushOrgRecord(new Point(x, y)));
    }

    @Override
    public void setPath(Shape shape) {
        // Points of consecutive segments of the same type are collected here and written as one
        // record, so a run of three line segments becomes a single polyline.
        ArrayList pendingPoints = new ArrayList();
        int previousSegment = -1;
        this.addRecord(new EmfBeginPathRecord());

        // Segment codes are the PathIterator constants: 0 move, 1 line, 2 quadratic, 3 cubic, 4
        // close. A null transform yields the shape's own coordinates, and every coordinate is
        // rounded to a whole unit.
        for(PathIterator iterator = shape.getPathIterator(null); !iterator.isDone(); iterator.next()) {
            float[] coords = new float[6];
            int segment = iterator.currentSegment(coords);
            // Flush the collected points when the segment type changes.
            if (previousSegment != segment && pendingPoints.size() > 0) {
                Point point;
                switch(previousSegment) {
                    case 1:
                        // A run of one line segment is written as a single line-to, which also
                        // moves the current position; longer runs become one polyline.
                        if (pendingPoints.size() == 1) {
                            point = (Point)pendingPoints.get(0);
                            this.lineToPoint(point.x, point.y);
                        } else {
                            this.polyline((Point[])((Point[])pendingPoints.toArray(new Point[0])));
                        }
                        break;
                    case 2:
                        this.polyQuadTo((Point[])((Point[])pendingPoints.toArray(new Point[0])));
                        break;
                    case 3:
                        this.polyBezierTo((Point[])((Point[])pendingPoints.toArray(new Point[0])));
                }

                pendingPoints.clear();
            }

            switch(segment) {
                case 0:
                    // Move-to is written at once and never batched. Because it has its own segment
                    // code, any pending points of another type were flushed just before it.
                    this.moveToPoint(Math.round(coords[0]), Math.round(coords[1]));
                    break;
                case 1:
                    pendingPoints.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
                    break;
                case 2:
                    pendingPoints.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
                    pendingPoints.add(new Point(Math.round(coords[2]), Math.round(coords[3])));
                    break;
                case 3:
                    pendingPoints.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
                    pendingPoints.add(new Point(Math.round(coords[2]), Math.round(coords[3])));
                    pendingPoints.add(new Point(Math.round(coords[4]), Math.round(coords[5])));
                    break;
                case 4:
                    // A close segment is written at once as a close-figure record. When it
                    // arrives, pending points of a different type have already been flushed above.
                    this.closeFigureRecord();
            }

            previousSegment = segment;
        }

        // Points still pending when the iterator ends are flushed by the same rules, so a path
        // that ends in lines or curves keeps its last run.
        if (pendingPoints.size() > 0) {
            Point point;
            switch(previousSegment) {
                case 1:
                    if (pendingPoints.size() == 1) {
                        point = (Point)pendingPoints.get(0);
                        this.lineToPoint(point.x, point.y);
                    } else {
                        this.polyline((Point[])((Point[])pendingPoints.toArray(new Point[0])));
                    }
                    break;
                case 2:
                    this.polyQuadTo((Point[])((Point[])pendingPoints.toArray(new Point[0])));
                    break;
                case 3:
                    this.polyBezierTo((Point[])((Point[])pendingPoints.toArray(new Point[0])));
            }
        }

        this.addRecord(new EmfEndPathRecord());
        // Bounds are saved after the path is written, so a later fillPath or strokePath reports
        // this shape's integer bounding box.
        this.bounds = shape.getBounds();
    }

    @Override
    void moveTo(int x, int y) {
        this.addRecord(new EmfMoveToRecord(x, y));
    }

    @Override
    void closeFigure(int x, int y) {
        this.addRecord(new EmfCloseFigureRecord());
    }

    @Override
    void lineTo(int x, int y) {
        this.addRecord(new EmfLineToRecord(x, y));
    }

    @Override
    void curveTo(int x, int y) {
        this.addRecord(new EmfCurveToRecord(x, y));
    }

    @Override
    void moveToPoint(int x, int y) {
        this.addRecord(new EmfMoveToExRecord(x, y));
        // Updating the tracked position lets polyline and polyBezierTo include the start point in
        // their bounds.
        this.setCurrentPosition(x, y);
    }

    @Override
    void lineToPoint(int x, int y) {
        this.addRecord(new EmfLineToExRecord(x, y));
        this.setCurrentPosition(x, y);
    }

    @Override
    void polyline(Point[] points) {
        if (points.length != 0) {
            // Bounds start at the current position, where the drawn figure begins, not at
            // points[0]. For example, current (0,0) with points (10,5) and (20,-3) gives x 0..20
            // and y -3..5, a 20 by 8 rectangle.
            int minX = this.getCurrentX();
            int minY = this.getCurrentY();
            int maxX = minX;
            int maxY = minY;

            for(int i = 0; i < points.length; ++i) {
                Point point = points[i];
                // Else-if is enough because min and max start equal, so a value below the minimum
                // can never also exceed the maximum.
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

            // Choose the record type by whether the bounds fit in 16-bit coordinates.
            if (-32768 <= minX && maxX <= 32767 && -32768 <= minY && maxY <= 32767) {
                this.addRecord(new EmfPolyline16Record(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
            } else {
                // For example, a single x of 40000 falls outside the 16-bit range, so the 32-bit
                // record is used.
                this.addRecord(new EmfPolylineRecord(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
            }

            // The last point becomes the current position for the next line, polyline or Bézier-to
            // call.
            this.setCurrentPoint(points[points.length - 1]);
        }
    }

    @Override
    void polygon(Point[] points) {
        if (points.length != 0) {
            // Unlike polyline, the bounds here come from the points alone, and the current
            // position is neither read nor changed.
            int minX = points[0].x;
            int minY = points[0].y;
            int maxX = minX;
            int maxY = minY;

            for(int i = 0; i < points.length; ++i) {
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

            if (-32768 <= minX && maxX <= 32767 && -32768 <= minY && maxY <= 32767) {
                this.addRecord(new EmfPolygon16Record(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
            } else {
                this.addRecord(new EmfPolygonRecord(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
            }

        }
    }

    @Override
    void polyPolyline(Point[][] points) {
        if (points.length != 0) {
            // Bounds are seeded from the first point of the first sub-list, so an empty first
            // sub-list writes nothing even if later sub-lists hold points. Later empty sub-lists
            // are simply skipped by the inner loop.
            if (points[0].length != 0) {
                int minX = points[0][0].x;
                int minY = points[0][0].y;
                int maxX = minX;
                int maxY = minY;

                for(int i = 0; i < points.length; ++i) {
                    for(int j = 0; j < points[i].length; ++j) {
                        Point point = points[i][j];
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

                if (-32768 <= minX && maxX <= 32767 && -32768 <= minY && maxY <= 32767) {
                    this.addRecord(new EmfPolyPolyline16Record(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
                } else {
                    this.addRecord(new EmfPolyPolylineRecord(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
                }

            }
        }
    }

    @Override
    void polyBezier(Point[] points) {
        if (points.length != 0) {
            // As in polygon, the bounds ignore the current position, and the current position is
            // left as it is.
            int minX = points[0].x;
            int minY = points[0].y;
            int maxX = minX;
            int maxY = minY;

            for(int i = 0; i < points.length; ++i) {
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

            if (-32768 <= minX && maxX <= 32767 && -32768 <= minY && maxY <= 32767) {
                this.addRecord(new EmfPolyBezier16Record(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
            } else {
                this.addRecord(new EmfPolyBezierRecord(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
            }

        }
    }

    @Override
    void polyPolygon(Point[][] points) {
        if (points.length != 0) {
            // Same seeding and empty-list rules as polyPolyline.
            if (points[0].length != 0) {
                int minX = points[0][0].x;
                int minY = points[0][0].y;
                int maxX = minX;
                int maxY = minY;

                for(int i = 0; i < points.length; ++i) {
                    for(int j = 0; j < points[i].length; ++j) {
                        Point point = points[i][j];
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

                if (-32768 <= minX && maxX <= 32767 && -32768 <= minY && maxY <= 32767) {
                    this.addRecord(new EmfPolyPolygon16Record(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
                } else {
                    this.addRecord(new EmfPolyPolygonRecord(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
                }

            }
        }
    }

    @Override
    void polyBezierTo(Point[] points) {
        if (points.length != 0) {
            // As in polyline, the bounds include the current position as the curve's start, and
            // the last point becomes the new current position.
            int minX = this.getCurrentX();
            int minY = this.getCurrentY();
            int maxX = minX;
            int maxY = minY;

            for(int i = 0; i < points.length; ++i) {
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

            if (-32768 <= minX && maxX <= 32767 && -32768 <= minY && maxY <= 32767) {
                this.addRecord(new EmfPolyBezierTo16Record(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
            } else {
                this.addRecord(new EmfPolyBezierToRecord(points, new Rectangle(minX, minY, maxX - minX, maxY - minY)));
            }

            this.setCurrentPoint(points[points.length - 1]);
        }
    }

    /**
     * setPath uses this for close segments. closeFigure, which takes coordinates, ignores them and
     * writes the same record.
     */
    void closeFigureRecord() {
        this.addRecord(new EmfCloseFigureRecord());
    }

    @Override
    void fillPath() {
        // Uses the bounds from the last setPath, so setPath must come first for the bounds to be
        // meaningful.
        this.addRecord(new EmfFillPathRecord(this.bounds));
    }

    @Override
    void paintRegion(EmfRegionData2 region, int mode) {
        this.addRecord(new EmfPaintRegionRecord(region, mode));
    }

    @Override
    void strokePath() {
        this.addRecord(new EmfStrokePathRecord(this.bounds));
    }

    @Override
    void paintRectangle(Rectangle rectangle, int mode) {
        // A rectangle fill is written as a region paint built from that rectangle, not as a
        // rectangle record.
        this.addRecord(new EmfPaintRegionRecord(new EmfRegionData2(rectangle), mode));
    }

    @Override
    void drawRectangle(Rectangle rectangle) {
        // Five corners, the last repeating the first, trace a closed outline. The 32-bit polyline
        // record is always used, the rectangle itself serves as the bounds, and the current
        // position is unchanged.
        Point[] corners = new Point[]{new Point(rectangle.x, rectangle.y), new Point(rectangle.x + rectangle.width, rectangle.y), new Point(rectangle.x + rectangle.width, rectangle.y + rectangle.height), new Point(rectangle.x, rectangle.y + rectangle.height), new Point(rectangle.x, rectangle.y)};
        this.addRecord(new EmfPolylineRecord(corners, rectangle));
    }

    @Override
    void fillRect(Rectangle rectangle) {
        this.addRecord(new EmfFillRectRecord(rectangle));
    }

    @Override
    void drawStrings(String[] texts, Point[] positions, FontRenderContext context) {
        EmfTextItem[] items = new EmfTextItem[texts.length];

        for(int i = 0; i < texts.length; ++i) {
            items[i] = new EmfTextItem();
            items[i].text = texts[i];
            items[i].position = positions[i];
        }

        this.addRecord(new EmfDrawStringsRecord());
    }

    @Override
    void drawString(String text, Point position, FontRenderContext context) {
        EmfTextItem item = new EmfTextItem();
        item.text = text;
        item.position = position;
        // Requires the selected font slot to hold an EmfFont. Its glyph vector measures the text's
        // pixel bounds at the given position, and those bounds become the record's bounds.
        EmfFont font = (EmfFont)this.getObjectSlot(this.selectedFontIndex).object;
        GlyphVector glyphs = new EmfFontRenderer(null, font).font.createGlyphVector(context, text);
        item.bounds = glyphs.getPixelBounds(context, position.x, position.y);
        this.addRecord(new CreateFontObjectRecord(item, item.bounds));
    }

    @Override
    void drawImage(BufferedImage image, Rectangle source, Rectangle destination) {
        int[] extra = new int[1];
        BitmapSource bitmap = new BitmapSource(image, false, extra);
        this.addRecord(new EmbeddedMetafileRecord(bitmap, source, destination));
    }

    @Override
    void drawVertices(Point[] points, Color[] colors, int[] indices) {
    }

    @Override
    void setClipRegion(EmfRegionData2 region) {
        this.addRecord(new EmfSetClipRecord(region));
    }

    @Override
    void setPolyFillMode() {
        this.addRecord(new EmfSetPolyFillModeRecord(5));
    }

    @Override
    void clearClip() {
        // A null region is how clearing the clip is passed to the clip record.
        this.addRecord(new EmfSetClipRecord(null));
    }

    @Override
    void selectObject(int index) {
        // The select record is always written. Palette and font selections also update their
        // tracked index, and a slot holding none of the listed types only produces the record.
        GdiDeviceContext.GdiObjectSlot slot = this.getObjectSlot(index);
        if (slot.object instanceof EmfPen) {
            this.selectedPenIndex = index;
        } else if (slot.object instanceof EmfBrush) {
            this.selectedPenIndex = index;
        } else if (slot.object instanceof EmfPalette) {
            this.selectedPaletteIndex = index;
        } else if (slot.object instanceof EmfFont) {
            this.selectedFontIndex = index;
        }

        this.addRecord(new EmfSelectObjectRecord(index));
    }

    @Override
    void deleteObject(int index) {
        this.addRecord(new EmfDeleteObjectRecord(index));
    }

    @Override
    void setWorldTransform(AffineTransform transform) {
        // Null means identity.
        if (transform == null) {
            transform = new AffineTransform();
        }

        // Only a real change produces a record; for example, setting identity before any other
        // transform writes nothing. The clone keeps the stored copy unaffected by later changes
        // the caller makes to its own object.
        if (!this.worldTransform.equals(transform)) {
            this.worldTransform = (AffineTransform)transform.clone();
            this.addRecord(new EmfSetWorldTransformRecord(transform));
        }
    }

    @Override
    void createPen(EmfPen pen, int index) {
        this.addRecord(new EmfCreatePenRecord(pen, index));
    }

    @Override
    void createBrush(EmfBrush brush, int index) {
        this.addRecord(new EmfCreateBrushRecord(brush, index));
    }

    @Override
    void createPalette(EmfPalette palette, int index) {
        this.addRecord(new EmbeddedMetafileRecordD(palette, index));
    }

    @Override
    void createFont(EmfFont font, int index) {
        this.addRecord(new EmfCreateFontRecord(font, index));
    }

    @Override
    void setTextAlign(int align) {
        this.addRecord(new EmfSetTextAlignRecord(align));
    }

    @Override
    void setRop2(int mode) {
        this.addRecord(new EmfSetRop2Record(mode));
    }

    @Override
    void setTextColor(Color color) {
        this.addRecord(new EmfSetTextColorRecord(color));
    }

    @Override
    boolean isStockObjectIndex(int index) {
        // Indices 0 and 1 count as stock objects here, in addition to those the superclass
        // recognizes.
        return index == 0 || index == 1 || super.isStockObjectIndex(index);
    }

    @Override
    int getRecordCount() {
        return this.records.size();
    }

    @Override
    void replaceObjectIndices(int[] indices) {
        int count = this.records.size();

        // Every record receives the same remapping table and applies it to any object index it
        // holds.
        for(int i = 0; i < count; ++i) {
            ((EmfRecord)this.records.get(i)).replaceObjectIndex(indices);
        }

    }

    @Override
    void insertRecord(int position, int value) {
        // Inserting shifts later records. A position of 0 would push the header off index 0, which
        // toMetafileImage relies on.
        this.records.add(position, new EmfEraseBackgroundRecord(value));
    }

    /**
     * Appends at the end; only insertRecord and finishRecording change earlier positions.
     */
    private void addRecord(EmfRecord record) {
        this.records.add(record);
    }

    @Override
    void finishRecording() {
        // Drop any earlier end-of-file records so exactly one ends the list.
        for (int i = 0; i < this.records.size(); ) {
            if (this.records.get(i) instanceof EmfEndOfFileRecord) {
                this.records.remove(i);
            } else {
                ++i;
            }
        }

        this.addRecord(new EmfEndOfFileRecord());
        super.finishRecording();
    }

    EmfMetafileImage toMetafileImage() {
        ((EmfHeaderRecord) this.records.get(0)).handleCount = (short) (this.objectSlots.size() + 1);
        return new EmfMetafileImage((EmfRecord[]) ((EmfRecord[]) this.records.toArray(new EmfRecord[0])));
    }
}
