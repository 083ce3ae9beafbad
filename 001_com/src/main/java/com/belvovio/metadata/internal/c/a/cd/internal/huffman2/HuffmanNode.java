/*
 * Derives length-limited canonical Huffman codes for an alphabet from its symbol counts and stores
 * them in a HuffmanTable. generateLengths runs three steps in a fixed order. First,
 * smoothFrequencies rewrites the counts in place to flatten stretches of similar counts. Next,
 * buildTree turns the counts into code lengths capped at maxBits. Last, buildCodes turns those
 * lengths into canonical codes stored bit-reversed. The caller supplies pre-allocated HuffmanNode
 * scratch objects and the runFlags scratch array, and the table's count, lengths and codes arrays
 * carry state between the steps.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.huffman2;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.shared.imaging.codecs.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.shared.imaging.codecs.internal.valuetypes.CloneableValue;
import com.belvovio.metadata.internal.shared.imaging.codecs.internal.tables.DistanceTable;

import java.util.Arrays;
import java.util.Comparator;

public class HuffmanNode extends CloneableValue
{
    private long weight;

    private int symbol;
    /**
     * Child links are offsets into the region of copied children that buildTree keeps in the node
     * array, or -1 on a leaf; merged nodes carry symbol -1.
     */
    private int leftChild;

    private int rightChild;

	public static void generateLengths(long[] frequencies, int maxBits, byte[] runFlags, HuffmanNode[] nodes, HuffmanTable results) {
		int count = results.getCount();

		// runFlags is cleared first because smoothFrequencies only ever sets flags and never
		// clears them.
		Arrays.fill(runFlags, (byte) 0);
		// Smoothing has to come before buildTree, because it changes the counts the tree is built
		// from.
		smoothFrequencies(count, runFlags, frequencies);
		buildTree(frequencies, count, nodes, maxBits, results.getCodeLengths());
		buildCodes(results);
    }

	/**
	 * Each pass looks up the low nibble and places the table entry one nibble lower in a 16-bit
	 * window, starting from the top, and the final shift drops the unused low bits. For depth 5
	 * the loop runs twice, filling bits 15 to 8, then shifts right by 11 to leave 5 bits. Depth 0
	 * returns 0, and depth must not exceed 16.
	 */
	public static long reverseBits(int depth, long bitsSoFar) {
		long reversed = 0L;
		int shift = 0;
		// reverse four bits at a time through the nibble lookup table
		while (shift < depth) {
			shift += 4;
			reversed |= (long) ((DistanceTable.REVERSED_NIBBLES[(int) (bitsSoFar & 0xFL)] & 0xFF) << 16 - shift);
			bitsSoFar >>= 4;
		}
		return reversed >> 16 - depth;
	}

	private static void buildCodes(HuffmanTable results) {
		// Code lengths index these arrays directly, so every length must be below 16.
		int[] bitCount = new int[16];
		int[] nextCode = new int[16];

		int maxCode = results.getCount();
		for (int n = 0; n < maxCode; n++)
			bitCount[results.getCodeLengths()[n] & 0xFF]++;

		int bitCntIndex;
		int code;
		// bitCount[0] is zeroed so unused symbols do not shift any code. Each length's first code
		// is the previous length's first code plus that length's count, doubled. For lengths
		// {2,1,3,3}, nextCode is 0 for length 1, 2 for length 2 and 6 for length 3, so the symbols
		// get codes 2, 0, 6 and 7.
		for (bitCount[0] = code = 0, bitCntIndex = 1; bitCntIndex <= 15; bitCntIndex++) {
			code = (code + bitCount[bitCntIndex - 1]) << 1;
			nextCode[bitCntIndex] = code;
		}

		for (int i = 0; i < maxCode; i++) {
			int length = results.getCodeLengths()[i] & 0xFF;
			// Symbols are visited in order, so codes of equal length rise with the symbol, and the
			// post-increment hands out consecutive codes. A zero length yields code 0.
			results.getCodes()[i] = (short) reverseBits(length, nextCode[length]++);
		}
    }

	private static void buildTree(long[] frequencies, int maxCode, HuffmanNode[] nodes, int maxBits, byte[] lengths) {
		int n, lastNdx, used = 0;
		long minWeight = 0;
		for (n = 0; n < maxCode; n++)
			if (frequencies[n] != 0)
				used++;

		// With no used symbols, the lengths array is returned untouched.
		if (used == 0)
			return;

		int usedNdx;
		// Each pass raises every count below minWeight up to minWeight, which flattens the tree.
		// minWeight doubles until the longest length fits maxBits or the doubling overflows to a
		// non-positive value.
		for (lastNdx = used, minWeight = 1; minWeight > 0; minWeight <<= 1) {
			usedNdx = used;
			int usedn = 0;
			for (int i = 0; i < maxCode; i++)
				if (frequencies[i] != 0) {
					nodes[usedn].weight = Math.max(frequencies[i], minWeight);
					nodes[usedn].symbol = i;
					nodes[usedn].leftChild = nodes[usedn].rightChild = -1;
					usedn++;
				}

			// Sorting heaviest first leaves the two lightest nodes at the end of the active range.
			Arrays.sort(nodes, 0, usedNdx,new NodeComparator());
			if (usedNdx > 1) {
				int nextFreeNdx = 0;


				while (usedNdx > 1) {
					// The two lightest nodes are copied into a region starting at lastNdx, which
					// equals the used count. nodes therefore needs 3*used-2 pre-allocated entries.
					nodes[usedNdx - 1].copyTo(nodes[lastNdx + (nextFreeNdx++)]);
					nodes[usedNdx - 2].copyTo(nodes[lastNdx + (nextFreeNdx++)]);
					long addFreq = nodes[lastNdx + nextFreeNdx - 1].weight + nodes[lastNdx + nextFreeNdx - 2].weight;
					int insertPos;
					// The parent is placed after every strictly heavier node and ahead of equal
					// ones, which keeps the active range sorted heaviest first.
					for (insertPos = 0, usedNdx -= 2; ((insertPos < usedNdx)
							&& (nodes[insertPos].weight > addFreq));
					insertPos++) {
					}
					if (usedNdx - insertPos > 0)
						SystemArray.copy(nodes,insertPos,nodes,insertPos + 1,usedNdx - insertPos);
					nodes[insertPos].weight = addFreq;
					nodes[insertPos].symbol = -1;
					nodes[insertPos].leftChild = nextFreeNdx - 1;
					nodes[insertPos].rightChild = nextFreeNdx - 2;
					usedNdx++;
				}
				// After the merges, only the root remains at index 0. Its child offsets are
				// resolved against lastNdx.
				assignDepths(nodes[0], nodes, lastNdx, lengths, 0);
			} else if (usedNdx == 1) {
				// A lone used symbol still gets a one-bit code.
				lengths[nodes[0].symbol] = 1;
			}

			/* stop once the longest code length fits in maxBits */
			for (n = lengths[0] & 0xff, usedn = 1; usedn < maxCode; usedn++)
				if (n < (lengths[usedn]&0xff))
					n = (lengths[usedn]&0xff);
			// The scan covers all maxCode lengths, including entries for unused symbols, which
			// this method never writes.
			if (n <= maxBits)
				break;
		}
    }

	private static void smoothFrequencies(int maxCode, byte[] runFlags, long[] frequencies) {
		int tailIndex, headIndex, currIndex, runLength;
		long sum;
		long runAverage;
		// tailIndex ends one past the last nonzero count. If every count is zero, the method
		// returns before touching frequencies.
		for (tailIndex = maxCode; tailIndex >= 0; tailIndex--)
			if (tailIndex == 0)
				return;
			else if (frequencies[tailIndex - 1] != 0)
				break;

		long prevFrequency = frequencies[0];
		// The loop goes one step past the last counted symbol, so the final run is closed at
		// tailIndex.
		for (currIndex = runLength = 0; currIndex < (tailIndex + 1); currIndex++) {
			if ((currIndex != tailIndex)
					&& frequencies[currIndex] == prevFrequency)
				runLength++;
			else {
				// Runs of at least 5 zeros, or at least 7 equal nonzero counts, are flagged so the
				// next pass leaves them as they are.
				if (((prevFrequency == 0) && (runLength >= 5))
						|| ((prevFrequency != 0) && (runLength >= 7))) {
					for (headIndex = 0; headIndex < runLength; headIndex++)
						runFlags[currIndex - headIndex - 1] = 1; // long run
				}
				runLength = 1;
				if (currIndex != tailIndex)
					prevFrequency = frequencies[currIndex];
			}
		}

		// Symbols are gathered into stretches whose counts stay within 4 of a running average. A
		// stretch closes at a flagged symbol, at a symbol just after a flagged one, or at the end.
		for (sum = runLength = 0, runAverage = frequencies[0], currIndex = 0; currIndex < (tailIndex + 1); currIndex++) {
			if ((currIndex == tailIndex) || (runFlags[currIndex] != 0)
					|| ((currIndex != 0) && (runFlags[currIndex - 1] != 0))
					|| !isNear((int)frequencies[currIndex], (int) runAverage)) {
				if ((runLength != 0)
						&& ((runLength >= 4) || ((runLength >= 3) && (sum == 0)))) {
					// A closed stretch of at least 4 counts, or at least 3 counts that sum to
					// zero, gets its rounded average. That average is at least 1, so zeros inside
					// a mixed stretch become nonzero; an all-zero stretch stays 0. For example,
					// with 10, 11, 9, 12 then 40, the 40 closes a stretch whose sum is 42, and
					// each of the four becomes (42+2)/4 = 11.
					runAverage = (sum + (runLength / 2)) / runLength;
					if (runAverage < 1)
						runAverage = 1;
					if (sum == 0)
						runAverage = 0;
					for (headIndex = 0; headIndex < runLength; headIndex++)
						frequencies[currIndex - headIndex - 1] = runAverage;
				}
				runLength = 0;
				sum = 0;
				// The next stretch starts from the rounded mean of the next four counts when four
				// remain.
				if (currIndex < (tailIndex - 3)) {
					runAverage = (frequencies[currIndex]
							+ frequencies[currIndex + 1]
									+ frequencies[currIndex + 2]
											+ frequencies[currIndex + 3] + 2) / 4;
				} else if (currIndex < tailIndex)
					runAverage = frequencies[currIndex];
				else
					runAverage = 0;
			}
			runLength++;
			if (currIndex != tailIndex) {
				sum += frequencies[currIndex];
				if (runLength >= 4)
					runAverage = (sum + (runLength / 2)) / runLength;
			}

		}
    }

	/**
	 * Walks the tree depth-first and writes each leaf's depth as its symbol's code length,
	 * counting the root as depth 0.
	 */
	private static void assignDepths(HuffmanNode nodes, HuffmanNode[] allNodes, int baseIndex, byte[] lengths, int depth) {
		if (nodes.leftChild >= 0) {
			assignDepths(allNodes[baseIndex + nodes.leftChild], allNodes, baseIndex, lengths, depth + 1);
			assignDepths(allNodes[baseIndex + nodes.rightChild], allNodes, baseIndex, lengths, depth + 1);
		} else
			lengths[nodes.symbol] = (byte) depth;
    }

	/**
	 * Two counts are near when they differ by less than 4: 10 and 13 are near, but 10 and 14 are
	 * not.
	 */
	private static boolean isNear(int i1, int i2) {
		return (MathUtils.abs(i1 - i2) < 4);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * Orders heavier nodes first and breaks weight ties by the lower symbol.
	 */
	private static class NodeComparator implements Comparator
	 {
		
		public int compareNodes(HuffmanNode x, HuffmanNode y) 
		{
			int retval = (int) (y.weight - x.weight);
			if (retval == 0)
				return x.symbol - y.symbol;
			return retval;
		}
		
		@Override
        public int compare( Object obj_xa,  Object obj_xb)
        {
            return compareNodes((HuffmanNode) obj_xa,(HuffmanNode) obj_xb);
        }
	 }
	
	/**
	 * Copies all four fields into an existing node, which lets buildTree move nodes between slots
	 * without allocating.
	 */
	public void copyTo(HuffmanNode target) {
		target.leftChild = leftChild;
		target.rightChild = rightChild;
		target.weight = weight;
		target.symbol = symbol;
    }

	public HuffmanNode copy() {
		HuffmanNode retval = new HuffmanNode();
		this.copyTo(retval);
		return retval;
	}

	/**
	 * Two nodes are equal only when weight, symbol and both child links all match.
	 */
	private boolean isEqualTo(HuffmanNode otherInstance) {
		return otherInstance.leftChild == leftChild && otherInstance.rightChild == rightChild && otherInstance.weight == weight && otherInstance.symbol == symbol;
	}

	@Override
    public boolean equals(Object otherInstance) {
		if (otherInstance == this)
			return true;
		if (!(otherInstance instanceof HuffmanNode))
			return false;

		return isEqualTo((HuffmanNode) otherInstance);
	}

	@Override
    public Object Clone() {
		return copy();
	}

	@Override
    public void CloneTo(Object targetObj) {
		copyTo((HuffmanNode) targetObj);
	}

}
