/*
 * Builds the page geometry for rendering an EPS document. The document's bounding box becomes the
 * source rectangle, and the output size comes from the export options or, failing that, from the
 * bounding box. Borders, background color and attributes come from the options when they are
 * given. Everything is set once in the constructor. createRenderTransform then combines these
 * values into a Matrix that maps source coordinates into the bordered output area, flipping Y when
 * the document asks for it. The getters return the held objects themselves, so callers that change
 * them change this context.
 */
package com.belvovio.metadata.internal.c.a.i.internal.render;

import com.belvovio.metadata.internal.fileformats.eps.EpsDocument;
import com.belvovio.metadata.internal.c.a.i.imageoptions.ExportOptions;
import com.belvovio.metadata.internal.c.a.i.internal.units.UnitConverter;
import com.belvovio.metadata.internal.c.a.i.internal.math.Precision;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.streams2.Color;
import com.belvovio.metadata.internal.streams2.LoadSettings;
import com.belvovio.metadata.internal.streams2.Size;
import com.belvovio.metadata.internal.streams2.SizeF;

import java.util.HashMap;

public class RenderContext
{
    private final SizeF pageSize = new SizeF();
    private final RectangleF pageMatrix = new RectangleF();
    private final Color graphicsState = new Color();
    private float borderX;
    private float borderY;
    private final boolean flipY;
    private HashMap<String, String> attributes;

    public RenderContext(EpsDocument document, LoadSettings options)
    {
        applyPageMatrix(RectangleF.fromInt(UnitConverter.convert(document.getBoundingBox())));
        flipY = document.isFlipY();
        ExportOptions exportOptions = null;
        if (options != null && options.getExportOptions() != null)
        {
            exportOptions = options.getExportOptions();
        }

        // An empty page size in the options counts as unset, so the bounding box size is used
        // instead.
        if (exportOptions != null && !exportOptions.getPageSize().isEmpty())
        {
            applyPageSize(new SizeF((float) Precision.round(exportOptions.getPageSize().getWidth()), (float) Precision.round(exportOptions.getPageSize().getHeight())));
        }
        else
        {
            applyPageSize(Size.from(document.getBoundingBox().getSize()).toSizeF());
        }

        // Without export options, both borders stay 0, the background keeps a new Color's default
        // and attributes stays null.
        if (exportOptions != null)
        {
            borderX = (float) Precision.round(exportOptions.getBorderX());
            borderY = (float) Precision.round(exportOptions.getBorderY());
            exportOptions.getBackgroundColor().copyTo(graphicsState);
            attributes = exportOptions.getAttributes();
        }
    }

    public final SizeF getPageSize()
    {
        return pageSize;
    }

    private void applyPageSize(SizeF value)
    {
        value.copyTo(pageSize);
    }

    public final RectangleF getPageMatrix()
    {
        return pageMatrix;
    }

    private void applyPageMatrix(RectangleF value)
    {
        value.copyTo(pageMatrix);
    }

    public final Color getGraphicsState()
    {
        return graphicsState;
    }

    public final boolean isFlipY()
    {
        return flipY;
    }

    public final HashMap<String, String> getAttributes()
    {
        return attributes;
    }

    public final Matrix createRenderTransform()
    {
        Matrix matrix = new Matrix();
        matrix.translate(borderX, borderY);

        // The drawable area is the page minus a border on each side. For example, a width of 600
        // with borderX 10 leaves 580, and a source width of 290 gives an X scale of 2.
        final float scaleX = pageSize.getWidth() - borderX * 2;
        final float scaleY = pageSize.getHeight() - borderY * 2;
        matrix.scale(scaleX / pageMatrix.getWidth(), scaleY / pageMatrix.getHeight());
        // The translation by (-X, Y + Height) and the -1 Y scale mirror the vertical axis within
        // the source rectangle. They come after the border and size scaling because each call
        // builds on the matrix formed so far.
        if (flipY)
        {
            matrix.translate(-pageMatrix.getX(), pageMatrix.getY() + pageMatrix.getHeight());
            matrix.scale(1.0F, -1.0F);
        }

        return matrix;
    }
}
