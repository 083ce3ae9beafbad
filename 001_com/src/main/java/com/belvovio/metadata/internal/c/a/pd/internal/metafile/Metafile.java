/*
 * Wraps a metafile stream, detects its kind and parses the matching headers once in the
 * constructor, then answers resolution, bounds and size queries from those headers. Types 1 and 2
 * read a WmfHeader, and type 2 reads a PlaceableHeader before it. Types 3 to 5 are the enhanced
 * kinds and read an EmfHeader instead. dataOffset records where records begin once header parsing
 * finishes. Bounds for type 1 are measured lazily by playing the records, then cached in the
 * bounds field.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.io.BinaryDataReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter;

public class Metafile {
    private Stream stream;
    private int type;
    private WmfHeader wmfHeader;
    private PlaceableHeader placeableHeader;
    private EmfHeader emfHeader;
    private int dataOffset;
    private RectangleF2 bounds = RectangleF2.EMPTY.copy();
    /**
     * Used for a placeable file whose header rectangle has no positive width and height.
     */
    public static RectangleF2 DEFAULT_BOUNDS = new RectangleF2(0.0F, 0.0F, 1280.0F, 1024.0F);
    public static SizeF2 DEFAULT_SIZE = new SizeF2(1280.0F, 1024.0F);
    public static final float DEFAULT_DPI = 96.0F;

    public Metafile(byte[] bytes) {
        this(new MemoryStream2(bytes));
    }

    public Metafile(Stream stream) {
        this.stream = stream;
        // Type detection must come before parseHeaders, which branches on the detected type.
        this.type = BinaryDataReader.detectType(stream);
        this.parseHeaders();
    }

    private void parseHeaders() {
        // Headers are read from offset 0, whatever position type detection left the stream at.
        this.stream.setPosition(0L);
        BinaryReader reader = new BinaryReader(this.stream);
        if (this.isEnhanced()) {
            this.emfHeader = new EmfHeader();
            this.emfHeader.read(reader);
        } else {
            if (this.isPlaceable()) {
                this.placeableHeader = new PlaceableHeader();
                this.placeableHeader.read(reader);
            }

            this.wmfHeader = new WmfHeader();
            this.wmfHeader.read(reader);
        }

        // For enhanced files this is the position EmfHeader rewound to, not the end of the fields
        // it read.
        this.dataOffset = (int)this.stream.getPosition();
    }

    public Stream getStream() {
        return this.stream;
    }

    public int getDataOffset() {
        return this.dataOffset;
    }

    public int getType() {
        return this.type;
    }

    public boolean isPlaceable() {
        return this.type == 2;
    }

    public boolean isEmf() {
        return this.type == 3;
    }

    public boolean isEmfPlusOnly() {
        return this.type == 5;
    }

    public boolean isEmfPlusDual() {
        return this.type == 4;
    }

    public boolean isEmfPlus() {
        return this.isEmfPlusOnly() || this.isEmfPlusDual();
    }

    public boolean isEnhanced() {
        return this.isEmf() || this.isEmfPlus();
    }

    /**
     * Returns a resolution rather than a length: units per inch for types 1 and 2, and horizontal
     * DPI for the enhanced types. getPixelSize passes it as the width's DPI.
     */
    public float getWidth() {
        switch(this.type) {
            case 1:
            case 2:
                return this.getUnitsPerInch();
            case 3:
            case 4:
            case 5:
                return this.emfHeader.getHorizontalDpi();
            default:
                throw new InvalidOperationException2("Unknown metafile type.");
        }
    }

    public float getHeight() {
        switch(this.type) {
            case 1:
            case 2:
                return this.getUnitsPerInch();
            case 3:
            case 4:
            case 5:
                return this.emfHeader.getVerticalDpi();
            default:
                throw new InvalidOperationException2("Unknown metafile type.");
        }
    }

    /**
     * Type 1 plays the records to measure the bounds. Type 2 uses the placeable rectangle, or
     * DEFAULT_BOUNDS when that rectangle has no area. Enhanced types convert the header bounds to
     * pixels.
     */
    public RectangleF2 getBounds() {
        switch(this.type) {
            case 1:
                return this.calculateBounds();
            case 2:
                return this.placeableHeader.hasArea() ? this.placeableHeader.getBounds() : DEFAULT_BOUNDS;
            case 3:
            case 4:
            case 5:
                return this.emfHeader.getBoundsRectangle();
            default:
                throw new InvalidOperationException2("Unknown metafile type.");
        }
    }

    public SizeF2 getSize() {
        return this.getBounds().getSize();
    }

    public SizeF2 getPixelSize() {
        // Each dimension is paired with its own resolution: width with getWidth and height with
        // getHeight.
        return new SizeF2((float)UnitConverter.pixelsToPointsAtDpi(this.getSize().getWidth(), this.getWidth()), (float)UnitConverter.pixelsToPointsAtDpi(this.getSize().getHeight(), this.getHeight()));
    }

    int getObjectCount() {
        // Enhanced files have no WmfHeader, so they report zero objects.
        return this.isEnhanced() ? 0 : this.wmfHeader.getObjectCount();
    }

    private float getUnitsPerInch() {
        // A 16-bit file without a placeable header is assumed to have 96 units per inch.
        return this.isPlaceable() ? this.placeableHeader.getUnitsPerInch() : 96.0F;
    }

    // Plain WMF has no bounds in its header, so they are measured by playing the records once.
    private RectangleF2 calculateBounds() {
        // An empty rectangle means the bounds have not been measured yet. A file whose records
        // produce empty bounds is therefore played again on every call.
        if (this.bounds.isEmpty()) {
            MetafilePlayer player = new MetafilePlayer();
            PathBoundsCollector boundsCollector = new PathBoundsCollector(player);
            player.play(this, boundsCollector, new RenderOptions());
            boundsCollector.getBounds().copyTo(this.bounds);
        }

        return this.bounds;
    }

    public byte[] toEmfBytes() {
        // Returns null for enhanced input; only 16-bit files are converted, by writing them
        // through MetafileWriter.
        if (this.isEnhanced()) {
            return null;
        } else {
            MetafileWriter stream = new MetafileWriter();
            stream.write(this, null, new RenderOptions());
            return stream.toBytes();
        }
    }
}
