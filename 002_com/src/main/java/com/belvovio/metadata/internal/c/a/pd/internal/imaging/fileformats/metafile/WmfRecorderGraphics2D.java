package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.metafile;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.nio.charset.Charset;

/**
 * Records Wmf meta file operations.
 */
public final class WmfRecorderGraphics2D extends WatermarkDrawer
{
    /**
     * Initializes a new instance of the {@link WmfRecorderGraphics2D} class.
     *
     * @param bounds        The bounds.
     * @param mapMode       The map mode.
     * @param encoding      The encoding.
     * @param converterImpl The converter implementation.
     */
    WmfRecorderGraphics2D(Rectangle bounds, short mapMode, Charset encoding, GraphicObjectConverter converterImpl)
    {
        // The WmfRecorder handed to the base class is read back through the recorder field in
        // endRecording. That cast requires this exact type.
        super(new WmfRecorder(bounds, encoding, mapMode), converterImpl);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTransform(AffineTransform Tx)
    {
        // Every transform change (setTransform, transform, rotate, shear) throws. Drawing must
        // happen in the recorder's fixed coordinate space.
        throw new UnsupportedOperationException("This ability does not support!");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void transform(AffineTransform Tx)
    {
        throw new UnsupportedOperationException("This ability does not support!");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void rotate(double Phi)
    {
        throw new UnsupportedOperationException("This ability does not support!");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void rotate(double Phi, double Xcoord, double Ycoord)
    {
        throw new UnsupportedOperationException("This ability does not support!");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void shear(double Shx, double Shy)
    {
        throw new UnsupportedOperationException("This ability does not support!");
    }

    /**
     * The recorder is finished before the image is built from it, and the built WmfMetafileImage
     * is returned.
     */
    public WmfMetafileImage endRecording()
    {
        WmfRecorder wmfRecorder = (WmfRecorder) this.recorder;
        wmfRecorder.finish();
        return wmfRecorder.build();
    }
}
