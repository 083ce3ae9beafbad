/*
 * Models an @media rule that owns a collection of nested rules and a media list, writing @media
 * followed by the media text and the rules inside braces. Both parts are created in the
 * constructor and returned live by the getters, so callers fill them in place. Assigning text
 * directly is rejected.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.css;

import com.belvovio.metadata.internal.imaging.raster2.internal.dom.DateValueFunction;
import com.belvovio.metadata.internal.imaging.raster2.internal.dom.RasterImage2;
import com.belvovio.metadata.internal.imaging.raster2.internal.dom.RuleSet;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.raster2.internal.text.StringConcat;

public class MediaRule extends AtRule implements DateValueFunction {
    private final RuleCollection rules;
    private final LayoutOptions mediaList;

    public MediaRule(ClipShape clip, RasterImage2 raster) {
        super(clip, raster, (short) 4);
        // The nested collection shares this rule's clip.
        this.rules = new RuleCollection(clip);
        this.mediaList = new LayoutOptions();
    }

    @Override
    public String toCssText() {
        return StringConcat.format("@media {0} {{ {1} }}", new Object[]{this.mediaList.getText(), getRules()});
    }

    @Override
    public void setCssText(String value) {
        throw new NotSupportedException2();
    }

    public LayoutOptions getMediaList() {
        return this.mediaList;
    }

    public RuleSet getRules() {
        return this.rules;
    }

}
