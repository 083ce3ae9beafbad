/*
 * Reads an initial-view record field by field in a fixed order: a visibility word, a rotation, a
 * units word, zoom, offset, origin X and Y, target X and Y, and a named view group. It then skips
 * to the opcode end and marks the object loaded. Unlike the other readers here, it does not check
 * the opcode type. The setters are protected, so only read or a subclass sets these values.
 */
package com.belvovio.metadata.internal.dwf.whip.operations;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.fileformats.dwf.whip.objects.DwfString;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.UnitType;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.io.Opcode;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.io.WhipStream;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.model.NamedViewGroup;
import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.model.ViewGroup;

/**
 Represent initial view user will see.
*/
public class ViewSettings extends DwfWhipObject
{
	/**
	 Rotation of view.
	*/
	public int getRotation()
	{
		return rotation;
	}
	protected void setRotation(int value)
	{
		rotation = value;
	}
	private int rotation;
	/**
	 Unit of drawing.
	*/
	public UnitType getUnits()
	{
		return units;
	}
	protected void setUnits(UnitType value)
	{
		units = value;
	}
	private UnitType units;
	/**
	 Zoom of view.
	*/
	public double getZoom()
	{
		return zoom;
	}
	protected void setZoom(double value)
	{
		zoom = value;
	}
	private double zoom;
	/**
	 Offset of view.
	*/
	public double getOffset()
	{
		return offset;
	}
	protected void setOffset(double value)
	{
		offset = value;
	}
	private double offset;
	/**
	 Original point of view.
	*/
	public Cad2DPoint getOrigin()
	{
		return origin;
	}
	protected void setOrigin(Cad2DPoint value)
	{
		origin = value;
	}
	private Cad2DPoint origin;
	/**
	 Target point of view.
	*/
	public Cad2DPoint getTarget()
	{
		return target;
	}
	protected void setTarget(Cad2DPoint value)
	{
		target = value;
	}
	private Cad2DPoint target;
	/**
	 Group name of view.
	*/
	public ViewGroup getGroup()
	{
		return group;
	}
	protected void setGroup(ViewGroup value)
	{
		group = value;
	}
	private ViewGroup group;
	/**
	 The Visibility of view.
	*/
	public boolean getVisible()
	{
		return visible;
	}
	protected void setVisible(boolean value)
	{
		visible = value;
	}
	private boolean visible;

	@Override
	public void read(Opcode header, WhipStream reader)
	{
		super.read(header, reader);
		reader.skipWhitespace();

        // The same string object is reused for both the visibility word and the units word.
        DwfString header_buffer = new DwfString();
		header_buffer.read(reader);
		setVisible(false);
		// Only the exact word show makes the view visible; any other word, including one in
		// different case, leaves it hidden.
		if ("show".equals(header_buffer.getAsciiString()))
		{
			setVisible(true);
		}

		// The raw rotation is then rounded to a multiple of 90. For example, 170 gives 170 / 90 +
		// 0.5 ≈ 2.39, which converts to 2, so the stored rotation is 180.
		setRotation(reader.readInteger());

		/* Round the rotation to a multiple of 90 degrees. */
		setRotation(TypeConverter.toInt32(getRotation() / 90d + 0.5) * 90);
		header_buffer.read(reader);
		// The units word is normalized before the comparison, and anything other than mm,
		// including an empty word, selects inches.
		if ("mm".equals(StringHelper.normalize(header_buffer.getAsciiString())))
		{
			setUnits(UnitType.Millimeter);
		}
		else
		{
			setUnits(UnitType.Inch);
		}

		setZoom(reader.readDouble());
		setOffset(reader.readDouble());

		// New Cad2DPoint objects are created on each read, so points returned by earlier getOrigin
		// or getTarget calls are not changed by a later read.
		setOrigin(new Cad2DPoint());
		getOrigin().setX(reader.readDouble());
		getOrigin().setY(reader.readDouble());

		setTarget(new Cad2DPoint());
		getTarget().setX(reader.readDouble());
		getTarget().setY(reader.readDouble());

        // The group is parsed into a new NamedViewGroup before it is stored, and getGroup exposes
        // it as a ViewGroup.
        NamedViewGroup group_object = new NamedViewGroup();

        group_object.read(reader);

        setGroup(group_object);

		header.skipToEnd(reader);
		setLoaded(true);
	}
}
