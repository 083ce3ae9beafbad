/*
 * Reads a layer record lazily: readBody only notes where the record starts, and the first getter
 * call opens a fresh stream at that offset through the subclass's openStream. That stream yields a
 * length-prefixed UTF-8 name, one flag byte and the whole LayerNode tree, whose text offsets index
 * into the name's bytes. The private setters go through the getters, so loading always happens
 * before a field is written and a later load cannot overwrite the new value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.StreamReader2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.ImageBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.images.MultiPageImage;
import java.nio.charset.StandardCharsets;

/**
 * Base class for layer-related blocks.
 */
public abstract class LayerBase extends ImageBlock {
    /**
     * Set only after a load completes; if load throws or the type id is 0 it stays false, and the
     * next getter tries again.
     */
    private boolean loaded;
    /**
     * Offset of stream.
     */
    private long streamOffset;
    /**
     * Length of data part.
     */
    private int dataLength;
    /**
     * Name.
     */
    private String name;
    /**
     * Flags.
     */
    private byte _flags;
    /**
     * Root node.
     */
    private LayerNode _rootNode;

    /**
     * Gets a value indicating the length of data.
     */
    public int getDataLength() {
        ensureLoaded();
        return this.dataLength;
    }

    /**
     * Sets a value indicating the length of data.
     */
    private void setDataLength(int value) {
        if (getDataLength() != value) {
            this.dataLength = value;
        }
    }

    /**
     * Gets a value indicating the name of layer.
     */
    public String getName() {
        // The name is checked before loading, so a non-null name skips the load; the other getters
        // always go through ensureLoaded.
        if (this.name == null) {
            ensureLoaded();
        }

        return this.name;
    }

    /**
     * Sets a value indicating the name of layer.
     */
    private void setName(String value) {
        if (!StringHelper.equalsNullSafe(this.getName(), value)) {
            this.name = value;
        }
    }

    /**
     * Gets a value indicating the flags.
     */
    public byte getFlags() {
        ensureLoaded();
        return this._flags;
    }

    /**
     * Sets a value indicating the flags.
     */
    private void setFlags(byte value) {
        if (this.getFlags() != value) {
            this._flags = value;
        }
    }

    /**
     * Gets the root node.
     */
    public LayerNode getRootNode() {
        ensureLoaded();
        return this._rootNode;
    }

    /**
     * Sets the root node.
     */
    private void setRootNode(LayerNode value) {
        if (this.getRootNode() != value) {
            this._rootNode = value;
        }
    }

    /**
     * Initializes a new instance of the {@link LayerBase} class.
     *
     * @param reader         Source stream.
     * @param parentBlock    Parent.
     * @param containerImage Parent file image.
     */
    public LayerBase(StreamReader2 reader, ImageBlock parentBlock, MultiPageImage containerImage) {
        super(reader, parentBlock, containerImage);
        this.loaded = false;
    }

    /**
     * Opens the stream for specific position.
     *
     * @param offset Offset.
     * @return Stream.
     */
    protected abstract StreamReader2 openStream(long offset);

    /**
     * Reads the block body.
     *
     * @param reader Stream reader.
     */
    @Override
    protected void readBody(StreamReader2 reader) {
        // Records the start of the record for the later load and moves the reader forward by the
        // type id, so the record itself is not decoded here.
        this.streamOffset = reader.getPosition();
        reader.setPosition(reader.getPosition() + this.getTypeId());
    }

    /**
     * Ensures the data is loaded.
     */
    private void ensureLoaded() {
        if (!this.loaded) {
            this.load();
        }
    }

    /**
     * Loads the data.
     */
    private void load() {
        // With a type id of 0 nothing is read; the fields keep their defaults of 0 and null, and
        // loaded stays false.
        if (this.getTypeId() == 0) {
            return;
        }

        final StreamReader2 reader = this.openStream(this.streamOffset);
        try {
            this.dataLength = reader.readInt32();
            byte[] data = reader.readBytes(this.dataLength);
            this.name = new String(data, 0, data.length, StandardCharsets.UTF_8);
            this._flags = reader.readByte();
            // The root node's constructor reads its children recursively, so this consumes the
            // full node tree before the stream is closed in the finally block.
            this._rootNode = new LayerNode(reader, null, null, this);
        } finally {
            reader.close();
        }

        this.loaded = true;
    }
}
