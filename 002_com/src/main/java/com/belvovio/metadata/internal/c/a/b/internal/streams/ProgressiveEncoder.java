package com.belvovio.metadata.internal.c.a.b.internal.streams;

import com.belvovio.metadata.internal.imaging.core.shared.internal.sources.ImageSource2;
import com.belvovio.metadata.internal.imaging.core.shared.internal.errors.DecoderException;
import com.belvovio.metadata.internal.imaging.core.shared.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.shared.internal.geometry.IntRect;
import com.belvovio.metadata.internal.imaging.core.shared.internal.geometry.PointI;

/**
 Filtres output and converts data to progressive format.
 */
public class ProgressiveEncoder extends FilterBase implements ImageSource2
{
    private ImageSource2 target;
    private final IntRect bounds = new IntRect();
    private PointI offset=new PointI();
    private boolean interlaced = false;
    private int bytesPerPixel = 0;
    private int rowsWritten = 0;
    private int interlaceStep = -1;
    /**
     Creates a new instance for progressive encoder.
     @param context Source.
     @param format Format of source.
     @param bounds Scaled bounds.
     @param output Output stream where result will be written.
     @param interlace Specifies whether to enable interlace format.
     */
    public ProgressiveEncoder(JpegCodecContext context, PortionFormat format, IntRect bounds, ImageSource2 output, boolean interlace)
    {
        IntRect contextBounds=context.getBounds().copy();
        // Calculate offset
        int offsetX = contextBounds.getX() - bounds.getX();
        // The offset is the context origin minus the requested bounds origin. Example: context at
        // (10,20) and bounds at (0,0) give (10,20), which is added to every incoming region.
        int offsetY = contextBounds.getY() - bounds.getY();
        offset = new PointI(offsetX, offsetY);
        bounds.copyTo(this.bounds);
        // Interlacing is forced off when the context bounds equal the requested bounds.
        this.interlaced = contextBounds.equals(bounds.copy()) ? false : interlace;
        setTarget(context, bounds.copy(), output, format);
    }

    /**
     Creates a new instance for progressive encoder.
     @param context Source.
     @param format Format of source.
     @param bounds Scaled bounds.
     @param target Output stream where result will be written.
     */
    public ProgressiveEncoder(JpegCodecContext context, PortionFormat format, IntRect bounds, ImageSource2 target)
    {
        this(context, format, bounds.copy(), target, false);
    }

    /**
     Writes source array into specified region.
     @param region The region to write.
     @param values The array source.
     @param location Location.
     @param border Actual border.
     */
    public final void writeTile(IntRect region, byte values[], PointI location, PointI border)
    {
        // Process offset
        region.setX(region.getX() + offset.getX());
        // The offset is applied in place, so the caller's region object is shifted too.
        region.setY(region.getY() + offset.getY());
        if (interlaced)
        {
            // Bytes per pixel come from the buffer size. Example: 4800 bytes for a 40x30 region
            // gives 4. Integer division drops any remainder.
            bytesPerPixel = (int)(values.length) / (region.getWidth() * region.getHeight());

            // Runs before writeRows because it may emit blank rows that writeRows expects
            // rowsWritten to already include.
            validateInterlace(region.copy());
            writeRows(region.copy(), values, location.copy(), border.copy());
        }
        else
        {
            target.writeTile(region.copy(), values, location.copy(), border.copy());
        }
    }

    /**
     Disposes instance of progressive encoder methods.
     */
    @Override
    protected void dispose()
    {
        // Only a CompletableSink target is completed, and the reference is dropped after
        // completion.
        if (ObjectConverter.isInstanceOf(target, CompletableSink.class))
        {
            ((CompletableSink)target).complete();
            target = null;
        }

        super.dispose();
    }

    /**
     Validates whether specified region is correct for current instance.
     @param region Specified region.
     */
    private void validateInterlace(IntRect region)
    {
        // The first tile fixes the width. Any later tile with a different width throws
        // DecoderException.
        if (interlaceStep < 0)
        {
            interlaceStep = region.getWidth();
        }
        else if (interlaceStep != region.getWidth())
        {
            throw new DecoderException("Support only interlaced processing.");
        }

        // A gap above the tile is filled with zero-byte rows across the full bounds width, so
        // rowsWritten reaches the tile's top.
        if (rowsWritten < region.getY())
        {
            IntRect blank = new IntRect(0, rowsWritten, bounds.getWidth(), region.getY() - rowsWritten);
            writeBlank(blank.copy());
        }
    }

    /**
     Writes data into specified region with given locatin and actual bounds.
     @param region Specified region.
     @param buffer Data to write.
     @param location Location.
     @param border Actual bounds.
     */
    private void writeRows(IntRect region, byte[] buffer, PointI location, PointI border)
    {
        // Tiles must arrive top to bottom without overlap. After gap filling, the tile's top must
        // equal the rows written so far.
        if (rowsWritten != region.getY())
        {
            throw new DecoderException("Incorrect current bottom.");
        }

        // A narrower tile is padded to the full bounds width, with zero bytes left on both sides
        // of each row.
        if (region.getWidth() < bounds.getWidth())
        {
            IntRect extendedRegion = new IntRect(0, rowsWritten, bounds.getWidth(), region.getHeight());
            byte[] beam = new byte[extendedRegion.getWidth() * extendedRegion.getHeight() * bytesPerPixel];

            // Copies each row of the region into a full-width row
            int beamPosition = 0;
            int bufferPosition = 0;
            int leftMargin = region.getX() * bytesPerPixel;
            int bufferLine = region.getWidth() * bytesPerPixel;
            // Example: bounds width 100, tile right 80 with the offset included, and 3 bytes per
            // pixel give a 60-byte right margin.
            int rightMargin = (bounds.getWidth() - region.getRight()) * bytesPerPixel;

            for (int i = 0; i < region.getHeight(); i++)
            {
                beamPosition += leftMargin;
                System.arraycopy(buffer, bufferPosition, beam, beamPosition, bufferLine);
                beamPosition += (bufferLine + rightMargin);
                bufferPosition += bufferLine;
            }

            // The border passed is the bottom-right corner of the full-width region.
            target.writeTile(extendedRegion.copy(), beam, extendedRegion.getLocation().copy(), new PointI(extendedRegion.getRight(), extendedRegion.getBottom()));
        }
        else
        {
            target.writeTile(region.copy(), buffer, location.copy(), border.copy());
        }

        // Counts rows in both branches, so the next tile must start directly below this one.
        rowsWritten += region.getHeight();
    }

    /**
     Writes a blank region with specified bytes per pixel
     to specified region with given location.
     @param blank Specified region.
     */
    private void writeBlank(IntRect blank)
    {
    	byte[] buffer = new byte[blank.getWidth() * blank.getHeight() * bytesPerPixel];
        target.writeTile(blank.copy(), buffer, blank.getLocation().copy(), new PointI(blank.getRight(), blank.getBottom()));
        // Blank rows advance the row count just like real tiles do.
        rowsWritten += blank.getHeight();
    }

    /**
     Sets target for the current instance.
     @param context Source.
     @param scaledBounds Scaled bounds.
     @param target The target.
     @param format The format.
     */
    private void setTarget(JpegCodecContext context, IntRect scaledBounds, ImageSource2 target, PortionFormat format)
    {
        this.target = target;
    }
}
