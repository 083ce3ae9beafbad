/*
 * Base of a tree of chunks read from a DataStream: the stream constructor records where the chunk
 * starts, reads a 4-byte name and, for non-container types, a 32-bit size, then hands the stream
 * to the subclass's parse. The create factory maps a ChunkType id to a concrete subclass, falling
 * back to UnknownChunk for ids it does not list. Parent, document and stream are held through weak
 * references, so a chunk does not keep them alive. getItemsOfType walks container children through
 * RasterImage2.getChildren to gather chunks of a requested class.
 */
package com.belvovio.metadata.internal.c.a.i.internal.chunks;

import com.belvovio.metadata.internal.imaging.raster2.BaseObject;
import com.belvovio.metadata.internal.imaging.raster2.fileformats.djvu.DjvuDocument;
import com.belvovio.metadata.internal.imaging.raster2.internal.chunktypes.ChunkType;
import com.belvovio.metadata.internal.imaging.raster2.internal.io.DataStream;
import com.belvovio.metadata.internal.imaging.raster2.internal.reflection.ColorMath;
import com.belvovio.metadata.internal.imaging.raster2.internal.text.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.system.EnumUtils;
import com.belvovio.metadata.internal.imaging.raster2.system.collections.Generic.ObjectList;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;

public abstract class DjvuChunk extends BaseObject {
    private String name;
    private int size;
    private long offset;
    /**
     * Subclasses that load lazily call getStream() long after parsing, so those loads only work
     * while the stream is still reachable elsewhere; otherwise get() returns null.
     */
    private WeakReference<DjvuDocument> documentRef;
    private WeakReference<DjvuChunk> parentRef;
    private WeakReference<DataStream> streamRef;

    /**
     * A null stream leaves offset, name and size at their defaults and skips parsing. Because
     * readHeader and parse run inside this superclass constructor, subclass field initializers
     * execute afterwards and would overwrite whatever parse stored, so fields set by parse must
     * not have initializers.
     */
    protected DjvuChunk(DataStream stream, DjvuChunk parent, DjvuDocument djvuDocument) {
        this.streamRef = new WeakReference<>(stream);
        this.parentRef = new WeakReference<>(parent);
        this.documentRef = new WeakReference<>(djvuDocument);
        if (stream == null) {
            return;
        }
        // The chunk is taken to begin 4 bytes before the current position; with the 4-byte name
        // and 4-byte size after that, a non-container body starts at offset + 12, which IndexChunk
        // relies on.
        this.offset = stream.getPosition() - 4L;
        readHeader(stream);
        parse(stream);
    }

    /**
     * Leaves all three reference fields null, so getParent, getDjvuDocument and getStream throw
     * NullPointerException on such an instance.
     */
    public DjvuChunk() {
    }

    public abstract int getChunkType();

    protected abstract void parse(DataStream stream);

    public DjvuChunk getParent() {
        return this.parentRef.get();
    }

    public int getSize() {
        return this.size;
    }

    protected void setSize(int value) {
        if (this.size != value) {
            this.size = value;
        }
    }

    public String getName() {
        return this.name;
    }

    private void setName(String value) {
        if (!StringConcat.areEqual(this.name, value)) {
            this.name = value;
        }
    }

    public long getOffset() {
        return this.offset;
    }

    /**
     * Lower-cases the ChunkType constant name for this id and turns underscores into colons, e.g.
     * a constant named AB_CD yields "ab:cd".
     */
    public String getTypeName() {
        return StringConcat.replace(StringConcat.toLower(EnumUtils.toString(ChunkType.class, getChunkType())), "_", ":");
    }

    /**
     * readHeader reads no size for these four ids, so their getSize stays 0 unless a subclass
     * calls setSize.
     */
    public boolean isContainer() {
        return getChunkType() == ChunkType.ojP
                || getChunkType() == ChunkType.ojQ
                || getChunkType() == ChunkType.ojR
                || getChunkType() == ChunkType.ojO;
    }

    public DjvuDocument getDjvuDocument() {
        return this.documentRef.get();
    }

    /**
     * Each branch runs a constructor that reads header and body at once, so where the stream ends
     * up depends on that subclass's parse; ids not listed here, ojM included, produce an
     * UnknownChunk.
     */
    public static DjvuChunk create(DataStream stream, DjvuDocument djvuDocument, DjvuChunk parent, int type) {
        if (type == ChunkType.ojN) {
            return new RasterImage2(stream, parent, djvuDocument);
        } else if (type == ChunkType.ojO) {
            return new EmptyFormChunk(stream, parent, djvuDocument);
        } else if (type == ChunkType.ojP) {
            return new FormChunk(stream, parent, djvuDocument);
        } else if (type == ChunkType.ojQ) {
            return new EmptyGroupChunk(stream, parent, djvuDocument);
        } else if (type == ChunkType.ojR) {
            return new PointF2(stream, parent, djvuDocument);
        } else if (type == ChunkType.ojS) {
            return new IndexChunk(stream, parent, djvuDocument);
        } else if (type == ChunkType.ojT) {
            return new BitOrFunction(stream, parent, djvuDocument);
        } else if (type == ChunkType.ojU) {
            return new DirectoryChunk(stream, parent, djvuDocument);
        } else if (type == ChunkType.ojV) {
            return new NavigationChunk(stream, parent, djvuDocument);
        } else if (type == ChunkType.ojW) {
            return new BitmapChunk(stream, parent, djvuDocument);
        } else if (type == ChunkType.ojX) {
            return new ThumbnailChunk(stream, parent, djvuDocument);
        } else if (type == ChunkType.ojY) {
            return new MetadataChunk(stream, parent, djvuDocument);
        } else if (type == ChunkType.ojZ) {
            return new EncodedDataChunk(stream, parent, djvuDocument);
        } else if (type == ChunkType.oka) {
            return new PageDictionaryChunk(stream, parent, djvuDocument);
        } else if (type == ChunkType.okb) {
            return new SharedDictionaryChunk(stream, parent, djvuDocument);
        } else if (type == ChunkType.okc) {
            return new Angle360Function(stream, parent, djvuDocument);
        } else if (type == ChunkType.okd) {
            return new OffsetChunk(stream, parent, djvuDocument);
        } else if (type == ChunkType.oke) {
            return new DateValueFunction(stream, parent, djvuDocument);
        } else if (type == ChunkType.okf) {
            return new InfoChunk(stream, parent, djvuDocument);
        } else if (type == ChunkType.okg) {
            return new IncludeChunk(stream, parent, djvuDocument);
        } else if (type == ChunkType.okh) {
            return new IgnoredChunk(stream, parent, djvuDocument);
        } else if (type == ChunkType.oki) {
            return new Atan2Function(stream, parent, djvuDocument);
        } else if (type == ChunkType.okj) {
            return new Canvas2(stream, parent, djvuDocument);
        } else {
            return new UnknownChunk(stream, parent, djvuDocument);
        }
    }

    /**
     * names[i] is paired with values[i] by index, so both arrays must list the constants in the
     * same order; the first match wins, and ojM is returned when none matches.
     */
    public static int getTypeIdByName(String typeName) {
        typeName = StringConcat.normalize(typeName);

        String[] names = ChunkType.getNames(ColorMath.typeOf(ChunkType.class));
        Long[] values = ChunkType.getValues(ChunkType.class);
        for (int i = 0; i < names.length; i++) {
            Long id = values[i];
            String name = StringConcat.normalize(names[i]);
            // type names are compared without their "form_" prefix
            if (StringConcat.areEqual(StringConcat.replace(name, "form_", StringConcat.EMPTY), typeName)) {
                return id.intValue();
            }
        }

        return ChunkType.ojM;
    }

    public DataStream getStream() {
        return this.streamRef.get();
    }

    /**
     * isContainer calls the subclass getChunkType before the subclass constructor has run, so
     * getChunkType must not depend on subclass fields. A negative size is rejected here, before
     * any parse uses it to skip or size a read.
     */
    private void readHeader(DataStream stream) {
        setName(stream.readString(4));
        if (!isContainer()) {
            int chunkSize = stream.readInt32();
            if (chunkSize < 0) {
                throw new IllegalArgumentException("Invalid chunk size: " + chunkSize);
            }
            setSize(chunkSize);
        }
    }

    /**
     * Returns this chunk alone if it is an instance of type; otherwise searches RasterImage2
     * children depth-first in child order.
     */
    public <TItem extends DjvuChunk> TItem[] getItemsOfType(Class<?> type) {
        return collectItems(this, type);
    }

    @Override
    public String toString() {
        return StringConcat.format("N:{0}; O:{1};", new Object[]{getTypeName(), this.offset});
    }

    /**
     * A matching chunk is returned without searching its own children, so matches nested below a
     * match are not collected. Arrays come from Array.newInstance(type, ...), giving them type as
     * runtime component type; a non-matching, non-RasterImage2 chunk yields an empty array, not
     * null.
     */
    private <T extends DjvuChunk> T[] collectItems(DjvuChunk from, Class<?> type) {
        if (ColorMath.isInstanceOf(from, type)) {
            @SuppressWarnings("unchecked")
            final T[] items = (T[]) Array.newInstance(type, 1);
            items[0] = (T) from;
            return items;
        } else if (from instanceof RasterImage2) {
            ObjectList<T> temp = new ObjectList<>();
            DjvuChunk[] chunks = ((RasterImage2) from).getChildren();

            for (DjvuChunk item : chunks) {
                temp.addRange(collectItems(item, type));
            }
            @SuppressWarnings("unchecked")
            final T[] empty = (T[]) Array.newInstance(type, 0);
            return temp.toArray(empty);
        }

        @SuppressWarnings("unchecked")
        final T[] empty = (T[]) Array.newInstance(type, 0);
        return empty;
    }
}
