/*
 * Decodes one LZW-compressed GIF frame into ARGB pixels for a requested rectangle. readPixels
 * wraps the caller's IntPixelSink in an IndexedFrameSink and calls decodeFrame. decodeFrame seeks
 * to the stored offset, starts an LzwDecoder and hands an LzwPixelDecoder to Vector3 with a
 * rectangle widened to whole rows from the top. LzwPixelDecoder decodes index bytes, crops them to
 * the request and passes them to IndexedFrameSink, which maps them through the palette via
 * PaletteFrameWriter into the target.
 */
package com.belvovio.metadata.internal.gif.blocks;

import com.belvovio.metadata.internal.imaging.shared.runtime.internal.frames.GifFrame;
import com.belvovio.metadata.internal.imaging.shared.runtime.internal.frames.GraphicControlBlock;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.imaging.shared.runtime.internal.imagedata.InvalidImageDataException;
import com.belvovio.metadata.internal.imaging.shared.runtime.internal.lzw.LzwDecoder;
import com.belvovio.metadata.internal.imaging.shared.runtime.internal.memcache.ColorModel2;
import com.belvovio.metadata.internal.imaging.shared.runtime.internal.memcache.ImageDataOptions;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.LabelState;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.PaletteData;
import com.belvovio.metadata.internal.imaging.shared.runtime.internal.memcache.QrCodeLocator;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.StreamSource;
import com.belvovio.metadata.internal.imaging.shared.runtime.internal.memcache.Vector3;
import com.belvovio.metadata.internal.imaging.shared.runtime.internal.pixels.FrameSource;
import com.belvovio.metadata.internal.imaging.shared.runtime.internal.pixels.FrameWriter;
import com.belvovio.metadata.internal.imaging.shared.runtime.internal.pixels.IntPixelSink;
import com.belvovio.metadata.internal.imaging.shared.runtime.internal.pixels.Palette;
import com.belvovio.metadata.internal.imaging.shared.runtime.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.imaging.shared.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.shared.runtime.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.shared.runtime.system.exceptions.PixelLimitException;

public class GifFrameDecoder implements FrameSource
{
	final private StreamSource pixelStream;
	/**
	 * Offset of the compressed data; decodeFrame seeks here on every call, so each read restarts
	 * the LZW stream.
	 */
	final private long position; //loadStartPos
	final private boolean interlaced;
	final private Palette palette;
	final private int width;
	final private int height;
	final private int minCodeSize;
	
	/**
	 * Optional frame whose graphic control supplies the transparent index; it must be set before
	 * readPixels to take effect.
	 */
	private GifFrame transparency;
	
	public GifFrameDecoder(StreamSource loadPixelsDataStream, long loadStartPos, boolean interlaced, Palette pixelsPalette, int width,
			int height, int minCodeSize)
	{
		if (loadPixelsDataStream == null) throw new ArgumentNullException("loadPixelsDataStream");
		if (pixelsPalette == null) throw new ArgumentNullException("pixelsPalette");
		
		this.position = loadStartPos;
		this.pixelStream = loadPixelsDataStream;
		this.palette = pixelsPalette;
		this.width = width;
		this.height = height;
		this.minCodeSize = minCodeSize;
		this.interlaced = interlaced;		
	}
	
	@Override
	public boolean isRandomAccess()
	{
		return false;
	}
	
	/**
	 * Only the IntPixelSink overload of readPixels is implemented; this method and the color-model
	 * overload throw.
	 */
	@Override
	public ColorModel2 getColorModel()
	{
		throw new NotSupportedException();
	}
	
	@Override
	public  void readPixels(Rectangle2 rect, ColorModel2 colorModel, PixelSink sink)
	{
		throw new NotSupportedException();
	}
	
	public void setTransparency(GifFrame transparency)
	{
		this.transparency = transparency;
	}
	
	@Override
	public void readPixels(Rectangle2 rect, IntPixelSink sink)
	{
		// The sink and decodeFrame each get their own copy because decodeFrame overwrites the
		// rectangle it receives.
		IndexedFrameSink writer = new IndexedFrameSink(rect.copy(), this, sink);
		decodeFrame(rect.copy(), writer);
	}
	
	public void decodeFrame(Rectangle2 rect, PixelSink sink)
	{       
		pixelStream.seek(this.position, 0);
		LzwDecoder decoder = new LzwDecoder(pixelStream, minCodeSize);
		decoder.initialize();
		LzwPixelDecoder pixelDecoder = new LzwPixelDecoder(decoder, sink, rect.copy());		
		// LZW output is sequential, so decoding must cover whole rows from row 0 down to the
		// requested bottom. Example: a request at (10,20) sized 30x5 on a 100-wide frame decodes
		// (0,0)-(100,25), while pixelDecoder keeps the original rectangle for cropping.
		Rectangle2.fromLTRB(0, 0, width & 0xFFFF, rect.getBottom()).copyTo(rect);
		if (this.interlaced) 
		{
			Vector3.decodeInterlaced(rect.copy(), this.width & 0xFFFF, this.height & 0xFFFF, pixelDecoder);
		}
		else 
		{
			Vector3.decode(rect.copy(), pixelDecoder);
		}
	}
	
	private static class LzwPixelDecoder implements FrameWriter 
	{          
		final private Palette palette = null;
		final private LzwDecoder decoder;
		final private PixelSink sink;
		final private PaletteData colorModel = null;
		final private int[] colorTable = null;
		final private byte disposal = (byte)0;
		final private int left = 0;
		final private int top = 0;
		final private boolean flipped = false;
		final private Rectangle2 frame = new Rectangle2();
		
		public LzwPixelDecoder(LzwDecoder decoder, PixelSink sink, Rectangle2 rect)
		{
			rect.copyTo(frame);
			this.decoder = decoder; 
			this.sink = sink; 
		}
		
		@Override
		public void writeFrame(Rectangle2 rect)
		{
			int width = rect.getWidth();     
			int height = rect.getHeight();
			int bufferLength = width * height; 
						
			// Checks the block size against the global pixel limit before allocating; a limit of
			// zero or less disables the check.
			if (QrCodeLocator.getMaxPixels() > 0 && bufferLength > QrCodeLocator.getMaxPixels()) throw new PixelLimitException();
			
			Rectangle2 adjusted = Rectangle2.intersect(rect.copy(), frame.copy()).copy();
			byte[] buffer = new byte[bufferLength];
			byte[] pixelsData = null;
			
			// A separate crop buffer is allocated only when the crop is non-empty and differs from
			// the block; otherwise pixelsData stays null.
			if (adjusted.getWidth() > 0 && adjusted.getHeight() > 0 && !adjusted.equals(NumberUtil.cloneIfCloneable(rect))) 
			{
				pixelsData = new byte[adjusted.getWidth() * adjusted.getHeight()];
			}
			
			LabelState result = decoder.decode(buffer, buffer.length).copy();			
			int filling = result.count;
			
			// A short decode or a failure flag is reported as corrupt data rather than passing on
			// a partly filled buffer.
			if (buffer.length != filling || !result.flag) 
			{
				throw new InvalidImageDataException("Found inconsistency in image data. The image data contained has incorrect pixels count.");
			}
			
			if (adjusted.getWidth() > 0 && adjusted.getHeight() > 0) 
			{
				// Expresses the crop relative to the block's origin so it can index buffer.
				// Example: a block at top 16 and a crop at top 20 give a local top of 4.
				Rectangle2 zeroAdjusted = new Rectangle2(adjusted.getLeft() - rect.getLeft(), adjusted.getTop() - rect.getTop(), adjusted.getWidth(), adjusted.getHeight());
				byte[] data = QrCodeLocator.decodeRegion(buffer, width, height, pixelsData, zeroAdjusted.copy(), false);     
				
				// Shifts the crop back to image coordinates. The sink receives its left/top as
				// offset and its right/bottom as size.
				zeroAdjusted.offset(rect.getLocation().toImageDataOptions());
				sink.write(zeroAdjusted.copy(), data, zeroAdjusted.getLocation().toImageDataOptions(), new ImageDataOptions(zeroAdjusted.getRight(), zeroAdjusted.getBottom()));
			}
		}
	}
	
	private static class IndexedFrameSink implements PixelSink 
	{
		final private Rectangle2 frame = new Rectangle2();
		final private GifFrameDecoder owner;
		final private IntPixelSink target;
		
		public IndexedFrameSink(Rectangle2 frame, GifFrameDecoder owner, IntPixelSink target)
		{
			frame.copyTo(this.frame);
			this.owner = owner;
			this.target = target;
		}
		
		@Override
		public void write(Rectangle2 rect, byte[] buffer, ImageDataOptions offset, ImageDataOptions size)
		{
			int[] paletteData = owner.palette.getColors();
			
			if (owner.transparency != null)
			{
				GraphicControlBlock control = owner.transparency.getGraphicControl();
				if (control != null && control.isTransparent())
				{
					int index = control.getTransparentIndex() & 0xFF;
					if (index >= 0 && index < paletteData.length)
					{
						// Clears only the alpha byte, so that index becomes fully transparent and
						// keeps its RGB.
						paletteData[index] &= 0x00FFFFFF;
					}
				}
			}
			
			PaletteFrameWriter writer = new PaletteFrameWriter(buffer, rect.copy(), paletteData, target);
			// Walks the originally requested rectangle. buffer is laid out as the cropped
			// rectangle rect.
			Vector3.decode(frame.copy(), writer);
		}
	}

	
	private static class PaletteFrameWriter implements FrameWriter 
	{
		final private byte[] pixels;
		final private IntPixelSink target;
		final private int[] palette;
		private Rectangle2 frame = new Rectangle2();
		
		public PaletteFrameWriter(byte[] pixels, Rectangle2 frame, int[] palette, IntPixelSink target)
		{
			this.palette = palette;
			this.pixels = pixels;
			frame.copyTo(this.frame);
			this.target = target;
		}
		
		@Override
		public void writeFrame(Rectangle2 rect)
		{
			// Only the overlap of the buffer's rectangle and the rectangle being written produces
			// output.
			Rectangle2 adjusted = Rectangle2.intersect(this.frame.copy(), rect.copy()).copy();
			
			if (!adjusted.isEmpty()) 
			{
				int[] data = new int[adjusted.getWidth() * adjusted.getHeight()];
				
				for (int r = adjusted.getTop(); r < adjusted.getBottom(); r++)
				{
					// ip and op are the start of row r in the index buffer and in the output.
					// Example: frame top 20 and width 30, adjusted top 20 and width 10, r = 22
					// gives ip = 60 and op = 20.
					int ip = (r - this.frame.getTop()) * this.frame.getWidth();
					int op = (r - adjusted.getTop()) * adjusted.getWidth();
					for (int c = 0; c < adjusted.getWidth(); c++)
					{
						// Masking reads the index as 0–255 so bytes above 127 don't become
						// negative offsets.
						data[c + op] = palette[pixels[c + ip] & 0xff];
					}
				}
				target.write(adjusted.copy(), data, adjusted.getLocation().toImageDataOptions(), new ImageDataOptions(adjusted.getRight(), adjusted.getBottom()));
			}
		}
	}
}
