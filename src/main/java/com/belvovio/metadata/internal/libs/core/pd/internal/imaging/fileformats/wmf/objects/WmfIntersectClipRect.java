/*
 * Holds one rectangle of the legacy package type, passed through Clone() on every read and write,
 * so setRectangle(null) throws.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.legacy.Rectangle;

public class WmfIntersectClipRect extends WmfObject {
    private Rectangle rectangle = new Rectangle();

    public Rectangle getRectangle() {
        return this.rectangle.Clone();
    }

    public void setRectangle(Rectangle value) {
        this.rectangle = value.Clone();
    }
}
