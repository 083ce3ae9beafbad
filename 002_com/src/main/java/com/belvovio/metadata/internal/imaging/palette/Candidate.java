/*
 * Holds one scan candidate: a value, a kind, a slot taken from an index table, and a weight
 * derived from a score. Segmenter counts these by kind and slot when voting, and better picks the
 * heavier of two candidates while tolerating nulls.
 */
package com.belvovio.metadata.internal.imaging.palette;

/// <summary>
/// Candidate item
/// </summary>
class Candidate {
    public int value;
    public int kind;
    public int slot;
    public float weight;

    public Candidate() {
        this.value = -1;
        this.kind = -1;
        this.slot = -1;
        this.weight = 0;
    }

    public Candidate(int value, int kind, float score) {
        this.value = value;
        this.kind = kind;
        this.slot = -1;
        this.weight = 0;
        // Maps score to weight linearly: score 0 gives 1.0, 8.5 gives 0.5 and 17 gives 0. The
        // lookup uses table kind / 3 (0, 1 or 2), and slot stays -1 and weight 0 unless it
        // succeeds.
        float scale = (17.0f - score) / 17.0f;
        // look up the slot for kinds that have an index table
        if (kind == 0 || kind == 3 || kind == 6) {
            Integer[] slotRef = {0};
            boolean found = CodeIndexTables.codeIndexMaps[kind / 3].tryGetValue(Integer.valueOf(value), slotRef);
            int slot = slotRef[0];
            if (found) {
                this.slot = slot;
                this.weight = scale;
            }
        }
    }

    public Candidate(Candidate src) {
        this.value = src.value;
        this.kind = src.kind;
        this.slot = src.slot;
        this.weight = src.weight;
    }

    public static Candidate better(Candidate a, Candidate b) {
        if (null == a && null == b)
            return null;
        else if (null == a || null == b)
            if (null != a) return a;
            else if (null != b) return b;
        // On equal weights a is kept.
        if (b.weight <= a.weight) return a;
        return b;
    }
}
