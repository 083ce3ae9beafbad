package com.belvovio.metadata.internal.c.a.i.internal.deflate;

/**
 * Deflate tuning parameters for each compression level.
 */
public class DeflateConfig {
    /**
     * Indexed by compression level 0 to 9; level 0 is all zeros. The fifth value is function: 0
     * for level 0, 1 for levels 1 to 3, 2 for levels 4 to 9. 258 is the longest match deflate
     * allows.
     */
    private static final DeflateConfig[] CONFIG_TABLE = new DeflateConfig[]{
            // good lazy nice chain
            new DeflateConfig(0, 0, 0, 0, 0),
            new DeflateConfig(4, 4, 8, 4, 1),
            new DeflateConfig(4, 5, 16, 8, 1),
            new DeflateConfig(4, 6, 32, 32, 1),
            new DeflateConfig(4, 4, 16, 16, 2),
            new DeflateConfig(8, 16, 32, 32, 2),
            new DeflateConfig(8, 16, 128, 128, 2),
            new DeflateConfig(8, 32, 128, 256, 2),
            new DeflateConfig(32, 128, 258, 1024, 2),
            new DeflateConfig(32, 258, 258, 4096, 2),
    };

    /**
     * Use a faster search when the previous match is longer than this.
     */
    private final int goodLength;

    /**
     * Attempt to find a better match only when the previous match is
     * shorter than this.
     */
    private final int maxLazy;

    /*
     * Quit search if a match of this length is found.
     */
    private final int niceLength;

    /*
     * Maximum number of hash chain searches for a longest match.
     */
    private final int maxChain;

    private final int function;

    public int getFunction() {
        return this.function;
    }

    public int getGoodLength() {
        return this.goodLength;
    }

    public int getMaxChain() {
        return this.maxChain;
    }

    public int getMaxLazy() {
        return this.maxLazy;
    }

    public int getNiceLength() {
        return this.niceLength;
    }

    private DeflateConfig(int good_length, int max_lazy, int nice_length, int max_chain, int function) {
        this.goodLength = good_length;
        this.maxLazy = max_lazy;
        this.niceLength = nice_length;
        this.maxChain = max_chain;
        this.function = function;
    }

    /**
     * There is no range check, so a level outside 0 to 9 throws ArrayIndexOutOfBoundsException.
     */
    public static DeflateConfig forLevel(int level) {
        return CONFIG_TABLE[level];
    }
}
