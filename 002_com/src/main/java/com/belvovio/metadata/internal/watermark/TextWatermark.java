/*
 * Base for text-format exporters that adds an evaluation notice block to rendered pages.
 * layoutWatermark decides from the image kind, the image flags and the license status whether a
 * notice is due. When it is, it fills single-element output arrays with the lines, font, line
 * offsets, box size and colours. addWatermark reads those outputs back and, only when
 * layoutWatermark returns true, adds a filled rectangle plus one text node per line to the page as
 * a single composite. requireOptions checks the type and page size of the export options that
 * subclasses receive.
 */
package com.belvovio.metadata.internal.watermark;

import com.belvovio.metadata.internal.core.api.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.core.api.imaging.Image2;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.core.api.imaging.imageoptions.ExportOptions;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.License;
import com.belvovio.metadata.internal.core.api.imaging.internal.runtime.LicenseStatus;
import com.belvovio.metadata.internal.core.api.imaging.internal.drawing.SizeF;
import com.belvovio.metadata.internal.core.api.imaging.internal.drawing.PointF2;
import com.belvovio.metadata.internal.core.api.imaging.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.core.api.imaging.internal.kinds.FontData;
import com.belvovio.metadata.internal.core.api.imaging.internal.kinds.ImageKinds;
import com.belvovio.metadata.internal.core.api.imaging.internal.styling.Brush2;
import com.belvovio.metadata.internal.core.api.imaging.internal.styling.Color2;
import com.belvovio.metadata.internal.core.api.imaging.internal.styling.ImageBrush;
import com.belvovio.metadata.internal.core.api.imaging.internal.styling.TableReader;
import com.belvovio.metadata.internal.core.api.imaging.internal.scene.GraphicsPath;
import com.belvovio.metadata.internal.core.api.imaging.internal.scene.PageNode;
import com.belvovio.metadata.internal.core.api.imaging.internal.scene.PathBuilder;
import com.belvovio.metadata.internal.core.api.imaging.internal.scene.TextNode;
import com.belvovio.metadata.internal.core.api.imaging.internal.helpers.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.core.api.imaging.internal.helpers.FontNames;
import com.belvovio.metadata.internal.core.api.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.fonts.FontCache;
import com.belvovio.metadata.internal.core.api.imaging.internal.text.Encoding;
import com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;

public abstract class TextWatermark extends TextFormatBase
{
	/** 
	 Creates the drawing for the specified export options and page region.
	 
	 @param options The options used for export.
	 @param srcRegion The page region to draw on.
	 @return Returns the page node containing the drawing.
	*/
	public abstract PageNode CreateDrawing(ExportOptions options, DoubleIntPair srcRegion);

	/**
	 * Each single-element array acts as an out parameter that layoutWatermark fills in.
	 */
	protected static void addWatermark(PageNode page, Image2 physicalImage, Color2 backgroundColor)
	{
		SizeF viewportBounds = new SizeF();
		String[][] lines = new String[][] { null };
		int[] maxWidth = new int[] { 0 };
		int[] maxHeight = new int[] { 0 };
		TableReader[] font = new TableReader[] { null };
		SizeF[] targetSize = new SizeF[] { viewportBounds };
		PointF2[][] offsets = new PointF2[][] { null };
		Color2[] textColor = new Color2[] { null };
		Color2[] backColor = new Color2[] { null };
		boolean isValid = layoutWatermark(page.getSize(), physicalImage, backgroundColor, lines, maxWidth, maxHeight, font, targetSize, offsets, textColor, backColor);
		String[] lineTexts = lines[0];
		int width = maxWidth[0];
		int height = maxHeight[0];
		TableReader textFont = font[0];
		targetSize[0].setFrom(viewportBounds);
		PointF2[] lineOffsets = offsets[0];
		Color2 foreColor = textColor[0];
		Color2 fillColor = backColor[0];
		// When layoutWatermark returns false, the page is left unchanged.
		if (isValid)
		{
			GraphicsPath rect = new GraphicsPath(new Brush2(foreColor));
			rect.setPen(new ImageBrush(fillColor));
			// The box starts at the page origin and takes the width and height computed by
			// layoutWatermark.
			rect.addNode(PathBuilder.fromRectangle(new RectangleF(0, 0, width, height)));
			GraphicsPath composite = new GraphicsPath();
			composite.addNode(rect);
			for (int num = 0; num < lineTexts.length; num++)
			{
				// Each line is placed at its own offset from layoutWatermark, so lineOffsets must
				// have at least as many entries as lineTexts.
				composite.addNode(new TextNode(textFont, foreColor, foreColor, lineOffsets[num], lineTexts[num], viewportBounds, 0));
			}
			page.addChild(composite);
		}
	}

	/**
	 * A notice is due for kind 0 with flags 0 when the license check is not Licensed, for kind 1
	 * in every case, and whenever the flags equal 2. Otherwise every output is cleared and the
	 * method returns false.
	 */
	public static boolean layoutWatermark(SizeF pageSize, Image2 physicalImage, Color2 pageColor, String[][] txtout, int[] maxWidthOut, int[] maxHeightOut, TableReader[] font, SizeF[] targetSize, PointF2[][] offsets, Color2[] textColor, Color2[] backColor)
	{
		int imageKind = ImageKinds.kindOf(physicalImage);
		int imageFlags = physicalImage.getFlags();
		boolean addWatermark = (imageKind == 0 && imageFlags == 0 && License.checkIfLicensed() != LicenseStatus.Licensed) || imageKind == 1 || imageFlags == 2;
		boolean isValid = false;
		if (addWatermark)
		{
			// The font size scales with the smaller page side: divided by 80, or by 20 below 300.
			// A 1000x600 page gives 7.5, and a 200x400 page gives 10.
			float size = Math.min(pageSize.getWidth(), pageSize.getHeight());
			float ff = size / 80;
			if (size < 300)
			{
				ff = size / 20;
			}
			// These three fixed lines are the default notice text.
			txtout[0] = new String[] { "Evaluation only.", "Created with Aspose.Imaging.", "Copyright 2010-2023 Example Software Inc." };
			String requestedFont = "Arial";
			maxWidthOut[0] = 0;
			maxHeightOut[0] = 0;
			int textVerticalAlign = 0;
			int textHorizontalAlign = 0;
			// For kind 1, font data found by the image's font key replaces the text, size, font
			// name, alignments and box size.
			if (imageKind == 1)
			{
				FontData fd = ImageKinds.findFont(physicalImage.getFontKey());
				if (fd != null)
				{
					byte[] textBytes = fd.getTextBytes();
					byte[] deobfuscatedText = new byte[textBytes.length];
					// Each stored byte is XORed with a fixed mask and the result is decoded as
					// UTF-8, then split into lines on the default family name.
					for (int i2 = 0; i2 < textBytes.length; i2++)
					{
						deobfuscatedText[i2] = (byte)((textBytes[i2] & 0xff) ^ 0x1a1);
					}
					txtout[0] = StringHelper.splitByAny(Encoding.getUTF8().getString(deobfuscatedText), new String[] { FontNames.defaultFamily() }, 0);

					ff = fd.getScale();
					byte[] fontNameBytes = fd.getFontBytes();

					byte[] deobfuscatedFntName = new byte[fontNameBytes.length];
					for (int i2 = 0; i2 < fontNameBytes.length; i2++)
					{
						deobfuscatedFntName[i2] = (byte)((fontNameBytes[i2] & 0xff) ^ 0x1a1);
					}
					requestedFont = Encoding.getUTF8().getString(deobfuscatedFntName);
					textVerticalAlign = fd.getVerticalAlign();
					// The box from the font data is clamped to the page size.
					maxWidthOut[0] = Math.min(fd.getMaxWidth(), ObjectConverter.doubleToInt(pageSize.getWidth()));
					maxHeightOut[0] = Math.min(fd.getMaxHeight(), ObjectConverter.doubleToInt(pageSize.getHeight()));
					textHorizontalAlign = fd.getHorizontalAlign();
					// When the stored width reaches the page width, the font shrinks by the clamp
					// ratio. A stored width of 2000 on a 1000-wide page halves ff.
					if (fd.getMaxWidth() >= ObjectConverter.doubleToInt(pageSize.getWidth()))
					{
						ff = ff * ((float)maxWidthOut[0] / (float)fd.getMaxWidth());
					}
				}
			}
			font[0] = FontCache.getInstance().getFont(requestedFont, ff, 0);
			// The first line's measured size goes into targetSize[0], whose height then serves as
			// the line step for every line.
			font[0].measureText(txtout[0][0]).setFrom(targetSize[0]);
			offsets[0] = new PointF2[txtout[0].length];
			if (textVerticalAlign != 0 || textHorizontalAlign != 0)
			{
				float diffY = 0;
				switch (textVerticalAlign)
				{
					case 1:
						// Centre alignment splits the spare height evenly. A 100-high box with
						// three 20-high lines gives diffY 20, and bottom alignment gives 40.
						diffY = ((maxHeightOut[0] - (targetSize[0].getHeight() * txtout[0].length)) / 2);
						break;
					case 2:
						diffY = maxHeightOut[0] - (targetSize[0].getHeight() * txtout[0].length);
						break;
					default:
						break;
				}
				// The first line sits one line height down, plus the vertical shift.
				PointF2 offset = new PointF2(0, targetSize[0].getHeight());
				PointF2 sumOffset = new PointF2(offset.getX(), offset.getY() + diffY);
				for (int i2 = 0; i2 < txtout[0].length; i2++)
				{
					float lineWidth = font[0].measureWidth(txtout[0][i2]);
					switch (textHorizontalAlign)
					{
						case 0:
							offsets[0][i2] = new PointF2(0, sumOffset.getY());
							break;
						case 1:
							// Centre alignment puts the spare width on both sides. A 200-wide box
							// with a 120-wide line gives X 40, and right alignment gives X 80.
							offsets[0][i2] = new PointF2((maxWidthOut[0] - lineWidth) / 2, sumOffset.getY());
							break;
						case 2:
							offsets[0][i2] = new PointF2(maxWidthOut[0] - lineWidth, sumOffset.getY());
							break;
						default:
							break;
					}
					sumOffset.setY(sumOffset.getY() + targetSize[0].getHeight());
				}
			}
			else
			{
				// Without alignment, every line is indented by half a line height and stacked one
				// line height apart.
				float offsetX = targetSize[0].getHeight() / 2;
				PointF2 next = new PointF2(offsetX, targetSize[0].getHeight());
				PointF2 curr = new PointF2(next.getX(), next.getY());
				for (int i2 = 0; i2 < txtout[0].length; i2++)
				{
					offsets[0][i2] = new PointF2(curr.getX(), curr.getY());
					curr.setY(curr.getY() + targetSize[0].getHeight());
				}
			}
			// Perceived brightness is a weighted sum of the RGB channels. Below 127, the colours
			// switch to white text on black.
			double brightness = 0.2989 * pageColor.getRed() + 0.587 * pageColor.getGreen() + 0.114 * pageColor.getBlue();
			double brightnessThreshold = 127.0;
			textColor[0] = Color2.Black;
			backColor[0] = Color2.White;
			if (brightness < brightnessThreshold)
			{
				textColor[0] = Color2.White;
				backColor[0] = Color2.Black;
			}
			// When no positive box size came from font data, the box grows to fit each line: its
			// offset X plus the text width plus half a line height, and its offset Y minus the
			// ascent plus the text height plus a line height.
			if (maxWidthOut[0] <= 0 || maxHeightOut[0] <= 0)
			{
				float offsetX = targetSize[0].getHeight() / 2;
				for (int i2 = 0; i2 < txtout[0].length; i2++)
				{
					SizeF size2 = font[0].measureText(txtout[0][i2]);
					float lineHeight = font[0].getLineHeight();
					float w1 = offsets[0][i2].getX() + size2.getWidth() + offsetX;
					float h1 = offsets[0][i2].getY() - font[0].getAscent() + size2.getHeight() + lineHeight;
					if (maxWidthOut[0] < w1)
					{
						maxWidthOut[0] = ObjectConverter.doubleToInt(w1);
					}
					if (maxHeightOut[0] < h1)
					{
						maxHeightOut[0] = ObjectConverter.doubleToInt(h1);
					}
				}
			}
			isValid = true;
		}
		else
		{
			// No notice is due, so every output gets an empty value and both colours become
			// transparent.
			txtout[0] = null;
			maxWidthOut[0] = 0;
			maxHeightOut[0] = 0;
			font[0] = null;
			SizeF.Empty.setFrom(targetSize[0]);
			offsets[0] = null;
			textColor[0] = Color2.Transparent;
			backColor[0] = Color2.Transparent;
		}
		return isValid;
	}

	/**
	 * Throws ArgumentNullException for null options, and ArgumentException when the options are
	 * not of the requested type or a subtype. It then checks the page size, so the cast that
	 * follows is backed by the type check.
	 */
	protected final <T extends ExportOptions> T requireOptions(java.lang.Class<T> elementType, ExportOptions options)
	{
		if (options == null)
		{
			throw new ArgumentNullException("options", StringHelper.format("VectorRasterizationOptions is null. Please set a valid {0} to the VectorRasterizationOptions property of the export options." , new Object[] { elementType.getSimpleName() }));
		}
		if (!elementType.isAssignableFrom(options.getClass()))
		{
			throw new ArgumentException(StringHelper.format("Unexpected VectorRasterizationOptions. Expected: {0}, but was: {1}. Please set a valid {0} to the VectorRasterizationOptions property of the export options." , new Object[] { elementType.getSimpleName() , options.getClass().getSimpleName() }), "options");
		}
		validatePageSize(options);
		return (T)options;
	}

	protected void validatePageSize(ExportOptions options)
	{
		// Throws only in page mode 1 with a width or height of zero or below. Mode 1 with width 0
		// throws, while any other mode returns whatever the sizes are.
		if ((!(options.getPageWidth() <= 0) && !(options.getPageHeight() <= 0)) || options.getPageMode() != 1)
		{
			return;
		}
		throw new ArgumentException2("options", StringHelper.format("Page size incorrect. Please specify positive values for {0}.PageWidth and {0}.PageHeight." , new Object[] { AnnotationTypeMatcher.forOptions(options).getName() }));
	}
}
