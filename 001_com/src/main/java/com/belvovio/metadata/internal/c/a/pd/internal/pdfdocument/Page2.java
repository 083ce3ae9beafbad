/*
 * Builds one page of the output: a content stream that drawing calls append operators to, plus
 * annotations and navigation destinations collected along the way. The constructor resets the
 * shared graphics state, writes a y-flipping transform into the stream and registers a destination
 * for the page's top-left corner. Drawing methods end any open text object, wrap drawables that
 * need state in save/restore pairs carrying transform and clip, and record links as annotations. A
 * path is drawn in three phases: drawPath sets state and paint resources, the figure and segment
 * calls feed the path visitor, and endPath writes the paint operator and restores state. writeTo
 * emits the page dictionary and then the content stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.metadata.internal.foundation.rendering.Drawable;
import com.belvovio.metadata.internal.foundation.rendering.GraphicsException;
import com.belvovio.metadata.internal.foundation.rendering.RenderException;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.SizeF;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Size;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

/// <summary>
/// Represents a Page object in the PDF document structure.
/// </summary>
public class Page2 extends PdfResourceObject {
    /**
     * Page size, used for the MediaBox and for the translation in the y-flip matrix.
     */
    private final float width;
    private final float height;
    /**
     * The single content stream for this page; the path visitor, the text writer and the painter
     * all append to it.
     */
    private final ContentStream contents;
    private final com.belvovio.metadata.internal.c.a.pd.internal.content.PathVisitor pathVisitor;
    /**
     * Holds the open text object; non-text operations call endText first so graphics operators are
     * not written inside a text block.
     */
    private final PdfTextWriter drawingState;
    private final com.belvovio.metadata.internal.c.a.pd.internal.content.ContentPainter renderer;
    /**
     * Created lazily by getAnnotationList and stays null while the page has no links or form
     * fields, which keeps /Annots out of the page dictionary.
     */
    private PdfAnnotationList annotations;

    public Page2(PdfDocument pdfDocument, float width, float height) {
        this(pdfDocument, width, height, 0);
    }

    public Page2(PdfDocument pdfDocument, float width, float height, int id) {
        super(pdfDocument, id);
        this.width = width;
        this.height = height;
        this.contents = new ContentStream(document);
        this.pathVisitor = new com.belvovio.metadata.internal.c.a.pd.internal.content.PathVisitor(contents);
        this.drawingState = new PdfTextWriter(document, contents);
        this.renderer = new com.belvovio.metadata.internal.c.a.pd.internal.content.ContentPainter(document, document.getResourceCache(), contents);
        // The graphics state is shared by the whole document, so it is reset for each page before
        // the base transform is written. The flip matrix maps (x, y) to (x, height - y); with
        // height 792, (10, 20) becomes (10, 772).
        document.getGraphicsState().reset();
        // flip the y axis so that the origin is at the top left corner of the page
        document.getGraphicsState().writeTransform(new com.belvovio.metadata.internal.c.a.pd.internal.foundation.drawing
                .Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.height), contents);
        // Created after the flip has been written, so the origin is converted with the page's base
        // transform in place.
        final Destination destination = createDestination(PointF.EMPTY.copy());
        // The page number is count + 1 because the page tree does not yet hold this page:
        // PdfDocumentWriter constructs the page first and only then adds its reference.
        document.getNavigation().addPageDestination(getDocument().getPages().getCount() + 1, destination);
    }

    /// <summary>
    /// Ends any pending text object on the page.
    /// </summary>
    public void flush() {
        drawingState.endText();
    }

    /**
     * Opens state without restoring it; endCanvas restores under the same needsState rule, so the
     * two calls must be paired to keep saves and restores balanced.
     */
    public void applyState(Drawable drawable) {
        drawingState.endText();
        applyStateIfNeeded(drawable, false);
    }

    /**
     * Closes the state opened by applyState for the same canvas.
     */
    public void endCanvas(com.belvovio.metadata.internal.foundation.rendering.Canvas2 canvas) {
        restoreStateIfNeeded(canvas, false);
        if (canvas.getLink() != null) {
            addLink(canvas.getLink());
        }
    }

    /**
     * No endText here, so consecutive text nodes that need no state can share one text object;
     * when state is needed, applyStateIfNeeded ends the text first.
     */
    public void drawText(com.belvovio.metadata.internal.foundation.rendering.TextNode text) {
        applyStateIfNeeded(text, false);
        drawingState.drawText(text);
        if (text.getLink() != null) {
            addLink(text.getLink());
        }
        restoreStateIfNeeded(text, false);
    }

    public void drawPath(com.belvovio.metadata.internal.foundation.rendering.PathNode path) {
        drawingState.endText();
        if (path.getPen() != null) {
            // A one-slot array serves as the out parameter through which tryValidate hands back
            // its error.
            GraphicsException[] exception = new GraphicsException[]{null};
            // failed is true only when validation fails, a warning handler exists and that handler
            // declines the warning; with no handler, a failed validation is ignored and drawing
            // goes on.
            boolean failed = !this.getDocument().getPenValidator().tryValidate(path.getPen(), exception)
                    && this.getDocument().getSettings().getWarningHandler() != null
                    && !this.getDocument().getSettings().getWarningHandler().handle(exception[0]);
            if (failed) {
                throw exception[0];
            }
        }
        // Passing needsState(path) gives the same condition endPath uses for the restore, so save
        // and restore stay paired across the two calls.
        applyStateIfNeeded(path, com.belvovio.metadata.internal.foundation.rendering.RenderChecks.needsState(path));
        // Only paint setup happens here; the geometry comes later through the figure and segment
        // calls, and the paint operator through endPath.
        if (path.getBrush() != null) {
            renderer.drawBrush(path.getBrush(), false, path.getTransform());
        }
        if (path.getPen() != null) {
            try {
                renderer.drawPen(path.getPen());
            } catch (RenderException ex) {
                if (getDocument().getSettings().getWarningHandler() == null || !getDocument().getSettings().getWarningHandler().handle(ex)) {
                    throw ex;
                }
            }
        }
    }

    public void endPath(com.belvovio.metadata.internal.foundation.rendering.PathNode path) {
        // The paint operator ends the path built by the figure and segment calls; the link and
        // restore follow it.
        contents.writeLine(paintOperator(path));
        if (path.getLink() != null) {
            addLink(path.getLink());
        }
        restoreStateIfNeeded(path, com.belvovio.metadata.internal.foundation.rendering.RenderChecks.needsState(path));
    }

    public void addLineSegment(com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment segment) {
        pathVisitor.visitPolyLineSegment(segment);
    }

    public void addBezierSegment(com.belvovio.metadata.internal.foundation.rendering.BezierSegment2 segment) {
        pathVisitor.visitBezierSegment(segment);
    }

    public void beginFigure(com.belvovio.metadata.internal.foundation.rendering.PathFigure figure) {
        pathVisitor.visitPathFigureStart(figure);
    }

    public void endFigure(com.belvovio.metadata.internal.foundation.rendering.PathFigure figure) {
        pathVisitor.visitPathFigureEnd(figure);
    }

    public void drawImage(com.belvovio.metadata.internal.foundation.rendering.ImageNode image) {
        drawingState.endText();
        // When the crop is empty, bounds stay as the node's own rectangle.
        RectangleF bounds = image.getBounds().copy();
        if (!com.belvovio.metadata.internal.c.a.pd.internal.imaging.CropRatios.isEmpty(image.getCrop())) {
            image.getCrop().cropRect(bounds.copy()).writeBorderRect(bounds);
        }
        renderer.drawImage(image.getData(), image.getCrop(), bounds.copy(), image.getFormat(), true, image);
        if (image.getLink() != null) {
            addLink(image.getLink());
        }
    }

    /**
     * Same steps as drawImage, but the renderer is given the supplied byte arrays instead of the
     * node's data.
     */
    public void drawImageData(com.belvovio.metadata.internal.foundation.rendering.ImageNode image, byte[][] data) {
        drawingState.endText();
        RectangleF bounds = image.getBounds().copy();
        if (!com.belvovio.metadata.internal.c.a.pd.internal.imaging.CropRatios.isEmpty(image.getCrop())) {
            image.getCrop().cropRect(bounds.copy()).writeBorderRect(bounds);
        }
        renderer.drawImageArray(data, image.getCrop(), bounds.copy(), image.getFormat(), true, image);
        if (image.getLink() != null) {
            addLink(image.getLink());
        }
    }

    public void drawShading(int shadingType, Size start, SizeF end, com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Action<Stream> color, com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Action<Stream> glyph) {
        drawingState.endText();
        renderer.drawShading(shadingType, start.copy(), end.copy(), color, glyph);
    }

    public void addFormField(com.belvovio.metadata.internal.c.a.pd.internal.forms.FormField field) {
        // Form fields join the same annotation list as links, so they appear in the page's
        // /Annots.
        getAnnotationList().add(field.getReference());
    }

    @Override
    public void writeTo(PdfObjectWriter output) {
        // The page dictionary is written before the content stream object it refers to.
        writePageDict(output);
        contents.writeTo(output);
    }

    private void writePageDict(PdfObjectWriter output) {
        output.beginObject(this);
        output.beginDictionary();
        output.writeEntry("/Type", "/Page");
        output.writeEntry("/Parent", document.getPages().getReference());
        output.writeEntry("/Contents", contents.getReference());
        output.writeValue("/MediaBox", new RectangleF(0.0F, 0.0F, width, height));
        // The transparency group entry is written only for output that is not PDF/A.
        if (!document.isPdfa()) {
            output.writeEntry("/Group", "<</Type/Group/S/Transparency/CS/DeviceRGB>>");
        }
        if (annotations != null) {
            output.writeName("/Annots");
            annotations.writeTo(output);
        }
        output.endDictionary();
        output.endObject();
    }

    /**
     * Saving comes first so the matching restore undoes both transform and clip. The clip path is
     * written through a fresh visitor and ended with "W n", which sets the clip by the nonzero
     * rule and ends the path without painting it.
     */
    private void applyStateIfNeeded(Drawable
                                            drawable, boolean always) {
        if (always || com.belvovio.metadata.internal.foundation.rendering.RenderChecks.needsState
                (drawable)
        ) {
            drawingState.endText();
            document.getGraphicsState().saveState(contents);
            if (com.belvovio.metadata.internal.foundation.rendering.RenderChecks.hasTransform
                    (drawable)
            ) {
                document.getGraphicsState().writeTransform(drawable.getTransform(), contents);
            }
            if (com.belvovio.metadata.internal.foundation.rendering.RenderChecks.hasClip(drawable)) {
                final com.belvovio.metadata.internal.c.a.pd.internal.content.PathVisitor visitor = new
                        com.belvovio.metadata.internal.c.a.pd.internal.content.PathVisitor(contents);
                com.belvovio.metadata.internal.foundation.rendering.PathNode path = drawable.getClip().getPath();
                // The transform is applied to a copy rather than to the drawable's clip path.
                if (path.getTransform() != null && !path.getTransform().isIdentity()) {
                    path = path.copy();
                    path.applyTransform(path.getTransform());
                }
                path.accept(visitor);
                contents.writeLine("W n");
            }
        }
    }

    /**
     * Mirror of applyStateIfNeeded: it uses the same condition, so a restore is written only where
     * a save was.
     */
    private void restoreStateIfNeeded(Drawable drawable, boolean always) {
        if (always || com.belvovio.metadata.internal.foundation.rendering.RenderChecks.needsState
                (drawable)
        ) {
            drawingState.endText();
            document.getGraphicsState().restoreState(contents);
        }
    }

    /**
     * The link area is mapped through the current graphics state; the annotation goes both into
     * the page's /Annots and into the document navigation.
     */
    private void addLink(com.belvovio.metadata.internal.foundation.rendering.Annotation link) {
        final LinkAnnotation annotation = new LinkAnnotation(document, document.getGraphicsState().transformRect(link.getArea()).copy(),
                com.belvovio.metadata.internal.c.a.pd.internal.actions.ActionFactory.create(link));
        getAnnotationList().add(annotation.getReference());
        document.getNavigation().addLinkAnnotation(annotation);
    }

    /**
     * The destination is built first, but items at or above the configured level count are
     * dropped; with 3 levels, levels 0 to 2 are added and 3 is not.
     */
    public void addOutlineItem(com.belvovio.metadata.internal.foundation.rendering.OutlineItem item) {
        final Destination destination = createDestination(item.getLocation().copy());
        final int outlineLevels = document.getSettings().getOutlineLevels();
        if (item.getLevel() < outlineLevels) {
            document.getOutlines().add(item.getTarget(), item.getLevel(), destination);
        }
    }

    /**
     * The named destination is always registered; an outline entry is added only when the
     * configured level is above 0 and the bookmark is not hidden, and it uses that configured
     * level rather than a level from the bookmark.
     */
    public void addBookmark(com.belvovio.metadata.internal.foundation.rendering.BookmarkNode bookmark) {
        final Destination destination = createDestination(bookmark.getLocation().copy());
        document.getNavigation().addNamedDestination(bookmark.getTarget(), destination);
        final int outlineLevel = document.getSettings().getBookmarksOutlineLevel();
        if (outlineLevel > 0 && !bookmark.isHidden()) {
            document.getOutlines().add(bookmark.getTarget(), outlineLevel, destination);
        }
    }

    private Destination createDestination(PointF point) {
        // The point goes through the graphics state's transform to give page coordinates paired
        // with this page's reference.
        return (new Destination(getReference(), document.getGraphicsState().transformPoint(point.copy()).copy()));
    }

    /// <summary>
    /// Gets the width of the page in points.
    /// </summary>

    public float getWidth() {
        return width;
    }

    /// <summary>
    /// Gets the height of the page in points.
    /// </summary>

    public float getHeight() {
        return height;
    }

    /// <summary>
    /// Gets the collection of annotations that make part of the page.
    /// </summary>

    private PdfAnnotationList getAnnotationList() {
        // Lazy creation keeps annotations null until a link or form field is added.
        if (annotations == null) {
            annotations = new PdfAnnotationList();
        }
        return annotations;
    }

    // painting operator for the fill and stroke combination of the path
    private static String paintOperator(com.belvovio.metadata.internal.foundation.rendering.PathNode path) {
        final com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder result = new com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder();
        // Brush and pen give B (b when closed), brush alone gives f, and pen alone gives S (s when
        // closed); fill mode 0 appends "*" for even-odd filling. For example, a closed path with
        // both brush and pen and fill mode 0 gives "b*". With neither brush nor pen the result is
        // empty.
        if (path.getBrush() != null && path.getPen() != null) {
            result.append(path.isClosed() ? "b" : "B");
            if (path.getFillMode() == 0) {
                result.append("*");
            }
        } else if (path.getBrush() != null) {
            result.append("f");
            if (path.getFillMode() == 0) {
                result.append("*");
            }
        } else if (path.getPen() != null) {
            result.append(path.isClosed() ? "s" : "S");
        }
        return (result.toString());
    }

}
