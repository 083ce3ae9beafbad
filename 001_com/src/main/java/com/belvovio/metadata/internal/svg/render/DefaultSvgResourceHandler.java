/*
 * Supplies default handling for SVG external resources and adapts it to the imaging library's
 * ExternalResourceHandler. The default handler turns off font storing, keeps embedded images as
 * output under their given extension, and decodes style data as UTF-8. wrap builds a
 * DelegatingResourceHandler that passes each call to a replaceable SvgResourceHandler. Before
 * configure it translates the conversion settings into SvgSettings, and afterwards it copies the
 * handler's changes back.
 */
package com.belvovio.metadata.internal.svg.render;

import com.belvovio.metadata.internal.external.lib.imaging.imageoptions.svgoptionsparameters.FontStoreType;
import com.belvovio.metadata.internal.external.lib.imaging.imageoptions.svgoptionsparameters.SvgImageType;
import com.belvovio.metadata.internal.external.lib.imaging.internal.settings.SvgConversionSettings;
import com.belvovio.metadata.internal.external.lib.imaging.internal.svgformat.ExternalResourceHandler;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;

public class DefaultSvgResourceHandler implements SvgResourceHandler {

    @Override
    public void configure(SvgSettings settings) {
        settings.setFontStoreType(FontStoreType.None);
    }

    @Override
    public String resolveImage(byte[] data, SvgImageType imageType, String ext, boolean[] isOutput) {
        // The one-element array works as an out parameter: setting its first entry marks the image
        // to be written out. The extension is returned unchanged.
        isOutput[0] = true;
        return ext;
    }

    @Override
    public String resolveStyle(byte[] data, String s) {
        // The second argument plays no part here, and the bytes are always decoded as UTF-8.
        return CodePageEncoding.getUtf8Instance().getString(data);
    }

    public static ExternalResourceHandler wrap(SvgResourceHandler svgResourceHandler) {
        return new DelegatingResourceHandler(svgResourceHandler);
    }

    static class DelegatingResourceHandler implements ExternalResourceHandler {

        /**
         * The field is not final because setHandler can swap the target, and every later call goes
         * to the new one.
         */
        private SvgResourceHandler handler;

        DelegatingResourceHandler(SvgResourceHandler handler) {
            this.handler = handler;
        }

        SvgResourceHandler getHandler() {
            return handler;
        }

        void setHandler(SvgResourceHandler handler) {
            this.handler = handler;
        }

        @Override
        public String resolveImage(byte[] data, SvgImageType imageType, String ext, boolean[] isOutput) {
            return handler.resolveImage(data, imageType, ext, isOutput);
        }

        @Override
        public void configure(SvgConversionSettings js) {
            SvgSettings ss = new SvgSettings();
            ss.setSourceFileName(js.getSourceFileName());
            ss.setFontStoreType(js.getFontStoreType());
            ss.setOutputFileName(js.getOutputFileName());
            ss.setOutputStream(js.getOutputStream());
            ss.setSourceStream(js.getSourceStream());
            ss.setSourceUri(js.getSourceUri());
            // The handler works on a copy that carries six settings, but only four are copied
            // back. Any change it makes to the source stream or source URI therefore stays in the
            // copy.
            handler.configure(ss);
            js.setSourceFileName(ss.getSourceFileName());
            js.setFontStoreType(ss.getFontStoreType());
            js.setOutputFileName(ss.getOutputFileName());
            js.setOutputStream(ss.getOutputStream());
        }

        @Override
        public String resolveStyle(byte[] data, String ext) {
            return handler.resolveStyle(data, ext);
        }

    }

}
