/*
 * Writes the pieces of a chunked binary model format through the inherited ObjectWriter: 16-bit
 * words, 32-bit unsigned lengths, floats, zero-terminated ASCII names, three-float vectors and
 * four-word faces. writeChunk frames the bytes that a child writer has put into a memory stream
 * with an id and a length, so nested chunks are built from the innermost outward.
 */
package com.belvovio.metadata.internal.bundled.ported.graphics.internal.threedsexport;

import com.belvovio.metadata.internal.c.a.cd.Vector3F;
import com.belvovio.metadata.internal.bundled.ported.graphics.fileformats.threeds.elements.ThreeDSFace;
import com.belvovio.metadata.internal.bundled.ported.graphics.internal.binaryio.ObjectWriter;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.bundled.ported.graphics.system.io.MemoryStream;
import com.belvovio.metadata.internal.bundled.ported.graphics.system.io.Stream;

public class ThreeDSChunkWriter extends ObjectWriter {

	@Override
	public void writeByte(byte value) {
		super.writeByte(value);
	}

	@Override
	public void writeBytes(byte[] buffer) {
		super.writeBytes(buffer);
	}

	private void writeDword(long value) {
		super.writeUInt32(value);
	}

	@Override
	public void writeFloat(float value) {
		super.writeFloat(value);
	}

	ThreeDSChunkWriter(Stream stream) {
		super(stream, CodePageEncoding.getDefaultInstance());
	}

	final void writeWord(int value) {
		super.writeUInt16(value);
	}

	// Zero-terminated string
	final void writeName(String value) {
		writeBytes(CodePageEncoding.getAsciiInstance().getBytes(value));
		writeByte((byte) 0);
	}

	final void writeVector(Vector3F vector) {
		writeFloat(vector.X);
		writeFloat(vector.Y);
		writeFloat(vector.Z);
	}

	final void writeFace(ThreeDSFace face) {
		writeWord(face.getPoly().getA());
		writeWord(face.getPoly().getB());
		writeWord(face.getPoly().getC());
		writeWord(face.getFaceInfo());
	}

	// Chunk header: 2-byte id, then 4-byte length that includes the 6-byte header
	final void writeChunk(int chunkId, MemoryStream stream,
			ThreeDSChunkWriter writer) {
		// The child writer is flushed first so that any bytes it holds back are in the stream
		// before the stream's length is read and its bytes are copied.
		writer.flush();

		writeWord(chunkId & 0xFFFF);
		// The length field counts the 6-byte header too. For example, a body of one 2-byte word
		// gives a length of 8.
		writeDword((stream.getLength() + 6) & 0xFFFFFFFFL);
		writeBytes(stream.toArray());
	}
}
