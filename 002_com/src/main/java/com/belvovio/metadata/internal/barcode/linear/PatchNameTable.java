/*
 * Configures a patch-code reader with six symbol patterns of four elements each, every one made of
 * two elements of width 3 and two of width 1, registered under values 1 to 6. A parallel array
 * holds six display names. The overrides supply fixed counts, ratios and a tolerance to the base
 * reader.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.shaded.vendor.barcode.barcoderecognition.BarcodeDefaults;

class PatchNameTable extends PatchCodeReader {
    /**
     * Built eagerly at class load; its patchNames array is public and mutable, so a change made
     * through it is seen by every user of this shared instance.
     */
    public static final PatchNameTable INSTANCE = new PatchNameTable();
    public String[] patchNames;

    protected PatchNameTable() {
        decodeType = BarcodeDefaults.PATCH_CODE;
        symbolPatterns = new MarkerRegistry();
        symbolPatterns.addPattern(new int[]{0x3, 0x3, 0x1, 0x1}, 1);
        symbolPatterns.addPattern(new int[]{0x3, 0x1, 0x1, 0x3}, 2);
        symbolPatterns.addPattern(new int[]{0x3, 0x1, 0x3, 0x1}, 3);
        symbolPatterns.addPattern(new int[]{0x1, 0x3, 0x3, 0x1}, 4);
        symbolPatterns.addPattern(new int[]{0x1, 0x3, 0x1, 0x3}, 5);
        symbolPatterns.addPattern(new int[]{0x1, 0x1, 0x3, 0x3}, 6);
        // Called after all six patterns are added, the same order the other readers use for their
        // registries.
        symbolPatterns.setDecodeType(decodeType);
        // Six names listed in the same order as the pattern values 1 to 6 registered above.
        patchNames = new String[]{"Patch I", "Patch II", "Patch III", "Patch IV", "Patch T", "Patch VI"};
    }

    @Override
    public int getPatchCount() {
        return 4;
    }

    @Override
    public int getPatchLength() {
        return 4;
    }

    @Override
    public float getNarrowRatio() {
        return 0.6F;
    }

    @Override
    public float getWideRatio() {
        return 3.7F;
    }

    @Override
    public float getGapRatio() {
        return 0.35F;
    }

    @Override
    public float getQuietRatio() {
        return 2.0F;
    }

    @Override
    public float getMinRatio() {
        return 0.25F;
    }

    @Override
    public float getMaxRatio() {
        return 1.2F;
    }

    @Override
    public float getTolerance() {
        return 0.15F;
    }

    @Override
    public float getSpreadRatio() {
        return 1.2F;
    }

    @Override
    public float getMaxScale() {
        return 4.0F;
    }

    @Override
    public float getStepRatio() {
        return 1.8F;
    }

    @Override
    public float getLimitRatio() {
        return 2.5F;
    }

    @Override
    public float getEdgeRatio() {
        return 0.35F;
    }

    @Override
    public float getBaseRatio() {
        return 3.1F;
    }

}
