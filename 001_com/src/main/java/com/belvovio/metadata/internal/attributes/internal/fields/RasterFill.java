package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.imaging.vector.cad.internal.arrays.Logger;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.vector.cad.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;

/// <summary>
/// RF command: a raster fill pattern.
/// </summary>
public class RasterFill extends AbstractAttribute {
	public static final String mnemonic = "RF";
	/**
	 * Fill type 1 is also what write uses when the data is short.
	 */
	private int fillType = 1;
	int width = -1;
	int height = -1;
	/**
	 * Each value is stored as 0 or 1; any positive token becomes 1.
	 */
	byte[] rasterData;
	// Number of raster values actually read or set
	int dataLength;

	@Override
	public String getTag() {
		return RasterFill.mnemonic;
	}

	/// <summary>
	/// Gets fill type.
	/// </summary>
	public int getFillType() {
		return fillType;
	}

	/// <summary>
	/// Sets fill type.
	/// </summary>
	/// <param name="value">The value.</param>
	public void setFillType(int value) {
		fillType = value;
	}

	/// <summary>
	/// Gets the width.
	/// </summary>
	public int getWidth() {
		return this.width;
	}

	/// <summary>
	/// Sets the width.
	/// </summary>
	/// <param name="value">The value.</param>
	public void setWidth(int value)
	{
		width = value;
	}

	/// <summary>
	/// Gets the height.
	/// </summary>
	public int getHeight() {
		return height;
	}

	/// <summary>
	/// Sets the height.
	/// </summary>
	/// <param name="value">The value.</param>
	public void setHeight(int value)
	{
		height = value;
	}

	/// <summary>
	/// Gets the raster data.
	/// </summary>
	public byte[] getRasterData()
	{
		return rasterData;
	}

	/// <summary>
	/// Sets the raster data.
	/// </summary>
	/// <param name="value">The value.</param>
	public void setRasterData(byte[] value) {
		rasterData = value;
		// A null value throws here, so null raster data can only come from parsing.
		dataLength = value.length;
	}

	@SuppressWarnings("deprecation")
	@Override
	public int parse(String commandText)
	{
		if (commandText.length() > 2) {
			DelimitedTokenizer tok = new DelimitedTokenizer(StringHelper.substring(commandText, 2), ", +");
			// A bare "RF" with separators but no tokens fails here; only text longer than two
			// characters is parsed.
			fillType = IntFormatter.parse(tok.nextToken());
			if (tok.hasMoreTokens()) {
				width = IntFormatter.parse(tok.nextToken());
				height = IntFormatter.parse(tok.nextToken());
				// Computed as long so large width times height does not overflow; 70000 by 70000
				// stays positive.
				long size = (long) width * height;
				int available = tok.countTokens();
				// The buffer is capped at the values actually present, so "RF1,4,4,1,0,1"
				// allocates 3 bytes, not 16, and negative sizes give 0.
				rasterData = new byte[(int) Math.max(0L, Math.min(size, available))];
				int i = 0;
				while (tok.hasMoreTokens() && i < rasterData.length) {
					int k = (IntFormatter.parse(tok.nextToken())> 0)? 1 : 0;
					rasterData[i] = (byte)k;
					i++;
				}
				// Records how many values were filled, which write compares against width times
				// height.
				dataLength = i;
			}
			this.parsed = true;
		}
		return 0;
	}

	@Override
	public void write(RenderContext2 cxt) {
		// With the 3-of-16 example this branch logs and draws with fill type 1 and no size; with
		// only a fill type, -1 times -1 is 1 and a 0-length dataLength also lands here.
		if (dataLength < (long) width * height) {
			Logger.getInstance().writeLine("Raster Fill cannot be created because size of raster data is less then width*height.");
			cxt.getSurface().drawImage(1, -1, -1, rasterData);
		} else {
			cxt.getSurface().drawImage(fillType, width, height, rasterData);
		}
	}

	@Override
	public String toString() {
		TextBuilder sb = new TextBuilder(RasterFill.mnemonic);
		if (this.parsed) {
			sb.appendInt(fillType);

			// -1 marks an absent width or height, which is then omitted from output.
			if (width > -1) {
				sb.append(',');
				sb.appendInt(width);
			}

			if (height > -1) {
				sb.append(',');
				sb.appendInt(height);
			}

			if (rasterData != null) {
				for (byte b : rasterData) {
					sb.append(',');
					sb.append(b);
				}
			}
		}
		sb.append(';');
		return sb.toString();
	}
}
