/*
 * Holds mutable per-font state values, each reached through plain getters and setters. The
 * constructor sets every field's default: -1 for index-like fields, Long.MIN_VALUE or
 * Integer.MIN_VALUE for the limit and min/max fields, and shared FontDefaults objects for the
 * matrix reference, weights and integer values. The metrics matrix has two readers: getMetrics
 * substitutes a default when none is set, while getMetricsRef exposes the raw null. FontProgram
 * passes getDepth to the charstring interpreter, and MetricsProvider reads the matrices through
 * the owner table.
 */
package com.belvovio.metadata.internal.font.woff;

class GraphicsState {
    private boolean fixedPitch;
    private int fontSizeIndex;
    private int colorIndex;
    private int fillIndex;
    private int strokeIndex;
    private int textIndex;
    private int patternIndex;
    private boolean dashed;
    private long startTime;
    private long minOffset;
    private long maxOffset;
    private int count;
    private int depth;
    /**
     * Null means no font-specific matrix; getMetrics and getMetricsRef handle that case
     * differently.
     */
    private Matrix2 metrics;
    private int mode;
    private BoundingBox matrixRef;
    private int flags;
    private double[] weights;
    private long offsetA;
    private long offsetB;
    /**
     * The limit fields start at Long.MIN_VALUE, below any real value.
     */
    private long limitA;
    private long limitB;
    private long limitC;
    private long limitD;
    private int angle;
    /**
     * Starts as the shared FontDefaults.DEFAULT_VALUES array, assigned by reference.
     */
    private int[] intValues;
    private int slotA;
    private int slotB;
    private int slotC;
    private int slotD;
    private int pad1;
    private int pad2;
    private int pad3;
    private int resolution;
    private int index;
    private int minValue;
    private int maxValue;
    private int lastIndex;

    boolean isFixedPitch() {
        return this.fixedPitch;
    }

    void setFixedPitch(boolean value) {
        this.fixedPitch = value;
    }

    public void setFontSizeIndex(int value) {
        this.fontSizeIndex = value;
    }

    public void setColorIndex(int value) {
        this.colorIndex = value;
    }

    public void setFillIndex(int value) {
        this.fillIndex = value;
    }

    public void setStrokeIndex(int value) {
        this.strokeIndex = value;
    }

    public int getTextIndex() {
        return this.textIndex;
    }

    public void setTextIndex(int value) {
        this.textIndex = value;
    }

    public int getPatternIndex() {
        return this.patternIndex;
    }

    public void setPatternIndex(int value) {
        this.patternIndex = value;
    }

    public void setDashed(boolean value) {
        this.dashed = value;
    }

    public void setStartTime(long value) {
        this.startTime = value;
    }

    public void setMinOffset(long value) {
        this.minOffset = value;
    }

    public void setMaxOffset(long value) {
        this.maxOffset = value;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public int getDepth() {
        return this.depth;
    }

    public void setDepth(int value) {
        this.depth = value;
    }

    /**
     * Never returns null: with no matrix set it returns FontDefaults.DEFAULT_MATRIX. Callers
     * therefore cannot tell a default matrix from a set one through this getter.
     */
    public Matrix2 getMetrics() {
        if (metrics == null) {
            return FontDefaults.DEFAULT_MATRIX;
        } else {
            return this.metrics;
        }
    }

    public void setMetrics(Matrix2 value) {
        this.metrics = value;
    }

    /**
     * Returns the raw field, null when unset; MetricsProvider uses this to tell whether a font has
     * its own matrix before combining matrices.
     */
    Matrix2 getMetricsRef() {
        return this.metrics;
    }

    public void setMode(int value) {
        this.mode = value;
    }

    public void setMatrixRef(BoundingBox value) {
        this.matrixRef = value;
    }

    public void setFlags(int value) {
        this.flags = value;
    }

    /**
     * The array is stored by reference, not copied.
     */
    public void setWeights(double[] value) {
        this.weights = value;
    }

    long getOffsetA() {
        return this.offsetA;
    }

    void setOffsetA(long value) {
        this.offsetA = value;
    }

    long getOffsetB() {
        return this.offsetB;
    }

    void setOffsetB(long value) {
        this.offsetB = value;
    }

    long getLimitA() {
        return this.limitA;
    }

    void setLimitA(long value) {
        this.limitA = value;
    }

    long getLimitB() {
        return this.limitB;
    }

    void setLimitB(long value) {
        this.limitB = value;
    }

    long getLimitC() {
        return this.limitC;
    }

    void setLimitC(long value) {
        this.limitC = value;
    }

    public void setAngle(int value) {
        this.angle = value;
    }

    public void setSlotA(int value) {
        this.slotA = value;
    }

    public void setSlotB(int value) {
        this.slotB = value;
    }

    public void setSlotC(int value) {
        this.slotC = value;
    }

    public void setSlotD(int value) {
        this.slotD = value;
    }

    public void setPad1(int value) {
        this.pad1 = value;
    }

    public void setPad2(int value) {
        this.pad2 = value;
    }

    public void setPad3(int value) {
        this.pad3 = value;
    }

    public void setResolution(int value) {
        this.resolution = value;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    int getMinValue() {
        return this.minValue;
    }

    void setMinValue(int value) {
        this.minValue = value;
    }

    int getMaxValue() {
        return this.maxValue;
    }

    void setMaxValue(int value) {
        this.maxValue = value;
    }

    public void setLastIndex(int value) {
        this.lastIndex = value;
    }

    /**
     * The index-like fields start at -1 and the min/max values at Integer.MIN_VALUE, so a caller
     * can tell values that were never assigned from real ones.
     */
    public GraphicsState() {
        this.offsetA = 0;
        this.offsetB = 0;
        this.dashed = false;
        this.startTime = 0;
        this.minOffset = -100;
        this.maxOffset = 50;
        this.limitA = Long.MIN_VALUE;
        this.limitB = Long.MIN_VALUE;
        this.limitC = Long.MIN_VALUE;
        this.limitD = Long.MIN_VALUE;
        this.count = 0;
        // This depth, 2 by default, is what FontProgram passes to CharStringInterpreter when
        // building glyphs.
        this.depth = 2;
        this.flags = 0;
        this.dashed = false;
        this.patternIndex = -1;
        this.angle = -1;
        this.metrics = null;
        this.mode = -1;
        // These defaults are static FontDefaults fields assigned by reference, so every
        // GraphicsState shares the same objects until a setter replaces them; changing them in
        // place would affect all instances.
        this.matrixRef = FontDefaults.DEFAULT_BOUNDING_BOX;
        this.weights = FontDefaults.DEFAULT_WEIGHTS;
        this.intValues = FontDefaults.DEFAULT_VALUES;
        this.slotA = -1;
        this.slotB = -1;
        this.slotC = -1;
        this.slotD = -1;
        this.pad1 = 0;
        this.pad2 = 0;
        this.pad3 = 0;
        this.resolution = 8720;
        this.index = -1;
        this.fontSizeIndex = -1;
        this.minValue = Integer.MIN_VALUE;
        this.maxValue = Integer.MIN_VALUE;
        this.lastIndex = -1;
        this.colorIndex = -1;
        this.fillIndex = -1;
        this.strokeIndex = -1;
        this.textIndex = -1;
    }
}
