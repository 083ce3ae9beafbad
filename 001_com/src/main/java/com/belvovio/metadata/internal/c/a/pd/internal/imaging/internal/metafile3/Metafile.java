/*
 * Parses a WMF or EMF-family metafile from bytes or a stream and reports its resolution, bounds
 * and sizes. The constructor detects the type and parses headers at once: EMF types go to a
 * DeviceMapping reader, while WMF types go to an optional placeable header and then a WmfParser.
 * Each accessor switches on the detected type, reads from whichever parser was created, and throws
 * for INVALID. Bounds for plain WMF need a full playback through a bounds calculator, which runs
 * on first use and is cached in frameBounds.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.ImageDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class Metafile {
    private final DataStream stream;
    private final int metafileType;
    private WmfParser wmfParser;
    private PlaceableHeader placeableHeader;
    private DeviceMapping emfPlusParser;
    private int endPosition;
    /**
     * Starts empty, and loadBounds treats empty as not yet computed, so a file whose computed
     * bounds are empty is replayed on every call.
     */
    private final RectangleF2 frameBounds = RectangleF2.EMPTY.copy();

    public Metafile(byte[] metafileBytes){
        this(new MemoryStream2(metafileBytes));
    }

    public Metafile(DataStream stream) {
        this.stream = stream;
        this.metafileType = ImageDecoder.detectType(stream);
        parse();
    }

    private void parse() {
        // Rewinds so header parsing starts at byte 0, whatever position type detection left
        // behind.
        stream.setPosition(0);

        BinaryReader reader = new BinaryReader(stream);

        if (isEmfFamily()) {
            emfPlusParser = new DeviceMapping();
            emfPlusParser.read(reader);
        } else {
            // The placeable header comes before the standard WMF header, so it must be read first
            // for WmfParser to start after it.
            if (isWmfPlaceable()) {
                placeableHeader = new PlaceableHeader();
                placeableHeader.read(reader);
            }

            wmfParser = new WmfParser();
            wmfParser.read(reader);
        }

        // The position after the headers is kept for getEndPosition, and the int cast limits it to
        // streams under 2 GB.
        this.endPosition = (int)stream.getPosition();
    }

    DataStream getStream() {
        return stream;
    }

    int getEndPosition() {
        return this.endPosition;
    }

    int getMetafileType() {
        return metafileType;
    }

    boolean isWmfPlaceable() {
        return (metafileType == MetafileType.WMF_PLACEABLE);
    }

    boolean isEmfOnly() {
        return (metafileType == MetafileType.EMF_ONLY);
    }

    boolean isEmfPlusDual() {
        return (metafileType == MetafileType.EMF_PLUS_DUAL);
    }

    boolean isEmfPlusOnly() {
        return (metafileType == MetafileType.EMF_PLUS_ONLY);
    }

    boolean isEmfPlus() {
        return isEmfPlusDual() || isEmfPlusOnly();
    }

    boolean isEmfFamily() {
        return isEmfOnly() || isEmfPlus();
    }

    public float getDpiX() {
        switch (metafileType) {

            // Plain WMF has no placeable header, so getPlaceableDpi returns DEFAULT_DPI, 96.
            case MetafileType.WMF:
            case MetafileType.WMF_PLACEABLE: {
                return getPlaceableDpi();
            }
            case MetafileType.EMF_ONLY:
            case MetafileType.EMF_PLUS_ONLY:
            case MetafileType.EMF_PLUS_DUAL: {
                return emfPlusParser.getResolutionX();
            }
        }

        // Reached for INVALID and any value no case lists.
        throw new InvalidOperationException("Unknown metafile type.");
    }

    public float getDpiY() {
        switch (metafileType) {

            case MetafileType.WMF:
            case MetafileType.WMF_PLACEABLE: {
                return getPlaceableDpi();
            }
            case MetafileType.EMF_ONLY:
            case MetafileType.EMF_PLUS_ONLY:
            case MetafileType.EMF_PLUS_DUAL: {
                return emfPlusParser.getResolutionY();
            }
        }

        throw new InvalidOperationException("Unknown metafile type.");
    }

    public RectangleF2 getBounds() {
        switch (metafileType) {

            case MetafileType.WMF: {
                return loadBounds();
            }
            case MetafileType.WMF_PLACEABLE: {
                // If the header's bounds are not valid, a fixed 1280 by 1024 rectangle is returned
                // instead of playing the file.
                if (placeableHeader.hasValidBounds()) {
                    return placeableHeader.getBounds();
                }
                return DEFAULT_BOUNDS;
            }
            case MetafileType.EMF_ONLY:
            case MetafileType.EMF_PLUS_ONLY:
            case MetafileType.EMF_PLUS_DUAL: {
                return emfPlusParser.getDeviceBounds();
            }
        }

        throw new InvalidOperationException("Unknown metafile type.");
    }

    public SizeF2 getFrameSize() {
        return getBounds().getSize();
    }

    public SizeF2 getPhysicalSize() {
        // Each frame dimension is converted with the resolution of its own axis.
        return new SizeF2((float)UnitConverter.pixelsToPoints(getFrameSize().getWidth(), getDpiX()),
                (float)UnitConverter.pixelsToPoints(getFrameSize().getHeight(), getDpiY()));
    }

    int getRecordCount() {
        if (isEmfFamily()) {
            // EMF-family files report zero because only WmfParser counts records.
            return 0;
        }

        return wmfParser.getRecordCount();
    }

    private float getPlaceableDpi() {
        if (isWmfPlaceable())
        {
            return placeableHeader.getUnitsPerInch();
        }

        return DEFAULT_DPI;
    }

    /**
     * Returned for placeable WMF files whose header bounds are invalid.
     */
    static final RectangleF2 DEFAULT_BOUNDS = new RectangleF2(0, 0, 1280, 1024);

    static final SizeF2 DEFAULT_SIZE = new SizeF2(1280f, 1024f);

    static final float DEFAULT_DPI = 96f;

    private RectangleF2 loadBounds() {
        // The player feeds the records to the calculator, and the result is copied into the
        // existing field instead of replacing it, which keeps the field final.
        if (frameBounds.isEmpty()) {
            final MetafilePlayer player = new MetafilePlayer();
            final MetafileBoundsCalculator calculator = new MetafileBoundsCalculator(player);

            player.play(this, calculator, new RenderOptions());
            calculator.getBounds().copyTo(frameBounds);
        }

        return frameBounds;
    }

    public byte[] toEmfBytes() {
        // Returns null for EMF-family files; only WMF input is converted, by playing it through
        // BlockDataReader with null in place of a bounds calculator.
        if(isEmfFamily()) return null;
        BlockDataReader bdr = new BlockDataReader();
        bdr.play(this, null, new RenderOptions());
        return bdr.getData();
    }
}
