/*
 * Turns a MailMessage into a readable text rendering of its headers and body, and stores that text
 * back into the message's text body. writeMessage reads an int flag mask into HeaderOptions and
 * then takes one of three paths: a parsed content part rendered by formatContent (through
 * buildBasicHeaders or buildExtendedHeaders), a list part rendered by BodyFormatter, or the
 * ordinary header block built by the FieldWriter list that the constructor assembles from the
 * settings' keywords. Most labels come from the settings' label dictionary; when a key is missing,
 * defaultFormat is filled with the key instead. Each writer and builder is handed
 * headerOptions.copy() rather than the caller's instance, and attachments are cleared at the end
 * unless keepSource was set.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.vendor.core.mime.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.vendor.core.mime.internal.lang.IntegerText;
import com.belvovio.metadata.internal.vendor.core.mime.internal.lang.StringHelper;
import com.belvovio.metadata.internal.vendor.core.mime.internal.lang.TimeZoneHelper;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.KindResolver;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.vendor.core.mime.internal.text.Encoding;
import com.belvovio.metadata.internal.vendor.core.mime.internal.text.TextBuilder;
import com.belvovio.metadata.internal.vendor.core.mime.system.DateTimeValue;
import com.belvovio.metadata.internal.vendor.core.mime.system.Delegate;
import com.belvovio.metadata.internal.vendor.core.mime.system.Enums;
import com.belvovio.metadata.internal.vendor.core.mime.system.FormatInfo;
import com.belvovio.metadata.internal.vendor.core.mime.system.Offset;
import com.belvovio.metadata.internal.vendor.core.mime.system.collections.generic.IGenericList2;
import com.belvovio.metadata.internal.vendor.core.mime.system.collections.specialized.StringDictionary;
import com.belvovio.metadata.internal.vendor.core.util.java.dates.DateFormatter;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Almost all state comes from the settings at construction time; writeMessage changes the message
 * it is given, not the formatter's own fields.
 */
class MessageFormatter {
    /**
     * Label patterns keyed by field name. The label getters, getLabel and writeCustomHeader read
     * them; a null lookup counts as no entry, and callers then fall back to defaultFormat.
     */
    private final StringDictionary comFieldValues;
    /**
     * When false, writeMessage clears the message's attachments as its last step. Only the
     * DefaultSettings constructor assigns it, so a formatter built from plain FormatSettings keeps
     * the default false.
     */
    private boolean keepSource;
    /**
     * Inserted into the output by formatPart, by the plain-body pattern in writeMessage, and by
     * insertAddressName.
     */
    private String prefix;
    /**
     * Selects the local-time rendering in writeDate and the owner-offset branch for task and event
     * dates. The FormatSettings constructor sets it to true.
     */
    private boolean useLocalTime;
    /**
     * Read only to be passed on to BodyFormatter in formatPart.
     */
    private final int options;
    /**
     * One-argument pattern, filled with a field key whenever the dictionary has no label for that
     * key.
     */
    private final String defaultFormat;
    private final String headerText;
    private final String footerText;
    /**
     * Fallback for getDefaultName; buildHeaders formats whichever pattern results with the sender
     * text.
     */
    private final String defaultName;
    /**
     * buildHeaders runs these writers in list order, so this order is the order of the fields in
     * the header block.
     */
    private final IGenericList2<MessageFormatter.FieldWriter> fieldWriters;
    /**
     * Shared lookup table. indexOf gives a keyword's position: positions 0 to 8 pick a field
     * writer in the constructor, and 9 to 12 pick a priority text in buildExtendedHeaders. Any
     * other result goes to the default branches.
     */
    private static final KindResolver keywordKinds = new KindResolver(Strings2.decode(new byte[0]), Strings2.decode(new byte[0]), "", "",
            Strings2.decode(new byte[0]), Strings2.decode(new byte[0]), Strings2.decode(new byte[0]), Strings2.decode(new byte[0]),
            Strings2.decode(new byte[0]), Strings2.decode(new byte[0]), Strings2.decode(new byte[0]), Strings2.decode(new byte[0]),
            Strings2.decode(new byte[0]));

    /**
     * The argument's static type is DefaultSettings, so Java overload resolution picks the
     * DefaultSettings constructor, which also copies keepSource and useLocalTime.
     */
    public MessageFormatter() {
        this(new DefaultSettings());
    }

    /**
     * Copies the scalar settings and builds fieldWriters. With no keywords it adds nine writers in
     * a fixed order: writeAuthor, writeDate, writeTo, writeCc, writeReplyTo, writeSubject,
     * writeAttachments, writeNames, writeKeywords. Otherwise it adds one writer per keyword in
     * iteration order, so a repeated keyword writes its field twice and an unrecognised keyword
     * becomes a custom-header writer.
     */
    MessageFormatter(FormatSettings settings) {
        // Set first so that a formatter built from plain FormatSettings renders dates in local
        // mode; the DefaultSettings constructor may overwrite it afterwards.
        this.useLocalTime = true;
        this.comFieldValues = settings.getLabels();
        this.prefix = settings.getPrefix();
        this.options = settings.getOptions();
        this.defaultFormat = settings.getDefaultFormat();
        this.headerText = settings.getHeaderText();
        this.footerText = settings.getFooterText();
        this.defaultName = settings.getDefaultName();
        this.fieldWriters = new IGenericList2<>();
        // A keyword count of zero selects the built-in writer set; any keyword at all replaces the
        // whole set.
        if (settings.getKeywords().size() <= 0) {
            this.fieldWriters.add(new MessageFormatter.FieldWriter() {
                @Override
                public void writeField(String name, MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
                    MessageFormatter.this.writeAuthor(message, builder, headerOptions.copy());
                }
            });
            this.fieldWriters.add(new MessageFormatter.FieldWriter() {
                @Override
                public void writeField(String name, MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
                    MessageFormatter.this.writeDate(message, builder, headerOptions.copy());
                }
            });
            this.fieldWriters.add(new MessageFormatter.FieldWriter() {
                @Override
                public void writeField(String name, MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
                    MessageFormatter.this.writeTo(message, builder, headerOptions.copy());
                }
            });
            this.fieldWriters.add(new MessageFormatter.FieldWriter() {
                @Override
                public void writeField(String name, MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
                    MessageFormatter.this.writeCc(message, builder, headerOptions.copy());
                }
            });
            this.fieldWriters.add(new MessageFormatter.FieldWriter() {
                @Override
                public void writeField(String name, MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
                    MessageFormatter.this.writeReplyTo(message, builder, headerOptions.copy());
                }
            });
            this.fieldWriters.add(new MessageFormatter.FieldWriter() {
                @Override
                public void writeField(String name, MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
                    MessageFormatter.this.writeSubject(message, builder, headerOptions.copy());
                }
            });
            this.fieldWriters.add(new MessageFormatter.FieldWriter() {
                @Override
                public void writeField(String name, MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
                    MessageFormatter.this.writeAttachments(message, builder, headerOptions.copy());
                }
            });
            this.fieldWriters.add(new MessageFormatter.FieldWriter() {
                @Override
                public void writeField(String name, MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
                    MessageFormatter.this.writeNames(message, builder, headerOptions.copy());
                }
            });
            this.fieldWriters.add(new MessageFormatter.FieldWriter() {
                @Override
                public void writeField(String name, MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
                    MessageFormatter.this.writeKeywords(message, builder, headerOptions.copy());
                }
            });
        } else {
            // Raw iterator: each element is cast to String, so a non-String element fails with
            // ClassCastException while the writers are being built.
            Iterator iterator = settings.getKeywords().iterator();

            while(iterator.hasNext()) {
                // Declared final so that the default branch's anonymous writer can capture it and
                // later pass it on as the header name.
                final String keyword = (String)iterator.next();
                // Positions come from keywordKinds; any result other than 0 to 8, including the
                // priority positions, reaches the default branch.
                switch(keywordKinds.indexOf(keyword)) {
                    case 0:
                        this.fieldWriters.add(new MessageFormatter.FieldWriter() {
                            @Override
                            public void writeField(String name, MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
                                MessageFormatter.this.writeAuthor(message, builder, headerOptions.copy());
                            }
                        });
                        break;
                    case 1:
                        this.fieldWriters.add(new MessageFormatter.FieldWriter() {
                            @Override
                            public void writeField(String name, MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
                                MessageFormatter.this.writeDate(message, builder, headerOptions.copy());
                            }
                        });
                        break;
                    case 2:
                        this.fieldWriters.add(new MessageFormatter.FieldWriter() {
                            @Override
                            public void writeField(String name, MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
                                MessageFormatter.this.writeTo(message, builder, headerOptions.copy());
                            }
                        });
                        break;
                    case 3:
                        this.fieldWriters.add(new MessageFormatter.FieldWriter() {
                            @Override
                            public void writeField(String name, MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
                                MessageFormatter.this.writeCc(message, builder, headerOptions.copy());
                            }
                        });
                        break;
                    case 4:
                        this.fieldWriters.add(new MessageFormatter.FieldWriter() {
                            @Override
                            public void writeField(String name, MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
                                MessageFormatter.this.writeReplyTo(message, builder, headerOptions.copy());
                            }
                        });
                        break;
                    case 5:
                        this.fieldWriters.add(new MessageFormatter.FieldWriter() {
                            @Override
                            public void writeField(String name, MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
                                MessageFormatter.this.writeSubject(message, builder, headerOptions.copy());
                            }
                        });
                        break;
                    case 6:
                        this.fieldWriters.add(new MessageFormatter.FieldWriter() {
                            @Override
                            public void writeField(String name, MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
                                MessageFormatter.this.writeAttachments(message, builder, headerOptions.copy());
                            }
                        });
                        break;
                    case 7:
                        this.fieldWriters.add(new MessageFormatter.FieldWriter() {
                            @Override
                            public void writeField(String name, MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
                                MessageFormatter.this.writeNames(message, builder, headerOptions.copy());
                            }
                        });
                        break;
                    case 8:
                        this.fieldWriters.add(new MessageFormatter.FieldWriter() {
                            @Override
                            public void writeField(String name, MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
                                MessageFormatter.this.writeKeywords(message, builder, headerOptions.copy());
                            }
                        });
                        break;
                    // An unrecognised keyword is treated as a message header name, and its value
                    // is looked up each time the header block is built.
                    default:
                        this.fieldWriters.add(new MessageFormatter.FieldWriter() {
                            @Override
                            public void writeField(String name, MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
                                MessageFormatter.this.writeCustomHeader(keyword, message, builder, headerOptions.copy());
                            }
                        });
                }
            }
        }

    }

    /**
     * Delegates to the FormatSettings constructor through NumberUtil.cast, then replaces that
     * constructor's keepSource and useLocalTime values with the ones from these settings.
     */
    MessageFormatter(DefaultSettings settings) {
        this((FormatSettings)NumberUtil.cast(settings, FormatSettings.class));
        this.keepSource = settings.isKeepSource();
        this.useLocalTime = settings.isUseLocalTime();
    }

    /**
     * Looks up the TO label. When it is absent, defaultFormat is formatted with the key itself, so
     * a missing entry still yields a label derived from the key; the other label getters apply the
     * same rule with their own keys.
     */
    public final String getToLabel() {
        String label = this.comFieldValues.get_Item(ColorSource.TO);
        if (label == null) {
            label = StringHelper.format(this.defaultFormat, new Object[]{ColorSource.TO});
        }

        return label;
    }

    public final String getFromLabel() {
        String label = this.comFieldValues.get_Item(ColorSource.FROM);
        if (label == null) {
            label = StringHelper.format(this.defaultFormat, new Object[]{ColorSource.FROM});
        }

        return label;
    }

    public final String getSenderLabel() {
        String label = this.comFieldValues.get_Item(ColorSource.SENDER);
        if (label == null) {
            label = StringHelper.format(this.defaultFormat, new Object[]{ColorSource.SENDER});
        }

        return label;
    }

    public final String getPriorityLabel() {
        String label = this.comFieldValues.get_Item(ColorSource.PRIORITY);
        if (label == null) {
            label = StringHelper.format(this.defaultFormat, new Object[]{ColorSource.PRIORITY});
        }

        return label;
    }

    public final String getDateLabel() {
        String label = this.comFieldValues.get_Item(ColorSource.DATE);
        if (label == null) {
            label = StringHelper.format(this.defaultFormat, new Object[]{ColorSource.DATE});
        }

        return label;
    }

    public final String getMessageIdLabel() {
        String label = this.comFieldValues.get_Item(ColorSource.MESSAGE_ID);
        if (label == null) {
            label = StringHelper.format(this.defaultFormat, new Object[]{ColorSource.MESSAGE_ID});
        }

        return label;
    }

    public final String getInReplyToLabel() {
        String label = this.comFieldValues.get_Item(ColorSource.IN_REPLY_TO);
        if (label == null) {
            label = StringHelper.format(this.defaultFormat, new Object[]{ColorSource.IN_REPLY_TO});
        }

        return label;
    }

    public final String getToListLabel() {
        String label = this.comFieldValues.get_Item(ColorSource.TO_LIST);
        if (label == null) {
            label = StringHelper.format(this.defaultFormat, new Object[]{ColorSource.TO_LIST});
        }

        return label;
    }

    public final String getBccListLabel() {
        String label = this.comFieldValues.get_Item(ColorSource.BCC_LIST);
        if (label == null) {
            label = StringHelper.format(this.defaultFormat, new Object[]{ColorSource.BCC_LIST});
        }

        return label;
    }

    public final boolean getUseLocalTime() {
        return this.useLocalTime;
    }

    /**
     * Has no fallback. A null or empty result makes writeDate and the task and event date code
     * fall back to their built-in formats.
     */
    public final String getDateFormat() {
        return this.comFieldValues.get_Item(ColorSource.DATE_FORMAT);
    }

    /**
     * Falls back to the configured defaultName pattern rather than to defaultFormat, because
     * buildHeaders formats the result with the sender text.
     */
    public final String getDefaultName() {
        String label = this.comFieldValues.get_Item(ColorSource.DEFAULT_NAME);
        if (label == null) {
            label = this.defaultName;
        }

        return label;
    }

    public final String getAuthorLabel() {
        String label = this.comFieldValues.get_Item(ColorSource.AUTHOR);
        if (label == null) {
            label = StringHelper.format(this.defaultFormat, new Object[]{ColorSource.AUTHOR});
        }

        return label;
    }

    public final String getDateValueLabel() {
        String label = this.comFieldValues.get_Item(ColorSource.DATE_VALUE);
        if (label == null) {
            label = StringHelper.format(this.defaultFormat, new Object[]{ColorSource.DATE_VALUE});
        }

        return label;
    }

    public final String getBccLabel() {
        String label = this.comFieldValues.get_Item("");
        if (label == null) {
            label = StringHelper.format(this.defaultFormat, new Object[]{""});
        }

        return label;
    }

    public final String getCcLabel() {
        String label = this.comFieldValues.get_Item("");
        if (label == null) {
            label = StringHelper.format(this.defaultFormat, new Object[]{""});
        }

        return label;
    }

    public final String getSubjectLabel() {
        String label = this.comFieldValues.get_Item(ColorSource.SUBJECT);
        if (label == null) {
            label = StringHelper.format(this.defaultFormat, new Object[]{ColorSource.SUBJECT});
        }

        return label;
    }

    public final String getKeywordsLabel() {
        String label = this.comFieldValues.get_Item(ColorSource.KEYWORDS);
        if (label == null) {
            label = StringHelper.format(this.defaultFormat, new Object[]{ColorSource.KEYWORDS});
        }

        return label;
    }

    public final String getAttachmentLabel() {
        String label = this.comFieldValues.get_Item(ColorSource.ATTACHMENT);
        if (label == null) {
            label = StringHelper.format(this.defaultFormat, new Object[]{ColorSource.ATTACHMENT});
        }

        return label;
    }

    public final String getReplyToLabel() {
        String label = this.comFieldValues.get_Item(ColorSource.REPLY_TO);
        if (label == null) {
            label = StringHelper.format(this.defaultFormat, new Object[]{ColorSource.REPLY_TO});
        }

        return label;
    }

    public final String getPrefix() {
        return this.prefix;
    }

    public final String getNameLabel() {
        String label = this.comFieldValues.get_Item(ColorSource.NAME);
        if (label == null) {
            label = StringHelper.format(this.defaultFormat, new Object[]{ColorSource.NAME});
        }

        return label;
    }

    /**
     * Public entry point; all the work happens in writeMessage, which also changes the message
     * passed in.
     */
    public final void write(MailMessage message, int flags) {
        this.writeMessage(message, flags);
    }

    /**
     * Prefers the display name and falls back to the full address text only when the name is null
     * or empty. The result is escaped with TextEscaper, and a null address gives the empty string.
     */
    static String formatAddress(MailAddress address) {
        if (address == null) {
            return StringHelper.empty;
        } else {
            String text = StringHelper.empty;
            String result;
            if (!StringHelper.isNullOrEmpty(address.getName())) {
                result = StringHelper.concat(text, address.getName());
            } else {
                result = StringHelper.concat(text, address.toString());
            }

            return TextEscaper.escape(result);
        }
    }

    /**
     * useFormat selects address.toString(StringHelper.empty) over plain toString(); getSenderText
     * passes header flag G as this argument.
     */
    static String formatAddressWithName(MailAddress address, boolean useFormat) {
        if (address == null) {
            return StringHelper.empty;
        } else {
            return TextEscaper.escape(StringHelper.concat(StringHelper.empty,
                    useFormat ? address.toString(StringHelper.empty) : address.toString()));
        }
    }

    /**
     * Builds the list with a per-item pattern and escapes the joined text once at the end, so
     * separators are escaped together with the addresses. A null or empty list returns the empty
     * string without creating a builder.
     */
    static String formatAddressList(MailAddressList addresses) {
        if (addresses != null && addresses.size() != 0) {
            TextBuilder builder = new TextBuilder(50);
            Iterator iterator = addresses.iterator();

            while(iterator.hasNext()) {
                MailAddress address = (MailAddress)iterator.next();
                builder.appendFormat(Strings2.decode(new byte[0]), new Object[]{address});
            }

            // drop the trailing separator
            if (builder.getLength() > 0) {
                builder.remove(builder.getLength() - 2, 2);
            }

            return TextEscaper.escape(builder.toString());
        } else {
            return StringHelper.empty;
        }
    }

    /**
     * Joins the same way as formatAddressList, but each item is the display name, or the address
     * text when the name is null or empty.
     */
    static String formatNamedAddressList(MailAddressList addresses) {
        if (addresses != null && addresses.size() != 0) {
            TextBuilder builder = new TextBuilder(50);
            Iterator iterator = addresses.iterator();

            while(iterator.hasNext()) {
                MailAddress address = (MailAddress)iterator.next();
                builder.appendFormat(Strings2.decode(new byte[0]), new Object[]{!StringHelper.isNullOrEmpty(address.getName()) ? address.getName() : address.toString()});
            }

            // drop the trailing separator
            if (builder.getLength() > 0) {
                builder.remove(builder.getLength() - 2, 2);
            }

            return TextEscaper.escape(builder.toString());
        } else {
            return StringHelper.empty;
        }
    }

    /**
     * Reads the flags into options and picks the rendering path. Bit 512 or 8192 with a content
     * part takes priority, then bit 2048 with a non-empty list part, and otherwise the
     * header-and-body path runs. With flags 5 (1 | 4), for example, options H and A are set, no
     * special path applies, and the header path runs. Bits 2 and 8 are not read here.
     */
    final void writeMessage(MailMessage message, int flags) {
        MessageChecks.checkMessage(message, Strings2.decode(new byte[0]));
        HeaderOptions headerOptions = new HeaderOptions();
        headerOptions.setFlagH((flags & 1) == 1);
        headerOptions.setFlagA((flags & 4) == 4);
        headerOptions.setFlagD((flags & 32) == 32);
        headerOptions.setFlagB((flags & 64) == 64);
        headerOptions.setFlagE((flags & 128) == 128);
        headerOptions.setFlagF((flags & 256) == 256);
        headerOptions.setFlagC((flags & 16) == 16);
        headerOptions.setFlagG((flags & 4096) == 4096);
        boolean useContentPart = (flags & 512) == 512;
        boolean useContentPartAlt = (flags & 8192) == 8192;
        boolean useListPart = (flags & 2048) == 2048;
        boolean skipPreamble = (flags & 1024) == 1024;
        // One-element arrays serve as out parameters for extractParts, which resets both to null
        // before filling them.
        PathFactory[] contentHolder = new PathFactory[]{null};
        ArrayValue[] listHolder = new ArrayValue[]{null};
        extractParts(message, contentHolder, listHolder);
        PathFactory content = contentHolder[0];
        ArrayValue list = listHolder[0];
        String text;
        // On this path the body is replaced only when formatting produced text, and formatContent
        // returns the empty string for content without a header set; a content part with neither
        // bit set falls through to the later checks.
        if (content != null && (useContentPart || useContentPartAlt)) {
            String formatted = this.formatContent(content, message.getTextBody(), message.getEncoding(), headerOptions.copy());
            if (!StringHelper.isNullOrEmpty(formatted)) {
                message.setTextBody(formatted);
            }
        } else if (list != null && list.size() > 0 && useListPart) {
            // The list path forces a UTF-8 body encoding before it replaces the body with the
            // BodyFormatter output.
            message.setBodyEncoding(Encoding.getUtf8());
            text = this.formatPart(list);
            message.setTextBody(text);
        } else {
            TextBuilder headers = this.buildHeaders(message, headerOptions.copy());
            // A separator is appended only after a non-empty header block, so an empty block adds
            // nothing before the body.
            if (headers.getLength() > 0) {
                headers.append(Strings2.decode(new byte[0]));
            }

            // A null encoding stays null, an encoding that Separators.matches pairs with ASCII
            // becomes UTF-8, and any other encoding is kept. The chosen encoding is then used for
            // both the preamble and the plain body.
            Encoding encoding = message.getEncoding() == null ? null : (Separators.matches(message.getEncoding(), Encoding.getASCII()) ? Encoding.getUtf8() : message.getEncoding());
            String preamble = StringHelper.empty;
            // The preamble is the encoding's preamble bytes decoded back into text. It is skipped
            // when bit 1024 is set or no encoding is known, and any exception while decoding
            // leaves it empty.
            if (!skipPreamble && encoding != null) {
                try {
                    preamble = encoding.getString(encoding.getPreamble());
                } catch (Exception ignored) {
                    // the preamble is optional; keep it empty when it cannot be decoded
                }
            }

            // Without an HTML body, the plain body is formatted (with the chosen encoding when
            // there is one) and appended after the headers. One pattern then combines prefix,
            // headers and preamble, and a null body leaves only the headers.
            if (StringHelper.isNullOrEmpty(message.htmlBody)) {
                if (message.body != null) {
                    if (encoding != null) {
                        text = AddressFormatter.formatWithEncoding(message.body, encoding);
                    } else {
                        text = AddressFormatter.format(message.body);
                    }

                    headers.append(text);
                }

                text = StringHelper.format(Strings2.decode(new byte[0]), new Object[]{this.getPrefix(), headers.toString(), preamble});
                message.setTextBody(text);
            } else {
                // With an HTML body, the current text body is normalised and becomes the wrapper
                // text around the formatted headers. insertAddressName then adds the prefix, and
                // the preamble goes in at position 0.
                TextWrapper wrapper = new TextWrapper();
                wrapper.setText(normalizeAddress(message.getTextBody()));
                String wrapped = wrapper.wrap(StringHelper.format(Strings2.decode(new byte[0]), new Object[]{headers.toString()}));
                message.setTextBody(StringHelper.insertString(insertAddressName(wrapped, this.getPrefix()), 0, preamble));
            }
        }

        // Runs after every path, including the content and list paths, so those paths also lose
        // the attachments unless keepSource is set.
        if (!this.keepSource) {
            message.getAttachments().clear();
        }

    }

    /**
     * When a head marker is found past position 0, the text before it is cut off and passed to
     * TextWrapper.wrap, with the rest set as the wrapper's text. Next, if a start and an end
     * marker both lie past 0 and the end is further than the compared marker's length beyond the
     * start, the slice from startIndex + 7 up to endIndex is cut out and wrapped the same way. For
     * startIndex 10 and endIndex 30, that slice starts at 17 and has length 13.
     */
    static String normalizeAddress(String text) {
        int headIndex = StringHelper.indexOfComparison(text, Strings2.decode(new byte[0]), Separators.getSeparators());
        String head = null;
        // A marker at index 0 leaves head null, so nothing is moved and the text goes to the
        // wrapper unchanged.
        if (headIndex > 0) {
            head = StringHelper.substringRange(text, 0, headIndex);
            text = StringHelper.removeRange(text, 0, headIndex);
        }

        TextWrapper wrapper = new TextWrapper();
        wrapper.setText(text);
        if (!StringHelper.isNullOrEmpty(head)) {
            text = wrapper.wrap(head);
        }

        int startIndex = StringHelper.indexOfComparison(text, Strings2.decode(new byte[0]), Separators.getSeparators());
        int endIndex = StringHelper.indexOfComparison(text, Strings2.decode(new byte[0]), Separators.getSeparators());
        String inner = null;
        if (startIndex > 0 && endIndex > 0 && endIndex > startIndex + Strings2.decode(new byte[0]).length()) {
            inner = StringHelper.substringRange(text, startIndex + 7, endIndex - startIndex - 7);
            text = StringHelper.removeRange(text, startIndex + 7, endIndex - startIndex - 7);
        }

        // The second wrap uses the text with the slice removed as the wrapper text; when nothing
        // was sliced, the text is returned as it stands.
        if (!StringHelper.isNullOrEmpty(inner)) {
            wrapper.setText(text);
            text = wrapper.wrap(inner);
        }

        return text;
    }

    /**
     * Scans every body part: a part whose header name matches the first name is read as content,
     * and one matching the second name is read as a list with UTF-8. A later matching part
     * overwrites an earlier result, so the last match wins, and a holder stays null when nothing
     * matches.
     */
    static void extractParts(MailMessage message, PathFactory[] contentHolder, ArrayValue[] listHolder) {
        contentHolder[0] = null;
        listHolder[0] = null;
        Iterator iterator = message.getBodyParts().iterator();

        while(iterator.hasNext()) {
            MimePart part = (MimePart)iterator.next();
            if (Strings2.decode(new byte[0]).equals(part.getHeader().getName())) {
                // A stream already read elsewhere would not be at its start, so it is rewound
                // before parsing.
                if (part.getStream().getPosition() != 0L) {
                    part.getStream().seek(0L, 0);
                }

                contentHolder[0] = PathFactory.read(part.getStream());
            }

            if (Strings2.decode(new byte[0]).equals(part.getHeader().getName())) {
                if (part.getStream().getPosition() != 0L) {
                    part.getStream().seek(0L, 0);
                }

                listHolder[0] = PartReader.readFirst(part.getStream(), Encoding.getUtf8());
            }
        }

    }

    /**
     * When the text contains the marker, takes the tag from the marker's position up to, but not
     * including, the next '>'. If that tag holds a single quote, every occurrence of the tag in
     * the text is replaced with a copy that uses double quotes. Text without the marker, or a tag
     * without a single quote, comes back unchanged.
     */
    private static String stripQuotes(String text) {
        if (!StringMatcher.containsText(text, Strings2.decode(new byte[0]))) {
            return text;
        } else {
            int start = StringHelper.indexOfComparison(text, Strings2.decode(new byte[0]), (short)5);
            String tag = StringHelper.substringRange(text, start, StringHelper.indexOfStringFrom(text, ">", start) - start);
            return !StringHelper.containsString(tag, "'") ? text : StringHelper.replaceText(text, tag, StringHelper.replaceText(tag, "'", "\""));
        }
    }

    /**
     * The output runs in this order: the default-name line (unless flag C, bit 16, is set),
     * headerText, each field writer in list order, then footerText. The 1024 is only the builder's
     * starting capacity.
     */
    final TextBuilder buildHeaders(MailMessage message, HeaderOptions headerOptions) {
        TextBuilder builder = new TextBuilder(1024);
        if (!headerOptions.getFlagC()) {
            builder.append(StringHelper.format(this.getDefaultName(), new Object[]{this.getSenderText(message, headerOptions.copy())}));
        }

        builder.append(this.headerText);
        Iterator iterator = this.fieldWriters.iterator();

        while(iterator.hasNext()) {
            ((MessageFormatter.FieldWriter)iterator.next()).writeField(StringHelper.empty, message, builder, headerOptions.copy());
        }

        builder.append(this.footerText);
        return builder;
    }

    /**
     * Sender comes first. If it has non-empty text it is formatted, and when From exists and
     * differs from it in name or address (as compareRange reports), a single pattern combines
     * both. Without a usable Sender, From alone is formatted, and with neither the empty string is
     * returned.
     */
    private String getSenderText(MailMessage message, HeaderOptions headerOptions) {
        MailAddress sender = message.getSender();
        MailAddress from = message.getFrom();
        if (sender != null && !StringHelper.isNullOrEmpty(sender.toString())) {
            String senderText;
            // Flag A (bit 4) or B (bit 64) always selects the full form from
            // formatAddressWithName; an encoded address selects it only together with flag G (bit
            // 4096).
            boolean useFormat = headerOptions.getFlagA() || headerOptions.getFlagB() || sender.isEncoded() && headerOptions.getFlagG();
            if (useFormat) {
                senderText = formatAddressWithName(sender, headerOptions.getFlagG());
            } else {
                senderText = formatAddress(sender);
            }

            if (from != null && (StringHelper.compareRange(message.getFrom().getName(), message.getSender().getName(), true) != 0 || StringHelper.compareRange(message.getFrom().getAddress(), message.getSender().getAddress(), true) != 0)) {
                String fromText;
                useFormat = headerOptions.getFlagA() || headerOptions.getFlagB() || from.isEncoded() || headerOptions.getFlagG();
                if (useFormat) {
                    fromText = formatAddressWithName(from, headerOptions.getFlagG());
                } else {
                    fromText = formatAddress(from);
                }

                return StringHelper.format(Strings2.decode(new byte[0]), new Object[]{senderText, fromText});
            }

            return senderText;
        } else if (from != null && !StringHelper.isNullOrEmpty(from.toString())) {
            boolean useFormat = headerOptions.getFlagA() || headerOptions.getFlagB() || from.isEncoded() && headerOptions.getFlagG();
            if (useFormat) {
                return formatAddressWithName(from, headerOptions.getFlagG());
            } else {
                return formatAddress(from);
            }
        } else {
            return StringHelper.empty;
        }
    }

    /**
     * Writes the header at key index 11 when the message has it, and otherwise the one at index
     * 48, so at most one of them appears under the name label.
     */
    private void writeNames(MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
        if (message.getHeaders().containsKey(HeaderKeys.get(11))) {
            builder.appendFormat(this.getNameLabel(), new Object[]{message.getHeaders().getValue(HeaderKeys.get(11))});
        } else if (message.getHeaders().containsKey(HeaderKeys.get(48))) {
            builder.appendFormat(this.getNameLabel(), new Object[]{message.getHeaders().getValue(HeaderKeys.get(48))});
        }

    }

    /**
     * Written only when there is at least one attachment; the escaped display name of the
     * attachment collection fills the attachment label.
     */
    private void writeAttachments(MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
        if (message.getAttachments().size() > 0) {
            String text = StringHelper.format(this.getAttachmentLabel(), new Object[]{TextEscaper.escape(message.getAttachments().getDisplayName())});
            builder.append(text);
        }

    }

    /**
     * Null and empty entries are skipped and the rest are joined with ';'. For {"a", "", "b"} the
     * joined text is "a;b;" and then "a;b". If every entry is empty, the label is still written
     * with an empty value, because only a null or zero-length array skips the field.
     */
    private void writeKeywords(MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
        if (message.getKeywords() != null && message.getKeywords().length > 0) {
            String joined = StringHelper.empty;
            String[] keywords = message.getKeywords();

            for(String keyword : keywords) {
                if (!StringHelper.isNullOrEmpty(keyword)) {
                    joined = StringHelper.concat(joined, StringHelper.concat(new String[]{keyword, ";"}));
                }
            }

            // drop the trailing ';'
            if (joined.length() > 0) {
                joined = StringHelper.removeRange(joined, joined.length() - 1, 1);
            }

            String text = StringHelper.format(this.getKeywordsLabel(), new Object[]{TextEscaper.escape(joined)});
            builder.append(text);
        }

    }

    /**
     * Writes nothing when the message lacks the header. Otherwise it resolves the label the same
     * way getLabel does and fills it with the escaped value.
     */
    private void writeCustomHeader(String headerName, MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
        String value = message.getHeaders().getValue(headerName);
        if (value == null) {
            return;
        }

        String label = this.comFieldValues.get_Item(headerName);
        if (label == null) {
            label = StringHelper.format(this.defaultFormat, new Object[]{headerName});
        }

        String text = StringHelper.format(label, new Object[]{TextEscaper.escape(value)});
        builder.append(text);
    }

    /**
     * The subject is escaped first and then trimmed; a null or empty subject writes nothing.
     */
    private void writeSubject(MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
        if (!StringHelper.isNullOrEmpty(message.getSubject())) {
            String text = StringHelper.format(this.getSubjectLabel(), new Object[]{StringHelper.trim(TextEscaper.escape(message.getSubject()))});
            builder.append(text);
        }

    }

    /**
     * Renders the message's Cc list under the reply-to label. Display names are used unless flag A
     * (bit 4) or F (bit 256) asks for the full address form.
     */
    private void writeReplyTo(MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
        if (message.getCc() != null && message.getCc().size() > 0) {
            String text;
            if (!headerOptions.getFlagA() && !headerOptions.getFlagF()) {
                text = formatNamedAddressList(message.getCc());
            } else {
                text = formatAddressList(message.getCc());
            }

            text = StringHelper.format(this.getReplyToLabel(), new Object[]{text});
            builder.append(text);
        }

    }

    /**
     * Renders the message's Reply-To list under getCcLabel; flag A or E (bit 128) switches to the
     * full address form.
     */
    private void writeCc(MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
        if (message.getReplyTo() != null && message.getReplyTo().size() > 0) {
            String text;
            if (!headerOptions.getFlagA() && !headerOptions.getFlagE()) {
                text = formatNamedAddressList(message.getReplyTo());
            } else {
                text = formatAddressList(message.getReplyTo());
            }

            text = StringHelper.format(this.getCcLabel(), new Object[]{text});
            builder.append(text);
        }

    }

    /**
     * Renders the message's Bcc list under getBccLabel; flag A or D (bit 32) switches to the full
     * address form.
     */
    private void writeTo(MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
        if (message.getBcc() != null && message.getBcc().size() > 0) {
            String text;
            if (!headerOptions.getFlagA() && !headerOptions.getFlagD()) {
                text = formatNamedAddressList(message.getBcc());
            } else {
                text = formatAddressList(message.getBcc());
            }

            text = StringHelper.format(this.getBccLabel(), new Object[]{text});
            builder.append(text);
        }

    }

    /**
     * Skips a date equal to FormatInfo.ZERO. In local mode the message's time-zone offset goes
     * with the date; otherwise a kind-1 date is converted with toLocalTime and paired with the JVM
     * default zone's offset at that date. A configured date format goes through DateFormatter;
     * without one, local mode prefers the raw header at key index 9 over date.toString().
     */
    private void writeDate(MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
        if (FormatInfo.notEquals(message.getDate(), FormatInfo.ZERO)) {
            String dateText = null;
            DateTimeValue dateValue;
            if (this.getUseLocalTime()) {
                FormatInfo date = message.getDate().copy();
                // A kind-0 date is used as stored. Any other kind is converted to universal time,
                // shifted by the message offset and marked kind 0, so the offset is applied once.
                if (message.getDate().getKind() != 0L) {
                    message.getDate().toUniversalTime().add(message.getTimeZoneOffset().getValue()).copyTo(date);
                    FormatInfo.specifyKind(date.copy(), 0L).copyTo(date);
                }

                if (StringHelper.isNullOrEmpty(this.getDateFormat())) {
                    String headerDate = message.getHeaders().getValue(HeaderKeys.get(9));
                    if (headerDate == null) {
                        headerDate = date.toString();
                    }

                    dateText = headerDate;
                }

                dateValue = new DateTimeValue(date, message.getTimeZoneOffset());
            } else {
                FormatInfo date = (message.getDate().getKind() == 1L ? message.getDate().toLocalTime() : message.getDate()).copy();
                if (StringHelper.isNullOrEmpty(this.getDateFormat())) {
                    dateText = date.toString();
                }

                // Because of TimeZone.getDefault(), this output depends on the default time zone
                // of the JVM running it.
                dateValue = new DateTimeValue(date, TimeZoneHelper.getUtcOffset(TimeZone.getDefault(), date.copy()).copy());
            }

            // The third DateFormatter argument is true only outside local mode; dateText is used
            // only when no date format is configured.
            builder.append(!StringHelper.isNullOrEmpty(this.getDateFormat())
                    ? StringHelper.format(this.getDateValueLabel(), new Object[]{DateFormatter.format(dateValue, this.getDateFormat(), !this.getUseLocalTime())})
                    : StringHelper.format(this.getDateValueLabel(), new Object[]{dateText}));
        }

    }

    /**
     * Uses the same sender text as the default-name line in buildHeaders, here under the author
     * label, and writes nothing when there is no Sender or From text.
     */
    private void writeAuthor(MailMessage message, TextBuilder builder, HeaderOptions headerOptions) {
        String text = this.getSenderText(message, headerOptions.copy());
        if (!StringHelper.isNullOrEmpty(text)) {
            text = StringHelper.format(this.getAuthorLabel(), new Object[]{text});
            builder.append(text);
        }

    }

    /**
     * Hands the list to a new BodyFormatter built from this formatter's labels, default pattern,
     * header and footer text and options, then combines the prefix and the result in one pattern.
     */
    final String formatPart(ArrayValue list) {
        String text = new BodyFormatter(this.comFieldValues, this.defaultFormat, this.headerText, this.footerText, this.options).format(list);
        return StringHelper.format(Strings2.decode(new byte[0]), new Object[]{this.getPrefix(), text});
    }

    /**
     * Returns the empty string when the content has neither a PRIMARY nor a SECONDARY header set.
     * Otherwise the header block comes from buildExtendedHeaders for an ExtendedHeaderSet, and
     * from buildBasicHeaders for any other set, which is cast to BasicHeaderSet. The body text is
     * taken, in this order, from the content-type value after replacements, the charset value when
     * the message body is empty, or the message body. The header block is wrapped around it when
     * non-empty, and insertAddressName adds the prefix.
     */
    final String formatContent(PathFactory content, String body, Encoding encoding, HeaderOptions headerOptions) {
        String result = StringHelper.empty;
        PartHeaders headers = content.getChild(PartHeaders.PRIMARY);
        if (headers == null) {
            headers = content.getChild(PartHeaders.SECONDARY);
        }

        // The evaluator matters only when a date property has no owner of its own, in which case
        // an Owner is built from it in the owner-offset branch.
        CellEvaluator cellEvaluator = (CellEvaluator)content.getChild(PartHeaders.CELL_EVALUATOR);
        if (headers != null) {
            TextBuilder headerBuilder;
            if (NumberUtil.isInstance(headers, ExtendedHeaderSet.class)) {
                headerBuilder = this.buildExtendedHeaders((ExtendedHeaderSet)headers, headerOptions.copy(), cellEvaluator);
            } else {
                headerBuilder = this.buildBasicHeaders((BasicHeaderSet)headers, headerOptions.copy(), cellEvaluator);
            }

            HeaderName contentType = headers.getHeader(HeaderName.CONTENT_TYPE);
            HeaderName charset = headers.getHeader(HeaderName.CHARSET);
            String text = StringHelper.empty;
            if (contentType != null && !StringHelper.isNullOrEmpty(contentType.getValue())) {
                text = StringHelper.replaceText(StringHelper.replaceText(contentType.getValue(), Strings2.decode(new byte[0]), ";"),
                        Strings2.decode(new byte[0]), Strings2.decode(new byte[0]));
            } else if (charset != null && !StringHelper.isNullOrEmpty(charset.getValue()) && StringHelper.isNullOrEmpty(body)) {
                text = encoding != null
                        ? AddressFormatter.formatWithEncoding(StringHelper.replaceText(charset.getValue(), Strings2.decode(new byte[0]), Strings2.decode(new byte[0])),
                                Separators.matches(encoding, Encoding.getASCII()) ? Encoding.getUtf8() : encoding)
                        : AddressFormatter.format(charset.getValue());
            } else if (!StringHelper.isNullOrEmpty(body)) {
                text = body;
            }

            TextWrapper wrapper = new TextWrapper();
            wrapper.setText(text);
            if (headerBuilder.getLength() > 0) {
                text = wrapper.wrap(headerBuilder.toString());
            }

            result = insertAddressName(text, this.getPrefix());
        }

        return result;
    }

    /**
     * Same lookup with fallback as the public label getters, used for keys that have no dedicated
     * getter.
     */
    private String getLabel(String key) {
        String label = this.comFieldValues.get_Item(key);
        if (label == null) {
            label = StringHelper.format(this.defaultFormat, new Object[]{key});
        }

        return label;
    }

    /**
     * Returns an empty builder unless flag H (bit 1) is set. Otherwise appends rows A to M, each
     * only when its source value is present, except rows G and H, which are always written.
     */
    private TextBuilder buildBasicHeaders(BasicHeaderSet headerSet, HeaderOptions headerOptions, CellEvaluator cellEvaluator) {
        TextBuilder builder = new TextBuilder(1024);
        if (!headerOptions.getFlagH()) {
            return builder;
        } else {
            if (headerSet.getNodeI() != null && !StringHelper.isNullOrEmpty(headerSet.getNodeI().getValue())) {
                builder.appendFormat(this.getLabel(ColorSource.TaskFields.ROW_A), new Object[]{headerSet.getNodeI().getValue()});
            }

            FormatInfo start = FormatInfo.ZERO.copy();
            FormatInfo end = FormatInfo.ZERO.copy();
            StartDateProperty startProperty = headerSet.getNodeC();
            if (startProperty != null && FormatInfo.isAfter(startProperty.getDate().getTicks(), FormatInfo.ZERO)) {
                String text;
                // This owner-offset branch formats the date directly and never fills start, so
                // when it is taken, rows G and H below get their fixed placeholder texts.
                if (this.getUseLocalTime() && (startProperty.getOwner() != null || cellEvaluator != null)) {
                    // Without an owner on the property, one is built from the cell evaluator, and
                    // its level is read as minutes of offset.
                    Owner owner = startProperty.getOwner() != null ? startProperty.getOwner() : new Owner(cellEvaluator);
                    String format = this.getDateFormat();
                    // Only a null format is replaced by the built-in pattern; an empty format is
                    // passed through unchanged.
                    if (format == null) {
                        format = Strings2.decode(new byte[0]);
                    }

                    text = TimeFormatter.format(startProperty.getDate().getTicks().toUniversalTime().copy(), format, Offset.fromMinutes(owner.getLevel()).copy());
                } else {
                    (startProperty.isUtc() ? FormatInfo.specifyKind(startProperty.getDate().getTicks().copy(), 1L).toLocalTime() : startProperty.getDate().getTicks()).copyTo(start);
                    // Formats the start date filled just above, converted to local time when the
                    // property is UTC; a null or empty date format uses the current culture with a
                    // built-in pattern.
                    if (StringHelper.isNullOrEmpty(this.getDateFormat())) {
                        text = start.toString(Strings2.decode(new byte[0]), CultureInfo.getCurrent());
                    } else {
                        text = start.toString(this.getDateFormat());
                    }
                }

                // An empty formatted date leaves row B out entirely.
                if (!StringHelper.isNullOrEmpty(text)) {
                    builder.appendFormat(this.getLabel(ColorSource.TaskFields.ROW_B), new Object[]{text});
                }
            }

            // Mirrors the start-date block, but fills end and writes row C.
            OptionalProperty endProperty = (OptionalProperty)headerSet.getHeader(HeaderName.END_DATE);
            if (endProperty != null && FormatInfo.isAfter(endProperty.getDate().getTicks(), FormatInfo.ZERO)) {
                String text;
                if (this.getUseLocalTime() && (endProperty.getOwner() != null || cellEvaluator != null)) {
                    Owner owner = endProperty.getOwner() != null ? endProperty.getOwner() : new Owner(cellEvaluator);
                    String format = this.getDateFormat();
                    if (format == null) {
                        format = Strings2.decode(new byte[0]);
                    }

                    text = TimeFormatter.format(endProperty.getDate().getTicks().toUniversalTime().copy(), format, Offset.fromMinutes(owner.getLevel()).copy());
                } else {
                    (endProperty.isUtc() ? FormatInfo.specifyKind(endProperty.getDate().getTicks().copy(), 1L).toLocalTime() : endProperty.getDate().getTicks()).copyTo(end);
                    if (StringHelper.isNullOrEmpty(this.getDateFormat())) {
                        text = end.toString(Strings2.decode(new byte[0]), CultureInfo.getCurrent());
                    } else {
                        text = end.toString(this.getDateFormat());
                    }
                }

                if (!StringHelper.isNullOrEmpty(text)) {
                    builder.appendFormat(this.getLabel(ColorSource.TaskFields.ROW_C), new Object[]{text});
                }
            }

            if (headerSet.getNodeG() != null && !StringHelper.isNullOrEmpty(headerSet.getNodeG().getValue())) {
                // The values "1" and "9" each map to their own text, and any other non-empty value
                // maps to a third.
                String status = "1".equals(headerSet.getNodeG().getValue()) ? Strings2.decode(new byte[0])
                        : "9".equals(headerSet.getNodeG().getValue()) ? Strings2.decode(new byte[0])
                        : Strings2.decode(new byte[0]);
                builder.appendFormat(this.getLabel(ColorSource.TaskFields.ROW_D), new Object[]{status});
            }

            if (headerSet.getNodeH() != null && !StringHelper.isNullOrEmpty(headerSet.getNodeH().getValue())) {
                builder.appendFormat(this.getLabel(ColorSource.TaskFields.ROW_E), new Object[]{headerSet.getNodeH().getValue()});
            }

            // percent stays 0 unless row F's value is present. That value is shown with "%"
            // appended and parsed, so "50" shows as "50%" and gives 50.
            int percent = 0;
            if (headerSet.getNodeF() != null && !StringHelper.isNullOrEmpty(headerSet.getNodeF().getValue())) {
                builder.appendFormat(this.getLabel(ColorSource.TaskFields.ROW_F), new Object[]{StringHelper.concat(new String[]{headerSet.getNodeF().getValue(), "%"})});
                int[] parsed = new int[]{0};
                IntegerText.parse(headerSet.getNodeF().getValue(), parsed);
                percent = parsed[0];
            }

            // The span is end minus start in minutes, and row H shows the part done, as integer
            // arithmetic. For a span of 4800 minutes at 50%, row G formats 4800 as 2 in the last
            // unit text and row H formats 2400 as 5 in the middle unit text.
            if (FormatInfo.isAfter(start, FormatInfo.ZERO) && FormatInfo.isAfter(end, FormatInfo.ZERO)) {
                Offset span = end.subtract(start.copy()).copy();
                builder.appendFormat(this.getLabel(ColorSource.TaskFields.ROW_G), new Object[]{formatDuration(NumberUtil.toInt(Double.valueOf(span.getTotalMinutes()), 14))});
                if (percent > 0) {
                    builder.appendFormat(this.getLabel(ColorSource.TaskFields.ROW_H), new Object[]{formatDuration(NumberUtil.toInt(Double.valueOf(span.getTotalMinutes()), 14) * percent / 100)});
                }
            } else {
                // Without both dates filled, rows G and H are still written, each with a fixed
                // text.
                builder.appendFormat(this.getLabel(ColorSource.TaskFields.ROW_G), new Object[]{Strings2.decode(new byte[0])});
                builder.appendFormat(this.getLabel(ColorSource.TaskFields.ROW_H), new Object[]{Strings2.decode(new byte[0])});
            }

            String category = null;
            if (headerSet.getNodeE() != null) {
                FontRegistry param = headerSet.getNodeE().getParam("");
                if (param != null && !StringHelper.isNullOrEmpty(param.getValue())) {
                    category = param.getValue();
                }

                String value = StringHelper.replaceText(headerSet.getNodeE().getValue(), Strings2.decode(new byte[0]), StringHelper.empty);
                if (!StringHelper.isNullOrEmpty(value)) {
                    if (StringHelper.isNullOrEmpty(category)) {
                        category = value;
                    } else if (UrlChecks.isUrl(value)) {
                        category = StringHelper.concat(category, StringHelper.format(Strings2.decode(new byte[0]), new Object[]{value}));
                    }
                }

                builder.appendFormat(this.getLabel(ColorSource.TaskFields.ROW_I), new Object[]{category});
            }

            // Rows J to M each appear only when their header is present and non-empty.
            NameHeader nameHeader = (NameHeader)headerSet.getHeader(HeaderName.NAME);
            if (nameHeader != null && !StringHelper.isNullOrEmpty(nameHeader.getValue())) {
                builder.appendFormat(this.getLabel(ColorSource.TaskFields.ROW_J), new Object[]{nameHeader.getValue()});
            }

            PageHeader pageHeader = (PageHeader)headerSet.getHeader(HeaderName.PAGE);
            if (pageHeader != null && !StringHelper.isNullOrEmpty(pageHeader.getValue())) {
                builder.appendFormat(this.getLabel(ColorSource.TaskFields.ROW_K), new Object[]{pageHeader.getValue()});
            }

            LanguageHeader languageHeader = (LanguageHeader)headerSet.getHeader(HeaderName.LANGUAGE);
            if (languageHeader != null && !StringHelper.isNullOrEmpty(languageHeader.getValue())) {
                builder.appendFormat(this.getLabel(ColorSource.TaskFields.ROW_L), new Object[]{languageHeader.getValue()});
            }

            KeywordHeader keywordHeader = (KeywordHeader)headerSet.getHeader(HeaderName.KEYWORD);
            if (keywordHeader != null && !StringHelper.isNullOrEmpty(keywordHeader.getValue())) {
                builder.appendFormat(this.getLabel(ColorSource.TaskFields.ROW_M), new Object[]{keywordHeader.getValue()});
            }

            // A closing text is appended even when no row was written.
            builder.append(Strings2.decode(new byte[0]));
            return builder;
        }
    }

    // scales minutes up to larger units (60 per hour, 8 per day, 5 per week) when they divide evenly
    private static String formatDuration(int minutes) {
        // Amounts of 60 or less, including exactly 60, stay in the base unit. For 14400 minutes
        // the steps give 240 hours, then 30, and since 30 is above 5 and divisible by 5, the
        // result is 6 in the last unit.
        String unit = "";
        int amount = minutes;
        String text = StringHelper.format(Strings2.decode(new byte[0]), new Object[]{Integer.valueOf(amount), unit});
        if (amount > 60) {
            // hourRest is taken before the division by 8, so the third step needs both an even
            // split into the second unit and a count that divides by 5.
            long minuteRest = amount % 60;
            int hours = amount / 60;
            String largerUnit = "";
            if (hours > 8 && minuteRest == 0L) {
                long hourRest = hours % 8;
                hours /= 8;
                largerUnit = "";
                if (hours > 5 && hourRest == 0L && hours % 5 == 0L) {
                    hours /= 5;
                    largerUnit = "";
                }
            }

            text = StringHelper.format(Strings2.decode(new byte[0]), new Object[]{Integer.valueOf(hours), largerUnit});
        }

        return text;
    }

    /**
     * Returns an empty builder unless flag H (bit 1) is set. Otherwise it writes, in order: the
     * title, the authors, the start and time dates, the priority, a recurrence description, the
     * category, and the child entries split into two lists, with separator text between the
     * groups.
     */
    private TextBuilder buildExtendedHeaders(ExtendedHeaderSet headerSet, HeaderOptions headerOptions, CellEvaluator cellEvaluator) {
        TextBuilder builder = new TextBuilder(1024);
        if (!headerOptions.getFlagH()) {
            return builder;
        } else {
            if (headerSet.getTitle() != null && !StringHelper.isNullOrEmpty(headerSet.getTitle().getValue())) {
                builder.appendFormat(this.getSubjectLabel(), new Object[]{headerSet.getTitle().getValue()});
            }

            if (headerSet.getAuthors() != null && !StringHelper.isNullOrEmpty(headerSet.getAuthors().getValue())) {
                // Splits the authors with option 0. The first name goes under getToLabel, and each
                // later one under the ADDITIONAL_TO label, or under a built-in pattern when that
                // key is missing.
                String[] authors = StringHelper.splitStrings(headerSet.getAuthors().getValue(), new String[]{Strings2.decode(new byte[0])}, 0);

                for(int index = 0; index < authors.length; ++index) {
                    if (index == 0) {
                        builder.appendFormat(this.getToLabel(), new Object[]{authors[index]});
                    } else {
                        String label = this.comFieldValues.get_Item(ColorSource.ADDITIONAL_TO);
                        if (label == null) {
                            label = Strings2.decode(new byte[0]);
                        }

                        builder.appendFormat(label, new Object[]{authors[index]});
                    }
                }
            }

            builder.append(Strings2.decode(new byte[0]));
            FormatInfo start = FormatInfo.ZERO.copy();
            FormatInfo end = FormatInfo.ZERO.copy();
            StartDateProperty startProperty = headerSet.getNodeC();
            if (startProperty != null && FormatInfo.isAfter(startProperty.getDate().getTicks(), FormatInfo.ZERO)) {
                String text;
                // As in buildBasicHeaders, only the fallback branch fills start. The time block
                // below fills end the same way, and the recurrence range needs both.
                if (this.getUseLocalTime() && (startProperty.getOwner() != null || cellEvaluator != null)) {
                    Owner owner = startProperty.getOwner() != null ? startProperty.getOwner() : new Owner(cellEvaluator);
                    String format = this.getDateFormat();
                    if (format == null) {
                        format = Strings2.decode(new byte[0]);
                    }

                    text = TimeFormatter.format(startProperty.getDate().getTicks().toUniversalTime().copy(), format, Offset.fromMinutes(owner.getLevel()).copy());
                } else {
                    (startProperty.isUtc() ? FormatInfo.specifyKind(startProperty.getDate().getTicks().copy(), 1L).toLocalTime() : startProperty.getDate().getTicks()).copyTo(start);
                    if (StringHelper.isNullOrEmpty(this.getDateFormat())) {
                        text = start.toString(Strings2.decode(new byte[0]), CultureInfo.getCurrent());
                    } else {
                        text = start.toString(this.getDateFormat());
                    }
                }

                if (!StringHelper.isNullOrEmpty(text)) {
                    builder.appendFormat(this.getFromLabel(), new Object[]{text});
                }
            }

            // Fills end and writes it under the sender label.
            TimeProperty timeProperty = (TimeProperty)headerSet.getHeader(HeaderName.TIME);
            if (timeProperty != null && FormatInfo.isAfter(timeProperty.getDate().getTicks(), FormatInfo.ZERO)) {
                String text;
                if (this.getUseLocalTime() && (timeProperty.getOwner() != null || cellEvaluator != null)) {
                    Owner owner = timeProperty.getOwner() != null ? timeProperty.getOwner() : new Owner(cellEvaluator);
                    String format = this.getDateFormat();
                    if (format == null) {
                        format = Strings2.decode(new byte[0]);
                    }

                    text = TimeFormatter.format(timeProperty.getDate().getTicks().toUniversalTime().copy(), format, Offset.fromMinutes(owner.getLevel()).copy());
                } else {
                    (timeProperty.isUtc() ? FormatInfo.specifyKind(timeProperty.getDate().getTicks().copy(), 1L).toLocalTime() : timeProperty.getDate().getTicks()).copyTo(end);
                    if (StringHelper.isNullOrEmpty(this.getDateFormat())) {
                        text = end.toString(Strings2.decode(new byte[0]), CultureInfo.getCurrent());
                    } else {
                        text = end.toString(this.getDateFormat());
                    }
                }

                if (!StringHelper.isNullOrEmpty(text)) {
                    builder.appendFormat(this.getSenderLabel(), new Object[]{text});
                }
            }

            HeaderName priorityHeader = headerSet.getHeader(HeaderName.PRIORITY);
            if (priorityHeader != null && !StringHelper.isNullOrEmpty(priorityHeader.getValue())) {
                String priority = StringHelper.empty;
                // The value is lower-cased before the lookup. Only positions 9 to 12 produce a
                // priority, so a value that matches a field keyword, or matches nothing, writes no
                // priority row.
                switch(keywordKinds.indexOf(StringHelper.toLower(priorityHeader.getValue()))) {
                    case 9:
                        priority = Strings2.decode(new byte[0]);
                        break;
                    case 10:
                        priority = Strings2.decode(new byte[0]);
                        break;
                    case 11:
                        priority = Strings2.decode(new byte[0]);
                        break;
                    case 12:
                        priority = Strings2.decode(new byte[0]);
                        break;
                    default:
                        break;
                }

                if (!StringHelper.isNullOrEmpty(priority)) {
                    builder.appendFormat(this.getPriorityLabel(), new Object[]{priority});
                }
            }

            builder.append(Strings2.decode(new byte[0]));
            // The converter's options are formatted to text and parsed as a CronSchedule, and a
            // null schedule writes nothing. The frequency type's DayOfWeek name goes under the
            // date label. The description, with a short-date start and end range appended when
            // both dates were filled, goes under the message-id label.
            FieldValueConverter converter = NumberUtil.cast(headerSet.getHeader(Strings2.decode(new byte[0])), FieldValueConverter.class);
            if (converter != null) {
                CronSchedule schedule = CronSchedule.parse(StringHelper.format(Strings2.decode(new byte[0]), new Object[]{converter.getOptions()}));
                if (schedule != null) {
                    builder.appendFormat(this.getDateLabel(), new Object[]{Enums.toString(DayOfWeek.class, schedule.getFrequencyType())});
                    String description = schedule.describe();
                    if (FormatInfo.isAfter(start, FormatInfo.ZERO) && FormatInfo.isAfter(end, FormatInfo.ZERO)) {
                        String range = StringHelper.format(Strings2.decode(new byte[0]), new Object[]{start.toShortDateString(), end.toShortDateString()});
                        description = StringHelper.concat(new String[]{StringHelper.trimEndChars(description, new char[]{}), range});
                    }

                    builder.appendFormat(this.getMessageIdLabel(), new Object[]{description});
                }
            }

            builder.append(Strings2.decode(new byte[0]));
            String category = null;
            if (headerSet.getNodeB() != null) {
                FontRegistry param = headerSet.getNodeB().getParam("");
                if (param != null && !StringHelper.isNullOrEmpty(param.getValue())) {
                    category = param.getValue();
                }

                // Unlike buildBasicHeaders, this appends the cleaned value to an existing
                // parameter value without any URL check.
                String value = StringHelper.replaceText(headerSet.getNodeB().getValue(), Strings2.decode(new byte[0]), StringHelper.empty);
                if (!StringHelper.isNullOrEmpty(value)) {
                    if (StringHelper.isNullOrEmpty(category)) {
                        category = value;
                    } else {
                        category = StringHelper.concat(category, StringHelper.format(Strings2.decode(new byte[0]), new Object[]{value}));
                    }
                }

                builder.appendFormat(this.getInReplyToLabel(), new Object[]{category});
            }

            // Each child is cast to TextBody. Its text is the parameter value, or the cleaned
            // value when there is none, and the value is appended only when flag D (bit 32) is
            // set. A child whose kind parameter matches goes to the secondary list, and every
            // other child to the main list.
            Iterable children = headerSet.getChildren(Strings2.decode(new byte[0]));
            if (children != null) {
                String mainList = null;
                String secondaryList = null;

                for(HeaderName child : (Iterable<HeaderName>)children) {
                    TextBody entry = (TextBody)child;
                    String entryText = null;
                    FontRegistry param = entry.getParam("");
                    if (param != null && !StringHelper.isNullOrEmpty(param.getValue())) {
                        entryText = param.getValue();
                    }

                    String value = StringHelper.replaceText(entry.getValue(), Strings2.decode(new byte[0]), StringHelper.empty);
                    if (!StringHelper.isNullOrEmpty(value)) {
                        if (StringHelper.isNullOrEmpty(entryText)) {
                            entryText = value;
                        } else if (headerOptions.getFlagD()) {
                            entryText = StringHelper.concat(entryText, StringHelper.format(Strings2.decode(new byte[0]), new Object[]{value}));
                        }
                    }

                    FontRegistry kindParam = entry.getParam(Strings2.decode(new byte[0]));
                    if (kindParam != null && Strings2.decode(new byte[0]).equals(kindParam.getValue())) {
                        secondaryList = StringHelper.concat(secondaryList, StringHelper.format(Strings2.decode(new byte[0]), new Object[]{entryText}));
                        continue;
                    }

                    mainList = StringHelper.concat(mainList, StringHelper.format(Strings2.decode(new byte[0]), new Object[]{entryText}));
                }

                // Each list is written only when non-empty, and its tail goes through trimEndChars
                // first.
                if (!StringHelper.isNullOrEmpty(mainList)) {
                    builder.appendFormat(this.getToListLabel(), new Object[]{StringHelper.trimEndChars(mainList, new char[]{})});
                }

                if (!StringHelper.isNullOrEmpty(secondaryList)) {
                    builder.appendFormat(this.getBccListLabel(), new Object[]{StringHelper.trimEndChars(secondaryList, new char[]{})});
                }
            }

            builder.append(Strings2.decode(new byte[0]));
            return builder;
        }
    }

    /**
     * Always strips quotes first, even when the prefix is empty. It then inserts the prefix at the
     * first marker found past position 0, or 6 characters past a second marker. Failing both,
     * which includes a marker at position 0, a pattern combines the prefix and the text.
     */
    static String insertAddressName(String text, String prefix) {
        text = stripQuotes(text);
        if (StringHelper.isNullOrEmpty(prefix)) {
            return text;
        } else {
            int index = StringHelper.indexOfComparison(text, Strings2.decode(new byte[0]), Separators.getSeparators());
            if (index > 0) {
                return StringHelper.insertString(text, index, prefix);
            } else {
                index = StringHelper.indexOfComparison(text, Strings2.decode(new byte[0]), Separators.getSeparators());
                return index > 0 ? StringHelper.insertString(text, index + 6, StringHelper.format(Strings2.decode(new byte[0]), new Object[]{prefix})) : StringHelper.format(Strings2.decode(new byte[0]), new Object[]{prefix, text});
            }
        }
    }

    /**
     * Callback for one header field. buildHeaders calls writeField with an empty name, the
     * message, the shared builder and a copy of the options.
     */
    abstract static class FieldWriter extends Delegate {
        public abstract void writeField(String name, MailMessage message, TextBuilder builder, HeaderOptions headerOptions);
    }
}
