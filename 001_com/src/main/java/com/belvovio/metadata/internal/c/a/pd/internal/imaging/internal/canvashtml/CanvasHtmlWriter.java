package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.canvashtml;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.canvasscript.CanvasScript;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.StreamWriter2;
import com.belvovio.metadata.internal.c.a.pd.internal.options.CanvasOptions;

/**
 * The canvas html writer.
 */
public final class CanvasHtmlWriter {
    /**
     * Writes the APS document.
     *
     * @param stream   The stream.
     * @param apsPage  The APS page.
     * @param options The canvas options.
     */
    public static void writeDocument(final DataStream stream, final ApsPage apsPage, final CanvasOptions options) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        if (apsPage == null) {
            throw new ArgumentNullException("apsPage");
        }

        if (options == null) {
            throw new ArgumentNullException("options");
        }

        // The same encoding drives both the written bytes and the charset declared in the head, so
        // the two always match.
        final StreamWriter2 writer = new StreamWriter2(stream, options.getEncoding());
        writeContent(writer, apsPage, options);
        // Flushing is needed because the writer may buffer; without it the stream can be left
        // short of the final markup.
        writer.flush();
    }

    /**
     * Writes the HTML content.
     *
     * @param writer   The stream writer.
     * @param apsPage  The APS page.
     * @param options The canvas options.
     */
    private static void writeContent(final StreamWriter2 writer, final ApsPage apsPage,
                                     final CanvasOptions options) {
        // Head and footer are written only together, so a fragment output is just the canvas and
        // script with no enclosing document.
        if (options.isFullDocument()) {
            writer.write(buildHead(options.getEncoding()));
        }

        writer.write(buildCanvasMarkup(apsPage, options.getCanvasId()));

        if (options.isFullDocument()) {
            writer.write(buildFooter());
        }
    }

    /**
     * Builds the HTML head.
     *
     * @param encoding The canvas encoding.
     */
    private static String buildHead(final CodePageEncoding encoding) {
        final TextBuilder result = new TextBuilder();

        result.appendLine("<!DOCTYPE html>");
        result.appendLine("<html lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">");
        result.appendLine("<head>");
        // The declared charset is the encoding's name, so it must be a name browsers recognise for
        // the page to decode correctly.
        result.appendLine(StringHelper.format("    <meta charset=\"{0}\"/>", encoding.getEncodingName()));
        result.appendLine("    <title></title>");
        result.appendLine("</head>");
        result.appendLine("<body>");

        return result.toString();
    }

    /**
     * Builds the HTML footer.
     *
     * @return The footer.
     */
    private static String buildFooter() {
        final TextBuilder result = new TextBuilder();

        result.appendLine("</body>");
        result.appendLine("</html>");

        return result.toString();
    }

    /**
     * Builds the HTML canvas markup.
     *
     * @param apsPage  The APS page.
     * @param canvasId The canvas identifier.
     * @return The canvas markup.
     */
    private static String buildCanvasMarkup(final ApsPage apsPage, String canvasId) {
        // A null or empty id is replaced by a generated one, because the script locates the canvas
        // by this id and needs a non-empty value.
        if (StringHelper.isNullOrEmpty(canvasId)) {
            canvasId = (ByteFormatter.getInstance()).format("N");
        }

        final TextBuilder markup = new TextBuilder();
        // The script is built from the same id written into the canvas tag; changing one without
        // the other breaks the lookup.
        final CanvasScript script = new CanvasScript(apsPage, canvasId);

        markup.appendLine(StringHelper.format("<canvas id=\"{0}\"></canvas>", canvasId));
        markup.appendLine("<script>");
        markup.appendLine(script.buildScript());
        markup.appendLine("</script>");

        return markup.toString();
    }

    private CanvasHtmlWriter() {
        // Just to prevent initialization
    }
}
