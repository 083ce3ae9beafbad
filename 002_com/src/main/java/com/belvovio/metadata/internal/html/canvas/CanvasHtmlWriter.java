/*
 * Writes a page as an HTML canvas element plus a script that draws it. writeHtml checks its
 * inputs, writes through a StreamWriter in the options' encoding and flushes it. When options ask
 * for wrapping, the markup sits inside a full HTML document whose meta charset names that same
 * encoding; otherwise only the canvas and script fragment is written. The script text comes from a
 * CanvasVisitor over the page, rendered with the source bitmap.
 */
package com.belvovio.metadata.internal.html.canvas;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.shaded.engine.imaging.imageoptions.CanvasOptions;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.apsnodes.PageNode;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.canvasrender.CanvasVisitor;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.runtime.ByteString;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.runtime.StringHelper;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.text.Encoding;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.text.NumberStringBuilder;
import com.belvovio.metadata.internal.shaded.engine.imaging.system.io.DataStream;
import com.belvovio.metadata.internal.shaded.engine.imaging.system.io.StreamWriter;

public final class CanvasHtmlWriter
{
    public static void writeHtml(DataStream stream, PageNode apsPage, CanvasOptions options, Bitmap srcImage)
    {
        if (stream == null)
            throw new ArgumentNullException("stream");

        if (apsPage == null)
            throw new ArgumentNullException("apsPage");

        if (options == null)
            throw new ArgumentNullException("options");

        if (srcImage == null)
            throw new ArgumentNullException("srcImage");

        final StreamWriter sw = new StreamWriter(stream, options.getEncoding());
        writeHtmlBody(sw, apsPage, options, srcImage);
        // Flushed but not closed, so the caller keeps ownership of the stream; without the flush,
        // buffered text could stay unwritten.
        sw.flush();
    }

    private static void writeHtmlBody(StreamWriter sw, PageNode apsPage, CanvasOptions options, Bitmap srcImage)
    {
        // Header and footer hang on the same flag, so the body and html elements opened by the
        // header are always closed.
        if (options.isWrapped())
            sw.write(getHtmlHeader(options.getEncoding()));

        sw.write(getCanvasMarkup(apsPage, options.getId(), srcImage));

        if (options.isWrapped())
            sw.write(getHtmlFooter());
    }

    private static String getHtmlHeader(Encoding encoding)
    {
        NumberStringBuilder resultBuilder = new NumberStringBuilder();
        resultBuilder.appendLine("<!DOCTYPE html>");
        resultBuilder.appendLine("<html lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">");
        resultBuilder.appendLine("<head>");
        // Declares the encoding the writer actually uses, so a browser decodes the bytes the same
        // way they were written.
        resultBuilder.appendLine(StringHelper.format("    <meta charset=\"{0}\"/>", new Object[]{encoding.getName()}));
        resultBuilder.appendLine("    <title></title>");
        resultBuilder.appendLine("</head>");
        resultBuilder.appendLine("<body>");

        return resultBuilder.toString();
    }

    private static String getHtmlFooter()
    {
        NumberStringBuilder resultBuilder = new NumberStringBuilder();
        resultBuilder.appendLine("</body>");
        resultBuilder.appendLine("</html>");

        return resultBuilder.toString();
    }

    private static String getCanvasMarkup(PageNode apsPage, String id, Bitmap srcImage)
    {
        // A null or empty id is replaced with a generated one, so the element always gets an id.
        if (StringHelper.isNullOrEmpty(id))
            id = ByteString.getGenerator().generateId("N");

        NumberStringBuilder resultBuilder = new NumberStringBuilder();
        // The visitor is built with the same id that is written on the canvas element.
        final CanvasVisitor visitor = new CanvasVisitor(apsPage, id);
        resultBuilder.appendLine(StringHelper.format("<canvas id=\"{0}\"></canvas>", new Object[]{id}));
        resultBuilder.appendLine("<script>");
        // The rendered text goes between the script tags as is, with no escaping here.
        resultBuilder.appendLine(visitor.render(srcImage));
        resultBuilder.appendLine("</script>");

        return resultBuilder.toString();
    }
}
