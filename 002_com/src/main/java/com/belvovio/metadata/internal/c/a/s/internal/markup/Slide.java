/*
 * Reads and writes a PresentationML slide element. The reading constructor takes the preserve
 * attribute and builds one object per recognized child. write opens the element under prefix p,
 * declares each namespace in a fixed set that is not yet in scope, and writes preserve only when
 * it is true. It then writes the two required children and any optional ones in a fixed order. The
 * add methods create each optional child at most once, and the getters return the stored objects
 * so callers can edit them in place.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;

/**
 * PresentationML element with common slide data and a color map.
 * Zero or one sldLayoutIdLst element.
 * Zero or one transition element.
 * Zero or one timing element.
 * Zero or one hf element.
 * Zero or one txStyles element.
 * Zero or one extLst element.
 */
public class Slide extends ChartElementBase {
    /**
     * Value of the preserve attribute; written only when true.
     */
    private boolean preserve;
    
    /**
     * Required Child Element. cSld - Common Slide Data.
     */
    private CommonSlideData commonSlideData;
    
    /**
     * Required Child Element. clrMap - Color Map.
     */
    private ColorMap colorMap;
    
    /**
     * sldLayoutIdLst - Slide Layout Id List.
     */
    private SlideLayoutIdList slideLayoutIdList;
    
    /**
     * transition - Slide transition effects
     */
    private Transition transition;
    
    /**
     * timing - Slide animation effects
     */
    private Timing timing;
    
    /**
     * hf - Header and Footer Placeholder Visibility
     */
    private HeaderFooter headerFooter;
    
    /**
     * txStyles - Text Styles.
     */
    private TextStyles textStyles;
    
    /**
     * extLst - Extension List.
     */
    private ExtensionList2 extensionList;

    /**
     * Index 0 is the only attribute name; indexes 1 to 8 are child element names and fix the case
     * numbers in the child handler.
     */
    private static final AttributeNameTable ATTRIBUTE_NAMES 
            = new AttributeNameTable("preserve", "cSld", "clrMap", "sldLayoutIdLst",
    "transition", "timing", "hf", "txStyles", "extLst");

    /**
     * Unlike the no-argument constructor, this one sets commonSlideData and colorMap only when the
     * input contains cSld and clrMap children.
     */
    public Slide(XmlNodeReader reader) {
        initFields();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String attrName, String attrValue) {
                switch (ATTRIBUTE_NAMES.indexOf(attrName)) {
                    case 0: {
                        // Any attribute name other than preserve returns false below.
                        preserve = XmlBooleanParser.parseBoolean(attrValue);
                        return true;
                    }
                }

                return false;
            }
        });

        // Each recognized child is parsed by its own class from the same reader; a repeated child
        // replaces the earlier one, and unknown names return false.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader childReader) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 1: {
                        commonSlideData = new CommonSlideData(reader);
                        break;
                    }
                    case 2: {
                        colorMap = new ColorMap(reader);
                        break;
                    }
                    case 3: {
                        slideLayoutIdList = new SlideLayoutIdList(reader);
                        break;
                    }
                    case 4: {
                        transition = new Transition(reader);
                        break;
                    }
                    case 5: {
                        timing = new Timing(reader);
                        break;
                    }
                    case 6: {
                        headerFooter = new HeaderFooter(reader);
                        break;
                    }
                    case 7: {
                        textStyles = new TextStyles(reader);
                        break;
                    }
                    case 8: {
                        extensionList = new ExtensionList2(reader);
                        break;
                    }
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Creates empty required children at the start, because write calls commonSlideData and
     * colorMap without null checks.
     */
    public Slide() {
        initFields();
        commonSlideData = new CommonSlideData();
        colorMap = new ColorMap();
    }

    /**
     * A false preserve is also the state that write treats as absent.
     */
    private void initFields() {
        preserve = false;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        // The prefix argument is ignored; the slide always uses p and the PresentationML main
        // namespace.
        writer.startElement("p", name, "http://schemas.openxmlformats.org/presentationml/2006/main");
        // Each of these blocks declares its prefix only when lookupPrefix finds no binding for
        // that namespace, so a namespace an ancestor already declared is not declared again.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null) {
            writer.writeNamespace("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }

        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeNamespace("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/math") == null) {
            writer.writeNamespace("xmlns", "m", null, "http://schemas.openxmlformats.org/officeDocument/2006/math");
        }

        if (writer.lookupPrefix("http://schemas.openxmlformats.org/wordprocessingml/2006/main") == null) {
            writer.writeNamespace("xmlns", "w", null, "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        }

        if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing") == null) {
            writer.writeNamespace("xmlns", "wp", null, "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        }

        if (writer.lookupPrefix("http://schemas.microsoft.com/office/drawing/2010/main") == null) {
            writer.writeNamespace("xmlns", "a14", null, "http://schemas.microsoft.com/office/drawing/2010/main");
        }

        if (writer.lookupPrefix("http://schemas.openxmlformats.org/markup-compatibility/2006") == null) {
            writer.writeNamespace("xmlns", "mc", null, "http://schemas.openxmlformats.org/markup-compatibility/2006");
        }

        if (writer.lookupPrefix("http://schemas.microsoft.com/office/powerpoint/2010/main") == null) {
            writer.writeNamespace("xmlns", "p14", null, "http://schemas.microsoft.com/office/powerpoint/2010/main");
        }

        if (writer.lookupPrefix("http://schemas.microsoft.com/office/powerpoint/2012/main") == null) {
            writer.writeNamespace("xmlns", "p15", null, "http://schemas.microsoft.com/office/powerpoint/2012/main");
        }

        if (writer.lookupPrefix("http://schemas.microsoft.com/office/powerpoint/2015/09/main") == null) {
            writer.writeNamespace("xmlns", "p159", null, "http://schemas.microsoft.com/office/powerpoint/2015/09/main");
        }

        // preserve is emitted only when true, so the ternary always yields 1 here; false is
        // expressed by leaving the attribute out.
        if (preserve) {
            writer.writeAttribute("preserve", preserve ? "1" : "0");
        }

        // Children are written in this fixed order, whatever order they were read or added in.
        commonSlideData.write("p", writer, "cSld");
        colorMap.write("p", writer, "clrMap");

        // Optional children are left out while they are null.
        if (slideLayoutIdList != null) {
            slideLayoutIdList.write("p", writer, "sldLayoutIdLst");
        }

        if (transition != null) {
            transition.write("p", writer, "transition");
        }

        if (timing != null) {
            timing.write("p", writer, "timing");
        }

        if (headerFooter != null) {
            headerFooter.write("p", writer, "hf");
        }

        if (textStyles != null) {
            textStyles.write("p", writer, "txStyles");
        }

        if (extensionList != null) {
            extensionList.write("p", writer, "extLst");
        }

        writer.endElement();
    }

    /**
     * Each add method throws DuplicateElementException if that child already exists, whether it
     * came from input or an earlier add call; otherwise it stores and returns a new empty child
     * for the caller to fill.
     */
    public final SlideLayoutIdList addSlideLayoutIdList() {
        if (slideLayoutIdList != null) {
            throw new DuplicateElementException("Only one <sldLayoutIdLst> element can be added.");
        } else {
            slideLayoutIdList = new SlideLayoutIdList();
            return slideLayoutIdList;
        }
    }

    public final Transition addTransition() {
        if (transition != null) {
            throw new DuplicateElementException("Only one <transition> element can be added.");
        } else {
            transition = new Transition();
            return transition;
        }
    }

    public final Timing addTiming() {
        if (timing != null) {
            throw new DuplicateElementException("Only one <timing> element can be added.");
        } else {
            timing = new Timing();
            return timing;
        }
    }

    public final HeaderFooter addHeaderFooter() {
        if (headerFooter != null) {
            throw new DuplicateElementException("Only one <hf> element can be added.");
        } else {
            headerFooter = new HeaderFooter();
            return headerFooter;
        }
    }

    public final TextStyles addTextStyles() {
        if (textStyles != null) {
            throw new DuplicateElementException("Only one <txStyles> element can be added.");
        } else {
            textStyles = new TextStyles();
            return textStyles;
        }
    }
    
    /**
     * The argument is cast to ExtensionList2, so any other ExtensionBase subtype throws
     * ClassCastException; null clears the field and drops extLst from the output.
     */
    public final void setExtensionList(ExtensionBase extensionList) {
        this.extensionList = (ExtensionList2)extensionList;
    }

    public final boolean isPreserve() {
        return preserve;
    }

    public final void setPreserve(boolean preserve) {
        this.preserve = preserve;
    }

    /**
     * Returns the stored object itself, so changes made through it appear in the next write.
     */
    public final CommonSlideData getCommonSlideData() {
        return commonSlideData;
    }

    public final ColorMap getColorMap() {
        return colorMap;
    }

    public final SlideLayoutIdList getSlideLayoutIdList() {
        return slideLayoutIdList;
    }

    public final Transition getTransition() {
        return transition;
    }

    public final Timing getTiming() {
        return timing;
    }

    public final HeaderFooter getHeaderFooter() {
        return headerFooter;
    }

    public final TextStyles getTextStyles() {
        return textStyles;
    }

    /**
     * Returned as ExtensionBase, matching the parameter type of setExtensionList.
     */
    public final ExtensionBase getExtensionList() {
        return extensionList;
    }
}
