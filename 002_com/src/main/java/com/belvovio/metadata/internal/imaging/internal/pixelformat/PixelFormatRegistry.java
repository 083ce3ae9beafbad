/*
 * Holds one static table from PixelFormatKey to ImageLoader, filled once during class
 * initialization and only read afterwards. For each of two factories, twelve loader kinds are
 * built around that factory, making 24 loaders. Each loader is stored under the key it reports.
 * find returns the matching loader or throws ImageFormatException. createWriter goes through find
 * and then hands the stream, offset, header and color map to that loader's load.
 */
package com.belvovio.metadata.internal.imaging.internal.pixelformat;

import com.belvovio.metadata.internal.streams2.ColorMap;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.imaging.internal.loaders.BitmapLoader;
import com.belvovio.metadata.internal.imaging.internal.loaders.Cmyk16Loader;
import com.belvovio.metadata.internal.imaging.internal.loaders.CmykLoader;
import com.belvovio.metadata.internal.imaging.internal.loaders.Grayscale16Loader;
import com.belvovio.metadata.internal.imaging.internal.loaders.Grayscale32Loader;
import com.belvovio.metadata.internal.imaging.internal.loaders.GrayscaleLoader;
import com.belvovio.metadata.internal.imaging.internal.loaders.IndexedLoader;
import com.belvovio.metadata.internal.imaging.internal.loaders.Lab16Loader;
import com.belvovio.metadata.internal.imaging.internal.loaders.LabLoader;
import com.belvovio.metadata.internal.imaging.internal.loaders.RawLoaderFactory;
import com.belvovio.metadata.internal.imaging.internal.loaders.Rgb16Loader;
import com.belvovio.metadata.internal.imaging.internal.loaders.Rgb32Loader;
import com.belvovio.metadata.internal.imaging.internal.loaders.RgbLoader;
import com.belvovio.metadata.internal.imaging.internal.loaders.RleLoaderFactory;
import com.belvovio.metadata.internal.imaging.engine.core.internal.psdwriter.ImageHeader;
import com.belvovio.metadata.internal.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

public final class PixelFormatRegistry {
	private static final ItemMap<PixelFormatKey, ImageLoader> registry = new ItemMap<PixelFormatKey, ImageLoader>();

	static {
		// Every loader kind below is created once per factory, so the same color model gets one
		// loader for each factory.
		LoaderFactory[] factories = {new RawLoaderFactory(), new RleLoaderFactory()};

		ObjectList<ImageLoader> list = new ObjectList<ImageLoader>();

		for (LoaderFactory factory : factories) {
			list.addItem(new BitmapLoader(factory));
			list.addItem(new GrayscaleLoader(factory));
			list.addItem(new Grayscale16Loader(factory));
			list.addItem(new Grayscale32Loader(factory));
			list.addItem(new IndexedLoader(factory));
			list.addItem(new RgbLoader(factory));
			list.addItem(new Rgb16Loader(factory));
			list.addItem(new Rgb32Loader(factory));
			list.addItem(new CmykLoader(factory));
			list.addItem(new Cmyk16Loader(factory));
			list.addItem(new LabLoader(factory));
			list.addItem(new Lab16Loader(factory));
		}

		Iterator<ImageLoader> imageLoaderIterator = list.getIterator();
		while (imageLoaderIterator.hasNext()) {
			ImageLoader loader = imageLoaderIterator.next();
			// The key comes from the loader itself. Which color mode, compression method and bits
			// count a loader serves is therefore set by the loader classes, not here.
			registry.set_Item(loader.getKey(), loader);
		}
	}

	public static ImageLoader find(PixelFormatKey key) {
		// The explicit containsKey check turns an unsupported combination into
		// ImageFormatException with a readable message.
		if (registry.containsKey(key)) {
			return registry.get_Item(key);
		} else {
			throw new ImageFormatException("The specified combination of color mode, compression method and bits count are not supported.");
		}
	}

	public static LoadedImage createWriter(PixelFormatKey key, OffsetStream stream, long offsetPosition,
										   ImageHeader header, ColorMap colorMap) {
		// An unsupported key throws in find before any data is read from the stream.
		return find(key).load(stream, offsetPosition, header, colorMap);
	}
}
