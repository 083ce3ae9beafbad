/*
 * Walks page trees as a visitor and writes each page through an XpsDocumentWriter into an
 * in-memory OpcPackage, which run() saves to the output stream at the end. As a pipeline stage,
 * run() pulls pages from the input tray, renders each one by having it accept this visitor, and
 * can pass it on to the output pipe. Two pieces of state link the visit callbacks. nodeStack
 * together with maskPending wraps a mask group and the node visited right after it in one extra
 * canvas. deferredLists holds paths from "graphictext" groups until their enclosing canvas ends.
 * Form fields are drawn by visiting appearance trees built by an ItemDictionary.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xps;

import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.pdf.action2.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.pdf.action2.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.pdf.action2.internal.foundation.drawing.FillStyle;
import com.belvovio.metadata.internal.pdf.action2.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.pdf.action2.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.pdf.action2.internal.foundation.rendering.OutlineItem;
import com.belvovio.metadata.internal.pdf.action2.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.pdf.action2.internal.foundation.rendering.FormFieldText;
import com.belvovio.metadata.internal.pdf.action2.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.pdf.action2.internal.foundation.rendering.FormRadioButton;
import com.belvovio.metadata.internal.pdf.action2.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.pdf.action2.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.metadata.internal.pdf.action2.internal.foundation.rendering.ButtonNode;
import com.belvovio.metadata.internal.pdf.action2.internal.foundation.rendering.FormComboBox;
import com.belvovio.metadata.internal.pdf.action2.internal.foundation.rendering.BookmarkNode;
import com.belvovio.metadata.internal.pdf.action2.internal.foundation.rendering.GroupNode;
import com.belvovio.metadata.internal.pdf.action2.internal.foundation.rendering.RenderVisitor;
import com.belvovio.metadata.internal.pdf.action2.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.pdf.action2.internal.foundation.rendering.FlagIndexMap;
import com.belvovio.metadata.internal.pdf.action2.internal.common.TextFormat;
import com.belvovio.metadata.internal.pdf.action2.internal.common.PageEntry;
import com.belvovio.metadata.internal.pdf.action2.internal.pipeline.PipelineStage;
import com.belvovio.metadata.internal.pdf.action2.internal.pipeline.InputTray;
import com.belvovio.metadata.internal.pdf.action2.internal.pipeline.OutputPipe;
import com.belvovio.metadata.internal.pdf.action2.internal.pipeline.Logger;
import com.belvovio.metadata.internal.pdf.action2.internal.pipeline.PageKey;
import com.belvovio.metadata.internal.pdf.action2.internal.packaging.OpcPackage;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.PatternBrushFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.pdf.action2.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.FloatHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PageRenderer extends RenderVisitor implements PipelineStage<Page2> {
    /**
     * Handed to ImageNode.prepare for every image visited.
     */
    private final PatternBrushFactory buffer = new PatternBrushFactory();
    private final OpcPackage resourceSet;
    private final XpsDocumentWriter pipeline;
    private String name;
    private ItemDictionary formVisitor;
    private boolean emitPages = false;
    /**
     * Holds nodes whose end must close a mask canvas; popIfMatch compares only the top entry, by
     * reference.
     */
    private final GenericList2<ApsNode> nodeStack = new GenericList2<ApsNode>();
    /**
     * Holds one list per open canvas: pushed in visitCanvasStart, drained and popped in
     * visitCanvasEnd, and filled by visitGroup for graphictext paths.
     */
    private GenericList2<List<PathNode>> deferredLists = new GenericList2<List<PathNode>>();
    private boolean maskPending; /*set when a mask group ends; the next node visited is pushed so the mask canvas is closed after it*/
    private Stream outputStream;
    /**
     * Counts successful tryStart calls and is never decremented.
     */
    private volatile int runState = 0;
    private final Object stateLock = new Object();

    /**
     * Constructors without a stream leave outputStream null, so run() rejects these instances;
     * they can still render through renderNode and flush.
     */
    public PageRenderer(TextFormat documentSettings, sourcePath userPermissions) {
        this(documentSettings, userPermissions, false);
    }

    public PageRenderer(TextFormat documentSettings, sourcePath userPermissions,
                        boolean simulated) {
        this.resourceSet = new OpcPackage();
        this.pipeline = new XpsDocumentWriter(resourceSet, simulated);
        this.pipeline.setDocumentProperties(documentSettings);
        this.pipeline.setDocumentSettings(userPermissions);
        this.formVisitor = new ItemDictionary(userPermissions);
    }

    public PageRenderer(Stream intermediateStream, TextFormat documentSettings, sourcePath userPermissions) {
        this(intermediateStream, documentSettings, userPermissions, false);
    }

    /**
     * emitPages is fixed to false here, so rendered pages are only logged, not forwarded.
     */
    public PageRenderer(Stream intermediateStream, TextFormat documentSettings, sourcePath userPermissions,
                        boolean simulated) {
        this(intermediateStream, documentSettings, userPermissions, false, simulated);
    }

    public PageRenderer(Stream intermediateStream, TextFormat documentSettings, sourcePath userPermissions,
                        boolean emitPages, boolean simulated) {
        this(documentSettings, userPermissions, simulated);
        this.outputStream = intermediateStream;
        this.emitPages = emitPages;
    }

    private InputTray<Page2> inputTray;

    public InputTray<Page2> getInputTray() {
        return inputTray;
    }

    public void setInputTray(InputTray<Page2> inputTray) {
        this.inputTray = inputTray;
    }

    private OutputPipe<Page2> outputPipe;

    public OutputPipe<Page2> getOutputPipe() {
        return outputPipe;
    }

    public void setOutputPipe(OutputPipe<Page2> outputPipe) {
        this.outputPipe = outputPipe;
    }

    /**
     * Combined with tryStart, this lets the body of run() execute at most once per instance.
     */
    public int getMaxConcurrency() {
        return 1;
    }

    public void setPriority(long priority) {
    }

    @Override
    public void run() {
        // All three endpoints are checked before tryStart, so a misconfigured call throws without
        // using up the single allowed run.
        if (outputStream == null) {
            throw new IllegalArgumentException("Output stream is undefined.");
        }
        if (inputTray == null) {
            throw new IllegalArgumentException("Input tray not specified.");
        }
        if (outputPipe == null) {
            throw new IllegalArgumentException("Output pipe not specified.");
        }
        if (!tryStart()) {
            Logger.log("terminated", this);
            return;
        }
        try {
            Logger.log("started", this);
            Map.Entry<Integer, Page2> kvp;
            // The loop stops on a key of -1, a null page or a cancelled pipe. It also stops when
            // the pipe reports completion after a page is handled. Each page is fully rendered
            // before it is forwarded.
            while (((kvp = inputTray.next()).getKey().intValue() != -1) && (kvp.getValue() != null) && !outputPipe
                    .isCancelled()) {
                kvp.getValue().accept(this);
                if (emitPages) {
                    ((OutputPipe) outputPipe).write(new PageKey(kvp.getKey()
                            .intValue()), kvp.getValue());
                } else {
                    Logger.log("Aps page with key " + kvp.getKey() + " is rendered", this);
                }
                if (outputPipe.isComplete()) {
                    break;
                }
            }
        } catch (Exception e) {
            // Errors go to the output pipe instead of propagating. The finally block still flushes
            // and writes the package, so the output holds the pages rendered before the failure.
            outputPipe.fail(e);
        } finally {
            pipeline.flush();
            resourceSet.writeTo(outputStream);
            outputPipe.close();
            Logger.log("terminated", this);
        }
    }

    /**
     * The unlocked volatile read rejects cheaply, and the re-check under the lock keeps the test
     * and the increment together. runState only grows here, so once it reaches getMaxConcurrency()
     * every later run() returns at once.
     */
    private boolean tryStart() {
        if (runState >= getMaxConcurrency()) {
            return false;
        }
        synchronized (stateLock) {
            if (runState >= getMaxConcurrency()) {
                return false;
            }
            runState++;
            return true;
        }
    }

    public void renderNode(ApsNode node) {
        node.accept(this);
    }

    public void flush() {
        pipeline.flush();
    }

    @Override
    public void visitPageStart(Page2 page) {
        pipeline.beginPage(page.getWidth(), page.getHeight());
        // The document properties are set again from the page's document at every page start.
        pipeline.setDocumentProperties(page.getDocument().getPages());
    }

    @Override
    public void visitPageEnd(Page2 page) {
        pipeline.endPage();
    }

    @Override
    public void visitCanvasStart(Canvas2 canvas) {
        // A mask left pending by endVisitGroup attaches to this canvas, and visitCanvasEnd closes
        // the mask canvas after this one ends.
        pushPendingMask(canvas);
        pipeline.getPageWriter().beginCanvas(canvas);

		/* A fully transparent canvas with a non-empty clip gets an invisible rectangular path
             over the clip bounds. */

        if (canvas.getOpacity() == 0 && canvas.getClip() != null &&
                !canvas.getClip().getBounds().isEmpty()) {
            PathNode simulatedPath = new PathNode(new Pen(DrColor.fromArgb(0, 0, 0, 0), 0.0f));
            PathFigure pathFigure = new PathFigure();
            pathFigure.setClosed(true);
            simulatedPath.add((ApsNode) pathFigure);
            RectangleF2 rect = canvas.getClip().getBounds();
            // Three edges are added, and the closed figure supplies the fourth. For clip bounds x
            // 10, y 20, width 100, height 50, the points run (10,20), (110,20), (110,70), (10,70).
            pathFigure.addSegment(new PolyLineSegment(new PointF2(rect.getX(), rect.getY()),
                    new PointF2(rect.getX() + rect.getWidth(), rect.getY())));
            pathFigure.addSegment(new PolyLineSegment(new PointF2(rect.getX() + rect.getWidth(), rect.getY()),
                    new PointF2(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight())));
            pathFigure.addSegment(new PolyLineSegment(new PointF2(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight()),
                    new PointF2(rect.getX(), rect.getY() + rect.getHeight())));
            // Called directly instead of through accept; the path is written inside the canvas
            // just begun.
            visitPathStart(simulatedPath);
            visitPathEnd(simulatedPath);
        }
        // Pushed after the clip path, so graphictext groups inside this canvas collect into a
        // fresh list.
        deferredLists.push(new LinkedList<PathNode>());
    }

    @Override
    public void visitCanvasEnd(Canvas2 canvas) {
        // Deferred graphictext paths are visited after the canvas's other children, so they are
        // written last inside it, just before the canvas closes.
        for (PathNode pathNode : deferredLists.peek()) {
            pathNode.accept(this);
        }
        deferredLists.pop();
        pipeline.getPageWriter().endCanvas();
        popIfMatch(canvas);
    }

    private boolean hasVisibleFill(Brush2 fill) {
        return (fill != null) &&
                ((fill.getAlpha() != 0) ||
                        DrColor.op_Inequality(((Brush) fill).getColor(), DrColor.EMPTY));
    }

    @Override
    public void visitGlyphs(GlyphRun glyphs) {
        // An odd flags value means the run's end point is computed. The x position advances by
        // each character's font width, or by the decoration offset wherever the FlagIndexMap gives
        // a value other than -1. For example, with position x 10 and two plain characters of
        // widths 5 and 6, the point passed on is x 21 at the same y.
        if (glyphs.getFlags() % 2 == 1) {
            FlagIndexMap decorationMap = null;
            if (glyphs.getDecoration() != null) {
                decorationMap = new FlagIndexMap(glyphs.getDecoration(), glyphs.getText().length());
            }
            float xOffset = glyphs.getPosition().getX();
            for (int idx = 0; idx < glyphs.getText().length(); idx++) {
                float decorationXOffset = decorationMap != null ? decorationMap.getFirstValue(idx) : -1.0f;
                xOffset += FloatHelper.isEqual(decorationXOffset,
                        -1.0f) ? glyphs.getFont().getGlyphWidth(glyphs.getText().charAt(idx)) : decorationXOffset;
            }

            glyphs.copyPositionTo(new PointF2(xOffset, glyphs.getPosition().getY()));
        }

		/*Xps doesn't support bold as a font style, however we can simulate this visually
        * if the brush is a solid color by drawing a slightly thicker outline*/

        if ((glyphs.getBrush() != null && glyphs.getBrush().getAlpha() != 0) ||
                (glyphs.getStrokeStyle() != null && glyphs.getStrokeStyle().getBrush() != null &&
                        glyphs.getStrokeStyle().getBrush().getAlpha() != 0) ||
                glyphs.isDecorated()) {
            // Visible or decorated text is drawn as the path outline from fromGlyphs, with any
            // non-transparent fill color applied to that path's brush. The finally block puts the
            // original pen reference back, because bold simulation may replace it.
            Pen originalPen = glyphs.getStrokeStyle();
            boolean hasText;
            try {
                if ((glyphs.getFont().getStyle() & 1) == 1 && (glyphs.getStrokeStyle() !=
                        null || glyphs.getBrush() != null)) {
                    // Bold text with no pen gets one built from the brush, of width 0.4 + 0.01 ×
                    // font size (0.52 at size 12). An existing pen is widened by 0.01 × size
                    // instead.
                    if (glyphs.getStrokeStyle() == null && glyphs.getBrush() != null) {
                        glyphs.setStrokeStyle(glyphs
                                .getBrush() != null ?
                                new Pen(glyphs.getBrush(), 0.4f + 0.01f * glyphs.getFont().getSize()) :
                                null);
                    } else if (glyphs.getStrokeStyle() != null) {
                        glyphs.getStrokeStyle().setWidth(glyphs.getStrokeStyle().getWidth() + 0.01f * glyphs.getFont().getSize());
                    }
                }

                PathNode rasterPath = glyphs.fromGlyphs(true);
                rasterPath.setClip(glyphs.getClip() == null ? null : glyphs.getClip().getPath());
                if (glyphs.getFillColor() != null && !glyphs.getFillColor().isTransparent()) {
                    rasterPath.setBrush(rasterPath.getBrush() != null ? rasterPath.getBrush() :
                            new FillStyle());
                    rasterPath.getBrush().setColor(glyphs.getFillColor(), 1);
                }
                // Visiting the path goes through visitPathStart, so a pending mask attaches to the
                // outline path and closes when that path ends.
                rasterPath.accept(this);
                hasText = !StringHelper.isNullOrEmpty(glyphs.getText());
                // Empty text gives the invisible copy nothing to carry, so any mask canvas tied to
                // this run is closed here.
                if (!hasText) {
                    popIfMatch(glyphs);
                }
            } finally {
                glyphs.setStrokeStyle(originalPen);
            }
            if (hasText) {
                /*an invisible copy of the text run*/
                GlyphRun invisibleGlyphs = new GlyphRun(glyphs.getFont(),
                        new Brush(DrColor.TRANSPARENT), null,
                        glyphs.getPosition(), glyphs.getText(), glyphs.getTextMatrix(), glyphs.getOffset());
                // The copy keeps the font, position, text, matrix, offset, flags, clip, link, id
                // and fill color. It uses a transparent brush and no pen, so the text is written
                // as glyphs without painting over the outline.
                invisibleGlyphs.setFlags(glyphs.getFlags());
                invisibleGlyphs.setClip(glyphs.getClip() == null ? null : glyphs.getClip().getPath());
                invisibleGlyphs.setLink(glyphs.getLink());
                invisibleGlyphs.setId(glyphs.getId());
                invisibleGlyphs.setFillColor(glyphs.getFillColor() == null ? null : glyphs.getFillColor()
                        .copy());

                pushPendingMask(glyphs);
                pipeline.getPageWriter().writeGlyphs(invisibleGlyphs, false, true);
                popIfMatch(glyphs);
            }
        } else {
            // Runs with nothing visible and no decoration skip the outline and are written as
            // glyphs directly.
            pipeline.getPageWriter().writeGlyphs(glyphs, !pipeline.getDocumentSettings().isDrawingEnabled());
            popIfMatch(glyphs);
        }
    }

    @Override
    public void visitPathStart(PathNode shape) {
        pushPendingMask(shape);
        pipeline.getPageWriter().beginPath(shape);
    }

    @Override
    public void visitPathEnd(PathNode shape) {
        pipeline.getPageWriter().endPath();
        popIfMatch(shape);
    }

    /**
     * Clears the flag as it records the node, so only the first node started after a mask group
     * ends is pushed.
     */
    private void pushPendingMask(ApsNode node) {
        if (maskPending) {
            nodeStack.push(node);
            maskPending = false;
        }
    }

    /**
     * Closes the mask canvas only when this exact node is on top of the stack; any other node
     * leaves the stack untouched.
     */
    private void popIfMatch(ApsNode node) {
        if (nodeStack.size() > 0) {
            if (nodeStack.peek() == node) {
                pipeline.getPageWriter().endCanvas();
                nodeStack.pop();
            }
        }
    }

    @Override
    public void visitImage(ImageNode image) {
        // prepare may return a different node or null, and a null result writes nothing.
        image = image.prepare(this, buffer, false, pipeline.getDocumentSettings().getImageSettings());
        if (image != null) {
            pipeline.getPageWriter().writeImage(image);
        }
    }

    @Override
    public void visitBookmark(BookmarkNode bookmark) {
        pipeline.addBookmark(bookmark);
    }

    @Override
    public void visitOutlineItem(OutlineItem outlineItem) {
        pipeline.addHeading(outlineItem);
    }

    @Override
    public void visitFormFieldText(FormFieldText field) {
        // Each form field kind is drawn only when the print ticket is enabled, by visiting with
        // this same visitor the appearance tree that ItemDictionary builds for it.
        if (!pipeline.getDocumentSettings().getPrintTicket().isEnabled()) {
            return;
        }
        formVisitor.createAppearance(field).accept(this);
    }

    @Override
    public void visitFormFieldCheckbox(FormFieldCheckbox field) {
        if (!pipeline.getDocumentSettings().getPrintTicket().isEnabled()) {
            return;
        }
        formVisitor.createAppearance(field).accept(this);
    }

    @Override
    public void visitFormComboBox(FormComboBox field) {
        if (!pipeline.getDocumentSettings().getPrintTicket().isEnabled()) {
            return;
        }
        formVisitor.createAppearance(field).accept(this);
    }

    @Override
    public void visitFormFieldRadioButton(FormRadioButton field) {
        if (!pipeline.getDocumentSettings().getPrintTicket().isEnabled()) {
            return;
        }
        formVisitor.createAppearance(field).accept(this);
    }

    @Override
    public void visitFormFieldButton(ButtonNode field) {
        if (!pipeline.getDocumentSettings().getPrintTicket().isEnabled()) {
            return;
        }
        formVisitor.createAppearance(field).accept(this);
    }

    @Override
    public boolean visitGroup(GroupNode group) {
        // A mask group opens a new empty canvas and is written as a group. endVisitGroup ends the
        // group but leaves that canvas open until the next node visited ends.
        if (group.getAttributes().containsKey("Type") && group.getAttributes().get("Type").toLowerCase()
                .equals("mask")) {
            pipeline.getPageWriter().beginCanvas(new Canvas2());
            pipeline.getPageWriter().writeGroup(group);
        }
        // Path children of a graphictext group are queued on the innermost open canvas's list, to
        // be drawn when that canvas ends; this needs a canvas to be open. False is returned for
        // this group, while every other group gets true.
        if (group.getAttributes().containsKey("Type") && StringHelper.toLowerCurrent(group
                .getAttributes().get("Type")).equals("graphictext")) {
            for (int index = 0; index < group.getChildCount(); index++) {
                if (group.getChild(index) instanceof PathNode) {
                    deferredLists.peek().add((PathNode) group.getChild(index));
                }
            }
            return false;
        }

        return true;
    }

    @Override
    public void endVisitGroup(GroupNode group) {
        if (group.getAttributes().containsKey("Type") && group.getAttributes().get("Type").toLowerCase()
                .equals("mask")) {
            pipeline.getPageWriter().endGroup();
            // Setting the flag hands the open mask canvas to whichever canvas, path or glyph run
            // starts next.
            maskPending = true;
        }
    }

    public OpcPackage getResourceSet() {
        return resourceSet;
    }

    public String getName() { return name; }
    public void setName(String value) { name = value; }

    public List<PageEntry> getPageList() {
        return pipeline.getPages();
    }

    @Override
    public void dispose() {
        if (outputStream != null) {
            outputStream.dispose();
        }
    }
}
