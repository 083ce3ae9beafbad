/*
 * Models an EPS image as a text header followed by the PostScript data and optional WMF and TIFF
 * preview bytes, with a JPEG preview inherited from the base class. load and setPreviews compute
 * the binary header's offsets and lengths from these parts in the order header, content,
 * PostScript, WMF, TIFF, then call writeHeader. The WMF and TIFF previews are decoded lazily from
 * their bytes and cached until new previews are set or resources are released. getExporter chooses
 * among this image and its previews based on the rendering mode.
 */
package com.belvovio.metadata.internal.fileformats.eps;

import com.belvovio.metadata.internal.codecs.api.imaging.Cell;
import com.belvovio.metadata.internal.codecs.api.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.codecs.api.imaging.ExportContext;
import com.belvovio.metadata.internal.codecs.api.imaging.Image2;
import com.belvovio.metadata.internal.codecs.api.imaging.StreamLoadOptions;
import com.belvovio.metadata.internal.fileformats.jpeg.JpegImage;
import com.belvovio.metadata.internal.codecs.api.imaging.fileformats.tiff.MultiPageTiffImage;
import com.belvovio.metadata.internal.codecs.api.imaging.fileformats.wmf.WmfImage;
import com.belvovio.metadata.internal.codecs.api.imaging.imageoptions.RenderOptions;
import com.belvovio.metadata.internal.codecs.api.imaging.internal.binary.ByteArrayReader;
import com.belvovio.metadata.internal.codecs.api.imaging.internal.casting.ObjectConverter;
import com.belvovio.metadata.internal.codecs.api.imaging.internal.epsformat.EpsSignature;
import com.belvovio.metadata.internal.codecs.api.imaging.internal.export.Exporter;
import com.belvovio.metadata.internal.codecs.api.imaging.internal.helpers.ByteConverter;
import com.belvovio.metadata.internal.codecs.api.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.psd.BaseSaver;
import com.belvovio.metadata.internal.codecs.api.imaging.internal.text.Encoding;
import com.belvovio.metadata.internal.codecs.api.imaging.internal.text.NumberStringBuilder;
import com.belvovio.metadata.internal.codecs.api.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.codecs.api.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class EpsImage extends EpsBase {
    private Stream2 decodedStream;
    private MultiPageTiffImage tiffPreview = null;
    private WmfImage wmfPreview = null;
    /**
     * ASCII bytes of the name passed to load; the constructor passes the PostScript header text
     * there.
     */
    private byte[] fileContent;
    private String fileName;
    private byte[] wmfData;
    private byte[] tiffData;
    /**
     * headerLength is always 32. The offsets and lengths are unsigned 32-bit values held in longs,
     * and a length of 0 means that preview is absent.
     */
    private long headerLength;
    private long tiffOffset;
    private long wmfOffset;
    private long tiffLength;
    private long contentLength;
    private long wmfLength;
    /**
     * Packs a data offset in the high 32 bits and a length in the low 32 bits; 0 means the base
     * stream is used unchanged.
     */
    private long streamLocation;

    EpsImage() {
        // Calls getPostScriptHeader during construction, so the header text depends on the base
        // class state available at that point.
        load(getPostScriptHeader(), (byte[]) null, (byte[]) null);
    }

    public static EpsImage create() {
        return new EpsImage();
    }

    @Override
    public short getTypeCode() {
        return (short) 0;
    }

    @Override
    public boolean hasPreview() {
        // Checks the raw bytes rather than the decoded previews, so a non-null but empty WMF or
        // TIFF array still counts as a preview.
        return getWmfData() != null || getTiffData() != null || getJpegPreview() != null;
    }

    public WmfImage getWmfPreview() {
        // Decodes only when the stored length is non-zero, keeps the byte stream open, and caches
        // the result so later calls reuse it.
        if (wmfPreview == null && (wmfLength & 0xffff_ffffL) > 0L) {
            StreamLoadOptions options = new StreamLoadOptions();
            options.setKeepOpen(true);
            wmfPreview = ObjectConverter.castTo(Image2.load(new ByteStream(getWmfData()), options), WmfImage.class);
        }
        return wmfPreview;
    }

    public MultiPageTiffImage getTiffPreview() {
        if (tiffPreview == null && (tiffLength & 0xffff_ffffL) > 0L) {
            StreamLoadOptions options = new StreamLoadOptions();
            options.setKeepOpen(true);
            tiffPreview = ObjectConverter.castTo(Image2.load(new ByteStream(getTiffData()), options), MultiPageTiffImage.class);
        }
        return tiffPreview;
    }

    public byte[] getFileContent() {
        return this.fileContent;
    }

    public byte[] getWmfData() {
        return this.wmfData;
    }

    public byte[] getTiffData() {
        return this.tiffData;
    }

    public final void setStreamLocation(long value) {
        streamLocation = value;
    }

    @Override
    public Stream2 getDataStream() {
        if (streamLocation == 0L) {
            return super.getDataStream();
        }

        if (decodedStream != null) {
            return decodedStream;
        }

        // the high 32 bits hold the offset, the low 32 bits the length
        int offset = (int) (streamLocation >> 32);
        // Example: 0x0000_0010_0000_0040 gives offset 16 and size 64.
        int sz = (int) streamLocation;
        Stream2 s = super.getDataStream();
        // The base stream's position is saved and restored, so other readers of it see no change.
        long pos = s.getPosition();
        s.setPosition(offset);
        byte[] buf = new byte[sz];
        s.read(buf, 0, sz);
        s.setPosition(pos);
        ByteStream stream = new ByteStream(buf);
        // Once cached, later calls return this stream even if setStreamLocation is called again.
        decodedStream = stream;
        return stream;
    }

    @Override
    protected void releaseManagedResources() {
        // Decoded previews are disposed before the base class releases its own resources.
        if (wmfPreview != null) {
            wmfPreview.dispose();
        }

        if (tiffPreview != null) {
            tiffPreview.dispose();
        }

        super.releaseManagedResources();
    }

    public void load(String fileName, byte[] wmfData, byte[] tiffData) {
        // A null or empty name gives empty content of length 0. setPreviews then rebuilds every
        // offset and drops any decoded preview.
        this.headerLength = 32L;
        this.fileName = fileName;

        if (!StringHelper.isNullOrEmpty(fileName)) {
            this.fileContent = Encoding.getAscii().getBytes(fileName);
            this.contentLength = this.getFileContent().length & 0xffff_ffffL;
        } else {
            this.contentLength = 0L;
            this.fileContent = new byte[0];
        }

        setPreviews(wmfData, tiffData);
    }

    @Override
    public ObjectList<Image2> getPreviewImages() {
        // Images are added in the order TIFF, WMF, JPEG; each getter may decode its preview on
        // first use.
        ObjectList<Image2> images = new ObjectList<Image2>();
        if (!hasPreview()) {
            return images;
        }

        if (getTiffPreview() != null) {
            images.addItem(getTiffPreview());
        }

        if (getWmfPreview() != null) {
            images.addItem(getWmfPreview());
        }

        if (getJpegPreview() != null) {
            images.addItem(getJpegPreview());
        }

        return images;
    }

    @Override
    protected void resizeInternal(int width, int height, int resizeType) {
        // Resizes each existing preview in place; the PostScript data itself is left untouched.
        if (!hasPreview()) {
            return;
        }

        MultiPageTiffImage t = getTiffPreview();
        if (t != null) {
            t.resize(width, height, resizeType);
        }

        WmfImage wmf = getWmfPreview();
        if (wmf != null) {
            wmf.resize(width, height, resizeType);
        }

        JpegImage jpeg = getJpegPreview();
        if (jpeg != null) {
            jpeg.resize(width, height, resizeType);
        }
    }

    @Override
    protected Image2 createExportImage(ExportContext exportContext, DoubleIntPair rectangle, Cell cell) {
        // Exports go through getExporter instead, which returns this image or one of its previews.
        throw new UnsupportedOperationException("Method must be not called");
    }

    @Override
    public Exporter getExporter(ExportContext context, DoubleIntPair rectangle, Cell cell) {
        // Without any preview, the image exports itself whatever the rendering mode.
        if (!hasPreview()) {
            return Exporter.of(this);
        }

        int renderingMode = getRenderingMode();
        // A mode from RenderOptions in the context replaces the image's own mode only when it is
        // non-zero.
        if (context != null) {
            RenderOptions renderOptions = ObjectConverter.castTo(context.getOptions(), RenderOptions.class);
            if (renderOptions != null && renderOptions.getRenderingMode() != 0) {
                renderingMode = renderOptions.getRenderingMode();
            }
        }

        // Modes 1, 2 and 3 pick the TIFF, WMF and JPEG previews and fall back to exportDefault
        // when that preview is missing. Mode 4 always returns this image, and mode 0 returns it
        // only for a BaseSaver cell.
        switch (renderingMode) {
            case 0:
                if (ObjectConverter.isInstanceOf(cell, BaseSaver.class)) {
                    return Exporter.of(this);
                }
                return exportDefault(context);
            case 1:
                MultiPageTiffImage tiffImage = getTiffPreview();
                if (tiffImage == null) {
                    return exportDefault(context);
                }
                return Exporter.of(tiffImage);
            case 2:
                WmfImage wmfImage = getWmfPreview();
                if (wmfImage == null) {
                    return exportDefault(context);
                }
                return Exporter.of(wmfImage);
            case 3:
                JpegImage jpegImage = getJpegPreview();
                if (jpegImage == null) {
                    return exportDefault(context);
                }
                return Exporter.of(jpegImage);
            case 4:
                return Exporter.of(this);
            default:
                return exportDefault(context);
        }
    }

    @Override
    public String getPostScriptHeader() {
        // Adds the prolog and setup markers after the base header, and a page line only when a
        // page name is set.
        NumberStringBuilder sb = new NumberStringBuilder();
        sb.append(super.getPostScriptHeader());
        sb.append("%%BeginProlog");
        sb.append("%%EndProlog");
        sb.append("%%BeginSetup");
        sb.append("%%EndSetup");
        if (getPageName() != null) {
            sb.append(StringHelper.concatObjects(new Object[]{"%%Page:", " ", getPageName()}));
        }
        return sb.toString();
    }

    private void writeHeader() {
        // Bytes 0 to 3 hold the signature; headerLength, contentLength and the WMF and TIFF offset
        // and length follow at byte offsets 4 to 24, one every 4 bytes.
        byte[] buffer = new byte[28];
        System.arraycopy(EpsSignature.signature, 0, buffer, 0, 4);
        ByteArrayReader.shared.writeAt(headerLength, buffer, 4);
        ByteArrayReader.shared.writeAt(contentLength, buffer, 8);
        ByteArrayReader.shared.writeAt(wmfOffset, buffer, 12);
        ByteArrayReader.shared.writeAt(wmfLength, buffer, 16);
        ByteArrayReader.shared.writeAt(tiffOffset, buffer, 20);
        ByteArrayReader.shared.writeAt(tiffLength, buffer, 24);
        int checksum = 0;
        // XORs the seven 16-bit words at byte offsets 0 to 12. Example: words 0x0001 and 0x0003
        // alone would give 0x0002.
        for (int i = 0; i < 14; i += 2) {
            checksum = (checksum & 0xFFFF ^ ByteConverter.toUInt16(buffer, i) & 0xFFFF) & 0xFFFF;
        }
    }

    private void setPreviews(byte[] wmfData, byte[] tiffData) {
        // The array is stored as given, so an empty array is kept even though its length and
        // offset are set to 0 below.
        this.wmfData = wmfData;
        // set offsets and length
        this.setPostScriptLength(0L);
        if (this.getPostScriptData() != null) {
            this.setPostScriptLength(this.getPostScriptData().length & 0xffff_ffffL);
        }

        if (wmfData != null && wmfData.length > 0) {
            this.wmfLength = (wmfData.length & 0xffff_ffffL);
            // The WMF bytes follow the header, the content and the PostScript data. Example:
            // content 100 and PostScript 500 give 32 + 100 + 500 = 632. Each mask keeps the sum
            // within 32 bits.
            this.wmfOffset = ((this.headerLength & 0xffff_ffffL) + (this.contentLength & 0xffff_ffffL) & 0xffff_ffffL) + (this.getPostScriptLength() & 0xffff_ffffL) & 0xffff_ffffL;
        } else {
            this.wmfOffset = 0L;
            this.wmfLength = 0L;
        }

        this.tiffData = tiffData;
        if (tiffData != null && tiffData.length > 0) {
            this.tiffLength = tiffData.length & 0xffff_ffffL;
            // The TIFF bytes follow the WMF bytes. Continuing the example, a 200-byte WMF puts the
            // TIFF at 832; with no WMF the TIFF offset would be 632.
            this.tiffOffset = (((this.headerLength & 0xffff_ffffL) + (this.contentLength & 0xffff_ffffL) & 0xffff_ffffL) + (this.getPostScriptLength() & 0xffff_ffffL) & 0xffff_ffffL)
                    + (this.wmfLength & 0xffff_ffffL) & 0xffff_ffffL;
        } else {
            this.tiffLength = 0L;
            this.tiffOffset = 0L;
        }

        // Decoded previews belong to the old bytes, so they are disposed here and the getters
        // rebuild them from the new arrays.
        if (tiffPreview != null) {
            tiffPreview.dispose();
            tiffPreview = null;
        }
        if (wmfPreview != null) {
            wmfPreview.dispose();
            wmfPreview = null;
        }

        // Runs last, after every offset and length has been updated.
        writeHeader();
    }
}
