/*
 * Turns drawing calls into points rather than pixels: each ContentPainter callback hands key
 * points of its shape to a LayoutHelper built from the same PageContext, which callers reach
 * through getPath. Points carry a margin of half the current font size. Box shapes and images
 * contribute two opposite corners, and lines and polylines contribute their vertices. Text
 * contributes the four corners of its measured and transformed box. Arcs, chords and pies
 * contribute their end points plus the box midpoints the sweep crosses. No callback here draws
 * anything, so the helper's contents are the only output.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.pdf.engine.imaging.PaintStyle;
import com.belvovio.metadata.internal.pdf.engine.imaging.drawing.core.geometry.FloatBounds;
import com.belvovio.metadata.internal.pdf.engine.imaging.drawing.core.geometry.FloatPoint;
import com.belvovio.metadata.internal.pdf.engine.imaging.drawing.core.geometry.FloatVector;
import com.belvovio.metadata.internal.pdf.engine.imaging.drawing.core.geometry.transform.TransformState;

/// <summary>
/// Implements shape renderer.
/// </summary>
public class ShapeRenderer extends ContentPainter {
    private final LayoutHelper path;

    public ShapeRenderer(PageContext context) {
        super(context);
        path = new LayoutHelper(context);
    }

    @Override
    public void textOut(FloatPoint location, String text) throws Exception {
        drawText(location, text);
    }

    @Override
    public void clipText(FloatPoint location, PaintStyle textStyle) throws Exception {
        // Records just the anchor point with the pen margin; no text box is measured here, unlike
        // textOut.
        path.addPoint(location, getPenWidth());
    }

    @Override
    public void lineTo(FloatPoint to) throws Exception {
        // The segment runs from the painter's current point, kept by the base class, to the
        // target.
        float minWidth = getPenWidth();
        path.addPoints(new FloatPoint[] {getCurrentPoint(), to}, minWidth);
    }

    @Override
    public void rectangle(FloatBounds bounds) throws Exception {
        drawRectangle(bounds);
    }

    @Override
    public void fillRectangle(FloatBounds rect) throws Exception {
        drawRectangle(rect);
    }

    @Override
    public void polyline(FloatPoint[] vertexes) throws Exception {
        path.addPoints(vertexes, getPenWidth());
    }

    @Override
    public void polygon(FloatPoint[] vertexes) throws Exception {
        // Treated like polyline: closing the shape adds no extra point, since the first vertex is
        // already in the list.
        path.addPoints(vertexes, getPenWidth());
    }

    @Override
    public void polyPolygon(FloatPoint[][] polygons) throws Exception {
        // All rings are passed at once with one shared margin.
        path.addPointSets(polygons, getPenWidth());
    }

    @Override
    public void arc(FloatBounds rect, FloatPoint from, FloatPoint to) throws Exception {
        drawClippedLine(rect, from, to);
    }

    @Override
    public void ellipse(FloatBounds cell) throws Exception {
        // Uses the bounding box corners, not points on the curve.
        drawRectangle(cell);
    }

    @Override
    public void chord(FloatBounds rect, FloatPoint from, FloatPoint to) throws Exception {
        drawClippedLine(rect, from, to);
    }

    @Override
    public void pie(FloatBounds rect, FloatPoint from, FloatPoint to) throws Exception {
        drawClippedLine(rect, from, to);
    }

    @Override
    public void roundRectangle(FloatBounds rect, FloatVector size) throws Exception {
        // Corner rounding plays no part; the full rectangle's corners are used.
        drawRectangle(rect);
    }

    @Override
    public void drawImage(FloatBounds imageRect, FloatBounds clipRect, byte[] data) throws Exception {
        // Only the clip rectangle is recorded; the image rectangle and data do not affect the
        // points.
        drawRectangle(clipRect);
    }

    private void drawText(FloatPoint location, String text) throws Exception {
        // Measures the text box at the anchor, then widens it by the character spacing once per
        // character: width 30, spacing 2 and "abc" give 36.
        FloatBounds size = new FloatBounds(location, getContext().measureString(text));
        size.setWidth(size.getWidth() + (getContext().getCharSpacing() * text.length())); // extend width according spacing
        FloatPoint[] points = new FloatPoint[] {location};
        // The adjusted anchor is read back from points[0] after transformText, and the returned
        // TransformState is then applied to the box corners.
        TransformState ts = getContext().transformText(points, size.getSize(), getContext().getFontFlags());
        size.setLocation(points[0]);
        FloatPoint[] clip = new FloatPoint[4];
        // Corners are listed top-left, top-right, bottom-left, bottom-right; transforming all four
        // keeps rotated text covered.
        clip[0] = new FloatPoint(size.getLeft(), size.getTop());
        clip[1] = new FloatPoint(size.getLeft() + size.getWidth(), size.getTop());
        clip[2] = new FloatPoint(size.getLeft(), size.getTop() + size.getHeight());
        clip[3] = new FloatPoint(size.getLeft() + size.getWidth(), size.getTop() + size.getHeight());
        ts.transformPoints(clip);
        // No pen margin is added, since the corners already span the measured text box.
        path.addBoundingPoints(clip, 0F);
    }

    private void drawRectangle(FloatBounds rect) throws Exception {
        // Two opposite corners stand for the whole box: bounds (10, 20, 30, 40) give (10, 20) and
        // (40, 60).
        float minWidth = getPenWidth();
        path.addPoints(new FloatPoint[] {new FloatPoint(rect.getLeft(), rect.getTop()),
                new FloatPoint(rect.getLeft() + rect.getWidth(), rect.getTop() + rect.getHeight())}, minWidth);
    }

    // Adds the segment end points, then the bounds' edge midpoints that lie between the two end quarters.
    private void drawClippedLine(FloatBounds bounds, FloatPoint from, FloatPoint to) throws Exception {
        float minWidth = getPenWidth();
        // End points are added first, while still in page coordinates.
        path.addPoints(new FloatPoint[] {from, to}, minWidth);

        FloatPoint lt = new FloatPoint(bounds.getLeft(), bounds.getTop()); // Left top
        FloatPoint rb = new FloatPoint(bounds.getLeft() + bounds.getWidth(), bounds.getTop() + bounds.getHeight()); // Right bottom
        FloatPoint center = new FloatPoint((lt.getX() + rb.getX()) / 2F, (lt.getY() + rb.getY()) / 2F); // Center point

        // The caller's from and to objects are changed in place to offsets from the box centre;
        // callers that reuse them afterwards see the shifted values.
        from.setX(from.getX() - center.getX());
        from.setY(from.getY() - center.getY());
        to.setX(to.getX() - center.getX());
        to.setY(to.getY() - center.getY());

        // Y is negated so quadrants follow the y-up convention, with quadrant 1 to the upper right
        // and numbering running counter-clockwise.
        int firstQuadrant = getQuadrant(new FloatPoint(from.getX(), -from.getY()));
        int secondQuadrant = getQuadrant(new FloatPoint(to.getX(), -to.getY()));

        // The sweep runs counter-clockwise from the first quadrant to the second, and the midpoint
        // of each box edge it crosses is added: right at 0 degrees, top at 90, left at 180, bottom
        // at 270. Example: box (0, 0, 100, 100), from (100, 50) and to (50, 0) give offsets (50,
        // 0) and (0, -50), quadrants 1 and 2, so only the top midpoint (50, 0) is added.
        switch (firstQuadrant) {
            case 1:
                switch (secondQuadrant) {
                    case 1:
                        // Both ends lie in one quadrant. If to lies counter-clockwise of from
                        // (left and, on screen, higher), the sweep stays inside the quadrant and
                        // adds nothing; otherwise it wraps round and crosses all four edges. Equal
                        // end points count as a full turn.
                        if (!((to.getX() < from.getX()) && (to.getY() < from.getY()))) {
                            path.addPoint(new FloatPoint(rb.getX(), center.getY()), minWidth);
                            path.addPoint(new FloatPoint(center.getX(), rb.getY()), minWidth);
                            path.addPoint(new FloatPoint(lt.getX(), center.getY()), minWidth);
                            path.addPoint(new FloatPoint(center.getX(), lt.getY()), minWidth);
                        }
                        break;
                    case 2:
                        path.addPoint(new FloatPoint(center.getX(), lt.getY()), minWidth);
                        break;
                    case 3:
                        path.addPoint(new FloatPoint(lt.getX(), center.getY()), minWidth);
                        path.addPoint(new FloatPoint(center.getX(), lt.getY()), minWidth);
                        break;
                    case 4:
                        path.addPoint(new FloatPoint(center.getX(), rb.getY()), minWidth);
                        path.addPoint(new FloatPoint(lt.getX(), center.getY()), minWidth);
                        path.addPoint(new FloatPoint(center.getX(), lt.getY()), minWidth);
                        break;
                    default:
                        throw new IllegalStateException("Unknown quarter.");
                }
                break;
            case 2:
                switch (secondQuadrant) {
                    case 1:
                        path.addPoint(new FloatPoint(rb.getX(), center.getY()), minWidth);
                        path.addPoint(new FloatPoint(center.getX(), rb.getY()), minWidth);
                        path.addPoint(new FloatPoint(lt.getX(), center.getY()), minWidth);
                        break;
                    case 2:
                        // Quadrant 2 version of the same test: a short counter-clockwise move goes
                        // left and down on screen.
                        if (!((to.getX() < from.getX()) && (to.getY() > from.getY()))) {
                            path.addPoint(new FloatPoint(center.getX(), lt.getY()), minWidth);
                            path.addPoint(new FloatPoint(rb.getX(), center.getY()), minWidth);
                            path.addPoint(new FloatPoint(center.getX(), rb.getY()), minWidth);
                            path.addPoint(new FloatPoint(lt.getX(), center.getY()), minWidth);
                        }
                        break;
                    case 3:
                        path.addPoint(new FloatPoint(lt.getX(), center.getY()), minWidth);
                        break;
                    case 4:
                        path.addPoint(new FloatPoint(center.getX(), rb.getY()), minWidth);
                        path.addPoint(new FloatPoint(lt.getX(), center.getY()), minWidth);
                        break;
                    default:
                        throw new IllegalStateException("Unknown quarter.");
                }
                break;
            case 3:
                switch (secondQuadrant) {
                    case 1:
                        path.addPoint(new FloatPoint(rb.getX(), center.getY()), minWidth);
                        path.addPoint(new FloatPoint(center.getX(), rb.getY()), minWidth);
                        break;
                    case 2:
                        path.addPoint(new FloatPoint(center.getX(), lt.getY()), minWidth);
                        path.addPoint(new FloatPoint(rb.getX(), center.getY()), minWidth);
                        path.addPoint(new FloatPoint(center.getX(), rb.getY()), minWidth);
                        break;
                    case 3:
                        // In quadrant 3 the short counter-clockwise move goes right and down on
                        // screen.
                        if (!((to.getX() > from.getX()) && (to.getY() > from.getY()))) {
                            path.addPoint(new FloatPoint(lt.getX(), center.getY()), minWidth);
                            path.addPoint(new FloatPoint(center.getX(), lt.getY()), minWidth);
                            path.addPoint(new FloatPoint(rb.getX(), center.getY()), minWidth);
                            path.addPoint(new FloatPoint(center.getX(), rb.getY()), minWidth);
                        }
                        break;
                    case 4:
                        path.addPoint(new FloatPoint(center.getX(), rb.getY()), minWidth);
                        break;
                    default:
                        throw new IllegalStateException("Unknown quarter.");
                }
                break;
            case 4:
                switch (secondQuadrant) {
                    case 1:
                        path.addPoint(new FloatPoint(rb.getX(), center.getY()), minWidth);
                        break;
                    case 2:
                        path.addPoint(new FloatPoint(center.getX(), lt.getY()), minWidth);
                        path.addPoint(new FloatPoint(rb.getX(), center.getY()), minWidth);
                        break;
                    case 3:
                        path.addPoint(new FloatPoint(lt.getX(), center.getY()), minWidth);
                        path.addPoint(new FloatPoint(center.getX(), lt.getY()), minWidth);
                        path.addPoint(new FloatPoint(rb.getX(), center.getY()), minWidth);
                        break;
                    case 4:
                        // In quadrant 4 the short counter-clockwise move goes right and up on
                        // screen.
                        if (!((to.getX() > from.getX()) && (to.getY() < from.getY()))) {
                            path.addPoint(new FloatPoint(center.getX(), rb.getY()), minWidth);
                            path.addPoint(new FloatPoint(lt.getX(), center.getY()), minWidth);
                            path.addPoint(new FloatPoint(center.getX(), lt.getY()), minWidth);
                            path.addPoint(new FloatPoint(rb.getX(), center.getY()), minWidth);
                        }
                        break;
                    default:
                        throw new IllegalStateException("Unknown quarter.");
                }
                break;
            default:
                throw new IllegalStateException("Unknown quarter.");
        }
    }

    private static int getQuadrant(FloatPoint location) {
        // Axis points each belong to exactly one quadrant: positive x to 1, positive y to 2,
        // negative x to 3, and negative y and the origin to 4.
        if ((location.getX() > 0) && (location.getY() >= 0)) return 1;
        if ((location.getX() <= 0) && (location.getY() > 0)) return 2;
        if ((location.getX() < 0) && (location.getY() <= 0)) return 3;
        return 4;
    }

    private float getPenWidth() throws Exception {
        // Half the font size, so 6 for a 12-point font; 0 when no font is set.
        return getContext().getFont() != null ? getContext().getFont().getSize() / 2F : 0F;
    }

    /**
     * Exposes the collected points; read it after all drawing calls.
     */
    public LayoutHelper getPath() {
        return path;
    }
}
