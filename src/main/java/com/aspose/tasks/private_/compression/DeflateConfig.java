/*
 * Holds a fixed table of ten parameter sets, indexed by compression level 0 to 9, which forLevel
 * hands out.
 */
package com.aspose.tasks.private_.compression;

public class DeflateConfig {
    private DeflateConfig(int good_length, int max_lazy, int nice_length, int max_chain, int func) {
        this.goodLength = good_length;
        this.maxLazy = max_lazy;
        this.niceLength = nice_length;
        this.maxChain = max_chain;
        this.function = func;
    }

    public int goodLength;
    public int maxLazy;
    public int niceLength;
    public int maxChain;
    public int function;

    /**
     * The function value groups the levels: 0 for level 0, 1 for levels 1 to 3, and 2 for levels 4
     * to 9. maxChain reaches 4096 at level 9.
     */
    private static final DeflateConfig[] configs =
            new DeflateConfig[]{
            new DeflateConfig(0, 0, 0, 0, 0),
            new DeflateConfig(4, 4, 8, 4, 1),
            new DeflateConfig(4, 5, 16, 8, 1),
            new DeflateConfig(4, 6, 32, 32, 1),

            new DeflateConfig(4, 4, 16, 16, 2),
            new DeflateConfig(8, 16, 32, 32, 2),
            new DeflateConfig(8, 16, 128, 128, 2),
            new DeflateConfig(8, 32, 128, 256, 2),
            new DeflateConfig(32, 128, 258, 1024, 2),
                    new DeflateConfig(32, 258, 258, 4096, 2)
    };

    /**
     * A level outside 0 to 9 throws ArrayIndexOutOfBoundsException. The result is the shared table
     * entry, so a change to its public fields is seen by every later caller.
     */
    public static DeflateConfig forLevel(int level) {
        return configs[level];
    }
}
