package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.NumberConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.BitUtils;

/**
 * Represents layer mask information
 */
public abstract class LayerMaskData
{
	/**
	 * Gets the size of the data structure.
	 */
	private final int dataSize;

	public int getDataSize()
	{
		return this.dataSize;
	}

	/**
	 * Gets or sets the top.
	 */
	private int top;

	public int getTop() { return this.top; }
	public void setTop(int value) { this.top = value; }

	/**
	 * Gets or sets the left.
	 */
	private int left;

	public int getLeft() { return this.left; }
	public void setLeft(int value) { this.left = value; }

	/**
	 * Gets or sets the bottom.
	 */
	private int bottom;

	public int getBottom() { return this.bottom; }
	public void setBottom(int value) { this.bottom = value; }

	/**
	 * Gets or sets the right.
	 */
	private int right;

	public int getRight() { return this.right; }
	public void setRight(int value) { this.right = value; }

	/**
	 * Gets or sets the color of the default.
	 */
	private byte defaultColor;

	public byte getDefaultColor() { return this.defaultColor; }
	public void setDefaultColor(byte value) { this.defaultColor = value; }

	/**
	 * Gets or sets the flags.
	 */
	private byte flags;

	public byte getFlags() { return this.flags; }
	public void setFlags(byte value) { this.flags = value; }

	/**
	 * Gets or sets the image data.
	 */
	private byte[] imageData;

	public byte[] getImageData() { return this.imageData; }
	public void setImageData(byte[] value) { this.imageData = value; }

	/**
	 * Gets or sets the image data vector.
	 */
	private byte[] imageDataVector;

	public byte[] getImageDataVector() { return this.imageDataVector; }
	public void setImageDataVector(byte[] value) { this.imageDataVector = value; }

	/**
	 * Initializes a new instance of the <see cref="LayerMaskData"/> class.
	 * 
	 * @param dataSize
	 *            Size of the data (0, 20 or 36).
	 * @throws ArgumentOutOfRangeException
	 */
	protected LayerMaskData(int dataSize)
	{
	    // Only the three sizes of the format's mask record are accepted; anything else throws.
	    switch (dataSize)
		{
			case 0 :
			case 20 :
			case 36 :
				this.dataSize = dataSize;
				break;
		    default :
				throw new ArgumentOutOfRangeException("dataSize");
		}
	}

	/**
	 * Gets the width of the mask layer.
	 */
	public final int getWidth()
	{
		// A right edge left of the left edge gives 0, not a negative width.
		return BitUtils.clampNonNegative(this.right - this.left);
	}

	/**
	 * Gets the height of the mask layer.
	 */
	public final int getHeight()
	{
		return BitUtils.clampNonNegative(this.bottom - this.top);
	}

	/**
	 * Gets the bounds of the layer mask
	 */
	public final Rectangle getBounds()
	{
		// Unlike getWidth and getHeight, the size here is not clamped and can be negative.
		return new Rectangle(this.left, this.top, this.right - this.left, this.bottom - this.top);
	}

	/**
	 * Stores the edges directly; the width and height follow from them.
	 */
	public final void setBounds(Rectangle value)
	{
		this.left = value.getLeft();
		this.top = value.getTop();
		this.right = value.getRight();
		this.bottom = value.getBottom();
	}

	public abstract void writeData(StreamContainer streamContainer);

	/**
	 * Writes the size, the rectangle in top, left, bottom, right order, then two bytes: 4 + 16 + 2
	 * = 22 bytes.
	 */
	void writeFields(StreamContainer streamContainer)
	{
	    // Write data size
		streamContainer.write(NumberConverter.toBytes(this.dataSize));

		// Write mask rectangle
		streamContainer.write(NumberConverter.toBytes(this.top));
		streamContainer.write(NumberConverter.toBytes(this.left));
		streamContainer.write(NumberConverter.toBytes(this.bottom));
		streamContainer.write(NumberConverter.toBytes(this.right));

		// Write common part
		streamContainer.writeByte(this.defaultColor);
		streamContainer.writeByte(this.flags);
	}
}
