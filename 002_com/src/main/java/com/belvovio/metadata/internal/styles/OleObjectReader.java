package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.office.document.words.internal.FlagChecker;
import com.belvovio.metadata.internal.office.document.words.internal.NameTable;
import com.belvovio.metadata.internal.office.document.words.internal.OleClsidData;
import com.belvovio.metadata.internal.office.document.words.internal.OleContainer;
import com.belvovio.metadata.internal.office.document.words.internal.PackagePart;
import com.belvovio.metadata.internal.office.document.words.internal.StringUtils;
import com.belvovio.metadata.internal.office.document.words.internal.StringUtils2;

final class OleObjectReader
{
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
            "id",
            "shapeid",
            "name",
            "persistPropertyBag",
            "persistStorage",
            "persistStream",
            "persistStreamInit",
            "data",
            "classid",
            "class",
            "w",
            "h",
            "align",
            "iPersistPropertyBag",
            "Type",
            "ProgID",
            "ShapeID",
            "DrawAspect",
            "ObjectID",
            "Moniker",
            "UpdateMode",
            "LinkType",
            "LockedField",
            "WordFieldCodes",
            "FieldCodes");

    static ShapeNode readActiveXControl(XmlElementSource element) throws Exception
    {
        String name = "";
        String shapeId = "";
        String id = "";

        PackageRelations packageRelations;
        Object shape;
        PackagePart packagePart;
        OleContainer oleContainer = null;

        // Read all attributes first.
        XmlElementReader2 reader = element.getAttributeReader();
        while (reader.moveToNextAttribute())
        {
            String attrValue = reader.getValue();
            switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
            {
                case 0:
                    id = attrValue;
                    break;
                case 1:
                    shapeId = attrValue;
                    break;
                case 2:
                    name = attrValue;
                    break;
                default:
                    throw new IllegalArgumentException(new StringBuilder("Specified argument was out of the range of valid values.\r\nParameter name: ").append(reader.getLocalName()).toString());
            }
        }

        // Reuse the shape registered under this id or create a new one.
        if ((shape = (ShapeNode)element.findShape(shapeId)) == null)
        {
            shape = new ShapeNode(element.getDocument());
            ((ShapeNode)shape).setFillMode(0);
        }

        ((ShapeNode)shape).setZIndexInternal(201);

        packageRelations = (PackageRelations)element;
        packagePart = packageRelations.getPart(element.getRelationshipTarget(id));

        XmlElementReader2 packagePartReader = new XmlElementReader2(packagePart.getContent());
        String persistence = packagePartReader.getAttribute("persistence", null);
        String clsid = packagePartReader.getAttribute("classid", null);

        switch (ATTRIBUTE_NAMES.indexOf(persistence))
        {
            case 3:
                ActiveXPart activeXPart = new ActiveXPart(packagePart.getContent(), "application/vnd.ms-office.activeX+xml", name, new FlagChecker(clsid));
                ((ShapeNode)shape).getOleInfo().setActiveXPart(activeXPart);
                break;
            case 4:
            case 5:
                PackagePart oleStream = packageRelations.getPart(packagePart.getRelationshipTarget("rId1"));
                if ("persistStorage".equals(persistence))
                {
                    oleContainer = new OleContainer(oleStream.getStream());
                }
                else
                {
                    oleContainer = new OleContainer(new FlagChecker(clsid));
                    oleContainer.getStorage().addStream("\u0003OCXDATA", oleStream.getStream());
                }

                ShapeName shapeName = new ShapeName(name);
                shapeName.applyTo(oleContainer.getStorage());

                ShapeRegistry shapeRegistry = ShapeRegistry.getInstance();
                shapeRegistry.applyTo(oleContainer.getStorage());

                ((ShapeNode)shape).getOleInfo().setShapeBinding(new ShapeBinding(((ShapeNode)shape).getOwnerDocument(), oleContainer.getStorage()));
                break;
            case 6:
                reader.warnElement(1, 4, StringUtils2.format("Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.", reader.getLocalName()));
                break;
            default:
                throw new IllegalStateException("Invalid persistence value.");
        }

        return (ShapeNode)shape;
    }

    static ShapeNode readObjectData(XmlElementSource element) throws Exception
    {
        String name = "";
        String shapeId = "";
        String data = "";
        String h = "";
        String w = "";
        String clsid = "";

        // Read all attributes first.
        XmlElementReader2 reader = element.getAttributeReader();
        while (reader.moveToNextAttribute())
        {
            String attrValue = reader.getValue();
            switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
            {
                case 0:
                    break;
                case 1:
                    shapeId = attrValue;
                    break;
                case 2:
                    name = attrValue;
                    break;
                case 7:
                    data = attrValue;
                    break;
                case 8:
                    clsid = attrValue;
                    break;
                case 9:
                    break;
                case 10:
                    w = attrValue;
                    break;
                case 11:
                    h = attrValue;
                    break;
                case 12:
                    reader.warnAttribute(1 << 16, 4, StringUtils2.format("Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.", reader.getLocalName()));
                    break;
                case 13:
                    reader.warnAttribute(1 << 16, 4, StringUtils2.format("Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.", reader.getLocalName()));
                    break;
                default:
                    reader.warnAttribute(1 << 16, 4, StringUtils2.format("Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.", reader.getLocalName()));
                    break;
            }
        }

        Object shape;

        // Reuse the shape registered under this id or create a new one.
        if ((shape = (ShapeNode)element.findShape(shapeId)) == null)
        {
            shape = new ShapeNode(element.getDocument());
            ((ShapeNode)shape).setFillMode(0);
        }

        ((ShapeNode)shape).setZIndexInternal(201);

        if (com.belvovio.metadata.internal.office.document.words.internal.StringUtils.isNotEmpty(w))
        {
            ((ShapeNode)shape).setX(OleEnumParser.toPoints(com.belvovio.metadata.internal.arabic.internal.StringConverter.parseLength(w)));
        }
        if (com.belvovio.metadata.internal.office.document.words.internal.StringUtils.isNotEmpty(h))
        {
            ((ShapeNode)shape).setY(OleEnumParser.toPoints(com.belvovio.metadata.internal.arabic.internal.StringConverter.parseLength(h)));
        }

        OleContainer oleContainer = null;
        if (StringUtils2.startsWith(data, "DATA:application/x-oleobject;BASE64,", com.belvovio.metadata.internal.office.document.words.internal.ProductKind.ORDINAL))
        {
            String base64Data = data.substring(36);
            byte[] decodedData = com.belvovio.metadata.internal.office.document.words.internal.TypeCaster.fromBase64(base64Data);

            if (StringUtils2.startsWith(clsid, "CLSID:", com.belvovio.metadata.internal.office.document.words.internal.ProductKind.ORDINAL))
            {
                clsid = clsid.substring(6);
            }

            FlagChecker flagChecker = com.belvovio.metadata.internal.office.document.words.internal.StringUtils.isNotEmpty(clsid) ? new FlagChecker(clsid) : FlagChecker.EMPTY;

            oleContainer = new OleContainer(new OleClsidData(flagChecker));
            oleContainer.getStorage().addStream("\u0003OCXDATA", new com.belvovio.metadata.internal.office.document.words.internal.ByteStream(decodedData));
        }
        else
        {
            byte[] fileData;
            if ((fileData = element.readBinaryData(data)) != null)
            {
                oleContainer = new OleContainer(new com.belvovio.metadata.internal.office.document.words.internal.ByteStream(fileData));
            }
        }

        if (oleContainer != null)
        {
            ShapeName shapeName = new ShapeName(name);
            shapeName.applyTo(oleContainer.getStorage());

            ShapeRegistry shapeRegistry = ShapeRegistry.getInstance();
            shapeRegistry.applyTo(oleContainer.getStorage());

            ((ShapeNode)shape).getOleInfo().setShapeBinding(new ShapeBinding(((ShapeNode)shape).getOwnerDocument(), oleContainer.getStorage()));
        }

        return (ShapeNode)shape;
    }

    static void readOleObjectLink(XmlElementSource element) throws Exception
    {
        String shapeId = null, progId = null, h = null, moniker = "", id = null;
        boolean linkType = false, lockedField = false, updateMode = false;
        XmlElementReader2 reader = element.getAttributeReader();
        while (reader.moveToNextAttribute())
        {
            switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
            {
                case 0:
                    id = reader.getValue();
                    break;
                case 14:
                    linkType = StringUtils.areEqual(reader.getValue(), "Link");
                    break;
                case 15:
                    progId = reader.getValue();
                    break;
                case 16:
                    shapeId = reader.getValue();
                    break;
                case 17:
                    updateMode = StringUtils.areEqual(reader.getValue(), "Icon");
                    break;
                case 18:
                    h = reader.getValue();
                    break;
                case 19:
                    moniker = reader.getValue();
                    break;
                case 20:
                    lockedField = StringUtils.areEqual(reader.getValue(), "Always");
                    break;
                default:
                    reader.warnAttribute(1 << 16, 4, StringUtils2.format("Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.", reader.getLocalName()));
                    break;
            }
        }

        Object shape;
        if ((shape = (ShapeNode)element.findShape(shapeId)) == null)
        {
            return;
        }

        ((ShapeNode)shape).setZIndexInternal(-2);

        OleEntryInfo oleFormat = ((ShapeNode)shape).getOleInfo();
        oleFormat.setHidden(lockedField);
        oleFormat.setReadOnly(updateMode);

        if (progId != null)
            oleFormat.setName(progId);

        if (linkType)
        {
            if (com.belvovio.metadata.internal.office.document.words.internal.StringUtils.isNotEmpty(id))
            {
                moniker = element.getRelationshipTarget(id);
            }

            if (com.belvovio.metadata.internal.office.document.words.internal.StringUtils.isNotEmpty(moniker))
            {
                String[] splitResult = StringUtils2.split(moniker, new char[]{ '!' }, 2);
                oleFormat.setFileName(splitResult[0]);
                if (splitResult.length > 1)
                {
                    oleFormat.setTitle(splitResult[1]);
                }
            }
        }
        else
        {
            AbstractDocumentWriter document = com.belvovio.metadata.internal.office.document.words.internal.TypeCaster.castAs(element, AbstractDocumentWriter.class);
            String objectId = com.belvovio.metadata.internal.office.document.words.internal.StringUtils.isNotEmpty(id) ? id : h;
            StorageEntry storageEntry;
            if ((document == null || !document.getSource().isEnabled()) && ((storageEntry = element.findStorageEntry(objectId)) != null))
            {
                int intValue = IntValueParser.parse(h);
                if (intValue != Integer.MIN_VALUE)
                {
                    storageEntry.setId(intValue);
                }
                oleFormat.setStorageEntry(storageEntry);
            }
        }

        while (reader.moveToNextChild("OLEObject"))
        {
            switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
            {
                case 21:
                    oleFormat.setSortIndex(AttributeMappings.parseClipboardFormat(reader.readText()));
                    break;
                case 22:
                    oleFormat.setLocked(reader.readBoolOrDefault(true));
                    break;
                case 23:
                case 24:
                    String value = reader.readText();
                    if (value.length() > 0)
                    {
                        char lastChar;
                        if ((lastChar = value.charAt(value.length() - 1)) >= '0' && lastChar <= 53)
                            oleFormat.setFlags(lastChar - '0');
                    }
                    else
                    {
                        oleFormat.setFlags(0);
                    }
                    break;
                default:
                    reader.warnElement(1 << 16, 4, StringUtils2.format("Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.", reader.getLocalName()));
                    break;
            }
        }
    }
}
