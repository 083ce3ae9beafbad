/*
 * Builds one length-prefixed record in a memory buffer and sends it to a ByteSink. Callers call
 * writeHeader first, then append fields, then call finish, which stores the payload length after
 * the two-byte id and writes the header plus payload. writeRaw sends bytes straight to the sink,
 * so they go out ahead of any record still being built.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.platform.system.ByteConverter;

class PacketWriter
{
	private ByteSink stream;
	private byte[] buffer;
	private int position;
	private byte[] zeros;
	
	PacketWriter(ByteSink stream, int data_size)
	{
		// The four extra bytes hold the header; writing more than data_size payload bytes runs
		// past the array and throws.
		this.buffer = new byte[data_size + 4];
		this.position = 0;
		this.zeros = new byte[8];
		
		this.stream = stream;
	}
	
	// Writes the record id; the 4-byte header also reserves room for the length.
	void writeHeader(int id) {
		this.buffer[0] = (byte)id;
		this.buffer[1] = (byte)(id >> 8);
		this.position = 4;
	}
	
	void finish() throws Exception {
		// The length excludes the header and is stored low byte first, so a 300-byte payload gives
		// 0x2C, 0x01; lengths above 65535 lose their high bits.
		int size = this.position - 4;
		this.buffer[2] = (byte)size;
		this.buffer[3] = (byte)(size >> 8);
		this.stream.write(this.buffer, 0, this.position);
	}
	
	void writeRectangle(CellArea rectangle) {
		writeIntOfSize(rectangle.startRow, 2);
		writeIntOfSize(rectangle.endRow, 2);
		writeIntOfSize(rectangle.startColumn, 2);
		writeIntOfSize(rectangle.endColumn, 2);
	}
	
	/**
	 * count can be at most 8, the length of the zero array.
	 */
	void writeZeros(int count) {
		System.arraycopy(this.zeros, 0, this.buffer, this.position, count);
		this.position += count;
	}
	
	void writeIntOfSize(int value, int size) {
		// Only the first size bytes of the converted int are kept.
		System.arraycopy(ByteConverter.intToBytes(value), 0, this.buffer, this.position, size);
		this.position += size;
	}
	
	void writeDouble(double d_value) {
		System.arraycopy(ByteConverter.doubleToBytes(d_value), 0, this.buffer, this.position, 8);
		this.position += 8;
	}
	
	void writeBytes(byte[] bytes) {
		System.arraycopy(bytes, 0, this.buffer, this.position, bytes.length);
		this.position += bytes.length;
	}
	
	void writeRaw(byte[] bytes) throws Exception {
		this.stream.writeAll(bytes);
	}
	
	void writeByte(byte b) {
		this.buffer[this.position] = b;
		this.position += 1;
	}
	
	int writeString(String str) {
		int Length = StringDecoder.encode(this.buffer, this.position, str);
		this.position += Length;
		return Length;
	}
}
