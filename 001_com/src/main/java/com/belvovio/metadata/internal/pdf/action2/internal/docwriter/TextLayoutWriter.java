/*
 * Lays out a layout element and its children through a shared context, which visits each child.
 * writeSection records where a section starts in the main stream and then runs line mode (0) or
 * frame mode (1). Both modes sort ElementData children before visiting them. Frame mode visits
 * every box before the other children, while line mode first emits a placeholder paragraph and
 * then visits non-box children ahead of the boxes. writeSectionProperties turns the page size and
 * margins into a sprm list; writeFormFeed and writeCarriageReturn each emit a one-run paragraph
 * holding one control character.
 */
package com.belvovio.metadata.internal.pdf.action2.internal.docwriter;

import com.belvovio.metadata.internal.pdf.action2.internal.docformat.SprmCode;
import com.belvovio.metadata.internal.pdf.action2.internal.docformat.SprmList;
import com.belvovio.metadata.internal.pdf.action2.internal.drawing2.Color2;
import com.belvovio.metadata.internal.pdf.action2.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.pdf.action2.internal.layout.Element2;
import com.belvovio.metadata.internal.pdf.action2.internal.layout.ElementData;
import com.belvovio.metadata.internal.pdf.action2.internal.layout.Paragraph;
import com.belvovio.metadata.internal.pdf.action2.internal.layout.TextFormat;
import com.belvovio.metadata.internal.pdf.action2.internal.layout.Textbox;
import com.belvovio.metadata.internal.pdf.action2.internal.layoutmodel.LayoutElement;
import com.belvovio.metadata.internal.pdf.action2.internal.units.UnitConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextLayoutWriter
{

    /**
     * Frame mode: the available width is set before any child is visited, so every child sees the
     * width minus the left and right margins; null children are skipped.
     */
    private static void layoutFrames(Element2 elementData, DictionaryEntry2 context)
    {
        context.setAvailableWidth(elementData.getWidth() - elementData.getMarginLeft() - elementData
                .getMarginRight());

        List<ElementData> boxes = new ArrayList<ElementData>();
        List<LayoutElement> texts = new ArrayList<LayoutElement>();
        for (LayoutElement item : elementData.getChildren())
        {
            if (item == null) continue;
            if (item instanceof ElementData) boxes.add((ElementData)item);
            else texts.add(item);
        }

        if (boxes.size() > 0)
        {
            // Sorting uses ElementData's own ordering, so only the box that sorts first gets
            // visibleFlag set to true.
            Collections.sort(boxes);
            boxes.get(0).visibleFlag = true;

            for (ElementData box : boxes)
            {
                // When the first non-box child is a Textbox, each box origin is shifted by the
                // left and top margins. For example, origin (100, 50) with margins 20 and 10
                // becomes (80, 40).
                if (texts.size() > 0 && texts.get(0) instanceof Textbox) box.setOrigin(new PointF2(box.getOrigin()
                        .getX() - elementData.getMarginLeft(), box.getOrigin().getY() - elementData.getMarginTop()));
                box.accept(context);
            }
        }

        // Non-box children are visited only after all boxes, in their original child order.
        for (LayoutElement item : texts)
        {
            item.accept(context);
        }
    }

    private static void layoutLines(Element2 elementData, DictionaryEntry2 context)
    {
        // Line mode starts with a one-run paragraph whose setFontName value is a single space, in
        // black Arial at size 1.
        TextFormat visit = new TextFormat();
        visit.setFontName(" ");
        visit.getEffects().setFontName("Arial");
        visit.getEffects().setFontSize(1);
        visit.setBrush(Color2.black().toBrush());
        Paragraph p = new Paragraph();
        p.getRuns().add(visit);
        p.accept(context);

        List<ElementData> boxes = new ArrayList<ElementData>();
        for (LayoutElement item : elementData.getChildren())
        {
            if (item == null) continue;
            // Non-box children are visited as they are met, so all of them come before the sorted
            // boxes.
            if (item instanceof ElementData) boxes.add((ElementData)item);
            else item.accept(context);
        }

        // With no boxes, the sort and the second loop are skipped.
        if (boxes.size() == 0) return;
        Collections.sort(boxes);
        for (ElementData box : boxes)
        {
            box.accept(context);
        }
    }

    public static void writeFormFeed(DictionaryEntry2 context)
    {
        TextFormat visit = new TextFormat();
        // The run value is character 12, a form feed, in black Arial at size 1.
        visit.setFontName(Character.toString((char)12));
        visit.getEffects().setFontName("Arial");
        visit.getEffects().setFontSize(1);
        visit.setBrush(Color2.black().toBrush());
        Paragraph p = new Paragraph();
        p.getRuns().add(visit);
        p.accept(context);
    }

    public static void writeCarriageReturn(DictionaryEntry2 context)
    {
        TextFormat visit = new TextFormat();
        visit.setFontName(Character.toString((char)13));
        visit.getEffects().setFontName("Arial");
        // Unlike the form feed run, this carriage return run (character 13) uses size 0.1.
        visit.getEffects().setFontSize((float).1);
        visit.setBrush(Color2.black().toBrush());
        Paragraph p = new Paragraph();
        p.getRuns().add(visit);
        p.accept(context);
    }

    public static void writeSectionProperties(Element2 layout, DictionaryEntry2 context)
    {
        SprmList sectionProps = new SprmList();
        sectionProps.getSprms().add(SprmCode.createSprm(28730, new byte[] {}));
        sectionProps.getSprms().add(SprmCode.createShortSprm(36913, (short)1));
        // Only a strictly wider layout adds this sprm; equal width and height do not.
        if (layout.getHeight() < layout.getWidth())
            sectionProps.getSprms().add(SprmCode.createSprm(12317, new byte[] {}));
        sectionProps.getSprms().add(SprmCode.createSprm(12306, new byte[] {}));
        sectionProps.getSprms().add(SprmCode.createSprm(20508, new byte[] {}));
        // The milli-pica-to-point result is cast to short, which truncates it and wraps above
        // 32767.
        sectionProps.getSprms().add(SprmCode.createShortSprm(45087, (short)UnitConverter
                .milliPicasToPoints(layout.getWidth())));
        sectionProps.getSprms().add(SprmCode.createShortSprm(45088, (short)UnitConverter
                .milliPicasToPoints(layout.getHeight())));
        sectionProps.getSprms().add(SprmCode.createShortSprm(45089, (short)UnitConverter
                .milliPicasToPoints(layout.getMarginLeft())));
        sectionProps.getSprms().add(SprmCode.createShortSprm(45090, (short)UnitConverter
                .milliPicasToPoints(layout.getMarginRight())));
        sectionProps.getSprms().add(SprmCode.createShortSprm(36899, (short)UnitConverter
                .milliPicasToPoints(layout.getMarginTop())));
        sectionProps.getSprms().add(SprmCode.createShortSprm(36900, (short)UnitConverter
                .milliPicasToPoints(layout.getMarginBottom())));
        sectionProps.getSprms().add(SprmCode.createSprm(28740, new byte[] {}));
        sectionProps.getSprms().add(SprmCode.createSprm(45093, new byte[] {}));
        sectionProps.getSprms().add(SprmCode.createSprm(45079, new byte[] {}));
        sectionProps.getSprms().add(SprmCode.createSprm(45080, new byte[] {}));
        sectionProps.getSprms().add(SprmCode.createSprm(36876, new byte[] {}));
        // The list is written at the main stream's current position, so its place depends on how
        // much content was written before the call.
        context.getDocument().getWriter().writeSprms(sectionProps, context.getDocument().getMainStream()
                .getPosition());
    }

    public void writeSection(Element2 layout, int mode, DictionaryEntry2 context)
    {
        // The offset is recorded before any layout, so it marks the section start. Modes other
        // than 0 or 1 record the offset but lay out nothing.
        context.getDocument().getSectionOffsets().add(context.getDocument().getMainStream().getPosition());
        if (mode == 0) layoutLines(layout, context);
        if (mode == 1) layoutFrames(layout, context);
    }
}
