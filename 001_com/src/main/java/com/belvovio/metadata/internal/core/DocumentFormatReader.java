package com.belvovio.metadata.internal.core;

import com.belvovio.metadata.internal.core.office.slides.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.office.slides.internal.common.ByteConverter;
import com.belvovio.metadata.internal.core.office.slides.internal.common.StringSwitch;
import com.belvovio.metadata.internal.core.office.slides.internal.compound.CompoundFile;
import com.belvovio.metadata.internal.core.office.slides.internal.compound.CompoundStream;
import com.belvovio.metadata.internal.core.office.slides.internal.documents.ArchiveDocument;
import com.belvovio.metadata.internal.core.office.slides.internal.documents.Document;
import com.belvovio.metadata.internal.core.office.slides.internal.documents.PackageDocument;
import com.belvovio.metadata.internal.core.office.slides.internal.io.FileInfo;
import com.belvovio.metadata.internal.core.office.slides.internal.io.FileStream;
import com.belvovio.metadata.internal.core.office.slides.internal.io.MemoryStream;
import com.belvovio.metadata.internal.core.office.slides.internal.io.Path;
import com.belvovio.metadata.internal.core.office.slides.internal.io.Stream;
import com.belvovio.metadata.internal.core.office.slides.internal.loading.LoadSettings;
import com.belvovio.metadata.internal.core.office.slides.internal.protection.PasswordChecker;
import com.belvovio.metadata.internal.core.office.slides.internal.util.PropertySet;
import com.belvovio.metadata.internal.core.office.slides.internal.util.StreamUtils;
import com.belvovio.metadata.internal.core.office.slides.ms.System.ExecutionContext;

public final class DocumentFormatReader implements IDocumentFormatInfo
{
    private int loadFormat;
    private boolean encrypted;
    private boolean passwordRequired;
    private byte writeProtected;
    private Stream encryptedStream;
    private Document document;
    private CompoundFile compoundFile;
    private final FileInfo source;
    private DocumentProperties properties;

    @Override
    public final boolean isEncrypted()
    {
        return encrypted;
    }

    @Override
    public final int getLoadFormat()
    {
        return loadFormat;
    }

    @Override
    public final IDocumentProperties readDocumentProperties()
    {
        if (getLoadFormat() == 255) {
            throw new InvalidOperationException("The document format is unknown");
        }
        if (isEncrypted()) {
            throw new InvalidOperationException("Can't read properties of encrypted document");
        }
        if (properties == null) {
            switch (getLoadFormat()) {
                case 1:
                case 2:
                case 12:
                    properties = readCompoundProperties();
                    break;
                case 3:
                case 4:
                case 6:
                case 7:
                case 8:
                case 9:
                    properties = readPresentationProperties();
                    break;
                case 5:
                case 10:
                case 13:
                    properties = readPackageProperties();
                    break;
                default:
                    throw new InvalidOperationException();
            }
        }
        return properties.toReadOnly();
    }

    DocumentFormatReader(Stream stream, FileInfo source)
    {
        this.source = source;
        encrypted = false;
        passwordRequired = false;
        writeProtected = -1;
        Stream tmp = StreamUtils.toSeekable(stream);
        ExecutionContext context = ExecutionContext.current().capture();
        try {
            ResourceScope.begin(context.capture());
            boolean isZip = false;
            final int tmpByte = tmp.readByte();
            if (tmpByte > 0) {
                tmp.seek(-1L, 1);
                // 'P' is the first byte of a ZIP signature
                isZip = ((byte)tmpByte == 80);
            }
            if (isZip) {
                final int[] formatByte = { 0 };
                boolean isOOXML = OpenXmlDetector.tryGetFormat(tmp, formatByte);
                final int ooxmlFormat = formatByte[0];
                if (isOOXML) {
                    rewind(tmp);
                    encrypted = OpenXmlDetector.isEncryptedPackage(tmp);
                    loadFormat = ooxmlFormat;
                    if (!encrypted) {
                        rewind(tmp);
                        document = new PackageDocument(tmp, LoadSettings.DEFAULT);
                    }
                }
                else {
                    try {
                        rewind(tmp);
                        document = new ArchiveDocument(tmp, LoadSettings.DEFAULT);
                        loadFormat = getPresentationFormat();
                        writeProtected = (byte)(PresentationPropertyReader.hasWriteProtection((ArchiveDocument)document) ? 1 : 0);
                    }
                    catch (RuntimeException re) {
                        loadFormat = 255;
                    }
                }
            }
            else if (FlatXmlDetector.matches(tmp)) {
                try {
                    rewind(tmp);
                    document = OpenXmlDetector.loadFlatPackage(tmp);
                    loadFormat = 13;
                }
                catch (RuntimeException re) {
                    loadFormat = 255;
                }
            }
            else {
                try {
                    rewind(tmp);
                    compoundFile = CompoundFileHelper.open(tmp);
                    if (CompoundFileHelper.isEncrypted(compoundFile)) {
                        encrypted = true;
                        passwordRequired = CompoundFileHelper.isPasswordRequired(compoundFile);
                        loadFormat = getFormatFromClass(stream);
                    }
                    else {
                        final boolean[] standardVariantOut = { false };
                        final boolean[] initialVariantOut = { false };
                        final boolean[] protectedOut = { false };
                        CompoundFileHelper.detectVariants(stream, standardVariantOut, initialVariantOut, protectedOut);
                        boolean isOutStandardVariant = standardVariantOut[0];
                        final boolean isOutInitialVariant = initialVariantOut[0];
                        final boolean isProt2 = protectedOut[0];
                        if (isOutStandardVariant || isOutInitialVariant) {
                            loadFormat = 11;
                        }
                        else if (isProt2 || CompoundFileHelper.isProtected(stream)) {
                            encrypted = true;
                            loadFormat = getTemplateFormat();
                            passwordRequired = !PasswordChecker.verifyPassword(compoundFile, "/01Jane Doe/01");
                            if (!passwordRequired) {
                                writeProtected = 1;
                            }
                        }
                        else {
                            loadFormat = getTemplateFormat();
                            writeProtected = (byte)(PasswordChecker.isWriteProtected(compoundFile) ? 1 : 0);
                        }
                    }
                }
                catch (CorruptedFileException ex) {
                    loadFormat = 255;
                }
                catch (UnsupportedFormatException ex) {
                    loadFormat = 255;
                }
            }
            ResourceScope.end(context.capture(), tmp);
        }
        catch (RuntimeException e) {
            ResourceScope.abort(context.capture());
            throw e;
        }
        finally {
            if (isEncrypted()) {
                if (tmp != stream) {
                    encryptedStream = tmp;
                }
                else {
                    rewind(stream);
                    encryptedStream = StreamUtils.copyToMemory(stream);
                }
            }
            else if (tmp != stream) {
                tmp.dispose();
            }
        }
    }

    private int getFormatFromClass(Stream stream) {
        FileStream eInfo = ByteConverter.tryCast(stream, FileStream.class);
        if (eInfo == null) {
            return 3;
        }
        switch (EXTENSIONS.indexOf(Path.getExtension(eInfo.getName()))) {
            case 0: {
                return 4;
            }
            case 1: {
                return 6;
            }
            case 2: {
                return 7;
            }
            case 3: {
                return 8;
            }
            case 4: {
                return 9;
            }
            default: {
                return 3;
            }
        }
    }

    private int getPresentationFormat() {
        int outFormat = 255;
        switch (ContentTypes.indexOf(((ArchiveDocument)document).getMainPart().getContentType().getValue(), 0)) {
            case 0: {
                outFormat = 3;
                break;
            }
            case 1: {
                outFormat = 7;
                break;
            }
            case 2: {
                outFormat = 4;
                break;
            }
            case 3: {
                outFormat = 8;
                break;
            }
            case 4: {
                outFormat = 6;
                break;
            }
            case 5: {
                outFormat = 9;
                break;
            }
            default:
                break;
        }
        return outFormat;
    }

    private DocumentProperties readPresentationProperties() {
        final DocumentProperties properties = new DocumentProperties();
        final ArchiveDocument pres = (ArchiveDocument)document;
        final PropertyBuilder propertyBuilder = new PropertyBuilder();
        PresentationPropertyReader.readCoreProperties(pres, properties, propertyBuilder);
        PresentationPropertyReader.readCustomProperties(pres, properties, propertyBuilder);
        return properties;
    }

    private DocumentProperties readPackageProperties() {
        final DocumentProperties properties = new DocumentProperties();
        final PackageDocument pkg = (PackageDocument)document;
        final PropertyBuilder propertyBuilder = new PropertyBuilder();
        new PackagePropertiesReader(pkg.getPackage(), propertyBuilder).readTo(properties);
        return properties;
    }

    private DocumentProperties readCompoundProperties() {
        final DocumentProperties properties = new DocumentProperties();
        CompoundFileHelper.fillProperties(properties, readPropertySets());
        return properties;
    }

    private int getTemplateFormat() {
        if (source == null) {
            return 1;
        }
        switch (EXTENSIONS.indexOf(source.getExtension())) {
            case 5: {
                return 2;
            }
            case 6: {
                return 12;
            }
            default: {
                return 1;
            }
        }
    }

    private PropertySetPair readPropertySets() {
        final CompoundStream docStream = (CompoundStream)compoundFile.getRootStorage().getEntry("\u0005SummaryInformation");
        final CompoundStream metaStream = (CompoundStream)compoundFile.getRootStorage().getEntry("\u0005DocumentSummaryInformation");
        PropertySet si = null;
        if (docStream != null) {
            final MemoryStream ms = new MemoryStream(docStream.getData());
            try {
                si = new PropertySet(ms);
            }
            finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
        }
        PropertySet docInfo = null;
        if (metaStream != null) {
            final MemoryStream ms = new MemoryStream(metaStream.getData());
            try {
                docInfo = new PropertySet(ms);
            }
            finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
        }
        return new PropertySetPair(docInfo, si);
    }

    private void rewind(final Stream tmp) {
        tmp.seek(0L, 0);
    }

    private static final StringSwitch EXTENSIONS;

    static {
        EXTENSIONS = new StringSwitch(".ppsx", ".potx", ".pptm", ".ppsm", ".potm", ".pps", ".pot");
    }
}
