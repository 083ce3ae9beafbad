/*
 * Inverts the red, green and blue channels of a buffer of ARGB pixels in place while keeping
 * alpha. Construction requires a Component resource among the layer resources. applyAdjustment
 * sets the layer bounds from the two change sources, prepares the pixels for the layer's size and
 * then calls invert.
 */
package com.belvovio.metadata.internal.psd.fileformats.psd.layers.adjustmentlayers;

import com.belvovio.metadata.internal.imaging.core.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.Component;
import com.belvovio.metadata.internal.imaging.core.psd.internal.collections.RunStyleEntry;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.CmykConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.header.PsdHeader;

/**
 * Represents an Invert adjustment layer.
 */
public class InvertAdjustmentLayer extends BaseAdjustmentLayer
{

    private Component invertResource;

    InvertAdjustmentLayer( PsdHeader header, LayerResource[] resources )
    {
        super(header, null, resources);
        loadResources(resources);
        initResource( resources );
    }

    public static InvertAdjustmentLayer create( PsdHeader header, LayerResource[] resources )
    {
        return new InvertAdjustmentLayer( header, resources );
    }

    /**
     * Inverts the colors of area behind layer.
     */
    @Override
    public RunStyleEntry<int[], Rectangle2> applyAdjustment(Rectangle2 layerRect, int[] rgba, ChangeSource bgSource, ChangeSource fgSource)
    {
      // Right and bottom come from the foreground source, left and top from the background source.
      this.setRight( fgSource.getX() );
      this.setLeft( bgSource.getX() );
      this.setTop( bgSource.getY() );
      this.setBottom( fgSource.getY() );
      // The rectangle passed on starts at the origin and keeps only the layer's width and height.
      preparePixels(new Rectangle2(0, 0, layerRect.getWidth(), layerRect.getHeight()), rgba);
      invert(rgba);
      return new RunStyleEntry<>(rgba, layerRect);
    }

    /**
     * Works in place on any int array, and an empty one is left as is. Each colour byte becomes
     * 255 minus its value, e.g. red 0x30 becomes 0xCF, and alpha is copied unchanged.
     */
    public final void invert(int[] rgbVal)
    {
      byte red = (byte)0;
      byte green = (byte)0;
      byte blue = (byte)0;
      byte alpha = (byte)0;

      for(int i = 0; i < rgbVal.length; i++)
      {
        // The one-element arrays let fromArgb hand back the four channels.
        byte[] redRef = {red};
        byte[] greenRef = {green};
        byte[] blueRef = {blue};
        byte[] alphaRef = {alpha};

        CmykConverter.fromArgb((int) rgbVal[i], redRef, greenRef, blueRef, alphaRef);

        red = redRef[0];
        green = greenRef[0];
        blue = blueRef[0];
        alpha = alphaRef[0];

        rgbVal[i] = CmykConverter.toArgb((byte)~(red & 0xFF), (byte)~(green & 0xFF), (byte)~(blue & 0xFF), alpha);
      }
    }

    private void initResource( LayerResource[] resources )
    {
        // The last Component resource found is kept; with none, dispose runs before the exception.
        for( LayerResource resource: resources)
        {
            if (TypeUtils.isOfType(resource, Component.class))
            {
                invertResource = (Component) resource;
            }

        }

        if (invertResource == null)
        {
            dispose();
            throw new PsdFormatException("Cannot create an Invert Adjustment Layer without NvrtResource");
        }
    }
}
