/*
 * Reads image blocks from a StreamReader2 into a tree. The constructor records where a block
 * starts and reads a four-character name. For non-compound kinds it also reads an int, which
 * getTypeId returns. It then hands the reader to the subclass's readBody. The static create picks
 * the subclass from a BlockType value, so building a block consumes its bytes at once. Parent and
 * container are held weakly. collectChildren walks ContainerBlock instances to find blocks of a
 * requested class, while parseTypeId and getTypeName convert between BlockType values and text.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocktypes.BlockType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.StreamReader2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.multicast.MultiPageImage;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;

/**
 * The image block.
 */
public abstract class ImageBlock extends DisposableBase {
    /**
     * Int read from the stream after the name; it stays 0 for compound kinds, which skip that
     * read.
     */
    private int blockType;
    private String name;
    /**
     * Stream position where the block begins: four bytes before where the reader stood when the
     * constructor was entered.
     */
    private long offset;

    /**
     * Parent and container are held weakly, so a block does not keep them reachable. The getters
     * return null once the referent is collected, or when null was passed in.
     */
    private WeakReference<MultiPageImage> container;
    private WeakReference<ImageBlock> parent;
    private StreamReader2 reader;

    /**
     * Initializes a new instance of the <see cref="ImageBlock"/> class.
     *
     * @param reader The input stream reader.
     * @param parent The parent block.
     * @param container The owner container.
     */
    protected ImageBlock(StreamReader2 reader, ImageBlock parent, MultiPageImage container) {
        this.reader = reader;
        this.parent = new WeakReference<ImageBlock>(parent);
        this.container = new WeakReference<MultiPageImage>(container);

        // With a null reader, nothing is read, so the block has no name, offset 0 and type id 0.
        if (reader != null) {
            // The caller has already consumed four bytes of this block, so it starts before them;
            // e.g. a reader at position 12 gives offset 8.
            offset = reader.getPosition() - 4;
            // Order matters: readHeader needs isCompound, which calls the subclass's getBlockType,
            // and readBody gets the reader just past the header. Both run inside this constructor,
            // before any subclass constructor body or field initializer.
            readHeader(reader);
            readBody(reader);
        }
    }

    /**
     * Leaves parent and container null, so getParent and getContainer must not be called on such
     * an instance.
     */
    public ImageBlock() {
    }

    /**
     * Block type ID
     *
     * @return Int values
     */
    public abstract int getBlockType();

    /**
     * Gets current parent block.
     *
     * @return ImageBlock instance.
     */
    public ImageBlock getParent() {
        return parent.get();
    }

    /**
     * Gets the length of the block data.
     *
     * @return The block data length.
     */
    public int getTypeId() {
        return blockType;

    }

    protected void setBlockType(int value) {
        if (blockType != value) {
            blockType = value;
        }
    }

    /**
     * Gets the block name.
     *
     * @return The block name.
     */
    public String getName() {
        return name;
    }

    private void setName(String value) {
        if (!StringHelper.equalsNullSafe(name, value)) {
            name = value;
        }
    }

    /**
     * Gets the block offset.
     *
     * @return The block offset.
     */
    public long getOffset() {
        return offset;
    }

    protected void setOffset(long value) {
        if (offset != value) {
            offset = value;
        }
    }

    protected abstract void readBody(StreamReader2 reader);

    /// <summary>
    /// Gets the type name.
    /// </summary>
    ///
    /// <value>
    /// The type name.
    /// </value>
    public String getTypeName() {
        // Takes the string EnumHelper.colorSpace returns for BlockType and getBlockType(),
        // upper-cases it and turns each underscore into a colon, so "ab_cd" becomes "AB:CD".
        return StringHelper.replaceText(StringHelper.toUpperCurrent(EnumHelper.colorSpace(BlockType.class, getBlockType())), "_", ":");
    }

    /**
     * Determines whether this block is a compound block.
     *
     * @return The result.
     */
    public boolean isCompound() {
        // Compound kinds are exactly m3, m4, m5 and m6. This checks the subclass's declared kind,
        // not the int read from the stream.
        return getBlockType() == BlockType.m4.intValue() || getBlockType() == BlockType.m5.intValue() || getBlockType() == BlockType.m6.intValue()
                || getBlockType() == BlockType.m3.intValue();
    }


    /**
     * Gets the container.
     *
     * @return The container.
     */
    public MultiPageImage getContainer() {
        return container.get();
    }

    /**
     * Create block of appropriate type
     *
     * @param reader Stream reader.
     * @param container Multi-page image container.
     * @param parent Block parent.
     * @param blockType Block type (integer enum value).
     *
     * @return Image block.
     */
    public static ImageBlock create(StreamReader2 reader, MultiPageImage container, ImageBlock parent, int blockType) {
        // Each constructor reads its header and body from reader at once, so the reader must stand
        // just past the four bytes that the block's offset accounts for. m1 and any value without
        // a branch fall through to DefaultBlock, so an unknown type never fails here.
        ImageBlock block;
        if (blockType == BlockType.m2.intValue()) {
            block = new ContainerBlock(reader, parent, container);
        } else if (blockType == BlockType.m3.intValue()) {
            block = new Type3Block(reader, parent, container);
        } else if (blockType == BlockType.m4.intValue()) {
            block = new Type4Block(reader, parent, container);
        } else if (blockType == BlockType.m5.intValue()) {
            block = new Type5Block(reader, parent, container);
        } else if (blockType == BlockType.m6.intValue()) {
            block = new Type6Block(reader, parent, container);
        } else if (blockType == BlockType.m7.intValue()) {
            block = new Type7Block(reader, parent, container);
        } else if (blockType == BlockType.m8.intValue()) {
            block = new Type8Block(reader, parent, container);
        } else if (blockType == BlockType.m9.intValue()) {
            block = new Type9Block(reader, parent, container);
        } else if (blockType == BlockType.m10.intValue()) {
            block = new Type10Block(reader, parent, container);
        } else if (blockType == BlockType.m11.intValue()) {
            block = new Type11Block(reader, parent, container);
        } else if (blockType == BlockType.m12.intValue()) {
            block = new Type12Block(reader, parent, container);
        } else if (blockType == BlockType.m13.intValue()) {
            block = new Type13Block(reader, parent, container);
        } else if (blockType == BlockType.m14.intValue()) {
            block = new Type14Block(reader, parent, container);
        } else if (blockType == BlockType.m15.intValue()) {
            block = new Type15Block(reader, parent, container);
        } else if (blockType == BlockType.m16.intValue()) {
            block = new Type16Block(reader, parent, container);
        } else if (blockType == BlockType.m17.intValue()) {
            block = new Type17Block(reader, parent, container);
        } else if (blockType == BlockType.m18.intValue()) {
            block = new Type18Block(reader, parent, container);
        } else if (blockType == BlockType.m19.intValue()) {
            block = new Type19Block(reader, parent, container);
        } else if (blockType == BlockType.m20.intValue()) {
            block = new Type20Block(reader, parent, container);
        } else if (blockType == BlockType.m21.intValue()) {
            block = new Type21Block(reader, parent, container);
        } else if (blockType == BlockType.m22.intValue()) {
            block = new Type22Block(reader, parent, container);
        } else if (blockType == BlockType.m23.intValue()) {
            block = new Type23Block(reader, parent, container);
        } else if (blockType == BlockType.m24.intValue()) {
            block = new Type24Block(reader, parent, container);
        } else {
            block = new DefaultBlock(reader, parent, container);
        }


        return block;
    }

    /**
     * Parses the type defined by string
     *
     * @param value Block type string value.
     *
     * @return Block type.
     */
    public static int parseTypeId(String value) {
        // Both sides are lower-cased and every "form_" is stripped from the names, so input "Abc"
        // matches a name "FORM_ABC". names and values are parallel arrays; the first match wins,
        // and no match gives m1.
        String normalized = StringHelper.toLowerCurrent(value);
        String[] names = BlockType.getNames(ValueConverter.getTypeDescriptor(BlockType.class));
        Long[] values = BlockType.getValues(BlockType.class);
        for (int i = 0; i < names.length; i++) {
            Long val = values[i];
            if (StringHelper.equalsNullSafe(StringHelper.replaceText(StringHelper.toLowerCurrent(names[i]), "form_", StringHelper.empty), normalized)) {
                return val.intValue();
            }
        }

        return BlockType.m1;
    }

    /**
     * Gets a stream reader.
     * <value>
     *   A reader.
     * </value>
     */
    public StreamReader2 getReader() {
        return reader;
    }

    /**
     * Gets children of the specified type.
     *
     * @param type  The type.
     * @param <TItem> The type of the item.
     * @return The typed children.
     */
    public <TItem extends ImageBlock> TItem[] getChildren(Class<?> type) {
        // The search starts at this block, so if it is an instance of type, the result holds only
        // this block.
        return collectChildren(this, type);
    }

    /**
     * Returns a string that represents the current object.
     *
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        return StringHelper.format("N:{0}; O:{1};", new Object[]{getTypeName(), Long.valueOf(offset)});
    }

    /**
     * Collect children of specified type
     *
     * @param block Parent block.
     * @param filter Type filter.
     *
     * @return Filtered children.
     */
    private <T extends ImageBlock> T[] collectChildren(ImageBlock block, Class<?> filter) {
        // A matching block is returned alone and its own children are not searched, so matches
        // nested under a matching container are left out.
        if (ValueConverter.isInstanceOf(block, filter)) {
            // The array is created with the filter class as its element type, so filter must be
            // ImageBlock or a subclass; otherwise the cast throws ClassCastException.
            ImageBlock[] result = (ImageBlock[]) Array.newInstance(filter, 1);
            result[0] = block;
            return (T[]) result;
        }

        if (!(block instanceof ContainerBlock)) {
            return (T[]) (ImageBlock[]) Array.newInstance(filter, 0);
        }

        ObjectList list = new ObjectList<T>();
        ImageBlock[] children = ((ContainerBlock) block).getBlocks();
        // Depth-first, keeping the order getBlocks returns.
        for (ImageBlock child : children) {
            list.addRange(collectChildren(child, filter));
        }

        return (T[]) list.toArray((ImageBlock[]) Array.newInstance(filter, 0));
    }

    private void readHeader(StreamReader2 reader) {
        // The int type id follows the name only for non-compound kinds.
        setName(reader.readString(4));
        if (!isCompound()) {
            setBlockType(reader.readInt());
        }
    }
}
