package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.BidiClassifier;
import com.belvovio.metadata.internal.arabic.internal.BidiParagraph;
import com.belvovio.metadata.internal.arabic.internal.BidiRunResult;
import com.belvovio.metadata.internal.arabic.internal.ByteStream;
import com.belvovio.metadata.internal.arabic.internal.ImageInfo;
import com.belvovio.metadata.internal.arabic.internal.ImageReader2;
import com.belvovio.metadata.internal.arabic.internal.ImageUtils;
import com.belvovio.metadata.internal.arabic.internal.Stack2;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import com.belvovio.metadata.internal.arabic.internal.UnicodeUtils;
import com.belvovio.metadata.internal.arabic.internal.AnnotationSet;
import com.belvovio.metadata.internal.styles.internal.DataStream;

public class DocumentBuilder2 implements IAttributeSource, IParagraphAttributeSource, IAttributeContainer, IAttributeHolder
{
	private AttributeSink attributes;

	private Stack2<AttributeSink> attrStack;

	private Stack2<PropertySet> propStack;

	private Stack2<InsertionState> insertionStack;

	private DocNode cursorNode;

	private DocNode cursorParent;

	private int newLineMode = 0;

	private int pendingIndex = -1;

	private int pendingOffset;

	private boolean inStructuredTag;

	private DocumentContext document;

	private CachedState cachedState;

	private FieldIndex fieldIndex;

	private FieldBuilder fieldBuilder;

	private PropertySet propertySet;

	private NumberingProps numbering = NumberingProps.getDefaults();

	private TableCell tableCells = new TableCell();

	private Stack2<TableState> tableStates;

	public DocumentBuilder2() throws Exception
	{
		setContext(new DocumentContext());
	}

	public DocumentBuilder2(DocumentContext context)
	{
		setContext(context);
	}

	public void moveToStart()
	{
		moveToSection(0, 1, 0, 0);
	}

	public void moveToEndOfSection()
	{
		moveToSection(-1, 1, -1, -1);
		FormField field;
		if ((field = (FormField) currentParagraph().getAncestor(20)) != null)
			moveTo(field.getContentEnd());
	}

	public void insertSectionBreak(int flag)
	{
		moveToSectionPosition(currentSection(), BreakCodes.toStoryType(flag), 0, 0);
	}

	private void moveToSection(int sectionIndex, int flag, int paraIndex, int charOffset)
	{
		document.ensureMinimum();
		SectionElement section;
		if ((section = (SectionElement) document.getChild(2, sectionIndex, false)) == null)
			throw new IllegalArgumentException(
					"Specified argument was out of the range of valid values.\r\nParameter name: sectionIdx");

		moveToSectionPosition(section, 1, paraIndex, charOffset);
	}

	private void moveToSectionPosition(SectionElement section, int index, int paraIndex, int charOffset)
	{
		section.ensureBody();
		Story story;
		if (index == 1)
		{
			story = section.getBody();
		}
		else
		{
			int type = BreakCodes.toHeaderFooterType(index);
			if ((story = section.getHeadersFooters().getByType(type)) == null)
			{
				Property property = new Property(document, type);
				story = section.appendChild(property);
			}
			if (story.getFirstParagraph() == null)
			{
				Paragraph paragraph = new Paragraph(document);
				story.appendChild(paragraph);
			}
		}
		moveToParagraph(story, paraIndex, charOffset);
	}

	private void moveToParagraph(Story story, int index, int charOffset)
	{
		Paragraph paragraph;
		if ((paragraph = (Paragraph) story.getChild(8, index, true)) == null)
			throw new IllegalArgumentException(
					"Specified argument was out of the range of valid values.\r\nParameter name: paraIdx");

		moveToCharOffset(paragraph, charOffset);
	}

	final void moveToCharOffset(Paragraph insertNode, int charOffset)
	{
		moveToCharOffset((CompositeNode) insertNode, charOffset);
	}

	private void moveToCharOffset(CompositeNode ce, int charOffset)
	{
		if (charOffset >= 0)
			moveForward(ce, charOffset);
		else
			moveBackward(ce, charOffset);
	}

	public void moveTo(DocNode node)
	{
		if (node == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: node");

		if (node.getDocument() != getContext())
			throw new IllegalArgumentException("The node belongs to a different document.");

		if (node.getParentNode() == null)
			throw new IllegalArgumentException("Parent cannot be null.");

		if (node.getNodeType() == 8 || node.getNodeLevel() == 6)
		{
			setCurrentNode(node);
		}
		else if (BorderSprmWriter.isInlineType(node.getNodeType()))
		{
			Paragraph paragraph;
			if ((paragraph = BorderSprmWriter.findNextParagraph(node)) == null)
				throw new IllegalStateException("There is no paragraph next to the specified node.");

			setCurrentNode(paragraph.hasChildNodes() ? paragraph.getFirstChild() : paragraph);
		}
		else if (node.isComposite() && node.getNodeLevel() == 3)
		{
			DocNode k;
			if ((k = ((CompositeNode) node).getChild(8, 0, true)) == null)
				throw new IllegalStateException("The block level node doesn't contain paragraph.");

			setCurrentNode(k);
		}
		else
		{
			throw new IllegalStateException("The node must be a block or an inline.");
		}
		pendingOffset = 0;
		if (isAtParagraphEnd())
			moveToSectionEnd();
		else if (!moveToNextParagraph())
			moveToSectionEnd();
	}

	private void moveToNodeOrParent(CompositeNode parent, DocNode node)
	{
		if (node != null)
			moveTo(node);
		else
			moveTo(parent);
	}

	private boolean moveToNextParagraph()
	{
		DocNode k;
		if (!((k = currentNode()) instanceof FieldFormat))
		{
			while ((k != null) && !(k instanceof FieldFormat))
			{
				k = k.getPreviousSibling();
			}
			if (k == null && currentNode().getParentNode().getNodeType() == 28)
			{
				setAttributes(((StructuredTag) currentNode().getParentNode()).getContentAttributes(), true);
				return true;
			}
		}
		if (k == null)
			for (k = currentNode(); (k != null) && !(k instanceof FieldFormat); k = k.getNextSibling())
			{
			}
		if (k != null)
		{
			setAttributes(((FieldFormat) k).getAttributes(), true);
			return true;
		}
		return false;
	}

	private void moveToSectionEnd()
	{
		setAttributes(currentParagraph().getBreakAttributes(), true);
	}

	public void write(String text)
	{
		writeText(text, false);
	}

	public void writeLine(String text)
	{
		writeText(text, true);
	}

	public void insertParagraphBreak()
	{
		insertParagraph();
	}

	public Paragraph insertParagraph()
	{
		if ((currentNode() != null) && (currentNode().getNodeLevel() == 6)
				&& (isInStructuredTag() || (currentNode().getParentNode() instanceof StructuredTag)))
			throw new IllegalStateException("Cannot insert a node of this type at this location.");

		flushPendingOffset();
		Paragraph current = currentParagraph();
		UndoScope undoScope = new UndoScope(getContext());
		Paragraph paragraph;
		try
		{
			paragraph = new Paragraph(document, currentProps(), currentAttributes());
			if ((current == null) && isInStructuredTag())
				currentStructuredTag().appendChild(paragraph);
			else
				currentParagraph().insertSiblingAfter(paragraph);

			if (!isAtParagraphEnd() && (current != null))
				paragraph.moveNodes(currentNode(), null, paragraph.getStartPosition());
			else
				moveTo(paragraph);
		}
		finally
		{
			undoScope.dispose();
		}
		if (getContext().isTrackingRevisions())
			BorderSprmWriter.markInserted(current != null ? current : paragraph, getContext().getRevisionInfo());

		return currentParagraph();
	}

	final Paragraph insertParagraphBefore()
	{
		flushPendingOffset();
		DocNode node = currentNode();
		Paragraph current = currentParagraph();
		TextRun textRun;
		if (isAtParagraphEnd())
			textRun = current.getLastRun(false);
		else
			textRun = (TextRun) node.findPreviousOfType(21);

		if ((textRun == null) && TypeCaster.areEqual(node, current.getEndRun()))
			textRun = current.getEndRun();

		AttributeSink attr;
		if (textRun != null)
			attr = (AttributeSink) textRun.getAttributes().deepClone();
		else
			attr = (AttributeSink) current.getBreakAttributes().deepClone();

		Paragraph paragraph = new Paragraph(document, currentProps(), attr);
		current.insertSiblingBefore(paragraph);
		UndoScope undoScope = new UndoScope(document);
		try
		{
			DocNode next = isAtParagraphEnd() ? null : node;
			paragraph.moveNodes(current.getFirstChild(), next, paragraph.getStartPosition());
		}
		finally
		{
			undoScope.dispose();
		}
		return paragraph;
	}

	public void insertBreak(int flag)
	{
		insertBreakType(flag, true);
	}

	final void insertBreakType(int flag, boolean force)
	{
		while (true)
			switch (flag)
			{
			case 0:
				insertParagraph();
				return;
			case 1:
			{
				if (!canInsertBreak(force))
					return;

				boolean insertParagraph = isAtParagraphStart() && !isAtParagraphEnd();
				appendTextRun(BreakType.PAGE_BREAK);
				DocumentSettings aa2 = getContext().getSettings();
				if (insertParagraph && (!aa2.isPageBreakInline() || aa2.isParagraphAfterPageBreak()))
				{
					flag = 0;
					continue;
				}
				return;
			}
			case 2:
				if (canInsertBreak(force))
					appendTextRun(BreakType.COLUMN_BREAK);

				return;
			case 3:
				if (canInsertBreak(force))
				{
					insertSectionBreakOfType(0);
					return;
				}

				return;
			case 4:
				if (canInsertBreak(force))
				{
					insertSectionBreakOfType(1);
					return;
				}

				return;
			case 5:
				if (canInsertBreak(force))
				{
					insertSectionBreakOfType(2);
					return;
				}

				return;
			case 6:
				if (canInsertBreak(force))
				{
					insertSectionBreakOfType(3);
					return;
				}

				return;
			case 7:
				if (canInsertBreak(force))
					insertSectionBreakOfType(4);

				return;
			case 8:
				appendTextRun(BreakType.LINE_BREAK);
				return;
			default:
				if (force)
					throw new IllegalStateException("Unknown break type.");
				return;
			}
	}

	public ElementRef insertElementRef(String name) throws Exception
	{
		flushPendingOffset();
		return BorderSprmWriter.insertReference(name, currentAttributes(), currentParent(), currentInsertNode(),
				currentInsertNode() == null);
	}

	public ElementRef insertElementRef(String displayText, String targetId)
	{
		flushPendingOffset();
		return BorderSprmWriter.insertReference(displayText, targetId, currentAttributes(), currentParent(),
				currentInsertNode(), currentInsertNode() == null);
	}

	public HyperlinkParts insertHyperlink(String displayText, String hrefOrBookmark, boolean isUrl)
	{
		TypeCaster.checkNotNull(displayText, "displayText");
		TypeCaster.checkNotNull(hrefOrBookmark, "hrefOrBookmark");
		HyperlinkParts hyperlink = buildHyperlink(hrefOrBookmark, isUrl, "", "");
		write(displayText);
		hyperlink.setSeparator(createFieldDisplay(88, true));
		return BorderSprmWriter.createHyperlinkRef(hyperlink);
	}

	public TextFormField insertTextFormField(String name, int type, String format, String fieldValue, int maxLength)
			throws Exception
	{
		TextFormField form;
		if (name == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: name");

		if (format == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: format");

		if (fieldValue == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: fieldValue");

		if (maxLength < 0)
			throw new IllegalArgumentException(
					"Specified argument was out of the range of valid values.\r\nParameter name: maxLength");

		createFieldStart(70);
		if (StringUtils.hasText(name))
			insertNamedNode(name);

		createFieldCodeRun(" FORMTEXT ");
		ElementNode2 end = createFieldEnd(70);
		String text;
		if (StringUtils.hasText(fieldValue))
			text = fieldValue;
		else
			text = TextFormField.DEFAULT_TEXT;

		TextRun run = new TextRun(document, text, currentAttributes());
		appendNode(run);
		DocNode last = createFieldDisplay(70, true);
		if (StringUtils.hasText(name))
			last = insertDocTypeNode(name);

		(form = createFormFieldFor(end)).setName(name);
		form.setTextType(type);
		form.setTextFormat(format);
		form.setDefaultText(fieldValue);
		form.setMaxLength(maxLength);
		moveToNodeOrParent((Paragraph) last.getParentParagraph(), last.getNextSibling());
		return form;
	}

	public TextFormField insertCheckBox(String name, boolean checked, int size) throws Exception
	{
		return insertCheckBox(name, checked, checked, size);
	}

	public TextFormField insertCheckBox(String name, boolean checked, boolean defaultValue, int size) throws Exception
	{
		TextFormField form;
		if (name == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: name");

		if (size < 0)
			throw new IllegalArgumentException(
					"Specified argument was out of the range of valid values.\r\nParameter name: size");

		createFieldStart(71);
		if (StringUtils.hasText(name))
			insertNamedNode(name);

		createFieldCodeRun(" FORMCHECKBOX ");
		DisplayNode display = createFieldDisplay(71, false);
		if (StringUtils.hasText(name))
			insertDocTypeNode(name);

		(form = createFormFieldFor(display)).setName(name);
		form.setCheckedByDefault(defaultValue);
		form.setChecked(checked);
		if (size != 0)
		{
			form.setSizeExact(true);
			form.setCheckBoxSize(size);
		}
		else
		{
			form.setSizeExact(false);
			form.setCheckBoxSize(10.0);
		}
		return form;
	}

	public TextFormField insertDropDown(String name, String[] items, int selectedIndex) throws Exception
	{
		TextFormField form;
		if (name == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: name");

		if (items == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: items");

		if (items.length > 25)
			throw new IllegalArgumentException("items");

		if ((selectedIndex < 0) || (selectedIndex >= items.length))
			throw new IllegalArgumentException(
					"Specified argument was out of the range of valid values.\r\nParameter name: selectedIndex");

		createFieldStart(83);
		if (StringUtils.hasText(name))
			insertNamedNode(name);

		createFieldCodeRun(" FORMDROPDOWN ");
		DisplayNode display = createFieldDisplay(83, false);
		if (StringUtils.hasText(name))
			insertDocTypeNode(name);

		(form = createFormFieldFor(display)).setName(name);
		form.setDropDownSelectedIndex(selectedIndex);
		for (int i = 0; i < items.length; i++)
		{
			form.getDropDownItems().add(items[i]);
		}
		return form;
	}

	public FormField insertFormField(int type, String name, String text)
	{
		FormField form = new FormField(document, type, !StringUtils.hasText(name), name, currentAttributes());
		ParagraphProps fontFormatting = getContext().getStyles().getStyle(BorderSprmWriter.getReferenceStyle(type));
		form.getReferenceAttributes().setStyleAttr(50, fontFormatting.getStyleId());
		appendNode(form);
		Paragraph paragraph = new Paragraph(document);
		ParagraphProps context = getContext().getStyles().getStyle(BorderSprmWriter.getTextStyle(type));
		paragraph.getProps().setStyleAttr(1000, context.getStyleId());
		form.getChildList().add(paragraph);
		FieldFormat fieldFormat;
		if (form.isAuto())
			fieldFormat = new SpecialCharRun(document, '\u0002', new AttributeSink());
		else
			fieldFormat = new TextRun(document, form.getMarkText(), new AttributeSink());

		fieldFormat.getAttributes().setStyleAttr(50, fontFormatting.getStyleId());
		paragraph.appendChild(fieldFormat);
		if (StringUtils.hasText(text))
		{
			DocNode bookmark = currentNode();
			moveTo(paragraph);
			write(" ");
			write(text);
			setCurrentNode(bookmark);
		}
		return form;
	}

	final ClippableShape insertImageStream(DataStream stream) throws Exception
	{
		return insertImageStream(stream, -1.0, -1.0);
	}

	public ClippableShape insertImage(byte[] imageBytes) throws Exception
	{
		return insertImage(imageBytes, -1.0, -1.0);
	}

	private ClippableShape insertImageStream(DataStream stream, double width, double height) throws Exception
	{
		return insertImageStream(stream, 2, 0.0, 2, 0.0, width, height, 0);
	}

	public ClippableShape insertImage(byte[] imageBytes, double width, double height) throws Exception
	{
		return insertImage(imageBytes, 2, 0.0, 2, 0.0, width, height, 0);
	}

	private ClippableShape insertImageStream(DataStream stream, int xAlignment, double xOffset, int yAlignment,
			double yOffset, double width, double height, int offsetType) throws Exception
	{
		if (stream == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: stream");

		byte[] imageBytes = TypeCaster.readAllBytes(stream);
		return insertImage(imageBytes, xAlignment, xOffset, yAlignment, yOffset, width, height, offsetType);
	}

	public ClippableShape insertImage(byte[] imageBytes, int xAlignment, double xOffset, int yAlignment, double yOffset,
			double width, double height, int offsetType) throws Exception
	{
		return insertImage(imageBytes, xAlignment, xOffset, yAlignment, yOffset, width, height, offsetType, false);
	}

	final ClippableShape insertImage(byte[] imageBytes, int xAlignment, double xOffset, int yAlignment, double yOffset,
			double width, double height, int offsetType, boolean inHeaderFooter) throws Exception
	{
		if (imageBytes == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: imageBytes");

		boolean editable = false;
		if (ImageUtils.isMetafile(imageBytes))
		{
			ImageReader2 metafileReader = new ImageReader2(imageBytes);
			editable = true;
			metafileReader.read();
		}
		SizeF originalSize = null;
		// Version 0 or above 12 builds the picture from shape data
		boolean shouldEmbedInPixelShape = getContext().getSettings().getVersion() > 12
				|| (getContext().getSettings().getVersion() == 0);
		ClippableShape shape;
		if (shouldEmbedInPixelShape)
		{
			shape = new ClippableShape(document, (byte) 0);
			ShapeData data = new ShapeData();
			data.setGeometry(PresetGeometry.fromName("rect"));
			data.setNonVisualProperties(new NonVisualProps());
			data.getShapeProperties().getImageFill().setDocument(document);
			BlipFill fill = new BlipFill();
			fill.setBlip(new BlipReference(document.getImageStore(), ""));
			fill.setStretch(new StretchInfo());
			data.setFill(fill);
			shape.setShapeType(75);
			shape.setShapeData(data);
		}
		else
		{
			shape = new ClippableShape(document, 75);
		}
		if (ImageUtils.isScalable(imageBytes))
		{
			int meaning = shouldEmbedInPixelShape ? 6 : 2;
			byte[] scaledImage = shape.getImageData().scaleImage(imageBytes,
					new SizeF(getSectionFormat().getPageWidth(), getSectionFormat().getPageHeight()),
					new SizeF(width, height), meaning);
			if (shouldEmbedInPixelShape)
			{
				ImageSize rect = new ImageSize(ImageUtils.getImageSize(scaledImage));
				applyImageData((ShapeData) shape.getShapeData(), imageBytes, rect);
			}
			imageBytes = scaledImage;
		}
		if (shouldEmbedInPixelShape && editable)
		{
			((ShapeData) shape.getShapeData()).getShapeProperties().getImageFill().setImageBytes(imageBytes);
			ImageInfo info = ImageUtils.getImageInfo(imageBytes);
			originalSize = new SizeF(info.getWidth(), info.getHeight());
		}
		else
		{
			shape.getImageData().setImageBytes(imageBytes);
		}
		shape.setAttributes(currentAttributes());
		shape.setRelativeHorizontalPosition(xAlignment);
		shape.setLeft(xOffset);
		shape.setRelativeVerticalPosition(yAlignment);
		shape.setTop(yOffset);
		shape.setWrapType(offsetType);
		shape.setLocked(true);
		appendNode(shape);
		double convertedAngle = 0.0;
		if (!inHeaderFooter && shouldEmbedInPixelShape && ImageUtils.isJpeg(imageBytes))
			convertedAngle = applyRotation(shape, imageBytes);

		shape.applySize(width, height, originalSize, convertedAngle);
		if (convertedAngle > 0.0)
			shape.setRotation(convertedAngle);

		return shape;
	}

	private static double applyRotation(ClippableShape shape, byte[] imageBytes) throws Exception
	{
		int angle;
		if ((angle = ImageUtils.getOrientation(imageBytes)) == 1)
			return 0.0;

		int flip;
		if ((flip = BorderSprmWriter.getFlipForOrientation(angle)) != 0)
			shape.setFlip(flip);

		return BorderSprmWriter.getRotationForOrientation(angle);
	}

	private void applyImageData(ShapeData shape, byte[] imageBytes, ImageSize cropRect) throws Exception
	{
		shape.getShapeProperties().getImageFill().getExtensionList();
		ByteStream stm = new ByteStream(imageBytes);
		byte[] cropResult;
		try
		{
			ImageCodec codec;
			(codec = BorderSprmWriter.createImageCodec(stm, document)).resize(cropRect.getWidth(), cropRect.getHeight());
			codec.process();
			cropResult = codec.toBytes(true);
		}
		finally
		{
			stm.close();
		}
		shape.getShapeProperties().getImageFill().setExtensionList(new AnnotationSet<Annotation2>());

		Annotation2 annotation = Annotation2.create(cropResult, document);
		shape.getShapeProperties().getImageFill().getExtensionList().put(annotation.getKey(), annotation);
	}

	final ClippableShape insertOleObject(OleObject properties, DataStream stream) throws Exception
	{
		ClippableShape shape = createPicture(stream);
		shape.setShapeType(201);
		shape.setShapeAttr(4112, properties);
		return shape;
	}

	public void insertField(String fieldCode) throws Exception
	{
		insertFieldCode(fieldCode, 0);
	}

	public void insertField(String fieldCode, boolean updateField) throws Exception
	{
		insertFieldCode(fieldCode, updateField ? 1 : 0);
	}

	public void insertFieldCode(String fieldCode, int updateMode) throws Exception
	{
		flushPendingOffset();
		if (isInsideTextTag())
		{
			DocumentBuilder2 builder;
			(builder = new DocumentBuilder2()).insertField(fieldCode);
			write(stripLineBreaks(builder.getContext().toString(70)));
			return;
		}
		FieldUpdater2 updater;
		(updater = BorderSprmWriter.createFieldInserter(fieldCode, updateMode, this)).execute();
	}

	public ClippableShape insertShape() throws Exception
	{
		ClippableShape shape = ClippableShape.createEmpty(document);
		appendNode(shape);
		return shape;
	}

	private boolean isInsideTextTag()
	{
		boolean checkNeedForNonFormControlMessage = false;
		if (currentNode().getParentNode().getNodeType() == 28)
		{
			StructuredTag currentTag;
			switch ((currentTag = (StructuredTag) currentNode().getParentNode()).getTagType())
			{
			case 4:
			case 13:
				throw new IllegalStateException("Can not insert text into this StructuredDocumentTag.");

			case 5:
			case 6:
			case 12:
				checkNeedForNonFormControlMessage = true;
				break;
			}
		}
		return checkNeedForNonFormControlMessage;
	}

	private static String stripLineBreaks(String fieldCode)
	{
		StringBuilder codeBuilder = new StringBuilder();
		for (int i = 0; i < fieldCode.length(); i++)
		{
			char ch;
			if ((ch = fieldCode.charAt(i)) != 11 && ch != 10 && ch != 12 && ch != 13 && ch != 12)
				codeBuilder.append(ch);
		}
		return codeBuilder.toString();
	}

	public Cell2 getCurrentCell()
	{
		flushPendingOffset();
		if (currentTableState() == null)
			startTable();

		if (currentTableState().getState() == 1)
			currentTableState().startRow();

		if (currentTableState().getState() == 3)
			currentTableState().closeRow();

		return currentTableState().insertCell();
	}

	public ElementNode3 startTable()
	{
		tableStates.push(new TableState(this));
		return currentTableState().startTable();
	}

	public ElementNode3 endTable()
	{
		if (currentTableState() == null)
			throw new IllegalStateException("Cannot end a table while not building a table.");

		ElementNode3 endTable = currentTableState().endTable();
		tableStates.pop();
		return endTable;
	}

	public TableRowNode endRow()
	{
		if (currentTableState() == null)
			throw new IllegalStateException("Cannot end a row while not building a table.");

		TableRowNode row = currentTableState().endRow();
		if ((cachedState != null) && cachedState.isHeadingFormat())
			row.getRowProps().setHeadingFormat(true);

		return row;
	}

	public NamedNode insertNamedNode(String name)
	{
		NamedNode node = new NamedNode(document, name, 0);
		appendNode(node);
		return node;
	}

	public DocumentTypeNode insertDocTypeNode(String typeName)
	{
		DocumentTypeNode DocumentTypeNode = new DocumentTypeNode(document, typeName);
		appendNode(DocumentTypeNode);
		return DocumentTypeNode;
	}

	public DocNode importNode(DocumentContext context, int noChildNodes, ImportFormatOptions importFormatMode)
	{
		TypeCaster.checkNotNull(importFormatMode, "ImportFormatOptions");
		flushPendingOffset();
		return NodeImporter.importNode(this, context, noChildNodes, importFormatMode);
	}

	public DocumentContext getContext()
	{
		return document;
	}

	public void setContext(DocumentContext value)
	{
		if (value == null)
			throw new NullPointerException();

		if (value == document)
			return;

		document = value;
		setCurrentNode(null);
		attributes = new AttributeSink();
		attrStack = null;
		propStack = null;
		cachedState = null;
		tableStates = new Stack2<TableState>();
		moveToStart();
	}

	public CachedState getCachedState()
	{
		if (cachedState == null)
			cachedState = new CachedState(this, getContext());

		return cachedState;
	}

	public void setBold(boolean value)
	{
		getCachedState().setBold(value);
	}

	public void setItalic(boolean value)
	{
		getCachedState().setItalic(value);
	}

	public FieldIndex getFieldIndex()
	{
		if (fieldIndex == null)
			fieldIndex = new FieldIndex(this, getContext().getStyles());

		return fieldIndex;
	}

	public ParagraphStyle getParagraphStyle()
	{
		if (currentParagraph() != null)
			return currentParagraph().getParagraphStyle();

		return null;
	}

	public SectionFormat getSectionFormat()
	{
		return currentSection().getPageSetup();
	}

	public FieldBuilder getFieldBuilder()
	{
		if (fieldBuilder == null)
			fieldBuilder = new FieldBuilder(this);

		return fieldBuilder;
	}

	final void insertNode(DocNode node)
	{
		currentParagraph().insertSiblingBefore(node);
	}

	public void pushAttributes()
	{
		AttributeSink snapshot;
		if (currentParagraph() != null)
			snapshot = (AttributeSink) currentParagraph().getBreakAttributes().deepClone();
		else
			snapshot = currentAttributes();

		insertionStack().push(new InsertionState(currentAttributes(), snapshot));
	}

	public void popAttributes()
	{
		if (insertionStack().size() > 0)
		{
			InsertionState state = (InsertionState) insertionStack().pop();
			setAttributes(state.getAttributes(), false);
			if (currentParagraph() != null)
				currentParagraph().setBreakAttributes(state.getSnapshot());
		}
	}

	final void pushAttrStack()
	{
		attrStack().push(currentAttributes());
	}

	final void popAttrStack()
	{
		if (attrStack().size() > 0)
			setAttributes(attrStack().pop(), false);
	}

	final void pushPropStack()
	{
		propStack().push(currentProps());
	}

	final void popPropStack()
	{
		if (propStack().size() > 0)
		{
			PropertySet props = (PropertySet) propStack().pop();
			if (currentParagraph() != null)
				currentParagraph().setProps(props);
		}
	}

	private HyperlinkParts buildHyperlink(String hrefOrBookmark, boolean isUrl, String firstArgument,
			String callName)
	{
		FieldStart insertionNode = createFieldStart(88);
		FieldCode fieldCode;
		(fieldCode = new FieldCode()).setTarget(firstArgument);
		fieldCode.setScreenTip(callName);
		if (isUrl)
		{
			fieldCode.setLocation(hrefOrBookmark);
		}
		else
		{
			fieldCode.setAddress(UnicodeUtils.getAddress(hrefOrBookmark));
			fieldCode.setLocation(UnicodeUtils.getLocation(hrefOrBookmark));
		}
		createFieldCodeRun(fieldCode.getFieldCode());
		ElementNode2 fieldNode = createFieldEnd(88);
		return new HyperlinkParts(insertionNode, fieldNode, null);
	}

	final HyperlinkParts createHyperlinkParts(String bookmark, String firstArgument, String callName)
	{
		boolean state;
		if ((state = UnicodeUtils.isExternalLink(bookmark)))
			bookmark = UnicodeUtils.getLocation(bookmark);

		return buildHyperlink(bookmark, state, firstArgument, callName);
	}

	final HyperlinkParts createHyperlinkParts(FieldCode fieldCode)
	{
		FieldStart insertionNode = createFieldStart(88);
		createFieldCodeRun(fieldCode.getFieldCode());
		ElementNode2 fieldNode = createFieldEnd(88);
		return new HyperlinkParts(insertionNode, fieldNode, null);
	}

	final DisplayNode createHyperlinkDisplay()
	{
		return createFieldDisplay(88, true);
	}

	final AttributeSink currentAttributes()
	{
		return (AttributeSink) attributes.deepClone();
	}

	final PropertySet currentProps()
	{
		return (PropertySet) currentPropertySet().deepClone();
	}

	final NumberingProps currentNumberingProps()
	{
		return (NumberingProps) currentNumbering().deepClone();
	}

	final TableCell currentTableProps()
	{
		return (TableCell) currentTableCells().deepClone();
	}

	public boolean isAtParagraphStart()
	{
		if (currentParagraph() == null)
			return false;

		for (DocNode node = currentParagraph().getFirstChild(); (node != null)
				&& (node != currentNode()); node = node.getNextSibling())
		{
			if ((node.getNodeType() != 9) && (node.getNodeType() != 10))
				return false;
		}
		return true;
	}

	public boolean isAtParagraphEnd()
	{
		if (currentNode().getNodeType() == 8)
			return true;

		return false;
	}

	public boolean isInStructuredTag()
	{
		if (inStructuredTag && (currentNode().getNodeType() == 28))
			return true;

		return false;
	}

	private void writeText(String text, boolean insertParagraphAtEnd)
	{
		if (text == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: text");

		if (isInStructuredTag())
		{
			switch (((StructuredTag) currentNode()).getInsertionLevel())
			{
			case 1:
				break;
			case 2:
				insertParagraph();
				insertParagraphAtEnd = false;
				break;
			default:
				throw new IllegalStateException("Cannot insert text at this cursor position.");
			}
		}
		text = BreakCodes.normalizeLineBreaks(text);
		int startIndex = 0;
		int endIndex;
		while (startIndex <= text.length())
		{
			if ((endIndex = text.indexOf('\r', startIndex)) != -1)
			{
				int itemCount;
				if ((itemCount = endIndex - startIndex) > 0)
					writeTextRuns(text.substring(startIndex, startIndex + itemCount));

				switch (newLineMode)
				{
				case 0:
					insertParagraph();
					break;
				case 1:
					appendTextRun(BreakType.LINE_FEED);
					break;
				default:
					throw new IllegalArgumentException();
				}

				startIndex = endIndex + 1;
			}
			else
			{
				int itemCount;
				if ((itemCount = text.length() - startIndex) > 0)
					writeTextRuns(text.substring(startIndex, startIndex + itemCount));

				if (insertParagraphAtEnd)
					insertParagraph();

				return;
			}
		}
	}

	public void appendNode(DocNode node)
	{
		flushPendingOffset();
		if ((currentTableState() != null) && (currentTableState().getState() == 1))
			endTable();

		if (isAtParagraphEnd())
			currentParagraph().appendChild(node);
		else if (isInStructuredTag())
			currentStructuredTag().appendChild(node);
		else
			currentNode().insertSiblingBefore(node);
	}

	final void insertSectionBreakAt(int flag)
	{
		canInsertBreak(true);
		insertSectionBreakOfType(flag);
	}

	private void insertSectionBreakOfType(int flag)
	{
		insertParagraph();
		UndoScope undoScope = new UndoScope(getContext());
		try
		{
			ParaProps qn2 = (ParaProps) currentSection().getSectionProps().deepClone();
			SectionElement section = new SectionElement(document, qn2);
			section.getPageSetup().setSectionStart(flag);
			RowNode row = new RowNode(document);
			section.appendChild(row);
			document.insertSectionAfter(section, currentSection());
			section.getBody().moveNodes(currentParagraph(), null, section.getBody().getStartPosition());
		}
		finally
		{
			undoScope.dispose();
		}
	}

	final FieldStart createFieldStart(int fieldType)
	{
		flushPendingOffset();
		return BorderSprmWriter.insertFieldStart(fieldType, currentAttributes(), currentParent(), currentInsertNode(),
				currentInsertNode() == null);
	}

	final TextRun createFieldCodeRun(String fieldCode)
	{
		return BorderSprmWriter.insertFieldCode(fieldCode, currentAttributes(), currentParent(), currentInsertNode(),
				currentInsertNode() == null);
	}

	final DisplayNode createFieldDisplay(int fieldType, boolean insertIntoProps)
	{
		return BorderSprmWriter.insertFieldSeparator(fieldType, insertIntoProps, currentAttributes(), currentParent(),
				currentInsertNode(), currentInsertNode() == null);
	}

	final ElementNode2 createFieldEnd(int fieldType)
	{
		return BorderSprmWriter.insertFieldEnd(fieldType, currentAttributes(), currentParent(), currentInsertNode(),
				currentInsertNode() == null);
	}

	private TextFormField createFormFieldFor(DocNode node)
	{
		TextFormField FormFieldStart = new TextFormField(document, new FormFieldOptions(), currentAttributes());
		CompositeNode parent = node == null ? currentParent() : node.getParentNode();
		parent.insertBefore(FormFieldStart, node);
		return FormFieldStart;
	}

	private boolean canInsertBreak(boolean throwException)
	{
		boolean flag = currentStory().getStoryType() != 1;
		boolean flag2 = currentTableState() != null;
		if (throwException)
		{
			if (flag)
				throw new IllegalStateException(
						"Cannot insert the requested break outside of the main story.");

			if (flag2)
				throw new IllegalStateException("Cannot insert the requested break inside a table.");
		}
		if (throwException || (!flag && !flag2))
			return true;

		return false;
	}

	private void writeTextRuns(String text)
	{
		if (containsRtl(text))
		{
			BidiParagraph bidiPara = new BidiParagraph(text, getFieldIndex().isBidi() ? 1 : 0,
					null);
			for (BidiRunResult run : bidiPara.getRuns(getFieldIndex().isBidi()))
			{
				ColorValue fontColor = ColorValue.fromValue(run.getValue());
				AttributeSink attributes = currentAttributes();
				attributes.setAttr(265, fontColor);
				if (run.isRightToLeft())
					attributes.setFlag(1037);

				appendNode(new TextRun(document, run.getText(), attributes));
			}
		}
		else
		{
			appendTextRun(text);
		}
	}

	private boolean containsRtl(String text)
	{
		boolean rZE = getCachedState().isBidi();
		for (int i = 0; i < text.length(); i++)
		{
			int dir = BidiClassifier.getDirection(text.charAt(i));
			boolean neutral = dir == 0;
			if ((rZE && neutral) || (!rZE && ((dir == 1) || (dir == 2))))
				return true;
		}
		return false;
	}

	final void setAttributes(AttributeSink ac, boolean cloneAttributes)
	{
		AttributeSink ac2;
		if (cloneAttributes)
			ac2 = (AttributeSink) ac.deepClone();
		else
			ac2 = ac;

		attributes = ac2;
	}

	final void clearAttributes()
	{
		attributes.clear();
	}

	final void resetTableProps()
	{
		if (currentCell() != null)
		{
			TableCell avx = currentCell().getCellProps();
			tableCells = (TableCell) avx.deepClone();
			avx.bindTo(tableCells);
		}
	}

	private ClippableShape createPicture(DataStream stream) throws Exception
	{
		return createPictureBytes(TypeCaster.readAllBytes(stream));
	}

	private ClippableShape createPictureBytes(byte[] imageData) throws Exception
	{
		if (imageData == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: imageBytes");

		ClippableShape shape;
		(shape = new ClippableShape(document, (byte) 1)).setShapeType(75);
		shape.setAttributes(currentAttributes());
		shape.getImageData().setImageBytes(imageData);
		shape.setRelativeHorizontalPosition(2);
		shape.setLeft(0.0);
		shape.setRelativeVerticalPosition(2);
		shape.setTop(0.0);
		shape.setWrapType(0);
		appendNode(shape);
		ImageSize size = shape.getImageData().getSize();
		shape.setSize(size.getWidth(), size.getHeight());
		return shape;
	}

	private void moveForward(CompositeNode ce, int charIndex)
	{
		NodeCursor cursor = NodeCursor.forward(ce);
		DocNode node = null;
		while (node != ce)
		{
			cursor.moveNext(null, true, true, true, false, true);
			node = cursor.getCurrent();
			if (!cursor.isClosingTag()
					|| (node.isComposite() && (node.getNodeLevel() == 6) && (charIndex == 0)))
			{
				int nodeLength = node.isComposite() ? ((CompositeNode) node).getInnerText().length()
						: node.getTextLength();
				if ((cursor.isClosingTag()) || (nodeLength != 0) || !node.isComposite() || (node == ce))
				{
					int castedCharIndex = charIndex;
					charIndex -= nodeLength;
					if ((castedCharIndex == 0) || (charIndex < 0))
					{
						if (!cursor.isClosingTag() && (node == ce) && (ce.getNodeType() == 28))
						{
							moveToStructuredTag((StructuredTag) ce);
							return;
						}

						moveToNodeOrParent(null, node);
						pendingOffset = castedCharIndex;
						return;
					}
				}
			}
		}
		throw new IllegalStateException("The character index is too large.");
	}

	private void moveToStructuredTag(StructuredTag property)
	{
		setCurrentNode(property);
		inStructuredTag = true;
		pendingOffset = 0;
		AttributeSink attributes = property.getContentAttributes();
		switch (property.getNodeLevel())
		{
		case 6:
			DocNode fieldFormat = property.getLastChild();
			while ((fieldFormat != null) && !(fieldFormat instanceof FieldFormat))
				fieldFormat = fieldFormat.getPreviousSibling();

			if (fieldFormat != null)
				attributes = ((FieldFormat) fieldFormat).getAttributes();

			break;
		case 3:
			Paragraph paragraph;
			if ((paragraph = (Paragraph) property.getChild(8, -1, true)) != null)
				attributes = paragraph.getBreakAttributes();

			break;
		default:
			return;
		}
		setAttributes(attributes, true);
	}

	private void moveBackward(CompositeNode ce, int charIndex)
	{
		NodeCursor cursor = NodeCursor.backward(ce);
		while ((cursor.getCurrent() != ce) || (!cursor.isClosingTag()))
		{
			DocNode node;
			charIndex += (node = cursor.getCurrent()).isComposite()
					? ((CompositeNode) node).getInnerText().length()
					: node.getTextLength();
			if (charIndex < 0)
			{
				while (cursor.moveNext(null, false, true, true, false, true))
				{
					if ((!cursor.isClosingTag()) || (cursor.getCurrent() == ce))
						break;
				}

				continue;
			}

			moveToNodeOrParent(null, node);
			pendingOffset = charIndex;
			return;
		}
		throw new IllegalStateException("The character index is too small.");
	}

	// Splits the run at the cursor by the offset left over from the last move.
	private void flushPendingOffset()
	{
		int offset;
		if ((offset = pendingOffset) == 0)
		{
			return;
		}
		pendingOffset = 0;
		TextRun run;
		if ((run = TypeCaster.as(getInsertionNode(), TextRun.class)) != null)
			run.splitAt(offset);
	}

	private TextRun appendTextRun(String text)
	{
		TextRun run = new TextRun(document, text, currentAttributes());
		appendNode(run);
		return run;
	}

	final int getNewLineMode()
	{
		return newLineMode;
	}

	final void setNewLineMode(int value)
	{
		newLineMode = value;
	}

	public Paragraph currentParagraph()
	{
		if (isAtParagraphEnd())
			return (Paragraph) currentNode();

		return (Paragraph) currentNode().getAncestor(8);
	}

	public StructuredTag currentStructuredTag()
	{
		if (isInStructuredTag())
			return (StructuredTag) currentNode();

		return (StructuredTag) currentNode().getAncestor(28);
	}

	public Story currentStory()
	{
		return (Story) currentNode().getAncestorOfClass(Story.class);
	}

	public SectionElement currentSection()
	{
		return (SectionElement) currentStory().getParentNode();
	}

	private TableState currentTableState()
	{
		return TypeCaster.peekOrNull(tableStates);
	}

	private Cell2 currentCell()
	{
		if (currentParagraph() == null)
			return null;

		return currentParagraph().getParentCell();
	}

	private CompositeNode currentParent()
	{
		if (isAtParagraphEnd() || isInStructuredTag())
			return (CompositeNode) currentNode();

		return currentNode().getParentNode();
	}

	private DocNode currentInsertNode()
	{
		if (isAtParagraphEnd() || isInStructuredTag())
			return null;

		return currentNode();
	}

	public DocNode getInsertionNode()
	{
		if (isAtParagraphEnd() || isInStructuredTag())
			return null;

		return currentNode();
	}

	private Stack2<AttributeSink> attrStack()
	{
		if (attrStack == null)
			attrStack = new Stack2<AttributeSink>();

		return attrStack;
	}

	private Stack2<PropertySet> propStack()
	{
		if (propStack == null)
			propStack = new Stack2<PropertySet>();

		return propStack;
	}

	private Stack2<InsertionState> insertionStack()
	{
		if (insertionStack == null)
			insertionStack = new Stack2<InsertionState>();

		return insertionStack;
	}

	@Override
	@Deprecated
	public Object getDirectRunAttr(int indexKey)
	{
		return attributes.getDirectAttr(indexKey);
	}

	@Override
	@Deprecated
	public Object getDirectRunAttrAt(int indexKey, int tabId)
	{
		return attributes.getDirectAttrAt(indexKey, tabId);
	}

	@Override
	@Deprecated
	public Object fetchInheritedRunAttr(int indexKey)
	{
		Object u;
		if ((u = getCachedState().getAttrSource().lookupAttr(indexKey, false)) != null)
			return u;

		return getFieldIndex().getAttrSource().lookupAttr(indexKey, true);
	}

	@Override
	@Deprecated
	public void setRunAttr(int indexKey, Object value)
	{
		attributes.setAttr(indexKey, value);
		if (currentParagraph() == null)
			return;

		if (isAtParagraphEnd() || (currentParagraph().hasNoRuns()))
			currentParagraph().getBreakAttributes().setAttr(indexKey, value);
	}

	@Override
	@Deprecated
	public void removeRunAttr(int indexKey)
	{
		attributes.remove(indexKey);
	}

	@Override
	@Deprecated
	public void clearRunAttrs()
	{
		attributes.clear();
		if (currentParagraph() == null)
			return;

		if (isAtParagraphEnd() || (currentParagraph().hasNoRuns()))
			currentParagraph().getBreakAttributes().clear();
	}

	@Override
	@Deprecated
	public Object getDirectParaAttr(int indexKey)
	{
		return currentPropertySet().getDirectAttr(indexKey);
	}

	@Override
	@Deprecated
	public Object getDirectParaAttrAt(int indexKey, int tabId)
	{
		return currentPropertySet().getDirectAttrAt(indexKey, tabId);
	}

	@Override
	@Deprecated
	public Object fetchInheritedParaAttr(int indexKey)
	{
		if (currentParagraph() != null)
			return currentParagraph().fetchAttrAt(indexKey, 0);

		return getContext().getStyles().getDefaults().fetchInheritedAttr(indexKey);
	}

	@Override
	@Deprecated
	public Object fetchParaAttr(int indexKey)
	{
		Object gD;
		if ((gD = getDirectParaAttr(indexKey)) != null)
			return gD;

		return fetchInheritedParaAttr(indexKey);
	}

	@Override
	@Deprecated
	public void setParaAttr(int indexKey, Object value)
	{
		if (currentParagraph() != null)
			currentParagraph().setParaAttr(indexKey, value);
		else
			currentPropertySet().setAttr(indexKey, value);
	}

	@Override
	@Deprecated
	public void removeParaAttr(int indexKey)
	{
		currentPropertySet().remove(indexKey);
	}

	@Override
	@Deprecated
	public void clearParaAttrs()
	{
		currentPropertySet().clear();
	}

	@Override
	@Deprecated
	public Object getDirectRowAttr(int indexKey)
	{
		return currentNumbering().getDirectAttr(indexKey);
	}

	@Override
	@Deprecated
	public Object fetchInheritedRowAttr(int indexKey)
	{
		return currentNumbering().fetchInheritedAttr(indexKey);
	}

	@Override
	@Deprecated
	public Object fetchRowAttr(int indexKey)
	{
		return currentNumbering().fetchAttr(indexKey);
	}

	@Override
	@Deprecated
	public void setRowAttr(int indexKey, Object value)
	{
		currentNumbering().setAttr(indexKey, value);
	}

	@Override
	@Deprecated
	public void clearRowFormatting()
	{
		currentNumbering().clearRowFormatting();
	}

	@Override
	@Deprecated
	public void resetRowAttrs()
	{
		currentNumbering().clear();
		NumberingProps.getDefaults().copyTo(currentNumbering());
	}

	@Override
	@Deprecated
	public Object getDirectCellAttr(int indexKey)
	{
		return currentTableCells().getDirectAttr(indexKey);
	}

	@Override
	@Deprecated
	public Object fetchInheritedCellAttr(int indexKey)
	{
		return currentTableCells().fetchInheritedAttr(indexKey);
	}

	@Override
	@Deprecated
	public Object fetchCellAttr(int indexKey)
	{
		return currentTableCells().fetchAttr(indexKey);
	}

	@Override
	@Deprecated
	public void setCellAttr(int indexKey, Object value)
	{
		BorderDescriptor borderDesc;
		if ((borderDesc = TypeCaster.as(value, BorderDescriptor.class)) != null)
			borderDesc.setOwner(currentCell() != null ? currentCell().getFieldBuilder() : getFieldBuilder());

		currentTableCells().setAttr(indexKey, value);
	}

	@Override
	@Deprecated
	public void clearCellAttrs()
	{
		currentTableCells().clear();
	}

	// Falls back to the remembered parent when the cursor node was removed from the tree.
	private DocNode currentNode()
	{
		DocNode k;
		if ((cursorNode == null) || (cursorNode.getParentNode() != null))
			k = cursorNode;
		else
			k = cursorParent;

		if ((k != null) && (k.getNodeLevel() == 2))
		{
			DocNode k2;
			if ((k2 = ((Story) k).getFirstParagraph()) == null)
				k = ((SectionElement) k.getAncestor(2)).getBody().getFirstParagraph();
			else
				k = k2;
		}
		if (k == null)
			k = getContext().getFirstSection().getBody().getFirstParagraph();

		inStructuredTag = (inStructuredTag) && (k != null)
				&& (k.getNodeType() == 28);
		return k;
	}

	private void setCurrentNode(DocNode value)
	{
		cursorNode = value;
		if (cursorNode != null)
			cursorParent = cursorNode.getParentNode();

		inStructuredTag = false;
	}

	private PropertySet currentPropertySet()
	{
		if (currentParagraph() != null)
			return currentParagraph().getProps();
		if (propertySet == null)
			propertySet = new PropertySet();

		return propertySet;
	}

	private NumberingProps currentNumbering()
	{
		if ((currentTableState() != null) && (currentTableState().getState() == 1))
			return numbering;
		if ((currentParagraph() != null) && currentParagraph().isInCell())
			return currentParagraph().getParentRow().getRowProps();
		return numbering;
	}

	private TableCell currentTableCells()
	{
		if ((currentTableState() == null) || (currentTableState().getState() == 3))
		{
			if ((currentParagraph() != null) && currentParagraph().isInCell())
				return currentParagraph().getParentCell().getCellProps();
			return tableCells;
		}

		return tableCells;
	}

	static final class InsertionState
	{
		private AttributeSink attributes;

		private AttributeSink snapshot;

		public InsertionState(AttributeSink attributes, AttributeSink snapshot)
		{
			this.attributes = attributes;
			this.snapshot = snapshot;
		}

		public final AttributeSink getAttributes()
		{
			return attributes;
		}

		public final AttributeSink getSnapshot()
		{
			return snapshot;
		}
	}

}
