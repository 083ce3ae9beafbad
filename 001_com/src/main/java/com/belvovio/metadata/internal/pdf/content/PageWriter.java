/*
 * Turns drawing operations for one page into PDF content-stream operators and writes the /Page
 * dictionary followed by its content stream. The constructor saves the document's page state and
 * flips the y axis. Clip handling follows a fixed pairing: drawText opens what drawTextBox
 * releases, and paintPath opens what writePaintOperator releases, each pair using the same
 * condition. Links found on text, images and paths become annotations on both the page and the
 * document.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.layout.render.doc.system.core.BuilderHelper;
import com.belvovio.metadata.internal.layout.render.doc.system.core.collections.ListSearch;
import com.belvovio.metadata.internal.layout.render.doc.system.core.drawing.FloatBounds;

public class PageWriter extends PdfObject {

    private final float width;
    private final float height;
    private final ContentStream contentStream;
    private final GraphicsStateWriter graphicsState;
    private final PaintWriter paintWriter;
    private final XObjectWriter xObjectWriter;
    private PdfArray annotations;

    /*
     * PDF页
     * @param pdfDocument PDF文档
     * @param width  页面宽度
     * @param height 页面高度
     */
    public PageWriter(PdfDocument pdfDocument, float width, float height) throws Exception {
        super(pdfDocument);
        this.width = width;
        this.height = height;
        this.contentStream = new ContentStream(document);
        this.graphicsState = new GraphicsStateWriter(contentStream);
        this.paintWriter = new PaintWriter(document,contentStream);
        this.xObjectWriter = new XObjectWriter(document, document.getResources(), contentStream);
        // Saves the state before the flip matrix, which maps y to height minus y. For a page 800
        // high, y 0 becomes 800 and y 800 becomes 0.
        document.getPageContent().save();
        document.getPageContent().applyMatrix(new MatrixValue(1, 0, 0, -1, 0, this.height), this.contentStream);
    }

    public void flushPaint() throws Exception {
        this.paintWriter.flush();
    }

    public void drawText(TextBox textBox) throws Exception {
        // Flushes pending paint, then opens the clip that drawTextBox later releases.
        paintWriter.flush();
        applyClip(textBox, false);
    }

    /*
     * 绘制文本框。
     * @param textBox  文本框
     */
    public void drawTextBox(TextBox textBox) throws Exception {
        releaseClip(textBox, false);
        if (textBox.getLink() != null)
            addAnnotation(textBox.getLink());
    }

    /*
     * 绘制文本。
     * @param text  输出的文本
     */
    public void drawPath(TextRun text) throws Exception {
        // Clip, text output and release all happen inside this call, so it needs no partner call.
        applyClip(text, false);
        paintWriter.write(text);

        if (text.getLink() != null)
            addAnnotation(text.getLink());
        releaseClip(text, false);
    }

    public void applyGraphicsState(Figure figure) throws Exception {
        this.graphicsState.visitFigureStart(figure);
    }

    public void restoreGraphicsState(Figure figure) throws Exception {
        this.graphicsState.visitFigureEnd(figure);
    }

    /*
     * 绘制填充路径
     * @param p
     */
    public void paintPath(PaintOperation p) throws Exception {
        paintWriter.flush();
        // A clip is forced whenever the operation has paint, and writePaintOperator repeats the
        // same test so begin and end stay balanced.
        applyClip(p, NamedItem.hasPaint(p));
        if (p.getFillPaint() != null)
            xObjectWriter.writeFill(p.getFillPaint(), false);
        // A stroke with width 0 is not written.
        if (p.getStrokePaint() != null && p.getStrokePaint().getWidth() != 0)
            xObjectWriter.writeStroke(p.getStrokePaint());
    }

    /**
     * Must follow paintPath for the same operation, since it closes the clip that paintPath
     * opened.
     */
    public void writePaintOperator(PaintOperation p) throws Exception {
        this.contentStream.writeOperator(paintOperator(p));
        releaseClip(p, NamedItem.hasPaint(p));
    }

    private static String paintOperator(PaintOperation p) {
        StringBuilder builder = new StringBuilder();
        // Fill plus stroke gives b (closed) or B; fill only gives f; stroke only gives s or S;
        // neither gives an empty string. Fill rule 0 adds "*", so a closed, filled and stroked
        // path with rule 0 gives "b*".
        if (p.getFillPaint() != null && p.getStrokePaint() != null) {
            builder.append(p.isClosed() ? "b" : "B");
            // "*" selects the even-odd fill rule
            if (p.getFillRule() == 0)
                builder.append("*");
        } else if (p.getFillPaint() != null) {
            builder.append("f");
            if (p.getFillRule() == 0)
                builder.append("*");
        } else if (p.getStrokePaint() != null) {
            builder.append(p.isClosed() ? "s" : "S");
        }
        return BuilderHelper.toText(builder);
    }

    public void drawImage(ImageOperation image) throws Exception {
        paintWriter.flush();
        // The source bounds go through the image matrix unless it is the identity, and are then
        // multiplied by 72 on every edge.
        FloatBounds bounds = image.getSourceBounds();
        if (!MatrixUtils.isIdentity(image.getMatrix()))
            bounds = image.getMatrix().transformBounds(bounds);
        xObjectWriter.drawImageXObject(image.getImage(), image.getMatrix(),
                new FloatBounds(
                        bounds.getLeft() * 72.0F,
                        bounds.getBottom() * 72.0F,
                        bounds.getRight() * 72.0F,
                        bounds.getTop() * 72.0F),
                image.isInterpolate(), true);
        if (image.getLink() != null)
            addAnnotation(image.getLink());
    }

    public void applyTransform(BezierCurve curve) throws Exception {
        this.graphicsState.visitCurve(curve);
    }

    public void applyPathSegments(PolyPath path) throws Exception {
        this.graphicsState.visitPath(path);
    }

    public float getHeight() {
        return this.height;
    }

    @Override
    public void writeTo(PdfWriter v) throws Exception {
        // The page dictionary is written first and the content stream object follows it.
        writePage(v);
        contentStream.writeTo(v);
    }

    /*
     * 写页。
     */
    private void writePage(PdfWriter v) throws Exception {
        v.beginObject(this);
        v.beginDictionary();

        v.writeEntry("/Type", "/Page");

        v.writeEntry("/Parent", document.getPageTree().getReference());
        v.writeEntry("/Contents", contentStream.getReference());

        // The media box spans from 0,0 to the width and height given at construction.
        v.writeEntry("/MediaBox", new FloatBounds(0, 0, width, height));

        // The transparency /Group entry is written only when the document reports no transparency
        // group.
        if (!document.hasTransparencyGroup()) {
            v.writeEntry("/Group", "<</Type/Group/S/Transparency/CS/DeviceRGB>>");
        }

        // /Annots is left out until at least one annotation has been added.
        if (annotations != null) {
            v.writeKey("/Annots");
            annotations.writeTo(v);
        }

        v.endDictionary();
        v.endObject();
    }

    /*
     * 创建裁剪区。
     */
    private void applyClip(ClipSource source, boolean ignoreLinearGradientBrush) throws Exception {
        // Runs when forced or when needsClip holds; releaseClip tests the same condition, so each
        // beginClip has a matching endClip.
        if (ignoreLinearGradientBrush || NamedItem.needsClip(source)) {
            // Pending paint is flushed first so it is not drawn under the new clip.
            paintWriter.flush();
            document.getPageContent().beginClip(contentStream);
            if (NamedItem.hasTransform(source))
                document.getPageContent().applyMatrix(source.getTransform(), contentStream);
            if (NamedItem.hasPath(source)) {
                GraphicsStateWriter clipWriter = new GraphicsStateWriter(contentStream);
                source.getPath().accept(clipWriter);
                // "W n" makes the path just written the clipping path and ends it without
                // painting.
                contentStream.writeOperator("W n");
            }
        }
    }

    /*
     * 释放裁剪区。
     */
    private void releaseClip(ClipSource source, boolean ignoreLinearGradientBrush) throws Exception {
        if (ignoreLinearGradientBrush || NamedItem.needsClip(source)) {
            paintWriter.flush();
            document.getPageContent().endClip(contentStream);
        }
    }

    /*
     * 添加到注释.
     */
    public void addAnnotation(HyperlinkOperation link) {
        // The rectangle comes from the page content's toRect. The annotation is also registered in
        // the document's list and, through addDestination, linked to its destination.
        LinkAnnotation annotation = new LinkAnnotation(this.document,
                document.getPageContent().toRect(link.getBounds()),
                link.getDestination(),
                link.isAbsolute());
        ListSearch.add(this.getOrCreateAnnotations(), annotation.getReference());

        document.getAnnotationList().add(annotation);
        document.getAnnotationList().addDestination(link.getDestination(), annotation.getRect());
    }

    /**
     * Created lazily, which is why a page with no links writes no /Annots entry.
     */
    private PdfArray getOrCreateAnnotations() {
        if (this.annotations == null)
            this.annotations = new PdfArray();
        return this.annotations;
    }
}
