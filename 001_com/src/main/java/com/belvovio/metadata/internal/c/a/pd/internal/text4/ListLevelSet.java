package com.belvovio.metadata.internal.c.a.pd.internal.text4;

/**
 * Fixed set of nine list levels, indices 0 to 8, plus a separate base level.
 */
public class ListLevelSet {
    private ParagraphFormat baseLevel;
    /**
     * Always exactly nine entries; getLevel throws ArrayIndexOutOfBoundsException for an index
     * outside 0 to 8.
     */
    private ParagraphFormat[] levels = new ParagraphFormat[9];

    /**
     * Initializes a new instance of the <see cref="ListLevelSet"/> class.
     */
    public ListLevelSet() {
        // Each level gets its index as outline level, then levels after the first copy format and
        // properties from the level before them.
        for (int i = 0; i < levels.length; i++) {
            levels[i] = new ParagraphFormat();
            levels[i].setOutlineLevel(i);
            if (i > 0) {
                // This copy runs after setOutlineLevel, so whether the outline level survives
                // depends on what copyFrom carries over.
                levels[i].copyFrom(levels[i - 1]);
                levels[i].getProperties().copyFrom(levels[i - 1].getProperties());
            }
        }

        // The base level is made after the loop, so at that time the levels have already copied
        // from level 0 as it was then; copying the base into level 0 afterwards does not reach
        // them.
        baseLevel = new ParagraphFormat();
        levels[0].copyFrom(baseLevel);
        levels[0].getProperties().copyFrom(baseLevel.getProperties());
    }

    /**
     * Gets the {@link ParagraphFormat} of the specified level.
     *
     * @return the {@link ParagraphFormat} of the specified level.
     */
    public ParagraphFormat getLevel(int index) {
        return levels[index];
    }

    /**
     * Gets the base {@link ParagraphFormat}.
     *
     * @return the base {@link ParagraphFormat}.
     */
    public ParagraphFormat getBaseLevel() {
        return baseLevel;
    }

    /**
     * Gets the {@link ParagraphFormat} of the first level.
     *
     * @return the {@link ParagraphFormat} of the first level.
     */
    public ParagraphFormat getFirstLevel() {
        return levels[0];
    }

    /**
     * Gets the {@link ParagraphFormat} of the second level.
     *
     * @return the {@link ParagraphFormat} of the second level.
     */
    public ParagraphFormat getSecondLevel() {
        return levels[1];
    }

    /**
     * Gets the {@link ParagraphFormat} of the third level.
     *
     * @return the {@link ParagraphFormat} of the third level.
     */
    public ParagraphFormat getThirdLevel() {
        return levels[2];
    }

    /**
     * Gets the {@link ParagraphFormat} of the fourth level.
     *
     * @return the {@link ParagraphFormat} of the fourth level.
     */
    public ParagraphFormat getFourthLevel() {
        return levels[3];
    }

    /**
     * Gets the {@link ParagraphFormat} of the fifth level.
     *
     * @return the {@link ParagraphFormat} of the fifth level.
     */
    public ParagraphFormat getFifthLevel() {
        return levels[4];
    }

    /**
     * Gets the {@link ParagraphFormat} of the sixth level.
     *
     * @return the {@link ParagraphFormat} of the sixth level.
     */
    public ParagraphFormat getSixthLevel() {
        return levels[5];
    }

    /**
     * Gets the {@link ParagraphFormat} of the seventh level.
     *
     * @return the {@link ParagraphFormat} of the seventh level.
     */
    public ParagraphFormat getSeventhLevel() {
        return levels[6];
    }

    /**
     * Gets the {@link ParagraphFormat} of the eighth level.
     *
     * @return the {@link ParagraphFormat} of the eighth level.
     */
    public ParagraphFormat getEighthLevel() {
        return levels[7];
    }

    /**
     * Gets the {@link ParagraphFormat} of the ninth level.
     *
     * @return the {@link ParagraphFormat} of the ninth level.
     */
    public ParagraphFormat getNinthLevel() {
        return levels[8];
    }
}
