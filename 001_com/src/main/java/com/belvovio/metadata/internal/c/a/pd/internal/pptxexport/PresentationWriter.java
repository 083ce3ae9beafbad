/*
 * Emits the presentation part's XML through the inherited writer field, and getTemplatePath names
 * an XSLT resource as this writer's template. writeSlideSize must be called first, because it
 * begins the presentation and opens a slides element whose sizes are converted by
 * UnitConverter.toEmu. writeMasterId, writeSlideId and writeEmbeddedFonts each write complete
 * elements. closeElement must be called last to close slides and end the presentation, which keeps
 * the begin and end calls paired.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pptxexport;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NumberFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.opc.PackagePart;

class PresentationWriter extends buffer {

    @Override
    public String getTemplatePath() {
        return "/com/belvovio/metadata/internal/c/a/pd/internal/pptx/Xslt/Presentation.xslt";
    }

    public void writeSlideSize(float width, float height) {
        writer.beginPresentation();
        writer.startElement("slides");
        writer.writeAttribute("cx", UnitConverter.toEmu(width));
        writer.writeAttribute("cy", UnitConverter.toEmu(height));
    }

    public void closeElement() {
        writer.endElement(); //slides
        writer.endPresentation();
    }

    public void writeMasterId(long id, String rId) {
        writer.startElement("master");
        // Formatting with the invariant culture keeps the id text the same whatever the default
        // locale is.
        writer.writeAttribute("id", NumberFormatter.format(id, CultureInfo.getInvariantCulture()));
        writer.writeAttribute("rId", rId);
        writer.endElement();
    }

    public void writeSlideId(long id, String rId) {
        writer.startElement("sld");
        writer.writeAttribute("id", NumberFormatter.format(id, CultureInfo.getInvariantCulture()));
        writer.writeAttribute("rId", rId);
        writer.endElement();
    }

    public void writeEmbeddedFonts(EmbeddedFonts embeddedFonts, RelationshipCreator relationshipCreator, PackagePart part) {
        // This first pass only looks for a non-null stream, so no empty embeddedFonts element is
        // written when the list is empty or every stream is null.
        boolean hasAny = false;
        for (Stream st : embeddedFonts.getStreams()) {
            if (st != null) {
                hasAny = true;
                break;
            }
        }

        if (!hasAny)
            return;

        writer.startElement("embeddedFonts");

        // Names and streams are parallel lists read at the same index, so the names list must be
        // at least as long as the streams list.
        for (int i = 0; i < embeddedFonts.getStreams().size(); i++) {
            if (embeddedFonts.getStreams().get(i) != null) {

                writer.startElement("font");
                writer.writeAttribute("fName", embeddedFonts.getNames().get(i));

                // The one-element array works as an out parameter: the following lines read
                // parts[0] as the part created by createRelationship and give it the font stream.
                PackagePart[] parts = {null};

                String relationshipId = relationshipCreator.createRelationship(part, parts);

                parts[0].setStream(embeddedFonts.getStreams().get(i));

                writer.writeAttribute("rId", relationshipId);

                writer.endElement();
            }
        }

        writer.endElement();
    }

}
