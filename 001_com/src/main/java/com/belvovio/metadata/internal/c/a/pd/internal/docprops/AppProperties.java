/*
 * Builds the extended-properties XML (the docProps/app.xml part of an OpenXML package) for a
 * chosen DocumentFormat. It also exposes its one data slot and its methods through string-keyed
 * member access. generateXml picks a format-specific body, filling DOCX counts from the statistics
 * object, and wrapInProperties surrounds that body with the XML declaration, the namespaced root
 * element, fixed flag elements and the producer version. The dispatch overrides map the names
 * "wordStatistics", "WordStatistics", "getXML", "getXMLCommon", "get_WordStatistics" and
 * "set_WordStatistics" onto the field and methods here, and pass every other name to the
 * superclass.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.docprops;

import com.belvovio.metadata.internal.c.a.pd.internal.options.DocumentFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.converter.ExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;

/**
 * Class for application properties of OpenXML document
 */
public class AppProperties extends com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase {
    /**
     * Untyped holder for document counts, read by key ("pages", "words", "lines", "paragraphs",
     * "charactersWithSpaces", "characters") during DOCX generation; setNumericProperty can also
     * leave a boxed Double here.
     */
    public Object statistics;

    /**
     * Only this constructor runs initialize; the Context overload skips it, which makes no
     * difference while initialize is empty.
     */
    public AppProperties() {
        initialize(this);
    }
    public AppProperties(com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context context) {
    }

    // Initialization hook called by the default constructor; nothing to set up here
    protected static void initialize(AppProperties instance) {
    }

    /**
     * s is concatenated as is between the root start tag and the fixed tail, so it must already be
     * well-formed element markup using the declared default or vt namespaces.
     */
    public String wrapInProperties(String s) {
        String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n"
                + "<Properties xmlns=\"http://schemas.openxmlformats.org/officeDocument/2006/extended-properties\" "
                + "xmlns:vt=\"http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes\">";
        // The tail is the same for every format: security 0, four false flags, then AppVersion
        // taken from the static ExportOptions.producerVersion at call time.
        return header + s + "<DocSecurity>0</DocSecurity>"
                + "<ScaleCrop>false</ScaleCrop>" + "<LinksUpToDate>false</LinksUpToDate>"
                + "<SharedDoc>false</SharedDoc>" + "<HyperlinksChanged>false</HyperlinksChanged>"
                + "<AppVersion>" + ExportOptions.producerVersion + "</AppVersion>"
                + "</Properties>";
    }

    /**
     * Get XML.
     *
     * @param fileFormat Target document format
     * @return Returns application properties XML
     */
    public String generateXml(DocumentFormat fileFormat) {
        // Switching on a null enum throws NullPointerException before any case is chosen.
        switch (fileFormat) {
            case DOCX:
                // Each count is truncated by the int cast, so a stored value of 12.7 words is
                // written as <Words>12</Words>; the element order here is fixed and only the
                // statistics values vary between calls.
                return wrapInProperties("<Template>Normal.dotm</Template><TotalTime>1</TotalTime><Pages>" + (int) ObjectHelper.getNumericValue(statistics, "pages", true)
                        + "</Pages><Words>" + (int) ObjectHelper.getNumericValue(statistics, "words", true)
                        + "</Words><Lines>" + (int) ObjectHelper.getNumericValue(statistics, "lines", true)
                        + "</Lines><Paragraphs>" + (int) ObjectHelper.getNumericValue(statistics, "paragraphs", true)
                        + "</Paragraphs><CharactersWithSpaces>" + (int) ObjectHelper.getNumericValue(statistics, "charactersWithSpaces", true)
                        + "</CharactersWithSpaces><Company></Company><Characters>" + (int) ObjectHelper.getNumericValue(statistics, "characters", true)
                        + "</Characters><Application>" + ExportOptions.producerName
                        + "</Application><HeadingPairs><vt:vector size=\"2\" baseType=\"variant\"><vt:variant>"
                        + "<vt:lpstr>Worksheets</vt:lpstr></vt:variant><vt:variant><vt:i4>1</vt:i4></vt:variant></vt:vector></HeadingPairs>"
                        + "<TitlesOfParts><vt:vector size=\"1\" baseType=\"lpstr\"><vt:lpstr>Sheet1</vt:lpstr></vt:vector></TitlesOfParts>");

            // XLSX and XLSM share one body that never reads statistics, so it may be left unset
            // for these formats; it declares one worksheet named Sheet1.
            case XLSX:
            case XLSM:
                return wrapInProperties("<Application>" + ExportOptions.producerName
                        + "</Application><HeadingPairs><vt:vector size=\"2\" baseType=\"variant\"><vt:variant>"
                        + "<vt:lpstr>Worksheets</vt:lpstr></vt:variant><vt:variant><vt:i4>1</vt:i4></vt:variant></vt:vector></HeadingPairs>"
                        + "<TitlesOfParts><vt:vector size=\"1\" baseType=\"lpstr\"><vt:lpstr>Sheet1</vt:lpstr></vt:vector></TitlesOfParts>");

            // Every other format fails with a message built from the enum name, such as "X is not
            // supported" for a value named X; the cast relies on ErrorHelper.wrap returning a
            // RuntimeException.
            default:
                throw (RuntimeException) com.belvovio.metadata.internal.c.a.pd.internal.errors.ErrorHelper.wrap(
                        com.belvovio.metadata.internal.c.a.pd.internal.common.EnumHelper.enumName(fileFormat) + " is not supported");
        }
    }

    public Object getStatistics() {
        return this.statistics;
    }

    /**
     * Returns the stored value so invokeMethod can pass it back as the result of
     * "set_WordStatistics".
     */
    public Object setStatistics(Object value) {
        this.statistics = value;
        return value;
    }

    @Override
    public double setNumericProperty(String propertyName, double value, boolean flag) {
        if (propertyName != null) {
            switch (propertyName) {
                case "WordStatistics":
                    setStatistics(value);
                    return value;

                case "wordStatistics":
                    this.statistics = value;
                    return value;

                default:
                    break;
            }
        }
        return super.setNumericProperty(propertyName, value, flag);
    }

    @Override
    public Object setProperty(String propertyName, Object value, boolean flag) {
        if (propertyName != null) {
            switch (propertyName) {
                case "WordStatistics":
                    setStatistics(value);
                    return value;
                case "wordStatistics":
                    this.statistics = value;
                    return value;

                default:
                    break;
            }
        }
        return super.setProperty(propertyName, value, flag);
    }

    @Override
    public Object getPropertyAccessor(String memberName, boolean isProperty, boolean isMethod, boolean flag) {
        if (memberName != null) {
            switch (memberName) {
                case "wordStatistics":
                    return this.statistics;

                case "WordStatistics":
                    return getStatistics();

                case "getXML":
                    return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, memberName);

                case "set_WordStatistics":
                    return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, memberName);

                case "get_WordStatistics":
                    return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, memberName);

                case "getXMLCommon":
                    return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, memberName);

                default:
                    break;
            }
        }
        return super.getPropertyAccessor(memberName, isProperty, isMethod, flag);
    }

    @Override
    public double getNumericProperty(String memberName, boolean isProperty, boolean isMethod) {
        if (memberName != null) {
            switch (memberName) {
                case "wordStatistics":
                    return ObjectHelper.toDouble(this.statistics);

                case "WordStatistics":
                    return ObjectHelper.toDouble(getStatistics());

                default:
                    break;
            }
        }
        return super.getNumericProperty(memberName, isProperty, isMethod);
    }

    @Override
    public Object invokeMethod(String memberName, Object[] args) {
        if (memberName != null) {
            switch (memberName) {
                case "get_WordStatistics":
                    return getStatistics();
                case "set_WordStatistics":
                    return setStatistics(args[0]);
                case "getXMLCommon":
                    return wrapInProperties(ObjectHelper.toText(args[0]));

                case "getXML":
                    return generateXml((DocumentFormat) args[0]);

                default:
                    break;
            }
        }
        return super.invokeMethod(memberName, args);
    }

    @Override
    public void registerMemberNames(com.belvovio.metadata.internal.c.a.pd.internal.common.ItemList<String> targetNames) {
        targetNames.add("wordStatistics");
        targetNames.add("WordStatistics");
        super.registerMemberNames(targetNames);
    }
}
