/*
 * Represents a watermark annotation whose appearance form carries the watermark settings as an
 * embedded XML stream. Both constructors end with initFont, so every instance starts with the same
 * default text format: a font looked up with a fallback, the size from fontSize, and an identity
 * transform. When the appearance form is written, writeWatermarkData marks the form as a private
 * watermark through a PieceInfo entry. It then serializes the text lines, font, color, source-file
 * marker and opacity into XML, encrypts and encodes that XML into a new stream, and links the
 * stream back from the marker dictionary.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.pdf.exceptions.FontNotFoundException;
import com.belvovio.metadata.internal.pdf.internal.xml.XmlAttribute;
import com.belvovio.metadata.internal.pdf.internal.xml.XmpMetadata;
import com.belvovio.metadata.internal.pdf.internal.xml.XmlNode;
import com.belvovio.metadata.internal.pdf.internal.filters.StreamDecoder;
import com.belvovio.metadata.internal.pdf.internal.filters.FilterFactory;
import com.belvovio.metadata.internal.pdf.internal.filters.Encryptor;
import com.belvovio.metadata.internal.pdf.internal.filters.EncryptorFactory;
import com.belvovio.metadata.internal.pdf.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary2;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfName;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfStreamCopier;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.pdf.internal.objects.ObjectReplacer;
import com.belvovio.metadata.internal.pdf.internal.text.CmapProvider;
import com.belvovio.metadata.internal.pdf.internal.utils.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.NumberParser;
import com.belvovio.metadata.internal.pdf.internal.ms.System.NumberFormatter;

public class WatermarkAnnotation extends Annotation2 {
    /**
     * Read only by initFont, so changing it after construction does not alter the existing text
     * format.
     */
    private float fontSize = 10.0f;

    private void initFont() {
        this.font = new TextFormat();
        try {
            // If the preferred font cannot be found, the FontNotFoundException is absorbed and the
            // registry's fallback font is used, so construction does not fail on a missing font.
            this.font.setFontSpec(FontRegistry.findFont("Arial", true));
        }
        catch (FontNotFoundException ex) {
            this.font.setFontSpec(FontRegistry.findFallbackFont("BPGArial"));
        }

        this.font.setFontSize(this.fontSize);
        // The text starts with an identity transform; writeWatermarkData later reads the text
        // color from this same object.
        this.font.setTranslation(Matrix3.identity());
    }

    /**
     * Create the new annotation.
     */
    public WatermarkAnnotation() {
        super(Group.Pagination, Purpose.Watermark);
        this.initFont();
    }

    WatermarkAnnotation(ModuleMapper mapper, Origin origin, GenericList<ContentOperator> operators,
                        PdfDictionary3 dictionary) {
        super(mapper, origin, operators, dictionary);
        this.initFont();
    }

    @Override
    Annotation2 newInstance() {
        // Returns a blank watermark with the default font, not a copy of this one's state.
        return new WatermarkAnnotation();
    }

    @Override
    Annotation2 copy() {
        // Narrows the base copy to this type; a base copy of any other type would throw
        // ClassCastException here.
        return (WatermarkAnnotation) super.copy();
    }

    @Override
    void writeWatermarkData(FormXObject appearance) {
        PdfDictionary3 formstream = appearance.stream.getDictionary();
        DictionaryBase formDict = CastHelper.cast(formstream, DictionaryBase.class);

        // Each new dictionary below, and the settings stream, is constructed from this form
        // dictionary cast to DictionaryBase.
        PdfDictionary2 adobeDict = new PdfDictionary2(CastHelper.cast(formstream, DictionaryBase.class));
        adobeDict.put("Private", new PdfName("Watermark"));

        PdfDictionary2 pertDict = new PdfDictionary2(CastHelper.cast(formstream, DictionaryBase.class));
        pertDict.put("ADBE_CompoundType", adobeDict);

        // The resulting structure is PieceInfo holding a compound-type dictionary, which holds
        // Private /Watermark and, set last, DocSettings.
        formstream.put("PieceInfo", pertDict);

        PdfStreamCopier settingsStream = new PdfStreamCopier(CastHelper.cast(formstream, DictionaryBase.class));
        // Add our custom watermark metadata
        XmpMetadata xmp = new XmpMetadata();
        XmlNode settingsNode = xmp.createElement("WatermarkSettings");

        // Lines are joined with newlines, and a separator is added only once the text is
        // non-empty: ["A", "B"] gives "A\nB", while leading empty lines add nothing. When
        // textLines is null the settings node gets no text.
        if (this.textLines != null) {
            String text = StringUtils.EMPTY;
            for (String line : this.textLines) {
                if (!StringUtils.equals(text, StringUtils.EMPTY)) {
                    text = StringUtils.concat(text, "\n");
                }

                text = StringUtils.concat(text, line);
            }

            settingsNode.setInnerText(text);
        }

        // Font
        if (this.font != null) {
            XmlNode fontNode = xmp.createElement("Font");
            XmlAttribute fontNameAttr = xmp.createAttribute("name");
            // Without a loaded font the name attribute is still appended, but it is left without a
            // value.
            if (this.font.getFontLazy() != null) {
                fontNameAttr.setValue(this.font.getFontLazy().getFontName());
            }

            XmlAttribute fontSizeAttr = xmp.createAttribute("size");
            // Formatted with CmapProvider's invariant provider rather than the current locale.
            fontSizeAttr.setValue(NumberFormatter.format(this.font.getFontSize(), CmapProvider.getInvariant()));

            fontNode.getAttributes().append(fontNameAttr);
            fontNode.getAttributes().append(fontSizeAttr);
            settingsNode.appendChild(fontNode);
        }

        // Text color
        XmlNode colorNode = xmp.createElement("Color");

        XmlAttribute colorRAttr = xmp.createAttribute("r");
        XmlAttribute colorGAttr = xmp.createAttribute("g");
        XmlAttribute colorBAttr = xmp.createAttribute("b");

        // Each channel is masked to 0–255 and divided by 255, so 255 is written as 1 and 51 as
        // 0.2. Without a text format, all three channels are "0".
        if (this.font != null) {
            colorRAttr.setValue(NumberParser.format(
                    ((double) (this.font.getTranslation().getColor().getRed() & 255)) / 255,
                    CmapProvider.getInvariant()));
            colorGAttr.setValue(NumberParser.format(
                    ((double) (this.font.getTranslation().getColor().getGreen() & 255)) / 255,
                    CmapProvider.getInvariant()));
            colorBAttr.setValue(NumberParser.format(
                    ((double) (this.font.getTranslation().getColor().getBlue() & 255)) / 255,
                    CmapProvider.getInvariant()));
        } else {
            colorRAttr.setValue("0");
            colorGAttr.setValue("0");
            colorBAttr.setValue("0");
        }

        colorNode.getAttributes().append(colorRAttr);
        colorNode.getAttributes().append(colorGAttr);
        colorNode.getAttributes().append(colorBAttr);
        settingsNode.appendChild(colorNode);

        // The path to the image
        if (this.sourceFile != null) {
            XmlNode sourceFileNode = xmp.createElement("SourceFile");
            XmlAttribute nodeNameAttr = xmp.createAttribute("name");
            XmlAttribute nodeTypeAttr = xmp.createAttribute("type");
            nodeTypeAttr.setValue("");
            nodeNameAttr.setValue("CurrentImage");

            sourceFileNode.getAttributes().append(nodeTypeAttr);
            sourceFileNode.getAttributes().append(nodeNameAttr);
            settingsNode.appendChild(sourceFileNode);
        }

        // Opacity
        XmlNode opacityNode = xmp.createElement("Opacity");
        XmlAttribute opacityAttr = xmp.createAttribute("value");
        // Opacity is written as the raw field value, formatted the same way as the color channels.
        opacityAttr.setValue(NumberParser.format(this.opacity, CmapProvider.getInvariant()));

        opacityNode.getAttributes().append(opacityAttr);

        settingsNode.appendChild(opacityNode);

        xmp.appendChild(settingsNode);

        ResourceStream objstream = new ResourceStream();
        // The XML is serialized into memory first because the encryptor takes the complete byte
        // array.
        xmp.save(objstream);

        StreamDecoder streamDecoder = FilterFactory.create(2);
        Encryptor encryptor = EncryptorFactory.create(2);

        PdfDictionary2 stmDict = new PdfDictionary2(CastHelper.cast(formstream, DictionaryBase.class));
        // The plain XML is encrypted first, then written through the decoder. Both steps use the
        // same stmDict.
        byte[] encriptedStream = encryptor.encrypt(objstream.toByteArray(), stmDict);
        settingsStream.getData().write(streamDecoder, stmDict, new ResourceStream(encriptedStream));

        // DocSettings is added only after the stream holds its data. It points to the settings
        // stream through a reference newly created in the form dictionary's document.
        adobeDict.put("DocSettings",
                new ObjectReplacer(formDict, formDict.getDocument().createReference(), 0, settingsStream));
    }
}
