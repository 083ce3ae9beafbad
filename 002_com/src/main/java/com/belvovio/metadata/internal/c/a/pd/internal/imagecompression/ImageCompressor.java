/*
 * Shrinks the images of a document page by page: processDocument sets the page's pixel size, then
 * replaceImages re-encodes each image XObject in the page resources, optionally downscaling it to
 * the DPI limit, and recurses into form XObjects. After that, recompressImages re-encodes images
 * into a chosen encoding when one is set. A re-encoded image is written as a new XObject and
 * swapped into the resource dictionary only when its pixel count is lower than the original's. The
 * maps of the instance persist across pages and forms, so an image shared by several resource
 * dictionaries is processed once and later dictionaries are just repointed to its replacement.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imagecompression;

import com.belvovio.metadata.internal.pdf.ContentList;
import com.belvovio.metadata.internal.pdf.ContentOperator;
import com.belvovio.metadata.internal.pdf.DoubleRectangle;
import com.belvovio.metadata.internal.pdf.FilterOptions;
import com.belvovio.metadata.internal.pdf.FormXObject;
import com.belvovio.metadata.internal.pdf.Matrix;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PdfImage;
import com.belvovio.metadata.internal.pdf.ResourceDict;
import com.belvovio.metadata.internal.pdf.ShapeStyle;
import com.belvovio.metadata.internal.c.a.pd.exceptions.ModuleMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.colorspaces.ImageColorSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.BitmapData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageFormatKey;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.IntRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.memory.ByteCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.factories.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.ImageStream;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.ObjectReplacer;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfDictionaryData;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfNullObject;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.KeyedMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectStack;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.operators.ConcatMatrixOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.InvokeXObjectOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.PopStateOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.PushStateOperator;

public class ImageCompressor
{
	/**
	 * Maps an original image's object id to the reference of its replacement XObject; filled only
	 * when a smaller encoding was adopted.
	 */
	private KeyedMap<Integer, PdfReference> processedImages = new KeyedMap<Integer, PdfReference>();
	/**
	 * Reverse map from a replacement's id back to the original reference, used to skip
	 * replacements met again in other resources.
	 */
	private KeyedMap<Integer, PdfReference> originalImages = new KeyedMap<Integer, PdfReference>();
	/**
	 * Form XObject ids already descended into, which stops repeated and cyclic recursion in
	 * replaceImages.
	 */
	private KeyedMap<Integer, FormXObject> visitedForms = new KeyedMap<Integer, FormXObject>();
	/**
	 * Image reference ids already examined, set before any skip check so an image rejected once is
	 * not examined again.
	 */
	private FontNameMap<Integer, Integer> visitedIds = new FontNameMap<Integer, Integer>();

	public final int getJpegQuality()
	{
		return jpegQuality;
	}

	public final void setJpegQuality(int tempVar)
	{
		jpegQuality = tempVar;
	}
	/**
	 * Quality passed to loadEmbedded for every image re-encoded by replaceImages; recompressImages
	 * uses a fixed 100 instead.
	 */
	private int jpegQuality = 100;

	public final int getDpiLimit()
	{
		return dpiLimit;
	}

	public final void setDpiLimit(int tempVar)
	{
		dpiLimit = tempVar;
	}
	/**
	 * Target resolution for downscaling: when reduceImages is set, an image whose computed
	 * resolution exceeds it by more than 0.1 is shrunk by the factor current / dpiLimit.
	 */
	private int dpiLimit = 300 * 20;

	public final boolean isReduceImages()
	{
		return reduceImages;
	}

	public final void setReduceImages(boolean tempVar)
	{
		reduceImages = tempVar;
	}
	/**
	 * When false, indexed images and images with an ImageColorSpace and a soft mask are left
	 * untouched, and no downscaling is done.
	 */
	private boolean reduceImages = false;

	/**
	 * 0 disables recompressImages; 1, 2 and 3 are mapped by getEncodingCode, and any other value
	 * makes it throw.
	 */
	private int encoding;

	public final int getEncoding()
	{
		return encoding;
	}
	public final void setEncoding(int tempVar)
	{
		encoding = tempVar;
	}

	/**
	 * Thresholds the first byte of each 4-byte source pixel into a 1-bpp bitmap, packing eight
	 * pixels per byte with the leftmost pixel in the high bit; a bit is set only when the byte is
	 * above 128, so a value of exactly 128 maps to 0.
	 */
	private Bitmap toBitonal(Bitmap source)
	{
		// 196865 is the 1 bpp indexed pixel format
		Bitmap result = new Bitmap(source.getWidth(), source.getHeight(), 196865);
		BitmapData srcData = source.lockBits(new IntRectangle(0, 0, source.getWidth(), source.getHeight()), 1, source.getPixelFormat());
		BitmapData destData = result.lockBits(new IntRectangle(0, 0, result.getWidth(), result.getHeight()), 3, result.getPixelFormat());

		byte[] srcRGB = new byte[source.getWidth() * source.getHeight() * 4];
		ByteCopier.copy(srcData.getScan0(), srcRGB, 0, srcRGB.length);

		// The destination buffer starts zeroed, so only set bits need writing and every other
		// pixel stays 0.
		byte[] destRGB = new byte[destData.getHeight() * destData.getStride()];

		for (int y = 0; y < source.getHeight(); y++)
		{
			for (int x = 0; x < source.getWidth(); x++)
			{
				byte pixel = srcRGB[y * srcData.getStride() + x * 4];
				// For x = 10 the pixel lands in byte 1 of the row (10 / 8) at bit 7 - 2 = 5, value
				// 0x20.
				int mask = 7 - (x % 8);
				int destIndex = y * destData.getStride() + (x / 8);

				if ((pixel & 0xFF) > 128)
				{
					destRGB[destIndex] = (byte)((destRGB[destIndex] & 0xFF) | ((byte)(1 << mask) & 0xFF));
				}
			}
		}

		// The packed buffer, stride included, is written back into the locked destination before
		// either bitmap is unlocked.
		ByteCopier.copy(destRGB, 0, destData.getScan0(), destRGB.length);

		result.unlockBits(destData);
		source.unlockBits(srcData);

		return result;
	}

	/**
	 * Draws the source stretched onto a new bitmap of the target size; a source in the 1-bpp
	 * format checked below is thresholded back to that format, which later sends it down the
	 * convertBitmap path in replaceImages.
	 */
	private Bitmap scaleImage(Bitmap source, int destWidth, int destHeight)
	{
		Bitmap image = null;
		Bitmap b = new Bitmap(destWidth, destHeight);

		GraphicsCanvas g = GraphicsCanvas.forBitmap(b);
		g.setSmoothingMode(4);
		g.drawImage(source, 0.0F, 0.0F, destWidth, destHeight);
		image = b;

		if (source.getPixelFormat() == 196865)
		{
			image = toBitonal(image);
		}

		return image;
	}

	/**
	 * Replays the operators while keeping a current matrix: ConcatMatrixOperator multiplies into
	 * it, PushStateOperator saves it and PopStateOperator restores the last saved one. At the
	 * first InvokeXObjectOperator naming imageName, the matrix is combined with a rotation built
	 * from its scale and size values, and the resulting width and height are returned at the
	 * origin. Null means the image is never drawn in this content, and the caller then skips
	 * downscaling.
	 */
	private DoubleRectangle findImageBounds(ContentList content, String imageName)
	{
		ObjectStack<Matrix> ctms = new ObjectStack<Matrix>();
		Matrix ctm = new Matrix();

		for (ContentOperator op : content)
		{
			if (CastHelper.isInstance(op, ConcatMatrixOperator.class))
			{
				ctm = ctm.multiply(CastHelper.cast(op, ConcatMatrixOperator.class).getMatrix());
			}
			if (CastHelper.isInstance(op, PushStateOperator.class))
			{
				ctms.push(ctm);
			}
			if (CastHelper.isInstance(op, PopStateOperator.class))
			{
				ctm = ctms.pop();
			}

			if (CastHelper.isInstance(op, InvokeXObjectOperator.class))
			{
				if (StringUtils.isSameName(CastHelper.cast(op, InvokeXObjectOperator.class).getName(), imageName))
				{
					ctm = ctm.multiply(Matrix.rotation(-MathUtils.asDouble(MathUtils.truncate(MathUtils.sqrt(ctm.getXScale() * ctm.getYScale()) / (ctm.getWidth() * ctm.getHeight())))));
					return new DoubleRectangle(0, 0, ctm.getWidth(), ctm.getHeight());
				}
			}
		}

		return null;
	}

	/**
	 * Maps the encoding setting to the code compared with each image's item count and passed to
	 * encodeImage: 1 and 2 stay as they are, 3 becomes 0, and anything else throws ModuleMapper.
	 */
	private int getEncodingCode()
	{
		switch (this.getEncoding())
		{
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 0;
		}

		throw new ModuleMapper("Undefined image encoding");
	}
	/**
	 * Walks images by 1-based index and re-encodes only those whose item count differs from the
	 * target code. Each one is rendered into memory with default filter options, rewound so
	 * encodeImage reads from the start, and encoded at quality 100. When the returned reference's
	 * id differs from the image's current one, an ObjectReplacer is built for the original
	 * reference with a null object.
	 */
	private void recompressImages(ResourceDict resources)
	{
		GenericList<String> keepList = new GenericList<String>();

		for (int i = 1; i <= resources.getImages().size(); i++)
		{
			PdfImage img = resources.getImages().getImageAt(i);

			PdfReference originalReference = ObjectBridge.getCurrentItem(img);

			if (ObjectBridge.getItemCount(img) != getEncodingCode())
			{
				ResourceStream stream = new ResourceStream();

				img.renderTo(stream.toOutputStream(), FilterOptions.defaultOptions());

				stream.setPosition(0);

				PdfReference encReference = ObjectBridge.encodeImage(resources.getImages(), i, stream, 100, false, getEncodingCode(), (byte)0, false);

				if (encReference.getId() != ObjectBridge.getCurrentItem(img).getId())
				{
					new ObjectReplacer(CastHelper.cast(originalReference, DictionaryBase.class), originalReference.getId(), 0, new PdfNullObject());
				}
			}
		}
	}

	/**
	 * Handles one content stream with its resources, then recurses into each form not yet visited,
	 * using that form's own contents and resources, so bounds lookups always use the stream that
	 * draws the image.
	 */
	public final void replaceImages(ContentList content, ResourceDict resources)
	{
		GenericList<String> keepList = new GenericList<String>();

		for (String name : resources.getImages().getNames())
		{
			// Reads the XObject dictionary of the raw resources; writing to it is what repoints a
			// name at a replacement.
			PdfDictionaryData resDict = ObjectBridge.createCursorFor(resources).get("XObject").asDictionary();

			PdfReference reference = resDict.get(name).asReference();

			// Each reference id is handled once per instance, so a shared image is only pointed at
			// its replacement in every later resource dictionary.
			if (visitedIds.containsKey(reference.getId()))
			{
				if (processedImages.containsKey(reference.getId()))
				{
					resDict.put(name, CastHelper.cast(processedImages.get(reference.getId()), PdfReference.class));
				}
				continue;
			}
			visitedIds.set_Item(reference.getId(), 1);

			PdfImage image = resources.getImages().getImageByName(name);
			if (!isReduceImages())
			{
				String[] names = ObjectBridge.getNames(image);
				if (names.length > 0)
				{
					if ("Indexed".equals(names[0]) && !isReduceImages())
					{
						continue;
					}
				}

				//Skip images with alpha
				if ((CastHelper.isInstance(ObjectBridge.createImageCursorFor(image).getColorSpace(), ImageColorSpace.class)) && ObjectBridge.createImageCursorFor(image).getSMask() != null)
				{
					continue;
				}
			}

			PdfReference ref = reference;
			if (processedImages.containsKey(ref.getId()))
			{
				resDict.put(name, CastHelper.cast(processedImages.get(ref.getId()), PdfReference.class));
				continue;
			}

			// A name that already points to a replacement made earlier is left alone, so an image
			// is never re-encoded twice.
			if (originalImages.containsKey(ref.getId()))
			{
				continue;
			}

			ResourceStream tmp = new ResourceStream();

			ImageStream compressedImage = null;

			// Images with color data are written raw and re-encoded straight from the stream;
			// others are decoded into a Bitmap so they can be downscaled or converted as 1-bpp.
			if (image.hasColorData())
			{
				ObjectBridge.writeImage(image, tmp, FilterOptions.rawOptions());
				compressedImage = ObjectBridge.loadEmbedded(tmp, getJpegQuality(), ObjectBridge.createCursorFor(resources));
			}
			else
			{
				ObjectBridge.writeImage(image, tmp, FilterOptions.defaultOptions());

				Bitmap source = (Bitmap)Bitmap.fromStream(tmp);
				Bitmap encoded = source;

				if (isReduceImages())
				{
					DoubleRectangle bounds = findImageBounds(content, name);

					if (bounds != null)
					{
						// Effective resolution: with pixelSize 1/72, a 600-pixel-wide image drawn
						// 144 units wide gives 600 / 144 * 72 = 300; against a limit of 150 the
						// coefficient is 2, and the image is scaled to 300 pixels wide.
						double current = image.getWidth() / bounds.getWidth() / pixelSize;
						if ((current - dpiLimit) > 0.1)
						{
							double coefficient = (double)current / (double)dpiLimit;
							int width = CastHelper.roundToInt(((double)image.getWidth()) / coefficient, 14);
							int height = CastHelper.roundToInt(((double)image.getHeight()) / coefficient, 14);
							// Rounding can reach 0 for very small results, so both sides are
							// clamped to at least 1 pixel.
							width = width > 0 ? width : 1;
							height = height > 0 ? height : 1;
							encoded = scaleImage(source, width, height);
							ResourceStream scaled = new ResourceStream();

							encoded.save(scaled, ImageFormatKey.getRawFormat());

							// The scaled data replaces tmp so that the loadEmbedded call below
							// reads the downscaled image.
							tmp.dispose();
							tmp = scaled;
						}
					}
				}

				// 1-bpp bitmaps go through convertBitmap; others are disposed, and the encoder
				// reads the bytes already held in tmp.
				if (encoded.getPixelFormat() == 196865)
				{
					compressedImage = ObjectBridge.convertBitmap(encoded, ObjectBridge.createCursorFor(resources));
				}
				else
				{
					encoded.dispose();
					compressedImage = ObjectBridge.loadEmbedded(tmp, getJpegQuality(), ObjectBridge.createCursorFor(resources));
				}
			}

			// Adopted only if smaller: a new image XObject with a freshly allocated id gets the
			// resource name in /Name, the entry is repointed, cached resources are cleared so
			// later lookups see it, and both maps record the pair.
			if (compressedImage.getPixelInfo().getPixelCount() < image.getStreamDict().getPixelInfo().getPixelCount())
			{
				PdfReference imageRef = PdfObjectFactory.createImageXObject(CastHelper.cast(ObjectBridge.createCursorFor(resources), DictionaryBase.class), CastHelper.cast(ObjectBridge.createCursorFor(resources), DictionaryBase.class).getDocument().allocateId(), 0, compressedImage);
				imageRef.getValue().put("Name", new PdfName(name));

				resDict.put(name, imageRef);
				ObjectBridge.clearCache(resources);
				processedImages.put(ref.getId(), imageRef);
				originalImages.put(imageRef.getId(), ref);
			}
		}

		for (FormXObject x : resources.getForms())
		{
			if (visitedForms.containsKey(x.getReference().getId()))
			{
				continue;
			}
			else
			{
				visitedForms.put(x.getReference().getId(), x);
			}
			replaceImages(x.getContents(), x.getResources());
		}
	}

	/**
	 * Size of one page unit in the resolution formula: 1/72 by default, or the parent's resolution
	 * rectangle width divided by 72, set per page by processDocument.
	 */
	private double pixelSize = 1 / 72.0;
	public final void processDocument(ShapeStyle document)
	{
		for (Page page : document.getPages())
		{
			// Reset for each page so that a resolution from a previous page's parent does not
			// carry over.
			pixelSize = 1 / 72.0;

			if (page.getPageObject().getParent().getResolution() != null)
			{
				pixelSize = page.getPageObject().getParent().getResolution().getRectangle().getWidth() / 72.0;
			}

			replaceImages(page.getContents(), page.getResources());

			if (getEncoding() != 0)
			{
				recompressImages(page.getResources());
			}
		}
	}

	/**
	 * Returns the field itself, so the map reflects every processDocument call made on this
	 * instance.
	 */
	public final KeyedMap<Integer, PdfReference> getProcessedImages()
	{
		return processedImages;
	}
}
