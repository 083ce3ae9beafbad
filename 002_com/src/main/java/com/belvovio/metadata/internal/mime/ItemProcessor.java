/*
 * Extends the base processing of a TagBuilder by adding a text rendering of the converted item to
 * the result's attachments. When the builder's item class matches a decoded name and it has
 * exactly one attachment that holds a supported embedded item, that embedded item is converted
 * instead of the outer one, and the result's content parts are cleared.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;
import com.belvovio.metadata.internal.mime.internal.util.NumberUtil;

class ItemProcessor extends ItemProcessorBase {

    @Override
    ResultRecord process(TagBuilder state) {
        ArgumentGuard.checkNotNull(state, StringDecoder.decode(new byte[]{}));

        // The base class produces the record first; this method then changes its content parts and
        // attachments.
        ResultRecord resultRecord = super.process(state);

        ConvertedItem convertedItem;
        if (!StringDecoder.decode(new byte[]{}).equals(state.getItemClass()) ||
                state.getAttachments().size() != 1 ||
                state.getAttachments().get_Item(0).getEmbeddedItem() == null ||
                !state.getAttachments().get_Item(0).getEmbeddedItem().isSupported()) {
            // asType may yield null, which is checked below before the item is written.
            convertedItem = NumberUtil.asType(state.build(), ConvertedItem.class);
        } else {
            convertedItem = NumberUtil.asType(TagBuilder.fromEmbedded(state.getAttachments().get_Item(0).getEmbeddedItem(), state.getSettings()).build(), ConvertedItem.class);

            // In the embedded case, the content parts built by the base class are dropped, so only
            // the embedded item's rendering remains.
            resultRecord.getContentParts().clear();
        }

        if (convertedItem != null) {
            // The item is written without options, turned into a string, and wrapped as UTF-8
            // under a decoded name.
            AngleRange resultText =
                    AngleRange.create(convertedItem.write((SaveOptions) null).toString(),
                            Encoding.getUtf8(),
                            StringDecoder.decode(new byte[]{}));

            resultRecord.getAttachmentList().addItem(resultText);
        }
        return resultRecord;
    }

    @Override
    ItemProcessorBase createInstance() {
        return new ItemProcessor();
    }
}
