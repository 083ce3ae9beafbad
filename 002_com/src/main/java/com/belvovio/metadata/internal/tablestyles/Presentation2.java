package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.s.exceptions.AbortException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.CurrentUserAtom2;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.PersistDirectory;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.PowerPointDocument;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.PowerPointEncryptor;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.UserEditAtom;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.BufferWriter;
import com.belvovio.metadata.internal.c.a.s.internal.bytes.ByteArrayAdapter;
import com.belvovio.metadata.internal.c.a.s.internal.ole.CompoundFile;
import com.belvovio.metadata.internal.c.a.s.internal.ole.CompoundFileStream;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.converters.ConversionException;
import com.belvovio.metadata.internal.c.a.s.internal.fontcache.FontKey;
import com.belvovio.metadata.internal.c.a.s.internal.fontcache.FontValue;
import com.belvovio.metadata.internal.c.a.s.internal.fontregistry.FontRegistry;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.ByteArrayInput;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.FontEntry;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.FontFileReader;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.MathFontFace;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.MathFontFactory;
import com.belvovio.metadata.internal.c.a.s.internal.fontsources.FontCacheRegistry;
import com.belvovio.metadata.internal.c.a.s.internal.fontsources.FontProvider;
import com.belvovio.metadata.internal.c.a.s.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.loading.DocumentLoader;
import com.belvovio.metadata.internal.c.a.s.internal.loading.LoadedDocument;
import com.belvovio.metadata.internal.c.a.s.internal.loading.LoaderConfig;
import com.belvovio.metadata.internal.c.a.s.internal.loading.LoaderOptions;
import com.belvovio.metadata.internal.c.a.s.internal.maps.FontMap;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.CpuTracker;
import com.belvovio.metadata.internal.c.a.s.internal.css.CryptoFactory;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.CssAbortException;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.CssErrorLog;
import com.belvovio.metadata.internal.c.a.s.internal.streams.StreamAction;
import com.belvovio.metadata.internal.c.a.s.internal.streams.StreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.s.internal.textlayout.TextContext;
import com.belvovio.metadata.internal.c.a.s.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.s.ms.System.Guid;
import com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.OperatingSystem;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;
import com.belvovio.metadata.internal.c.a.s.ms.System.TimeSpan;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlDocumentModel;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

public final class Presentation2 implements LabelOwner, Presentation {
    private final ExternalOwner host;
    private MathFontFace mathFontCache;
    int loadState = 1;
    String pendingName = null;
    private SeekableStream cachedStream = null;
    private LoadedDocument loadedDocument = null;
    private SecurityHandler security;
    private final ShapeList shapes;
    private final AnnotationCollection annotations;
    private final PresentationHost slides;
    private final MasterCollection masters;
    private final ShapeStyle reader;
    private DocumentLoader loader;
    private final FontMap<FontKey, FontValue> secondaryFontMap;
    private final FontMap<FontKey, FontValue> primaryFontMap;
    private final Dictionary2<FontKey, Integer> referenceCounts;
    private final FontsManager packageContext;
    private final StringTable stringTable;
    private final LengthUnit textFrames;
    private final HyperlinkCollection hyperlinks;
    private final PictureCollection pictures;
    private final MasterSlideCollection masterSlides;
    private final LayoutCollection layouts;
    private final DigitalSignatureCollection tags;
    private final NotesSection comments;
    private final SlideSection bookmarks = new SlideSection();
    private final FontTable fontTable;
    private final ThemeCollection themes;
    ListSource handouts;
    private ViewProperties viewProperties;
    SectionCollection sections;
    private DateTimeFieldUpdater documentState;
    private DocumentPropertyStore documentProperties;
    private final long instanceId;
    private long idCounter;
    final Dictionary2<Long, SlideRef<Slide2>> slideCache = new Dictionary2<>();
    static final FillStyle3 defaultParagraphStyle;
    private boolean loading = false;
    private final LoadOptions loadOptions;
    private ExportSettings exportOptions;
    private DateTime baseDate = DateTime.getDefaultDate().toDateTime();
    private long startTicks = 0L;
    private PictureFormats pictureFormats;
    private TextStyles textStyles;
    private int zoom = 1;
    private EventQueue eventQueue = new EventQueue();
    private DirtyTracker dirtyTracker = new DirtyTracker();
    private ChangeLog changeLog = new ChangeLog();
    private IVbaProject viewer;
    private TextContext textContext;
    private final Diagnostics diagnostics = new Diagnostics();
    private final ItemList<PictureShape> pendingActions = new ItemList<>();
    private boolean disposed = false;
    private int maxId = -1;
    private final Dictionary2<Long, Object> usedIds = new Dictionary2<>();
    private String baseUri;
    private Object tag;
    private ContentRoot contentRoot;
    private static final char[] pathSeparators = new char[]{'/', '.'};
    private static final long[] idSeed = new long[]{0L};

    final MathFontFace getCambriaMathFont() {
        if (this.mathFontCache == null) {
            TextStyle2.Builder builder = new TextStyle2.Builder();
            builder.fontName = "Cambria Math";
            builder.fontSize = 18.0f;
            builder.autoKern = false;
            TextStyle2 format = new TextStyle2(this, 72.0f, builder.build());
            FontHandle font = format.createHandle();
            FontEntry[] faceList = new FontFileReader(new ByteArrayInput(ByteArrayAdapter.toBytes(font.getDocument().getBody().getPackage().getStream()))).readFaces();
            for (int index = 0; index < faceList.length; index++) {
                if (StringHelper.equalsOrdinal(faceList[index].getFamilyName(), font.fontName)) {
                    this.mathFontCache = (MathFontFace) new MathFontFactory().create(faceList[index]);
                }
            }
        }
        return this.mathFontCache;
    }

    final TextContext getTextContext() {
        return this.textContext;
    }

    final void setTextContext(TextContext value) {
        this.textContext = value;
    }

    final boolean isIdAssigned() {
        return this.maxId != -1;
    }

    final long allocateId() {
        this.maxId++;
        this.usedIds.addItem(Long.valueOf(((long) this.maxId) & 4294967295L), null);
        return ((long) this.maxId) & 4294967295L;
    }

    final long reserveId(long candidateId) {
        if ((candidateId & 4294967295L) > ((long) this.maxId)) {
            this.maxId = (int) candidateId;
            return candidateId;
        }
        if (!this.usedIds.containsKey(Long.valueOf(candidateId))) {
            return candidateId;
        }
        return allocateId();
    }

    final LoadOptions getLoadOptions() {
        return this.loadOptions;
    }

    final ExportSettings getExportOptions() {
        return this.exportOptions;
    }

    final void setExportOptions(ExportSettings value) {
        this.exportOptions = value;
    }

    final ItemList<PictureShape> getPendingActions() {
        return this.pendingActions;
    }

    final String getBaseUri() {
        return this.baseUri;
    }

    final void setBaseUri(String value) {
        this.baseUri = value;
    }

    @Override
    public final LabelOwner getRootDocument() {
        return null;
    }

    final long getStartTicks() {
        return this.startTicks;
    }

    final boolean isLoading() {
        return this.loading;
    }

    @Override
    public final DocumentState getDocumentState() {
        if (this.documentState == null) {
            this.documentState = new DateTimeFieldUpdater(this);
            this.documentState.loadFlags();
        }
        return this.documentState;
    }

    static void loadResources(FontsManager manager, boolean hasBaseDir) {
        if (!FontRegistry.getInstance().hasSourceFolders() && !hasBaseDir) {
            String[] sysFonts = FontProvider.getInstance().getFontFolders();
            ItemList embeddedFonts = EmbeddedFonts.getEmbeddedFontData();
            for (String s : sysFonts) {
                FontRegistry.getInstance().addSourceDirectory(s);
            }
            Iterator iterator = embeddedFonts.itemIterator();
            try {
                while (iterator.hasNext()) {
                    byte[] sdd = (byte[]) iterator.next();
                    FontFileReader fileReader = new FontFileReader(new ByteArrayInput(sdd));
                    FontRegistry.getInstance().addFont(fileReader);
                }
            } finally {
                if (TypeConverter.isAssignable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        if (!FontRegistry.getInstance().hasFonts() && manager.hasEmbeddedFonts()) {
            Iterator iterator = manager.getEmbeddedFontCollection().createIterator();
            try {
                while (iterator.hasNext()) {
                    Iterator fontIterator = ((FontSet) ((KeyValuePair) iterator.next()).getValue()).getItems().createIterator();
                    try {
                        while (fontIterator.hasNext()) {
                            MathFontFace face = ShapeStyle.fromBytes((byte[]) ((KeyValuePair) fontIterator.next()).getValue());
                            FontRegistry.getInstance().addFont(face);
                        }
                    } finally {
                        if (TypeConverter.isAssignable(fontIterator, IDisposable.class)) {
                            ((IDisposable) fontIterator).dispose();
                        }
                    }
                }
            } finally {
                if (TypeConverter.isAssignable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
    }

    private void releaseFontCache() {
        Iterator iterator = this.primaryFontMap.getEntries().entryIterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair pair = (KeyValuePair) iterator.next();
                if (((FontValue) pair.getValue()).isLoaded()) {
                    ((FontValue) pair.getValue()).getLoadedFont().dispose();
                }
            }
        } finally {
            if (TypeConverter.isAssignable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        this.primaryFontMap.clear();
    }

    private void setBuiltinProperties() {
        getFontTable().getBuiltinProperties().remove("AS_TITLE");
        getFontTable().getBuiltinProperties().set("AS_TITLE", "Aspose.Slides for Java");
        getFontTable().getBuiltinProperties().remove("AS_VERSION");
        getFontTable().getBuiltinProperties().set("AS_VERSION", "24.6");
        getFontTable().getBuiltinProperties().remove("AS_RELEASE_DATE");
        getFontTable().getBuiltinProperties().set("AS_RELEASE_DATE", "2024.06.30");
        getFontTable().getBuiltinProperties().remove("AS_OS");
        getFontTable().getBuiltinProperties().set("AS_OS", OperatingSystem.getVersion().toString());
    }

    public Presentation2() {
        this(new LoadOptions());
    }

    public Presentation2(LoadOptions loadOptions) {
        this(loadOptions, null);
        DocumentDefaults.applyDefaults(this);
        setBuiltinProperties();
        CpuTracker.getCurrent().setValue(1L);
    }

    Presentation2(LoadOptions loadOptions, ExternalOwner owner) {
        this.host = owner;
        if (loadOptions == null) {
            loadOptions = new LoadOptions();
        } else {
            this.setTag(loadOptions.getTag());
        }
        this.loadOptions = loadOptions;
        this.packageContext = new FontsManager(loadOptions);
        this.stringTable = new StringTable();
        if (FontRegistry.getInstance() != null) {
            FontRegistry.getInstance().clear();
        }
        this.reader = new ShapeStyle(this.packageContext, this.stringTable.getRootTable(), this);
        this.primaryFontMap = new FontMap<>(FontKey.class, FontValue.class);
        this.secondaryFontMap = new FontMap<>(FontKey.class, FontValue.class);
        this.referenceCounts = new Dictionary2<>();
        FontOptions fontOptions = loadOptions.getFontOptions();
        boolean hasCustomFonts = !fontOptions.isEmpty();
        LoaderOptions loaderOptions = hasCustomFonts ? new LoaderOptions() : new LoaderOptions(fontOptions.getCharset());
        LoaderConfig config = new LoaderConfig(loaderOptions);
        config.setStrict(hasCustomFonts);
        config.setRetryCount(fontOptions.getRetryCount());
        this.loader = new DocumentLoader(config);
        this.fontTable = new FontTable(this);
        this.themes = new ThemeCollection(this);
        this.pictures = new PictureCollection(this);
        this.masterSlides = new MasterSlideCollection(this);
        this.layouts = new LayoutCollection(this);
        this.shapes = new ShapeList(this);
        this.masters = new MasterCollection(this);
        this.annotations = new AnnotationCollection(this);
        this.slides = new PresentationHost(this);
        this.sections = new SectionCollection(this);
        this.tags = new DigitalSignatureCollection(this);
        this.textFrames = new LengthUnit(this);
        this.hyperlinks = new HyperlinkCollection(this);
        synchronized (SystemArray.wrap(idSeed).getSyncRoot()) {
            long next = idSeed[0];
            long[] jArr = idSeed;
            jArr[0] = jArr[0] + 1;
            this.instanceId = next;
            this.idCounter = TypeConverter.toInt64Clamped(this.instanceId, 10) << 32;
        }
        this.handouts = new ListSource(this);
        this.documentProperties = new DocumentPropertyStore(this);
        getEventQueue().register(new StyleCollection(this));
        this.viewProperties = new ViewProperties(this);
        this.security = new SecurityHandler(this);
        this.comments = new NotesSection(this);
        this.setContentRoot(new ContentRoot(this, null));
        if (!StringHelper.isNullOrEmpty(loadOptions.getBaseUri())) {
            this.setBaseUri(loadOptions.getBaseUri());
        }
    }

    final EventQueue getEventQueue() {
        return this.eventQueue;
    }

    final DirtyTracker getDirtyTracker() {
        return this.dirtyTracker;
    }

    final ChangeLog getChangeLog() {
        return this.changeLog;
    }

    final FontsManager getPackageContext() {
        return this.packageContext;
    }

    final StringTable getStringTable() {
        return this.stringTable;
    }

    public Presentation2(InputStream stream, LoadOptions loadOptions) {
        this(SeekableStream.fromStream(stream), loadOptions);
    }

    Presentation2(SeekableStream stream, LoadOptions loadOptions) {
        this(loadOptions, null);
        try {
            this.reader.getContext().setFlag(true);
            this.loadFromStream(stream, false);
        } catch (CssAbortException ce) {
            throw new PresentationException("Presentation reading aborted.", ce);
        } finally {
            this.reader.getContext().setFlag(false);
        }
    }

    private void loadFromStream(SeekableStream inputStream, boolean asEncrypted) {
        if (inputStream == null) {
            throw new ArgumentNullException("stream");
        }
        SeekableStream sourceStream = null;
        this.loadedDocument = this.loader.open(inputStream);
        sourceStream = this.loadedDocument.getStream();
        try {
            if (sourceStream.getLength() == 0L) {
                throw new ArgumentException("The stream is empty.", "stream");
            }
            if (sourceStream.getPosition() == sourceStream.getLength()) {
                throw new ArgumentException("The presentation stream position is set to the end of stream. For properly loading set the stream.Position to the stream beginning.", "stream");
            }
            Guid sessionToken = Guid.create().getToken();
            try {
                boolean isPresentation = false;
                int i = sourceStream.readByte();
                if (i > 0) {
                    sourceStream.seek(-1L, 1);
                    // 80 is 'P', the first byte of a zip package signature
                    if ((byte) i == 80) {
                        isPresentation = true;
                    }
                }
                if (isPresentation) {
                    this.loadPresentation(sourceStream, asEncrypted);
                } else if (isPowerPointShow(sourceStream)) {
                    this.loadShowStream(sourceStream);
                } else if (isOpenDocumentXml(sourceStream)) {
                    this.loadOpenDocumentFlat(sourceStream);
                } else {
                    CompoundFile fileSystem = PresentationLoader.openFileSystem(sourceStream);
                    CompoundFileStream editableStream = (CompoundFileStream) fileSystem.getRootStorage().getEntry("PowerPoint Document");
                    if (editableStream != null) {
                        if (PowerPointDocument.isValidDocument(fileSystem, editableStream) || PowerPointDocument.hasEncryptedStream(fileSystem)) {
                            this.loadFromDocumentStream(fileSystem, editableStream);
                            this.loadFromFileSystem(fileSystem);
                        } else {
                            this.loadFromFileSystem(fileSystem);
                        }
                    } else {
                        boolean useLegacy = !this.loadOptions.isStrictMode() && this.loadOptions.isUseLegacyLoader();
                        if (!useLegacy) {
                            useLegacy = PowerPointDocument.hasEncryptedStream(fileSystem);
                        }
                        if (useLegacy) {
                            this.loadEncryptedPresentation(sourceStream);
                        } else {
                            this.loadFromFileSystem(fileSystem);
                        }
                    }
                }
                double elapsed = SessionScope.measure(sessionToken.getToken(), sourceStream);
                long cpuUnits = 1L;
                if (elapsed > 20.0) {
                    cpuUnits += TypeConverter.toInt64(MathHelper.computeSteps((elapsed - 20.0) / 20.0), 14);
                }
                CpuTracker.getCurrent().setValue(cpuUnits);
            } catch (AbortException ae) {
                SessionScope.release(sessionToken.getToken());
            } catch (PresentationException pe) {
                if (!Presentation2.containsAbortException(pe)) {
                    SessionScope.release(sessionToken.getToken());
                    throw pe;
                }
            } catch (ConversionException ce) {
                if (!Presentation2.containsAbortException(ce)) {
                    SessionScope.release(sessionToken.getToken());
                    throw ce;
                }
            } catch (RuntimeException ex) {
                SessionScope.release(sessionToken.getToken());
                throw ex;
            }
        } finally {
            if (sourceStream != null) {
                sourceStream.dispose();
            }
        }
    }

    private static boolean containsAbortException(DuplicateElementException de) {
        Throwable inner = de.getInnerException();
        while (inner != null) {
            if (TypeConverter.isInstanceOf(inner, AbortException.class)) {
                return true;
            }
            inner = inner.getCause();
        }
        return false;
    }

    private void loadEncryptedPresentation(SeekableStream inputStream) {
        this.security.setPassword(this.loadOptions.getPassword());
        this.security.detect(inputStream);
        MemoryStream2 decrypted = PackageCrypto.decryptPackage(inputStream, this.loadOptions.getPassword());
        decrypted.seek(0L, 0);
        try {
            LoadedDocument doc = this.loader.open(decrypted);
            try {
                this.loadPresentation(doc.getStream(), false);
            } finally {
                if (null != doc) {
                    doc.dispose();
                }
            }
        } finally {
            if (null != decrypted) {
                decrypted.dispose();
            }
        }
    }

    private void loadShowStream(SeekableStream seekableStream) {
        if (seekableStream == null) {
            throw new ArgumentNullException("seekableStream");
        }
        if (!seekableStream.canSeek()) {
            throw new InvalidOperationException2();
        }
        try {
            this.loading = true;
            new PresentationReader().read(this, seekableStream, (CancelToken) this.loadOptions.getCancelToken());
            setBuiltinProperties();
        } finally {
            this.loading = false;
            ((DateTimeFieldUpdater) getDocumentState()).updateAll();
        }
    }

    private void loadPresentation(SeekableStream seekableStream, boolean fromContainer) {
        if (seekableStream == null) {
            throw new ArgumentNullException("seekableStream");
        }
        if (!seekableStream.canSeek()) {
            throw new InvalidOperationException2();
        }
        try {
            this.loading = true;
            if (fromContainer) {
                new SlideWriter().writeSlides(this, seekableStream, this.host, (CancelToken) this.loadOptions.getCancelToken());
            } else if (!BinaryPresentationReader.isBinaryFormat(seekableStream)) {
                seekableStream.setPosition(0);
                new PresentationReader().read(this, seekableStream, (CancelToken) this.loadOptions.getCancelToken());
                this.refreshSections();
            } else {
                seekableStream.setPosition(0);
                DocumentDefaults.applyDefaults(this);
                new BinaryPresentationReader().read(this, seekableStream, (CancelToken) this.loadOptions.getCancelToken(), false);
            }
            setBuiltinProperties();
        } finally {
            this.loading = false;
            ((DateTimeFieldUpdater) getDocumentState()).updateAll();
        }
    }

    private void loadOpenDocumentFlat(SeekableStream inputStream) {
        if (inputStream == null) {
            throw new ArgumentNullException("seekableStream");
        }
        if (!inputStream.canSeek()) {
            throw new InvalidOperationException2();
        }
        try {
            this.loading = true;
            inputStream.setPosition(0);
            DocumentDefaults.applyDefaults(this);
            new BinaryPresentationReader().read(this, inputStream, (CancelToken) this.loadOptions.getCancelToken(), true);
            setBuiltinProperties();
        } finally {
            this.loading = false;
            ((DateTimeFieldUpdater) getDocumentState()).updateAll();
        }
    }

    private void loadFromFileSystem(CompoundFile storageNode) {
        if (storageNode == null) {
            throw new ArgumentNullException("fileSystem");
        }
        try {
            this.loading = true;
            new PresentationLoader(this).load(storageNode, (CancelToken) this.loadOptions.getCancelToken());
            this.refreshSections();
            setBuiltinProperties();
        } finally {
            this.loading = false;
            ((DateTimeFieldUpdater) getDocumentState()).updateAll();
        }
    }

    private void loadFromDocumentStream(CompoundFile storageFile, CompoundFileStream docEntry) {
        byte[] data = docEntry.getBytes();
        MemoryStream2 backingStream = new MemoryStream2(data);
        try {
            CurrentUserAtom2 currUser = CurrentUserAtom2.read(storageFile);
            UserEditAtom classProp = (UserEditAtom) PowerPointDocument.readRecord(backingStream, currUser.getOffset() & 4294967295L, null);
            PersistDirectory dirAtom = (PersistDirectory) PowerPointDocument.readRecord(backingStream, classProp.getPersistIdSeed(), null);
            int index = 0;
            boolean[] decryptionFlag = new boolean[]{false};
            PowerPointEncryptor.decryptWithBytes(storageFile, data, classProp, dirAtom, this.loadOptions.getPassword(), this.loadOptions.isStrictMode(), decryptionFlag);
            boolean isDecrypted = decryptionFlag[0];
            this.security.setPassword(this.loadOptions.getPassword());
        } finally {
            if (null != backingStream) {
                backingStream.dispose();
            }
        }
    }

    static boolean isPowerPointShow(SeekableStream stream) {
        XmlDocumentModel xmlDoc = new XmlDocumentModel();
        try {
            xmlDoc.load(stream);
            String type = xmlDoc.getDocumentElement().getChildNode(1).getValue();
            if ("progid=\"PowerPoint.Show\"".equals(type)) {
                return true;
            }
        } catch (RuntimeException ex) {
            // not readable as XML, so not a PowerPoint show document
        } finally {
            stream.seek(0L, 0);
        }
        return false;
    }

    static boolean isOpenDocumentXml(SeekableStream stream) {
        int readCount = 90;
        if (stream.getLength() < ((long) readCount)) {
            return false;
        }
        String ext;
        byte[] buffer = new byte[readCount];
        stream.read(buffer, 0, readCount);
        stream.seek(-readCount, 1);
        ext = CodePageEncoding.getUtf8().decodeToString(buffer);
        if (ext.indexOf("<") > 0) {
            ext = ext.substring(ext.indexOf("<"));
        }
        if (!StringHelper.startsWith(ext, "<?xml version=\"1.0\"")) {
            return false;
        }
        if (StringHelper.contains(ext, "office:document")) {
            return true;
        }
        return false;
    }

    private void refreshSections() {
        Iterator iterator = this.sections.createIterator();
        try {
            while (iterator.hasNext()) {
                ((SectionBase) ((SectionItem) iterator.next()).getSection()).refresh();
            }
        } finally {
            if (TypeConverter.isAssignable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    final void loadSummaryInformation(CompoundFile cpndFile) {
        CryptoFactory si = null;
        CryptoFactory dsi = null;
        try {
            CompoundFileStream dsiInfo = (CompoundFileStream) cpndFile.getRootStorage().getEntry("\u0005SummaryInformation");
            MemoryStream2 dsiStream = new MemoryStream2(dsiInfo.getBytes());
            try {
                si = new CryptoFactory(dsiStream);
                dsiStream.close();
            } finally {
                if (dsiStream != null) {
                    dsiStream.dispose();
                }
            }
        } catch (RuntimeException ex) {
            CssErrorLog.log(ex);
        }
        try {
            CompoundFileStream dsiInfo = (CompoundFileStream) cpndFile.getRootStorage().getEntry("\u0005DocumentSummaryInformation");
            MemoryStream2 dsiStream = new MemoryStream2(dsiInfo.getBytes());
            try {
                dsi = new CryptoFactory(dsiStream);
            } finally {
                if (dsiStream != null) {
                    dsiStream.dispose();
                }
            }
        } catch (RuntimeException ex) {
            CssErrorLog.log(ex);
        }
        OfficeProperties props1 = new OfficeProperties(dsi, si);
        this.documentProperties = new DocumentPropertyStore(this);
        this.documentProperties.setAuthor(props1.getAuthor());
        this.documentProperties.setCategory(props1.getCategory());
        this.documentProperties.setComments(props1.getComments());
        this.documentProperties.setCompany(props1.getContentStatus());
        this.documentProperties.setCreatedDate(props1.getCreatedDate().toDateTime());
        this.documentProperties.setKeywords(props1.getKeywords());
        this.documentProperties.setLastPrinted(props1.getLastPrinted().toDateTime());
        this.documentProperties.setLastAuthor(props1.getLastAuthor());
        this.documentProperties.setLastSavedDate(props1.getLastSavedDate().toDateTime());
        this.documentProperties.setManager(props1.getCompany());
        this.documentProperties.setNameOfApplication(props1.getNameOfApplication());
        this.documentProperties.setRevisionNumber(props1.getRevisionNumber());
        this.documentProperties.setSubject(props1.getSubject());
        this.documentProperties.setApplicationTemplate(props1.getTemplate());
        this.documentProperties.setTitle(props1.getTitle());
        this.documentProperties.setEditTime(props1.getEditTime().toTimeSpan());
        this.documentProperties.setHyperlinkBase(props1.getHyperlinkBase());
    }

    final void saveDocument(SeekableStream stream, int options, SaveCallback showKeyword) {
        this.ensureStateReady();
        if (this.security.isOnlyLoadDocumentProperties()) {
            throw new ScaleException(StringHelper.concat(
                    "If PPTX presentation is loaded with LoadOptions.OnlyLoadDocumentProperties ",
                    "then saving this peresentation with modified document properties make no sense ",
                    "because public document properties of a encrypted PPTX presentation are a secondary copy ",
                    "of a base encrypted document properties. And we cannot modify encrypted document properties ",
                    "without valid password."));
        }
        PptxSerializator serializer = new PptxSerializator();
        if (options == 6) {
            serializer.writePresentationToStream(this, stream, options, showKeyword, (CancelToken) this.loadOptions.getCancelToken());
        } else if (this.security.isEncrypted() && (this.security.isEncryptedWithPassword() || this.security.getPassword() != null)) {
            this.security.clearSecret();
            MemoryStream2 uncompressedStream = new MemoryStream2();
            try {
                serializer.writePresentationToZip(this, uncompressedStream, options, showKeyword, (CancelToken) this.loadOptions.getCancelToken());
                uncompressedStream.seek(0L, 0);
                OfficeProperties props1 = null;
                if (!this.security.hasPublicProperties()) {
                    props1 = this.buildDocumentProperties();
                }
                PackageCrypto.encryptPackage(uncompressedStream, this.security.getPassword(), stream, props1);
            } finally {
                if (null != uncompressedStream) {
                    uncompressedStream.dispose();
                }
            }
        } else {
            serializer.writePresentationToZip(this, stream, options, showKeyword, (CancelToken) this.loadOptions.getCancelToken());
        }
    }

    private OfficeProperties buildDocumentProperties() {
        OfficeProperties docProps2 = new OfficeProperties();
        if (!this.documentProperties.getCreatedDate().equals(DateTime.MinValue.toDateTime())) {
            docProps2.setCreatedDate(this.documentProperties.getCreatedDate().toDateTime());
        }
        if (!this.documentProperties.getLastPrintedDate().equals(DateTime.MinValue.toDateTime())) {
            docProps2.setLastPrinted(this.documentProperties.getLastPrintedDate().toDateTime());
        }
        if (!this.documentProperties.getLastSavedDate().equals(DateTime.MinValue.toDateTime())) {
            docProps2.setLastSavedDate(this.documentProperties.getLastSavedDate().toDateTime());
        }
        if (!this.documentProperties.getEditTime().equalsTo(new TimeSpan())) {
            docProps2.setEditTime(this.documentProperties.getEditTime().toTimeSpan());
        }
        docProps2.setAuthor(this.documentProperties.getAuthor());
        docProps2.setCategory(this.documentProperties.getCategory());
        docProps2.setComments(this.documentProperties.getComments());
        docProps2.setContentStatus(this.documentProperties.getCompany());
        docProps2.setKeywords(this.documentProperties.getKeywords());
        docProps2.setLastAuthor(this.documentProperties.getLastSavedBy());
        docProps2.setCompany(this.documentProperties.getManager());
        docProps2.setApplicationName(this.documentProperties.getNameOfApplication());
        docProps2.setRevisionNumber(this.documentProperties.getRevisionNumber());
        docProps2.setSubject(this.documentProperties.getSubject());
        docProps2.setTemplate(this.documentProperties.getApplicationTemplate());
        docProps2.setTitle(this.documentProperties.getTitle());
        docProps2.setHyperlinkBase(this.documentProperties.getHyperlinkBase());
        SlideExporter.copyDocumentProperties(this.documentProperties, docProps2);
        return docProps2;
    }

    final Object getTag() {
        return this.tag;
    }

    final void setTag(Object value) {
        this.tag = value;
    }

    static int[] resolveSlideIds(SlideIdToken result, byte[][] encodedValues) {
        int[] slideIds = SlideIdDefaults.defaultIds;
        encodedValues[0] = null;
        if (result != null) {
            // Placeholder key parts; their pairwise sums are XOR-ed into the expected checksum.
            long[] keyParts = new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L};
            long key1 = keyParts[0] + keyParts[1];
            long key2 = keyParts[2] + keyParts[3];
            long key3 = keyParts[4] + keyParts[5];
            long key4 = keyParts[6] + keyParts[7];
            long runtimeKey = (long) result.hashCode();
            if ((runtimeKey ^ key1 ^ key2 ^ key3 ^ key4) == result.checksum) {
                encodedValues[0] = TypeConverter.toTyped(result.payload, byte[].class);
                slideIds = (int[]) result.values;
            }
        }
        return slideIds;
    }

    // Reverses the bytes and XORs each one with its original index.
    static String decodeXor(byte[] data) {
        byte[] decodedBytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            decodedBytes[i] = (byte) ((data[data.length - i - 1] & 255) ^ (data.length - 1 - i));
        }
        String decoded = CodePageEncoding.getUtf8().decodeToString(decodedBytes);
        return decoded;
    }

    @Override
    public final ISecurity getSecurity() {
        return this.security;
    }

    @Override
    public final ShapeCollection getShapes() {
        return this.shapes;
    }

    @Override
    public final IMasters getMasters() {
        return this.masters;
    }

    @Override
    public final ICommentCollection getComments() {
        return this.comments;
    }

    @Override
    public final IBookmarks getBookmarks() {
        return this.bookmarks;
    }

    @Override
    public final IAnnotations getAnnotations() {
        return this.annotations;
    }

    @Override
    public final SlideCollection getSlides() {
        return this.slides;
    }

    @Override
    public final IFrames getFrames() {
        return this.textFrames;
    }

    @Override
    public final IHyperlinks getHyperlinks() {
        return this.hyperlinks;
    }

    @Override
    public final BinaryWriter getReader() {
        return this.reader;
    }

    @Override
    public final IHandouts getHandouts() {
        return this.handouts;
    }

    @Override
    public final BinaryReader getSections() {
        return this.sections;
    }

    @Override
    public final IDocumentProperties getProperties() {
        return this.documentProperties;
    }

    @Override
    public final IPictures getPictures() {
        return this.pictures;
    }

    @Override
    public final IMasterSlides getMasterSlides() {
        return this.masterSlides;
    }

    @Override
    public final ILayouts getLayouts() {
        return this.layouts;
    }

    public final ContentRoot getContentRoot() {
        return this.contentRoot;
    }

    final void setContentRoot(ContentRoot value) {
        this.contentRoot = value;
    }

    @Override
    public final ISignatureCollection getTags() {
        return this.tags;
    }

    @Override
    public final IFontTable getFontTable() {
        return this.fontTable;
    }

    final ThemeCollection getThemes() {
        return this.themes;
    }

    @Override
    public final IVbaProject getViewer() {
        return this.viewer;
    }

    public final void setViewer(IVbaProject value) {
        this.throwIfDisposed();
        this.viewer = value;
        if (this.viewer != null) {
            this.textContext = ((VbaProject) this.viewer).getTextContext();
        } else {
            this.textContext = null;
        }
    }

    public final IPictureFormats getPictureFormats() {
        if (this.pictureFormats == null) {
            this.pictureFormats = new PictureFormats(this);
        }
        return this.pictureFormats;
    }

    @Override
    public final ITextStyles getTextStyles() {
        if (this.textStyles == null) {
            this.textStyles = new TextStyles(this);
        }
        return this.textStyles;
    }

    @Override
    public final int getZoom() {
        return this.zoom;
    }

    @Override
    public final void setZoom(int value) {
        this.throwIfDisposed();
        if (value < 0) {
            throw new ArgumentException2("value", "Must equal or greater than zero");
        }
        this.zoom = value;
    }

    final long allocateLongId() {
        long slideId;
        synchronized (this) {
            slideId = this.idCounter++;
        }
        return slideId;
    }

    final SlideShape newRenderContext() {
        SlideShape renderCtx = SlideFactory.create(this);
        renderCtx.getSettings().setValue(this.getEventQueue().getTimeout());
        return renderCtx;
    }

    @Override
    public final int getLoadState() {
        this.throwIfDisposed();
        return this.loadState;
    }

    final StyleCollection getEventListener() {
        return getEventQueue().getStyles();
    }

    @Override
    public final ViewPropertiesBase getViewProperties() {
        this.throwIfDisposed();
        return this.viewProperties;
    }

    final void setViewProperties(ViewPropertiesBase value) {
        this.viewProperties = (ViewProperties) value;
    }

    final ShapeWriter createWriter() {
        return new ShapeWriter((ShapeStyle) getReader());
    }

    final DocumentLoader getLoader() {
        return this.loader;
    }

    public final void saveToOutputStream(OutputStream stream, int value) {
        StreamWriter.write(new StreamAction(stream) {
            @Override
            public void execute(SeekableStream target) {
                Presentation2.this.saveToStreamWithFormat(target, value);
            }
        });
    }

    void saveToStreamWithFormat(SeekableStream stream, int options) {
        this.throwIfDisposed();
        this.exportToStream(stream, options, (ExportSettings) null);
    }

    void exportToStream(SeekableStream outputStream, int exportFormat, ExportSettings exportOptions) {
        this.throwIfDisposed();
        if (exportOptions != null) {
            this.exportOptions = exportOptions;
            if (!StringHelper.isNullOrEmpty(exportOptions.getBaseDirectory())) {
                this.getPackageContext().setBaseDirectory(exportOptions.getBaseDirectory());
            } else {
                this.getPackageContext().setBaseDirectory(null);
            }
        }
        Guid sessionToken = Guid.create().getToken();
        try {
            SessionScope.begin(sessionToken.getToken());
            int[] allIndices = new int[this.getShapes().size()];
            for (int i = 0; i < allIndices.length; i++) {
                allIndices[i] = i + 1;
            }
            switch (exportFormat) {
                case 0:
                case 19:
                case 20:
                    new SlideExporter(this, allIndices, (CancelToken) this.loadOptions.getCancelToken()).export(outputStream, exportOptions);
                    break;
                case 1:
                    this.ensureStateReady();
                    SlidesSaveOptions slideOptions = TypeConverter.castTo(exportOptions, SlidesSaveOptions.class);
                    if (slideOptions == null) {
                        slideOptions = new SlidesSaveOptions();
                    }
                    if (((FormatOptions) slideOptions.getFormatOptions()).isEnabled() && !TypeConverter.isInstanceOf(slideOptions.getTarget(), HandoutOptions.class) || TypeConverter.isInstanceOf(slideOptions.getTarget(), FormatOptions.class)) {
                        PresentationSaver.saveSlidesFallback(this, outputStream, slideOptions, (CancelToken) this.loadOptions.getCancelToken());
                    } else {
                        PresentationSaver.saveSlides(this, outputStream, slideOptions, (CancelToken) this.loadOptions.getCancelToken());
                    }
                    break;
                case 2:
                    this.ensureStateReady();
                    SlidesDocumentOptions docOptions = TypeConverter.castTo(exportOptions, SlidesDocumentOptions.class);
                    if (docOptions == null) {
                        docOptions = new SlidesDocumentOptions();
                    }
                    PresentationSaver.saveSlidesAsDocument(this, outputStream, docOptions, (CancelToken) this.loadOptions.getCancelToken());
                    break;
                case 3:
                    this.saveDocument(outputStream, 0, TypeConverter.castTo(exportOptions, ImageExportSettings.class));
                    break;
                case 4:
                    this.saveDocument(outputStream, 2, TypeConverter.castTo(exportOptions, ImageExportSettings.class));
                    break;
                case 5:
                    this.ensureStateReady();
                    TiffOptions tiffOptions = TypeConverter.castTo(exportOptions, TiffOptions.class);
                    if (tiffOptions == null) {
                        tiffOptions = new TiffOptions();
                    }
                    if (((FormatOptions) tiffOptions.getFormatOptions()).isEnabled() && !TypeConverter.isInstanceOf(tiffOptions.getTarget(), HandoutOptions.class) || TypeConverter.isInstanceOf(tiffOptions.getTarget(), FormatOptions.class)) {
                        PresentationSaver.saveSlidesAsTiffFallback(this, outputStream, tiffOptions, (CancelToken) this.loadOptions.getCancelToken());
                    } else {
                        PresentationSaver.saveSlidesAsTiff(this, outputStream, tiffOptions, (CancelToken) this.loadOptions.getCancelToken());
                    }
                    break;
                case 6:
                    this.saveOdp(outputStream, false, false);
                    break;
                case 7:
                    this.saveDocument(outputStream, 1, TypeConverter.castTo(exportOptions, ImageExportSettings.class));
                    break;
                case 9:
                    this.saveDocument(outputStream, 3, TypeConverter.castTo(exportOptions, ImageExportSettings.class));
                    break;
                case 10:
                    this.saveDocument(outputStream, 4, TypeConverter.castTo(exportOptions, ImageExportSettings.class));
                    break;
                case 11:
                    this.saveDocument(outputStream, 5, TypeConverter.castTo(exportOptions, ImageExportSettings.class));
                    break;
                case 13:
                    this.ensureStateReady();
                    HtmlOptions htmlOptions = TypeConverter.castTo(exportOptions, HtmlOptions.class);
                    if (htmlOptions == null) {
                        htmlOptions = new HtmlOptions();
                    }
                    if (((FormatOptions) htmlOptions.getFormatOptions()).isEnabled() && !TypeConverter.isInstanceOf(htmlOptions.getTarget(), HandoutOptions.class) || TypeConverter.isInstanceOf(htmlOptions.getTarget(), FormatOptions.class)) {
                        PresentationSaver.saveSlidesAsHtmlFallback(this, outputStream, htmlOptions, (CancelToken) this.loadOptions.getCancelToken());
                    } else {
                        PresentationSaver.saveSlidesAsHtml(this, outputStream, htmlOptions, (CancelToken) this.loadOptions.getCancelToken());
                    }
                    break;
                case 15:
                    this.ensureStateReady();
                    SlidesWithOptions slidesWithOptions = TypeConverter.castTo(exportOptions, SlidesWithOptions.class);
                    if (slidesWithOptions == null) {
                        slidesWithOptions = new SlidesWithOptions();
                    }
                    if (((FormatOptions) slidesWithOptions.getFormatOptions()).isEnabled()) {
                        PresentationSaver.saveSlidesWithOptionsFallback(this, outputStream, slidesWithOptions, (CancelToken) this.loadOptions.getCancelToken());
                    } else {
                        PresentationSaver.saveSlidesWithOptions(this, outputStream, slidesWithOptions, (CancelToken) this.loadOptions.getCancelToken());
                    }
                    break;
                case 17:
                    this.saveOdp(outputStream, true, false);
                    break;
                case 21:
                    this.saveOdp(outputStream, true, true);
                    break;
                case 22:
                    ImageExportOptions imageOptions = TypeConverter.castTo(exportOptions, ImageExportOptions.class);
                    ImageExporter.export(this, outputStream, SystemArray.toList(SystemArray.wrap(allIndices)), imageOptions);
                    break;
                case 23:
                    this.ensureStateReady();
                    SlidesHtmlDefaultOptions defaultHtmlOptions = TypeConverter.castTo(exportOptions, SlidesHtmlDefaultOptions.class);
                    if (defaultHtmlOptions == null) {
                        defaultHtmlOptions = new SlidesHtmlDefaultOptions();
                    }
                    PresentationSaver.saveSlidesAsHtmlDefault(this, outputStream, defaultHtmlOptions, (CancelToken) this.loadOptions.getCancelToken());
                    break;
                case 24:
                    SaveOptions saveOptions = TypeConverter.castTo(exportOptions, SaveOptions.class);
                    if (saveOptions == null) {
                        saveOptions = new SaveOptions();
                    }
                    SaveOptionsWriter.write(this, outputStream, allIndices, saveOptions);
                    break;
                case 25:
                    this.saveDocument(outputStream, 6, TypeConverter.castTo(exportOptions, ImageExportSettings.class));
                    break;
                default:
                    throw new ScaleException("This export format is not implemented for PPTX yet.");
            }
            SessionScope.measure(sessionToken.getToken(), outputStream);
        } catch (AbortException me) {
            SessionScope.release(sessionToken.getToken());
        } catch (CssAbortException cssAbort) {
            SessionScope.release(sessionToken.getToken());
            throw new ScaleException("Saving aborted.", cssAbort);
        } finally {
            SessionScope.release(sessionToken.getToken());
            this.exportOptions = null;
        }
    }

    private void saveOdp(SeekableStream stream, boolean asTemplate, boolean flat) {
        this.ensureStateReady();
        if (flat) {
            if (this.security.isEncrypted()) {
                throw new InvalidOperationException2("Fodp format does not support saving with a password.");
            }
            new FlatOdpWriter().write(this, stream, (CancelToken) this.loadOptions.getCancelToken());
        } else {
            if (this.security.isEncrypted()) {
                this.security.clearSecret();
            }
            BufferWriter buffer2 = new BufferWriter();
            try {
                new FlatOdpWriter().write(this, buffer2, asTemplate, (CancelToken) this.loadOptions.getCancelToken());
                buffer2.writeTo(stream);
            } finally {
                if (null != buffer2) {
                    buffer2.dispose();
                }
            }
        }
    }

    private void ensureStateReady() {
        ((DateTimeFieldUpdater) getDocumentState()).applyDateTimeFields();
    }

    @Override
    public final void dispose() {
        this.disposeResources(true);
    }

    private void disposeResources(boolean shouldDispose) {
        if (this.disposed) {
            return;
        }
        if (shouldDispose) {
            this.pendingActions.clear();
            if (this.loader != null) {
                this.loader.dispose();
                this.loader = null;
            }
            if (this.cachedStream != null) {
                this.cachedStream.dispose();
                this.cachedStream = null;
            }
            FontRegistry.getInstance().clear();
            this.packageContext.getEmbeddedFontCollection().dispose();
            this.packageContext.clearCache();
            FontCacheRegistry.getInstance().clearCache();
            this.packageContext.releaseAll();
            this.releaseFontCache();
            this.loadedDocument = null;
            if (this.shapes != null) {
                Iterator iterator = this.shapes.createIterator();
                while (iterator.hasNext()) {
                    Slide shape = (Slide) iterator.next();
                    if (shape != null && shape.getShapeList() != null) {
                        shape.getShapeList().clear();
                        ((BaseSlide) shape).parentRef = null;
                    }
                }
                this.shapes.clearItems();
            }
            this.annotations.reset();
            if (this.slides != null) {
                Iterator iterator = this.slides.createIterator();
                while (iterator.hasNext()) {
                    MasterSlideBase slide = (MasterSlideBase) iterator.next();
                    Iterator frames = slide.getShapeList().createIterator();
                    while (frames.hasNext()) {
                        Rectangle2 frame = (Rectangle2) frames.next();
                        if (frame instanceof ShapeGroup) {
                            ((ShapeGroup) frame).children.clear();
                        }
                    }
                    ((BaseSlide) slide).parentRef = null;
                }
                this.slides.reset();
            }
            this.masters.clearAll();
            this.loader = null;
            this.pictures.reset();
            this.masterSlides.reset();
            this.layouts.reset();
            this.tags.clearSignatures();
            this.fontTable.reset();
            this.themes.reset();
            this.handouts = null;
            this.viewProperties = null;
            this.sections = null;
            this.documentState = null;
            this.documentProperties = null;
            this.slideCache.clear();
            this.pictureFormats = null;
            this.textStyles = null;
            this.eventQueue = null;
            this.dirtyTracker = null;
            this.changeLog = null;
            this.viewer = null;
            this.textContext = null;
            this.packageContext.clearCache();
            this.packageContext.releaseAll();
            this.secondaryFontMap.clear();
            this.primaryFontMap.clear();
            if (this.referenceCounts != null) {
                this.referenceCounts.clear();
            }
            FontCache.invalidateGlobalCache();
            TextRun.reset();
        }
        this.disposed = true;
    }

    private void throwIfDisposed() {
        if (this.disposed) {
            throw ExceptionFactory.createObjectDisposedException();
        }
    }

    @Override
    public final Presentation getPresentationView() {
        return this;
    }

    final void scaleShapes(float scaleX, float scaleY, float scaleZ) {
        Iterator iterator = this.getSlides().createIterator();
        try {
            while (iterator.hasNext()) {
                Slide2 s = (Slide2) iterator.next();
                s.scale(scaleX, scaleY, scaleZ);
                Iterator holders = s.getIdHolders().createIterator();
                try {
                    while (holders.hasNext()) {
                        ((SlideIdHolder) holders.next()).scale(scaleX, scaleY, scaleZ);
                    }
                } finally {
                    if (TypeConverter.isAssignable(holders, IDisposable.class)) {
                        ((IDisposable) holders).dispose();
                    }
                }
            }
        } finally {
            if (TypeConverter.isAssignable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        if ((StringValue) this.getFrames().getCurrentValue() != null) {
            ((StringValue) this.getFrames().getCurrentValue()).update();
        }
        Iterator shapeIterator = this.getShapes().createIterator();
        try {
            while (shapeIterator.hasNext()) {
                ((SlideShape) shapeIterator.next()).scale(scaleX, scaleY, scaleZ);
            }
        } finally {
            if (TypeConverter.isAssignable(shapeIterator, IDisposable.class)) {
                ((IDisposable) shapeIterator).dispose();
            }
        }
    }

    final void offsetShapes(float xOffset, float yOffset) {
        Iterator iterator = this.getSlides().createIterator();
        try {
            while (iterator.hasNext()) {
                ((Slide2) iterator.next()).offset(xOffset, yOffset);
            }
        } finally {
            if (TypeConverter.isAssignable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        Iterator shapeIterator = this.getShapes().createIterator();
        try {
            while (shapeIterator.hasNext()) {
                ((SlideShape) shapeIterator.next()).offset(xOffset, yOffset);
            }
        } finally {
            if (TypeConverter.isAssignable(shapeIterator, IDisposable.class)) {
                ((IDisposable) shapeIterator).dispose();
            }
        }
    }

    final FontMap<FontKey, FontValue> getPrimaryFontMap() {
        return this.secondaryFontMap;
    }

    final FontMap<FontKey, FontValue> getSecondaryFontMap() {
        return this.primaryFontMap;
    }

    final int incrementRefCount(FontKey key) {
        if (!this.referenceCounts.containsKey(key)) {
            this.referenceCounts.addItem(key, Integer.valueOf(0));
        }
        this.referenceCounts.set_Item(key, Integer.valueOf(this.referenceCounts.get_Item(key) + 1));
        return this.referenceCounts.get_Item(key);
    }

    final void registerFont(FontKey optimized, FontKey original, FontValue entry) {
        this.primaryFontMap.put(optimized, entry);
        this.secondaryFontMap.put(original, entry);
    }

    final Diagnostics getDiagnostics() {
        return this.diagnostics;
    }

    static {
        FontReference drawingFont = DefaultBrush.defaultFont;
        FillStyle3 defaultStyle = new FillStyle3(null);
        defaultStyle.setLeftIndent(0.0f);
        defaultStyle.setRightIndent(0.0f);
        defaultStyle.setFirstLineIndent(0.0f);
        Image2 borderFormat = defaultStyle.getFrame();
        borderFormat.setHeight(100.0f);
        borderFormat.setStyleCode((short) 1);
        borderFormat.setColorFlag((byte) 0);
        borderFormat.setFontFlag((byte) 0);
        borderFormat.setSizeFlag((byte) 0);
        defaultStyle.setAlignment(0);
        defaultStyle.setTabStop(72.0f);
        defaultStyle.setBulletType((byte) 0);
        defaultStyle.setBulletLevel(0);
        defaultStyle.setNumberingStyle((byte) 1);
        defaultStyle.setNumberingStart((byte) 0);
        defaultStyle.setNumberingMode((byte) 0);
        defaultStyle.setSpaceAfter(0.0f);
        defaultStyle.setSpaceBefore(0.0f);
        defaultStyle.setLineSpacing(100.0f);
        FontReference drawBorders = new FontReference("Arial");
        ShapeContainer defaultFont = defaultStyle.getContainer();
        defaultFont.setFontSize(18.0f);
        defaultFont.getTextStyle().setBold((byte) 1);
        defaultFont.getTextStyle().getRunProperties().setFontSizeCode(12);
        defaultFont.setMarginLeft(0.0f);
        defaultFont.setMarginRight(12.0f);
        defaultFont.setLatinFont(drawBorders);
        defaultFont.setEastAsianFont(drawBorders);
        defaultFont.setSymbolFont(drawBorders);
        defaultFont.setBulletFont(new FontReference("Wingdings"));
        defaultFont.setUnderline((byte) 0);
        defaultFont.setStrikeout((byte) 0);
        defaultFont.setCaps((byte) 0);
        defaultFont.setShadow((byte) 0);
        defaultFont.setItalic((byte) 0);
        defaultFont.setSmallCaps((byte) 0);
        defaultFont.setBaseline((byte) 0);
        defaultFont.setKerning((byte) 0);
        defaultFont.setSubscriptMode((byte) 0);
        defaultFont.setHighlight((byte) 0);
        defaultFont.setSpacing(0.0f);
        defaultParagraphStyle = defaultStyle;
    }
}
