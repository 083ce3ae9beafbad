/*
 * Describes each glyph format by id, cell size, description and spacing and scaling mode values.
 * FontRegistry resolves formats by id, so ids must stay distinct. PCL_XL uses -1 for its id and
 * cell size and has an empty description.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

public enum GlyphFormat {
    BITMAP(0, 4, "PCL Bitmap", -1, 0),
    BITMAP_WITH_RESOLUTION(20, 4, "Resolution-Specified Bitmap", -1, 0),
    INTELLIFONT_BOUND(10, 10, "Intellifont Bound Scalable", -1, -1),
    INTELLIFONT_UNBOUND(11, 10, "Intellifont Unbound Scalable", -1, -1),
    TRUE_TYPE(15, 15, "TrueType Scalable (bound or unbound)", -1, 1),
    UNIVERSAL(16, 16, "Universal Scalable (bound or unbound)", -1, -1),
    PCL_XL(-1, -1, "", 0, -1);

    int id;
    int cellSize;
    int spacingMode;
    int scalingMode;
    String description;

    public static GlyphFormat[] getAll() {
        return GlyphFormat.values().clone();
    }

    public static GlyphFormat byName(String name) {
        return GlyphFormat.valueOf(GlyphFormat.class, name);
    }

    /**
     * Arguments arrive as id, cell size, description, spacing mode, scaling mode, so when adding a
     * constant the two trailing modes must go in that order.
     */
    GlyphFormat(int id, int cellSize, String description, int spacingMode, int scalingMode) {
        this.id = id;
        this.cellSize = cellSize;
        this.description = description;
        this.spacingMode = spacingMode;
        this.scalingMode = scalingMode;
    }

    public int getId() {
        return this.id;
    }

    public String getDescription() {
        return this.description;
    }

    public int getCellSize() {
        return this.cellSize;
    }

    public int getSpacingMode() {
        return this.spacingMode;
    }

    public int getScalingMode() {
        return this.scalingMode;
    }
}
