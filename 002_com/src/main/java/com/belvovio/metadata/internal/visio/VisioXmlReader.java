/*
 * Wraps an XML token reader with cursor-style helpers for the diagram loaders. Some methods step
 * to the next child element, text node, Cell or Section name, or Row inside a named parent. Others
 * read the current element's text as a string, number, value or bytes, and attribute getters fall
 * back to a default when the attribute is missing or empty. All methods share one reader position,
 * so each call starts where the previous one stopped and callers must order their calls to match
 * the document. An optional map resolves foreign-data ids.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.emf.context.NumberFormatter;
import com.belvovio.metadata.internal.text.support.DecimalExponent;
import com.belvovio.metadata.internal.libs.formats.diagram.system.core.IntParser;
import com.belvovio.metadata.internal.libs.formats.diagram.system.core.LabelSize;
import com.belvovio.metadata.internal.libs.formats.diagram.system.core.LongParser;
import com.belvovio.metadata.internal.text.support.StringHelper;
import com.belvovio.metadata.internal.libs.formats.diagram.system.core.globalization.CultureSettings;
import com.belvovio.metadata.internal.io.codec.DataStream;
import com.belvovio.metadata.internal.libs.formats.diagram.system.util.switching.KeywordIndex;

import java.util.HashMap;

class VisioXmlReader extends LoadContext
{
    private VisioXmlReader() { }

    /**
     * With noBOM set, the encoding is detected from the stream and the stream is rewound to offset
     * 0 before the token reader is built. Otherwise the default decoder is used.
     */
    public VisioXmlReader(DataStream stream, boolean noBOM) throws Exception
    {
        if (noBOM)
        {
            ByteDecoder decoder = EncodingDetector.detect(stream);
            stream.seek(0l, 0);
            xmlReader = new XmlTokenReader(stream, decoder);
        }
        else xmlReader = new XmlTokenReader(stream, ByteDecoder.getDefault());
        // Starts with whitespace handling 0, the same setting that setIgnoreWhitespace(false)
        // applies.
        xmlReader.setWhitespaceHandling(0);
    }

    public VisioXmlReader(DataStream stream, HashMap map, boolean noBOM) throws Exception
    {
        this(stream, noBOM);
        // The other constructor leaves this map null, and getForeignData then returns null for
        // every id.
        foreignDataMap = map;
    }

    //----- Main Read methods

    public boolean isEof()
    {
        return xmlReader.isEof();
    }

    /**
     * Reads forward until a type-1 node with the given local name. If none is found, the reader is
     * left at end of input and false is returned.
     */
    public boolean seekElement(String elemName) throws Exception
    {
        while (xmlReader.read())
        {
            if (xmlReader.getNodeType() == 1 && StringHelper.equalsNullSafe(xmlReader.getLocalName(), elemName)) return true;
        }
        return false;
    }

    public boolean isEmptyElement()
    {
        return xmlReader.isEmptyElement();
    }

    //----- Main Test and Navigation methods

    public boolean hasContent()
    {
        return xmlReader.getContentLength() != 0;
    }

    public void setIgnoreWhitespace(boolean ignoreWhitespace)
    {
        // true maps to whitespace handling 1 and false to 0.
        xmlReader.setWhitespaceHandling(ignoreWhitespace ? 1 : 0);
    }

    public boolean nextStartElement(ElementCursor elemName, boolean skipChildren) throws Exception
    {
        // With skipChildren, skip moves past the current element. The loop's first test then
        // checks the node skip landed on without reading again, and later turns read normally.
        if (skipChildren) xmlReader.skip();
        while (skipChildren || xmlReader.read())
        {
            skipChildren = false;
            if (xmlReader.getNodeType() == 1)
            {
                elemName.setValue(xmlReader.getLocalName());
                return true;
            }
        }
        return false;
    }

    public boolean nextStartElement(ElementCursor elemName) throws Exception
    {
        return nextStartElement(elemName, false);
    }

    /**
     * Returns true at the next element start (cursor gets its name, isValue false) or the next
     * type-3 text node (cursor gets its text, isValue true). Returns false at a type-4 node named
     * stopElement, at end of input, or without reading when the current node is an empty
     * stopElement.
     */
    public boolean readNodeUntil(BoolRef isValue, ElementCursor name, String stopElement) throws Exception
    {
        boolean result = false;
        if (isInsideElement(stopElement))
        {
            while (xmlReader.read())
            {
                if (xmlReader.getNodeType() == 1)
                {
                    name.setValue(xmlReader.getLocalName());
                    isValue.setValue(false);
                    return true;
                }
                if (xmlReader.getNodeType() == 3)
                {
                    name.setValue(xmlReader.getValue());
                    isValue.setValue(true);
                    return true;
                }
                if (xmlReader.getNodeType() == 4 && StringHelper.equalsNullSafe(xmlReader.getLocalName(), stopElement)) return false;
            }
            result = false;
        }
        return result;
    }

    // Returns a subelement from inside an element (and stops at the end of the enclosing element)
    public boolean readElementUntil(ElementCursor name, String stopElement) throws Exception
    {
        boolean result = false;
        if (isInsideElement(stopElement))
        {
            while (xmlReader.read())
            {
                // The stop check comes first, so a type-4 node named stopElement ends the scan.
                // Text and other nodes are passed over until an element start.
                if (xmlReader.getNodeType() == 4 && StringHelper.equalsNullSafe(xmlReader.getLocalName(), stopElement)) return false;
                if (xmlReader.getNodeType() == 1)
                {
                    name.setValue(xmlReader.getLocalName());
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    // Scans an element for the N attribute of the next Cell or Section tag, or the name of the next other start tag.
    public boolean readNameUntil(ElementCursor name, String stopElement) throws Exception
    {
        boolean result = false;
        if (isInsideElement(stopElement))
        {
            while (xmlReader.read())
            {
                if (xmlReader.getNodeType() == 4 && StringHelper.equalsNullSafe(xmlReader.getLocalName(), stopElement)) return false;
                if ((xmlReader.getNodeType() == 1 && "Cell".equals(xmlReader.getLocalName())) || (
                        xmlReader.getNodeType() == 1 && "Section".equals(xmlReader.getLocalName())))
                {
                    // Cell and Section report their N attribute instead of the tag name, so a Cell
                    // with N set to PinX yields PinX.
                    name.setValue(xmlReader.getAttribute("N"));
                    return true;
                }
                else if (xmlReader.getNodeType() == 1)
                {
                    // lc:Property is matched by qualified name and reported with its prefix, and
                    // any other element is reported by local name.
                    if ("lc:Property".equals(xmlReader.getName())) name.setValue(xmlReader.getName());
                    else name.setValue(xmlReader.getLocalName());
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    // Scans an element for the next Row tag or cell name
    public boolean readRowUntil(ElementCursor name, String stopElement) throws Exception
    {
        boolean result = false;
        if (isInsideElement(stopElement))
        {
            while (xmlReader.read())
            {
                if (xmlReader.getNodeType() == 4 && StringHelper.equalsNullSafe(xmlReader.getLocalName(), stopElement)) return false;
                // Only Cell and Row elements stop the scan, and any other element start is passed
                // over. For a Row, the cursor gets the literal text Row.
                if (xmlReader.getNodeType() == 1 && "Cell".equals(xmlReader.getLocalName()))
                {
                    name.setValue(xmlReader.getAttribute("N"));
                    return true;
                }
                else if (xmlReader.getNodeType() == 1 && "Row".equals(xmlReader.getLocalName()))
                {
                    name.setValue("Row");
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public String readText() throws Exception
    {
        String result = "";
        // Reads only when on a non-empty element start. It then reads one node and returns its
        // text if that node is text, or an empty string otherwise.
        if (isAtValue())
        {
            xmlReader.read();
            if (xmlReader.getNodeType() == 3) result = xmlReader.getValue();
        }
        return result;
    }

    public String readInnerXml(String elementName) throws Exception
    {
        String result = "";
        // Steps past the start of elementName and returns the outer XML of the single node that
        // follows. The default core namespace declaration is then removed from the string.
        if (isInsideElement(elementName))
        {
            xmlReader.read(); // read elementName element start
            result += xmlReader.readOuterXml();
        }
        return StringHelper.replace(result, " xmlns=\"http://schemas.microsoft.com/visio/2003/core\"", "");

    }

    public String readOuterXml(String elementName) throws Exception
    {
        String result = "";
        if (isInsideElement(elementName))
        {
            xmlReader.read(); // read elementName element start
            // Concatenates the outer XML of each node after the start until a type-4 node named
            // elementName. The loop relies on each readOuterXml call moving the reader forward.
            while (!(xmlReader.getNodeType() == 4 && StringHelper.equalsNullSafe(xmlReader.getLocalName(), elementName)))
            {
                result += xmlReader.readOuterXml();
            }
        }
        return StringHelper.replace(result, " xmlns=\"http://schemas.microsoft.com/visio/2003/core\"", "");
    }

    public long readLong() throws Exception
    {
        long res = 0l;
        // For a V element holding 42, positioned on its start tag, this returns 42. On an empty V
        // element it returns 0 without reading. The int, value, unit, double and byte readers
        // below follow the same one-node step.
        if (isAtValue())
        {
            xmlReader.read();
            if (xmlReader.getNodeType() == 3) res = LongParser.parse(xmlReader.getValue());
        }
        return res;
    }

    public int readInt() throws Exception
    {
        int res = 0;
        if (isAtValue())
        {
            xmlReader.read();
            if (xmlReader.getNodeType() == 3) res = IntParser.parse(xmlReader.getValue());
        }
        return res;
    }

    public PdfObject readValue(PdfObject defaultVal) throws Exception
    {
        PdfObject res = defaultVal;
        if (isAtValue())
        {
            xmlReader.read();
            // A text that does not parse falls back to defaultVal through parseValueOrDefault.
            // readValueOnly below uses parseValue instead, and keeps defaultVal only when there is
            // no text node.
            if (xmlReader.getNodeType() == 3) res = FormulaText.parseValueOrDefault(xmlReader.getValue(), defaultVal);
        }
        return res;
    }

    public PdfObject readValueOnly(PdfObject defaultVal) throws Exception
    {
        PdfObject res = defaultVal;
        if (isAtValue())
        {
            xmlReader.read();
            if (xmlReader.getNodeType() == 3) res = FormulaText.parseValue(xmlReader.getValue());
        }
        return res;
    }

    public int readUnitType() throws Exception
    {
        int res = 0;
        if (isAtValue())
        {
            xmlReader.read();
            // Gives 0 when no text was read, 2 for text that ValueUtil.isTrue accepts, and 1 for
            // any other text.
            if (xmlReader.getNodeType() == 3) res = ValueUtil.isTrue(xmlReader.getValue()) ? 2 : 1;
        }
        return res;
    }

    public double readDouble() throws Exception
    {
        double res = 0;
        if (isAtValue())
        {
            xmlReader.read();
            // Parsed with the invariant culture settings, not the current locale's, so the decimal
            // separator is fixed.
            if (xmlReader.getNodeType() == 3) res = DecimalExponent.parse(xmlReader.getValue(), CultureSettings.getInvariantCulture());
        }
        return res;
    }

    public byte[] readBytes() throws Exception
    {
        byte[] res = null;
        if (isAtValue())
        {
            xmlReader.read();
            if (xmlReader.getNodeType() == 3) res = FormulaText.parseBytes(xmlReader.getValue());
        }
        return res;
    }

    //------ Helpers for loading Cell  values

    public String getString(String attrName, String defaultVal)
    {
        String val = xmlReader.getAttribute(attrName);
        // A missing or empty attribute both give defaultVal. getStringOrNull below returns an
        // empty attribute as it is and uses defaultVal only when the attribute is missing.
        if (ValueUtil.isNullOrEmpty(val)) return defaultVal;
        return val;
    }

    public String getStringOrNull(String attrName, String defaultVal)
    {
        String val = xmlReader.getAttribute(attrName);
        if (val == null) return defaultVal;
        return val;
    }

    public long getLong(String attrName, long defaultVal)
    {
        String value = xmlReader.getAttribute(attrName);
        long res = defaultVal;
        // Null or empty text keeps defaultVal, and any other text goes straight to
        // LongParser.parse.
        if (!ValueUtil.isNull(value) && value.length() > 0) res = LongParser.parse(value);
        return res;
    }

    public int getInt(String attrName, int defaultVal)
    {
        String value = xmlReader.getAttribute(attrName);
        int res = defaultVal;
        if (!ValueUtil.isNull(value) && value.length() > 0) res = IntParser.parse(value);

        return res;
    }

    public int getIntCm(String attrName, int defaultVal)
    {
        String value = xmlReader.getAttribute(attrName);
        int res = defaultVal;
        // The attribute is parsed with NumberFormatter and narrowed by an int cast.
        if (!ValueUtil.isNull(value) && value.length() > 0) res = (int)NumberFormatter.parse(value);
        return res;
    }

    public long getLongOrDefault(String attrName, long defaultVal)
    {
        String value = xmlReader.getAttribute(attrName);
        long res = defaultVal;
        if (!ValueUtil.isNull(value) && value.length() > 0) res = LongParser.parse(value);
        return res;
    }

    public PdfObject getValue(String attrName, PdfObject defaultVal) throws Exception
    {
        String value = xmlReader.getAttribute(attrName);
        PdfObject res = defaultVal;
        if (!ValueUtil.isNull(value) && value.length() > 0) res = FormulaText.parseValueOrDefault(value, defaultVal);
        return res;
    }

    public int getUnitType(String attrName, int defaultVal)
    {
        String value = xmlReader.getAttribute(attrName);
        int res = defaultVal;
        // Uses the same 2/1 coding as readUnitType, and keeps defaultVal when the attribute is
        // missing or empty.
        if (!ValueUtil.isNull(value) && value.length() > 0) res = ValueUtil.isTrue(value) ? 2 : 1;
        return res;
    }

    public double getDouble(String attrName, double defaultVal)
    {
        String value = xmlReader.getAttribute(attrName);
        double result = defaultVal;
        // Text that ValueUtil.isNaNText accepts also keeps defaultVal, so a NaN text never
        // replaces it.
        if (!ValueUtil.isNull(value) && value.length() > 0 && !ValueUtil.isNaNText(value))
            result = DecimalExponent.parse(value, CultureSettings.getInvariantCulture());
        return result;
    }

    public LabelSize getRect(String attrName, LabelSize defaultVal)
    {
        String value = xmlReader.getAttribute(attrName);
        LabelSize rect = defaultVal;
        // Only a missing attribute keeps defaultVal, and an empty one still builds a LabelSize
        // after the surrounding braces are trimmed.
        if (!ValueUtil.isNull(value))
        {
            value = StringHelper.trimChars(value, new char[] { '{', '}' });
            rect = new LabelSize(value);
        }
        return rect;
    }

    //------- Navigation and value Helpers

    public Image2 readColor() throws Exception
    {
        Image2 result = Image2.getEmpty();
        // seekElement searches forward from the current position, not only inside the current
        // element. It consumes the rest of the input when no srgbClr is found.
        if (seekElement("srgbClr"))
        {
            String color = getString("val", "");
            // The val text gets a '#' prefix before parsing. With no val, the empty color from
            // Image2.getEmpty is returned.
            if (color.length() > 0) result = FormulaText.parseColor("#" + color);
        }
        return result;
    }

    public void close() throws Exception
    {
        if (xmlReader != null) xmlReader.close();
    }

    public ForeignData getForeignData(String rId)
    {
        // Null is returned when there is no map, when the id is absent, or when it maps to null.
        if (foreignDataMap != null && foreignDataMap.containsKey(rId) && foreignDataMap.get(rId) != null)
            return ((ForeignDataHolder)foreignDataMap.get(rId)).foreignData;
        else return null;
    }

    //----- Helpers
    private boolean isInsideElement(String element)
    {
        // Returns false only for an empty element of that name, so callers do not read past a
        // self-closing parent into the nodes after it.
        if (xmlReader.isEmptyElement() && StringHelper.equalsNullSafe(xmlReader.getLocalName(), element)) return false;
        return true;
    }

    private boolean isAtValue()
    {
        // True only on a non-empty element start, the one position where the next node can be the
        // element's text value.
        if (xmlReader.getNodeType() == 1 && !xmlReader.isEmptyElement()) return true;
        return false;
    }

    private XmlTokenReader xmlReader;
    private HashMap foreignDataMap;

    private static final KeywordIndex keywords = new KeywordIndex(new String[] { "vx", "v14" });
}
