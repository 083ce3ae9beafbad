/*
 * Builds one text report from a HeaderSource by running up to eight section writers in a fixed
 * order between a prefix and a suffix, then adding an optional trailing block made from one
 * header's value. Each writer reads values by key, picks a label format string and calls
 * appendFormat on a single shared MutableString, so sections are concatenated in call order. A
 * label is first looked up in the override dictionary by its ColorSource.LabelKeys key; when
 * absent, fallbackFormat is formatted with that key to produce one. The flags bitmask, fixed at
 * construction, decides which writers run, and tokenIndex maps header tokens to small integer
 * kinds that drive the switch statements.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.core.api.mime.internal.lookup.KindResolver;
import com.belvovio.metadata.internal.c.a.e.internal.convert.NewLine;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.MutableString;
import com.belvovio.metadata.internal.core.api.mime.system.DateTime;
import com.belvovio.metadata.internal.core.api.mime.system.collections.generic.ItemCollection;
import com.belvovio.metadata.internal.core.api.mime.system.collections.specialized.StringDictionary;

class HeaderFormatter {

    /**
     * Format string formatted with a label key whenever labelOverrides has no entry for it; the
     * result is then itself used as a format string for the header value. Not final, but only the
     * constructors set it.
     */
    private String fallbackFormat;
    /**
     * Text appended before any section; the no-argument constructor leaves it null.
     */
    private String prefix;
    /**
     * Text appended after the last section but before the trailing block written by format; the
     * no-argument constructor leaves it null.
     */
    private String suffix;
    /**
     * Per-key label formats that take precedence over fallbackFormat; a key with no entry or a
     * null entry falls back.
     */
    private final StringDictionary labelOverrides;
    /**
     * Section selection bitmask read only by format: bits 1 through 128 pick single sections and
     * bit 256 picks them all.
     */
    private final int flags;
    /**
     * Shared lookup of eight tokens whose position drives every switch in this class: indexes 0 to
     * 3 select qualifier labels, 4 and 5 select primary and secondary kinds, 6 is used only by
     * writeRepeatedTokens and 7 only by writeTypedTokens; any other index lands in a default
     * branch that writes nothing.
     */
    private static final KindResolver tokenIndex = new KindResolver(
            StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
            StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));

    /**
     * Flags of 256 turn on every section, so this formatter writes the full report using an empty
     * override dictionary, which means every label comes from fallbackFormat.
     */
    HeaderFormatter() {
        labelOverrides = new StringDictionary();
        fallbackFormat = StringDecoder.decode(new byte[] {});
        flags = 256;
    }

    /**
     * Keeps the caller's dictionary reference itself, so later changes the caller makes to it
     * affect labels produced by this instance.
     */
    HeaderFormatter(StringDictionary labelOverrides, String fallbackFormat, String prefix, String suffix, int flags) {
        this.labelOverrides = labelOverrides;
        this.fallbackFormat = fallbackFormat;
        this.prefix = prefix;
        this.suffix = suffix;
        this.flags = flags;
    }

    public final String format(HeaderSource source) {
        ArgumentGuard.checkNotNull(source, StringDecoder.decode(new byte[] {}));
        // Bit 256 selects every section; the lower bits select single sections.
        boolean all = (flags & 256) == 256;
        // Each test masks one bit, so bits combine: flags 72 (64 + 8) runs only
        // writeRepeatedTokens and then writeSizes, while any value with bit 256 set, such as 260,
        // runs all eight regardless of the other bits.
        boolean split = (flags & 1) == 1;
        boolean dates = (flags & 2) == 2;
        boolean flagged = (flags & 4) == 4;
        boolean repeated = (flags & 8) == 8;
        boolean typed = (flags & 16) == 16;
        boolean leading = (flags & 32) == 32;
        boolean sizes = (flags & 64) == 64;
        boolean qualifiers = (flags & 128) == 128;

        // One builder is passed to every writer, so section output appears in the order of the
        // calls below, not in the order of the bits.
        MutableString builder = new MutableString(1024);
        builder.append(prefix);

        // The if blocks run in a fixed order, split, dates, flagged, repeated, typed, leading,
        // sizes, qualifiers; reordering them changes the report layout.
        if (all || split) {
            writeSplitFields(builder, source);
        }

        if (all || dates) {
            writeDateFields(builder, source);
        }

        if (all || flagged) {
            writeFlaggedFields(builder, source);
        }

        if (all || repeated) {
            writeRepeatedTokens(builder, source);
        }

        if (all || typed) {
            writeTypedTokens(builder, source);
        }

        if (all || leading) {
            writeLeadingValues(builder, source);
        }

        if (all || sizes) {
            writeSizes(builder, source);
        }

        if (all || qualifiers) {
            writeQualifiers(builder, source);
        }

        // The suffix goes before the trailing block, so that block always sits after the suffix.
        builder.append(suffix);
        if (source.contains(StringDecoder.decode(new byte[] {}))) {
            // Six replaceText calls nest, so the innermost replacement runs first: one token is
            // removed, one becomes the platform line separator, and four more become ".", ",", ":"
            // and ";" in that order; an earlier replacement can create text that a later one
            // matches.
            String ending = StringHelper.replaceText(StringHelper.replaceText(StringHelper.replaceText(
                    StringHelper.replaceText(StringHelper.replaceText(StringHelper.replaceText(
                            source.get(StringDecoder.decode(new byte[] {})).getValue(),
                            StringDecoder.decode(new byte[] {}),
                            StringHelper.empty),
                            StringDecoder.decode(new byte[] {}),
                            NewLine.value()),
                            StringDecoder.decode(new byte[] {}), "."),
                    StringDecoder.decode(new byte[] {}), ","),
                    StringDecoder.decode(new byte[] {}), ":"),
                    StringDecoder.decode(new byte[] {}), ";");
            // A fixed separator precedes the rewritten value; both are written only when the
            // source holds that key.
            builder.append(StringDecoder.decode(new byte[] {}));
            builder.append(ending);
        }
        return builder.toString();
    }

    /**
     * Emits one line per value of a single header whose first parameter maps to a qualifier kind 0
     * to 3; later parameters are never examined.
     */
    private void writeQualifiers(MutableString builder, HeaderSource source) {
        for (HeaderValue value : source.getAll(StringDecoder.decode(new byte[] {}))) {
            // Values with a null or empty parameter list are skipped before get_Item(0) is
            // reached, so index 0 is only read when at least one parameter exists.
            if (value.getParameters() != null && value.getParameters().size() > 0) {
                String label = null;
                switch (tokenIndex.indexOf(value.getParameters().get_Item(0))) {
                    case 0:
                        label = labelOverrides.get_Item(ColorSource.LabelKeys.FIRST_QUALIFIER);
                        if (label == null) {
                            label = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.FIRST_QUALIFIER);
                        }
                        break;
                    case 1:
                        label = labelOverrides.get_Item(ColorSource.LabelKeys.SECOND_QUALIFIER);
                        if (label == null) {
                            label = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.SECOND_QUALIFIER);
                        }
                        break;
                    case 2:
                        label = labelOverrides.get_Item(ColorSource.LabelKeys.THIRD_QUALIFIER);
                        if (label == null) {
                            label = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.THIRD_QUALIFIER);
                        }
                        break;
                    case 3:
                        label = labelOverrides.get_Item(ColorSource.LabelKeys.FOURTH_QUALIFIER);
                        if (label == null) {
                            label = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.FOURTH_QUALIFIER);
                        }
                        break;
                    // Any other index leaves label null, and the check below then writes nothing
                    // for that value.
                    default:
                        break;
                }
                // An override mapped to an empty string suppresses that qualifier, since only
                // non-empty labels reach appendFormat.
                if (!StringHelper.isNullOrEmpty(label)) {
                    builder.appendFormat(label, value.getValue());
                }
            }
        }
    }

    /**
     * Writes up to two date lines: one from a header whose stored value converts to a DateTime,
     * and one from the first present of four text headers when its text parses only with a fixed
     * exact format.
     */
    private void writeSizes(MutableString builder, HeaderSource source) {
        DateTime probe = new DateTime();
        // The label is resolved before knowing whether the date exists, so the override lookup and
        // fallback formatting run even when nothing is written.
        String label = labelOverrides.get_Item(ColorSource.LabelKeys.DATE_VALUE);
        if (label == null) {
            label = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.DATE_VALUE);
        }
        // One-element arrays serve as out parameters.
        DateTime[] probeHolder = {probe};
        // The && short-circuits, so tryGetDateTime is called only when the key is present;
        // otherwise the holder keeps the fresh probe and hasWidth is false.
        boolean hasWidth = source.contains(StringDecoder.decode(new byte[] {})) && source.get(StringDecoder.decode(new byte[] {})).tryGetDateTime(probeHolder);
        // Copies whatever the holder now holds back into probe, since the out-style call may have
        // replaced the array element rather than mutated the original object.
        probeHolder[0].copyTo(probe);
        if (hasWidth) {
            // A copy is passed so the builder's argument does not share state with the local
            // probe.
            builder.appendFormat(label, probe.copy());
        }
        // The else-if chain takes only the first key present in the listed order; a header later
        // in the chain is read only when all before it are absent.
        String sourceText = StringHelper.empty;
        if (source.contains(StringDecoder.decode(new byte[] {}))) {
            sourceText = source.get(StringDecoder.decode(new byte[] {})).getValue();
        } else if (source.contains(StringDecoder.decode(new byte[] {}))) {
            sourceText = source.get(StringDecoder.decode(new byte[] {})).getValue();
        } else if (source.contains(StringDecoder.decode(new byte[] {}))) {
            sourceText = source.get(StringDecoder.decode(new byte[] {})).getValue();
        } else if (source.contains(StringDecoder.decode(new byte[] {}))) {
            sourceText = source.get(StringDecoder.decode(new byte[] {})).getValue();
        }
        DateTime check = new DateTime();
        DateTime[] checkHolder = {check};
        // hasHeight is true only when the text is non-empty, general parsing fails and parsing
        // with the one exact format succeeds; text the general parser accepts is deliberately left
        // out, and because of short-circuiting tryParseExact runs only after tryParse has returned
        // false.
        boolean hasHeight = !StringHelper.isNullOrEmpty(sourceText) && !DateTime.tryParse(sourceText, checkHolder) && DateTime.tryParseExact(sourceText, StringDecoder.decode(new byte[] {}), null, 0, checkHolder);
        // As with the probe above, the parsed value is pulled out of the holder before use.
        checkHolder[0].copyTo(check);
        if (hasHeight) {
            String heightLabel = labelOverrides.get_Item(ColorSource.LabelKeys.PARSED_DATE);
            if (heightLabel == null) {
                heightLabel = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.PARSED_DATE);
            }
            builder.appendFormat(heightLabel, check.copy());
        }
    }

    /**
     * Writes at most the first three values of one header, each with its own label key; a fourth
     * value and beyond are ignored.
     */
    private void writeLeadingValues(MutableString builder, HeaderSource source) {
        HeaderValue[] values = source.getAll(StringDecoder.decode(new byte[] {}));
        // Nesting means each later label is resolved only when the earlier position exists, for
        // example two values produce the first and second lines and skip the third label lookup
        // entirely.
        if (values.length > 0) {
            String label = labelOverrides.get_Item(ColorSource.LabelKeys.FIRST_LEADING_VALUE);
            if (label == null) {
                label = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.FIRST_LEADING_VALUE);
            }
            builder.appendFormat(label, values[0].getValue());
            if (values.length > 1) {
                String label1 = labelOverrides.get_Item(ColorSource.LabelKeys.SECOND_LEADING_VALUE);
                if (label1 == null) {
                    label1 = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.SECOND_LEADING_VALUE);
                }
                builder.appendFormat(label1, values[1].getValue());
                if (values.length > 2) {
                    String label2 = labelOverrides.get_Item(ColorSource.LabelKeys.THIRD_LEADING_VALUE);
                    if (label2 == null) {
                        label2 = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.THIRD_LEADING_VALUE);
                    }
                    builder.appendFormat(label2, values[2].getValue());
                }
            }
        }
    }

    /**
     * Writes a whole header value and then up to three pieces of another header's value produced
     * by HeaderValue.split, each piece under its own label key.
     */
    private void writeSplitFields(MutableString builder, HeaderSource source) {
        String label = labelOverrides.get_Item(ColorSource.LabelKeys.SPLIT_FIELD);
        if (label == null) {
            label = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.SPLIT_FIELD);
        }
        if (source.contains("")) {
            builder.appendFormat(label, source.get("").getValue());
        }

        if (source.contains("")) {
            // Only parts 0 to 2 are used: a split yielding five parts writes three lines, and an
            // empty result writes nothing.
            String[] parts = HeaderValue.split(source.get("").getValue());
            if (parts.length > 0) {
                String label1 = labelOverrides.get_Item(ColorSource.LabelKeys.SPLIT_PART_FIRST);
                if (label1 == null) {
                    label1 = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.SPLIT_PART_FIRST);
                }
                builder.appendFormat(label1, parts[0]);
                if (parts.length > 1) {
                    String label2 = labelOverrides.get_Item(ColorSource.LabelKeys.SPLIT_PART_SECOND);
                    if (label2 == null) {
                        label2 = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.SPLIT_PART_SECOND);
                    }
                    builder.appendFormat(label2, parts[1]);
                    if (parts.length > 2) {
                        String label3 = labelOverrides.get_Item(ColorSource.LabelKeys.SPLIT_PART_THIRD);
                        if (label3 == null) {
                            label3 = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.SPLIT_PART_THIRD);
                        }
                        builder.appendFormat(label3, parts[2]);
                    }
                }
            }
        }
    }

    /**
     * Writes four kinds of lines in a fixed order: the first present of four headers, one of two
     * headers, an optional extra header, then a pass over the values of one header classified by
     * token.
     */
    private void writeDateFields(MutableString builder, HeaderSource source) {
        String label = null;
        String label1 = labelOverrides.get_Item(ColorSource.LabelKeys.DATE_FIELD_PRIMARY);
        if (label1 == null) {
            label1 = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.DATE_FIELD_PRIMARY);
        }
        // The if-else chain means only the earliest present key supplies the value; a present key
        // holding null or empty text still stops the search, and the check below then writes
        // nothing.
        if (source.contains(StringDecoder.decode(new byte[] {}))) {
            label = source.get(StringDecoder.decode(new byte[] {})).getValue();
        } else if (source.contains(StringDecoder.decode(new byte[] {}))) {
            label = source.get(StringDecoder.decode(new byte[] {})).getValue();
        } else if (source.contains(StringDecoder.decode(new byte[] {}))) {
            label = source.get(StringDecoder.decode(new byte[] {})).getValue();
        } else if (source.contains(StringDecoder.decode(new byte[] {}))) {
            label = source.get(StringDecoder.decode(new byte[] {})).getValue();
        }

        // Both a missing header and an empty value skip the primary date line.
        if (!StringHelper.isNullOrEmpty(label)) {
            builder.appendFormat(label1, label);
        }

        // label is reset so that a value from the first block cannot leak into the second.
        label = null;
        String label2 = labelOverrides.get_Item(ColorSource.LabelKeys.DATE_FIELD_SECONDARY);
        if (label2 == null) {
            label2 = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.DATE_FIELD_SECONDARY);
        }
        if (source.contains(StringDecoder.decode(new byte[] {}))) {
            label = source.get(StringDecoder.decode(new byte[] {})).getValue();
        }
        // Two independent checks rather than an else-if, so when both headers exist the second
        // one's value is the one written.
        if (source.contains(StringDecoder.decode(new byte[] {}))) {
            label = source.get(StringDecoder.decode(new byte[] {})).getValue();
        }

        if (!StringHelper.isNullOrEmpty(label)) {
            builder.appendFormat(label2, label);
        }

        // The extra line is written whenever the key exists, with no empty-value check, unlike the
        // two blocks above.
        if (source.contains(StringDecoder.decode(new byte[] {}))) {
            String label3 = labelOverrides.get_Item(ColorSource.LabelKeys.DATE_FIELD_EXTRA);
            if (label3 == null) {
                label3 = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.DATE_FIELD_EXTRA);
            }

            builder.appendFormat(label3, source.get(StringDecoder.decode(new byte[] {})).getValue());
        }

        // The null check guards against getAll returning null here, whereas writeLeadingValues
        // indexes its result without one.
        HeaderValue[] values = source.getAll(StringDecoder.decode(new byte[] {}));
        if (values != null) {
            for (HeaderValue value : values) {
                boolean markerA = false;
                boolean markerB = false;
                // Tokens are lowercased before lookup, so matching ignores case; the two booleans
                // collapse repeats, so a value listing the same kind token twice still writes one
                // line for it.
                for (String token : HeaderTokens.getTokens(value)) {
                    switch (tokenIndex.indexOf(StringHelper.toLower(token))) {
                        case 4:
                            markerA = true;
                            break;
                        case 5:
                            markerB = true;
                            break;
                        default:
                            break;
                    }
                }

                // The secondary line is written before the primary one for the same value,
                // whatever order the tokens appeared in.
                if (markerB) {
                    label = labelOverrides.get_Item(ColorSource.LabelKeys.DATED_SECONDARY_KIND);
                    if (label == null) {
                        label = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.DATED_SECONDARY_KIND);
                    }

                    builder.appendFormat(label, value.getValue());
                }

                if (markerA) {
                    String label4 = labelOverrides.get_Item(ColorSource.LabelKeys.DATED_PRIMARY_KIND);
                    if (label4 == null) {
                        label4 = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.DATED_PRIMARY_KIND);
                    }

                    builder.appendFormat(label4, value.getValue());
                }
            }

        }
    }

    /**
     * Writes a whole header value, up to two split pieces of another header and one alternate
     * value taken from the first of two headers present.
     */
    private void writeFlaggedFields(MutableString builder, HeaderSource source) {
        String label = labelOverrides.get_Item(ColorSource.LabelKeys.FLAGGED_FIELD);
        if (label == null) {
            label = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.FLAGGED_FIELD);
        }
        if (source.contains(StringDecoder.decode(new byte[] {}))) {
            builder.appendFormat(label, source.get(StringDecoder.decode(new byte[] {})).getValue()
            );
        }

        // Unlike writeSplitFields, only the first two split pieces are used here; a third piece is
        // ignored.
        if (source.contains(StringDecoder.decode(new byte[] {}))) {
            String[] parts = HeaderValue.split(source.get(StringDecoder.decode(new byte[] {})).getValue());
            if (parts.length > 0) {
                String label1 = labelOverrides.get_Item(ColorSource.LabelKeys.FLAGGED_PART_FIRST);
                if (label1 == null) {
                    label1 = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.FLAGGED_PART_FIRST);
                }
                builder.appendFormat(label1, parts[0]);

                // The second part's label is resolved only when a second part exists.
                if (parts.length > 1) {
                    String label2 = labelOverrides.get_Item(ColorSource.LabelKeys.FLAGGED_PART_SECOND);
                    if (label2 == null) {
                        label2 = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.FLAGGED_PART_SECOND);
                    }
                    builder.appendFormat(label2, parts[1]);
                }
            }
        }

        // value stays null when neither header is present, and the empty check below then writes
        // nothing.
        String value = null;
        if (source.contains(StringDecoder.decode(new byte[] {}))) {
            value = source.get(StringDecoder.decode(new byte[] {})).getValue();
        } else if (source.contains(StringDecoder.decode(new byte[] {}))) {
            value = source.get(StringDecoder.decode(new byte[] {})).getValue();
        }

        if (!StringHelper.isNullOrEmpty(value)) {
            String label3 = labelOverrides.get_Item(ColorSource.LabelKeys.FLAGGED_ALTERNATE);
            if (label3 == null) {
                label3 = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.FLAGGED_ALTERNATE);
            }

            builder.appendFormat(label3, value);
        }
    }

    /**
     * For each value of one header, writes one line per token that maps to kind 4, 5 or 6, with
     * characters trimmed from the value by trimChars using an empty set.
     */
    private void writeRepeatedTokens(MutableString builder, HeaderSource source) {
        String label = labelOverrides.get_Item(ColorSource.LabelKeys.REPEATED_DEFAULT);
        if (label == null) {
            label = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.REPEATED_DEFAULT);
        }
        HeaderValue[] values = source.getAll(StringDecoder.decode(new byte[] {}));
        if (values != null) {
            // A value carrying several matching tokens produces several lines, one per matching
            // token in token order.
            for (HeaderValue value : values) {
                for (String token : HeaderTokens.getTokens(value)) {
                    // Lowercasing first makes token matching case-insensitive.
                    switch (tokenIndex.indexOf(StringHelper.toLower(token))) {
                        case 4:
                            label = labelOverrides.get_Item(ColorSource.LabelKeys.REPEATED_PRIMARY_KIND);
                            if (label == null) {
                                label = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.REPEATED_PRIMARY_KIND);
                            }

                            builder.appendFormat(label, StringHelper.trimChars(value.getValue(), new char[]{}));
                            break;
                        case 5:
                            label = labelOverrides.get_Item(ColorSource.LabelKeys.REPEATED_SECONDARY_KIND);
                            if (label == null) {
                                label = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.REPEATED_SECONDARY_KIND);
                            }

                            builder.appendFormat(label, StringHelper.trimChars(value.getValue(), new char[]{}));
                            break;
                        // Kind 6 reuses whatever label last held: REPEATED_DEFAULT until a kind 4
                        // or 5 token is met, and that kind's label afterwards, since label is
                        // shared across all tokens and values.
                        case 6:
                            builder.appendFormat(label, StringHelper.trimChars(value.getValue(), new char[]{}));
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * For each value of one header, writes the value once under a default label when one marker
     * token is present, otherwise once per token mapping to kind 4, 5 or 7.
     */
    private void writeTypedTokens(MutableString builder, HeaderSource source) {
        String label = labelOverrides.get_Item(ColorSource.LabelKeys.TYPED_DEFAULT);
        if (label == null) {
            label = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.TYPED_DEFAULT);
        }
        HeaderValue[] values = source.getAll(StringDecoder.decode(new byte[] {}));
        if (values != null) {
            for (HeaderValue value : values) {
                // Tokens are fetched once per value so the marker check and the loop below read
                // the same collection.
                ItemCollection<String> tokens = HeaderTokens.getTokens(value);
                // The marker check is case-sensitive, unlike the lowercased switch lookup in the
                // else branch.
                if (tokens.containsItem(StringDecoder.decode(new byte[] {}))) {
                    builder.appendFormat(label, value.getValue());
                } else {
                    // Each matching case overwrites label, so a later value that takes the marker
                    // branch is written with the most recently chosen kind label rather than
                    // TYPED_DEFAULT.
                    for (String token : tokens) {
                        switch (tokenIndex.indexOf(StringHelper.toLower(token))) {
                            case 4:
                                label = labelOverrides.get_Item(ColorSource.LabelKeys.TYPED_PRIMARY_KIND);
                                if (label == null) {
                                    label = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.TYPED_PRIMARY_KIND);
                                }

                                builder.appendFormat(label, value.getValue());
                                break;
                            case 5:
                                label = labelOverrides.get_Item(ColorSource.LabelKeys.TYPED_SECONDARY_KIND);
                                if (label == null) {
                                    label = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.TYPED_SECONDARY_KIND);
                                }

                                builder.appendFormat(label, value.getValue());
                                break;
                            case 7:
                                label = labelOverrides.get_Item(ColorSource.LabelKeys.TYPED_OTHER_KIND);
                                if (label == null) {
                                    label = StringHelper.format(fallbackFormat, ColorSource.LabelKeys.TYPED_OTHER_KIND);
                                }

                                builder.appendFormat(label, value.getValue());
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }
}
