/*
 * Point record of type 525. The two-argument constructor sets point directly, and render passes it
 * to the renderer's setViewportOrigin.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Point;

final class SetWindowOrgRecord extends PointedRecord {

    SetWindowOrgRecord() {
    }

    SetWindowOrgRecord(int x, int y) {
        point = new Point(x, y);
    }

    @Override
    public int getType() {
        return 525;
    }

    @Override
    public void render(Java2DRenderer renderer, Metafile metafile, int recordNumber) throws MetafileException {
        renderer.setViewportOrigin(point);
        super.render(renderer, metafile, recordNumber);
    }
}
