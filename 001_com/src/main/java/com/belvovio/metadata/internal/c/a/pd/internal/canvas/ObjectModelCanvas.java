/*
 * Builds an in-memory tree of pages and drawing nodes from canvas calls. addPage pushes each page
 * onto a node stack, transform and clip push Canvas2 groups above it, and fills, strokes, glyphs
 * and images attach to the current node, or to a pending pattern group between beginPattern and
 * endPattern. Text boxes and labels wait in queues until drawString flushes them onto the last
 * page. Fonts used by glyph runs are collected into subsets, optionally embedded at save time, and
 * then the pages are written to the context's output path. Copies made by deepCopy share every
 * collection with their source, so drawing through either changes the same tree.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.canvas;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.ByteArrayFontSource;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontSubset;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.SystemFontProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.tex.TexPageSize;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.foundation.rendering.BookmarkNode;
import com.belvovio.metadata.internal.foundation.rendering.BoundsCalculator;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.ContainerNode;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.LinkTarget;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.rendering.PathData;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.c.a.pd.internal.text.RasterGraphics;
import com.belvovio.metadata.internal.c.a.pd.internal.text.RasterImage;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Canvas that builds an object model for rendering.
 */
public class ObjectModelCanvas extends DictionaryEntry2 implements CanvasSupport, CanvasExtensions {
    /**
     * Pages in the order they were added; flushes, watermarks and drawShadow always target the
     * last one.
     */
    private List<Page2> pages = new ArrayList<Page2>();
    private Stack<Canvas2> savedGroups = new Stack<Canvas2>();
    /**
     * The bottom entry is a page pushed by addPage and the entries above it are groups from
     * transform or clip; code that pops or peeks above the bottom casts those entries to Canvas2.
     */
    private Stack<ContainerNode> nodeStack = new Stack<ContainerNode>();
    /**
     * Text-box shapes and label bookmarks are held here and attached to the last page only when
     * drawString runs.
     */
    private List<PathNode> queuedShapes = new ArrayList<PathNode>();
    private List<BookmarkNode> queuedTexts = new ArrayList<BookmarkNode>();
    /**
     * Turns java.awt shapes into PathNode trees; a null or childless result is treated as nothing
     * to draw.
     */
    private IntegerCollection shapeConverter = new IntegerCollection();
    /**
     * Form-field id to pattern id to the page chosen for it, so a repeated field reuses the same
     * page.
     */
    private Map<String, Map<Integer, Page2>> cachedFrames = new HashMap<String, Map<Integer, Page2>>();
    /**
     * Each font object that has been recorded for subsetting, replaced with an embedded font in
     * embedFonts.
     */
    private Map<ApsFont, FontDescriptor> pendingFonts = new HashMap<ApsFont, FontDescriptor>();
    /**
     * One character subset per font descriptor, shared by all fonts with that descriptor.
     */
    private Map<FontDescriptor, FontSubset> fontEncoders = new HashMap<FontDescriptor, FontSubset>();
    private ApsFont defaultFont;
    /**
     * Non-null only between beginPattern and endPattern; while set, it receives drawing in place
     * of the stack top.
     */
    private Canvas2 pendingGroup;

    /**
     * Initializes a new instance of the Canvas class.
     */
    public ObjectModelCanvas() {
        // Starts with no font, so drawGlyphs draws nothing until a font is set.
        setFont((ApsFont) null);
    }

    /**
     * Sets the default color.
     */
    @Override
    public void setDefaultColor() {
        setColor(Color.BLACK);
    }

    /**
     * Creates a canvas that shares the state of the specified source.
     */
    protected ObjectModelCanvas(ObjectModelCanvas source) {
        // Shares the collections by reference rather than copying them; defaultFont and
        // pendingGroup start unset in the copy.
        super(source);

        this.pages = source.pages;
        this.savedGroups = source.savedGroups;
        this.nodeStack = source.nodeStack;
        this.queuedShapes = source.queuedShapes;
        this.queuedTexts = source.queuedTexts;
        this.shapeConverter = source.shapeConverter;
        this.cachedFrames = source.cachedFrames;
        this.pendingFonts = source.pendingFonts;
        this.fontEncoders = source.fontEncoders;
    }

    /**
     * The current node.
     */
    private ContainerNode currentNode() {
        // Peeking an empty Stack throws EmptyStackException, so drawing needs a page or a pending
        // pattern first.
        return pendingGroup != null ? pendingGroup : nodeStack.peek();
    }

    /**
     * Gets the number of pages.
     */
    @Override
    public int getPageCount() {
        return pages.size();
    }

    /**
     * Gets a value indicating whether this is supported.
     */
    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * Gets the name of the object model canvas.
     */
    @Override
    public String getName() {
        return "object model";
    }

    /**
     * Creates a copy that shares the state of this instance.
     */
    @Override
    public DictionaryEntry2 deepCopy() {
        // Marks the current group before creating the sharing copy, so a later endGroup unwinds
        // back to this point.
        beginGroup();
        return new ObjectModelCanvas(this);
    }

    /**
     * Ends the groups.
     */
    @Override
    public void endGroups() {
        // One endGroup call unwinds to the topmost saved group, or to the page if none is saved.
        endGroup();
    }

    /**
     * Reset pages.
     */
    @Override
    public void reset() {
        // Only the page list is cleared; the node stack, queues and font maps keep their contents.
        pages.clear();
    }

    /**
     * Saves pages to a file.
     */
    @Override
    public void save() {
        // Embedding runs before writing so the written pages already use the replacement fonts.
        if (getContext().isEmbedFonts()) {
            embedFonts();
        }

        writeOutput();
    }

    private void embedFonts() {
        // Each recorded font's subset is saved to memory, loaded back as a font with the original
        // family, size and style, and handed to the original font object; fonts without a subset
        // are skipped.
        for (java.util.Map.Entry<ApsFont, FontDescriptor> entry : pendingFonts.entrySet()) {
            MemoryStream2 fontData = new MemoryStream2();
            try {
                FontSubset encoder = fontEncoders.get(entry.getValue());
                if (encoder == null) {
                    continue;
                }

                encoder.save(fontData, true);
                ByteArrayFontSource source = new ByteArrayFontSource(fontData.toArray());
                ApsFont originalFont = entry.getKey();
                FontLoader loader = new FontLoader();
                ApsFont embeddedFont = new ApsFont(originalFont.getFamily(), originalFont.getSize(), loader.load(source, originalFont.getStyle()));
                originalFont.replaceWith(embeddedFont);
            } finally {
                if (fontData != null) {
                    fontData.dispose();
                }
            }
        }

        // Both maps are emptied, so a later save embeds only fonts recorded after this one.
        pendingFonts.clear();
        fontEncoders.clear();
    }

    /**
     * Adds a page.
     */
    @Override
    public void addPage(float width, float height) {
        Page2 page = new Page2(width, height);
        pages.add(page);
        // Pushing the page makes it the drawing target for the calls that follow.
        nodeStack.push(page);
    }

    /**
     * Clears the state.
     */
    @Override
    public void clearState() {
        // Both stacks are emptied, so a page must be added before drawing into the stack again.
        savedGroups.clear();
        nodeStack.clear();
    }

    /**
     * Draws the string.
     */
    @Override
    void drawString(String value) {
        // Queued labels go to the last page first, then queued shapes, then any watermark, which
        // fixes their order among that page's children.
        flushTexts();
        flushShapes();
        // A null or empty string skips the watermark but still flushes both queues.
        if (!StringHelper.isNullOrEmpty(value)) {
            addWatermark(value);
        }

        super.drawString(value);
    }

    private void addWatermark(String watermark) {
        if (defaultFont == null) {
            // Created once and reused for every later watermark.
            defaultFont = SystemFontProvider.getDefault().createFont("Times New Roman", 16, 1);
        }

        Page2 watermarkPage = pages.get(pages.size() - 1);
        // The run sits 55 points down, or at the page's full height if the page is shorter; a
        // 40-point page gives 40.
        float watermarkTop = Math.min(55, watermarkPage.getHeight());
        SizeF2 size = defaultFont.measure(watermark).getSize();
        GlyphRun glyphRun = new GlyphRun(defaultFont, new Brush(DrColor.fromArgb(0xff, 0, 0x66)), null, new PointF2(), watermark, size.copy(), 0);
        glyphRun.setTransform(new Matrix2(1, 0, 0, 1, 10, watermarkTop));
        // Recorded even when embedding is off, unlike glyphs drawn by drawGlyphs.
        recordFontUsage(defaultFont, glyphRun);
        // Attached straight to the page, so no current transform or clip group applies to it.
        watermarkPage.addChild(glyphRun);
    }

    private void flushTexts() {
        for (BookmarkNode text : queuedTexts) {
            pages.get(pages.size() - 1).addChild(text);
        }

        queuedTexts.clear();
    }

    private void flushShapes() {
        for (PathNode shape : queuedShapes) {
            pages.get(pages.size() - 1).addChild(shape);
        }

        queuedShapes.clear();
    }

    /**
     * Draws the text box.
     */
    @Override
    public void drawTextBox(java.awt.geom.Rectangle2D rect, commands style, String id) {
        // Builds a closed rectangular path carrying a link target with the id, queued rather than
        // drawn at once.
        PathNode aps = new PathNode();
        PathFigure figure = new PathFigure();
        figure.setClosed(true);
        aps.addChild(figure);
        RectangleF2 boundsRect = new RectangleF2(rect);
        figure.appendRectangle(boundsRect);
        aps.addChild(new LinkTarget(boundsRect, id));
        // The node's previous pen is added as a child, then replaced by a pen built from the style
        // at full alpha.
        aps.addChild(aps.getPen());
        aps.setPen(buildStyle(style, 1));
        // An empty-color brush leaves the rectangle's interior unpainted.
        aps.setBrush(new Brush(DrColor.EMPTY));
        queuedShapes.add(aps);
    }

    /**
     * Draws the label.
     */
    @Override
    public void drawLabel(String id, java.awt.geom.Point2D point) {
        queuedTexts.add(new BookmarkNode(new PointF2((float) point.getX(), (float) point.getY()), id));
    }

    /**
     * Concatenates the specified matrix.
     */
    @Override
    public void transform(java.awt.geom.AffineTransform matrix) {
        // A missing matrix, or one within 0.0001 of identity in every coefficient, adds no group.
        Matrix2 m = matrix == null ? new Matrix2() : toMatrix(matrix);
        if (isIdentity(m)) {
            return;
        }

        // Merging is tried only when a group sits above the page.
        if (nodeStack.size() > 1) {
            Canvas2 canvas = (Canvas2) nodeStack.peek();
            // A clipping group or the saved group must not be altered, so a new group is pushed on
            // top of it.
            if (canvas.getClip() != null || (savedGroups.size() != 0 && canvas == savedGroups.peek())) {
                // new canvas required
            } else {
                // try to concatenate matrix
                Matrix2 cm = canvas.getMatrix() == null ? new Matrix2() : canvas.getMatrix().copy();
                cm.concatenate(m);
                if (isIdentity(cm)) {
                    // remove last group if has no effect
                    popGroup();
                    return;
                }
            }

        }

        // Otherwise the new matrix becomes its own group under the current node and is the new
        // top.
        Canvas2 canvas = new Canvas2();
        canvas.setMatrix(m);
        currentNode().addChild(canvas);
        nodeStack.push(canvas);
    }

    /**
     * Sets the clip.
     */
    @Override
    public void clip(java.awt.Shape shape) {
        // A non-empty clip becomes a new group, so later drawing is clipped until that group is
        // popped.
        PathNode clip = shapeConverter.convert(shape);
        if (clip == null || clip.getChildCount() == 0) {
            // ignore empty clip
            return;
        }

        Canvas2 canvas = new Canvas2();
        canvas.setClip(clip);
        currentNode().addChild(canvas);
        nodeStack.push(canvas);
    }

    /**
     * A null matrix counts as identity; each of the six coefficients must be within 0.0001 of its
     * identity value.
     */
    private static boolean isIdentity(Matrix2 m) {
        return m == null
                || (Math.abs(m.getA() - 1) <= 0.0001f)
                && Math.abs(m.getB()) <= 0.0001f
                && Math.abs(m.getC()) <= 0.0001f
                && (Math.abs(m.getD() - 1) <= 0.0001f)
                && Math.abs(m.getE()) <= 0.0001f
                && Math.abs(m.getF()) <= 0.0001f;
    }

    /**
     * Two nulls are equal, a null matches only an identity matrix, and otherwise all six
     * coefficients are compared with FloatHelper.isEqual.
     */
    private static boolean sameMatrix(Matrix2 m1, Matrix2 m2) {
        if (m1 == null && m2 == null) return true;

        if (m1 == null || m2 == null) {
            // consider null to be identity
            return m1 == null ? m2.isIdentity() : m1.isIdentity();
        }

        return FloatHelper.isEqual(m1.getA(), m2.getA()) &&
                FloatHelper.isEqual(m1.getB(), m2.getB()) &&
                FloatHelper.isEqual(m1.getC(), m2.getC()) &&
                FloatHelper.isEqual(m1.getD(), m2.getD()) &&
                FloatHelper.isEqual(m1.getE(), m2.getE()) &&
                FloatHelper.isEqual(m1.getF(), m2.getF());
    }

    /**
     * Begins the group.
     */
    @Override
    protected void beginGroup() {
        // At page level nothing is recorded, so the matching endGroup has no marker to stop at.
        if (nodeStack.size() > 1) {
            savedGroups.push((Canvas2) nodeStack.peek());
        }
    }

    /**
     * Ends the group.
     */
    @Override
    protected void endGroup() {
        // Only the page is on the stack, so there is nothing to unwind.
        if (nodeStack.size() == 1) {
            // no saved groups
            return;
        }

        if (savedGroups.size() == 0) {
            // if there is no saved group - pop all but the last group
            while (nodeStack.size() > 1) {
                popGroup();
            }

            return;
        }

        // remove groups pushed by transform or other after saved group
        while (nodeStack.peek() != savedGroups.peek()) {
            popGroup();
        }

        // remove saved group
        savedGroups.pop();
    }

    private void popGroup() {
        // An empty group is detached from its parent, so a transform followed by no drawing leaves
        // no trace in the tree.
        Canvas2 canvas = (Canvas2) nodeStack.pop();
        if (canvas.getChildCount() == 0) {
            // remove empty group
            nodeStack.peek().removeChild(canvas);
        }
    }

    /**
     * Draws the glyphs.
     */
    @Override
    public void drawGlyphs(String text, float x, float y, List<mathQuoteMap> data) {
        // Without a font nothing is drawn or recorded.
        if (getFont() == null) {
            return;
        }

        float width = 0;
        float ascent = 0;
        float height = 0;
        PathData.PathBuilder pathBuilder = new PathData.PathBuilder();
        for (mathQuoteMap g : data) {
            // Each glyph adds its width, or -1 when the width equals its right bound, plus its y
            // and z offsets.
            pathBuilder.addXyz(FloatHelper.isEqual(g.getWidth(), g.getRightBound()) ? -1 : g.getWidth(), g.getYOffset(), g.getZOffset());

            // Widths are summed while ascent and height take the maximum; glyph widths 5 and 7
            // give a run width of 12.
            width += g.getWidth();
            ascent = Math.max(ascent, g.getAscent());
            height = Math.max(height, g.getHeight());
        }
        ColorGlyphRun glyphRun = new ColorGlyphRun(getFont(), DrColor.BLACK, DrColor.BLACK, new PointF2(x, y), text, new SizeF2(width, ascent), 0);
        glyphRun.setHeight(height);
        // The run ends with no pen, but the buildStyle call still requires a non-null stroke
        // style.
        glyphRun.setPen(buildStyle(getStrokeStyle(), 1));
        glyphRun.setPen((Pen) null);
        glyphRun.setGlyphPath(pathBuilder.build());
        currentNode().addChild(glyphRun);
        // Usage is recorded only when embedding is enabled, so save has subsets to embed.
        if (getContext().isEmbedFonts()) {
            recordFontUsage(getFont(), glyphRun);
        }
    }

    private void recordFontUsage(ApsFont font, GlyphRun glyphRun) {
        // The subset is looked up by descriptor, while pendingFonts is keyed by font, so every
        // font object sharing a descriptor gets replaced.
        FontSubset encoder = fontEncoders.get(font.getDescriptor());
        if (encoder == null) {
            encoder = new FontSubset(font.getDescriptor(), false);
            fontEncoders.put(font.getDescriptor(), encoder);
        }

        pendingFonts.put(font, font.getDescriptor());
        // Every character of the run's text is added to the subset, repeats included.
        for (int x = 0; x < glyphRun.getText().length(); x++) {
            encoder.addChar(glyphRun.getText().charAt(x));
        }
    }

    /**
     * Fills the specified shape.
     */
    @Override
    public void fill(java.awt.Shape shape) {
        PathNode fill = shapeConverter.convert(shape);
        if (fill == null || fill.getChildCount() == 0) {
            // ignore empty fill
            return;
        }

        // set fill style
        fill.setBrush((Brush) toColorWithAlpha(getFillStyle().getColor(), getFillAlpha()));
        currentNode().addChild(fill);
    }

    /**
     * Strokes the specified shape.
     */
    @Override
    public void stroke(java.awt.Shape shape) {
        PathNode path = shapeConverter.convert(shape);
        if (path == null || path.getChildCount() == 0) {
            // ignore empty path
            return;
        }

        // set stroke style
        path.setPen(buildStyle(getStrokeStyle(), getStrokeAlpha()));
        currentNode().addChild(path);
    }

    /**
     * Draws an image.
     */
    @Override
    public void drawImage(java.awt.geom.Point2D point, java.awt.geom.Dimension2D destSize, byte[] source) {
        // The point marks the image's lower edge: point (10, 100) with height 40 places the node
        // at (10, 60).
        currentNode().addChild(new ImageNode(new PointF2((float) point.getX(), (float) (point.getY() - destSize.getHeight())), new SizeF2((float) destSize.getWidth(), (float) destSize.getHeight()), source));
    }

    /**
     * The clipped group is translated to the point and not pushed, so later drawing does not go
     * into it; the crop box's y and height are negated so the box extends upward from the point,
     * matching the image placed at minus its height.
     */
    void drawImageClipped(java.awt.geom.Point2D point, java.awt.geom.Dimension2D destSize, byte[] source, java.awt.geom.Rectangle2D cropBox) {
        RectangleF2 clip = new RectangleF2((float) cropBox.getX(), -(float) cropBox.getY(), (float) cropBox.getWidth(), -(float) cropBox.getHeight());
        PathNode clipPath = new PathNode();
        PathFigure figure = new PathFigure();
        clipPath.addChild(figure);
        figure.appendRectangle(clip);

        Canvas2 clipped = new Canvas2();
        clipped.setMatrix(new Matrix2(1, 0, 0, 1, (float) point.getX(), (float) point.getY()));
        clipped.setClip(clipPath);
        currentNode().addChild(clipped);
        clipped.addChild(new ImageNode(new PointF2(0, -(float) destSize.getHeight()), new SizeF2((float) destSize.getWidth(), (float) destSize.getHeight()), source));
    }

    @Override
    void drawFormField(java.awt.geom.Point2D point, java.awt.geom.Dimension2D size, String id, List<Page2> page, int patternId) {
        // In pass-through mode the inherited handling is used and nothing is cached.
        if (getContext().isPassThrough()) {
            super.drawFormField(point, size, id, page, patternId);
            return;
        }

        // Integer.MIN_VALUE stands for no pattern id and is handled as pattern 1.
        if (patternId == Integer.MIN_VALUE) {
            patternId = 1;
        }

        if (tryPlaceCached(point, size, id, patternId)) {
            return;
        }

        Map<Integer, Page2> frames = cachedFrames.get(id);
        if (frames == null) {
            frames = new HashMap<Integer, Page2>();
            cachedFrames.put(id, frames);
        }

        // The page index is min(patternId, size) - 1: pattern 3 with two pages uses index 1, so
        // patternId must be at least 1 and the list non-empty.
        frames.put(patternId, page.get(Math.min(patternId, page.size()) - 1));
        placeFrame(point, size, page.get(Math.min(patternId, page.size()) - 1));

    }

    private void placeFrame(java.awt.geom.Point2D point, java.awt.geom.Dimension2D size, Page2 page) {
        Canvas2 canvas = new Canvas2();
        // Translates the frame page so its origin is at (x, y - height); a cached page can end up
        // under several groups.
        canvas.setMatrix(new Matrix2(1, 0, 0, 1, (float) point.getX(), (float) (point.getY() - size.getHeight())));
        canvas.addChild(page);

        currentNode().addChild(canvas);
    }

    private boolean tryPlaceCached(java.awt.geom.Point2D point, java.awt.geom.Dimension2D size, String id, int patternId) {
        Map<Integer, Page2> frames = cachedFrames.get(id);
        if (frames != null && frames.containsKey(patternId)) {
            placeFrame(point, size, frames.get(patternId));
            return true;
        }

        return false;
    }

    /**
     * Begins the pattern.
     */
    @Override
    public void beginPattern() {
        // Any earlier pending pattern is replaced, and the new group is not attached to the tree
        // until endPattern.
        pendingGroup = new Canvas2();
    }

    /**
     * Ends the pattern.
     */
    @Override
    public void endPattern() {
        if (pendingGroup == null) {
            return;
        }

        // Content is shifted so its bounds start at (0.5, 0.5), leaving half a point of margin.
        RectangleF2 bounds = new BoundsCalculator().measure(pendingGroup);
        pendingGroup.setMatrix(new Matrix2(1, 0, 0, 1, -bounds.getX() + 0.5f, -bounds.getY() + 0.5f));

        try {
            // rasterize the pattern at 300 dpi and replace it with the image
            RasterImage bitmap = new RasterImage((int) ((bounds.getWidth() + 1) * 300f / 72f), (int) ((bounds.getHeight() + 1) * 300f / 72f), 300, 300);
            try {
                RasterGraphics canvas = new RasterGraphics(bitmap);
                try {
                    canvas.getGraphics().setSmoothing(2);
                    canvas.getGraphics().setTextHint(7);
                    new textQuoteMap(false).render(pendingGroup, canvas.getGraphics());

                    // Cleared before adding the image so currentNode returns the stack top rather
                    // than the pattern being replaced.
                    pendingGroup = null;
                    MemoryStream2 stream = new MemoryStream2();
                    try {
                        bitmap.save(stream, 5);

                        // The image covers the original bounds, shifted back by half a point and
                        // grown by one point to match the rasterized area.
                        currentNode().addChild(new ImageNode(new PointF2(bounds.getX() - 0.5f, bounds.getY() - 0.5f), new SizeF2(bounds.getWidth() + 1, bounds.getHeight() + 1), stream.toArray()));
                    } finally {
                        if (stream != null) {
                            stream.dispose();
                        }
                    }

                } finally {
                    if (canvas != null) {
                        canvas.dispose();
                    }
                }

            } finally {
                if (bitmap != null) {
                    bitmap.dispose();
                }
            }
        } finally {
            // Cleared again here so a failed rasterization does not leave later drawing going into
            // the pattern.
            pendingGroup = null;
        }
    }

    /**
     * Gets the pages.
     */
    public List<Page2> getPages() {
        // Returns the live list, so changes made through it affect this canvas.
        return pages;
    }

    /**
     * Draws the guide rectangle.
     */
    void drawGuideRect(float x, float y, float width, float height) {
        // Guide rectangles are drawn only when the context reports enabled, as light gray outlines
        // 0.1 wide.
        if (((spaceMode) getContext()).isEnabled()) {
            currentNode().addChild(PathNode.ofRectangle(new RectangleF2(x, y, width, height),
                    new Pen(new Brush(DrColor.LIGHT_GRAY), 0.1f)));
        }
    }

    private static Matrix2 toMatrix(java.awt.geom.AffineTransform transform) {
        if (transform == null) {
            return null;
        }

        double[] matrix = new double[6];
        // AffineTransform.getMatrix fills m00, m10, m01, m11, m02, m12, which become A to F in
        // that order.
        transform.getMatrix(matrix);
        return new Matrix2((float) matrix[0], (float) matrix[1], (float) matrix[2], (float) matrix[3], (float) matrix[4], (float) matrix[5]);
    }

    void writeOutput() {
        // Without an output path nothing is written, though fonts may already have been embedded.
        if (StringHelper.isNullOrEmpty(getContext().getOutputPath())) {
            return;
        }

        // A .zip extension selects the write overload with the extra null argument.
        if (".zip".equals(StringHelper.concatCulture(PathHelper.getExtension(getContext().getOutputPath())))) {
            com.belvovio.metadata.internal.c.a.pd.internal.output.DocumentWriter.write(getPages(), getContext().getOutputPath(), true, null);
        } else {
            com.belvovio.metadata.internal.c.a.pd.internal.output.DocumentWriter.write(getPages(), getContext().getOutputPath(), true);
        }
    }

    /**
     * Throws on a null style; dash entries and the dash scale are divided by the line width, or by
     * 1 when the width is not positive, so dashes [6, 3] at width 2 become [3, 1.5]; the start cap
     * is set only for dashed lines.
     */
    static Pen buildStyle(commands source, float alpha) {
        if (source == null) {
            throw new NullPointerException();
        }

        float width = source.getWidth();
        Pen pen = new Pen(toColorWithAlpha(source.getColor(), alpha), width);
        pen.setLineJoin(mapCapStyle(source.getLineJoin()));
        pen.setAlignment(mapJoinStyle(source.getAlignment()));
        pen.setEndCap(mapJoinStyle(source.getEndCapStyle()));
        pen.setMiterLimit(source.getMiterLimit());

        if (source.getDashArray() != null && source.getDashArray().length != 0) {
            float[] da = new float[source.getDashArray().length];
            for (int i = 0; i < da.length; i++) {
                da[i] = (source.getDashArray())[i] / (source.getWidth() > 0 ? source.getWidth() : 1);
            }

            pen.setDashArray(da);
            pen.setDashScale(source.getDashScale() / (source.getWidth() > 0 ? source.getWidth() : 1));
            pen.setStartCap(mapFillRule(source.getStartCap()));
        }

        return pen;
    }

    /**
     * Values 1 and 2 swap places and every other value becomes 0.
     */
    static int mapCapStyle(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Same swap of 1 and 2 as mapCapStyle; every other value becomes 0.
     */
    static int mapJoinStyle(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Only 1 maps to a non-zero value, 2; every other value becomes 0.
     */
    static int mapFillRule(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * The color's alpha is multiplied and truncated: alpha 255 at 0.5 gives 127; a null color
     * throws.
     */
    static Brush2 toColorWithAlpha(java.awt.Color source, float alpha) {
        if (source == null) {
            throw new NullPointerException();
        }

        return new Brush(new DrColor((int) (source.getAlpha() * alpha), source.getRed(), source.getGreen(), source.getBlue()));
    }

    /**
     * Replaces the last page with a scaled copy of its content drawn over a padded rectangle of the given color.
     */
    public void drawShadow(int opacity, Color color, float size) {
        // Opacity is read in thousandths, so 500 scales the content to half size.
        float scale = opacity / 1000.0f;
        Page2 sourcePage = pages.get(pages.size() - 1);

        RectangleF2 shadowBounds = new BoundsCalculator().measure(sourcePage);
        Canvas2 shadowCanvas = new Canvas2();
        // Maps each content point x to scale * (x - boundsX) + size, so the scaled content's
        // top-left lands at (size, size).
        shadowCanvas.setMatrix(new Matrix2(scale, 0, 0, scale, -shadowBounds.getX() * scale + size, -shadowBounds.getY() * scale + size));

        PathNode shadowNode = new PathNode();
        shadowNode.setBrush(new Brush(new DrColor(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue())));

        PathFigure figure = new PathFigure();
        shadowNode.addChild(figure);
        // The backing rectangle is added before the content so it is drawn underneath; its padding
        // is in unscaled coordinates and shrinks with the group.
        figure.appendRectangle(new RectangleF2(shadowBounds.getX() - size, shadowBounds.getY() - size, shadowBounds.getWidth() + 2 * size, shadowBounds.getHeight() + 2 * size));

        shadowCanvas.addChild(shadowNode);

        // Children are added to the shadow group before the source page is cleared at the end;
        // clearing first would leave nothing to copy.
        for (int x = 0; x < sourcePage.getChildCount(); x++) {
            shadowCanvas.addChild(sourcePage.getChild(x));
        }

        // Bounds of 200 by 100 at scale 0.5 with size 10 give a 120 by 70 page.
        Page2 page = new Page2(shadowBounds.getWidth() * scale + 2 * size, shadowBounds.getHeight() * scale + 2 * size);
        page.addChild(shadowCanvas);

        pages.set(pages.size() - 1, page);
        // The context's page size is updated to the new last page so it stays in step with it.
        getContext().setPageSize(new TexPageSize.Size(page.getWidth(), page.getHeight()));

        sourcePage.clearChildren();
    }
}
