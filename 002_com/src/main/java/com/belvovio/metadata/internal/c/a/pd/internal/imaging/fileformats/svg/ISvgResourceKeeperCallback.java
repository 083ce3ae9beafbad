/*
 * Callbacks for image, font and SVG document resources; in onImageResourceReady the handled
 * argument is a one-element array used as an out-parameter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.svg;

public interface ISvgResourceKeeperCallback {
    String onImageResourceReady(byte[] bytes, int type, String mime, boolean[] handled);

    void onFontResourceReady(FontStoringArgs args);

    String onSvgDocumentReady(byte[] content, String url);
}
