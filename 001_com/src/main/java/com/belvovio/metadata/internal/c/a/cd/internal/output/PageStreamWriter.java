package com.belvovio.metadata.internal.c.a.cd.internal.output;

import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageBufferPolicy;
import com.belvovio.metadata.internal.c.a.cd.internal.core.RasterImage;
import com.belvovio.metadata.internal.c.a.cd.internal.errors.ImageArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.layout.Page;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.RenderOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.RenderSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.RenderSettingsConfigurer;
import com.belvovio.metadata.internal.c.a.cd.internal.serialization.LayoutBase;
import com.belvovio.metadata.internal.c.a.cd.internal.serialization.PageSerializer;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.svg.render.SvgImage;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

/**
 * Implements writing a page into the stream.
 */
public class PageStreamWriter
{

	/**
	 * The stream.
	 */
	private Stream stream;

	/**
	 * The options.
	 */
	private LayoutBase options;

	/**
	 * Initializes a new instance of the {@link PageStreamWriter} class.
	 *
	 * @param stream  The stream
	 * @param options The options
	 */
	public PageStreamWriter(Stream stream, LayoutBase options)
	{
		// Both fields are assigned before the null check; when it throws, the instance is never
		// returned, so the order has no visible effect.
		this.stream = stream;
		this.options = options;

		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}
	}

	/**
	 * Writes the page to stream.
	 *
	 * @param page       The page
	 * @param headerTags if set to <c>true</c> include header tags.
	 * @param image      The image
	 * @param imageConfigure Optional configurer of the render settings.
	 */
	public final void writePage(Page page, boolean headerTags, SvgImage image, RenderSettingsConfigurer imageConfigure)
	{
		if (page == null)
		{
			throw new ArgumentNullException("page");
		}

		// The page is serialized to text first, then encoded as UTF-8 bytes; the same bytes are
		// either written directly or used as the source for an image.
		String content = PageSerializer.serialize(page, false, this.options, headerTags);
		byte[] data = CodePageEncoding.getUtf8Instance().getBytes(content);

		// When the image needs no buffering, the serialized bytes go straight to the stream and
		// imageConfigure is never consulted.
		if (!ImageBufferPolicy.requiresBuffering(image))
		{
			this.stream.write(data, 0, data.length);
		}
		else
		{
			PageStreamWriter.writeImage(image, data, this.stream, imageConfigure);
		}
	}

	/**
	 * Writes an image to the stream.
	 *
	 * @param image The image
	 * @param data  The data
	 * @param out   The output stream.
	 * @param imageConfigure Optional configurer of the render settings.
	 */
	public static void writeImage(RasterImage image, byte[] data, Stream out, RenderSettingsConfigurer imageConfigure)
	{
		if (image == null)
		{
			throw new ImageArgumentException("Image can not be empty");
		}

		// A null result means the raster is not already an SvgImage, so a temporary one is built
		// from the serialized data below.
		SvgImage svg = TypeConverter.cast(image, SvgImage.class);
		RenderSettings settings = new RenderSettings();
		
		// The configurer runs before the page size is set, so a page size it chooses is
		// overwritten by the image size.
		if (imageConfigure != null)
		{
			imageConfigure.configure(settings);
		}
		
		try
		{
			settings.setPageSize(Size.to_SizeF(image.getSize()));
			
			boolean createdNew = false;
			if (svg == null)
			{
				// Load a temporary image from the serialized data
				MemoryStream imageStream = new MemoryStream();
				try
				{
					imageStream.write(data, 0, data.length);
					// The stream is rewound after writing so that fromStream reads from the first
					// byte.
					imageStream.setPosition(0);
					svg = SvgImage.fromStream(imageStream);
					svg.initFromSource(image.getSource());
					// Set only after the temporary image is fully initialised; if fromStream or
					// initFromSource throws, nothing is marked for disposal.
					createdNew = true;
				}
				finally
				{
					// The memory stream is disposed once loading finishes, so the loaded image
					// must not read from it later.
					imageStream.dispose();
				}
			}

			try
			{
				svg.applySettings(settings);
				ColorTarget target = (ColorTarget) svg.getLoader();
				RenderOptions imageSettings = new RenderOptions();
				imageSettings.setSettings(settings);
				SvgImage.renderTo(out, target, imageSettings, image.getRectangle());
			}
			finally
			{
				// Only an image created here is disposed; an SvgImage passed in by the caller
				// stays owned by the caller.
				if (createdNew)
				{
					svg.dispose();
				}
			}
		}
		finally
		{
			// Settings are closed on every path, including when loading or rendering throws.
			settings.close();
		}
	}
}
