/*
 * Produces a single-color BrushImage: white when built with true, black when no image is attached,
 * otherwise a copy of the attached image, with the tiled flag applied in every case.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

/**
 * Represents a brush made from a single color
 * 
 * 
 */
public class SolidBrush extends TextureBrush {
    boolean white;

    @Override
    public com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage createImage() {

        com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage b = null;

        if (white) {
            b = new com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage(255, 255, 255);
        } else if (image == null) {
            b = new com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage(0, 0, 0);
        } else {
            b = (com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage) image.copy();
        }

        b.setTiled(tiled);

        return b;
    }

    public SolidBrush() {
        // The no-argument form uses brush index 0 and the boolean form uses index 1 whatever the
        // boolean is; both mark the brush solid.
        super(0);
        this.solid = true;
    }

    public SolidBrush(boolean white) {
        super(1);
        this.white = white;
        this.solid = true;
    }
}
