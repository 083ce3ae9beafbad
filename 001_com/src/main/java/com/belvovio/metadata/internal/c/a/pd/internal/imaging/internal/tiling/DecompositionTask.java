package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiling;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.IntIntDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tilesource.DecodedTileSequence;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async.DefaultCancellationToken;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.c.a.pd.internal.options.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.options.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.dxf.DxfHeaderKey;

public abstract class DecompositionTask extends TiledImage {

    private final PixelBuffer table;
    private final IntIntDictionary pairs;
    private int version;
    private Disposable source2;

    protected final DictionaryEntry2 session;

    /**
     * Initializes a new instance of the {@link DecompositionTask} class.
     *
     * @param image   The source image.
     * @param session The session.
     */
    protected DecompositionTask(ImageSource image, DictionaryEntry2 session) {
        super(image, session.getBounds());
        this.session = session;
        this.table = createIntBuffer(getPixelCount(), 0);
        this.pairs = new IntIntDictionary();
        // A new task starts at version 1, so a non-full decomposition of it adds no tiles.
        this.version = 1;
        this.source2 = session.getStream();
    }

    /**
     * Initializes a new instance of the DecompositionTask class.
     *
     * @param image   The source image.
     * @param session The session object.
     * @param reader  The binary reader.
     */
    protected DecompositionTask(ImageSource image, DictionaryEntry2 session, BinaryReader reader) {
        this(image, session);
        // The stream holds a pair count, then that many key/value int pairs, then the version;
        // this is the order process(BinaryWriter) writes after the base data.
        int count = reader.readInt();
        // A zero or negative count reads no pairs, and the version is read next.
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                int key = reader.readInt();
                int value = reader.readInt();
                this.pairs.add(key, value);
            }
        }
        this.version = reader.readInt();
    }

    public final int getVersion() {
        return version;
    }

    public final void setVersion(int value) {
        version = value;
    }

    /**
     * Gets the source.
     */
    public final Disposable getSource() {
        return source2;
    }

    /**
     * Sets the source.
     */
    public final void setSource(Disposable value) {
        source2 = value;
    }

    /**
     * Creates tiled decomposition.
     *
     * @return Result of decomposition.
     */
    public DxfHeaderKey createDecomposition() {
        // Only a full decomposition uses every version; otherwise the version is shifted right by
        // two, so version 10 gives 2 tiles, and any version below 4 gives none.
        int versionThreshold = this.session.isFullDecomposition() ? version : MathUtils.shiftRight(version, 2);
        DecodedTileSequence result = DecodedTileSequence.create(this.session, this.bounds, this.source, this.table, this.pairs);

        for (int i = 0; i < versionThreshold; i++) {
            result.addTile();
        }

        return result;
    }

    /**
     * Serializes the current task using specified writer.
     *
     * @param writer Serialization writer.
     */
    @Override
    public void process(BinaryWriter writer) {
        super.process(writer);

        // Values are written as plain ints, and the reading constructor reads
        // each value back as a plain int; both sides must keep agreeing on the width.
        writer.writeInt(this.pairs.getCount());
        for (IntIntDictionary.IntIntPair pair : this.pairs) {
            writer.writeInt(pair.getKey());
            writer.writeInt(pair.getValue());
        }
        // The version goes last so the reading constructor picks it up after the pairs.
        writer.writeInt(version);
    }

    public final void decompose(boolean safe) {
        process(new DefaultCancellationToken(), safe);
    }

    public abstract void process(CancellationToken cancellationToken, boolean safe);

    /**
     * Stores {@code tile} in the pair dictionary under the key {@code pos}.
     */
    protected final void loadTile(int tile, int pos) {
        // The argument order is swapped on purpose: pos is the dictionary key and tile is the
        // value.
        this.pairs.setValue(pos, tile);
    }

    /**
     * Sets the table entry of the pixel at {@code x}, {@code y}.
     */
    protected final void setTableEntry(int x, int y, int tile) {
        this.table.setValue(getPixelIndex(x, y), tile);
    }

    /**
     * Sets the table entry at index {@code regular} to {@code modified}.
     */
    protected final void setPair(int regular, int modified) {
        // This writes the pixel table, not the pair dictionary, despite the name.
        this.table.setValue(regular, modified);
    }
}
