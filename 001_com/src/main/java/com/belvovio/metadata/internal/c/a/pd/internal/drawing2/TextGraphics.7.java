/*
 * Draws images, lines and polylines onto the Java2D surface returned by getGraphics2D(), mapping
 * image pixels through Matrix2 transforms and clip regions. Image calls save the current clip, set
 * their own, draw, and restore the old clip in a finally block. Whether an image is drawn
 * directly, pre-scaled into a smaller bitmap, cut into strips after running out of memory, or
 * pre-transformed into a new bitmap depends on renderMode, the scale, and targetImage's pixel
 * format. Line requests either stroke one Line2D or, for a pen whose width is not non-negative,
 * build the line from many one-pixel segments. Path helpers rebuild too-thin closed contours, and
 * two small nested classes hold text runs and per-line layout data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging2.MetafileImage;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Ref;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the GraphicsContext fill and line entry points; most of them end in fillRect, fillPie
 * or drawShape on the shared graphics.
 */
class TextGraphics extends GraphicsContext {
    private Integer defaultMode = 3;

    private int tabSize = 4;

    private int baseline;

    /**
     * Its pixel format decides, for non-metafile images, whether drawImageWithTransform hands the
     * image to Graphics2D as is or transforms it first with TransformImageOp, so it must be set
     * before those draws.
     */
    ImageBase targetImage;

    // Current renderMode
    private int renderMode = 1;

    Rectangle bounds;

    /**
     * Uses createUserTransform() as the extra image transform, so the current user transform is
     * combined into the caller's matrix.
     */
    void drawImageClipped(ImageBase image, com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2 matrix, ClipRegion clip, boolean invertTransform, boolean[] flipFlags, boolean preConcatenate, boolean use72Dpi) {
        drawImageWithTransform(image, matrix, createUserTransform(), clip, invertTransform, flipFlags, preConcatenate, use72Dpi);
    }

    /**
     * Changes the caller's matrix and clip in place, because translate, concatenate and
     * clip.transform act on the passed objects. The clip is transformed only after the image
     * transform has been merged into the matrix, so the clip and the image end up in the same
     * device space.
     */
    void drawImageWithTransform(ImageBase image, com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2 matrix, AffineTransform imageTransform, ClipRegion clip, boolean invertTransform, boolean[] flipFlags, boolean preConcatenate, boolean use72Dpi) {
        if (image == null) throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException("Value of 'image' cannot be null");
        if (clip == null) {
            // With no clip, the image's own bounds become the clip. A non-zero origin such as (10,
            // 20) moves the matrix by (-10, -20), so that corner is drawn at the matrix origin.
            RectangleF imageRect = image.getBounds(new Ref<Integer>(0));
            if (imageRect.getX() != 0 || imageRect.getY() != 0)
                matrix.translate(-imageRect.getX(), -imageRect.getY());
            clip = new ClipRegion(imageRect);
        }

        // preConcatenate applies imageTransform after the existing matrix; concatenate applies it
        // first to the image points.
        if (!imageTransform.isIdentity()) {
            if (preConcatenate)
                matrix.getTransform().preConcatenate(imageTransform);
            else
                matrix.getTransform().concatenate(imageTransform);
        }
        clip.transform(matrix);

        // In the transformed 72-dpi case, the clip is mapped again through the quad built from its
        // own bounds.
        if (needsTransform() && use72Dpi)
            clip.transform(rectToQuad(clip.getBounds(this)));

        Shape oldclip = getGraphics2D().getClip();
        // The cast requires ClipRegion to be a Shape; any other type fails here with
        // ClassCastException.
        clipToShape((Shape) clip);
        try {
            // flipFlags must hold at least two entries, read as horizontal and vertical, but only
            // when this branch runs.
            if (needsTransform() && use72Dpi && !invertTransform) {
                matrix = computeImageQuad(image, matrix, flipFlags[0], flipFlags[1]);
            }

            // Metafiles draw themselves with the final transform and skip all of the bitmap
            // handling below.
            if (image instanceof MetafileImage)
                ((MetafileImage) image).drawWithTransform(getGraphics2D(), matrix.getTransform());
            else {
                // A NaN determinant means the matrix cannot place the image, so it is replaced by
                // the identity and the image is drawn untransformed.
                if (Double.isNaN(matrix.getTransform().getDeterminant()))
                    matrix = new com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2();

                // strongly reduced images are first redrawn into a bitmap of the target size
                if (renderMode == 3) {
                    // Only when both scale factors are at most 0.5. For example, a 1000x800 image
                    // at scale 0.25 is first drawn into a 250x200 bitmap, and the matrix is then
                    // scaled by 1/0.25 = 4, so the smaller bitmap is drawn at about scale 1.
                    if (matrix.getTransform().getScaleX() <= 0.5 && matrix.getTransform().getScaleY() <= 0.5) {
                        // The products are truncated, so a result below one pixel gives 0 and the
                        // pre-scaling is skipped.
                        int dstw = (int) (matrix.getTransform().getScaleX() * image.getWidth());
                        int dsth = (int) (matrix.getTransform().getScaleY() * image.getHeight());
                        if (dstw > 0 && dsth > 0) {
                            BitmapImage galleryImage = new BitmapImage(dstw, dsth);
                            galleryImage.setResolution(getDpiX(), getDpiY());
                            GraphicsContext graphics = GraphicsContext.create(galleryImage);
                            graphics.drawRectangleFTarget(image, new RectangleF(0, 0, galleryImage.getWidth(), galleryImage.getHeight()));
                            image = galleryImage;
                            float[] mtxVals = matrix.getElements();
                            matrix.getTransform().scale(1.0f / mtxVals[0], 1.0f / mtxVals[3]);
                        }
                    }
                }
                // When Graphics2D can draw the pixel format directly, the transform goes to
                // drawImage. An OutOfMemoryError is retried as strips of 5000 rows, and after a
                // second failure as strips of 500 rows.
                if (ImageBase.canDrawDirectly(targetImage.getPixelFormat())) {
                    try {
                        getGraphics2D().drawImage(image.getCurrentFrame().getImage(), matrix.getTransform(), null);
                    } catch (OutOfMemoryError error) {
                        int tileHeight = 5000;
                        try {
                            drawImageTiles(image, matrix, tileHeight);
                        } catch (OutOfMemoryError e2) {
                            drawImageTiles(image, matrix, tileHeight / 10);
                        }
                    }
                } else {
                    // In this path the image must be a BitmapImage. Its pixels are resampled
                    // through the whole matrix into tempImage, which is then drawn with no further
                    // transform at the origin.
                    BufferedImage src = ((BitmapImage) image).getSupportedFormats();
                    BufferedImage tempImage = new com.belvovio.metadata.internal.c.a.pd.internal.l86v.TransformImageOp(matrix.getTransform(), 1).apply(src, null);
                    // matrix doesn't require transformation anymore
                    getGraphics2D().drawImage(tempImage, null, 0, 0);
                }
            }
        } finally {
            // The restore runs even when drawing throws, so a later draw never inherits this
            // image's clip.
            getGraphics2D().setClip(oldclip);
        }
    }

    // Draws the image as horizontal strips of the given height.
    private void drawImageTiles(ImageBase image, com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2 imgMatrix, int tileHeight) {
        // maxi counts full strips, and the loop runs once more for a shorter last strip. For
        // height 12000 and strip height 5000, strips start at rows 0, 5000 and 10000, the last one
        // 2000 rows high. For height 10000, the extra pass breaks at once. An image shorter than
        // one strip gets a single strip of its own height.
        int maxi = image.getHeight() / tileHeight;
        for (int i = 0; i <= maxi; i++) {
            if (i == maxi && image.getHeight() % tileHeight == 0)
                break;
            // A strip of full height is allocated first and replaced by a shorter one only on the
            // final pass with a remainder.
            BufferedImage imageTile = new BitmapImage(image.getWidth(), tileHeight).getSupportedFormats();
            if (i == maxi && (image.getHeight() % tileHeight > 0))
                imageTile = new BitmapImage(image.getWidth(), image.getHeight() % tileHeight).getSupportedFormats();
            int[] pixels;
            // Copies the strip's rows as packed ARGB ints from the source bitmap, which therefore
            // must be a BitmapImage, into the tile.
            pixels = ((BitmapImage) image).getSupportedFormats().getRGB(0, i * tileHeight, imageTile.getWidth(), imageTile.getHeight(), null, 0, imageTile.getWidth());
            imageTile.setRGB(0, 0, imageTile.getWidth(), imageTile.getHeight(), pixels, 0, imageTile.getWidth());
            pixels = null;
            // Each strip gets its own copy of the matrix, so moving it down by i * tileHeight rows
            // does not change imgMatrix for the next strip.
            com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2 matrix = new com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2();
            imgMatrix.copyTo(matrix);
            matrix.translate(0, i * tileHeight);
            getGraphics2D().drawImage(imageTile, matrix.getTransform(), null);
        }
    }

    /**
     * Sets the clip with setClip directly and always applies the double-flip quad mapping. Unlike
     * drawImageWithTransform, it has no metafile branch, NaN check, downscaling or pixel-format
     * branch.
     */
    void drawImageInClip(ImageBase image, com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2 matrix, ClipRegion clip) {
        if (image == null) throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException("Value of 'image' cannot be null");
        if (clip == null)
            clip = new ClipRegion(new RectangleF(0, 0, image.getWidth(), image.getHeight()));

        // The state transform is adjusted for the page unit with a factor of 1.0, then prepended
        // to the caller's matrix unless it is the identity.
        AffineTransform tmat = com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter.applyUnitScale(getState().getTransform(), getPageUnit(), 1.0f);
        if (!tmat.isIdentity()) matrix.getTransform().preConcatenate(tmat);
        // The clip is moved by the unit-adjusted state transform only, not by the caller's image
        // matrix.
        clip.transform(com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2.fromTransform(tmat));

        if (needsTransform())
            clip.transform(rectToQuad(clip.getBounds(this)));

        Shape oldclip = getGraphics2D().getClip();
        getGraphics2D().setClip(clip);
        try {
            matrix = toImageQuad(image, matrix);

            getGraphics2D().drawImage(image.getCurrentFrame().getImage(), matrix.getTransform(), null);
        } finally {
            getGraphics2D().setClip(oldclip);
        }
    }

    // Converts the matrix to a quadrangle mapping of the image, flipped in both directions.
    private static com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2 toImageQuad(ImageBase image, com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2 mat) {
        return computeImageQuad(image, mat, true, true);
    }

    /**
     * Returns mat itself when it is the identity. Otherwise it first shifts mat in place and then
     * returns a new Matrix2 built from the image rectangle and three mapped corners. With scale 2,
     * no shear and both flips, the shift is -(2 + 0) / 2 = -1 on each axis, passed with order
     * argument 1.
     */
    private static com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2 computeImageQuad(ImageBase image, com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2 mat, boolean flipHorz, boolean flipVert) {
        if (mat.isIdentity()) return mat;

        // shift by half of the scaled unit in the flipped directions
        if (flipHorz || flipVert)
            mat.translate(flipHorz ? -(float) (mat.getTransform().getScaleX() + mat.getTransform().getShearX()) / 2 : 0,
                    flipVert ? -(float) (mat.getTransform().getScaleY() + mat.getTransform().getShearY()) / 2 : 0,
                    1);

        // Three corners, top-left, top-right and bottom-left, are enough to fix an affine mapping;
        // the fourth follows from them.
        PointF[] maps = new PointF[]{
                new PointF(0, 0),
                new PointF(image.getWidth(), 0),
                new PointF(0, image.getHeight()),
        };
        mat.transform(maps);
        // move each mapped corner to the pixel center
        for (int i = 0; i < maps.length; i++) {
            // Each mapped corner is moved by half a pixel in x and in y.
            maps[i].setX(maps[i].getX() + 0.5f);
            maps[i].setY(maps[i].getY() + 0.5f);
        }

        return new com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2(RectangleF.fromRectangle(new IntRectangle(0, 0, image.getWidth(), image.getHeight())), maps);
    }

    /**
     * Builds a Matrix2 from the rectangle and its top-left, top-right and bottom-left corners.
     */
    private static com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2 rectToQuad(RectangleF rect) {
        PointF[] quad = new PointF[]{
                new PointF(rect.getX(), rect.getY()),
                new PointF((rect.getX() + rect.getWidth()), rect.getY()),
                new PointF(rect.getX(), (rect.getY() + rect.getHeight())),
        };
        return new com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2(rect.getRectangle(), quad);
    }

    @Override
    public void fillPoint(ImageBase image, Point point) {
        // The whole image is drawn at the point, at its own size.
        fillPointInt(image, point.getX(), point.getY());
    }

    @Override
    public void fillRectangleTarget(ImageBase image, IntRectangle bounds) {
        // Only the rectangle's x and y are read; the image is drawn at its own width and height.
        fillPointInt(image, bounds.getX(), bounds.getY());
    }

    @Override
    public void fillPointInt(ImageBase image, int x, int y) {
        if (image == null) throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException("Value of 'image' cannot be null");
        // The fill rectangle always takes its size from the image, so the image is drawn unscaled
        // with its top-left corner at (x, y).
        fillRect(image, x, y, image.getWidth(), image.getHeight());
    }

    @Override
    public void fillEllipse(ImageBase image, int x, int y, int width, int height) {
        // Width and height are not read; this draws the image exactly as fillPointInt does.
        fillPointInt(image, x, y);
    }

    @Override
    public void clearRectangle(ImageBase image, IntRectangle rc) {
        if (image == null) throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException("Value of 'image' cannot be null");
        // The pie size is clamped to the smaller of rectangle and image on each axis. For a 100x50
        // rectangle and an 80x80 image, it is 80x50, with start and sweep arguments 0, 0 and final
        // argument 2.
        fillPie(image, rc, 0, 0, Math.min(rc.getWidth(), image.getWidth()), Math.min(rc.getHeight(), image.getHeight()), 2);
    }

    @Override
    public void drawLineMatrix(Pen pen, PointF from, PointF to) {
        // Both line overloads and fillRectInt end in fillRectFloat, so the pen-width rules below
        // apply to all of them.
        fillRectFloat(pen, from.getX(), from.getY(), to.getX(), to.getY());
    }

    @Override
    public void drawLinePoints(Pen pen, Point from, Point to) {
        fillRectFloat(pen, (float) from.getX(), (float) from.getY(), (float) to.getX(), (float) to.getY());
    }

    @Override
    public void fillRectInt(Pen pen, int x1, int y1, int x2, int y2) {
        fillRectFloat(pen, (float) x1, (float) y1, (float) x2, (float) y2);
    }

    /**
     * Math.round rounds halves up, so 2.5 becomes 3 and -2.5 becomes -2, and returns the result as
     * a double.
     */
    private double roundCoord(double val) {
        return Math.round(val);
    }

    @Override
    public void fillRectFloat(Pen pen, float _x1, float _y1, float _x2, float _y2) {
        // A zero-length request draws nothing in either mode.
        if (_x1 == _x2 && _y1 == _y2) return;

        // a negative pen width selects drawing the line pixel by pixel
        if (pen != null && !(pen.getWidth() >= 0)) {

            // swap y coords
            boolean swapped = false;
            // After the swap, y never decreases from start to end, so ydir is 0 or +1. Both ends
            // are swapped together, so the line stays the same.
            if (_y2 < _y1) {
                float tmp = _y2;
                _y2 = _y1;
                _y1 = tmp;

                tmp = _x1;
                _x1 = _x2;
                _x2 = tmp;

                swapped = true;
            }

            // get some data
            float epsilon = 0.0001f;
            float dx = _x2 - _x1;
            float dy = _y2 - _y1;
            float xspan = Math.abs(dx);
            float yspan = Math.abs(dy);
            // The signs, -1, 0 or +1, are the one-pixel step directions on each axis.
            float xdir = Math.signum(dx);
            float ydir = Math.signum(dy);

            // draw line
            if (yspan <= epsilon && xspan <= epsilon)
                return; // a point? that doesn't paint
            else if (yspan < epsilon) {
                // horizontal line
                drawShape(pen, new Line2D.Double(Math.round(_x1), Math.round(_y1), Math.round(_x1 + xdir), Math.round(_y1)));
                // A horizontal line is drawn as the rounded main segment plus a one-pixel stub
                // before it and one past its end along xdir.
                drawShape(pen, new Line2D.Double(Math.round(_x1), Math.round(_y1), Math.round(_x2), Math.round(_y2)));
                drawShape(pen, new Line2D.Double(Math.round(_x2), Math.round(_y2), Math.round(_x2 + xdir), Math.round(_y2)));
            } else if (xspan < epsilon) {
                // vertical line
                drawShape(pen, new Line2D.Double(Math.round(_x1), Math.round(_y1), Math.round(_x1), Math.round(_y1 + ydir)));
                // A vertical line is drawn the same way, with one-pixel stubs at both ends along
                // ydir.
                drawShape(pen, new Line2D.Double(Math.round(_x1), Math.round(_y1), Math.round(_x2), Math.round(_y2)));
                drawShape(pen, new Line2D.Double(Math.round(_x2), Math.round(_y2), Math.round(_x2), Math.round(_y2 + ydir)));
            } else if (xspan <= yspan) {
                // step length along the major axis
                double len = yspan / (yspan + (yspan / xspan > 1 ? yspan / xspan - 1 : 0f));
                // For a steep line, one x column is handled per pass. With (0,0) to (4,8), len = 8
                // / (8 + 1) ≈ 0.889, each column starts at round(0.889 * i * 2), and the first
                // column draws (0,0)-(0,1), then joins (0,1)-(0,2).
                for (int i = 0; i <= roundCoord(xspan); i++) {
                    double y1pos = roundCoord(_y1 + (len * i) * dy / xspan);
                    double xpos = roundCoord(_x1 + i * xdir);
                    // paint line
                    int j = 0;
                    // Draws floor(yspan * len / xspan) one-pixel segments in the column; for the
                    // 4x8 example, that is floor(1.78) = 1.
                    for (; j < Math.floor(yspan * len / xspan); j++) {
                        drawShape(pen, new Line2D.Double(xpos, y1pos + j * ydir, xpos, y1pos + (j + 1) * ydir));
                    }
                    double lasty1 = y1pos + j * ydir;
                    // join to the start of the next step
                    if (i <= roundCoord(xspan)) {
                        drawShape(pen, new Line2D.Double(xpos, lasty1, xpos, roundCoord(_y1 + (len * (i + 1)) * dy / xspan)));
                    }
                }
            } else {
                // step length along the major axis
                double len = xspan / (xspan + (xspan / yspan > 1 ? xspan / yspan - 1 : 0f));
                // The shallow case mirrors the steep one, with one y row per pass and runs of
                // pixels along x.
                for (int i = 0; i <= roundCoord(yspan); i++) {
                    double x1pos = roundCoord(_x1 + (len * i) * dx / yspan);
                    double ypos = roundCoord(_y1 + i * ydir);
                    // paint line
                    int j = 0;
                    for (; j < Math.floor(xspan * len / yspan); j++) {
                        drawShape(pen, new Line2D.Double(x1pos + j * xdir, ypos, x1pos + (j + 1) * xdir, ypos));
                    }
                    double lastx1 = x1pos + j * xdir;
                    // join to the start of the next step
                    if (i <= roundCoord(yspan)) {
                        drawShape(pen, new Line2D.Double(lastx1, ypos, roundCoord(_x1 + (len * (i + 1)) * dx / yspan), ypos));
                    }
                }
            }
        } else {
            // A pen with non-negative width draws one unrounded line with its normal stroke.
            strokeStraightLine(pen, _x1, _y1, _x2, _y2);
        }
    }

    private void strokeStraightLine(Pen pen, float x1, float y1, float x2, float y2) {
        if (x1 == x2 && y1 == y2) return;

        // The float Line2D keeps sub-pixel coordinates; any rounding is left to the Graphics2D
        // stroke.
        drawShape(pen, new Line2D.Float(x1, y1, x2, y2));
    }

    @Override
    public void fillPathMatrix(Pen pen, PointF[] points) {
        // The points are joined as an open polyline and stroked with the pen, not filled. This
        // overload draws the path object itself, and the integer overload draws getPath().
        GraphicsPath path = new GraphicsPath();
        path.addLines(points);
        drawShape(pen, (Shape) path);
    }

    @Override
    public void fillPathPoints(Pen pen, Point[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addLines(points);
        drawShape(pen, path.getPath());
    }

    // Builds a path from the source-destination line and its ends projected onto that line.
    private static GraphicsPath buildArrowShape(PointF ptSource, PointF ptDest, PointF ptShapeLeft, PointF ptShapeRight, boolean fClosedLine) {
        // get line angle + 90 degree
        double angle = com.belvovio.metadata.internal.c.a.pd.internal.numeric.PointGeometry.angleBetween(ptSource, ptDest) + Math.PI / 2;

        // Projects each shape end onto the source-dest line, meeting it along the perpendicular
        // through that end. The distance 10 only provides a second point on the perpendicular.
        PointF ptLeft = com.belvovio.metadata.internal.c.a.pd.internal.numeric.PointGeometry.lineIntersection(ptSource, ptDest, ptShapeLeft,
                com.belvovio.metadata.internal.c.a.pd.internal.numeric.PointGeometry.offsetPoint(ptShapeLeft, angle, 10.0));
        PointF ptRight = com.belvovio.metadata.internal.c.a.pd.internal.numeric.PointGeometry.lineIntersection(ptSource, ptDest, ptShapeRight,
                com.belvovio.metadata.internal.c.a.pd.internal.numeric.PointGeometry.offsetPoint(ptShapeRight, angle, 10.0));

        GraphicsPath path = new GraphicsPath();
        // The path runs left foot, source, dest, right foot, and is closed when the caller's
        // contour was closed.
        path.addLine(ptLeft, ptSource);
        path.addLine(ptSource, ptDest);
        path.addLine(ptDest, ptRight);
        if (fClosedLine)
            path.closeOpenFigure();
        return path;
    }

    /**
     * Works in and out through the Ref. It returns true and puts a rebuilt outline in path.value
     * only when the contour's bounds diagonal lies within 0.0175 rad of horizontal or vertical,
     * and the contour is under 1.5 device pixels wide or high.
     */
    private boolean adjustOutlineShape(Ref<GraphicsPath> path) {
        GraphicsPath poly = path.value;
        if (!poly.hasData()) return false;

        // These two corners are the ends of one bounding-box diagonal. Its angle nears 0 when the
        // box is almost flat and ±π/2 when it is almost as narrow as a line.
        PointF ptTopLeft = new PointF((float) poly.getBounds2D().getMinX(), (float) poly.getBounds2D().getMaxY());
        PointF ptBottomRight = new PointF((float) poly.getBounds2D().getMaxX(), (float) poly.getBounds2D().getMinY());
        PointF ptReference = poly.getPoints()[0];
        PointF ptShape = poly.getLastPoint();

        // A set 0x80 bit on the last point's type is read as the contour being closed.
        boolean fClosed = ((poly.getPointTypes()[poly.getPointTypes().length - 1] & 0x80) != 0);

        // The measurement works on a deep copy, so rotating and transforming it leaves the
        // caller's path untouched.
        GraphicsPath clonePath = (GraphicsPath) poly.deepClone();

        // compute angle horizontal vs (TopLeft - BottomRight)
        double angle = com.belvovio.metadata.internal.c.a.pd.internal.numeric.PointGeometry.angleBetween(ptTopLeft, ptBottomRight);
        double _EPSILON = 0.0175f;
        if ((angle <= _EPSILON && angle >= -_EPSILON) // horizontal
                || (Math.abs(angle - Math.PI / 2) <= _EPSILON) // vertical
                || (Math.abs(angle + Math.PI / 2) <= _EPSILON)) {
            // compare path and its non-rotated bounding box
            com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2 mat = new com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2();
            // Rotating by minus the diagonal's angle lines the contour up with the axes, and
            // getMatrix() then gives its size in device units.
            mat.rotate(-(float) Math.toDegrees(angle));
            clonePath.transform(mat);
            clonePath.transform(getMatrix());
            RectangleF bounds;
            bounds = new RectangleF((float) clonePath.getBounds2D().getMinX(),
                    (float) clonePath.getBounds2D().getMinY(),
                    (float) clonePath.getBounds2D().getWidth(),
                    (float) clonePath.getBounds2D().getHeight());
            // The test is written with negation, so a NaN width or height also counts as too thin.
            if (!(bounds.getWidth() < 1.5f) && !(bounds.getHeight() < 1.5f))
                return false;

            // If this pixels rectangle too small then create rectangle by our self
            path.value = buildArrowShape(ptTopLeft, ptBottomRight, ptReference, ptShape, fClosed);
            return true;
        } else return false;
    }

    // Replaces closed subpaths that are thinner than 1.5 px on the device with explicit outlines.
    private GraphicsPath expandShapeParts(GraphicsPath poly) {
        // Paths with no closed subpath or no data are returned unchanged as the same object.
        if (!poly.hasCloseSubpath() || !poly.hasData()) return poly;

        // building each closed contour of shape
        GraphicsPath[] tab = poly.splitSubpaths(false);
        boolean fWrongShape = false;
        // process each subpath of contour
        for (int i = 0; i < tab.length; i++) {
            Ref<GraphicsPath> contour = new Ref<>(tab[i]);
            // Only contours that adjustOutlineShape rebuilds are replaced; the rest keep their
            // original objects.
            if ((adjustOutlineShape(contour))) {
                fWrongShape = true;
                tab[i] = contour.value;
            }
        }
        // When no contour changed, the original path object is returned, not a copy.
        if (!fWrongShape) return poly;

        // rebuild contour
        GraphicsPath poly2 = new GraphicsPath();
        for (GraphicsPath elem : tab) {
            // Each contour is appended with connect set to false, so contours stay separate
            // figures.
            poly2.addPath(elem, false);
        }
        return poly2;
    }

    /**
     * Offsets from ptPeak along the direction angleA - θ/2, where θ = π - angleB + angleA and both
     * angles are first normalised to 0..2π. The distance is frac / 2 / cos(π/2 - θ/2). For angleA
     * = 0 and angleB = π/2, θ = π/2, so the offset is about 0.707 * frac at -π/4. fExternalPoint
     * reverses it, and θ near 0 makes the distance very large.
     */
    private static PointF computeTangentPoint(PointF ptStart, PointF ptPeak, PointF ptEnd, float frac, boolean fExternalPoint) {
        // compute 2 line angles
        double angleA = com.belvovio.metadata.internal.c.a.pd.internal.numeric.PointGeometry.angleBetween(ptStart, ptPeak);
        double angleB = com.belvovio.metadata.internal.c.a.pd.internal.numeric.PointGeometry.angleBetween(ptPeak, ptEnd);

        // switch to 0-2*PI dynamic range
        if (angleA < 0)
            angleA += 2 * Math.PI;
        if (angleB < 0)
            angleB += 2 * Math.PI;

        // compute angle between 2 lines
        double angleBetween0 = Math.PI - angleB + angleA;

        // compute distance from middle to point on a line
        double dis = frac / 2f / Math.cos(Math.PI / 2 - angleBetween0 / 2);
        if (fExternalPoint) dis = -dis;

        return com.belvovio.metadata.internal.c.a.pd.internal.numeric.PointGeometry.offsetPoint(ptPeak, angleA - (angleBetween0 / 2), dis);
    }

    // Checks whether two non-adjacent edges of the closed polyline cross; n^2 comparisons.
    private static boolean hasSelfIntersection(PointF[] lines) {
        // Edge k runs from lines[k] to lines[k+1], and the last point wraps back to lines[0].
        // Pairs that share an end, including the wrap, are skipped, and every other pair is tested
        // in both orders. With three points every edge pair is adjacent, so the result is false.
        for (int i = 0; i < lines.length; i++)
            for (int j = 0; j < lines.length; j++) {
                // don't check line against next, previous and itself
                if (i == j
                        || i == j + 1
                        || i == j - 1)
                    continue;
                // don't compare end of lines and begin with end (for closed contours)
                int i_end = (i < lines.length - 1 ? i + 1 : 0);
                int j_end = (j < lines.length - 1 ? j + 1 : 0);
                if (i == j_end || j == i_end) continue;
                // compute intersection point
                PointF intersec = com.belvovio.metadata.internal.c.a.pd.internal.numeric.PointGeometry.lineIntersection(lines[i], lines[i_end], lines[j], lines[j_end]);
                // A non-null crossing of the two lines counts only if it lies on both segments.
                if (intersec != null) {
                    // check that point is inside of both segments
                    if (com.belvovio.metadata.internal.c.a.pd.internal.numeric.PointGeometry.isBetween(lines[i], lines[i_end], intersec)
                            && com.belvovio.metadata.internal.c.a.pd.internal.numeric.PointGeometry.isBetween(lines[j], lines[j_end], intersec))
                        return true;
                }
            }
        return false;
    }

    /**
     * Klass for holding text with its position
     */
    class TextSegment {
        /**
         * X origin
         */
        float x = 0;

        /**
         * Y origin
         */
        float y = 0;

        /**
         * Width of the text
         */
        float advance = 0;

        /**
         * Height of the text
         */
        float height = 0;

        /**
         * Text itself
         */
        String text = "";

        /**
         * The index of segment's position
         */
        int position = 0;

        /**
         * True for tab character
         */
        boolean tabbed = false;

        /**
         * True once the position has been set explicitly
         */
        boolean positioned = false;

        /**
         * Sets both coordinates and marks the segment as explicitly positioned.
         */
        public void setPosition(float newX, float newY) {
            x = newX;
            y = newY;
            positioned = true;
        }

        @Override
        public String toString() {
            // Gives text such as "(1.0, 2.0, 30.0, 12.0), pos=0, text=[ab], tabbed=false"; the
            // positioned flag is not included.
            return "(" + this.x + ", "
                    + this.y + ", "
                    + this.advance + ", "
                    + this.height + "), "
                    + "pos=" + this.position + ", "
                    + "text=[" + this.text + "], "
                    + "tabbed=" + this.tabbed;
        }

    }

    /**
     * Groups one line's text segments with its tab widths, last segment and total width.
     */
    class LineInfo {
        List<TextSegment> segments = new ArrayList<TextSegment>();
        List<Float> tabWidths = new ArrayList<Float>();
        TextSegment lastSegment = null;
        float width = 0;

        @Override
        public String toString() {
            // Prints the width and each tab as index-width, for example "line: width=50.0 tabs
            // widthes: 0-12.0 1-8.0 ", leaving a trailing space and no segments.
            String outStr = "line: " + "width=" + width + " tabs widthes: ";
            for (int i = 0; i < tabWidths.size(); ++i)
                outStr = outStr + i + "-" + tabWidths.get(i) + " ";
            return outStr;
        }

    }

}
