/*
 * Default resource-keeper behaviour, plus an adapter that lets any ISvgResourceKeeperCallback be
 * used where a z4 is expected. The default marks every image as handled and returns its MIME type,
 * sets fonts to store type 0 (FontStoreType.None), and decodes SVG documents to text with
 * z12.m24(). CallbackAdapter forwards each z4 call to the wrapped callback, and it turns font
 * resources into a FontStoringArgs round trip.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p305.z4;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p372.z3;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p416.z12;

public class SvgResourceKeeperCallback implements ISvgResourceKeeperCallback {
    /**
     * Writes true into the single entry of handled and passes the MIME type back unchanged.
     */
    public String onImageResourceReady(byte[] bytes, int type, String mime, boolean[] handled) {
        handled[0] = true;
        return mime;
    }

    public void onFontResourceReady(FontStoringArgs args) {
        args.setFontStoreType(0);
    }

    /**
     * The content is decoded with z12.m24(), the same encoding that SvgImage uses for SVG text.
     */
    public String onSvgDocumentReady(byte[] content, String url) {
        return z12.m24().m3(content);
    }

    /**
     * Each call creates a new adapter around the given callback.
     */
    public static z4 asLibraryCallback(ISvgResourceKeeperCallback callback) {
        return new SvgResourceKeeperCallback.CallbackAdapter(callback);
    }

    static class CallbackAdapter implements z4 {
        private ISvgResourceKeeperCallback callback;

        CallbackAdapter(ISvgResourceKeeperCallback callback) {
            this.setCallback(callback);
        }

        ISvgResourceKeeperCallback getCallback() {
            return this.callback;
        }

        void setCallback(ISvgResourceKeeperCallback value) {
            this.callback = value;
        }

        public String m1(byte[] bytes, int type, String mime, boolean[] handled) {
            return this.getCallback().onImageResourceReady(bytes, type, mime, handled);
        }

        /**
         * Copies every field of fontResource into a FontStoringArgs, calls the callback, and then
         * copies back only the four values the callback can set through public setters:
         * destination stream, dispose flag, URI and store type. The source name and stream travel
         * one way only.
         */
        public void m1(z3 fontResource) {
            FontStoringArgs args = new FontStoringArgs();
            args.setDestFontStream(fontResource.m3());
            args.setDisposeStream(fontResource.m5());
            args.setFontFileUri(fontResource.m4());
            args.setFontStoreType(fontResource.m6());
            args.setSourceFontFileName(fontResource.m1());
            args.setSourceFontStream(fontResource.m2());
            this.getCallback().onFontResourceReady(args);
            fontResource.m2(args.getDestFontStream());
            fontResource.m1(args.getDisposeStream());
            fontResource.m2(args.getFontFileUri());
            fontResource.m1(args.getFontStoreType());
        }

        public String m1(byte[] content, String url) {
            return this.getCallback().onSvgDocumentReady(content, url);
        }
    }
}
