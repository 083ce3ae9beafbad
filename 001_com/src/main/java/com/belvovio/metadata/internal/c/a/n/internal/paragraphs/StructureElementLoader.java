/*
 * Builds a StructureElement from one stored object by walking its property entries once and
 * switching on each property id. Child and title references are resolved to nodes through the
 * resolver, and the title case takes its Guid from the object-id queue. Property ids without their
 * own case go to readCommonProperty. After the loop, positions missing from the entries are
 * derived from the bounds.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.DataEntry;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericList;

class StructureElementLoader extends ContentReader {
    public StructureElementLoader(RevisionNode revision, DocumentContext context, com.belvovio.metadata.internal.c.a.n.internal.identity.Guid id) {
        super(revision, context, id);
    }

    public StructureElement readElement() {
        StructureElement result = new StructureElement(getObject().getId());

        // These flags record whether a stored position was seen. The defaults are applied only
        // after the loop, because bound and flag entries can come in any order relative to the
        // position entries.
        boolean hasX = false;
        boolean hasY = false;
        for (DataEntry entry : getObject().getProperties().getEntries()) {
            switch (entry.getPropertyId().getValue()) {
                case 7200:
                    // Resolves the nodes named by this entry's raw value, limited to the four
                    // listed type codes, and appends them to the children in the order they come
                    // back.
                    IGenericList<Element2> childNodes = getResolver()
                            .resolveAll(getObjectIds(), getContext(), entry.getRawValue(), 393228L, 393233L, 393269L, 393236L);
                    result.getChildren().addRange(childNodes);
                    break;
                case 7519:
                    // A one-element array serves as the out parameter that tryResolve fills.
                    Element2[] titleRef = new Element2[1];
                    // Takes the next Guid from the object-id queue. If it can't be resolved as
                    // type 393260, reading fails with a file-corrupted exception instead of
                    // leaving the title null.
                    boolean titleFound = getResolver().tryResolve(
                            (com.belvovio.metadata.internal.c.a.n.internal.identity.Guid) getObjectIds().dequeue(),
                            titleRef, getContext(), 393260L);
                    Element2 title = titleRef[0];
                    if (titleFound) {
                        // Assumes that a node resolved under type 393260 is a TitleElement.
                        result.setTitle((TitleElement) title);
                    } else {
                        throw ExceptionFactory.newFileCorruptedWithMessage("Couldn't find Title node");
                    }
                    break;
                case 7216:
                    // Handed to readGuidProperty; this case doesn't change result itself.
                    readGuidProperty(entry);
                    break;
                case 7546:
                    result.setMatrix(PropertyValues.readDouble(entry));
                    break;
                case 7169:
                    result.setLeft(PropertyValues.readFloat(entry));
                    break;
                case 7170:
                    result.setTop(PropertyValues.readFloat(entry));
                    break;
                case 7244:
                    result.setMinX(PropertyValues.readFloat(entry));
                    break;
                case 7245:
                    result.setMinY(PropertyValues.readFloat(entry));
                    break;
                case 7246:
                    result.setMaxX(PropertyValues.readFloat(entry));
                    break;
                case 7247:
                    result.setMaxY(PropertyValues.readFloat(entry));
                    break;
                case 7307:
                    result.setIndex(PropertyValues.readInt32(entry));
                    break;
                case 7310:
                    result.setEnabled(PropertyValues.readBoolean(entry));
                    break;
                case 7548:
                    result.setHidden(PropertyValues.readBoolean(entry));
                    break;
                case 7314:
                    result.setRightToLeft(PropertyValues.readBoolean(entry));
                    break;
                case 7388:
                    result.setInline(PropertyValues.readBoolean(entry));
                    break;
                case 7390:
                    result.setVertical(PropertyValues.readBoolean(entry));
                    break;
                case 7436:
                    result.setForwardOrder(PropertyValues.readBoolean(entry));
                    break;
                case 7439:
                    hasX = true;
                    result.setPositionX(PropertyValues.readFloat(entry));
                    break;
                case 7440:
                    hasY = true;
                    result.setPositionY(PropertyValues.readFloat(entry));
                    break;
                case 7466:
                    // Falls back to a copy of Color2.EMPTY when readColorOr can't give a color.
                    result.setAttributes(PropertyValues.readColorOr(entry,
                            com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2.EMPTY.copy()));
                    break;
                case 7484:
                    result.setAltText(PropertyValues.readUtf8String(entry));
                    break;
                case 7541:
                    result.setActualText(PropertyValues.readUtf8String(entry));
                    break;
                default:
                    readCommonProperty(result, entry);
                    break;
            }
        }

        if (!hasX) {
            // Uses the flags and bounds as they stand after every entry is read. For example, a
            // right-to-left element with maxY 12 gets positionX -12, and otherwise maxX 30 gives
            // 30.
            result.setPositionX(result.isRightToLeft() ? -result.getMaxY() : result.getMaxX());
        }

        if (!hasY) {
            // A missing positionY is taken from minX, so minX 5 gives positionY 5.
            result.setPositionY(result.getMinX());
        }

        return result;
    }

    @Override
    public Element2 readNode() {
        return readElement();
    }
}
