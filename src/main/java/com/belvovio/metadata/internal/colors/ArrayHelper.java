package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.primitives.IntList;

/*
 * Array utilities that are not provided by Arrays.
 */
 abstract class ArrayHelper
	{

		/**
		 * Sorts array of double values and simultaneously stores sorted values indices in second array.
		 *
		 * @param inputArray Array to sort.
		 * @param startIndex Start array index.
		 * @param length Number of elements in array to sort (starting from startIndex).
		 * @param indexArray Array to store sorted values indices.
		 * @param indexArrayOffset Offset in index array.
		 */
		public static void sortWithIndices(double[] inputArray, int startIndex, int length, int[] indexArray, int indexArrayOffset)
		{
			// Indices are written only when the index array can hold length entries from the
			// offset; otherwise only the values are sorted. The stored indices are absolute
			// positions in inputArray.
			boolean storeIndices = (indexArrayOffset > -1) &&
				(indexArray != null) &&
				(indexArray.length - indexArrayOffset >= length);

			// An empty range changes nothing.
			if (length == 0)
			{
			}
			else if (length == 1)
			{
				if (storeIndices)
				{
					indexArray[indexArrayOffset] = startIndex;
				}
			}
			else if (length == 2)
			{
				double v1 = inputArray[startIndex + 1];
				if (v1 < inputArray[startIndex])
				{
					inputArray[startIndex + 1] = inputArray[startIndex];
					inputArray[startIndex] = v1;
					if (storeIndices)
					{
						indexArray[indexArrayOffset] = startIndex + 1;
						indexArray[indexArrayOffset + 1] = startIndex;
					}
				}
				else if (storeIndices)
				{
					indexArray[indexArrayOffset] = startIndex;
					indexArray[indexArrayOffset + 1] = startIndex + 1;
				}
			}
			else
			{
				// The first pass sorts each adjacent pair in place and at the same time checks
				// whether the whole range is already in order. If the length is odd, the last
				// element keeps its own index.
				int ii = startIndex;
				double v0 = inputArray[ii];
				++ii;
				double v1 = inputArray[ii];
				double maxv = Math.max(v0, v1);
				boolean sorted = true;
				do
				{
					if (v0 > v1)
					{
						inputArray[ii - 1] = v1;
						inputArray[ii] = v0;
						if (storeIndices)
						{
							indexArray[indexArrayOffset + ii - startIndex - 1] = ii;
							indexArray[indexArrayOffset + ii - startIndex] = ii - 1;
						}
					}
					else if (storeIndices)
					{
						indexArray[indexArrayOffset + ii - startIndex - 1] = ii - 1;
						indexArray[indexArrayOffset + ii - startIndex] = ii;
					}

					++ii;
					if (ii == startIndex + length)
					{
						break;
					}

					v0 = inputArray[ii];
					if (sorted)
					{
						if (v0 < maxv)
						{
							sorted = false;
						}
						else
						{
							maxv = v0;
						}
					}

					++ii;
					if (ii == startIndex + length)
					{
						if (storeIndices)
						{
							indexArray[indexArrayOffset + length - 1] = ii - 1;
						}
						break;
					}

					v1 = inputArray[ii];
					if (sorted)
					{
						if (v1 < maxv)
						{
							sorted = false;
						}
						else
						{
							maxv = v1;
						}
					}
				}
				while (true);

				// Input that was already sorted returns here, after the pair pass, without
				// allocating anything.
				if (sorted)
				{
					return;
				}

				// buffer1/buffer2 are the merge source (values/indices), buffer3/buffer4 the merge target
				double[] buffer1 = inputArray;
				int[] buffer2 = indexArray;
				// The scratch buffers are indexed from 0, while inputArray and indexArray use
				// startIndex and indexArrayOffset. The branch at 564 chooses those origins for
				// each pass.
				double[] buffer3 = new double[length];
				int[] buffer4 = null;
				if (storeIndices)
				{
					buffer4 = new int[length];
				}

				// This is a bottom-up merge sort in which the run length doubles each pass: 2, 4,
				// 8 and so on. Each pass alternates its source and target between the caller's
				// arrays and the scratch buffers.
				for (int dsi = 2; dsi < length; dsi <<= 1)
				{
					int kdif;
					int tdif;
					int ldif;
					int sStart;
					int tStart;
					if (buffer1 == inputArray)
					{
						kdif = startIndex + dsi;
						tdif = indexArrayOffset + dsi;
						ldif = startIndex + length;
						sStart = 0;
						tStart = 0;
					}
					else
					{
						kdif = dsi;
						tdif = dsi;
						ldif = length;
						sStart = startIndex;
						tStart = indexArrayOffset;
					}

					v0 = buffer1[kdif - dsi];
					v1 = buffer1[kdif];
					double minv = Math.min(v0, v1);
					sorted = true;
					do
					{
						// perform merge of two neighbouring runs
						int i = 0;
						int j = 0;
						do
						{
							if (v0 > v1)
							{
								buffer3[sStart++] = v1;
								if (storeIndices)
								{
									buffer4[tStart++] = buffer2[tdif + j];
								}
								++j;
								if (j != dsi && kdif + j < ldif)
								{
									v1 = buffer1[kdif + j];
									continue;
								}

								// Once the right run is exhausted, the rest of the left run is
								// copied as one block.
								System.arraycopy(buffer1, kdif - dsi + i, buffer3, sStart, dsi - i);
								sStart += dsi - i;
								if (storeIndices)
								{
									System.arraycopy(buffer2, tdif - dsi + i, buffer4, tStart, dsi - i);
									tStart += dsi - i;
								}
							}
							else
							{
								buffer3[sStart++] = v0;
								if (storeIndices)
								{
									buffer4[tStart++] = buffer2[tdif - dsi + i];
								}
								++i;
								if (i != dsi)
								{
									v0 = buffer1[kdif - dsi + i];
									continue;
								}

								// The right run can be shorter than dsi when it is the tail of the
								// range.
								int rest = Math.min(ldif - kdif - j, dsi - j);
								System.arraycopy(buffer1, kdif + j, buffer3, sStart, rest);
								sStart += rest;
								if (storeIndices)
								{
									System.arraycopy(buffer2, tdif + j, buffer4, tStart, rest);
									tStart += rest;
								}
							}
							break;
						}
						while (true);

						// minv tracks the last merged value so that the pass can notice when the
						// runs are already globally ordered.
						if (sorted)
						{
							minv = buffer3[sStart - 1];
						}

						// continue with the next pair of runs
						int next = kdif + dsi;
						if (next >= ldif)
						{
							break;
						}

						int nextIndex = tdif + dsi;
						v0 = buffer1[next];
						if (sorted && (v0 < minv))
						{
							sorted = false;
						}

						kdif = next + dsi;
						if (kdif < ldif)
						{
							tdif = nextIndex + dsi;
							v1 = buffer1[kdif];
							if (sorted && (v1 < minv))
							{
								sorted = false;
							}
							continue;
						}

						// the last run has no pair, copy it unchanged
						System.arraycopy(buffer1, next, buffer3, sStart, ldif - next);
						if (storeIndices)
						{
							System.arraycopy(buffer2, nextIndex, buffer4, tStart, ldif - next);
						}
						break;
					}
					while (true);

					// If the runs were already in order across their boundaries, later passes
					// would not change anything, so the loop stops early.
					if (sorted)
					{
						break;
					}

					// swap input and output
					if (buffer1 == inputArray)
					{
						buffer1 = buffer3;
						buffer3 = inputArray;
						buffer2 = buffer4;
						buffer4 = indexArray;
					}
					else
					{
						buffer3 = buffer1;
						buffer1 = inputArray;
						buffer4 = buffer2;
						buffer2 = indexArray;
					}
				}

				// If the last merge wrote into the scratch buffers, the result is copied back into
				// the caller's range.
				if (buffer3 != inputArray)
				{
					System.arraycopy(buffer3, 0, inputArray, startIndex, length);
					if (storeIndices)
					{
						System.arraycopy(buffer4, 0, indexArray, indexArrayOffset, length);
					}
				}
			}
		}

		/**
		 * Circularly rotates the order of the elements in the specified range of the array.
		 *
		 * @param matrix Array with the range to rotate.
		 * @param index Index of the first element to shift right.
		 * @param len Length of the range to shift.
		 * @param shift Shift value.
		 */
		public static void rotateRange(Object[] matrix, int index, int len, int shift)
		{
			Object temp;

			if (len == 1)
			{
				// When len is 1, a single element moves by shift positions and the elements it
				// passes over slide one slot toward its old position.
				temp = matrix[index];
				if ((shift == 1) || (shift == -1))
				{
					matrix[index] = matrix[index + shift];
					matrix[index + shift] = temp;
					return;
				}

				if (shift < 0)
				{
					for (int i = index; i > index + shift; i--)
					{
						matrix[i] = matrix[i - 1];
					}
					matrix[index + shift] = temp;
					return;
				}

				for (int i = index; i < index + shift; i++)
				{
					matrix[i] = matrix[i + 1];
				}
				matrix[index + shift] = temp;
				return;
			}

			// A negative shift is rewritten as a forward rotation of the block before index. For
			// example, index 5, len 2, shift -3 becomes index 2, len 3, shift 2.
			if (shift < 0)
			{
				index += shift;
				int oldShift = shift;
				shift = len;
				len = -oldShift;
			}

			// The general case moves the len elements at index forward by shift slots, and the
			// shift elements after them move to the front. For example, index 0, len 3, shift 2
			// turns ABCDE into DEABC.
			if (shift == len)
			{
				for (int i = index + len - 1; i >= index; i--)
				{
					temp = matrix[i];
					matrix[i] = matrix[i + shift];
					matrix[i + shift] = temp;
				}
			}
			else if (shift < len)
			{
				Object[] buffer = new Object[shift];
				System.arraycopy(matrix, index + len, buffer, 0, buffer.length);
				System.arraycopy(matrix, index, matrix, index + shift, len);
				System.arraycopy(buffer, 0, matrix, index, buffer.length);
			}
			else
			{
				Object[] buffer = new Object[len];
				System.arraycopy(matrix, index, buffer, 0, buffer.length);
				System.arraycopy(matrix, index + len, matrix, index, shift);
				System.arraycopy(buffer, 0, matrix, index + shift, buffer.length);
			}
		}

		/**
		 * Searches an int list for a specified value using a binary search algorithm.
		 *
		 * @param list An int list that contains the elements to search.
		 * @param value The value to locate.
		 * @param startIndex An element from which binary search starts searching for a given value. Values
		 * out of range are clamped to the list bounds.
		 * @return Returns index of searched element if it is inside list or ~(insertion point) if list does
		 * not contain a value, such that ~index is the index that the element would have if it
		 * were inserted in sorted order.
		 */
		public static int searchFrom(IntList list, int value, int startIndex)
		{

			int curValue;
			// The value difference is used as a bound on the index distance, which assumes
			// strictly increasing ints. For example, if the list holds 10 at the start index and
			// the search value is 13, the value can be at most 3 slots further on.
			int toIndex = list.size() - 1;

			if (toIndex < 0)
			{
				// An empty list returns -1, which is ~0, meaning the insertion point is 0.
				return -1;
			}

			if (startIndex < 0)
			{
				startIndex = 0;
			}
			else if (startIndex > toIndex)
			{
				startIndex = toIndex;
			}

			curValue = list.get(startIndex);

			if (value == curValue)
				return startIndex;

			if (value < curValue)
			{
				if (startIndex == 0)
				{
					return -1;
				}

				return ArrayHelper.searchRange(list, value, Math.max(0, startIndex + value - curValue), startIndex - 1);
			}

			if (startIndex == toIndex)
				return -toIndex - 2;

			return ArrayHelper.searchRange(list, value, startIndex + 1, Math.min(toIndex, startIndex + value - curValue));
		}

		/**
		 * Searches a range of elements in an int list for a specified value using a binary search
		 * algorithm.
		 *
		 * @param list An int list that contains the elements to search.
		 * @param value The value to locate.
		 * @param index The starting index of the range to search.
		 * @param endIndex The last index of the range to search.
		 * @return The zero-based index of value in the list, if value is found. If value is not found and
		 * value is less than one or more elements in the range, a negative number which is the
		 * bitwise complement of the index of the first element that is larger than value. If
		 * value is not found and value is greater than any of the elements in the range, a
		 * negative number which is the bitwise complement of ( index of the last element plus
		 * 1).
		 */
		public static int searchRange(IntList list, int value, int index, int endIndex)
		{
			int startIndex = index;

			int toIndex = endIndex;

			int curValue = list.get(startIndex);

			if (value == curValue)
				return startIndex;

			if (value < curValue)
				return -startIndex - 1;

			if (startIndex == toIndex)
				return -toIndex - 2;

			// The first probe jumps by the value difference, which cannot overshoot when the list
			// is strictly increasing.
			int k = Math.min(toIndex, startIndex + value - curValue); // estimate next index sparing the original guess

			curValue = list.get(k);

			if (value == curValue)
				return k;

			// If the probed value is still smaller, the value lies past k. In that case the
			// insertion point is k+1.
			if (value > curValue)
				return -k - 2;

			// The lower bound is tightened from the probe at k in the same way, by value minus
			// curValue.
			startIndex = Math.max(startIndex + 1, k + value - curValue); // narrow range by the range limit (value > curValue check)
			toIndex = k - 1; // set next range iteration excluding current k
			if (toIndex < startIndex)
				return -startIndex - 1;
			else if (toIndex == startIndex)
			{
				curValue = list.get(startIndex);

				if (value < curValue)
					return -startIndex - 1;

				if (value == curValue)
					return startIndex;

				return -startIndex - 2;
			}

			// This is a binary search whose bounds are also narrowed by the value-distance
			// estimate after each probe.
			do
			{
				int m = (toIndex + startIndex) >> 1;
				curValue = list.get(m);
				if (m == startIndex)
					break;

				if (value < curValue)
				{
					toIndex = m - 1; // set next range iteration excluding current m
					if (toIndex == startIndex)
					{
						curValue = list.get(startIndex);
						if (value < curValue)
							return -startIndex - 1;

						if (value == curValue)
							return startIndex;

						return -m - 1;
					}

					// estimate next index sparing the original guess
					startIndex = Math.max(startIndex, m + value - curValue);
					continue;
				}

				if (value > curValue)
				{
					startIndex = m + 1; // set next range iteration excluding current m
					if (toIndex == startIndex)
					{
						curValue = list.get(toIndex);

						if (value == curValue)
							return toIndex;

						if (value > curValue)
							return -toIndex - 2;

						return -m - 2;
					}

					// estimate next index sparing the original guess
					toIndex = Math.min(toIndex, m + value - curValue);
					continue;
				}

				return m;
			}
			while (true);

			// here the middle index equals startIndex and curValue holds the value at startIndex
			if (value == curValue)
				return startIndex;

			if (value < curValue)
				return -startIndex - 1;

			if (startIndex < toIndex)
			{
				curValue = list.get(toIndex);

				if (value == curValue)
					return toIndex;

				if (value < curValue)
					return -toIndex - 1;
			}

			return -toIndex - 2;
		}

	}
