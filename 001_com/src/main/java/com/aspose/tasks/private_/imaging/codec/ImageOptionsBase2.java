/*
 * Holds shared image settings (color map, palette, dithering, quantizer and an enabled flag) and
 * ties them to a resource holder. Setting a holder first detaches the previous one; if the new
 * holder is an ImageBuffer, its resource is then wrapped in, or referenced through, a
 * ResourceHandle from the ResourceManager. release() runs the same detach step on disposal. The
 * canvas accessors throw here and can be overridden by subclasses.
 */
package com.aspose.tasks.private_.imaging.codec;

import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.exceptions.DisposedException;
import com.aspose.tasks.exceptions.NotSupportedException2;
import com.aspose.tasks.private_.buffers.ImageBuffer;
import com.aspose.tasks.private_.lang.ColorRounding;
import com.aspose.tasks.private_.metadata.ImageMetadata;
import com.aspose.tasks.private_.quantization.Dithering;
import com.aspose.tasks.private_.quantization.Quantizer;
import com.aspose.tasks.private_.raster.ColorMap;

public abstract class ImageOptionsBase2 extends Disposable
        implements Cloneable
{

    protected ImageMetadata canvas;
    private boolean isEnabled;
    private ColorMap colorSpace;
    private ResourceContext resourceHolder;
    private Palette palette;
    private Dithering dithering;
    private Quantizer quantizer;

    protected ImageOptionsBase2()
    {
    }

    /**
     * Only the enabled flag, color map and palette are copied; the resource holder, dithering and
     * quantizer stay null in the new object.
     */
    protected ImageOptionsBase2(ImageOptionsBase2 ibase)
    {
        if (ibase == null)
            throw new ArgumentNullException3("imageOptions");
        isEnabled = ibase.isEnabled;
        colorSpace = ibase.colorSpace;
        palette = ibase.getPalette();
    }

    public ImageMetadata getCanvas()
    {
        throw new NotSupportedException2();
    }

    public void setCanvas(ImageMetadata value)
    {
        throw new NotSupportedException2();
    }
    
    public final ResourceContext getResourceHolder()
    {
        return resourceHolder;
    }

    public final void setResourceHolder(ResourceContext value)
    {
        // Detaching before the field is overwritten hands the old holder's handle back to the
        // ResourceManager.
        detachResource(resourceHolder);
        resourceHolder = value;
        ImageBuffer buf = ColorRounding.as(resourceHolder, ImageBuffer.class);
        if (buf != null) 
        {
        	// One-element array serves as the out parameter that tryCast fills.
        	ResourceHandle[] handle = new ResourceHandle[]{ null };
        	boolean b = ResourceHandle.tryCast((Object) buf.getResource(), handle);
        	ResourceHandle h = handle[0];
        	
        	// An existing handle gets one more reference because these options now share it;
        	// otherwise a new handle is created and stored back in the buffer, so detaching can
        	// later release it.
        	if(b)
        		h.addReference();
        	else
        		h = ResourceManager.getInstance().createHandle(buf.getResource());
        	buf.setResource(h);
        }
    }

    public ColorMap getColorSpace()
    {
        return colorSpace;
    }

    public void setColorSpace(ColorMap value)
    {
        colorSpace = value;
    }

    public Palette getPalette()
    {
        return palette;
    }

    public void setPalette(Palette value)
    {
        palette = value;
    }

    public final Dithering getDithering()
    {
     return dithering;
    }

    public final void setDithering(Dithering value)
    {
     dithering = value;
    }

    public final Quantizer getQuantizer()
    {
     return quantizer;
    }

    public final void setQuantizer(Quantizer value)
    {
     quantizer = value;
    }

    @Override
    protected void release()
    {
        detachResource(getResourceHolder());
        super.release();
    }

    private void detachResource(ResourceContext resourceContext)
    {
        ImageBuffer buffer = ColorRounding.as(resourceContext, ImageBuffer.class);
        try
        {
            if (buffer != null)
            {
                ResourceHandle defaultHandle = ColorRounding.as(buffer.getResource(), ResourceHandle.class);
                // Handles with a null target are skipped, and a DisposedException from an already
                // disposed object is swallowed so that disposal can complete.
                if (defaultHandle != null && defaultHandle.getTarget() != null)
                    ResourceManager.getInstance().releaseHandle(defaultHandle);
            }
        }
        catch (DisposedException ignored)
        {
            //ignored
        }
    }
}
