/*
 * Rebuilds a ParagraphProperties from the current record by walking its property set once, in
 * stored order, and dispatching on each property id. Scalar values go through PropertyValues, and
 * indent ids go through BorderValue.fromProperty. Tab stops and borders are loaded as child
 * objects through the loader; borders take the next id from the pending queue, so that id must be
 * queued when the tag is reached. Hint arrays go to readTags, two listed ids go to
 * processUnknownProperty, and every other id goes to readCommonProperty.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.thirdparty.vendor.notes.internal.identity.Guid;
import com.belvovio.metadata.internal.thirdparty.vendor.notes.internal.fileDataStore.Tag;

class ParagraphReader extends ParagraphContentReader
{
    public ParagraphReader(ReadContext context, ReaderOptions options, Guid id)
    {
        super(context, options, id);
    }

    public ParagraphProperties readParagraph()
    {
        ParagraphProperties content = new ParagraphProperties(getRecord().getId());
        for (Tag tag : getRecord().getPropertySet().getProperties())
        {
            // A repeated id overwrites the earlier value, except 7699, which appends more tab
            // stops to the list.
            switch (tag.getPropertyId().getValue())
            {
                case 7168:
                    content.setKeepTogether(PropertyValues.readBoolean(tag));
                    break;
                case 7202:
                    content.setStyleName(PropertyValues.readUtf8String(tag));
                    break;
                case 7230:
                    content.setLeftIndent(BorderValue.fromProperty(tag));
                    break;
                case 7300:
                    content.setRightIndent(BorderValue.fromProperty(tag));
                    break;
                case 7303:
                    content.setWidowControl(PropertyValues.readBoolean(tag));
                    break;
                case 7304:
                    content.setKeepWithNext(PropertyValues.readBoolean(tag));
                    break;
                case 7348:
                    content.setOutlineHidden(PropertyValues.readBoolean(tag));
                    break;
                case 7349:
                    content.setPageBreakBefore(PropertyValues.readBoolean(tag));
                    break;
                case 7390:
                    content.setAutoSpacing(PropertyValues.readBoolean(tag));
                    break;
                case 7422:
                    content.setAlignment(PropertyValues.readInt32(tag));
                    break;
                case 7436:
                    content.setSuppressLineNumbers(PropertyValues.readBoolean(tag));
                    break;
                case 7546:
                    content.setDate(PropertyValues.readDouble(tag));
                    break;
                case 7574:
                    content.setKeepNext(PropertyValues.readBoolean(tag));
                    break;
                case 7643:
                    content.setKeepLines(PropertyValues.readBoolean(tag));
                    break;
                case 7698:
                    content.setTabStops(PropertyValues.readInt32Array(tag));
                    break;
                case 7699:
                    // Loads the objects named by this tag's object ids and casts each to TabStop,
                    // so a result of any other type throws ClassCastException.
                    for (Element2 t : getLoader().loadObjects(getPendingIds(), getOptions(), tag.getObjectIds(), 1179725L))
                        content.getTabs().addItem((TabStop)t);
                    break;
                case 13356:
                    Borders[] bordersHolder = {null};
                    // The id is dequeued before the load is tried. When the load fails, borders
                    // keep their current value, which is null by default.
                    boolean loaded = getLoader().tryLoadBorders((Guid) getPendingIds().dequeue(), getOptions(), bordersHolder);
                    Borders borders = bordersHolder[0];
                    if (loaded)
                        content.setBorders(borders);
                    break;
                case 13358:
                    // These three setters apply the range check, so a stored value below 0 or
                    // above 27777.777 throws IllegalArgumentException while reading.
                    content.setSpaceBefore(PropertyValues.readFloat(tag));
                    break;
                case 13359:
                    content.setSpaceAfter(PropertyValues.readFloat(tag));
                    break;
                case 13360:
                    content.setLineSpacingExact(PropertyValues.readFloat(tag));
                    break;
                case 13400:
                case 13465:
                    processUnknownProperty(tag);
                    break;
                case 13430:
                    content.setRightToLeft(PropertyValues.readBoolean(tag));
                    break;
                case 13431:
                    // The whole byte is kept, including bits that the equality check ignores.
                    content.setFlags(PropertyValues.readByte(tag));
                    break;
                case 13449:
                    content.setChildTags(readTags(tag));
                    break;
                case 13464:
                    content.setName(PropertyValues.readCp1252String(tag));
                    break;
                default:
                    readCommonProperty(content, tag);
                    break;
            }
        }

        return content;
    }

    @Override
    public Element2 read()
    {
        // Returns the same result as readParagraph under the general read signature.
        return readParagraph();
    }
}
