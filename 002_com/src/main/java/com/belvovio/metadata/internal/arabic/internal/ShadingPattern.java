/*
 * Writes a PDF pattern of type 2 whose shading is axial (type 2), extended at both ends, with its
 * colour ramp taken from a separately written PdfFunction. writeDictionary emits the outer pattern
 * dictionary with an optional /Matrix and a nested /Shading dictionary that refers to the
 * function, and writeResources writes the function object itself to the output.
 */
package com.belvovio.metadata.internal.arabic.internal;

final class ShadingPattern extends PdfObjectBase implements PatternResource {
    private long startCoord = 0;
    private long endCoord = 0;
    private PdfColorSpace colorSpace;
    private PdfFunction function;
    private BoxProps matrix;
    private String patternName;

    public ShadingPattern(PdfWriter writer, PdfFunction function, long startCoord, long endCoord, PdfColorSpace colorSpace, BoxProps matrix, String patternName) {
        super(writer);
        this.function = function;
        this.startCoord = startCoord;
        this.endCoord = endCoord;
        this.colorSpace = colorSpace;
        this.matrix = matrix;
        this.patternName = patternName;
    }

    @Override
    protected final void writeDictionary(PdfDictionaryWriter dictWriter) throws Exception {
        dictWriter.beginDictionary();
        dictWriter.writeName("/Type", "/Pattern");
        dictWriter.writeInt("/PatternType", 2); //Shading Pattern Type
        if (matrix != null) {
            dictWriter.writeMatrix("/Matrix", matrix);
        }
        dictWriter.writeKey("/Shading");
        dictWriter.beginDictionary();
        dictWriter.writeInt("/ShadingType", 2); //Axial Shading
        dictWriter.writeBooleanArray("/Extend", new boolean[] {true, true});
        dictWriter.writeName("/ColorSpace", colorSpace.getName());
        // Each long carries two floats: the int cast keeps the low 32 bits as one coordinate's
        // float bits and DoubleUtils.highFloat supplies the other, giving /Coords as the start
        // pair followed by the end pair.
        dictWriter.writeFloatArray("/Coords", new float[] {Float.intBitsToFloat((int)startCoord), DoubleUtils.highFloat(startCoord),
                Float.intBitsToFloat((int)endCoord), DoubleUtils.highFloat(endCoord)});
        dictWriter.writeReference("/Function", function);
        dictWriter.endDictionary();
        dictWriter.endDictionary();
    }

    @Override
    protected final void writeResources(PdfOutput outStream) throws Exception {
        function.write(outStream);
    }

    public final BoxProps getMatrix() {
        return matrix;
    }

    @Override
    public final String getPatternName() {
        return patternName;
    }
}
