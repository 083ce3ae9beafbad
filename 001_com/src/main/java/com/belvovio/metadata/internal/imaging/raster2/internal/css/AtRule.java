/*
 * Shared base for at-rules; it only forwards clip, raster and rule type to RuleBase.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.css;

import com.belvovio.metadata.internal.imaging.raster2.internal.dom.RasterImage2;

public abstract class AtRule extends RuleBase {
    protected AtRule(ClipShape clip, RasterImage2 raster, short type) {
        super(clip, raster, type);
    }
}
