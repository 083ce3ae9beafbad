package com.belvovio.metadata.internal.fileformats.svg;

import com.belvovio.metadata.internal.external.graphics.imaging.internal.svgcallbacks.SvgResourceResolver;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.text.Encoding;

/**
 * Default implementation of SVG handler.
 */
public class DefaultSvgHandler implements SvgHandler {

    /**
     * Called when the image resource is ready.
     *
     * @param resourceData Image data.
     * @param resourceId   Image resource identifier.
     * @param resourceName Image resource name.
     * @param success      Status of the resource processing (true if the resource is processed successfully).
     * @return Resource name.
     */
    @Override
    public String onImageResourceReady(byte[] resourceData, int resourceId, String resourceName, boolean[] success) {
        // Always reports the resource as handled and keeps the name it was given, so the data is
        // left as it came in.
        success[0] = true;
        return resourceName;
    }

    /**
     * Configures the font settings.
     *
     * @param fontSettings The font settings.
     */
    @Override
    public void configureFontSettings(SvgFontSettings fontSettings) {
        // A font size of 0 is written over whatever size the caller passed in.
        fontSettings.setFontSize(0);
    }

    /**
     * Called when the SVG document is ready.
     *
     * @param documentData Document data.
     * @param documentName Document name.
     * @return The document data decoded as a string.
     */
    @Override
    public String onSvgDocumentReady(byte[] documentData, String documentName) {
        // The bytes are always decoded as UTF-8, whatever encoding the document declares.
        return Encoding.getUtf8().getString(documentData);
    }

    /**
     * Wraps a handler so the resolver callbacks are routed to it.
     */
    public static SvgResourceResolver createAdapter(SvgHandler handler) {
        return new CallbackAdapter(handler);
    }

    static class CallbackAdapter implements SvgResourceResolver {
        private final SvgHandler callback;

        CallbackAdapter(SvgHandler callback) {
            this.callback = callback;
        }

        @Override
        public String resolveResource(byte[] data, int id, String name, boolean[] handled) {
            return callback.onImageResourceReady(data, id, name, handled);
        }

        @Override
        public void configureFontSettings(SvgFontSettings fontSettings) {
            // The handler gets a fresh copy, so it never holds the caller's settings object.
            SvgFontSettings fs = new SvgFontSettings();
            fs.setFallbackFontStream(fontSettings.getFallbackFontStream());
            fs.setDisposeStream(fontSettings.getDisposeStream());
            fs.setFontFileUri(fontSettings.getFontFileUri());
            fs.setFontSize(fontSettings.getFontSize());
            fs.setSourceFontFileName(fontSettings.getSourceFontFileName());
            fs.setFontStream(fontSettings.getFontStream());

            callback.configureFontSettings(fs);

            // Only these four values are copied back; changes to the source font file name or the
            // font stream stay on the copy.
            fontSettings.setFallbackFontStream(fs.getFallbackFontStream());
            fontSettings.setDisposeStream(fs.getDisposeStream());
            fontSettings.setFontFileUri(fs.getFontFileUri());
            fontSettings.setFontSize(fs.getFontSize());
        }

        @Override
        public String resolveDocument(byte[] data, String name) {
            return callback.onSvgDocumentReady(data, name);
        }
    }
}
