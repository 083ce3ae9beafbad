/*
 * Holds the working state of a raw image decoder as one mutable set of tables, buffers, matrices,
 * offsets and scalars that other code reads and writes through getters and setters. The
 * constructor preallocates most arrays at fixed sizes and fills both decode slots. The transform,
 * cropRect and rawBytes fields stay null, and every scalar starts at zero, until they are set.
 * Getters hand out the stored arrays and objects themselves, so a caller that writes into a
 * returned array changes this state for every other holder. Only the two offset setters alter
 * their input; every other setter stores exactly what it is given.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.camera;

/**
 * Raw decoder state data.
 */
public class DecoderState {

    /** Lookup table. */
    private int[] lookupTable;
    /** Code table. */
    private long[] codeTable;
    /** Bit buffer. */
    private long bitBuffer;
    /** Low offset, kept as an unsigned 32-bit value. */
    private long offsetLow;
    /** High offset, kept as an unsigned 32-bit value. */
    private long offsetHigh;
    /** Block coefficient indexes. */
    private int[][] blockCoefficients;
    /** Quad sample weights. */
    private float[] quadWeights;
    /** Quad sample offsets. */
    private float[] quadOffsets;
    /** Forward matrix. */
    private float[][] forwardMatrix;
    /** Inverse matrix. */
    private float[][] inverseMatrix;
    /** Transposed matrix. */
    private float[][] transposeMatrix;
    /** Transform data. */
    private TransformData transform;
    /** Scale factor. */
    private float scale;
    /** Intensity bias. */
    private float bias;
    /** Symbol buffer. */
    private char[] symbolBuffer;
    /** Raw data. */
    private byte[] rawBytes;
    /** Checksum. */
    private long checksum;
    /** Accumulators. */
    private long[] accumulators;
    /** Decode slots (two slots). */
    private DecodeSlot[] decodeSlots;
    /** Crop area. */
    private CropRect cropRect;
    /** Exposure scale. */
    private float exposureScale;
    /** Tile size. */
    private int[] tileSize;
    /** Quality. */
    private float quality;
    /** Processing pass. */
    private int pass;

    /**
     * Initializes a new instance of DecoderState.
     */
    public DecoderState() {
        // Indexes 0 through 65535 fit here, which is the full range of an unsigned 16-bit value.
        this.lookupTable = new int[65536];
        this.codeTable = new long[4102];
        // Eight rows of eight ints each, all zero; the inner arrays are allocated here, so a
        // caller can write any [row][col] below 8 without allocating first.
        this.blockCoefficients = new int[8][8];
        this.quadWeights = new float[4];
        this.quadOffsets = new float[4];
        // The forward and inverse matrices are 3 by 4 and the transpose is 4 by 3, the same shape
        // with rows and columns swapped, so code that fills one from another must keep these
        // shapes.
        this.forwardMatrix = new float[3][4];
        this.inverseMatrix = new float[3][4];
        this.transposeMatrix = new float[4][3];
        this.symbolBuffer = new char[64];
        this.accumulators = new long[8];
        this.decodeSlots = new DecodeSlot[2];
        this.tileSize = new int[2];
        // A new DecodeSlot[2] holds only nulls, so this loop gives each slot an object, and
        // callers can use getDecodeSlots()[0] and [1] without a null check.
        for (int i = 0; i < decodeSlots.length; i++) {
            decodeSlots[i] = new DecodeSlot();
        }
    }

    public int[] getLookupTable() {
        // Returns the stored array itself rather than a copy, so writes through it change this
        // state.
        return lookupTable;
    }

    public void setLookupTable(int[] lookupTable) {
        // Stores the reference as given, with no length check, so the table takes whatever size
        // the caller passes.
        this.lookupTable = lookupTable;
    }

    public long[] getCodeTable() {
        return codeTable;
    }

    public void setCodeTable(long[] codeTable) {
        this.codeTable = codeTable;
    }

    public long getBitBuffer() {
        return bitBuffer;
    }

    public void setBitBuffer(long bitBuffer) {
        this.bitBuffer = bitBuffer;
    }

    public long getOffsetLow() {
        return offsetLow;
    }

    public void setOffsetLow(long offsetLow) {
        // Masking with 0xFFFFFFFFL keeps only the low 32 bits, so the field always holds 0 to
        // 4294967295; for example, -1 is stored as 4294967295 and 0x100000005 as 5.
        this.offsetLow = offsetLow & 0xFFFFFFFFL;
    }

    public long getOffsetHigh() {
        return offsetHigh;
    }

    public void setOffsetHigh(long offsetHigh) {
        // Uses the same 32-bit mask as setOffsetLow, so a negative value becomes its unsigned
        // form; for example, -2 is stored as 4294967294.
        this.offsetHigh = offsetHigh & 0xFFFFFFFFL;
    }

    public int[][] getBlockCoefficients() {
        return blockCoefficients;
    }

    public void setBlockCoefficients(int[][] blockCoefficients) {
        this.blockCoefficients = blockCoefficients;
    }

    public float[] getQuadWeights() {
        return quadWeights;
    }

    public void setQuadWeights(float[] quadWeights) {
        this.quadWeights = quadWeights;
    }

    public float[] getQuadOffsets() {
        return quadOffsets;
    }

    public void setQuadOffsets(float[] quadOffsets) {
        this.quadOffsets = quadOffsets;
    }

    public float[][] getForwardMatrix() {
        return forwardMatrix;
    }

    public void setForwardMatrix(float[][] forwardMatrix) {
        this.forwardMatrix = forwardMatrix;
    }

    public float[][] getInverseMatrix() {
        return inverseMatrix;
    }

    public void setInverseMatrix(float[][] inverseMatrix) {
        this.inverseMatrix = inverseMatrix;
    }

    public float[][] getTransposeMatrix() {
        return transposeMatrix;
    }

    public void setTransposeMatrix(float[][] transposeMatrix) {
        this.transposeMatrix = transposeMatrix;
    }

    public TransformData getTransform() {
        return transform;
    }

    public void setTransform(TransformData transform) {
        this.transform = transform;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getBias() {
        return bias;
    }

    public void setBias(float bias) {
        this.bias = bias;
    }

    public char[] getSymbolBuffer() {
        return symbolBuffer;
    }

    public void setSymbolBuffer(char[] symbolBuffer) {
        this.symbolBuffer = symbolBuffer;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public void setRawBytes(byte[] rawBytes) {
        this.rawBytes = rawBytes;
    }

    public long getChecksum() {
        return checksum;
    }

    public void setChecksum(long checksum) {
        this.checksum = checksum;
    }

    public long[] getAccumulators() {
        return accumulators;
    }

    public void setAccumulators(long[] accumulators) {
        this.accumulators = accumulators;
    }

    public DecodeSlot[] getDecodeSlots() {
        return decodeSlots;
    }

    public void setDecodeSlots(DecodeSlot[] decodeSlots) {
        // Unlike the constructor, this does not fill empty entries, so a passed array with null
        // elements keeps them.
        this.decodeSlots = decodeSlots;
    }

    public CropRect getCropRect() {
        return cropRect;
    }

    public void setCropRect(CropRect cropRect) {
        this.cropRect = cropRect;
    }

    public float getExposureScale() {
        return exposureScale;
    }

    public void setExposureScale(float exposureScale) {
        this.exposureScale = exposureScale;
    }

    public int[] getTileSize() {
        return tileSize;
    }

    public void setTileSize(int[] tileSize) {
        this.tileSize = tileSize;
    }

    public float getQuality() {
        return quality;
    }

    public void setQuality(float quality) {
        this.quality = quality;
    }

    public int getPass() {
        return pass;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }
}
