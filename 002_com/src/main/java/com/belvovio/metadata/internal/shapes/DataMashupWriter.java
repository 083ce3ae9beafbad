/*
 * Builds the DataMashup XML part. writeBody fills one in-memory buffer with four zero bytes
 * followed by four blocks, each a 4-byte length and its bytes, in the fixed order: inner package,
 * permissions, formulas metadata, secondary data. The buffer, converted by
 * NumberConverter.convert, becomes the text of the DataMashup element. Permissions, formulas
 * metadata, secondary data and the inner package's Config/Package.xml use raw bytes from settings
 * when present. Otherwise defaults or generated XML are written, and the M code text always comes
 * from writeSections. The static M writers share needsQuoting, which decides when a name is
 * written as #"name".
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.documents.shapes.packaging.DataWriter;
import com.belvovio.metadata.internal.office.documents.shapes.runtime.system.ByteConverter;
import com.belvovio.metadata.internal.office.documents.shapes.runtime.system.NumberConverter;
import com.belvovio.metadata.internal.office.documents.shapes.runtime.system.StringHelper;
import com.belvovio.metadata.internal.office.documents.shapes.runtime.system.TypeCast;
import com.belvovio.metadata.internal.office.documents.shapes.runtime.system.io.CodeWriter;
import com.belvovio.metadata.internal.office.documents.shapes.runtime.system.io.MemoryStream;
import com.belvovio.metadata.internal.office.documents.shapes.runtime.system.io.SeekableStream;
import com.belvovio.metadata.internal.office.documents.shapes.runtime.system.io.TextStreamWriter;

import java.util.ArrayList;

/**
 * DataMashup part writer.
 * 
 * This class translates a data mashup definition into an Open XML DataMashup part.
 * Most of the data is simply serialized back into base64 part, but the M code section
 * has to be written in plain text.
 */
class DataMashupWriter extends PartWriter {
    DataMashupWriter(MashupSource document) {
        this.source = document;
        // settings is read from the source once, so a later change of source.settings does not
        // reach this writer.
        this.settings = this.source.settings;
    }

    /** Source document. */
    private MashupSource source;

    /** Convenience accessor. */
    private MailAddressList settings;

    /** Produces formatted XML content. */
    @Override
	void writeBody(XmlWriter writer) throws Exception
    {
        writer.startDocument();

        writer.startElement("DataMashup");
        // The id attribute is omitted when settings carry none.
        if (this.settings.id != null)
        {
            writer.writeAttribute("id", this.settings.id);
        }
        // sqmid is always written, with a fixed identifier used when settings provide none.
        writer.writeAttribute("sqmid", this.settings.sqmId != null ? this.settings.sqmId : "15113d9b-5965-46a5-acff-1e24907439f0");
        writer.writeAttribute("xmlns", "http://schemas.microsoft.com/DataMashup");
        {
            // Every block goes into one buffer first, because the element text is produced from
            // the finished binary layout as a whole.
            MemoryStream s = new MemoryStream();
            try
            {
                // Four zero bytes open the buffer, ahead of the first length-prefixed block.
                s.write(new byte[4], 0, 4);

                // The order of these four calls is the binary layout; each block starts with its
                // 4-byte length, so moving a call changes where a reader finds each block.
                writeInnerPackage(s);
                writePermissions(s);
                writeFormulasPackage(s);
                writeSecondaryData(s);

                s.flush();

                // Conversion is bounded by getLength, not by the size of the array getBuffer
                // returns.
                writer.writeText(NumberConverter.convert(s.getBuffer(), 0, (int) s.getLength()));
            }
            finally
            {
                if (s != null)
                {
                    s.close();
                }
            }
        }
        writer.endElement();

        writer.endDocument();
    }

    /**
     * The block is always present: a 4-byte length and the bytes, or only a zero length when there
     * is no secondary data.
     */
    private void writeSecondaryData(SeekableStream s) throws Exception
    {
        if (this.settings.secondaryData != null)
        {
            s.write(ByteConverter.toBytes(this.settings.secondaryData.length), 0, 4);
            s.write(this.settings.secondaryData, 0, this.settings.secondaryData.length);
        }
        else
        {
            s.write(ByteConverter.toBytes(0), 0, 4);
        }
    }

    /**
     * Both branches use one layout: total length, four zero bytes, XML length, XML, content
     * length, content. Raw metadataXml is paired with metadataContent; generated XML is paired
     * with the fixed record m.
     */
    private void writeFormulasPackage(SeekableStream s) throws Exception
    {
        if (this.settings.metadataXml != null)
        {
            // The total counts the zero word and XML length word (8), the XML, the content length
            // word (4) and the content; e.g. a 100-byte XML and 40-byte content give 8 + 100 + 4 +
            // 40 = 152, and exactly 152 bytes follow. metadataContent must be set whenever
            // metadataXml is.
            s.write(ByteConverter.toBytes(8 + this.settings.metadataXml.length + 4 + this.settings.metadataContent.length), 0, 4);
            s.write(new byte[4], 0, 4);
            s.write(ByteConverter.toBytes(this.settings.metadataXml.length), 0, 4);
            s.write(this.settings.metadataXml, 0, this.settings.metadataXml.length);
            s.write(ByteConverter.toBytes(this.settings.metadataContent.length), 0, 4);
            s.write(this.settings.metadataContent, 0, this.settings.metadataContent.length);
        }
        else
        {
            MemoryStream package_return_value = new MemoryStream();
            XmlWriter x = new XmlWriter(package_return_value, Encoding.getDefault());

            x.startDocument();
            x.startElement("LocalPackageMetadataFile");
            x.startElement("Items");

            // The AllFormulas item comes first, with an empty path and the document-wide stable
            // entries.
            writeFormulaItem(x, "AllFormulas", "", this.settings.stableEntries);

            for (Section section : (Iterable<Section>) this.settings.getSections())
            {
                // Paths are Section1/<section> and Section1/<section>/<item>; e.g. section Sales
                // with item Total yields Section1/Sales and Section1/Sales/Total.
                String path = "Section1/" + section.getName();
                writeFormulaItem(x, "Formula", path, section.entries);
                for (LetItem item : (Iterable<LetItem>) section.getItems())
                {
                    writeFormulaItem(x, "Formula", path + "/" + item.getName(), item.entries);
                }
            }

            x.endElement();
            x.endElement();
            x.endDocument();
            // The XML writer is flushed before the memory stream's length is read, so the prefix
            // below covers everything written.
            x.flush();

            // empty zip "end of central directory" record
            byte[] m = new byte[] { 80, 75, 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
            // The long stream length is narrowed to int to fit the 4-byte prefix; the fixed record
            // m takes the place of the content.
            s.write(ByteConverter.toBytes((int) (8 + package_return_value.getLength() + 4 + m.length)), 0, 4);
            s.write(new byte[4], 0, 4);
            s.write(ByteConverter.toBytes((int) package_return_value.getLength()), 0, 4);
            s.write(package_return_value.getBuffer(), 0, (int) package_return_value.getLength());
            s.write(ByteConverter.toBytes(m.length), 0, 4);
            s.write(m, 0, m.length);
        }
    }

    /**
     * Writes one Item: an ItemLocation holding the given type and path, then its StableEntries.
     */
    private void writeFormulaItem(XmlWriter writer, String type, String path, ArrayList entries) throws Exception
    {
        writer.startElement("Item");
        {
            writer.startElement("ItemLocation");
            writer.writeElement("ItemType", type);
            writer.writeElement("ItemPath", path);
            writer.endElement();

            writeStableEntries(writer, entries);
        }
        writer.endElement();
    }

    /**
     * Entries are written in list order as Entry elements with Type and Value attributes. An empty
     * list still yields an empty StableEntries element, and a null list fails in the for-each.
     */
    private void writeStableEntries(XmlWriter writer, ArrayList entries) throws Exception
    {
        writer.startElement("StableEntries");
        for (StyleProvider e : (ArrayList<StyleProvider>) entries)
        {
            writer.startElement("Entry");
            writer.writeAttribute("Type", e.type);
            writer.writeAttribute("Value", e.value);
            writer.endElement();
        }
        writer.endElement();
    }

    /**
     * Writes a 4-byte length and the raw permission bytes. Without them, a PermissionList is
     * generated with CanEvaluateFuturePackages false and FirewallEnabled true.
     */
    private void writePermissions(SeekableStream s) throws Exception
    {
        if (this.settings.permissions != null)
        {
            s.write(ByteConverter.toBytes(this.settings.permissions.length), 0, 4);
            s.write(this.settings.permissions, 0, this.settings.permissions.length);
        }
        else
        {
            MemoryStream ms = new MemoryStream();
            try
            {
                XmlWriter x = new XmlWriter(ms, Encoding.getDefault());
                x.startDocument();
                x.startElement("PermissionList");
                x.writeAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
                x.writeAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
                x.writeElement("CanEvaluateFuturePackages", "false");
                x.writeElement("FirewallEnabled", "true");
                x.endElement();
                x.endDocument();
                x.flush();

                ms.flush();
                // ms is flushed before getLength so the prefix equals the number of bytes copied
                // on the next line.
                s.write(ByteConverter.toBytes((int) ms.getLength()), 0, 4);
                s.write(ms.getBuffer(), 0, (int) ms.getLength());
            }
            finally
            {
                if (ms != null)
                {
                    ms.close();
                }
            }
        }
    }

    /**
     * Builds the inner package in memory through DataWriter, with entries in this order:
     * Section1.m code, Config/Package.xml, [Content_Types].xml. It then writes the package as a
     * 4-byte length and its bytes.
     */
    private void writeInnerPackage(SeekableStream s) throws Exception
    {
        MemoryStream m = new MemoryStream();
        try
        {
            DataWriter dw = new DataWriter(m);
            writeFormulasEntry(dw);
            writePackageConfig(dw);
            writeContentTypes(dw);
            dw.flush();
            // complete runs before m is measured, so whatever it writes is counted in the length
            // prefix and copied.
            dw.complete();

            m.flush();
            s.write(ByteConverter.toBytes((int) m.getLength()), 0, 4);
            s.write(m.getBuffer(), 0, (int) m.getLength());
        }
        finally
        {
            if (m != null)
            {
                m.close();
            }
        }
    }

    /**
     * Renders all sections and shared expressions as M text in memory, then stores that text as
     * the /Formulas/Section1.m entry.
     */
    private void writeFormulasEntry(DataWriter dw) throws Exception
    {
        MemoryStream ms = new MemoryStream();
        try
        {
            TextStreamWriter tsw = new TextStreamWriter(ms);
            writeSections(this.settings.getSections(), this.settings.sharedExpressions, tsw);
            // Both flushes come before getLength, so the entry receives all text produced by
            // writeSections.
            tsw.flush();
            ms.flush();
            PackageEntries.addEntry(dw, "/Formulas/Section1.m", ms.getBuffer(), 0, (int) ms.getLength());

            dw.flush();
        }
        finally
        {
            if (ms != null)
            {
                ms.close();
            }
        }
    }

    private void writeContentTypes(DataWriter dw) throws Exception
    {
        // The content types entry maps the xml extension to text/xml and m to application/x-ms-m.
        XmlWriter x = EntryOpener.open("[Content_Types].xml", dw, true);

        x.startDocument();
        x.startElement("Types");
        x.writeAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/content-types");

        x.startElement("Default");
        x.writeAttribute("Extension", "xml");
        x.writeAttribute("ContentType", "text/xml");
        x.endElement();

        x.startElement("Default");
        x.writeAttribute("Extension", "m");
        x.writeAttribute("ContentType", "application/x-ms-m");
        x.endElement();

        x.endElement();
        x.endDocument();
        x.flush();
    }

    private void writePackageConfig(DataWriter dw) throws Exception
    {
        // packageConfig must be non-null, since data is read from it unconditionally; with no data
        // a Package element with fixed Version, MinVersion and Culture is written instead.
        byte[] data = this.settings.packageConfig.data;
        if (data != null)
        {
            PackageConfigEntries.addEntry(dw, "Config/Package.xml", data, 0, data.length);
        }
        else
        {
            XmlWriter x = EntryOpener.open("Config/Package.xml", dw, true);

            x.startDocument();
            x.startElement("Package");
            x.writeAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
            x.writeAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            x.writeElement("Version", "2.76.5678.581");
            x.writeElement("MinVersion", "2.21.0.0");
            x.writeElement("Culture", "en-US");
            x.endElement();
            x.endDocument();
            x.flush();
        }
    }

    /**
     *  determines whether the name parameter should be quoted when writing to M code.
     */
    private static boolean needsQuoting(String name)
    {
        // A leading digit forces quoting, so "2024 Sales" returns true at once; an empty name
        // skips both checks and returns false.
        char[] chars = name.toCharArray();
        if (chars.length > 0 && Character.isDigit(chars[0]))
        {
            return true;
        }
        for (int i = 0; i < chars.length; i++)
        {
            // Space, the listed punctuation, the no-break and ideographic spaces and the
            // typographic quotes force quoting. Characters not listed, such as letters and
            // underscore, do not, so "Total_Sales" returns false and "Total Sales" returns true.
            switch (chars[i])
            {
                case ' ':
                case '!':
                case '"':
                case '#':
                case '$':
                case '%':
                case '&':
                case '\'':
                case '(':
                case ')':
                case '+':
                case ',':
                case '-':
                case '.':
                case '<':
                case '=':
                case '>':
                case '@':
                case '\\':
                case '{':
                case '|':
                case '}':
                case '~':
                case '\u00a0':
                case '\u2019':
                case '\u201d':
                case '\u3000':
                    return true;
                default:
                    // Any character above U+FF00, such as the fullwidth forms, also forces
                    // quoting.
                    if (chars[i] > '\uff00')
                    {
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /*
       section Section1;

       shared Source = let
           Item1 = 5
       in
           Item1;
    */
    static void writeLetExpression(Section expression, CodeWriter writer, boolean writeDelimiter)
		throws java.lang.Exception
    {
        // Items are indented four spaces and separated by commas; e.g. name Source with items A =
        // 1 and B = A + 1 gives shared Source = let, then A = 1, and B = A + 1, then in, then B;.
        String indent = "    ";
        writer.write("shared ");
        // The same #"..." form is applied to every item name and to the result name.
        if (needsQuoting(expression.getName()))
        {
            writer.write("#\"" + expression.getName() + "\"");
        }
        else
        {
            writer.write(expression.getName());
        }
        writer.writeLine(" = let");
        LetItem lastItem = null;
        for (int i = 0; i < expression.getItems().getCount(); i++)
        {
            lastItem = expression.getItems().get(i);
            writer.write(indent + (needsQuoting(lastItem.getName()) ? ("#\"" + lastItem.getName() + "\"") : lastItem.getName()));

            writer.write(" = ");
            writer.write(lastItem.getValue());

            if (i != expression.getItems().getCount() - 1)
            {
                writer.write(",");
            }

            writer.newLine();
        }
        writer.writeLine("in");

        // The result is resultName when non-empty; otherwise it is the last item's name, or Item1
        // when there are no items.
        String resultName = lastItem == null ? "Item1" : lastItem.getName();
        if (!StringHelper.isNullOrEmpty(expression.resultName))
        {
            resultName = expression.resultName;
        }

        writer.write(indent + (needsQuoting(resultName) ? ("#\"" + resultName + "\"") : resultName));
        writer.write(";");

        // Without the delimiter the output stops right after the semicolon; with it, a line break
        // and a blank line separate the next definition.
        if (writeDelimiter)
        {
            writer.newLine();
            writer.newLine();
        }
    }

    /**
     * Writes shared Name = [let parameter = ] body =>, then a let block of unindented items and
     * the in clause. E.g. parameter f, body (x) and one item Y = x * 2 give shared N = let f = (x)
     * =>, then let, Y = x * 2, in Y, in f;.
     */
    static void writeFunctionExpression(FunctionSection expression, CodeWriter writer, boolean writeDelimeter)
		throws java.lang.Exception
    {
        writer.write("shared ");
        if (needsQuoting(expression.getName()))
            writer.write("#\"" + expression.getName() + "\"");
        else
            writer.write(expression.getName());
        writer.write(" = ");

        if (expression.parameter != null)
        {
            writer.write("let ");
            writer.write(expression.parameter);
            writer.write(" = ");
        }

        writer.write(expression.body);

        writer.writeLine(" =>");
        writer.writeLine("let");

        LetItem lastItem = null;
        for (int i = 0; i < expression.getItems().getCount(); i++)
        {
            lastItem = expression.getItems().get(i);
            // An item's comment is written on its own line just before the item.
            if (lastItem.comment != null)
            {
                writer.writeLine(lastItem.comment);
            }
            writer.write(needsQuoting(lastItem.getName()) ? ("#\"" + lastItem.getName() + "\"") : lastItem.getName());

            writer.write(" =");
            // A value with CRLF but no opening parenthesis starts on the line after the equals
            // sign; any other value follows it after a space.
            if (lastItem.getValue().indexOf('(') == -1 && lastItem.getValue().indexOf("\r\n") != -1)
            {
                writer.newLine();
            }
            else
            {
                writer.write(" ");
            }
            writer.write(lastItem.getValue());

            if (i != expression.getItems().getCount() - 1)
            {
                writer.write(",");
            }

            writer.newLine();
        }

        boolean quickForm = expression.parameter != null; //  in b in Item1 || in b in a

        // Unlike the let writer, any non-null resultName is used here, even an empty one.
        String resultName = expression.resultName != null ? expression.resultName : lastItem == null ? "Item1" : lastItem.getName();
        // With a parameter, the in clause names the result and a second in names the parameter;
        // without one, a single in is followed by the result on the next line.
        if (quickForm)
        {
            writer.write("in ");
            writer.writeLine(needsQuoting(resultName) ? ("#\"" + resultName + "\"") : resultName);

            writer.write("in ");
            writer.write(needsQuoting(expression.parameter) ? ("#\"" + expression.parameter + "\"") : expression.parameter);
        }
        else
        {
            writer.writeLine("in");
            writer.write(needsQuoting(resultName) ? ("#\"" + resultName + "\"") : resultName);
        }

        writer.write(";");

        if (writeDelimeter)
        {
            writer.newLine();
            writer.newLine();
        }
    }

    /**
     * Writes the whole M document: the section Section1 header and a blank line, each section,
     * then the shared expressions. Every section but the last gets a delimiter, and the last gets
     * one too when shared expressions follow.
     */
    static void writeSections(SectionList sections, SharedExpressionList sharedExpressions, CodeWriter writer)
		throws java.lang.Exception
    {
        boolean needDelimiter = sharedExpressions != null && sharedExpressions.getCount() > 0;
        writer.writeLine("section Section1;");

        writer.newLine();

        for (int i = 0; i < sections.getCount(); i++)
        {
            Section section = sections.get(i);
            // TypeCast gives null for a section that is not a FunctionSection, and such a section
            // is written as a plain let expression.
            FunctionSection functionSection = TypeCast.<FunctionSection>cast(section, FunctionSection.class);
            if (functionSection != null)
                writeFunctionExpression(functionSection, writer, needDelimiter || i != sections.getCount() - 1);
            else
                writeLetExpression(section, writer, needDelimiter || i != sections.getCount() - 1);
        }

        if (needDelimiter)
        {
            // Shared expressions are written as shared name = expression; with the expression text
            // inserted as is and blank lines only between them.
            for (int i = 0; i < sharedExpressions.getCount(); i++)
            {
                SharedExpression sharedExpression = sharedExpressions.get(i);
                writer.write("shared ");
                if (needsQuoting(sharedExpression.getName()))
                {
                    writer.write("#\"" + sharedExpression.getName() + "\"");
                }
                else
                {
                    writer.write(sharedExpression.getName());
                }

                writer.write(" = " + sharedExpression.getExpression());

                writer.write(";");

                if (i != sharedExpressions.getCount() - 1)
                {
                    writer.newLine();
                    writer.newLine();
                }
            }
        }
        // endLine closes the final line, even when there are no sections or shared expressions.
        writer.endLine();
    }
}
