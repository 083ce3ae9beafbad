/*
 * Presents a WebP image as a single pass of decoded frames on top of a WebpFrameIterator. Each
 * hasNext call advances: it applies the reader's next raw frame to one of two alternating
 * WebPFrameStream buffers, composes it over the previous frame for animated images, and may notify
 * observers. next then returns that buffer without advancing. iterator and getFrameEnumerator
 * return this same object, so every iteration shares one position. dispose releases both buffers
 * and the reader.
 */
package com.belvovio.metadata.internal.c.a.i.internal.frames2;

import com.belvovio.metadata.internal.streams2.IImageFrame;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.fileformats.webp.WebPImage;
import com.belvovio.metadata.internal.c.a.i.internal.iteration.EnumeratorSource;
import com.belvovio.metadata.internal.c.a.i.internal.observers.ObservableRegistry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.CompressionDetector;
import com.belvovio.metadata.internal.imaging.pixels.ProcessorCache;
import com.belvovio.metadata.internal.c.a.i.internal.webpframes.WebPHeaderInfo;
import com.belvovio.metadata.internal.c.a.i.internal.webpframes.WebpFrameIterator;
import com.belvovio.metadata.internal.c.a.i.internal.imaging.WebPFrameStream;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.Enumerator;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.util.Iterator;

/**
 * Internal enumerator for WebP frames.
 */
public class WebPFrameEnumerator implements IImageFrame, Enumerable<WebPFrameStream>, Enumerator
{
	private final WebpFrameIterator reader;
	private final WebPImage context;
	private final WebPHeaderInfo header;

	/**
	 * Double buffer: the two fields are swapped on each advance, so at most two WebPFrameStream
	 * objects exist. A frame returned by next is overwritten two advances later.
	 */
	private WebPFrameStream currentFrame;
	private WebPFrameStream previousFrame;

	public WebPFrameEnumerator(Stream2 baseStream, WebPImage context, WebPHeaderInfo header, LoadOptions2 loadOptions)
	{
		this.reader = new WebpFrameIterator(baseStream, context, header, loadOptions);
		this.context = context;
		this.header = header;
	}

	public final WebPFrameStream getCurrentFrame()
	{
		return this.currentFrame;
	}

	@Override
	public final Rectangle2 getBounds()
	{
		return new Rectangle2(0, 0, this.header.getWidth(), this.header.getHeight());
	}

	@Override
	public final int getWidth()
	{
		return this.header.getWidth();
	}

	@Override
	public final int getHeight()
	{
		return this.header.getHeight();
	}

	@Override
	public final Enumerator<WebPFrameStream> getFrameEnumerator()
	{
		return this;
	}

	@Override
	public final boolean hasNext()
	{
		if (!this.reader.hasNext())
		{
			return false;
		}

		// Trace: the first call creates A as current. The second call swaps (current null,
		// previous A) and creates B. The third call swaps back, so A is reused as current and
		// composed over B.
		this.swapFrames();

		if (this.currentFrame == null)
		{
			this.currentFrame = new WebPFrameStream(context.getFrameOptions());
		}

		this.currentFrame.applyFrameInfo(this.reader.getCurrentFrame());
		// The reader's frame is disposed right after applyFrameInfo, so it must not be used past
		// this point.
		this.reader.getCurrentFrame().dispose();

		if (this.header.isAnimated())
		{
			this.currentFrame.composeFrame(this.previousFrame, this.header);
		}

		this.raiseFrameEvent();
		return true;
	}

	@Override
	public final void dispose()
	{
		if (this.currentFrame != null)
		{
			this.currentFrame.dispose();
		}

		if (this.previousFrame != null)
		{
			this.previousFrame.dispose();
		}

		this.reader.dispose();
	}

	private void swapFrames()
	{
		WebPFrameStream temp = this.currentFrame;
		this.currentFrame = this.previousFrame;
		this.previousFrame = temp;
	}

	private void raiseFrameEvent()
	{
		// Raise internal notification
		if (CompressionDetector.isApplicable(context))
		{
			// Detaching in the finally block keeps this enumerator from staying registered if
			// process throws.
			ObservableRegistry.attach(this, context);
			try
			{
				// The cache key mixes this enumerator's hash with the salt's hash.
				ObservableRegistry.get(this).process(
					context, this.getBounds(), this.currentFrame.getPixelBuffer(), null,
					ProcessorCache.getCache(context, this.hashCode() ^ ProcessorCache.salt.hashCode()));

			}
			finally
			{
				ObservableRegistry.detach(this);
			}
		}
	}


	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public EnumeratorSource getNonGenericEnumerator() {
		return this.getFrameEnumerator();
	}

	@Override
	public Iterator iterator() {
		return this.getFrameEnumerator();
	}

	@Override
	public Object next() {
		return this.getCurrentFrame();
	}
}
