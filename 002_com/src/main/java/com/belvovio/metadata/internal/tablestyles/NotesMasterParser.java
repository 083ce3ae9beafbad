/*
 * Reads a notes master part into a slide object and writes one back, using the reader, writer and
 * package contexts inherited from ElementReader. Reading scans for notesMaster elements and fills
 * the slide's theme manager, common slide data, notes text styles and master properties. A theme
 * is created and loaded only when the manager has none. Writing runs the same transfers the other
 * way and serialises the element. startReading and endReading bracket reading, and startWriting
 * and endWriting bracket writing.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.delegates.Delegate;
import com.belvovio.metadata.internal.tablestyles.internal.elements.NotesMasterElementData;
import com.belvovio.metadata.internal.tablestyles.internal.elements.NotesStyleData;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackageRelationship;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.RelationshipTypes;

class NotesMasterParser extends ElementReader {
    /**
     * Every matching element is applied to slideData in turn, so a second one would be applied
     * over the first. The colour mapping is read and the manager registered before any theme is
     * created, and the theme is in place before the common data and notes style are transferred.
     */
    final void parseNotesMaster(BaseSlide slideData) {
        startReading();
        while (getReader().read()) {
            // Only nodes with type code 1 and the local name notesMaster are handled; the read
            // loop skips all other nodes.
            if (getReader().getNodeType() == 1 && "notesMaster".equals(getReader().getLocalName())) {
                NotesMasterElementData notesMasterData = new NotesMasterElementData(getReader());
                ColorMappingSerializer.read(slideData.getThemeManager(), notesMasterData.getColorMapping());
                registerThemeManager(slideData.getThemeManager());
                // An existing theme is kept; otherwise a new one is made for the presentation and
                // filled from the part's theme relationship.
                if (!slideData.getThemeManager().hasTheme()) {
                    slideData.getThemeManager().setTheme(new Theme((Presentation) slideData.getPresentation()));
                    applyDefaultStyle(slideData.getThemeManager());
                }
                CommonSlideDataSerializer.transfer(slideData, notesMasterData.getCommonSlideData(), getReadContext());
                NotesStyleData styleData = notesMasterData.getNotesStyle();
                NotesStyleSerializer.transfer(slideData.getTextStyles(), styleData, getPackageReadContext());
                applyTheme(slideData, notesMasterData);
            }
        }
        endReading();
    }

    /**
     * Loads only the target of the first theme relationship into the manager; when there is none,
     * the manager keeps the newly created theme.
     */
    private void applyDefaultStyle(ThemeManager shape) {
        PackageRelationship[] relationships = getPackageReadContext().getRelationships()
                .getByType(RelationshipTypes.THEME);
        if (relationships.length > 0) {
            new ThemePartReader(relationships[0].getTargetPart(), getPackageReadContext()).read(shape);
        }
    }

    private void applyTheme(BaseSlide slide, NotesMasterElementData notesMaster) {
        // The cast requires the slide to also be a StringValue; any other BaseSlide fails here
        // with a ClassCastException.
        MasterProperties theme = ((StringValue) slide).getMasterProperties();
        theme.setHeaderFooter(notesMaster.getHeaderFooter());
        theme.setExtensions(notesMaster.getExtensions());
    }

    /**
     * The slide is added to the part map before its common data is transferred. The colour
     * mapping, notes style and master properties are then copied into a fresh element, which is
     * written as notesMaster.
     */
    final void writeNotesMaster(BaseSlide slideData) {
        startWriting();
        NotesMasterElementData notesMasterData = new NotesMasterElementData();
        getPackageWriteContext().getSlidePartMap().addItem(slideData, getCurrentPart());
        CommonSlideDataSerializer.transfer(slideData, notesMasterData.getCommonSlideData(), getWriteContext());
        ColorMappingSerializer.write(slideData.getThemeManager(), notesMasterData.getColorMapping());
        // The notes style element is created through a delegate, so addNotesStyle runs only when
        // the serializer invokes it; the id joins the element's identity hash with fixed text,
        // which ties it to this element object.
        NotesStyleSerializer.transfer(slideData.getTextStyles(), new Delegate() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(notesMasterData)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.NotesMasterElementData.AddNotesStyle()";
            }

            public NotesStyleData addNotesStyle() {
                return notesMasterData.addNotesStyle();
            }

            @Override
            public Object invoke() {
                return addNotesStyle();
            }
        }, getPackageWriteContext());
        collectTheme(slideData, notesMasterData);
        notesMasterData.write(null, getWriter(), "notesMaster");
        endWriting();
    }

    /**
     * Mirrors applyTheme by copying the header/footer and the extensions from the slide's master
     * properties into the element.
     */
    private void collectTheme(BaseSlide slide, NotesMasterElementData notesMaster) {
        MasterProperties theme = ((StringValue) slide).getMasterProperties();
        notesMaster.setHeaderFooter(theme.getHeaderFooter());
        notesMaster.setExtensions(theme.getExtensions());
    }

    /**
     * Both constructors only pass their arguments on to ElementReader.
     */
    public NotesMasterParser(com.belvovio.metadata.internal.tablestyles.internal.packaging.PackagePart slidesPart, MathContext pptxToWmlMathContext) {
        super(slidesPart, pptxToWmlMathContext);
    }

    public NotesMasterParser(com.belvovio.metadata.internal.tablestyles.internal.packaging.PackagePart slidesPart, PptxMediaContext pptxMediaContext,
                             Calendar2 timeParser) {
        super(slidesPart, pptxMediaContext, timeParser);
    }
}
