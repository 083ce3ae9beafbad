/*
 * Turns the next record in a stream into a typed PptRecord. read builds a PortionFormat from the
 * reader, then createRecord uses it to choose and construct the class, and then the record reads
 * its own body through readRecord. Any RuntimeException on that path is rethrown as
 * RecordReadException naming the record. Most record types map straight to one class, but a few
 * also depend on the parent record, on the name held by the parent's first child, or on leading
 * body bytes that are peeked at and rewound. Every returned record has its parent set.
 */
package com.belvovio.metadata.internal.c.a.s.internal.powerpoint;

import com.belvovio.metadata.internal.tablestyles.RecordReadException;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.io.StreamByteReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class RecordFactory {
    /**
     * Position in this table selects the entry class for type 5003. For example, "___PPT10" gives
     * index 1 and "___PPT12" gives index 3, and any index without a case falls to DefaultEntry.
     */
    private static final AttributeNameTable streamNameTable = new AttributeNameTable("___PPT9", "___PPT10", "___PPT11", "___PPT12");

    /**
     * Reads with no parent and no context, so types whose class depends on the parent's numeric
     * type, 5000 and 61757, fail when read through this overload.
     */
    public static PptRecord read(StreamByteReader reader) {
        return read(reader, null);
    }

    /**
     * Context is null here, so every constructor below that takes a RecordContext receives null.
     */
    public static PptRecord read(StreamByteReader reader, PptRecord parent) {
        return read(reader, null, parent);
    }

    public static PptRecord read(StreamByteReader reader, RecordContext context, PptRecord parent) {
        // Stays "NotDefined" when building the PortionFormat or choosing the class throws, so such
        // failures report "Couldn't read [NotDefined]".
        String recordName = "NotDefined";
        try {
            // The reader is positioned after whatever PortionFormat consumes, and the same portion
            // later goes to readRecord, so the type that chose the class and the header the body
            // is read against are the same.
            PortionFormat portion = new PortionFormat(reader);
            PptRecord record = createRecord(portion, context, parent, reader);
            // Taken right after creation, so a failure inside readRecord still names the chosen
            // record.
            recordName = record.toString();
            record.readRecord(reader, portion);
            return record;
        } catch (RuntimeException ex) {
            throw new RecordReadException(StringHelper.concat("Couldn't read [", recordName, "]"), ex);
        }
    }

    /**
     * Package-private, so callers normally go through read. Only types 11003 and 61762 touch the
     * reader: they look at body bytes before choosing a class, and on success they rewind so that
     * readRecord sees the whole body.
     */
    static PptRecord createRecord(PortionFormat portion, RecordContext context, PptRecord parent, StreamByteReader reader) {
        PptRecord record;
        // Each case either assigns record or throws, and types without a case become UnknownRecord
        // rather than failing here.
        switch (portion.getRecordType()) {
            case 1000:
                record = new DocumentContainer();
                break;
            case 1001:
                record = new DocumentAtom();
                break;
            case 1002:
                record = new EndDocumentAtom();
                break;
            case 1006:
                record = new SlideAtom();
                break;
            case 1007:
                record = new SlideShowAtom();
                break;
            case 1008:
                record = new NotesContainer();
                break;
            case 1009:
                record = new NotesAtom();
                break;
            case 1010:
                record = new EnvironmentContainer();
                break;
            case 1011:
                // SlidePersistContainer is the first of several records built with the context
                // passed to read, and that context may be null.
                record = new SlidePersistContainer(context);
                break;
            case 1016:
                record = new SlideInfoAtom();
                break;
            case 1017:
                record = new MainMasterContainer();
                break;
            case 1018:
                record = new SlideViewInfoAtom();
                break;
            case 1019:
                record = new ShapeData();
                break;
            case 1021:
                record = new CheckboxRun();
                break;
            case 1022:
                record = new ColorSchemeAtom();
                break;
            case 1023:
                record = new SlideViewContainer();
                break;
            case 1024:
                record = new SlideContainerHeader();
                break;
            case 1025:
                record = new SlideListWithText();
                break;
            case 1026:
                record = new SectionList();
                break;
            case 1030:
                record = new OutlineTextRefs();
                break;
            case 1031:
                record = new Watch();
                break;
            case 1032:
                record = new ProgramTagsContainer();
                break;
            case 1033:
                record = new AttributeList();
                break;
            case 1034:
                record = new ProgramTagsAtom();
                break;
            case 1035:
                record = new AngleRange();
                break;

            case 1036:
                record = new DrawingGroupContainer();
                break;
            case 1037:
                record = new DrawingContainer();
                break;
            case 1038:
                record = new GroupShapeContainer();
                break;

            case 1039:
                record = new FillSource();
                break;
            case 1040:
                record = new ShapeContainer();
                break;
            case 1041:
                record = new ShapeAtom();
                break;
            case 1042:
                record = new ShapeDrawingAtom();
                break;
            case 1043:
                record = new TextHeaderAtom();
                break;
            case 1044:
                record = new TextCharsAtom();
                break;
            case 1045:
                record = new StyleTextPropAtom();
                break;
            case 1052:
                record = new ShapeStyle();
                break;
            case 1053:
                record = new ClientTextBox();
                break;
            case 1054:
                record = new ClientAnchor();
                break;
            case 1055:
                record = new MemoryStream();
                break;
            case 1056:
                record = new ProgTagsRecord();
                break;
            case 1058:
                record = new FillSourceAlt();
                break;
            case 1059:
                record = new ColorScheme();
                break;
            case 1060:
                record = new TextRulerAtom();
                break;
            case 1061:
                record = new SlideNameAtom();
                break;
            case 1062:
                record = new GuideAtom();
                break;
            case 1063:
                record = new GradientStop2();
                break;
            case 1064:
                record = new SectionEntry();
                break;

            case 2000:
                record = new ShapeOptionsAtom();
                break;

            case 2005:
                record = new ShapeTextOptions();
                break;
            case 2006:
                record = new ShapeTextPropsA();
                break;
            case 2020:
                record = new TextPropsContainer(0);
                break;
            case 2021:
                record = new TextPropsAtom();
                break;
            case 2022:
                record = new FontEntityAtom(0);
                break;
            case 2023:
                record = new FontEntity();
                break;
            case 2032:
                record = new TextRunOptions();
                break;
            case 2040:
                record = new ColorMapAtom();
                break;
            case 2041:
                record = new ColorMapContainer();
                break;
            case 3009:
                record = new SeriesGroup();
                break;
            case 3011:
                record = new ChartDataAtom();
                break;
            case 3035:
                record = new ChartTextAtom();
                break;
            case 3036:
                record = new PlotAreaElements();
                break;
            case 3037:
                record = new MarkerHandler();
                break;

            // Most records from 3998 to 4010 take the context. BinaryTagAtom, BlipFileEntry,
            // NamedItem and ColorAtom do not.
            case 3998:
                record = new PlaceholderAtom(context);
                break;
            case 3999:
                record = new ChartFrame(context);
                break;
            case 4000:
                record = new TextBlock(context);
                break;
            case 4001:
                record = new ObjectTimeline(context);
                break;
            case 4002:
                record = new ListEntry(context);
                break;
            case 4003:
                record = new BinaryTagAtom();
                break;

            case 4004:
                record = new BlipFileEntry();
                break;
            case 4005:
                record = new NamedItem();
                break;


            case 4006:
                record = new ProgBinaryTagContainer(context);
                break;
            case 4007:
                record = new SlideTimeline(context);
                break;
            case 4008:
                record = new ImageSlot(context);
                break;
            case 4009:
                record = new ColorAtom();
                break;
            case 4010:
                record = new GroupTimeline(context);
                break;
            case 4011:
                record = new ShapeTimeline();
                break;

            case 4012:
                record = new OfficeArtBlock();
                break;
            case 4013:
                record = new FontRecord();
                break;
            case 4014:
                record = new currentColor();
                break;

            case 4015:
                record = new StreamReader();
                break;
            case 4016:
                record = new TimeRecordA();
                break;
            case 4017:
                record = new TimeRecordB();
                break;
            case 4018:
                record = new BuildRecord();
                break;
            case 4019:
                record = new PresetRecord();

                break;
            case 4020:
                record = new VbaDirectory();
                break;
            case 4021:
                record = new VbaInfo();
                break;
            case 4022:
                record = new AxisElement();
                break;
            case 4023:
                record = new TimeCondition();
                break;
            case 4024:
                record = new TimeCommand();
                break;

            case 4026:
                // The 5003 branch casts a parent's first child to this class and looks up its
                // getInstance() value. ExControlContainer also finds its three copies of this
                // class by instance.
                record = new DocumentEncryptionData();
                break;
            // Types 4033, 4035 and 4091 give the classes that ExControlContainer fetches with
            // getChild under the same ids, so the casts there match this mapping.
            case 4033:
                record = new MediaAtom();
                break;
            case 4035:
                record = new TileArray();
                break;
            case 4040:
                // One type, two classes, chosen by the parent's class. Under EnvironmentContainer
                // (made here for type 1010) it is ExtendedEnvironment. Under ConnectorEntry (made
                // for 5003 under a BindingTable whose first child names "___PPT9") it is
                // SlideClientText.
                if (TypeConverter.isInstanceOf(parent, EnvironmentContainer.class)) {
                    record = new ExtendedEnvironment();
                } else if (TypeConverter.isInstanceOf(parent, ConnectorEntry.class)) {
                    record = new SlideClientText();
                } else {
                    // Any other parent is rejected. No record exists yet, so read reports
                    // "Couldn't read [NotDefined]".
                    throw new DuplicateElementException();
                }
                break;

            case 4041:
                record = new ExtendedStyleAtom();
                break;

            case 4044:
                record = new SoundCollection(0);
                break;
            case 4045:
                record = new SoundAtom();
                break;
            case 4046:
                record = new SoundCollectionAtom(0);
                break;

            case 4049:
                record = new StyleCollection();
                break;
            case 4050:
                record = new ShapeStyleAtom();
                break;
            case 4051:
                record = new DrawingHeader();
                break;


            case 4055:
                record = new FontCollection();
                break;
            case 4056:
                record = new SlideBoundsAtom(context);
                break;
            case 4057:
                record = new ProgressEntry();
                break;
            case 4058:
                record = new Strings();
                break;


            case 4063:
                record = new HyperlinkAtom(context);
                break;


            case 4068:
                record = new ReserveAtom();
                break;


            case 4071:
                record = new ExtraFlags();
                break;


            case 4074:
                record = new HeaderFooter(0);
                break;


            case 4078:
                // The int constructor sets only the record type and adds none of the five default
                // children that the public constructor adds.
                record = new ExControlContainer(0);
                break;


            case 4080:
                record = new InteractiveInfo();
                break;
            case 4081:
                record = new EffectNode();
                break;
            case 4082:
                record = new HashAtom(context);
                break;
            case 4083:
                record = new PictureAtom();
                break;
            case 4085:
                record = new UserEditAtom();
                break;
            case 4086:
                record = new CurrentUserAtom2();
                break;
            case 4087:
                record = new PersistedPointers(context);
                break;
            case 4088:
                record = new Image2(context);
                break;
            case 4089:
                record = new MasterTextAtom(context);
                break;
            case 4090:
                record = new TextRecordAtom(context);
                break;
            case 4091:
                record = new ControlAtom();
                break;
            case 4100:
                record = new ProgressContainer();
                break;
            case 4101:
                record = new ColorSource(0);
                break;
            case 4102:
                record = new GradientSource(0);
                break;
            case 4103:
                record = new PatternSource(0);
                break;
            case 4109:
                record = new TextSpan();
                break;
            case 4110:
                record = new HeadersFooters();
                break;
            case 4111:
                record = new TextBoxSource(0);
                break;
            case 4112:
                record = new BlockTextSource(0);
                break;
            case 4113:
                // This record picks encoded or raw reading from its header version inside
                // readRecordData.
                record = new ExternalStorageAtom();
                break;
            case 4114:
                record = new VBAInfoAtom();
                break;
            case 4115:
                record = new OleObjectAtom();
                break;
            case 4116:
                record = new ID3V2Header();
                break;
            case 4117:
                record = new CryptSession(context);
                break;
            case 4120:
                record = new Arrays2();
                break;
            // 0x1388 is 5000. The class depends on the parent's numeric type, so parent must be
            // non-null: a null parent makes getType throw, and read wraps that exception. Under a
            // 1000 record (DocumentContainer in this switch) the result is Binding.
            case 0x1388: {
                switch (parent.getType()) {
                    case 1000:
                        record = new Binding();
                        break;

                    // Parents of type 1006, 1008, 1016 and 4041 are the types this switch builds
                    // as SlideAtom, NotesContainer, SlideInfoAtom and ExtendedStyleAtom, and they
                    // get LinkedBinding.
                    case 1006:
                    case 1008:
                    case 1016:
                    case 4041:
                        record = new LinkedBinding();
                        break;

                    // Under 2000, which this switch builds as ShapeOptionsAtom, the result is also
                    // Binding.
                    case 2000:
                        record = new Binding();
                        break;

                    // 61457 is built as OfficeArtSplitMenuColors below, and a 5000 record under it
                    // becomes BindingRoot.
                    case 61457:
                        record = new BindingRoot();
                        break;


                    default:
                        // Any other parent type is rejected before a record exists, so the message
                        // names "NotDefined".
                        throw new DuplicateElementException();
                }
                break;
            }
            case 5001:
                record = new BinaryBlob();
                break;

            // The parent's class is checked in this order, and the first match wins: BindingRoot
            // gives WriteOptions, LinkedBinding gives ShapeGroupTable, and Binding gives
            // BindingTable. Together with 5000 and 5003 this forms a chain: 5000 picks a binding
            // kind, 5002 under it picks a table kind, and 5003 under that table picks an entry
            // kind.
            case 5002:
                if (TypeConverter.isInstanceOf(parent, BindingRoot.class)) {
                    record = new WriteOptions();
                } else if (TypeConverter.isInstanceOf(parent, LinkedBinding.class)) {
                    record = new ShapeGroupTable();
                } else if (TypeConverter.isInstanceOf(parent, Binding.class)) {
                    record = new BindingTable();
                } else {
                    // Unlike 5000 and 5003, an unexpected parent is accepted here and read as
                    // UnknownRecord.
                    record = new UnknownRecord();
                }
                break;

            // The parent's first child must be a DocumentEncryptionData, and its getInstance()
            // value is looked up in streamNameTable. If that child is of another class, the cast
            // throws ClassCastException, which read wraps. Example: a WriteOptions whose first
            // child gives "___PPT10" has index 1, so the entry is FontStream.
            case 5003:
                if (TypeConverter.isInstanceOf(parent, WriteOptions.class)) {
                    switch (streamNameTable.indexOf(((DocumentEncryptionData) TypeConverter.castTo(parent, WriteOptions.class).getChildren().get_Item(0)).getInstance())) {
                        case 0:
                            record = new TextStyleEntry();
                            break;
                        case 1:
                            record = new FontStream();
                            break;
                        case 2:
                            record = new TextRunEntry();
                            break;
                        // "___PPT12" (index 3) has no case under WriteOptions and yields
                        // DefaultEntry.
                        default:
                            record = new DefaultEntry();
                    }
                } else if (TypeConverter.isInstanceOf(parent, ShapeGroupTable.class)) {
                    switch (streamNameTable.indexOf(((DocumentEncryptionData) TypeConverter.castTo(parent, ShapeGroupTable.class).getChildren().get_Item(0)).getInstance())) {
                        case 0:
                            record = new ShapeEntry();
                            break;
                        case 1:
                            record = new PictureEntry();
                            break;
                        // Index 2 has no case here, so "___PPT11" under a ShapeGroupTable gives
                        // DefaultEntry, while "___PPT12" gives TableEntry.
                        case 3:
                            record = new TableEntry();
                            break;
                        default:
                            record = new DefaultEntry();
                    }
                } else if (TypeConverter.isInstanceOf(parent, BindingTable.class)) {
                    switch (streamNameTable.indexOf(((DocumentEncryptionData) TypeConverter.castTo(parent, BindingTable.class).getChildren().get_Item(0)).getInstance())) {
                        // All four names are handled under BindingTable. "___PPT9" gives
                        // ConnectorEntry, the parent that lets type 4040 become SlideClientText.
                        case 0:
                            record = new ConnectorEntry();
                            break;
                        case 1:
                            record = new MasterEntry();
                            break;
                        case 2:
                            record = new NotesEntry();
                            break;
                        case 3:
                            record = new TableStyle();
                            break;
                        default:
                            record = new DefaultEntry();
                    }
                } else {
                    // A 5003 record under any other parent is rejected before a record exists.
                    throw new DuplicateElementException();
                }
                break;

            case 6000:
                record = new DocumentRelay();
                break;
            case 6002:
                record = new PersistDirectory();
                break;
            case 6010:
                record = new ExternalObject();
                break;
            case 6011:
                record = new ExternalObjectRef();
                break;
            case 6013:
                record = new ExternalMediaBlock();
                break;
            case 6014:
                record = new MediaBlock();
                break;
            case 6020:
                record = new ContainerSection();
                break;
            case 6021:
                record = new SlideSection();
                break;

            case 11003:
                // peek at the two leading values, then rewind the stream
                int rc = (int) reader.readUInt32();
                int type = (int) reader.readUInt32();
                // type is tested first. Examples: rc 5 with type 2 still gives ExtendedTable, rc 5
                // with type 1 gives TableDirectory, rc 7 with type 1 gives UnknownTable, and type
                // 0 gives DefaultTable whatever rc is.
                switch (type) {
                    case 2:
                        record = new ExtendedTable();
                        break;
                    case 1:
                        switch (rc) {
                            case 5:
                                record = new TableDirectory();
                                break;
                            default:
                                record = new UnknownTable();
                        }
                        break;
                    default:
                        record = new DefaultTable();
                }
                // Moves back over the 8 bytes just read, so readRecord starts at the same offset
                // it would have had without the peek.
                reader.getStream().seek(-8L, 1);
                break;
            case 11008:
                record = new FontInfo();
                break;
            case 11009:
                record = new ModuleContext();
                break;
            case 11010:
                record = new EntityList();
                break;
            case 11011:
                record = new EntityBlock();
                break;
            case 11012:
                record = new EntityRef();
                break;
            case 11013:
                record = new EntityString();
                break;
            case 11014:
                record = new EntityStream();
                break;
            case 11015:
                record = new EntityGroup();
                break;
            case 11016:
                record = new EntitySet();
                break;
            case 11017:
                record = new EntityAtom();
                break;
            case 11018:
                record = new EntityRecord();
                break;
            case 11019:
                record = new EntityBinding();
                break;
            case 11021:
                record = new TableRecord();
                break;

            case 12000:
                record = new SlideRecord();
                break;
            case 12001:
                record = new SlideContainer();
                break;
            case 12004:
                record = new SlideRef();
                break;
            case 12005:
                record = new SlideAtomRef();
                break;
            case 12006:
                record = new SlideLayout();
                break;
            case 12007:
                record = new SlideLayoutAtom();
                break;
            case 12010:
                record = new SlideMasterRef();
                break;
            case 12012:
                record = new SlideNotesRef();
                break;
            case 12017:
                record = new SlideTransition();
                break;
            case 12052:
                record = new EncryptionHeader();
                break;

            case 13000:
                record = new ViewRecord();
                break;

            case 14000:
                record = new PresentationRecord();
                break;
            case 14001:
                record = new PresentationAtom();
                break;
            case 14002:
                record = new PresentationSlide();
                break;
            case 14003:
                record = new PresentationBlock();
                break;
            case 14100:
                record = new PresentationInfo();
                break;

            // From 61440 up, each type maps to a single class, except 61757 and 61762, which
            // choose by parent type and by a peeked byte.
            case 61440:
                record = new OfficeArtRecord();
                break;
            case 61441:
                record = new OfficeArtDgg();
                break;
            case 61442:
                record = new OfficeArtBstore();
                break;
            case 61443:
                record = new OfficeArtDg();
                break;
            case 61444:
                record = new ShapeProperties();
                break;
            case 61445:
                record = new MathUtil2();
                break;
            case 61446:
                record = new OfficeArtSpgr();
                break;
            case 61447:
                record = new OfficeArtSp();
                break;
            case 61448:
                record = new OfficeArtTextbox();
                break;
            case 61449:
                record = new ShapeBox();
                break;
            case 61450:
                record = new OfficeArtClientAnchor();
                break;
            case 61451:
                record = new ShapeOptions();
                break;
            case 61453:
                record = new OfficeArtChildAnchor();
                break;
            case 61455:
                record = new OfficeArtClientData();
                break;
            case 61456:
                record = new SeriesCollection2();
                break;
            case 61457:
                record = new OfficeArtSplitMenuColors();
                break;
            case 61458:
                record = new OfficeArtBlipBlock();
                break;
            case 61460:
                record = new OfficeArtFbse();
                break;
            case 61463:
                record = new OfficeArtBlipEmf();
                break;
            case 61466:
                record = new OfficeArtBlipJpeg();
                break;
            case 61467:
                record = new OfficeArtBlipPng();
                break;
            case 61468:
                record = new OfficeArtBlipDib();
                break;
            // Two record types share DateValue.
            case 61469:
            case 61482:
                record = new DateValue();
                break;
            case 61470:
                record = new ID3V2HeaderFactory();
                break;
            case 61471:
                record = new OfficeArtTertiaryOpt();
                break;
            case 61481:
                record = new OfficeArtMetadata();
                break;
            case 61720:
                record = new MarkerRegistry();
                break;
            case 61722:
                record = new OfficeArtFsp();
                break;
            case 61725:
                record = new OfficeArtColorMru();
                break;
            case 61726:
                record = new OfficeArtSplitMenu();
                break;
            case 61729:
                record = new OfficeArtTextCharsAtom();
                break;
            case 61730:
                record = new OfficeArtStyleTextProp();
                break;
            case 61733:
                record = new Report();
                break;
            case 61735:
                record = new AxisSlot();
                break;
            case 61736:
                record = new OfficeArtBaseTags();
                break;
            case 61737:
                record = new OfficeArtFont();
                break;
            case 61738:
                record = new OfficeArtStyle();
                break;
            case 61739:
                record = new TimeNodeList();
                break;
            case 61740:
                record = new OfficeArtTimeNode();
                break;
            case 61741:
                record = new OfficeArtTimeCondition();
                break;
            case 61742:
                record = new OfficeArtTimeEffect();
                break;
            case 61743:
                record = new OfficeArtTimeAnim();
                break;
            case 61744:
                record = new OfficeArtTimeSetBehavior();
                break;
            case 61745:
                record = new OfficeArtTimeColorBehavior();
                break;
            case 61746:
                record = new OfficeArtTimeMotionBehavior();
                break;
            case 61747:
                record = new OfficeArtTimeAnimateEffect();
                break;
            case 61748:
                record = new TimingFlags();
                break;
            case 61749:
                record = new FontReference();
                break;
            case 61750:
                record = new OfficeArtTimeRotationBehavior();
                break;
            case 61751:
                record = new OfficeArtTimeScaleBehavior();
                break;
            case 61752:
                record = new OfficeArtTimeSetBehaviorAlt();
                break;
            case 61753:
                record = new OfficeArtTimeEffectNode();
                break;
            case 61754:
                record = new OfficeArtTimeAudio();
                break;
            case 61755:
                record = new OfficeArtTimeVideo();
                break;
            case 61756:
                record = new OfficeArtTimeLoop();
                break;
            case 61757:
                // Parent type decides here, so parent must be non-null. Under 61738
                // (OfficeArtStyle in this switch) the result is OfficeArtTimeCommand. Under 61764
                // or 61765 (OfficeArtTimeTarget or OfficeArtTimeTargetRef) it is
                // OfficeArtTimeSetBehaviorB. Under any other parent it is ShapeCollection.
                switch (parent.getType()) {
                    case 61738:
                        record = new OfficeArtTimeCommand();
                        break;
                    case 61764:
                    case 61765:
                        record = new OfficeArtTimeSetBehaviorB();
                        break;
                    default:
                        record = new ShapeCollection();
                }
                break;
            case 61758:
                record = new OfficeArtTimeHeader();
                break;
            case 61759:
                record = new ValueList();
                break;
            case 61760:
                record = new OfficeArtTimeStep();
                break;
            case 61761:
                record = new OfficeArtTimeEffectStep();
                break;
            case 61762:
                // peek at the variant type byte, then rewind the stream
                byte variantType = reader.readByte();
                // Masking reads the byte as 0 to 255, so a byte 0x80 is 128 rather than -128 and
                // goes to the default branch.
                switch (variantType & 0xFF) {
                    case 0:
                        record = new BoolValue();
                        break;
                    case 1:
                        record = new IntValue();
                        break;
                    case 2:
                        record = new FloatValue();
                        break;
                    case 3:
                        record = new StringValue();
                        break;
                    default:
                        // An unknown variant type fails before the rewind, and the message carries
                        // the byte as read.
                        throw new NotSupportedException(StringHelper.format("Unknown TimeVariant type: {0}", variantType));
                }
                // Steps back over the single byte, so the chosen value record reads its body
                // starting with that byte.
                reader.getStream().seek(-1L, 1);
                break;
            case 61763:
                record = new OfficeArtTimeNodeEx();
                break;
            case 61764:
                record = new OfficeArtTimeTarget();
                break;
            case 61765:
                record = new OfficeArtTimeTargetRef();
                break;
            default:
                // Unrecognized types still produce a record, and that record's own readRecord
                // handles the body.
                record = new UnknownRecord();
                break;
        }
        // Every path that reaches here has assigned record, since the other paths throw. So every
        // record, UnknownRecord included, gets its parent link.
        record.setParent(parent);
        return record;
    }
}
