/*
 * Models a slide comment with its attributes and optional child lists, read from markup or built
 * in code, and writes the children under the p188 prefix. The reading constructor first matches
 * attributes (table indices 0 to 6) and then reads children (indices 7 to 14), both against one
 * ATTRIBUTE_NAMES table. Guid and DateTime fields are mutable objects updated in place with
 * cloneTo, so setters copy into the held instance while getters return that instance itself. write
 * leaves out status, startDate, assignedTo and complete while they hold the defaults initDefaults
 * sets in both constructors.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.common.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.globalization.CultureProvider;
import com.belvovio.metadata.internal.c.a.s.internal.output.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.s.ms.System.Guid;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class SlideComment extends ChartElementBase
{
	/**
	 * Starts as a new Guid that initDefaults overwrites in place; the reading constructor replaces
	 * it only when an id attribute is present.
	 */
	private Guid idGuid = new Guid();
	private Guid authorIdGuid = new Guid();
	private int status;
	private DateTime created = new DateTime();
	private DateTime startDate = new DateTime();
	private String assignedTo;
	/**
	 * Stored as a percentage-style number: "50%" and "50000" both read as 50.0.
	 */
	private float complete;
	
	private PowerPointCommandMarkers slideMarkerList;
	private DocumentMarkerList docMarkerList;
	private TextMarkerList textMarkerList;
	private AnchorElement unknownAnchor;
	private PositionElement position;
	private ReplyList replyList;
	private TextPropertiesElement textBody;
	private ExtensionList3 extensionList;
	
	/**
	 * Default status, and the one value write leaves out.
	 */
	public static final int STATUS_ACTIVE = CommentStatus.fromString("active");
	/**
	 * Copy of DateTime.MIN_VALUE used as the unset marker for startDate; write compares against
	 * it.
	 */
	public static final DateTime MIN_DATE = DateTime.MIN_VALUE.cloneValue();
	
	public SlideComment(final XmlNodeReader reader)
	{
		initDefaults();
		
		this.skipUnmatched(reader, new NameValueMatcher()
		{
			@Override
			public boolean matches(final String attrName, final String attrValue)
			{
				switch (SlideComment.ATTRIBUTE_NAMES.indexOf(attrName))
				{
					case 0:
						SlideComment.this.idGuid = new Guid(attrValue);
						return true;
					case 1:
						SlideComment.this.authorIdGuid = new Guid(attrValue);
						return true;
					case 2:
						SlideComment.this.status = CommentStatus.fromString(attrValue);
						return true;
					case 3:
						// Parses with the invariant culture and copies the result into the
						// existing created instance instead of replacing the field.
						DateTime.parse(attrValue,
							CultureProvider.getInvariantCulture(), 16)
							.cloneTo(SlideComment.this.created);
						return true;
					case 4:
						DateTime.parse(attrValue,
							CultureProvider.getInvariantCulture(), 16)
							.cloneTo(SlideComment.this.startDate);
						return true;
					case 5:
						SlideComment.this.assignedTo = attrValue;
						return true;
					// For example "37.5%" gives 37.5 and "37500" gives 37500 / 1000 = 37.5; the
					// value needs at least one character because its last character is checked
					// first.
					case 6:
						// A trailing '%' gives a percentage, otherwise the value is in thousandths
						SlideComment.this.complete = (attrValue.charAt(attrValue.length() - 1) == '%')
							? (float) XmlBooleanParser.toDouble(StringHelper.substringRange(attrValue,
							0, attrValue.length() - 1))
							: XmlBooleanParser.toInt32(attrValue) / 1000.0f;
						return true;
					default:
						return false;
				}
			}
		});
		
		// Children are read after all attributes; the same table is used, so only child names at
		// indices 7 to 14 match here and names falling at 0 to 6 return false.
		this.readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(final XmlNodeReader current)
			{
				switch (SlideComment.ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
					case 7:
						SlideComment.this.slideMarkerList = new PowerPointCommandMarkers(reader);
						break;
					case 8:
						SlideComment.this.docMarkerList = new DocumentMarkerList(reader);
						break;
					case 9:
						SlideComment.this.textMarkerList = new TextMarkerList(reader);
						break;
					case 10:
						SlideComment.this.unknownAnchor = new AnchorElement(reader);
						break;
					case 11:
						SlideComment.this.position = new PositionElement(reader);
						break;
					case 12:
						SlideComment.this.replyList = new ReplyList(reader);
						break;
					case 13:
						SlideComment.this.textBody = new TextPropertiesElement(reader);
						break;
					case 14:
						SlideComment.this.extensionList = new ExtensionList3(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}
	
	public SlideComment()
	{
		initDefaults();
	}
	
	private void initDefaults()
	{
		// Copies into the Guid objects created by the field initialisers rather than assigning, so
		// these stay the instances getId and getAuthorId hand out.
		Guid.EMPTY.cloneTo(idGuid);
		Guid.EMPTY.cloneTo(authorIdGuid);
		
		status = STATUS_ACTIVE;
		// created defaults to the minimum date but, unlike startDate, is still written.
		DateTime.MIN_VALUE.cloneTo(created);
		MIN_DATE.cloneTo(startDate);
		assignedTo = "";
		complete = 0;
	}
	
	@Override
	public void write(final String prefix, final MarkupWriter writer, final String name)
	{
		writer.writeStartElement(prefix, name, null);
		// id and authorId are always written, formatted by formatGuid, upper-cased and wrapped in
		// braces.
		writer.writeAttributeString("id",
			StringHelper.concatAll("{",
			StringHelper.toUpper(XmlBooleanParser.formatGuid(idGuid.cloneValue())),
			"}"));
		writer.writeAttributeString("authorId",
			StringHelper.concatAll("{",
			StringHelper.toUpper(XmlBooleanParser.formatGuid(authorIdGuid.cloneValue())),
			"}"));
		if (status != STATUS_ACTIVE)
			writer.writeAttributeString("status", CommentStatus.toXmlValue(status));
		writer.writeAttributeString("created",
			XmlBooleanParser.formatDate(created.cloneValue(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
		// Only a startDate different from MIN_DATE is written, so a start date parsed as the
		// minimum value is dropped on write.
		if (DateTime.notEquals(startDate, MIN_DATE))
			writer.writeAttributeString("startDate",
				XmlBooleanParser.formatDate(startDate.cloneValue(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
		if (!"".equals(assignedTo))
			writer.writeAttributeString("assignedTo", assignedTo);
		if (complete != 0.0f)
		{
			// writePercentValues chooses the form: 37.5 is written as formatFloat(37.5) followed
			// by "%", otherwise as round(37.5 * 1000) = 37500.
			if (writer.writePercentValues)
				writer.writeAttributeString("complete",
					StringHelper.concatAll(XmlBooleanParser.formatFloat(complete), "%"));
			else
				writer.writeAttributeString("complete",
					XmlBooleanParser.formatInt(TypeConverter.toInt32(MathHelper.round(complete * 1000.0f), 14)));
		}
		// Children follow a fixed order under the p188 prefix, each written only when present.
		if (slideMarkerList != null) slideMarkerList.write("p188", writer, "sldMkLst");
		if (docMarkerList != null) docMarkerList.write("p188", writer, "deMkLst");
		if (textMarkerList != null) textMarkerList.write("p188", writer, "txMkLst");
		if (unknownAnchor != null) unknownAnchor.write("p188", writer, "unknownAnchor");
		if (position != null) position.write("p188", writer, "pos");
		if (replyList != null) replyList.write("p188", writer, "replyLst");
		if (textBody != null) textBody.write("p188", writer, "txBody");
		if (extensionList != null) extensionList.write("p188", writer, "extLst");
		writer.writeEndElement();
	}
	
	/**
	 * Each create method throws DuplicateElementException when its child already exists, otherwise
	 * it stores a new empty child and returns it.
	 */
	public final PowerPointCommandMarkers createSlideMarkerList()
	{
		if (slideMarkerList != null) throw new DuplicateElementException("Only one <sldMkLst> element can be added.");
		slideMarkerList = new PowerPointCommandMarkers();
		return slideMarkerList;
	}
	
	public final DocumentMarkerList createDocMarkerList()
	{
		if (docMarkerList != null) throw new DuplicateElementException("Only one <deMkLst> element can be added.");
		docMarkerList = new DocumentMarkerList();
		return docMarkerList;
	}
	
	public final TextMarkerList createTextMarkerList()
	{
		if (textMarkerList != null) throw new DuplicateElementException("Only one <txMkLst> element can be added.");
		textMarkerList = new TextMarkerList();
		return textMarkerList;
	}
	
	public final PositionElement createPosition()
	{
		if (position != null) throw new DuplicateElementException("Only one <pos> element can be added.");
		position = new PositionElement();
		return position;
	}
	
	public final ReplyList createReplyList()
	{
		if (replyList != null) throw new DuplicateElementException("Only one <replyLst> element can be added.");
		replyList = new ReplyList();
		return replyList;
	}
	
	public final TextPropertiesElement createTextBody()
	{
		if (textBody != null) throw new DuplicateElementException("Only one <txBody> element can be added.");
		textBody = new TextPropertiesElement();
		return textBody;
	}
	
	/**
	 * Returns the held Guid itself, so a caller keeping it sees later setId changes, because setId
	 * copies into this same instance.
	 */
	public final Guid getId()
	{
		return idGuid;
	}
	
	/**
	 * A null value throws when cloneTo is called on it.
	 */
	public final void setId(Guid value)
	{
		value.cloneTo(idGuid);
	}
	
	public final Guid getAuthorId()
	{
		return authorIdGuid;
	}
	
	public final void setAuthorId(Guid value)
	{
		value.cloneTo(authorIdGuid);
	}
	
	public final int getStatus()
	{
		return status;
	}
	
	public final void setStatus(int status)
	{
		this.status = status;
	}
	
	/**
	 * Returns the held instance; setCreated copies into it, so earlier references see the new
	 * date.
	 */
	public final DateTime getCreated()
	{
		return created;
	}
	
	public final void setCreated(DateTime value)
	{
		value.cloneTo(created);
	}
	
	public final DocumentMarkerList getDocMarkerList()
	{
		return docMarkerList;
	}
	
	public final TextMarkerList getTextMarkerList()
	{
		return textMarkerList;
	}
	
	public final PositionElement getPosition()
	{
		return position;
	}
	
	public final ReplyList getReplyList()
	{
		return replyList;
	}
	
	public final TextPropertiesElement getTextBody()
	{
		return textBody;
	}
	
	
	/**
	 * Indices 0 to 6 are attribute names and 7 to 14 are child element names; the case numbers in
	 * both handlers depend on this order.
	 */
	private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
		"id",
		"authorId",
		"status",
		"created",
		"startDate",
		"assignedTo",
		"complete",
		"sldMkLst",
		"deMkLst",
		"txMkLst",
		"unknownAnchor",
		"pos",
		"replyLst",
		"txBody",
		"extLst");
}
