/*
 * Builds a PDF tiling pattern (PaintType 1, TilingType 3) whose cell paints a single image. One
 * constructor loads an image resource through ImageDecoder and sets the cell size and step from it
 * and its wrap mode; the other fills an 8 by 8 cell from DitherPatterns. Both pass their bytes
 * through no conversion step except the image path, which runs decodeContent. When saving,
 * beforeSave writes the pattern dictionary, resources and matrix, and write draws the stored bytes
 * into the cell before the base class writes. copyIfMatrixDiffers returns this pattern or a copy
 * that shares its content array and matrix.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.contentstream;

import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.DitherPatterns;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ImageDecoder;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.ImageResource;
import com.belvovio.metadata.internal.foundation.drawing.PatternSource;

public class TilingPattern extends BrushPattern
{
	private byte[] content;

	private int width, height;

	private boolean hasTransparency;

	private Matrix2 matrix;

	private int xStep, yStep;

	private static final int PAINT_TYPE = 1;
	private static final int TILING_TYPE = 3;

	public TilingPattern(PdfDocument document, ImageResource image)
	{
		super(document);

		ImageDecoder decoder = new ImageDecoder(image);
		try
		{
			// Format 4 keeps the resource's own bytes; every other format is re-saved as format 5
			// first.
			if (decoder.getFormat() != 4)
			{
				MemoryStream2 stream = new MemoryStream2();
				decoder.save(stream, 5);

				this.content = AlignmentHelper.toBytes(stream);
			}
			else
				this.content = image.getData();

			this.content = decodeContent(this.content);

			this.width = decoder.getWidth();
			this.height = decoder.getHeight();
			// Image patterns always draw with transparency enabled.
			this.hasTransparency = true;
			this.matrix = image.getMatrix();

			// With wrap mode 4 the step is twice the larger of page and image size, e.g. page
			// width 595 and image width 100 give xStep (int)(595 * 2) = 1190, so the next copy
			// starts past twice the page width.
			if (image.getWrapMode() == 4)
			{
				this.xStep = (int) (MathHelper.max(document.getPageSettings().getPageSize().getWidth(), this.width)
						* 2f);

				this.yStep = (int) (MathHelper.max(document.getPageSettings().getPageSize().getHeight(), this.height)
						* 2f);
			}
			else
			{
				// Otherwise copies abut edge to edge, one image per step.
				this.xStep = this.width;
				this.yStep = this.height;
			}
		}
		finally
		{
			if (decoder != null)
				decoder.dispose();
		}
	}

	public TilingPattern(PdfDocument document, PatternSource patternSource)
	{
		super(document);

		this.content = DitherPatterns.getPattern(patternSource);
		// Dither cells are a fixed 8 by 8 with steps equal to the size; matrix stays unset and
		// transparency false.
		this.width = 8;
		this.xStep = 8;
		this.height = 8;
		this.yStep = 8;
	}

	/**
	 * Copies field references, so the copy and the source share the same content array and matrix
	 * object.
	 */
	private TilingPattern(TilingPattern sourceBrushPattern)
	{
		super(sourceBrushPattern.getDocument());

		this.content = sourceBrushPattern.content;
		this.width = sourceBrushPattern.width;
		this.height = sourceBrushPattern.height;
		this.hasTransparency = sourceBrushPattern.hasTransparency;
		this.matrix = sourceBrushPattern.matrix;
		this.xStep = sourceBrushPattern.xStep;
		this.yStep = sourceBrushPattern.yStep;
	}

	/**
	 * Returns copy of tiling pattern if transform matrix of graphics state differs, otherwise return the same tiling pattern
	 */
	public TilingPattern copyIfMatrixDiffers()
	{
		// The pattern is reused only when its base matrix equals the matrix of the current
		// graphics state of externalStream.
		Matrix2 requiredMatrix = externalStream.getGraphicsState().getCurrent().getMatrix();

		if (Matrix2.areEqual(getBaseMatrix(), requiredMatrix))
			return this;

		return new TilingPattern(this);
	}

	@Override
	public void beforeSave(PdfObjectWriter writer)
	{
		// The base class entries go first, then the tiling entries follow in the same dictionary.
		super.beforeSave(writer);

		writer.writeEntry("/PaintType", PAINT_TYPE);
		writer.writeEntry("/TilingType", TILING_TYPE);
		// The bounding box is exactly one cell at the origin, width by height.
		writer.writeEntry("/BBox", new RectangleF2(0.0F, 0.0F, this.width, this.height));
		writer.writeEntry("/XStep", this.xStep);
		writer.writeEntry("/YStep", this.yStep);

		writer.writeName("/Resources");
		writer.beginDictionary();
		this.resources.write(writer);
		writer.endDictionary();

		writeMatrix(writer);
	}

	@Override
	public void write(PdfObjectWriter writer)
	{
		// The image is drawn into the full cell before the base class write runs.
		this.drawer.drawImage(content, null, new RectangleF2(0.0F, 0.0F, width, height), null, hasTransparency, null);

		super.write(writer);
	}

	@Override
	protected int getPatternType()
	{
		return 1;
	}

	@Override
	protected Matrix2 getTransform()
	{
		return this.matrix;
	}

	/**
	 * Re-encodes the bytes through ImageDecoder when the document options ask for conversion,
	 * keeping format 4 as 4 and saving anything else as 5; otherwise the input array is returned
	 * unchanged.
	 */
	private byte[] decodeContent(byte[] content)
	{
		// Conversion runs when forced or when settings exist, with the settings passed through
		// as they are, even when null.
		if (this.getDocument().getOptions().isImageConversionForced() || this.getDocument().getOptions().getImageConversionSettings() != null)
		{
			ImageDecoder image = new ImageDecoder(content);
			try
			{
				image.applyConversionSettings(this.getDocument().getOptions().getImageConversionSettings());

				MemoryStream2 stream = new MemoryStream2();
				try
				{
					if (image.getFormat() == 4)
						image.save(stream, 4);
					else
						image.save(stream, 5);

					content = stream.toArray();
				}
				finally
				{
					if (stream != null)
						stream.dispose();
				}
			}
			finally
			{
				if (image != null)
					image.dispose();
			}
		}

		return content;
	}

	public static void main(String[] args)
	{
		DitherPatterns.getPattern(null);
	}
}
