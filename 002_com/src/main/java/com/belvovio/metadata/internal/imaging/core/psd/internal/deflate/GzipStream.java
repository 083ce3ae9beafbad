/*
 * Wraps a DeflateCore to read or write gzip data over another Stream2. On the write side it builds
 * a header from the file name, comment and timestamp before data goes out; on the read side it
 * copies the worker's stored name and comment after the first read. getPosition combines the
 * worker's codec counters with header sizes. Seeking, length and setting the position are
 * unsupported, and the setters, capability checks, flush, read and write throw
 * ObjectDisposedException once disposed.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.deflate;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.DateTime;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.StreamRegistrar;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.globalization.Culture;
import com.belvovio.metadata.internal.imaging.core.psd.internal.encoding.Encodings;
import com.belvovio.metadata.internal.imaging.core.psd.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.imaging.core.psd.internal.binary.GrayByteWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.paths.PathHelper;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

public class GzipStream extends Stream2 {
	/**
	 * MIN_VALUE marks the timestamp as unset; writeHeader fills this instance in place with the
	 * current time when it still holds that value.
	 */
	private DateTime timestamp = DateTime.MIN_VALUE.copy();
	/**
	 * Byte count of the written header, added to the codec's output count in getPosition.
	 */
	private int headerSize;
	DeflateCore worker;
	private boolean disposed;
	private boolean headerRead;
	private String fileName;
	private String comment;
	private int totalLength;
	/**
	 * Reference point for the header time, which is stored as seconds elapsed since this instant.
	 */
	static DateTime epoch = new DateTime(1970, 1, 1, 0, 0, 0, 0, Culture.getInvariantCulture().getCalendar());
	static CodePageEncoding latin1 = Encodings.getEncoding("iso-8859-1");

	public void setComment(String value){
		if (disposed)
			throw new ObjectDisposedException("GZipStream");
		comment = value;
	}

	public void setFileName(String value){
		if (disposed)
			throw new ObjectDisposedException("GZipStream");

		fileName = value;

		// Fully qualified names are reduced to their last part; "/" is converted to "\"
		// and a name ending in a separator is rejected.
		if(fileName == null) return;
		
		// For example "dir/a.txt" becomes "dir\a.txt" and then "a.txt", while "dir/" becomes
		// "dir\" and is rejected.
		if(StringFormatter.indexOf(fileName, "/") != -1)
			fileName = StringFormatter.replace(fileName, "/", "\\");
		if(StringFormatter.endsWith(fileName, "\\"))
			throw new ArgumentException3("Illegal filename");
		if(StringFormatter.indexOf(fileName, "\\") != -1)
			fileName = PathHelper.getFileName(fileName);
	}

	public GzipStream(Stream2 stream, int mode, boolean leaveOpen) {
		this(stream, mode, 6, leaveOpen);
	}

	public GzipStream(Stream2 stream, int mode, int level, boolean leaveOpen) {
		worker = new DeflateCore(stream, mode, level, 1952, leaveOpen);
	}

	@Override
	public void close() {
		dispose(true);
		StreamRegistrar.unregister(this);
	}

	@Override
	protected void dispose(boolean disposing) {
		// The disposed flag makes repeated calls do nothing; totalLength is taken after the worker
		// is closed.
		if (!disposed) {
			if (disposing && (worker != null)) {
				worker.close();
				totalLength = worker.getTotalLength();
			}

			disposed = true;
		}
	}

	@Override
	public boolean canRead() {
		if (disposed) {
			throw new ObjectDisposedException("GZipStream");
		}

		return worker.stream.canRead();
	}

	@Override
	public boolean canSeek() {
		return false;
	}

	@Override
	public boolean canWrite() {
		if (disposed) {
			throw new ObjectDisposedException("GZipStream");
		}

		return worker.stream.canWrite();
	}

	@Override
	public void flush() {
		if (disposed) {
			throw new ObjectDisposedException("GZipStream");
		}

		worker.flush();
	}

	@Override
	public long getLength() {
		throw new UnsupportedFeatureException();
	}

	@Override
	public long getPosition() {
		// In mode 0 this is the codec's output count plus headerSize, in mode 1 its input count
		// plus the worker's header byte count, otherwise 0; no disposal check is made here.
		if (worker.streamMode == 0)
			return worker.codec.getTotalBytesOut() + headerSize;
		else if (worker.streamMode == 1)
			return worker.codec.getTotalBytesIn() + worker.headerByteCount;
		else
			return 0;
	}

	@Override
	public void setPosition(long value) {
		throw new UnsupportedFeatureException();
	}

	@Override
	public int read(byte[] buffer, int offset, int count) {
		if (disposed) {
			throw new ObjectDisposedException("GZipStream");
		}

		int n = worker.read(buffer, offset, count);
		// Once the first read returns, the worker's file name and comment go through the setters,
		// so the name is normalized and one ending in a separator throws at this point.
		if (!headerRead) {
			headerRead = true;
			setFileName(worker.fileName);
			setComment(worker.comment);
		}

		return n;
	}

	@Override
	public long seek(long offset, int origin) {
		throw new UnsupportedFeatureException();
	}

	@Override
	public void setLength(long value) {
		throw new UnsupportedFeatureException();
	}

	@Override
	public void write(byte[] buffer, int offset, int count) {

		if (disposed) {
			throw new ObjectDisposedException("GZipStream");
		}

		// In mode 2 the header is written ahead of the data, but only if the worker wants
		// compression; otherwise ArgumentException3 is thrown before anything is written.
		if (worker.streamMode == 2) {
			if (!worker.wantsCompression())
				throw new ArgumentException3();

			headerSize = writeHeader();
		}

		worker.write(buffer, offset, count);
	}

	private int writeHeader() {
		byte[] commentBytes = comment == null ? null : latin1.getBytes(comment);
		byte[] filenameBytes = fileName == null ? null : latin1.getBytes(fileName);
		// Each present string takes its bytes plus a zero terminator, so fileName "a.txt" with no
		// comment gives a header of 10 + 6 = 16 bytes.
		int cLen = commentBytes == null ? 0 : commentBytes.length + 1;
		int fLen = filenameBytes == null ? 0 : filenameBytes.length + 1;
		byte[] header = new byte[10 + cLen + fLen];
		int i = 0;
		// gzip magic bytes and the deflate method
		header[i++] = 31;
		header[i++] = -117;
		header[i++] = 8;
		byte flags = 0;
		// Starting from zero, the XORs simply set bits 0x10 and 8, since each is applied at most
		// once.
		if (comment != null)
			flags = (byte) ((flags & 0xff) ^ 0x10); // comment present
		if (fileName != null)
			flags = (byte) ((flags & 0xff) ^ 8); // file name present

		header[i++] = flags;
		if (DateTime.areEqual(timestamp, DateTime.MIN_VALUE)) {
			DateTime.getNow().copyTo(timestamp);
		}

		// modification time relative to the Unix epoch
		int timeInSeconds = TypeUtils.toInt32(DateTime.subtract(timestamp, epoch).getTotalSeconds());
		GrayByteWriter.ColorWriter.writeInt32(timeInSeconds, header, i);
		i += 4;

		header[i++] = 0; // extra flag
		header[i++] = (byte) 0xff; // OS code - unknown

		// The file name precedes the comment, and each is followed by a zero byte.
		if (fLen != 0) {
			System.arraycopy(filenameBytes, 0, header, i, fLen - 1);
			i += fLen - 1;
			header[i++] = 0;
		}

		if (cLen != 0) {
			System.arraycopy(commentBytes, 0, header, i, cLen - 1);
			// The terminator lands in the header's final byte, so i needs no advance.
			header[i + cLen - 1] = 0;
		}

		// The header goes straight to the underlying stream, bypassing the codec, and its length
		// becomes headerSize.
		worker.stream.write(header, 0, header.length);
		return header.length;
	}

	@Override
	public void dispose() {
		dispose(true);
		StreamRegistrar.unregister(this);
	}
}
