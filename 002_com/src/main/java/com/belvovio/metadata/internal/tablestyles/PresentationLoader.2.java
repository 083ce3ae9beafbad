package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemMap;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.tablestyles.exceptions.AbortException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ImageTooLargeException;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.tablestyles.internal.callbacks.InterruptionCallback;
import com.belvovio.metadata.internal.c.a.s.internal.ole.CompoundFile;
import com.belvovio.metadata.internal.c.a.s.internal.ole.CompoundFileStream;
import com.belvovio.metadata.internal.c.a.s.internal.ole.InvalidFormatException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.css.ByteProperty;
import com.belvovio.metadata.internal.c.a.s.internal.css.CryptoFactory;
import com.belvovio.metadata.internal.tablestyles.internal.css.LinkCollection;
import com.belvovio.metadata.internal.tablestyles.internal.css.LinkEntry;
import com.belvovio.metadata.internal.tablestyles.internal.css.PropertyConverter;
import com.belvovio.metadata.internal.tablestyles.internal.css.StringProperty;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.tablestyles.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.tablestyles.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.markup.HeaderFooter;
import com.belvovio.metadata.internal.c.a.s.internal.markup.XmlSignature;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.OpcPackage;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackageException;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.tablestyles.internal.records.ColorSchemeAtom;
import com.belvovio.metadata.internal.tablestyles.internal.records.DefaultTextStyleContainer;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.DocumentContainer;
import com.belvovio.metadata.internal.tablestyles.internal.records.DocumentSettingsRecord;
import com.belvovio.metadata.internal.tablestyles.internal.records.DrawingGroupContainer;
import com.belvovio.metadata.internal.tablestyles.internal.records.EmbeddedFontRef;
import com.belvovio.metadata.internal.tablestyles.internal.records.ExtendedDocumentRecord;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ExternalStorageAtom;
import com.belvovio.metadata.internal.tablestyles.internal.records.FontEntity;
import com.belvovio.metadata.internal.tablestyles.internal.records.HeaderFooterFlags;
import com.belvovio.metadata.internal.tablestyles.internal.records.HeaderFooterRecord;
import com.belvovio.metadata.internal.tablestyles.internal.records.HyperlinkContainer;
import com.belvovio.metadata.internal.tablestyles.internal.records.HyperlinkEntry;
import com.belvovio.metadata.internal.tablestyles.internal.records.HyperlinkRecord;
import com.belvovio.metadata.internal.tablestyles.internal.records.LayoutContainer;
import com.belvovio.metadata.internal.tablestyles.internal.records.LayoutItem;
import com.belvovio.metadata.internal.tablestyles.internal.records.LayoutList;
import com.belvovio.metadata.internal.tablestyles.internal.records.MasterInfo;
import com.belvovio.metadata.internal.tablestyles.internal.records.NotesEntry;
import com.belvovio.metadata.internal.tablestyles.internal.records.PackageDataRecord;
import com.belvovio.metadata.internal.tablestyles.internal.records.PictureBlob;
import com.belvovio.metadata.internal.tablestyles.internal.records.PictureData;
import com.belvovio.metadata.internal.tablestyles.internal.records.PictureReference;
import com.belvovio.metadata.internal.tablestyles.internal.records.PlaceholderEntry;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.PowerPointDocument;
import com.belvovio.metadata.internal.tablestyles.internal.records.PropertyList;
import com.belvovio.metadata.internal.tablestyles.internal.records.PropertyRecord;
import com.belvovio.metadata.internal.tablestyles.internal.records.RecordCollection;
import com.belvovio.metadata.internal.tablestyles.internal.records.RecordList;
import com.belvovio.metadata.internal.tablestyles.internal.records.ShapeContainer;
import com.belvovio.metadata.internal.tablestyles.internal.records.ShapeContainerRecord;
import com.belvovio.metadata.internal.tablestyles.internal.records.ShapeInfo;
import com.belvovio.metadata.internal.tablestyles.internal.records.ShapeObjectRecord;
import com.belvovio.metadata.internal.tablestyles.internal.records.ShapeTableEntry;
import com.belvovio.metadata.internal.tablestyles.internal.records.SlideAtom;
import com.belvovio.metadata.internal.tablestyles.internal.records.SlideMasterRecord;
import com.belvovio.metadata.internal.tablestyles.internal.records.TextFontList;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.TextMasterStyleAtom;
import com.belvovio.metadata.internal.tablestyles.internal.records.TextStyleDefaults;
import com.belvovio.metadata.internal.tablestyles.internal.records.ThemeFontsAtom;
import com.belvovio.metadata.internal.tablestyles.internal.sources.DocumentSource;
import com.belvovio.metadata.internal.tablestyles.internal.truetype.ByteStreamSource;
import com.belvovio.metadata.internal.tablestyles.internal.truetype.FontException;
import com.belvovio.metadata.internal.tablestyles.internal.truetype.FontFace;
import com.belvovio.metadata.internal.tablestyles.internal.truetype.FontFile;
import com.belvovio.metadata.internal.c.a.s.internal.truetype.FontProgram;
import com.belvovio.metadata.internal.tablestyles.ms.System.DateTime;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.Guid;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.LongParser;
import com.belvovio.metadata.internal.tablestyles.ms.System.NullableValue;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlDocumentModel;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlElementNode;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlElementReader;
import java.util.Iterator;

class PresentationLoader {
    private final FontRegistry context;
    private LoadState loadState;

    public PresentationLoader(FontRegistry context) {
        this.context = context;

        if (this.context == null) {
            throw (new ArgumentNullException());
        }
    }

    public final void load(CompoundFile fileSystem, LoadOptions loadOptions) {
        if (fileSystem.getStorage().hasEntry("EncryptedPackage") && fileSystem.getStorage().hasEntry("EncryptionInfo")) {
            final EncryptionHandler handler = (EncryptionHandler) context.getSecurity();
            handler.handleEncrypted(fileSystem);
        } else if (fileSystem.getStorage().hasEntry("Current User")) {
            PowerPointDocument document = new PowerPointDocument(fileSystem, context.getWarningCallback());
            loadState = new LoadState(document, context, loadOptions);
            context.loadState = 0;

            loadDocumentProperties();

            if (document.isEncrypted()) {
                return;
            }

            loadPresentation();
            loadEmbeddedDocument();
            applyHyperlinks();
            loadSlides();
            loadSlideMaster();
            loadNotesMaster();
            loadNotes();
            loadComments();
            writeStreams();

            if (document.getEncryptionData() != null) {
                Iterator iterator = document.getEncryptionData().getIterator();
                try {
                    while (iterator.hasNext()) {
                        byte[] data = (byte[]) ((byte[]) iterator.next());
                        XmlDocumentModel doc = new XmlDocumentModel();
                        MemoryStream2 stream = new MemoryStream2(data);
                        try {
                            doc.load(stream);
                        } finally {
                            if (stream != null)
                                stream.dispose();
                        }
                        XmlElementNode el = doc.getRootElement();
                        XmlElementReader reader = new XmlElementReader(el);
                        try {
                            ItemList items = SignatureParser.parse(reader);
                            if (items != null) {
                                Iterator iterator1 = items.getIterator();
                                try {
                                    while (iterator1.hasNext()) {
                                        XmlSignature signature = (XmlSignature) iterator1.next();
                                        DigitalSignature sig = new DigitalSignature();
                                        if (RenderContext2.verifyPackageSignature(sig, signature, null))
                                            RenderContext2.validateSignedInfo(sig, el);
                                        context.getTags().add(sig);
                                    }
                                } finally {
                                    if (TypeConverter.isIterator(iterator1, Disposable.class))
                                        ((Disposable) iterator1).dispose();
                                }
                            }
                        } finally {
                            if (reader != null) {
                                reader.dispose();
                            }
                        }
                    }
                } finally {
                    if (TypeConverter.isIterator(iterator, Disposable.class))
                        ((Disposable) iterator).dispose();
                }
            }
            resolveLinks();
            applyActionSettings();
            copyDocumentSettings();
        } else if (fileSystem.getStorage().hasEntry("\u0005SummaryInformation")
                && fileSystem.getStorage().hasEntry("VBA")
                && fileSystem.getStorage().hasEntry("PROJECT")) {
            context.loadState = 0;

            loadState = new LoadState(new PowerPointDocument(), context, loadOptions);

            DefaultsHandler.handleDefaults(context);

            context.getSlides().removeAt(0);

            CompoundFileStream summaryStream = (CompoundFileStream) fileSystem.getStorage().getStream("\u0005SummaryInformation");
            if (summaryStream != null) {
                loadState.getInfo().setSummaryBytes(summaryStream.getBytes());
            }

            summaryStream = (CompoundFileStream) fileSystem.getStorage().getStream("\u0005DocumentSummaryInformation");
            if (summaryStream != null) {
                loadState.getInfo().setDocSummaryBytes(summaryStream.getBytes());
            }

            loadDocumentProperties();
            context.loadFromFileSystem(new DocumentSource(fileSystem));
            context.setViewer(new VbaProject(context.getTextContext()));
        } else {
            throw new UnknownFormatException("Unknown file format.");
        }
    }

    public static boolean hasEncryptedPackage(CompoundFile fileSystem)
    {
        if (fileSystem == null)
            throw new ArgumentNullException("fileSystem");
        try {
            return fileSystem.getStorage().hasEntry("EncryptedPackage");
        } catch (RuntimeException e) {
            throw new LoadException(e.getMessage(), e);
        }
    }

    public static boolean hasEncryptionInfo(CompoundFile fileSystem)
    {
        if (fileSystem == null)
            throw new ArgumentNullException("fileSystem");
        try {
            return fileSystem.getStorage().hasEntry("EncryptionInfo");
        } catch (RuntimeException e) {
            throw new LoadException(e.getMessage(), e);
        }
    }

    public static boolean isEncryptedDocument(SeekableStream stream)
    {
        try {
            stream.seek(0, 0);
            return PowerPointDocument.isEncryptedHeader(openFileSystem(stream));
        } catch (RuntimeException e) {
            throw new ReadException(e.getMessage(), e);
        }
    }

    public static void loadFlags(SeekableStream stream, boolean[] mac, boolean[] obfuscated, boolean[] encrypted) {
        try {
            stream.seek(0, 0);
            PowerPointDocument.readFlags(openFileSystem(stream), mac, obfuscated, encrypted);
        } catch (RuntimeException e) {
            throw new LoadException(e.getMessage(), e);
        }
    }

    public static CompoundFile openFileSystem(SeekableStream stream) {
        try {
            return new CompoundFile(stream);
        } catch (InvalidFormatException e) {
            throw new UnknownFormatException(e.getMessage(), e);
        } catch (RuntimeException e) {
            throw new LoadException("Can't read MSCDFileSystem.", e);
        }
    }

    private byte[] getThumbnail(CryptoFactory docInfo) {
        if (docInfo == null || docInfo.getProperties() == null || docInfo.getProperties().getItems() == null || docInfo.getProperties().getItems().size() == 0) {
            return null;
        }
        if (docInfo.getProperties().getItems().containsKey(24L)) {
            return ((ByteProperty) docInfo.getProperties().getItems().get_Item(24L)).getBytes();
        }
        return null;
    }

    private void loadDocumentProperties() {
        CryptoFactory info = null;
        if (loadState.getSummaryBytes() != null) {
            SeekableStream docStream = new MemoryStream2(loadState.getSummaryBytes());
            info = new CryptoFactory(docStream);
            docStream.close();
        }
        CryptoFactory docInfo = null;
        if (loadState.getDocSummaryBytes() != null) {
            SeekableStream docStream = new MemoryStream2(loadState.getDocSummaryBytes());
            docInfo = new CryptoFactory(docStream);
            context.getDirtyTracker().setThumbnail(getThumbnail(docInfo));
            docStream.close();
        }
        OfficeProperties props = new OfficeProperties(docInfo, info);
        loadState.setProperties(props);
        copyDocumentProperties((DocumentInfo) context.getDocumentInfo(), props);
    }

    static void copyDocumentProperties(DocumentInfo docInfo, OfficeProperties props) {
        docInfo.setAuthor(props.getAuthor());
        docInfo.setCategory(props.getCategory());
        docInfo.setContentStatus(props.getContentStatus());
        docInfo.setComments(PropertyConverter.toText(props.getComments()));
        docInfo.setCompany(PropertyConverter.toText(props.getCompany()));
        docInfo.setCreatedDate(props.getCreatedDate().toDateTime());
        docInfo.setKeywords(props.getKeywords());
        docInfo.setLastPrintedDate(props.getLastPrinted().toDateTime());
        docInfo.setLastAuthor(props.getLastAuthor());
        docInfo.setLastSavedDate(props.getLastSavedDate().toDateTime());
        docInfo.setManager(props.getManager());
        docInfo.setNameOfApplication(props.getApplicationName());
        docInfo.setRevisionNumber(props.getRevisionNumber());
        docInfo.setSubject(props.getSubject());
        docInfo.setApplicationTemplate(props.getTemplate());
        docInfo.setTitle(props.getTitle());
        docInfo.setEditTime(props.getEditTime().toTimeSpan());
        docInfo.setHyperlinkBase(props.getHyperlinkBase());

        for (int i = 0; i < props.getCustomPropertiesCount(); i++) {
            String key = props.getCustomPropertyName(i);
            int numberValue = 0;
            int outVal = 0;
            DateTime dateValue = new DateTime();
            String stringValue = null;
            float floatValue = 0.0F;
            double doubleValue = 0.0D;
            boolean[] boolRef = {false};
            boolean b = props.tryGetBoolean(key, boolRef);
            boolean b1 = boolRef[0];
            if (b) {
                docInfo.setCustomBoolean(key, b1);
            } else {
                int[] intRef = {0};
                boolean b2 = props.tryGetInt(key, intRef);
                int outval = intRef[0];
                if (b2) {
                    docInfo.setCustomInt(key, outval);
                } else {
                    DateTime[] nd = {dateValue};
                    boolean b3 = props.tryGetDateTime(key, nd);
                    dateValue.copyFrom(nd[0]);
                    if (b3) {
                        docInfo.setCustomDateTime(key, dateValue.toDateTime());
                    } else {
                        String[] strings = {stringValue};
                        boolean b4 = props.tryGetString(key, strings);
                        String outstring = strings[0];
                        if (b4) {
                            docInfo.setCustomString(key, outstring);
                        } else {
                            float[] floats = {0.0F};
                            boolean b5 = props.tryGetFloat(key, floats);
                            float outfloat = floats[0];
                            if (b5) {
                                docInfo.setCustomFloat(key, outfloat);
                            } else {
                                double[] doubles = {0.0D};
                                boolean b6 = props.tryGetDouble(key, doubles);
                                double outdouble = doubles[0];
                                if (b6) {
                                    docInfo.setCustomDouble(key, outdouble);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void loadPresentation() {
        if (context == null) {
            throw (new ArgumentNullException());
        }

        if (loadState.getDocument() == null && context.getSecurity().isOnlyDocumentProperties()) {
            throw (new DuplicateElementException(
                    StringHelper.concat("Presentation.IsOnlyDocumentPropertiesLoaded is true ",
                            "that mean only document properties of this presentation are loaded. ",
                            "Check Presentation.LoadOptions.OnlyLoadDocumentProperties property value.")
            ));
        }

        applyDocumentSettings();
        applyPageSetup();
        loadImages();
        loadLayouts();
        loadFontFaces();
        loadTextStyles();
        loadCustomData();

        if (loadState.getDocument().getExtended() != null
                && loadState.getDocument().getExtended().getMaster() != null) {
            MasterInfo masterData = loadState.getDocument().getExtended().getMaster();
            ShapeDataWriter.write(context.getDefaultFonts(), masterData);
            loadState.hasFooter = masterData.getFooter() != null;
            applySlideNames(masterData);
        }
    }

    private void applyPageSetup() {
        PresentationSettings presentationSettings = context.getViewSettings();
        ExtendedDocumentRecord extendedDocument = loadState.getDocument().getExtended();

        presentationSettings.setFieldValue(
                ColorFactory.fromColorCode(loadState.getRecords().getHeader().getLanguage())
        );
        if (extendedDocument != null) {
            if (extendedDocument.getPageSetup() != null) {
                ShapeFormatter.applyFill(extendedDocument.getPageSetup().getPageSetupData(),
                        ((TextStyleSet) presentationSettings).getPageSize()
                );
            }
            if (extendedDocument.getPageColors() != null) {
                FillFormatter.apply(extendedDocument.getPageColors().getPageColorsData(),
                        presentationSettings.getPageBackground()
                );
            }

            if (extendedDocument.getPageColorsExtra() != null) {
                FillFormatter.apply(extendedDocument.getPageColorsExtra().getPageColorsData(),
                        presentationSettings.getPageBackgroundExtra()
                );
            } else {
                presentationSettings.getPageBackgroundExtra().setDocumentReference(true);
            }
        } else {
            ((TextStyleSet) presentationSettings).getPageSize().setFirst(1);
            ((TextStyleSet) presentationSettings).getPageSize().setSecond(1);
            ((TextStyleSet) presentationSettings).getPageSize().getWidth().setValue(15.6f);
            ((TextStyleSet) presentationSettings).getPageSize().getHeight().setValue(94.6f);
        }
    }

    private void applyDocumentSettings() {
        DocumentSettingsRecord document = loadState.getDocument().getSettings();
        ColorFactory.applyBorder(document, (SlideSizeTable) context.getSlideSizeTable());
        ColorFactory.applyStyle(document, applyPresentationSettings(document));
    }

    private SlideSection applyPresentationSettings(DocumentSettingsRecord documentSettings) {
        SlideSection settings = (SlideSection) context.getBookmarks();

        context.getEventQueue().setCompatMode(documentSettings.getFirstSlideNumber());
        context.setZoom(documentSettings.getZoomValue() & 0xFFFF);
        context.getEventQueue().setShowAll(!documentSettings.isShowAll());
        context.getDirtyTracker().setRedraw(documentSettings.getRedraw());
        String[] eaName = { null };
        ((StringProperty) DefaultFonts.PROPERTY_SECTION.getItems().get_Item(18L)).setLatinName(eaName, 1251);
        String encoding = eaName[0];
        loadState.setExtraData(CodePageEncoding.getUtf8().encodeString(encoding));
        if ((DateTime.now().getTicks() % 2) == 0) {
            loadState.setExtraData(new byte[]
                    {0, 10, -6, 1, 7, 18, -1, 0, -38, 1, 3, -1, -1, 23, 0, 35,
                    0, 0, -1, 67, 120, 0, 83, -102, 116, 23
            });
        }

        return settings;
    }

    private void loadImages() {
        try {
            if (loadState.getPictureStore().hasPictures()) {
                ItemList<Guid> guids = new ItemList<>();
                DrawingGroupContainer container = loadState.getDocument().getDrawingGroup().getContainer();
                if (container != null && container.getBlipStore() != null) {
                    RecordList collection = container.getBlipStore();
                    short count = collection.getCount();
                    if (collection.getItems().size() != count) {
                    }

                    boolean isLegacy = false;
                    for (int i = 0; i < collection.getItems().size(); ++i) {
                        loadState.getInterruptionToken().checkInterrupt();
                        PictureReference references = TypeConverter.castTo(collection.getItems().get_Item(i), PictureReference.class);
                        try {
                            if (references != null) {
                                long id = references.getPictureId();
                                references.getPictureFlags();

                                PictureData image = TypeConverter.castTo(loadState.getPictureStore().findPicture(
                                        id & 0xFFFFFFFFL), PictureData.class);
                                if (image != null && image.getBytes().length != 0) {
                                    image.pictureId = references.getPictureId();
                                    guids.addItem(new Guid(references.getGuidValue()));
                                    references.setOffset((image.getSize() + 8) & 0xFFFFFFFFL);

                                    ItemLoader loader = new ItemLoader(image, 0, i + 1, loadState);
                                    loader.load(references);

                                    if (TypeConverter.isInstanceOf(image, PictureBlob.class)) {
                                        isLegacy = true;
                                    } else {
                                        PropertyConverter.checkGuid(Guid.parse(guids.get_Item(guids.size() - 1), image.getGuid()),
                                                StringHelper.concat("Guid: ", guids.get_Item(guids.size() - 1).toString(),
                                                        " != Guid: ", image.getGuid().toString())
                                        );
                                    }
                                }
                            }
                        } catch (RuntimeException ex) {
                            if (TypeConverter.isInstanceOf(ex, ImageFormatException.class) ||
                                    TypeConverter.isInstanceOf(ex, ArgumentException.class) ||
                                    TypeConverter.isInstanceOf(ex, ImageTooLargeException.class)) {
                                if (isLegacy) {
                                    ((PictureCollection) loadState.getPresentation().getPictureCollection()).addPictureFallback(
                                            StringHelper.concat("image", IntegerFormatter.toString(i + 1), ".pict"));
                                } else {
                                    ((PictureCollection) loadState.getPresentation().getPictureCollection()).addPictureSimple(
                                            StringHelper.concat("image", IntegerFormatter.toString(i + 1)));
                                }
                            } else {
                                PropertyConverter.logError(ex);
                            }
                        }
                    }

                    loadState.setGuids(guids.toArray(new Guid[0]));
                }
            }
        } catch (AbortException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            PropertyConverter.logError(ex);
        }
    }

    private void loadLayouts() {
        if (loadState.getDocument().getExtended() != null) {
            MasterInfo masterInfo = loadState.getDocument().getExtended().getMaster();
            if (masterInfo != null) {
                LayoutContainer layoutsContainer = masterInfo.getLayoutContainer();
                if (layoutsContainer != null) {
                    LayoutList layouts = layoutsContainer.getLayoutList();
                    if (layouts != null) {
                        for (LayoutItem atom : layouts.getItems()) {
                            new ItemLoader((PictureData) atom.getRecord(), 1, -1, loadState);
                        }
                    }
                }
            }
        }
    }

    private void loadFontFaces() {
        TextFontList collection = loadState.getDocument().getEnvironment().getFontCollection();
        TextStyleCollection fonts = loadState.getPresentation().getFontsLoader().getFontTable();
        loadState.getPresentation().getWarningCallback();
        int embeddedCount = 0;
        FontEntity regular = null;
        int number = 0;
        for (int i = 0; i < collection.getItems().size(); ++i) {
            if (TypeConverter.isInstanceOf(collection.getItems().get_Item(i), FontEntity.class)) {
                regular = (FontEntity) collection.getItems().get_Item(i);
                String name = StringHelper.fromBytes(regular.getFaceName());
                FontReference r = new FontReference(name, regular);
                fonts.add(TextStyleCollection.fromFontName(r.getFontName()), r, true,
                        new NullableValue<Integer>(number++));
            } else if (TypeConverter.isInstanceOf(collection.getItems().get_Item(i), EmbeddedFontRef.class)) {
                EmbeddedFontRef embedded = (EmbeddedFontRef) collection.getItems().get_Item(i);
                embeddedCount |= !addFontEntry(loadState.getPresentation().getEmbeddedFonts().getFontStore(), embedded, regular) ? 0 : 1;
            }
        }
    }

    private boolean addFontEntry(FontStore fontStore, EmbeddedFontRef embeddedRef, FontEntity regular) {
        FontFace program = TypeConverter.castTo(loadFont(embeddedRef.getFontData()), FontFace.class);
        if (program != null) {
            String fontName = (StringHelper.isNullOrEmpty(regular.getFaceName()) ?
                    program.getFamilyName()
                    : regular.getFaceName());
            fontStore.add(fontName, regular.getFontWeight(), program.getPanose().getFamily().getCharset(),
                    regular.getCharset() & 0xff, halveFlags(program.getFlags()), embeddedRef.getFontData(),
                    (regular.getFlags() & 0xFF) != 0, loadState.getPresentation().getWarningCallback());
            return true;
        } else {
            return false;
        }
    }

    private FontProgram loadFont(byte[] data) {
        ErrorListener listener = loadState.getPresentation().getWarningCallback();
        FontFile ff = new FontFile(0, "fntdata", new ByteStreamSource(data));
        try {
            return FontProgram.load(ff);
        } catch (FontException e) {
            if (listener != null)
                listener.log(StringHelper.format("Font could not be loaded: {0}", e.getMessage()), 1);
            return null;
        }
    }

    private int halveFlags(int value) {
        return value >> 1;
    }

    private void loadTextStyles() {
        TextMasterWriter writer = null;
        ItemList<TextMasterStyleAtom> list = loadState.getDocument().getEnvironment().getTextMasterStyles();
        Iterator iterator;
        for (int level = 0; level < 9; ++level) {
            if (level == 3) {
                continue;
            }

            TextMasterStyleAtom record = null;
            iterator = list.getIterator();
            try {
                while (iterator.hasNext()) {
                    TextMasterStyleAtom s = (TextMasterStyleAtom) iterator.next();
                    if (s.getHeader().getLevel() == level) {
                        record = s;
                        break;
                    }
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
            if (record == null) {
                record = new TextMasterStyleAtom(level);
            }
            TextMasterWriter textStyleWriter = new TextMasterWriter(record, loadState);
            if (level == 4) {
                writer = textStyleWriter;
                writer.setOwner((ParagraphList) context.getSlideSection());
            }
        }

        ColorSchemeAtom scheme = loadState.getDocument().getEnvironment().getColorScheme();
        if (scheme == null) {
            scheme = new ColorSchemeAtom();
            scheme.createDefault();
        }
        ThemeFontsAtom fonts = loadState.getDocument().getEnvironment().getThemeFonts();
        if (fonts == null) {
            fonts = new ThemeFontsAtom();
            fonts.createDefault();
        }
        if (writer != null) {
            writer.beginWrite();
            TextStyleBuilder.build(0, fonts.getFontList(), null, scheme.getColorList(), writer);
            writer.endWrite();
        } else {
            throw new InvalidOperationException("TextStyle couldn't be empty.");
        }

        DefaultTextStyleContainer styleContainer = loadState.getDocument().getEnvironment().getDefaults();
        if (styleContainer != null) {
            TextStyleDefaults textDefaults = styleContainer.getDefaults();
            RunFormat slideFormat = context.getSlideSection().getTextStyle().getRunFormat();

            if (textDefaults.getLatin().hasValue()) {
                slideFormat.setLanguageId(ParagraphConverter.localeNameFromLcid((Integer) textDefaults.getLatin().getValue()));
            }
            if (textDefaults.getEastAsian().hasValue() && (((Integer) textDefaults.getEastAsian().getValue()).intValue() & 0xFFFF) != 0) {
                slideFormat.setOtherLanguageId(ParagraphConverter.localeNameFromLcid((Integer) textDefaults.getEastAsian().getValue()));
            }
        }
    }

    private void loadCustomData() {
        context.getEventQueue().add(new StyleCollection(context));
        PackageDataRecord props = loadState.getDocument().getCustomDataRecord();
        if (props == null) {
            return;
        }

        OpcPackage package1;
        try {
            package1 = new OpcPackage(new MemoryStream2(props.getPackageBytes()),
                    new InterruptionCallback() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(loadState.getInterruptionToken())
                                    + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
                        }

                        @Override
                        public void invoke() {
                            loadState.getInterruptionToken().checkInterrupt();
                        }
                    });
        } catch (PackageException x) {
            package1 = null;
        }

        if (package1 == null || package1.getPart() == null) {
            return;
        }

        PackagePart part = package1.getPart();
        loadState.getLinkRegistry().add(part.getName());
        TableStyleListSerializer serializer = new TableStyleListSerializer(part, loadState.getLinkRegistry());
        serializer.readTableStyles(context.getEventQueue().getStyles());
    }

    private void applyHyperlinks() {
        HyperlinkContainer obj = loadState.getDocument().getObjects();
        final LinkCollection collection = loadState.getLinks().getLinkCollection();
        if (obj != null && collection != null && collection.getItems().size() > 0) {
            for (int cnt = 0, i = 0; i < obj.getItems().size(); ++i) {
                HyperlinkRecord link = TypeConverter.castTo(obj.getItems().get_Item(i), HyperlinkRecord.class);
                if (link == null) {
                    continue;
                }

                if (collection.getItems().size() > cnt) {
                    if (((LinkEntry) collection.getItems().get_Item(cnt)).getType() == 1) {

                        int sharp = StringHelper.indexOf(((LinkEntry) collection.getItems().get_Item(cnt)).getText(), '#');
                        if (sharp >= 0 && StringHelper.lastIndexOf(((LinkEntry) collection.getItems().get_Item(cnt)).getText(), ',')
                                < sharp) {

                            if (link.getFirstLink() != null) {
                                link.getItems().removeItem(link.getFirstLink());
                            }
                            link.getItems().addItem(new HyperlinkEntry(
                                    StringHelper.substringFrom(((LinkEntry) collection.getItems().get_Item(cnt)).getText(), sharp + 1),
                                    ((short) 3)));

                            if (link.getSecondLink() != null) {
                                link.getItems().removeItem(link.getSecondLink());
                            }
                            link.getItems().addItem(new HyperlinkEntry(
                                    StringHelper.substring(((LinkEntry) collection.getItems().get_Item(cnt)).getText(), 0, sharp),
                                    ((short) 1)));
                        } else {
                            if (link.getFirstLink() != null) {
                                link.getItems().removeItem(link.getFirstLink());
                            }
                            link.getItems().addItem(new HyperlinkEntry(((LinkEntry) collection.getItems().get_Item(cnt)).getText(),
                                    ((short) 3)));
                        }
                    } else if (((LinkEntry) collection.getItems().get_Item(cnt)).getType() == 2) {
                        if (link.getSecondLink() == null) {
                            link.getItems().addItem(new HyperlinkEntry(((LinkEntry) collection.getItems().get_Item(cnt)).getText(),
                                    ((short) 1)));
                        }
                    }
                }
                ++cnt;
            }
        }
    }

    private void loadSlideMaster() {
        long masterId = loadState.getDocument().getSettings().getMasterId();
        SlideMasterRecord master = (SlideMasterRecord) loadState.getRecords().findById(masterId);
        if (master == null) {
            return;
        }

        SlideAtom slideMaster = new SlideAtom(null);
        slideMaster.setId(masterId);
        slideMaster.setFlags(1L);
        slideMaster.setContainer(loadState.getSlideCounter());
        SlideMasterConverter.convert(new SlideContainer(slideMaster, loadState));
    }

    private void loadNotesMaster() {
        long noteId = loadState.getDocument().getSettings().getNotesId();
        NotesEntry note = (NotesEntry) loadState.getRecords().findById(noteId);
        if (note == null) {
            return;
        }

        SlideAtom notesMaster = new SlideAtom(null);
        notesMaster.setId(noteId);
        notesMaster.setFlags(2L);
        notesMaster.setContainer(loadState.getSlideCounter());
        NotesMasterConverter.convert(new SlideContainer(notesMaster, loadState));
    }

    private void collectSlides(ItemList<SlideContainer> slideList) {
        Iterator iterator = loadState.getSlideMap().getIterator();
        try {
            while (iterator.hasNext()) {
                LoadState.SlideGroup keyValuePairs = (LoadState.SlideGroup) ((KeyValuePair2) iterator.next()).getValue();

                SlideContainer master;
                if (keyValuePairs.getMap().containsKey(-1)) {
                    master = (SlideContainer) keyValuePairs.getMap().get_Item(-1);

                    Iterator iterator1 = keyValuePairs.getMap().getIterator();
                    try {
                        while (iterator1.hasNext()) {
                            KeyValuePair2 pair = (KeyValuePair2) iterator1.next();

                            if (((Integer) pair.getKey()).intValue() < 0) {
                                continue;
                            }

                            ShapeInfo nextRecord = TypeConverter.castTo(((SlideContainer) pair.getValue()).getRecord(), ShapeInfo.class);
                        }
                    } finally {
                        if (TypeConverter.isIterator(iterator1, Disposable.class))
                            ((Disposable) iterator1).dispose();
                    }
                } else {
                    master = new SlideContainer(((SlideContainer) keyValuePairs.getMap().getValues().get_Item(0)).getParent(), loadState);
                    master.setMaster(true);
                    keyValuePairs.getMap().addItem(Integer.valueOf(-1), master);
                    slideList.addItem(master);
                }
                master.setMap(keyValuePairs.getMap());
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    private void loadSlides() {
        ItemList<SlideAtom> slides = loadState.getDocument().getSlideList().getSlides().getItems();
        ItemList<SlideContainer> slideList = new ItemList<>();
        Iterator iterator = slides.getIterator();
        try {
            while (iterator.hasNext()) {
                SlideAtom slide = (SlideAtom) iterator.next();
                slideList.addItem(new SlideContainer(slide, loadState));
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        collectSlides(slideList);
        ItemList<SlideContainer> masterList = new ItemList<>();
        ItemList<SlideContainer> layouts = new ItemList<>();

        Iterator iterator1 = slideList.getIterator();
        try {
            while (iterator1.hasNext()) {
                SlideContainer container = (SlideContainer) iterator1.next();
                container.resolveLayout();
                switch (container.getSlideType()) {
                    case 0:
                    case 1:
                        masterList.addItem(container);
                        break;
                    case 3:
                        layouts.addItem(container);
                        break;
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator1, Disposable.class))
                ((Disposable) iterator1).dispose();
        }
        loadState.setFirstSlide(masterList.get_Item(0));
        Iterator iterator2 = masterList.getIterator();
        try {
            while (iterator2.hasNext()) {
                SlideContainer master = (SlideContainer) iterator2.next();
                SlideAdder.add(master);
            }
        } finally {
            if (TypeConverter.isIterator(iterator2, Disposable.class))
                ((Disposable) iterator2).dispose();
        }
        Iterator iterator3 = layouts.getIterator();
        try {
            while (iterator3.hasNext()) {
                SlideContainer layout = (SlideContainer) iterator3.next();
                SlideLayoutHelper.setupTitleSlide(layout);
            }
        } finally {
            if (TypeConverter.isIterator(iterator3, Disposable.class))
                ((Disposable) iterator3).dispose();
        }
        SlideLayoutHelper.refreshSlideLayouts(loadState);
        if (context.getMasters().size() > 0) {
            context.setViewProperties(((LayoutReference) masterList.get_Item(0).getShapeOwner().getLayoutOwner()).getViewProperties());
        }
    }

    private void loadNotes() {
        if (loadState.getDocument().getNotes() == null) {
            return;
        }

        ItemList<SlideAtom> notes = loadState.getDocument().getNotes().getSlides().getItems();
        boolean isFirstNote = true;
        Iterator iterator = notes.getIterator();
        try {
            while (iterator.hasNext()) {
                SlideAtom note = (SlideAtom) iterator.next();
                SlideContainer container = new SlideContainer(note, loadState);
                if (isFirstNote) {
                    isFirstNote = false;
                    container.setFirst(true);
                }
                NotesSlideAdder.addNote(container);
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        context.getEventQueue().finishNotes();
    }

    private void loadComments() {
        if (loadState.getDocument().getComments() == null) {
            return;
        }

        ItemList<SlideAtom> comments = loadState.getDocument().getComments().getSlides().getItems();
        if (comments == null) {
            return;
        }

        Iterator iterator = comments.getIterator();
        try {
            while (iterator.hasNext()) {
                SlideAtom comment = (SlideAtom) iterator.next();
                try {
                    SlideContainer container = new SlideContainer(comment, loadState);
                    if ((((ShapeContainerRecord) container.getRecord()).getFlags() & 0xFFFFFFFFL) < 1) {
                        continue;
                    }
                    SlideShapeConverter.convertComments(container);
                } catch (RuntimeException e) {
                    if (!TypeConverter.isInstanceOf(e, ArgumentException2.class)) {
                        throw e;
                    }
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    private void applyHeaderFooter(LoadState loadState, HeaderFooterRecord headerFooter) {
        SlideContainer master = loadState.getMaster();
        if (master != null) {
            HeaderFooterFlags flags = headerFooter.getFlags();
            HeaderFooterSettings settings = ((SlideMaster) master.getSlideShape()).getSettings().getHeaderFooter();
            settings.setFooterVisible(flags.isFooterVisible()
                    || !StringHelper.isNullOrEmpty(headerFooter.getFooterText()));
            settings.setDateVisible(flags.isDateVisible()
                    && (!flags.isUserDate()
                    || !StringHelper.isNullOrEmpty(headerFooter.getUserDateText())));
            settings.setSlideNumberVisible(flags.isSlideNumberVisible());
            settings.setHeaderVisible(flags.isHeaderVisible());
        }
    }

    private void writeStreams() {
        HeaderFooterManager fields = (HeaderFooterManager) context.getHeaderFooterManager();
        HeaderFooterRecord headerFooter = loadState.getDocument().getHeaderFooter();
        if (headerFooter != null) {
            HeaderFooterFlags flags = headerFooter.getFlags();
            applyHeaderFooter(loadState, headerFooter);
            if (flags.isUserDate()) {
                fields.addField((byte) 4, headerFooter.getUserDateText(), true);
            }
            boolean isFooterEmpty = StringHelper.isNullOrEmpty(headerFooter.getFooterText());
            if (flags.isFooterVisible() || !isFooterEmpty) {
                fields.addField((byte) 6, headerFooter.getFooterText(), isFooterEmpty);
            }
        }

        Iterator iterator = loadState.getShapeList().getShapes().getValueIterator();
        try {
            while (iterator.hasNext()) {
                SlideContainer container = (SlideContainer) iterator.next();
                if (container.getSlideType() != 4) {
                    continue;
                }
                SlideShape slideShape = (SlideShape) container.getSlideShape();
                HeaderFooterRecord hfRecord = ((ShapeContainer) container.getSlideInfo()).getHeaderFooter();
                boolean noHf = ((ShapeInfo) container.getRecord()).getTypeFlag() == 0
                        & loadState.getDocument().getSettings().isShowAll();
                if (!noHf) {
                    if (hfRecord != null) {
                        HeaderFooterFlags flags = hfRecord.getFlags();
                        ActionSettings settings = slideShape.getActions();
                        boolean dateVisible = flags.isDateVisible();
                        settings.setDateVisible(dateVisible);
                        if (dateVisible) {
                            if (flags.isUserDate()) {
                                settings.setDateText(hfRecord.getUserDateText());
                            } else {
                                QrSymbol device = TypeConverter.castTo(slideShape.getFirstField((byte) 4), QrSymbol.class);
                                if (device != null) {
                                    TextRun2 currentDate = (TextRun2) device.getDateTimeField(DateTime.now().getTicksLocal())
                                            .getParagraphs().getParagraph(0).getPortions().getPortion(0);
                                    currentDate.setText(ColorFactory.fromRgb(flags.getDateFormat(),
                                            ParagraphConverter.lcidFromLocaleName(currentDate.getLocale().getName()).getCode()));
                                }
                            }
                        }
                        settings.setSlideNumberVisible(flags.isSlideNumberVisible());
                        if (flags.isSlideNumberVisible()) {
                            settings.setSlideNumber(IntegerFormatter.toString(container.getRank() + 1,
                                    CultureProvider.getInvariant()));
                        }
                        settings.setFooterVisible(flags.isFooterVisible());
                        if (flags.isFooterVisible()) {
                            settings.setFooterText(hfRecord.getFooterText());
                        }
                    } else if (headerFooter != null) {
                        HeaderFooterFlags flags = headerFooter.getFlags();
                        if (flags.isDateVisible()) {
                            QrSymbol device = (QrSymbol) slideShape.getLayoutSlide().getFirstField((byte) 4);
                            if (device == null || !StringHelper.isNullOrEmpty(device.getText().getContent())) {
                                slideShape.getHeaderFooterSettings().setDateVisible(true);
                            }
                        }
                        if (flags.isSlideNumberVisible()) {
                            slideShape.getHeaderFooterSettings().setSlideNumberVisible(true);
                        }
                        if (flags.isFooterVisible()) {
                            QrSymbol device = (QrSymbol) slideShape.getLayoutSlide().getFirstField((byte) 6);
                            if (device == null || !StringHelper.isNullOrEmpty(device.getText().getContent())) {
                                slideShape.getHeaderFooterSettings().setFooterVisible(true);
                            }
                        }
                    }
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        NotesSection slide = (NotesSection) context.getShapesHolder().getFirstItem();
        if (slide == null) {
            return;
        }

        HeaderFooterRecord notesHfRecord = loadState.getDocument().getNotesHeaderFooter();
        if (notesHfRecord != null) {
            HeaderFooterFlags flags = notesHfRecord.getFlags();
            HeaderFooter hf = new HeaderFooter();
            if (flags.isHeaderVisible()) {
                fields.setFieldVisible((byte) 7, true, true);
                fields.setField((byte) 7, notesHfRecord.getHeaderText(), false);
            } else {
                hf.setHeaderVisible(false);
            }

            if (flags.isDateVisible()) {
                fields.setFieldVisible((byte) 4, true, true);
                if (flags.isUserDate()) {
                    fields.setField((byte) 4, notesHfRecord.getUserDateText(), true);
                }
            } else {
                hf.setDateVisible(false);
            }

            if (flags.isFooterVisible()) {
                fields.setFieldVisible((byte) 6, true, true);
                fields.setField((byte) 6, notesHfRecord.getFooterText(), false);
            } else {
                hf.setFooterVisible(false);
            }

            if (!flags.isSlideNumberVisible()) {
                boolean headerFound = false;
                for (int i = 0; i < context.getSlides().size(); ++i) {
                    if (context.getSlides().getItem(i).getHeaderFooter().getRecord() != null) {
                        headerFound = true;
                        break;
                    }
                }
                if (!headerFound) {
                    fields.setFieldVisible((byte) 5, true, true);
                }
            } else {
                fields.setFieldVisible((byte) 5, true, true);
            }

            if (flags.isHeaderVisible()
                    || flags.isDateVisible()
                    || flags.isFooterVisible()
                    || flags.isSlideNumberVisible()) {
                slide.getHeaderFooterNotes().add(hf);
            }
        } else if (slide.getFirstField((byte) 5) != null) {
            fields.setFieldVisible((byte) 5, true, true);
        }
    }

    private void loadEmbeddedDocument() {
        if ((loadState.getDocument().getExtended() != null)
                && (loadState.getDocument().getExtended().getEmbeddedRef() != null)) {
            FontRegistry presentation = loadState.getPresentation();
            ExternalStorageAtom atom = loadState.getRecords().getStorage(
                    loadState.getDocument().getExtended().getEmbeddedRef().getReference().getStorageId());
            if (atom != null) {
                MemoryStream2 stream = new MemoryStream2(atom.getData());
                try {
                    CompoundFile fileSystem = PresentationLoader.openFileSystem(stream);
                    presentation.loadFromFileSystem(new DocumentSource(fileSystem));

                    presentation.setViewer(new VbaProject(presentation.getTextContext()));
                    presentation.getEventQueue().setStorage(atom.getData());
                    presentation.getEventQueue().setVbaProject(((VbaProject) presentation.getViewer()).copy());
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            }
        }
    }

    private void applySlideNames(MasterInfo masterInfo) {
        if (masterInfo.getSections() != null) {
            for (PlaceholderEntry placeHolder : masterInfo.getSections().getPlaceholders()) {
                if (context.getSlideLayoutCollection().getCollection(placeHolder.getId()).length != 0) {
                    continue;
                }

                SlideSectionItem section = (SlideSectionItem) context.getSlideLayoutCollection().getById(placeHolder.getId(), StringHelper.EMPTY);
                if (placeHolder.getName() != null) {
                    section.getNameStore().setName(placeHolder.getName().getValue());
                }
            }
        }
    }

    private void copyDocumentSettings() {
        DirtyTracker settings = context.getDirtyTracker();
        DocumentContainer root = loadState.getRecords().getDocumentContainer();
        settings.setFlags(root.getSettings().getFlagsValue().getValue());
        settings.setCompat(root.getSettings().getCompat());
        settings.setFirstSlideNumber(root.getSettings().getFirstSlideNumber());
        settings.setRedraw(root.getSettings().getRedraw());
        settings.add(root.getEnvironment().getTextStyles());
        settings.add(root.getEnvironment().getNotesStyles());
        if (root.getInfoContainer() != null) {
            settings.add(root.getInfoContainer().getPageSetup());
        }
        settings.append(root.getDrawingGroup().getContainer().getPageBackground());
        settings.append(root.getDrawingGroup().getContainer().getPageColor());
        settings.add(root.getDrawingGroup().getContainer().getLayout());
        settings.add(root.getDrawingGroup().getContainer().getTheme2());

        if (root.getExtended() != null) {
            settings.add(root.getExtended().getPageSetup());
            settings.add(root.getExtended().getMasterSettings());
            settings.add(root.getExtended().getNotes());
            settings.add(root.getExtended().getPageColors());
            settings.append(root.getExtended().getPageColorsExtra());
            settings.add(root.getExtended().getTags());
        }
        if (root.getExtended() != null && root.getExtended().getMaster() != null) {
            if (root.getExtended().getMaster().getLayoutContainer() != null) {
                settings.add(root.getExtended().getMaster().getLayoutContainer().getFlags());
                settings.add(root.getExtended().getMaster().getLayoutContainer().getFlagsTwo());
                settings.add(root.getExtended().getMaster().getLayoutContainer().getValues());
                settings.add(root.getExtended().getMaster().getLayoutContainer().getValuesTwo());
                settings.add(root.getExtended().getMaster().getLayoutContainer().getValuesThree());
                settings.add(root.getExtended().getMaster().getLayoutContainer().getValuesFour());
                settings.add(root.getExtended().getMaster().getLayoutContainer().getValuesFive());
                settings.add(root.getExtended().getMaster().getLayoutContainer().getValuesSix());
            }
            if (root.getExtended().getMaster().getSections() != null) {
                settings.getSectionStore().add(root.getExtended().getMaster().getSections());
                settings.add(root.getExtended().getMaster().getSections().getValuesA());
                settings.add(root.getExtended().getMaster().getSections().getValuesB());
                settings.add(root.getExtended().getMaster().getSections().getValuesC());
                settings.add(root.getExtended().getMaster().getSections().getValuesD());
                settings.add(root.getExtended().getMaster().getSections().getValuesE());
                settings.attach(root.getExtended().getMaster().getSections().getValuesF());
                settings.assign(root.getExtended().getMaster().getSections().getValuesG());
                settings.add(root.getExtended().getMaster().getSections().getValuesH());
                settings.add(root.getExtended().getMaster().getSections().getValuesI());
                settings.add(root.getExtended().getMaster().getSections().getValuesJ());
                settings.add(root.getExtended().getMaster().getSections().getValuesK());
                settings.add(root.getExtended().getMaster().getSections().getValuesL());
                settings.add(root.getExtended().getMaster().getSections().getValuesM());
            }
            if (root.getExtended().getMaster().getExtraData() != null) {
                settings.add(root.getExtended().getMaster().getExtraData().getValue());
                settings.add(root.getExtended().getMaster().getExtraData().getSecondaryValue());
            }
            if (root.getExtended().getMaster().getSecondExtra() != null) {
                settings.add(root.getExtended().getMaster().getSecondExtra().getValue());
            }
        }

        settings.add(root.getNotesHeaderFooter());
        settings.add(root.getExternal());
        settings.add(root.getTextDocument());
        settings.add(root.getSlideInfo());
    }

    private void resolveLinks() {
        resetIds();
        resolveHyperlinkTargets();
    }

    private void resetIds() {
        try {
            ItemMap<Long, Object> uniqueIds = new ItemMap<>();

            RecordCollection collection = loadState.getRecords();
            for (int i = 0; i < collection.getItems().size(); ++i) {
                ShapeObjectRecord container = TypeConverter.castTo(collection.getItems().get_Item(i), ShapeObjectRecord.class);
                if (container == null) {
                    continue;
                }

                PropertyRecord record = TypeConverter.castTo(container.getByType(1036), PropertyRecord.class);
                if (record != null) {
                    uniqueIds.set_Item((long) (record.getValue().getOwner().getId() & 0xFFFF), null);
                }
            }
            PropertyList list = loadState.getDocument().getDrawingGroup().getContainer().getDrawingGroupAtom();
            list.setCount(uniqueIds.size() & 0xFFFFFFFFL);

            for (int i = 0; i < list.getItems().size(); ++i) {
                ShapeTableEntry drawingId = TypeConverter.castTo(list.getItems().get_Item(i), ShapeTableEntry.class);
                if (drawingId == null) {
                    continue;
                }
                if ((drawingId.getId() & 0xFFFFFFFFL) != 0 && !uniqueIds.containsKey(drawingId.getId())) {
                    drawingId.setRef(0L);
                }
            }
        } catch (RuntimeException ex) {
            PropertyConverter.logError(ex);
        }
    }

    private void resolveHyperlinkTargets() {
        for (int i = 0; i < loadState.getHyperlinks().size(); ++i) {
            HyperlinkNode hyperlink = (HyperlinkNode) loadState.getHyperlinks().get_Item(i);
            if (hyperlink.getAddress() == null || hyperlink.getAddress().length() <= 0) {
                continue;
            }
            String str = hyperlink.getAddress().charAt(0) == '#'
                    ? StringHelper.substring(hyperlink.getAddress(), 1, hyperlink.getAddress().length() - 1)
                    : hyperlink.getAddress();
            int j = 0;
            while (j < str.length() && str.charAt(j) >= '0' && str.charAt(j) <= '9') {
                ++j;
            }

            TextFrameHolder pos = null;
            if (j < str.length()) {
                String nums = StringHelper.substring(str, 0, j);
                if (str.charAt(j) == '.') {
                    if (IntegerFormatter.parseInt(nums) > context.getSlides().size()) {
                    } else {
                        pos = (SlideObject) context.getSlides().getItem(IntegerFormatter.parseInt(nums) - 1);
                    }
                } else {
                    long parsedValue = 0L;
                    long[] longVal = { 0L };
                    boolean flag = LongParser.tryParse(nums, longVal);

                    long d = longVal[0];
                    if (!flag) {
                    } else {
                        pos = loadState.findShape(LongParser.parseLong(nums));
                        if (pos == null) {
                            int k = j + 1;
                            while (k < str.length() && str.charAt(k) >= '0' && str.charAt(k) <= '9') {
                                ++k;
                            }

                            if (k < str.length() && k - (j + 1) > 0) {
                                int slideNumber = IntegerFormatter.parseInt(StringHelper.substring(str, j + 1, k - (j + 1)));
                                if (slideNumber <= 0) {
                                } else if (slideNumber > context.getSlides().size()) {
                                } else {
                                    pos = (SlideObject) context.getSlides().getItem(slideNumber - 1);
                                }
                            }
                        }
                    }
                }
            } else {
                pos = loadState.findShape(LongParser.parseLong(str));
            }
            if (pos != null) {
                hyperlink.setTarget(null);
            } else if (StringHelper.contains(hyperlink.getAddress(), "#")) {
                hyperlink.setTargetRaw(null);
                hyperlink.setInternal(true);
            }
            hyperlink.getTargetHolder().setShape((LinkTarget) pos);
        }
    }

    private void applyActionSettings() {
        Iterator iterator = loadState.getShapeRefs().getEntries().getIterator();
        try {
            while (iterator.hasNext()) {
                ShapeContext context1 = (ShapeContext) iterator.next();
                if (context1.getType() >= 10 && context1.getType() <= 13) {
                    ShapeNameRecord props = TypeConverter.castTo(context1.getShape().getBlip(), ShapeNameRecord.class);
                    if (props == null) {
                        ShapeRef ref = TypeConverter.castTo(context1.getShape().getBlip(), ShapeRef.class);
                        if (ref != null) {
                            ActionApplier.apply(ref);
                        }
                    } else {
                        ActionApplier.apply(props);
                    }
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        loadState.getLinkRegistry().finish();
    }
}
