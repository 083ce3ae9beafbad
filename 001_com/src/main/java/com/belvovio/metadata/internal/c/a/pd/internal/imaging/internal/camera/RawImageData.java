package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.camera;

import com.belvovio.metadata.internal.c.a.pd.internal.graphics.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.matrix.ShortMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.matrix.ShortVector;

/**
 * Raw image data structure.
 */
public class RawImageData {

    /** Pixel samples buffer. */
    private short[] samples;
    /** Image info vector. */
    private ShortVector info;
    /** Colour profile transform matrix. */
    private ShortMatrix profile;
    /** 2D block indices. */
    private int[][] blockIndices;
    /** Row offset table. */
    private int[][] rowOffsets;
    /** Colour map index table. */
    private int[][] colorMap;
    /** Metadata map. */
    private DxfHeaderKey metadataMap;
    /** Tile scanner. */
    private DxfTableCollection scanner;
    /** Input stream parser. */
    private RawParser parser;
    /** Decoder state. */
    private DecoderState state;

    /**
     * Gets the pixel samples buffer.
     *
     * @return The samples array.
     */
    public short[] getSamples() {
        // The getter returns the live array, not a copy, so writes by a caller change this
        // object's samples.
        return samples;
    }

    /**
     * Sets the pixel samples buffer.
     *
     * @param samples The samples array.
     */
    public void setSamples(short[] samples) {
        this.samples = samples;
    }

    /**
     * Gets the image info vector.
     *
     * @return The info vector.
     */
    public ShortVector getInfo() {
        return info;
    }

    /**
     * Sets the image info vector.
     *
     * @param info The info vector.
     */
    public void setInfo(ShortVector info) {
        this.info = info;
    }

    /**
     * Gets the colour profile transform matrix.
     *
     * @return The profile matrix.
     */
    public ShortMatrix getProfile() {
        return profile;
    }

    /**
     * Sets the colour profile transform matrix.
     *
     * @param profile The profile matrix.
     */
    public void setProfile(ShortMatrix profile) {
        this.profile = profile;
    }

    /**
     * Gets the 2D block indices.
     *
     * @return The block indices matrix.
     */
    public int[][] getBlockIndices() {
        return blockIndices;
    }

    /**
     * Sets the 2D block indices.
     *
     * @param blockIndices The block indices matrix.
     */
    public void setBlockIndices(int[][] blockIndices) {
        // The array is stored as given, so whoever supplied it shares it with this object; reset()
        // will later null out its rows.
        this.blockIndices = blockIndices;
    }

    /**
     * Gets the row offset table.
     *
     * @return The row offsets matrix.
     */
    public int[][] getRowOffsets() {
        return rowOffsets;
    }

    /**
     * Sets the row offset table.
     *
     * @param rowOffsets The row offsets matrix.
     */
    public void setRowOffsets(int[][] rowOffsets) {
        this.rowOffsets = rowOffsets;
    }

    /**
     * Gets the colour map index table.
     *
     * @return The colour map matrix.
     */
    public int[][] getColorMap() {
        return colorMap;
    }

    /**
     * Sets the colour map index table.
     *
     * @param colorMap The colour map matrix.
     */
    public void setColorMap(int[][] colorMap) {
        this.colorMap = colorMap;
    }

    /**
     * Gets the metadata map.
     *
     * @return The metadata map.
     */
    public DxfHeaderKey getMetadataMap() {
        return metadataMap;
    }

    /**
     * Sets the metadata map.
     *
     * @param metadataMap The metadata map.
     */
    public void setMetadataMap(DxfHeaderKey metadataMap) {
        this.metadataMap = metadataMap;
    }

    /**
     * Gets the tile scanner.
     *
     * @return The scanner.
     */
    public DxfTableCollection getScanner() {
        return scanner;
    }

    /**
     * Sets the tile scanner.
     *
     * @param scanner The scanner.
     */
    public void setScanner(DxfTableCollection scanner) {
        this.scanner = scanner;
    }

    /**
     * Gets the input stream parser.
     *
     * @return The parser.
     */
    public RawParser getParser() {
        return parser;
    }

    /**
     * Sets the input stream parser.
     *
     * @param parser The parser.
     */
    public void setParser(RawParser parser) {
        this.parser = parser;
    }

    /**
     * Gets the decoder state.
     *
     * @return The state.
     */
    public DecoderState getState() {
        return state;
    }

    /**
     * Sets the decoder state.
     *
     * @param state The state.
     */
    public void setState(DecoderState state) {
        this.state = state;
    }

    /**
     * Reset and clear all data.
     */
    public void reset() {
        // The outer arrays are cleared before the fields are dropped, so any caller still holding
        // an array from a getter sees null rows instead of the old tables.
        if (blockIndices != null) {
            java.util.Arrays.fill(blockIndices, null);
            blockIndices = null;
        }
        // Every reference field is set to null, so each getter returns null after a reset until
        // its setter is called again.
        profile = null;
        state = null;
        parser = null;
        metadataMap = null;

        if (rowOffsets != null) {
            java.util.Arrays.fill(rowOffsets, null);
            rowOffsets = null;
        }
        if (colorMap != null) {
            java.util.Arrays.fill(colorMap, null);
            colorMap = null;
        }
        samples = null;
        info = null;
        scanner = null;
    }
}
