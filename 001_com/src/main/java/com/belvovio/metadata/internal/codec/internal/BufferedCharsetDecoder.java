/*
 * Decodes bytes through a delegate decoder set to report malformed and unmappable input. Bytes the
 * delegate rejects, and any multi-byte remainder it leaves on underflow, go to a converter
 * instead. Converted text that does not fit the output is held as pending chunks and reported as
 * overflow. The next decodeLoop call writes those chunks before decoding new input.
 */
package com.belvovio.metadata.internal.codec.internal;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.util.LinkedList;

public final class BufferedCharsetDecoder extends CharsetDecoder {
	private final CharsetDecoder delegate;
	private final ByteToCharConverter converter;
	private final LinkedList<char[]> pendingChunks = new LinkedList<char[]>();
	private int pendingLength = 0;
	
	private BufferedCharsetDecoder(CharsetDecoder delegate, ByteToCharConverter converter) {
		super(delegate.charset(), delegate.averageCharsPerByte(), delegate.maxCharsPerByte());
		
		this.converter = converter;
		
		this.delegate = delegate;
		this.delegate.onMalformedInput(CodingErrorAction.REPORT);
		this.delegate.onUnmappableCharacter(CodingErrorAction.REPORT);
	}
	
	public BufferedCharsetDecoder(CharsetDecoder delegate, ConverterSource source) {
		this(delegate, new FallbackByteConverter(source));
	}
	
	@Override
	protected final CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
		CoderResult result;
		byte[] buffer;
		char[] chars;
		
		// Pending text is written whole or not at all: with 5 chars pending and 3 free slots,
		// nothing is written or consumed and overflow is returned again.
		if (pendingLength > out.remaining()) {
			return CoderResult.OVERFLOW;
		}
		
		for (char[] pcs : pendingChunks) {
			out.put(pcs);
		}
		pendingChunks.clear();
		pendingLength = 0;
		
		while (in.remaining() > 0) {
			if ((result = delegate.decode(in, out, false)).isOverflow()) {
				return result;
			} else if (result.isUnderflow()) {
				// A leftover of one byte or less stays in the input until more data arrives; a
				// longer leftover is taken whole by the converter.
				if ((in.remaining() > 1) && (out.remaining() > 0)) {
					buffer = new byte[in.remaining()];
					in.get(buffer);
					
					if ((chars = converter.convert(buffer)).length > out.remaining()) {
						pendingChunks.add(chars);
						pendingLength += chars.length;
						
						return CoderResult.OVERFLOW;
					}
					
					out.put(chars);
				} else {
					return result;
				}
			} else {
				// An error result's length is the count of bad bytes at the input position, so
				// exactly those bytes are consumed and converted.
				buffer = new byte[result.length()];
				in.get(buffer);
				
				if ((chars = converter.convert(buffer)).length > out.remaining()) {
					pendingChunks.add(chars);
					pendingLength += chars.length;
					
					return CoderResult.OVERFLOW;
				}
				
				out.put(chars);
			}
		}
		
		return CoderResult.UNDERFLOW;
	}
	
	/**
	 * Turns bytes into text one byte at a time. Zero bytes are dropped, and bytes 1 to 127 become
	 * the char of the same value. Each negative byte makes the queue fall back, after which the
	 * builder is reset and refilled with every char the queue still holds.
	 */
	static final class FallbackByteConverter implements ByteToCharConverter {
		private final CharQueue queue;
		private final StringBuilder buffer;
		
		public FallbackByteConverter(ConverterSource source) {
			this.queue = source.createQueue();
			source.initialize();
			this.buffer = new StringBuilder();
		}
		
		@Override
		public final char[] convert(byte[] bytes) {
			byte[] monoBytes;
			
			for (int i = 0; i < bytes.length; i++) {
				monoBytes = new byte[1];
				monoBytes[0] = bytes[i];
				
				// negative bytes are no valid code points; their text comes from the queue
				if (!Character.isValidCodePoint(monoBytes[0])) {
					queue.fallback();
					
					buffer.setLength(0);
					while (queue.remaining() > 0) {
						buffer.append(queue.nextChar());
					}
				} else if (monoBytes[0] == 0) {
					continue;
				} else {
					buffer.append(Character.toChars(monoBytes[0]));
				}
			}
			
			if (buffer.length() > 0) {
				return buffer.toString().toCharArray();
			}
			return EMPTY;
		}
		
		private static final char[] EMPTY = new char[0];
	}
}
