/*
 * Point record of type 523. The two-argument constructor sets point directly, and render passes it
 * to the renderer's setWindowOrigin.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Point;

final class SetViewportOrgRecord extends PointedRecord {

    SetViewportOrgRecord() {
    }

    SetViewportOrgRecord(int x, int y) {
        point = new Point(x, y);
    }

    @Override
    public int getType() {
        return 523;
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int recordNumber) throws MetafileException {
        renderer.setWindowOrigin(point);
        super.render(renderer, metafile, recordNumber);
    }
}
