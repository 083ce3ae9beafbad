/*
 * Turns drawing calls from a PDF content stream into a tree of APS nodes and attaches that tree,
 * under a Page2, to the canvas's item list. Each draw method appends its node to currentNode():
 * the top of pendingNodes, or the top of groupStack when pendingNodes is empty. Groups, layers,
 * clips and masks push containers onto one of these stacks and pop them again. pushGroupStack and
 * popGroupStack save and restore the whole pendingNodes stack so that nested groups start with an
 * empty one. Alpha, text state and the transform come from the inherited graphics and text state,
 * and the Presenter wrappers convert them into pens, brushes and paths.
 */
package com.belvovio.metadata.internal.shaded.engine.pd.internal.presenter;

import com.belvovio.metadata.internal.shaded.engine.pd.DocumentChecks;
import com.belvovio.metadata.internal.shaded.engine.pd.PdfDocument;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.canvas.PdfCanvas;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.canvasmodel.BlendMode;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.canvasmodel.ClipSettings;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.canvasmodel.Fill;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.canvasmodel.Glyph;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.canvasmodel.GroupSettings;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.canvasmodel.ImageData;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.canvasmodel.PresenterPoint;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.canvasmodel.PresenterState;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.canvasmodel.Stroke;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.canvasmodel.TextRun;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.canvasmodel.TransformMatrix;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.diagnostics.ExceptionLogger;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.diagnostics.ResourceStreams;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.encoding.SurrogateDecoder;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.fonts.ComponentTransform;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.fonts.FontDescriptor;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.fonts.FontFace;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.fonts.GlyphId;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.fonts.GlyphRenderer;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.fonts.PresenterGlyphRenderer;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.fonts.Type1FontProgram;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.fontsource.FontManager;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.foundation.drawing.ColorStop;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.foundation.drawing.DrMatrix;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.foundation.drawing.GradientBrush;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.foundation.drawing.ImageBrush;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.foundation.drawing.PatternBrush;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.foundation.drawing.Pen2;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.foundation.drawing.SolidBrushBase;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.foundation.rendering.ContainerNode;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.foundation.rendering.GroupKind;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.foundation.rendering.GroupNode;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.foundation.rendering.PathData;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.foundation.rendering.PointsNode;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.foundation.rendering.RenderVisitor;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.functions.PdfFunction;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.geometry.Matrix2;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.graphics.ImageWrapper;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.graphics.PenStyles;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.graphics.RenderCommandList;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.graphics.Shading;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.graphics.SolidBrush;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.items.ItemWrapper;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.measuring.BoundsCalculator;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.ms.System.EnumHelper;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.objects.EngineObject;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.parsing.NumberParser;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.presentation.PresenterBase;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.presentation.PresenterFactory;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.presentation.PresenterWrapper;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.resolving.ObjectResolver;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.runtime.Operators;
import com.belvovio.metadata.internal.shaded.engine.pd.internal.strings.AlignmentHelper;
import com.belvovio.metadata.internal.shaded.engine.pd.text.CategoryFunction;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builds a tree of APS nodes from the canvas drawing operations.
 */
public class PdfPainter extends PresenterBase {
    private static final Logger logger = ExceptionLogger.getLogger(PdfPainter.class.getName());

    /**
     * The canvas passed to the constructor, cast to PdfPage; the constructor adds the Page2 to its
     * items, and initTextDefaults reads item 3 from it.
     */
    private PdfPage contentStream;
    /**
     * Saved group stroke alphas, one entry per beginGroup; endGroup pops them in the same order as
     * fillAlphaStack.
     */
    private GenericList2<Float> strokeAlphaStack = new GenericList2<>();
    private GenericList2<Float> fillAlphaStack = new GenericList2<>();

    /**
     * Outer container stack. The constructor pushes the root Canvas2, which is never popped here,
     * so currentNode() always has a target once pendingNodes is empty.
     */
    private GenericList2<ContainerNode> groupStack = new GenericList2<>();
    /**
     * Inner container stack that takes priority over groupStack in currentNode(); layers, masks,
     * fill-rule groups and reordering push onto it when it is non-empty or already in use.
     */
    private GenericList2<ContainerNode> pendingNodes = new GenericList2<>();
    /**
     * Earlier pendingNodes stacks parked by pushGroupStack and reverseGroupNodes, restored one at
     * a time by popGroupStack.
     */
    private GenericList2<GenericList2<ContainerNode>> savedNodeStacks = new GenericList2<>();
    private boolean clipPending = false;

    public boolean isClipPending() {
        return clipPending;
    }

    public void setClipPending(boolean clipPending) {
        this.clipPending = clipPending;
    }

    private boolean knockout = false;

    boolean isKnockout() {
        return knockout;
    }

    public void setKnockout(boolean knockout) {
        this.knockout = knockout;
    }

    /**
     * Chooses between the mask branch and the clip branch in beginClipMask and applyClip; it must
     * keep the same value between the two calls, or they pop from different stacks.
     */
    private boolean maskGroup;

    boolean isMaskGroup() {
        return maskGroup;
    }

    public void setMaskGroup(boolean maskGroup) {
        this.maskGroup = maskGroup;
    }

    /**
     * When set, applyClip runs LuminosityMaskVisitor over the mask group before leaving it.
     */
    private boolean colorAdjusting;

    boolean isColorAdjusting() {
        return colorAdjusting;
    }

    public void setColorAdjusting(boolean colorAdjusting) {
        this.colorAdjusting = colorAdjusting;
    }

    /**
     * Lets drawText emit runs in render mode 3; when false, those runs are dropped.
     */
    private boolean textVisible = false;
    private boolean outlineText = false;
    private boolean shadingEnabled = false;

    /**
     * Read and cleared by finishGroup; when set, the top pending container has its children
     * reordered.
     */
    private boolean reorderPending = false;

    public final boolean isReorderPending() {
        return reorderPending;
    }

    public final void setReorderPending(boolean value) {
        reorderPending = value;
    }

    public boolean isShadingEnabled() {
        return shadingEnabled;
    }

    public void setShadingEnabled(boolean value) {
        shadingEnabled = value;
    }

    /**
     * When set, drawText always takes the drawGlyphs path instead of adding the GlyphRun as is.
     */
    private boolean fontFallback;

    boolean isFontFallback() {
        return fontFallback;
    }

    public void setFontFallback(boolean value) {
        fontFallback = value;
    }

    public boolean isOutlineText() {
        return outlineText;
    }

    public void setOutlineText(boolean value) {
        outlineText = value;
    }

    /**
     * Lets drawFill hand shading fills straight to the shading's render method.
     */
    private boolean preferDirectDraw = true;

    boolean isPreferDirectDraw() {
        return preferDirectDraw;
    }

    public void setPreferDirectDraw(boolean value) {
        preferDirectDraw = value;
    }

    private String layerId;

    public String getLayerId() {
        return layerId;
    }

    public void setLayerId(String value) {
        layerId = value;
    }

    /**
     * Together with FontNameFilter, decides in drawText whether a run is drawn as glyph paths.
     */
    private boolean inTextObject;

    final boolean isInTextObject() {
        return inTextObject;
    }

    public final void setInTextObject(boolean value) {
        inTextObject = value;
    }

    public PdfPainter(PdfCanvas canvas) {
        this(canvas, PresenterFactory.createPresenterSettings(1));
    }

    /**
     * Order matters here: the root Canvas2 must be on groupStack before currentNode() is passed to
     * the Page2 as its root. The default fill and stroke brushes are opaque black, and the matrix
     * stack starts empty.
     */
    public PdfPainter(PdfCanvas canvas, TransformMatrix settings) {
        super(1, canvas, settings);
        contentStream = (PdfPage) canvas;
        groupStack.push(new Canvas2());
        Page2 page = new Page2(getResolution(), getPageHeight());
        page.setRoot((ApsNode) currentNode());
        contentStream.getItems().addItem(page);
        graphicsState().setFillColor(new SolidBrush((byte) 0, (byte) 0, (byte) 0));
        graphicsState().setStrokeColor(new SolidBrush((byte) 0, (byte) 0, (byte) 0));
        setMatrixStack(new GenericList2<TransformMatrix>());
    }

    private GenericList2<String> layerNames = new GenericList2<>();

    /**
     * Builds a GroupNode tagged Type=Layer with the layer name as id, holding a Canvas2 that takes
     * the layer's content. The Canvas2 goes onto pendingNodes when that stack is non-empty,
     * otherwise onto groupStack, so later draws land inside the layer.
     */
    @Override
    public void beginLayer(String name) {
        layerNames.push(name);

        GroupNode node = new GroupNode();
        node.getAttributes().put("Type", "Layer");
        node.setId(name);

        Canvas2 group = new Canvas2();
        node.addChild((ApsNode) group);

        if (pendingNodes.size() > 0) {
            ContainerNode pendingNode = pendingNodes.peek();
            if (pendingNode != null) {
                pendingNode.addChild((ApsNode) node);
            }
            pendingNodes.push(group);
        } else {
            ContainerNode groupNode = groupStack.peek();
            if (groupNode != null) {
                groupNode.addChild((ApsNode) node);
            }
            groupStack.push(group);
        }
    }

    /**
     * Pops from whichever stack beginLayer pushed to, judged by the same emptiness test. So
     * pendingNodes must be empty, or non-empty, at both calls alike.
     */
    @Override
    public void endLayer() {
        if (pendingNodes.size() > 0) {
            pendingNodes.pop();
        } else {
            groupStack.pop();
        }
    }

    /**
     * A GroupNode with blend-mode and isolation attributes is pushed only when the current blend
     * mode is non-zero. Otherwise a plain Canvas2 is pushed, and the attributes set on the
     * GroupNode are discarded.
     */
    @Override
    public void beginGroup(GroupSettings settings) {
        GroupNode node = new GroupNode();

        boolean needGroup = false;
        if (settings != null) {
            int blendMode = graphicsState().getBlendMode();
            if (blendMode != 0) {
                node.getAttributes().put("mix-blend-mode", EnumHelper.getName(BlendMode.class, blendMode));
                node.setBlendMode(blendMode);
                needGroup = true;
            }

            if (settings.isTransparent()) {
                node.getAttributes().put("isolation", "isolated");
            }

            node.setTransparent(settings.isTransparent());
            node.setClipPath(settings.getClipPath());
        }

        if (needGroup) {
            node.setGroupKind(GroupKind.TransparencyGroup);
            groupStack.push(node);
        } else {
            groupStack.push(new Canvas2());
        }

        // Parks the current pendingNodes so that, until endGroup, currentNode() resolves to the
        // group just pushed on groupStack.
        pushGroupStack();

        // Saves the outer group alphas. The current stroke and fill alphas then become the group
        // alphas inside this group; endGroup restores them.
        strokeAlphaStack.push(graphicsState().getGroupStrokeAlpha());
        fillAlphaStack.push(graphicsState().getGroupFillAlpha());

        graphicsState().setGroupStrokeAlpha(graphicsState().getStrokeAlpha());
        graphicsState().setGroupFillAlpha(graphicsState().getFillAlpha());
    }

    /**
     * Reverses beginGroup in mirror order. Alphas are restored first and pendingNodes is restored
     * before the group is popped, so the finished group is appended to the container that was
     * current before beginGroup.
     */
    @Override
    public void endGroup(GroupSettings settings) {
        graphicsState().setGroupStrokeAlpha(strokeAlphaStack.pop().floatValue());
        graphicsState().setGroupFillAlpha(fillAlphaStack.pop().floatValue());

        popGroupStack();

        ContainerNode node = groupStack.pop();
        currentNode().addChild((ApsNode) node);
    }

    @Override
    public void beginClipMask(GroupSettings settings, ClipSettings clipSettings) {
        // Mask branch: a GroupNode of kind Mask, wrapped in a Canvas2 and attached to the current
        // container. With pending nodes, both the wrapper and the mask node are pushed, so draws
        // go into the mask node. Otherwise only the wrapper is pushed on groupStack.
        if (isMaskGroup()) {
            // mask
            GroupNode node = new GroupNode();
            node.getAttributes().put("Type", "mask");
            node.setGroupKind(GroupKind.Mask);

            fillGroup(node, settings, clipSettings);

            Canvas2 group = new Canvas2();
            group.addChild((ApsNode) node);

            if (pendingNodes.size() > 0) {
                ContainerNode pendingNode = pendingNodes.peek();
                if (pendingNode != null) {
                    pendingNode.addChild((ApsNode) group);
                }

                pendingNodes.push(group);
                pendingNodes.push(node);

            } else {
                ContainerNode groupNode = groupStack.peek();
                if (groupNode != null) {
                    groupNode.addChild((ApsNode) group);
                }
                groupStack.push(group);
            }
        } else {
            // clip
            groupStack.push(new Canvas2());
            pushGroupStack();
        }
    }

    /**
     * Copies transparency, clip path and matrix onto the mask node; a singular matrix is replaced
     * by a translation. When clipSettings is a SolidBrush, its paint source is set to the node's
     * clip path, which therefore must be non-null.
     */
    private void fillGroup(GroupNode node, GroupSettings settings, ClipSettings clipSettings) {
        if (settings == null) {
            return;
        }

        node.setTransparent(settings.isTransparent());
        node.setClipPath(settings.getClipPath());
        node.setMatrix(fixSingularMatrix(settings.getMatrix()));
        SolidBrush brush = Operators.castAs(clipSettings, SolidBrush.class);
        if (brush != null) {
            brush.getPaint().setSource(node.getClipPath().getPath());
        }
    }

    /**
     * The mask branch pops one entry from the stack beginClipMask used and, when colour adjusting
     * is on, recolours it into luminosity alpha. Errors there are logged and reported without
     * stopping the drawing. The popped group's parent becomes currentGroup for a later
     * popToCurrent.
     */
    @Override
    public void applyClip(GroupSettings settings) {
        if (isMaskGroup()) {
            // The settings passed in must be a ClipGroup in mask mode, or this cast throws
            // ClassCastException.
            ClipGroup clipGroup = (ClipGroup) settings;
            Canvas2 group;
            if (pendingNodes.size() > 0) {
                group = Operators.castAs(pendingNodes.pop(), Canvas2.class);
            } else {
                group = Operators.castAs(groupStack.pop(), Canvas2.class);
            }

            if (isColorAdjusting() && group != null) {
                try {
                    group.accept(new LuminosityMaskVisitor(clipGroup.getResources()));
                } catch (RuntimeException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                    ResourceStreams.report(e);
                }
            }
            if (group != null) {
                currentGroup = Operators.castAs(group.getParent(), Canvas2.class);
            }
        } else {
            groupStack.pop();

            graphicsState().setClip(settings);

            popGroupStack();
        }
    }

    private Canvas2 currentGroup;
    private GenericList2<Canvas2> savedGroups = new GenericList2<>();

    /**
     * Saves currentGroup on a stack and clears it, so a nested popToCurrent does nothing until
     * restoreCurrent brings it back.
     */
    @Override
    public void detachCurrent() {
        super.detachCurrent();
        savedGroups.push(currentGroup);
        currentGroup = null;
    }

    @Override
    public void restoreCurrent() {
        currentGroup = savedGroups.pop();
    }

    /**
     * With reorderPending set, the top pending container's children are split in two. Those for
     * which containsGraphic or hasClipPath holds move to the front, and the rest follow, each part
     * in its original order. The container is pushed back and must be a Canvas2. initTextDefaults
     * runs on every call.
     */
    @Override
    public void finishGroup() {
        if (reorderPending) {
            ContainerNode pendingNode = pendingNodes.pop();

            // graphic and filled children go first, the rest follows
            GenericList<ApsNode> children = new GenericList<>();
            GenericList<ApsNode> main = new GenericList<>();

            for (int i = 0; i < pendingNode.getChildCount(); i++) {
                if (!containsGraphic(pendingNode.getChild(i)) && !hasClipPath(pendingNode.getChild(i))) {
                    main.addItem(pendingNode.getChild(i));
                } else {
                    children.addItem(pendingNode.getChild(i));
                }
            }

            pendingNode.clearChildren();
            pendingNode.addChildren(children.toArray(new ApsNode[0]));
            pendingNode.addChildren(main.toArray(new ApsNode[0]));

            pendingNodes.push((Canvas2) pendingNode);
        }

        initTextDefaults();

        reorderPending = false;
    }

    /**
     * True only for a PathNode that carries a brush, such as paths added by drawFill or filled
     * glyph paths.
     */
    private boolean hasClipPath(ApsNode node) {
        PathNode pathNode = Operators.castAs(node, PathNode.class);
        return pathNode != null && pathNode.getBrush() != null;
    }

    /**
     * The search stops at the first Canvas2 child: it returns true if that child has the
     * apsGraphic attribute set by drawPath, drawFill, drawImage or drawShading, and otherwise
     * returns the result of recursing into that child. Non-Canvas2 nodes and empty groups give
     * false.
     */
    private boolean containsGraphic(ApsNode node) {
        Canvas2 group = Operators.castAs(node, Canvas2.class);
        if (group != null && group.getChildCount() > 0) {
            for (int count = 0; count < group.getChildCount(); count++) {
                if (Operators.isInstance(group.getChild(count), Canvas2.class)) {
                    if (group.getChild(count).getAttributes().containsKey("apsGraphic")) {
                        return true;
                    }
                    return containsGraphic(group.getChild(count));
                }
            }
            return false;
        }

        return false;
    }

    public boolean isTextVisible() {
        return textVisible;
    }

    public void setTextVisible(boolean val) {
        textVisible = val;
    }

    /**
     * Combines the given matrix with the current transform through Matrix2.multiply and writes the
     * six results back into the same transform object, so other holders of that object see the
     * change.
     */
    @Override
    public void applyMatrix(float a, float b, float c, float d, float e, float f) {
        TransformMatrix currentTm = graphicsState().getTransform();

        Matrix2 ctmr = new Matrix2(currentTm.getA(), currentTm.getB(), currentTm.getC(), currentTm.getD(),
                currentTm.getE(), currentTm.getF());
        ctmr.multiply(new Matrix2(a, b, c, d, e, f));
        float[] ctm = ctmr.toArray();
        graphicsState().getTransform().setValues(ctm[0], ctm[1], ctm[2], ctm[3], ctm[4], ctm[5]);
    }

    // Draws the document text at the bottom left of the page unless the document item passes the check.
    private void initTextDefaults() {
        // The text is skipped when item 3 holds no document or a document that passes
        // DocumentChecks. When item 3 is absent, the text is drawn.
        boolean documentExist = false;
        PdfDocument document = null;

        if (contentStream.hasItem(3)) {
            document = (PdfDocument) ((ItemWrapper) contentStream.getItem(3)).getValue();
            documentExist = document == null || DocumentChecks.isValid(document);
        }
        if (documentExist) {
            return;
        }
        FontDescriptor font = FontManager.getInstance().getFont("Arial");
        if (font == null) {
            font = FontManager.getInstance().getFont("DejaVu Serif");
        }
        FontFace fontFace = ObjectResolver.resolveFont(font);
        // Size scales with resolution. For example, resolution 800 gives coeff 2 and font size 16,
        // with the baseline at x 20 and y page height minus 30. Resolution 4000 gives coeff 10 and
        // size 20, because the multiplier drops to 2.
        double coeff = getResolution() / 400;
        double fontSize = coeff * (getResolution() >= 4000 ? 2 : 8);
        // The text is drawn with the pending stack reversed by reverseGroupNodes;
        // restoreGroupStack at the end puts the earlier stack back. These two calls must stay
        // paired.
        beginTextBlock();
        reverseGroupNodes();

        textState().setFont(fontFace);
        textState().setFontSize(fontSize);
        graphicsState().setFillColor(new SolidBrush((byte) 255, (byte) 0, (byte) 100));
        graphicsState().setStrokeColor(new SolidBrush((byte) 255, (byte) 0, (byte) 100));
        graphicsState().getTransform().setMatrix(
                PresenterFactory.createPresenterSettingsByBounds(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1));
        textState().getTextMatrix()
                .setMatrix(PresenterFactory.createPresenterSettingsByBounds(1.0F, 0.0F, 0.0F, 1.0F, 20.0F,
                        (float) getPageHeight() - (float) (15.0 * coeff), 1));
        drawTextLayout(PresenterFactory.createTextLayoutFromString(this, ResourceStreams.getText(document),
                fontFace, fontSize));
        endTextBlock();
        restoreGroupStack();
    }

    /**
     * Draws each glyph as its own path, positioned by accumulated advances. Modes 4 and above also
     * collect every glyph's outline into one PathNode, returned through dependedPresenters[0]. The
     * array needs at least one slot, which is cleared first.
     */
    public void drawGlyphs(TextRun text, PresenterState[] dependedPresenters) {
        PathNode pathNode = null;
        dependedPresenters[0] = null;

        if (text.getFont() == null) {
            throw new ArgumentException2("Text has not font information.");
        }
        FontFace fontFace = null;

        double glyphInfo = 0.0;
        double totalShift = 0.0;

        // For Type1 programs, a FontFace is resolved from the decoded font name; glyph ids then
        // come from that face's encoding rather than from the layout.
        if (text.getFont() instanceof Type1FontProgram) {
            fontFace = ObjectResolver.resolveFont(
                    CategoryFunction.convert(SurrogateDecoder.decode(text.getFont().getName(), false)));
        }

        Brush2 brush = Operators.castAs(PresenterFactory.createPresenterPenFor(graphicsState().getFillBrush(),
                graphicsState().getFillAlpha(), getRenderContext(), this), BrushPresenter.class).getBrush();
        Pen2 pen = Operators.castAs(PresenterFactory.createPresenterView(graphicsState().getStrokeBrush(),
                graphicsState().getStrokeAlpha(), getRenderContext(), this), PenPresenter.class).getPen();

        if (textState().getRenderMode() >= 4) {
            pathNode = new PathNode();
        }

        // Pen position advances along x by width plus spacing for horizontal text and along y by
        // height for vertical text. Each glyph origin is the running total minus the glyph's
        // metric offset. For example, after a 0.5-wide glyph with 0.1 spacing, the next starts at
        // 0.6 minus its own x offset.
        for (Glyph token : text.getLayout().getGlyphs()) {
            PresenterState presenter = PresenterFactory.createPresenterState(getRenderContext());

            GlyphId glyphId = token.getGlyphId();
            PresenterPoint atextPos = PresenterFactory.createPresenterPoint(getRenderContext(),
                    (float) (glyphInfo - token.getMetrics().getX()), (float) (totalShift - token.getMetrics().getY()));

            if (text.isHorizontal()) {
                glyphInfo += token.getMetrics().getWidth() + token.getSpacing();
            } else {
                totalShift += token.getMetrics().getHeight();
            }

            // Scales the outline by font size, and horizontally also by horizontal scale percent.
            // Size 12 at scale 50 gives x scale 6 and y scale 12, and the glyph origin is the
            // translation.
            ComponentTransform transform = new ComponentTransform(new double[]{
                    textState().getFontSize() * textState().getHorizontalScale() / 100.0,
                    0.0,
                    0.0,
                    textState().getFontSize(),
                    atextPos.getX(),
                    atextPos.getY()});

            PresenterWrapper presenterWrapper = new PresenterWrapper(presenter);
            GlyphRenderer glyphRenderer = new PresenterGlyphRenderer(presenterWrapper);
            if (fontFace == null) {
                glyphRenderer.drawGlyph(text.getFont(), glyphId, transform);
            } else {
                glyphRenderer.drawGlyph(fontFace, fontFace.getEncoding().getGlyphId(text.getText().charAt(token.getIndex())), transform);
            }
            presenter.applyTransform(textState().getTextMatrix());

            // The collected outline is copied after the text matrix is applied but before the
            // graphics transform. Its parts are in text space only, while the drawn path gets both
            // transforms.
            PathNode path = Operators.castAs(presenter, PathPresenter.class).getPath().copy();
            if (pathNode != null) {
                for (int i = 0; i < path.getPartCount(); i++) {
                    pathNode.addPart(path.getPart(i));
                }
            }

            presenter.applyTransform(graphicsState().getTransform());
            path = Operators.castAs(presenter, PathPresenter.class).getPath();
            // Modes 0 and 4 fill, 1 and 5 stroke, 2 and 6 do both, and 3 and 7 add a path with
            // neither; any other mode throws.
            switch (textState().getRenderMode()) {
                case 0:
                    path.setBrush(brush);
                    break;
                case 1:
                    path.setPen(pen);
                    break;
                case 2:
                    path.setBrush(brush);
                    path.setPen(pen);
                    break;
                case 3:
                case 7:
                    break;
                case 4:
                    path.setBrush(brush);
                    break;
                case 5:
                    path.setPen(pen);
                    break;
                case 6:
                    path.setBrush(brush);
                    path.setPen(pen);
                    break;
                default:
                    throw new ArgumentOutOfRangeException2();
            }

            currentNode().addChild((ApsNode) path);
        }

        if (pathNode != null) {
            dependedPresenters[0] = PresenterFactory.createPresenterState(1);
            ((PathPresenter) dependedPresenters[0]).setPath(pathNode);
        }
    }

    private PathNode pendingPath;

    /**
     * If drawFill stored a text-path fill, the stroke's pen and line width go onto that
     * already-added path and nothing else is drawn.
     */
    @Override
    protected void drawPath(Stroke stroke, PresenterState presenter) {
        if (inTextPath && pendingPath != null) {
            pendingPath.setPen(Operators.castAs(stroke, PenPresenter.class).getPen());
            if (pendingPath.getPen() != null) {
                pendingPath.getPen().setWidth((float) toUnits(graphicsState().getLineWidth()));
            }

            pendingPath = null;
            return;
        }

        stroke.setWidth((float) toUnits(graphicsState().getLineWidth()));
        // Only a width whose raw bits are zero, that is positive zero, is forced to 1.
        if (Float.floatToRawIntBits(stroke.getWidth()) == 0) {
            stroke.setWidth(1.0F);
        }

        Pen2 pen = Operators.castAs(stroke, PenPresenter.class).getPen();
        Shading shading = Operators.castAs(stroke.getPaint(), Shading.class);
        // A shading stroke is rendered into a buffer, using the path bounds shifted by 5 in x and
        // y, and the result becomes the pen's brush.
        if (shading != null) {
            RenderCommandList cmdList = shading.toRenderCommands(this,
                    graphicsState().getStrokeAlpha(), true, new Integer[]{Integer.valueOf(0)});
            BoundsCalculator calculator = new BoundsCalculator();

            Operators.castAs(presenter, PathPresenter.class).getPath().accept(calculator);
            RectangleF2 pathBounds = calculator.getResult().getBounds().copy();
            pathBounds.offset(5.0F, 5.0F);
            pen.setBrush(cmdList.renderToBuffer(pathBounds.copy(), (float) toUnits(graphicsState().getLineWidth())));
        }

        int lineCapStyle = PenStyles.toLineCap(graphicsState().getCap());

        if (graphicsState().getDashArray() != null) {
            int dashArrayLength = graphicsState().getDashArray().length;

            // skip arrays that have a zero-length dash
            if (dashArrayLength > 1 &&
                    MathHelper.abs(graphicsState().getDashArray()[1]) > 0.01F) {
                pen.setDashScale((float) toUnits(graphicsState().getDashArray()[dashArrayLength - 1]) / stroke.getWidth());

                float[] scaledDashArray = new float[dashArrayLength - 1];

                ManagedArray.copyChecked(ManagedArray.wrap(graphicsState().getDashArray()), 0, ManagedArray.wrap(scaledDashArray), 0, dashArrayLength - 1);

                for (int i = 0; i < ManagedArray.wrap(scaledDashArray).getLength(); i++) {
                    scaledDashArray[i] = (float) toUnits(scaledDashArray[i]) / stroke.getWidth();
                }

                // A non-zero cap adds length to each dash, so the first dash grows by one pen
                // width and the first gap, when present, shrinks by one.
                if (lineCapStyle != 0) {
                    scaledDashArray[0] += 1.0F;
                    if (scaledDashArray.length > 1) {
                        scaledDashArray[1] -= 1.0F;
                    }
                }

                // make sure we don't have zero-dash lengths
                for (int i = 0; i < ManagedArray.wrap(scaledDashArray).getLength(); i++) {
                    if (scaledDashArray[i] < 1.0F) {
                        scaledDashArray[i] = 1.0F;
                    }
                }

                pen.setDashArray(scaledDashArray);
                pen.setDashCap(PenStyles.toDashCap(graphicsState().getCap()));
            }
        }

        pen.setStartCap(lineCapStyle);
        pen.setLineJoin(PenStyles.toLineJoin(graphicsState().getLineJoin()));
        pen.setMiterLimit(graphicsState().getMiterLimit());
        pen.setEndCap(lineCapStyle);

        PathNode pathNode = Operators.castAs(presenter, PathPresenter.class).getPath();
        pathNode.setPen(Operators.castAs(stroke, PenPresenter.class).getPen());

        // A stroke alpha below 1 goes on an image brush as opacity, or into the alpha byte of a
        // solid colour. For example, 0.5 gives alpha 127 after truncation of 127.5.
        float alpha = graphicsState().getStrokeAlpha();
        if (Float.compare(alpha, 1.0F) != 0) {
            ImageBrush imageBrush = Operators.castAs(pathNode.getPen().getBrush(), ImageBrush.class);
            if (imageBrush != null) {
                imageBrush.setOpacity(alpha);
            } else {
                SolidBrushBase solidBrush = Operators.castAs(pathNode.getPen().getBrush(), SolidBrushBase.class);
                if (solidBrush != null && Float.compare(alpha, 1.0F) != 0) {
                    DrColor color = solidBrush.getColor();
                    solidBrush.setColor(DrColor.fromArgb((int) (alpha * 255.0F), color.getR(), color.getG(), color.getB()));
                }
            }
        }

        currentNode().addChild((ApsNode) pathNode);
        // Marks the container as holding graphics, which containsGraphic looks for during
        // reordering.
        currentNode().getAttributes().put("apsGraphic", "path");
    }

    /**
     * Parks the current pendingNodes on savedNodeStacks and replaces it with a new stack holding
     * the same containers in reverse order. restoreGroupStack pops the parked stack back.
     */
    @Override
    public void reverseGroupNodes() {
        super.reverseGroupNodes();
        savedNodeStacks.push(pendingNodes);

        ContainerNode[] nodes = pendingNodes.toArray(new ContainerNode[0]);
        int count = pendingNodes.size();
        pendingNodes = new GenericList2<>();

        while (count != 0) {
            count--;
            pendingNodes.push(nodes[count]);
        }
    }

    /**
     * Pops pending containers down to currentGroup, which must be on pendingNodes, and sets its
     * length to one less than its child count. The containers above it are re-added, bottom first,
     * as children of the container below currentGroup and pushed again. currentGroup itself is not
     * pushed back.
     */
    @Override
    public void popToCurrent() {
        if (currentGroup != null) {
            ContainerNode top = pendingNodes.pop();

            GenericList<ContainerNode> removed = new GenericList<>();
            for (; !ObjectUtils.equals(top, currentGroup); top = pendingNodes.pop()) {
                removed.addItem(top);
            }

            top.setLength(top.getChildCount() - 1);

            for (int count = removed.size() - 1; count > -1; count--) {
                pendingNodes.peek().addChild((ApsNode) removed.get_Item(count));
                pendingNodes.push(removed.get_Item(count));
            }

            currentGroup = null;
        }
    }

    /**
     * Each call must be matched by popGroupStack. popGroupStack does nothing when nothing is
     * saved, leaving pendingNodes as it is.
     */
    private void pushGroupStack() {
        savedNodeStacks.push(pendingNodes);
        pendingNodes = new GenericList2<>();
    }

    private void popGroupStack() {
        if (savedNodeStacks.size() > 0) {
            pendingNodes = savedNodeStacks.pop();
        }
    }

    @Override
    public void restoreGroupStack() {
        super.restoreGroupStack();
        // popGroupStack is skipped when there is no graphics state.
        if (graphicsState() != null) {
            popGroupStack();
        }
    }

    /**
     * The fill brush goes on the path. An image brush gets the fill alpha as opacity and, for an
     * ImageWrapper source, a vertical flip mapping y to image height minus y. A shading fill with
     * direct draw renders into the current container. Other solid brushes get the alpha in their
     * colour byte.
     */
    @Override
    protected void drawFill(Fill fill, PresenterState presenter) {
        float alpha = graphicsState().getFillAlpha();

        PathNode path = Operators.castAs(presenter, PathPresenter.class).getPath();
        path.setBrush(Operators.castAs(fill, BrushPresenter.class).getBrush());

        ImageBrush imageBrush = Operators.castAs(path.getBrush(), ImageBrush.class);
        if (imageBrush != null) {
            imageBrush.setOpacity(alpha);
            ImageWrapper image = Operators.castAs(fill.getSource(), ImageWrapper.class);
            if (image != null) {
                imageBrush.getMatrix().multiply(new DrMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, image.getImage().getHeight()));
            }
        } else if (Operators.isInstance(graphicsState().getFillBrush(), Shading.class) && preferDirectDraw) {
            ((BrushPresenter) fill).getShading().render(currentNode(), path);
        } else {
            SolidBrushBase solidBrush = Operators.castAs(path.getBrush(), SolidBrushBase.class);
            if (solidBrush != null && Float.compare(alpha, 1.0F) != 0) {
                DrColor color = solidBrush.getColor();
                solidBrush.setColor(DrColor.fromArgb((int) (alpha * 255.0F), color.getR(), color.getG(), color.getB()));
            }
        }

        // Stores the path so the stroke that follows in text-path mode attaches its pen to this
        // path instead of adding another.
        if (inTextPath) {
            pendingPath = path;
        }

        currentNode().addChild((ApsNode) path);
        currentNode().getAttributes().put("apsGraphic", "path");
    }

    /**
     * True when the text is present and has at least one non-digit character: "a1" gives true,
     * "123" and an empty name give false.
     */
    private static boolean isValidName(String name) {
        if (!AlignmentHelper.hasText(name)) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (!NumberParser.isDigit(name.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears nestedPresenters[0] and draws nothing for runs without a GlyphRun, or for mode 3 runs
     * while text is hidden. Modes 4 and above, accepted font names inside a text object, and font
     * fallback use drawGlyphs. Everything else adds the run itself.
     */
    @Override
    protected void drawText(TextRun text, PresenterState[] nestedPresenters) {
        nestedPresenters[0] = null;

        GlyphRun run = Operators.castAs(text, TextPresenter.class).getRun();
        if (run == null) {
            return;
        }

        if (textState().getRenderMode() == 3 && !textVisible) {
            return;
        }
        boolean drawAsGlyphs = textState().getRenderMode() >= 4 ||
                (isInTextObject() && run.getFontName() != null && FontNameFilter.accepts(run.getFontName()));
        if (!drawAsGlyphs && !fontFallback) {
            drawShapeOutline(text);
        } else {
            drawGlyphs(text, nestedPresenters);
        }
    }

    @Override
    public void adjustOffset(float w, float fontSize) {
        // noop
    }

    /**
     * The image is placed at the origin at its pixel size inside a Canvas2 carrying the current
     * transform, with a singular transform replaced by a translation.
     */
    @Override
    public void drawImage(ImageData image) {
        ImageNode imageNode = new ImageNode(new PointF2(0.0F, 0.0F),
                new SizeF2(image.getWidth(), image.getHeight()),
                Operators.castAs(image, ImageSource.class).getSource().getData());

        Canvas2 group = new Canvas2();
        group.setMatrix(fixSingularMatrix(Operators.castAs(graphicsState().getTransform(), MatrixPresenter.class).getMatrix().toDrMatrix()));
        group.addChild(imageNode);

        currentNode().addChild((ApsNode) group);
        currentNode().getAttributes().put("apsGraphic", "image");
    }

    /**
     * Only when shading is enabled, the commands render into the current container using the fill
     * alpha and page height.
     */
    @Override
    public void drawShading(RenderCommandList commands) {
        if (shadingEnabled) {
            commands.render(currentNode(), graphicsState().getFillAlpha(), getPageHeight());
            currentNode().getAttributes().put("apsGraphic", "shadingImage");
        }
    }

    /**
     * Wraps the path in a new Canvas2 that becomes the current container, because it is pushed
     * onto pendingNodes and not popped here. The copy is transformed by the graphics transform and
     * then flipped to y equal page height minus y.
     */
    @Override
    protected void setFillRule(PresenterState path, int fillMode) {
        if (path != null) {
            // a nested group, so the fill mode applies to this path only
            Canvas2 group = new Canvas2();
            currentNode().addChild((ApsNode) group);
            pendingNodes.push(group);

            PresenterState p = path.copy();
            p.applyTransform(graphicsState().getTransform());
            p.applyTransform(PresenterFactory.createPresenterSettingsByBounds(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, getPageHeight(),
                    getRenderContext()));
            group.addChild(Operators.castAs(p, PathPresenter.class).getPath().copy());

            // An empty figure gets a single point at the path's position, so the fill mode still
            // has a figure to apply to. Modes other than 0 and 1 throw.
            if (group.getFigure().getChildCount() == 0) {
                PointsNode node = new PointsNode();
                node.setPoints(new PointF2[]{new PointF2(p.getX(), p.getY())});
                group.getFigure().addChild((ApsNode) node);
            }

            switch (fillMode) {
                case 0:
                    group.getFigure().setFillMode(0);
                    break;
                case 1:
                    group.getFigure().setFillMode(1);
                    break;
                default:
                    throw new ArgumentOutOfRangeException2("value");
            }
        }
    }

    /**
     * Runs with a zero font size add nothing. With outlineText on, a decoration path gets one
     * segment per glyph, with its advance width clamped at 0, at the glyph's x offset and negated
     * y offset, before the run is added.
     */
    private void drawShapeOutline(TextRun textRun) {
        GlyphRun run = Operators.castAs(textRun, TextPresenter.class).getRun();
        if (run != null && !FloatHelper.isEqual(run.getFont().getSize(), 0.0F)) {
            if (outlineText) {
                PathData.PathBuilder pathBuilder = new PathData.PathBuilder();

                for (Glyph token : textRun.getLayout().getGlyphs()) {
                    pathBuilder.addSegment(null, (float) MathHelper.max(token.getMetrics().getWidth() + token.getSpacing(), 0.0),
                            (float) token.getMetrics().getX(), -(float) token.getMetrics().getY());
                }

                run.setDecoration(pathBuilder.build());
            }
            currentNode().addChild(run);
            return;
        }
    }

    /**
     * A matrix whose determinant a*d - b*c is zero keeps only its translation. For example, a=2,
     * b=4, c=1, d=2 gives 4 - 4 = 0, so the result is the identity moved by e and f.
     */
    private DrMatrix fixSingularMatrix(DrMatrix matrix) {
        return !FloatHelper.isEqual(matrix.getA() * matrix.getD() - matrix.getB() * matrix.getC(), 0.0F) ? matrix
                : new DrMatrix(1.0F, 0.0F, 0.0F, 1.0F, matrix.getE(), matrix.getF());
    }

    @Override
    public void dispose() {
        // noop
    }

    @Override
    public PdfCanvas getCanvas() {
        return contentStream;
    }

    @Override
    public boolean supportsNestedGroups() {
        return true;
    }

    /**
     * The single place every draw method gets its target container.
     */
    public final ContainerNode currentNode() {
        if (pendingNodes.size() > 0) {
            return pendingNodes.peek();
        }
        return groupStack.peek();
    }

    /**
     * Walks a mask's nodes and recolours every solid, gradient or pattern brush to black, with
     * alpha taken from the colour's luminosity, so that the mask is read by luminosity.
     */
    static class LuminosityMaskVisitor extends RenderVisitor {
        private PdfDictionary resources;

        LuminosityMaskVisitor(PdfDictionary resources) {
            this.resources = resources;
        }

        @Override
        public void visitPathStart(PathNode pathNode) {
            if (pathNode.getBrush() == null) {
                return;
            }

            switch (pathNode.getBrush().getKind()) {
                case 0: {
                    SolidBrushBase solidBrush = (SolidBrushBase) pathNode.getBrush();
                    solidBrush.setColor(DrColor.fromArgb(
                            Operators.toInt32(Byte.valueOf(toLuminosity(solidBrush.getColor())), 6), 0, 0, 0));
                    break;
                }
                case 3:
                    for (ColorStop colorStop : ((GradientBrush) pathNode.getBrush()).getStops()) {
                        colorStop.setColor(DrColor.fromArgb(
                                Operators.toInt32(Byte.valueOf(toLuminosity(colorStop.getColor())), 6), 0, 0, 0));
                    }
                    break;
                case 5:
                    for (ColorStop colorStop : ((PatternBrush) pathNode.getBrush()).getStops()) {
                        colorStop.setColor(DrColor.fromArgb(
                                Operators.toInt32(Byte.valueOf(toLuminosity(colorStop.getColor())), 6), 0, 0, 0));
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Weights 0.3, 0.59 and 0.11 on red, green and blue: white gives 255 and pure red gives
         * 76.5. A TR named Identity keeps that value. Any other TR is resolved as a function from
         * its array or stream and fed the value, and its first output times 255 is used. An empty
         * output falls back to the unmapped value.
         */
        private byte toLuminosity(DrColor color) {
            if (resources.containsKey("S") && "Luminosity".equals(resources.get("S").getValue().toString())) {
                double alpha = 0.3 * color.getR() + 0.59 * color.getG() + 0.11 * color.getB();
                if (resources.containsKey("TR")) {
                    EngineObject tr = resources.get("TR");
                    if (tr.isName() && "Identity".equals(tr.getValue().getString())) {
                        return Operators.toByte(Double.valueOf(alpha), 14);
                    }

                    PdfFunction function;
                    if (tr.isArray()) {
                        function = ObjectResolver.resolveFunction(tr.getArray());
                    } else {
                        function = ObjectResolver.resolveSampledFunction(tr.getStream());
                    }

                    double[] result = function.apply(new double[]{alpha});
                    if (result.length > 0) {
                        return Operators.toByte(Double.valueOf(result[0] * 255.0), 14);
                    }
                }

                return Operators.toByte(Double.valueOf(alpha), 14);
            }

            // we need only luminosity mask
            return -1;
        }
    }
}
