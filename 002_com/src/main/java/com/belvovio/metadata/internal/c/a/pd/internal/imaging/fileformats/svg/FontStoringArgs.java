/*
 * Carries one font resource between the library and an ISvgResourceKeeperCallback: the adapter in
 * SvgResourceKeeperCallback fills it in, hands it to onFontResourceReady and then reads back the
 * values the callback may change. The source font name and stream have package-private setters, so
 * only code in this package can set them, while the destination stream, URI, dispose flag and
 * store type can be written by anyone. fontStoreType holds a FontStoreType value and starts at 0,
 * which is None.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

public class FontStoringArgs {
    private String sourceFontFileName;
    private Stream sourceFontStream;
    private Stream destFontStream;
    private String fontFileUri;
    private boolean disposeStream;
    private int fontStoreType;

    public String getSourceFontFileName() {
        return this.sourceFontFileName;
    }

    void setSourceFontFileName(String value) {
        this.sourceFontFileName = value;
    }

    public Stream getSourceFontStream() {
        return this.sourceFontStream;
    }

    void setSourceFontStream(Stream value) {
        this.sourceFontStream = value;
    }

    public Stream getDestFontStream() {
        return this.destFontStream;
    }

    public void setDestFontStream(Stream value) {
        this.destFontStream = value;
    }

    public String getFontFileUri() {
        return this.fontFileUri;
    }

    public void setFontFileUri(String value) {
        this.fontFileUri = value;
    }

    public boolean getDisposeStream() {
        return this.disposeStream;
    }

    public void setDisposeStream(boolean value) {
        this.disposeStream = value;
    }

    public int getFontStoreType() {
        return this.fontStoreType;
    }

    public void setFontStoreType(int value) {
        this.fontStoreType = value;
    }
}
