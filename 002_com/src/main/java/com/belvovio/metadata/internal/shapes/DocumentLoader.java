/*
 * Loads a document from a stream into a DocumentContext. It first works out a format code from the
 * stream's header, the load options, the content or the file name, then sends the stream to an
 * importer for that code. load is the entry point: it makes the stream seekable, sets the memory
 * budget in checkSize, sets formatCode in detectFormat, then switches on that code. Compound
 * files, ZIP packages and converted legacy streams pass through helper methods that can call one
 * another or call load again. Before an importer runs, setupContext (or the same steps inline in
 * loadEncrypted) sets the context's file format, load handler, load state and load flags.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.util.Dimensions;
import com.belvovio.metadata.internal.shapes.common.util.StreamHelper;
import com.belvovio.metadata.internal.shapes.system.base.ByteConverter;
import com.belvovio.metadata.internal.shapes.system.base.StringHelper;
import com.belvovio.metadata.internal.shapes.system.base.io.BinaryReader;
import com.belvovio.metadata.internal.shapes.system.base.io.MemoryStream;
import com.belvovio.metadata.internal.shapes.system.base.io.PathHelper;
import com.belvovio.metadata.internal.shapes.system.base.io.SeekableStream;
import com.belvovio.metadata.internal.shapes.system.base.io.TextReader;

class DocumentLoader {
    private DocumentContext context;
    private AxisSlot loadOptions;
    private String fileName;
    /**
     * The stream being loaded. Detection reads the first 8 bytes and seeks back, so this must be
     * seekable; load and checkSize wrap non-seekable input.
     */
    private SeekableStream source;
    /**
     * 255 means not recognized yet. detectFormat only keeps probing while the code is still 255,
     * and load's default branch rejects a code that stays 255.
     */
    private int formatCode;
    /**
     * Set by importers that report they used the password, and by loadEncrypted. When it is false,
     * load clears the settings' password after importing.
     */
    private boolean keepPassword = false;
    /**
     * -1 means no separator was sniffed. detectFormat sets it to 59 (semicolon), and loadText
     * applies it only when it builds its own options for format 1.
     */
    private int separatorChar = -1;

    DocumentLoader(DocumentContext context) {
        this.context = context;
    }

    void load(String fileName, SeekableStream source, AxisSlot loadOptions) throws Exception {
        this.fileName = fileName;
        // The recursive call for an embedded Package stream passes a compound-file stream, so this
        // check also runs on inner streams. The fields set here overwrite those of the outer load.
        if (!source.canSeek()) {
            this.source = StreamHelper.toSeekable(source);
        } else {
            this.source = source;
        }

        this.context.setFileName(fileName);
        // A default AxisSlot keeps every later loadOptions access free of null checks.
        this.loadOptions = loadOptions != null ? loadOptions : new AxisSlot();

        //prepare the stream and the memory budget
        checkSize();

        //detect the file format
        detectFormat();

        // Fewer than 8 bytes cannot hold the header that detectFormat compares. Only the listed
        // codes go on to their importers; any other code just sets up the context. For example, a
        // 5-byte stream with no load format becomes 1 and reaches loadText, while one whose load
        // format maps to 6 only gets a warning.
        if (this.source.getLength() < 8) {
            if (this.source.getLength() == 0) {
                // An empty stream runs no importer. An unrecognized code 255 becomes 6 so the
                // context still gets a concrete format.
                setupContext(formatCode == 255 ? 6 : formatCode, false);
                return;
            }
            switch (formatCode) {
                case 1:
                case 11:
                case 13:
                case 54:
                case 258:
                case 259:
                case 261:
                case 262:
                case 322:
                case 513:
                    break;
                default:
                    //the stream is too short for the other formats
                    setupContext(formatCode, false);
                    // The warning goes only to a registered callback; without one, the short
                    // stream is skipped silently.
                    if (context.getSettings().loadOptions.getWarningCallback() != null) {
                        context.getSettings().loadOptions.getWarningCallback().warning(new ErrorInfo(2, "Unsupported file format"));
                    }
                    return;
            }
        }

        switch (formatCode) {
            case 1:
            case 11:
                loadText(formatCode);
                break;

            case 14:
            case 62:
            case 16:
            case 775:
            case 7:
            case 6:
            case 10:
            case 60:
            case 8:
            case 9:
            case 55:
            case 56:
                // Every code in this group goes through the ZIP loader, which reads the archive's
                // manifest or entries to decide the real format.
                loadZipDocument(this.source);
                break;

            case 59: {
                setupContext(59, true);
                Format59Importer loader = new Format59Importer(context, this.loadOptions);
                loader.read(this.source);
                break;
            }
            case 5:
                loadCompoundFile();
                break;

            case 12: {
                setupContext(12, true);
                Format12Importer reader = new Format12Importer(context, this.loadOptions);
                reader.read(this.source);
                break;
            }
            case 771: {
                setupContext(771, true);
                Format12Importer reader = new Format12Importer(context, this.loadOptions);
                reader.read(this.source);
                break;
            }
            case 15: {
                setupContext(15, true);
                Format15Importer loader = new Format15Importer();
                loader.read(this.source, context, this.loadOptions);
                break;
            }
            case 51: {
                // Format 51 is set up as format 6 with forSpecifiedFormat false, which gives load
                // flags 0xFFFF.
                setupContext(6, false);
                Format51Importer loader = new Format51Importer(context);
                loader.read(this.source, this.loadOptions);
                break;
            }
            case 513: {
                setupContext(6, false);
                Format513Importer loader = new Format513Importer(context);
                loader.read(fileName, this.source, this.loadOptions);
                // This branch returns, so neither the password clearing nor the pending load stage
                // step below runs for format 513.
                return;
            }

            case 17: {
                setupContext(17, true);
                Format17Importer loader = new Format17Importer(context, this.loadOptions);
                loader.read(this.source);
                break;
            }
            case 777: {
                setupContext(formatCode, true);
                Format777Importer loader = new Format777Importer(context, this.loadOptions);
                loader.read(this.source);
                break;
            }
            case 22: {
                setupContext(22, true);
                Format22Reader loader = new Format22Reader(context, this.loadOptions, 5);
                loader.read(this.source);
                loader.finish();
                // This branch returns after finish, so the password clearing and load stage step
                // below are skipped.
                return;
            }

            case 23:
            case 24:
            case 25:
                loadConverted(this.source, formatCode);
                // loadConverted imports into a temporary context and reloads the result through
                // loadZipDocument; the steps below are not reached.
                return;

            case 21:
            case 28:
            case 54:
            case 258:
            case 259:
            case 261:
            case 262:
            case 322:
                setupContext(6, false);
                // The paged formats are set up as format 6 with flags 0xFFFF, and the importer
                // receives the detected code.
                new PagedFormatImporter(context).read(fileName, this.source, this.loadOptions, formatCode);
                return;

            default:
                // Reached by code 255 and by any code with no branch here, such as 13.
                throw new FormulaException(4, "This file's format is not supported or you don't specify a correct format.");
        }

        //clear the password if it is not needed
        if (!keepPassword) {
            // Clearing happens only when no importer used the password, so a password that is
            // still needed stays in the settings.
            this.context.getSettings().setPassword(null);
        }

        //complete a pending load stage
        final LoadStage tm = context.getWorksheets().getLoadStage();
        // A stage below level 15 that is still pending is finished here. The cast requires any
        // such stage to be a DeferredLoadStage.
        if (tm.getLevel() < 15) {
            if (tm.isPending()) {
                ((DeferredLoadStage) tm).complete();
            }
        }
    }

    /**
     * Caller options of type NameMap are used as given, and only their encoding is copied into the
     * settings. Otherwise a NameMap is built: format 11 gets a tab separator, and format 1 gets
     * the sniffed separator if there is one, for example ';' when separatorChar is 59.
     */
    private void loadText(int formatCode) throws Exception {
        setupContext(formatCode, true);
        NameMap config = null;

        if (loadOptions instanceof NameMap) {
            config = (NameMap) loadOptions;
            if (!config.detectEncoding) {
                context.getSettings().setEncoding(config.getEncoding());
            }
        } else {
            config = new NameMap();

            //set delimiter
            if (formatCode != 1) {
                // loadText is called only with code 1 or 11, so this branch is format 11.
                config.setSeparator('\t');
            } else if (separatorChar != -1) {
                config.setSeparator((char) separatorChar);
            }

            //set text encoding
            if (!context.getSettings().autoDetectEncoding) {
                config.setEncoding(context.getSettings().getEncoding());
            }
        }

        TextReader reader = null;
        // With detectEncoding set, the reader picks the encoding itself; otherwise the configured
        // encoding is forced.
        if (config.detectEncoding) {
            reader = new TextReader(source);
        } else {
            reader = new TextReader(source, config.getEncoding());
        }

        // Text always goes into the first worksheet, starting at row 0, column 0.
        TextDataImporter.importRange(reader, context.getWorksheets().getSheet(0).getCells(), 0, 0, config);
    }

    /**
     * A header that cannot be parsed, a corrupted flag or a missing root storage each raise error
     * 18 when no warning callback is set. With a callback, the first and third cases only set up
     * format 5 and return, while a corrupted flag lets loading continue.
     */
    private void loadCompoundFile() throws Exception {
        CompoundFile df = null;

        //load the compound file header
        try {
            df = new CompoundFile(source);
        } catch (FormulaException err) {
            if (loadOptions.getWarningCallback() != null) {
                ErrorInfo error = new ErrorInfo(6, "File is corrupted");
                loadOptions.getWarningCallback().warning(error);
                setupContext(5, false);
                return;
            }
            throw new FormulaException(18, "File is corrupted");
        }

        // A parsed file marked corrupted is still loaded after the warning; only the missing
        // callback stops it.
        if (df.isCorrupted) {
            if (loadOptions.getWarningCallback() == null) {
                throw new FormulaException(18, "File is corrupted");
            }
            ErrorInfo error = new ErrorInfo(6, "File is corrupted");
            loadOptions.getWarningCallback().warning(error);
        }

        //check the root storage
        if (df.getRoot() == null) {
            if (loadOptions.getWarningCallback() != null) {
                ErrorInfo error = new ErrorInfo(6, "File is corrupted");
                loadOptions.getWarningCallback().warning(error);
                setupContext(5, false);
                return;
            }
            throw new FormulaException(18, "File is corrupted");
        }

        // Encryption is checked before the stream names, because an encrypted package is decrypted
        // and loaded as a ZIP document.
        if (df.getRoot().getStream("EncryptionInfo") != null) {
            loadEncrypted(df);
            return;
        }

        // Stream names are tried in this fixed order, so a file holding both Workbook and Book is
        // read as Workbook.
        if (df.getRoot().getStream("Workbook") != null) {
            loadWorkbook(df, "Workbook");
        } else if (df.getRoot().getStream("WORKBOOK") != null) {
            loadWorkbook(df, "WORKBOOK");
        } else if (df.getRoot().getStream("Book") != null) {
            loadStorage(df, "Book");
        } else if (df.getRoot().getStream("WordDocument") != null) {
            throw new FormulaException(4, "This is a word doc file.");
        } else if (df.getRoot().getStream("PowerPoint Document") != null) {
            throw new FormulaException(4, "This is a PowerPoint file.");
        } else if (df.getRoot().getStream("Package") != null) {
            // The embedded Package stream is loaded again from the start: its own format is
            // detected, and this loader's source and options fields are replaced.
            load(this.fileName, df.getRoot().getStream("Package"), this.loadOptions);
        } else if (df.getRoot().getStream("EncryptedPackage") != null) {
            throw new FormulaException(19, "Permission is required to open this file.");
        } else {
            throw new FormulaException(4, "This file's format is not supported or you don't specify a correct format.");
        }
    }

    /**
     * Imports format 23, 24 or 25 into a fresh context, saves that context as format 6 into
     * memory, then reloads the saved bytes into the caller's context through loadZipDocument.
     */
    private void loadConverted(SeekableStream source, int format) throws Exception {
        DocumentContext original = null;
        DocumentContext newContext = new DocumentContext();
        original = this.context;
        // setupContext and the importer below both act on this.context, so the swap makes them
        // fill the temporary context.
        this.context = newContext;

        setupContext(format, true);

        NumbersLoader loader = null;
        switch (format) {
            case 23:
                loader = new NumbersLoader(this.context, this.loadOptions, 4);
                break;

            case 24:
                loader = new NumbersLoaderV3(this.context, this.loadOptions, 3);
                break;

            case 25:
                loader = new NumbersLoaderV2(this.context, this.loadOptions, 2);
                break;
        }

        if (loader != null) {
            loader.read(source);
            loader.finish();
        } else {
            return;
        }

        MemoryStream st = new MemoryStream();
        try {
            this.context.save(st, 6);
            // The save leaves the position at the end; rewinding lets the ZIP container read from
            // the first byte.
            st.seek(0L, 0);

            // The original context must be restored before loadZipDocument, or the reloaded data
            // would land in the temporary context.
            this.context = original;
            loadZipDocument(st);

            //update sheet title
            if (!StringHelper.isNullOrEmpty(fileName) && "Sheet1".equals(this.context.getWorksheets().getSheet(0).getName())) {
                String name = Dimensions.getFileName(fileName);
                int index = name.indexOf('.');
                if (index != -1) {
                    name = name.substring(0, 0 + index);
                }
                if (name.length() > 31) {
                    name = name.substring(0, 31);
                }
                this.context.getWorksheets().getSheet(0).setName(name);
            }
        } finally {
            if (st != null)
                st.close();
        }
    }

    /**
     * The Book stream is looked at before it is parsed. Three 4-byte values send it to
     * loadConverted, a 6-byte pattern sends it to loadWorkbook, and anything else is read as
     * format 22.
     */
    private void loadStorage(CompoundFile df, String streamName) throws Exception {
        SeekableStream stream = df.getRoot().getStream(streamName);

        //peek at the first six bytes of the stream
        byte[] bof = new byte[6];
        stream.read(bof, 0, bof.length);
        // Seeking back by the bytes just read lets the chosen reader start at the stream's first
        // byte.
        stream.seek(-bof.length, 1);
        // The first four bytes are read as one int. Each matching value picks a converted format:
        // 0x40009 gives 25, 0x60209 gives 24 and 0x60409 gives 23.
        switch (ByteConverter.toInt32(bof, 0)) {
            case 0x40009:
                loadConverted(stream, 25);
                return;

            case 0x60209:
                loadConverted(stream, 24);
                return;

            case 0x60409:
                loadConverted(stream, 23);
                return;
        }

        if (bof[0] == 9 && bof[1] == 8 && bof[2] == 0x10 && bof[3] == 0 && bof[4] == 0 && bof[5] == 6)
        {
            loadWorkbook(df, streamName);
            return;
        }
        // The remaining case reads the stream as format 22. The compound file is attached to the
        // worksheets while the other streams are read, and detached before finish.
        df.getRoot().selectStream(streamName);

        setupContext(22, true);
        BookStreamReader reader = new BookStreamReader(this.context, loadOptions, 7);
        reader.compoundFile = df;
        reader.read(stream);

        WorkbookStreamReader.attach(df, this.context.getWorksheets());

        reader.readStreams();
        this.context.getWorksheets().setCompoundFile((CompoundFile) null);

        reader.finish();
    }

    private void loadWorkbook(CompoundFile df, String streamName) throws Exception {
        // Format 5 with forSpecifiedFormat true keeps the worksheets' current load flags.
        setupContext(5, true);

        //filter mode 8388608 only attaches the storage
        if (loadOptions.getDataFilter().getMode() != 8388608) {
            WorkbookStreamReader loader = new WorkbookStreamReader(this.context, loadOptions, 8);
            loader.read(df, streamName);
            // A corrupted compound file is not kept on the worksheets after reading.
            if (!df.isCorrupted) {
                this.context.getWorksheets().setCompoundFile(df);
            }

            //check whether the file password should be kept or not
            keepPassword = loader.passwordUsed;
            loader.finish();
        } else {
            WorkbookStreamReader.attach(df, this.context.getWorksheets());

            this.context.getWorksheets().setCompoundFile(df);
        }
    }

    private void loadEncrypted(CompoundFile df) throws Exception {
        // The password is always kept for encrypted files, whether or not decryption returns a
        // stream.
        keepPassword = true;
        SeekableStream stream = PackageDecryptor.decrypt(df, loadOptions.getPassword());

        //nothing decrypted: only set up the context
        if (stream == null) {
            // No decrypted stream: the context is set to format 6 with flags 0xFFFF and no
            // content, as setupContext would do with forSpecifiedFormat false.
            this.context.setFileFormat(6);

            this.context.loadHandler = new LoadHandler(this.context, loadOptions, loadOptions.getHandlerOptions());
            this.context.loadState = new LoadState(true);

            this.context.getWorksheets().setLoadFlags(0xFFFF);
            return;
        }
        loadZipDocument(stream);

        // The encrypted compound file is kept on the worksheets only if its root has at least one
        // entry.
        if (df.getRoot().getEntryCount() > 0) {
            this.context.getWorksheets().encryptedFile = df;
        }
    }

    private void checkSize() throws Exception {
        //if not a seekable stream, copy it into a seekable one

        if (!source.canSeek()) {
            source = StreamHelper.toSeekable(source);
        } else {
            // A stream already read to its end is rewound so detection starts at byte 0; other
            // positions are kept.
            if (source.getLength() == source.getPosition()) {
                source.seek(0L, 0);
            }
        }

        //get memory requirement
        final long MemoryFactorBytes = 20 * 1024 * 1024;
        final long MemoryDispositionBytes = MemoryFactorBytes - 1;

        if (source.getLength() == 0) {
            MemoryBudget.setBlockCount(1L);
        } else {
            // The block count is the length divided by 20 MiB, rounded up. For example, 45 MiB
            // gives (47185920 + 20971519) / 20971520 = 3, and exactly 20 MiB gives 1. An empty
            // stream gets 1 block and no data size.
            MemoryBudget.setBlockCount((source.getLength() + MemoryDispositionBytes) / MemoryFactorBytes);
            MemoryBudget.setDataSize((double) source.getLength());
        }
    }

    /**
     * Every call replaces the context's load handler and load state. forSpecifiedFormat false
     * always sets flags 0xFFFF; otherwise the flags depend on the format code.
     */
    private void setupContext(int officeFileFormat, boolean forSpecifiedFormat) {
        context.setFileFormat(officeFileFormat);

        context.loadHandler = new LoadHandler(this.context, loadOptions, loadOptions.getHandlerOptions());
        context.loadState = new LoadState(true);

        if (!forSpecifiedFormat) {
            context.getWorksheets().setLoadFlags(0xFFFF);
            return;
        }

        switch (officeFileFormat) {
            case 12:
            case 17:
                context.getWorksheets().setLoadFlags(0xFFFF);
                break;

            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 16:
                context.getWorksheets().setLoadFlags(0x0011);
                break;

            case 14:
            case 60:
            case 56:
            case 513:
            case 62:
                context.getWorksheets().setLoadFlags(0x0031);
                break;

            case 5:
                //keeps the current load flags
                break;

            case 22:
            case 23:
            case 24:
            case 25:
                context.getWorksheets().setLoadFlags(0xFFFF);
                break;

            case 59:
                context.getWorksheets().setLoadFlags(0x0031);
                break;

            default:
                context.getWorksheets().setLoadFlags(0xFFFF);
                break;
        }
    }

    /**
     * Loads a ZIP-based document.
     *
     * @param source the stream to load
     */
    private void loadZipDocument(SeekableStream source) throws Exception {
        PackageHolder package1 = new PackageHolder();
        package1.container = new ZipContainer();
        package1.container.open(source);

        com.belvovio.metadata.internal.shapes.archive.ZipArchive zf = package1.container.archive;

        ManifestHeader manifest = new ManifestHeader();
        //read the manifest
        if (!FileFormats.readManifest(zf, manifest)) {
            //otherwise look for known entries
            if (zf.indexOfEntry("content.xml", true) != -1) {
                FileFormats.readContentManifest(manifest, zf);
            } else if (zf.indexOfEntry("index.xml", true) != -1) {
                manifest.format = 56;
            } else if (zf.indexOfEntry("index.zip", true) != -1) {
                manifest.format = 62;
            } else if (zf.indexOfEntry(".iwpv2", true) != -1) {
                manifest.format = 62;
                manifest.encrypted = true;
            } else {
                if (FileFormats.isNumbersArchive(zf)) {
                    manifest.format = 62;
                } else {
                    FileFormats.detectArchiveFormat(zf, manifest);
                }
            }
        }

        // The context is set up again with the format found inside the archive, which can differ
        // from the outer code.
        setupContext(manifest.getFormat(), true);

        switch (manifest.getFormat()) {
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                this.context.packageHolder = package1;
                // The package stays on the context during loading and is dropped afterwards unless
                // keepPackage is set. Formats 6 to 10 pass true here, and format 16 passes false.
                LoaderKt.load(this.context, this.loadOptions, true);

                if (!this.loadOptions.keepPackage) {
                    this.context.packageHolder = null;
                }
                break;

            case 16:
                this.context.packageHolder = package1;
                LoaderKt.load(this.context, this.loadOptions, false);

                if (!this.loadOptions.keepPackage) {
                    this.context.packageHolder = null;
                }
                break;

            case 14:
            case 55:
            case 60:
                OdfDocumentProcessor odf = new OdfDocumentProcessor(this.context, this.loadOptions);
                odf.read(zf);
                this.keepPassword = odf.passwordUsed;
                break;

            case 775:
                Format775Loader fod = new Format775Loader(this.context, this.loadOptions);
                fod.read(zf);
                this.keepPassword = fod.passwordUsed;
                break;

            case 56:
                new NumbersIndexLoader(this.context, zf, this.loadOptions).load();
                break;

            case 62:
                if (manifest.encrypted) {
                    throw new FormulaException(4, "Encrypted numbers file is not supported");
                } else {
                    new NumbersArchiveLoader(this.context, zf, this.loadOptions).load();
                }
                break;

            default: {
                // Code 255 gives the message with no extension. Otherwise the extension's first
                // character is dropped before it goes into the message.
                String ext = manifest.getFormat() == 255 ? null : FileFormats.getExtension(manifest.getFormat(), null);
                throw new FormulaException(4, ext == null ? "Unsupport file format." : "Unsupport file format: " + ext.substring(1));
            }
        } //end switch
    }

    private void detectFormat() throws Exception {
        // Reset to 255 first, so each probe below can check whether an earlier one already decided
        // the format.
        formatCode = 255;

        //short streams are treated as text
        if (source.getLength() < 8) {
            // For streams under 8 bytes, an explicit load format wins, mapped through
            // toFormatCode. An empty stream falls back to its file extension, and any other short
            // stream is treated as text (1).
            if (loadOptions.getLoadFormat() != 0) {
                formatCode = toFormatCode(loadOptions.getLoadFormat());
                return;
            }

            //special case for zero-byte file
            if (source.getLength() == 0) {
                this.formatCode = FileFormats.fromExtension(PathHelper.getExtension(fileName), (int) 255);

                return;
            }

            formatCode = 1;
            return;
        }

        //try binary signatures
        BinaryReader reader = new BinaryReader(source);

        // The first 8 bytes are read as one long; hdrShort is its low 16 bits. The seek back
        // restores the start for later probes.
        final long hdrLong = reader.readInt64();
        final int hdrShort = (int) (hdrLong & 0xFFFF);

        source.seek(-8L, 1);

        if (hdrLong == (long) 0xe11ab1a1e011cfd0L) {
            //compound file
            if (source.getLength() < 64) {
                // A stream with the compound signature but fewer than 64 bytes returns with code
                // 255, which load rejects. Options and extension are not consulted.
                return;
            }

            formatCode = 5;
        } else if ((hdrLong & 0xFFFFFFFFL) == 0x04034B50) {
            formatCode = 6;
        } else if ((hdrLong & 0xFFFFFFFFL) == 1178882085) {
            formatCode = 13;
        } else {
            switch (hdrShort) {
                case 0x0809: {
                    formatCode = 22;
                    // 0x0809 returns at once. The other three header values break out but also
                    // leave the code set, so the check below returns as well.
                    return;
                }
                case 0x0409: {
                    formatCode = 23;
                    break;
                }

                case 0x0209: {
                    formatCode = 24;
                    break;
                }

                case 0x0009: {
                    formatCode = 25;
                    break;
                }

                default: {
                    if (FileFormats.isFormat777(source, reader)) {
                        formatCode = 777;
                    }
                    break;
                }
            }
        }
        if (formatCode != 255)
            return;

        //check file type in the options
        if (loadOptions.getLoadFormat() != 0 && loadOptions.getLoadFormat() != 254) {
            formatCode = toFormatCode(loadOptions.getLoadFormat());
            return;
        }

        //check file type from its contents
        if (loadOptions.getLoadFormat() == 254) {
            formatCode = FileFormats.detectText(TextStreams.openReader(source));
        } else {
            // Each kind that the content sniffer reports maps to one format code; any other kind
            // falls back to text detection.
            switch (ContentSniffer.detectKind(source, reader, hdrLong)) {
                case 1:
                    formatCode = 51;
                    break;
                case 2:
                    formatCode = 12;
                    break;
                case 3:
                    formatCode = 17;
                    break;
                case 4:
                    formatCode = 59;
                    break;
                case 5:
                    formatCode = 15;
                    break;
                case 6:
                    formatCode = 28;
                    break;
                case 7:
                    formatCode = 513;
                    break;
                case 8:
                    formatCode = 771;
                    break;
                default:
                    formatCode = FileFormats.detectText(TextStreams.openReader(source));
                    break;
            }
        }
        // The file extension is used as a last resort. An extension that maps to 5 throws, because
        // the header did not match the compound signature.
        if (formatCode == 255) {
            //if the contents cannot be recognized, check file type from its extension
            if (fileName != null) {
                formatCode = FileFormats.fromExtension(PathHelper.getExtension(fileName), (int) 255);

                switch (formatCode) {
                    case 5: {
                        throw new FormulaException(4, "The file format and extension do not match.");
                    }
                }
            } else {
                //guess the separator from the contents
                int sign = ContentSniffer.detectSeparator(source);

                if (sign != -1) {
                    switch (sign) {
                        case 44:
                            formatCode = 1;
                            break;

                        //in case the separator is Semicolon
                        case 59:
                            separatorChar = sign;
                            formatCode = 1;
                            break;

                        case 9:
                            formatCode = 11;
                            break;
                    }
                }
            }
        }
    }

    /**
     * Maps load-option format values to the internal codes used by load. Most values map to
     * themselves; 13 becomes 17, 31 becomes 55 and 52 becomes 775, and any unlisted value gives
     * 255.
     */
    static int toFormatCode(int officeFormat) {
        switch (officeFormat) {
            case 1:
                return 1;
            case 5:
                return 5;
            case 6:
                return 6;
            case 11:
                return 11;
            case 12:
                return 12;
            case 13:
                return 17;
            case 14:
                return 14;
            case 15:
                return 15;
            case 16:
                return 16;
            case 31:
                return 55;
            case 51:
                return 51;
            case 52:
                return 775;
            case 59:
                return 59;
            case 60:
                return 60;
            case 513:
                return 513;
        }
        return 255;
    }
}
