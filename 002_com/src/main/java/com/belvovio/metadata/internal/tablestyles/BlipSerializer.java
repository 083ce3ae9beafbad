/*
 * Moves picture-fill (blip) data between parsed elements and a layout box, in both directions. On
 * read, writeBlipFill resolves embed and link relationships to image sources and names. It then
 * copies the child fill elements and stores the extension base on the box's BlipState, and
 * writeBlipRelationships pulls image bytes and a hyperlink target out of two known extension
 * elements. On write, writeBlipData creates relationships for an embedded, linked or fallback
 * image and binds children by tag name. writeBlipRelationshipIds then rewrites relationship ids
 * inside those extensions before they join the output list. Every method that touches BlipState
 * casts the box to ImageLayoutBox, so the image bytes stored on read are what the write path
 * finds.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.css.CssUtil;
import com.belvovio.metadata.internal.tablestyles.internal.functions.ValueSupplier;
import com.belvovio.metadata.internal.tablestyles.internal.markup.BlipElementData;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ExtensionBase;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ExtensionHelper;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ExtensionList3;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.ImagePackagePart;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackageRelationship;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackageRelationships;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PartNameTemplate;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.RelationshipTypes;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.TargetUri;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlDocumentModel;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlElementNode;

/**
 * All members are static and the class keeps no state of its own.
 */
class BlipSerializer {
    BlipSerializer() {
    }

    /**
     * A null blipData leaves the box untouched. The box must be an ImageLayoutBox, or the cast
     * throws ClassCastException.
     */
    static void writeBlipFill(LayoutBox layoutBox, BlipElementData blipData, MathContext context) {
        if (blipData == null) {
            return;
        }

        final BlipState blipState = ((ImageLayoutBox) layoutBox).getBlipState();
        PackageRelationships relationships = context.getRelationships();

        // Only a non-empty embed id is looked up. An id with no matching relationship is skipped
        // silently, leaving the image source unset.
        if (blipData.getEmbedId() != null && blipData.getEmbedId().length() > 0) {
            final PackageRelationship relationship = relationships.findRelationship(blipData.getEmbedId());
            if (relationship != null) {
                final PackagePart imagePart = relationship.getTargetPart();
                layoutBox.setImageSource(context.getImageSourceFromPart(imagePart));
                blipState.setEmbedded(true);

                // The image name is recorded only when the box has no image part yet and the
                // target part's extension does not end in ".svg". For example, a part named
                // "a.png" is kept but "a.svg" is not.
                if (layoutBox.getImagePart() == null && imagePart != null && !StringHelper.endsWith(StringHelper.getExtension(imagePart.getName()), ".svg")) {
                    blipState.setImageName(imagePart.getName());
                }
            }
        }

        // The raw source link is stored first, so it survives if resolving the relationship below
        // fails.
        if (!StringHelper.isNullOrEmpty(blipData.getSourceLink())) {
            ((ImageLayoutBox) layoutBox).setSourceLink(blipData.getSourceLink());
            try {
                // The raw link is replaced by the target of the relationship named by the box's
                // embed relationship id. Absolute URIs are kept in absolute form and others in
                // relative form. A missing relationship makes this chain throw, which the catch
                // handles.
                final TargetUri u = new TargetUri(relationships.findRelationship(layoutBox.getEmbedRelId()).getTargetUri());
                ((ImageLayoutBox) layoutBox).setSourceLink(u.isAbsolute() ? u.getAbsoluteUri() : u.getRelativeUri());
            } catch (RuntimeException e) {
                // As a fallback, the unparsed target is stored if the relationship exists;
                // otherwise the raw link set above stays. The exception is then logged instead of
                // aborting the read.
                final PackageRelationship embedRelationship = relationships.findRelationship(layoutBox.getEmbedRelId());
                if (embedRelationship != null) {
                    ((ImageLayoutBox) layoutBox).setSourceLink(embedRelationship.getTargetUri());
                }
                CssUtil.logException(e);
            }

            // For linked images, a source registered under the embed id replaces the current one
            // unless it is the slide's default image. This keeps the placeholder from overriding
            // an image already resolved from the embedded part.
            if (blipState.isLinked()) {
                ImageSource imageSource = context.getImageSourceById(layoutBox.getEmbedRelId());
                if (imageSource != null && imageSource != ((SlideContext) layoutBox.getParentDocument().getSlide()).getDefaultImage()) {
                    layoutBox.setImageSource(imageSource);
                }
            }
        }

        // Children are copied before the extension base is stored. writeBlipRelationships then
        // reads that same extension base.
        ChildElementWriter.write(layoutBox.getChildren(), blipData.getFillElement(), context);
        blipState.setExtensionBase(blipData.getExtensionBase());
        writeBlipRelationships(layoutBox, blipData.getExtensionBase(), context);
    }

    /**
     * An imgLayer embed id loads that part's bytes into BlipState and marks the part loaded. A
     * picAttrSrcUrl id resolves to a hyperlink target. Missing elements, empty ids or unknown
     * relationships leave the state unchanged.
     */
    static void writeBlipRelationships(LayoutBox layoutBox, ExtensionBase extension, MathContext context) {
        final String OFFICE_REL_NS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

        ExtensionWriter.write(layoutBox, extension, context);

        final XmlElementNode imgPropsElement = findImgPropsElement(extension);
        if (imgPropsElement != null && imgPropsElement.hasAttribute("embed", OFFICE_REL_NS)) {
            final String rid = imgPropsElement.getAttribute("embed", OFFICE_REL_NS);
            if (!StringHelper.isNullOrEmpty(rid)) {
                final PackageRelationship relationship = context.getRelationships().findRelationship(rid);
                if (relationship != null && relationship.getTargetPart() != null) {
                    ((ImageLayoutBox) layoutBox).getBlipState().setImageBytes(relationship.getTargetPart().getBytes());
                    relationship.getTargetPart().setLoaded(true);
                }
            }
        }

        final XmlElementNode picElement = findHyperlinkElement(extension);
        if (picElement != null && picElement.hasAttribute("id", OFFICE_REL_NS)) {
            final String rid = picElement.getAttribute("id", OFFICE_REL_NS);
            if (!StringHelper.isNullOrEmpty(rid)) {
                final PackageRelationship relationship = context.getRelationships().findRelationship(rid);
                if (relationship != null) {
                    String target = relationship.getTargetUri();
                    if (!StringHelper.isNullOrEmpty(target)) {
                        ((ImageLayoutBox) layoutBox).getBlipState().setHyperlinkTarget(target);
                    }
                }
            }
        }
    }

    /**
     * The supplier is invoked only after the null check, so a null box never triggers it.
     */
    static void writeBlipFromSupplier(LayoutBox layoutBox, ValueSupplier<BlipElementData> supplier, PptxMediaContext mediaContext) {
        if (layoutBox == null) {
            return;
        }
        writeBlipData(layoutBox, supplier.invoke(), mediaContext);
    }

    /**
     * This is the reverse of writeBlipFill and fills blipData for output. It expects a non-null
     * blipData and an ImageLayoutBox.
     */
    static void writeBlipData(LayoutBox layoutBox, BlipElementData blipData, PptxMediaContext mediaContext) {
        if (layoutBox == null) {
            return;
        }

        final BlipState blipState = ((ImageLayoutBox) layoutBox).getBlipState();

        // Three cases are tried in order. A box with an embed relationship id gets a new image
        // relationship that uses that id as its URI. Otherwise, a box with an image part links to
        // it. Otherwise, the fallback id and then the default image are tried.
        if (!StringHelper.isNullOrEmpty(layoutBox.getEmbedRelId())) {
            blipData.setEmbedRelId(mediaContext.getRelationshipBuilder().addRelationship(RelationshipTypes.IMAGE.getValue(), CssUtil.toUriString(layoutBox.getEmbedRelId()), (byte) 1).getId());
            if (blipState.isLinked() && layoutBox.getImagePart() != null) {
                final PackagePart part = mediaContext.findOrCreateImagePart(layoutBox.getImagePart());
                blipData.setLinkRelId(mediaContext.getRelationshipBuilder().relationshipTo(part).getId());
            }
        } else if (layoutBox.getImagePart() != null) {
            // An image part that has a source part is resolved through the context from the box.
            // Otherwise the part is found or created from the image part itself.
            final PackagePart part = layoutBox.getImagePart().getSourcePart() != null
                    ? mediaContext.resolveImagePart(layoutBox)
                    : mediaContext.findOrCreateImagePart(layoutBox.getImagePart());
            blipData.setLinkRelId(mediaContext.getRelationshipBuilder().relationshipTo(part).getId());
        } else {
            if (!StringHelper.isNullOrEmpty(blipState.getFallbackId())) {
                final PackagePart part = mediaContext.getPartFactory().findPart(blipState.getFallbackId());
                if (part != null) {
                    blipData.setLinkRelId(mediaContext.getRelationshipBuilder().relationshipTo(part).getId());
                }
            }

            // This runs after the fallback lookup and overwrites its link id whenever the blip has
            // no embed id and the phase is not 1. In that case the link points at the slide's
            // default image instead.
            if (StringHelper.isNullOrEmpty(blipData.getEmbedId()) && mediaContext.getPhase() != 1) {
                blipData.setLinkRelId(mediaContext.getRelationshipBuilder().relationshipTo(mediaContext.getImagePart(((SlideContext) layoutBox.getParentDocument().getSlide()).getDefaultImage())).getId());
            }
        }

        // The binder lets the child writer obtain output children by tag name through
        // blipData.findChild. Its delegate id combines blipData's identity hash with a fixed
        // string, so binders built for the same blip report the same id.
        VmlChild.NamedObjectFactory binder = new VmlChild.NamedObjectFactory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(blipData)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_BlipElementData.AddEffect(System.String)";
            }

            @Override
            public VmlChild create(String tagName) {
                return blipData.findChild(tagName);
            }
        };

        ChildElementWriter.write(layoutBox.getChildren(), binder, mediaContext);

        // markup extensions
        final ExtensionList3 extensionList = new ExtensionList3();
        // Extensions are collected into a fresh list, which is attached only when something was
        // added. A box with no extensions therefore adds no list to the blip.
        ExtensionWriter.write(layoutBox, ((ImageLayoutBox) layoutBox).getBlipState(), extensionList, mediaContext);
        writeBlipRelationshipIds(layoutBox, ((ImageLayoutBox) layoutBox).getBlipState().getExtensionBase(), extensionList, mediaContext);
        if (extensionList.getChildren().length > 0) {
            blipData.addExtensions(extensionList);
        }
    }

    /**
     * Each known extension that is present gets its relationship id rewritten for the output
     * package and is added to the list under its own key. The extension base itself is added under
     * a third key whenever it is non-null.
     */
    static void writeBlipRelationshipIds(LayoutBox layoutBox, ExtensionBase extension, ExtensionList3 extensionList, PptxMediaContext context) {
        final String OFFICE_REL_NS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
        final XmlElementNode imgPropsElement = findImgPropsElement(extension);
        if (imgPropsElement != null) {
            byte[] imageBytes = ((ImageLayoutBox) layoutBox).getBlipState().getImageBytes();
            if (imageBytes != null) {
                // This instance becomes a new part's content only when no existing part matches.
                // In both paths its content type supplies the relationship type.
                ImagePackagePart imagePart = new ImagePackagePart();

                // reuse an image part that already holds the same byte array
                String partName = null;
                // Reuse is by reference: a part matches only if it holds the very same array
                // instance. Equal bytes in a different array produce a new part.
                for (PackagePart part : context.getPartFactory().getParts()) {
                    if (TypeConverter.isInstanceOf(part.getContentClass(), ImagePackagePart.class) && part.getBytes() == imageBytes) {
                        partName = part.getName();
                        break;
                    }
                }

                if (partName == null) {
                    // The "{0}" in the name is filled from the context's image counter. For
                    // example, a next number of 4 gives "/ppt/media/image4.wdp".
                    final PackagePart part = context.getPartFactory().createPart("/ppt/media/image{0}.wdp",
                            new PartNameTemplate.NextNumberSource() {
                                @Override
                                public String getDelegateId() {
                                    return System.identityHashCode(context)
                                            + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextImageFileNumber()";
                                }

                                @Override
                                public int getNextNumber() {
                                    return context.nextImageNumber();
                                }
                            }, imagePart);
                    part.setBytes(imageBytes);
                    partName = part.getName();
                }

                imgPropsElement.setAttribute("embed", OFFICE_REL_NS, context.getRelationshipBuilder().addPartRelationship(imagePart.getContentType().getValue(), partName).getId());
            } else {
                // Without bytes, the embed attribute is set to empty rather than left alone, so
                // the id read from the source package is not written out.
                imgPropsElement.setAttribute("embed", OFFICE_REL_NS, StringHelper.EMPTY);
            }

            ExtensionHelper.addExtension(extension, extensionList, "{BEBA8EAE-BF5A-486C-A8C5-ECC9F3942E4B}");
        }

        final XmlElementNode picElement = findHyperlinkElement(extension);
        if (picElement != null) {
            // A non-empty hyperlink URI gets a fresh relationship, passing the same mode byte as
            // the embed relationship above.
            String hyperlinkUri = ((ImageLayoutBox) layoutBox).getBlipState().getHyperlinkUri();
            if (!StringHelper.isNullOrEmpty(hyperlinkUri)) {
                picElement.setAttribute("id", OFFICE_REL_NS, context.getRelationshipBuilder()
                        .addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink", hyperlinkUri, (byte) 1)
                        .getId());
            } else {
                picElement.setAttribute("id", OFFICE_REL_NS, StringHelper.EMPTY);
            }
            ExtensionHelper.addExtension(extension, extensionList, "{837473B0-CC2E-450A-ABE3-18F120FF3D39}");
        }

        if (extension != null) {
            ExtensionHelper.addExtension(extension, extensionList, "{28A0092B-C50C-407E-A947-70E740481C1C}");
        }
    }

    /* extensions */

    private static XmlElementNode findImgPropsElement(ExtensionBase base) {
        // imgProps is looked up in the extension under the given key. The element returned is its
        // imgLayer child, which carries the embed attribute.
        final XmlElementNode rootElement = findChildElement(base, "imgProps", "{BEBA8EAE-BF5A-486C-A8C5-ECC9F3942E4B}", "http://schemas.microsoft.com/office/drawing/2010/main");
        if (rootElement == null) {
            return null;
        }
        return (XmlElementNode) XmlHelper.getChildElement(rootElement, "imgLayer", "http://schemas.microsoft.com/office/drawing/2010/main");
    }

    private static XmlElementNode findHyperlinkElement(ExtensionBase base) {
        return findChildElement(base, "picAttrSrcUrl", "{837473B0-CC2E-450A-ABE3-18F120FF3D39}", "http://schemas.microsoft.com/office/drawing/2016/11/main");
    }

    /**
     * Returns null for a null or empty extension base, for a missing extension, or for an
     * extension document with no root element.
     */
    private static XmlElementNode findChildElement(ExtensionBase base, String childName, String ext, String childNamespace) {
        if (base == null || base.getChildren().length == 0) {
            return null;
        }

        XmlDocumentModel document = ExtensionHelper.findExtension(base, ext);
        if (document != null && document.getElement() != null) {
            return (XmlElementNode) XmlHelper.getChildElement(document.getElement(), childName, childNamespace);
        }
        return null;
    }
}
