/*
 * Writes a PDF tiling-pattern dictionary: PatternType 1, PaintType 1 and TilingType 3. The
 * bounding box and both step sizes come from one packed boundingBoxSize, so each tile starts where
 * the last one ends. Resources are written only when they hold entries; the matrix is always
 * written.
 */
package com.belvovio.metadata.internal.arabic.internal;

final class PdfPatternForm extends PdfStreamObject {
    private BoxProps matrix;
    // low 32 bits hold the width, high 32 bits the height
    private long boundingBoxSize = 0;

    PdfPatternForm(PdfWriter writer, BoxProps matrix, long boundingBoxSize) throws Exception {
        super(writer, new ResourceDictionary(writer));
        this.boundingBoxSize = boundingBoxSize;
        this.matrix = matrix;
    }

    @Override
    final void writeDictionary(PdfDictionaryWriter dictionary) throws Exception {
        dictionary.putName("/Type", "/Pattern");
        dictionary.putInt("/PatternType", 1);
        dictionary.putInt("/PaintType", 1);
        dictionary.putInt("/TilingType", 3);
        // The low word is the box width and the high word its height. For example,
        // 0x0000003200000064 gives a 100 by 50 box and steps of 100 and 50.
        dictionary.putRectangle("/BBox", new CountResultBuilder(0.0F, 0.0F,
                (int) (this.boundingBoxSize), (int) (this.boundingBoxSize >>> 32)));
        dictionary.putInt("/XStep", (int) (this.boundingBoxSize));
        dictionary.putInt("/YStep", (int) (this.boundingBoxSize >>> 32));
        if (this.getResources().hasEntries()) {
            dictionary.putKey("/Resources");
            this.getResources().writeTo(dictionary);
        }

        dictionary.putMatrix("/Matrix", this.matrix);
    }

    public final BoxProps getMatrix() {
        return this.matrix;
    }
}
