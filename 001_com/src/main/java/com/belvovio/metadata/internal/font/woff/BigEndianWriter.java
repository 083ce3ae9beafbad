package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.external.port.core.internal.common.Matrix2;
import com.belvovio.metadata.internal.external.port.core.internal.common.MathUtils;
import com.belvovio.metadata.internal.external.port.core.internal.text.EncodingType;
import com.belvovio.metadata.internal.external.port.core.system.Disposable;
import com.belvovio.metadata.internal.external.port.core.system.io.Stream2;

/**
 * Writes big endian values sequentially to a stream.
 * Keeps writing position in underlying stream updated.
 */
class BigEndianWriter implements Disposable {

    private Stream2 stream;
    private boolean ownsStream;

    /**
     * Creates instance of {@code BigEndianWriter} and associates it
     * with {@code stream}.
     *
     * @param stream underlying stream
     */
    public BigEndianWriter(Stream2 stream) {
        // The writer takes ownership and closes the stream on dispose.
        this(stream, true);
    }

    /**
     * Creates instance of {@code BigEndianWriter} and associates it
     * with {@code stream}
     *
     * @param stream        underlying stream
     * @param ownsTheStream specifies if writer will take ownership
     *                      on the stream and close it after disposal
     */
    public BigEndianWriter(Stream2 stream, boolean ownsTheStream) {
        this.stream = stream;
        ownsStream = ownsTheStream;
    }

    /**
     * Gets the current writing position.
     *
     * @return current writing position of underlying stream
     */
    public long getPosition() {
        return this.stream.getPosition();
    }

    /**
     * Sets current writing position of underlying stream into {@code absoluteStreamPosition}.
     *
     * @param absoluteStreamPosition writing position.
     */
    public void setPosition(long absoluteStreamPosition) {
        this.stream.setPosition(absoluteStreamPosition);
    }

    public void writeByte(byte byteToWrite) {
        this.stream.writeByte(byteToWrite);
    }

    public void writeInt8(byte byteToWrite) {
        this.writeByte(byteToWrite);
    }

    public void writeBytes(byte[] bytesToWrite) {
        this.stream.write(bytesToWrite, 0, bytesToWrite.length);
    }

    public void writeBytesN(byte[] bytesToWrite, int bytesCount) {
        this.stream.write(bytesToWrite, 0, bytesCount);
    }

    public int writeString(String value) {
        byte[] byteArray = EncodingType.getAscii().getBytes(value);
        this.stream.write(byteArray, 0, byteArray.length);
        return byteArray.length;
    }

    public int writeEncodedString(String value, String encodingString) {
        byte[] byteArray = EncodingType.getEncoding(encodingString).getBytes(value);
        this.stream.write(byteArray, 0, byteArray.length);
        return byteArray.length;
    }

    public int writeInt16(short value) {

        // High byte first. The byte cast keeps only the low 8 bits of each shift.
        this.stream.writeByte((byte) (value >> 8));
        this.stream.writeByte((byte) value);
        return Short.SIZE / 8;
    }

    public int writeUInt16(int value) {

        // Only the low 16 bits are written. For example, 70000 is written as 0x11 0x70, the value
        // 4464.
        this.stream.writeByte((byte) ((value & 0xffff) >> 8));
        this.stream.writeByte((byte) (value & 0xffff));
        return Short.SIZE / 8;
    }

    public int writeInt32(int v) {
        this.stream.writeByte((byte) (v >> 24));
        this.stream.writeByte((byte) (v >> 16));
        this.stream.writeByte((byte) (v >> 8));
        this.stream.writeByte((byte) v);
        return Integer.SIZE / 8;
    }

    public int writeUInt32(long value) {

        // Masked to the low 32 bits, so a negative long writes its two's-complement low word.
        this.stream.writeByte((byte) (((value & 0xffffffffL)) >> 24));
        this.stream.writeByte((byte) (((value & 0xffffffffL)) >> 16));
        this.stream.writeByte((byte) (((value & 0xffffffffL)) >> 8));
        this.stream.writeByte((byte) (((value & 0xffffffffL))));
        return Integer.SIZE / 8;
    }

    public int writeLongAsUInt32(long value) {

        // Only bits 0..31 reach the stream, so higher bits are dropped without an error.
        this.stream.writeByte((byte) (((value)) >> 24));
        this.stream.writeByte((byte) (((value)) >> 16));
        this.stream.writeByte((byte) (((value)) >> 8));
        this.stream.writeByte((byte) (((value))));
        return Integer.SIZE / 8;
    }

    public int writeInt64(long value) {

        this.stream.writeByte((byte) (value >> 56));
        this.stream.writeByte((byte) (value >> 48));
        this.stream.writeByte((byte) (value >> 40));
        this.stream.writeByte((byte) (value >> 32));
        this.stream.writeByte((byte) (value >> 24));
        this.stream.writeByte((byte) (value >> 16));
        this.stream.writeByte((byte) (value >> 8));
        this.stream.writeByte((byte) value);

        return Long.SIZE / 8;
    }

    public int writeFixed(float fixed) {
        // The integer part is rounded down and the fraction scaled by 65536. For example, 1.5 is
        // written as 0x0001 0x8000.
        this.writeInt16((short) Math.floor(fixed));
        this.writeInt16(((short) ((fixed - ((float) Math.floor(fixed))) * 0x10000f)));
        return 4;
    }

    public int writeF2Dot14(double value) {

        // Scaled by 16384 and rounded. For example, 1.75 is written as 0x7000.
        this.writeInt16((short) MathUtils.round(value * 0x4000));
        return 2;
    }

    int writeMacDate(Matrix2 date) {

        // Fractional seconds are truncated. The eight bytes written match the eight read by
        // readMacDate.
        long seconds = (long) Matrix2.subtract(date, new Matrix2(1904, 1, 1)).getTotalSeconds();
        this.writeInt64(seconds);

        return 8;
    }

    int writeShort(short value) {
        return this.writeInt16(value);
    }

    int writeUShort(int value) {
        return this.writeUInt16(value);
    }

    @Override
    public void dispose() {
        // The stream is closed only when this writer owns it.
        if (this.ownsStream)
            this.stream.close();
    }
}
