/*
 * Compresses bytes with an LZ scheme over a buffer holding a fixed 7168-byte dictionary followed
 * by the input. Two-byte values index hash chains of earlier positions. findLongestMatch scores
 * each candidate as the literal cost it saves minus the cost of coding the reference, using the
 * coders' getDepth values as costs. findCommand adds one step of look-ahead, and encodeCommands
 * then writes either a reference or a single literal or repeat command. A reference's length goes
 * through the command and extra-bit coders and its distance through the distance coder. The stream
 * starts with a false transform flag and stores the input length in 24 bits, so lengths up to
 * 16,777,215 fit.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

import com.belvovio.metadata.internal.c.a.cd.internal.arrays.ArrayCopier;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.SystemArray;

public class LzEncoder
{
	/**
	 * Node in hash linked list for 2 byte key
	 */
	private static class HashNode
	{
		/**
		 * position is the index of the pair's first byte, and next links to the next older
		 * position with the same pair.
		 */
		public int position;
		public HashNode next;
	}

	private static final int unlimitedDistance = Integer.MAX_VALUE;
	/**
	 * During a search, candidates farther back than this are cut from the chain.
	 */
	private int maxBackwardDistance;

	public LzEncoder(int maxBackwardDistance)
	{
		this.maxBackwardDistance = maxBackwardDistance;
	}

	public LzEncoder()
	{
		this(unlimitedDistance);
	}

	private byte[] inputBuffer;
	private int inputLength;
	private EncodingParams encodingParams;

	private TreePathCoder distanceWriter;
	private TreePathCoder extraBitWriter;
	private TreePathCoder commandWriter;

	/**
	 * 65536 chain heads, one for each two-byte value, with the newest position first.
	 */
	private HashNode[] hashChains;

	//compress data
	public final byte[] compress(byte[] data)
	{
		BitWriter writer = new BitWriter();
		try
		{
			writer.writeFlag(false);

			inputLength = data.length;
			encodingParams = new EncodingParams(inputLength);
			//initialize writers
			distanceWriter = new TreePathCoder(writer, 8);
			extraBitWriter = new TreePathCoder(writer, 8);
			commandWriter = new TreePathCoder(writer, encodingParams.symbolCount);

			// The input goes after the dictionary area that initDictionary fills, so matches can
			// refer to dictionary bytes just like earlier input.
			inputBuffer = new byte[7168 + inputLength];
			ArrayCopier.copy(SystemArray.wrap(data), 0, SystemArray.wrap(inputBuffer), 7168, inputLength);

			encodeCommands(writer);
			writer.flush();
			return writer.toArray();
		}
		finally
		{
			if (writer != null)
				writer.dispose();
		}
	}

	private void encodeCommands(BitWriter writer)
	{
		int readPos = 7168;
		int lastPos = readPos + inputLength;
		initDictionary();
		writer.writeBits(inputLength, 24);
		int pos = 7168; // start from end of dictionary
		int[] tmpRef_Distance = new int[1];
		while (pos < lastPos)
		{
			int copyIdx = pos;
			//find command
			int symbolSize = findCommand(pos++, tmpRef_Distance);
			int Distance = tmpRef_Distance[0];
			// findCommand has already indexed the pair ending at the first position. For a match,
			// the loop below indexes the remaining positions it covers, so later searches can find
			// them.
			if (symbolSize > 0)
			{
				//write command and symbol
				int referenceBitCount = distanceBitCount(Distance);
				writeDistance(symbolSize, Distance, referenceBitCount);

				writeLength(Distance, referenceBitCount);

				//update dictionary
				for (int i = 1; i < symbolSize; i++)
				{
					insertHashChain(pos++);
				}
			}
			else
			{
				// Repeat commands are tried at 2, 4 and 6 bytes back, in that order, and the first
				// equal byte wins. Only when none is equal is the byte itself written. Early
				// positions compare against dictionary bytes, which the decoder also has.
				byte b = inputBuffer[copyIdx];
				//write simple command
				if ((copyIdx >= 2) && (b == inputBuffer[copyIdx - 2]))
				{
					commandWriter.writePath(encodingParams.repeatAt2Symbol);
				}
				else if (copyIdx >= 4 && b == inputBuffer[copyIdx - 4])
				{
					commandWriter.writePath(encodingParams.repeatAt4Symbol);
				}
				else if (copyIdx >= 6 && b == inputBuffer[copyIdx - 6])
				{
					commandWriter.writePath(encodingParams.repeatAt6Symbol);
				}
				else
				{
					commandWriter.writePath(inputBuffer[copyIdx] & 0xFF & 0xFF);
				}
			}
		}
	}

	private void initDictionary()
	{
		hashChains = new HashNode[256 * 256]; // array elements are initialized with default values in Java

		// Writes the same 7168 bytes as LzDecoder.buildDictionary and indexes every pair in them,
		// so the first input bytes can match dictionary content.
		int pos = 0;
		//add initial values
		for (int i = 0; i < 32; i++)
		{
			for (int j = 0; j < 96; j++)
			{
				inputBuffer[pos] = (byte)i;
				insertHashChain(pos++);
				inputBuffer[pos] = (byte)j;
				insertHashChain(pos++);
			}
		}
		for (int b = 0; pos < 7168 && b < 256; b++)
		{
			inputBuffer[pos] = (byte)b;
			insertHashChain(pos++);
			inputBuffer[pos] = (byte)b;
			insertHashChain(pos++);
			inputBuffer[pos] = (byte)b;
			insertHashChain(pos++);
			inputBuffer[pos] = (byte)b;
			insertHashChain(pos++);
		}
	}

	private void insertHashChain(int pos)
	{
		byte b = inputBuffer[pos];
		// Indexes the pair that ends at pos by recording its start, pos - 1. Inserting 7170 makes
		// the pair at 7169..7170 findable. Position 0 has no such pair.
		if (pos > 0)
		{
			HashNode node = new HashNode();
			int key = (((inputBuffer[pos - 1] & 0xFF) & 0xFF) << 8) | (b & 0xFF & 0xFF);
			node.position = pos - 1;
			node.next = hashChains[key];
			hashChains[key] = node;
		}
	}

	/**
	 * Returns the match length to use at pos, or 0 for a literal, and gives the distance through
	 * DistanceRef. It also indexes the pair ending at pos.
	 */
	private int findCommand(int pos, int[] DistanceRef)
	{
		int[] Distance1Ref = new int[1];
		int[] score1Ref = new int[1];
		int[] cost1Ref = new int[1];
		int symbolSize1 = findLongestMatch(pos, Distance1Ref, score1Ref, cost1Ref);
		int Distance1 = Distance1Ref[0];
		int score1 = score1Ref[0];
		int cost1 = cost1Ref[0];
		int lastPos = pos++;

		insertHashChain(lastPos);
		if (score1 > 0)
		{
			// checking if it is profit to add one literal and use better substring from next symbols
			int[] Distance2Ref = new int[1];
			int[] score2Ref = new int[1];
			int[] cost2Ref = new int[1];
			int symbolSize2 = findLongestMatch(pos, Distance2Ref, score2Ref, cost2Ref);
			int score2 = score2Ref[0];
			int cost2 = cost2Ref[0];

			int literalCost = commandWriter.getDepth(inputBuffer[lastPos] & 0xFF & 0xFF);
			// A literal is taken now when two things hold: the match one byte later scores at
			// least as well, and the current match's average cost per byte is above the average
			// over the literal plus that next match. With cost1 12, a literal of 8 and a 3-byte
			// next match at 10 each, (30+8)/4 = 9, so 12 > 9 picks the literal.
			if (score2 >= score1 && cost1 > (cost2 * symbolSize2 + literalCost) / (symbolSize2 + 1))
			{
				symbolSize1 = 0;
			}
			else if (symbolSize1 > 3)
			{
				// Looks for a match starting exactly where the current one ends.
				symbolSize2 = findLongestMatch(lastPos + symbolSize1, Distance2Ref, score2Ref, cost2Ref);
				cost2 = cost2Ref[0];

				if (symbolSize2 >= 2)
				{
					//check if it is profit to sacrifice last literal and take substrings from this and next
					int[] Distance3Ref = new int[1];
					int[] score3Ref = new int[1];
					int[] cost3Ref = new int[1];
					// This is the match that would start one byte earlier if the current match
					// gave up its last byte.
					int symbolSize3 = findLongestMatch(lastPos + symbolSize1 - 1, Distance3Ref, score3Ref, cost3Ref);
					int cost3 = cost3Ref[0];

					if (symbolSize3 > symbolSize2 && cost3 < cost2)
					{
						int referenceBitCount = distanceBitCount(Distance1 + 1);
						// takings with first (shorten) substring
						int blockRes3 = estimateDistanceCost(symbolSize1 - 1, Distance1 + 1, referenceBitCount) + estimateLengthCost(Distance1 + 1, referenceBitCount) + cost3 * symbolSize3;
						int takeRes3 = (cost1 * symbolSize1 + cost2 * symbolSize2) / (symbolSize1 + symbolSize2);

						if (takeRes3 > blockRes3 / (symbolSize1 - 1 + symbolSize3))
						{
							symbolSize1--;
							// Shortening keeps the same source start, so the distance grows by
							// one. With idx = pos - distance - length + 1 fixed, length 6 at
							// distance 4 becomes length 5 at distance 5.
							Distance1++;
						}
					}
				}
			}

			// A 2-byte match is compared with a repeat-at-2 command plus one literal, in either
			// order. It is dropped when that pair costs less than twice the match's average cost.
			if (symbolSize1 == 2)
			{
				if ((lastPos >= 2) && (inputBuffer[lastPos] == inputBuffer[lastPos - 2]))
				{
					int blockRes2 = commandWriter.getDepth(encodingParams.repeatAt2Symbol); // repeat command for this byte
					int takeRes2 = blockRes2 + commandWriter.getDepth(inputBuffer[lastPos + 1] & 0xFF & 0xFF); // plus the next byte as a literal
					if (cost1 * 2 > takeRes2)
					{
						symbolSize1 = 0;
					}
				}
				else if ((lastPos >= 1 && lastPos + 1 < inputBuffer.length) && inputBuffer[lastPos + 1] == inputBuffer[lastPos - 1])
				{
					int blockRes2 = commandWriter.getDepth(encodingParams.repeatAt2Symbol);
					int takeRes2 = literalCost + blockRes2;
					if (takeRes2 < cost1 * 2)
					{
						symbolSize1 = 0;
					}
				}
			}
		}
		DistanceRef[0] = Distance1;
		return symbolSize1;
	}

	/**
	 * Walks the chain for the pair at pos, newest candidate first, and keeps the candidate with
	 * the highest score. It returns that length and gives its distance, score and average cost per
	 * byte through the arrays. A length of 0 with score 0 means no usable match.
	 */
	private int findLongestMatch(int pos, int[] DistanceRef, int[] scoreRef, int[] savedCostRef)
	{
		//savedCost - execution time reducing table
		int[] savedCost = new int[1 + 32];
		int fromPos1, fromPos2, toPos2;
		int remainingLen = inputBuffer.length - pos;
		int length = 0;
		int Distance1 = 0;
		int score = 0;
		int cost = 0;
		int maxFilled = 0; // length of prepared substring in savedCost table
		int counter = 0;
		// calculate hash of two bytes in current position
		if (remainingLen > 1)
		{
			int key = ((((inputBuffer[pos] & 0xFF) & 0xFF) << 8) | (inputBuffer[pos + 1] & 0xFF & 0xFF));

			HashNode node = hashChains[key];
			HashNode prevNode = null;

			while (node != null)
			{
				int candidatePos = node.position;
				int symbolSize = pos - candidatePos;
				counter++;

				// too many candidates or too far: cut the rest of the chain
				if (counter > 256 || symbolSize > this.maxBackwardDistance)
				{
					// Chains run from newest to oldest, so once a node is too far, every later one
					// is too. Unlinking here shortens the chain for all later searches, and the
					// 256-candidate cut also drops older nodes for good.
					if (hashChains[key] == node)
					{
						hashChains[key] = null;
					}
					else
					{
						prevNode.next = null;
					}
					break;
				}

				// calculate max symbolSize of equal prefixes of string (starting in Pos, candidatePos)
				int totalSize = 0;
				// Capping the length at pos - candidatePos keeps the source entirely before pos,
				// and remainingLen keeps it inside the buffer. As a result the distance computed
				// below is always at least 1.
				if (remainingLen < symbolSize)
				{
					totalSize = remainingLen;
				}
				else
				{
					totalSize = symbolSize;
				}

				if (totalSize >= 2)
				{
					// first matching pair of bytes from current position and candidate
					fromPos1 = candidatePos + 2;
					fromPos2 = pos + 2;
					// The first two bytes already match, because the chain key is the exact
					// two-byte value.
					int len = 2;
					// find max equal substring starting two bytes from currrent and candidate position
					while (len < totalSize)
					{
						if (inputBuffer[fromPos1] != inputBuffer[fromPos2])
						{
							break;
						}
						fromPos1++;
						fromPos2++;
						len++;
					}

					if (len >= 2)
					{
						// check if DistanceCode fits in size and if it is profit to use it
						int rawCandidate = symbolSize - len + 1;
						// Distance counts from the source end to pos: candidate 7190, pos 7200 and
						// length 4 give 10 - 4 + 1 = 7. Length-2 references need a distance below
						// 512, because at 512 and above the length code is length - 3. A candidate
						// is also tried only if it is longer, closer, or nearly as long while at
						// most 8 or 16 times farther than the best so far.
						if (rawCandidate <= encodingParams.distanceLimit && (len != 2 || rawCandidate < 512)
							&& (len > length || rawCandidate <= Distance1
							|| len > length - 2 && (rawCandidate <= Distance1 << 3 || len >= length && rawCandidate <= Distance1 << 4)))
						{
							// found substring longer than before or less Distance for the same size
							// calculate savings
							int candLengthCost;
							// savedCost[i] is the summed literal cost of the first i bytes at pos.
							// It grows only when a longer candidate appears and is capped at 32
							// entries.
							if (len > maxFilled)
							{
								toPos2 = len;
								if (len > 32)
								{
									toPos2 = 32;
								}
								for (int i = maxFilled; i < toPos2; i++)
								{
									byte b = inputBuffer[pos + i];
									savedCost[i + 1] = savedCost[i] + commandWriter.getDepth(b & 0xFF & 0xFF);
								}
								maxFilled = toPos2;

								if (len > 32)
								{
									int avgCost = savedCost[32]; // extrapolate with average
									// Past 32 bytes, each extra byte is priced at the 32-byte
									// average. A sum of 320 with len 40 gives 320 + 10*8 = 400.
									avgCost += avgCost / 32 * (len - 32);
									candLengthCost = avgCost;
								}
								else
								{
									candLengthCost = savedCost[len];
								}
							}
							else
							{
								candLengthCost = savedCost[len];
							}
							if (candLengthCost > score) // for big len best case - save same as avg, for little - avg should be lower
							{
								int bitCount = distanceBitCount(rawCandidate);
								int distanceCost = estimateDistanceCost(len, rawCandidate, bitCount);
								if (candLengthCost - distanceCost - (bitCount << 16) > score)
								{
									int distancePenalty = distanceCost + estimateLengthCost(rawCandidate, bitCount);
									int candidateScore = candLengthCost - distancePenalty;
									if (candidateScore > score)
									{
										score = candidateScore;
										length = len;
										Distance1 = rawCandidate;
										cost = distancePenalty;
									}
								}
							}
						}
					} // len >= 2
				} // totalSize >= 2
				prevNode = node;
				node = node.next;
			}
		}

		// The average cost per matched byte uses integer division, and findCommand compares these
		// averages.
		savedCostRef[0] = (length > 0) ? (cost / length) : 0;   // avg cost
		DistanceRef[0] = Distance1;
		scoreRef[0] = score;
		return length;
	}

	/**
	 * Gives the number of 3-bit digits needed for Distance - 1, which also selects a block of 8
	 * command symbols. Taking bitLength as the count of significant bits, distance 10 gives (4 +
	 * 2) / 3 = 2.
	 */
	private static int distanceBitCount(int Distance)
	{
		return (Numeric.bitLength(Distance - 1) + 3 - 1) / 3;
	}

	/**
	 * Encodes the match length. The command symbol carries the top two bits of length - 2 (length
	 * - 3 at distances of 512 or more), a continue flag in bit 2, and the distance digit count.
	 * Each further bit pair goes to the extra-bit coder with its own flag. Length 7 at distance 10
	 * gives code 5, command 256 + 5 + 8 = 269 and one extra symbol 1, which
	 * LzDecoder.decodeCopyLength turns back into 7.
	 */
	private void writeDistance(int length, int candidateNum, int contextID)
	{
		int code;
		// different code for large distance
		if (candidateNum >= 512)
		{
			code = length - 3;
		}
		else
		{
			code = length - 2;
		}

		int MS = Numeric.bitLength(code);

		int bitForCode = 2;
		// Rounds the bit count up to an even number so the code splits into whole pairs.
		while (bitForCode < MS)
		{
			bitForCode += 2;
		}

		int mask = 1 << (bitForCode - 1);
		int Distance = MS > 2 ? 2 : 0;
		if ((code & mask) != 0)
		{
			Distance |= 1;
		}
		mask >>= 1;
		Distance <<= 1;
		if ((code & mask) != 0)
		{
			Distance |= 1;
		}
		mask >>= 1;

		commandWriter.writePath(256 + Distance + (contextID - 1) * 8);

		for (int i = MS - 2; i >= 1; i -= 2)
		{
			Distance = i > 2 ? 2 : 0;
			if ((code & mask) != 0)
			{
				Distance |= 1;
			}
			mask >>= 1;
			Distance <<= 1;
			if ((code & mask) != 0)
			{
				Distance |= 1;
			}
			mask >>= 1;
			extraBitWriter.writePath(Distance);
		}
	}

	/**
	 * Follows writeDistance step for step but adds up the coders' depths instead of writing, so
	 * the two must change together.
	 */
	private int estimateDistanceCost(int length, int candidateNum, int contextID)
	{
		int code;
		if (candidateNum >= 512)
		{
			code = length - 3;
		}
		else
		{
			code = length - 2;
		}

		int MS = Numeric.bitLength(code);

		int bitForCode = 2;
		while (bitForCode < MS)
		{
			bitForCode += 2;
		}

		int mask = 1 << (bitForCode - 1);
		int Distance = MS > 2 ? 2 : 0;
		if ((code & mask) != 0)
		{
			Distance |= 1;
		}
		mask >>= 1;
		Distance <<= 1;
		if ((code & mask) != 0)
		{
			Distance |= 1;
		}
		mask >>= 1;

		int DistanceCost = commandWriter.getDepth(256 + Distance + (contextID - 1) * 8);

		for (int i = MS - 2; i >= 1; i -= 2)
		{
			Distance = i > 2 ? 2 : 0;
			if ((code & mask) != 0)
			{
				Distance |= 1;
			}
			mask >>= 1;
			Distance <<= 1;
			if ((code & mask) != 0)
			{
				Distance |= 1;
			}
			mask >>= 1;
			DistanceCost += extraBitWriter.getDepth(Distance);
		}
		return DistanceCost;
	}

	/**
	 * Writes distance - 1 as contextID 3-bit digits, most significant first. Distance 10 with 2
	 * digits writes 1 then 1, and LzDecoder.readSymbolBits rebuilds 9 + 1 = 10.
	 */
	private void writeLength(int candidateNum, int contextID)
	{
		candidateNum--;

		int MS = (contextID - 1) * 3;
		int longPos = candidateNum;
		int shiftPos = MS;
		int bitMask = 7;

		while (shiftPos >= 0)
		{
			distanceWriter.writePath((longPos >> shiftPos) & bitMask);
			shiftPos -= 3;
		}
	}

	/**
	 * Walks the same digits as writeLength, adding up depths instead of writing.
	 */
	private int estimateLengthCost(int candidateNum, int contextID)
	{
		int DistanceCost = 0;
		candidateNum--;

		int MS = (contextID - 1) * 3;
		int longPos = candidateNum;
		int shiftPos = MS;
		int bitMask = 7;
		// sum the costs of the 3-bit digits of the value
		while (shiftPos >= 0)
		{
			DistanceCost += distanceWriter.getDepth((longPos >> shiftPos) & bitMask);
			shiftPos -= 3;
		}
		return DistanceCost;
	}
}
