/*
 * Walks a page node tree and turns each visitor callback into calls on a CanvasCommandWriter,
 * which records them into a JavaScriptBody created for this visitor. render starts the traversal
 * at the page, adds a license mark depending on the bitmap's codec ids and the license status, and
 * returns the serialized script. Transformed nodes follow a push, draw, pop pattern. Page start
 * must come first because it seeds the transform stack that every later node builds on.
 */
package com.belvovio.metadata.internal.ported.graphics.imaging.internal.canvas;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.codecs.CodecResolver;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.helpers.GeometryConverter;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.licensing.Component;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.licensing.License;
import com.belvovio.metadata.internal.c.a.i.internal.paths.BitmapNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.CubicSegment;
import com.belvovio.metadata.internal.c.a.i.internal.paths.Drawing;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.i.internal.paths.LineSegment;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.paths.Node;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.paths.NodeVisitor;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PageNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PathBuilder;
import com.belvovio.metadata.internal.c.a.i.internal.paths.TextNode;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.script.JavaScriptBody;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

/**
 Implementation of visitor which draws nodes on Canvas.
 */
public class CanvasVisitor extends NodeVisitor {
    private final PageNode page;
    private final JavaScriptBody canvas;
    /**
     * Shares canvas with this visitor, so serialize in render returns everything the writer
     * emitted.
     */
    private final CanvasCommandWriter writer;

    /**
     Initializes a new instance
     */
    public CanvasVisitor(PageNode apsPage, String canvasId) {
        if (apsPage == null) {
            throw new ArgumentNullException("apsPage");
        }
        if (StringHelper.isNullOrEmpty(canvasId)) {
            throw new ArgumentException("canvasId");
        }

        this.page = apsPage;
        this.canvas = new JavaScriptBody();
        this.writer = new CanvasCommandWriter(this.canvas, canvasId);
    }

    /**
     Accepts APS page and returns serialized canvas.

     @return Canvas object serialized using JavaScript notation.
     */
    public final String render(Bitmap bitmap) {
        // Triggers the visit callbacks below; the license mark is added only after the traversal,
        // so it is written after all page content.
        this.page.accept(this);
        this.applyLicenseMark(bitmap);
        return this.canvas.serialize();
    }

    @Override
    public void visitPageStart(PageNode page) {
        // Bounds give both the canvas size and the base transform.
        this.writer.setTransform(page.getBounds());
    }

    @Override
    public void visitDrawingStart(Drawing drawing) {

        this.writer.drawPath(drawing);

        // Child nodes are visited from here, with this visitor, while the drawing's own transform
        // is still on the stack.
        this.writer.drawChildren(drawing, this);
    }

    @Override
    public void visitDrawingEnd(Drawing drawing) {
        // Undoes the transform pushed in visitDrawingStart, then closes the children block opened
        // there.
        this.writer.popTransform(drawing);
        this.writer.finishChildren(drawing);
    }

    @Override
    public void visitText(TextNode node) {

        this.writer.drawPath(node);

        this.writer.drawText(node);

        this.writer.popTransform((Node) node);
    }

    @Override
    public void visitPathStart(GraphicsPath node) {
        // The transform goes on before beginPath, so every segment of the path is drawn under it.
        this.writer.drawPath(node);
        this.writer.beginPath();
    }

    @Override
    public void visitPathEnd(GraphicsPath node) {
        // Order matters: the path is closed before painting, filled before stroking so the outline
        // lies on top of the fill, and the transform is popped only after both have used it.
        this.writer.closePath(node);

        this.writer.fillPath(node);

        this.writer.strokePath(node);

        this.writer.popTransform(node);
    }

    @Override
    public void visitFigureStart(PathBuilder builder) {
        this.writer.beginFigure();
    }

    @Override
    public void visitFigureEnd(PathBuilder builder) {
        this.writer.closeFigure(builder);
    }

    @Override
    public void visitLineSegment(LineSegment seg) {
        this.writer.lineTo(seg.getPoints());
    }

    @Override
    public void visitCubicSegment(CubicSegment seg) {
        this.writer.curveTo(seg.getCurve());
    }

    @Override
    public void visitBitmap(BitmapNode node) {

        PointF corner = GeometryConverter.toPointF(node.getSize());

        this.writer.drawImage(node.getLocation(), corner, node.getStream());
    }

    @Override
    public void visitPageEnd(PageNode page) {
        this.writer.resetTransform();
    }

    private void applyLicenseMark(Bitmap bitmap) {
        // Codec ids come from the bitmap passed to render, not from the page.
        int codecID = CodecResolver.getCodecId(bitmap);
        int gifCodecID = bitmap.getGifCodecId();
        // The mark is drawn for unlicensed use with default ids and always for ids 1 and 2.
        if (codecID == 0 && gifCodecID == 0 && License.getStatus() != Component.Licensed || codecID == 1 || gifCodecID == 2) {
            this.writer.drawLicenseMark();
        }
    }
}
