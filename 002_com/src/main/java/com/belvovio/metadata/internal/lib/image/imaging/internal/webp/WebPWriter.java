/*
 * Writes WebP container pieces to a stream: a fixed header carrying the canvas size, and for each
 * frame a 24-byte header followed by the encoded pixels. writeImage picks one of two encoders from
 * header.isLossless() and encodes straight into the stream. It then seeks back to fill in the
 * frame header once the encoded length is known, and returns to the end. The stream must therefore
 * support seeking and repositioning.
 */
package com.belvovio.metadata.internal.lib.image.imaging.internal.webp;

import com.belvovio.metadata.internal.lib.image.imaging.internal.vp8.DecodeResult;
import com.belvovio.metadata.internal.lib.image.imaging.internal.vp8l.QrCodeLocator;
import com.belvovio.metadata.internal.lib.image.imaging.internal.webpformat.PlaneCopy;
import com.belvovio.metadata.internal.lib.image.imaging.internal.webpformat.WebPHeaderInfo;
import com.belvovio.metadata.internal.c.a.i.internal.imaging.WebPFrameStream;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class WebPWriter {

	private final Stream2 stream;

	public WebPWriter( Stream2 stream ) {
		this.stream = stream;
	}

	public final void writeHeader( WebPHeaderInfo header ) {
		this.stream.write( PlaneCopy.fourCC( 1095649613 ), 0, 4 );
		this.stream.write( PlaneCopy.littleEndianBytes( 6 ), 0, 4 );
		this.stream.write( PlaneCopy.littleEndianBytes( header.getCanvasWidth() ), 0, 4 );
		this.stream.write( PlaneCopy.littleEndianBytes( header.getCanvasHeight() ), 0, 2 );
	}

	public final void writeImage( WebPFrameStream frame, WebPHeaderInfo header ) {
		// Remembered so the frame header can be written here after encoding; dataStart marks where
		// the encoded bytes begin.
		long startPosition = this.stream.getPosition();
		// leave room for the frame header, which is written once the data size is known
		this.stream.seek( 24L, 1 );
		long dataStart = this.stream.getPosition();
		if( header.isLossless() ) {
			WebPEncoderConfig config = new WebPEncoderConfig( 0 );
			config.setEmulateJpeg( true );
			config.setQuality( header.qualityFor( true ) );
			// The encoder gets its own copy of the config, and dispose runs in finally so the
			// encoder is released even when encoding throws.
			QrCodeLocator encoder = new QrCodeLocator( this.stream, config.copy(), frame.getImageFactory() );
			try {
				encoder.encodeFrame( frame, frame.getFrameWidth(), frame.getFrameHeight() );
			} finally {
				encoder.dispose();
			}
		} else {
			DecodeResult encoder2 = new DecodeResult( this.stream, header.qualityFor( false ), frame.getImageFactory() );
			try {
				encoder2.encodePixels( frame.getPixelBuffer(), frame.getFrameWidth(), frame.getFrameHeight(), false );
			} finally {
				encoder2.dispose();
			}
		}
		long endPosition = this.stream.getPosition();
		// Jumps back to the reserved gap and writes exactly the 24 header bytes, then restores the
		// end position so later writes follow this frame.
		this.stream.setPosition( startPosition );
		writeFrameHeader( frame, (int) ( endPosition - dataStart ) );
		this.stream.setPosition( endPosition );
	}

	/**
	 * Writes 4 + 4 + five 3-byte fields + 1 flag byte = 24 bytes, matching the gap writeImage
	 * leaves. The size field adds 16 for the header bytes that follow it. Offsets are halved, and
	 * width and height are stored minus one. The last byte holds dispose in bit 0 and sets bit 1
	 * when not blending, so dispose without blending gives 1 + (1 << 1) = 3.
	 */
	private void writeFrameHeader( WebPFrameStream frame, int dataSize ) {
		this.stream.write( PlaneCopy.fourCC( 1095650630 ), 0, 4 );
		this.stream.write( PlaneCopy.littleEndianBytes( dataSize + 16 ), 0, 4 );
		this.stream.write( PlaneCopy.littleEndianBytes( frame.getFrameLeft() / 2 ), 0, 3 );
		this.stream.write( PlaneCopy.littleEndianBytes( frame.getFrameTop() / 2 ), 0, 3 );
		this.stream.write( PlaneCopy.littleEndianBytes( frame.getFrameWidth() - 1 ), 0, 3 );
		this.stream.write( PlaneCopy.littleEndianBytes( frame.getFrameHeight() - 1 ), 0, 3 );
		this.stream.write( PlaneCopy.littleEndianBytes( frame.getFrameDuration() ), 0, 3 );
		int dispose = frame.isDisposeToBackground() ? 1 : 0;
		int blend = frame.isBlendPrevious() ? 0 : 1;
		this.stream.writeByte( (byte) ( dispose + ( blend << 1 ) ) );
	}
}
