/*
 * Holds an ordered list of TIFF frames owned by this image and treats one selected active frame as
 * the image's size and pixel source. Raster data calls reach the active frame through
 * ActiveFrameProxy, which is installed as the data source, while loadRawData forwards directly.
 * Saving writes the file header and then each frame in list order, marking the last one so the
 * chain of directories ends there. The byte order used is the one taken from the first frame at
 * construction. Disposal releases every frame and clears the active one.
 */
package com.belvovio.metadata.internal.imaging.core.System.Drawing.imagecodecs.core.fileformats.tiff;

import com.belvovio.metadata.internal.imaging.codec.ms.System.ArgumentException;
import com.belvovio.metadata.internal.imaging.codec.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.codec.ms.System.ArrayBase;
import com.belvovio.metadata.internal.imaging.codec.ms.System.Collections.Generic.List2;
import com.belvovio.metadata.internal.imaging.codec.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.codec.ms.System.IO.Stream2;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.OwnedBlock;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.PixelBuffer;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.RasterImage;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.interfaces.PixelDataSource;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.interfaces.RawDataHandler;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.interfaces.RawPixelRegion;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStream;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStreamFactory;

import java.util.Iterator;

public final class TiffMultiFrameImage extends RasterImage {
    private final List2<TiffFrame> frames = new List2<>();
    private int byteOrder;
    private TiffFrame activeFrame;

    public TiffMultiFrameImage( TiffFrame[] frames ) {
        // 18761 = 0x4949 ("II", little-endian)
        this.byteOrder = 18761;
        // The null check runs after the default byte order is set. With an empty array, the image
        // keeps little-endian order and has no active frame, so size queries throw until frames
        // are added and one is selected.
        if ( frames == null )
            throw new ArgumentNullException( "frames" );

        if ( frames.length > 0 ) {
            this.addFrames( frames );
            this.setActiveFrame( frames[0] );
            // Byte order comes from the first frame only; addFrames never changes it.
            this.byteOrder = this.getActiveFrame().getOptions().getByteOrder();
        }

        // The proxy holds this image and reads activeFrame on each call, so changing the active
        // frame redirects raw data access without replacing the source.
        this.setDataSource( new TiffMultiFrameImage.ActiveFrameProxy( this ) );
    }

    public int getByteOrder() {
        this.verifyNotDisposed();
        return this.byteOrder;
    }

    public TiffFrame getActiveFrame() {
        this.verifyNotDisposed();
        if ( this.activeFrame == null )
            throw new InvalidOperationException( "TiffImageException: There is no active frame selected." );

        return this.activeFrame;
    }

    public void setActiveFrame( TiffFrame value ) {
        this.verifyNotDisposed();
        // Null is accepted and clears the selection. A frame is accepted only when this image owns
        // it, so it must go through addFrames first.
        if ( value != null && value.getOwner() != this )
            throw new InvalidOperationException( "TiffImageException: The active frame cannot be set as it belongs to another image." );

        this.activeFrame = value;
    }

    public TiffFrame[] getFrames() {
        this.verifyNotDisposed();
        // A new array is filled on each call, so callers cannot reorder or resize the internal
        // list through it.
        TiffFrame[] outputFrames = new TiffFrame[this.frames.size()];
        this.frames.copyToTArray( outputFrames, 0 );
        return outputFrames;
    }

    @Override
    public int getHeight() {
        this.verifyNotDisposed();
        return this.getActiveFrame().getHeight();
    }

    @Override
    public int getWidth() {
        this.verifyNotDisposed();
        return this.getActiveFrame().getWidth();
    }

    @Override
    public final boolean isCached() {
        TiffFrame[] frames = this.getFrames();
        // The result is true only when every frame is cached, and also true when there are no
        // frames.
        boolean isCached = true;
        for ( int i = 0; i < frames.length; ++i ) {
            TiffFrame frame = frames[i];
            isCached = frame.isCached();
            if ( !isCached )
                break;
        }

        return isCached;
    }

    @Override
    public final void cacheData() {
        TiffFrame[] frames = this.getFrames();
        for ( int i = 0; i < frames.length; ++i ) {
            TiffFrame frame = frames[i];
            frame.cacheData();
        }

    }

    public void addFrames( TiffFrame[] frames ) {
        this.verifyNotDisposed();
        if ( frames == null ) {
            throw new ArgumentNullException( "TiffImageException: Frames parameter is null" );
        } else {
            // Every frame is checked before any is changed, so one null or foreign frame rejects
            // the whole array and leaves both ownership and the list untouched.
            for ( int i = 0; i < frames.length; ++i ) {
                if ( frames[i] == null )
                    throw new ArgumentNullException( "TiffImageException: Frame is null or not TiffFrame type" );
                if ( frames[i].getOwner() != this && frames[i].getOwner() != null )
                    throw new ArgumentException( "TiffImageException: Frame belongs to other image" );
            }

            TiffFrame[] framesToAdd = frames;
            int frameCount = frames.length;
            for ( int index = 0; index < frameCount; ++index ) {
                TiffFrame frame = framesToAdd[index];
                // Ownership is set here, which is what later lets setActiveFrame accept these
                // frames.
                frame.setOwner( (OwnedBlock) this );
            }

            this.frames.addRange( ArrayBase.asGenericList( frames ) );
        }
    }

    @Override
    protected void save( Stream2 stream ) {
        this.verifyNotDisposed();
        // The data stream is built with the image-wide byte order, so every frame is written in
        // that order.
        this.writeTiff( TiffDataStreamFactory.create( stream, this.byteOrder ) );
    }

    @Override
    protected void releaseManagedResources() {
        this.verifyNotDisposed();
        // Each frame is disposed before the list is cleared and the active frame dropped; the base
        // release runs last.
        Iterator iterator = this.frames.iterator();

        while ( iterator.hasNext() ) {
            TiffFrame frame = (TiffFrame) iterator.next();
            frame.dispose();
        }

        this.frames.clear();
        this.activeFrame = null;
        super.releaseManagedResources();
    }

    @Override
    protected void loadRawData( FrameContext frameContext, int[] pixelBuffer ) {
        this.verifyNotDisposed();
        this.getActiveFrame().loadRawData( frameContext.getFrameIndex(), pixelBuffer );
    }

    private void writeTiff( TiffDataStream tiffStream ) {
        this.verifyNotDisposed();
        // The stream is moved back to position 0 before the header is written, so earlier stream
        // position does not matter.
        tiffStream.getStream().seek( 0L, 0 );
        TiffIfd.writeHeader( tiffStream );

        for ( int i = 0; i < this.frames.size(); ++i ) {
            TiffFrame frame = this.frames.get_Item( i );
            // Only the final frame is flagged as last, so its directory gets a zero next offset
            // while the others chain to their successors.
            TiffFrame.writeFrame( frame, tiffStream, i == this.frames.size() - 1, frame.getOptions(), frame.getStripLayout() );
        }

    }

    // Delegates raw pixel access to the currently active frame.
    private static class ActiveFrameProxy implements PixelDataSource {
        private final TiffMultiFrameImage owner;

        public ActiveFrameProxy( TiffMultiFrameImage owner ) {
            this.owner = owner;
        }

        @Override
        public boolean isRawDataAvailable() {
            // Unlike readRawData, this method and getRawDataInfo read the field directly. They
            // skip the disposal check and the no-active-frame exception that getActiveFrame adds.
            return this.owner.activeFrame.isRawDataAvailable();
        }

        @Override
        public PixelBuffer getRawDataInfo() {
            return this.owner.activeFrame.getRawDataInfo();
        }

        @Override
        public void readRawData( FrameContext frameContext, RawPixelRegion source ) {
            this.owner.verifyNotDisposed();
            // The context's frame index is passed on, but the frame receiving it is always the
            // active one, not one chosen by that index.
            this.owner.getActiveFrame().readRawData( frameContext.getFrameIndex(), source );
        }

        @Override
        public void writeRawData( FrameContext frameContext, PixelBuffer source, RawDataHandler handler ) {
            this.owner.verifyNotDisposed();
            this.owner.activeFrame.writeRawData( frameContext.getFrameIndex(), source, handler );
        }
    }
}
