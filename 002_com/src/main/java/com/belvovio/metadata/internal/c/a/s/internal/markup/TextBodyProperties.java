/*
 * Reads and writes a text body's properties. Four margins, the vertical text type, anchoring,
 * anchor centering and horizontal overflow come from attributes. Six optional line properties, a
 * 3D cell, one fill choice and an extension list come from child elements. The reader constructor
 * parses the attributes with skipUnmatched and then walks the child nodes in its own loop. write
 * emits only attributes that differ from their defaults, followed by the children that are present
 * in a fixed order. Built in code, the add and create methods refuse a second copy of a part.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;

public class TextBodyProperties extends ChartElementBase
{
	/**
	 * Stored as the attribute value divided by 12700; the default 7.2 corresponds to 91440 in the
	 * markup.
	 */
	private double marginLeft;
	private double marginRight;
	/**
	 * The default 3.6 corresponds to 45720 in the markup, because 45720 / 12700 = 3.6.
	 */
	private double marginTop;
	private double marginBottom;
	/**
	 * Holds byte codes from the type parse helpers; the defaults below come from the same helpers,
	 * so the comparisons in write line up.
	 */
	private byte vertical;
	private byte anchor;
	private boolean anchorCtr;
	private byte horzOverflow;
	private LineProperties lnL;
	private LineProperties lnR;
	private LineProperties lnT;
	private LineProperties lnB;
	private LineProperties lnTlToBr;
	private LineProperties lnBlToTr;
	private Cell3D cell3D;
	/**
	 * Holds the single fill child that was read or created, paired with its element name so write
	 * can pick the matching type.
	 */
	private VmlChild fillProperties;
	private ExtensionList3 extensionList;
	/**
	 * Computed once when the class loads; write compares against these values to decide whether to
	 * leave an attribute out.
	 */
	public static final byte defaultVertical = TextVerticalType.parse("horz");
	public static final byte defaultAnchor = TextAnchoringType.parse("t");
	public static final byte defaultHorzOverflow = TextHorizontalOverflowType.parse("clip");
	
	public TextBodyProperties(final XmlNodeReader reader)
	{

		// Sets defaults first, so any attribute not present keeps its default value.
		initFields();
		/* attributes */
		skipUnmatched(reader, new NameValueMatcher()
		{
			@Override
			public boolean matches(String attributeName, String attributeValue)
			{
				switch (attributeNames.indexOf(attributeName))
				{
					case 0: /* marL */
					{
						// For example, marL="91440" gives 7.2, which write later treats as the
						// default and leaves out.
						marginLeft = XmlBooleanParser.parseDouble(attributeValue) / 12700.0;
						return true;
					}
					case 1: /* marR */
					{
						marginRight = XmlBooleanParser.parseDouble(attributeValue) / 12700.0;
						return true;
					}
					case 2: /* marT */
					{
						marginTop = XmlBooleanParser.parseDouble(attributeValue) / 12700.0;
						return true;
					}
					case 3: /* marB */
					{
						marginBottom = XmlBooleanParser.parseDouble(attributeValue) / 12700.0;
						return true;
					}
					case 4: /* vert */
					{
						vertical = TextVerticalType.parse(attributeValue);
						return true;
					}
					case 5: /* anchor */
					{
						anchor = TextAnchoringType.parse(attributeValue);
						return true;
					}
					case 6: /* anchorCtr */
					{
						anchorCtr = XmlBooleanParser.parseBoolean(attributeValue);
						return true;
					}
					case 7: /* horzOverflow */
					{
						horzOverflow = TextHorizontalOverflowType.parse(attributeValue);
						return true;
					}
					default:
						return false;
				}
			}
		});

		/* children */
		if (reader.isEmptyElement())
		{
			// An empty element has no child nodes, so the loop is skipped.
			return;
		}
		// Kept so the loop can recognise this element's own closing node among nested children.
		String elementName = reader.getName();
		// set when the reader already stands on the next node and must not be advanced
		boolean skipReading = false;
		// While skipReading is set, the loop only checks for end of input, so the node the reader
		// already stands on is examined rather than passed over.
		while ((skipReading && !reader.isEof()) || reader.hasNext())
		{
			// Stops at a node of type 15 whose name equals this element's name, which the loop
			// treats as the end of its own content.
			if ((reader.getNodeType() == 15 &&
				StringHelper.isEqual(reader.getName(), elementName)))
			{
				break;
			}
			skipReading = false;
			// Only type 1 nodes are dispatched by name; other node types are passed over at the
			// next loop test.
			if (reader.getNodeType() == 1)
			{
				switch (attributeNames.indexOf(reader.getName()))
				{
					// Each line child replaces any earlier child of the same name.
					case 8: /* lnL */
					{
						lnL = new LineProperties(reader);
						break;
					}
					case 9: /* lnR */
					{
						lnR = new LineProperties(reader);
						break;
					}
					case 10: /* lnT */
					{
						lnT = new LineProperties(reader);
						break;
					}
					case 11: /* lnB */
					{
						lnB = new LineProperties(reader);
						break;
					}
					case 12: /* lnTlToBr */
					{
						lnTlToBr = new LineProperties(reader);
						break;
					}
					case 13: /* lnBlToTr */
					{
						lnBlToTr = new LineProperties(reader);
						break;
					}
					case 14: /* cell3D */
					{
						// After Cell3D's constructor the reader is treated as already on the
						// following node, so the next pass must not advance.
						cell3D = new Cell3D(reader);
						skipReading = true;
						break;
					}
					case 15: /* fillProperties */
					{
						// The six fill kinds share one field, so the last fill read wins.
						fillProperties = new VmlChild("noFill", new NoFill(reader));
						break;
					}
					case 16: /* fillProperties */
					{
						fillProperties = new VmlChild("solidFill", new SolidFill(reader));
						break;
					}
					case 17: /* fillProperties */
					{
						fillProperties = new VmlChild("gradFill", new GradientFill(reader));
						break;
					}
					case 18: /* fillProperties */
					{
						fillProperties = new VmlChild("blipFill", new BlipFillProperties(reader));
						break;
					}
					case 19: /* fillProperties */
					{
						fillProperties = new VmlChild("pattFill", new PatternFill(reader));
						break;
					}
					case 20: /* fillProperties */
					{
						fillProperties = new VmlChild("grpFill", new GroupFill(reader));
						break;
					}
					case 21: /* extensionList */
					{
						extensionList = new ExtensionList3(reader);
						break;
					}
					default:
					{
						// An unknown child is skipped as a whole, and the loop resumes on the node
						// after it without advancing again.
						reader.skip();
						skipReading = true;
						break;
					}
				}
			}
		}
	}

	private void initFields()
	{
		// These defaults also serve as the test for leaving attributes out in write, so any change
		// here must be matched there.
		marginLeft = 7.2;
		marginRight = 7.2;
		marginTop = 3.6;
		marginBottom = 3.6;
		vertical = defaultVertical;
		anchor = defaultAnchor;
		anchorCtr = false;
		horzOverflow = defaultHorzOverflow;
	}

	public TextBodyProperties()
	{
		initFields();
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String localName)
	{
		// Children follow the attributes in a fixed order, each with the prefix "a", whatever
		// prefix was passed in.
		writer.writeStartElement(prefix, localName, null);
		// Uses exact comparison with the default. A margin of 7.5 is written as 95250 (7.5 *
		// 12700), rounded to a whole number.
		if (marginLeft != 7.2)
		{
			writer.writeAttribute("marL", XmlBooleanParser.formatInt64(TypeConverter.toInt64(MathHelper.round(marginLeft * 12700.0), 14)));
		}
		if (marginRight != 7.2)
		{
			writer.writeAttribute("marR", XmlBooleanParser.formatInt64(TypeConverter.toInt64(MathHelper.round(marginRight * 12700.0), 14)));
		}
		if (marginTop != 3.6)
		{
			writer.writeAttribute("marT", XmlBooleanParser.formatInt64(TypeConverter.toInt64(MathHelper.round(marginTop * 12700.0), 14)));
		}
		if (marginBottom != 3.6)
		{
			writer.writeAttribute("marB", XmlBooleanParser.formatInt64(TypeConverter.toInt64(MathHelper.round(marginBottom * 12700.0), 14)));
		}
		if (vertical != defaultVertical)
		{
			writer.writeAttribute("vert", TextVerticalType.format(vertical));
		}
		if (anchor != defaultAnchor)
		{
			writer.writeAttribute("anchor", TextAnchoringType.format(anchor));
		}
		if (anchorCtr)
		{
			// Only true is written, as "1"; false is the default and is left out.
			writer.writeAttribute("anchorCtr", anchorCtr ? "1" : "0");
		}
		if (horzOverflow != defaultHorzOverflow)
		{
			writer.writeAttribute("horzOverflow", TextHorizontalOverflowType.format(horzOverflow));
		}


		/* children */
		if (lnL != null)
		{
			lnL.write("a", writer, "lnL");
		}
		if (lnR != null)
		{
			lnR.write("a", writer, "lnR");
		}
		if (lnT != null)
		{
			lnT.write("a", writer, "lnT");
		}
		if (lnB != null)
		{
			lnB.write("a", writer, "lnB");
		}
		if (lnTlToBr != null)
		{
			lnTlToBr.write("a", writer, "lnTlToBr");
		}
		if (lnBlToTr != null)
		{
			lnBlToTr.write("a", writer, "lnBlToTr");
		}
		if (cell3D != null)
		{
			cell3D.write("a", writer, "cell3D");
		}
		if (fillProperties != null)
		{
			// Dispatches on the stored name to cast the child to its type. A name outside indices
			// 15 to 20 writes no fill.
			switch (attributeNames.indexOf(fillProperties.getName()))
			{
				case 15: /* fillProperties */
				{
					((NoFill)fillProperties.getChild()).write("a", writer, fillProperties.getName());
					break;
				}
				case 16: /* fillProperties */
				{
					((SolidFill)fillProperties.getChild()).write("a", writer, fillProperties.getName());
					break;
				}
				case 17: /* fillProperties */
				{
					((GradientFill)fillProperties.getChild()).write("a", writer, fillProperties.getName());
					break;
				}
				case 18: /* fillProperties */
				{
					((BlipFillProperties)fillProperties.getChild()).write("a", writer, fillProperties.getName());
					break;
				}
				case 19: /* fillProperties */
				{
					((PatternFill)fillProperties.getChild()).write("a", writer, fillProperties.getName());
					break;
				}
				case 20: /* fillProperties */
				{
					((GroupFill)fillProperties.getChild()).write("a", writer, fillProperties.getName());
					break;
				}
				default:
					break;
			}
		}
		if (extensionList != null)
		{
			extensionList.write("a", writer, "extLst");
		}
		writer.writeEndElement();
	}
	/**
	 * Attribute names (0 to 7) and child names (8 to 21) share one table, so reading, writing and
	 * createFillProperties all depend on this order.
	 */
	private static final AttributeNameTable attributeNames = new AttributeNameTable("marL", "marR", "marT", "marB", "vert", "anchor", "anchorCtr", "horzOverflow", "lnL", "lnR", "lnT", "lnB", "lnTlToBr", "lnBlToTr", "cell3D", "noFill", "solidFill", "gradFill", "blipFill", "pattFill", "grpFill", "extLst");

	/**
	 * Creates an empty lnL only when none exists yet, whether an earlier one came from reading or
	 * from an earlier call; otherwise it throws DuplicateElementException. The other add methods
	 * apply the same rule to their own line.
	 */
	public final LineProperties addLnL()
	{
		if (lnL != null)
		{
			throw new DuplicateElementException("Only one <lnL> element can be added.");
		}
		lnL = new LineProperties();
		return lnL;
	}


	public final LineProperties addLnR()
	{
		if (lnR != null)
		{
			throw new DuplicateElementException("Only one <lnR> element can be added.");
		}
		lnR = new LineProperties();
		return lnR;
	}

	public final LineProperties addLnT()
	{
		if (lnT != null)
		{
			throw new DuplicateElementException("Only one <lnT> element can be added.");
		}
		lnT = new LineProperties();
		return lnT;
	}

	public final LineProperties addLnB()
	{
		if (lnB != null)
		{
			throw new DuplicateElementException("Only one <lnB> element can be added.");
		}
		lnB = new LineProperties();
		return lnB;
	}

	public final LineProperties addLnTlToBr()
	{
		if (lnTlToBr != null)
		{
			throw new DuplicateElementException("Only one <lnTlToBr> element can be added.");
		}
		lnTlToBr = new LineProperties();
		return lnTlToBr;
	}

	public final LineProperties addLnBlToTr()
	{
		if (lnBlToTr != null)
		{
			throw new DuplicateElementException("Only one <lnBlToTr> element can be added.");
		}
		lnBlToTr = new LineProperties();
		return lnBlToTr;
	}

	/**
	 * Replaces any existing cell3D without a duplicate check; passing null leaves it out of the
	 * output.
	 */
	public final void setCell3D(Cell3D value)
	{
		cell3D = value;
	}

	/**
	 * Casts to ExtensionList3, so any other ExtensionBase type throws ClassCastException; null
	 * removes the list.
	 */
	public final void setExtensionList(ExtensionBase value)
	{
		extensionList = (ExtensionList3)value;
	}

	/**
	 * Throws DuplicateElementException if a fill already exists, including one read from markup.
	 * For example, "solidFill" maps to index 16 and stores a new SolidFill wrapped with that name.
	 * A name that is not one of the six fill names throws the same exception type with "Wrong
	 * element: " and the name.
	 */
	public final VmlChild createFillProperties(String elementName)
	{
		if (fillProperties != null)
		{
			throw new DuplicateElementException("FillProperties already is initialized.");
		}
		switch (attributeNames.indexOf(elementName))
		{
			case 15: /* fillProperties */
			{
				fillProperties = new VmlChild("noFill", new NoFill());
				break;
			}
			case 16: /* fillProperties */
			{
				fillProperties = new VmlChild("solidFill", new SolidFill());
				break;
			}
			case 17: /* fillProperties */
			{
				fillProperties = new VmlChild("gradFill", new GradientFill());
				break;
			}
			case 18: /* fillProperties */
			{
				fillProperties = new VmlChild("blipFill", new BlipFillProperties());
				break;
			}
			case 19: /* fillProperties */
			{
				fillProperties = new VmlChild("pattFill", new PatternFill());
				break;
			}
			case 20: /* fillProperties */
			{
				fillProperties = new VmlChild("grpFill", new GroupFill());
				break;
			}
			default:
				throw new DuplicateElementException(StringHelper.concat("Wrong element: ", elementName));
		}
		return fillProperties;
	}

	public final double getMarginLeft()
	{
		return marginLeft;
	}
	/**
	 * A value exactly equal to 7.2 is left out on write.
	 */
	public final void setMarginLeft(double value)
	{
		marginLeft = value;
	}
	public final double getMarginRight()
	{
		return marginRight;
	}
	public final void setMarginRight(double value)
	{
		marginRight = value;
	}
	public final double getMarginTop()
	{
		return marginTop;
	}
	/**
	 * A value exactly equal to 3.6 is left out on write.
	 */
	public final void setMarginTop(double value)
	{
		marginTop = value;
	}
	public final double getMarginBottom()
	{
		return marginBottom;
	}
	public final void setMarginBottom(double value)
	{
		marginBottom = value;
	}
	public final byte getVertical()
	{
		return vertical;
	}
	/**
	 * Expects a code from TextVerticalType; a value equal to defaultVertical means the attribute
	 * is left out.
	 */
	public final void setVertical(byte value)
	{
		vertical = value;
	}
	public final byte getAnchor()
	{
		return anchor;
	}
	public final void setAnchor(byte value)
	{
		anchor = value;
	}
	public final boolean getAnchorCtr()
	{
		return anchorCtr;
	}
	/**
	 * Only true is written; false is left out.
	 */
	public final void setAnchorCtr(boolean value)
	{
		anchorCtr = value;
	}
	public final byte getHorzOverflow()
	{
		return horzOverflow;
	}
	public final void setHorzOverflow(byte value)
	{
		horzOverflow = value;
	}
	/**
	 * Null until lnL is read or added through addLnL.
	 */
	public final LineProperties getLnL()
	{
		return lnL;
	}

	public final LineProperties getLnR()
	{
		return lnR;
	}

	public final LineProperties getLnT()
	{
		return lnT;
	}

	public final LineProperties getLnB()
	{
		return lnB;
	}

	public final LineProperties getLnTlToBr()
	{
		return lnTlToBr;
	}

	public final LineProperties getLnBlToTr()
	{
		return lnBlToTr;
	}

	public final Cell3D getCell3D()
	{
		return cell3D;
	}

	/**
	 * Null when no fill was read or created; the wrapped child must be cast according to its name.
	 */
	public final VmlChild getFillProperties()
	{
		return fillProperties;
	}

	/**
	 * Returns the list as its ExtensionBase type; null when none was read or set.
	 */
	public final ExtensionBase getExtensionList()
	{
		return extensionList;
	}
}
