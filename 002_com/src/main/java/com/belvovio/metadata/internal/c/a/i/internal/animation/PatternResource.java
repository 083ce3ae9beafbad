package com.belvovio.metadata.internal.c.a.i.internal.animation;

import com.belvovio.metadata.internal.streams2.Color2;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteString;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.lib.imaging.internal.constants.EmptyInts;
import com.belvovio.metadata.internal.imaging.pixels.BitConverter;
import com.belvovio.metadata.internal.core.lib.imaging.internal.errors.InvalidArgumentException;
import com.belvovio.metadata.internal.core.lib.imaging.internal.patterns.PatternData;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.ContainerUtil;

/// Class represents Pattern resource block.
/// 
public final class PatternResource
{
	/// <summary>
	/// Initializes a new instance of the <see cref="PatternResource"/> class.
	/// </summary>
	public PatternResource()
	{
		version = 1;
	}

	/// <summary>
	/// Gets a value of width of pattern data.
	/// </summary>
	/// <value>
	/// A width of pattern data.
	/// </value>
	public short getWidth()
	{
		return width;
	}

	private short width;

	/// <summary>
	/// Gets a value of height of pattern data.
	/// </summary>
	/// <value>
	/// A height of pattern data.
	/// </value>
	public short getHeight()
	{
		return height;
	}
	private short height;
	private int version;
	private short mode = 3;

	/**
	 * The pattern name.
	 */
	private String patternName;

	/**
	 * The pattern id.
	 */
	private String patternId;

	/**
	 * The pixel data.
	 */
	private IndexedImageEncoder pixelData;

	/// Gets or sets a value of the name of pattern.
	/// 
	/// <value>
	/// A name of pattern.
	/// </value>
	public String getPatternName()
	{
		return patternName;
	}

	public void setPatternName(String value)
	{
		patternName = value == null ? value : StringHelper.trimEnd(value, new char[]{'\u0000'});
	}

	/**
	 * Gets the pattern id.
	 *
	 * @return The pattern id.
	 */
	public String getPatternId()
	{
		return this.patternId;
	}

	/**
	 * Sets the pattern id.
	 *
	 * @param value The pattern id.
	 */
	public void setPatternId(String value)
	{
		this.patternId = value == null ? value : StringHelper.trimEnd(StringHelper.toUpperInvariant(value), new char[]{'\u0000'});
	}

	/// Gets packed pixel data of pattern.
	/// 
	/// <value>
	/// Pixel data.
	/// </value>
	public int[] getPixels()
	{
		return pixelData != null ? pixelData.getPixels() : EmptyInts.EMPTY;
	}

	/**
	 * Gets the size of the data block.
	 *
	 * @return Data size.
	 */

	public int getDataSize()
	{
		return 12 + ContainerUtil.getUnicodeStringSize(StringHelper.concat(new Object[]{patternName, Character.valueOf('\u0000')})) + ContainerUtil.getPascalStringSize(patternId) + pixelData.getEncodedSize() + 4;
	}

	/// <summary>
	/// Writes the data to the provided stream.
	/// </summary>
	/// <param name="stream">The stream.</param>
	public void writeTo(OffsetStream stream)
	{
		long headerPosition = stream.getPosition();

		stream.write(BitConverter.getBytes(version));
		stream.write(BitConverter.getBytes((int) mode));
		stream.write(BitConverter.getBytes(height));
		stream.write(BitConverter.getBytes(width));

		ContainerUtil.writeUnicodeString(stream, StringHelper.concat(new Object[]{patternName, Character.valueOf('\u0000')}));
		ContainerUtil.writePascalString(stream, patternId);

		stream.write(pixelData.getEncodedData());
		// 4 zero bytes at the end
		stream.write(new byte[4]);

		BoxCodec.writeLength(stream, headerPosition);
	}

	/**
	 * Creates the default pattern.
	 *
	 * @return Default pattern.
	 */
	public static PatternResource createDefault()
	{
		return PatternResource.create((PatternData)null);
	}

	/**
	 * Creates the pattern.
	 *
	 * @param pattern The pattern.
	 * @return Pattern.
	 */
	public static PatternResource create(PatternData pattern)
	{
		PatternResource pr = new PatternResource();
		pr.pixelData = new IndexedImageEncoder();

		if (pattern == null)
		{
			pr.setPatternId(StringHelper.toUpperInvariant(ByteString.newId().toString()));
			pr.setPatternName("$$$/Presets/Patterns/Pattern=Pattern\u0000");
			int d = Color2.getBlack().toArgb();
			int l = Color2.getWhite().toArgb();

			// default pattern - 2x3 pixels
			pr.setPixels(new int[] {d, d, l, d, d, l}, new Rectangle2(0, 0, 2, 3));
		}
		else
		{
			pr.setPatternId(pattern.getId());
			pr.setPatternName(pattern.getName());

			if (pattern.getPixels() != null)
			{
				pr.setPixels(pattern.getPixels(), new Rectangle2(0, 0, pattern.getWidth(), pattern.getHeight()));
			}
		}

		return pr;
	}

	/**
	 * Sets image data from packed pixels.
	 *
	 * @param packedPixels Packed pixels.
	 * @param bounds       The bounds.
	 */
	public void setPixels(int[] packedPixels, Rectangle2 bounds)
	{
		if (bounds.getWidth() * bounds.getHeight() != packedPixels.length)
		{
			throw new InvalidArgumentException("Pixels array length must be equal to bounds area");
		}

		this.width = (short) bounds.getWidth();
		this.height = (short) bounds.getHeight();

		if (this.pixelData == null)
		{
			this.pixelData = new IndexedImageEncoder();
		}

		this.pixelData.setPixels(packedPixels, bounds);
	}
}
