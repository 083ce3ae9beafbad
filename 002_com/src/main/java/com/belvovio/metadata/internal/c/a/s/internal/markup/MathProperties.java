/*
 * Holds the property children of a math element: base justification, placeholder hiding, two
 * spacing rules, three spacing values, an mcs element and control properties, each in an optional
 * single slot. The reading constructor fills the slots from child elements matched by local name.
 * write emits the set slots in a fixed order under the m prefix, whatever the input order was.
 * Slots can also be set directly, while control properties are created only once, through
 * createCtrlPr.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.bundled.office.formats.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.bundled.office.formats.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.bundled.office.formats.internal.output.MarkupWriter;
import com.belvovio.metadata.internal.bundled.office.formats.ms.System.Xml.XmlNodeReader;

public class MathProperties extends ChartElementBase
{
	private BaseJustification baseJustification;
	private PlaceholderHide plcHide;
	private SpacingRule rSpRule;
	private SpacingRule cGpRule;
	private SpacingValue rSp;
	private SpacingValue cSp;
	private SpacingValue cGp;
	private McsElement mcs;
	private ControlProperties ctrlPr;
	/**
	 * Indices 0 to 8 map to the fields in declaration order, and write uses the same names.
	 */
	private static final AttributeNameTable attributeNames = new AttributeNameTable("baseJc", "plcHide", "rSpRule", "cGpRule", "rSp", "cSp", "cGp", "mcs", "ctrlPr");
	public MathProperties(XmlNodeReader reader)
	{
		// There is no initFields here: every slot starts null, which write treats as absent.
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlNodeReader current)
			{
				// Matching uses the local name, so any namespace prefix on the child is ignored.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 0:
					{
						// A repeated child replaces the earlier one, so only the last of each name
						// is kept.
						baseJustification = new BaseJustification(reader);
						break;
					}

					case 1:
					{
						plcHide = new PlaceholderHide(reader);
						break;
					}

					case 2:
					{
						// rSpRule and cGpRule share the SpacingRule type, and only the index tells
						// them apart.
						rSpRule = new SpacingRule(reader);
						break;
					}

					case 3:
					{
						cGpRule = new SpacingRule(reader);
						break;
					}

					case 4:
					{
						rSp = new SpacingValue(reader);
						break;
					}

					case 5:
					{
						cSp = new SpacingValue(reader);
						break;
					}

					case 6:
					{
						cGp = new SpacingValue(reader);
						break;
					}

					case 7:
					{
						mcs = new McsElement(reader);
						break;
					}

					case 8:
					{
						ctrlPr = new ControlProperties(reader);
						break;
					}

					default:
					{
						return false;
					}
				}
				return true;
			}
		});

	}

	public MathProperties()
	{
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String name)
	{
		// Example: with only rSp and ctrlPr set, the output is the start tag, then rSp, then
		// ctrlPr, both under prefix m, then the end tag.
		writer.startElement(prefix, name, null);
		if (this.baseJustification != null)
		{
			this.baseJustification.write("m", writer, "baseJc");
		}
		if (this.plcHide != null)
		{
			this.plcHide.write("m", writer, "plcHide");
		}
		if (this.rSpRule != null)
		{
			this.rSpRule.write("m", writer, "rSpRule");
		}
		if (this.cGpRule != null)
		{
			this.cGpRule.write("m", writer, "cGpRule");
		}
		if (this.rSp != null)
		{
			this.rSp.write("m", writer, "rSp");
		}
		if (this.cSp != null)
		{
			this.cSp.write("m", writer, "cSp");
		}
		if (this.cGp != null)
		{
			this.cGp.write("m", writer, "cGp");
		}
		if (this.mcs != null)
		{
			this.mcs.write("m", writer, "mcs");
		}
		if (this.ctrlPr != null)
		{
			this.ctrlPr.write("m", writer, "ctrlPr");
		}
		writer.endElement();

	}

	public final void setBaseJustification(BaseJustification value)
	{
		baseJustification = value;
	}

	public final void setPlcHide(PlaceholderHide value)
	{
		plcHide = value;
	}

	public final void setRSpRule(SpacingRule value)
	{
		rSpRule = value;
	}

	public final void setCGpRule(SpacingRule value)
	{
		cGpRule = value;
	}

	public final void setRSp(SpacingValue value)
	{
		rSp = value;
	}

	public final void setCSp(SpacingValue value)
	{
		cSp = value;
	}

	public final void setCGp(SpacingValue value)
	{
		cGp = value;
	}

	public final void setMcs(McsElement value)
	{
		mcs = value;
	}

	/**
	 * Throws DuplicateElementException when a control properties element already exists, whether
	 * it came from parsing or from an earlier call. Otherwise it creates an empty one, stores it
	 * and returns it for the caller to fill.
	 */
	public final ControlProperties createCtrlPr()
	{
		if (ctrlPr != null)
		{
			throw new DuplicateElementException("Only one <ctrlPr> element can be added.");
		}
		this.ctrlPr = new ControlProperties();
		return ctrlPr;
	}

	public final BaseJustification getBaseJustification()
	{
		return baseJustification;
	}

	public final PlaceholderHide getPlcHide()
	{
		return plcHide;
	}

	public final SpacingRule getRSpRule()
	{
		return rSpRule;
	}

	public final SpacingRule getCGpRule()
	{
		return cGpRule;
	}

	public final SpacingValue getRSp()
	{
		return rSp;
	}

	public final SpacingValue getCSp()
	{
		return cSp;
	}

	public final SpacingValue getCGp()
	{
		return cGp;
	}

	public final McsElement getMcs()
	{
		return mcs;
	}

	public final ControlProperties getCtrlPr()
	{
		return ctrlPr;
	}
}
