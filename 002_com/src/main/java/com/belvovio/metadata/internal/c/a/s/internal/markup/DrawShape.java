/*
 * Parses a 3D scene-style drawing element into fields and child lists, then writes it back as
 * markup. The constructor first sets unset defaults, then matches attributes by name against the
 * shared name table, then reads child elements. Title and desc become text, light elements go into
 * one list, and scene, extrude, sphere, rotate and cube elements go into a second list of
 * name-tagged children, where scene recurses into DrawShape. write emits each set attribute in a
 * fixed order, then title, desc and every light, and finally the tagged children in list order,
 * casting each one by its stored name.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

public class DrawShape extends ChartElementBase
{

	private String vrp;

	private String vpn;

	private String vup;

	private int projection;

	private String distance;

	private String focalLength;

	/**
	 * shadowSlant, zIndex and anchorPageNumber hold unsigned 32-bit values in longs, which leaves
	 * room for the 4294967295 sentinel set by initialize.
	 */
	private long shadowSlant;

	private int shadeMode;

	private String ambientColor;

	/**
	 * Plain boolean with no unset state, so it defaults to false and is always written.
	 */
	private boolean lightingMode;

	private String positionX;

	private String positionY;

	private String width;

	private String height;

	private String styleName;

	private String classNames;

	private String presentationStyleName;

	private String presentationClassNames;

	private long zIndex;

	private String drawId;

	private String layer;

	private String endCellAddress;

	private String endX;

	private String endY;

	/**
	 * Tri-state: -1 means unset, 1 is written as true, and any other parsed value is written as
	 * false.
	 */
	private byte tableBackground;

	private int anchorType;

	private long anchorPageNumber;

	private String transform;

	private String captionId;

	private String title;

	private String description;

	/**
	 * Lights are kept apart from the other children and are therefore always written before them,
	 * whatever their position in the source.
	 */
	private ItemList<LightElement> lights;

	/**
	 * Each entry pairs a child element name with its parsed object, and write relies on that name
	 * to choose the cast.
	 */
	private ItemList<VmlChild> children;

	/**
	 * Indexes 0 to 28 are attribute names and 29 to 36 are child element names; the switch cases
	 * in the constructor and write depend on these positions, so inserting a name shifts every
	 * later case.
	 */
	private static final AttributeNameTable attributeNames = new AttributeNameTable("dr3d:vrp", "dr3d:vpn", "dr3d:vup", "dr3d:projection", "dr3d:distance", "dr3d:focal-length", "dr3d:shadow-slant", "dr3d:shade-mode", "dr3d:ambient-color", "dr3d:lighting-mode", "svg:x", "svg:y", "svg:width", "svg:height", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names", "draw:z-index", "draw:id", "draw:layer", "table:end-cell-address", "table:end-x", "table:end-y", "table:table-background", "text:anchor-type", "text:anchor-page-number", "dr3d:transform", "draw:caption-id", "title", "desc", "light", "scene", "extrude", "sphere", "rotate", "cube");

	public DrawShape(final XmlNodeReader reader)
	{
		// Defaults must be in place before attributes are matched, so absent attributes keep their
		// unset values.
		this.initialize();
		skipUnmatched(reader, new ChartElementBase.NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				// Names past index 28, or names not in the table, return false and are not stored.
				switch (DrawShape.attributeNames.indexOf(name))
				{
					case 0:
					{
						DrawShape.this.vrp = value;
						return true;
					}
					case 1:
					{
						DrawShape.this.vpn = value;
						return true;
					}
					case 2:
					{
						DrawShape.this.vup = value;
						return true;
					}
					case 3:
					{
						DrawShape.this.projection = ProjectionConverter.parse(value);
						return true;
					}
					case 4:
					{
						DrawShape.this.distance = value;
						return true;
					}
					case 5:
					{
						DrawShape.this.focalLength = value;
						return true;
					}
					case 6:
					{
						DrawShape.this.shadowSlant = ChartElementBase.parseUnsignedInt(value);
						return true;
					}
					case 7:
					{
						DrawShape.this.shadeMode = AverageResultBuilder.parse(value);
						return true;
					}
					case 8:
					{
						DrawShape.this.ambientColor = value;
						return true;
					}
					case 9:
					{
						DrawShape.this.lightingMode = XmlBooleanParser.parseBoolean(value);
						return true;
					}
					case 10:
					{
						DrawShape.this.positionX = value;
						return true;
					}
					case 11:
					{
						DrawShape.this.positionY = value;
						return true;
					}
					case 12:
					{
						DrawShape.this.width = value;
						return true;
					}
					case 13:
					{
						DrawShape.this.height = value;
						return true;
					}
					case 14:
					{
						DrawShape.this.styleName = value;
						return true;
					}
					case 15:
					{
						DrawShape.this.classNames = value;
						return true;
					}
					case 16:
					{
						DrawShape.this.presentationStyleName = value;
						return true;
					}
					case 17:
					{
						DrawShape.this.presentationClassNames = value;
						return true;
					}
					case 18:
					{
						// Parsed as unsigned; for example, "3" gives 3, which differs from the
						// sentinel after masking and is therefore written back as draw:z-index.
						DrawShape.this.zIndex = ChartElementBase.parseUnsignedInt(value);
						return true;
					}
					case 19:
					{
						DrawShape.this.drawId = value;
						return true;
					}
					case 20:
					{
						DrawShape.this.layer = value;
						return true;
					}
					case 21:
					{
						DrawShape.this.endCellAddress = value;
						return true;
					}
					case 22:
					{
						DrawShape.this.endX = value;
						return true;
					}
					case 23:
					{
						DrawShape.this.endY = value;
						return true;
					}
					case 24:
					{
						DrawShape.this.tableBackground = ChartElementBase.parseTriState(value);
						return true;
					}
					case 25:
					{
						DrawShape.this.anchorType = AnchorTypeConverter.parse(value);
						return true;
					}
					case 26:
					{
						DrawShape.this.anchorPageNumber = ChartElementBase.parseUnsignedInt(value);
						return true;
					}
					case 27:
					{
						DrawShape.this.transform = value;
						return true;
					}
					case 28:
					{
						DrawShape.this.captionId = value;
						return true;
					}
					default:
					{
						return false;
					}
				}
			}
		});
		// Child elements are matched by their full name against the same table, using indexes 29
		// to 36.
		readChildren(reader, new ChartElementBase.ElementHandler()
		{
			@Override
			public boolean handle(XmlNodeReader element)
			{
				switch (DrawShape.attributeNames.indexOf(reader.getName()))
				{
					case 29:
					{
						// The first text piece is read here; for an empty element that piece is
						// the whole title, and the method returns before the loop.
						DrawShape.this.title = reader.readString();
						if (reader.isEmptyElement())
						{
							return true;
						}
						// 15 is the end-element node type
						while (reader.getNodeType() != 15)
						{
							// Each further read moves past the node that ended the previous text
							// run and appends the next text, so split text is joined in document
							// order until the closing tag.
							reader.read();
							DrawShape.this.title = StringHelper.concat(DrawShape.this.title, reader.readString());
						}
						return true;
					}
					case 30:
					{
						// Same reading scheme as the title: every text run is appended until the
						// end-element node.
						DrawShape.this.description = reader.readString();
						if (reader.isEmptyElement())
						{
							return true;
						}
						while (reader.getNodeType() != 15)
						{
							reader.read();
							DrawShape.this.description = StringHelper.concat(DrawShape.this.description, reader.readString());
						}
						return true;
					}
					case 31:
					{
						// A light is read fully by its own constructor before it is appended.
						LightElement light = new LightElement(reader);
						DrawShape.this.lights.addItem(light);
						return true;
					}
					case 32:
					{
						// A nested scene is parsed recursively as another DrawShape and tagged
						// with the name scene.
						DrawShape scene = new DrawShape(reader);
						DrawShape.this.children.addItem(new VmlChild("scene", scene));
						return true;
					}
					case 33:
					{
						ExtrudeElement extrude = new ExtrudeElement(reader);
						DrawShape.this.children.addItem(new VmlChild("extrude", extrude));
						return true;
					}
					case 34:
					{
						// Sphere children are parsed by FormField and tagged sphere, so write
						// casts them back to FormField.
						FormField sphere = new FormField(reader);
						DrawShape.this.children.addItem(new VmlChild("sphere", sphere));
						return true;
					}
					case 35:
					{
						RotateElement rotate = new RotateElement(reader);
						DrawShape.this.children.addItem(new VmlChild("rotate", rotate));
						return true;
					}
					case 36:
					{
						CubeElement cube = new CubeElement(reader);
						DrawShape.this.children.addItem(new VmlChild("cube", cube));
						return true;
					}
					default:
					{
						return false;
					}
				}
			}
		});
	}

	/**
	 * Creates a shape with every value unset; write then emits the element with only
	 * dr3d:lighting-mode="false".
	 */
	public DrawShape()
	{
		this.initialize();
	}

	private void initialize()
	{
		// 0xFFFFFFFF marks unsigned values as unset, -1 an unset tri-state flag
		this.projection = 0;
		this.shadowSlant = 4294967295L;
		// Zero also marks projection, shadeMode and anchorType as unset, since write omits each of
		// them while it is zero.
		this.shadeMode = 0;
		this.zIndex = 4294967295L;
		this.tableBackground = -1;
		this.anchorType = 0;
		this.anchorPageNumber = 4294967295L;
		// Both lists are always created, so write can iterate them without null checks.
		this.lights = new ItemList<LightElement>();
		this.children = new ItemList<VmlChild>();
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String name)
	{
		// Attributes are written before title, desc and the child elements, so the start tag is
		// complete before any content begins.
		writer.writeStartElement(prefix, name, null);
		if (this.vrp != null)
		{
			writer.writeAttribute("dr3d:vrp", this.vrp);
		}
		if (this.vpn != null)
		{
			writer.writeAttribute("dr3d:vpn", this.vpn);
		}
		if (this.vup != null)
		{
			writer.writeAttribute("dr3d:vup", this.vup);
		}
		if (this.projection != 0)
		{
			writer.writeAttribute("dr3d:projection", ProjectionConverter.format(this.projection));
		}
		if (this.distance != null)
		{
			writer.writeAttribute("dr3d:distance", this.distance);
		}
		if (this.focalLength != null)
		{
			writer.writeAttribute("dr3d:focal-length", this.focalLength);
		}
		// Masking to 32 bits compares only the low word against the sentinel; any other value is
		// written in unsigned form.
		if ((this.shadowSlant & 0xffffffffL) != 4294967295L)
		{
			writer.writeAttribute("dr3d:shadow-slant", XmlBooleanParser.formatUnsigned(this.shadowSlant));
		}
		if (this.shadeMode != 0)
		{
			writer.writeAttribute("dr3d:shade-mode", AverageResultBuilder.format(this.shadeMode));
		}
		if (this.ambientColor != null)
		{
			writer.writeAttribute("dr3d:ambient-color", this.ambientColor);
		}
		// Written unconditionally, so a shape read without this attribute gains
		// lighting-mode="false" on output.
		writer.writeAttribute("dr3d:lighting-mode", this.lightingMode ? "true" : "false");
		if (this.positionX != null)
		{
			writer.writeAttribute("svg:x", this.positionX);
		}
		if (this.positionY != null)
		{
			writer.writeAttribute("svg:y", this.positionY);
		}
		if (this.width != null)
		{
			writer.writeAttribute("svg:width", this.width);
		}
		if (this.height != null)
		{
			writer.writeAttribute("svg:height", this.height);
		}
		if (this.styleName != null)
		{
			writer.writeAttribute("draw:style-name", this.styleName);
		}
		if (this.classNames != null)
		{
			writer.writeAttribute("draw:class-names", this.classNames);
		}
		if (this.presentationStyleName != null)
		{
			writer.writeAttribute("presentation:style-name", this.presentationStyleName);
		}
		if (this.presentationClassNames != null)
		{
			writer.writeAttribute("presentation:class-names", this.presentationClassNames);
		}
		if ((this.zIndex & 0xffffffffL) != 4294967295L)
		{
			writer.writeAttribute("draw:z-index", XmlBooleanParser.formatUnsigned(this.zIndex));
		}
		if (this.drawId != null)
		{
			writer.writeAttribute("draw:id", this.drawId);
		}
		if (this.layer != null)
		{
			writer.writeAttribute("draw:layer", this.layer);
		}
		if (this.endCellAddress != null)
		{
			writer.writeAttribute("table:end-cell-address", this.endCellAddress);
		}
		if (this.endX != null)
		{
			writer.writeAttribute("table:end-x", this.endX);
		}
		if (this.endY != null)
		{
			writer.writeAttribute("table:end-y", this.endY);
		}
		// Only the -1 sentinel is skipped; 1 gives true and 0 gives false.
		if (this.tableBackground != -1)
		{
			writer.writeAttribute("table:table-background", this.tableBackground == 1 ? "true" : "false");
		}
		if (this.anchorType != 0)
		{
			writer.writeAttribute("text:anchor-type", AnchorTypeConverter.format(this.anchorType));
		}
		if ((this.anchorPageNumber & 0xffffffffL) != 4294967295L)
		{
			writer.writeAttribute("text:anchor-page-number", XmlBooleanParser.formatUnsigned(this.anchorPageNumber));
		}
		if (this.transform != null)
		{
			writer.writeAttribute("dr3d:transform", this.transform);
		}
		if (this.captionId != null)
		{
			writer.writeAttribute("draw:caption-id", this.captionId);
		}
		// Title and desc are written as svg-prefixed text elements after all attributes.
		if (this.title != null)
		{
			writeTextElement("svg", writer, "title", this.title, false);
		}
		if (this.description != null)
		{
			writeTextElement("svg", writer, "desc", this.description, false);
		}
		// Lights are written with the dr3d prefix and the fixed name light.
		Iterator<LightElement> iterator = this.lights.iterator();
		try
		{
			while (iterator.hasNext())
			{
				LightElement item = iterator.next();
				item.write("dr3d", writer, "light");
			}
		}
		finally
		{
			// Disposal runs in finally, so it happens even if writing an item throws.
			if (TypeConverter.isIterator(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		Iterator<VmlChild> iterator2 = this.children.iterator();
		try
		{
			while (iterator2.hasNext())
			{
				VmlChild child = iterator2.next();
				// The stored name picks the cast; names outside 32 to 36 match no case and are
				// skipped, though the constructor only adds those five.
				switch (DrawShape.attributeNames.indexOf(child.getName()))
				{
					case 32:
					{
						// Scene children recurse through DrawShape.write, which nests the whole
						// structure.
						DrawShape item2 = (DrawShape)child.getElement();
						item2.write("dr3d", writer, child.getName());
						break;
					}
					case 33:
					{
						ExtrudeElement item3 = (ExtrudeElement)child.getElement();
						item3.write("dr3d", writer, child.getName());
						break;
					}
					case 34:
					{
						FormField item4 = (FormField)child.getElement();
						item4.write("dr3d", writer, child.getName());
						break;
					}
					case 35:
					{
						RotateElement item5 = (RotateElement)child.getElement();
						item5.write("dr3d", writer, child.getName());
						break;
					}
					case 36:
					{
						CubeElement item6 = (CubeElement)child.getElement();
						item6.write("dr3d", writer, child.getName());
						break;
					}
				}
			}
		}
		finally
		{
			if (TypeConverter.isIterator(iterator2, Disposable.class))
			{
				((Disposable)iterator2).dispose();
			}
		}
		// Closes the element opened at the start, after every child has been written.
		writer.writeEndElement();
	}
}
