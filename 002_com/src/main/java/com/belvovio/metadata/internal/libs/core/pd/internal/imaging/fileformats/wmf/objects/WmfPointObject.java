/*
 * Base for records that hold one point, which passes through Point.Clone() on both get and set, so
 * setPoint(null) throws.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;

public class WmfPointObject extends WmfObject {
    private Point point = new Point();

    public Point getPoint() {
        return this.point.Clone();
    }

    public void setPoint(Point value) {
        this.point = value.Clone();
    }
}
