/*
 * Paints a layout tree onto a Graphics2D. render and renderToFit both go through renderNode, which
 * wraps the node in a page with a 4/3 scale, applies optional rendering hints and walks the page
 * with the base class's visitor. The visitor calls back drawPage, drawText, drawPath, drawImage
 * and drawPageContent. Those callbacks share the current graphics, a per-render path state, and
 * transform and clip stacks. Each entry pushes onto the stacks and the matching exit or restore
 * pops from them, so the two must stay paired.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.Map;
import java.util.Stack;

//////////////////////////////////////////////////////////////////////////////////
// Paints layout nodes (text, paths and images) onto a Graphics2D.
//////////////////////////////////////////////////////////////////////////////////

public final class LayoutPainter extends RendererBase {
    /**
     * The target of the current renderNode call; the draw callbacks paint onto it, so they only
     * work while a render is in progress.
     */
    private Graphics2D graphics;

    private LayoutOptions logger;
    private RenderOptions options;
    private FontResolver fontResolver;
    /**
     * Created fresh for each renderNode call and disposed and nulled in its finally block; glyph
     * rendering receives it.
     */
    private PathState pathState;

    private final ImageRenderer textRenderer;
    private final GlyphRenderer glyphRenderer;
    private final PathRenderer pathRenderer;

    /**
     * True only when the options report a resource cache and that cache is non-null; drawImage
     * then takes the richer path for supported images.
     */
    private final boolean useImageFallback;
    private boolean hintingEnabled = true;
    private final RenderSettings renderSettings;
    /**
     * Passed to the path renderer on every drawPath call.
     */
    private boolean fillPaths = false;

    /**
     * Registered with the base renderer in the constructor; drawImage also hands its state to the
     * image renderer.
     */
    private MarkerSeriesBuilder imageState = new MarkerSeriesBuilder();
    /**
     * A fixed, very large rectangle that never changes, so isOutsideClip only drops boxes that map
     * entirely outside it.
     */
    private RectF clipBounds = RectF.create(-1.0737418E09F, -1.0737418E09F, 1.073742E09F, 1.073742E09F);
    /**
     * Each push in applyNodeState is meant to be matched by one pop in restoreStacks.
     */
    private final Stack<AffineTransform> transformStack = new Stack<>();
    /**
     * May hold null entries, which mean there was no clip; restoring one calls setClip(null) and
     * clears the clip.
     */
    private final Stack<Shape> clipStack = new Stack<>();

    public LayoutPainter(DocumentContext context) {
        // No render settings are passed, so createHints returns null and the graphics hints are
        // left as they are.
        this(context.getLogger(), createOptions(context), null);
    }

    public LayoutPainter(LayoutOptions loggerObj, RenderOptions renderPrintOptions, RenderSettings renderSettings) {
        // Falls back to the default logger so warn always has a target.
        logger = loggerObj != null ? loggerObj : Defaults.LOGGER;
        options = renderPrintOptions;
        fontResolver = new FontResolver(options);
        this.renderSettings = renderSettings;

        // Register the image state with the base renderer
        setImageState(imageState);

        // True when the settings carry no rendering hints; both the text renderer and the glyph
        // renderer receive this flag.
        boolean noCfids = renderSettings == null
            || renderSettings.getRenderingHints() == null
            || renderSettings.getRenderingHints().isEmpty();
        
        useImageFallback = options.hasResourceCache() && options.getResourceCache() != null;
        textRenderer = new ImageRenderer(noCfids, hintingEnabled, renderPrintOptions.getResourceCache());
        glyphRenderer = new GlyphRenderer(noCfids, renderPrintOptions.getResourceCache(), logger);
        pathRenderer = new PathRenderer(1.3333334F);
    }

    private static RenderOptions createOptions(DocumentContext context) {
        RenderOptions options = new RenderOptions(context);
        options.setMode(1);
        return options;
    }

    public final void render(ShapeItem node, AngleRange plotArea) throws Exception {
        if (node == null) {
            throw new NullPointerException("node");
        }
        if (plotArea == null) {
            throw new NullPointerException("graphics");
        }
        // Only the plot area's Graphics2D is used.
        renderNode(node, plotArea.getGraphics());
    }

    //
    // Render the entire node to the given graphics
    //
    private void renderNode(ShapeItem node, Graphics2D graphics) {

        if (node == null) {
            throw new NullPointerException("node");
        }
        if (graphics == null) {
            throw new NullPointerException("graphics");
        }

        // Stored in the field so the visitor callbacks can reach it.
        this.graphics = graphics;

        // Create and apply rendering hints
        RenderingHints savedHints = createHints(this.graphics, renderSettings);

        // Always use a scale of 1.333333.
        LayoutNode page = new LayoutNode();
        // A uniform 4/3 scale with no translation; renderToFit multiplies in 0.75, so the net
        // factor there is 4/3 × 0.75 = 1 on top of the fit scale.
        page.setTransform(new BoxProps(1.3333333333f, 0.0f, 0.0f, 1.3333333333f, 0.0f, 0.0f));

        // Save the current state of the node
        NodeState currentState = node.saveState();

        // Attach the node to the page
        page.attach(node);

        pathState = new PathState();
        // Exceptions from the walk are logged and not rethrown; the finally block releases the
        // path state either way.
        try {
            page.accept(getVisitor());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } finally {
            if (pathState != null) {
                pathState.dispose();
                pathState = null;
            }
        }

        // Restore the saved state of the node
        node.restoreState(currentState);

        // Restore previously saved hints
        applyHints(this.graphics, savedHints);
    }

    //
    // Render the node scaled to fit the given rectangle
    //
    public final float renderToFit(ShapeItem node, long widthHeight, Graphics2D graphics, float x, float y, float width,
            float height) {

        if (node == null) {
            throw new NullPointerException("aps");
        }
        if (graphics == null) {
            throw new NullPointerException("graphics");
        }
        if (width <= 0) {
            throw new IllegalArgumentException("width cannot be less or equal 0");
        }
        if (height <= 0) {
            throw new IllegalArgumentException("height cannot be less or equal 0");
        }

        // The low 32 bits of widthHeight hold the width as float bits; PackedSize extracts the
        // height.
        float nodeWidth = Float.intBitsToFloat((int) widthHeight);
        float nodeHeight = PackedSize.getHeight(widthHeight);

        // Adjust scale to keep aspect ratio
        float scaleFactor = Math.min(width / nodeWidth, height / nodeHeight);

        AffineTransform transform2 = scaledTransform(graphics, x, y, scaleFactor);
        // Cancels the 4/3 page scale that renderNode adds.
        transform2.scale(0.75, 0.75);

        // Replacing the transform matrix
        AffineTransform originalTransform = graphics.getTransform();
        graphics.setTransform(transform2);
        renderNode(node, graphics);
        // Puts the caller's transform back after rendering.
        graphics.setTransform(originalTransform);
        // Returns the effective scale, including the caller's existing scale: with an identity
        // transform and a fit of 2, the result is 2 × 0.75 = 1.5.
        return (float) Math.min(transform2.getScaleX(), transform2.getScaleY());
    }

    private static AffineTransform scaledTransform(Graphics2D g2, float x, float y, float scale) {
        AffineTransform currentTransform = g2.getTransform();

        double translateX = currentTransform.getTranslateX();
        double translateY = currentTransform.getTranslateY();
        // Rebuilds the full current matrix (scale, shear and translation), then appends the offset
        // and the scale, so x and y are taken in the caller's current user space.
        AffineTransform transform2 = new AffineTransform(
            currentTransform.getScaleX(),
            currentTransform.getShearY(),
            currentTransform.getShearX(),
            currentTransform.getScaleY(),
            translateX,
            translateY);
        transform2.translate(x, y);
        transform2.scale(scale, scale);
        return transform2;
    }

    @Override
    public final void drawText(TextRun node) throws Exception {
        // Hidden text, and text with neither a fill nor a stroke colour, produce no output and
        // touch no stacks.
        if (node.isHidden()) {
            return;
        }

        if (Color2.areEqual(node.getFillColor(),Color2.NONE) && Color2.areEqual(node.getStrokeColor(),Color2.NONE)) {
            return;
        }

        // Entered before the cull test so that the bounds are mapped through the node's transform.
        enterText(node);

        if (isOutsideClip(node.getBounds())) {
            // An early return still has to call exitText to pop what enterText pushed.
            exitText(node);
            return;
        }

        // Draw Characters as glyphs
        glyphRenderer.render(graphics, node, pathState);

        exitText(node);

        // The font warning is issued after the glyphs are drawn.
        if (node.getFont().getFontData().hasPostScriptOutlines()) {
            warn(3, "GDI+ doesn't support OpenType fonts with PostScript outlines. '{0}' font has been substituted.",
                    node.getFont().getFontData().getFontName());
        }
    }

    @Override
    public final void drawPage(LayoutNode node) {
        // Pushes the page transform and clip; drawPageContent pops them when the page's content is
        // done.
        enterNode(node);
    }

    @Override
    public final void drawPageContent(LayoutNode composite) {
        restoreNodeState(composite);
    }

    @Override
    public final void drawPath(LayoutElement path) throws Exception {
        enterNode(path);
        // The paint mode is reset before and after each path so an XOR mode set for one path does
        // not carry over to the next.
        graphics.setPaintMode();
        // XOR mode set...
        if (path.getBorder() != null && path.getBorder().getRasterOperation() == 7) {
            graphics.setXORMode(Color.black);
        }
        // Reset the dash style of a degenerate dash pattern
        if (isDegenerateMatrix(path.getBorder())) {
            // This changes the path's own border object, so the reset dash style stays on it after
            // drawing.
            path.getBorder().setDashStyle(0);
        }

        GeneralPath gp = PathUtils.toGeneralPath(path.getPath());
        // Culls using the bounds of the converted path, mapped through the current transform.
        if (!isOutsideClip(ShapeUtils.getBounds(gp))) {
            pathRenderer.render(graphics, path, gp, fillPaths);
        }
        graphics.setPaintMode();
        restoreNodeState(path);
    }

    @Override
    public final void drawImage(ImageRun node) throws Exception {
        // Images are culled on their own bounds before any node transform or clip is applied.
        if (isOutsideClip(node.getBounds())) {
            return;
        }

        if (useImageFallback && ImageUtils.isSupported(node.getImage())) {
            textRenderer.render(graphics, node, getVisitor(), fontResolver, imageState.getState());
        } else {
            textRenderer.render(graphics, node);
        }

    }

    //
    // Applies the node's transform and clip when the node has them
    //
    private void enterNode(PaintNode node) {
        applyNodeState(node, GeometryUtils.hasTransform(node), GeometryUtils.hasClip(node));
    }

    //
    // Always applies the node's transform; the clip only when the node has one.
    // Both are restored on exit.
    //
    private void enterText(TextRun node) {
        applyNodeState(node, true, GeometryUtils.hasClip(node));
    }

    private void exitText(TextRun node) {
        restoreStacks(true, GeometryUtils.hasClip(node));
    }

    private void applyNodeState(PaintNode node, boolean hasTransform, boolean hasClip) {
        if (hasTransform) {
            try {
                // The current transform is pushed before the node's matrix is concatenated; if a
                // later step throws, the entry is still there for the restore to pop.
                transformStack.push((AffineTransform) graphics.getTransform().clone());
                // A missing node transform is treated as a default BoxProps.
                BoxProps netTransform = node.getTransform() == null ? new BoxProps() : node.getTransform();
                AffineTransform matrix = GeometryUtils.toAffineTransform(netTransform);
                graphics.transform(matrix);
            } catch (Throwable ex) {
                ErrorLogger.log(ex);
            }
        }

        if (hasClip) {
            try {
                // Copies the current clip into a new path; a null clip is pushed as null.
                Shape savedClip = null;
                if (graphics.getClip() != null) {
                    savedClip = new GeneralPath(graphics.getClip());
                }
                clipStack.push(savedClip);
                // The node's clip operation comes after the node's transform operation
                GeneralPath path = PathUtils.toGeneralPath(node.getClip());
                // Graphics2D.clip intersects with the existing clip in user space, which already
                // includes the node's transform.
                graphics.clip(path);
            } catch (Throwable ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    private void restoreNodeState(PaintNode node) {
        // Pops only when the node has the property and the stack is non-empty, so an unbalanced
        // walk cannot empty-pop.
        boolean hasTransforms = GeometryUtils.hasTransform(node) && !transformStack.isEmpty();
        boolean hasClips = GeometryUtils.hasClip(node) && !clipStack.isEmpty();
        restoreStacks(hasTransforms, hasClips);
    }

    private void restoreStacks(boolean hasTransforms, boolean hasClips) {
        // The saved clip was read after the node's transform was applied, so it is restored before
        // popping the transform while the same user space is still active.
        if (hasClips) {
            // Sets reference to the previous clip region of the graphics.
            Shape prevClip = clipStack.pop();
            graphics.setClip(prevClip);
        }

        if (hasTransforms) {
            AffineTransform prevTrasform = transformStack.pop();
            graphics.setTransform(prevTrasform);
        }
    }

    //
    // Returns true when the box, mapped by the current transform, lies outside the drawable bounds
    //
    private boolean isOutsideClip(RectF bbox) {

        // Maps the box into device space with the current transform, then tests it against the
        // fixed drawable bounds.
        BoxProps tm = GeometryUtils.fromAffineTransform(graphics.getTransform());
        RectF transformedBox = tm.transform(bbox);

        if (!clipBounds.intersects(transformedBox)) {
            // Should not draw if it is outside the drawable bounds.
            return true;
        }
        return false;
    }

    private void warn(int type, String message, String argument) throws Exception {
        logger.warning(
                3,
                6,
                message,
                argument);
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Utilities
    //////////////////////////////////////////////////////////////////////////////////

    private static void applyHints(Graphics2D graphics, RenderingHints hints) {
        if (hints != null) {
            graphics.setRenderingHints(hints);
        }
    }

    /**
     * Returns a copy of the previous hints only when new hints were applied; null means there is
     * nothing to restore.
     */
    private static RenderingHints createHints(Graphics2D graphics, RenderSettings renderSettings) {
        if (renderSettings == null) {
            return null;
        }

        RenderingHints savedHints = (RenderingHints) graphics.getRenderingHints().clone();
        RenderingHints hints = renderSettings.getRenderingHints();
        boolean hasHints = hints != null && !hints.isEmpty();
        if (hasHints) {

            for (Map.Entry<Object, Object> entry : hints.entrySet()) {
                // Each key is cast to RenderingHints.Key, so the settings must hold only such
                // keys.
                graphics.setRenderingHint((RenderingHints.Key) entry.getKey(), entry.getValue());
            }

            return savedHints;
        }

        return null;
    }

    private static boolean isDegenerateMatrix(Border graphicsState) {
        // Detects a dash pattern whose first dash is too short to be drawn at the current width.
        if (graphicsState == null) {
            return false;
        }

        // Needs dash style 5, a two-entry pattern with a first entry ≤ 0.0001, and width × first
        // entry < 0.001. For example, width 2 and pattern {0.00005, 3} give 0.0001, which counts
        // as degenerate.
        boolean degenerateLine = graphicsState.getDashStyle() == 5
                && graphicsState.getDashPattern().length > 0
                && graphicsState.getWidth() * graphicsState.getDashPattern()[0] < 0.001f
                && graphicsState.getDashPattern().length == 2
                && graphicsState.getDashPattern()[0] <= 0.0001
                && graphicsState.getDashPattern()[0] <= 0.0001;

        return degenerateLine;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Properties
    //////////////////////////////////////////////////////////////////////////////////
    public final void disableHinting(boolean value) {
        hintingEnabled = false;
    }

    public final void enableFillPaths(boolean value) {
        // Takes effect on drawPath calls made after this point, because the flag is read on each
        // call.
        fillPaths = true;
    }
}
