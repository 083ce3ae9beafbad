/*
 * Maps each supported pairing of PSD color mode and compression method to the formula object that
 * decodes it, and decodes image data through that map. A static initializer pairs twelve color
 * formulas with each of the two compression handlers and registers all 24 under the key each
 * formula reports. Callers pass a ColorModeKey to getHandler or decodeImage. The map is filled
 * once when the class loads and is only read afterwards.
 */
package com.belvovio.metadata.internal.rle;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.shaded.imaging.cad.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.formulas.CmykColorFormula;
import com.belvovio.metadata.internal.shaded.imaging.cad.sources.StreamSource;
import com.belvovio.metadata.internal.shaded.imaging.cad.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.shaded.imaging.cad.system.collections.Generic.List;

import java.util.Iterator;

public final class PsdCodecRegistry
{
	/**
	 * Only the static initializer fills this map. Keys come from ColorModeFormula.getKey(), so
	 * each formula decides which color mode and compression pair it serves.
	 */
	private static final Dictionary<ColorModeKey, ColorModeFormula> handlersByMode = new Dictionary<ColorModeKey, ColorModeFormula>();

	static
	{
		// Each handler here is shared by all twelve formulas built for it, giving 24 formulas in
		// total.
		CompressionMethod[] compressionMethodHandlers = new CompressionMethod[]
		{
			new com.belvovio.metadata.internal.shaded.imaging.cad.internal.formulas.RawCompressionMethod(),
			new com.belvovio.metadata.internal.shaded.imaging.cad.internal.formulas.RleCompressionMethod()
		};

		List<ColorModeFormula> formulas = new List<ColorModeFormula>();

		for (CompressionMethod handler : compressionMethodHandlers)
		{
			formulas.addItem(new com.belvovio.metadata.internal.shaded.imaging.cad.internal.formulas.BitmapColorFormula(handler));
			formulas.addItem(new com.belvovio.metadata.internal.shaded.imaging.cad.internal.formulas.GrayscaleColorFormula(handler));
			formulas.addItem(new com.belvovio.metadata.internal.shaded.imaging.cad.internal.formulas.Grayscale16ColorFormula(handler));
			formulas.addItem(new com.belvovio.metadata.internal.shaded.imaging.cad.internal.formulas.Grayscale32ColorFormula(handler));
			formulas.addItem(new com.belvovio.metadata.internal.shaded.imaging.cad.internal.formulas.IndexedColorFormula(handler));
			formulas.addItem(new com.belvovio.metadata.internal.shaded.imaging.cad.internal.formulas.RgbColorFormula(handler));
			formulas.addItem(new com.belvovio.metadata.internal.shaded.imaging.cad.internal.formulas.Rgb16ColorFormula(handler));
			formulas.addItem(new com.belvovio.metadata.internal.shaded.imaging.cad.internal.formulas.Rgb32ColorFormula(handler));
			formulas.addItem(new CmykColorFormula(handler));
			formulas.addItem(new com.belvovio.metadata.internal.shaded.imaging.cad.internal.formulas.Cmyk16ColorFormula(handler));
			formulas.addItem(new com.belvovio.metadata.internal.shaded.imaging.cad.internal.formulas.LabColorFormula(handler));
			formulas.addItem(new com.belvovio.metadata.internal.shaded.imaging.cad.internal.formulas.Lab16ColorFormula(handler));
		}

		Iterator iterator = formulas.iterator();

		try
		{
			while (iterator.hasNext())
			{
				ColorModeFormula codec = (ColorModeFormula)iterator.next();
				// set_Item replaces any entry with the same key, so if two formulas reported one
				// key, the one added later would be kept.
				handlersByMode.set_Item(codec.getKey(), codec);
			}
		}
		finally
		{
			// Disposes the iterator when it implements Disposable, even if registration throws
			// part way.
			if (TypeConverter.is(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}

	/**
	 * Looks up the formula for a key. An unregistered key, or one mapped to null, ends in a
	 * PsdImageException rather than a null return.
	 */
	public static ColorModeFormula getHandler(ColorModeKey colorMode)
	{
		ColorModeFormula handler = null;

		if (handlersByMode.containsKey(colorMode))
		{
			handler = handlersByMode.get_Item(colorMode);
		}

		if (handler == null)
		{
			throw new PsdImageException("The specified combination of color mode and compression method are not supported.");
		}

		return handler;
	}

	public static DecodedImageData decodeImage(ColorModeKey colorMode, StreamContainer streamContainer, long end, com.belvovio.metadata.internal.shaded.imaging.cad.internal.psdlayer.ImageLoadOptions options, IColorPalette colorPalette, StreamSource source, StreamSource mask, ColorMap colorMap)
	{
		// Resolving the handler first means an unsupported combination fails before any formula
		// touches the stream.
		ColorModeFormula formula = getHandler(colorMode);

		return formula.decode(streamContainer, end, options, colorPalette, source, mask, colorMap);
	}
}
