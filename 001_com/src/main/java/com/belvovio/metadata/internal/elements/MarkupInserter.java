/*
 * Builds a new string from the inherited content, with the given text and a marker placed inside
 * it. In mode 0 the text goes in after a located opening token, and wrapping strings are added
 * when needed. In any other mode the marker and text go before a located token or at the end.
 * Every search uses the same comparison option, and the marker is written through insertMarker
 * right beside the text.
 */
package com.belvovio.metadata.internal.elements;

import com.belvovio.metadata.internal.elements.internal.base.StringFormatter;

class MarkupInserter extends TextFormatter {

    @Override
    public String insertText(String text) {
        // Null or empty content skips all searching, and the text is just formatted into a fixed
        // string.
        if (StringFormatter.isNullOrEmpty(content)) {

            return StringFormatter.format(StringDecoder.decode(new byte[]{}), new Object[]{text});
        }

        final short CompareOptions_Ordinal = 5;

        com.belvovio.metadata.internal.elements.internal.text.TextBuilder joiner = new com.belvovio.metadata.internal.elements.internal.text.TextBuilder();
        // Mode 0 tries three searches in order, each only when the previous one found nothing, and
        // ends by wrapping the whole content.
        if (this.mode == 0) {
            int startIndex = StringFormatter.indexOf(content, StringDecoder.decode(new byte[]{}), CompareOptions_Ordinal);
            if (startIndex >= 0) {
                // The split falls just past the first '>' after the match, so a match at 10 and a
                // '>' at 15 give splitIndex 16. Without a '>' the split falls six characters past
                // the start of the match.
                int splitIndex = StringFormatter.indexOf(content, ">", startIndex, CompareOptions_Ordinal);
                if (splitIndex > 0) {
                    splitIndex++;
                } else {
                    splitIndex = startIndex + 5 + 1;
                }

                // The output is the content up to the split, then the text, then the marker, then
                // the rest, so the original characters stay in order.
                joiner.append(StringFormatter.substring(content, 0, splitIndex));
                joiner.append(text);
                this.insertMarker(joiner);

                joiner.append(StringFormatter.substring(content, splitIndex, content.length() - splitIndex));
            } else {
                if (startIndex == -1) {
                    startIndex = StringFormatter.indexOf(content, StringDecoder.decode(new byte[]{}), CompareOptions_Ordinal);
                    if (startIndex >= 0) {
                        int prefixEnd = startIndex + StringDecoder.decode(new byte[]{}).length();
                        // This closing search starts at startIndex, so a closing token before the
                        // match is ignored; when none is found, the added wrapping string is
                        // closed after the end of the content instead.
                        int closeIndex = StringFormatter.indexOf(content, StringDecoder.decode(new byte[]{}), startIndex, CompareOptions_Ordinal);
                        joiner.append(StringFormatter.substring(content, 0, prefixEnd));

                        joiner.append(StringDecoder.decode(new byte[]{}));

                        joiner.append(text);

                        this.insertMarker(joiner);

                        if (closeIndex > 0) {
                            joiner.append(StringFormatter.substring(content, prefixEnd, closeIndex - prefixEnd));

                            joiner.append(StringDecoder.decode(new byte[]{}));

                            joiner.append(StringFormatter.substring(content, closeIndex, content.length() - closeIndex));
                        } else {
                            joiner.append(StringFormatter.substring(content, prefixEnd, content.length() - prefixEnd));

                            joiner.append(StringDecoder.decode(new byte[]{}));
                        }
                    } else {
                        int openIndex = StringFormatter.indexOf(content, StringDecoder.decode(new byte[]{}), CompareOptions_Ordinal);
                        if (openIndex >= 0) {
                            // Unlike the previous branch, this closing search runs from the start
                            // of the content.
                            int closeIndex = StringFormatter.indexOf(content, StringDecoder.decode(new byte[]{}), CompareOptions_Ordinal);
                            int prefixEnd = openIndex + StringDecoder.decode(new byte[]{}).length();

                            joiner.append(StringFormatter.substring(content, 0, prefixEnd));

                            joiner.append(StringDecoder.decode(new byte[]{}));

                            joiner.append(text);

                            this.insertMarker(joiner);

                            if (closeIndex > 0) {
                                joiner.append(StringFormatter.substring(content, prefixEnd, closeIndex - prefixEnd));

                                joiner.append(StringDecoder.decode(new byte[]{}));

                                joiner.append(StringFormatter.substring(content, closeIndex, content.length() - closeIndex));
                            } else {
                                joiner.append(StringFormatter.substring(content, prefixEnd, content.length() - prefixEnd));

                                joiner.append(StringDecoder.decode(new byte[]{}));
                            }
                        } else {
                            // With no token found at all, the whole content is wrapped: two fixed
                            // strings, the text, the marker, the content, then two more fixed
                            // strings.
                            joiner.append(StringDecoder.decode(new byte[]{}));
                            joiner.append(StringDecoder.decode(new byte[]{}));
                            joiner.append(text);
                            this.insertMarker(joiner);
                            joiner.append(content);
                            joiner.append(StringDecoder.decode(new byte[]{}));
                            joiner.append(StringDecoder.decode(new byte[]{}));
                        }
                    }
                }
            }
        } else {
            // Outside mode 0 the marker comes before the text, the reverse of mode 0; without the
            // token both go after the whole content.
            int insertIndex = StringFormatter.indexOf(content, StringDecoder.decode(new byte[]{}), CompareOptions_Ordinal);
            if (insertIndex >= 0) {
                joiner.append(StringFormatter.substring(content, 0, insertIndex));
                this.insertMarker(joiner);
                joiner.append(text);

                joiner.append(StringFormatter.substring(content, insertIndex, content.length() - insertIndex));
            } else if (insertIndex == -1) {
                joiner.append(content);
                this.insertMarker(joiner);
                joiner.append(text);
            }
        }

        return joiner.toString();
    }

    @Override
    protected String getMarker() {
        return StringDecoder.decode(new byte[]{});
    }
}
