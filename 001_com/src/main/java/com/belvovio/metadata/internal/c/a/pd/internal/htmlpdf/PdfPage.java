/*
 * Represents one page. It owns a content stream and three helpers that append drawing operators to
 * it, collects annotation references, and writes the page dictionary followed by the content
 * stream. Drawing methods only append text; nothing reaches the output until write, which the
 * document writer calls from endPage.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf;

import com.belvovio.metadata.internal.c.a.pd.internal.annotations.AnnotationSource;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.forms3.FieldWidget;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.GraphicsPainter;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.PathWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.signing.SignatureInfo;

public class PdfPage extends PdfObjectBase
{
    private final float pageWidth;
    private final float pageHeight;
    /**
     * Holds every operator for this page and is written as a separate object after the page
     * dictionary.
     */
    private final verbatim contentStream;
    private final PathWriter colorOperators;
    private final TextWriter resources;
    private final GraphicsPainter imageDrawer;
    /**
     * Created on first use by getAnnotations; while it is null, no /Annots entry is written.
     */
    private outputOptions annotations;

    public PdfPage(AnnotationContext context, float pageWidth, float pageHeight)
    {
        super(context);
        // Registers this page as the render state's current page before the helpers are built.
        context.getRenderState().setCurrentPage(this);

        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        contentStream = new verbatim(context);
        // All three helpers append to the same content stream, so operators appear in call order.
        colorOperators = new PathWriter(contentStream);
        resources = new TextWriter(context, contentStream);
        imageDrawer = new GraphicsPainter(context, context.getResourceCache(), contentStream);
    }

    public void finish()
    {

    }

    public void setFont(String name, PointF2 point)
    {
        resources.writeText(name, point.copy());
    }

    private void writeLineDash()
    {
        // Dash style 0 writes no dash pattern. Any other style derives the array from style,
        // pattern, line width and whether the line cap is non-zero.
        if (context.getRenderState().getLineDashStyle() != 0)
            writeDashPattern(GraphicsPainter.getDashArray(context.getRenderState().getLineDashStyle(), context.getRenderState().getLineDashPattern(), context.getRenderState().getLineWidth(), context.getRenderState().getLineCap() != 0), context.getRenderState().getLineDashOffset());
    }

    private void writeDashPattern(float[] array, float dashOffset)
    {
        // Builds the PDF d operator: the dash array, a space, the offset, then " d ".
        contentStream.appendArray(array);
        contentStream.append(" ");
        contentStream.append(PdfSyntaxWriter.formatNumber(dashOffset));
        contentStream.append(" d ");
    }

    public void fillAndStroke(int rule)
    {
        // The dash pattern is written before each stroking operator; fill does not write it.
        writeLineDash();
        // Rule 0 selects the even-odd operator variant
        contentStream.appendLine(rule == 0 ? " B*" : " B");
    }

    public void stroke()
    {
        writeLineDash();
        contentStream.appendLine(" S");
    }

    public void fill(int rule)
    {
        // Uses the same rule mapping as fillAndStroke: 0 gives the even-odd f*, any other value
        // gives f.
        contentStream.appendLine(rule == 0 ? " f*" : " f");
    }

    public void setStrokeColor(PointF2 value)
    {
        // Appends a move-to at the given point through the path writer.
        colorOperators.moveTo(value.copy());
    }

    public void setFillColor(PointF2 value)
    {
        // Appends a line-to the given point through the path writer.
        colorOperators.lineTo(value.copy());
    }

    public void clipToRectangle(RectangleF2 rectangle)
    {
        // Appends a rectangle to the current path; clipping happens only when clipPath follows.
        colorOperators.appendRectangle(rectangle.copy());
    }

    public void getRgbColors(PointF2 r, PointF2 g, PointF2 b)
    {
        // Builds a three-element point array, copies r, g and b into it in that order, and appends
        // them as one curve segment.
        PointF2[] arr = (PointF2[]) ManagedArray.unwrap(ManagedArray.createInstance(ValueConverter.getTypeInfo(PointF2.class), 3));
        r.copyTo(arr[0]);
        g.copyTo(arr[1]);
        b.copyTo(arr[2]);
        colorOperators.appendCurve(arr);
    }

    public void endPath()
    {
        colorOperators.closePath();
    }

    public void clipPath(int rule)
    {
        // W or W* sets the clip, and n ends the path without painting it; rule 0 selects W*.
        contentStream.appendLine(rule == 0 ? " W*" : " W");
        contentStream.appendLine("n");
    }

    public void drawImage(byte[] data, RectangleF2 destination)
    {
        imageDrawer.drawImage(data, destination.copy(), true);
    }

    public void addLinkAnnotation(FieldWidget annotation)
    {
        // Only the annotation's reference is stored; this page does not write the annotation
        // object itself.
        getAnnotations().addItem(annotation.getReference());
    }

    public void addSignatureAnnotation(SignatureInfo annotation)
    {
        getAnnotations().addItem(annotation.getReference());
    }

    @Override
    public void write(PdfObjectWriter writer)
    {
        // The dictionary is written first and refers to the content stream by reference in
        // /Contents.
        writePageDictionary(writer);
        contentStream.write(writer);
    }

    private void writePageDictionary(PdfObjectWriter writer)
    {
        writer.writeObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Page");
        writer.writeEntry("/Parent", context.getPageTreeRoot().getReference());
        writer.writeEntry("/Contents", contentStream.getReference());
        // The media box runs from the origin to the width and height given at construction.
        writer.writeRectangleEntry("/MediaBox", new RectangleF2(0, 0, pageWidth, pageHeight));
        // The transparency group entry is left out for PDF/A output.
        if (!context.isPdfA())
        {
            writer.writeEntry("/Group", "<</Type/Group/S/Transparency/CS/DeviceRGB>>");
        }
        if (annotations != null)
        {
            writer.writeKey("/Annots");
            annotations.write(writer);
        }
        writer.endDictionary();
        writer.endObject();
    }

    public spaceMode addImage(RectangleF2 bounds, AnnotationSource source)
    {
        // The new object is referenced from /Annots and is also added to the context's annotation
        // registry.
        spaceMode result = new spaceMode(context, bounds.copy(), source);
        getAnnotations().addItem(result.getReference());
        context.getAnnotationRegistry().add(result);
        return result;
    }

    public float getWidth()
    {
        return pageWidth;
    }

    public float getHeight()
    {
        return pageHeight;
    }

    private outputOptions getAnnotations()
    {
        if (annotations == null)
            annotations = new outputOptions();
        return annotations;
    }

    public void saveGraphicsState()
    {
        // Saves the graphics state with q; each call needs a matching restoreGraphicsState, which
        // writes Q.
        contentStream.appendLine("q\n");
    }

    public void restoreGraphicsState()
    {
        contentStream.appendLine("Q\n");
    }

    public verbatim getContentStream()
    {
        return contentStream;
    }

    public GraphicsPainter getImageDrawer()
    {
        return imageDrawer;
    }
}
