/*
 * Collects int constants for the macroblock code. ProbabilityTables sizes its arrays from several
 * of them. Coefficient probabilities are (COEF_BLOCK_TYPES + 2) x TOKEN_BANDS x (MAX_INTRA_MODES +
 * 4) = 6 x 4 x 16, and there are SEGMENT_PROB_COUNT = 9 segment probabilities.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.macroblock;

public final class Vp8Constants {
	public final static int MAX_INTRA_MODES = 12;
	public final static int MAX_MV_RANGE = 64;
	public final static int MODE_TREE_SIZE = 13;
	/**
	 * readMvMagnitude reads this many bits, so a 7-bit literal of 0 to 127 is doubled to 0 to 254,
	 * with 0 mapped to 1.
	 */
	public final static int MV_SHORT_MAX = 7;
	public final static int MV_LONG_BITS = 6;
	public final static int MB_SIZE_LOG2 = 8;
	public final static int SEGMENT_ID_BITS = 2;
	public final static int REF_FRAME_COUNT = 4;
	public final static int FLAG_NONE = 0;
	/**
	 * PARTITION_MAX + 1 = 4 is the length of each refProbs row, and there are MV_PROB_COUNT = 6
	 * rows.
	 */
	public final static int PARTITION_MAX = 3;
	public final static int COEF_BLOCK_TYPES = 4;
	public final static int TOKEN_BANDS = 4;
	public final static int COEF_CONTEXTS = 10;
	public final static int MODE_CONTEXTS = 14;
	public final static int SPLIT_TYPE_COUNT = 2;
	public final static int MV_PROB_COUNT = 6;
    public final static int LAST_REF = 1;
	public final static int GOLDEN_REF = 2;
	public final static int ALT_REF = 3;
	public final static int ZERO_MV_INDEX = 0;
    public final static int PROB_SHIFT = 8;
    public final static int CHECKSUM_MASK = 0x009D012A;
    public final static int MAGIC_NUMBER = 0x002A019D;
	public final static int HALF_PEL_SCALE = 32;
	public final static int MODE_LF_DELTAS = 5;
	public final static int LOOP_FILTER_LEVELS = 5;
	public final static int SEGMENT_PROB_COUNT = 9;
	public final static int MV_CTX_COUNT = 19;
	public final static int FILTER_TAPS = 7;
	public final static int FRAME_BUFFER_LIMIT = 1024;
}
