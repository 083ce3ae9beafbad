/*
 * Adapts ApsRenderer callbacks to a DwfDocumentWriter chosen from the DWF options in the
 * constructor. Page begin and end and flush go to the writer itself. Canvas, path, segment, glyph,
 * image, model, bookmark and outline calls go to the writer's page writer. Glyph runs with a brush
 * other than plain are first turned into a VectorPath and sent back through this renderer.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwfexport;

import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.DwfOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.aps.ApsRenderer;
import com.belvovio.metadata.internal.drawing.path.BezierSegment;
import com.belvovio.metadata.internal.drawing.path.Bookmark;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.GlyphRun;
import com.belvovio.metadata.internal.drawing.path.ImageElement;
import com.belvovio.metadata.internal.drawing.path.OutlineItem;
import com.belvovio.metadata.internal.drawing.path.Page2;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.cd.internal.dwfexportapi.DwfDocumentWriter;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public class DwfRenderer extends ApsRenderer {

    /**
     * Set once in the constructor; if construction succeeds it holds a BlobFunction.
     */
    private DwfDocumentWriter renderer;

    public DwfRenderer(Stream stream, DwfOptions options) {
        // Interface value 1 fails at once; any other value, including unknown ones, gets a
        // BlobFunction writing to the given stream.
        switch (options.getTargetDwfInterface()) {
            case 1:
                throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Dwf eModel interface rendering is not implemented yet.");
            default:
                setRenderer(new BlobFunction(stream, options));
                break;
        }
    }

    final DwfDocumentWriter getRenderer() {
        return renderer;
    }

    private void setRenderer(DwfDocumentWriter value) {
        this.renderer = value;
    }

    /**
     * Passes this renderer to the geometry's accept method, so rendering is driven from the
     * geometry side.
     */
    public final void accept(Geometry2 geometry) {
        geometry.accept(this);
    }

    public final void flush() {
        getRenderer().flush();
    }

    @Override
    public void beginPage(Page2 page) {
        getRenderer().beginPage(page);
    }

    @Override
    public void endPage(Page2 page) {
        getRenderer().endPage(page);
    }

    @Override
    public void beginCanvas(CanvasShape path) {
        // The page writer is fetched from the writer on each call rather than cached in this
        // class.
        getRenderer().getPageWriter().beginCanvas(path);
    }

    @Override
    public void endCanvas(CanvasShape path) {
        getRenderer().getPageWriter().endCanvas(path);
    }

    @Override
    public void drawGlyphs(GlyphRun run) {
        // Glyphs with a non-plain fill or stroke brush are drawn as a path.
        if ((run.getFill() == null || run.getFill().getBrushType() == 0) && ((run.getStroke() == null || run.getStroke().getBrush() == null || run.getStroke().getBrush().getBrushType() == 0))) {
            // Example: a run with a type-0 fill and no stroke is drawn as text here; a fill of any
            // other brush type, or a stroke brush of non-zero type, takes the path branch.
            getRenderer().getPageWriter().drawGlyphs(run);
        } else {
            // The glyph outlines carry the run's font, fill and stroke; the brush and fill mode
            // are copied next.
            VectorPath vectorPath = VectorPath.fromGlyphs(run.getGlyphs(), run.getFont(), run.getFill(), run.getStroke());

            vectorPath.setBrush(run.getBrush());
            vectorPath.setFillMode(run.getFillMode());

            // A matrix is created when the path has none, so the origin translation below has
            // something to act on.
            if (vectorPath.getTransform() == null) {
                vectorPath.setTransform(new Matrix2());
            }
            // Append applies the origin shift after any transform the path already has, placing
            // the outlines at the run's origin.
            vectorPath.getTransform().translate(run.getOrigin().getX(), run.getOrigin().getY(), MatrixOrder.Append);
            // Clip and opacity are copied so the outlines draw under the same limits as the glyph
            // run would have.
            vectorPath.setClip(run.getClip());
            vectorPath.setOpacity(run.getOpacity());

            // Sends the new path back to this renderer, so it is written through the path
            // callbacks instead of drawGlyphs.
            vectorPath.accept(this);
        }
    }

    @Override
    public void beginPath(VectorPath vectorPath) {
        getRenderer().getPageWriter().beginPath(vectorPath);
    }

    @Override
    public void endPath(VectorPath vectorPath) {
        getRenderer().getPageWriter().endPath(vectorPath);
    }

    @Override
    public void beginPolyPath(PolyPath polyPath) {
        getRenderer().getPageWriter().beginPolyPath(polyPath);
    }

    @Override
    public void endPolyPath(PolyPath polyPath) {
        getRenderer().getPageWriter().endPolyPath(polyPath);
    }

    @Override
    public void drawPolyLine(PolyLineSegment polyLine) {
        getRenderer().getPageWriter().drawPolyLine(polyLine);
    }

    @Override
    public void drawBezier(BezierSegment segment) {
        getRenderer().getPageWriter().drawBezier(segment);
    }

    @Override
    public void drawImage(ImageElement apsImage) {
        // Null images are skipped here; the other page-writer calls pass their argument on
        // unchecked.
        if (apsImage != null) {
            getRenderer().getPageWriter().drawImage(apsImage);
        }
    }

    @Override
    public void drawModel(com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Model3D image) {
        getRenderer().getPageWriter().drawModel(image);
    }

    @Override
    public void addBookmark(Bookmark bookmark) {
        getRenderer().getPageWriter().addBookmark(bookmark);
    }

    @Override
    public void addOutlineItem(OutlineItem outlineItem) {
        getRenderer().getPageWriter().addOutlineItem(outlineItem);
    }
}
