/*
 * Keeps a metafile as an ordered record list (getPalette()) headed by an EmfHeader. The sizing
 * constructor builds a starter list of four records (the header, two comment ContainerRecords and
 * a PolygonRecord) and calls updateSizes after each add, so record offsets and the header's count
 * and byte total stay current. renderTo runs updateSizes again before passing the document to
 * MetafileWriter. createGraphics works only while no record beyond those four has been added, and
 * the bounds, resolution and version getters read the header and the auxiliary record.
 */
package com.belvovio.metadata.internal.metafile;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.descriptions.EmfDescription;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.BitmapCoreHeader;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.BitmapInfoHeader;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.PlusRecordEntry;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.EmfGraphics;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.LongSize;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.ContainerRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfHeader;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.PolygonRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.c.a.s.internal.metafiles.MetafileHelper;
import com.belvovio.metadata.internal.tablestyles.internal.rendering.GraphicsContext;
import com.belvovio.metadata.internal.c.a.s.internal.records.EmfInitRecord;
import com.belvovio.metadata.internal.c.a.s.internal.rendering.EmfRenderer;
import com.belvovio.metadata.internal.c.a.s.internal.rendering.RenderSettings;
import com.belvovio.metadata.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.versioning.GraphicsVersion;
import com.belvovio.metadata.internal.c.a.s.internal.writing.MetafileWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

public class EmfDocument extends Metafile {
    /**
     * Read by the getters and updateSizes; setHeaderRecord swaps this field without touching the
     * record list, where the constructor put the original header first.
     */
    private EmfHeader header;
    /**
     * Within this class only getVersion reads it; it stays null unless set.
     */
    private EmfInitRecord auxiliaryRecord;

    public EmfDocument(int width, int height) {
        super(width, height);
        this.header = new EmfHeader(this);
        this.header.setType(1);
        // Size 88 and byte count 88 are starting values; updateSizes recomputes the byte count
        // after each add.
        this.header.setSize(88);
        this.header.setDescription(new EmfDescription());
        this.header.getState().setBounds(new IntRect());
        this.header.getState().setSignature(1179469088);
        this.header.getState().setVersion(65536);
        this.header.getState().setBytes(88);
        this.header.getState().setRecordCount(1);
        this.header.getState().setHandleCount(1);
        this.header.getState().setReserved(0);
        this.header.getState().setDescriptionSize(0);
        this.header.getState().setDescriptionOffset(0);
        this.header.getState().setPaletteEntries(0);
        this.header.getState().setDevice(new LongSize(1600L, 900L));
        this.header.getState().setMillimeters(MetafileHelper.pointsToMillimeters(this.header.getState().getDevice()));
        // Frame right and bottom are 100 times the millimetre size, scaled by width or height over
        // the device size, less 35, rounded and converted to int; the & 0xFFFFFFFFL masks read
        // each size as an unsigned 32-bit value, and left and top stay 0.
        this.header.getState().setFrame(new IntRect(0, 0, TypeConverter.toInt32(Double.valueOf(MathHelper.round(100.0F * (this.header.getState().getMillimeters().getWidth() & 0xFFFFFFFFL) * (float) width / (float) (this.header.getState().getDevice().getWidth() & 0xFFFFFFFFL) - 35.0F)), 14), TypeConverter.toInt32(Double.valueOf(MathHelper.round(100.0F * (this.header.getState().getMillimeters().getHeight() & 0xFFFFFFFFL) * (float) height / (float) (this.header.getState().getDevice().getHeight() & 0xFFFFFFFFL))), 14) - 35));
        // Added first, so updateSizes gives the header offset 0 and its size opens the byte total.
        this.getPalette().add(this.header);
        this.updateSizes();
        ContainerRecord metafileCommentRecord = new ContainerRecord();
        // In both comment records the record size is the data size plus 12 (44 = 32 + 12, 28 = 16
        // + 12).
        metafileCommentRecord.setSize(44);
        metafileCommentRecord.setDataSize(32);
        metafileCommentRecord.setCommentIdentifier(726027589L);
        BitmapInfoHeader bitmapInfoHeader = new BitmapInfoHeader();
        bitmapInfoHeader.setReserved((short) 0);
        bitmapInfoHeader.setHeaderSize(28);
        bitmapInfoHeader.setBitDepth(16);
        bitmapInfoHeader.setCompressed(false);
        bitmapInfoHeader.setTopDown(true);
        bitmapInfoHeader.setPlanes(1L);
        bitmapInfoHeader.setXPixelsPerMeter(96);
        bitmapInfoHeader.setYPixelsPerMeter(96);
        bitmapInfoHeader.setColorSpace(new GraphicsVersion());
        metafileCommentRecord.setRecords(new PlusRecordEntry[]{bitmapInfoHeader});
        this.getPalette().add(metafileCommentRecord);
        this.updateSizes();
        metafileCommentRecord = new ContainerRecord();
        metafileCommentRecord.setSize(28);
        metafileCommentRecord.setDataSize(16);
        metafileCommentRecord.setCommentIdentifier(726027589L);
        BitmapCoreHeader bitmapCoreHeader = new BitmapCoreHeader();
        bitmapCoreHeader.setReserved((short) 0);
        bitmapCoreHeader.setHeaderSize(12);
        metafileCommentRecord.setRecords(new PlusRecordEntry[]{bitmapCoreHeader});
        this.getPalette().add(metafileCommentRecord);
        this.updateSizes();
        // Fourth and last starter record; its size and sizeLast are both 20.
        PolygonRecord polygon = new PolygonRecord(this);
        polygon.setType(14L);
        polygon.setSize(20);
        polygon.setHandle(0L);
        polygon.setXOrigin(0L);
        polygon.setSizeLast(20L);
        this.getPalette().add(polygon);
        this.updateSizes();
    }

    /**
     * Leaves header null until setHeaderRecord is called; meanwhile the bounds getters return
     * Integer.MIN_VALUE, but getHeader, the resolution getters, renderTo and updateSizes
     * dereference the header and throw NullPointerException.
     */
    public EmfDocument() {
    }

    @Override
    public GraphicsContext createGraphics() {
        // The sizing constructor leaves exactly four records, so a document holding any further
        // record is refused with ArgumentException.
        if (this.getPalette().size() > 4) {
            throw new ArgumentException("Unable to create graphics from a not empty metafile");
        }
        return new EmfGraphics(this);
    }

    @Override
    public Rectangle2 getHeader() {
        // Returns the header's frame rectangle, not the header record itself.
        return this.header.getState().getFrame().toRectangle();
    }

    @Override
    public int getBoundsLeft() {
        // Integer.MIN_VALUE marks a missing header or header state; the other three bounds getters
        // use the same sentinel.
        int result = Integer.MIN_VALUE;
        if (this.getHeaderRecord() != null && this.getHeaderRecord().getState() != null) {
            result = this.getHeaderRecord().getState().getBounds().getLeft();
        }
        return result;
    }

    @Override
    public int getBoundsTop() {
        int result = Integer.MIN_VALUE;
        if (this.getHeaderRecord() != null && this.getHeaderRecord().getState() != null) {
            result = this.getHeaderRecord().getState().getBounds().getTop();
        }
        return result;
    }

    @Override
    public int getBoundsRight() {
        int result = Integer.MIN_VALUE;
        if (this.getHeaderRecord() != null && this.getHeaderRecord().getState() != null) {
            result = this.getHeaderRecord().getState().getBounds().getRight();
        }
        return result;
    }

    @Override
    public int getBoundsBottom() {
        int result = Integer.MIN_VALUE;
        if (this.getHeaderRecord() != null && this.getHeaderRecord().getState() != null) {
            result = this.getHeaderRecord().getState().getBounds().getBottom();
        }
        return result;
    }

    @Override
    public float getHorizontalResolution() {
        // Dots per inch: 25.4 mm per inch times device units over millimetres. Example: a device
        // width of 1600 over 400 mm gives 25.4 × 1600 / 400 = 101.6. A zero millimetre size gives
        // infinity, since the division is in float.
        return 25.4F * (float) (this.header.getState().getDevice().getWidth() & 0xFFFFFFFFL) / (float) (this.header.getState().getMillimeters().getWidth() & 0xFFFFFFFFL);
    }

    @Override
    public float getVerticalResolution() {
        return 25.4F * (float) (this.header.getState().getDevice().getHeight() & 0xFFFFFFFFL) / (float) (this.header.getState().getMillimeters().getHeight() & 0xFFFFFFFFL);
    }

    @Override
    public int getVersion() {
        // 3 without an auxiliary extension; otherwise 4, or 5 when the extension reports dual
        // mode.
        byte version = 3;
        if (this.getAuxiliaryRecord() != null && this.getAuxiliaryRecord().getExtension() != null) {
            version = (byte) (!this.getAuxiliaryRecord().getExtension().isDualMode() ? 4 : 5);
        }
        return version;
    }

    public final EmfHeader getHeaderRecord() {
        return this.header;
    }

    public final void setHeaderRecord(EmfHeader value) {
        this.header = value;
    }

    public final EmfInitRecord getAuxiliaryRecord() {
        return this.auxiliaryRecord;
    }

    public final void setAuxiliaryRecord(EmfInitRecord value) {
        this.auxiliaryRecord = value;
    }

    @Override
    public void renderTo(SeekableStream stream) {
        // Refreshes offsets and header totals first, so records added since the last update are
        // written at correct positions.
        this.updateSizes();
        MetafileWriter writer = new MetafileWriter(stream);
        writer.write(this);
    }

    // Recomputes each record's offset and the header's record count and total byte size.
    public final void updateSizes() {
        // Example after the sizing constructor: sizes 88, 44, 28 and 20 give offsets 0, 88, 132
        // and 160, a record count of 4 and a byte total of 180. Each entry is cast to EmfRecord,
        // so a list item of another type throws ClassCastException.
        int offset = 0;
        this.getHeaderRecord().getState().setRecordCount(this.getPalette().size() & 0xFFFFFFFFL);

        EmfRecord emfRecord;
        for (int i = 0; i < this.getPalette().size(); ++i) {

            emfRecord = (EmfRecord) this.getPalette().get_Item(i);
            emfRecord.setOffset(offset);
            offset += emfRecord.getSize();
        }

        this.getHeaderRecord().getState().setBytes(offset & 0xFFFFFFFFL);
    }

    @Override
    public Bitmap toRasterImage() {
        return new EmfRenderer(this, RenderSettings.getDefault()).toBitmap();
    }

    @Override
    public String toString() {
        // Concatenates each record's toString in list order; the finally block disposes the
        // iterator when it implements Disposable, even if a record's toString throws.
        ByteStringBuilder sb = new ByteStringBuilder();

        Iterator iterator = this.getPalette().iterator();
        try {
            while (iterator.hasNext()) {
                EmfRecord record = (EmfRecord) iterator.next();
                sb.append(record.toString());
            }
        } finally {

            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        return sb.toString();
    }
}
