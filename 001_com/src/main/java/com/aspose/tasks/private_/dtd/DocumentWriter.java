/*
 * Serializes a list of HtmlNode trees through an HtmlWriter from HtmlWriterFactory. It translates
 * the HtmlWriterOptions into a fresh SerializerOptions and disposes the writer whether
 * serialization completes or throws.
 */
package com.aspose.tasks.private_.dtd;

import com.aspose.tasks.private_.dom.EntityTracker;
import com.aspose.tasks.private_.dom.HtmlNode;
import com.aspose.tasks.private_.html.HtmlWriter;
import com.aspose.tasks.private_.html.HtmlWriterOptions;
import com.aspose.tasks.private_.io.ColorProfile;
import com.aspose.tasks.private_.serialization.DocumentSerializer;
import com.aspose.tasks.private_.serialization.SerializerOptions;

import java.util.List;

public class DocumentWriter {
    public static void writeDocument(ColorProfile stream, HtmlWriterOptions options,
            List<HtmlNode> docList, String base, EntityTracker entitiesTracker) {

        // The writer is created outside the try, so a failure here leaves nothing to dispose.
        // After this point the finally block releases the writer even if serialize throws.
        HtmlWriter writer = HtmlWriterFactory.createWriter(options, stream, base, entitiesTracker);
        try {
            DocumentSerializer documentBuilder = new DocumentSerializer();

            SerializerOptions docOptions = new SerializerOptions();
            // 0 for XHTML output, 1 otherwise
            docOptions.setTextFormat(options.isXhtml() ? 0 : 1);
            // These two settings are fixed rather than taken from options. The three flags that
            // follow are copied across unchanged.
            docOptions.setWriteBaseTag(true);
            docOptions.setEncodingType(1);
            docOptions.setSkipHtmlAttributes(options.isSkipHtmlAttributes());
            docOptions.setEscapeCharacters(options.isEscapeCharacters());
            docOptions.setEscapeLineBreaks(options.isEscapeLineBreaks());

            documentBuilder.serialize(docList, writer, docOptions);
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }
    }
}
