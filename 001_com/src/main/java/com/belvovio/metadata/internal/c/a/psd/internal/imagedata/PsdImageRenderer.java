/*
 * Renders an image region from one of three source kinds into a byte or int sink. The constructor
 * fixes mode from the source's runtime type, and loadRawData uses mode to choose a strategy.
 * Interleaved and indexed sources run through ParallelRunner with their own renderer; any other
 * source runs through an Atan2Function attached to the current layout. loadPixels adapts an int
 * sink to bytes and holds the lock on this renderer while rendering.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imagedata;

import com.belvovio.metadata.internal.imaging.core.psd.ByteImageSink;
import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.core.psd.ImageRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.IntImageSink;
import com.belvovio.metadata.internal.imaging.core.psd.PixelOptions;
import com.belvovio.metadata.internal.imaging.core.psd.PsdHeader;
import com.belvovio.metadata.internal.imaging.core.psd.ScanBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.ByteRounder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.processing.ParallelRunner;
import com.belvovio.metadata.internal.imaging.core.psd.internal.processing.ProcessPlan;
import com.belvovio.metadata.internal.imaging.core.psd.internal.sources.ImageSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.sources.IndexedSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.sources.InterleavedSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.sources.PlanarSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.AllocationSlot;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.Layout;

public class PsdImageRenderer implements ImageRenderer, AllocationSlot
{
    private PixelOptions context;
    private ImageSource source;
    /**
     * 2 for interleaved, 3 for indexed, 0 otherwise; loadRawData casts source based on this value.
     */
    private int mode;
    private ImageRegion scratch;
    private Layout progress;
    private ProcessPlan converter;

    public PsdImageRenderer(PlanarSource source, PixelOptions context)
    {
        scratch = new ImageRegion();
        initSource(source, context);
    }

    public PsdImageRenderer(InterleavedSource source, PixelOptions context)
    {
        scratch = new ImageRegion();
        initSource(source, context);
    }

    public PsdImageRenderer(IndexedSource source, PixelOptions context)
    {
        scratch = new ImageRegion();
        initSource(source, context);
    }

    public void setScratch(ImageRegion region)
    {
        scratch = region.copy();
    }

    public void setConverter(ProcessPlan value)
    {
        converter = value;
    }

    @Override
    public boolean isRawDataAvailable()
    {
        // Returns false only when the source reports data kind 5.
        return source.getDataKind() != 5;
    }

    @Override
    public ScanBuffer getScanBuffer()
    {
        return source.getScanBuffer();
    }

    public int getMode()
    {
        return this.mode;
    }

    public RenderState getSourceInfo()
    {
        return source.getRenderState();
    }

    @Override
    public final Layout getLayout()
    {
        return progress;
    }

    @Override
    public final void setLayout(Layout value)
    {
        progress = value;
    }

    @Override
    public void loadPixels(ImageCanvas region, IntImageSink output)
    {
        // Adapts output to the ByteImageSink interface that loadRawData needs.
        IntSinkAdapter sink = new IntSinkAdapter(output);

        ScanBuffer scanline = new ScanBuffer();
        scanline.setHeader(PsdHeader.getDefault());
        // Three bytes per pixel: a 200-pixel-wide region gets a 600-byte line.
        scanline.setLineSize(region.getWidth() * 3);
        // Callers of loadPixels serialize on this renderer; loadRawData itself takes no lock.
        synchronized (this)
        {
            loadRawData(region, scanline, sink);
        }
    }

    @Override
    public void loadRawData(ImageCanvas region, ScanBuffer scanline, ByteImageSink output)
    {
        // Read once into a local so every renderer built in this call uses the same plan, even if
        // setConverter runs meanwhile.
        ProcessPlan converter = this.converter;

        if (mode == 2)
        {// this one is only for interleaved data
            ParallelRunner.run(region, new InterleavedRenderer((InterleavedSource) source, output, scanline, converter, context), context);
        }
        else if (mode == 3)
        {
            ParallelRunner.run(region, new TileRenderer((IndexedSource) source, output, scanline, converter, context), context);
        }
        else
        {
            // Mode 0 treats source as a PlanarSource; the iterator gets the layout from setLayout,
            // which is null until that setter is called.
            Atan2Function iter = new Atan2Function((PlanarSource) source, output, scanline, converter, context);
            iter.attachLayout(progress);
            iter.process(region);
        }
    }

    private void initSource(ImageSource source, PixelOptions context)
    {
        this.source = source;
        this.context = context;

        // Interleaved is tested before indexed, so a source matching both gets mode 2.
        if (ByteRounder.isInstance(source, InterleavedSource.class))
        {
            mode = 2;
        }
        else if (ByteRounder.isInstance(source, IndexedSource.class))
        {
            mode = 3;
        }
        else
        {
            mode = 0;
        }
    }

}
