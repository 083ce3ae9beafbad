/*
 * Copies up to three entries of an integer-keyed options map onto an AttributeWriter: two 16-bit
 * values become boolean view options and one byte payload becomes its base name; an absent key
 * leaves that setting as it was.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.collections.Dictionary;

final class LayoutOptionsApplier {
    public final void applyOptions(AttributeWriter writer, Dictionary<Integer, ByteReader> optionsMap) {
        ByteReader element = new ByteReader();
        // The same out-array is reused for every lookup, as the map fills it in place.
        ByteReader[] elementRef = {element};
        boolean found = optionsMap.tryGetValue(54525961, elementRef);
        element = elementRef[0];
        if (found) {
            // Masking to unsigned means only a stored 1 yields true; 0, 2 or 0xFFFF (signed -1)
            // all yield false.
            boolean addAttachmentPageLayoutHeader = (ValueConverter.toInt16(element.getData(), 0) & 0xffff) == 1;
            writer.getViewOptions().setAddAttachmentPageLayoutHeader(addAttachmentPageLayoutHeader);
            // The same flag is recorded twice, once in the view options and once as an attribute.
            writer.setAttribute(AttributeKeys.ADD_ATTACHMENT_PAGE_LAYOUT_HEADER.getKey(), Boolean.valueOf(addAttachmentPageLayoutHeader));
        }
        elementRef[0] = element;
        found = optionsMap.tryGetValue(54525970, elementRef);
        element = elementRef[0];
        if (found) {
            writer.getViewOptions().setLayoutFlag((ValueConverter.toInt16(element.getData(), 0) & 0xffff) == 1);
        }
        elementRef[0] = element;
        found = optionsMap.tryGetValue(54525959, elementRef);
        element = elementRef[0];
        if (found) {
            writer.setBaseName(ValueConverter.bytesToString(element.getData()));
        }
    }

}
