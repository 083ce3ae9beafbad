/*
 * Builds an Open Packaging (PPTX) document from a presentation model and writes it either as a ZIP
 * archive or straight to a stream. Each public write method first calls buildPackage, which
 * creates every package part in a fixed order and links the parts through relationships. A
 * PptxMediaContext is created per build and shared by every helper; it holds the file-number
 * counters, the map from objects to part names, the theme parts and the current phase. The static
 * helpers can also be called with a context built elsewhere, so their phase switches decide which
 * links they add. The written flag allows one write per instance.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.formats.presentation.slides.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.AppPropsPartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.AuthorsPartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.CommentAuthorsPartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.CommentPartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.CorePropsPartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.CustomPropsPartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.CustomXmlPartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.CustomXmlPropsPartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.DigitalSignaturePartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.HandoutMasterPartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.MacroPresentationPartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.MacroShowPartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.MacroTemplatePartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.ModernCommentPartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.NotesMasterPartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.NotesSlidePartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.OriginSigsPartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.PackageDocument;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.PartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.PartNameFormat;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.PresPropsPartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.PresentationPartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.ShowPartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.SlideLayoutPartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.SlideMasterPartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.SlidePartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.TableStylesPartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.TemplatePartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.ThemeOverridePartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.ThemePartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.ThumbnailPartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.VbaProjectPartContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.packaging.ViewPropsPartContent;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.brush.Brushes;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.Utf8Encoder;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.streams.SeekableStream;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.markup.StyleSettings;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.zip.BufferWriter;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.imaging.Encoder;
import com.belvovio.metadata.internal.formats.presentation.slides.ms.System.DateTime;
import com.belvovio.metadata.internal.formats.presentation.slides.ms.System.Disposable;
import com.belvovio.metadata.internal.formats.presentation.slides.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.formats.presentation.slides.ms.System.MathHelper;
import com.belvovio.metadata.internal.formats.presentation.slides.ms.System.StringHelper;
import com.belvovio.metadata.internal.convert.TypeConverter;

import java.util.Iterator;

/**
 * Single-use serializer: the context field is replaced by each buildPackage call and read by the
 * instance helpers afterwards, so those helpers are only meaningful once a build has begun.
 */
class PptxSerializator
{
    /**
     * Created in buildPackage and shared by every writer and static helper of the same save, so
     * all part numbers and name lookups come from one set of counters.
     */
    private PptxMediaContext context;
    /**
     * Shared by both write methods, so a second call to either one throws, even if the first call
     * failed after setting the flag.
     */
    private boolean written = false;

    /**
     * Builds the package, adds digital signatures, picks the ZIP mode and writes the archive. The
     * writer and the package are disposed in nested finally blocks, so both are released even when
     * building or writing throws.
     */
    public final void writePresentationToZip( Presentation2 presentation, SeekableStream stream, int saveFormat, SaveOptions options, CancelToken cancelToken)
    {
        if (this.written)
            throw new DuplicateElementException("PptxSerializator instance can call WritePresentationToZipFile() method only once.");

        // The flag is set before any work, so a failed save cannot be retried on the same
        // instance.
        this.written = true;
        BufferWriter w = new BufferWriter();
        try
        {
            // Must run before writeDigitalSignatures, because buildPackage is what assigns
            // this.context, and the signature helper reads it.
            PackageDocument package_tmp = buildPackage(presentation, saveFormat, options, cancelToken);
            try
            {
                writeDigitalSignatures(package_tmp, presentation, this.context);
                // Default mode for seekable targets. A zip mode from options below overrides it,
                // and any other options value leaves this choice in place.
                if (stream.canSeek())
                    w.setZipMode(1);

                if (options != null)
                {
                    // Values 0, 1 and 2 map to the same writer modes. Mode 0 is refused for large
                    // packages. For example, 70000 parts with mode 0 throws ScaleException instead
                    // of writing a broken archive.
                    switch (options.getZipMode())
                    {
                        case 0:
                            // ZIP32 cannot hold more than 65534 parts
                            int parts = package_tmp.getParts().length;
                            if (parts > 65534)
                                throw new ScaleException(StringHelper.concat("Can't save the Presentation with ", IntegerFormatter.format(parts), " parts to ZIP32. ", "Consider setting the IPptxOptions.Zip64Mode property."));

                            w.setZipMode(0);
                            break;
                        case 1:
                            w.setZipMode(1);
                            break;
                        case 2:
                            w.setZipMode(2);
                            break;
                    }
                }
                else if (stream.canSeek())
                    w.setZipMode(1);
                else
                {
                    // With no options and a non-seekable stream, the writer's own default stays
                    // unless the part count exceeds the limit. For example, 65535 parts switches
                    // to mode 2 and 100 parts leaves the default.
                    if (package_tmp.getParts().length > 65534)
                        w.setZipMode(2);

                }

                // The package is first written into the buffered writer, and only then is the
                // whole buffer copied to the target stream.
                package_tmp.writeTo(w);
                w.writeTo(stream);
            }
            finally
            {
                if (package_tmp != null)
                    package_tmp.dispose();
            }

        }
        finally
        {
            if (w != null)
                w.dispose();


        }
    }

    /**
     * Same build as writePresentationToZip, but it skips digital signatures and ZIP-mode
     * selection. The package saves itself to the stream and is disposed afterwards whether or not
     * saving succeeds.
     */
    public final void writePresentationToStream(Presentation2 presentation, SeekableStream stream,    int saveFormat, SaveOptions options,CancelToken cancelToken)
    {
        if (this.written)
            throw new DuplicateElementException("PptxSerializator instance can call WritePresentationToZipFile() method only once.");

        this.written = true;
        PackageDocument package_tmp = buildPackage(presentation, saveFormat, options, cancelToken);

        try
        {
            package_tmp.saveTo(stream);
         }
        finally
        {
            if (package_tmp != null)
                package_tmp.dispose();
        }

    }

    /**
     * Creates the package and a fresh context, then adds parts in an order the later steps depend
     * on. Slide part names are reserved before the masters are written. The masters, notes master
     * and handout master are written before the slides, which link to them. Slides are written
     * before the presentation part's content. The theme and table styles come last.
     */
    private PackageDocument buildPackage(Presentation2 presentation, int saveFormat,SaveOptions options,CancelToken cancelToken)
    {
        PackageDocument package_tmp = new PackageDocument();
        // Without options, the package keeps its own default compression level.
        if( options != null )
            package_tmp.setCompressionLevel(options.getCompressionLevel());

        // Replaces any earlier context, so counters such as the slide file number start afresh for
        // this package.
        this.context = new PptxMediaContext(package_tmp, presentation,null,options,cancelToken);

        // The presentation part is created first and related from the package root. Its content
        // type follows saveFormat through createPartSerializer, which throws for unknown formats
        // before any other part exists.
        PackagePart presentationPart = package_tmp.createPart("/ppt/presentation.xml", null, createPartSerializer(saveFormat));
        package_tmp.getRootRelationships().addRelationship(presentationPart);
        // Needs this.context, which was assigned just above. It writes the relationships queued on
        // the presentation into the presentation part.
        writePresentationRelationships(presentation, presentationPart);

        writeCustomXmlParts(package_tmp, presentation, this.context);
        writeCoreProperties(package_tmp, (Presentation)presentation);
        writeAppProperties(package_tmp, presentation);
        writeThumbnail(package_tmp, presentation);
        writeCommentAuthors(package_tmp, presentation);
        writeAuthors(package_tmp, presentation);
        // Reserve the part names of all slides before anything refers to them
        Iterator iterator = presentation.getShapes().iterator();
        try
        {
            while (iterator.hasNext())
            {
                Slide slide = (Slide)iterator.next();
                // Slide names are numbered in iteration order from the context counter. For
                // example, the third slide gets /ppt/slides/slide3.xml if the counter starts at 1.
                // writeSlide later looks up this exact name, so the reservation must happen before
                // any slide part is created.
                this.context.getMediaNameMap().addItem(slide, StringHelper.concat("/ppt/slides/slide", IntegerFormatter.format(this.context.nextSlideFileNumber()), ".xml"));
            }
        }
        finally
        {
            // Disposes the iterator only when it actually implements Disposable. The same guard
            // follows every loop in this class.
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
              }

        Iterator iterator1 = presentation.getSlides().iterator();
        try
        {
            while (iterator1.hasNext())
            {
                MasterSlide master = (MasterSlide)iterator1.next();
                // Each master is written with its layouts. writeMasterSlide also records the
                // master's part name and writes its theme.
                writeMasterSlide(package_tmp, master, true, this.context);
            }
        }
        finally
        {
            if (TypeConverter.isIterator(iterator1, Disposable.class))
                ((Disposable)iterator1).dispose();
        }
        // Must come before the slides: in phase 0, writeNotesSlide relates each notes slide to the
        // first notes master part of the package.
        writeNotesMaster(package_tmp, presentation, this.context);
        writeHandoutMaster(package_tmp, presentation, this.context);
        Iterator iterator2 = presentation.getShapes().iterator();
        try
        {
            while (iterator2.hasNext())
            {
                Slide slide = (Slide)iterator2.next();
                // Slides are written in the same order as their names were reserved, but the names
                // come from the map, not from the loop position.
                writeSlide(package_tmp, slide, this.context);
            }
        }
        finally
        {
            if (TypeConverter.isIterator(iterator2, Disposable.class))
                ((Disposable)iterator2).dispose();
        }
        (new PresentationWriter(presentationPart, this.context)).write(presentation);

        writePresProperties(package_tmp, presentation);
        writeViewProperties(package_tmp, presentation);
        writeCustomProperties(package_tmp, presentation);
        writeVbaProject(package_tmp, presentation, saveFormat);

        writeTheme(package_tmp, presentation.getViewProperties(), this.context);
        // writeTheme skips a theme that already has a part, so this lookup returns the part
        // created either just now or earlier for the same key.
        package_tmp.getMainPart().getRelationships().addRelationship((PackagePart)this.context.getThemePartsByKey().get_Item(presentation.getViewProperties()));

        // Always creates tableStyles.xml, even when the table style list is empty.
        writeTableStyles(package_tmp,presentation);

        return package_tmp;
    }

    /**
     * Chooses the content of the presentation part from saveFormat. Formats 0 and 6 share the
     * plain presentation content, 1, 4 and 5 get the macro variants, 3 the template and 2 the
     * show. Any other value throws DuplicateElementException.
     */
    private PartContent createPartSerializer(int saveFormat)
    {
        switch(saveFormat)
        {
            case 0:
            case 6:
                return new PresentationPartContent();
            case 1:
                return new MacroPresentationPartContent();
            case 4:
                return new MacroTemplatePartContent();
            case 5:
                return new MacroShowPartContent();
            case 3:
                return new TemplatePartContent();
            case 2:
                return new ShowPartContent();
            default:
                throw new DuplicateElementException();
        }
    }

    /**
     * Writes the event queue's relationships and their targets into the presentation part. It then
     * passes each relationship to the part factory of the current context, so it must run after
     * the context is created.
     */
    private void writePresentationRelationships(Presentation presentation, PackagePart presentationPart)
    {
        EventQueue queue = ((Presentation2)presentation).getEventQueue();
        RelationshipWriter.write(presentationPart, queue.getRelationships(), queue.getRelationshipTargets());
        Iterator iterator = queue.getRelationships().iterator();

        try
        {
            while (iterator.hasNext())
            {
                Relationship relationship = (Relationship)iterator.next();
                RelationshipWriter.write(this.context.getPartFactory(), relationship);
            }
        }
        finally
        {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
              }
    }

    /**
     * Mutates the presentation's properties: the modified date is set to the current UTC time, so
     * every save stamps core.xml with its save time.
     */
    private void writeCoreProperties(PackageDocument package_tmp, Presentation presentation)
    {
        ((CoreProperties)presentation.getProperties()).setModifiedDate( DateTime.getNow().toUniversalTime() );
        PackagePart corePropsPart = package_tmp.createPart("/docProps/core.xml", null, new CorePropsPartContent());
        CorePropertiesWriter writer = new CorePropertiesWriter(corePropsPart, this.context);
        writer.write(presentation.getProperties());
        // Core properties are related from the package root, not from the presentation part.
        package_tmp.getRootRelationships().addRelationship(corePropsPart);
    }

    /**
     * Writes docProps/app.xml from the properties together with the whole presentation, and
     * relates it from the package root.
     */
    private void writeAppProperties(PackageDocument package_tmp, Presentation presentation)
    {
        PackagePart appPropsPart = package_tmp.createPart("/docProps/app.xml", null, new AppPropsPartContent());
        AppPropertiesSerializer serializer = new AppPropertiesSerializer(appPropsPart, this.context);
        serializer.writeProperties(presentation.getProperties(), presentation);
        package_tmp.getRootRelationships().addRelationship(appPropsPart);
    }

    /**
     * presProps.xml is related from the main (presentation) part. Its content is produced by
     * AreaSeriesBuilder from the presentation.
     */
    private void writePresProperties(PackageDocument package_tmp, Presentation2 presentation)
    {
        PackagePart presPropsPart = package_tmp.createPart("/ppt/presProps.xml", null, new PresPropsPartContent());
        AreaSeriesBuilder serializer = new AreaSeriesBuilder(presPropsPart, this.context);
        serializer.write(presentation);
        package_tmp.getMainPart().getRelationships().addRelationship(presPropsPart);
    }

    /**
     * custom.xml is created only when at least one custom property exists. With zero properties,
     * no part and no root relationship are added.
     */
    private void writeCustomProperties(PackageDocument package_tmp, Presentation presentation)
    {
        if (presentation.getProperties().getCustomPropertyCount() > 0)
        {
            PackagePart customPropsPart = package_tmp.createPart("/docProps/custom.xml", null, new CustomPropsPartContent());
            package_tmp.getRootRelationships().addRelationship(customPropsPart);
            CustomPropertiesWriter writer = new CustomPropertiesWriter(customPropsPart, this.context);
            writer.write(presentation.getProperties());
        }
    }

    /**
     * Copies view state from the presentation's settings into the style container's StyleSettings,
     * creating that container and any missing normal, slide or notes view first. It then writes
     * viewProps.xml and relates it from the main part.
     */
    private void writeViewProperties(PackageDocument package_tmp, Presentation presentation)
    {
        EventQueue eventQueue = ((Presentation2)presentation).getEventQueue();
        // Lazily creates the container and an empty settings object, so the getters below never
        // see a null container.
        if (eventQueue.getStyleContainer() == null)
        {
            eventQueue.setStyleContainer(new StyleContainer());
            eventQueue.getStyleContainer().setStyles(new StyleSettings());
        }

        StyleSettings styleSettings = eventQueue.getStyleContainer().getStyles();
        ViewSettings viewSettings = presentation.getTextStyles();

        // A view type of 0 leaves the stored type untouched. Values 1 to 8 are copied as they are,
        // and any other value is stored as 1. For example, 12 becomes 1.
        if (viewSettings.getViewType() != 0)
        {
            int viewType;
            switch (viewSettings.getViewType())
            {
                case 0:
                    viewType = 0;
                    break;
                case 1:
                    viewType = 1;
                    break;
                case 2:
                    viewType = 2;
                    break;
                case 3:
                    viewType = 3;
                    break;
                case 4:
                    viewType = 4;
                    break;
                case 5:
                    viewType = 5;
                    break;
                case 6:
                    viewType = 6;
                    break;
                case 7:
                    viewType = 7;
                    break;
                case 8:
                    viewType = 8;
                    break;
                default:
                    viewType = 1;
            }

            styleSettings.setViewType(viewType);
        }

        // Only 1 and 0 change the grid-line flag. Any other value keeps the flag already in
        // styleSettings.
        if (viewSettings.getShowGridLines() == 1)
            styleSettings.setShowGridLines(true);
        else if (viewSettings.getShowGridLines() == 0)
            styleSettings.setShowGridLines(false);

        // The three views are created on demand because the copy calls below write into them and
        // would otherwise receive null targets.
        if (styleSettings.getNormalView() == null)
            styleSettings.createNormalView();

        if (styleSettings.getSlideView() == null)
            styleSettings.createSlideView();

        if (styleSettings.getNotesView() == null)
            styleSettings.createNotesView();

        // The restored view, scale and origin are copied into the settings after the views exist.
        // The view settings must be an ExtendedViewSettings for this cast to succeed.
        NormalViewCopier.copy(((ExtendedViewSettings)viewSettings).getRestoredView(), styleSettings.getNormalView());
        PropertyCopier.copy(viewSettings.getScale(), styleSettings.getSlideView().getScale().getValue());
        PropertyCopier.copy(viewSettings.getOrigin(), styleSettings.getNotesView().getOrigin().getValue());
        PackagePart viewPropsPart;
        if (eventQueue.getStyleContainer() == null)
        {
            viewPropsPart = package_tmp.createPart("/ppt/viewProps.xml", null, new ViewPropsPartContent(), Utf8Encoder.getInstance().getBytes("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n" + "<p:viewPr xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"><p:normalViewPr><p:restoredLeft sz=\"15620\"/><p:restoredTop sz=\"94660\"/></p:normalViewPr><p:slideViewPr><p:cSldViewPr><p:cViewPr varScale=\"1\"><p:scale><a:sx n=\"101\" d=\"100\"/><a:sy n=\"101\" d=\"100\"/></p:scale><p:origin x=\"-558\" y=\"-90\"/></p:cViewPr><p:guideLst><p:guide orient=\"horz\" pos=\"2160\"/><p:guide pos=\"2880\"/></p:guideLst></p:cSldViewPr></p:slideViewPr><p:notesTextViewPr><p:cViewPr><p:scale><a:sx n=\"1\" d=\"1\"/><a:sy n=\"1\" d=\"1\"/></p:scale><p:origin x=\"0\" y=\"0\"/></p:cViewPr></p:notesTextViewPr><p:gridSpacing cx=\"73736200\" cy=\"73736200\"/></p:viewPr>"));
        }
        else
        {
            viewPropsPart = package_tmp.createPart("/ppt/viewProps.xml", null, new ViewPropsPartContent());
            ViewPropertiesSerializer viewPropertiesSerializer = new ViewPropertiesSerializer(viewPropsPart, this.context);
            viewPropertiesSerializer.writeViewProperties(presentation);
        }

        // Both branches above assign viewPropsPart, so the main part always gets a relationship to
        // exactly one viewProps.xml.
        package_tmp.getMainPart().getRelationships().addRelationship(viewPropsPart);
     }

    /**
     * Renders the first slide, or a white image when there are no slides, as a JPEG thumbnail and
     * relates it from the package root. The bitmap is disposed after encoding, and the memory
     * stream is disposed in finally.
     */
    private void writeThumbnail(PackageDocument package_tmp, Presentation presentation)
    {
        Border border = (Border)presentation.getComments();
        // The page size comes from the page setup of the object returned by getComments, cast to
        // Border.
        SizeF pageSize = border.getPageSetup().getSize();
        // The longer side of the thumbnail is 256 pixels, the other keeps the page aspect ratio
        ImageSize thmbSize = pageSize.getWidth() > pageSize.getHeight() ? new ImageSize(256, TypeConverter.toInt32(Double.valueOf(MathHelper.round((256.0F * pageSize.getHeight()) / pageSize.getWidth())), 14)) : new ImageSize(TypeConverter.toInt32(Double.valueOf(MathHelper.round((256.0F * pageSize.getWidth()) / pageSize.getHeight())), 14), 256);
        // The size is normalized, and renderThumbnail gets a second normalize of the already
        // normalized value.
        thmbSize = thmbSize.normalize();
        Bitmap thumbnail;
        if (presentation.getShapes().size() > 0)
            thumbnail = ((SlideShape)presentation.getShapes().get_Item(0)).renderThumbnail(thmbSize.normalize());
        else
        {
            // The blank thumbnail uses 96 dpi and is filled entirely with white, so it encodes as
            // a plain white JPEG of the computed size.
            thumbnail = new Bitmap(thmbSize.getWidth(), thmbSize.getHeight());
            thumbnail.setResolution(96.0F, 96.0F);
            Canvas.fromImage(thumbnail).fillRectangle(Brushes.getWhite(), 0, 0, thmbSize.getWidth(), thmbSize.getHeight());
        }

        MemoryStream2 thumbnailStream = new MemoryStream2();

        try
        {
            // JPEG bytes are copied out with toArray before the part is created, so the part holds
            // its own byte array.
            thumbnail.saveToStream(thumbnailStream, Encoder.getJpegEncoder());
            thumbnail.dispose();
            PackagePart thumbnailPart = package_tmp.createPart("/docProps/thumbnail.jpeg", null, new ThumbnailPartContent(), thumbnailStream.toArray());
            package_tmp.getRootRelationships().addRelationship(thumbnailPart);
        }
        finally
        {
            if (thumbnailStream != null)
                thumbnailStream.dispose();


        }
    }

    /**
     * For each item from getThemes, cast to CustomXmlPart, it writes the data part and a
     * properties part. It links the data part to its properties part and relates the main part to
     * the data part. The resulting relationship is stored in the context's style parts under the
     * item.
     */
    private void writeCustomXmlParts(PackageDocument package_tmp, Presentation presentation, PptxMediaContext context)
    {
        Iterator iterator = ((Presentation2)presentation).getThemes().iterator();

        try
        {
            while (iterator.hasNext())
            {
                CustomXmlPart customXml = (CustomXmlPart)iterator.next();
                // The Counter supplies the number for the {0} placeholder from the context's
                // custom XML counter. The data and the properties parts use separate counters, so
                // their numbers match only while both advance together once per item.
                PackagePart part = package_tmp.createPart("/customXml/item{0}.xml", new PartNameFormat.Counter() {
                    @Override
                    public int nextNumber()
                    {
                        return context.nextCustomXmlFileNumber();
                    }

                    @Override
                    public String getDelegateId()
                    {
                        // The id combines the context's identity hash with a fixed text, so
                        // counters belonging to different contexts never share an id.
                        return System.identityHashCode(context) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextCustomXmlFileNumber()";
                    }
                }, new CustomXmlPartContent(), customXml.getData());
                PackagePart props = package_tmp.createPart("/customXml/itemProps{0}.xml", new PartNameFormat.Counter() {
                    @Override
                    public int nextNumber()
                    {
                        return context.nextCustomXmlPropsFileNumber();
                    }

                    @Override
                    public String getDelegateId()
                    {
                        return System.identityHashCode(context) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextCustomXmlPropsFileNumber()";
                    }
                }, new CustomXmlPropsPartContent());
                CustomXmlWriter writer = new CustomXmlWriter(props, context);
                writer.write(customXml);
                part.getRelationships().addRelationship(props);
                // The relationship returned by addRelationship is recorded so other writers can
                // find the id under which the main part refers to this item.
                context.getStyleParts().addItem(customXml, package_tmp.getMainPart().getRelationships().addRelationship(part));
            }
        }
        finally
        {
           if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
          }

    }

    /**
     * Creates a slide master part and records its name in the media name map. It optionally writes
     * and links every layout, writes the master XML and relates the master to its theme part.
     * Phases 0, 1 and 2 are accepted, and any other phase throws.
     */
    static PackagePart writeMasterSlide(PackageDocument package_tmp, MasterSlide slide, boolean withLayouts, PptxMediaContext context)
    {
        PackagePart masterPart = package_tmp.createPart("/ppt/slideMasters/slideMaster{0}.xml", new PartNameFormat.Counter() {
            @Override
            public int nextNumber()
            {
                return context.nextMasterSlideFileNumber();
            }

            @Override
            public String getDelegateId()
            {
                return System.identityHashCode(context) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextMasterSlideFileNumber()";
            }
        }, new SlideMasterPartContent());
        MasterSlideWriter masterWriter = new MasterSlideWriter(masterPart, context, slide);
        // Phase 0 adds the main part's relationship to the master and then falls through, with no
        // break, into the steps shared with phases 1 and 2.
        switch (context.getPhase())
        {
            case 0:
                package_tmp.getMainPart().getRelationships().addRelationship(masterPart);
            case 1:
            case 2:
                // The name is recorded before the layouts are written, so layout writers can
                // already resolve the master by name.
                context.getMediaNameMap().addItem(slide, masterPart.getPartName());
                if (withLayouts)
                {
                    Iterator iterator = slide.getLayouts().iterator();

                    try
                    {
                        while (iterator.hasNext())
                        {
                            LayoutSlide layout = (LayoutSlide)iterator.next();
                            // Each layout gets its own part, with relationships in both directions
                            // to masterPart.
                            writeLayoutSlide(package_tmp, layout, masterPart, context);
                         }
                    }
                    finally
                    {
                        if (TypeConverter.isIterator(iterator, Disposable.class))
                            ((Disposable)iterator).dispose();

                       }
                }

                // The master XML is written after its layouts, so their parts and relationships
                // already exist when the master refers to them.
                masterWriter.write(slide, withLayouts);
                Theme theme = ((ThemeHolder)slide.getThemeHolder()).getTheme();
                // A theme shared by several masters is written once; later masters reuse the
                // stored part.
                writeTheme(package_tmp, theme, context);
                masterPart.getRelationships().addRelationship((PackagePart)context.getThemePartsByKey().get_Item(theme));
                return masterPart;
            default:
                throw new DuplicateElementException();
        }
    }

    /**
     * Creates a layout part, writes it, and records its name. When a master part is given, the two
     * parts are related in both directions; when masterPart is null, no master link is added.
     * Finally the layout's own relationships are copied onto the part.
     */
    static PackagePart writeLayoutSlide(PackageDocument package_tmp, LayoutSlide layout, PackagePart masterPart, PptxMediaContext context)
    {
        PackagePart layoutPart = package_tmp.createPart("/ppt/slideLayouts/slideLayout{0}.xml", new PartNameFormat.Counter() {
            @Override
            public int nextNumber()
            {
                return context.nextLayoutFileNumber();
            }

            @Override
            public String getDelegateId()
            {
                return System.identityHashCode(context) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextLayoutFileNumber()";
            }
        }, new SlideLayoutPartContent());
        LayoutSlideWriter writer = new LayoutSlideWriter(layoutPart, context, layout);
        writer.write(layout);
        context.getMediaNameMap().addItem(layout, layoutPart.getPartName());
        if (masterPart != null)
        {
            layoutPart.getRelationships().addRelationship(masterPart);
            masterPart.getRelationships().addRelationship(layoutPart);
        }

        RelationshipLinker.linkRelationships(layout.getRelationships(), layoutPart.getRelationships(), context);
        return layoutPart;
    }

    /**
     * Writes the presentation's notes master, if any, to the fixed name notesMaster1.xml, so a
     * package holds at most one. It returns null when there is no notes master.
     */
    static PackagePart writeNotesMaster(PackageDocument package_tmp, Presentation presentation, PptxMediaContext context)
    {
        NotesMaster notesMaster = presentation.getFrames().getNotesMaster();
        if (notesMaster != null)
        {
            PackagePart notesMasterPart = package_tmp.createPart("/ppt/notesMasters/notesMaster1.xml", null, new NotesMasterPartContent());
            NotesMasterParser parser = new NotesMasterParser(notesMasterPart, context, notesMaster);
            parser.writeNotesMaster(notesMaster);
            // Phase 0 relates the main part to the notes master and falls through to the theme
            // step shared with phases 1 and 2; other phases throw.
            switch (context.getPhase())
            {
                case 0:
                    package_tmp.getMainPart().getRelationships().addRelationship(notesMasterPart);
                case 1:
                case 2:
                    Theme theme = ((ThemeHolder)notesMaster.getThemeHolder()).getTheme();
                    writeTheme(package_tmp, theme, context);
                    notesMasterPart.getRelationships().addRelationship((PackagePart)context.getThemePartsByKey().get_Item(theme));
                    return notesMasterPart;
                default:
                    throw new DuplicateElementException();
            }
        }
        else
            return null;
     }

    /**
     * Makes two passes over the signatures from getTags. The first pass decides whether any has
     * both certificate bytes and raw certificate data. Only then does the second pass create
     * origin.sigs and one sig part per qualifying signature, each related from the origin part.
     * Every path returns null.
     */
    static PackagePart writeDigitalSignatures(PackageDocument package_tmp, Presentation presentation, PptxMediaContext context)
    {
        boolean containsSignature = false;
        Iterator iterator = presentation.getTags().iterator();

        try
        {
            while (iterator.hasNext())
            {
                DigitalSignature signature = (DigitalSignature)iterator.next();
                if (signature.getCertificateBytes() != null && signature.getCertificate().getRawData() != null)
                        containsSignature = true;
            }
        }
        finally
        {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }
        if (containsSignature)
        {
            PackagePart originPart = package_tmp.createPart("/_xmlsignatures/origin.sigs", null, new OriginSigsPartContent());
            // The origin part gets empty content and is committed before the signature parts are
            // related to it.
            originPart.setContent(new byte[0]);
            originPart.commit();
            Iterator iterator1 = presentation.getTags().iterator();
            try
            {
                while (iterator1.hasNext())
                {
                    DigitalSignature signature1 = (DigitalSignature)iterator1.next();
                    // Uses the same test as the first pass, so a signature without certificate
                    // data gets no part, even when others do.
                    if (signature1.getCertificateBytes() != null && signature1.getCertificate().getRawData() != null)
                    {
                        PackagePart dsPart = package_tmp.createPart("/_xmlsignatures/sig{0}.xml", new PartNameFormat.Counter() {
                            @Override
                            public int nextNumber()
                            {
                                return context.nextDigitalSignatureFileNumber();
                            }

                            @Override
                            public String getDelegateId()
                            {
                                return System.identityHashCode(context) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextDigitalSignatureFileNumber()";
                            }
                        }, new DigitalSignaturePartContent());
                        DigitalSignatureWriter writer = new DigitalSignatureWriter(dsPart, context);
                        writer.write(signature1);
                        originPart.getRelationships().addRelationship(dsPart);
                    }
                }
            }
            finally
            {
                if (TypeConverter.isIterator(iterator1, Disposable.class))
                    ((Disposable)iterator1).dispose();

             }

            // The origin part is related from the package root only after all signature parts have
            // been linked to it.
            package_tmp.getRootRelationships().addRelationship(originPart);
        }

        return null;
    }

    /**
     * commentAuthors.xml is created only when the section list reports at least one comment
     * author.
     */
    private void writeCommentAuthors(PackageDocument package_tmp, Presentation presentation)
    {
        if (((SectionList)presentation.getSections()).getCommentAuthorCount() > 0)
        {
            PackagePart commentAuthorsPart = package_tmp.createPart("/ppt/commentAuthors.xml", null, new CommentAuthorsPartContent());
            CommentAuthorsWriter writer = new CommentAuthorsWriter(commentAuthorsPart, this.context);
            writer.write(presentation);
            package_tmp.getMainPart().getRelationships().addRelationship(commentAuthorsPart);
        }
    }

    /**
     * authors.xml follows the same rule with the author count, and both parts are related from the
     * main part.
     */
    private void writeAuthors(PackageDocument package_tmp, Presentation presentation)
    {
        if (((SectionList)presentation.getSections()).getAuthorCount() > 0)
        {
            PackagePart authorsPart = package_tmp.createPart("/ppt/authors.xml", null, new AuthorsPartContent());
            AuthorsWriter writer = new AuthorsWriter(authorsPart, this.context);
            writer.write(presentation);
            package_tmp.getMainPart().getRelationships().addRelationship(authorsPart);
        }
    }

    /**
     * Creates the slide part under the name reserved in buildPackage. It adds the layout, main and
     * relationship links only in phase 0, writes notes in every valid phase, and writes comments
     * in phases 0 and 1 only. The slide XML is painted last, once its related parts exist.
     */
    static PackagePart writeSlide(PackageDocument package_tmp, Slide slide, PptxMediaContext context)
    {
        PackagePart slidePart = package_tmp.createPart((String)context.getMediaNameMap().get_Item(slide), null, new SlidePartContent());
        SeriesLinePainter slideWriter = new SeriesLinePainter(slidePart, context, slide);
        switch (context.getPhase())
        {
            case 0:
                // The layout part is looked up in the image-parts map by the slide's layout key,
                // so the layout must already have been written and registered under that key.
                slidePart.getRelationships().addRelationship((PackagePart)context.getImagePartsByKey().get_Item(slide.getLayoutKey()));
                package_tmp.getMainPart().getRelationships().addRelationship(slidePart);
                RelationshipLinker.linkRelationships(slide.getRelationships(), slidePart.getRelationships(), context);
                break;
            case 1:
            case 2:
                break;
            default:
                throw new DuplicateElementException();
        }
        // Notes are written before the slide is painted, so the slide-to-notes relationship exists
        // when the slide XML is produced.
        writeNotesSlide(package_tmp, slide, slidePart, context);
        switch (context.getPhase())
        {
            case 0:
            case 1:
                writeComments(package_tmp, slide, slidePart, context);
                writeModernComments(package_tmp, slide, slidePart, context);
                break;
            case 2:
                break;
            default:
                throw new DuplicateElementException();
        }
        // Painting runs after all related parts are created, in every accepted phase.
        slideWriter.paint(slide);
        return slidePart;
    }

  /**
   * Writes a notes slide only when the slide has notes content. Notes and slide parts are related
   * in both directions, and in phase 0 the notes part is also linked to the notes master and to
   * its own relationships.
   */
  private static void writeNotesSlide(PackageDocument package_tmp, Slide slide, PackagePart slidePart, PptxMediaContext context)
  {
    if (slide.getNotesSlide().getNotes() != null)
    {
      NotesContent content = slide.getNotesSlide().getNotes();
      PackagePart notesPart = package_tmp.createPart("/ppt/notesSlides/notesSlide{0}.xml", new PartNameFormat.Counter() {
        @Override
        public int nextNumber()
        {
          return context.nextNotesFileNumber();
        }

        @Override
        public String getDelegateId()
        {
          return System.identityHashCode(context) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextNotesFileNumber()";
        }
      }, new NotesSlidePartContent());
      NotesElementHandler handler = new NotesElementHandler(notesPart, context, content);
      notesPart.getRelationships().addRelationship(slidePart);
      slidePart.getRelationships().addRelationship(notesPart);
      switch (context.getPhase())
      {
        case 0:
          // Uses the first notes master part of the package, which writeNotesMaster created
          // earlier in buildPackage. If the presentation has a notes master but no such part
          // exists, the array access fails.
          if (content.getPresentationView().getFrames().getNotesMaster() != null)
          {
            PackagePart notesMasterPart = package_tmp.getNotesMasters()[0];
            notesPart.getRelationships().addRelationship(notesMasterPart);
          }

          RelationshipLinker.linkRelationships(content.getRelationships(), notesPart.getRelationships(), context);
          break;
        case 1:
        case 2:
          break;
        default:
          throw new DuplicateElementException();
      }
      // The notes XML is written after all relationships are in place, in every accepted phase.
      handler.writeNotes(content);
    }
  }

  /**
   * Classic comments get a part only when the slide has at least one. Numbering uses its own
   * counter, separate from modern comments, so comment1.xml and moderncomment1.xml can both exist.
   */
  private static void writeComments(PackageDocument package_tmp, Slide slide, PackagePart slidePart, PptxMediaContext context)
  {
    Comment[] comments = ((SlideShape) slide).getComments((ICommentInfo) null);
    if (comments.length > 0)
    {
      PackagePart commentPart = package_tmp.createPart("/ppt/comments/comment{0}.xml", new PartNameFormat.Counter() {
        @Override
        public int nextNumber()
        {
          return context.nextCommentFileNumber();
        }

        @Override
        public String getDelegateId()
        {
          return System.identityHashCode(context) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextCommentFileNumber()";
        }
      }, new CommentPartContent());
      CommentWriter writer = new CommentWriter(commentPart, context);
      writer.writeComments(comments);
      slidePart.getRelationships().addRelationship(commentPart);
    }
  }

  /**
   * Same pattern for modern comments, written by CommentSerializer to moderncomment{0}.xml and
   * related from the slide part.
   */
  private static void writeModernComments(PackageDocument package_tmp, Slide slide, PackagePart slidePart, PptxMediaContext context)
  {
    Comment[] comments = ((SlideShape) slide).getModernComments((ICommentInfo) null);
    if (comments.length > 0)
    {
      PackagePart commentPart = package_tmp.createPart("/ppt/comments/moderncomment{0}.xml", new PartNameFormat.Counter() {
        @Override
        public int nextNumber()
        {
          return context.nextModernCommentFileNumber();
        }

        @Override
        public String getDelegateId()
        {
          return System.identityHashCode(context) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextModernCommentFileNumber()";
        }
      }, new ModernCommentPartContent());
      CommentSerializer writer = new CommentSerializer(commentPart, context);
      writer.writeComments(comments);
      slidePart.getRelationships().addRelationship(commentPart);
    }
  }

  /**
   * Writes the handout master, if any, to the fixed name handoutMaster1.xml. Unlike the other
   * masters it has no phase switch, so the main part always gets a relationship to it, followed by
   * its theme part.
   */
  private static void writeHandoutMaster(PackageDocument package_tmp, Presentation presentation, PptxMediaContext context)
  {
    HandoutMaster handoutMaster = presentation.getHyperlinks().getHandoutMaster();
    if (handoutMaster != null)
    {
      PackagePart handoutMasterPart = package_tmp.createPart("/ppt/handoutMasters/handoutMaster1.xml", null, new HandoutMasterPartContent());
      HandoutMasterWriter handoutWriter = new HandoutMasterWriter(handoutMasterPart, context, handoutMaster);
      handoutWriter.write(handoutMaster);
      package_tmp.getMainPart().getRelationships().addRelationship(handoutMasterPart);
      Theme theme = ((ThemeHolder) handoutMaster.getThemeHolder()).getTheme();
      PptxSerializator.writeTheme(package_tmp, theme, context);
      handoutMasterPart.getRelationships().addRelationship((PackagePart) context.getThemePartsByKey().get_Item(theme));
    }
  }

  /**
   * Creates at most one part per theme key. Null themes and keys already in the context map are
   * skipped, which lets masters, notes, handout and presentation share theme parts.
   */
  private static void writeTheme(PackageDocument package_tmp, Theme theme, PptxMediaContext context)
  {
    if (theme != null && !context.getThemePartsByKey().containsKey(theme))
    {
      PackagePart themePart = package_tmp.createPart("/ppt/theme/theme{0}.xml", new PartNameFormat.Counter() {
        @Override
        public int nextNumber()
        {
          return context.nextThemeFileNumber();
        }

        @Override
        public String getDelegateId()
        {
          return System.identityHashCode(context) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextThemeFileNumber()";
        }
      }, new ThemePartContent());
      ThemeWriter themeWriter = new ThemeWriter(themePart, context);
      themeWriter.write(theme);
      // The part is registered after writing, so any lookup during ThemeWriter.write does not yet
      // find this theme.
      context.getThemePartsByKey().addItem(theme, themePart);
    }
  }

  /**
   * Like writeTheme, but it creates the part through the context's part factory and not through a
   * package. It stores the override in the same key map, so a repeated override object is written
   * only once.
   */
  static void writeThemeOverride(ThemeOverride themeOverride, PptxMediaContext context)
  {
    if (themeOverride != null && !context.getThemePartsByKey().containsKey(themeOverride))
    {
      PackagePart themeOverridePart = context.getPartFactory().createPart("/ppt/theme/themeOverride{0}.xml", new PartNameFormat.Counter() {
        @Override
        public int nextNumber()
        {
          return context.nextThemeOverrideFileNumber();
        }

        @Override
        public String getDelegateId()
        {
          return System.identityHashCode(context) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextThemeOverrideFileNumber()";
        }
      }, new ThemeOverridePartContent());
      ThemeOverrideRecord themeWriter = new ThemeOverrideRecord(themeOverridePart, context);
      themeWriter.saveTo(themeOverride);
      context.getThemePartsByKey().addItem(themeOverride, themeOverridePart);
    }
  }

  /**
   * A VBA project is written only when getViewer is non-null and the format is 1, 4 or 5. For
   * example, format 0 with a project drops it, and format 1 without one adds nothing.
   */
  private void writeVbaProject(PackageDocument package_tmp, Presentation presentation, int saveFormat)
  {
    // Only macro-enabled formats carry a VBA project
    boolean isMacroFormat = saveFormat == 1 || saveFormat == 4 || saveFormat == 5;
    if (presentation.getViewer() != null && isMacroFormat)
    {
      PackagePart vbaProjectPart = package_tmp.createPart("/ppt/vbaProject.bin", null, new VbaProjectPartContent());
      VbaProjectWriter writer = new VbaProjectWriter();
      writer.write(vbaProjectPart, presentation);
      package_tmp.getMainPart().getRelationships().addRelationship(vbaProjectPart);
    }
  }

  /**
   * Serializes the event queue's table styles into a new part and relates that part from the main
   * part.
   */
  private void writeTableStyles(PackageDocument package_tmp, Presentation presentation)
  {
    PackagePart tableStylesPart = package_tmp.createPart("/ppt/tableStyles.xml", null, new TableStylesPartContent());
    TableStyleListSerializer writer = new TableStyleListSerializer(tableStylesPart, this.context);
    EventQueue eventQueue = ((Presentation2) presentation).getEventQueue();
    writer.writeTableStyles(eventQueue.getTableStyles());
    package_tmp.getMainPart().getRelationships().addRelationship(tableStylesPart);
  }


}
