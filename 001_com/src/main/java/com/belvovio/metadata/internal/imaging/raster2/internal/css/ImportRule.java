/*
 * Models an @import rule holding a URL, a media value and a media list. Only the URL appears in
 * its CSS text, written as @import url(...);, and assigning text directly is rejected.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.css;

import com.belvovio.metadata.internal.imaging.raster2.internal.dom.Canvas2;
import com.belvovio.metadata.internal.imaging.raster2.internal.dom.ImportedRule;
import com.belvovio.metadata.internal.imaging.raster2.internal.dom.RasterImage2;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.raster2.internal.text.StringConcat;

public class ImportRule extends AtRule implements ImportedRule {
    private String url;
    private Canvas2 media;
    private LayoutOptions mediaList;

    public ImportRule(ClipShape clip, RasterImage2 raster) {
        super(clip, raster, (short) 3);
        // Created here and never reassigned, so getMediaList always returns a list.
        this.mediaList = new LayoutOptions();
    }


    @Override
    public String toCssText() {
        return StringConcat.format("@import url({0});", new Object[]{this.url});
    }

    @Override
    public void setCssText(String value) {
        throw new NotSupportedException2();
    }


    public void setUrl(String value) {
        this.url = value;
    }

    public LayoutOptions getMediaList() {
        return mediaList;
    }

    /**
     * Kept apart from the media list, and toCssText does not read it.
     */
    public void setMedia(Canvas2 value) {
        this.media = value;
    }
}
