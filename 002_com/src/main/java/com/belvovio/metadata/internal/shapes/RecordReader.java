/*
 * Reads sized binary records from a seekable stream: readHeader takes a 16-bit type and 16-bit
 * size, readBody loads that many bytes into dataBuffer, and the typed readers move offset through
 * it. Readers that check the record end call nextRecord to load the following record and carry on,
 * so values and strings can span record boundaries. Sizes are treated as unsigned through the
 * 0xFFFF mask, and the 16-bit values assembled by hand are little-endian.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.spreadsheet.core.platform.system.ByteConverter;
import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.SeekableStream;

class RecordReader

	{
		SeekableStream stream;
		byte[] headerBuffer;
		byte[] dataBuffer;
		int recordType;
		int recordSize;
		int offset;

		RecordReader(SeekableStream stream)
		{
			this.stream = stream;
			headerBuffer = new byte[8];
			// Starts at 8224 bytes; ensureDataCapacity replaces it with a larger array when a
			// record declares a bigger size, and it is never shrunk.
			dataBuffer = new byte[8224];
		}

		void seekBy(int offset) throws Exception
		{
			stream.seekTo(offset, 1);
		}
		void rewindHeader() throws Exception
		{
			// Steps back over the 4 header bytes so the same header can be read again.
			stream.seekTo(-4L, 1);
		}
		int readHeader() throws Exception
		{
			// A read that returns 0 bytes is treated as a corrupt file; only the first 4 bytes of
			// headerBuffer are used.
			if (stream.read(headerBuffer, 0, 4) == 0)
				throw new FormulaException(18, "File is corrupted.");
			recordType = ByteConverter.readUInt16(headerBuffer, 0);
			recordSize = ByteConverter.readUInt16(headerBuffer, 2);
			return (int)recordType;
		}
		/**
		 * Reads only a 2-byte size, without a type, then the body; recordType keeps its earlier
		 * value.
		 */
		void readBlock() throws Exception
		{
			stream.read(headerBuffer, 0, 2);
			recordSize = ByteConverter.readUInt16(headerBuffer, 0);
			offset = 0;
			ensureDataCapacity();

			if ((int)(recordSize & (int)(0xFFFF)) > 0)
				if (stream.read(dataBuffer, 0, (int)(recordSize & (int)(0xFFFF))) == 0)
					throw new FormulaException(18, "File is corrupted.");
		}
		void readBody() throws Exception
		{
			offset = 0;
			ensureDataCapacity();

			if ((int)(recordSize & (int)(0xFFFF)) > 0)
				if (stream.read(dataBuffer, 0, (int)(recordSize & (int)(0xFFFF))) == 0)
					throw new FormulaException(18, "File is corrupted.");
		}
		private void ensureDataCapacity()
		{
			int size = recordSize & 0xFFFF;
			if (size > dataBuffer.length)
				dataBuffer = new byte[size];
		}
		void advance(int delta)
		{
			offset += delta;
		}
		int readInt32()
		{
			int result = ByteConverter.readInt32(dataBuffer, offset);
			offset += 4;
			return result;
		}
		int readUInt16At()
		{
			int result = ByteConverter.readUInt16(dataBuffer, offset);
			offset += 2;
			return result;
		}
		byte[] remainingBytes()
		{
			if ((int)(recordSize & (int)(0xFFFF)) == offset)
				return null;

			byte[] buffer = new byte[(recordSize & 0xFFFF) - offset];
			System.arraycopy(dataBuffer, offset, buffer, 0, buffer.length);
			return buffer;
		}
		void copyTo(byte[] buffer, int index, int count)
		{
			System.arraycopy(dataBuffer, offset, buffer, index, count);
			offset += count;
		}
		byte readByteUnchecked()
		{
			int result = (int)dataBuffer[offset];
			offset++;
			return (byte)result;
		}
		byte readByte() throws Exception
		{
			if (offset == (recordSize & (int)(0xFFFF)))
			{
				nextRecord();
			}

			int result = (int)dataBuffer[offset];
			offset++;
			return (byte)result;
		}
		/**
		 * Built byte by byte so each byte may come from a different record: with one byte left
		 * here, the low byte is that last byte and the high byte is the first body byte of the
		 * next record, or byte 4 for type 2066.
		 */
		short readInt16() throws Exception
		{
			if (offset == (recordSize & (int)(0xFFFF)))
			{
				nextRecord();
			}

			int value1 = Byte.toUnsignedInt(dataBuffer[offset]);
			offset++;

			if (offset == (recordSize & (int)(0xFFFF)))
			{
				nextRecord();

			}
			int value2 = Byte.toUnsignedInt(dataBuffer[offset]);
			offset++;

			int result = value1 | (value2 << 8);
			return (short)result;
		}
		int readUInt16() throws Exception
		{
			int result;
			// Fast path when both bytes lie in the current record; otherwise the same byte-wise
			// read as readInt16 is used.
			if (offset + 2 <= (recordSize & (int)(0xFFFF)))
			{
				result = Byte.toUnsignedInt(dataBuffer[offset]) | (Byte.toUnsignedInt(dataBuffer[offset + 1]) << 8);
				offset += 2;

			}
			else
			{
				if (offset == (recordSize & (int)(0xFFFF)))
				{
					nextRecord();
				}

				int value = Byte.toUnsignedInt(dataBuffer[offset]);
				offset++;

				if (offset == (recordSize & (int)(0xFFFF)))
				{
					nextRecord();
				}
				result = value | (Byte.toUnsignedInt(dataBuffer[offset]) << 8);
				offset++;
			}
			return (int)result;
		}
		void nextRecord() throws Exception
		{
			int prevType = recordType & (int)(0xFFFF);
			readHeader();
			// The next record is taken as a continuation only if it has type 60 or the same type
			// as before; type 2066 is also accepted, and reading resumes after its first 4 body
			// bytes. Any other type throws.
			if ((recordType & (int)(0xFFFF)) == 60 || prevType == (recordType & (int)(0xFFFF)))
			{
				readBody();
				if ((recordType & (int)(0xFFFF)) == 2066)
				{
					offset = 4;
				}
			}
			else if ((recordType & (int)(0xFFFF)) == 2066)
			{
				readBody(); offset = 4;
			}
			else
				throw new FormulaException(18, "File is corrupted.");
		}
		String readString(boolean byte2) throws Exception
		{
			if (offset == (recordSize & (int)(0xFFFF)))
			{
				nextRecord();

			}
			int length = dataBuffer[offset] & 0xFF;
			offset++;

			if (byte2)
			{
				length = length | ((dataBuffer[offset] & 0xFF) << 8);
				offset++;
			}

			int flag = (int)dataBuffer[offset];
			offset++;

			String result = null;

			// Zero length returns null with the length and flag bytes already consumed.
			if (length == 0)
				return null;

			if (flag == 1)
			{

				if (offset + length * 2 > (recordSize & (int)(0xFFFF)))
				{
					return null;
				}

				result = EncodingProvider.getEncoding().decode(dataBuffer, offset, length * 2);
				offset += length * 2;

			}
			else
			{
				// One-byte characters go into the even slots of a buffer twice as long, leaving
				// odd slots zero, so the same two-byte decoder serves both forms; if the record
				// ends early, unfilled slots also stay zero.
				byte[] buff = new byte[2 * length];
				for (int n = 0; n < length && offset < (recordSize & (int)(0xFFFF)); ++n)
				{
					buff[2 * n] = dataBuffer[offset++];
				}

				result = EncodingProvider.getEncoding().decode(buff, 0, buff.length);
			}

			return result;
		}

		// Reads a string whose bytes may continue in the following records
		String readExtendedString() throws Exception
		{

			int length = readInt16();

			byte flag = readByte();

			String result = null;


			if (length == 0)
				return null;

			int byteCount = length << 1;

			if (flag == 1)
			{

				if (offset + byteCount > (recordSize & (int)(0xFFFF)))
				{

					// Copies in chunks, loading each following record as needed. Example: length 5
					// gives 10 bytes; with 4 left here, 4 are copied, nextRecord runs, and the
					// other 6 come from the new record.
					byte[] currBytes = new byte[byteCount];

					int n = 0;

					while (true)
					{

						int size = (recordSize & (int)(0xFFFF)) - offset;
						if (size > byteCount) size = byteCount;
						System.arraycopy(dataBuffer, offset, currBytes, n, size);
						byteCount -= size;
						n += size;

						offset += size;

						if (byteCount <= 0)
							return EncodingProvider.getEncoding().decode(currBytes, 0, currBytes.length);

						nextRecord();
					}
				}

				else // no continuation records
				{
					result = EncodingProvider.getEncoding().decode(dataBuffer, offset, byteCount);
					offset += byteCount;
				}
			}
			else // one byte strings
			{
				byte[] currBytes = new byte[byteCount];

				if (offset + length > (recordSize & (int)(0xFFFF)))
				{

					int n = 0;
					while (true)
					{

						if (length > 0)
						{
							if (offset == (recordSize & (int)(0xFFFF)))
							{
								nextRecord();

								// After crossing into a new record longer than 3 bytes whose
								// second and third bytes are both zero, the string ends early and
								// only the bytes gathered so far are decoded.
								if ((recordSize & (int)(0xFFFF)) > 3 && dataBuffer[1] == 0 && dataBuffer[2] == 0)
									break;
							}
						}
						else
							break;

						currBytes[n] = dataBuffer[offset];
						offset++;
						length--;
						// n moves by 2 so each byte lands in an even slot, matching the layout of
						// the non-spanning branch below.
						n += 2;
					}


					result = EncodingProvider.getEncoding().decode(currBytes, 0, n);
				}
				else
				{

					for (int n = 0; n < length; n++)
					{
						currBytes[n << 1] = dataBuffer[offset + n];
					}

					offset += length;
					result = EncodingProvider.getEncoding().decode(currBytes, 0, currBytes.length);
				}
			}

			return result;
		}


	}
