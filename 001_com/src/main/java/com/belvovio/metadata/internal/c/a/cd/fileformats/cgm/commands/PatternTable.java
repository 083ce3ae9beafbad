/*
 * Holds one pattern table entry of a CGM file: a pattern index, a width and height in pels, a
 * local colour precision and a list of pel colours. readFromBinary fills these fields from an
 * IBinaryReader in that order, and writeAsBinary and writeAsClearText emit them in the same order,
 * so the three methods must stay in step. A local precision of zero is written unchanged in
 * binary. In clear text it is replaced by the container's colour index precision or colour
 * precision, depending on the container's colour selection mode.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.CgmFile;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IBinaryReader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IBinaryWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.IClearTextWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.classes.CgmColor;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.enums.ClassCode;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class PatternTable extends Command
{
	/** Pattern Index */
	private int index;


	/** Number of x Pels in Pattern */
	private int nx;


	/** Number of y Pels in Pattern */
	private int ny;


	/** Size of Pel Colour Specifier */
	private int localColorPrecision;


	/** Colour Specifier List
	 */
	private List<CgmColor> colorList = new List<CgmColor>();
	public final int getIndex()
	{
		return index;
	}
	public final void setIndex(int value)
	{
		index = value;
	}

	public final int getNx()
	{
		return nx;
	}
	public final void setNx(int value)
	{
		nx = value;
	}

	public final int getNy()
	{
		return ny;
	}
	public final void setNy(int value)
	{
		ny = value;
	}

	public final int getLocalColorPrecision()
	{
		return localColorPrecision;
	}
	public final void setLocalColorPrecision(int value)
	{
		localColorPrecision = value;
	}

	/** Colour Specifier List
	 */
	public final java.util.List<CgmColor> getColors()
	{
		return List.toJava(getColorList());
	}
	/** Colour Specifier List
	 */
	public final List<CgmColor> getColorList()
	{
		return colorList;
	}
	public final void setColors(java.util.List<CgmColor> value)
	{	
		setColorList(List.fromJava(value));
	}
	public final void setColorList(List<CgmColor> value)
	{
		colorList = value;
	}

	public PatternTable(CgmFile container)
	{
			// Class code AttributeElements with element id 32 identifies this command to the base
			// Command.
			super(new CommandConstructorArguments(ClassCode.AttributeElements, 32, container));
	}

	public PatternTable(CgmFile container, int index, int nX, int nY, int localColorPrecision, IGenericEnumerable<CgmColor> pelColor) 
	{
		this(container);
		setIndex(index);
		setNx(nX);
		setNy(nY);
		setLocalColorPrecision(localColorPrecision);
		// The given colours are appended to the empty list created by the field initializer, so
		// after construction the list holds exactly those colours.
		getColorList().addRange(pelColor);
	}
	@Override
	public void readFromBinary(IBinaryReader reader)
	{
		setIndex(reader.readIndex());
		setNx(reader.readInt());
		setNy(reader.readInt());
		setLocalColorPrecision(reader.readInt());
		// The product is computed in long so large dimensions cannot overflow int; for example nx
		// = ny = 70000 gives 4,900,000,000, which is above Integer.MAX_VALUE.
		long numberPices = (long)getNx() * getNy();
		// Reading stops after nx*ny colours or when the reader has no arguments left, whichever
		// comes first, so a record carrying fewer colour arguments yields a shorter list.
		for (long i = 0; i < numberPices && reader.getCurrentArg() < reader.getArguments().length; i++)
		{
			// Each colour is read with the precision read just above, so setLocalColorPrecision
			// must run before this loop.
			CgmColor c = reader.readColor(getLocalColorPrecision());
			getColorList().addItem(c);
		}
	}


	@Override
	public void writeAsBinary(IBinaryWriter writer)
	{
		writer.writeIndex(getIndex());
		writer.writeInt(getNx());
		writer.writeInt(getNy());
		writer.writeInt(getLocalColorPrecision());
		Iterator iterator = getColorList().iterator();
		try
		{
			while (iterator.hasNext())
			{
				// Colours are written with the stored local precision, the same precision
				// readFromBinary used to read them.
				writer.writeColor((CgmColor)iterator.next(), getLocalColorPrecision());
			}
		}
		finally
		{
			// The finally block disposes the iterator when it implements Disposable, so it is
			// released even if writeColor throws.
			if (TypeConverter.isInstance(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}

	@Override
	public void writeAsClearText(IClearTextWriter writer)
	{
		writer.write(String.format(" PATTABLE %s %s %s", writeIndex(getIndex()), writeInt(getNx()), writeInt(getNy())));
		// A local precision of zero is written out as the file-wide value: ColourIndexPrecision
		// when the container selects colours by index, ColourPrecision otherwise.
		if (getLocalColorPrecision() == 0)
		{
			if (_container.getColourSelectionMode() == ColourSelectionMode.Type.INDEXED)
			{
				writer.write(ColourIndexPrecision.writeValue(_container.getColourIndexPrecision()));
			}
			else
			{
				writer.write(ColourPrecision.writeValue(_container.getColourPrecision()));
			}
		}
		else
		{
			writer.write(writeInt(getLocalColorPrecision()));
		}
		Iterator iterator = getColorList().iterator();
		try
		{
			while (iterator.hasNext())
			{
				CgmColor color = (CgmColor)iterator.next();
				writer.write(String.format(" %s", writeColor(color)));
			}
		}
		finally
		{
			if (TypeConverter.isInstance(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		// The semicolon follows the last colour, so an empty colour list still produces a complete
		// " PATTABLE ... ;" line.
		writer.writeLine(";");
	}
}
