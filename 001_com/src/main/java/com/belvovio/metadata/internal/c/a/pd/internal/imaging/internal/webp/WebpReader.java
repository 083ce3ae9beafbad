/*
 * Walks a RIFF/WebP stream chunk by chunk and exposes each decoded frame through an iterator. When
 * no image is held yet, hasNext first checks the RIFF and WEBP signatures. It then reads chunk
 * headers, dispatches on the tag and skips the pad byte after each chunk. It stops once a VP8 or
 * VP8L handler has put a frame in currentImage, which next returns. A single WebpFrameHeader,
 * shared with the decoders, carries ALPH filter bits, VP8X flags and canvas size into later
 * chunks, so chunks must be read in stream order. reset clears the image and rewinds, so the
 * signatures are checked again.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.webp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.BitSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.animation.PlanarImageBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.BlockHasCoeffs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless2.LosslessDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunks.ChunkType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.HeaderReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.webp.WebPImage;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.iterators.ResettableIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public class WebpReader implements ResettableIterator {
	private final DataStream input;
	private final WebPImage bufferFactory;
	private final BitReader reader;
	private final WebpFrameHeader header;

	/**
	 * Position just after the ALPH filter byte; readVp8Frame seeks here to decode alpha and then
	 * sets it back to 0.
	 */
	private long alphaDataPosition;
	private PlanarImageBuffer currentImage;
	private boolean frameReady;
	/**
	 * True only when options are given and their data recovery mode is 0; hasNext then rejects any
	 * chunk tag not defined in ChunkType.
	 */
	private final boolean recoveryMode;

	public WebpReader(DataStream source, LoadOptions2 options) {
		// bufferFactory is null here, while the ANMF, VP8 and VP8L handlers call
		// bufferFactory.getBufferOptions, so decoding those chunks needs the other constructor.
		this(source, null, new WebpFrameHeader(), options);
	}

	public WebpReader(DataStream source, WebPImage bufferFactory, WebpFrameHeader header, LoadOptions2 options) {
		if (source == null) {
			throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Source is null");
		}
		this.input = source;
		this.bufferFactory = bufferFactory;
		this.reader = new BitReader(this.input);
		this.header = header;
		this.recoveryMode = options != null && options.getDataRecoveryMode() == 0;
	}

	public final PlanarImageBuffer getCurrentImage() {
		return this.currentImage;
	}

	public final boolean hasValidHeaders() {
		return readRiffHeader() && readWebpSignature();
	}

	/**
	 * Decodes next frame.
	 **/
	@Override
	public final boolean hasNext() {
		// A stream already at its end stops iteration without any signature check.
		if (this.input.getPosition() >= this.input.getLength()) {
			return false;
		}

		// currentImage is null before the first frame and after reset; because readRiffHeader
		// rewinds to 0, the signatures are re-read from the start each time this branch runs.
		if (this.currentImage == null) {
			if (!readRiffHeader()) {
				throw new HeaderReadException("Invalid RIFF header");
			}

			if (!readWebpSignature()) {
				throw new HeaderReadException("Invalid WEBP header");
			}
		}

		// Cleared so that only a frame decoded during this call ends the loop; metadata chunks
		// just move the cursor on.
		this.frameReady = false;
		while (this.input.getPosition() < this.input.getLength()) {
			if (!readChunkHeader(this.recoveryMode)) {
				throw new HeaderReadException("Invalid VP8 header");
			}

			// readChunkHeader keeps the tag in the header's frameOffsetX field, which is why the
			// switch reads it from there.
			switch (this.header.getFrameOffsetX()) {
			case 0x414C5048: // "ALPH"
				readAlphaChunk();
				break;
			case 0x414E494D: // "ANIM"
				readImageHeaderChunk();
				break;
			case 0x414E4D46: // "ANMF"
				readVp8FrameHeader();
				break;
			case 0x45584946: // "EXIF"
				skipChunk();
				break;
			case 0x49434350: // "ICCP"
				readExtendedInfo();
				break;
			case 0x56503820: // "VP8 "
				readVp8Frame();
				break;
			case 0x5650384C: // "VP8L"
				readVp8LFrame();
				break;
			case 0x56503858: // "VP8X"
				readAnimationParams();
				break;
			case 0x584D5020: // "XMP "
				readFrameOffsets();
				break;
			// Unlisted tags are skipped by their declared size; in recovery mode they never get
			// here, because readChunkHeader has already failed on them.
			default:
				skipChunk();
				break;
			}

			// Chunk data is padded to an even length, so an odd cursor such as 101 moves to 102
			// before the next header.
			alignToEvenPosition();

			if (this.frameReady) {
				return true;
			}

		}

		// Hitting the end after only metadata chunks returns false and leaves currentImage as it
		// was.
		return false;
	}

	@Override
	public final void reset() {
		this.clearCurrentImage();
		this.input.setPosition(0);
	}

	@Override
	public final void dispose() {
	}

	private void clearCurrentImage() {
		this.currentImage = null;
	}

	private boolean readRiffHeader() {
		this.input.setPosition(0);
		if (this.reader.readFourCc(true) != 0x52494646) { // "RIFF"
			return false;
		}

		this.header.setChunkPosition(this.reader.readUInt32());
		return true;
	}

	private boolean readChunkHeader(boolean verifyChunkName) {

		int chunkName = this.reader.readFourCc(true);
		this.header.setFrameOffsetX(chunkName);
		// On failure the size is not read, so the cursor stays just after the tag.
		if (verifyChunkName && !EnumBase.isDefined(ValueConverter.getTypeDescriptor(ChunkType.class),
				this.header.getFrameOffsetX())) {
			return false;
		}

		// Recomputed for every chunk, so hasIcc is true exactly while the current chunk is VP8L.
		this.header.setHasIcc(this.header.getFrameOffsetX() == 0x5650384C); // "VP8L"
		this.header.setChunkSize(this.reader.readUInt32());
		return true;
	}

	private boolean readWebpSignature() {
		return this.reader.readFourCc(true) == 0x57454250; // "WEBP"
	}

	/// <summary>
	/// Reads the header of the alpha chunk and remembers where its data starts.
	/// </summary>
	private void readAlphaChunk() {
		// The size is rounded up to even, so 7 becomes 8; after the one filter byte is read, the
		// other chunkLength - 1 bytes are skipped and left for readVp8Frame.
		this.header.setChunkLength(this.header.getChunkSize() + (this.header.getChunkSize() & 1));
		byte[] b = this.reader.readBytes(1);
		this.header.decodeFilterBits(b[0]);
		this.header.setHasExif(true);
		this.alphaDataPosition = this.reader.getStream().getPosition();
		this.reader.getStream().setPosition(this.reader.getStream().getPosition() + (this.header.getChunkLength() - 1));
	}

	private void readImageHeaderChunk() {

		this.header.setChunkOffset(this.header.getChunkSize());
		this.header.setFrameWidth(this.reader.readUInt24());
		this.header.setFrameHeight((short) this.reader.readUInt16());
	}

	private void readVp8FrameHeader() {
		this.header.setFrameOffset(this.header.getChunkSize());
		this.clearCurrentImage();

		PlanarImageBuffer image = new PlanarImageBuffer(bufferFactory.getBufferOptions());

		// All five fields are 14-bit: strides are doubled and width and height stored plus one, so
		// a raw 5 gives stride 10 and a raw 0 gives width 1.
		image.setLumaStride(this.reader.readUInt14() * 2);
		image.setChromaStride(this.reader.readUInt14() * 2);
		image.setWidth(this.reader.readUInt14() + 1);
		image.setHeight(this.reader.readUInt14() + 1);
		image.setChromaHeight(this.reader.readUInt14());

		BitSource bitSource = this.reader.readBits(8);

		// Bit 1 clear marks the image premultiplied; bit 0 set marks it flipped.
		image.setPremultiplied(!bitSource.readBit(1));
		image.setFlipped(bitSource.readBit(0));
		this.currentImage = image;
	}

	private void readVp8Frame() {
		if (!this.header.getHasDataEnd()) {
			this.clearCurrentImage();
		}

		// The canvas size is saved before decoding because the alpha step overwrites it; when
		// hasDataEnd is set it is restored afterwards.
		int canvasWidth = this.header.getCanvasWidth();
		int canvasHeight = this.header.getCanvasHeight();

		BlockHasCoeffs decoder = new BlockHasCoeffs(this.reader, this.header, bufferFactory.getBufferOptions());
		try {
			this.currentImage = decoder.decodeBlock(this.header.getChunkSize(), this.currentImage);
			// Alpha is decoded only if an earlier ALPH chunk stored filter bits that encode to a
			// nonzero byte.
			if ((this.header.encodeFilterBits() & 0xFF) != 0) {
				// The cursor is saved and restored around the seek to the alpha data, so the outer
				// loop carries on after the VP8 chunk.
				long position = this.input.getPosition();
				this.input.setPosition(this.alphaDataPosition);
				LosslessDecoder alphaDecoder = new LosslessDecoder(this.reader, this.header, bufferFactory.getBufferOptions());
				this.header.setCanvasWidth(this.currentImage.getFormat());
				this.header.setCanvasHeight(this.currentImage.getHeight());
				alphaDecoder.copyPixels(this.currentImage);
				this.input.setPosition(position);
				// Clearing the filter bits and the alpha position stops a later VP8 frame that has
				// no ALPH chunk of its own from decoding this alpha again.
				this.header.decodeFilterBits((byte) 0);
				this.alphaDataPosition = 0;
			}

			if (!this.header.getHasDataEnd()) {
				this.header.setCanvasWidth(this.currentImage.getFormat());
				this.header.setCanvasHeight(this.currentImage.getHeight());
			} else {
				this.header.setCanvasWidth(canvasWidth);
				this.header.setCanvasHeight(canvasHeight);
			}
		} finally {
			decoder.dispose();
		}

		// prepare reader to read next header
		this.reader.flushBits();

		this.frameReady = true;
	}

	private void readVp8LFrame() {
		if (!this.header.getHasDataEnd()) {
			this.clearCurrentImage();
		}

		// Rounding the size up to even includes the pad byte, and the end position is fixed before
		// decoding: cursor 200 with size 9 gives 210, reached whatever the decoder consumed.
		this.header.setChunkSize(this.header.getChunkSize() + (this.header.getChunkSize() & 1));

		// end of the chunk
		long pos = this.input.getPosition() + this.header.getChunkSize();

		LosslessDecoder decoder = new LosslessDecoder(this.input, this.header, bufferFactory.getBufferOptions());

		// Unlike the alpha path, this decoder reads from input directly rather than through
		// reader.
		this.currentImage = decoder.decodeFrame(this.currentImage);
		if (!this.header.getHasDataEnd()) {
			this.header.setCanvasWidth(this.currentImage.getFormat());
			this.header.setCanvasHeight(this.currentImage.getHeight());
		}

		// move cursor to the end of chunk
		this.input.setPosition(pos);

		// prepare reader to read next header
		this.reader.flushBits();
		this.frameReady = true;
	}

	private void readAnimationParams() {
		// Four bytes are read but only the first is decoded as flags; the two 14-bit sizes that
		// follow are stored plus one.
		byte[] b2B = this.reader.readBytes(4);
		this.header.decodeFlags(b2B[0]);
		this.header.setCanvasWidth(this.reader.readUInt14() + 1);
		this.header.setCanvasHeight(this.reader.readUInt14() + 1);
	}

	private void readFrameOffsets() {
		this.header.setAlphaChunkSize(this.header.getChunkSize());
		this.input.setPosition(this.input.getPosition() + this.header.getAlphaChunkSize());
	}

	private void skipChunk() {
		this.header.setVp8ChunkSize(this.header.getChunkSize());
		this.input.setPosition(this.input.getPosition() + this.header.getVp8ChunkSize());
	}

	private void alignToEvenPosition() {
		long position = this.input.getPosition();
		if (position % 2 == 1) {
			this.input.setPosition(position + 1);
		}
	}

	private void readExtendedInfo() {
		int dataLength = this.header.getChunkSize();
		// Rejects negative sizes and sizes beyond the remaining bytes before the payload is
		// allocated; for example, size 500 with 300 bytes left throws.
		if (dataLength < 0 || dataLength > this.input.getLength() - this.input.getPosition()) {
			throw new HeaderReadException("Invalid ICCP chunk size");
		}
		this.header.setDataLength(dataLength);
		this.header.setPayload(this.reader.readBytes(this.header.getDataLength()));
	}

	@Override
	public void remove() {

		throw new UnsupportedOperationException();
	}

	@Override
	public Object next() {
		// Returns the frame from the last hasNext without advancing, so two calls give the same
		// image and hasNext must come first.
		return getCurrentImage();
	}

}
