/*
 * Builds one PDF page. Drawing calls write operators into a single compressed content stream that
 * a path builder, a text renderer and a graphics painter all share; write later emits the page
 * dictionary followed by that stream. Before non-text drawing the open text object is ended, and
 * shapes with data are wrapped in a graphics-state save in applyClip and a restore in endClip. A
 * path is drawn in steps: paintPath sets clip, fill and stroke, the segment methods append
 * geometry through the path builder, and endPath writes the paint operator and closes the clip.
 * Links and masks become widget annotations, kept in a lazily created list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform.RectangleTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.AbortException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.ContentCheckKt;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.IStyledShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.IndexedLabel;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.NamedPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.PdfOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.TextStyleKey;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.actions.PdfAction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.SizeI;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

public class PdfPage extends PdfResource {
    private final float width;
    private final float height;
    /**
     * The builder, renderer and painter all write into this stream, so their output interleaves in
     * call order.
     */
    private final CompressedStream contents;
    private final PathBuilder pathBuilder;
    private final TextRenderer textRenderer;
    private final GraphicsPainter painter;
    private AnnotationList annotations;

    public PdfPage(DocumentContext document, float width, float height) {
        super(document);
        this.width = width;
        this.height = height;
        this.contents = new CompressedStream(this.document);

        pathBuilder = new PathBuilder(contents);
        textRenderer = new TextRenderer(this.document, contents);
        painter = new GraphicsPainter(this.document, this.document.getResources(), contents);

        // The origin of PDF coordinate system is lower left.
        this.document.getGraphics().reset();
        // Flips the y axis: with height 792, a point at y 0 maps to 792 and y 792 maps to 0, so
        // later drawing uses a top-left origin. The reset comes first so earlier graphics state is
        // cleared before this transform is set.
        this.document.getGraphics().setTransform(new Matrix2(1, 0, 0, -1, 0, this.height), contents);

        FontResourceRef fontRef = resolveFont(FloatPoint.Zero);
        // Registered under the page tree's current count plus one, with a font reference resolved
        // at the origin.
        this.document.getResourceManager().register(this.getDocument().getPageTree().getCount() + 1, fontRef);
    }

    public void flush() {
        textRenderer.endText();
    }

    public void clipPath(IStyledShape stylePath) {
        textRenderer.endText();
        // Saves graphics state without restoring it; the restore comes from a later endClip call,
        // such as the one in drawForm.
        applyClip(stylePath, false);
    }

    public void drawForm(CanvasElement form) {
        // Restores the state saved by applyClip when the form has data; the same hasAnyData test
        // on both sides keeps saves and restores balanced.
        endClip(form, false);

        if (form.getRenderTransform() != null) {
            addWidget(form.getRenderTransform());
        }
    }

    public void fillPath(TextShape path) {
        // Text is written between the save and the restore, so the shape's transform and clip
        // apply only to it.
        applyClip(path, false);

        textRenderer.writeText(path);
        if (path.getLink() != null) {
            addWidget(path.getLink());
        }

        endClip(path, false);
    }

    public void paintPath(GraphicsPath path) {
        textRenderer.endText();

        if (path.getPen() != null) {
            // One-element array used as an out parameter so resolve can hand back its error.
            AbortException[] error = new AbortException[]{null};
            boolean isNotResolved = !getDocument().getFontManager().resolve(path.getPen(), error);
            // The error is thrown only when a listener is set and its handle returns false; a
            // handled error lets drawing continue.
            if (isNotResolved
                && getDocument().getPageContext().getProgressListener() != null
                && !getDocument().getPageContext().getProgressListener().handle(error[0])) {
                throw error[0];
            }
        }

        // hasAnyRef forces the save even for shapes without data; endPath passes the same flag to
        // endClip so the pair stays balanced.
        applyClip(path, ContentCheckKt.hasAnyRef(path));

        if (path.getBrush() != null) {
            painter.setPaint(path.getBrush(), false, path.getTransform());
        }

        if (path.getPen() != null) {
            try {
                painter.applyStrokeStyle(path.getPen());
            } catch (PdfOperationException e) {
                // Rethrown when no listener is set or the listener declines; otherwise the stroke
                // style is skipped and painting continues.
                if (getDocument().getPageContext().getProgressListener() == null
                    || !getDocument().getPageContext().getProgressListener().handle(e)) {
                    throw e;
                }
            }
        }
    }

    public void endPath(GraphicsPath path) {
        // Must follow paintPath and the segment calls, because the paint operator acts on the path
        // already built in the stream.
        contents.writeOperator(buildPaintOperator(path));

        if (path.getLink() != null) {
            addWidget(path.getLink());
        }

        endClip(path, ContentCheckKt.hasAnyRef(path));
    }

    public void setStrokeStyle(PathFigure pathFigure) {
        pathBuilder.append(pathFigure);
    }

    public void resetStrokeStyle(PathFigure pathFigure) {
        pathBuilder.appendFigure(pathFigure);
    }

    public void setFillStyle(PolyLineSegment polyLineSegment) {
        pathBuilder.append(polyLineSegment);
    }

    public void drawShading(BezierSegment bezierSegment) {
        pathBuilder.append(bezierSegment);
    }

    public void drawXObject(RasterImage2 image) {
        textRenderer.endText();

        RectangleF2 rect = image.createState();
        // A non-empty colour profile enlarges the image rectangle before drawing.
        if (!RectangleTransform.isNullOrEmpty(image.getColorProfile())) {
            rect = image.getColorProfile().expandRect(rect);
        }

        painter.drawImage(image.getPixelData(), image.getColorProfile(), rect, image.getClipRegion(), true, image);

        if(image.getMask() != null) {
            addWidget(image.getMask());
        }
    }

    public final void drawImageWithMask(int label, SizeI size, SizeF2 rect, ElementConsumer<DataStream> colorProfile,
        ElementConsumer<DataStream> scanLineSource) {
        // Ends the text object first so the pattern operators are not written inside it.
        textRenderer.endText();
        painter.drawPattern(label, size, rect, colorProfile, scanLineSource);
    }

    void addAnnotation(AnnotationItem annotation) {
        getAnnotations().addItem(annotation.getReference());
    }

    @Override
    public void write(PdfWriter wrtr) {
        // The dictionary is written before the content stream it references.
        writePageDictionary(wrtr);
        contents.write(wrtr);
    }

    private void writePageDictionary(PdfWriter wrtr) {
        wrtr.writeObject(this);
        wrtr.writeStartObject();
        wrtr.writeEntry("/Type", "/Page");
        wrtr.writeEntry("/Parent", document.getPageTree().getReference());
        wrtr.writeEntry("/Contents", contents.getReference());
        wrtr.writeEntry("/MediaBox", new RectangleF2(0, 0, width, height));

        //Setting group dictionary for transparent content.
        if (!document.isCompliant()) {
            // The transparency group is omitted for compliant documents and written for all
            // others.
            wrtr.writeEntry("/Group", "<</Type/Group/S/Transparency/CS/DeviceRGB>>");
        }

        if (annotations != null) {
            wrtr.writeName("/Annots");
            annotations.write(wrtr);
        }

        wrtr.writeEndDictionary();
        wrtr.writeEndObject();
    }

    private void applyClip(IStyledShape stylePath, boolean enforce) {
        // When neither enforce nor hasAnyData holds, nothing is saved or written, and endClip
        // skips its restore for the same inputs.
        if (enforce || ContentCheckKt.hasAnyData(stylePath)) {
            textRenderer.endText();
            document.getGraphics().save(contents);

            if (ContentCheckKt.hasRecord(stylePath)) {
                document.getGraphics().setTransform(stylePath.getTransform(), contents);
            }

            if (ContentCheckKt.hasChildren(stylePath)) {
                PathBuilder p = new PathBuilder(contents);
                GraphicsPath clipPath = stylePath.getClipPath();

                // Works on a copy, rather than the shape's own clip path object, when that path
                // carries a non-empty transform.
                if (clipPath.getTransform() != null && !clipPath.getTransform().isEmpty()) {
                    clipPath = clipPath.copy();
                    clipPath.setTransform(clipPath.getTransform());
                }

                clipPath.setBrush(p);
                // W sets the clipping path and n ends the path without painting, so the clip
                // affects only what follows until the restore.
                contents.writeOperator("W n");
            }
        }
    }

    private void endClip(IStyledShape path, boolean isClip) {
        if (isClip || ContentCheckKt.hasAnyData(path)) {
            textRenderer.endText();
            document.getGraphics().restore(contents);
        }
    }

    private void addWidget(TextStyleKey link) {
        // Looks up the resource by the link's key and parses the link into an action; the widget
        // goes into this page's annotation list and is registered with the resource manager.
        WidgetAnnotation widget = new WidgetAnnotation(
            document, document.getGraphics().getResource(link.getKey()), PdfAction.parse(link));

        getAnnotations().addItem(widget.getReference());
        document.getResourceManager().register(widget);
    }

    public void showText(NamedPoint text) {
        FontResourceRef fontRef = resolveFont(text.getLocation());
        document.getResourceManager().register(text.getPageNumber(), fontRef);

        // Read from getCompressionLevel. Font table registration happens only when this value is
        // above 0 and the text is not hidden.
        int currentPage = document.getPageContext().getCompressionLevel();
        if (currentPage > 0 && !text.isHidden()) {
            document.getFontTable().register(text.getPageNumber(), currentPage, fontRef);
        }
    }

    public void showGlyphs(IndexedLabel indexedLabel) {
        FontResourceRef fontRef = resolveFont(indexedLabel.getLocation());
        int currentPage = document.getPageContext().getMajorVersion();
        // Glyphs are registered in the font table only when their index is below the major version
        // value; the font reference is resolved either way.
        if (indexedLabel.getIndex() < currentPage) {
            document.getFontTable().register(indexedLabel.getPageNumber(), indexedLabel.getIndex(), fontRef);
        }
    }

    private FontResourceRef resolveFont(FloatPoint location) {
        return new FontResourceRef(getReference(), document.getGraphics().getFontResource(location));
    }

    private static String buildPaintOperator(GraphicsPath path) {
        // Picks the PDF paint operator. Brush and pen together give b for closed or B for open
        // paths, a brush alone gives f, a pen alone gives s or S, and neither gives an empty
        // string. Fill mode 0 adds *, the even-odd variant, so a closed path that is both filled
        // and stroked with fill mode 0 yields "b*".
        TextBuilder p = new TextBuilder();

        if (path.getBrush() != null && path.getPen() != null) {
            p.append(path.isClosed() ? "b" : "B");
            if (path.getFillMode() == 0) {
                p.append("*");
            }
        } else if (path.getBrush() != null) {// fill settings
            p.append("f");
            if (path.getFillMode() == 0) {
                p.append("*");
            }
        } else if (path.getPen() != null) {// stroke
            p.append(path.isClosed() ? "s" : "S");
        }

        return p.toString();
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    private AnnotationList getAnnotations() {
        // Created on first use, so a page without annotations writes no /Annots entry.
        if (annotations == null) {
            annotations = new AnnotationList();
        }
        return annotations;
    }
}
