/*
 * Loads a metafile from a data stream in two stages. loadImageInfo parses the header and, when the
 * header gives no size, walks the records to find the bounds. readRecords then reads every record
 * into the image through readNextRecord, which picks a block type and handler from each record
 * header and skips any bytes the handler left. All these calls share one stream position, so each
 * saves and restores it, and markStart and restoreStart bracket a record walk done by a caller.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2;

import com.belvovio.metadata.internal.c.a.pd.internal.common.InputDataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.HeaderReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.images.ImageInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blend.InputBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.GeometryConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loading.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.MathUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.header.FrameInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.header.HeaderRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry2.ImageMetadataReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfexport.BlockTypeRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.EndOfRecordMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.MetafileContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.wmf.WmfImage;

public class WmfImageLoader extends ImageBase {
    private final WmfStreamReader streamReader;
    /**
     * Set by readRecords and markStart, and used by restoreStart to go back.
     */
    private long startPosition;
    private boolean endReached;
    /**
     * Header of the record read last; if its function is 0, the next readNextRecord call stops.
     */
    private MetafileContext lastRecordHeader;

    public WmfImageLoader(DataStream stream) {
        super(stream);
        this.streamReader = new WmfStreamReader(stream);
    }

    public boolean getEndReached() {
        return this.endReached;
    }

    public void setEndReached(boolean value) {
        this.endReached = value;
    }

    @Override
    public ImageInfo loadImageInfo() {
        WmfImage result = new WmfImage();
        result.load(this.streamReader.getReader());
        HeaderRecord header = result.getCore();
        if (!this.streamReader.readImageInfo(result.getCore(), false)) {
            throw new HeaderReadException("Read header error");
        }
        if (header.getWidth() == 0 || header.getHeight() == 0) {
            // no size in the header: derive the bounds from the records
            long position = this.streamReader.getPosition();
            this.streamReader.reset();
            ImageMetadataReader metadataReader = new ImageMetadataReader(result,
                    new InputBuffer(result.getCore()));
            Rectangle2 bounds = metadataReader.getBounds();
            if (metadataReader.hasLocation()) {
                bounds.setLocation(GeometryConverter.convert(metadataReader.getMetadata().getFrame().getLocation()));
            }
            if (metadataReader.hasSize()) {
                bounds.setSize(GeometryConverter.convert(metadataReader.getMetadata().getFrame().getSize()));
            }
            // Negative extents are flipped to positive; for example, x 10 with width -5 is offset
            // by -4, giving x 6 and width 5.
            if (bounds.getWidth() < 0) {
                bounds.offset(bounds.getWidth() + 1, 0);
                bounds.setWidth(-bounds.getWidth());
            }
            if (bounds.getHeight() < 0) {
                bounds.offset(0, bounds.getHeight() + 1);
                bounds.setHeight(-bounds.getHeight());
            }
            FrameInfo frameInfo = header.getFrameInfo();
            // The resolution is set to 96 whenever the size is derived from the records.
            frameInfo.setResolution(MathUtil.roundToInt(96.0f));
            frameInfo.setBounds(bounds);
            frameInfo.setSize(new Size2(bounds.getWidth(), bounds.getHeight()));
            this.streamReader.getReader().setPosition(position);
        }
        return result;
    }

    public void readRecords(WmfImage result) {
        InputDataStream stream = this.streamReader.getReader();
        // Holds the stream's sync root while records are read, so other code that locks on it
        // cannot move the shared position in the meantime.
        synchronized (stream.getSyncRoot()) {
            this.startPosition = stream.getPosition();
            ImagingObject block = null;
            this.streamReader.reset();
            // The end marker itself is added to the image before the loop stops.
            while (!TypeCast.isInstanceOf(block, EndOfRecordMarker.class)) {
                block = readNextRecord();
                result.getImage().addItem(block);
            }
            stream.setPosition(this.startPosition);
        }
    }

    public void markStart() {
        this.streamReader.reset();
        this.endReached = false;
        this.startPosition = this.streamReader.getReader().getPosition();
    }

    public void restoreStart() {
        this.streamReader.getReader().setPosition(this.startPosition);
    }

    public ImagingObject readNextRecord() {
        // Once the previous record had function 0, nothing more is read, endReached becomes true
        // and null is returned.
        if (this.lastRecordHeader != null && this.lastRecordHeader.getFunction() == 0) {
            this.endReached = true;
            return null;
        }
        // The mark records the record's first byte so that the count of consumed bytes below is
        // measured from it.
        this.streamReader.setMark(this.streamReader.getPosition());
        MetafileContext recordHeader = this.streamReader.readSize();
        ImagingObject block = BlockTypeRegistry.createBlock(recordHeader);
        RecordHandlerFactory.getHandler(block).read(block, this.streamReader, recordHeader);
        // skip whatever part of the record the handler did not consume
        int remaining = (int) (RecordSizeCalculator.calculateSize(recordHeader) - (this.streamReader.getPosition() - this.streamReader.getMark()));
        if (remaining != 0) {
            this.streamReader.getReader().seek(remaining, 1);
        }
        this.lastRecordHeader = recordHeader;
        return block;
    }

    @Override
    public boolean readHeader(LoadOptions2 options) {
        boolean strict = false;
        if (options != null) {
            // Reading is strict only when the recovery mode is 0; null options read non-strictly.
            strict = options.getDataRecoveryMode() == 0;
        }
        return this.streamReader.readImageInfo(null, strict);
    }

    public void closeStream() {
        this.streamReader.getReader().dispose();
    }
}
