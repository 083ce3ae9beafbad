/*
 * Fills a presentation in place with default content: document properties, view settings, a master
 * slide with eleven layouts, one slide, empty comments, a slide size and nine handout paragraph
 * levels. Property values are set first. The master is updated only after all its layouts have
 * been added and it has been registered with the slides. The new slide receives one of the kept
 * layouts at the very end, after every annotation entry has been updated.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.drawing.Size;
import com.belvovio.metadata.internal.c.a.s.internal.helpers.TypeChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.TimeSpan;

import java.util.Iterator;

class DocumentDefaults {
    /**
     * Each cast to ExtendedDocumentProperties, ListSource and the other concrete types expects the
     * presentation's objects to have those types; otherwise a ClassCastException stops the setup
     * part-way, with the earlier settings already applied.
     */
    static void applyDefaults(Presentation2 presentation)
    {
        // Title, author and category become empty strings, editing time becomes one minute,
        // creation time becomes the current time and last-printed time becomes DateTime.MIN_VALUE.
        presentation.getProperties().setPresentationFormat("On-screen Show (4:3)");
        presentation.getProperties().setSharedDoc(false);
        ((ExtendedDocumentProperties) presentation.getProperties()).setEditingTime(TimeSpan.fromMinutes(1.0).copy());
        presentation.getProperties().setTitle("");
        presentation.getProperties().setAuthor("");
        ((ExtendedDocumentProperties) presentation.getProperties()).setCreated(DateTime.now().toValue());
        presentation.getProperties().setCategory("");
        ((ExtendedDocumentProperties) presentation.getProperties()).setLastPrinted(DateTime.MIN_VALUE.toValue());
        presentation.getProperties().setNameOfApplication(StringHelper.copyOf("Aspose.Slides for Java"));
        presentation.getProperties().setRevisionNumber(1);

        // The version literal splits into only two parts, so the third format argument falls back
        // to 0; the first two arguments are passed as fixed integers and are not read from the
        // split.
        final String[] strTmpArr = StringHelper.split("24.6", '.');
        ((ExtendedDocumentProperties) presentation.getProperties()).setAppVersion(StringHelper.format("{0:00}.{1:00}{2:00}",
                24,
                6,
                strTmpArr.length > 2 ? IntegerFormatter.parseInt(strTmpArr[2]) : 0));

        // View properties receive their defaults before any master or slide exists.
        ViewDefaults.apply(presentation.getViewProperties());

        // The master is created first because every addLayout call below takes it as the parent.
        SlideMaster masterSlide = MasterSlideTemplates.createMasterSlide(presentation);
        SlideLayoutFactory.addLayout( masterSlide,(byte) 0);
        SlideLayoutFactory.addLayout( masterSlide,(byte) 15);
        SlideLayoutFactory.addLayout( masterSlide,(byte) 31);

        SlideLayoutFactory.addLayout( masterSlide,(byte) 28);
        SlideLayoutFactory.addLayout( masterSlide,(byte) 32);
        SlideLayoutFactory.addLayout( masterSlide,(byte) 10);
        // Only this layout's holder is kept, because it is attached to the new slide at the end of
        // the method.
        SlideIdHolder layoutSlideTitleHeader = SlideLayoutFactory.addLayout( masterSlide,(byte) 11);

        SlideLayoutFactory.addLayout( masterSlide,(byte) 33);
        SlideLayoutFactory.addLayout( masterSlide,(byte) 34);

        SlideLayoutFactory.addLayout( masterSlide,(byte) 24);
        SlideLayoutFactory.addLayout( masterSlide,(byte) 26);

        ( (PresentationHost) presentation.getSlides()).addMaster(masterSlide);
        // The master is updated only after all eleven layouts are added and it has been registered
        // with the slides collection.
        masterSlide.update();

        // The single slide is created here and added to the shapes collection on the next line.
        final SlideShape slide = SlideFactory.createSlide(presentation);
        ( (ShapeCollection) presentation.getShapes()).add(slide);

        // Comments start empty, with both arguments 0; the next statement sets the slide size to
        // 540 by 720, which is 7.5 and 10 multiplied by 72.
        presentation.getComments().initialize(0, 0);

        ( (SlideSection) presentation.getBookmarks()).setSlideSize(new Size(7.5f * 72, 10 * 72));

        // each loop adds one paragraph level, indented 36 points further than the previous one
        int index = 0;
        // Starting the index at -1 lets every loop begin with index + 1, so the first paragraph
        // lands at position 0.
        index = index - 1;
        // The language is set once on the handout paragraphs' format before any level is created.
        presentation.getHandouts().getParagraphs().getFormat().setLanguage("en-US");
        int levelCount = 1;
        int currentLevel;
        // Each of the nine loops runs exactly once, because it starts at index + 1, which equals
        // the previous levelCount, and stops at the new levelCount; after the loop for levelCount
        // k, index is k - 1.
        for (currentLevel = 0; currentLevel < levelCount; currentLevel++) {
            index = index + 1;

            ((ListSource) presentation.getHandouts()).setCount(index + 1);
            // The list is grown to index + 1 entries before the paragraph at index is fetched,
            // which keeps the lookup in range.
            ParagraphSpacing paragraph = presentation.getHandouts().getParagraphAt(index);
            // All levels share bullet type 1, scheme colour 1, an 18-point size, a 12-point Asian
            // size, the same three font references, alignment 0 and a 72-point right margin; only
            // the left margin differs between the loops.
            paragraph.getFormat().getBullet().setType((byte) 1);
            paragraph.getFormat().getBullet().getColor().setScheme(1);
            paragraph.getFormat().setFontSize(18.0f);
            paragraph.getFormat().setFontSizeAsian(12.0f);
            paragraph.getFormat().setLatinFont(new FontReference("+mn-lt"));
            paragraph.getFormat().setEastAsianFont(new FontReference("+mn-ea"));
            paragraph.getFormat().setComplexFont(new FontReference("+mn-cs"));
            paragraph.setAlignment(0);
            paragraph.setLeftMargin(0.0f);
            paragraph.setRightMargin(72.0f);
            paragraph.setStyle((byte) 0);
            paragraph.setIndent((byte) 1);
            paragraph.setSpacing((byte) 0);
            paragraph.setFlag((byte) 1);
        }
        // For levelCount 2 the loop starts at index + 1 = 1, so its body runs for level 1 only and
        // leaves index at 1.
        levelCount = 2;
        for (currentLevel = index + 1; currentLevel < levelCount; currentLevel++) {
            index = index + 1;

            ((ListSource) presentation.getHandouts()).setCount(index + 1);
            ParagraphSpacing paragraph = presentation.getHandouts().getParagraphAt(index);
            paragraph.getFormat().getBullet().setType((byte) 1);
            paragraph.getFormat().getBullet().getColor().setScheme(1);
            paragraph.getFormat().setFontSize(18.0f);
            paragraph.getFormat().setFontSizeAsian(12.0f);
            paragraph.getFormat().setLatinFont(new FontReference("+mn-lt"));
            paragraph.getFormat().setEastAsianFont(new FontReference("+mn-ea"));
            paragraph.getFormat().setComplexFont(new FontReference("+mn-cs"));
            paragraph.setAlignment(0);
            // Level 1 starts at 36 points, and each later level adds 36 more.
            paragraph.setLeftMargin(36.0f);
            paragraph.setRightMargin(72.0f);
            paragraph.setStyle((byte) 0);
            paragraph.setIndent((byte) 1);
            paragraph.setSpacing((byte) 0);
            paragraph.setFlag((byte) 1);
        }
        levelCount = 3;
        for (currentLevel = index + 1; currentLevel < levelCount; currentLevel++) {
            index = index + 1;

            ((ListSource) presentation.getHandouts()).setCount(index + 1);
            ParagraphSpacing paragraph = presentation.getHandouts().getParagraphAt(index);
            paragraph.getFormat().getBullet().setType((byte) 1);
            paragraph.getFormat().getBullet().getColor().setScheme(1);
            paragraph.getFormat().setFontSize(18.0f);
            paragraph.getFormat().setFontSizeAsian(12.0f);
            paragraph.getFormat().setLatinFont(new FontReference("+mn-lt"));
            paragraph.getFormat().setEastAsianFont(new FontReference("+mn-ea"));
            paragraph.getFormat().setComplexFont(new FontReference("+mn-cs"));
            paragraph.setAlignment(0);
            paragraph.setLeftMargin(72.0f);
            paragraph.setRightMargin(72.0f);
            paragraph.setStyle((byte) 0);
            paragraph.setIndent((byte) 1);
            paragraph.setSpacing((byte) 0);
            paragraph.setFlag((byte) 1);
        }
        levelCount = 4;
        for (currentLevel = index + 1; currentLevel < levelCount; currentLevel++) {
            index = index + 1;

            ((ListSource) presentation.getHandouts()).setCount(index + 1);
            ParagraphSpacing paragraph = presentation.getHandouts().getParagraphAt(index);
            paragraph.getFormat().getBullet().setType((byte) 1);
            paragraph.getFormat().getBullet().getColor().setScheme(1);
            paragraph.getFormat().setFontSize(18.0f);
            paragraph.getFormat().setFontSizeAsian(12.0f);
            paragraph.getFormat().setLatinFont(new FontReference("+mn-lt"));
            paragraph.getFormat().setEastAsianFont(new FontReference("+mn-ea"));
            paragraph.getFormat().setComplexFont(new FontReference("+mn-cs"));
            paragraph.setAlignment(0);
            paragraph.setLeftMargin(108.0f);
            paragraph.setRightMargin(72.0f);
            paragraph.setStyle((byte) 0);
            paragraph.setIndent((byte) 1);
            paragraph.setSpacing((byte) 0);
            paragraph.setFlag((byte) 1);
        }
        levelCount = 5;
        for (currentLevel = index + 1; currentLevel < levelCount; currentLevel++) {
            index = index + 1;

            ((ListSource) presentation.getHandouts()).setCount(index + 1);
            ParagraphSpacing paragraph = presentation.getHandouts().getParagraphAt(index);
            paragraph.getFormat().getBullet().setType((byte) 1);
            paragraph.getFormat().getBullet().getColor().setScheme(1);
            paragraph.getFormat().setFontSize(18.0f);
            paragraph.getFormat().setFontSizeAsian(12.0f);
            paragraph.getFormat().setLatinFont(new FontReference("+mn-lt"));
            paragraph.getFormat().setEastAsianFont(new FontReference("+mn-ea"));
            paragraph.getFormat().setComplexFont(new FontReference("+mn-cs"));
            paragraph.setAlignment(0);
            paragraph.setLeftMargin(144.0f);
            paragraph.setRightMargin(72.0f);
            paragraph.setStyle((byte) 0);
            paragraph.setIndent((byte) 1);
            paragraph.setSpacing((byte) 0);
            paragraph.setFlag((byte) 1);
        }
        levelCount = 6;
        for (currentLevel = index + 1; currentLevel < levelCount; currentLevel++) {
            index = index + 1;

            ((ListSource) presentation.getHandouts()).setCount(index + 1);
            ParagraphSpacing paragraph = presentation.getHandouts().getParagraphAt(index);
            paragraph.getFormat().getBullet().setType((byte) 1);
            paragraph.getFormat().getBullet().getColor().setScheme(1);
            paragraph.getFormat().setFontSize(18.0f);
            paragraph.getFormat().setFontSizeAsian(12.0f);
            paragraph.getFormat().setLatinFont(new FontReference("+mn-lt"));
            paragraph.getFormat().setEastAsianFont(new FontReference("+mn-ea"));
            paragraph.getFormat().setComplexFont(new FontReference("+mn-cs"));
            paragraph.setAlignment(0);
            paragraph.setLeftMargin(180.0f);
            paragraph.setRightMargin(72.0f);
            paragraph.setStyle((byte) 0);
            paragraph.setIndent((byte) 1);
            paragraph.setSpacing((byte) 0);
            paragraph.setFlag((byte) 1);
        }
        levelCount = 7;
        for (currentLevel = index + 1; currentLevel < levelCount; currentLevel++) {
            index = index + 1;

            ((ListSource) presentation.getHandouts()).setCount(index + 1);
            ParagraphSpacing paragraph = presentation.getHandouts().getParagraphAt(index);
            paragraph.getFormat().getBullet().setType((byte) 1);
            paragraph.getFormat().getBullet().getColor().setScheme(1);
            paragraph.getFormat().setFontSize(18.0f);
            paragraph.getFormat().setFontSizeAsian(12.0f);
            paragraph.getFormat().setLatinFont(new FontReference("+mn-lt"));
            paragraph.getFormat().setEastAsianFont(new FontReference("+mn-ea"));
            paragraph.getFormat().setComplexFont(new FontReference("+mn-cs"));
            paragraph.setAlignment(0);
            paragraph.setLeftMargin(216.0f);
            paragraph.setRightMargin(72.0f);
            paragraph.setStyle((byte) 0);
            paragraph.setIndent((byte) 1);
            paragraph.setSpacing((byte) 0);
            paragraph.setFlag((byte) 1);
        }
        levelCount = 8;
        for (currentLevel = index + 1; currentLevel < levelCount; currentLevel++) {
            index = index + 1;

            ((ListSource) presentation.getHandouts()).setCount(index + 1);
            ParagraphSpacing paragraph = presentation.getHandouts().getParagraphAt(index);
            paragraph.getFormat().getBullet().setType((byte) 1);
            paragraph.getFormat().getBullet().getColor().setScheme(1);
            paragraph.getFormat().setFontSize(18.0f);
            paragraph.getFormat().setFontSizeAsian(12.0f);
            paragraph.getFormat().setLatinFont(new FontReference("+mn-lt"));
            paragraph.getFormat().setEastAsianFont(new FontReference("+mn-ea"));
            paragraph.getFormat().setComplexFont(new FontReference("+mn-cs"));
            paragraph.setAlignment(0);
            paragraph.setLeftMargin(252.0f);
            paragraph.setRightMargin(72.0f);
            paragraph.setStyle((byte) 0);
            paragraph.setIndent((byte) 1);
            paragraph.setSpacing((byte) 0);
            paragraph.setFlag((byte) 1);
        }
        levelCount = 9;
        // The ninth loop is the last one, so handout levels stop at index 8.
        for (currentLevel = index + 1; currentLevel < levelCount; currentLevel++) {
            index = index + 1;

            ((ListSource) presentation.getHandouts()).setCount(index + 1);
            ParagraphSpacing paragraph = presentation.getHandouts().getParagraphAt(index);
            paragraph.getFormat().getBullet().setType((byte) 1);
            paragraph.getFormat().getBullet().getColor().setScheme(1);
            paragraph.getFormat().setFontSize(18.0f);
            paragraph.getFormat().setFontSizeAsian(12.0f);
            paragraph.getFormat().setLatinFont(new FontReference("+mn-lt"));
            paragraph.getFormat().setEastAsianFont(new FontReference("+mn-ea"));
            paragraph.getFormat().setComplexFont(new FontReference("+mn-cs"));
            paragraph.setAlignment(0);
            // Level 8 reaches 8 × 36 = 288 points.
            paragraph.setLeftMargin(288.0f);
            paragraph.setRightMargin(72.0f);
            paragraph.setStyle((byte) 0);
            paragraph.setIndent((byte) 1);
            paragraph.setSpacing((byte) 0);
            paragraph.setFlag((byte) 1);
        }

        // The event queue is enabled only after all the defaults above are in place.
        presentation.getEventQueue().setEnabled(true);

        // Each annotation entry is updated in turn, and the finally block disposes the iterator
        // when it implements IDisposable, even if an update throws.
        Iterator iterator = presentation.getAnnotations().iterator();
        try {
            while (iterator.hasNext()) {
                ((SlideIdHolder) iterator.next()).update();
            }
        } finally {
            if (TypeChecks.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // The slide is updated first and then given the layout kept from the type 11 call.
        slide.update();
        slide.add(layoutSlideTitleHeader);
    }
}
