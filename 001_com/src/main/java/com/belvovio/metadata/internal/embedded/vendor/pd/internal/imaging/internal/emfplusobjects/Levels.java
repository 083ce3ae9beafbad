/*
 * Holds a jagged int array whose first five rows are reached through numbered accessors, each
 * reading or replacing the row at that index in place.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* Levels.
*/
public class Levels extends DataChunk {
	/**
	 * Null until setLevels runs, so calling any getLevelN or setLevelN before that throws
	 * NullPointerException. An outer array with fewer than N+1 rows throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[][] levels;

	public final int[] getLevel0() {
		return levels[0];
	}

	public final void setLevel0(int[] value) {
		levels[0] = value;
	}

	public final int[] getLevel1() {
		return levels[1];
	}

	public final void setLevel1(int[] value) {
		levels[1] = value;
	}

	public final int[] getLevel2() {
		return levels[2];
	}

	public final void setLevel2(int[] value) {
		levels[2] = value;
	}

	public final int[] getLevel3() {
		return levels[3];
	}

	public final void setLevel3(int[] value) {
		levels[3] = value;
	}

	public final int[] getLevel4() {
		return levels[4];
	}

	public final void setLevel4(int[] value) {
		levels[4] = value;
	}

	public final int[][] getLevels() {
		return levels;
	}

	public final void setLevels(int[][] value) {
        levels = value;
	}
}
