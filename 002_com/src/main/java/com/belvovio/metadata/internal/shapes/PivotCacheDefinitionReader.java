/*
 * Parses a binary pivot cache definition stream record by record, filling the ObjectEntry held by
 * the PartContext with its flags, source details, fields, shared items, calculated formulas and
 * cache records. readRecords drives a loop over record types and hands each known type to a
 * private reader. Each reader that has child records runs its own loop until its own end type,
 * then returns to its caller. Unknown types are skipped by their length so the stream stays
 * aligned. All readers share the stream, the last record type and the last record body through
 * fields, and readRecords must be called first because it sets the stream.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.spreadsheet.model.common.util.ByteConverter;
import com.belvovio.metadata.internal.office.spreadsheet.model.common.util.collections.ListUtil;
import com.belvovio.metadata.internal.office.spreadsheet.model.common.xml.naming.AttributeLookup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Keeps the stream position and the last record in mutable fields, so one instance can parse only
 * one stream at a time and its methods cannot safely run on several threads at once.
 */
class PivotCacheDefinitionReader
{
	private LoadContext context;
	private DocumentContext book;
	/**
	 * Assigned only in readRecords; every private reader pulls from it, so none of them can run
	 * before readRecords has started.
	 */
	private ByteReader recordReader;
	private ObjectEntry cacheDefinition;
	private PartContext partContext;
	private ObjectList packageInfo;
	/**
	 * Overwritten by every nested loop, so it holds the caller's type only until the next
	 * readRecordType call.
	 */
	private int recordType;
	/**
	 * Replaced by every readRecord call; once a method reads a child record, its own record's
	 * bytes are gone, so each method takes what it needs from its header before it loops.
	 */
	private byte[] data;
	private int skipLength;
	/**
	 * Filled by readCacheSource from the last string in the source record; it is kept here and not
	 * copied onto cacheDefinition.
	 */
	String sourceName;
	/**
	 * Raw map whose values readCacheItems casts to Relationship; when it is null, no relations are
	 * collected for the cache items.
	 */
	private HashMap relations = null;
	/**
	 * Created on the first cache record that carries formula bytes and reused by every later one.
	 */
	private FormulaStringBuilder decoder;
	/**
	 * Created on the first formula and reset before each later one, so no parse state carries over
	 * from one formula to the next.
	 */
	private ErrorReporter formulaParser;
	/**
	 * Taken as an Int32 at offset 17 of the source record.
	 */
	int count;
	/**
	 * indexOf returns 0 or 1 when a relation type matches either URI, and some other value for any
	 * other type; readCacheItems relies on this to drop these relations.
	 */
	private static final AttributeLookup pivotCacheRelationType = new AttributeLookup(
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition",
		"http://purl.oclc.org/ooxml/officeDocument/relationships/pivotCacheDefinition");
		
	/**
	 * Walks partContext.definition, then its owner, then the owner's document to reach the
	 * workbook context, so every link in that chain must be non-null. The relations map is stored
	 * as given and may be null.
	 */
	PivotCacheDefinitionReader(LoadContext context, PartContext partContext, HashMap relations)
	{
		this.partContext = partContext;
		this.context = context;
		this.cacheDefinition = partContext.definition;
		this.packageInfo = this.cacheDefinition.owner;
		this.book = this.packageInfo.document.getDocumentContext();
		this.relations = relations;
	}
	
	/**
	 * Loops until record type 180 ends the definition. It returns at once, without reading
	 * anything, when the workbook options ask to skip, which leaves the stream where the caller
	 * put it.
	 */
	void readRecords(ByteReader recordReader) throws Exception
	{
		if (this.book.options.shouldSkip())
			return;
		this.recordReader = recordReader;
		while (true)
		{
			recordType = this.recordReader.readRecordType();
			switch (recordType)
			{
				case 37:
				case 38:
				case 3072:
					{
						// Types 37, 38 and 3072 are kept as opaque RecordBase2 blobs in the order
						// they arrive; the children list is created only when the first one
						// appears, so it stays null when none occur.
						if (this.cacheDefinition.children == null)
							this.cacheDefinition.children = new ArrayList<RecordBase2>();
						this.data = this.recordReader.readRecord();
						RecordBase2 record = new RecordBase2(recordType);
						record.data = this.data;
						ListUtil.add(this.cacheDefinition.children, record);
						break;
					}
				case 179:
					readCacheSource();
					break;
				case 180:
					// An end record carries one trailing byte; consuming it leaves the caller's
					// stream just past this definition.
					this.recordReader.skip(1);
					return;
				case 183:
					readCacheField();
					break;
				case 185:
					readCacheItems();
					break;
				case 245:
					readCacheRecord();
					break;
				case 1066:
					readFlags();
					break;
				default:
					// Reading the length and then skipping exactly that many bytes keeps the
					// stream on the next record boundary for any type this loop does not know.
					this.skipLength = this.recordReader.readLength();
					this.recordReader.skip(this.skipLength);
					break;
			}
		}
	}
	
	/**
	 * Byte 4 carries four bit flags and an Int32 at offset 5 carries the object id. For example,
	 * flags 0x05 set isReadOnly and isGrouped only. An id of zero or below leaves any earlier
	 * objectId in place.
	 */
	private void readFlags() throws Exception
	{
		this.data = this.recordReader.readRecord();
		byte flags = this.data[4];
		this.cacheDefinition.isReadOnly = (flags & 0xff & 1) != 0;
		this.cacheDefinition.isDeleted = (flags & 0xff & 2) != 0;
		this.cacheDefinition.isGrouped = (flags & 0xff & 4) != 0;
		this.cacheDefinition.isProtected = (flags & 0xff & 8) != 0;
		int id = ByteConverter.toInt32(this.data, 5);
		if (id > 0)
			this.cacheDefinition.objectId = id;
	}
	
	/**
	 * Fixed layout: byte 0 kind, byte 2 subKind, byte 3 flags, Int32 ordinal at 4, double at 8,
	 * byte 16 second flags, Int32 count at 17, and variable strings from offset 21.
	 */
	private void readCacheSource() throws Exception
	{
		this.data = this.recordReader.readRecord();
		this.cacheDefinition.kind = this.data[0];
		this.cacheDefinition.subKind = this.data[2];
		byte flags = this.data[3];
		if ((flags & 0xff & 1) == 1) {
			this.cacheDefinition.setFlag(true, 1);
		} else {
			this.cacheDefinition.setFlag(false, 1);
		}
		if ((flags & 0xff & 4) != 0)
			this.cacheDefinition.setLocked(true);
		else
			this.cacheDefinition.setLocked(false);
		this.cacheDefinition.ordinal = ByteConverter.toInt32(this.data, 4);
		this.cacheDefinition.scale = ByteConverter.toDouble(this.data, 8);
		// The double stays raw in scale and is also converted to a date using the workbook's 1904
		// setting, so the same stored number gives the date the workbook itself would show.
		this.cacheDefinition.numericValue = DateUtil.toDateTime(this.cacheDefinition.scale, this.book.getSettings().isDate1904());
		this.count = ByteConverter.toInt32(this.data, 17);
		byte flags2 = this.data[16];
		int offset = 21;
		// The creator string is present only when bit 0 of the second flags is set; otherwise the
		// source name starts right at 21. readString moves the one-element cursor array past the
		// string it read, which gives the next offset.
		if ((flags2 & 0xff & 1) != 0)
		{
			int[] cursor = { 21 };
			this.cacheDefinition.creator = RecordUtil.readString(this.data, cursor);
			offset = cursor[0];
		}
		int[] cursor = { offset };
		this.sourceName=RecordUtil.readString(this.data, cursor);
		int nextPos = cursor[0];
	}
	
	/**
	 * The Int32 at offset 0 goes through IntConverter and picks the binding type that
	 * SourceFactory builds. When the binding has content, it is an EmptyRecord: its sheet index
	 * sits at offset 4, and the method returns after this single record without reading any child
	 * records. Otherwise it loops over child records until type 186.
	 */
	private void readCacheItems() throws Exception
	{
		this.data = this.recordReader.readRecord();
		byte borderWeight = IntConverter.toBorderWeight(ByteConverter.toInt32(this.data, 0));
		this.partContext.definition.binding = SourceFactory.create(this.partContext.definition, borderWeight);
		if (this.partContext.definition.hasContent())
		{
			EmptyRecord record = (EmptyRecord)this.partContext.definition.binding;
			record.sheetIndex = ByteConverter.toInt32(this.data, 4);
			// Relations of the pivot cache definition type are skipped and all others are
			// collected. The list is assigned only when it is non-empty, so record.items keeps its
			// earlier value when nothing matches.
			if (this.relations != null)
			{
				ArrayList list = new ArrayList();
				for (Relationship relation : (Collection<Relationship>) this.relations.values())
				{
					switch (pivotCacheRelationType.indexOf(relation.type))
					{
						case 0:
						case 1:
							break;
						default:
							{
								ListUtil.add(list, relation);
								break;
							}
					}
				}
				if (list.size() > 0)
					record.items = list;
			}
			
			return;
		}
		else
		{
			while (true)
			{
				// Child loop: type 187 holds a calculated formula and 207 holds shared items; both
				// methods cast the binding, so it must be of the type they expect.
				recordType = this.recordReader.readRecordType();
				switch (recordType)
				{
					case 186:
						this.recordReader.skip(1);
						return;
						
					case 187:
						readCellFormula();
						break;
					case 207:
						readSharedItems();
						break;
					default:
						this.skipLength = this.recordReader.readLength();
						this.recordReader.skip(this.skipLength);
						break;
				}
			}
		}
	}
	
	/**
	 * Bit 0 of byte 0 sets isSingle, which readStringItems later uses to size its outer array.
	 */
	private void readSharedItems() throws Exception
	{
		this.data = this.recordReader.readRecord();
		CacheItems stringItems = (CacheItems)this.partContext.definition.binding;
		stringItems.isSingle = (this.data[0] & 0xff & 1) != 0;
		while (true)
		{
			recordType = this.recordReader.readRecordType();
			switch (recordType)
			{
				case 208:
					this.recordReader.skip(1);
					return;
				case 209:
					readStringItems(stringItems);
					break;
				case 215:
					// Field items receive the number of string lists already read as their index,
					// which is 0 when no type 209 record came before them.
					readFieldItems(stringItems, stringItems.stringLists == null ? 0 : stringItems.stringLists.length);
					break;
				default:
					this.skipLength = this.recordReader.readLength();
					this.recordReader.skip(this.skipLength);
					break;
			}
		}
	}
	
	/**
	 * The array is sized by the Int32 at offset 0, and each type 217 record fills the next slot in
	 * arrival order. Each item is stored before readFieldItem parses it, so the array holds it
	 * even if parsing fails.
	 */
	private void readFieldItems(CacheItems cacheItems, int index) throws Exception
	{
		this.data = this.recordReader.readRecord();
		int counter = 0;
		cacheItems.fieldItems = (new FieldItem[ByteConverter.toInt32(this.data, 0)]);
		while (true)
		{
			this.recordType = this.recordReader.readRecordType();
			switch (this.recordType)
			{
				case 216:
					this.recordReader.skip(1);
					return;
				case 217:
					{
						FieldItem fieldItem = new FieldItem(cacheItems, index);
						cacheItems.fieldItems[ counter] = fieldItem;
						readFieldItem(fieldItem);
						counter++;
						break;
					}
				default:
					this.skipLength = this.recordReader.readLength();
					this.recordReader.skip(this.skipLength);
					break;
			}
		}
	}
	
	/**
	 * Reads up to four Int32 indices at offsets 0, 4, 8 and 12, one for each slot the item has;
	 * slots past the fourth are left untouched. Byte 16 bit 0 marks a textual formula, and byte 18
	 * bits 0 and 1 mark a condition string and a reference string. The variable part starts at 19
	 * in a fixed order: reference, then condition, then the formula.
	 */
	private void readFieldItem(FieldItem fieldItem) throws Exception
	{
		this.data = this.recordReader.readRecord();
		if (fieldItem.indices.length > 0)
			fieldItem.indices[0] = ByteConverter.toInt32(this.data, 0);
		if (fieldItem.indices.length > 1)
			fieldItem.indices[1] = ByteConverter.toInt32(this.data, 4);
		if (fieldItem.indices.length > 2)
			fieldItem.indices[2] = ByteConverter.toInt32(this.data, 8);
		if (fieldItem.indices.length > 3)
			fieldItem.indices[3] = ByteConverter.toInt32(this.data, 12);
		boolean isTextual = ((this.data[16] & 0xff & 1) == 1);
		byte flags = this.data[18];
		boolean hasFormula = ((flags & 0xff & 1) == 1);
		boolean isCellRef = (flags & 0xff & 2) != 0;
		Object location = null;
		String reference = null;
		String condition = null;
		Band relative = new Band();
		int pos = 19;
		if (isCellRef)
		{
			int[] cursor = { 19 };
			reference = RecordUtil.readString(this.data, cursor);
			pos = cursor[0];
		}
		if (hasFormula)
		{
			int[] cursor = { pos };
			condition = RecordUtil.readString(this.data, cursor);
			pos = cursor[0];
		}
		String formula;
		if (isTextual == false)
		{
			// A non-textual formula is stored as a binary reference, which is decoded and rendered
			// as text here.
			formula = RecordUtil.readReference(this.data, pos).toReferenceString(1048575, 16383, false);
		}
		else
		{
			int[] cursor = { pos };
			formula = RecordUtil.readString(this.data, cursor);
			int nextCursor = cursor[0];
		}
		// The parser is built once with reportErrors off, so a bad formula here raises no reports,
		// and it is reset before each reuse so no state leaks from the previous formula.
		if (formulaParser == null)
		{
			this.formulaParser = new ErrorReporter(this.book, 1, false, 16, false);
			this.formulaParser.setNarrowPrecedenceF();
			this.formulaParser.reportErrors = false;
		}
		else
			this.formulaParser.reset();
		String[] names = CalculatedSource.resolveNames(this.book, this.relations, condition, reference, formula);
		fieldItem.formula.setFormula(names[0], names[1], this.formulaParser);
	}
	
	/**
	 * The outer array gets itemCount slots, or a single slot when isSingle is set. For example,
	 * itemCount 3 with isSingle gives length 1, and a second type 211 record would then index past
	 * the end.
	 */
	private void readStringItems(CacheItems cacheItems) throws Exception
	{
		this.data = this.recordReader.readRecord();
		int itemCount = ByteConverter.toInt32(this.data, 0);
		if (cacheItems.isSingle == false)
			cacheItems.stringLists = new String[itemCount][];
		else
			cacheItems.stringLists = new String[1][];
		int index = 0;
		while (true)
		{
			this.recordType = this.recordReader.readRecordType();
			switch (this.recordType)
			{
				case 210:
					this.recordReader.skip(1);
					return;
				case 211:
					// Slots fill in record order, so slot n holds the strings of the n-th type 211
					// record.
					cacheItems.stringLists[index] = readStringItem(index);
					index++;
					break;
				default:
					this.skipLength = this.recordReader.readLength();
					this.recordReader.skip(this.skipLength);
					break;
			}
		}
	}
	
	/**
	 * The Int32 at offset 0 sizes the array. Each type 213 record gives one string read from its
	 * start, stored at the next position until type 212 ends the list.
	 */
	private String[] readStringItem(int index) throws Exception
	{
		this.data = this.recordReader.readRecord();
		String[] items = new String[ByteConverter.toInt32(this.data, 0)];
		int itemIndex = 0;
		int unused = 0;
		while (true)
		{
			this.recordType = this.recordReader.readRecordType();
			switch (this.recordType)
			{
				case 212:
					this.recordReader.skip(1);
					return items;
				case 213:
					{
						this.data = this.recordReader.readRecord();
						int[] cursor = { 0 };
						items[(itemIndex)] = RecordUtil.readString(this.data, cursor);
						int endPos = cursor[0];
						int unusedValue = 0;
						itemIndex++;
						break;
					}
						
				default:
					this.skipLength = this.recordReader.readLength();
					this.recordReader.skip(this.skipLength);
					break;
			}
		}
	}
	
	/**
	 * Byte 0 bit 0 marks a textual expression, and byte 2 bits 0 and 1 mark a condition string and
	 * a reference string. The variable part starts at 3 in the order reference, condition,
	 * expression.
	 */
	private void readCellFormula() throws Exception
	{
		Object location = null;
		String reference = null;
		int pos = 3;
		this.data = this.recordReader.readRecord();
		boolean isTextual = (this.data[0] & 0xff & 1) != 0;
		boolean isReference = (this.data[2] & 0xff & 1) != 0;
		boolean isCellRef = (this.data[2] & 0xff & 2) != 0;
		String condition = null;
		if (isCellRef)
		{
			int[] cursor = { 3 };
			reference = RecordUtil.readString(this.data, cursor);
			pos = cursor[0];
		}
		if (isReference)
		{
			int[] cursor = { pos };
			condition = RecordUtil.readString(this.data, cursor);
			pos = cursor[0];
		}
		String expression;
		if (isTextual)
		{
			int[] cursor = { pos };
			expression = RecordUtil.readString(this.data, cursor);
			int nextPos = cursor[0];
			// A leading '=' is dropped, so "=SUM(A1)" is passed on as "SUM(A1)"; binary
			// expressions are rendered as reference text instead.
			if (expression.startsWith("="))
				expression = expression.substring(1);
		}
		else
			expression = RecordUtil.readReference(this.data, pos).toReferenceString(1048575, 16383, false);
		// The cast assumes readCacheItems had SourceFactory build a CalculatedSource for this
		// definition.
		CalculatedSource cellFormula = (CalculatedSource)this.partContext.definition.binding;
		if (this.formulaParser == null)
		{
			this.formulaParser = new ErrorReporter(this.book, 1, false, 16, false);
			this.formulaParser.setNarrowPrecedenceF();
			this.formulaParser.reportErrors = false;
		}
		else
			this.formulaParser.reset();
		String[] names = CalculatedSource.resolveNames(this.book, this.relations, condition, reference, expression);
		cellFormula.setFormula(names[0], names[1], this.formulaParser);
	}
	
	/**
	 * Byte 0 bits: 1 simple, 2 reference, 4 clear means locked, 8 an extra string follows the
	 * name, 0x10 hidden. Byte 1 bit 0 marks a length-prefixed binary block. The sort key is the
	 * Int32 at 2 and the name starts at 20. The field is added to the list before its child
	 * records are read, so the list follows record order.
	 */
	private void readCacheField() throws Exception
	{
		this.data = this.recordReader.readRecord();
		byte flags = this.data[0];
		byte flags2 = this.data[1];
		boolean hasPhotoAlbum = (flags & 0xff & 8) != 0;
		boolean isBinary = (flags2 & 0xff & 1) != 0;
		String messagePattern = "";
		ObjectField field = new ObjectField(this.cacheDefinition, null, true);
		field.setLocked((flags & 0xff & 4) == 0);
		field.setInArray(false);
		field.setSimple((flags & 0xff & 1) != 0);
		field.setReference((flags & 0xff & 2) != 0);
		field.setHidden((flags & 0xff & 0x10) != 0);
		if (this.cacheDefinition.fields == null)
			this.cacheDefinition.fields = new ArrayList<ObjectField>();
		ListUtil.add(this.cacheDefinition.fields, field);
		field.sortKey = ByteConverter.toInt32(this.data, 2);
		int unused = 20;
		int[] cursor = { 20 };
		field.name = RecordUtil.readString(this.data, cursor);
		int endPos = cursor[0];
		// The extra string is read only to step past it; its value is not kept.
		if (hasPhotoAlbum)
		{
			int[] nextCursor = { endPos };
			RecordUtil.readString(this.data, nextCursor);
			endPos = nextCursor[0];
		}
		// The binary block is an Int32 length followed by that many bytes. subItems is created
		// here only for a positive length; otherwise type 255 records create it when they first
		// appear.
		if (isBinary)
		{
			int length = ByteConverter.toInt32(this.data, endPos);
			if (length > 0)
			{
				field.binaryValue = new byte[length];
				System.arraycopy(this.data, endPos + 4, field.binaryValue, 0, length);
				field.subItems = new ArrayList();
			}
		}
		field.entries = new ValueList();
		// Child loop: type 189 holds values, 219 holds the layout, each 255 adds a group entry,
		// and 184 ends the field.
		while (true)
		{
			recordType = this.recordReader.readRecordType();
			switch (recordType)
			{
				case 184:
					this.recordReader.skip(1);
					return;
				case 189:
					readFieldValues(field);
					break;
				case 219:
					readFieldLayout(field);
					break;
				case 255:
					{
						if (field.subItems == null)
							field.subItems = new ArrayList();
						GroupRecord fieldRec = new GroupRecord();
						field.subItems.add(fieldRec);
						readFieldEntry(fieldRec);
						break;
					}
				default:
					this.skipLength = this.recordReader.readLength();
					this.recordReader.skip(this.skipLength);
					break;
			}
		}
	}
	
	/**
	 * The id is read as unsigned and then narrowed to int, so 0xFFFFFFFF becomes -1. The level is
	 * byte 4 as 0..255. Bit 0 of byte 5 ORs in flag bit 2 and leaves other bits alone. Each type
	 * 259 record adds a range: byte 0 type, unsigned start at 1, unsigned end at 5, narrowed the
	 * same way.
	 */
	private void readFieldEntry(GroupRecord groupRecord) throws Exception
	{
		this.data = this.recordReader.readRecord();
		groupRecord.id = (int)(ByteConverter.toUInt32(this.data, 0) & 0xffffffffL);
		groupRecord.level = this.data[4] & 0xff;
		if ((this.data[5] & 0xff & 1) != 0)
			groupRecord.flags |= 2;
		while (true)
		{
			recordType = this.recordReader.readRecordType();
			switch (recordType)
			{
				case 256:
					this.recordReader.skip(1);
					return;
				case 259:
					{
						GroupRange range = new GroupRange();
						groupRecord.getRanges().add(range);
						this.data = this.recordReader.readRecord();
						range.type = this.data[0] & 0xff;
						range.start = (int)(ByteConverter.toUInt32(this.data, 1) & 0xffffffffL);
						range.end = (int)(ByteConverter.toUInt32(this.data, 5) & 0xffffffffL);
						break;
					}
						
				default:
					this.skipLength = this.recordReader.readLength();
					this.recordReader.skip(this.skipLength);
					break;
			}
		}
	}
	
	/**
	 * Replaces any earlier link with a new store; parentIndex is at offset 0 and baseIndex at 4.
	 * Type 221 holds values, 223 an axis range and 225 an id list; a repeated child type replaces
	 * the earlier object, because each reader assigns a new one.
	 */
	private void readFieldLayout(ObjectField bw) throws Exception
	{
		this.data = this.recordReader.readRecord();
		propertyStore store = new propertyStore(bw);
		bw.link = store;
		store.parentIndex = ByteConverter.toInt32(this.data, 0);
		store.baseIndex = ByteConverter.toInt32(this.data, 4);
		while (true)
		{
			recordType = this.recordReader.readRecordType();
			switch (recordType)
			{
				case 220:
					this.recordReader.skip(1);
					return;
				case 221:
					readItemValues(store);
					break;
				case 223:
					readAxisRange(store);
					break;
				case 225:
					readIdList(store);
					break;
				default:
					this.skipLength = this.recordReader.readLength();
					this.recordReader.skip(this.skipLength);
					break;
			}
		}
	}
	
	/**
	 * Byte 0 is mapped to groupBy, and byte 1 bits 0, 1 and 2 mark auto start, auto end and date
	 * bounds. With the date bit, the doubles at 2 and 10 become startDate and endDate using the
	 * 1900 system whatever the workbook setting, and start and end are left unset. The interval at
	 * 18 is always read.
	 */
	private void readAxisRange(propertyStore store) throws Exception
	{
		AxisRange axis = new AxisRange();
		store.range = axis;
		this.data = this.recordReader.readRecord();
		axis.groupBy = IntConverter.mapBorderIndex(this.data[0] & 0xff);
		axis.autoStart = (this.data[1] & 0xff & 1) != 0;
		axis.autoEnd = (this.data[1] & 0xff & 2) != 0;
		boolean isDate = (this.data[1] & 0xff & 4) != 0;
		if (!isDate)
		{
			axis.start = ByteConverter.toDouble(this.data, 2);
			axis.end = ByteConverter.toDouble(this.data, 10);
		}
		else
		{
			double value = ByteConverter.toDouble(this.data, 2);
			double value1 = ByteConverter.toDouble(this.data, 10);
			axis.startDate = DateUtil.toDateTime(value, false);
			axis.endDate = DateUtil.toDateTime(value1, false);
		}
		axis.interval = ByteConverter.toDouble(this.data, 18);
	}
	
	/**
	 * The list header's bytes are not used; each type 26 record appends its Int32 at offset 0
	 * until type 226.
	 */
	private void readIdList(propertyStore store) throws Exception
	{
		this.data = this.recordReader.readRecord();
		store.ids = new PointIndexList();
		while (true)
		{
			recordType = this.recordReader.readRecordType();
			switch (recordType)
			{
				case 26:
					this.data = this.recordReader.readRecord();
					store.ids.add(ByteConverter.toInt32(this.data, 0));
					break;
				case 226:
					this.recordReader.skip(1);
					return;
				default:
					this.skipLength = this.recordReader.readLength();
					this.recordReader.skip(this.skipLength);
					break;
			}
		}
	}
	
	/**
	 * Types 20 to 25 each add one empty, number, boolean, error, string or date. Type 191 packs
	 * many values of one kind after a six-byte header holding an Int16 kind and an Int32 count.
	 * For example, kind 1 with count 3 reads doubles at 6, 14 and 22. Any kind other than 1, 2, 4
	 * or 32 adds nothing.
	 */
	private void readItemValues(propertyStore store) throws Exception
	{
		this.data = this.recordReader.readRecord();
		store.values = new ValueList();
		while (true)
		{
			this.recordType = this.recordReader.readRecordType();
			switch (this.recordType)
			{
				case 20:
					{
						this.data = this.recordReader.readRecord();
						store.values.addEmpty();
						break;
					}
				case 21:
					{
						this.data = this.recordReader.readRecord();
						store.values.addNumber(ByteConverter.toDouble(this.data, 0));
						break;
					}
						
				case 22:
					{
						this.data = this.recordReader.readRecord();
						store.values.addBoolean(this.data[0] != 0);
						break;
					}
				case 23:
					{
						this.data = this.recordReader.readRecord();
						store.values.addError(this.data[0]);
						break;
					}
				case 24:
					{
						this.data = this.recordReader.readRecord();
						int unused = 0;
						int[] cursor = {0};
						store.values.addString(RecordUtil.readString(this.data, cursor));
						int endPos = cursor[0];
						break;
					}
						
				case 25:
					{
						this.data = this.recordReader.readRecord();
						store.values.addDate(readDate(data, 0));
						break;
					}
				case 191:
					{
						this.data = this.recordReader.readRecord();
						short kind = ByteConverter.toInt16(this.data, 0);
						int count = ByteConverter.toInt32(this.data, 2);
						int offset = 6;
						switch (kind)
						{
							case 1:
								for (int index = 0; index < count; index++) {
									store.values.addNumber(ByteConverter.toDouble(this.data, offset));
									offset += 8;
								}
								break;
							case 2:
								for (int index = 0; index < count; index++)
								{
									int[] cursor = { offset };
									store.values.addString(RecordUtil.readString(this.data, cursor));
									offset = cursor[0];
								}
								break;
							case 4:
								for (int index = 0; index < count; index++) {
									store.values.addBoolean(this.data[offset] != 0);
									offset++;
								}
								break;
							case 32:
								for (int index = 0; index < count; index++) {
									store.values.addDate(readDate(data, offset));
									offset += 8;
								}
						}
						break;
					}
				case 222:
					this.recordReader.skip(1);
					return;
				default:
					this.skipLength = this.recordReader.readLength();
					this.recordReader.skip(this.skipLength);
					break;
			}
		}
	}
	
	/**
	 * Int16 flags at offset 0 set the field's summary bits, and bit 0x100 marks two double bounds
	 * at 6 and 14. Types 20 to 25 add one value each; types 27 to 32 add the same values followed
	 * by an Int16 whose bit 0 sets lowFlag and bit 1 sets highFlag. Those flags sit at 0 for
	 * empty, 8 after a number or date, 1 after a boolean or error, and at the string's end for a
	 * string.
	 */
	private void readFieldValues(ObjectField bw) throws Exception
	{
		this.data = this.recordReader.readRecord();
		short flags = ByteConverter.toInt16(this.data, 0);
		boolean hasBK = (flags & 2) != 0;
		bw.setFlagged((flags & 4) != 0);
		bw.setTagged((flags & 8) != 0);
		bw.setStatic((flags & 0x10) != 0);
		boolean onlyBK = (flags & 0x20) != 0;
		bw.setSpecial((flags & 0x80) != 0);
		// Bit 0x40 sets extended only when bit 0x80 is clear; when it is set, extended keeps
		// whatever value it already had.
		if ((flags & 0x80) == 0)
			bw.setExtended((flags & 0x40) != 0);
		boolean isDate = (flags & 0x100) != 0;
		bw.setCalculated((flags & 0x200) != 0);
		// Forces extended on when the field is flagged, is not a range, and bits 2 and 0x20 are
		// both set, unless it has inherited flags.
		if ((bw.isFlagged() && !bw.isRangeFlag()) && hasBK && (onlyBK && !bw.hasInheritedFlags()))
			bw.setExtended(true);
		int offset = 6;
		// The length check means a short record leaves the bounds unset instead of reading past
		// its end.
		if (isDate && offset + 16 <= this.data.length)
		{
			double value = ByteConverter.toDouble(this.data, offset);
			double value1 = ByteConverter.toDouble(this.data, offset + 8);
			bw.setBound(true, value);
			bw.setBound(false, value1);
		}
		ValueEntry entry = null;
		int unused = 0;
		while (true)
		{
			this.recordType = this.recordReader.readRecordType();
			switch (this.recordType)
			{
				case 20:
				case 27:
					{
						this.data = this.recordReader.readRecord();
						entry = bw.entries.addEmpty();
						if (this.recordType == 27) {
							short flags2 = ByteConverter.toInt16(this.data, 0);
							entry.highFlag = (flags2 & 2) != 0;
							entry.lowFlag = (flags2 & 1) != 0;
						}
						bw.setInArray(true);
						break;
					}
						
				case 21:
				case 28:
					{
						this.data = this.recordReader.readRecord();
						double value = ByteConverter.toDouble(this.data, 0);
						entry = bw.entries.addNumber(value);
						if (this.recordType == 28) {
							short flags2 = ByteConverter.toInt16(this.data, 8);
							entry.highFlag = (flags2 & 2) != 0;
							entry.lowFlag = (flags2 & 1) != 0;
						}
						// Marks special for whole numbers: 3.0 sets it and 3.5 does not. The
						// magnitude guard keeps the cast to long in range, so 1e19 is not counted
						// as whole.
						if (Math.abs(value) < 9.2233720368547758E+18D && (value == (long)value))
							bw.setSpecial(true);
						bw.setExtended(true);
						bw.setInArray(true);
						break;
					}
				case 22:
				case 29:
					{
						this.data = this.recordReader.readRecord();
						entry = bw.entries.addBoolean(this.data[0] != 0);
						if (this.recordType == 29) {
							short flags2 = ByteConverter.toInt16(this.data, 1);
							entry.highFlag = (flags2 & 2) != 0;
							entry.lowFlag = (flags2 & 1) != 0;
						}
						bw.setInArray(true);
						bw.setMarked(true);
						break;
					}
				case 23:
				case 30:
					{
						this.data = this.recordReader.readRecord();
						entry = bw.entries.addError(this.data[0]);
						if (this.recordType == 30) {
							short flags2 = ByteConverter.toInt16(this.data, 1);
							entry.highFlag = (flags2 & 2) != 0;
							entry.lowFlag = (flags2 & 1) != 0;
						}
						bw.setInArray(true);
						bw.setPinned(true);
						break;
					}
				case 24:
				case 31:
					{
						this.data = this.recordReader.readRecord();
						int unusedPos = 0;
						int[] cursor = { 0 };
						entry = bw.entries.addString(RecordUtil.readString(this.data, cursor));
						int endPos = cursor[0];
						if (this.recordType == 31) {
							short flags2 = ByteConverter.toInt16(this.data, endPos);
							entry.highFlag = (flags2 & 2) != 0;
							entry.lowFlag = (flags2 & 1) != 0;
						}
						bw.setInArray(true);
						bw.setTagged(true);
						break;
					}
				case 25:
				case 32:
					{
						this.data = this.recordReader.readRecord();
						entry = bw.entries.addDate(readDate(data, 0));
						if (this.recordType == 32) {
							short flags2 = ByteConverter.toInt16(this.data, 8);
							entry.highFlag = (flags2 & 2) != 0;
							entry.lowFlag = (flags2 & 1) != 0;
						}
						bw.setInArray(true);
						bw.setFlagged(true);
						break;
					}
				case 190:
					this.recordReader.skip(1);
					return;
				case 191:
					{
						this.data = this.recordReader.readRecord();
						short kind = ByteConverter.toInt16(this.data, 0);
						int count = ByteConverter.toInt32(this.data, 2);
						int valueOffset = 6;
						// The kind is checked on every pass: an unknown kind adds nothing and does
						// not move the offset, and kind 256 adds an empty value without consuming
						// bytes.
						for (int index = 0; index < count; index++)
							switch (kind)
							{
								case 1:
									{
										double value = ByteConverter.toDouble(this.data, valueOffset);
										bw.entries.addNumber(value);
										valueOffset += 8;
										if (Math.abs(value) < 9.2233720368547758E+18D && value == (long)value)
											bw.setSpecial(true);
										bw.setExtended(true);
										break;
									}
								case 2:
									{
										int[] cursor = { valueOffset };
										bw.entries.addString(RecordUtil.readString(this.data, cursor));
										valueOffset = cursor[0];
										bw.setTagged(true);
										break;
									}
								case 4:
									{
										bw.entries.addBoolean(this.data[valueOffset] != 0);
										bw.setMarked(true);
										valueOffset++;
										break;
									}
								case 16:
									{
										bw.entries.addError(this.data[valueOffset]);
										bw.setPinned(true);
										valueOffset++;
										break;
									}
								case 32:
									{
										bw.entries.addDate(readDate(data, valueOffset));
										bw.setFlagged(true);
										valueOffset += 8;
										break;
									}
								case 256:
									{
										bw.entries.addEmpty();
										bw.setStatic(true);
										break;
									}
							}
						// The field is marked in-array even when the count is zero.
						bw.setInArray(true);
						break;
					}
				default:
					this.skipLength = this.recordReader.readLength();
					this.recordReader.skip(this.skipLength);
					break;
			}
		}
	}
	
	/**
	 * The Int32 at offset 4 gives the length of the formula bytes that follow it, which are
	 * copied. The layout is read next, up to type 248, and the item takes the value of its first
	 * run, so at least one type 251 run must appear. Group records follow. The formula is decoded
	 * last, so the decoder sees the item fully filled in.
	 */
	private void readCacheRecord() throws Exception
	{
		this.data = this.recordReader.readRecord();
		FormulaItem bg = new FormulaItem(this.cacheDefinition);
		if (this.cacheDefinition.styleInfo == null)
			this.cacheDefinition.styleInfo = new FormulaItemCollection();
		this.cacheDefinition.styleInfo.add(bg);
		int offset = 4;
		int length = ByteConverter.toInt32(this.data, offset);
		if (length > 0)
		{
			bg.formulaData = (new byte[length]);
			System.arraycopy(this.data, offset + 4, bg.formulaData, 0, length);
		}
		bg.formatList = new FormatList(null);
		readPivotLayout(bg.formatList);
		bg.setValue(bg.formatList.runs.get(0).getValue());
		readCacheRecordFields(bg);
		if (length > 0)
		{
			if (this.decoder == null)
			{
				this.decoder = new FormulaStringBuilder(this.book, 0, false, 16, false);
				this.decoder.initialize();
			}
			this.decoder.item = bg;
			try
			{
				// A build failure is swallowed: bg.formula stays unset and parsing of the
				// remaining records goes on.
				bg.formula = this.decoder.build(bg.formulaData, 0, length);
			}
			catch (java.lang.Exception ex)
			{
			}
		}
	}
	
	/**
	 * Either type 246 or 254 ends the list; each type 255 record adds a group entry that
	 * readFieldEntry parses.
	 */
	private void readCacheRecordFields(FormulaItem bg) throws Exception
	{
		if (bg.groups == null)
			bg.groups = new GroupRecordList();
		while (true)
		{
			recordType = this.recordReader.readRecordType();
			switch (recordType)
			{
				case 246:
					this.recordReader.skip(1);
					return;
				case 254:
					this.recordReader.skip(1);
					return;
				case 255:
					{
						GroupRecord fieldRec = new GroupRecord();
						bg.groups.add(fieldRec);
						readFieldEntry(fieldRec);
						break;
					}
				default:
					this.skipLength = this.recordReader.readLength();
					this.recordReader.skip(this.skipLength);
					break;
			}
		}
	}
	
	/**
	 * Type 247 sets the list header, each type 251 starts a new run, and type 382 appends an id to
	 * the most recent run.
	 */
	private void readPivotLayout(FormatList formatList) throws Exception
	{
		FormatRun itemList = null;
		while (true)
		{
			recordType = this.recordReader.readRecordType();
			switch (recordType)
			{
				case 247:
					{
						this.data = this.recordReader.readRecord();
						formatList.type = this.data[0];
						// The Int32 options at offset 4 supply bits 8 to 15 to their setters, and
						// byte 4 alone becomes the format byte. For example, options 0x0300 set
						// bit 8 and bit 9 only.
						int options = ByteConverter.toInt32(this.data, 4);
						formatList.setFormatByte(this.data[4] & 0xff);
						formatList.setBit8((options & 0x100) != 0);
						formatList.setBit9((options & 0x200) != 0);
						formatList.setBit10((options & 0x400) != 0);
						formatList.setBit11((options & 0x800) != 0);
						formatList.setBit12((options & 0x1000) != 0);
						formatList.setBit13((options & 0x2000) != 0);
						formatList.setBit14((options & 0x4000) != 0);
						formatList.setBit15((options & 0x8000) != 0);
						formatList.setFirstNibble((this.data[6] & 0xff) & 0xf);
						formatList.secondNibble = (byte) ((this.data[6] & 0xff & 0xf0) >> 4 + (this.data[7] & 0xff) & 0xf);
						break;
					}
				case 248:
					this.recordReader.skip(1);
					return;
				case 251:
					this.data = this.recordReader.readRecord();
					itemList = new FormatRun();
					formatList.runs.add(itemList);
					// Start is the Int32 at 0, length the Int16 at 8, and bit 0 of byte 10 marks
					// the run selected.
					itemList.setStart(ByteConverter.toInt32(this.data, 0));
					itemList.setLength(ByteConverter.toInt16(this.data, 8));
					itemList.setSelected((this.data[10] & 0xff & 1) != 0);
					break;
				case 382:
					if (itemList != null)
					{
						this.data = this.recordReader.readRecord();
						if (itemList.ids == null)
							itemList.ids = new ArrayList<Integer>();
						ListUtil.add(itemList.ids, Integer.valueOf(ByteConverter.toInt32(this.data, 0)));
					}
					break;
				default:
					this.skipLength = this.recordReader.readLength();
					this.recordReader.skip(this.skipLength);
					break;
			}
		}
	}
	
	/**
	 * Year is a UInt16 at offset, month a UInt16 at +2, and byte +4 picks the form; bytes +5 to +7
	 * go into the last three DateValue parts. Form 0 uses day 1; any other form uses that same
	 * byte as the day, so byte 15 gives day 15.
	 */
	private DateValue readDate(byte[] data, int offset)
	{
		int year = ByteConverter.toUInt16(this.data, 0 + offset) & 0xffff;
		int month = ByteConverter.toUInt16(this.data, 2 + offset) & 0xffff;
		byte form = this.data[4 + offset];
		DateValue min = new DateValue(1900, 1, 1);
		DateValue result;
		if (form == 0)
		{
			result = new DateValue(year, month, 1, this.data[5 + offset] & 0xff, this.data[6 + offset] & 0xff, this.data[7 + offset] & 0xff);
		}
		else
		{
			int day = this.data[4 + offset] & 0xff;
			// 1900 has no February 29; such days move to March 1.
			if (year == 1900 && month == 2 && day >= 29)
			{
				month = 3;
				day = 1;
			}
			result = new DateValue(year, month, day, this.data[5 + offset] & 0xff, this.data[6 + offset] & 0xff, this.data[7 + offset] & 0xff);
		}
		return result;
	}
}
