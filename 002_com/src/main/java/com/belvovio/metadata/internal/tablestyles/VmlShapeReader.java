/*
 * Converts between VML markup and presentation shapes in both directions. On reading, readShapes
 * walks the VML XML. It matches each shape or group element by id or spid against the options'
 * shape map, then styles the matched shape or creates a picture or auto shape for unmatched ones.
 * Group elements are collected first and laid out in a second pass, once all of them are known. On
 * writing, writeShapes emits one root element holding a shared shape type definition followed by
 * picture, OLE and group shapes. Each of these is identified by a number formatted through the
 * "_x0000_s{0:D4}" pattern.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.office.presentation.Collections.Generic.HashDictionary;
import com.belvovio.metadata.internal.core.office.presentation.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.office.presentation.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.core.office.presentation.internal.geometry.ShapeBounds;
import com.belvovio.metadata.internal.core.office.presentation.internal.packaging.PackageDocument;
import com.belvovio.metadata.internal.core.office.presentation.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.core.office.presentation.internal.packaging.PackageRelationship;
import com.belvovio.metadata.internal.core.office.presentation.internal.packaging.PackageRelationshipTypes;
import com.belvovio.metadata.internal.core.office.presentation.internal.runtime.AttributeNameTable;
import com.belvovio.metadata.internal.core.office.presentation.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.core.office.presentation.internal.streams.Stream8;
import com.belvovio.metadata.internal.core.office.presentation.internal.util.Logger2;
import com.belvovio.metadata.internal.core.office.presentation.internal.util.MarkupWriter;
import com.belvovio.metadata.internal.core.office.presentation.internal.vml.GroupShape;
import com.belvovio.metadata.internal.core.office.presentation.internal.vml.VmlChild;
import com.belvovio.metadata.internal.core.office.presentation.internal.vml.VmlElement;
import com.belvovio.metadata.internal.core.office.presentation.internal.vml.VmlFill;
import com.belvovio.metadata.internal.core.office.presentation.internal.vml.VmlFormulas;
import com.belvovio.metadata.internal.core.office.presentation.internal.vml.VmlLock;
import com.belvovio.metadata.internal.core.office.presentation.internal.vml.VmlPath;
import com.belvovio.metadata.internal.core.office.presentation.internal.vml.VmlRecolorEntry;
import com.belvovio.metadata.internal.core.office.presentation.internal.vml.VmlRecolorInfo;
import com.belvovio.metadata.internal.core.office.presentation.internal.vml.VmlShape2;
import com.belvovio.metadata.internal.core.office.presentation.internal.vml.VmlShape5;
import com.belvovio.metadata.internal.core.office.presentation.internal.vml.VmlShape8;
import com.belvovio.metadata.internal.core.office.presentation.internal.vml.VmlTextData;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.Disposable;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.FloatChecks;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.Xml.XmlDocumentModel;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.Xml.XmlElementNode;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.Xml.XmlNodeItem;
import java.util.Iterator;

/**
 Reads VML shapes into presentation shapes and writes shapes back as VML.

*/
class VmlShapeReader extends ShapeElementBase
{
	/**
	 * Set of spid values found anywhere in the VML part, with key equal to value. It is cleared at
	 * the start of each readShapes call and loaded lazily by readShapeElement only when a shape
	 * has no drawing, so the part is parsed at most once per read.
	 */
	private HashDictionary<String, String> existingShapeIds;

	/**
	 Initializes a new instance of the <see cref="VmlShapeReader" /> class.

	 @param pkg The package part.
	 @param context The drawing context.
	*/
	public VmlShapeReader(PackagePart pkg, DrawingContext context)
	{
		super(pkg, context);
	}

	/**
	 Initializes a new instance of the <see cref="VmlShapeReader" /> class.

	 @param pkg The package part.
	 @param context The media context.
	*/
	public VmlShapeReader(PackagePart pkg, PptxMediaContext context)
	{
		super(pkg, context);
	}

	/**
	 Reads all shapes.

	 @param page DrawingContext.
	 @param options ApplyOptions.
	*/
	final void readShapes(Calendar2 page, ApplyOptions options)
	{
		// The element index from layoutTags drives the switch: 0 shapelayout, 1 shapetype, 2
		// shape, 3 xml, 4 group. Names not in the table fall to the default case.
		beginRead();
		existingShapeIds = null;

		// set when the reader was already moved past the current element
		boolean done = false;
		ItemList<CompatibilityShape> groupShapes = new ItemList<CompatibilityShape>();
		// When the previous element was skipped, the reader already sits on the next node, so
		// reading again would lose it; the loop then only checks for end of input.
		while ((done && !getReader().isEof()) || getReader().read())
		{
			done = false;

			if (getReader().getNodeType() == 1)
			{
				switch (layoutTags.indexOf(getReader().getLocalName()))
				{
					case 2:
						readShapeElement(page, options);
						break;

					case 4:
						CompatibilityShape shape = readGroupShape(options);
						if (shape != null)
							groupShapes.addItem(shape);
						break;

					case 0:
					case 1:
					default:
						// shapelayout, shapetype and unknown elements are skipped with their whole
						// subtree; case 3 (xml) does nothing, so the loop descends into its
						// children.
						getReader().skip();
						done = true;
						break;
					case 3:
						break;
				}
			}
		}

		// Every group element must be gathered before any group is drawn, because drawShapes
		// receives the full list of group elements from this part.
		ItemList<GroupShape> groupElements = new ItemList<GroupShape>();
		Iterator iterator = groupShapes.getEnumerator();
		try
		{
			while (iterator.hasNext())
				groupElements.addItem(((CompatibilityShape)iterator.next()).getCompatibilityData().getGroupElement());
		}
		finally
		{
			if (TypeConverter.implementsType(iterator, Disposable.class))
				((Disposable)iterator).dispose();
		}

		Iterator shapeIterator = groupShapes.getEnumerator();
		try
		{
			while (shapeIterator.hasNext())
			{
				CompatibilityShape shape = (CompatibilityShape)shapeIterator.next();
				DiagramLayoutWriter.drawShapes(shape.getGroupShape(), shape.getCompatibilityData().getGroupElement(), groupElements, options.getSourcePart());

				ShapeBounds rect = shape.getGroupShape().getFrame().getFrame();
				// Child offset and extent are set to the group's own frame so that child
				// coordinates map one to one onto the frame after drawing.
				shape.getGroupShape().setChildOffset(new Vector2D(rect.getLeft(), rect.getTop()));
				shape.getGroupShape().setChildExtent(new Vector2D(rect.getWidth(), rect.getHeight()));
			}
		}
		finally
		{
			if (TypeConverter.implementsType(shapeIterator, Disposable.class))
				((Disposable)shapeIterator).dispose();
		}

		endRead();
	}

	/**
	 * Lookup order is the id first, then the spid, then a number taken from an
	 * "_x<digits>_s<rest>" spid. Any runtime error is logged and only that shape is lost, so the
	 * read loop continues.
	 */
	private void readShapeElement(Calendar2 page, ApplyOptions options)
	{
		VmlShape8 shape = new VmlShape8(getReader());
		try
		{
			// see whether we have a drawing for this shape
			String id = shape.getId();
			if (id == null)
				id = "";
			String spid = shape.getSpid();
			if (spid == null)
				spid = "";
			String spidTest = null;

			ColorResolver drawing = null;
			// Null id and spid were turned into empty strings above, so an empty value here means
			// absent and is never looked up.
			if (!"".equals(id))
			{
				ColorResolver[] drawingOut = {drawing};
				options.getShapeMap().tryGetValue(id, drawingOut);
				drawing = drawingOut[0];
			}
			if (drawing == null && !"".equals(spid))
			{
				ColorResolver[] drawingOut = {drawing};
				options.getShapeMap().tryGetValue(spid, drawingOut);
				drawing = drawingOut[0];
				// Example: spid "_x0000_s1025" has no direct match. The digit scan moves pos from
				// 2 past "0000" to 6, chars 6 and 7 are "_s", and spidTest becomes "1025", the
				// suffix looked up next.
				if (drawing == null && StringHelper.startsWith(spid, "_x"))
				{
					int pos = 2;
					for (int i = 2; i < spid.length(); i++)
					{
						if (spid.charAt(i) >= 48 && spid.charAt(i) <= 57)
							pos += 1;
						else
							break;
					}
					if (pos + 2 != spid.length() && spid.charAt(pos) == '_' && spid.charAt(pos + 1) == 's')
					{
						spidTest = StringHelper.substringFromIndex(spid, pos + 2);
						drawingOut[0] = drawing;
						options.getShapeMap().tryGetValue(spidTest, drawingOut);
						drawing = drawingOut[0];
					}
				}
			}

			boolean shouldRender = true;
			// A shape that has no drawing but carries an id is rendered only if none of id, spid
			// and spidTest appear among the part's spid values. Empty strings never match because
			// collectShapeIds adds only non-empty spids.
			if (drawing == null && (!"".equals(id) || !"".equals(spid)))
			{
				if (existingShapeIds == null)
					existingShapeIds = readShapeIds(options.getVmlPart());
				shouldRender = (!existingShapeIds.containsKey(id)) && (!existingShapeIds.containsKey(spid)) && (spidTest == null || !existingShapeIds.containsKey(spidTest));
			}

			// skip shapes without a drawing whose ids are already listed in the VML part
			if (shouldRender)
			{
				// A null drawing or a Rectangle2 goes to applyShape, which creates new shapes for
				// null. Any other drawing is treated as a ShapeGroupElement.
				if (drawing == null || TypeConverter.isInstance(drawing, Rectangle2.class))
					applyShape(page, (Rectangle2) drawing, shape, getDrawingContext());
				else
					applyGroupElement((ShapeGroupElement) drawing, shape, getDrawingContext());
			}
		}
		catch (RuntimeException ex)
		{
			Logger2.log(ex);
		}
	}

	/**
	 * With a null rectangleShape, a new picture or auto shape is added to the page. With a
	 * PictureFrame, the VML style, fill, stroke, image fill and recolor info are applied to that
	 * existing shape. Any other Rectangle2 is left untouched.
	 */
	private static void applyShape(Calendar2 page, Rectangle2 rectangleShape, VmlShape8 shape, DrawingContext context)
	{
		if (rectangleShape == null)
		{
			// shapes carrying client data are not rendered
			Iterator iterator = shape.getChildren().getEnumerator();
			try
			{
				while (iterator.hasNext())
				{
					if ("ClientData".equals(((VmlChild)iterator.next()).getName()))
						return;
				}
			}
			finally
			{
				if (TypeConverter.implementsType(iterator, Disposable.class))
					((Disposable)iterator).dispose();
			}

			ShapeFactory factory = (ShapeFactory)page.getShapes();

			// render image
			ImageSource imageData = null;
			boolean unusedShapeUsed = false;
			{
				boolean[] shapeUsedOut = {false};
				// readImage returns the image and, through the one-element array, a flag that
				// decides below whether the picture is moved to index 0.
				imageData = VmlImageHelper.readImage(page, shape, context, shapeUsedOut);
				unusedShapeUsed = shapeUsedOut[0];
			}
			if (imageData != null)
			{
				PictureShape picture = factory.addPictureShape();
				picture.getPictureFormat().getPicture().setImage(imageData);
				picture.getPictureFormat().setPictureFillMode(1);
				picture.setPlacementMode(5);

				if (unusedShapeUsed)
					page.getShapes().insertShape(0, picture);

				ShapeStyles.applyStyle(picture, shape.getStyle());
				VmlImageHelper.applyImageProperties((PictureFillFormat)picture.getPictureFormat(), shape);
			}
			else
			{
				AutoShape autoShape = factory.addAutoShape();
				autoShape.setPlacementMode(5);
				// When present, the new auto shape's timestamp is reset to all-zero index, flags,
				// time and state.
				ITimeStamp timeStamp = autoShape.getTimeStamp();
				if (timeStamp != null)
				{
					timeStamp.setIndex(0);
					timeStamp.setFlags((short)0);
					timeStamp.setTime(0);
					timeStamp.setState((byte)0);
				}
				ShapeStyles.applyStyle(autoShape, shape.getStyle());
				// The first character of the type reference, such as "#" in "#_x0000_t75", is
				// dropped before comparing. Shapes of the picture frame type get no fill and no
				// line fill instead of the VML fill and stroke.
				String shapeType = StringHelper.substringFromIndex(shape.getType(), 1);
				if ("_x0000_t75".equals(shapeType))
				{
					autoShape.getFillFormat().setFillType((byte)0);
					autoShape.getLineFormat().getFill().setFillType((byte)0);
				}
				else
				{
					FillStrokeWriter.applyFormat(autoShape.getFillFormat(), autoShape.getLineFormat(), shape, context);
				}
			}
		}
		else if (TypeConverter.isInstance(rectangleShape, PictureFrame.class))
		{
			GroupShape3 group = (GroupShape3)rectangleShape;

			// Style is copied from VML only while the X position is NaN, so a frame that already
			// has a position keeps it.
			if (FloatChecks.isNaN(group.getPosition().getX()))
				ShapeStyles.applyStyle(rectangleShape, shape.getStyle());

			FillStrokeWriter.applyFormatWithFlags(rectangleShape.getFillFormat(), rectangleShape.getLineFormat(), shape, false, false, context);
			VmlImageHelper.applyImageFill((PictureFillFormat)group.getPictureFillFormat(), shape, context);
			group.getRecolorSettings().setRecolorInfo((VmlRecolorInfo)shape.getChildElement("recolorinfo"));
		}
	}

	private static void applyGroupElement(ShapeGroupElement group, VmlShape8 vmlShape, DrawingContext context)
	{
		ShapeStyles.applyStyle(group, vmlShape.getStyle());
		VmlImageHelper.applyImageFill((PictureFillFormat)group.getPictureFill(), vmlShape, context);
	}

	/**
	 * Loads the whole VML part into an XML model, then gathers spid values from its element tree.
	 * The stream is disposed even if loading throws.
	 */
	private static HashDictionary<String, String> readShapeIds(PackagePart part)
	{
		XmlDocumentModel xmlModel = new XmlDocumentModel();
		Stream8 stream = part.openStream();
		try
		{
			xmlModel.load(stream);
		}
		finally
		{
			if (stream != null) stream.dispose();
		}

		HashDictionary<String, String> ids = new HashDictionary<String, String>();
		collectShapeIds(ids, xmlModel.getDocumentElement());
		return ids;
	}

	/**
	 * Depth-first walk. An element with a non-empty spid attribute is recorded and its descendants
	 * are not visited; otherwise each child element is searched. Non-element child nodes are
	 * ignored.
	 */
	private static void collectShapeIds(HashDictionary<String, String> ids, XmlElementNode root)
	{
		String spid = root.getAttribute("spid", "");
		if (!StringHelper.isNullOrEmpty(spid))
		{
			ids.set_Item(spid, spid);
		}
		else
		{
			Iterator iterator = root.getChildNodes().getNodeEnumerator();
			try
			{
				while (iterator.hasNext())
				{
					XmlElementNode element = TypeConverter.asType((XmlNodeItem)iterator.next(), XmlElementNode.class);
					if (element != null)
						collectShapeIds(ids, element);
				}
			}
			finally
			{
				if (TypeConverter.implementsType(iterator, Disposable.class))
					((Disposable)iterator).dispose();
			}
		}
	}

	/**
	 * Builds a group element from the reader and matches it by id, then spid, as readShapeElement
	 * does but without the "_x…_s" fallback. Only a CompatibilityShape match is kept, receiving
	 * the group element and its legacy diagram text; any other match or none returns null, and
	 * readShapes then drops the group.
	 */
	private CompatibilityShape readGroupShape(ApplyOptions options)
	{
		GroupShape more = new GroupShape(getReader());
		String id = more.getId();
		String spid = more.getSpid();

		ColorResolver drawing = null;
		if (!StringHelper.isNullOrEmpty(id))
		{
			ColorResolver[] drawingOut = {drawing};
			options.getShapeMap().tryGetValue(id, drawingOut);
			drawing = drawingOut[0];
		}
		if (drawing == null && !StringHelper.isNullOrEmpty(spid))
		{
			ColorResolver[] drawingOut = {drawing};
			options.getShapeMap().tryGetValue(spid, drawingOut);
			drawing = drawingOut[0];
		}

		CompatibilityShape shape = TypeConverter.asType(drawing, CompatibilityShape.class);
		if (shape != null)
		{
			CompatibilityData data = shape.getCompatibilityData();
			data.setGroupElement(more);

			ItemList<VmlTextData> textData = new ItemList<VmlTextData>();
			collectTextData(more, textData);

			if (textData.size() > 0)
			{
				// Each textdata entry is paired with the source part's legacy diagram text
				// relationship whose identifier equals its relationship id. Entries without a
				// match are skipped, and matched parts are marked processed.
				PackageRelationship[] relationships = options.getSourcePart().getRelationships().getByType(PackageRelationshipTypes.LEGACY_DIAGRAM_TEXT);
				Iterator iterator = textData.getEnumerator();
				try
				{
					while (iterator.hasNext())
					{
						VmlTextData text = (VmlTextData)iterator.next();
						PackageRelationship relationship = null;
						for (PackageRelationship item : relationships)
						{
							if (StringHelper.stringEquals(text.getRelationshipId(), item.getIdentifier()))
							{
								relationship = item;
								break;
							}
						}
						if (relationship != null)
						{
							data.getTextData().addItem(text, relationship.getPart().getData());
							relationship.getPart().setProcessed(true);
						}
					}
				}
				finally
				{
					if (TypeConverter.implementsType(iterator, Disposable.class))
						((Disposable)iterator).dispose();
				}
			}
		}

		return shape;
	}

	/**
	 * Collects textdata values in document order, recursing into child values that are VML
	 * elements; a textdata child itself is not searched further.
	 */
	private static void collectTextData(VmlElement group, ItemList<VmlTextData> list)
	{
		Iterator iterator = group.getChildren().getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				VmlChild item = (VmlChild)iterator.next();
				if ("textdata".equals(item.getName()))
					list.addItem((VmlTextData)item.getValue());
				else if (TypeConverter.isInstance(item.getValue(), VmlElement.class))
					collectTextData((VmlElement)item.getValue(), list);
			}
		}
		finally
		{
			if (TypeConverter.implementsType(iterator, Disposable.class))
				((Disposable)iterator).dispose();
		}
	}

	/**
	 * Order is significant: readShapes switches on the index of each name, so inserting or
	 * reordering entries changes which case handles an element.
	 */
	private static final AttributeNameTable layoutTags = new AttributeNameTable(new String[] 
	{
		"shapelayout",
		"shapetype",
		"shape",
		"xml",
		"group",
	});

	/**
	 * Writes one root "xml" element declaring the VML-related namespace prefixes, then one VML
	 * element per entry of the source's shape id map, using the map value as the numeric id.
	 * Entries of other types are not written.
	 */
	final void writeShapes(LayoutSource source)
	{
		resetDefaults();
		source.setCurrentPart(getPackagePart());
		getWriter().writeStartElement(null, "xml", null);
		getWriter().writeAttributeString("xmlns", "v", null, "urn:schemas-microsoft-com:vml");
		getWriter().writeAttributeString("xmlns", "o", null, "urn:schemas-microsoft-com:office:office");
		getWriter().writeAttributeString("xmlns", "xs", null, "http://www.w3.org/2001/XMLSchema");
		getWriter().writeAttributeString("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		getWriter().writeAttributeString("xmlns", "wvml", null, "urn:schemas-microsoft-com:office:word");
		getWriter().writeAttributeString("xmlns", "x", null, "urn:schemas-microsoft-com:office:excel");
		getWriter().writeAttributeString("xmlns", "ppt", null, "urn:schemas-microsoft-com:office:powerpoint");

		boolean typeWritten = false;
		Iterator iterator = source.getShapeIds().getPairEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair pair = (KeyValuePair)iterator.next();
				ColorResolver shape = (ColorResolver)pair.getKey();
				int id = (Integer)pair.getValue();
				if (TypeConverter.isInstance(shape, GroupShape3.class))
				{
					// The shared shape type is written at most once and only before the first
					// picture or OLE shape, since both refer to it as "#_x0000_t75"; group shapes
					// do not need it.
					if (!typeWritten)
					{
						writeShapeType(getWriter());
						typeWritten = true;
					}
					writeShape((GroupShape3)shape, id, getWriter(), source);
				}
				else if (TypeConverter.isInstance(shape, OleControlFrame.class))
				{
					if (!typeWritten)
					{
						writeShapeType(getWriter());
						typeWritten = true;
					}
					writeObjectShape((OleControlFrame)shape, id, getWriter(), source);
				}
				else if (TypeConverter.isInstance(shape, CompatibilityShape.class))
				{
					writeGroupShape((CompatibilityShape)shape, id, getWriter(), source);
				}
			}
		}
		finally
		{
			if (TypeConverter.implementsType(iterator, Disposable.class))
				((Disposable)iterator).dispose();
		}

		getWriter().writeEndElement();
		endWrite();
	}

	/**
	 * Picks the image in this order: the image provider's default image when the picture fill has
	 * no image, the alternate picture when useAlternatePicture says so, otherwise the picture
	 * fill's own image.
	 */
	private static void writeShape(GroupShape3 shape, int id, MarkupWriter writer, LayoutSource source)
	{
		VmlShape8 vmlShape = new VmlShape8();

		// id
		vmlShape.setId(StringHelper.format("_x0000_s{0:D4}", id));
		vmlShape.setType(StringHelper.concatAll("#", "_x0000_t75"));

		// style
		ShapeStyles.writeStyle(vmlShape, shape.getShapeFrame());

		FillStrokeWriter.writeFormat(vmlShape, shape.getFillFormat(), shape.getLineFormat(), source);

		// image
		ImageSource image = null;
		if (shape.getPictureFillFormat().getPicture().getImage() == null)
		{
			// The document's image provider is cast to RelationshipLookup to obtain the default
			// image.
			RelationshipLookup lookup = (RelationshipLookup)(source.getContext().getDocumentContext().getImageProvider());
			image = lookup.getDefaultImage();
		}
		else if (shape.useAlternatePicture())
		{
			image = shape.getAlternatePictureFormat().getPicture().getImage();
		}
		else
		{
			image = shape.getPictureFillFormat().getPicture().getImage();
		}
		VmlImageHelper.writeImage(vmlShape, image, source);

		// properties
		VmlPropertyWriter.writeProperties(vmlShape, shape.getProperties());

		// recolorinfo
		VmlRecolorInfo info = shape.getRecolorSettings().getRecolorInfo();
		// Recolor info is written only when it has entries. Kinds 1 and 3 are written as kind 1,
		// other kinds leave the target's kind untouched, and the entry count is set before the
		// entries are copied in order.
		if (info != null && info.getEntries().length > 0)
		{
			VmlRecolorInfo target = (VmlRecolorInfo)vmlShape.getOrCreateChild("recolorinfo").getValue();

			if (info.getKind() == 1 || info.getKind() == 3)
				target.setKind(1);
			target.setEntryCount(info.getEntries().length);

			for (VmlRecolorEntry from : info.getEntries())
			{
				VmlRecolorEntry entry = target.addEntry();
				entry.setFromColor(from.getFromColor());
				entry.setToColor(from.getToColor());
			}
		}

		vmlShape.write("v", writer, "shape");
	}

	/**
	 * OLE frames keep their name as the VML id and carry the numeric id as spid, unlike
	 * writeShape, which puts the number in the id.
	 */
	private static void writeObjectShape(OleControlFrame shape, int id, MarkupWriter writer, LayoutSource source)
	{
		VmlShape8 vmlShape = new VmlShape8();

		// id and name
		vmlShape.setId(shape.getName());
		vmlShape.setSpid(StringHelper.format("_x0000_s{0:D4}", id));
		vmlShape.setType(StringHelper.concatAll("#", "_x0000_t75"));

		// style
		ShapeStyles.writeStyle(vmlShape, shape.getShapeFrame());

		// image
		VmlImageHelper.writeImage(vmlShape, shape.getPictureFill().getPicture().getImage(), source);

		vmlShape.write("v", writer, "shape");
	}

	/**
	 * Relationships are created before the group is written, because the text data and fill
	 * objects receive their new relationship ids here and those ids must be set when the element
	 * is serialized.
	 */
	private static void writeGroupShape(CompatibilityShape shape, int id, MarkupWriter writer, LayoutSource source)
	{
		PackagePart part = source.getTargetPart();
		CompatibilityData data = shape.getCompatibilityData();
		PackageDocument partFactory = source.getContext().getPartFactory();

		// store text data as binary parts
		Iterator iterator = data.getTextData().getPairEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair pair = (KeyValuePair)iterator.next();
				// Each text data blob becomes a new binary part named with the context's next
				// counter value, then is related from the target part; the returned identifier is
				// stored back on its VmlTextData key.
				PackagePart textPart = partFactory.createPart(StringHelper.format("/ppt/drawings/legacyDiagramText{0}.bin", source.getContext().nextGxCounter()), null, new PackageRelationshipTypes(), (byte[])pair.getValue());
				PackageRelationship relationship = part.getRelationshipTable().addRelationship(textPart);
				((VmlTextData)pair.getKey()).setRelationshipId(relationship.getIdentifier());
			}
		}
		finally
		{
			if (TypeConverter.implementsType(iterator, Disposable.class))
				((Disposable)iterator).dispose();
		}

		// fill
		Iterator fillIterator = data.getFillImages().getPairEnumerator();
		try
		{
			while (fillIterator.hasNext())
			{
				KeyValuePair pair = (KeyValuePair)fillIterator.next();
				// Fill image parts already exist; only a relationship from the target part is
				// added, and its identifier is set as the fill's image relationship id.
				PackageRelationship relationship = part.getRelationshipTable().addRelationship((PackagePart)pair.getValue());
				((VmlFill)pair.getKey()).setImageRelationshipId(relationship.getIdentifier());
			}
		}
		finally
		{
			if (TypeConverter.implementsType(fillIterator, Disposable.class))
				((Disposable)fillIterator).dispose();
		}

		// The group element read earlier is reused as is, with only its id replaced by the number
		// assigned for this write.
		data.getGroupElement().setId(StringHelper.format("_x0000_s{0:D4}", id));
		data.getGroupElement().write("v", writer, "group");
	}

	private static void writeShapeType(MarkupWriter writer)
	{
		VmlShape5 shapeType = new VmlShape5();
		shapeType.setCoordSize("21600,21600");
		shapeType.setId("_x0000_t75");
		shapeType.setShapeTypeNumber(75.0f);
		shapeType.setPreferRelative(1);
		shapeType.setPath("m@4@5l@4@11@9@11@9@5xe");
		shapeType.setFilled(2);
		shapeType.setStroked(2);

		VmlShape2 stroke = (VmlShape2)shapeType.getOrCreateChild("stroke").getValue();
		stroke.setJoinStyle((byte)2);

		VmlFormulas formulas = (VmlFormulas)shapeType.getOrCreateChild("formulas").getValue();
		// Formulas are indexed from @0 in the order added, and later ones refer to earlier
		// results, so their order must not change.
		formulas.getFormulaList().addFormula("if lineDrawn pixelLineWidth 0");
		formulas.getFormulaList().addFormula("sum @0 1 0");
		formulas.getFormulaList().addFormula("sum 0 0 @1");
		formulas.getFormulaList().addFormula("prod @2 1 2");
		formulas.getFormulaList().addFormula("prod @3 21600 pixelWidth");
		formulas.getFormulaList().addFormula("prod @3 21600 pixelHeight");
		formulas.getFormulaList().addFormula("sum @0 0 1");
		formulas.getFormulaList().addFormula("prod @6 1 2");
		formulas.getFormulaList().addFormula("prod @7 21600 pixelWidth");
		formulas.getFormulaList().addFormula("sum @8 21600 0");
		formulas.getFormulaList().addFormula("prod @7 21600 pixelHeight");
		formulas.getFormulaList().addFormula("sum @10 21600 0");

		VmlPath path = (VmlPath)shapeType.getOrCreateChild("path").getValue();
		path.setExtrusionOk(2);
		path.setGradientShapeOk(1);
		path.setConnectType(2);

		VmlLock lock = (VmlLock)shapeType.getOrCreateChild("lock").getValue();
		lock.setExtensionMode(2);
		lock.setAspectRatio(1);

		shapeType.write("v", writer, "shapetype");
	}
}
