package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.eps;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.TiffImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.WmfImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p416.z12;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z127;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z49;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p98.z2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p98.z3;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p98.z6;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.MemoryStream;

import java.util.List;

/**
 * EPS image with a binary header. It holds a data section plus optional WMF and TIFF previews. The
 * header offsets, lengths and checksum are kept in step by lI(byte[], byte[]) each time either the
 * preview data or the photoshop data changes.
 */
public class EpsBinaryImage extends EpsImage {
    // cached TIFF preview image
    private TiffImage lk = null;
    // cached WMF preview image
    private WmfImage lv = null;
    // encoded bytes of the data section
    private byte[] lc;
    // string the data section is built from
    private String ly;
    // WMF preview data
    private byte[] l0if;
    // TIFF preview data
    private byte[] l0l;
    // header length
    private long l0t;
    // TIFF preview offset
    private long l0v;
    // WMF preview offset
    private long l0p;
    // TIFF preview length
    private long l0u;
    // data section length
    private long l0j;
    // WMF preview length
    private long l0h;
    // header checksum
    private int l0y;

    /**
     * Initializes a new instance of the EpsBinaryImage class.
     *
     * @param withDefaults if true sets the default settings.
     */
    EpsBinaryImage(boolean withDefaults) {
        super(withDefaults);
        // Runs after the base constructor, so any defaults applied there are already set when this
        // image is handed to the helper in lc().
        this.lc();
    }

    /**
     * Creates an instance of the EpsBinaryImage class.
     *
     * @param withDefaults if true sets the default settings.
     * @return returns empty eps image
     */
    public static EpsBinaryImage f(boolean withDefaults) {
        return new EpsBinaryImage(withDefaults);
    }

    /**
     * Returns type of EPS
     *
     * @return Returns type of EPS
     */
    @Override
    public int getEpsType() {
        return 0;
    }

    public WmfImage getWmfPreview() {
        // Decoded lazily and cached until lI(byte[], byte[]) replaces the data. The length is
        // masked to its unsigned 32-bit value, and a length of zero leaves the preview null.
        if (this.lv == null && (this.l0h & 0x0_FFFF_FFFFL) > 0) {
            this.lv = z4.m1(Image.f(new MemoryStream(this.p())), WmfImage.class);
        }
        return this.lv;
    }

    @Override
    public boolean hasRasterPreview() {
        // Checks for raw preview data, not decoded images. A data array that is present but has
        // zero length still counts here, even though the preview getters return null for it.
        return this.p() != null || this.q() != null || this.getPhotoshopThumbnail() != null;
    }

    public TiffImage getTiffPreview() {
        // Same lazy, cached decoding as the WMF preview; it is also cleared whenever the preview
        // data is replaced.
        if (this.lk == null && (this.l0u & 0x0_FFFF_FFFFL) > 0) {
            this.lk = z4.m1(Image.f(new MemoryStream(this.q())), TiffImage.class);
        }
        return this.lk;
    }

    /**
     * Gets the encoded bytes of the data section.
     */
    public byte[] n() {
        return this.lc;
    }

    /**
     * Gets the string the data section is built from.
     */
    public String o() {
        return this.ly;
    }

    /**
     * Gets the WMF preview data.
     */
    public byte[] p() {
        return this.l0if;
    }

    /**
     * Gets the TIFF preview data.
     */
    public byte[] q() {
        return this.l0l;
    }

    /**
     * Gets the header length.
     */
    public long r() {
        return this.l0t;
    }

    /**
     * Gets the TIFF preview offset.
     */
    public long s() {
        return this.l0v;
    }

    /**
     * Gets the WMF preview offset.
     */
    public long t() {
        return this.l0p;
    }

    /**
     * Gets the TIFF preview length.
     */
    public long u() {
        return this.l0u;
    }

    /**
     * Gets the data section length.
     */
    public long v() {
        return this.l0j;
    }

    /**
     * Gets the WMF preview length.
     */
    public long w() {
        return this.l0h;
    }

    private void lI(long value) {
        this.l0h = value;
    }

    /**
     * Gets the header checksum.
     */
    public int x() {
        return this.l0y;
    }

    private void lf(int value) {
        this.l0y = value;
    }

    /**
     * Converts an EpsInterchangeImage to an EpsBinaryImage
     *
     * @param eps the EpsInterchange image
     * @return returns EpsBinaryImage
     */
    public static EpsBinaryImage to_EpsBinaryImage(EpsInterchangeImage eps) {
        return z3.m1(eps);
    }

    /**
     * Converts this image to an EpsInterchangeImage
     *
     * @return Returns EpsInterchange from EpsBinary image
     */
    public EpsInterchangeImage convertToInterchange() {
        return EpsInterchangeImage.to_EpsInterchangeImage(this);
    }

    /**
     * Encodes the preview as TIFF and stores it as the TIFF preview data
     *
     * @param preview The preview to write.
     */
    @Override
    protected void lI(Image preview) {
        // The preview is re-encoded as TIFF and stored as the TIFF data. The current data-section
        // string is kept, and null is passed for WMF, so setting a preview drops any existing WMF
        // preview.
        MemoryStream tiffData = new MemoryStream();
        try {
            preview.a(tiffData, new TiffOptions(8), Rectangle.getEmpty());
            this.a(this.ly, null, tiffData.toArray());
        } finally {
            tiffData.dispose();
        }
    }

    /**
     * Disposes the resources.
     */
    @Override
    protected void cP_() {
        // The cached previews are disposed before the base class disposes the photoshop thumbnail.
        if (this.lv != null) {
            this.lv.dispose();
        }
        if (this.lk != null) {
            this.lk.dispose();
        }
        super.cP_();
    }

    /**
     * Sets the data section and the preview data
     *
     * @param fileName        Name of the file
     * @param wmfPreviewData  Preview data in wmf format
     * @param tiffPreviewData Preview data in tiff format
     */
    public void a(String fileName, byte[] wmfPreviewData, byte[] tiffPreviewData) {
        // The header is always 32 bytes long, and every section offset below is counted from the
        // start of the file.
        this.l0t = 32;
        this.ly = fileName;
        // When z49.m2 holds for the name, the data section is empty and its length is 0.
        if (!z49.m2(fileName)) {
            this.lc = z12.m20().m3(fileName);
            this.l0j = this.n().length & 0x0_FFFF_FFFFL;
        } else {
            this.l0j = 0;
            this.lc = new byte[0];
        }

        // Must run after l0t and l0j are set, because the preview offsets are derived from them.
        this.lI(wmfPreviewData, tiffPreviewData);
    }

    /**
     * Returns the preview images as a Java list.
     *
     * @return Returns the preview images.
     */
    @Override
    protected List<Image> lh() {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List.toJava(this.y());
    }

    /**
     * Enumerates through image preview set
     *
     * @return returns the available preview images
     */
    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List<Image> y() {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List<Image> result = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List<>();
        // Returns before any decoding when there is no preview data. The order TIFF, WMF,
        // thumbnail matters: E() returns the first preview of the largest width, so on a tie the
        // earlier one wins.
        if (!this.hasRasterPreview()) {
            return result;
        }
        if (this.getTiffPreview() != null) result.addItem(this.getTiffPreview());
        if (this.getWmfPreview() != null) result.addItem(this.getWmfPreview());
        if (this.getPhotoshopThumbnail() != null) result.addItem(this.getPhotoshopThumbnail());
        return result;
    }

    /**
     * Recomputes the preview layout from the current preview data.
     */
    @Override
    protected void lk() {
        // Called after the photoshop data is rebuilt. The preview offsets include the photoshop
        // length, so they must be laid out again.
        this.lI(this.p(), this.q());
    }

    /**
     * Gets the preview image.
     *
     * @param options The save options.
     * @return The preview image for the given image.
     */
    @Override
    protected Image lf(ImageOptionsBase options) {
        // z() picks the preview: 0 means automatic selection through E(), 1 means TIFF, 2 WMF and
        // 3 the photoshop thumbnail. A missing requested preview, or any other value, falls back
        // to E().
        if (!hasRasterPreview()) return null;
        switch (z()) {
            case 0:
                return E();
            case 1:
                if (getTiffPreview() != null) return getTiffPreview();
                else return E();
            case 2:
                if (getWmfPreview() != null) return getWmfPreview();
                else return E();
            case 3:
                if (getPhotoshopThumbnail() != null) return getPhotoshopThumbnail();
                else return E();
            default:
                return E();
        }
    }

    /**
     * Not supported for EPS images.
     *
     * @param width  The width.
     * @param height The height.
     */
    @Override
    protected void lI(int width, int height) {
        throw new NotImplementedException();
    }

    /**
     * Calculates the checksum.
     */
    private void lv() {
        // Header image for the checksum: a 4-byte signature followed by six 4-byte fields in file
        // order. These are header length, data length, WMF offset, WMF length, TIFF offset and
        // TIFF length.
        byte[] data = new byte[28];
        // header signature
        System.arraycopy(z2.m20, 0, data, 0, 4);
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p365.z3.m10.m1(this.l0t, data, 4);
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p365.z3.m10.m1(this.l0j, data, 8);
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p365.z3.m10.m1(this.l0p, data, 12);
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p365.z3.m10.m1(this.l0h, data, 16);
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p365.z3.m10.m1(this.l0v, data, 20);
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p365.z3.m10.m1(this.l0u, data, 24);

        // The checksum is kept to 16 bits by masking every step with 0xFFFF.
        int result = 0;
        for (int i = 0; i < 14; i += 2) {
            result = ((result & 0x0_FFFF) ^ z127.m1(data, i) & 0x0_FFFF) & 0x0_FFFF;
        }

        this.l0y = result;
    }

    /**
     * Sets the preview data in Wmf and Tiff formats.
     *
     * @param wmfPreviewData  The wmf preview data.
     * @param tiffPreviewData Tiff preview data
     */
    private void lI(byte[] wmfPreviewData, byte[] tiffPreviewData) {
        // The photoshop length is reset from C() on every call, so the offsets always reflect the
        // current photoshop data, or 0 when there is none.
        this.l0if = wmfPreviewData;
        this.a(0L);
        if (this.C() != null) {
            this.a(this.C().length & 0x0_FFFF_FFFFL);
        }

        if (wmfPreviewData != null && wmfPreviewData.length > 0) {
            this.l0h = wmfPreviewData.length & 0x0_FFFF_FFFFL;
            // The WMF data follows the header, data section and photoshop data. For example, 32 +
            // 1000 + 0 puts it at offset 1032. Each sum is masked to 32 bits, so it wraps instead
            // of growing past 0xFFFFFFFF.
            this.l0p = ((this.l0t & 0x0_FFFF_FFFFL) + (this.l0j & 0x0_FFFF_FFFFL) & 0x0_FFFF_FFFFL) + (this.D() & 0x0_FFFF_FFFFL) & 0x0_FFFF_FFFFL;
        } else {
            // With no WMF data, both offset and length are 0. The TIFF offset below then skips
            // nothing for WMF.
            l0p = 0;
            this.l0h = 0;
        }

        this.l0l = tiffPreviewData;
        if (tiffPreviewData != null && tiffPreviewData.length > 0) {
            this.l0u = tiffPreviewData.length & 0x0_FFFF_FFFFL;
            // The TIFF data follows the WMF data. For example, with WMF at 1032 and a length of
            // 500, the TIFF starts at 1532.
            this.l0v = (((this.l0t & 0x0_FFFF_FFFFL) + (this.l0j & 0x0_FFFF_FFFFL) & 0x0_FFFF_FFFFL) + (this.D() & 0x0_FFFF_FFFFL) & 0x0_FFFF_FFFFL) + (this.l0h & 0x0_FFFF_FFFFL) & 0x0_FFFF_FFFFL;
        } else {
            this.l0u = 0;
            this.l0v = 0;
        }

        // The cached decoded previews belong to the old data. They are disposed and cleared so the
        // getters decode the new data.
        if (this.lk != null) {
            this.lk.dispose();
            this.lk = null;
        }
        if (this.lv != null) {
            this.lv.dispose();
            this.lv = null;
        }

        // Computed last, once every header field has its final value.
        this.lv();
    }

    /**
     * Initializes the data section and the header fields.
     */
    private void lc() {
        // The helper is always released in finally, even if building the data section throws.
        z2 helper = z6.m1();
        try {
            this.a(helper.m1(this), null, null);
        } finally {
            z6.m1(helper);
        }
    }
}
