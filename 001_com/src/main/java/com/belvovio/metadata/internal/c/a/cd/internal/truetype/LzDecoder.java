/*
 * Reverses LzEncoder output. It reads a leading transform flag, builds three symbol decoders on
 * one shared BitReader, and reads a 24-bit uncompressed length. It then replays commands into a
 * buffer that begins with the same 7168-byte dictionary the encoder preloads. Each command is a
 * literal byte, a copy of the byte 2, 4 or 6 back, or a back-reference whose length and distance
 * come from the other two decoders. Decoded bytes go to a MemoryStream, either unchanged or, when
 * the flag is set, through a run-length expansion keyed by an escape byte.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.InvalidOperationException;

//decompression of data packed by LzEncoder

public class LzDecoder
{
	//internal variables

	private EncodingParams symbolTable;
	/**
	 * Reads the command alphabet: byte literals below 256, the three repeat symbols and
	 * back-reference codes.
	 */
	private SymbolDecoder commandReader;
	/**
	 * Supplies each 3-bit length group after the first one, which is carried inside a
	 * back-reference code.
	 */
	private SymbolDecoder distanceReader;
	/**
	 * Supplies the 3-bit digits of a back-reference distance.
	 */
	private SymbolDecoder extraBitsReader;
	private DecoderState state = new DecoderState();
	private int uncompressedLength;

	//decompress data

	public final byte[] decompress(byte[] data)
	{
		BitReader reader = new BitReader(data);

		boolean useTransform = reader.readBit();
		// Reset on every call. modeUnknown makes the first transformed byte become the escape
		// byte.
		state = new DecoderState();
		state.mode = DecoderState.modeUnknown;
		//initialize extra bits reader - 8 symbols
		extraBitsReader = new SymbolDecoder(reader, 8);
		//initialize distance reader - 8 symbols
		distanceReader = new SymbolDecoder(reader, 8);
		//read original size and initialize symbol decoder for commands
		uncompressedLength = reader.readBits(24);
		symbolTable = new EncodingParams(uncompressedLength);

		commandReader = new SymbolDecoder(reader, symbolTable.symbolCount);

		return decode(useTransform);
	}

	//reconstruct original data

	private byte[] decode(boolean useTransform)
	{
		// Back-references may reach into the preset dictionary, so output starts at offset 7168.
		// The loop ends once exactly uncompressedLength bytes have been placed.
		byte[] buffer = buildDictionary(uncompressedLength + 7168);
		MemoryStream stream = new MemoryStream(uncompressedLength);
		try
		{
			int pos = 7168; //after dictionary
			while (pos < buffer.length)
			{
				short code = commandReader.decode();
				byte b;
				if (code < 256)
				{
					b = (byte)code;
				}
				else if (code == symbolTable.repeatAt2Symbol)
				{
					b = buffer[pos - 2];
				}
				else if (code == symbolTable.repeatAt4Symbol)
				{
					b = buffer[pos - 4];
				}
				else if (code == symbolTable.repeatAt6Symbol)
				{
					b = buffer[pos - 6];
				}
				else
				{
					int repeatCount = 0;
					int[] temp2 = new int[1];
					int symbolSize = decodeCopyLength(code, temp2);
					repeatCount = temp2[0];

					int Distance = readSymbolBits(repeatCount);
					// For distances of 512 or more the real length is one more than coded,
					// matching the encoder, which subtracts 3 instead of 2 for them.
					if (Distance >= 512)
					{
						symbolSize++;
					}
					// The source starts Distance + length - 1 bytes back, so its last byte sits
					// Distance bytes before pos. For example, pos 7200 with Distance 1 and length
					// 3 copies 7197..7199. Distance of at least 1 keeps the source from
					// overlapping the bytes being written. The copy must also start inside the
					// buffer and fit before its end.
					int idx = pos - Distance - symbolSize + 1;
					if (Distance < 1 || idx < 0 || symbolSize > buffer.length - pos)
					{
						throw new InvalidOperationException("Incorrect compressed data");
					}
					for (int i = 0; i < symbolSize; i++)
					{
						byte t = buffer[idx + i];
						buffer[pos++] = t;
						// The buffer keeps the untransformed bytes, so later back-references see
						// the same data the encoder matched against.
						if (useTransform)
						{
							DecoderState[] tempRef_State = new DecoderState[] {state};
						applyByte(tempRef_State, t, stream);
						 tempRef_State[0].copyTo(state);
						}
						else
						{
							stream.writeByte(t);
						}
					}
					continue;
				}

				buffer[pos++] = b;
				if (useTransform)
				{
					DecoderState[] tempRef_State2 = new DecoderState[] {state};
				applyByte(tempRef_State2, b, stream);
				 tempRef_State2[0].copyTo(state);
				}
				else
				{
					stream.writeByte(b);
				}
			}
			stream.close();
			return stream.toArray();
		}
		finally
		{
			if (stream != null)
				stream.dispose();
		}
	}

	/**
	 * Mutable state for the run-length expansion: the escape byte, the last count byte and the
	 * current mode. Equality compares all three.
	 */
	private static class DecoderState extends com.belvovio.metadata.internal.c.a.cd.internal.valuetypes.CloneableValue implements Cloneable
	{
		public byte pendingByte;
		public byte lastByte;
		public byte mode;

		public static byte modeUnknown = 100;
		public static byte modeIdle = 0;
		public static byte modeSeenEscape = 1;
		public static byte modeRepeat = 2;

		public DecoderState()
		{
		}

		public void copyTo(DecoderState target)
		{
			target.pendingByte = pendingByte;
			target.lastByte = lastByte;
			target.mode = mode;
		}

		public DecoderState copy()
		{
			DecoderState res = new DecoderState();
			copyTo(res);
			return res;
		}

			@Override
		public Object clone()
		{
			return copy();
		}

		private boolean hasSameFields(DecoderState other)
		{
			return other.pendingByte == pendingByte && other.lastByte == lastByte && other.mode == mode;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}

			DecoderState s = obj instanceof DecoderState ? (DecoderState)obj : null;
			if (s == null)
			{
				return false;
			}

			return hasSameFields(s);
		}

		@Override
		public int hashCode()
		{
			return super.hashCode();
		}

		public static boolean equal(DecoderState left, DecoderState right)
		{
			return left.equals(right);
		}

		@Override
		public Object Clone()
		{
			return copy();
		}

		@Override
		public void CloneTo(Object target)
		{
			copyTo((DecoderState)target);
		}
	}

		//run-length expansion of each decoded byte, driven by the current state

	private static void applyByte(DecoderState[] stateRef, byte b, MemoryStream stream)
	{

		// With escape byte E, the input E 5 x writes xxxxx and E 0 writes a single E. Any other
		// byte is written unchanged.
		if (stateRef[0].mode == DecoderState.modeIdle)
		{
			if (b == stateRef[0].pendingByte)
			{
				stateRef[0].mode = DecoderState.modeSeenEscape;
			}
			else
			{
				stream.writeByte(b);
			}
		}
		else if (stateRef[0].mode == DecoderState.modeSeenEscape)
		{
			stateRef[0].lastByte = b;
			if ((b & 0xFF) == 0)
			{
				stream.writeByte(stateRef[0].pendingByte);
				stateRef[0].mode = DecoderState.modeIdle;
			}
			else
			{
				stateRef[0].mode = DecoderState.modeRepeat;
			}
		}
		else if (stateRef[0].mode == DecoderState.modeRepeat)
		{
			// The count byte is read unsigned, giving up to 255 copies. The escape and count bytes
			// themselves are never output.
			int count = stateRef[0].lastByte & 0xFF;
			for (; count > 0; count--)
			{
				stream.writeByte(b);
			}
			stateRef[0].mode = DecoderState.modeIdle;
		}
		else
		{   // modeUnknown
			// The very first byte is taken as the escape value and produces no output.
			stateRef[0].pendingByte = b;
			stateRef[0].mode = DecoderState.modeIdle;
		}
	}

	//dictionary init - 32*96 two byte pairs, then each byte value repeated 4 times up to 7168 bytes

	private static byte[] buildDictionary(int dictionarySize)
	{
		byte[] dictionary = new byte[dictionarySize];
		int index = 0;
		for (int i = 0; i < 32; i++)
		{
			for (int j = 0; j < 96; j++)
			{
				dictionary[index++] = (byte)i;
				dictionary[index++] = (byte)j;
			}
		}

		// The pairs fill 32*96*2 = 6144 bytes, leaving 1024 = 256*4, so both loop limits are
		// reached together. Bytes past 7168 stay zero until decode fills them. The contents must
		// equal what LzEncoder.initDictionary writes.
		for (int b = 0; index < 7168 && b < 256; b++)
		{
			dictionary[index++] = (byte)b;
			dictionary[index++] = (byte)b;
			dictionary[index++] = (byte)b;
			dictionary[index++] = (byte)b;
		}
		return dictionary;
	}

	private int readSymbolBits(int bitCount)
	{
		// Reads bitCount 3-bit digits, most significant first, then adds 1. Digits 1 and 1 give
		// (1<<3)|1 = 9, so the result is 10.
		int res = 0;
		int position = bitCount;
		while (position > 0)
		{
			res = (res << 3) | extraBitsReader.decode();
			position--;
		}
		res++;
		return res;
	}

	private int decodeCopyLength(short code, int[] repeatBitsRef)
	{
		// Each symbol carries two length bits in its low bits and a continue flag in bit 2 (mask
		// 4). The first symbol and the distance digit count come from the command. Code 269 gives
		// value 13, 13/8+1 = 2 digits, and symbol 5 (continue, bits 01). A following symbol 1
		// (stop, bits 01) gives (1<<2)|1 = 5, and adding 2 yields length 7.
		repeatBitsRef[0] = 0;
		int andMask = 4;
		boolean useCode = (code >= 0);
		int copyLength = 0;
		boolean lastSymbol;
		// the first symbol comes from the command code, the rest from the reader
		do
		{
			int symbol;
			if (useCode)
			{
				int value = code - 256;
				useCode = false;
				repeatBitsRef[0] = value / 8 + 1;
				symbol = value % 8;
			}
			else
			{
				symbol = distanceReader.decode();
			}
			lastSymbol = (symbol & andMask) == 0;
			copyLength = (copyLength << 2) | (symbol & (~andMask));
		}
		while (!lastSymbol);
		copyLength += 2;
		return copyLength;
	}
}
