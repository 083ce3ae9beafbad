package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.StringSwitchMap;

/// <summary>
/// Parser of style references defined by the "style" element.
/// </summary>
final class StyleReferenceParser extends ElementParser {

    /// <summary>
    /// The supported style reference child element names.
    /// </summary>
    private static final StringSwitchMap REF_NAMES =
        new StringSwitchMap("effectRef", "fillRef", "fontRef", "lnRef");

    /// The xml reader.
    private XmlNodeReader reader;

    /// <summary>
    /// Parser state.
    /// </summary>
    private ParserContext context;

    /// <summary>
    /// Initializes a new instance of the <see cref="StyleReferenceParser"/> class.
    /// </summary>
    /// <param name="reader">The xml reader.</param>
    /// <param name="context">The parser state.</param>
    private StyleReferenceParser(XmlNodeReader reader, ParserContext context) {
        this.reader = reader;
        this.context = context;
    }

    /// <summary>
    /// Parses the style reference.
    /// </summary>
    /// <param name="reader">The reader.</param>
    /// <param name="context">The parser context.</param>
    /// <returns>The parsed style reference; null if the current element is not "style".</returns>
    static StyleReference parse(XmlNodeReader reader, ParserContext context) {
        // When the current element is not "style", null is returned and the reader is left where
        // it was.
        if (!"style".equals(reader.getLocalName())) {
            return null;
        }

        StyleReferenceParser parser = new StyleReferenceParser(reader, context);
        StyleReference styleReference = new StyleReference();

        // Children are read until the style element ends. Each reference is added in document
        // order, and a repeated element adds another reference.
        while (reader.readNextChild("style")) {
            // The case numbers must follow the order of names in REF_NAMES.
            switch (REF_NAMES.indexOf(reader.getLocalName())) {
                case 0:  // effectRef
                    styleReference.add(parser.readEffectRef());
                    break;

                case 1:  // fillRef
                    styleReference.add(parser.readFillRef());
                    break;

                case 2:  // fontRef
                    styleReference.add(parser.readFontRef());
                    break;

                case 3:  // lnRef
                    styleReference.add(parser.readLineRef());
                    break;

                default:
                    // Skip any other element
                    ElementParser.skipElement(reader);
                    break;
            }
        }

        return styleReference;
    }

    /// <summary>
    /// Reads the effect style reference.
    /// </summary>
    /// <returns>The effect style reference.</returns>
    private EffectReference readEffectRef() {
        EffectReference effectRef = new EffectReference();
        // A missing idx attribute gives index 0.
        effectRef.setEffectIndex(this.reader.getIntAttribute("idx", 0));
        this.readChildren(effectRef);
        return effectRef;
    }

    /// <summary>
    /// Reads the fill style reference.
    /// </summary>
    /// <returns>The fill style reference.</returns>
    private FillReference readFillRef() {
        FillReference fillRef = new FillReference();
        fillRef.setFillIndex(this.reader.getIntAttribute("idx", 0));
        this.readChildren(fillRef);
        return fillRef;
    }

    /// <summary>
    /// Reads the font style reference.
    /// </summary>
    /// <returns>The font style reference.</returns>
    private FontReference readFontRef() {
        FontReference fontRef = new FontReference();
        // Unlike the other references, the font index is read as a string and converted by
        // FontIndexes.
        fontRef.setFontIndex(FontIndexes.parse(this.reader.getAttribute("idx", "")));
        this.readChildren(fontRef);
        return fontRef;
    }

    /// <summary>
    /// Reads the line style reference.
    /// </summary>
    /// <returns>The line style reference.</returns>
    private LineReference readLineRef() {
        LineReference lineRef = new LineReference();
        lineRef.setLineIndex(this.reader.getIntAttribute("idx", 0));
        this.readChildren(lineRef);
        return lineRef;
    }

    /// <summary>
    /// Reads the child elements of the current style reference into the target.
    /// </summary>
    /// <param name="target">The target style.</param>
    private void readChildren(StyleBase target) {
        // The element name is captured before the loop because reading children moves the reader
        // on, and readNextChild needs the parent name to detect the end.
        String elementName = this.reader.getLocalName();
        while (this.reader.readNextChild(elementName)) {
            // A non-null result replaces any borders set earlier, so the last non-null child wins.
            // Null results leave the target unchanged.
            TabList borders = StyleValueReader.read(this.reader, this.context);

            if (null != borders) {
                target.setBorders(borders);
            }
        }
    }

}
