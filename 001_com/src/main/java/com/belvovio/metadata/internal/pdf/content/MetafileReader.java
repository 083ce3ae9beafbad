/*
 * Parses a metafile header once, at construction, and answers size, bounds and page-count queries
 * from it. The constructor reads the type with StreamReader3.readType. Then readHeader rewinds the
 * stream and chooses parsers by type: ClipShape for types 3 to 5, otherwise EmfHeader, preceded by
 * EmbeddedParser for type 2, all reading through one StreamReader. Later getters switch on the
 * stored type and read whichever parser was filled. Type 1 bounds come from replaying the records
 * through MetafileRecordProcessor into a BoundsCollector, and they are kept after the first call.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.pdf.engine.imaging.drawing.core.geometry.FloatBounds;
import com.belvovio.metadata.internal.pdf.engine.imaging.drawing.core.geometry.FloatVector;
import com.belvovio.metadata.internal.pdf.engine.imaging.drawing.core.io.ByteStream;
import com.belvovio.metadata.internal.pdf.engine.imaging.drawing.core.io.ImageSource;
import com.belvovio.metadata.internal.pdf.engine.imaging.drawing.core.io.StreamReader;

/// <summary>
/// Reads metafile headers and bounds.
/// </summary>
public class MetafileReader {
    private final ImageSource stream;
    private final int type;

    /**
     * Only the parsers matching the type are created and the rest stay null, so each getter must
     * take the same branch readHeader took.
     */
    private EmfHeader recordParser;
    private EmbeddedParser embeddedParser;
    private ClipShape emfParser;
    private int length;
    private FloatBounds cachedBounds = FloatBounds.empty();

    /// <summary>The system default metafile bounds.</summary>
    public static final FloatBounds defaultBounds = new FloatBounds(0F, 0F, 1280F, 1024F);

    /// <summary>The system default metafile size.</summary>
    public static final FloatVector defaultSize = new FloatVector(1280F, 1024F);

    public MetafileReader(byte[] source) throws Exception {
        this(new ByteStream(source));
    }

    public MetafileReader(ImageSource stream) throws Exception {
        this.stream = stream;
        this.type = StreamReader3.readType(stream);
        readHeader();
    }

    private void readHeader() throws Exception {
        // Rewinding makes header parsing start at byte 0 wherever readType left the position.
        stream.seek(0L);
        StreamReader streamReader = new StreamReader(stream);

        if (isTypeThreeOrLater()) {
            emfParser = new ClipShape();
            emfParser.read(streamReader);
        } else {
            // Order matters: for type 2 the embedded block is read first, and EmfHeader continues
            // from where it stopped on the same reader.
            if (isTypeTwo()) {
                embeddedParser = new EmbeddedParser();
                embeddedParser.read(streamReader);
            }
            recordParser = new EmfHeader();
            recordParser.read(streamReader);
        }
        this.length = (int) stream.getLength();
    }

    /// <summary>Gets the stream context.</summary>
    public ImageSource getStream() {
        return stream;
    }

    /// <summary>Gets the stream length.</summary>
    public int getLength() {
        return length;
    }

    /// <summary>Gets the metafile type.</summary>
    public int getType() {
        return type;
    }

    public boolean isTypeTwo() {
        return type == 2;
    }

    public boolean isTypeThree() {
        return type == 3;
    }

    public boolean isTypeFive() {
        return type == 5;
    }

    public boolean isTypeFour() {
        return type == 4;
    }

    public boolean isTypeFourOrFive() {
        return (isTypeFive() || isTypeFour());
    }

    public boolean isTypeThreeOrLater() {
        return isTypeThree() || isTypeFourOrFive();
    }

    /// <summary>Gets the source width used to position image.</summary>
    /// <value>The width used to position image.</value>
    public float getWidth() {
        // For types 1 and 2 this returns a resolution, not a measured width: 96 for type 1, the
        // embedded DPI for type 2.
        switch (type) {
            case 1:
            case 2:
                return getDefaultDpi();
            case 3:
            case 4:
            case 5:
                return emfParser.getWidth();
            default:
                throw new IllegalStateException("Unknown metafile type.");
        }
    }

    /// <summary>Gets the source height used to position image.</summary>
    /// <value>The height used to position image.</value>
    public float getHeight() {
        // Mirrors getWidth, so a type 1 file reports 96 for both.
        switch (type) {
            case 1:
            case 2:
                return getDefaultDpi();
            case 3:
            case 4:
            case 5:
                return emfParser.getHeight();
            default:
                throw new IllegalStateException("Unknown metafile type.");
        }
    }

    public FloatBounds getBounds() throws Exception {
        switch (type) {
            case 1:
                // The first call replays the records; later calls reuse the cached result.
                return getCachedBounds();
            case 2:
                // A type 2 file without embedded bounds reports the 1280 by 1024 default.
                return embeddedParser.hasBounds() ? embeddedParser.getBounds() : defaultBounds;
            case 3:
            case 4:
            case 5:
                return emfParser.getBounds();
            default:
                throw new IllegalStateException("Unknown metafile type.");
        }
    }

    public FloatVector getSize() throws Exception {
        // Goes through getBounds, so for type 1 the first size query also triggers the record
        // replay.
        return getBounds().getSize();
    }

    public int getPageCount() {
        // Types 3 to 5 have no EmfHeader and report zero pages.
        if (isTypeThreeOrLater())
            return 0;
        return recordParser.getPageCount();
    }

    private float getDefaultDpi() {
        return isTypeTwo() ? embeddedParser.getDpi() : 96F;
    }

    // Bounds are computed once by running the records through a bounds collector.
    private FloatBounds getCachedBounds() throws Exception {
        // Emptiness doubles as the not-yet-computed marker, so records that yield empty bounds are
        // replayed on every call.
        if (cachedBounds.isEmpty()) {
            MetafileRecordProcessor processor = new MetafileRecordProcessor();
            BoundsCollector collector = new BoundsCollector(processor);
            // The processor receives this reader, so it reads the same stream the header came
            // from, with a fresh RenderContext per run.
            processor.process(this, collector, new RenderContext());
            cachedBounds = collector.getBounds();
        }
        return cachedBounds;
    }
}
