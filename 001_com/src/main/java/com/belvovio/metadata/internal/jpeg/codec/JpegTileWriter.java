package com.belvovio.metadata.internal.jpeg.codec;

import com.belvovio.metadata.internal.c.a.cd.PixelFormat;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.CommandDispatcher;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.TiffConverterTarget;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.dct.BaseCodec;
import com.belvovio.metadata.internal.c.a.cd.internal.dct.BlockEncoder;
import com.belvovio.metadata.internal.c.a.cd.internal.dct.JpegDecoder;
import com.belvovio.metadata.internal.imaging.core.raster.internal.dct.LosslessCodec;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.TableHolder;

/**
Tile-based source of Jpeg image data
*/
public class JpegTileWriter implements ImageDataSource, TableHolder
{
	/**
	 * Backend codec. Its concrete type fixes sourceKind, which decides the cast made in
	 * renderTile.
	 */
	private BaseCodec source;
	private ColorMap colorTransform;
	private boolean interleaved;
	private Point offset = new Point();
	private TiffConverterTarget buffer;
	/**
	 * Backend selector: 2 is lossless, 3 is block encoder, 0 is anything else and is treated as
	 * JpegDecoder.
	 */
	private int sourceKind;
	private ArrayPool sink;

	/**
	 Constructor for the <see cref="JpegTileWriter"/> class.
	 
	 @param decoder Jpeg decoder backend.
	 @param colorTransform Color transform to apply.
	 @param interleaved Determines the component layout in the extracted data.
	*/
	public JpegTileWriter(JpegDecoder decoder, ColorMap colorTransform, boolean interleaved)
	{
		initialize(decoder, colorTransform);
		this.interleaved = interleaved;
	}

	/**
	 Constructor for the <see cref="JpegTileWriter"/> class.
	 
	 @param codec Jpeg loss-less backend.
	 @param colorTransform Color transform to apply.
	 @param interleaved Determines the component layout in the extracted data.
	*/
	public JpegTileWriter(LosslessCodec codec, ColorMap colorTransform, boolean interleaved)
	{
		initialize(codec, colorTransform);
		this.interleaved = interleaved;
	}

	/**
	 Constructor for the <see cref="JpegTileWriter"/> class.
	 
	 @param encoder Jpeg block encoder backend.
	 @param colorTransform Color transform to apply.
	*/
	public JpegTileWriter(BlockEncoder encoder, ColorMap colorTransform)
	{
		initialize(encoder, colorTransform);
	}

	/**
	 Gets or sets the offset of the next write operation in the buffer.
	*/
	public final Point getOffset()
	{
		// Returns a copy, so callers changing the Point do not move the stored offset.
		return this.offset.Clone();
	}

	public final void setOffset(Point value)
	{
		// Stores a copy, so later changes to the caller's Point have no effect here. A null value
		// throws.
		this.offset = value.Clone();
	}

	/** 
	 Gets or sets the buffer used by the object.
	*/
	public final TiffConverterTarget getBuffer()
	{
		return buffer;
	}

	public final void setBuffer(TiffConverterTarget value)
	{
		this.buffer = value;
	}

	/** 
	 Returns true if the color space is different from YCCK.
	*/
	@Override
	public final boolean isNotYcck()
	{
		return source.getPixelFormat() != PixelFormat.Ycck;
	}

	/** 
	 Returns the input color palette.
	 
	 @return An instance of the <see cref="ImagePalette"/> class.
	*/
	@Override
	public final ImagePalette getPalette()
	{
		return source.getPalette();
	}

	/** 
	 Returns the backend type indicator.
	*/
	public final int getSourceKind()
	{
		return sourceKind;
	}

	/** 
	 Returns the state of the backend.
	 
	 @return An instance of the <see cref="JpegStreamState"/> class.
	*/
	public final JpegStreamState getStreamState()
	{
		return source.getStreamState();
	}

	/**
	 Item pool used internally.
	*/
	@Override
	public final ArrayPool getPool()
	{
		return sink;
	}
	@Override
	public final void setPool(ArrayPool value)
	{
		sink = value;
	}

	/**
	 Sends a rectangle of image data to the specified sink.
	 
	 @param rectangle Specifies the image tile.
	 @param sink Sink to receive the data.
	*/
	@Override
	public final void processTile(Rectangle rectangle, ImageDataSink sink)
	{
		// Wraps the sink once per tile; interleaved controls the component layout the adapter
		// passes on.
		SinkAdapter buffer = new SinkAdapter(sink, interleaved);
		ImagePalette palette = new ImagePalette();
		palette.setColorType(ColorType.rgb24());
		// Stride of three bytes per pixel to match the rgb24 colour type. For example, a tile 100
		// wide gives 300.
		palette.setStride(rectangle.getWidth() * 3);

		// Serialises rendering on this instance, since the backend and shared buffer are used by
		// every tile.
		synchronized (this)
		{
			this.renderTile(rectangle.Clone(), palette, buffer);
		}
	}

	/**
	 Renders an image tile and emits extracted data.
	 
	 @param rectangle The sample rectangle.
	 @param palette Output palette.
	 @param options Codec options.
	*/
	@Override
	public final void renderTile(Rectangle rectangle, ImagePalette palette, ImageDecodeOptions options)
	{
		TiffConverterTarget target = this.getBuffer();

		// The casts rely on initialize having set sourceKind from the real type of source.
		switch (this.sourceKind)
		{
			case 2:
			{
				ImageTileRenderer renderer = new ImageTileRenderer((LosslessCodec)this.source, options, palette, target, this.colorTransform);
				CommandDispatcher.dispatch(rectangle.Clone(), renderer, this.colorTransform);
				break;
			}
			case 3:
			{
				EncoderTileRenderer renderer = new EncoderTileRenderer((BlockEncoder)this.source, options, palette, target, this.colorTransform);
				CommandDispatcher.dispatch(rectangle.Clone(), renderer, this.colorTransform);
				break;
			}
			default:
			{
				DecoderTileRenderer renderer = new DecoderTileRenderer((JpegDecoder)this.source, options, palette, target, this.colorTransform);
				// Only the decoder path uses the shared array pool; the other paths go through
				// CommandDispatcher.
				renderer.setPool(this.getPool());
				renderer.render(rectangle.Clone());
				break;
			}
		}
	}

	private void initialize(BaseCodec source, ColorMap colorTransform)
	{
		this.source = source;
		this.colorTransform = colorTransform;

		// Lossless is tested first. Any other BaseCodec, including a non-decoder, ends up as 0 and
		// is cast to JpegDecoder when rendered.
		if (TypeConverter.isInstanceOf(source, LosslessCodec.class))
		{
			this.sourceKind = 2;
		}
		else if (TypeConverter.isInstanceOf(source, BlockEncoder.class))
		{
			this.sourceKind = 3;
		}
		else
		{
			this.sourceKind = 0;
		}
	}
}
