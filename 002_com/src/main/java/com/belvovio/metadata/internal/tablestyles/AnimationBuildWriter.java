/*
 * Converts animation build settings in both directions between a binary slide record tree and an
 * XML-style build list. writeChartBuilds walks the children of the notes entry's shape tree and
 * appends one "bldP", "bldDgm" or "bldOleChart" build for each matching shape, diagram or OLE
 * entry. writeBuildList goes the other way: it reads each build from a Timing, looks up its type
 * name in BUILD_TYPE_NAMES and hands the child to the matching BuildWriter method, which writes
 * into one new PptContainer added to the root. The index order of BUILD_TYPE_NAMES (0 shape, 1
 * diagram, 2 chart) must match both the names passed to createBuild and the switch cases in
 * writeBuildList.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.office.slides.internal.ppt.PptChildEntry;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.PptContainer;
import com.belvovio.metadata.internal.core.office.slides.internal.ppt.PptDiagramEntry;
import com.belvovio.metadata.internal.core.office.slides.internal.ppt.PptEntryContainer;
import com.belvovio.metadata.internal.core.office.slides.internal.ppt.PptGroupEntry;
import com.belvovio.metadata.internal.core.office.slides.internal.ppt.PptOleEntry;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.PptRootEntries;
import com.belvovio.metadata.internal.core.office.slides.internal.ppt.PptShapeEntry;
import com.belvovio.metadata.internal.core.office.slides.internal.pptx.BuildList;
import com.belvovio.metadata.internal.core.office.slides.internal.pptx.DiagramBuild;
import com.belvovio.metadata.internal.core.office.slides.internal.pptx.ShapeBuildInfo;
import com.belvovio.metadata.internal.core.office.slides.internal.pptx.ShapeTiming;
import com.belvovio.metadata.internal.core.office.slides.internal.pptx.Timing;
import com.belvovio.metadata.internal.core.office.slides.internal.pptx.TimingContext;
import com.belvovio.metadata.internal.core.office.slides.internal.pptx.VmlChild;
import com.belvovio.metadata.internal.core.office.slides.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.core.office.slides.internal.util.TypeConverter;
import com.belvovio.metadata.internal.core.office.slides.ms.System.Disposable;
import com.belvovio.metadata.internal.core.office.slides.ms.System.Xml.XmlBooleanParser;

import java.util.Iterator;

class AnimationBuildWriter {
    private static final AttributeNameTable BUILD_TYPE_NAMES = new AttributeNameTable("bldP", "bldDgm", "bldOleChart");

    public static void writeChartBuilds(TimingContext context, SlideContainer slide) {
        if (slide.getSlideInfo() == null) {
            return;
        }

        PptRootEntries root = (PptRootEntries) slide.getSlideInfo();
        // Nothing is written if any link in the notes-entry chain is null, if the entry list is
        // empty, or if its first entry is a PptGroupEntry.
        if (root.getNotesEntry() == null
                || root.getNotesEntry().getShapeTree() == null
                || root.getNotesEntry().getShapeTree().getEntries() == null
                || root.getNotesEntry().getShapeTree().getEntries().size() == 0
                || TypeConverter.isInstanceOf(root.getNotesEntry().getShapeTree().getEntries().get_Item(0), PptGroupEntry.class)) {
            return;
        }

        BuildList buildList = context.getBuildRoot().createBuildList();
        // Each child is tested against the three entry types separately. A shape entry only
        // produces a build when its id is also a key in the slide's shapes-by-id map.
        for (PptChildEntry child : root.getNotesEntry().getShapeTree().getChildren()) {
            PptShapeEntry shapeEntry = TypeConverter.castTo(child, PptShapeEntry.class);
            if (shapeEntry != null && slide.getShapesById().containsKey(shapeEntry.getIdentity().getId())) {
                ShapeBuildInfo b = (ShapeBuildInfo) buildList.createBuild("bldP").getChild();
                b.setBuild(toBuildDirection(shapeEntry.getBuildInfo().getBuildDirection()));
                b.setShapeId(XmlBooleanParser.toXmlId(shapeEntry.getIdentity().getId()));
                // Only the low byte of the flag is compared with 1. For example, 0x101 gives 1 and
                // so true, while 2 gives false.
                b.setAnimateBackground(((shapeEntry.getBuildInfo().getAnimateBackgroundFlag() & 255)) == 1);
                b.setBuildLevel(shapeEntry.getBuildInfo().getBuildLevel());
                b.setRevision(((shapeEntry.getBuildInfo().getRevisionFlag() & 255)) == 1);
                b.setGroupId(shapeEntry.getIdentity().getGroupId());
            }

            PptDiagramEntry diagramEntry = TypeConverter.castTo(child, PptDiagramEntry.class);
            if (diagramEntry != null) {
                DiagramBuild b = (DiagramBuild) buildList.createBuild("bldDgm").getChild();
                b.setDiagramId(XmlBooleanParser.toXmlId(diagramEntry.getIdentity().getId()));
                b.setEffectId(toEffectId(diagramEntry.getDataModel().getEffectId()));
            }

            PptOleEntry oleEntry = TypeConverter.castTo(child, PptOleEntry.class);
            if (oleEntry != null) {
                ShapeTiming b = (ShapeTiming) buildList.createBuild("bldOleChart").getChild();
                b.setSpid(XmlBooleanParser.toXmlId(oleEntry.getIdentity().getId()));
                b.setBld(toChartBuildType(oleEntry.getChartInfo().getBuildType()));
            }
        }
    }

    /**
     * Shifts known values up by one, so 0..3 become 1..4. Any other value becomes 0; for example,
     * 2 gives 3 and 7 gives 0.
     */
    private static int toBuildDirection(long i) {
        // The cast keeps only the low 32 bits of the long. For example, 0x1_0000_0001L becomes 1
        // and maps to 2.
        int snapshot = (int) i;
        switch (snapshot) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
        }

        return 0;
    }

    /**
     * Same shift-by-one rule over 0..16, which become 1..17. Anything else, such as 17 or -1,
     * gives 0.
     */
    private static int toEffectId(long i) {
        int snapshot = (int) i;
        switch (snapshot) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 8;
            case 8:
                return 9;
            case 9:
                return 10;
            case 10:
                return 11;
            case 11:
                return 12;
            case 12:
                return 13;
            case 13:
                return 14;
            case 14:
                return 15;
            case 15:
                return 16;
            case 16:
                return 17;
        }

        return 0;
    }

    /**
     * Maps 0..4 to 1..5 and any other value to 0.
     */
    private static int toChartBuildType(long i) {
        int snapshot = (int) i;
        switch (snapshot) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
        }

        return 0;
    }



    public static void writeBuildList(Timing timing, PptEntryContainer root, ShapeContext2 context) {
        if (timing == null) {
            return;
        }

        // Returns when the list is absent or empty, so a container is only added when at least one
        // build exists. If no build has a known type name, that container is still added but stays
        // empty.
        if (timing.getBuildList() == null || timing.getBuildList().getBuilds().size() == 0) {
            return;
        }

        PptContainer container = new PptContainer();
        // The container is added to the root before any build is written into it.
        root.getEntries().addItem(container);

        long nextIdentity = 0;
        Iterator iterator = timing.getBuildList().getBuilds().iterator();
        try {
            while (iterator.hasNext()) {
                VmlChild child1 = (VmlChild) iterator.next();
                switch (BUILD_TYPE_NAMES.indexOf(child1.getTypeName())) {
                    case 0: {
                        ShapeBuildInfo b = (ShapeBuildInfo) child1.getChild();
                        // A one-element array passes nextIdentity in and reads back the value left
                        // by writeShapeBuild. Only shape builds advance the counter, and each one
                        // starts from the value left by the previous shape build.
                        final long[] _refparam0 = new long[]{nextIdentity};
                        BuildWriter.writeShapeBuild(b, container, _refparam0, context);
                        nextIdentity = _refparam0[0];
                        break;
                    }

                    case 1: {
                        BuildWriter.writeDiagramBuild((DiagramBuild) child1.getChild(), container, context);
                        break;
                    }

                    case 2: {
                        BuildWriter.writeChartBuild((ShapeTiming) child1.getChild(), container, context);
                        break;
                    }

                    default: {
                        // An unknown type name records this message with level 1 and the loop goes
                        // on with the next build, so one bad entry does not stop the rest.
                        context.setEntry("Writing of the animation build list failed.", 1);
                        break;
                    }
                }
            }
        } finally {
            // The iterator is disposed in finally, even if a writer throws, but only when it
            // implements Disposable.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
