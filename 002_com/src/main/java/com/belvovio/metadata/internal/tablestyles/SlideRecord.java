/*
 * Holds the write-side state for one source document part, such as a slide, notes page or master,
 * while it is turned into record containers. The constructor first classifies the part into a
 * numeric slide type and registers the record with the shared ShapeDocumentContext. It then links
 * the record to records already registered for related parts, so those must exist first to be
 * found. The record containers are built lazily on first access through getSlideData or
 * getTextFrame. The container and persist entry are chosen by slide type. Shapes written for the
 * slide are collected here and also indexed by raw shape id in the shared context.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.IDictionary;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.ms.System.NullableValue;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.tablestyles.internal.cg.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.Timing;

final class SlideRecord
{
	/**
	 * Starts with no value; both getFlagState and setFlagState pass it through cloneValue.
	 */
	private NullableValue<Boolean> flagState = new NullableValue<Boolean>();
	private ShapeContext2 owner;
	
	private ShapeDocumentContext context;
	private SaveContextWithLocks layout;
	private DocumentPart source;
	private int slideType;
	private com.belvovio.metadata.internal.tablestyles.internal.tm.SlideContainerBase slideData;
	private com.belvovio.metadata.internal.tablestyles.internal.tm.TextFrameContainer textFrame;
	private Serializer serializer;

	/**
	 * Related records keyed by slide type, filled by lookupSlide and by the notes record built in
	 * linkRelatedSlides.
	 */
	private final IDictionary<Integer, SlideRecord> children = new Dictionary<Integer, SlideRecord>();
	/**
	 * Shape write contexts keyed by their shape element, filled only by registerItem.
	 */
	private IDictionary<Object, ShapeWriteContext> itemsByKey = new Dictionary<Object, ShapeWriteContext>();
	private ItemList<ShapeWriteContext> items = new ItemList<ShapeWriteContext>();
	private ItemList<PlaceholderState> shapes = new ItemList<PlaceholderState>();

	private com.belvovio.metadata.internal.tablestyles.internal.tm.DrawingContainer sceneData;
	private com.belvovio.metadata.internal.tablestyles.internal.tm.NotesAtom notesRef;
	private com.belvovio.metadata.internal.tablestyles.internal.tm.SlidePersistAtom slideRef;

	/**
	 * -1 means no index yet; assignZOrder sets it at most once.
	 */
	private int slideIndex = -1;
	/**
	 * Becomes true once inheritSlideData shares another record's container.
	 */
	private boolean linked = false;
	private boolean hidden;
	private boolean locked;
	
	private com.belvovio.metadata.internal.tablestyles.internal.tm.SlideOptions options = null;
	private int level;
	
	private Timing resources = null;
	private ItemList<SlideRecord> subNodes;
	private ResultBuilder[] slotCache;
	private DrawingInfo drawingInfo;
	private DocumentPart parentSource = null;

	/**
	 * Defaults are set before initRelations because that step registers this record with the
	 * context and may construct further records.
	 */
	SlideRecord(DocumentPart source, ShapeDocumentContext context)
	{
		this.source = source;
		this.context = context;
		this.setLocked(false);
		this.setHidden(false);
		this.setLevel(0);

		this.initRelations();
	}

	/**
	 * Returns what the shared context allocates for the given flag; nothing is stored on this
	 * record.
	 */
	final long getOffset(boolean relative)
	{
		return this.context.allocateId(relative);
	}

	/**
	 * Shares the given record's container instead of building one. Calling getSlideData on that
	 * record may trigger its lazy creation. A null slide leaves this record unchanged.
	 */
	final void inheritSlideData(SlideRecord slide)
	{
		if (slide == null)
			return;

		this.slideData = slide.getSlideData();
		this.linked = true;
	}

	/**
	 * Items without a shape element are skipped entirely. Otherwise the item's client data gets an
	 * AnchorRecord, then a CounterRecord set from the context's shared counter, so each registered
	 * item takes the next counter value.
	 */
	final void registerItem(ShapeWriteContext item)
	{
		if (item.getShapeElement() == null)
			return;

		this.itemsByKey.addItem(item.getShapeElement(), item);

		com.belvovio.metadata.internal.tablestyles.internal.tm.ClientDataContainer holder = item.getClientData();
		holder.addChild(new com.belvovio.metadata.internal.tablestyles.internal.tm.AnchorRecord());

		com.belvovio.metadata.internal.tablestyles.internal.tm.CounterRecord record = new com.belvovio.metadata.internal.tablestyles.internal.tm.CounterRecord();
		record.setCounter(this.context.nextCounter());
		holder.addChild(record);
	}

	/**
	 * Type detection runs first because it registers the record and creates its serializer before
	 * any related record is looked up or built.
	 */
	private void initRelations()
	{
		this.detectSlideType();
		this.linkRelatedSlides();
	}

	/**
	 * The checks are separate ifs, not else-ifs, so when a source passes more than one, the last
	 * passing check decides the type. A source that passes none keeps the default 0, and
	 * createSlideData then fails the SlideMaster cast and throws ArgumentException.
	 */
	private void detectSlideType()
	{
		if (TypeConverter.isInstanceOf(source, SlideMaster.class))
		{
			this.slideType = 0;
		}

		if (TypeConverter.isInstanceOf(source, SlideShape.class))
		{
			this.slideType = 4;
		}

		if (TypeConverter.isInstanceOf(source, EvalContext2.class))
		{
			this.slideType = 3;

			// An EvalContext2 source becomes type 3, or type 2 when the context reports isValid;
			// createSlideData builds a master container for type 2.
			if (this.isLegacyMode())
			{
				slideType = 2;
			}
		}

		if (TypeConverter.isInstanceOf(source, StringValue.class))
		{
			this.slideType = 5;
		}

		if (TypeConverter.isInstanceOf(source, MasterShape.class))
		{
			this.slideType = 6;
		}

		if (TypeConverter.isInstanceOf(source, PageRoot.class))
		{
			this.slideType = 7;
		}

		// Registered here, before linking, so this record is already in the context's map when
		// linkRelatedSlides builds a notes record.
		this.context.addRecord(this);
		this.serializer = new Serializer(this);
	}

	/**
	 * Returns the record already registered for the part and files it in children under that
	 * record's type. A null or unregistered part yields null and changes nothing.
	 */
	private SlideRecord lookupSlide(DocumentPart part)
	{
		if (part == null)
			return null;

		if (this.context.getRecordMap().containsKey(part))
		{
			SlideRecord slide = (SlideRecord)this.context.getRecordMap().get_Item(part);
			this.getChildren().addItem(slide.getSlideType(), slide);
			return slide;
		}

		return null;
	}

	/**
	 * Each source kind pulls in records of the parts it refers to. A slide links its base slide
	 * and that slide's master, while handout and notes-master sources link the first master. Only
	 * parts already registered are found, so a related record created later is not linked.
	 */
	private void linkRelatedSlides()
	{
		EvalContext2 evalContext = (EvalContext2) TypeConverter.castTo(this.source, EvalContext2.class);
		if (evalContext != null)
		{
			SlideRecord slide = this.lookupSlide((SlideMaster) evalContext.getMasterSlide());
			// An EvalContext2 record is also listed as a sub-node of its master's record.
			if (slide != null)
			{
				slide.getSubNodes().addItem(this);
			}
		}

		SlideShape slideShape = TypeConverter.castTo(this.source, SlideShape.class);
		if (slideShape != null)
		{
			// Both lookups run for their side effect of adding children; the returned value is
			// overwritten by the next step.
			SlideRecord record = this.lookupSlide((EvalContext2) slideShape.getBaseSlide());
			record = this.lookupSlide((SlideMaster) slideShape.getBaseSlide().getMasterSlide());

			// A notes slide gets a fresh record, registered through the constructor, and stored
			// under key 6 whatever type was detected for it.
			if (slideShape.getNotesManager().getNotesSlide() != null)
			{
				record = new SlideRecord((DocumentPart) slideShape.getNotesManager().getNotesSlide(), this.context);
				this.getChildren().addItem(6, record);
			}
		}

		StringValue stringValue = (StringValue) TypeConverter.castTo(this.source, StringValue.class);
		if (stringValue != null)
		{
			this.lookupSlide((SlideMaster) stringValue.getPresentation().getMasters().getItem(0));
		}

		MasterShape masterShape = (MasterShape) TypeConverter.castTo(this.source, MasterShape.class);
		if (masterShape != null)
		{
			// Notes sources take the context's first atom record, when present, as a child under
			// its own type.
			SlideRecord slide = this.getContext().getFirstAtom();
			if (slide != null)
			{
				this.getChildren().addItem(slide.getSlideType(), slide);
			}

			this.lookupSlide((SlideShape) masterShape.getParentSlide());
		}

		PageRoot pageRoot = (PageRoot) TypeConverter.castTo(this.source, PageRoot.class);
		if (pageRoot != null)
		{
			this.lookupSlide((SlideMaster) pageRoot.getPresentation().getMasters().getItem(0));
		}
	}

	/**
	 * Runs after every successful case of createSlideData. It appends a ListContainer to the slide
	 * container and puts a new, initialized TextFrameContainer in it, which getTextFrame then
	 * returns.
	 */
	private void initTextFrame()
	{
		this.slideData.setCreated(true);

		com.belvovio.metadata.internal.tablestyles.internal.tm.ListContainer frameData = new com.belvovio.metadata.internal.tablestyles.internal.tm.ListContainer();
		this.slideData.addChild(frameData);

		this.textFrame = new com.belvovio.metadata.internal.tablestyles.internal.tm.TextFrameContainer();
		frameData.getItems().addItem(this.textFrame);
		this.textFrame.setCreated(true);
		this.textFrame.initialize();
	}

	/**
	 * Every case first checks that the source really has the matching type and throws
	 * ArgumentException otherwise. Handout and notes masters (7, 5) get their own persist atom,
	 * added to the persist list and recorded on the document atom. Notes (6), slides (4, 3) and
	 * masters (2, 0) are handed to the slide factory, which returns the persist atom.
	 */
	private void createSlideData()
	{
		EvalContext2 context = null;
		SlideShape slideShape = null;
		StringValue stringValue = null;
		MasterShape masterShape = null;
		PageRoot pageRoot = null;
		SlideMaster sheet = null;
		long slideId = 0;

		switch (this.slideType)
		{
			case 7:
				// Master handout slide
				pageRoot = (PageRoot) TypeConverter.castTo(this.source, PageRoot.class);
				if (pageRoot == null)
				{
					throw new ArgumentException("[!] The source DOM master handout slide doesn't correspond to the declared type.");
				}

				this.slideData = new com.belvovio.metadata.internal.tablestyles.internal.tm.HandoutContainer();
				this.slideData.setCreated(true);

				this.slideRef = new com.belvovio.metadata.internal.tablestyles.internal.tm.SlidePersistAtom(null);
				// The handout master entry uses instance 2; the notes master case below uses
				// instance 1.
				this.slideRef.setInstance(0x0002);
				this.context.getPersistContext().getPersistList().add(this.slideRef);

				this.slideRef.setPersistReference(this.context.getSlideFactory().createHandoutMasterPersist((com.belvovio.metadata.internal.tablestyles.internal.tm.HandoutContainer) this.slideData));
				this.context
						.getSlideFactory()
						.getDocument()
						.getDocumentAtom()
						.setHandoutMasterPersist(this.slideRef.getPersistId());
				break;

			case 6:
				// Notes slide
				masterShape = (MasterShape) TypeConverter.castTo(this.source, MasterShape.class);
				if (masterShape == null)
				{
					throw new ArgumentException("[!] The source DOM notes slide doesn't correspond to the declared type.");
				}

				this.slideData = new com.belvovio.metadata.internal.tablestyles.internal.tm.NotesContainer();
				this.slideData.setCreated(true);

				this.slideRef = this.context.getSlideFactory().addNotes((com.belvovio.metadata.internal.tablestyles.internal.tm.NotesContainer) this.slideData);
				this.notesRef = ((com.belvovio.metadata.internal.tablestyles.internal.tm.NotesContainer) this.slideData)
						.getNotesAtom();
				break;

			case 5:
				// Master notes slide
				stringValue = (StringValue) TypeConverter.castTo(this.source, StringValue.class);
				if (stringValue == null)
				{
					throw new ArgumentException("[!] The source DOM master notes slide doesn't correspond to the declared type.");
				}

				this.slideData = new com.belvovio.metadata.internal.tablestyles.internal.tm.NotesContainer();
				this.slideData.setCreated(true);

				this.slideRef = new com.belvovio.metadata.internal
						.tablestyles
						.internal
						.tm
						.SlidePersistAtom(null);
				this.slideRef.setInstance(0x0001);
				this.context.getPersistContext().getPersistList().add(this.slideRef);

				this.slideRef.setPersistReference(this.context.getSlideFactory().createNotesMasterPersist((com.belvovio.metadata.internal.tablestyles.internal.tm.NotesContainer) this.slideData));
				this.context
						.getSlideFactory()
						.getDocument()
						.getDocumentAtom()
						.setNotesMasterPersist(this.slideRef.getPersistId());

				this.notesRef = ((com.belvovio.metadata.internal.tablestyles.internal.tm.NotesContainer) this.slideData)
						.getNotesAtom();
				break;

			case 4:
				// Slide
				slideShape = (SlideShape) TypeConverter.castTo(this.source, SlideShape.class);
				if (slideShape == null)
				{
					throw new ArgumentException("[!] The source DOM slide doesn't correspond to the declared type.");
				}

				this.slideData = new com.belvovio.metadata.internal.tablestyles.internal.tm.SlideContainer();
				this.slideData.setCreated(true);

				// Slides take their id from the slide info. Types 3 and 2 use the layout info, and
				// type 0 uses the master info.
				slideId = slideShape.getSlideInfo().getId();

				// Type 4 goes through insertSlide while type 3 uses addSlide, though both build a
				// SlideContainer.
				this.slideRef = this.context.getSlideFactory().insertSlide((com.belvovio.metadata.internal.tablestyles.internal.tm.SlideContainer) this.slideData,
						slideId);
				this.sceneData = ((com.belvovio.metadata.internal.tablestyles.internal.tm.SlideContainer) this.slideData)
						.getDrawing();
				break;

			case 3:
				context = (EvalContext2) TypeConverter.castTo(this.source, EvalContext2.class);
				if (context == null)
				{
					throw new ArgumentException("[!] The source DOM slide doesn't correspond to the declared type.");
				}
				this.slideData = new com.belvovio.metadata.internal.tablestyles.internal.tm.SlideContainer();
				this.slideData.setCreated(true);

				slideId = context.getLayoutInfo().getId();

				this.slideRef = this.context.getSlideFactory().addSlide((com.belvovio.metadata.internal.tablestyles.internal.tm.SlideContainer) this.slideData,
						slideId);
				this.sceneData = ((com.belvovio.metadata.internal.tablestyles.internal.tm.SlideContainer) this.slideData)
						.getDrawing();
				break;

			case 2:
				context = (EvalContext2) TypeConverter.castTo(this.source, EvalContext2.class);
				if (context == null)
				{
					throw new ArgumentException("[!] The source DOM slide doesn't correspond to the declared type.");
				}

				this.slideData = new com.belvovio.metadata.internal.tablestyles.internal.tm.MasterContainer();
				this.slideData.setCreated(true);

				slideId = context.getLayoutInfo().getId();

				this.slideRef = this.context.getSlideFactory().addMaster((com.belvovio.metadata.internal.tablestyles.internal.tm.MasterContainer) this.slideData,
						slideId);
				this.sceneData = ((com.belvovio.metadata.internal.tablestyles.internal.tm.MasterContainer) this.slideData)
						.getDrawing();
				break;

			case 0:
				sheet = (SlideMaster) TypeConverter.castTo(this.source, SlideMaster.class);
				if (sheet == null)
					throw new ArgumentException("[!] The source DOM slide doesn't correspond to the declared type.");

				this.slideData = new com.belvovio.metadata.internal.tablestyles.internal.tm.MasterContainer();
				this.slideData.setCreated(true);

				slideId = sheet.getMasterInfo().getId();

				this.slideRef = this.context.getSlideFactory().addMaster((com.belvovio.metadata.internal.tablestyles.internal.tm.MasterContainer) this.slideData,
						slideId);
				this.sceneData = ((com.belvovio.metadata.internal.tablestyles.internal.tm.MasterContainer) this.slideData)
						.getDrawing();
				break;

			// Reached only for a type outside the cases above; detectSlideType assigns none of
			// those.
			default:
				throw new NotSupportedException("[!] Unknown type of serialized slide.");
		}

		this.initTextFrame();
	}

	/**
	 * Every item is appended to the list, with or without a shape element. An item with a shape
	 * element is also indexed by raw shape id in the context, and a later item with the same id
	 * replaces the earlier one.
	 */
	final void addShape(ShapeWriteContext item)
	{
		this.items.addItem(item);

		ShapeElement shapeElement = item.getShapeElement();
		if (shapeElement != null)
		{
			if (!this.getContext().getDataByOffset().containsKey(shapeElement.getRawShapeId()))
			{
				this.getContext().getDataByOffset()
						.addItem(Long.valueOf(((ShapeElement) shapeElement).getRawShapeId()), item);
			}
			else
			{
				this.getContext().getDataByOffset().set_Item(((ShapeElement) shapeElement).getRawShapeId(),
						item);
			}
		}
	}

	final ShapeDocumentContext getContext()
	{
		return this.context;
	}

	final DocumentPart getSource()
	{
		return this.source;
	}

	final int getSlideType()
	{
		return this.slideType;
	}

	/**
	 * Builds the containers on first access, so a record linked through inheritSlideData never
	 * builds its own.
	 */
	final com.belvovio.metadata.internal.tablestyles.internal.tm.SlideContainerBase getSlideData()
	{
		if (this.slideData == null)
		{
			this.createSlideData();
		}

		return this.slideData;
	}

	/**
	 * A missing text frame runs the full createSlideData, which also builds and registers a new
	 * slide container.
	 */
	final com.belvovio.metadata.internal.tablestyles.internal.tm.TextFrameContainer getTextFrame()
	{
		if (this.textFrame == null)
		{
			this.createSlideData();
		}

		return this.textFrame;
	}

	final Serializer getSerializer()
	{
		if (this.serializer == null)
		{
			this.createSlideData();
		}

		return this.serializer;
	}

	public final IDictionary<Integer, SlideRecord> getChildren()
	{
		return children;
	}

	public final IDictionary<Object, ShapeWriteContext> getItemsByKey()
	{
		return itemsByKey;
	}

	public final ItemList<ShapeWriteContext> getItems()
	{
		return items;
	}

	final com.belvovio.metadata.internal.tablestyles.internal.tm.DrawingContainer getSceneData()
	{
		return this.sceneData;
	}

	final com.belvovio.metadata.internal.tablestyles.internal.tm.NotesAtom getNotesRef()
	{
		return this.notesRef;
	}

	final com.belvovio.metadata.internal.tablestyles.internal.tm.SlidePersistAtom getSlideRef()
	{
		return this.slideRef;
	}

	final int getSlideIndex()
	{
		return this.slideIndex;
	}

	/**
	 * Nine slots, allocated on the first request and reused afterwards.
	 */
	final ResultBuilder[] getSlotCache()
	{
		if (this.slotCache == null)
		{
			this.slotCache = new ResultBuilder[9];
		}

		return this.slotCache;
	}

	final ItemList<PlaceholderState> getShapes()
	{
		return this.shapes;
	}

	final ItemList<SlideRecord> getSubNodes()
	{
		if (this.subNodes == null)
		{
			this.subNodes = new ItemList<SlideRecord>();
		}

		return this.subNodes;
	}

	final boolean isHidden()
	{
		return hidden;
	}

	final void setHidden(boolean hidden_param)
	{
		hidden = hidden_param;
	}

	/**
	 * Only type 0 or 1 records get an index, taken from the context's shared counter. Once the
	 * index is non-negative the method returns early, so it is never reassigned.
	 */
	final void assignZOrder()
	{
		if (this.slideIndex >= 0)
			return;

		if (this.slideType == 0
				|| this.slideType == 1)
		{
			this.slideIndex = this.getContext().nextRecordIndex();
		}
	}

	/**
	 * Returns null when no child of that type was linked.
	 */
	final SlideRecord getChildByType(int type)
	{
		if (this.children.containsKey(type))
		{
			return this.children.get_Item(type);
		}

		return null;
	}

	/**
	 * Created on first use from the source part and the context's shape writer, then reused.
	 */
	final SaveContextWithLocks getLayout()
	{
		if (this.layout == null)
		{
			this.layout = new SaveContextWithLocks(this.source, this.getContext().getShapeWriter(), null);
		}

		return this.layout;
	}

	final DrawingInfo getDrawingInfo()
	{
		if (this.drawingInfo == null)
		{
			// DrawingInfo.create runs once per record; later calls reuse the result.
			this.drawingInfo = com.belvovio.metadata.internal.tablestyles.DrawingInfo.create(this.source);
		}

		return this.drawingInfo;
	}

	/**
	 * True for every detected type except 4, the plain slide, and false for any unknown value.
	 */
	final boolean hasSlideBody()
	{
		switch (this.slideType)
		{
			case 7:
			case 6:
			case 5:
			case 3:
			case 2:
			case 0:
				return true;
		}

		return false;
	}

	final boolean isLinked()
	{
		return this.linked;
	}

	final int getLevel()
	{
		return level;
	}

	final void setLevel(int level_param)
	{
		level = level_param;
	}

	final com.belvovio.metadata.internal.tablestyles.internal.tm.SlideOptions getOptions()
	{
		if (this.options == null)
		{
			this.options = new com.belvovio.metadata.internal.tablestyles.internal.tm.SlideOptions();
		}

		return this.options;
	}

	final DocumentPart getParentSource()
	{
		return this.parentSource;
	}

	/**
	 * Reports the context's isValid flag; detectSlideType reads it during construction to choose
	 * type 2 over 3.
	 */
	final boolean isLegacyMode()
	{
		return this.context.isValid();
	}

	final boolean isLocked()
	{
		return locked;
	}

	final void setLocked(boolean locked_param)
	{
		locked = locked_param;
	}

	final NullableValue<Boolean> getFlagState()
	{
		return this.flagState.cloneValue();
	}

	final void setFlagState(NullableValue<Boolean> flagState_param)
	{
		this.flagState = flagState_param.cloneValue();
	}

	/**
	 * Created empty on the first request and reused afterwards.
	 */
	final Timing getResources()
	{
		if (this.resources == null)
		{
			this.resources = new Timing();
		}

		return resources;
	}

	final ShapeContext2 getOwner()
	{
		return owner;
	}

	final void setOwner(ShapeContext2 owner)
	{
		this.owner = owner;
	}
}
