/*
 * Runs as a pipeline stage. run takes keyed pages from the input tray, rebuilds each one through
 * this class's visitor callbacks, and puts the result on the output pipe under the same key. The
 * rebuild keeps a stack of containers: each start callback copies its node, attaches it to the
 * container on top and pushes it, and the matching end callback pops it, so children land inside
 * their copied parent. Page start records the page height and the matrix (1,0,0,-1,0,height),
 * which sends y to height minus y; on a 792-high page, y 100 becomes 692. Segments, bookmarks,
 * outline items and form fields are attached as the same instances.
 */
package com.belvovio.metadata.internal.foundation.rendering;

import java.util.Map;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.c.a.pd.internal.pipeline.InputTray;
import com.belvovio.metadata.internal.c.a.pd.internal.pipeline.OutputPipe;
import com.belvovio.metadata.internal.c.a.pd.internal.pipeline.PipeKey;
import com.belvovio.metadata.internal.c.a.pd.internal.pipeline.PipeLog;
import com.belvovio.metadata.internal.c.a.pd.internal.pipeline.PipeProcessor;

/**
 * Copies each page tree and mirrors it vertically against the page height.
 */
public final class PageFlipper extends RenderVisitor implements PipeProcessor<Page2> {
    private InputTray<Page2> inputTray;
    private OutputPipe<Page2> outputPipe;
    /**
     * The top entry is the container that addNode and the start callbacks attach new nodes to.
     */
    private final GenericList2<ApsNode> nodeStack = new GenericList2<>();
    private GroupNode currentGroup;
    /**
     * Set by visitPageStart; copyMatrix reads it, and flipGlyphs and flipImageCanvas read
     * pageHeight, so a page start must be visited before any content.
     */
    private Matrix2 currentTransform;
    private float pageHeight;

    public InputTray<Page2> getInputTray() {
        return this.inputTray;
    }

    public void setInputTray(InputTray<Page2> value) {
        this.inputTray = value;
    }

    public OutputPipe<Page2> getOutputPipe() {
        return this.outputPipe;
    }

    public void setOutputPipe(OutputPipe<Page2> value) {
        this.outputPipe = value;
    }

    public int getIdleTimeout() {
        // Reports Integer.MAX_VALUE, and setIdleTimeout ignores its argument.
        return 2147483647;
    }

    public void setIdleTimeout(long value) {
    }

    public PageFlipper() {
    }

    public void run() {
        // Both endpoints must be set first; otherwise this throws before it logs or closes the
        // pipe.
        if (this.inputTray == null) {
            throw new IllegalArgumentException("Input tray not specified.");
        } else if (this.outputPipe == null) {
            throw new IllegalArgumentException("Output pipe not specified.");
        } else {
            try {
                PipeLog.log("started", this);
                // A separate instance does the visiting, so this stage's own stack and page state
                // stay untouched. It is reused for every page and disposed after the loop.
                PageFlipper visitor = new PageFlipper();

                try {
                    Map.Entry entry;
                    // Stops at the first entry whose key is -1 or whose page is null.
                    while (((Integer) (entry = this.inputTray.take()).getKey()).intValue() != -1 && entry.getValue() != null) {
                        // Wrapping the page in a group lets flattenGroup visit the page itself as
                        // a child, and the copied page is the first child of the group it returns.
                        Page2 flippedPage = (Page2) visitor.flattenGroup(new GroupNode((ApsNode) entry.getValue())).getChild(0);
                        // Replaces the id that visitPageStart copied, so a page with id p1 comes
                        // out as p1-flipped.
                        flippedPage.setId(((Page2) entry.getValue()).getId() + "-flipped");
                        this.outputPipe.put(new PipeKey(((Integer) entry.getKey()).intValue()), flippedPage, "flipped page with key " + entry.getKey(), this);
                    }
                } finally {
                    if (visitor != null) {
                        visitor.dispose();
                    }

                }
            } catch (Exception e) {
                // A failure is handed to the pipe. The pipe is closed in every case once the
                // checks above have passed.
                this.outputPipe.fail(e);
            } finally {
                this.outputPipe.close();
                PipeLog.log("terminated", this);
            }

        }
    }

    public GroupNode flattenGroup(GroupNode group) {
        // Starts a new root group and pushes it, so the page copy and everything under it attach
        // below it.
        this.nodeStack.push(this.currentGroup = new GroupNode());

        for (int i = 0; i < group.getChildCount(); ++i) {
            group.getChild(i).accept(this);
        }

        return this.currentGroup;
    }

    @Override
    public void visitPageStart(Page2 page) {
        Page2 reproducedPage = new Page2(page.getWidth(), page.getHeight());
        reproducedPage.setId(page.getId());
        // Added to currentGroup rather than to the stack top, so flattenGroup must run before any
        // page is visited.
        this.currentGroup.addChild(reproducedPage);
        this.nodeStack.push(reproducedPage);
        // Must be set before the children are visited, because their copies read these values.
        this.currentTransform = new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, page.getHeight());
        this.pageHeight = page.getHeight();
    }

    @Override
    public void visitPageEnd(Page2 page) {
        this.nodeStack.pop();
    }

    @Override
    public void visitCanvasStart(Canvas2 canvas) {
        Canvas2 reproducedCanvas = this.copyCanvas(canvas);
        ((ContainerNode) this.nodeStack.peek()).addChild(reproducedCanvas);
        this.nodeStack.push(reproducedCanvas);
        // The copy is pushed first, so addNode places the image inside it, where flipImageCanvas
        // expects it as child 0. visitImage adds nothing, so in this class images reach the copy
        // only through this branch.
        if (canvas.getChildCount() == 1 && canvas.getChild(0) instanceof ImageNode) {
            this.addNode(canvas.getChild(0));
            this.flipImageCanvas(reproducedCanvas);
        }

    }

    @Override
    public void visitCanvasEnd(Canvas2 canvas) {
        this.nodeStack.pop();
    }

    @Override
    public void visitGlyphs(GlyphRun node) {
        // Built with the brush-and-pen constructor so the source's font size and scale carry over;
        // position and offset are copied into the new run.
        GlyphRun flippedNode = new GlyphRun(node.getFont(), node.getBrush(), node.getStrokeStyle(), node.getFontSize(), node.getPosition(), node.getText(), node.getOffset(), node.getScale());
        flippedNode.setLink(node.getLink());
        flippedNode.setDecoration(node.getDecoration());
        flippedNode.setTextMatrix(node.getTextMatrix());
        flippedNode.setTag(node.getTag());
        flippedNode.setBrush(node.getBrush());
        flippedNode.setClip(node.getClip());
        flippedNode.setId(node.getId());
        this.flipGlyphs(flippedNode);
        this.addNode(flippedNode);
    }

    @Override
    public void visitPathStart(PathNode path) {
        PathNode reproducedPath = this.copyPath(path);
        // Attached to the current container before being pushed, so its figures nest under the
        // copy.
        this.addNode(reproducedPath);
        this.nodeStack.push(reproducedPath);
    }

    @Override
    public void visitPathEnd(PathNode path) {
        this.nodeStack.pop();
    }

    @Override
    public void visitPathFigureStart(PathFigure figure) {
        PathFigure reproducedFigure = this.copyFigure(figure);
        this.addNode(reproducedFigure);
        this.nodeStack.push(reproducedFigure);
    }

    @Override
    public void visitPathFigureEnd(PathFigure figure) {
        this.nodeStack.pop();
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment segment) {
        // The same segment instance is shared between the source tree and the copy.
        this.addNode(segment);
    }

    @Override
    public void visitBezierSegment(BezierSegment2 segment) {
        this.addNode(segment);
    }

    @Override
    public void visitImage(ImageNode node) {
    }

    @Override
    public void visitBookmark(BookmarkNode node) {
        this.addNode(node);
    }

    @Override
    public void visitOutlineItem(OutlineItem node) {
        this.addNode(node);
    }

    @Override
    public void visitFormFieldText(FormFieldText node) {
        this.addNode(node);
    }

    @Override
    public void visitFormComboBox(FormComboBox node) {
        this.addNode(node);
    }

    @Override
    public void visitFormFieldCheckbox(FormFieldCheckbox node) {
        this.addNode(node);
    }

    @Override
    public boolean visitGroup(GroupNode node) {
        GroupNode reproducedGroup = new GroupNode();
        // Attributes are copied by name and value. The clip path is duplicated with copy(), while
        // canvases and paths keep their clips by reference.
        for (GroupAttribute attr : node.getAttributes()) {
            reproducedGroup.getAttributes().put(attr.getName(), attr.getValue());
        }

        reproducedGroup.setId(node.getId());
        if (node.getClipPath() != null) {
            reproducedGroup.setClipPath(node.getClipPath().copy());
        }

        reproducedGroup.setTransparent(node.isTransparent());
        reproducedGroup.setIsolated(node.isIsolated());
        reproducedGroup.setZOrder(node.getZOrder());
        reproducedGroup.setBlendMode(node.getBlendMode());
        ((ContainerNode) this.nodeStack.peek()).addChild(reproducedGroup);
        this.nodeStack.push(reproducedGroup);
        return true;
    }

    @Override
    public void endVisitGroup(GroupNode node) {
        this.nodeStack.pop();
    }

    private PathNode copyPath(PathNode path) {
        // Pen, fill mode, brush, path data and clip are carried over by reference; only the matrix
        // is rebuilt with the page flip.
        PathNode reproducedPath = new PathNode(path.getPen());
        reproducedPath.setFillMode(path.getFillMode());
        reproducedPath.setBrush(path.getBrush());
        reproducedPath.setPath(path.getPath());
        reproducedPath.setMatrix(this.copyMatrix(path.getMatrix()));
        reproducedPath.setClip(path.getClip());
        return reproducedPath;
    }

    private Canvas2 copyCanvas(Canvas2 canvas) {
        Canvas2 reproducedCanvas = new Canvas2();
        reproducedCanvas.setMatrix(canvas.getMatrix());
        reproducedCanvas.setClip(canvas.getClip());
        return reproducedCanvas;
    }

    private Matrix2 copyMatrix(Matrix2 matrix) {
        // When the source matrix is null, only the flip is applied. A source matrix that is itself
        // (1,0,0,-1,0,h) combines with the flip to the identity, since h minus (h minus y) is y,
        // so null is returned.
        Matrix2 result = new Matrix2();
        if (matrix != null) {
            result.transformBy(matrix, 1);
        }

        result.transformBy(this.currentTransform, 1);
        return this.isIdentity(result) ? null : result;
    }

    // Moves the glyph position into the text matrix, mirrors it against the page height and resets the position.
    private void flipGlyphs(GlyphRun flippedNode) {
        // Falls back to a new matrix when none is set. The first two columns are kept with the
        // second row negated, and the translation becomes the position mapped through the old
        // matrix. For an identity matrix and position (50,100), the result is (1,0,0,-1,50,100)
        // before the page flip.
        Matrix2 currentTextMatrix = flippedNode.getTextMatrix() != null ? flippedNode.getTextMatrix() : new Matrix2();
        flippedNode.setTextMatrix(new Matrix2(currentTextMatrix.getM11(), currentTextMatrix.getM12(), -currentTextMatrix.getM21(), -currentTextMatrix.getM22(), currentTextMatrix.getM11() * flippedNode.getPosition().getX() + currentTextMatrix.getM21() * flippedNode.getPosition().getY() + currentTextMatrix.getDx(), currentTextMatrix.getM12() * flippedNode.getPosition().getX() + currentTextMatrix.getM22() * flippedNode.getPosition().getY() + currentTextMatrix.getDy()));
        flippedNode.getTextMatrix().transformBy(new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.pageHeight), 1);
        flippedNode.setTextMatrix(this.isIdentity(flippedNode.getTextMatrix()) ? null : flippedNode.getTextMatrix());
        flippedNode.setPosition(new PointF2(0.0F, 0.0F));
    }

    private void flipImageCanvas(Canvas2 flippedNode) {
        Matrix2 currentMatrix = new Matrix2();
        if (flippedNode.getMatrix() != null) {
            currentMatrix.transformBy(flippedNode.getMatrix(), 1);
        }
        // The cast holds because the canvas copy is new and the image was added to it just before
        // this call.
        ImageNode imageNode = (ImageNode) flippedNode.getChild(0);
        // Maps the image size onto a unit square with y reversed. For a 200 by 100 image this is
        // (0.005,0,0,-0.01,0,1), so y 0 maps to 1 and y 100 maps to 0. A zero width or height
        // gives an infinite float factor instead of an exception.
        currentMatrix.transformBy(new Matrix2(1.0F / imageNode.getSize().getWidth(), 0.0F, 0.0F, -1.0F / imageNode.getSize().getHeight(), 0.0F, 1.0F), 0);
        currentMatrix.transformBy(new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.pageHeight), 1);
        // Stored as null when the result is near the identity, as copyMatrix does.
        flippedNode.setMatrix(this.isIdentity(currentMatrix) ? null : currentMatrix);
    }

    // Identity check with a tolerance of 0.01 on every element.
    private boolean isIdentity(Matrix2 matrix) {
        // With this tolerance, a dy of 0.005 still counts as identity, but a dy of 0.02 does not.
        return (double) Math.abs(matrix.getM11() - 1.0F) <= 0.01D && (double) Math.abs(matrix.getM22() - 1.0F) <= 0.01D && (double) Math.abs(matrix.getM12()) <= 0.01D && (double) Math.abs(matrix.getM21()) <= 0.01D && (double) Math.abs(matrix.getDx()) <= 0.01D && (double) Math.abs(matrix.getDy()) <= 0.01D;
    }

    /**
     * Casts the stack top to ContainerNode, so a non-container on top fails with
     * ClassCastException.
     */
    private void addNode(ApsNode node) {
        ((ContainerNode) this.nodeStack.peek()).addChild(node);
    }

    private PathFigure copyFigure(PathFigure figure) {
        // Only the closed flag is copied; the segment callbacks add the segments later, while this
        // figure is on top of the stack.
        PathFigure reproducedFigure = new PathFigure();
        reproducedFigure.setClosed(figure.isClosed());
        return reproducedFigure;
    }

    @Override
    public void dispose() {
        // Empties the stack so the reused visitor keeps no references to the trees it built.
        this.nodeStack.clear();
    }
}
