/*
 * Converts OLE object shapes and OLE control shapes between slide records and in-memory frame
 * objects, in both directions. On read, populateOleObject and populateOleControl check the shape's
 * container and storage, copy geometry, names and flags onto the frame, and then hand the storage
 * bytes to readOleLink or readOleEmbed depending on the container kind. On write, addOleObject and
 * addOleControl create a container record, register an ExternalStorageAtom with the persistence
 * layer, take the next id from the persist store's id generator and return it. The static
 * clsidProgIds table is shared by both directions: controls look up their class id by prog id on
 * read and their prog id by class id on write.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.exceptions.CorruptedDataException;
import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ShapeStateException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.ImageErrorLogger;
import com.belvovio.metadata.internal.c.a.s.internal.css.ImageFormatUtils;
import com.belvovio.metadata.internal.c.a.s.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.io.OlePathUtil;
import com.belvovio.metadata.internal.c.a.s.internal.ole.OleDataException;
import com.belvovio.metadata.internal.c.a.s.internal.platform.PlatformFlags;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.EmbedFlags;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ExControlContainer;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ExternalStorageAtom;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.IntProperty;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.OleCompositeMoniker;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.OleContainerRecord;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.OleEmbedRecord;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.OleLinkFlags;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.OleLinkRecord;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.OleMonikerPart;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.OleNameAtom;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.OleStorageDocument;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.OleStorageEntry;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.PersistStore;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.PptRecord;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeProperties;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeProperties2;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeRecordAtom;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Guid;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.s.ms.System.NormalizedPath;
import com.belvovio.metadata.internal.c.a.s.ms.System.NullableValue;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Reads and writes OLE object and OLE control shapes.
 */
class OleObjectShapes extends ShapeBase2 {
    /**
     * Shared class-id to prog-id table, filled once in the static initializer and never changed
     * afterwards. getProgIdByClsid does exact key lookups in it, while getClsidByProgId scans its
     * entries for a prefix match on the prog id.
     */
    private static final Dictionary<Guid, String> clsidProgIds;

    static {
        clsidProgIds = new Dictionary<Guid, String>();
        clsidProgIds.addItem(new Guid("6BF52A52-394A-11D3-B153-00C04F79FAA6"), "MPlayer");               // Windows Media Player
        clsidProgIds.addItem(new Guid("D27CDB6E-AE6D-11CF-96B8-444553540000"), "ShockwaveFlash");        // Shockwave Flash
        clsidProgIds.addItem(new Guid("8BD21D10-EC42-11CE-9E0D-00AA006002F3"), "Forms.Textbox.1");       // textbox
        clsidProgIds.addItem(new Guid("8BD21D20-EC42-11CE-9E0D-00AA006002F3"), "Forms.ListBox.1");       // listbox
        clsidProgIds.addItem(new Guid("8BD21D30-EC42-11CE-9E0D-00AA006002F3"), "Forms.ComboBox.1");      // combobox
        clsidProgIds.addItem(new Guid("8BD21D40-EC42-11CE-9E0D-00AA006002F3"), "Forms.CheckBox.1");      // checkbox
        clsidProgIds.addItem(new Guid("8BD21D50-EC42-11CE-9E0D-00AA006002F3"), "Forms.OptionButton.1");  // option button
        clsidProgIds.addItem(new Guid("8BD21D60-EC42-11CE-9E0D-00AA006002F3"), "Forms.ToggleButton.1");  // toggle button
        clsidProgIds.addItem(new Guid("79176FB0-B7F2-11CE-97EF-00AA006D2776"), "Forms.SpinButton.1");    // spin button
        clsidProgIds.addItem(new Guid("DFD181E0-5E2F-11CE-A449-00AA004A803D"), "Forms.ScrollBar.1");     // scrollbar
        clsidProgIds.addItem(new Guid("D7053240-CE69-11CD-A777-00DD01143C57"), "Forms.CommandButton.1"); // command button
        clsidProgIds.addItem(new Guid("978C9E23-D4B0-11CE-BF2D-00AA003F40D0"), "Forms.Label.1");         // label
        clsidProgIds.addItem(new Guid("4C599241-6926-101B-9992-00000B65C6F9"), "Forms.Image.1");         // image
        clsidProgIds.addItem(new Guid("EAE50EB0-4A62-11CE-BED6-00AA00611080"), "Forms.TabStrip.1");      // tab strip
        clsidProgIds.addItem(new Guid("6E182020-F460-11CE-9BCD-00AA00608E01"), "Forms.Frame.1");         // frame
        clsidProgIds.addItem(new Guid("C62A69F0-16DC-11CE-9E98-00AA00574A4F"), "Forms.Form.1");          // form
        clsidProgIds.addItem(new Guid("1DC3219A-5AA7-4CF2-91B3-3A5DAD74F6F2"), "ANDPlayer.1");           // ANDPlayer
    }

    /**
     * Fills the shape's frame from the ExOleContainer record and its storage atom. A missing
     * container or storage raises ShapeStateException, and a frame that is not a GroupShape3
     * raises InvalidOperationException, so nothing on the frame is touched until all three are
     * present.
     */
    static void populateOleObject(ShapeContext context) {
        PaintHolder shape = ((PaintHolder) (context.getShape()));
        if (shape.getContainer() == null) {
            throw new ShapeStateException("No linked ExOleContainer for OleObject shape!");

        }

        if (shape.getStorage() == null) {
            throw new ShapeStateException("No ExStg data for OleObject shape!");

        }

        GroupShape3 frame = (TypeConverter.castTo(shape.getFrame(), GroupShape3.class));
        if (frame == null) {
            throw new InvalidOperationException("OleObjectFrame isn't created!");
        }

        applyShapeContext(context);
        OleContainerRecord container = (OleContainerRecord) shape.getContainer();
        // The picture fill has to be created here, before setPictureFill runs, because
        // setPictureFill throws ArgumentNullException when it is handed a null fill.
        frame.pictureFill = new GroupParent(frame);
        setPictureFill(frame.pictureFill, shape);
        setPictureFillFromFrame(frame, shape);
        // The three object-info atoms are optional, and each missing one becomes an empty string:
        // info2 supplies the prog id, info1 the object name and info3 the link path.
        frame.setProgId((container.getObjectInfo2() != null) ? container.getObjectInfo2().getText() : "");
        frame.setObjectName((container.getObjectInfo1() != null) ? container.getObjectInfo1().getText() : "");
        // An OLE type of exactly 1 marks the frame as not linked; any other value, 4 for example,
        // sets linked to true.
        frame.setLinked(!(container.getShapeAtom().getOleType() == 1));
        frame.getProps().setType(container.getShapeAtom().getOleType());
        frame.getProps().setLinkPath((container.getObjectInfo3() != null) ? container.getObjectInfo3().getText() : "");

        LineApplier.apply(((BorderFormat2) (frame.getBorder())), shape);
        OleFlagsWriter.write(frame.getOleFlags(), ((byte) (2)), false, shape);
        FillApplier3.apply(frame.getFill(), shape); // apply fill

        // Masking with 65535 keeps only the low 16 bits of the instance value, so bits above them
        // cannot change which reader is chosen. Any other value aborts with ArgumentException2
        // after the common properties have already been applied.
        switch (shape.getContainer().getInstance() & 65535) {
            case 4044: // ExOleEmbed  0x0FCC
                readOleEmbed(shape);
                break;
            case 4046: // ExOleLink  0x0FCE
                readOleLink(shape);
                break;
            default:
                throw new ArgumentException2("Unknown ExContainer for OleObjectFrame!");

        }

        // font name and hash of the vector preview image
        PresentationImage image = ((PresentationImage) (frame.getImageHolder().getImages().getFirstImage()));
        // Only a vector first image gets this treatment. The one-element names array acts as an
        // out parameter that the WMF or EMF helper fills in, and for other content types it keeps
        // its initial empty string.
        if (frame.hasPicture() && (image != null) && image.isVector()) {
            String[] names = new String[]{""};
            if ("image/x-wmf".equals(image.getContentType())) {
                ImageFormatUtils.applyFontFilter(image.getBinaryData(), names);
            } else if ("image/x-emf".equals(image.getContentType())) {
                ImageFormatUtils.removeFonts(image.getBinaryData(), names);
            }
            frame.fontName = names[0];
            frame.hashValue = image.getHashValue();
        }
    }

    /**
     * Builds an OleControlFrame from an ExControlContainer. It performs the same container and
     * storage checks as populateOleObject, and then applies layout, binary data, class id, name
     * and control properties.
     */
    static void populateOleControl(ShapeContext context) {
        OleControlShape shape = ((OleControlShape) (context.getShape()));

        if (shape.getContainer() == null) {
            throw new ShapeStateException("No linked ExOleContainer for OleControl shape!");

        }

        if (shape.getStorage() == null) {
            throw new ShapeStateException("No ExStg data for OleControl shape!");

        }

        OleControlFrame frame = shape.getFrame();

        ExControlContainer container = (ExControlContainer) shape.getContainer();
        OleControlProperties controlProperties = frame.getControlProperties();

        ShapeProperties2 shapeProperties = context.getShapeProperties();

        /* applying shape location and rotation */
        Vector2D start = new Vector2D();
        Vector2D end = new Vector2D();
        OleRectFlags flags = new OleRectFlags();

        // computeEndpoints returns its results through these one-element holder arrays. The values
        // are copied back into start, end and flags, which are then used to build the bounds.
        Vector2D[] startHolder = new Vector2D[]{start};
        Vector2D[] endHolder = new Vector2D[]{end};
        OleRectFlags[] flagsHolder = new OleRectFlags[]{flags};
        ShapeLayoutHelper.computeEndpoints(shapeProperties, startHolder, endHolder, flagsHolder);
        startHolder[0].copyTo(start);
        endHolder[0].copyTo(end);
        flags.copyFrom(flagsHolder[0]);

        // The horizontal and vertical flips are encoded as byte 1 when true and 0 when false, and
        // the rotation is passed through unchanged.
        frame.setBounds(new RotatedBounds(start.coordX, start.coordY, end.coordX, end.coordY, (flags.flipH) ? ((byte) (1)) : ((byte) (0)),
                (flags.flipV) ? ((byte) (1)) : ((byte) (0)), flags.rotation));

        // The control's binary data is the raw storage payload, taken as is with no parsing.
        frame.setData(shape.getStorage().getData());

        // clsid, progId and caption
        frame.setClsid(getClsidByProgId(container.getObjectInfo2().getText()).copy());
        // The class id is derived from the prog id text in info2 by a prefix match against
        // clsidProgIds. A prog id that is not in the table leaves a copy of the empty GUID.
        setPictureFill(((GroupParent) (frame.getPictureFill())), shape);

        // control shape properties
        frame.setName((container.getObjectInfo1() != null) ? container.getObjectInfo1().getText() : StringHelper.EMPTY);
        // Shape-property values are applied first. The embed atom, prog id, caption and media atom
        // are applied after them, in this order.
        applyControlProperties(controlProperties, shapeProperties);
        controlProperties.setFromAtom(container.getEmbedAtom());
        controlProperties.setProgId(container.getObjectInfo2().getText());
        controlProperties.setCaption(container.getObjectInfo3().getText());
        controlProperties.setFromMedia(container.getMediaAtom());
    }

    /**
     * Parses the storage bytes as an OLE storage document and takes the link's display name, link
     * source, file name and class id from its root entries. The frame is marked as having no data
     * regardless of whether parsing works.
     */
    private static void readOleLink(PaintHolder shape) {
        OleEmbedRecord record = (OleEmbedRecord) shape.getContainer();
        ExternalStorageAtom storage = shape.getStorage();
        GroupShape3 frame = (TypeConverter.castTo(shape.getFrame(), GroupShape3.class));
        frame.setHasNoData(true);
        OleStorageDocument document = null;
        // Corrupt storage is not fatal here. A warning is recorded, with the slide number added
        // when the context is a SlideRef, and document stays null, so the entry processing below
        // is skipped.
        try {
            document = new OleStorageDocument(storage.getData());
        } catch (CorruptedDataException ex) {
            String message = "OleObject is corrupted: ";
            SlideRef slide = (TypeConverter.castTo(shape.getContext().getSlideRef(), SlideRef.class));
            if (slide != null) {
                message = StringHelper.concat("OleObject on slide #", IntegerFormatter.format(slide.getSlideNumber()), " is corrupted: ");
            }
            shape.getContext().getMessages().addWarning(StringHelper.concat(message, ex.getMessage()), 1);
        }

        if ((document != null) && (document.getRoot() != null)) {
            OleStorageEntry firstEntry = document.getRoot().getFirstEntry();
            // extracting path's components.
            OleNameAtom nameAtom = (TypeConverter.castTo(firstEntry.getValue(), OleNameAtom.class));
            // For a name atom the long name is preferred, and the short name is used only when the
            // long name is null; an empty long name is kept as it is. A composite moniker provides
            // its path instead.
            if (nameAtom != null) {
                frame.name = nameAtom.getLongName();
                if (frame.name == null) {
                    frame.name = nameAtom.getShortName();
                }
                frame.getProps().setLongName(frame.name);
            } else {
                OleCompositeMoniker moniker = (TypeConverter.castTo(firstEntry.getValue(), OleCompositeMoniker.class));
                if (moniker != null) {
                    frame.name = moniker.getPath();
                }
            }

            // The link source comes from the first entry's path whatever concrete type that entry
            // holds, as long as its value is not null.
            if (firstEntry.getValue() != null) {
                frame.setLinkSource(firstEntry.getValue().getPath());
            }

            try {
                // The second entry holds the file name. Unlike the first entry, an empty long name
                // here also falls back to the short name.
                OleStorageEntry secondEntry = document.getRoot().getSecondEntry();
                if (secondEntry != null) {
                    String name = StringHelper.EMPTY;
                    OleNameAtom secondNameAtom = (TypeConverter.castTo(secondEntry.getValue(), OleNameAtom.class));
                    if (secondNameAtom != null) {
                        name = secondNameAtom.getLongName();
                        if (StringHelper.isNullOrEmpty(name)) {
                            name = secondNameAtom.getShortName();
                        }

                    } else {
                        OleCompositeMoniker secondMoniker = (TypeConverter.castTo(secondEntry.getValue(), OleCompositeMoniker.class));
                        if (secondMoniker != null) {
                            name = secondMoniker.getPath();
                        }

                    }

                    // Names that are empty, reserved according to OlePathUtil, or the literal
                    // "???" are ignored, which leaves the link file name and frame name as they
                    // were.
                    if ((!StringHelper.isNullOrEmpty(name) && !OlePathUtil.isReserved(name)) && !StringHelper.equals("???", name)) {
                        // This drops a leading ".." plus separator. For example, "../data.xls"
                        // becomes "data.xls". The prefix is kept when nothing follows it, because
                        // the length has to exceed 3.
                        if (StringHelper.startsWith(name, StringHelper.concat("..", OlePathUtil.PATH_SEPARATOR)) && (name.length() > 3)) {
                            name = StringHelper.substring(name, 3);
                        }

                        // The backslash replacement depends only on PlatformFlags and not on what
                        // the name contains.
                        if (PlatformFlags.isWindows || PlatformFlags.isDos) {
                            name = StringHelper.replace(name, '\\', OlePathUtil.PATH_SEPARATOR);
                        }

                        frame.getProps().setLinkFileName(name); // from-win to-posix

                        // When the document has a link path, the frame name is rebuilt as that
                        // normalized base path joined with just the file-name part of the link.
                        // For example, base "docs" and link "sub/a.xls" give "docs" combined with
                        // "a.xls".
                        if (!StringHelper.isNullOrEmpty(shape.getContext().getMessages().getDocumentInfo().linkPath)) {
                            String basePath = OlePathUtil.normalizeName(shape.getContext().getMessages().getDocumentInfo().linkPath);
                            String fileName = StringHelper.getFileName(name, OlePathUtil.PATH_SEPARATOR);
                            frame.name = new NormalizedPath(OlePathUtil.combine(basePath, fileName)).getValue();
                        }
                    }
                }
            } catch (ArgumentException ex) {
                ImageErrorLogger.log(ex);
                frame.name = "???";
            } catch (RuntimeException ex) {
                ImageErrorLogger.log(ex);
                if (!StringHelper.isNullOrEmpty(frame.getProps().getLinkName())) {
                    frame.name = frame.getProps().getLinkName();
                }
            }

            // The class id is copied from the root tag, so later changes to the frame's value do
            // not alter the document.
            frame.getProps().setClassId(document.getRoot().getTag().copy());
        }

        // These two lines run even when parsing failed. autoLoad is true only when the embed-flags
        // mode equals 1.
        frame.autoLoad = record.getEmbedFlags().getMode() == 1;
        frame.getProps().setFlags(record.getFlags());
    }

    /**
     * Loads the embedded payload into the frame, tries to decode it, and supplies fallbacks for
     * the storage class name and binary data.
     */
    private static void readOleEmbed(PaintHolder shape) {
        OleLinkRecord record = (OleLinkRecord) shape.getContainer();
        ExternalStorageAtom storage = shape.getStorage();
        GroupShape3 frame = (TypeConverter.castTo(shape.getFrame(), GroupShape3.class));

        // Frames whose OLE info kind is 4 or 5 are not kept. The shape is removed, and so is its
        // entry in the context's shape map, and no other state is set.
        if ((frame.getOleInfo() != null) && ((frame.getOleInfo().getKind() == 4) || (frame.getOleInfo().getKind() == 5))) {
            shape.removeShape();
            shape.getContext().getShapeMap().removeItemByKey(shape.getShapeRef().getKey());
            return;
        }

        // If setEmbedData throws, a warning is logged and the frame is flagged as corrupted.
        // Processing then continues with whatever embed data the frame holds.
        try {
            frame.setEmbedData(storage.getData());
        } catch (OleDataException ex) {
            String message = "Embedded OLE-object is corrupted";
            SlideRef slide = (TypeConverter.castTo(shape.getContext().getSlideRef(), SlideRef.class));
            if (slide != null) {
                message = StringHelper.concat("Embedded OLE-object on slide #", IntegerFormatter.format(slide.getSlideNumber()), " is corrupted: ");
            }
            shape.getContext().getMessages().addWarning(message, 1);
            frame.getErrorState().setCorrupted(true);
        }

        // Decoding is attempted only for non-empty data. When OleStreamReader.read returns false,
        // the frame's normalized prog id is looked up in OleClassRegistry, and a match supplies
        // the registered prog id and storage class name.
        if ((frame.getEmbedData() != null) && (frame.getEmbedData().length > 0)) {
            MemoryStream2 stream = new MemoryStream2(frame.getEmbedData());
            try {
                if (!OleStreamReader.read(stream, frame, shape.getContext().getOptions().getVersion())) {
                    String progId = StringHelper.normalizeKey(frame.getProgId());
                    if (OleClassRegistry.classInfos().containsKey(progId)) {
                        frame.setRegisteredProgId(OleClassRegistry.classInfos().get_Item(progId).getProgId());
                        frame.getStorageInfo().setClassName(OleClassRegistry.classInfos().get_Item(progId).getClassName());
                    }
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }

        // The three offsets and the flags are copied from the container's link flags and record
        // flags whether or not decoding succeeded.
        OleObjectProperties props = frame.getProps();
        props.setOffsetX(record.getLinkFlags().getOffsetX());
        props.setOffsetY(record.getLinkFlags().getOffsetY());
        props.setOffsetZ(record.getLinkFlags().getOffsetZ());
        props.setFlags(record.getFlags());

        // Only missing values are filled in here. Binary data is set to the embed data if it is
        // still null, and the class name becomes "bin" if it is null or empty. A frame with no
        // embed data at all gets an EmptyOleData.
        if (frame.getEmbedData() != null) {
            if (frame.getStorageInfo().getBinaryData() == null) {
                frame.getStorageInfo().setBinaryData(frame.getEmbedData());
            }
            if (StringHelper.isNullOrEmpty(frame.getStorageInfo().getClassName())) {
                frame.getStorageInfo().setClassName("bin");
            }
        } else {
            frame.setEmptyData(new EmptyOleData());
        }
    }

    /**
     * Writes a control frame as a new ExControlContainer in the persist store and returns the new
     * shape atom's id. The container is added to the store's records before any of its fields are
     * set.
     */
    static long addOleControl(OleControlFrame frame, ShapeWriteContext context) {
        CellContext cellContext = context.getContext().getCellContext();
        ShapeDocumentContext documentContext = cellContext.getShapeDocument();

        ExControlContainer container = new ExControlContainer();
        PersistStore store = documentContext.getDocument().getPersistence().getPersistDirectory().getPersistStore();
        store.getRecords().addItem(container);

        // adding storage
        ExternalStorageAtom storage = new ExternalStorageAtom();
        storage.setData(frame.getData());
        // addStorage returns the value stored as the timestamp, and setStorageId later reads it
        // back, so the storage has to be registered before the atom is linked to it.
        storage.setTimestamp(documentContext.getDocument().getPersistence().addStorage(storage));

        ShapeRecordAtom atom = container.getEmbedAtom();
        atom.setOleType(1);
        atom.setEmbedFlag(2);
        // The id generator's value is claimed and then advanced by one. If the next id is 7, for
        // example, this atom gets 7 and the generator moves on to 8.
        long nextId = store.getIdGen().getNextId();
        store.getIdGen().setNextId(nextId + 1);
        atom.setId(nextId);

        // deciding prog id and caption.
        if (frame.getControlProperties().getProgId() == null) {
            frame.getControlProperties().setProgId(getProgIdByClsid(frame.getClsid().copy()));

            if (frame.getControlProperties().getCaption() == null) {
                if (StringHelper.isNullOrEmpty(frame.getControlProperties().getProgId())) {
                    frame.getControlProperties().setCaption("");
                } else {
                    // The caption is a fixed prefix followed by the second dotted segment, so
                    // "Forms.CheckBox.1" gives the prefix plus "CheckBox". A prog id with no dot
                    // uses the whole string after the prefix.
                    String[] parts = StringHelper.split(frame.getControlProperties().getProgId(), '.');
                    if (parts.length > 1) {
                        frame.getControlProperties().setCaption(StringHelper.concat("Microsoft Forms 2.0 ", parts[1]));
                    } else {
                        frame.getControlProperties().setCaption(StringHelper.concat("Microsoft Forms 2.0 ", parts[0]));
                    }
                }
            }
        }

        // control properties
        atom.setObjectType(getObjectTypeCode(frame.getControlProperties().getProgId()));
        atom.setStorageId(storage.getTimestamp());
        container.getObjectInfo1().setText(frame.getName());
        container.getObjectInfo2().setText(frame.getControlProperties().getProgId());
        container.getObjectInfo3().setText(frame.getControlProperties().getCaption());
        // The control atom is given the cell context's picture id, which ties the container to
        // that picture.
        container.getControlAtom().setId(cellContext.getPictureInfo().getId());
        return atom.getId();
    }

    /**
     * Writes an OLE object frame as either an embed record or a link record, builds its storage
     * bytes, and returns the id assigned to the shape atom. isEmbedded is checked several times
     * and decides the record type, the storage content and which flag block is filled.
     */
    static long addOleObject(GroupShape3 frame, ShapeWriteContext context) {
        CellContext cellContext = context.getContext().getCellContext();
        ShapeDocumentContext documentContext = cellContext.getShapeDocument();

        PersistStore store = documentContext.getDocument().getPersistence().getPersistDirectory().getPersistStore();
        OleContainerRecord container;
        if (frame.isEmbedded()) {
            container = new OleEmbedRecord();
        } else {
            container = new OleLinkRecord();
        }
        store.getRecords().addItem((PptRecord) container);

        ExternalStorageAtom storage;
        // For this branch the storage is a freshly built OLE storage document. Its root carries
        // version 1 and the frame's class id, and its first and second entries hold the
        // link-source and link-path names.
        if (frame.isEmbedded()) {
            OleStorageDocument document = new OleStorageDocument();

            document.getRoot().setVersion(1);
            document.getRoot().setClsid(frame.getProps().getClsid().copy());

            String separator = "!";
            int separatorIndex = StringHelper.indexOf(frame.getLinkSource(), separator);
            boolean hasLinkName = !StringHelper.isNullOrEmpty(frame.getProps().getLinkName());

            OleNameAtom firstNameAtom = null, nameAtom;
            OleMonikerPart monikerPart = null;

            // A composite moniker (a name atom followed by a moniker part) is used only when the
            // link source has a "!" after its first character and there is no link name. In every
            // other case the first entry is a plain name atom.
            if ((separatorIndex > 0) && !hasLinkName) {
                OleNameAtom[] nameAtoms = new OleNameAtom[]{firstNameAtom};
                OleMonikerPart[] monikerParts = new OleMonikerPart[]{monikerPart};
                document.getRoot().setFirst(new OleStorageEntry(createOleObjectData(nameAtoms, monikerParts)));
                nameAtom = nameAtoms[0];
                monikerPart = monikerParts[0];
            } else {
                document.getRoot().setFirst(new OleStorageEntry(new OleNameAtom()));
                nameAtom = (OleNameAtom) document.getRoot().getFirstEntry().getValue();
            }

            // A link name takes priority. Next, the "???" marker is stored as the short name.
            // After that, a source containing "!" is split into a path and an item name, and any
            // other source becomes the long name as a whole.
            if (hasLinkName) {
                nameAtom.setLongName(frame.getProps().getLinkName());
            } else if (StringHelper.equals("???", frame.getLinkSource())) {
                nameAtom.setShortName(frame.getLinkSource());
            } else if (separatorIndex > 0) {
                String path = StringHelper.substring(frame.getLinkSource(), 0, separatorIndex);
                nameAtom.setLongName(path);
                // The third argument is the number of characters after the separator. For
                // "C:\a.xls!Sheet1" the separator index is 8, the path is 8 characters long, and
                // 15 minus 8 minus 1 gives 6, which yields "Sheet1". monikerPart is non-null here
                // because reaching this branch requires the same condition that built the
                // composite moniker.
                String itemName = StringHelper.substring(frame.getLinkSource(), separatorIndex + 1, frame.getLinkSource().length() - path.length() - 1);
                monikerPart.setSeparator(separator);
                monikerPart.setItemName(itemName);
            } else {
                nameAtom.setLongName(frame.getLinkSource());
            }

            // filling full path information to OleObject
            if (!StringHelper.isNullOrEmpty(frame.getProps().getLinkPath())) {
                // The link path is split at "!" in the same way as the source and stored as the
                // second entry. The path part is prefixed with "..", which readOleLink removes
                // again on read.
                int pathSeparatorIndex = StringHelper.indexOf(frame.getProps().getLinkPath(), separator);
                if (pathSeparatorIndex > 0) {
                    // The holder arrays are overwritten by createOleObjectData, so the values they
                    // start with are never read.
                    OleNameAtom[] nameAtoms = new OleNameAtom[]{nameAtom};
                    OleMonikerPart[] monikerParts = new OleMonikerPart[]{monikerPart};
                    document.getRoot().setSecond(new OleStorageEntry(createOleObjectData(nameAtoms, monikerParts)));
                    OleNameAtom pathNameAtom = nameAtoms[0];
                    OleMonikerPart pathMonikerPart = monikerParts[0];

                    String pathPart = StringHelper.substring(frame.getProps().getLinkPath(), 0, pathSeparatorIndex);
                    pathNameAtom.setShortName(OlePathUtil.combine("..", pathPart));
                    String pathItemName = StringHelper.substring(frame.getProps().getLinkPath(), pathSeparatorIndex + 1, frame.getProps().getLinkPath().length() - pathPart.length() - 1);
                    pathMonikerPart.setSeparator(separator);
                    pathMonikerPart.setItemName(pathItemName);
                } else {
                    document.getRoot().setSecond(new OleStorageEntry(new OleNameAtom()));
                    ((OleNameAtom) document.getRoot().getSecondEntry().getValue()).setShortName(OlePathUtil.combine("..", frame.getProps().getLinkPath()));
                }
            }

            // The storage document is serialized into an in-memory stream, whose bytes become the
            // storage data. The stream is disposed in finally.
            MemoryStream2 stream = new MemoryStream2();
            try {
                document.write(stream);
                storage = new ExternalStorageAtom();
                storage.setData(stream.toArray());
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } else {
            storage = new ExternalStorageAtom();
            // Frames whose error state reports empty data are written as a zero-length array.
            // Otherwise the bytes come from getOleObjectBytes, which may wrap them.
            if (frame.getErrorState().isEmptyData()) {
                storage.setData(new byte[]{});
            } else {
                storage.setData(getOleObjectBytes(frame));
            }
        }

        storage.setTimestamp(documentContext.getDocument().getPersistence().addStorage(storage));
        ShapeRecordAtom atom = container.getShapeAtom();
        // A positive stored flags value is used as the OLE type. Without one the type is 4 when
        // the frame has a picture and 1 otherwise. For example, flags 0 together with a picture
        // gives 4.
        atom.setOleType(frame.getProps().getFlags() > 0 ? frame.getProps().getFlags() : (frame.hasPicture() ? 4 : 1));
        atom.setEmbedFlag(frame.isEmbedded() ? 1 : 0);

        long nextId = store.getIdGen().getNextId();
        store.getIdGen().setNextId(nextId + 1);
        atom.setId(nextId);
        atom.setObjectType(getObjectTypeCode(frame.getProgId()));
        OleObjectProperties props = frame.getProps();
        atom.setStorageId(storage.getTimestamp());

        // Embedded objects record the picture id and an embed mode of 1 when there is an embedded
        // picture and 3 otherwise. Linked objects copy the four link flags from the properties
        // instead.
        if (frame.isEmbedded()) {
            EmbedFlags embedFlags = ((OleEmbedRecord) container).getEmbedFlags();
            embedFlags.setPictureId(cellContext.getPictureInfo().getId());
            embedFlags.setEmbedMode(frame.hasEmbedPicture() ? 1 : 3);
        } else {
            OleLinkFlags linkFlags = ((OleLinkRecord) container).getLinkFlags();
            linkFlags.setUpdateFlag(props.getUpdateFlag());
            linkFlags.setLinkFlag(props.getLinkFlag());
            linkFlags.setFlagZ(props.getFlagZ());
            linkFlags.setFlagY(props.getFlagY());
        }
        container.getObjectInfo1().setText(frame.getObjectName());
        container.getObjectInfo2().setText(frame.getProgId());
        container.getObjectInfo3().setText(props.getObjectName());
        return atom.getId();
    }

    /**
     * Sets the fill type to 1 and applies shadow settings. It throws ArgumentNullException for a
     * null fill, and getOleShapeProperties is called first only to reject shapes that carry no OLE
     * frame data.
     */
    private static void setPictureFill(GroupParent pictureFill, FrameContext frameContext) {
        if (pictureFill == null) {
            throw new ArgumentNullException("pictureFillFormat");
        }

        getOleShapeProperties(frameContext);
        pictureFill.setFillType(1);

        ShadowApplier.apply(pictureFill, 4294967295L, frameContext);
    }

    private static void setPictureFillFromFrame(GroupShape3 frame, FrameContext frameContext) {
        if (frame == null) {
            throw new ArgumentNullException("pictureFillFormat");
        }

        // Property 267 is read only when it is an IntProperty, and its value becomes the frame id.
        // Any other type, or a missing property, leaves the frame id unchanged.
        IntProperty property = TypeConverter.castTo(getOleShapeProperties(frameContext).getPropertyTable().getProperties().getProperty(267),
                IntProperty.class);
        if (property != null) {
            frame.getProps().setFrameId(new NullableValue<Long>(property.getValue()));
        }
    }

    /**
     * Returns the shape properties after checking that the properties, the OLE frame and its frame
     * data are all present. If any of them is null it throws FrameTypeException, so callers can
     * rely on the OLE frame being there.
     */
    private static ShapeProperties getOleShapeProperties(FrameContext frameContext) {
        ShapeProperties properties = frameContext.getShapeProps();

        if ((properties == null) || (properties.getOleFrame() == null) || (properties.getOleFrame().getFrameData() == null)) {
            throw new FrameTypeException("Frame is not an OleObjectFrame_PPT.");
        }

        return properties;
    }

    /**
     * Builds a type-2 composite moniker whose two entries are a new name atom followed by a new
     * moniker part. Both are also returned through the holder arrays so the caller can fill them
     * in after they have been attached.
     */
    private static OleCompositeMoniker createOleObjectData(OleNameAtom[] nameAtoms, OleMonikerPart[] monikerParts) {
        // template storage
        OleCompositeMoniker moniker = new OleCompositeMoniker();

        moniker.setType(2);
        nameAtoms[0] = new OleNameAtom();
        monikerParts[0] = new OleMonikerPart();
        moniker.setItems(new OleStorageEntry[]{new OleStorageEntry(nameAtoms[0]), new OleStorageEntry(monikerParts[0])});
        return moniker;
    }

    /**
     * Returns wrapped bytes only when all of the following hold: the storage binary data is
     * non-empty and the same length as the embed data, the normalized prog id maps to a valid
     * registry entry, and the clsid table has an index for it. In every other case the raw embed
     * data is returned.
     */
    private static byte[] getOleObjectBytes(GroupShape3 frame) {
        byte[] data;
        data = frame.getStorageInfo().getBinaryData();
        OleClassInfo classInfo = null;

        if ((data != null) && (data.length > 0) && (data.length == frame.getEmbedData().length)) {
            String progId = StringHelper.normalizeName(frame.getProgId());
            OleClassInfo[] classInfos = new OleClassInfo[]{classInfo};
            boolean isValid = OleClassRegistry.classInfos().tryGetValue(progId, classInfos) && classInfos[0].isValid();
            classInfo = classInfos[0];

            if (isValid) {
                int index = OleClassRegistry.clsidTable().indexOf(progId);
                if (index != -1) {
                    // The class id at the prog id's index in the clsid table is copied and passed
                    // to wrapData together with the data and the prog id.
                    return OleClassRegistry.wrapData(data, progId, ((Guid) OleClassRegistry.clsidTable().getClsidList().get_Item(index)).copy());
                }
            }
        }

        return frame.getEmbedData();
    }

    /**
     * Maps a prog id to a numeric object type code by testing the normalized name for known
     * prefixes in order, with the first match winning. Null, empty and unmatched prog ids all
     * return 0. For example, a normalized name beginning with "excel.sheet" gives 3.
     */
    private static int getObjectTypeCode(String progId) {
        int i = 0;

        if ((progId == null) || StringHelper.equals(progId, StringHelper.EMPTY)) {
            return i;
        }

        String name = StringHelper.normalizeName(progId);
        if (StringHelper.indexOf(name, "word.document") == 0) {
            i = 2;
        } else if (StringHelper.indexOf(name, "excel.sheet") == 0) {
            i = 3;
        } else if (StringHelper.indexOf(name, "msgraph") == 0) {
            i = 4;
        } else if (StringHelper.indexOf(name, "ogrchart") == 0) {
            i = 5;
        } else if (StringHelper.indexOf(name, "msorgchart") == 0) {
            i = 5;
        } else if (StringHelper.indexOf(name, "orgpluswopx") == 0) {
            i = 5;
        } else if (StringHelper.indexOf(name, "equation") == 0) {
            i = 6;
        } else if (StringHelper.indexOf(name, "mswordart") == 0) {
            i = 7;
        } else if (StringHelper.indexOf(name, "soundrec") == 0) {
            i = 8;
        } else if (StringHelper.indexOf(name, "msproject") == 0) {
            i = 12;
        } else if (StringHelper.indexOf(name, "note") == 0) {
            i = 13;
        } else if (StringHelper.indexOf(name, "excel.chart") == 0) {
            i = 14;
        } else if (StringHelper.indexOf(name, "mplayer") == 0) {
            i = 15;
        } else if (StringHelper.indexOf(name, "midfile") == 0) {
            i = 15;
        } else if (StringHelper.indexOf(name, "avifile") == 0) {
            i = 15;
        } else if (StringHelper.indexOf(name, "wordpad") == 0) {
            i = 16;
        } else if (StringHelper.indexOf(name, "visio") == 0) {
            i = 17;
        } else if (StringHelper.indexOf(name, "word.opendocument") == 0) {
            i = 18;
        } else if (StringHelper.indexOf(name, "excel.opendocument") == 0) {
            i = 19;
        }

        return i;
    }

    /**
     * Returns the table's prog id for an exact class-id match. Both the empty GUID and an unknown
     * GUID produce an empty string, never null.
     */
    private static String getProgIdByClsid(Guid clsid) {
        if (Guid.areEqual(clsid, Guid.EMPTY)) {
            return "";
        }

        String[] progIds = new String[]{null};
        boolean notFound = !clsidProgIds.tryGetValue(clsid.copy(), progIds);
        String progId = progIds[0];
        if (notFound) {
            progId = "";
        }

        return progId;
    }

    /**
     * Returns the key of the first table entry whose normalized prog id is a prefix of the
     * normalized argument. For example, "Forms.CheckBox.1" matches the check-box entry. A null or
     * empty argument, or no match, returns a copy of the empty GUID.
     */
    private static Guid getClsidByProgId(String progId) {
        // deduce clsid from prog id
        Guid clsid = Guid.EMPTY.copy();

        if (StringHelper.isNullOrEmpty(progId)) {
            return clsid;
        }

        Iterator<KeyValuePair2<Guid, String>> iterator = clsidProgIds.entryIterator();
        try {
            KeyValuePair2<Guid, String> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                if (StringHelper.startsWith(StringHelper.normalizeName(progId), StringHelper.normalizeName(entry.getValue()))) {
                    return entry.getKey();
                }
            }
        } finally {
            // The iterator is disposed in finally only if it implements Disposable, including when
            // a match causes an early return.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return clsid;
    }
}
