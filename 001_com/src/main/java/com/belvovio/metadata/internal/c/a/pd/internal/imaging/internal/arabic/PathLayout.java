/*
 * Lays out a segmented path of glyphs by resolving each segment through a fallback font, then
 * caching the per-segment fill paths, metrics and layout paths along with the whole-layout path
 * and bounds. Most derived values are built on first request and stored in arrays indexed by
 * segment. setPoint and setPaintInfo, and setSegmentVisible when visibility actually changes,
 * clear that index's entries and reset the shared bounds so the next getter rebuilds them.
 * getLayoutBounds and getCachedPath both run computeLayoutBounds, which fills cachedPaths for all
 * segments in one pass.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arabic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.AttributeMap;

public class PathLayout implements IPathLayout {
    private static final boolean DEBUG = false;
    private final SegmentedPathData path;
    private final FallbackFont fallbackFont;
    private final GraphicsPath[] fillPaths;
    private final GraphicsPath[] strokePaths;
    private final boolean[] segmentVisible;
    private final GlyphMetrics2[] glyphMetrics;
    private GraphicsPath fullPath;
    private RectangleF2 fullBounds;
    private RectangleF2 layoutBounds;
    private RectangleF2 paintBounds;
    /**
     * Multiplies glyph widths, margins and path matrices. Layout rectangles divide by it again, so
     * a zero scale yields infinite or NaN rectangle sizes.
     */
    private final float scale;
    private final float ascent;
    private final float lineGap;
    private FontProperties lastPaintInfo;
    private final AttributeMap attributes;
    private final FloatPoint[] glyphOrigins;
    private final FloatPoint[] points;
    private final Matrix2[] paintInfos;
    /**
     * Holds the layout paths, filled in one batch by computeLayoutBounds; a null entry means not
     * yet computed, or a hidden segment.
     */
    private final GraphicsPath[] cachedPaths;

    public PathLayout(SegmentedPathData path, FallbackFont fallbackFont, float scale, AttributeMap attr) {
        this.path = path;
        this.fallbackFont = fallbackFont;
        this.scale = scale;
        this.attributes = attr;
        FontMetrics fs = new FontMetrics();
        // Ascent and line gap come from a no-argument FontMetrics, whose fields keep Java's
        // default of zero.
        this.ascent = fs.getAscent();
        this.lineGap = fs.getLineGap();
        this.fullPath = null;
        int segments = path.getSegmentCount();
        // Holds one more point than there are segments; the extra end point can be set at index
        // getSegmentCount() without touching any segment cache.
        this.points = (FloatPoint[]) SystemArray.unwrap(SystemArray.newArray(ValueConverter.getTypeDescriptor(FloatPoint.class), segments + 1));
        this.paintInfos = new Matrix2[segments];
        this.fillPaths = new GraphicsPath[segments];
        this.strokePaths = new GraphicsPath[segments];
        this.cachedPaths = new GraphicsPath[segments];
        this.segmentVisible = new boolean[segments];
        this.glyphMetrics = new GlyphMetrics2[segments];
        this.fullBounds = new RectangleF2();
        this.layoutBounds = new RectangleF2();
        this.paintBounds = new RectangleF2();
        // Every segment starts out visible, so getFullPath and computeLayoutBounds include all of
        // them until setSegmentVisible hides one.
        for (int i = 0; i < segments; i++) {
            this.segmentVisible[i] = true;
        }
        this.glyphOrigins = new FloatPoint[0];
    }

    public static boolean isEnabled() {
        return false;
    }

    @Override
    public GlyphStyle getStyle() {
        return this.fallbackFont;
    }

    public PathStyle getPathStyle() {
        return this.path.getPathStyle();
    }

    @Override
    public int getSegmentType(int index) {
        return this.path.getSegmentType(index);
    }

    @Override
    public int[] copySegmentTypes(int offset, int count, int[] dst) {
        return this.path.copySegmentTypes(offset, count, dst);
    }

    /**
     * Builds and caches the metrics for one segment by resolving the character at attribute offset
     * + index through the fallback font. The width is the distance between this glyph origin and
     * the next, times scale; origins 10 and 16 with scale 2 give 12. The height is ascent +
     * lineGap.
     */
    public GlyphMetrics2 getGlyphMetrics(int index) {
        if (this.glyphMetrics[index] != null) {
            return this.glyphMetrics[index];
        }
        FloatPoint pt = new FloatPoint();
        if (this.glyphOrigins.length - 1 >= index) {
            this.glyphOrigins[index].copyTo(pt);
        }
        char ch = this.attributes.getCharAt(this.attributes.getOffset() + index);
        this.attributes.setOffset(this.attributes.getOffset());
        FallbackFont.resolveGlyph(this.fallbackFont, ch, this.path, index, pt);
        RectangleF2 glyphMargins = new RectangleF2();
        float orgX = glyphMargins.getX();
        float orgY = glyphMargins.getY();
        float margWidth = glyphMargins.getWidth();
        float margHeight = glyphMargins.getHeight();
        // Each margin component is multiplied by scale so the margins use the same units as the
        // width.
        RectangleF2 margins = new RectangleF2(orgX * this.scale, orgY * this.scale, margWidth * this.scale, margHeight * this.scale);
        float glyphWidth = 0.0f;
        if (this.glyphOrigins.length - 1 >= index) {
            glyphWidth = this.glyphOrigins[index + 1].getX() - this.glyphOrigins[index].getX();
        }
        float flexWidth = glyphWidth * this.scale;
        float fixedHeight = this.ascent + this.lineGap;
        this.glyphMetrics[index] = new GlyphMetrics2(true, flexWidth, fixedHeight, margins, (byte) 0);
        return this.glyphMetrics[index];
    }

    @Override
    public GraphicsPath getFillPath(int index) {
        if (this.fillPaths[index] == null) {
            FloatPoint pt = new FloatPoint();
            if ((this.glyphOrigins.length - 1) >= index) {
                this.glyphOrigins[index].copyTo(pt);
            }
            char ch = this.attributes.getCharAt(this.attributes.getOffset() + index);
            this.attributes.setOffset(this.attributes.getOffset());
            FallbackFont.resolveGlyph(this.fallbackFont, ch, this.path, index, pt);
            GraphicsPath path1 = new GraphicsPath();
            Matrix2 mat = new Matrix2();
            Matrix2 pi = getPaintInfo(index);
            if (pi != null) {
                mat = pi;
            }
            mat.scale(this.scale, this.scale);
            path1.transform(mat);
            this.fillPaths[index] = path1;
        }
        return this.fillPaths[index];
    }

    @Override
    public RectangleF2 getGlyphBounds(int index) {
        return getCachedPath(index).getBounds9();
    }

    @Override
    public FloatPoint getPoint(int index) {
        return this.points[index];
    }

    @Override
    public float[] getPoints(int offset, int count, float[] scaleTo) {
        if (scaleTo == null) {
            scaleTo = new float[count * 2];
        }
        for (int p = offset; p < offset + count; p++) {
            FloatPoint pt = getPoint(p);
            scaleTo[(p - offset) * 2] = pt.getX();
            scaleTo[((p - offset) * 2) + 1] = pt.getY();
        }
        return scaleTo;
    }

    @Override
    public Matrix2 getPaintInfo(int index) {
        return this.paintInfos[index];
    }

    @Override
    public GraphicsPath getStrokePath(int index) {
        if (this.strokePaths[index] == null) {
            FloatPoint pt = new FloatPoint();
            if (this.glyphOrigins.length - 1 >= index) {
                this.glyphOrigins[index].copyTo(pt);
            }
            char ch = this.attributes.getCharAt(this.attributes.getOffset() + index);
            this.attributes.setOffset(this.attributes.getOffset());
            FallbackFont.resolveGlyph(this.fallbackFont, ch, this.path, index, pt);
            Matrix2 mat = new Matrix2();
            Matrix2 ptInfo = getPaintInfo(index);
            if (ptInfo != null) {
                mat = ptInfo;
            }
            mat.scale(this.scale, this.scale);
            if (this.strokePaths[index] != null) {
                this.strokePaths[index].transform(mat);
            }
        }
        return this.strokePaths[index];
    }

    @Override
    public int getSegmentCount() {
        return this.path.getSegmentCount();
    }

    @Override
    public GraphicsPath getFullPath() {
        if (this.fullPath != null) {
            return this.fullPath;
        }
        this.fullPath = new GraphicsPath();
        for (int i = 0; i < getSegmentCount(); i++) {
            if (this.segmentVisible[i]) {
                GraphicsPath gPath = getFillPath(i);
                this.fullPath.addPath(gPath, false);
            }
        }
        return this.fullPath;
    }

    @Override
    public GraphicsPath getTranslatedPath(float dx, float dy) {
        GraphicsPath gp = getFullPath();
        Matrix2 mat = new Matrix2();
        mat.translate(dx, dy);
        gp.transform(mat);
        return gp;
    }

    @Override
    public RectangleF2 getPathBounds() {
        if (this.fullBounds.isEmpty()) {
            this.fullBounds = new GraphicsPath().getBounds9().copy();
        }
        return this.fullBounds;
    }

    @Override
    public void setPoint(int index, FloatPoint pt) {
        this.points[index].setX(pt.getX());
        this.points[index].setY(pt.getY());
        this.fullPath = new GraphicsPath();
        this.fullBounds = new RectangleF2();
        this.layoutBounds = new RectangleF2();
        this.paintBounds = new RectangleF2();
        if (index != getSegmentCount()) {
            this.strokePaths[index] = null;
            this.cachedPaths[index] = null;
            this.fillPaths[index] = null;
            this.glyphMetrics[index] = null;
        }
    }

    @Override
    public void setPaintInfo(int index, Matrix2 paintInfo) {
        this.paintInfos[index] = paintInfo;
        this.fullPath = new GraphicsPath();
        this.fullBounds = new RectangleF2();
        this.strokePaths[index] = null;
        this.cachedPaths[index] = null;
        this.fillPaths[index] = null;
        this.glyphMetrics[index] = null;
        this.layoutBounds = new RectangleF2();
        this.paintBounds = new RectangleF2();
    }

    @Override
    public void setSegmentVisible(int index, boolean visible) {
        // Does nothing when visibility is unchanged, so repeated calls keep the caches intact.
        if (visible == this.segmentVisible[index]) {
            return;
        }
        this.segmentVisible[index] = visible;
        this.fullPath = new GraphicsPath();
        this.fullBounds = new RectangleF2();
        this.strokePaths[index] = null;
        this.cachedPaths[index] = null;
        this.fillPaths[index] = null;
        this.glyphMetrics[index] = null;
        this.layoutBounds = new RectangleF2();
        this.paintBounds = new RectangleF2();
    }

    /**
     * Builds a layout path for each visible segment and takes the bounds of their union as
     * layoutBounds. It then extends each unflagged path with a rectangle that spans the full
     * layout height or the full width. Which axis is used depends on whether the union looks like
     * one row or one column.
     */
    private void computeLayoutBounds() {
        int n = getSegmentCount();
        int i;
        GraphicsPath[] paths = new GraphicsPath[n];
        boolean[] zeroes = new boolean[n];
        float maxw = -1.0f;
        float maxh = -1.0f;
        for (i = 0; i < n; i++) {
            if (!this.segmentVisible[i]) {
                paths[i] = null;
            } else {
                Matrix2 paintInfo = getPaintInfo(i);
                GlyphMetrics2 gm = getGlyphMetrics(i);
                float rectX = 0.0f;
                // Builds the rectangle in unscaled units with its top at -ascent, dividing by
                // scale because the metrics were stored scaled.
                float rectY = -this.ascent / this.scale;
                float rectW = gm.getWidth() / this.scale;
                float rectH = gm.getHeight() / this.scale;
                RectangleF2 curRect = new RectangleF2(rectX, rectY, rectW, rectH);
                // A glyph with neither width nor height copies the previous segment's flag, and a
                // first segment of this kind is flagged.
                if (curRect.getWidth() <= 0.0f && curRect.getHeight() <= 0.0f) {
                    if (i > 0) {
                        zeroes[i] = zeroes[i - 1];
                    } else {
                        zeroes[i] = true;
                    }
                } else {
                    FloatPoint pTL = new FloatPoint(curRect.getX(), curRect.getY());
                    FloatPoint pTR = new FloatPoint(curRect.getWidth(), curRect.getY());
                    FloatPoint pBL = new FloatPoint(curRect.getX(), curRect.getHeight());
                    Matrix2 mat = new Matrix2();
                    if (paintInfo != null) {
                        mat = paintInfo;
                    }
                    mat.scale(this.scale, this.scale);
                    paths[i].transform(mat);
                    FloatPoint pT = new FloatPoint();
                    FloatPoint pR = new FloatPoint();
                    FloatPoint pB = new FloatPoint();
                    mat.transform(new FloatPoint[]{pTL, pT});
                    mat.transform(new FloatPoint[]{pTR, pR});
                    mat.transform(new FloatPoint[]{pBL, pB});
                    float DX = pT.getX() - pR.getX();
                    float DX1 = pT.getX() - pB.getX();
                    float DY = pT.getY() - pR.getY();
                    float DY1 = pT.getY() - pB.getY();
                    // The flag stays false only when DX and DY1 are both under 0.001, or when DX1
                    // and DY both are; every other case flags the segment and leaves it without
                    // padding.
                    zeroes[i] = (!(MathUtils.abs(DX) < 0.001d) || !(MathUtils.abs(DY1) < 0.001d))
                            && (!(MathUtils.abs(DX1) < 0.001d) || !(MathUtils.abs(DY) < 0.001d));
                    RectangleF2 pathBounds = paths[i].getBounds9();
                    // maxw and maxh track the largest extent of any single path, and are used
                    // below to tell a row from a column.
                    if (pathBounds.getWidth() > maxw) {
                        maxw = pathBounds.getWidth();
                    }
                    if (pathBounds.getHeight() > maxh) {
                        maxh = pathBounds.getHeight();
                    }
                }
            }
        }
        GraphicsPath fullPath = new GraphicsPath();
        for (i = 0; i < n; i++) {
            if (paths[i] != null) {
                fullPath.addPath(paths[i], false);
            }
        }
        this.layoutBounds = fullPath.getBounds9().copy();
        // A union shorter than 1.5 times the tallest glyph is treated as one row. With maxh 10 and
        // a union height of 14 this branch runs, and each unflagged path gets a rectangle across
        // the full layout height.
        if (this.layoutBounds.getHeight() < maxh * 1.5d) {
            for (i = 0; i < n; i++) {
                if (zeroes[i] == false && paths[i] != null) {
                    RectangleF2 curRect = paths[i].getBounds9().copy();
                    float curL = curRect.getX();
                    float curW = curRect.getWidth();
                    if (i < n - 1 && paths[i + 1] != null) {
                        RectangleF2 nextRect = paths[i + 1].getBounds9().copy();
                        if (nextRect.getX() > curL) {
                            float curW1 = nextRect.getX() - curL;
                            // When the gap to the next path's left edge is within 15% of this
                            // width, the width moves halfway toward the gap. A width of 10 and a
                            // gap of 11 give delta 0.5 and a width of 10.5.
                            if (curW1 < curW * 1.15d && curW1 > curW * 0.85d) {
                                float delta = (curW1 - curW) * 0.5f;
                                curW += delta;
                                nextRect.setX(nextRect.getX() - delta);
                                nextRect.setWidth(nextRect.getWidth() + delta);
                            }
                        }
                    }
                    paths[i].addRectangle(new RectangleF2(curL, this.layoutBounds.getY(), curW, this.layoutBounds.getHeight()));
                }
            }
        } else if (this.layoutBounds.getWidth() < maxw * 1.5d) {
            for (i = 0; i < n; i++) {
                if (zeroes[i] == false && paths[i] != null) {
                    RectangleF2 curRect = paths[i].getBounds9().copy();
                    float curT = curRect.getY();
                    float curH = curRect.getHeight();
                    if (i < n - 1 && paths[i + 1] != null) {
                        RectangleF2 nextRect = paths[i + 1].getBounds9().copy();
                        if (nextRect.getY() > curT) {
                            float curH1 = nextRect.getY() - curT;
                            if (curH1 < curH * 1.15d && curH1 > curH * 0.85d) {
                                float delta = (curH1 - curH) * 0.5f;
                                curH += delta;
                                nextRect.setY(nextRect.getY() - delta);
                                nextRect.setHeight(nextRect.getHeight() + delta);
                            }
                        }
                    }
                    paths[i].addRectangle(new RectangleF2(this.layoutBounds.getX(), curT, this.layoutBounds.getWidth(), curH));
                }
            }
        }
        // Publishes the results for all n segments at once, with null for hidden segments.
        System.arraycopy(paths, 0, this.cachedPaths, 0, n);
    }

    @Override
    public RectangleF2 getLayoutBounds() {
        // An empty rectangle marks the bounds as stale, since every setter resets them that way.
        if (this.layoutBounds.isEmpty()) {
            computeLayoutBounds();
        }
        return this.layoutBounds;
    }

    @Override
    public boolean isSegmentVisible(int index) {
        return this.segmentVisible[index];
    }

    @Override
    public RectangleF2 getPaintBounds(AttributeMap attr) {
        attr.refresh();
        FontProperties pti = (FontProperties) attr.get("PAINT_INFO");
        if (this.paintBounds != null && FontProperties.sameAs(pti, this.lastPaintInfo)) {
            return this.paintBounds;
        }
        if (pti == null) {
            return new RectangleF2();
        }
        if (!pti.fixedPitch) {
            return new RectangleF2();
        }
        this.lastPaintInfo = new FontProperties(pti);
        if (pti.familyName != null) {
            this.paintBounds = this.fullPath.getBounds9().copy();
        }
        if (this.paintBounds != null && !this.paintBounds.isEmpty()) {
            return this.paintBounds;
        }
        return new RectangleF2();
    }

    @Override
    public GraphicsPath getCachedPath(int index) {
        if (this.cachedPaths[index] == null && this.segmentVisible[index]) {
            computeLayoutBounds();
        }
        if (this.cachedPaths[index] != null) {
            return this.cachedPaths[index];
        }
        return new GraphicsPath();
    }
}
