/*
 * Stand-in for the diagram (Visio) engine, which stands nowhere in the tree: only the members
 * that legacy VisioFormat calls; Diagram reads and writes the document properties through Apache POI.
 */
package com.belvovio.metadata.internal.c.a.d;

import org.apache.poi.hpsf.CustomProperties;
import org.apache.poi.hpsf.DocumentSummaryInformation;
import org.apache.poi.hpsf.HPSFException;
import org.apache.poi.hpsf.PropertySet;
import org.apache.poi.hpsf.PropertySetFactory;
import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.hpsf.wellknown.PropertyIDMap;
import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xdgf.usermodel.XDGFPage;
import org.apache.poi.xdgf.usermodel.XmlVisioDocument;
import org.apache.xmlbeans.XmlException;
import org.openxmlformats.schemas.officeDocument.x2006.customProperties.CTProperty;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Optional;

import com.belvovio.metadata.internal.c.a.i.Image;

/**
 * Stand-in for the diagram engine's Diagram (a Visio drawing): it reads and writes the document
 * properties of the drawing through Apache POI, the summary property sets of an OLE2 drawing
 * (.vsd) or the core, extended and custom properties of an OPC drawing (.vsdx). The shapes and
 * pages of the drawing are not modelled.
 */
public class Diagram {
    /** 1601-01-01T00:00:00Z in milliseconds since 1970. */
    private static final long FILETIME_START = -11644473600000L;

    private final DocumentProperties properties = new DocumentProperties();
    private POIFSFileSystem fileSystem;
    private SummaryInformation summary;
    private DocumentSummaryInformation documentSummary;
    private OPCPackage opcPackage;
    private POIXMLProperties opcProperties;
    private PageCollection pages;

    public Diagram(InputStream stream, boolean opc) {
        try {
            if (opc) {
                opcPackage = OPCPackage.open(stream);
                opcProperties = new POIXMLProperties(opcPackage);
                readOpc();
            } else {
                fileSystem = new POIFSFileSystem(stream);
                DirectoryEntry root = fileSystem.getRoot();
                summary = root.hasEntry(SummaryInformation.DEFAULT_STREAM_NAME)
                        ? (SummaryInformation) PropertySetFactory.create(root, SummaryInformation.DEFAULT_STREAM_NAME)
                        : PropertySetFactory.newSummaryInformation();
                documentSummary = root.hasEntry(DocumentSummaryInformation.DEFAULT_STREAM_NAME)
                        ? (DocumentSummaryInformation) PropertySetFactory.create(root, DocumentSummaryInformation.DEFAULT_STREAM_NAME)
                        : PropertySetFactory.newDocumentSummaryInformation();
                readOle2();
            }
        } catch (IOException | HPSFException | OpenXML4JException | XmlException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** Loads an OPC (.vsdx) or OLE2 (.vsd) drawing, told apart by its first bytes. */
    public Diagram(InputStream stream) throws IOException {
        this(stream.readAllBytes());
    }

    private Diagram(byte[] data) {
        this(new java.io.ByteArrayInputStream(data), FileMagic.valueOf(data) == FileMagic.OOXML);
    }

    /** The pages of an OPC drawing, read through POI XDGF; those of an OLE2 drawing are not modelled. */
    public PageCollection getPages() {
        try {
            if (pages == null) {
                pages = opcPackage == null ? new PageCollection() : new PageCollection(new ArrayList<XDGFPage>(new XmlVisioDocument(opcPackage).getPages()));
            }
            return pages;
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Writes the page of the options' index as a blank white PNG of its printed size (its size
     * times the drawing scale) at the options' resolution: no served package draws a drawing.
     */
    public void saveImage(OutputStream stream, ImageSaveOptions options) {
        PageProps page = getPages().get(options.getPageIndex()).getPageSheet().getPageProps();
        double inchesToPixels = page.getPageScale().getValue() / page.getDrawingScale().getValue() * options.getResolution();
        Image.saveBlank((int) Math.round(page.getPageWidth().getValue() * inchesToPixels), (int) Math.round(page.getPageHeight().getValue() * inchesToPixels), stream);
    }

    /** The document properties. */
    public DocumentProperties getDocumentProperties() {
        return properties;
    }

    /** Writes the drawing with its current properties. */
    public void save(OutputStream stream) {
        try {
            if (opcPackage != null) {
                writeOpc();
                opcProperties.commit();
                opcPackage.save(stream);
            } else {
                writeOle2();
                summary.write(fileSystem.getRoot(), SummaryInformation.DEFAULT_STREAM_NAME);
                documentSummary.write(fileSystem.getRoot(), DocumentSummaryInformation.DEFAULT_STREAM_NAME);
                fileSystem.writeFilesystem(stream);
            }
        } catch (IOException | HPSFException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public void dispose() {
        try {
            if (opcPackage != null) {
                opcPackage.revert();
            }
            if (fileSystem != null) {
                fileSystem.close();
            }
        } catch (IOException e) {
            // nothing to release
        }
    }

    private void readOle2() {
        properties.setTitle(summary.getTitle());
        properties.setSubject(summary.getSubject());
        properties.setCreator(summary.getAuthor());
        properties.setKeywords(summary.getKeywords());
        properties.setDesc(summary.getComments());
        properties.setTemplate(summary.getTemplate());
        properties.setPreviewPicture(summary.getThumbnail());
        properties.setTimeCreated(toValue(summary.getCreateDateTime()));
        properties.setTimeSaved(toValue(summary.getLastSaveDateTime()));
        properties.setTimePrinted(toValue(summary.getLastPrinted()));
        properties.setCategory(documentSummary.getCategory());
        properties.setCompany(documentSummary.getCompany());
        properties.setManager(documentSummary.getManager());
        CustomProperties custom = documentSummary.getCustomProperties();
        if (custom != null) {
            for (String name : custom.keySet()) {
                addCustom(name, custom.get(name));
            }
        }
    }

    private void writeOle2() {
        put(summary, PropertyIDMap.PID_TITLE, properties.getTitle());
        put(summary, PropertyIDMap.PID_SUBJECT, properties.getSubject());
        put(summary, PropertyIDMap.PID_AUTHOR, properties.getCreator());
        put(summary, PropertyIDMap.PID_KEYWORDS, properties.getKeywords());
        put(summary, PropertyIDMap.PID_COMMENTS, properties.getDesc());
        put(summary, PropertyIDMap.PID_TEMPLATE, properties.getTemplate());
        if (properties.getPreviewPicture() != null) {
            summary.setThumbnail(properties.getPreviewPicture());
        }
        put(summary, PropertyIDMap.PID_CREATE_DTM, toDate(properties.getTimeCreated()));
        put(summary, PropertyIDMap.PID_LASTSAVE_DTM, toDate(properties.getTimeSaved()));
        put(summary, PropertyIDMap.PID_LASTPRINTED, toDate(properties.getTimePrinted()));
        put(documentSummary, PropertyIDMap.PID_CATEGORY, properties.getCategory());
        put(documentSummary, PropertyIDMap.PID_COMPANY, properties.getCompany());
        put(documentSummary, PropertyIDMap.PID_MANAGER, properties.getManager());
        CustomProperties custom = new CustomProperties();
        CustomPropCollection items = properties.getCustomProps();
        for (int i = 0; i < items.getCount(); i++) {
            CustomProp item = items.get(i);
            custom.put(item.getName(), customValue(item));
        }
        if (documentSummary.getSectionCount() > 1) {
            documentSummary.removeCustomProperties();
        }
        documentSummary.setCustomProperties(custom);
    }

    private void readOpc() {
        POIXMLProperties.CoreProperties core = opcProperties.getCoreProperties();
        properties.setTitle(core.getTitle());
        properties.setSubject(core.getSubject());
        properties.setCreator(core.getCreator());
        properties.setKeywords(core.getKeywords());
        properties.setDesc(core.getDescription());
        properties.setCategory(core.getCategory());
        properties.setLanguage(core.getUnderlyingProperties().getLanguageProperty().orElse(null));
        properties.setTimeCreated(toValue(core.getCreated()));
        properties.setTimeSaved(toValue(core.getModified()));
        properties.setTimePrinted(toValue(core.getLastPrinted()));
        org.openxmlformats.schemas.officeDocument.x2006.extendedProperties.CTProperties extended =
                opcProperties.getExtendedProperties().getUnderlyingProperties();
        properties.setCompany(extended.getCompany());
        properties.setManager(extended.getManager());
        properties.setHyperlinkBase(extended.getHyperlinkBase());
        properties.setTemplate(extended.getTemplate());
        for (CTProperty property : opcProperties.getCustomProperties().getUnderlyingProperties().getPropertyList()) {
            Object value = property.isSetLpwstr() ? property.getLpwstr()
                    : property.isSetBool() ? (Object) property.getBool()
                    : property.isSetFiletime() ? property.getFiletime().getTime()
                    : property.isSetR8() ? (Object) property.getR8()
                    : property.isSetI4() ? (Object) property.getI4()
                    : null;
            addCustom(property.getName(), value);
        }
    }

    private void writeOpc() {
        POIXMLProperties.CoreProperties core = opcProperties.getCoreProperties();
        core.setTitle(properties.getTitle());
        core.setSubjectProperty(properties.getSubject());
        core.setCreator(properties.getCreator());
        core.setKeywords(properties.getKeywords());
        core.setDescription(properties.getDesc());
        core.setCategory(properties.getCategory());
        core.getUnderlyingProperties().setLanguageProperty(properties.getLanguage());
        core.setCreated(Optional.ofNullable(toDate(properties.getTimeCreated())));
        core.setModified(Optional.ofNullable(toDate(properties.getTimeSaved())));
        core.setLastPrinted(Optional.ofNullable(toDate(properties.getTimePrinted())));
        org.openxmlformats.schemas.officeDocument.x2006.extendedProperties.CTProperties extended =
                opcProperties.getExtendedProperties().getUnderlyingProperties();
        extended.setCompany(properties.getCompany());
        extended.setManager(properties.getManager());
        extended.setHyperlinkBase(properties.getHyperlinkBase());
        extended.setTemplate(properties.getTemplate());
        org.openxmlformats.schemas.officeDocument.x2006.customProperties.CTProperties custom =
                opcProperties.getCustomProperties().getUnderlyingProperties();
        while (custom.sizeOfPropertyArray() > 0) {
            custom.removeProperty(0);
        }
        CustomPropCollection items = properties.getCustomProps();
        for (int i = 0; i < items.getCount(); i++) {
            CustomProp item = items.get(i);
            CTProperty property = custom.addNewProperty();
            property.setFmtid(POIXMLProperties.CustomProperties.FORMAT_ID);
            property.setPid(i + 2);
            property.setName(item.getName());
            Object value = customValue(item);
            if (value instanceof Boolean) {
                property.setBool((Boolean) value);
            } else if (value instanceof Date) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime((Date) value);
                property.setFiletime(calendar);
            } else if (value instanceof Double) {
                property.setR8((Double) value);
            } else {
                property.setLpwstr(value == null ? "" : value.toString());
            }
        }
    }

    private void addCustom(String name, Object value) {
        CustomProp property = new CustomProp();
        property.setName(name);
        if (value instanceof Boolean) {
            property.setPropType(PropType.Boolean);
            property.getValue().setValueBool((Boolean) value);
        } else if (value instanceof Date) {
            property.setPropType(PropType.Date);
            property.getValue().setValueDate(new DateTimeValue((Date) value));
        } else if (value instanceof Number) {
            property.setPropType(PropType.Number);
            property.getValue().setValueNumber(((Number) value).doubleValue());
        } else {
            property.setPropType(PropType.String);
            property.getValue().setValueString(value == null ? null : value.toString());
        }
        properties.getCustomProps().add(property);
    }

    private static Object customValue(CustomProp item) {
        switch (item.getPropType()) {
            case PropType.Boolean:
                return item.getValue().getValueBool();
            case PropType.Date:
                return toDate(item.getValue().getValueDate());
            case PropType.Number:
                return item.getValue().getValueNumber();
            default:
                return item.getValue().getValueString();
        }
    }

    /** Sets a property of the first section, or removes it when the value is null. */
    private static void put(PropertySet set, int id, Object value) {
        if (value == null) {
            set.getFirstSection().removeProperty(id);
        } else {
            set.getFirstSection().setProperty(id, value);
        }
    }

    private static DateTimeValue toValue(Date date) {
        return date == null ? null : new DateTimeValue(date);
    }

    /** File times start in 1601: an earlier value (the minimum date) means no date. */
    private static Date toDate(DateTimeValue value) {
        return value == null || value.toDate() == null || value.toDate().getTime() < FILETIME_START ? null : value.toDate();
    }
}
