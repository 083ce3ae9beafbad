/*
 * Models a math paragraph holding optional paragraph properties and an ordered list of math
 * blocks. The parsing constructor dispatches children by local name: oMathParaPr sets the single
 * properties field, with a later one replacing an earlier one, and each oMath appends a MathBlock.
 * write puts the properties first, then every block, all under the m prefix.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.shared.internal.output.MarkupWriter;
import com.belvovio.metadata.internal.core.api.shared.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.core.api.shared.internal.util.TypeConverter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlNodeReader;

public class MathParagraphBlock extends ChartElementBase
{
	//region Fields
	private MathParaPr mathParaPr;
	/**
	 * Created by both constructors, so it is never null.
	 */
	private ItemList<MathBlock> maths;
	//endregion
	
	private static final AttributeNameTable CHILD_NAMES = new AttributeNameTable(
		"oMathParaPr",
		"oMath");
	
	//region Constructors
	
	/**
	 * Parses this element.
	 * 
	 * @param reader The reader.
	*/
	public MathParagraphBlock(XmlNodeReader reader)
	{
		// Must run before reading, because the oMath case appends to maths.
		this.initLists();
		this.readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlNodeReader node)
			{
				switch (CHILD_NAMES.indexOf(reader.getLocalName()))
				{
					case 0:
						mathParaPr = new MathParaPr(reader);
						return true;
					case 1:
						MathBlock mathsItem = new MathBlock(reader);
						maths.addItem(mathsItem);
						return true;
				}
				return false;
			}
		});
	}
	
	public MathParagraphBlock()
	{
		this.initLists();
	}
	
	private void initLists()
	{
		this.maths = new ItemList<MathBlock>();
	}
	//endregion
	
	/**
	 * Writes the XML code of the element.
	 * 
	 * @param ns Namespace prefix.
	 * @param writer The writer.
	 * @param name Local name.
	 */
	@Override
	public void write(String ns, MarkupWriter writer, String name)
	{
		writer.writeStartElement(ns, name, null);
		
		if (this.mathParaPr != null)
			this.mathParaPr.write("m", writer, "oMathParaPr");
		
		// Blocks are written in the order they were parsed or added, and the iterator is disposed
		// in finally if it is Disposable.
		Iterator iterator = this.maths.getEnumerator();
		try
		{
			while (iterator.hasNext())
				((MathBlock) iterator.next()).write("m", writer, "oMath");
		}
		finally
		{
			if (TypeConverter.isInstanceOf(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}
		
		writer.writeEndElement();
	}
	
	/**
	 * Sets the paragraph properties.
	 */
	public final void setMathParaPr(MathParaPr value)
	{
		// Passing null removes the properties from later output, since write checks for null.
		this.mathParaPr = value;
	}
	
	/**
	 * Adds the math.
	 */
	public final MathBlock addMath()
	{
		// The block is added before it is returned, so changes the caller makes to it appear in
		// write.
		MathBlock retVal = new MathBlock();
		this.maths.addItem(retVal);
		return retVal;
	}
	
	/**
	 * Gets the paragraph properties.
	 */
	public final MathParaPr getMathParaPr()
	{
		return this.mathParaPr;
	}
	
	/**
	 * Gets the math element collection.
	 */
	public final MathBlock[] getMaths()
	{
		return this.maths.toArray(new MathBlock[0]);
	}
}
