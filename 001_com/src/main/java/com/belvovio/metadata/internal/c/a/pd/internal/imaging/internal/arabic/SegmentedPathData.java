package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arabic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.properties.PropertyBag;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays3.ArrayUtils;

/**
 * Path data for shaped and segmented text.
 */
public class SegmentedPathData implements PathData {
    /**
     * Segment metrics.
     */
    private final Glyph[] segments;

    /***
     * An interpolator object that calculates all start points of glyphs in a text run.
     */
    private final Interpolator interpolator;

    /**
     * Path style.
     */
    private final PathStyle pathStyle;

    /**
     * Cached (normalized) path data.
     */
    private final GraphicsPath[] cachedPaths;

    /**
     * One flag per segment, all true at construction; a hidden segment is skipped by getFullPath
     * and normalizeCachedPaths.
     */
    private final boolean[] segmentVisible;
    /**
     * Bounding rectangle.
     */
    private final RectangleF2 emptyBounds = new RectangleF2();
    /**
     * Point one past the last segment, addressable as index == segments.length in getPoint,
     * setPoint and getPoints.
     */
    private FloatPoint endPoint = new FloatPoint();
    /**
     * The current paint information.
     */
    private FontProperties paintInfo;
    /**
     * Cached path.
     */
    private GraphicsPath cachedPath;
    private RectangleF2 cachedBounds;

    /**
     * Initializes a new instance of the {@link SegmentedPathData} class.
     *
     * @param interpolator The interpolator that is used to interpolates points and angles for shaped text.
     * @param segments     Segments.
     * @param pathStyle    The path style.
     */
    public SegmentedPathData(final Interpolator interpolator, final Glyph[] segments, final PathStyle pathStyle) {
        this.interpolator = interpolator;
        this.segments = segments;
        this.pathStyle = pathStyle;
        this.cachedPath = new GraphicsPath();
        this.cachedBounds = new RectangleF2();
        this.cachedPaths = new GraphicsPath[segments.length];
        this.segmentVisible = new boolean[segments.length];
        for (int i = 0; i < segments.length; i++) {
            this.segmentVisible[i] = true;
        }

        // End point is the last origin shifted by that glyph's min-point X; with origin (10, 5)
        // and min X 7 it is (17, 5). With no segments it stays at (0, 0).
        if (segments.length > 0) {
            segments[segments.length - 1].getOrigin().copyTo(this.endPoint);
            this.endPoint =
                    new FloatPoint(
                            this.endPoint.getX() + segments[segments.length - 1].getMinPoint().getX(),
                            this.endPoint.getY());
        }
    }

    /**
     * Returns character type the segment at specified index.
     *
     * @param index Character index.
     * @return Code of character the segment at specified index is corresponding to.
     */
    @Override
    public int getSegmentType(int index) {
        // Out-of-range indexes return -1, the same code getCharCount treats as a single character.
        if (index < 0 || index > segments.length - 1) {
            return -1;
        }

        return segments[index].getCode();
    }

    /**
     * Copies codes of characters which segments at specified indexes correspond to.
     *
     * @param startIndex  Start character index.
     * @param endIndex    Number of characters to copy.
     * @param returnValue An array to store the character codes in. Should be of at least required length.
     *                    If {@code null} returnValue is passed a new array is allocated and returned instead.
     * @return Array containing segment type codes corresponding to the characters.
     */
    @Override
    public int[] copySegmentTypes(int startIndex, int endIndex, int[] returnValue) {
        if (endIndex < 0) {
            return new int[0];
        }

        if (startIndex < 0) {
            return new int[0];
        }

        // endIndex is a count, not an end position: start 2 with count 3 needs at least 5
        // segments.
        if (startIndex + endIndex > segments.length) {
            return new int[0];
        }

        // A caller-supplied array is filled from position 0 and must hold at least endIndex
        // entries.
        if (returnValue == null) {
            returnValue = new int[endIndex];
        }

        for (int i = startIndex; i < startIndex + endIndex; i++) {
            returnValue[i - startIndex] = segments[i].getCode();
        }
        return returnValue;
    }

    /**
     * Returns the normalized path of a segment.
     *
     * @param index The index of a segment whose path we take.
     * @return The normalized path, or an empty path if there is none.
     */
    @Override
    public GraphicsPath getCachedPath(int index) {
        // Normalization rebuilds every segment's cached path at once; a hidden segment keeps a
        // null entry and gets a fresh empty path each call.
        if (this.cachedPaths[index] == null && this.segmentVisible[index]) {
            this.normalizeCachedPaths();
        }

        if (this.cachedPaths[index] != null) {
            return this.cachedPaths[index];
        }
        return new GraphicsPath();
    }

    /**
     * Returns the transformation matrix of a character specified by index.
     *
     * @param index Character index.
     * @return Transformation matrix of the character specified by index.
     */
    @Override
    public Matrix getPaintInfo(int index) {
        if (index < 0 || index > segments.length - 1) {
            return new Matrix();
        }

        return this.segments[index].metrics;
    }

    /**
     * Gets a not normalized (with the original scaled outline) path,
     * that corresponds to the glyph at specified position.
     *
     * @param index Index of a segment.
     * @return Glyph path.
     */
    @Override
    public GraphicsPath getSegmentPath(int index) {
        if (index < 0 || index > segments.length - 1) {
            return new GraphicsPath();
        }

        return segments[index].cachedPath;
    }

    /**
     * Takes the paint information from the specified property bag.
     *
     * @param paintInfo The property bag holding the paint information.
     * @return The empty bounds.
     */
    @Override
    public RectangleF2 applyPaintInfo(final PropertyBag paintInfo) {
        // The bag is cleared before the lookup, so the "PAINT_INFO" read runs against the cleared
        // bag.
        paintInfo.clear();
        FontProperties properties = (FontProperties) paintInfo.get("PAINT_INFO");
        // The stored copy is replaced only when the properties differ; both paths return the same
        // shared emptyBounds instance.
        if (FontProperties.sameAs(properties, this.paintInfo)) {
            return this.emptyBounds;
        }

        this.paintInfo = new FontProperties(properties);
        return this.emptyBounds;
    }

    /**
     * Gets an outline of a glyph.
     *
     * @param index Index of a segment.
     * @return The glyph outline.
     */
    public GlyphOutline getOutline(int index) {
        if (index < 0 || index > segments.length - 1) {
            return new GlyphOutline();
        }

        // Every glyph but the last is placed at a point interpolated from its own code and the
        // next one; the last, or any glyph without an interpolator, uses its stored outline.
        if (index < segments.length - 1 && interpolator != null) {
            final float locationX =
                    interpolator.interpolateX(segments[index].getCode(), segments[index + 1].getCode());
            final float locationY =
                    interpolator.interpolateY(segments[index].getCode(), segments[index + 1].getCode());
            return segments[index].getPointAt(locationX, locationY);
        }

        return segments[index].outline;
    }

    /**
     * Returns an original graphics path of a character specified by index.
     *
     * @param index Character index.
     * @return Graphics path of the character specified by index.
     */
    @Override
    public GraphicsPath getRawSegmentPath(int index) {
        if (index < 0 || index > segments.length - 1) {
            return new GraphicsPath();
        }

        return segments[index].cachedPath;
    }

    /**
     * Returns rectangle of character specified by index.
     *
     * @param index Character index.
     * @return Bounds of the character.
     */
    @Override
    public RectangleF2 getSegmentBounds(int index) {
        return this.getCachedPath(index).getBounds9();
    }

    /**
     * Returns the source point of a segment.
     *
     * @param index Index of a segment.
     * @return The source point.
     */
    @Override
    public FloatPoint getPoint(int index) {
        // Checked before the range test so the slot just past the last segment returns the live
        // endPoint object, not a copy.
        if (index == this.segments.length) {
            return this.endPoint;
        }

        if (index < 0 || index > segments.length - 1) {
            return new FloatPoint();
        }

        return this.segments[index].getOrigin();
    }

    /**
     * Returns an array of points of characters.
     *
     * @param startIndex  Start character.
     * @param endIndex    Number of points.
     * @param returnValue An array to store the character points in. Should be of at least required length.
     *                    If {@code null} returnValue is passed a new array is allocated and returned instead.
     * @return Array of the characters' points.
     */
    @Override
    public float[] getPoints(int startIndex, int endIndex, float[] returnValue) {
        // Up to segments.length + 1 points may be requested, the extra one being endPoint; the
        // result holds x,y pairs, so a supplied array needs 2 * count floats.
        if (endIndex < 0 || startIndex < 0 || startIndex + endIndex > this.segments.length + 1) {
            return ArrayUtils.EMPTY_FLOATS;
        }

        if (returnValue == null) {
            returnValue = new float[endIndex * 2];
        }

        // When the range reaches the end point it is written into the final pair and the loop
        // covers one fewer segment; start 0, count 4 over 3 segments puts endPoint at positions 6
        // and 7.
        if (startIndex + endIndex == this.segments.length + 1) {
            endIndex--;
            returnValue[endIndex * 2] = this.endPoint.getX();
            returnValue[endIndex * 2 + 1] = this.endPoint.getY();
        }

        for (int i = startIndex; i < startIndex + endIndex; i++) {
            FloatPoint loc = new FloatPoint();
            this.segments[i].getOrigin().copyTo(loc);
            returnValue[(i - startIndex) * 2] = loc.getX();
            returnValue[(i - startIndex) * 2 + 1] = loc.getY();
        }
        return returnValue;
    }

    /**
     * Moves the cached graphics path to the required position.
     *
     * @param x The X position to move to.
     * @param y The Y position to move to.
     * @return The moved cached path.
     */
    @Override
    public GraphicsPath createMoveToPath(float x, float y) {
        final Matrix matrix = new Matrix();
        matrix.translate(x, y);
        // The cached full path itself is translated and returned, so repeated calls accumulate
        // offsets on the same object.
        GraphicsPath returnValue = this.cachedPath;
        returnValue.transform(matrix);
        return returnValue;
    }

    /**
     * Sets segment visibility.
     *
     * @param index    Character index.
     * @param newValue Visibility for segment under index character.
     */
    @Override
    public void setSegmentVisible(int index, boolean newValue) {
        // Caches are reset only on a real change, so setting the same value keeps existing paths.
        if (newValue != this.segmentVisible[index]) {
            // The full path is replaced by an empty, non-null path here, and getFullPath rebuilds
            // only when cachedPath is null.
            this.cachedPath = new GraphicsPath();
            this.cachedBounds = new RectangleF2();
            this.segmentVisible[index] = newValue;
            this.cachedPaths[index] = null;
        }
    }

    /**
     * Checks is segment at specified index visible.
     *
     * @param index Index of a segment to check.
     * @return {@code true} if segment visible; otherwise, {@code false}.
     */
    @Override
    public boolean isSegmentVisible(int index) {
        return this.segmentVisible[index];
    }

    /**
     * Gets a count of characters stored in segments.
     *
     * @param startIndex Start character index.
     * @param endIndex   End character index.
     * @return Characters count in segments.
     */
    public int getCharCount(int startIndex, int endIndex) {
        // Indexes are clamped to the segment range and endIndex is inclusive, unlike the
        // count-based copy methods.
        if (startIndex < 0) {
            startIndex = 0;
        }

        if (endIndex > this.segments.length - 1) {
            endIndex = this.segments.length - 1;
        }

        int count = 0;
        for (int i = startIndex; i <= endIndex; i++) {
            Glyph segment = this.segments[i];
            // A code of -1 counts as one character; otherwise the glyph's string length counts, so
            // one glyph may stand for several characters.
            if (segment.getCode() == -1) {
                count++;
            } else {
                count += segment.getCharacter().length();
            }
        }

        return count;
    }

    /**
     * Returns bounding rectangle of the full path.
     *
     * @return Full path bounds.
     */
    @Override
    public RectangleF2 getPathBounds() {
        return this.getFullPath().getBounds9();
    }

    /**
     * Sets the source point of a segment.
     *
     * @param index Character index.
     * @param point The point to set.
     */
    @Override
    public void setPoint(int index, final FloatPoint point) {
        // Writing the end point copies into the existing endPoint object and leaves all caches
        // untouched.
        if (index == this.segments.length) {
            point.copyTo(this.endPoint);
            return;
        }

        if (index < 0 || index > segments.length - 1) {
            return;
        }

        // Moving a segment drops the full path, that segment's normalized path and the cached
        // bounds so they are rebuilt from the new origin.
        this.cachedPath = new GraphicsPath();
        this.segments[index].setOrigin(point.copy());
        this.cachedPaths[index] = null;
        this.cachedBounds = new RectangleF2();
    }

    /**
     * Sets the transformation matrix of a segment specified by its index.
     *
     * @param index Character index.
     * @param value The transformation matrix.
     */
    @Override
    public void setPaintInfo(int index, Matrix value) {
        if (index < 0 || index > segments.length - 1) {
            return;
        }

        this.cachedPath = new GraphicsPath();
        this.cachedBounds = new RectangleF2();
        this.segments[index].metrics = value;
        this.cachedPaths[index] = null;
    }

    /**
     * Normalizes graphics paths of segments.
     */
    private void normalizeCachedPaths() {
        float textHeight = 0f;
        float textDepth = 0f;
        // With an interpolator, ascent and descent come from a fresh TextMetrics; descent is made
        // positive so height plus depth gives the cell height.
        if (interpolator != null) {
            TextMetrics metrics = new TextMetrics();
            textHeight = metrics.getAscent();
            textDepth = metrics.getDescent();
            if (textDepth < 0) {
                textDepth = -textDepth;
            }
        }

        // Falls back to the tallest ascent and deepest descent among visible outlines, where
        // ascent is the negated top Y: bounds at Y -8 with height 11 give height 8 and depth 3.
        if (textHeight == 0) {
            float maxTextHeight = 0;
            float maxTextDepth = 0;
            for (int i = 0; i < this.getSegmentCount(); i++) {
                if (!this.segmentVisible[i]) {
                    continue;
                }

                GlyphOutline metrics = this.getOutline(i);
                if (metrics != null) {
                    RectangleF2 bounds = metrics.getBounds();
                    final float height = -bounds.getY();
                    final float depth = bounds.getHeight() - height;
                    if (height > maxTextHeight) {
                        maxTextHeight = height;
                    }

                    if (depth > maxTextDepth) {
                        maxTextDepth = depth;
                    }
                }
            }

            textHeight = maxTextHeight;
            textDepth = maxTextDepth;
        }

        // Visible segments are not assigned a path in this loop, so every entry stays null.
        final GraphicsPath[] paths = new GraphicsPath[this.getSegmentCount()];
        final boolean[] isSpace = new boolean[this.getSegmentCount()];
        float maxLineWidth = -1;
        float maxLineHeight = -1;
        for (int i = 0; i < this.getSegmentCount(); i++) {
            if (!this.segmentVisible[i]) {
                paths[i] = null;
                continue;
            }

            GlyphOutline metrics = this.getOutline(i);
            RectangleF2 cell = new RectangleF2(0, -textHeight, metrics.getWidth(), textHeight + textDepth);

            // A cell at or before the origin takes the whitespace flag of the previous segment.
            if (cell.getY() <= 0 && cell.getX() <= 0) {
                if (i > 0) {
                    isSpace[i] = isSpace[i - 1];
                } else {
                    isSpace[i] = true;
                }
            }
        }

        GraphicsPath unitedBounds = new GraphicsPath();
        for (int i = 0; i < this.getSegmentCount(); i++) {
            if (paths[i] != null) {
                unitedBounds.addRectangle(paths[i].getBounds9());
            }
        }

        RectangleF2 bounds = unitedBounds.getBounds9();
        // maxLineWidth and maxLineHeight stay at -1, so both comparisons against 1.5 times them
        // come out false.
        if (bounds.getHeight() < maxLineHeight * 1.5) {
            for (int i = 0; i < this.getSegmentCount(); i++) {
                if (isSpace[i] || paths[i] == null) {
                    continue;
                }

                RectangleF2 cellRectangle = paths[i].getBounds9();
                float x = cellRectangle.getX();
                float width = cellRectangle.getWidth();

                if (i < this.getSegmentCount() - 1 && paths[i + 1] != null) {
                    RectangleF2 nextCell = paths[i + 1].getBounds9();
                    if (nextCell.getX() > x) {
                        final float offset = nextCell.getX() - x;
                        // Next cells within 15% of this cell's width are treated as adjacent and
                        // the gap or overlap is split evenly: width 10 and offset 11 give distance
                        // 0.5, so this cell grows to 10.5 and the next starts 0.5 earlier.
                        if (offset < width * 1.15 && offset > width * 0.85) {
                            final float distance = 0.5f * (offset - width);
                            width += distance;
                            nextCell.setX(nextCell.getX() - distance);
                            nextCell.setWidth(nextCell.getWidth() + distance);
                        }
                    }
                }

                paths[i].addRectangle(new RectangleF2(x, bounds.getY(), width, bounds.getHeight()));
            }
        } else if (bounds.getWidth() < maxLineWidth * 1.5) {
            for (int i = 0; i < this.getSegmentCount(); i++) {
                if (isSpace[i] || paths[i] == null) {
                    continue;
                }

                RectangleF2 cellRectangle = paths[i].getBounds9();
                float y = cellRectangle.getY();
                float height = cellRectangle.getHeight();

                if (i < this.getSegmentCount() - 1 && paths[i + 1] != null) {
                    RectangleF2 nextCell = paths[i + 1].getBounds9();
                    if (nextCell.getY() > y) {
                        final float offset = nextCell.getY() - y;
                        if (offset < height * 1.15 && offset > height * 0.85) {
                            final float distance = 0.5f * (offset - height);
                            height += distance;
                            nextCell.setY(nextCell.getY() - distance);
                            nextCell.setHeight(nextCell.getHeight() + distance);
                        }
                    }
                }

                paths[i].addRectangle(new RectangleF2(bounds.getX(), y, bounds.getWidth(), height));
            }
        }

        // Replaces every slot in the cache, so segments not rebuilt here end up null and
        // getCachedPath hands back an empty path for them.
        System.arraycopy(paths, 0, this.cachedPaths, 0, this.getSegmentCount());
    }

    /**
     * Returns the cached bounds.
     *
     * @return The cached bounds.
     */
    @Override
    public RectangleF2 getCachedBounds() {
        // An empty cached bounds is filled from the bounds of a new empty path.
        if (this.cachedBounds.isEmpty()) {
            new GraphicsPath().getBounds9().copyTo(this.cachedBounds);
        }

        return this.cachedBounds;
    }

    /**
     * Gets the interpolator, that was used to interpolate points and angles for glyphs.
     *
     * @return The interpolator, that was used to interpolate points and angles.
     */
    @Override
    public Interpolator getInterpolator() {
        return this.interpolator;
    }

    /**
     * Returns the path style.
     *
     * @return Path style.
     */
    public PathStyle getPathStyle() {
        return this.pathStyle;
    }

    /**
     * Gets a count of segments in a path.
     *
     * @return Segment count in this path.
     */
    @Override
    public int getSegmentCount() {
        if (this.segments != null) {
            return this.segments.length;
        }
        return 0;
    }

    /**
     * Gets a whole graphics path built from the visible segments.
     *
     * @return The whole path.
     */
    @Override
    public GraphicsPath getFullPath() {
        // Built lazily from visible segments' raw paths; segments with a null path are skipped.
        if (cachedPath == null) {
            cachedPath = new GraphicsPath();
            for (int i = 0; i < segments.length; i++) {
                if (!segmentVisible[i]) {
                    continue;
                }

                GraphicsPath path = segments[i].cachedPath;
                if (path != null) {
                    cachedPath.addPath(path, false);
                }
            }
        }

        return cachedPath;
    }
}
