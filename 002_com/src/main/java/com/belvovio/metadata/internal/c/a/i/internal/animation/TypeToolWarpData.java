package com.belvovio.metadata.internal.c.a.i.internal.animation;

import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.core.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.pixels.BitConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.IntItem;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.ResourceBlockBase;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.ContainerUtil;

/**
 * A type-tool resource block that holds the text transform, the text descriptor items, the warp
 * settings and the bounds.
 */
public class TypeToolWarpData extends ResourceBlockBase
{

	/**
	 * The name.
	 */
	private String name;
	/**
	 * The flags.
	 */
	private int flags;
	/**
	 * The bend direction.
	 */
	private short bendDirection;
	/**
	 * The transform.
	 */
	private double[] transform;
	/**
	 * The bottom.
	 */
	private int bottom;
	/**
	 * The right.
	 */
	private int right;
	/**
	 * The top.
	 */
	private int top;
	/**
	 * The left.
	 */
	private int left;
	/**
	 * The warp style.
	 */
	private short warpStyle;
	/**
	 * The style flags.
	 */
	private int styleFlags;
	/**
	 * The warp bend.
	 */
	private short warpBend;
	/**
	 * The warp name.
	 */
	private String warpName;
	/**
	 * The text items.
	 */
	private IdentifiedItem[] textItems;
	/**
	 * The bend points.
	 */
	private IdentifiedItem[] bendPoints;
	/**
	 * The class identifier.
	 */
	private classIdentifier classId;
	/**
	 * The warp class identifier.
	 */
	private classIdentifier warpClassId;

	/**
	 * Initializes a new instance of the {@link TypeToolWarpData} class.
	 *
	 * @param classID     the class identifier.
	 * @param warpClassID the warp class identifier.
	 * @throws ArgumentNullException if classID is null.
	 * @throws ArgumentNullException if warpClassID is null.
	 */
	public TypeToolWarpData(classIdentifier classID, classIdentifier warpClassID)
	{
		// Both class identifiers are required, because getDataSize and writeData use them without
		// null checks.
		if (classID == null)
		{
			throw new ArgumentNullException("classID");
		}

		if (warpClassID == null)
		{
			throw new ArgumentNullException("warpClassID");
		}

		this.classId = classID;
		this.warpClassId = warpClassID;
	}

	/**
	 * Gets the bend points.
	 *
	 * @return The bend points.
	 */
	public IdentifiedItem[] getBendPoints()
	{
		return this.bendPoints;
	}

	/**
	 * Sets the name of the warp.
	 *
	 * @param value The warp name.
	 */
	public void setWarpName(String value)
	{
		this.warpName = value;
	}

	/**
	 * Sets the bend of the warp.
	 *
	 * @param value The warp bend.
	 */
	public void setWarpBend(short value)
	{
		this.warpBend = value;
	}

	/**
	 * Sets the style of the warp.
	 *
	 * @param value The warp style.
	 */
	public void setWarpStyle(short value)
	{
		this.warpStyle = value;
	}

	/**
	 * Gets the transform.
	 *
	 * @return The transform.
	 */
	public double[] getTransform()
	{
		return this.transform;
	}

	/**
	 * Sets the transform.
	 *
	 * @param value The transform.
	 */
	public void setTransform(double[] value)
	{
		this.transform = value;
	}

	/**
	 * Sets the direction of the bend.
	 *
	 * @param value The bend direction.
	 */
	public void setBendDirection(short value)
	{
		this.bendDirection = value;
	}

	/**
	 * Sets the flags.
	 *
	 * @param value The flags.
	 */
	public void setFlags(int value)
	{
		this.flags = value;
	}

	/**
	 * Sets the name.
	 *
	 * @param value The name.
	 */
	public void setName(String value)
	{
		this.name = value;
	}

	/**
	 * Gets the signature.
	 *
	 * @return The signature.
	 */
	@Override
	public int getSignature()
	{
		// "8BIM"
		return 943868237;
	}

	/**
	 * Gets the resource block tag.
	 *
	 * @return The resource block tag.
	 */
	@Override
	public int getTag()
	{
		// "TySh"
		return 1417237352;
	}

	/**
	 * Gets the size needed to store data.
	 *
	 * @return Data size.
	 */
	@Override
	public int getDataSize()
	{
		// 78 covers the fixed-width fields. Each extra 4 holds an item-count field that follows a
		// class identifier. Each Unicode string adds its own encoded size. The total is padded the
		// same way writeData pads.
		int size = ((78 + ContainerUtil.getUnicodeStringSize(name)) + 4) + classId.getSize();

		size += (ContainerUtil.getUnicodeStringSize(warpName) + 4) + warpClassId.getSize();

		if (getTextItems() != null)
		{
			for (IdentifiedItem idItem : getTextItems())
			{
				if (idItem != null)
				{
					size += idItem.getSize();
				}
			}
		}

		if (getBendPoints() != null)
		{
			for (IdentifiedItem idItem : getBendPoints())
			{
				if (idItem != null)
				{
					size += idItem.getSize();
				}
			}
		}

		return BoxCodec.padSize(size);
	}

	/**
	 * Finds the value of the "TextIndex" text item.
	 *
	 * @return The text index, or -1 if there is none.
	 */
	public final int findTextIndex()
	{
		// Returns the first integer item whose key is named "TextIndex", or -1 if there is none.
		// The text items must be set, because the loop does not guard against null.
		int result = -1;
		for (IdentifiedItem item : this.getTextItems())
		{
			IntItem intItem = ObjectConverter.castTo(item, IntItem.class);
			if (intItem != null && "TextIndex".equals(intItem.getKey().getName()))
			{
				result = intItem.getValue();
				break;
			}
		}

		return result;
	}
	/**
	 * Gets the items.
	 *
	 * @return The items.
	 */
	public IdentifiedItem[] getTextItems()
	{
		return this.textItems;
	}

	/**
	 * Sets the items.
	 *
	 * @param value The items.
	 */
	public void setTextItems(IdentifiedItem[] value)
	{
		this.textItems = value;
	}

	/**
	 * Writes data into the specified stream.
	 *
	 * @param stream The stream.
	 */
	@Override
	public void writeData(OffsetStream stream, int dataBlockLength)
	{
		writeHeader(stream);
		// The position after the header is kept so writeLength can back-fill the block length once
		// the body is written.
		long offsetPosition = stream.getPosition();

		stream.write(BitConverter.getBytes(this.warpStyle));
		// The transform is written only when it holds exactly 6 doubles. Otherwise 48 zero bytes
		// (6 x 8) take its place, so the layout keeps its fixed width.
		if (this.getTransform() != null && this.getTransform().length == 6)
		{
			for (double t : this.getTransform())
			{
				stream.write(BitConverter.getBytes(t));
			}
		}

		else
		{
			stream.write(new byte[48]);
		}

		stream.write(BitConverter.getBytes(this.bendDirection));
		stream.write(BitConverter.getBytes(this.flags));
		ContainerUtil.writeUnicodeString(stream, this.name);
		classId.write(stream);

		if (this.getTextItems() != null)
		{
			// The count comes first and then each item. A null list writes a 4-byte zero count,
			// which keeps the next fields aligned.
			stream.write(BitConverter.getBytes(this.getTextItems().length));

			for (IdentifiedItem item : this.getTextItems())
			{
				item.write(stream);
			}
		}
		else
		{
			stream.write(new byte[4]);
		}

		// The fields are written in a fixed order that readers depend on. Reordering any write
		// corrupts the block.
		stream.write(BitConverter.getBytes(this.warpBend));
		stream.write(BitConverter.getBytes(this.styleFlags));

		ContainerUtil.writeUnicodeString(stream, this.warpName);

		warpClassId.write(stream);

		// Bend points follow the same rule as text items, a count and then the items, or a 4-byte
		// zero when the list is null.
		if (this.getBendPoints() != null)
		{
			stream.write(BitConverter.getBytes(this.getBendPoints().length));

			for (IdentifiedItem point : this.getBendPoints())
			{
				point.write(stream);
			}
		}

		else
		{
			stream.write(new byte[4]);
		}

		stream.write(BitConverter.getBytes(this.left));
		stream.write(BitConverter.getBytes(this.top));
		stream.write(BitConverter.getBytes(this.right));
		stream.write(BitConverter.getBytes(this.bottom));
		// The block length is patched back at offsetPosition after every field is written, so this
		// call must stay last.
		BoxCodec.writeLength(stream, offsetPosition);
	}

}
