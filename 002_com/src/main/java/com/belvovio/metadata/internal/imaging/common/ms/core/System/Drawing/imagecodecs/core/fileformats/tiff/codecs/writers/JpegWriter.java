/*
 * Holds a whole image in a JPEG encoder and passes it to the row sink only after every pixel has
 * arrived. The constructor maps the TIFF photometric value to a JPEG color type and gives the
 * encoder a JFIF header. Each encodeRows call adds a frame's pixels and lowers the count of pixels
 * still expected. When that count reaches zero, it writes the compressed stream with its headers
 * into memory and hands it to the sink as one buffer.
 */
package com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.writers;

import com.belvovio.metadata.internal.imaging.common.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.DocumentPart;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JfifHeader;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.QrCodeLocator;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.imageoptions.JpegOptions;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.interfaces.RowSink;

public class JpegWriter {
	private final RowSink sink;
	private final QrCodeLocator encoder;
	private final int height;
	private final int width;
	private int remaining;

	public JpegWriter(int width, int height, RowSink sink, TiffOptions imageOptions) {
		this.width = width;
		this.height = height;
		this.sink = sink;
		// The countdown must land exactly on zero. A 100 by 50 image starts at 5000 and is emitted
		// only when the frame sizes add up to exactly that.
		remaining = this.height * this.width;
		JpegOptions jpegOptions = new JpegOptions();
		jpegOptions.setColorType(DocumentPart.photometricToColorType(imageOptions.getPhotometric()));
		this.encoder = new QrCodeLocator(jpegOptions, width, height);
		this.encoder.setHeader(new JfifHeader());
	}

	public void encodeRows(int[] originalSamples, FrameContext modifiedImage) {
		this.encoder.addRows(modifiedImage.getPixels(), originalSamples);
		// The count is taken from the frame's dimensions, not from the length of originalSamples.
		remaining -= modifiedImage.getWidth() * modifiedImage.getHeight();
		if (remaining == 0) {
			final MemoryStream stream = new MemoryStream();
			try {
				encoder.writeTo(stream);
				// COMPRESSED JPEG WITH HEADERS
				final byte[] encoded = stream.toArray();
				//WRITER FOR COMPRESSED JPEG
				sink.processBuffer(encoded, encoded.length);
				// The whole image goes out as one buffer, so all rows are reported finished at
				// once.
				sink.finishRows(height);
			} finally {
				if (stream != null) {
					stream.dispose();
				}
			}
		}
	}
}
