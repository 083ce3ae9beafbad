/*
 * Builds a processed copy of a mail message from a settings object. applyOptions copies the
 * record, strips and rewrites the body text with configured patterns, and writes an encoding name
 * into it. It then trims attachments, forces a transfer encoding and filters the headers. The two
 * regex rewrite passes run on a single-thread executor so that the settings timeout can bound
 * them, and their edits collect in a MutableString that is written back to the body afterwards.
 * ResultRecord also enumerates itself as a one-element sequence, and the static helpers cut the
 * text between a marker and the next '>' to read or replace an encoding name.
 */
package com.belvovio.metadata.internal.mime;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.belvovio.metadata.internal.core.email.mime.internal.regex.Match;
import com.belvovio.metadata.internal.core.email.mime.internal.regex.MatchCollection;
import com.belvovio.metadata.internal.core.email.mime.internal.regex.Regex;
import com.belvovio.metadata.internal.core.email.mime.internal.text.Encoding;
import com.belvovio.metadata.internal.core.email.mime.internal.text.MutableString;
import com.belvovio.metadata.internal.core.email.mime.internal.util.StringHelper;
import com.belvovio.metadata.internal.core.email.mime.system.Disposable;
import com.belvovio.metadata.internal.core.email.mime.system.collections.generic.IEnumerable;
import com.belvovio.metadata.internal.core.email.mime.system.collections.generic.IEnumerator;

public class ResultRecord extends MessageBase implements IEnumerable<ResultRecord>, Disposable, Closeable {
    /**
     * Raw body, which applyOptions decodes through AddressFormatter only when the text body is
     * null or empty.
     */
    String body;
    boolean bodyHtml;
    boolean bodyParsed;
    HeaderStore mailHeaders;
    Encoding encoding;
    boolean disposed;

    /**
     * Yields its owner once: the first hasNext call flips consumed, and next returns the owner
     * without checking or changing that flag.
     */
    private static class SingleItemIterator implements IEnumerator {
        private final ResultRecord owner;
        private boolean consumed;

        public SingleItemIterator(ResultRecord stream) {
            owner = stream;
            consumed = false;
        }

        public final ResultRecord getOwner() {
            return owner;
        }

        @Override
        public final boolean hasNext() {
            // hasNext has a side effect, so calling it twice before next ends the iteration after
            // a single element.
            if (consumed) return false;
            consumed = true;
            return true;
        }

        @Override
        public final void reset() {
            // Clears the flag so that the owner can be yielded once more.
            consumed = false;
        }

        @Override
        public final void dispose() {
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return getOwner();
        }
    }

    /**
     * Every edit goes to the record returned by copy(), and that record is returned. Flag bits: 1
     * chooses BodyProcessor.apply over processText, 2 keeps non-inline attachments, and 8 forces
     * transfer encoding 3. For example, flags = 9 applies the processor, drops non-inline
     * attachments and sets the encodings.
     */
    private ResultRecord applyOptions(DefaultSettings options) {
        int flags = options.getFlags();
        ResultRecord result = copy();
        if (options.isCleanupEnabled()) {
            String pattern = md.a(new byte[]{});
            MatchCollection matches = new Regex(pattern).matches(result.getTextBody());
            // The builder is created only when there is a match, and each non-empty group 1 value
            // is removed from it.
            if (matches.count() > 0) {
                MutableString sb = new MutableString(result.getTextBody());
                for (Match match : matches) {
                    String groupValue1 = match.getGroups().get(1).getValue();
                    if (groupValue1 != null && !StringHelper.equalsOrdinal(groupValue1, StringHelper.empty))
                        sb.replace(groupValue1, StringHelper.empty);
                }
                result.setTextBody(sb.toString());
            }
        }
        // There are three sources for the text body: the existing non-empty text, the decoded raw
        // body, or a formatted default built from the encoding name.
        if (!StringHelper.isNullOrEmpty(result.getTextBody())) {
            result.setTextBody(StringHelper.replaceText(result.getTextBody(), md.a(new byte[]{}), StringHelper.empty));
            normalizeBody(result);
            // The second rewrite pass runs only if the marker is still present after the first
            // pass.
            if (StringHelper.containsString(result.getTextBody(), md.a(new byte[]{}))) {
                rewriteMatchesFromEnd(result, options);
                if (StringHelper.containsString(result.getTextBody(), md.a(new byte[]{})))
                    rewriteMatches(result, options);
            }
            if (StringHelper.indexOfComparison(result.getTextBody(), md.a(new byte[]{}), Separators.comparison()) == -1) {
                // A hit at position 0 takes the else branch, exactly like no hit, and wraps the
                // whole body in the formatted text.
                if (StringHelper.indexOfComparison(result.getTextBody(), md.a(new byte[]{}), Separators.comparison()) > 0) {
                    String value = StringHelper.format(md.a(new byte[]{}), new Object[]{result.encoding.getHeaderName()});
                    result.setTextBody(StringHelper.replaceText(result.getTextBody(), md.a(new byte[]{}), value));
                } else {
                    result.setTextBody(StringHelper.format(md.a(new byte[]{}), new Object[]{result.encoding.getHeaderName(), result.getTextBody()}));
                }
            } else if (result.getHeaderEncoding() != null && result.encoding != null && Separators.areEqual(result.encoding, Encoding.getASCII())) {
                String value = buildCidSource(result.getTextBody(), result.getHeaderEncoding());
                if (!StringHelper.isNullOrEmpty(value))
                    result.setTextBody(value);
            } else if (result.encoding != null) {
                String value = buildCidSource(result.getTextBody(), result.encoding);
                if (!StringHelper.isNullOrEmpty(value))
                    result.setTextBody(value);
            }
        } else if (result.body != null) {
            // An ASCII encoding is swapped for UTF-8 before decoding.
            result.setTextBody(
                    result.getEncoding() != null
                            ? AddressFormatter.decode(result.body, result.getEncoding().equals(Encoding.getASCII()) ? Encoding.getUtf8() : result.getEncoding())
                            : AddressFormatter.decode(result.body));
        } else {
            result.setTextBody(StringHelper.format(md.a(new byte[]{}), new Object[]{result.encoding.getHeaderName()}));
        }
        if ((flags & 1) == 1) {
            BodyProcessor processor = new BodyProcessor(options);
            processor.apply(result, flags);
        } else {
            result.setTextBody(BodyProcessor.processText(result.getTextBody(), options.getBodyOption()));
        }
        if ((flags & 2) != 2) {
            // The loop runs backwards so that removeAt does not shift entries still to be visited.
            // Removing index 3 of 5 leaves indices 0 to 2 in place.
            for (int i = result.getAttachments().size() - 1; i >= 0; i--) {
                if (!result.getAttachments().get_Item(i).getContentDisposition().isInline())
                    result.getAttachments().removeAt(i);
            }
        }
        if ((flags & 8) == 8) {
            for (AngleRange tryGetAngleRange : result.getBodyParts()) {
                tryGetAngleRange.setTransferEncoding(3);
                for (Attachment mailAttachment : tryGetAngleRange.getResources())
                    mailAttachment.setTransferEncoding(3);
            }
            for (StreamEntry mailStream : result.getAttachments())
                mailStream.setTransferEncoding(3);
            for (Attachment resource : result.getResourceCollection())
                resource.setTransferEncoding(3);
        }

        // This header is saved before filtering and restored only if it was non-empty, so it
        // survives even when it is absent from the allowed list.
        String hi = result.getHeaders().getValue(md.a(new byte[]{}));
        if (!options.isKeepAllHeaders())
            result.mailHeaders.setProperties(filterHeaders(result.getHeaders(), options));
        if (!StringHelper.isNullOrEmpty(hi))
            result.getHeaders().set_Item(md.a(new byte[]{}), hi);
        // This header is set after filtering, so the filter cannot drop it.
        result.getHeaders().set_Item(HeaderKeys.get(16), md.a(new byte[]{}));

        return result;
    }

    /**
     * A key is kept only if the allowed collection's containsItem accepts it. Its entry is copied
     * through getEntry.
     */
    private static MimeContext filterHeaders(MimeContext headers, DefaultSettings options) {
        MimeContext filtered = new MimeContext();
        for (String key : headers.getAllKeys()) {
            if (options.getAllowedHeaders().containsItem(key))
                filtered.add(key, headers.getEntry(key));
        }
        return filtered;
    }

    private static void normalizeBody(ResultRecord message) {
        // Nothing changes unless the marker occurs at two distinct positions.
        int index1 = StringHelper.indexOfString(message.getTextBody(), md.a(new byte[]{}));
        int index2 = StringHelper.lastIndexOfString(message.getTextBody(), md.a(new byte[]{}));
        if (index1 < 0 || index2 < 0 || index1 == index2)
            return;
        // Everything after the end of the first marker is dropped. A marker of length 6 at index
        // 10 keeps the first 16 characters.
        String stageKey = StringHelper.substringRange(message.getTextBody(), 0, index1 + md.a(new byte[]{}).length());
        if (StringHelper.containsString(stageKey, md.a(new byte[]{})) && !StringHelper.containsString(stageKey, md.a(new byte[]{}))) {
            // The removal range runs from this marker through the last '}', and both ends are
            // taken from the full body, not from the prefix.
            index1 = StringHelper.indexOfString(message.getTextBody(), md.a(new byte[]{}));
            index2 = StringHelper.lastIndexOfString(message.getTextBody(), "}") + 1;
            if (index1 >= 0 && index2 >= 0 && index1 < index2)
                stageKey = StringHelper.removeRange(stageKey, index1, index2 - index1);
        }
        // The three token pairs are checked in sequence, and each check sees the text left by the
        // previous one.
        stageKey = removeUnbalancedPair(stageKey, md.a(new byte[]{}), md.a(new byte[]{}));
        stageKey = removeUnbalancedPair(stageKey, md.a(new byte[]{}), md.a(new byte[]{}));
        stageKey = removeUnbalancedPair(stageKey, md.a(new byte[]{}), md.a(new byte[]{}));
        message.setTextBody(stageKey);
    }

    // Removes both tokens when only one of them occurs in the text.
    private static String removeUnbalancedPair(String str, String str1, String str2) {
        return (StringHelper.containsString(str, str1) && !StringHelper.containsString(str, str2))
                || (!StringHelper.containsString(str, str1) && StringHelper.containsString(str, str2))
                ? StringHelper.replaceText(StringHelper.replaceText(str, str1, StringHelper.empty), str2, StringHelper.empty)
                : str;
    }

    /**
     * All matches are collected before any are replaced, and the replacements go to the builder
     * and not to the body being scanned. Match i is rewritten only when it is not the last match
     * and the next match lacks the marker. With three matches, only the first two can change.
     */
    private static void rewriteMatchesFromEnd(ResultRecord message, DefaultSettings options) {
        MutableString sb = new MutableString(message.getTextBody());
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The pattern is applied to the reversed body, so matches are found from the end.
                String pattern = new StringBuilder(md.a(new byte[]{})).reverse().toString();
                Matcher match = Pattern.compile(pattern).matcher(new StringBuilder(message.getTextBody()).reverse());
                List<String> matchedUrls = new ArrayList<String>();
                while (match.find())
                    matchedUrls.add(new StringBuilder(match.group()).reverse().toString());
                for (int i = 0; i < matchedUrls.size(); i++) {
                    String strValue = matchedUrls.get(i);
                    if (!StringHelper.equalsOrdinal(strValue, StringHelper.empty) && Regex.isMatch(strValue, md.a(new byte[]{})) && i < matchedUrls.size() - 1) {
                        if (!matchedUrls.get(i + 1).contains(md.a(new byte[]{}))) {
                            String newStrValue = StringHelper.replaceText(strValue, md.a(new byte[]{}), md.a(new byte[]{}));
                            sb.replace(strValue, newStrValue);
                        }
                    }
                }
            }
        };

        // A timeout of zero or less waits without a limit. On a timeout, onTimeout is called, yet
        // whatever edits the builder holds are still written back below.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<?> future = executor.submit(task);
        try {
            if (options.getTimeout() <= 0)
                future.get();
            else
                future.get(options.getTimeout(), TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            options.onTimeout(message);
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
            // A failure inside the task is rethrown as ByteReader wrapping its cause, and the
            // write-back below is skipped.
            if (e.getCause() != null) throw new ByteReader(e.getCause());
        } finally {
            // Each call creates its own executor and shuts it down here, interrupting the task if
            // it is still running.
            future.cancel(true);
            executor.shutdownNow();
        }

        message.setTextBody(sb.toString());
    }

    /**
     * Each match is stripped of two tokens and replaced in the builder. Matching reads the
     * unchanged body, so earlier replacements do not affect later finds.
     */
    private static void rewriteMatches(ResultRecord message, DefaultSettings options) {
        MutableString sb = new MutableString(message.getTextBody());
        Runnable task = new Runnable() {
            @Override
            public void run() {
                String pattern = md.a(new byte[]{});
                Matcher match = Pattern.compile(pattern).matcher(message.getTextBody());
                while (match.find()) {
                    String strValue = match.group();
                    String newStrValue = StringHelper.replaceText(StringHelper.replaceText(strValue, md.a(new byte[]{}), StringHelper.empty), md.a(new byte[]{}), StringHelper.empty);
                    sb.replace(strValue, newStrValue);
                }
            }
        };

        // Timeout, interruption and failure are handled exactly as in rewriteMatchesFromEnd.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<?> future = executor.submit(task);
        try {
            if (options.getTimeout() <= 0)
                future.get();
            else
                future.get(options.getTimeout(), TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            options.onTimeout(message);
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
            if (e.getCause() != null) throw new ByteReader(e.getCause());
        } finally {
            future.cancel(true);
            executor.shutdownNow();
        }

        message.setTextBody(sb.toString());
    }

    /**
     * Returns an empty string when the marker is absent, which applyOptions treats as no change.
     * Otherwise it replaces every occurrence of the id with the encoding name followed by a double
     * quote.
     */
    private String buildCidSource(String value, Encoding enc) {
        String num = StringHelper.empty;
        int firstCidIndex = StringHelper.indexOfComparison(value, md.a(new byte[]{}), Separators.comparison());
        if (firstCidIndex != -1) {
            int firstCidEndIndex = StringHelper.indexOfStringFrom(value, ">", firstCidIndex);
            // The id runs from the end of the marker to the next '>'. A 4-character marker at 5
            // with '>' at 20 gives characters 9 to 19, 11 characters.
            String firstCidId = StringHelper.substringRange(value, firstCidIndex + md.a(new byte[]{}).length(), firstCidEndIndex - (firstCidIndex + md.a(new byte[]{}).length()));
            String enumString = enc.getHeaderName();
            num = StringHelper.replaceText(value, firstCidId, StringHelper.concat(new Object[]{enumString, '\"'}));
        }

        return num;
    }

    /**
     * Returns null for null or empty input, when the marker is absent, or when parsing fails.
     */
    static Encoding parseContentId(String contentType) {
        if (StringHelper.isNullOrEmpty(contentType)) return null;
        Encoding result = null;
        int indexOfCid = StringHelper.indexOfWithComparison(contentType, md.a(new byte[]{}), Separators.comparison());
        if (indexOfCid != -1) {
            int indexOfEndTag = StringHelper.indexOfStringFrom(contentType, ">", indexOfCid);
            String attributes = StringHelper.substringRange(contentType, indexOfCid + md.a(new byte[]{}).length(), indexOfEndTag - (indexOfCid + md.a(new byte[]{}).length()));
            try {
                // Quotes are stripped before parsing, and a RuntimeException from parseEncoding is
                // swallowed, leaving the result null.
                result = Separators.parseEncoding(StringHelper.replaceText(attributes, "\"", StringHelper.empty));
            } catch (RuntimeException ex) {
            }
        }
        return result;
    }
}
