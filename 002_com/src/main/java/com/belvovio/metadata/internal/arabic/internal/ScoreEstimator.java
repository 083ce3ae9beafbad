/*
 * Scores a byte sequence against a sorted table of three-class sequences. Each byte is mapped
 * through a weight table to a class, and the last three non-zero classes form a 24-bit window.
 * Each window is looked up in the table, and the share found becomes a score from 0 to 98. The
 * escape class, always 0x20 here, is also pushed once at the end.
 */
package com.belvovio.metadata.internal.arabic.internal;

public abstract class ScoreEstimator extends ScoreBase {
    static int estimate(ByteSource input, int[] chatTable, byte[] weightTable) {
        return estimate(input, chatTable, weightTable, (byte) 0x20);
    }

    private static int estimate(ByteSource input, int[] chatTable, byte[] weightTable, byte escChar) {
        ScoreCounter counter = new ScoreCounter(chatTable, weightTable);
        return counter.score(input, (byte) 0x20);
    }

    static final class NamedIndex {
        String label;
        int[] indices;

        NamedIndex(String l, int[] i) {
            label = l;
            indices = i;
        }
    }

    static final class ScoreCounter {
        private int[] table;
        private byte[] charClass;

        private int window = 0;
        private int hits;
        private int total;
        private int readPos = 0;
        private byte escapeByte;

        public ScoreCounter(int[] chatTable, byte[] weightTable) {
            table = chatTable;
            charClass = weightTable;
            window = 0;
            hits = 0;
            total = 0;
        }

        /**
         * An unrolled binary search that assumes the array is sorted ascending with at least 64
         * entries, since probes reach index 63. It returns the matching index or −1, including
         * when key is below array[0].
         */
        private static int binarySearch(int[] array, int key) {
            int index = 0;

            if (array[index + 32] <= key)
                index = index + 32;
            if (array[index + 16] <= key)
                index = index + 16;
            if (array[index + 8] <= key)
                index = index + 8;
            if (array[index + 4] <= key)
                index = index + 4;
            if (array[index + 2] <= key)
                index = index + 2;
            if (array[index + 1] <= key)
                index = index + 1;

            if (array[index] > key)
                index = index - 1;

            if (index >= 0 && array[index] == key) {
                return (index);
            } else {
                return -1;
            }
        }

        private void recordHit(int value) {
            total++;
            if (binarySearch(table, value) >= 0) {
                hits++;
            }
        }

        private void pushByte(int aByte) {
            // Shifts the new class into a window holding the last three classes; for example,
            // 0x414243 then 0x44 gives 0x424344. Every push counts toward total, including the
            // first two partial windows.
            window = (window << 8) + (aByte & 0xff) & 0xffffff;
            recordHit(window);
        }

        private int readByte(ByteSource input) {
            if (readPos >= input.length()) {
                return -1;
            }

            final byte data = input.data()[readPos];
            readPos = readPos + 1;
            return (data & 0xff) & 0xff;
        }

        private void scanBytes(ByteSource input) {
            int aByte;
            boolean lastIsEsc = false;
            int weight;

            // Zero-class bytes are dropped without changing lastIsEsc. An escape class right after
            // another escape class is not pushed, so a run of escapes adds a single window.
            while ((aByte = readByte(input)) >= 0) {
                weight = charClass[aByte];
                if (weight == 0) {
                    continue;
                }

                if (weight != escapeByte || !lastIsEsc) {
                    pushByte(weight & 0xff);
                }
                lastIsEsc = weight == escapeByte;
            }
        }

        public final int score(ByteSource input, byte escChar) {
            escapeByte = escChar;
            scanBytes(input);
            // The final escape push makes total at least one, so the ratio never divides by zero.
            // A ratio above 0.33 scores 98; otherwise, for example, 10 hits of 40 give 0.25 and a
            // score of 75.
            pushByte(escapeByte & 0xff);
            double acc = (double) hits / total;
            if (acc > 0.33) {
                return 98;
            }
            return (int) (acc * 300.0);
        }
    }
}
