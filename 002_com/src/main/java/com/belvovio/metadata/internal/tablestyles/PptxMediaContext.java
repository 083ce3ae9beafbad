/*
 * Tracks the state of one package-writing pass: it hands out part numbers and shape ids, and
 * caches package parts for images, audio/video and embedded media so that each source gets a
 * single part. The phase field decides whether a new part receives its data at once (phases 0 and
 * 2) or is only marked for deferred save (phase 1). In phase 1, populateCaches later copies the
 * cached source-to-part pairs into a MathContext, keyed by part, so the data can be written
 * afterwards. The get and find methods look in their dictionary first and call the matching create
 * method only on a miss, and that create method records the new part. Each counter is
 * pre-incremented, so the first call returns one more than its start value.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.comparison.ValueComparer;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.Encoder;
import com.belvovio.metadata.internal.c.a.s.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.BmpPartFormat;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.DefaultImagePartFormat;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.EmfPartFormat;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.GifPartFormat;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.JpegPartFormat;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.PackageBase;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.PackageContainer;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.PackageDocument;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.PackageRelationship;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.PartFormat;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.PartFormatFactory;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.PartNaming;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.PngPartFormat;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.TiffPartFormat;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.WmfPartFormat;
import com.belvovio.metadata.internal.c.a.s.internal.warnings.WarningInfo;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Guid;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

/**
 * Extends PackageBase; getPackage and getPartFactory both hand back the package given to the
 * constructor, the latter cast to PackageDocument.
 */
@SuppressWarnings({"unchecked", "DuplicatedCode"})
class PptxMediaContext extends PackageBase {
    // In phase 1 writing of media data is deferred; phases 0 and 2 write it at once
    private int phase = 0;
    private boolean deferred;
    private final Presentation documentContext;
    private final CancelToken partContainer;
    private DiagnosticSink diagnosticSink;

    private final Dictionary2<Calendar2, String> mediaNameMap;
    private final Dictionary2<Calendar2, PackagePart> imagePartsByKey;
    private final Dictionary2<ShapeFormat2, PackagePart> shapeFormatPartsByKey;

    // Image parts keyed by a copy of the image's comparer Guid; createImagePart fills it, and
    // getImagePart, findOrCreateImagePart, resolveImagePart and populateCaches read it.
    private final Dictionary2<Guid, PackagePart> imageParts;
    // Keyed by the MediaSource object itself, so the key's equality decides whether two sources
    // share one part; findMediaKey searches this map by value.
    private final Dictionary2<MediaSource, PackagePart> mediaParts;
    // Filled only by createEmbeddedMediaPart; in phase 1 populateCaches hands its entries over so
    // the deferred parts can be written.
    private final Dictionary2<EmbeddedMediaRef, PackagePart> embeddedMediaParts;
    // Exposed through getStyleParts; this class creates the map but adds no entries itself.
    private final Dictionary2<StyleKey, PackageRelationship> styleParts;

    private int slideMasterNumber;
    private int slideLayoutNumber;
    private int themeNumber;
    private int notesSlideNumber;
    private int notesMasterNumber;
    private int handoutMasterNumber;
    // Shape ids start from this value, so the first nextShapeId call returns 1038.
    private int shapeId = 1037;
    private int frameCount;
    private int commentNumber;
    private int chartNumber;

    private Dictionary2<Guid, Guid> sizeMap;
    // Holds one slide id per slide, either given by the caller or generated in the constructor.
    private final int[] idArray;

    // idArray may be null; diagnosticSink may also be null, which reportWarning allows for.
    public PptxMediaContext(PackageDocument packageDocument, Presentation documentContext, int[] idArray, DiagnosticSink diagnosticSink, CancelToken partContainer) {
        super(packageDocument);
        this.documentContext = documentContext;

        this.diagnosticSink = diagnosticSink;
        this.partContainer = partContainer;

        mediaNameMap = new Dictionary2<Calendar2, String>();
        imagePartsByKey = new Dictionary2<Calendar2, PackagePart>();
        imageParts = new Dictionary2<Guid, PackagePart>();
        mediaParts = new Dictionary2<MediaSource, PackagePart>();
        embeddedMediaParts = new Dictionary2<EmbeddedMediaRef, PackagePart>();
        shapeFormatPartsByKey = new Dictionary2<ShapeFormat2, PackagePart>();
        styleParts = new Dictionary2<StyleKey, PackageRelationship>();
        sizeMap = new Dictionary2<Guid, Guid>();
        setDeferred(false);

        // Let ID array either be user-defined or auto-generated
        if (idArray == null) {  //Auto-generating ID array
            // The null check above is on the parameter, not the field; for three slides the
            // generated ids are {1, 2, 3}.
            this.idArray = new int[documentContext.getSlides().size()];
            for (int slideInd = 0; slideInd < documentContext.getSlides().size(); slideInd++) {
                this.idArray[slideInd] = 1 + slideInd;
            }
        } else {
            // The caller's array is stored without copying, so later changes by the caller show
            // through getIdArray.
            this.idArray = idArray;
        }
    }

    final int[] getIdArray() {
        return idArray;
    }

    // Acts only in phase 1, when parts were created without data; phases 0 and 2 return at once
    // because their parts already hold data, and any other phase throws.
    final void populateCaches(MathContext mc) {
        switch (getPhase()) {
            case 0:
            case 2:
                return;
            case 1:
                Iterator imageIterator = imageParts.entryIterator();
                try {
                    while (imageIterator.hasNext()) {
                        KeyValuePair2 entry = (KeyValuePair2) imageIterator.next();
                        // Each cached Guid is looked up again among the presentation's images; a
                        // Guid whose image is no longer found is skipped and gets no entry in mc.
                        PresentationImage image = ((ImageLookup) getDocumentContext().getImages()).findImage(((Guid) entry.getKey()).copy());
                        if (image != null)
                            ((Dictionary2) mc.getImagesByPart()).addItem(entry.getValue(), image);
                    }
                } finally {
                    // The iterator is disposed in finally, when it supports it, even if a lookup
                    // or addItem throws part way.
                    if (TypeConverter.isIterator(imageIterator, Disposable.class))
                        ((Disposable) imageIterator).dispose();
                }
                Iterator mediaIterator = mediaParts.entryIterator();
                try {
                    while (mediaIterator.hasNext()) {
                        KeyValuePair2 entry = (KeyValuePair2) mediaIterator.next();
                        ((Dictionary2) mc.getMediaByPart()).addItem(entry.getValue(), entry.getKey());
                    }
                } finally {
                    if (TypeConverter.isIterator(mediaIterator, Disposable.class))
                        ((Disposable) mediaIterator).dispose();
                }
                Iterator embeddedIterator = embeddedMediaParts.entryIterator();
                try {
                    while (embeddedIterator.hasNext()) {
                        KeyValuePair2 entry = (KeyValuePair2) embeddedIterator.next();
                        ((Dictionary2) mc.getEmbeddedMediaByPart()).addItem(entry.getValue(), entry.getKey());
                    }
                } finally {
                    if (TypeConverter.isIterator(embeddedIterator, Disposable.class))
                        ((Disposable) embeddedIterator).dispose();
                }

                // When the phase is still 1, finishCaching runs only after all three maps have
                // been copied into mc.
                switch (getPhase()) {
                    case 0:
                        return;
                    case 1:
                        mc.finishCaching();
                        // fall through
                    case 2:
                        return;
                    default:
                        throw new DuplicateElementException();
                }
            default:
                throw new DuplicateElementException();
        }
    }

    public final Dictionary2<Calendar2, String> getMediaNameMap() {
        return mediaNameMap;
    }

    public final Dictionary2<Calendar2, PackagePart> getImagePartsByKey() {
        return imagePartsByKey;
    }

    public final Dictionary2<ShapeFormat2, PackagePart> getShapeFormatPartsByKey() {
        return shapeFormatPartsByKey;
    }

    public final PackageDocument getPartFactory() {
        return (PackageDocument) super.getPackage();
    }

    // Uses containsKey then get_Item, two lookups; on a miss createImagePart builds the part and
    // also caches it, so a second call returns the same part.
    final PackagePart getImagePart(ImageSource image) {
        if (!imageParts.containsKey(((PresentationImage) image).getComparer().copy())) {
            return createImagePart(image);
        }
        return imageParts.get_Item(((PresentationImage) image).getComparer().copy());
    }

    // Unlike getImagePart this does a single tryGetValue lookup; the phase switch only checks the
    // phase, so an unknown phase throws before any part is created.
    final PackagePart findOrCreateImagePart(ImageSource image) {
        // is the image already in the part cache?
        PackagePart imagePart = null;

        boolean refOutParam_imagePart = false;
        {
            // A one-element array stands in for an out parameter that tryGetValue fills.
            PackagePart[] tempRef_imagePart = new PackagePart[1];
            refOutParam_imagePart = imageParts.tryGetValue(((PresentationImage) image).getComparer().copy(), tempRef_imagePart);
            imagePart = tempRef_imagePart[0];
        }
        if (!refOutParam_imagePart) {
            // no, so let's create one
            switch (getPhase()) {
                case 0:
                case 1:
                case 2:
                    imagePart = createImagePart(image);
                    break;
                default:
                    throw new DuplicateElementException();
            }
        }

        return imagePart;
    }

    // looks for an already cached part of an image with the same data, so that
    // the image is added only once into the export; otherwise adds the image
    final PackagePart resolveImagePart(LayoutBox layoutBox) {
        // Reuses the part of any cached image whose bytes equal this image's bytes, so identical
        // data ends up in the package once even when held by different image objects.
        SvgSource image = layoutBox.getImage().getSource();

        // The layout box's grandparent is used as the picture; when one is found and the image
        // depends on its shape, a shape-specific image replaces it.
        PictureShape picture = TypeConverter.castTo(((LayoutOwner) layoutBox).getParent().getParent(), PictureShape.class);
        if ((picture != null) && ((ShapeKeyName) image).isShapeDependent()) {
            // The picture's shadow image is preferred; only when it is null is a new image built
            // with createFor, and that image is not stored back on the picture here.
            SvgSource shadowImage = picture.getShadowImage();
            if (shadowImage == null)
                shadowImage = ((ShapeKeyName) image).createFor(picture);
            image = shadowImage;
        }

        // Scans every image in the presentation and returns on the first match, so among several
        // equal images the earliest one in iteration order supplies the part.
        Iterator iterator = layoutBox.getPresentation().getImages().imageIterator();
        try {
            while (iterator.hasNext()) {
                ImageSource slide_source = (ImageSource) iterator.next();
                PackagePart imagePart = null;
                boolean refOutParam_imagePart = false;
                {
                    PackagePart[] tempRef_imagePart = new PackagePart[1];
                    // The order of the && terms matters: the null check keeps getData off a
                    // missing source, and data is compared only for images that already have a
                    // cached part.
                    refOutParam_imagePart = ((slide_source.getSource() != null) && imageParts.tryGetValue(((PresentationImage) slide_source).getComparer().copy(), tempRef_imagePart) && ValueComparer.equal(slide_source.getSource().getData(), image.getData())); // same data
                    imagePart = tempRef_imagePart[0];
                }
                if (refOutParam_imagePart) {
                    return imagePart;
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // found no cached part with the same data, so the image is added and its part created
        ((ImageLookup) layoutBox.getPresentation().getImages()).removeImage(layoutBox.getImage());
        ImageSource layout_source = ((ImageLookup) layoutBox.getPresentation().getImages()).addImage(image, 4.0f); // add
        return findOrCreateImagePart(layout_source);
    }


    // Does not check imageParts first; callers do that, and this method always adds a fresh part
    // and entry under the image's Guid.
    final PackagePart createImagePart(ImageSource image) {
        PartFormat partFormat = ((PresentationImage) image).getImageFormat();
        // The {0} placeholder in the name is left for createPart, which gets numbers from the
        // delegate; invoke draws on the same image counter that createPartFromStream uses.
        PackagePart imagePart = getPartFactory().createPart(StringHelper.concat("/ppt/media/image{0}.", partFormat.getExtension()), new PartNaming.NextNumberDelegate() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextImageFileNumber()";
            }

            @Override
            public int invoke() {
                return nextImageNumber();
            }
        }, partFormat);

        // Phases 0 and 2 attach the image data now; phase 1 leaves the part empty and flagged, and
        // populateCaches later gives mc the part-to-image pairs needed to fill it.
        switch (getPhase()) {
            case 0:
            case 2:
                imagePart.setDataStream(((PresentationImage) image).getImageData());
                break;
            case 1:
                imagePart.setDeferredSave(true); // delayed save
                break;
            default:
                throw new DuplicateElementException();
        }

        imageParts.addItem(((PresentationImage) image).getComparer().copy(), imagePart);
        return imagePart;
    }

    // Unlike createImagePart, the part is written at once whatever the phase and is not added to
    // any cache, so each call makes a new part even for the same bitmap.
    final PackagePart createPartFromStream(Bitmap image) {
        Encoder imageFormat = image.getImageFormat();
        PartFormat partFormat = new DefaultImagePartFormat();
        // Encoders not listed here keep DefaultImagePartFormat while still saving in their own
        // format.
        if (imageFormat.equals(Encoder.png()))
            partFormat = new PngPartFormat();
        else if (imageFormat.equals(Encoder.jpeg()))
            partFormat = new JpegPartFormat();
        else if (imageFormat.equals(Encoder.gif()))
            partFormat = new GifPartFormat();
        else if (imageFormat.equals(Encoder.bmp()))
            partFormat = new BmpPartFormat();
        else if (imageFormat.equals(Encoder.tiff()))
            partFormat = new TiffPartFormat();
        else if (imageFormat.equals(Encoder.emf()))
            partFormat = new EmfPartFormat();
        else if (imageFormat.equals(Encoder.wmf()))
            partFormat = new WmfPartFormat();
        else if (imageFormat.equals(Encoder.memoryBmp())) {
            // A memoryBmp encoder changes both the part format and the save format to PNG, so the
            // bytes written agree with the .png extension.
            partFormat = new PngPartFormat();
            imageFormat = Encoder.png();
        }

        PackagePart imagePart = getPartFactory().createPart(StringHelper.concat("/ppt/media/image{0}.", partFormat.getExtension()), new PartNaming.NextNumberDelegate() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextImageFileNumber()";
            }

            @Override
            public int invoke() {
                return nextImageNumber();
            }
        }, partFormat); // part name and format

        // The bytes are copied out with toArray before the finally block disposes the stream.
        MemoryStream2 imageStream = new MemoryStream2();
        try {
            // write the streamable from the image to the image-part
            image.saveToStream(imageStream, imageFormat);
            imagePart.setBinaryData(imageStream.toArray());
        } finally {
            if (imageStream != null)
                imageStream.dispose();
        }

        return imagePart;
    }

    // Lookup is by MediaSource equality; on a miss createMediaPart builds the part and caches it.
    final PackagePart getMediaPart(MediaSource media) {
        if (!mediaParts.containsKey(media)) {
            return createMediaPart(media);
        }
        return mediaParts.get_Item(media);
    }

    // Matches by reference, not by equals, so only the exact part object stored in mediaParts is
    // found; parts from embeddedMediaParts or imageParts yield null.
    final MediaSource findMediaKey(PackagePart forPart) {
        Iterator iterator = mediaParts.entryIterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2 item = (KeyValuePair2) iterator.next();
                if (item.getValue() == forPart)
                    return (MediaSource) item.getKey();
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return null; // not found
    }

    final PackagePart createMediaPart(MediaSource media) {
        BitStream mediaStream = (BitStream) media;

        // Default name template; it is kept when the source file name is null, empty or already
        // starts with "media".
        String fileNameTemplate = "media{0}";
        if (!StringHelper.isNullOrEmpty(mediaStream.getSourceInfo().getFileName()) && !StringHelper.startsWith(mediaStream.getSourceInfo().getFileName(), "media")) {
            int dotIndex = StringHelper.indexOf(mediaStream.getSourceInfo().getFileName(), '.');
            // Example: "clip.mp4" becomes "clip{0}", whose placeholder the part numbering fills;
            // "track" has no dot, so the whole name is the template and it carries no {0}
            // placeholder.
            fileNameTemplate = dotIndex == -1 ? mediaStream.getSourceInfo().getFileName() :
                    StringHelper.concat(StringHelper.substring(mediaStream.getSourceInfo().getFileName(), 0, dotIndex), "{0}");
        }

        // The extension comes from the stream, not from the file name, and the part format is
        // chosen from the stream's content type.
        PackagePart mediaPart = getPartFactory().createPart(StringHelper.concat("/ppt/media/", fileNameTemplate, ".", mediaStream.getExtension()),
                new PartNaming.NextNumberDelegate() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextAudioVideoFileNumber()";
                    }

                    @Override
                    public int invoke() {
                        return nextAudioVideoNumber();
                    }
                }, PartFormatFactory.fromContentType(mediaStream.getContentType()));

        // Phases 0 and 2 copy the binary data now; phase 1 defers it and relies on populateCaches
        // to pass the part-to-media pairs to mc.
        switch (getPhase()) {
            case 0:
            case 2:
                mediaPart.setBinaryData(media.getBinaryData());
                break;
            case 1:
                mediaPart.setDeferredSave(true); // delayed save
                break;
            default:
                throw new DuplicateElementException();
        }

        mediaParts.addItem(media, mediaPart);
        return mediaPart;
    }

    final PackagePart getEmbeddedMediaPart(EmbeddedMediaRef mediaStream) {
        if (!embeddedMediaParts.containsKey(mediaStream)) {
            return createEmbeddedMediaPart(mediaStream);
        }

        return embeddedMediaParts.get_Item(mediaStream);
    }

    // Always uses the "media{0}" template and the same audio/video counter as createMediaPart, so
    // both kinds draw numbers from one sequence.
    final PackagePart createEmbeddedMediaPart(EmbeddedMediaRef mediaRef) {
        EmbeddedMediaSource media = (EmbeddedMediaSource) mediaRef;

        PackagePart mediaPart = getPartFactory().createPart(StringHelper.concat("/ppt/media/media{0}.", media.getExtension()),
                new PartNaming.NextNumberDelegate() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextAudioVideoFileNumber()";
                    }

                    @Override
                    public int invoke() {
                        return nextAudioVideoNumber();
                    }
                }, PartFormatFactory.fromContentType(media.getContentType()));
        // Phases 0 and 2 attach the source's data stream rather than a byte array; phase 1 defers
        // it as for other media.
        switch (getPhase()) {
            case 0:
            case 2:
                mediaPart.setDataStream(media.getDataStream());
                break;
            case 1:
                mediaPart.setDeferredSave(true); // delayed save
                break;
            default:
                throw new DuplicateElementException();
        }

        // Added without a prior check; getEmbeddedMediaPart is the path that checks the cache
        // first.
        embeddedMediaParts.addItem(mediaRef, mediaPart);
        return mediaPart;
    }

    final Dictionary2<StyleKey, PackageRelationship> getStyleParts() {
        return styleParts;
    }

    final int getPhase() {
        return phase;
    }

    // The phase must be set before parts are created, since each create method reads it once;
    // parts made in phase 1 stay empty until their data is written later.
    final void setPhase(int value) {
        phase = value;
    }

    final boolean isDeferred() {
        return deferred;
    }

    final void setDeferred(boolean value) {
        deferred = value;
    }

    public final Presentation getDocumentContext() {
        return documentContext;
    }

    // Each of these counters starts at zero, so the first call returns 1, the next 2, and so on.
    public final int nextSlideMasterNumber() {
        return ++slideMasterNumber;
    }

    public final int nextSlideLayoutNumber() {
        return ++slideLayoutNumber;
    }

    public final int nextThemeNumber() {
        return ++themeNumber;
    }

    public final int nextNotesSlideNumber() {
        return ++notesSlideNumber;
    }

    public final int nextNotesMasterNumber() {
        return ++notesMasterNumber;
    }

    public final int nextHandoutMasterNumber() {
        return ++handoutMasterNumber;
    }

    public final int nextChartNumber() {
        return ++chartNumber;
    }

    public final int nextShapeId() {
        return ++shapeId;
    }

    public final int nextFrameCount() {
        return ++frameCount;
    }

    // Reads the frame counter without advancing it; setFrameCount can reset or move it, and
    // nextFrameCount continues from that value.
    public final int getFrameCount() {
        return frameCount;
    }

    public final void setFrameCount(int value) {
        frameCount = value;
    }

    // Image file number
    private int imageNumber;

    // Shared by createImagePart and createPartFromStream, so images from both paths get distinct
    // numbers.
    public final int nextImageNumber() {
        return ++imageNumber;
    }

    // Audio and video file number
    private int audioVideoNumber;

    // Shared by createMediaPart and createEmbeddedMediaPart.
    public final int nextAudioVideoNumber() {
        return ++audioVideoNumber;
    }

    private int slideNumber;

    public final int nextSlideNumber() {
        return ++slideNumber;
    }

    private int oleObjectNumber;

    public final int nextOleObjectNumber() {
        return ++oleObjectNumber;
    }

    // Returns the last number handed out by nextSlideNumber, or 0 before the first call.
    public final int getSlideNumber() {
        return slideNumber;
    }

    public final int nextCommentNumber() {
        return ++commentNumber;
    }

    private int tagNumber;

    public final int nextTagNumber() {
        return ++tagNumber;
    }

    private int diagramDataNumber;

    public final int nextDiagramDataNumber() {
        return ++diagramDataNumber;
    }

    private int diagramLayoutNumber;

    public final int nextDiagramLayoutNumber() {
        return ++diagramLayoutNumber;
    }

    private int diagramStyleNumber;

    public final int nextDiagramStyleNumber() {
        return ++diagramStyleNumber;
    }

    private int diagramColorsNumber;

    public final int nextDiagramColorsNumber() {
        return ++diagramColorsNumber;
    }

    private int diagramDrawingNumber;

    public final int nextDiagramDrawingNumber() {
        return ++diagramDrawingNumber;
    }

    private int activeXNumber;

    public final int nextActiveXNumber() {
        return ++activeXNumber;
    }

    private int customXmlNumber;

    public final int nextCustomXmlNumber() {
        return ++customXmlNumber;
    }

    private int fontNumber;

    public final int nextFontNumber() {
        return ++fontNumber;
    }

    private int embeddingNumber;

    public final int nextEmbeddingNumber() {
        return ++embeddingNumber;
    }

    private int vmlDrawingNumber;

    public final int nextVmlDrawingNumber() {
        return ++vmlDrawingNumber;
    }

    private int inkNumber;

    public final int nextInkNumber() {
        return ++inkNumber;
    }

    public final CancelToken getPartContainer() {
        return partContainer;
    }

    // The warning is dropped without error when there is no sink or the sink has no callback.
    final void reportWarning(String description, int context) {
        if ((diagnosticSink != null) && (diagnosticSink.getWarningCallback() != null)) {
            new WarningInfo(description, context).sendTo(diagnosticSink.getWarningCallback());
        }
    }

    // Returns the same object as getPartFactory, which reads the package through super.getPackage.
    @Override
    public PackageContainer getPackage() {
        return getPartFactory();
    }
}
