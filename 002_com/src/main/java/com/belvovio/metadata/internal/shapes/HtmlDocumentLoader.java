/*
 * Loads an HTML stream into a DocumentContext. It settles the encoding, reads the whole text and
 * passes it with the stream to an HtmlNodeBuilder. The builder's tree is normalized and, if it
 * holds content, applied to the document. With detection on, a charset from an early meta line
 * replaces the configured encoding.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.compat.system.StringHelper;
import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.SeekableStream;
import com.belvovio.metadata.internal.shapes.compat.system.io.TextReader;

class HtmlDocumentLoader {
    private DocumentContext document;
    private HtmlLoadOptions options;

    /**
     * Other option types are copied into a new HtmlLoadOptions. An HtmlLoadOptions passed in is
     * used as is, so the encoding set in load is written to the caller's object.
     */
    public HtmlDocumentLoader(DocumentContext document, LoadOptions2 loadOptions) {
        this.document = document;
        if (loadOptions == null)
            this.options = new HtmlLoadOptions();
        else if (!(loadOptions instanceof HtmlLoadOptions))
        {
            this.options = new HtmlLoadOptions();
            this.options.copyFrom(loadOptions);
        }
        else
            this.options = (HtmlLoadOptions) loadOptions;
        document.getSettings().getStyles().getStyle(15).setNumber(1802);
    }

    public void load(SeekableStream stream) throws Exception {
        if (this.options.detectEncoding) {
            String encodingName = detectCharset(stream);
            if (!StringHelper.isNullOrEmpty(encodingName)) {
                try {
                    // A name EncodingProvider cannot resolve falls back to the default encoding;
                    // when no name is found, the configured encoding is kept.
                    this.options.setEncoding(EncodingProvider.getEncoding(encodingName));
                } catch (Exception e) {
                    this.options.setEncoding(EncodingProvider.getDefault());
                }
            }
        }

        EncodingProvider encoding = this.options.getEncoding();
        this.document.getLoadSettings().setEncoding(encoding);
        String html = HtmlCharUtil.readString(stream);
        HtmlNodeBuilder builder = new HtmlNodeBuilder(html, stream, this.document, this.options);
        builder.build(html, stream, null);
        builder.tree.normalize();
        if (builder.hasContent()) {
            builder.applyStyles(this.document);
            builder.apply(this.document, this.document.getLoadSettings().getLoadFilter());
        }
        builder.nodes.clear();
    }

    private String detectCharset(SeekableStream stream) throws Exception {
        TextReader reader = new TextReader(stream);
        String metaString = null;
        String line = null;
        int lineCounter = 0;
        // Checks at most eleven lines, counter 0 to 10. Only a line holding both "<meta" and
        // "charset" is parsed, and the first such line ends the scan.
        while ((line = reader.readLine()) != null && lineCounter <= 10) {
            line = line.toLowerCase();
            int metaIndex = line.indexOf("charset");
            if ((line.trim().startsWith("<meta") || line.indexOf("<meta") > -1) && metaIndex > -1) {
                // For content="text/html; charset=utf-8"> this step drops the last char, giving
                // charset=utf-8". Taking the part after '=' gives utf-8", and the quote cut gives
                // utf-8.
                metaString = line.substring(metaIndex, metaIndex + (line.length() - metaIndex - 1));
                metaString = metaString.trim();
                metaString = metaString.substring(metaString.indexOf("=") + 1);

                int quotDouble = metaString.indexOf('"');
                if (quotDouble != -1)
                    metaString = metaString.substring(0, 0 + quotDouble);

                int quotSingle = metaString.indexOf('\'');
                if (quotSingle != -1)
                    metaString = metaString.substring(0, 0 + quotSingle);

                int slashSymbol = metaString.indexOf('/');
                if (slashSymbol != -1)
                    metaString = metaString.substring(0, 0 + slashSymbol);

                break;
            }
            lineCounter++;
        }
        // Rewinds the stream, which the TextReader has advanced, so the HTML is read from the
        // start.
        stream.setPosition(0L);
        if (!StringHelper.isNullOrEmpty(metaString))
            metaString = metaString.trim();

        return metaString;
    }
}
