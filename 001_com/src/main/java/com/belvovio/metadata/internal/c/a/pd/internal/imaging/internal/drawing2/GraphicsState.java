/*
 * Holds one snapshot of the values ContentWriter tracks: transform matrix, stroke and fill colour
 * spaces, colours and alphas, text settings and line settings. The field defaults are what
 * ContentWriter compares against after resetState, so a setter asked for a default, such as line
 * width 1 or miter limit 10, writes nothing. copy builds the snapshots that save pushes; the
 * accessors do no checking.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

class GraphicsState {
    /**
     * Changed in place by ContentWriter.writeMatrix, which is why copy gives each snapshot its own
     * matrix.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2 matrix = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2();
    private ColorModel2 strokeColorSpace = ColorModel2.create();
    private ColorModel2 fillColorSpace = ColorModel2.create();
    /**
     * Colours start as Color2.ARGB_FF000000 and both alphas at 1, the values setColor and
     * hasTransparency compare against.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2 strokeColor = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2.ARGB_FF000000;
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2 fillColor = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2.ARGB_FF000000;
    private float strokeAlpha = 1f;
    private float fillAlpha = 1f;

    private float textLeading;
    /**
     * Starts null, so the first setFont with any font writes Tf; the other text fields start at
     * zero.
     */
    private PdfFont font;
    private float fontSize;
    private int textRenderingMode;
    private float characterSpacing;

    /**
     * Line width starts at 1 and miter limit at 10; cap and join codes start at 0.
     */
    private float lineWidth = 1f;
    private int lineCap;
    private int lineJoin;
    private float miterLimit = 10f;

    GraphicsState copy() {
        // clone shares the matrix reference, so copy swaps in the result of matrix.copy(); every
        // other field stays as clone set it.
        GraphicsState newState = (GraphicsState) clone();
        newState.matrix = matrix.copy();
        return newState;
    }

    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2 getMatrix() {
        return matrix;
    }

    void setMatrix(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2 value) {
        matrix = value;
    }

    ColorModel2 getStrokeColorSpace() {
        return strokeColorSpace;
    }

    void setStrokeColorSpace(ColorModel2 value) {
        strokeColorSpace = value;
    }

    ColorModel2 getFillColorSpace() {
        return fillColorSpace;
    }

    void setFillColorSpace(ColorModel2 value) {
        fillColorSpace = value;
    }

    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2 getStrokeColor() {
        return strokeColor;
    }

    void setStrokeColor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2 value) {
        strokeColor = value;
    }

    float getStrokeAlpha() {
        return strokeAlpha;
    }

    void setStrokeAlpha(float value) {
        strokeAlpha = value;
    }

    float getFillAlpha() {
        return fillAlpha;
    }

    void setFillAlpha(float value) {
        fillAlpha = value;
    }

    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2 getFillColor() {
        return fillColor;
    }

    void setFillColor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2 value) {
        fillColor = value;
    }

    float getTextLeading() {
        return textLeading;
    }

    void setTextLeading(float value) {
        textLeading = value;
    }

    PdfFont getFont() {
        return font;
    }

    void setFont(PdfFont value) {
        font = value;
    }

    float getFontSize() {
        return fontSize;
    }

    void setFontSize(float value) {
        fontSize = value;
    }

    int getTextRenderingMode() {
        return textRenderingMode;
    }

    void setTextRenderingMode(int value) {
        textRenderingMode = value;
    }

    float getCharacterSpacing() {
        return characterSpacing;
    }

    void setCharacterSpacing(float value) {
        characterSpacing = value;
    }

    float getLineWidth() {
        return lineWidth;
    }

    void setLineWidth(float value) {
        lineWidth = value;
    }

    int getLineCap() {
        return lineCap;
    }

    void setLineCap(int value) {
        lineCap = value;
    }

    int getLineJoin() {
        return lineJoin;
    }

    void setLineJoin(int value) {
        lineJoin = value;
    }

    float getMiterLimit() {
        return miterLimit;
    }

    void setMiterLimit(float value) {
        miterLimit = value;
    }

    /**
     * Builds a new state and assigns every field, keeping the same references for the matrix,
     * colours, colour spaces and font; copy then replaces the matrix.
     */
    protected Object clone() {
        GraphicsState state = new GraphicsState();
        state.lineJoin = lineJoin;
        state.lineCap = lineCap;
        state.lineWidth = lineWidth;
        state.miterLimit = miterLimit;

        state.fillAlpha = fillAlpha;
        state.fillColor = fillColor;
        state.strokeColor = strokeColor;
        state.fillColorSpace = fillColorSpace;
        state.strokeColorSpace = strokeColorSpace;
        state.font = font;
        state.characterSpacing = characterSpacing;
        state.textRenderingMode = textRenderingMode;
        state.fontSize = fontSize;
        state.textLeading = textLeading;
        state.strokeAlpha = strokeAlpha;
        state.matrix = matrix;

        return state;
    }
}
