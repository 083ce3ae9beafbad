/*
 * Maps a deflate compression level to one shared, fixed set of tuning numbers, chosen through the
 * public configTable. Level 0 selects the store function, levels 1 to 3 the fast one and levels 4
 * to 9 the slow one, while the four limits grow mostly with the level, up to 258 and 4096 at level
 * 9.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.deflate;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

public class DeflateConfig {
    public static final class CompressionFunction extends Enum {
        public static final int store = 0;
        public static final int fast = 1;
        public static final int slow = 2;

        static {
            // These registered names carry the same numeric values as the int constants above, so
            // a new function needs both a constant and a matching registration.
            Enum.register(new Enum.SimpleEnum(CompressionFunction.class, Integer.class) {
                {
                    addConstant("Store", 0L);
                    addConstant("Fast", 1L);
                    addConstant("Slow", 2L);
                }
            });
        }

        private CompressionFunction() {
        }
    }

    public int goodLength;

    public int maxLazy;

    public int niceLength;

    public int maxChain;

    /**
     * Compression function.
     */
    public int function;

    private DeflateConfig(int goodLength, int maxLazy, int niceLength, int maxChain, int function) {
        this.goodLength = goodLength;
        this.maxLazy = maxLazy;
        this.niceLength = niceLength;
        this.maxChain = maxChain;
        this.function = function;
    }

    /**
     * Returns the table entry itself, not a copy, so writing to its public fields changes that
     * level for every later caller; a level outside 0 to 9 throws ArrayIndexOutOfBoundsException.
     */
    public static DeflateConfig forLevel(int level) {
        return configTable[level];
    }

    public static final DeflateConfig[] configTable = {
            //      Length:      Lazy:       Nice:     Chain:     Function:
            new DeflateConfig(0, 0, 0, 0, CompressionFunction.store),
            new DeflateConfig(4, 4, 8, 4, CompressionFunction.fast),
            new DeflateConfig(4, 5, 16, 8, CompressionFunction.fast),
            new DeflateConfig(4, 6, 32, 32, CompressionFunction.fast),

            new DeflateConfig(4, 4, 16, 16, CompressionFunction.slow),
            new DeflateConfig(8, 16, 32, 32, CompressionFunction.slow),
            new DeflateConfig(8, 16, 128, 128, CompressionFunction.slow),
            new DeflateConfig(8, 32, 128, 256, CompressionFunction.slow),
            new DeflateConfig(32, 128, 258, 1024, CompressionFunction.slow),
            new DeflateConfig(32, 258, 258, 4096, CompressionFunction.slow)
    };
}
