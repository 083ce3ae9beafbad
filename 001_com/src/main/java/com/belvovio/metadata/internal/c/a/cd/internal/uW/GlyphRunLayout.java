package com.belvovio.metadata.internal.c.a.cd.internal.uW;

import com.belvovio.metadata.internal.c.a.cd.internal.V.PointF;
import com.belvovio.metadata.internal.c.a.cd.internal.V.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.X.GraphicsPath;
import com.belvovio.metadata.internal.c.a.cd.internal.X.Matrix;
import com.belvovio.metadata.internal.c.a.cd.internal.uC.Defaults;
import com.belvovio.metadata.internal.c.a.cd.internal.va.PaintContext;

/**
 * Lays out a run of glyphs described by GlyphInfo objects.
 */
public class GlyphRunLayout implements GlyphLayout {
    private GlyphMeasurer measurer;
    private GlyphInfo[] glyphs;

    private CultureSettings settings;
    private GraphicsPath combinedPath;
    private RectangleF2 paintBounds = new RectangleF2();
    private PaintInfo lastPaintInfo;

    private RectangleF2 totalBounds = new RectangleF2();
    private GraphicsPath[] segmentPaths;
    private PointF endPoint = new PointF();
    private boolean[] enabled;

    /**
     * Construct GlyphRunLayout object using specified arguments.
     * @param measurer glyph measurer
     * @param glyphs GlyphInfo array
     * @param context culture settings
     */
    public GlyphRunLayout(GlyphMeasurer measurer, GlyphInfo[] glyphs, CultureSettings context) {
        this.measurer = measurer;
        this.glyphs = glyphs;

        this.settings = context;
        this.combinedPath = null;
        this.paintBounds = new RectangleF2();
        this.totalBounds = new RectangleF2();

        // Entries start null and are filled lazily by computeSegmentPaths.
        this.segmentPaths = new GraphicsPath[glyphs.length];

        this.enabled = new boolean[glyphs.length];

        for (int i = 0; i < glyphs.length; i++) {
            this.enabled[i] = true;
		}

        // The end point is the last glyph's offset shifted right by that glyph's start x; with no
        // glyphs it stays at the origin.
        if (glyphs.length > 0) {
            glyphs[glyphs.length - 1].getOffset().copyTo(this.endPoint);
			this.endPoint = new PointF(this.endPoint.getX() + glyphs[glyphs.length - 1].getStartPoint().getX(),
					this.endPoint.getY());
        }

    }
    /**
     * Get unicode of glyph, or -1 when the index is out of range.
     * @param index glyph index
     */
    @Override
    public int getUnicode(int index) {
        // An index outside 0..length-1 returns -1 rather than throwing.
        if (index >= 0 && index <= this.glyphs.length - 1) {
            return this.glyphs[index].getUnicode();
        } else {
            return -1;
        }
    }


    /**
     * Obtains a series of glyph identifiers for the glyphs.
     * @param firstIndex first index of glyph
     * @param count number of glyphs
     * @param gids an array of glyph identifiers for the glyphs, or null to allocate one
     */
    @Override
    public int[] getGlyphCodes(int firstIndex, int count, int[] gids) {
        // Invalid arguments give an empty array instead of an exception.
        if (count < 0) {
            return new int[0];
        }

        if (firstIndex < 0) {
            return new int[0];
        }

        if (firstIndex + count > this.glyphs.length) {
            return new int[0];
        } else {
            // A caller-supplied array must hold at least count entries.
            if (gids == null) {
                gids = new int[count];
            }

            for (int i = firstIndex; i < firstIndex + count; i++) {
                gids[i - firstIndex] = this.glyphs[i].getUnicode();
			}

            return gids;
        }

    }

    public GlyphSegment segmentAt(int index) {
        if (index >= 0 && index <= this.glyphs.length - 1) {
            // A glyph followed by another, with a measurer present, takes its segment from the
            // pair width and offset; the last glyph, or any glyph without a measurer, uses its
            // stored segment.
            if (index < this.glyphs.length - 1 && measurer != null) {
                float width = measurer.getPairWidth(this.glyphs[index].getUnicode(), this.glyphs[index + 1].getUnicode());
                float offset = measurer.getPairOffset(this.glyphs[index].getUnicode(), this.glyphs[index + 1].getUnicode());
                GlyphSegment seg = this.glyphs[index].segmentAt(width, offset);
                return seg;
            } else {
                return this.glyphs[index].segment;
            }
        } else {
            return new GlyphSegment();
        }
    }

    /**
     * Obtains the segment path of a glyph, computing the segment paths when needed.
     * @param index glyph index
     */
    @Override
    public GraphicsPath getSegmentPath(int index) {
        // A disabled glyph is never computed, so it gets an empty path.
        if (this.segmentPaths[index] == null) {
            if (this.enabled[index]) {
                this.computeSegmentPaths();
            }
        }
        if (this.segmentPaths[index] != null) {
            return this.segmentPaths[index];
        } else {
            return new GraphicsPath();
        }
    }

    /**
     * Obtains the transform for the glyph.
     * @param index glyph index
     */
    @Override
    public Matrix getGlyphTransform(int index) {
        if (index >= 0 && index <= this.glyphs.length - 1) {
            return this.glyphs[index].transform;
        } else {
            return new Matrix();
        }
    }

    /**
     * Obtains the glyph path.
     * @param index glyph index
     */
    @Override
    public GraphicsPath getGlyphOutline(int index) {
        if (index >= 0 && index <= this.glyphs.length - 1) {
            return this.glyphs[index].path;
        } else {
            return new GraphicsPath();
        }
    }


    /**
     * Get paint bounds.
     * @param context a paint context
     */
    @Override
    public RectangleF2 getPaintBounds(PaintContext context) {
        // The context is prepared first so that the PAINT_INFO property is available to read.
        context.prepare();
        PaintInfo pi = (PaintInfo) context.getProperty("PAINT_INFO");

        // The cached bounds are reused while the paint info equals the one seen on the last call.
        if (this.paintBounds != null && PaintInfo.areEqual(pi, this.lastPaintInfo)) {
            return this.paintBounds;
        }
        if (pi.isDetailed()) {
            for (int i = 0; i < this.getGlyphCount(); i++) {
                if (!this.enabled[i] || !this.glyphs[i].bounds.isEmpty()) {
                    // glyph bounds are not merged into the paint bounds
                }
            }
        }

        if (this.paintBounds.isEmpty()) {
            this.paintBounds = new RectangleF2();
        }

        // A copy is kept so that later changes to the context's paint info do not match the cache
        // by mistake.
        this.lastPaintInfo = new PaintInfo(pi);
        return this.paintBounds;
	}

    /**
     * Obtains the glyph path.
     * @param index glyph index
     */
    @Override
    public GraphicsPath getGlyphVisualPath(int index) {
        if (index >= 0 && index <= this.glyphs.length - 1) {
            return this.glyphs[index].path;
        } else {
            return new GraphicsPath();
        }
    }

    /**
     * Bounds of the segment path of a glyph.
     * @param index glyph index
     */
    @Override
    public RectangleF2 getSegmentBounds(int index) {
        return this.getSegmentPath(index).getBounds2();
    }

    /**
     * Position of a glyph; the index equal to the glyph count gives the end point.
     * @param index glyph index
     */
    @Override
    public PointF getGlyphPosition(int index) {
        // Index equal to the glyph count is valid and means the end point.
        if (index == this.glyphs.length) {
            return this.endPoint;
        }
        if (index >= 0 && index <= this.glyphs.length - 1) {
            return this.glyphs[index].getOffset();
        }
        return new PointF();
    }

    /**
     * Obtains the x/y pairs of glyph positions; a range ending one past the last glyph includes the end point.
     * @param firstIndex first index of glyph
     * @param count number of positions
     * @param positions target array, or null to allocate one
     */
    @Override
    public float[] getGlyphPositions(int firstIndex, int count, float[] positions) {
        // The range may reach one past the last glyph; for example, with 3 glyphs, first 2 and
        // count 2 gives the offset of glyph 2 followed by the end point.
        if (count >= 0 && firstIndex >= 0 && firstIndex + count <= this.glyphs.length + 1) {
            if (positions == null) {
                positions = new float[count * 2];
            }
            if (firstIndex + count == this.glyphs.length + 1) {
                // The end point goes into the last pair, and the loop then covers only the real
                // glyphs.
                count--;
                positions[count * 2] = this.endPoint.getX();
                positions[count * 2 + 1] = this.endPoint.getY();
            }
            for (int i = firstIndex; i < firstIndex + count; i++) {
                PointF position = new PointF();
                this.glyphs[i].getOffset().copyTo(position);
                positions[(i - firstIndex) * 2] = position.getX();
                positions[(i - firstIndex) * 2 + 1] = position.getY();
            }
            return positions;
        }
        return Defaults.EMPTY_FLOAT_ARRAY;
    }

	/**
	 * Counts the characters covered by the glyphs from first to last.
	 * @param first first glyph index
	 * @param last last glyph index
	 */
	public int charCount(int first, int last) {
		int count = 0;
		if (first < 0) {
			first = 0;
		}

		if (last > this.glyphs.length - 1) {
			last = this.glyphs.length - 1;
		}

		for (int i = first; i <= last; i++) {
			GlyphInfo glyph = this.glyphs[i];
			if (glyph.getUnicode() == -1) {
				count++;
			} else {
				count += glyph.getCode().length();
            }
        }
        return count;
    }
    /**
     * Return original bounds of glyphs.
     */
    @Override
    public RectangleF2 getOutlineBounds() {
        return this.getOutline().getBounds2();
    }

    /**
     * Set glyph offset; the index equal to the glyph count copies the end point into the offset.
     * @param index glyph index
     * @param offset target offset
     */
    @Override
    public void setGlyphPosition(int index, PointF offset) {
        // Index equal to the glyph count updates only the end point and leaves the cached paths
        // and bounds in place.
        if (index == this.glyphs.length) {
            offset.copyTo(this.endPoint);
        } else if (index >= 0 && index <= this.glyphs.length - 1) {
            // Moving a glyph drops the combined path, the paint and total bounds and this glyph's
            // segment path, so all are rebuilt on next use.
            this.combinedPath = null;
            this.paintBounds = new RectangleF2();

            this.glyphs[index].setOffset(offset.copy());

            this.segmentPaths[index] = null;
            this.totalBounds = new RectangleF2();
        }

    }

    /**
     * Set glyph transform.
     * @param index glyph index
     * @param transform target transform
     */
    @Override
    public void setGlyphTransform(int index, Matrix transform) {
        if (index >= 0 && index <= this.glyphs.length - 1) {
            this.combinedPath = null;
            this.paintBounds = new RectangleF2();
            this.totalBounds = new RectangleF2();
            this.glyphs[index].transform = transform;

            this.segmentPaths[index] = null;

        }
    }

    private void computeSegmentPaths() {
        float ascent = 0.0f;
        float descent = 0.0f;
        if (this.measurer != null) {
            LineMetrics hm = new LineMetrics();
            ascent = hm.getAscent();
            descent = hm.getDescent();
            // Descent is kept positive so that ascent + descent gives the full height.
            if (descent < 0.0f) {
                descent = -descent;
            }
        }
        // With no ascent available, ascent and descent are the largest seen over the enabled
        // segments' bounds, with y measured upward from the baseline.
        if (ascent == 0.0f) {
            float asc = 0.0f;
            float desc = 0.0f;
            for (int i = 0; i < this.getGlyphCount(); i++) {
                if (this.enabled[i]) {
                    GlyphSegment seg = this.segmentAt(i);
                    if (seg != null) {
                        RectangleF2 b = seg.getBounds();
                        float a = -b.getY();
                        float d = b.getHeight() - a;
                        if (a > asc) {
                            asc = a;
                        }
                        if (d > desc) {
                            desc = d;
                        }
                    }
                }
            }
            ascent = asc;
            descent = desc;
        }
        GraphicsPath[] paths = new GraphicsPath[this.getGlyphCount()];
        boolean[] right = new boolean[this.getGlyphCount()];
        float margin = -1.0f;
        float maxwidth = -1.0f;
        for (int i = 0; i < this.getGlyphCount(); i++) {
            if (!this.enabled[i]) {
                paths[i] = null;
            } else {
                Matrix transform = this.getGlyphTransform(i);
                GlyphSegment seg = this.segmentAt(i);
                // The segment box starts at x 0 and spans from -ascent to +descent around the
                // baseline; its path is then moved by the glyph's transform and offset.
                RectangleF2 rect = new RectangleF2(0.0f, -ascent, seg.getWidth(), ascent + descent);
                paths[i] = new GraphicsPath();
                paths[i].addRectangle(rect);
                if (transform != null) {
                    paths[i].transform(transform);
                }
                Matrix shift = new Matrix();
                shift.translate(this.glyphs[i].getOffset().getX(), this.glyphs[i].getOffset().getY());
                paths[i].transform(shift);
                if (rect.getY() <= 0.0f && rect.getX() <= 0.0f) {
                    if (i > 0) {
                        right[i] = right[i - 1];
                    } else {
                        right[i] = true;
                    }
                }
            }
        }
        GraphicsPath smallest = new GraphicsPath();
        for (int i = 0; i < this.getGlyphCount(); i++) {
            if (paths[i] != null) {
                smallest.addRectangle(paths[i].getBounds2());
            }
        }
        RectangleF2 wd = smallest.getBounds2();
        // With maxwidth and margin both at -1, neither branch can run, so every segment path keeps
        // its own rectangle.
        if (wd.getHeight() < maxwidth * 1.5) {
            for (int i = 0; i < this.getGlyphCount(); i++) {
                if (!right[i] && paths[i] != null) {
                    RectangleF2 pb = paths[i].getBounds2();
                    float x = pb.getX();
                    float w = pb.getWidth();
                    if (i < this.getGlyphCount() - 1 && paths[i + 1] != null) {
                        RectangleF2 nextpb = paths[i + 1].getBounds2();
                        if (nextpb.getX() > x) {
                            float d = nextpb.getX() - x;
                            // Neighbours closer than 85%–115% of the width share the gap equally;
                            // for example, w 10 and d 11 move half of the extra 1 to each.
                            if (d < w * 1.15 && d > w * 0.85) {
                                float delta = (d - w) * 0.5f;
                                w += delta;
                                nextpb.setX(nextpb.getX() - delta);
                                nextpb.setWidth(nextpb.getWidth() + delta);
                            }
                        }
                    }
                    paths[i].addRectangle(new RectangleF2(x, wd.getY(), w, wd.getHeight()));
                }
            }
        } else if (wd.getWidth() < margin * 1.5) {
            for (int i = 0; i < this.getGlyphCount(); i++) {
                if (!right[i] && paths[i] != null) {
                    RectangleF2 pb = paths[i].getBounds2();
                    float y = pb.getY();
                    float h = pb.getHeight();
                    if (i < this.getGlyphCount() - 1 && paths[i + 1] != null) {
                        RectangleF2 nextpb = paths[i + 1].getBounds2();
                        if (nextpb.getY() > y) {
                            float d = nextpb.getY() - y;
                            if (d < h * 1.15 && d > h * 0.85) {
                                float delta = (d - h) * 0.5f;
                                h += delta;
                                nextpb.setY(nextpb.getY() - delta);
                                nextpb.setHeight(nextpb.getHeight() + delta);
                            }
                        }
                    }
                    paths[i].addRectangle(new RectangleF2(wd.getX(), y, wd.getWidth(), h));
                }
            }
        }
        // Only the shared arrays are updated; the totals stay as they were.
        System.arraycopy(paths, 0, this.segmentPaths, 0, this.getGlyphCount());
    }


    /**
     * Return total bounds of layout.
     */
    @Override
    public RectangleF2 getLogicalBounds() {
        if (this.totalBounds.isEmpty()) {
            GraphicsPath arr = new GraphicsPath();
            for (int i = 0; i < this.getGlyphCount(); i++) {
                arr.addPath(this.getSegmentPath(i), false);
            }
            arr.getBounds2().copyTo(this.totalBounds);
        }
        return this.totalBounds;
    }

    /**
     * Returns the glyph measurer.
     */
    @Override
    public GlyphMeasurer getMeasurer() {
        return this.measurer;
    }

    public CultureSettings getSettings() {
        return this.settings;
    }

    /** 
     Gets the number of glyphs.
    */
    @Override
    public int getGlyphCount() {
        if (this.glyphs != null) {
            return this.glyphs.length;
        } else {
            return 0;
        }
    }


    /** 
     Enabled glyphs represented as a single path.
    */
    @Override
    public GraphicsPath getOutline() {
        // Rebuilt only when null; the constructor and setters assign null, so after a change this
        // rebuilds the path.
        if (this.combinedPath == null) {
            this.combinedPath = new GraphicsPath();
            for (int i = 0; i < this.glyphs.length; i++) {

                if (this.enabled[i]) {
                    GraphicsPath glyphPath = this.glyphs[i].path;
                    if (glyphPath != null) {
                        this.combinedPath.addPath(glyphPath, false);
                    }
                }
            }
        }

        return this.combinedPath;
    }

    /** 
     Returns a translated copy of the combined path.
     @param tx The translation in the x direction.
     @param ty The translation in the y direction.
    */
    @Override
    public GraphicsPath getTranslatedOutline(float tx, float ty) {
        Matrix matrix = new Matrix();
        matrix.translate(tx, ty);
        // A copy of the combined path is transformed, so repeated calls do not add up their shifts.
        GraphicsPath outline = new GraphicsPath();
        outline.addPath(this.getOutline(), false);
        outline.transform(matrix);
        return outline;
    }


    /**
     * Enables or disables a glyph.
     * @param index glyph index
     * @param enabled whether the glyph is enabled
     */
    @Override
    public void setGlyphVisible(int index, boolean enabled) {
        // Setting the same state again returns at once and keeps the caches.
        if (enabled == this.enabled[index]) {
            return;
        }

        this.combinedPath = null;
        this.paintBounds = new RectangleF2();
        this.totalBounds = new RectangleF2();

        this.enabled[index] = enabled;

        this.segmentPaths[index] = null;
    }


    /**
     * Whether glyph is enabled.
     * @param index glyph index
     */
    @Override
    public boolean isGlyphVisible(int index) {
        return this.enabled[index];
    }
}
