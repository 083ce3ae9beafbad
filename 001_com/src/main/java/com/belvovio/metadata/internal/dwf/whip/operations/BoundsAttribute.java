/*
 * Reads an object's bounding box from a WHIP stream and, when the file heuristics ask for it, maps
 * the box corners through the current transform. read first peeks at one byte to decide whether a
 * box is present and pushes that byte back. It parses the box only if one is present, skips to the
 * opcode end and then adjusts the corners. The name string is created empty by the constructor and
 * is not filled by read.
 */
package com.belvovio.metadata.internal.dwf.whip.operations;

import com.belvovio.metadata.internal.thirdparty.drawing.cad.fileformats.dwf.whip.objects.DwfFileHeuristics;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.fileformats.dwf.whip.objects.DwfString;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.fileformats.dwf.whip.objects.DwfWhipAttribute;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.fileformats.dwf.whip.objects.DwfWhipLogicalBox;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.fileformats.dwf.whip.objects.DwfWhipTransform;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.io.Opcode;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.io.WhipStream;

/// <summary>
/// Object bounding box.
/// </summary>
public class BoundsAttribute extends DwfWhipAttribute
{
	/// <summary>
	/// Gets or sets Bound of an object.
	/// </summary>
	public DwfWhipLogicalBox getBounds()
	{
		return bounds;
	}
	private void setBounds(DwfWhipLogicalBox value)
	{
		bounds = value;
	}
	private DwfWhipLogicalBox bounds;
	/// <summary>
	/// Gets or sets Name of an object.
	/// </summary>
	public DwfString getName()
	{
		return name;
	}
	private void setName(DwfString value)
	{
		name = value;
	}
	private DwfString name;
	/// <summary>
	/// Flag that the object has no bounds.
	/// </summary>
	private boolean empty;
	/// <summary>
	/// Initializes a new instance of the <see cref="BoundsAttribute"/> class.
	/// </summary>
	public BoundsAttribute()
	{
		empty = false;
		setName(new DwfString());
	}

	@Override
	public void read(Opcode header, WhipStream reader)
	{
		super.read(header, reader);
		if (header.getType() != 1)
		{
            throw new Exception("Operation is not valid for this object");
        }
		reader.skipWhitespace();
        byte[] flag = reader.readBytes(1);

        char seperator = (char) (flag[0] & 0xFF);
		// 39 is the code of the apostrophe character, so a quoted item where the box would be
		// marks the bounds as empty.
		if (seperator == 39)
		{
			empty = true;
		}
		else
		{
			empty = false;
		}
		// The peeked byte is pushed back so that readLogicalBox, or the later skip to the opcode
		// end, starts at the same position.
		reader.unread(flag);
		if (!empty)
		{
			this.setBounds(reader.readLogicalBox());
		}
		header.skipToEnd(reader);
        // This is skipped when the bounds are empty, as getBounds() is then null.
        if (!empty && ((DwfFileHeuristics) reader.getContext().getHeuristics()).shouldApplyTransform() == true)
		{
            final DwfWhipTransform trasform = ((DwfFileHeuristics) reader.getContext().getHeuristics()).getTransform();
			// Each corner coordinate becomes (coordinate + translation) * scale, converted to int.
			// For example, min X 10 with translation X 5 and X scale 2 becomes 30. Each of the
			// four lines rewrites only its own coordinate, so their order does not matter.
			this.getBounds().getMin().setX(TypeConverter.toInt32((getBounds().getMin().getX() + trasform.getTranslate().getX()) * trasform.getXScale()));
			this.getBounds().getMin().setY(TypeConverter.toInt32((getBounds().getMin().getY() + trasform.getTranslate().getY()) * trasform.getYScale()));
			this.getBounds().getMax().setX(TypeConverter.toInt32((getBounds().getMax().getX() + trasform.getTranslate().getX()) * trasform.getXScale()));
			this.getBounds().getMax().setY(TypeConverter.toInt32((getBounds().getMax().getY() + trasform.getTranslate().getY()) * trasform.getYScale()));
		}
		setLoaded(true);
	}
}
