/*
 * Moves SVG images between a shape box and the svgBlip element held in a blip's extension list
 * under a fixed extension key. On import, the svgBlip's r:embed relationship brings the SVG bytes
 * into the box's image; without embed, its r:link becomes the box's link path. On export, the
 * image bytes are matched against existing SVG parts or written to a new numbered part, an image
 * relationship is added, and the svgBlip is created or updated to point at it. findSvgBlip is the
 * lookup both directions share.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.common.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.comparison.BinaryComparer;
import com.belvovio.metadata.internal.tablestyles.internal.model.ExtensionBase;
import com.belvovio.metadata.internal.tablestyles.internal.model.ExtensionElement;
import com.belvovio.metadata.internal.tablestyles.internal.model.ExtensionFactory;
import com.belvovio.metadata.internal.tablestyles.internal.model.ExtensionList3;
import com.belvovio.metadata.internal.tablestyles.internal.model.ExtensionSupport;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackageRelationship;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PartFactory;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.RelationshipType;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.SvgContentType;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlAttribute;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlDocumentFragment;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlDocumentModel;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlElementNode;

class SvgImageHelper {
    public static void importSvgBlip(LayoutBox box, ExtensionBase blip, XmlContext context) {
        // Nothing happens when the blip has no extensions or no svgBlip inside its extension.
        XmlElementNode blipNode = findSvgBlip(blip);

        if (blipNode != null) {
            // An embedded image takes precedence; link is consulted only when embed is absent.
            if (blipNode.hasAttribute("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships")) {
                String imgId = blipNode.getAttribute("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
                if ((imgId != null) && (imgId.length() > 0)) {
                    PackageRelationship rel = context.getPartRelationships().getById(imgId);
                    // Both image/svg+xml and image/svg content types are accepted; any other
                    // target is skipped without error.
                    if ((rel != null) && (rel.getTargetPart() != null) && (("image/svg+xml".equals(rel.getTargetPart().getContentType().getValue()) || ("image/svg".equals(rel.getTargetPart().getContentType().getValue()))))) {
                        ((titleModel) box).getImageSource().setSvgData(rel.getTargetPart().getData());
                        ParagraphBorders styleRef = new ParagraphBorders(rel.getTargetPart().getData());
                        // A box with no image yet gets the new SVG added to the presentation's
                        // image collection.
                        if (box.getImage() == null)
                            box.setImage(box.getPresentation().getImages().add(styleRef));
                        else {
                            ParagraphBorders itemRef = (ParagraphBorders) box.getImage().getContent();
                            // When either image is read-only and the bytes differ, a copy is added
                            // instead of overwriting the existing content; otherwise the existing
                            // image just takes the new content.
                            if ((itemRef != null) && (styleRef.isReadOnly() || itemRef.isReadOnly()) && !BinaryComparer.areEqual(styleRef.getData(), itemRef.getData()))
                                box.setImage(((RelationshipLookup) box.getPresentation().getImages()).addCopy(styleRef));
                            else
                                box.getImage().setContent(styleRef);
                        }
                        // Flags the target part as used once its bytes have been taken.
                        rel.getTargetPart().setUsed(true);
                    }
                }
            }

            else if (blipNode.hasAttribute("link", "http://schemas.openxmlformats.org/officeDocument/2006/relationships")) {
                String imgId = blipNode.getAttribute("link", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");

                if (!StringHelper.isNullOrEmpty(imgId)) {
                    PackageRelationship rel = context.getPartRelationships().getById(imgId);

                    // Only a relationship with a non-empty target sets the link path; no image
                    // bytes are loaded on this path.
                    if ((rel != null) && (!StringHelper.isNullOrEmpty(rel.getTarget())))
                        ((titleModel) box).getImageSource().setLinkPath(rel.getTarget());
                }
            }
        }
    }

    public static void exportSvgImage(LayoutBox box, TextFormat parentFormat, ExtensionBase blip, RenderContext context) {
        // Boxes without image content produce no part, relationship or extension.
        if ((box.getImage() != null) && (box.getImage().getContent() != null)) {
            String imgName = null;

            // Reuses an existing SVG part whose bytes equal the image, so identical images share
            // one part.
            for (PackagePart part : context.getPartFactory().getParts()) {
                if (TypeConverter.isInstanceOf(part.getContentType(), SvgContentType.class)) {
                    if (BinaryComparer.areEqual(part.getData(), box.getImage().getContent().getData())) {
                        imgName = part.getName();
                        break;
                    }
                }
            }

            if (imgName == null) {
                // The new part name fills {0} with the next number from the context, for example
                // image3.svg when nextImageNumber returns 3.
                PackagePart imgPart = context.getPartFactory().createPart("/ppt/media/image{0}.svg", new PartFactory.ImageNumberProvider() {
                    @Override
                    public int invoke() {
                        return context.nextImageNumber();
                    }

                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(context) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextImageFileNumber()";
                    }
                }, new SvgContentType());
                imgPart.setData(box.getImage().getContent().getData());

                imgName = imgPart.getName();
            }

            // The relationship is added even when an existing part was reused; its id goes into
            // r:embed below.
            PackageRelationship partRs = context.getRelationships().add(RelationshipType.IMAGE.getValue(), imgName);

            if (parentFormat.getExtensionList() == null)
                parentFormat.setExtensionList(new ExtensionList3());

            // Searches blip's extension list, where a new svgBlip below is also built.
            XmlElementNode blipNode = findSvgBlip(blip);
            if (blipNode == null) {

                // Gets or creates the blip's extension entry for the SVG key, whose XML is then
                // rebuilt with a new asvg:svgBlip child.
                ExtensionElement svgExtension = ExtensionFactory.getOrCreate(blip, "{96DAC541-7B7A-43D3-8B79-37D633B846F1}");

                XmlDocumentModel doc = new XmlDocumentModel();
                doc.setXmlResolver(null);
                XmlDocumentFragment svgDoc = doc.createDocumentFragment();
                // The extension's XML must yield at least one child node, since item(0) is read
                // next.
                svgDoc.setInnerXml(svgExtension.getXml());

                XmlElementNode blip16 = svgDoc.getChildNodes().item(0).getOwnerDocument().createElement("asvg", "svgBlip", "http://schemas.microsoft.com/office/drawing/2016/SVG/main");

                XmlAttribute attr = doc.createAttribute("r", "embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
                attr.setValue(partRs.getId());

                blip16.getAttributes().append(attr);

                (svgDoc).getChildNodes().item(0).appendChild(blip16);

                // Writes the edited fragment back as the extension's XML.
                svgExtension.setXml(svgDoc.getInnerXml());
                // Returning here skips the addExtension call at the end of the method.
                return;
            } else {

                // An existing embed attribute is repointed at the new relationship; an absent one
                // is not added.
                if (blipNode.hasAttribute("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships"))
                    blipNode.setAttribute("embed", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", partRs.getId());

                // A stored link path gets its own relationship added with mode 1, and that
                // relationship's id becomes the link attribute.
                if (!StringHelper.isNullOrEmpty(((titleModel) box).getImageSource().getLinkPath()))
                    blipNode.setAttribute("link", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", context.getRelationships().addWithMode("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", ((titleModel) box).getImageSource().getLinkPath(), (byte) 1).getId());
            }

            // Adds the blip's SVG extension to the parent format's extension list, which was
            // created above if missing.
            ExtensionSupport.addExtension(parentFormat.getExtensionList(), blip, "{96DAC541-7B7A-43D3-8B79-37D633B846F1}");
        }
    }

    private static XmlElementNode findSvgBlip(ExtensionBase svgBlip) {
        // Null blips and blips with empty extension lists have no svgBlip.
        if ((svgBlip == null) || (svgBlip.getExtensions().length == 0))
            return null;

        XmlDocumentModel doc = ExtensionSupport.parseExtension(svgBlip, "{96DAC541-7B7A-43D3-8B79-37D633B846F1}");
        if ((doc == null) || (doc.getDocumentElement() == null))
            return null;

        // Searches all descendants, so the svgBlip need not be the extension's root element.
        return (XmlElementNode) XmlLookup.findDescendant(doc.getDocumentElement(), "svgBlip", "http://schemas.microsoft.com/office/drawing/2016/SVG/main");
    }
}
