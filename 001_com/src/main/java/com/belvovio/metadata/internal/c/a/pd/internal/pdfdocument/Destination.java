/*
 * Holds a page name and a point, and writes them as an explicit /XYZ destination array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.ValueFormatter;

public class Destination {
    private final String pageName;
    private PointF2 location = PointF2.Zero.copy();

    public Destination(String pageName, PointF2 location) {
        this.pageName = pageName;
        location.copyTo(this.location);
    }

    public String getPageName() {
        return this.pageName;
    }

    public PointF2 getLocation() {
        return this.location;
    }

    public void write(ContentStreamWriter writer) {
        // The casts truncate toward zero, so an x of 12.7 gives 12 and a y of -3.9 gives -3.
        String offsetX = ValueFormatter.formatInt32Default((int)this.location.getX());
        String offsetY = ValueFormatter.formatInt32Default((int)this.location.getY());
        // For page P1 this writes "[P1 /XYZ 12 -3 0]"; the page name goes in unformatted, and the
        // trailing 0 is the zoom operand.
        writer.writeFormat("[{0} /XYZ {1} {2} 0]", new Object[]{this.pageName, offsetX, offsetY});
    }
}
