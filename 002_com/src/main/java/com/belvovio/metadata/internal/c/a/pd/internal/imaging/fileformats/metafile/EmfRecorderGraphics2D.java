/*
 * Records drawing into an EmfDeviceContext built from the device rectangle and the pixel and
 * millimeter sizes, with the converter passed on to WatermarkDrawer. endRecording assigns object
 * slots through applyHandleMap first and then turns the context into an EmfMetafileImage.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.metafile;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * An EMF implementation of the Graphics2D interface.
 *
 */
public final class EmfRecorderGraphics2D extends WatermarkDrawer
{

    EmfRecorderGraphics2D
        (
            Rectangle device,
            Dimension pixel,
            Dimension millimeter,
            GraphicObjectConverter conv
        )
    {
        super(new EmfDeviceContext(device, pixel, millimeter), conv);
    }

    /**
     * Finish graphics recording.
     *
     * @return Recorded metafile data.
     */
    public EmfMetafileImage endRecording()
    {
        EmfDeviceContext dc = (EmfDeviceContext)this.deviceContext;
        dc.applyHandleMap();
        return dc.toMetafileImage();
    }
}
