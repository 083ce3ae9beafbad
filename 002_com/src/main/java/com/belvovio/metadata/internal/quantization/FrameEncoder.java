/*
 * Encodes a series of bitmaps, all the size of the first frame, as frames of a GIF written to the
 * given stream. The constructor opens the GIF encoder and sizes a shared pixel buffer and a
 * quantizer for width times height pixels. Each writeFrame call checks the size, flattens the
 * bitmap into the buffer, turns it into a palette plus one index per pixel, and writes that as one
 * frame with its delay. The buffer is refilled on each call, so frames go out one at a time, and
 * dispose must come after the last frame.
 */
package com.belvovio.metadata.internal.quantization;

import com.belvovio.metadata.internal.common.foundation.shared.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.common.foundation.shared.exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.foundation.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.foundation.shared.internal.bitmaps.Bitmap;
import com.belvovio.metadata.internal.common.foundation.shared.internal.bitmaps.ImageSize;
import com.belvovio.metadata.internal.common.foundation.shared.internal.drawing.Color2;
import com.belvovio.metadata.internal.common.foundation.shared.internal.drawing.PixelColor;
import com.belvovio.metadata.internal.common.foundation.shared.internal.drawing.Size;
import com.belvovio.metadata.internal.common.foundation.shared.internal.functions.Converter;
import com.belvovio.metadata.internal.common.foundation.shared.internal.gif.GifEncoder;
import com.belvovio.metadata.internal.common.foundation.shared.internal.gif.GifFrame;
import com.belvovio.metadata.internal.common.foundation.shared.internal.gif.GifFrameWriter;
import com.belvovio.metadata.internal.common.foundation.shared.internal.io.SeekableStream;
import com.belvovio.metadata.internal.common.foundation.shared.internal.pixels.PixelIterator;
import com.belvovio.metadata.internal.common.foundation.shared.internal.portable.ArraySegment;
import com.belvovio.metadata.internal.common.foundation.shared.internal.portable.ConvertingHandler;
import com.belvovio.metadata.internal.common.foundation.shared.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.common.foundation.shared.internal.tuples.Pair;
import com.belvovio.metadata.internal.common.foundation.shared.ms.System.Action;
import com.belvovio.metadata.internal.common.foundation.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.common.foundation.shared.ms.System.SystemArray;

/**
 *  Gets frame writer.
 */
public class FrameEncoder implements Disposable {
	/**
	 * Opened in the constructor on the caller's stream, with the first frame's width and height as
	 * its size; released only by dispose.
	 */
	private final GifEncoder writer;
	private final ImageSize frameSize;
	/**
	 * Holds width times height colors and is allocated once; toPixelSegment overwrites it for
	 * every frame, so its contents only belong to the frame being written.
	 */
	private final PixelColor[] pixels;
	/**
	 * Builds an exact palette when a frame has at most 256 distinct ARGB colors, and passes the
	 * frame to the neural quantizer when it has more.
	 */
	private ModuleContext quantizer;

	/// <summary>
	/// Initializes a new instance of the <see cref="FrameEncoder"/> class.
	/// </summary>
	/// <param name="stream">Output stream for saving GIF</param>
	/// <param name="firstFrameSize">Size of the frames</param>
	public FrameEncoder(SeekableStream stream, ImageSize firstFrameSize) {
		// Filled from firstFrameSize below; every later frame must match this size.
		this.frameSize = new ImageSize();

		if (stream == null) {
			throw new ArgumentNullException("stream");
		}

		firstFrameSize.copyTo(this.frameSize);

		this.writer = GifEncoder.open(stream, new Size(firstFrameSize.getWidth(), firstFrameSize.getHeight()), null, (byte) 0);
		// One count sizes both the buffer and the neural quantizer's work array; a 100x80 frame
		// gives 8000.
		int pixelCount = firstFrameSize.getWidth() * firstFrameSize.getHeight();
		this.pixels = (PixelColor[]) SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.getType(PixelColor.class), pixelCount));
		this.quantizer = new PaletteQuantizer(new NeuralPaletteQuantizer(pixelCount));
	}

	/**
	 * Writes the frame to gif image.
	 *
	 * @param newBitmap The source bitmap.
	 * @param delay Delay of the frame.
	 */
	public final void writeFrame(Bitmap newBitmap, int delay) {
		// A null bitmap, or one whose size differs from the first frame, is rejected before
		// anything is written, because the buffer and the quantizer only fit that size.
		if (newBitmap == null) {
			throw new ArgumentNullException("frame");
		}
		if (!ImageSize.sizesEqual(newBitmap.getSize(), this.frameSize)) {
			throw new ArgumentException("frame", "frame.Size != FrameSize");
		}

		// The segment views the shared buffer, and its count is the number of pixels the iterator
		// delivered.
		final ArraySegment<PixelColor> pixelsCollection = this.toPixelSegment(newBitmap);
		// One byte per pixel, so an index above 127 is stored through a byte cast; 200 is kept as
		// its low 8 bits.
		byte[] pixelIndexes = new byte[pixelsCollection.getCount()];
		// Fills pixelIndexes and returns the palette those indexes point into.
		Collection2<Color2> colors = this.quantizer.quantize(pixelsCollection, pixelIndexes);

		// The frame writer takes the delay and is disposed in the finally block, even when writing
		// the frame throws.
		GifFrameWriter frameWriter = this.writer.beginFrame(delay);
		try {
			GifFrame frame = new GifFrame();
			frame.palette = colors;
			frame.pixels = pixelIndexes;
			// Pairs a zero size with the bitmap's width and height.
			frame.dimensions = new Pair<Size, Size>(new Size(0,0), new Size(newBitmap.getWidth(), newBitmap.getHeight()));
			frameWriter.writeFrame(frame.copy());
		}
		finally {
			if (frameWriter != null) {
				frameWriter.dispose();
			}
		}
	}

	/**
	 * Disposes this instance.
	 */
	@Override
	public final void dispose(){
		this.writer.dispose();
	}

    /**
     * Starts an empty segment over the shared buffer. Each int pixel value from PixelIterator goes
     * through the converter to a PixelColor and is then appended with addItem, so the segment
     * grows by one per pixel.
     */
    private ArraySegment<PixelColor> toPixelSegment(Bitmap frame) {
        final ArraySegment<PixelColor> segment = new ArraySegment<PixelColor>(this.pixels, 0, 0);

        final ConvertingHandler<Integer, PixelColor> handler = new ConvertingHandler<Integer, PixelColor>(
                new Action() {
                    @Override
                    public String getDelegateId() {
                        // The id joins the segment's identity hash with a fixed label, so handlers
                        // bound to different segments get different ids.
                        return System.identityHashCode(segment)
                                + "Aspose.Foundation.Gif.Common.Portable.ArraySegmentAsIList<T>.Add(T)";
                    }

                    public void addColor(PixelColor color) {
                        segment.addItem(color);
                    }

                    @Override
                    public void invoke(Object o) {
                        addColor((PixelColor) o);
                    }
                },
                new Converter() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Foundation.Drawing.ArgbColor.FromArgbInt(int)";
                    }

                    public PixelColor fromArgb(Integer value) {
                        return PixelColor.fromArgb(value);
                    }

                    @Override
                    public Object invoke(Object o) {
                        return fromArgb((Integer) o);
                    }
                });

        PixelIterator.forEachPixel(frame, new Action() {
            @Override
            public String getDelegateId() {
                // The id is built the same way, from the identity hash of the converting handler.
                return System.identityHashCode(handler)
                        + "Aspose.Foundation.Gif.Common.Portable.ActionWithConvert<TArg,TResult>.Do(TArg)";
            }

            public void handle(Integer value) {
                handler.perform(value);
            }

            @Override
            public void invoke(Object o) {
                handle((Integer) o);
            }
        });
        return segment;
    }
}
