/*
 * Turns one of three inputs into a ConvertedItem, chosen by the state field when resolve() is
 * called. State 0 copies a SourceItem, state 3 returns an already built item, state 4 reads a task
 * component from a NodeContext, and state 5 walks a TagRecord's children and reads their values
 * out of a byte buffer. The protected fields hold the input each state needs, so a caller has to
 * fill the matching field before calling resolve(). kindIndex is shared by the tag walk and the
 * status mapping: its positions select the branch in both switches.
 */
package com.belvovio.metadata.internal.mime;

import java.util.Iterator;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.mime.internal.util.KindResolver;
import com.belvovio.metadata.internal.mime.internal.util.NumberUtil;
import com.belvovio.metadata.internal.mime.system.DateTime;
import com.belvovio.metadata.internal.mime.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.mime.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.mime.system.io.ByteStream;
import com.belvovio.metadata.internal.mime.system.io.MemoryStream;

// Builds a ConvertedItem from a source item, a parsed component or a tag record, depending on the state.
class DocumentConverter {

    /**
     * Selects the resolve() branch: 0 source, 3 cachedItem, 4 context, 5 tagRecord plus buffer; 1
     * and 2 are rejected.
     */
    protected int state;
    protected SourceItem source;
    protected ConvertedItem cachedItem;
    protected NodeContext context;
    /**
     * tagRecord and buffer are used together by state 5: the record's children only say where
     * their values sit, and the values are read out of buffer.
     */
    protected TagRecord tagRecord = null;
    protected byte[] buffer = null;
    /**
     * Sixteen names whose positions are the case labels used below: positions 2 to 10 pick tag
     * children in buildTags, and 12 to 15 pick status values in toFlag.
     */
    private static final KindResolver kindIndex = new KindResolver(StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{})
    );

    /**
     * Leaves state at 0, so resolve() goes to fromSource and needs source to be assigned first.
     */
    public DocumentConverter() {
    }

    /**
     * Sets state 4, so resolve() reads the task component from this context.
     */
    public DocumentConverter(NodeContext context) {
        this.state = 4;
        this.context = context;
    }

    ConvertedItem resolve() {
        switch (this.state) {

            case 0:
                return fromSource();
            case 1:
                throw new NotSupportedException();
            case 2:
                throw new NotSupportedException();
            case 3:
                return cachedItem;
            case 4:
                return fromContext();
            case 5:
                // buildTags returns a TagBuilder, and its built result is cast to ConvertedItem.
                return (ConvertedItem) buildTags().build();
            default:
                // Any state outside 0 to 5 ends here, with the bad state value passed to the
                // message.
                throw new InvalidValueException("Unexpected value is discovered: {0}", state);
        }
    }

    /**
     * Returns null when either tagRecord or buffer is missing, or when the record's name differs
     * from the expected decoded name; otherwise it returns a builder holding one property for each
     * known child.
     */
    private TagBuilder buildTags() {
        if (this.tagRecord == null || this.buffer == null) {
            return null;
        }
        if (!StringDecoder.decode(new byte[]{}).equals(this.tagRecord.getName())) {
            return null;
        }

        TagBuilder builder = new TagBuilder(1);
        builder.setProperty(ParagraphFormat.ITEM_CLASS, StringDecoder.decode(new byte[]{}));

        for (TagRecord n : this.tagRecord.getChildren()) {
            // The child's name is looked up in kindIndex; names at other positions, or unknown
            // names, fall to default and are skipped.
            switch (kindIndex.indexOf(n.getName())) {

                case 2:
                    DateTime idefNo = n.readDate(this.buffer).cloneValue();
                    builder.setProperty(ParagraphFormat.START_DATE, idefNo.cloneValue());
                    break;
                case 5:

                    builder.setProperty(ParagraphFormat.SUBJECT, n.readString(this.buffer));
                    break;
                case 6:

                    // The child's text is parsed into a recipient and added with role 1.
                    builder.addRecipient(TextUtils.parse(n.readString(this.buffer)), 1);
                    break;
                case 8:

                    builder.setProperty(ParagraphFormat.PRIORITY, Integer.valueOf(n.readInt(this.buffer)));
                    break;
                case 3:
                    DateTime isoCode = n.readDate(this.buffer).cloneValue();
                    builder.setProperty(ParagraphFormat.DUE_DATE, isoCode.cloneValue());
                    break;
                case 4:
                    DateTime revNo = n.readDate(this.buffer).cloneValue();
                    // A completion date equal to DateTime.MIN_VALUE is treated as unset and is not
                    // written.
                    if (DateTime.notEquals(revNo, DateTime.MIN_VALUE)) {
                        builder.setProperty(ParagraphFormat.COMPLETED_DATE, revNo.cloneValue());
                    }
                    break;
                case 9:
                    DateTime oidOfParent = n.readDate(this.buffer).cloneValue();
                    builder.setProperty(ParagraphFormat.REMINDER_DATE, oidOfParent.cloneValue());
                    break;
                case 10:
                    DateTime oidOrder = n.readDate(this.buffer).cloneValue();
                    builder.setProperty(ParagraphFormat.MODIFIED_DATE, oidOrder.cloneValue());
                    break;
                default:
                    break;
            }
        }

        return builder;
    }

    protected final ConvertedItem convertSource(SourceItem sourceItem) {
        // Copies the source item's fields, recipients and attachment data into a new item.
        ConvertedItem output = new ConvertedItem(sourceItem.getSubject(), sourceItem.getBody(), sourceItem.getStartDate().cloneValue(), sourceItem.getDueDate().cloneValue());
        // The float percentage is converted with NumberUtil.toInt32 before it is stored as an int.
        output.setPercentComplete(NumberUtil.toInt32(Float.valueOf(sourceItem.getPercentComplete()), 13));

        // Organizer name and address are copied only when an owner exists; with no owner the
        // item's organizer is left as it was.
        if (sourceItem.getOwner() != null) {
            output.getContacts().getOrganizer().setName(sourceItem.getOwner().getName());
            output.getContacts().getOrganizer().setAddress(sourceItem.getOwner().getAddress());
            output.getContacts().setOrganizerName(sourceItem.getOwner().getName());
        }
        if (sourceItem.getRecipients() != null) {
            for (Iterator iterator = sourceItem.getRecipients().iterator(); iterator.hasNext();) {
                Participant ti = (Participant) iterator.next();
                // Each recipient is added with role 1, and the order of the source list is kept.
                output.getContacts().getRecipientList().add(ti.getAddress(), ti.getName(), 1);
            }
        }

        if (sourceItem.getAttachmentEntries() != null) {
            for (Iterator iterator = sourceItem.getAttachmentEntries().iterator(); iterator.hasNext();) {
                StreamEntry streamEntry = (StreamEntry) iterator.next();
                // The local 4096-byte buffer hides the buffer field, which this method does not
                // use. Each attachment is copied in chunks until read returns 0 or less, so the
                // whole attachment is held in memory before addFile.
                byte[] buffer = new byte[1024 * 4];
                ByteStream sr = streamEntry.getContentStream();

                MemoryStream ms = new MemoryStream();

                int count;
                while ((count = sr.read(buffer, 0, buffer.length)) > 0) {
                    ms.write(buffer, 0, count);
                }
                output.getAttachments().addFile(streamEntry.getName(), ms.toArray());
            }
        }
        return output;
    }

    private ConvertedItem fromSource() {

        return convertSource(this.source);
    }

    /**
     * Fills a new item from the task component, and the order of steps matters. Start comes before
     * due, because a due date can be derived from the start. Both dates come before work and
     * recurrence. The recurrence comes before the flags, because the flags depend on it.
     */
    private ConvertedItem fromContext() {

        ConvertedItem output = new ConvertedItem();
        DocumentInfo2 info = (DocumentInfo2) this.context.getComponent(PropertyKeys.TASK);
        // A context with no task component cannot be converted at all.
        if (info == null) {
            throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
        }

        if (info.getPercentComplete() != null) {
            output.setPercentComplete(info.getPercentComplete().getIntValue());
        }

        if (info.getStart() != null && info.getStart().getDateValue() != null) {
            output.setStartDate(info.getStart().getDateValue().toDateTime().cloneValue());
        }

        // An explicit due date wins over a duration. For example, start 09:00 with a 2-hour
        // duration gives due 11:00, but only when the start differs from DateTime.MIN_VALUE.
        if (info.getDue() != null && info.getDue().getDateValue() != null) {
            output.setDueDate(info.getDue().getDateValue().toDateTime().cloneValue());
        } else if (info.getDuration() != null && info.getDuration().getDurationValue() != null) {
            if (DateTime.notEquals(output.getStartDate(), DateTime.MIN_VALUE)) {
                output.setDueDate(info.getDuration().getDurationValue().addTo(output.getStartDate().cloneValue()).cloneValue());
            }
        }

        if (info.getCompleted() != null && info.getCompleted().getDateValue() != null) {
            output.setCompletedDate(info.getCompleted().getDateValue().toDateTime().cloneValue());
        }

        if (DateTime.notEquals(output.getDueDate(), DateTime.MIN_VALUE) && DateTime.notEquals(output.getStartDate(), DateTime.MIN_VALUE)) {
            // Estimated work is the number of minutes from start to due; for example, 09:00 to
            // 11:30 gives 150.
            output.setEstimatedWork(NumberUtil.toInt32(Double.valueOf(output.getDueDate().subtract(output.getStartDate().cloneValue()).cloneValue().getTotalMinutes()), 14));
        }

        // Integer math: with 150 minutes and 50 percent this gives 150 * 50 / 100 = 75, and any
        // fraction is dropped.
        output.setActualWork(output.getEstimatedWork() * output.getPercentComplete() / 100);

        if (info.getReminder() != null && info.getReminder().getDateValue() != null) {
            output.setReminderDate(info.getReminder().getDateValue().toDateTime().cloneValue());
        }
        // The recurrence is encoded from the task and the partly filled item, then decoded back
        // onto the item; a null encoding leaves no recurrence.
        byte[] recuranceData = RecurrenceCodec.encode(info, null, null, output);

        if (recuranceData != null) {
            output.setRecurrence(RecurrenceCodec.decode(recuranceData));
        }
        // The organizer's name comes from a parameter, and its address comes from the value with a
        // decoded prefix removed.
        if (info.getOrganizer() != null) {

            StringValue m = info.getOrganizer().getParameter("");

            if (m != null) {
                output.getContacts().getOrganizer().setName(m.getValue());
            }
            String recipients = StringHelper.replaceText(info.getOrganizer().getValue(), StringDecoder.decode(new byte[]{}), StringHelper.empty);

            if (output.getContacts().getOrganizer().getDisplayName() == null) {

                if (TextChecker.isValid(recipients)) {
                    output.getContacts().getOrganizer().setDisplayName("");
                }
            }

            output.getContacts().getOrganizer().setAddress(recipients);
        }

        // Each participant is added with role 1; when it has no name parameter, or the name is
        // empty, its address is used as the name.
        Iterable<BaseElement> items = info.getProperties(BaseElement.PARTICIPANT);

        if (items != null) {
            for (BaseElement itm : items) {
                String name = StringHelper.empty;

                TextItem ti = (TextItem) itm;

                StringValue distinct = ti.getParameter("");

                if (distinct != null) {
                    name = distinct.getValue();
                }

                String address = StringHelper.replaceText(ti.getValue(), StringDecoder.decode(new byte[]{}), StringHelper.empty);

                int role = 1;

                if (StringHelper.isNullOrEmpty(name)) {
                    name = address;
                }

                output.getContacts().getRecipientList().add(address, name, role);
            }

        }

        if (info.getStatus() != null) {
            output.setStatus(toFlag(info.getStatus()));
        }
        // Runs after the status and recurrence are set, because computeFlags reads both.
        output.setFlags(computeFlags(output, info));

        if (info.getSummary() != null) {
            output.setSubject(info.getSummary().getValue());
        }

        if (info.getDescription() != null) {
            output.setBody(info.getDescription().getValue());
        }

        return output;
    }

    /**
     * Bit 0x1 is set when the status maps to 2, and bit 0x8 when a recurrence exists; with both
     * set, the result is 9.
     */
    private static int computeFlags(ConvertedItem output, DocumentInfo2 info) {
        int flags = 0;

        if (info.getStatus() != null && toFlag(info.getStatus()) == 2) {
            flags |= 0x1;
        }
        if (output.getRecurrence() != null) {
            flags |= 0x8;
        }
        return flags;
    }

    /**
     * Status names at kindIndex positions 12 to 15 map to 1 to 4, and any other value maps to 0.
     */
    private static int toFlag(PropertyRef propRef) {

        switch (kindIndex.indexOf(propRef.getValue())) {

            case 12:
                return 1;
            case 13:
                return 2;
            case 14:
                return 3;
            case 15:
                return 4;
            default:
                return 0;

        }
    }
}
