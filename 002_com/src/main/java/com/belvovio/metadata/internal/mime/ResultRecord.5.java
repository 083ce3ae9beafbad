/*
 * Saves a record's text body to a byte stream, merging linked resources and attachments into that
 * body and reporting progress as it goes. saveTo holds the settings' context in options for the
 * duration of the call. It builds or reformats the body text and gathers the parts into one list.
 * It passes that list to writeParts, which either embeds each part's bytes as Base64 through
 * appendPartRecord or points the part's reference at a resolved location through replacePartLink.
 * The final text is written line by line in the body encoding, or in the record encoding when no
 * body encoding is set. getAllParts feeds the two part scans, and getRootPart and getAlternatePart
 * find body parts by media type.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.mime.internal.helpers.ValueConverter;
import com.belvovio.metadata.internal.mime.internal.regex.Match;
import com.belvovio.metadata.internal.mime.internal.regex.Regex;
import com.belvovio.metadata.internal.mime.internal.text.Encoding;
import com.belvovio.metadata.internal.mime.internal.text.MutableString;
import com.belvovio.metadata.internal.mime.system.Disposable;
import com.belvovio.metadata.internal.mime.system.collections.generic.IEnumerable;
import com.belvovio.metadata.internal.mime.system.collections.generic.IEnumerator;
import com.belvovio.metadata.internal.mime.system.collections.generic.List;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;
import com.belvovio.metadata.internal.mime.system.io.MemoryStream;
import com.belvovio.metadata.internal.streams.system.io.StreamReader;
import com.belvovio.metadata.internal.mime.system.io.StreamWriter;
import java.io.Closeable;
import java.util.Iterator;

public class ResultRecord extends MimeEntity implements IEnumerable<ResultRecord>, Disposable, Closeable {
  // Yields the owning record exactly once.
  private static class SingleItemIterator implements IEnumerator {

    /**
     * Returns the owner without touching the consumed flag; only hasNext moves the state, so
     * repeated calls to next all return the same record.
     */
    @Override
    public Object next() {
      return getOwner();
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }

    private final ResultRecord owner;
    private boolean consumed;

    public SingleItemIterator(ResultRecord owner) {
      this.owner = owner;
      consumed = false;
    }

    public final ResultRecord getOwner() {
      return owner;
    }

    /**
     * Returns true on the first call after construction or reset and sets the flag, so every later
     * call returns false until reset clears it.
     */
    @Override
    public final boolean hasNext() {
      if (consumed) {
        return false;
      }
      consumed = true;
      return true;
    }

    /**
     * Clearing the flag lets the same owner be enumerated again from the start.
     */
    @Override
    public final void reset() {
      consumed = false;
    }

    /**
     * Holds nothing to release, so disposal does nothing.
     */
    @Override
    public final void dispose() {
    }
  }

  /**
   * Threads bodyContent through the parts in list order and returns the rewritten text. Mode 1
   * embeds each part inline. Modes 2 and 3 both ask the settings for a target path, but only mode
   * 2 writes the part to that path; mode 3 uses the path just as the link. Any other mode returns
   * the body unchanged.
   */
  private String writeParts(SaveSettings settings, ProgressInfo progress, String bodyContent, List<AttachmentBase> parts) {
    if (settings.getResourceMode() == 1) {
      Iterator iterator = parts.iterator();
      while (iterator.hasNext()) {
        bodyContent = appendPartRecord(bodyContent, (AttachmentBase) iterator.next());
        // Progress advances by one per part only while the body is non-empty, so a part that
        // leaves the body empty is not counted.
        if (!StringHelper.isNullOrEmpty(bodyContent)) {
          progress.setState(1);
          progress.setProcessedCount(progress.getProcessedCount() + 1);
          notifyProgress(progress);
        }
      }
    } else if (settings.getResourceMode() == 2 || settings.getResourceMode() == 3) {
      for (AttachmentBase part : parts) {
        ResourceSaveInfo saveInfo = new ResourceSaveInfo();
        // Fills saveInfo with this part's path and optional markup.
        settings.prepareResourceSave(part, saveInfo);
        String location = StringHelper.empty;
        if (!StringHelper.isNullOrEmpty(saveInfo.getPath())) {
          if (settings.getResourceMode() == 2) {
            part.save(saveInfo.getPath());
          }
          location = saveInfo.getPath();
        } else if (settings.getResourceHandler() != null) {
          String[] resolved = {location};
          settings.getResourceHandler().resolvePath(part, resolved);
          location = resolved[0];
        }
        bodyContent = replacePartLink(bodyContent, part, location, saveInfo.getMarkup());
        if (!StringHelper.isNullOrEmpty(bodyContent)) {
          progress.setState(1);
          progress.setProcessedCount(progress.getProcessedCount() + 1);
          notifyProgress(progress);
        }
      }
    }
    return bodyContent;
  }

  /**
   * When the body text comes out empty, it is rebuilt from this value through AddressFormatter
   * with the record encoding.
   */
  String saveDepth;
  private boolean charsetForced;
  /**
   * Set only while saveTo runs; the finally block resets it to null even if a step throws.
   */
  private SaveContext options;
  /**
   * When non-null, saveTo first builds the body from the text body through buildCidSource.
   */
  Encoding encoding;
  boolean closed;

  private void saveTo(ByteStream byteStream, SaveSettings settings) {
    try {
      options = settings.getContext();
      ProgressInfo progress = new ProgressInfo();
      String bodyContent = StringHelper.empty;
      if (encoding != null) {
        bodyContent = buildCidSource(getTextBody(), encoding);
      }

      // Removes the pattern's matches from the built body, or from the raw text body when the
      // build produced nothing or was skipped.
      bodyContent = Regex.replace(StringHelper.isNullOrEmpty(bodyContent)
          ? getTextBody()
          : bodyContent, StringDecoder.decode(new byte[]{}), StringHelper.empty);

      // Bit 0x1 turns on header options, and bits 0x2 to 0x40 map to single flags. For example,
      // flags 0x0B (1 + 2 + 8) set H, A and B, plus C, which bit 0x1 always sets.
      if ((settings.getFlags() & 1) == 1 || (settings.getFlags() & 0x80) == 128 || (settings.getFlags() & 0x80) == 128) {
        HeaderOptions headerOptions = new HeaderOptions();
        if ((settings.getFlags() & 1) == 1) {
          headerOptions.setFlagH(true);
          headerOptions.setFlagA((settings.getFlags() & 2) == 2);
          headerOptions.setFlagD((settings.getFlags() & 4) == 4);
          headerOptions.setFlagB((settings.getFlags() & 8) == 8);
          headerOptions.setFlagE((settings.getFlags() & 0x10) == 16);
          headerOptions.setFlagF((settings.getFlags() & 0x20) == 32);
          headerOptions.setFlagG((settings.getFlags() & 0x40) == 64);
          headerOptions.setFlagC(true);
        }

        // Bit 0x200 only counts here when bit 0x1 or 0x80 has already let control into this block.
        boolean isAlternative = (settings.getFlags() & 0x80) == 128 || (settings.getFlags() & 0x200) == 512;
        boolean isMultipleAltEncoding = (settings.getFlags() & 0x100) == 256;

        MessageFormatter dfm = new MessageFormatter(settings);
        PathFactory tempVar = null;
        ArrayValue tempVar2 = null;
        // extractParts fills these one-element arrays as out parameters with the content and the
        // alternate parts.
        PathFactory[] tempContent = new PathFactory[]{tempVar};
        ArrayValue[] tempAltParts = new ArrayValue[]{tempVar2};
        MessageFormatter.extractParts(this, tempContent, tempAltParts);
        PathFactory content = tempContent[0];
        ArrayValue altParts = tempAltParts[0];
        // Content plus the alternative flag formats the content. Otherwise, alternate parts plus
        // bit 0x100 switch the body to UTF-8 and format those parts. Failing both, headers are
        // composed around the wrapped body.
        if (content != null && isAlternative) {
          bodyContent = dfm.formatContent(content, getTextBody(), getEncoding(), headerOptions.copy());
        } else if (altParts != null && altParts.size() > 0 && isMultipleAltEncoding) {
          setBodyEncoding(Encoding.getUtf8());
          bodyContent = dfm.formatPart(altParts);
        } else {
          MutableString headers = dfm.buildHeaders(this, headerOptions.copy());
          if (headers.getLength() > 0) {
            headers.append(StringDecoder.decode(new byte[]{}));
          }

          // The saveDepth fallback runs before wrapping so that the headers enclose real text.
          if (StringHelper.isNullOrEmpty(bodyContent)
              && !StringHelper.isNullOrEmpty(saveDepth)) {
            bodyContent = AddressFormatter.format(saveDepth, getEncoding());
          }

          TextWrapper textWrapper = new TextWrapper();
          textWrapper.setContent(MessageFormatter.insertAddressName(MessageFormatter.normalizeAddress(bodyContent), dfm.getPrefix()));
          bodyContent = textWrapper.compose(headers.toString());
        }
      }

      // Gathers the record's resources, then its attachments, then the root part's linked
      // resources, in that order and without removing duplicates.
      List parts = new List<>();

      Iterator iterator = getResourceCollection().iterator();
      while (iterator.hasNext()) {
        parts.addItem((LinkedResource) iterator.next());
      }

      Iterator iterator1 = getAttachments().iterator();
      while (iterator1.hasNext()) {
        parts.addItem((Attachment) iterator1.next());
      }

      BodyPart rootPart = getRootPart();
      if (rootPart != null) {
        Iterator iterator2 = rootPart.getLinkedResources().iterator();
        while (iterator2.hasNext()) {
          parts.addItem((LinkedResource) iterator2.next());
        }
      }

      progress.setState(0);
      // The total counts one step for the body plus one per part: three parts give 4, and no parts
      // gives 1.
      progress.setTotalCount(parts.size() == 0 ? 1 : parts.size() + 1);
      notifyProgress(progress);
      if (!StringHelper.isNullOrEmpty(bodyContent)) {
        progress.setState(1);
        progress.setProcessedCount(1);
        notifyProgress(progress);
      }

      if (parts.size() > 0) {
        bodyContent = writeParts(settings, progress, bodyContent, parts);
      }

      // Runs a second fallback in case writeParts emptied the body or the header branch never ran.
      if (StringHelper.isNullOrEmpty(bodyContent)
          && !StringHelper.isNullOrEmpty(saveDepth)) {
        bodyContent = AddressFormatter.format(saveDepth, getEncoding());
      }

      // Prepends a fixed prefix when the body contains neither of two marker strings.
      if (StringHelper.indexOfComparison(bodyContent, StringDecoder.decode(new byte[]{}), Separators.comparison()) < 0
          && StringHelper.indexOfComparison(bodyContent, StringDecoder.decode(new byte[]{}), Separators.comparison()) < 0) {
        bodyContent = StringHelper.concatObject(StringDecoder.decode(new byte[]{}), new Object[]{bodyContent});
      }

      // Makes sure at least one step counts as processed before the final state is reported.
      if (progress.getProcessedCount() == 0) {
        progress.setState(1);
        progress.setProcessedCount(1);
        notifyProgress(progress);
      }

      // This local shadows the encoding field; the body encoding wins and the record encoding is
      // the fallback.
      Encoding encoding = getBodyEncoding();
      if (encoding == null) {
        encoding = getEncoding();
      }

      StreamWriter wr = new StreamWriter(byteStream, encoding);
      // Re-reads the text as UTF-8 from memory so that readLine splits it into lines. Each line is
      // written with a trailing "=" dropped, for example "abc=" becomes "abc", but lines are not
      // joined.
      StreamReader sr = new StreamReader(new MemoryStream(Encoding.getUtf8().getBytes(bodyContent)));
      String line;
      while ((line = sr.readLine()) != null) {
        wr.writeLine(!StringHelper.endsWithCulture(line, "=")
            ? line
            : StringHelper.substringRange(line, 0, line.length() - 1));
      }

      wr.flush();
      // State 2 is reported only on success, because an exception jumps straight to the finally
      // block.
      progress.setState(2);
      notifyProgress(progress);
    } finally {
      options = null;
    }
  }

  /**
   * The replacement is a prefix plus the media type, or a default when none is set, followed by
   * the Base64 of the content stream. The stream must be a MemoryStream because of the cast. The
   * text searched for is the content-id form, or the content location's value when the body lacks
   * that form and a location exists.
   */
  private static String appendPartRecord(String bodyContent, AttachmentBase part) {
    String partName = part.getContentType() == null || StringHelper.isNullOrEmpty(part.getContentType().getMediaType())
        ? StringDecoder.decode(new byte[]{})
        : part.getContentType().getMediaType();
    String beginPart = StringHelper.concatObject(StringDecoder.decode(new byte[]{}), new Object[]{partName});
    String endPart = ValueConverter.toBase64(((MemoryStream) part.getContentStream()).toArray());
    String oldvalue = StringHelper.concatObject(StringDecoder.decode(new byte[]{}), new Object[]{part.getContentId()});
    if (!StringHelper.containsString(bodyContent, oldvalue) && part.getContentLocation() != null) {
      oldvalue = part.getContentLocation().getValue();
    }

    return StringHelper.replaceText(bodyContent, oldvalue, StringHelper.concatStrings(new String[]{beginPart, endPart}));
  }

  // Points the body's reference to the part at the given location, optionally inserting extra markup after the tag.
  private static String replacePartLink(String bodyContent, AttachmentBase part, String location, String markup) {
    // Chooses the reference from three sources in order: the content-id form, a fixed marker, or
    // the first regex match. An empty choice returns the body untouched.
    String reference = StringHelper.empty;
    if (StringHelper.containsString(bodyContent,
        StringHelper.concatObject(StringDecoder.decode(new byte[]{}), new Object[]{part.getContentId()}))) {
      reference = StringHelper.concatObject(StringDecoder.decode(new byte[]{}), new Object[]{part.getContentId()});
    } else if (StringHelper.containsString(bodyContent, StringDecoder.decode(new byte[]{}))) {
      reference = StringDecoder.decode(new byte[]{});
    } else {
      Match match = Regex.match(bodyContent, StringDecoder.decode(new byte[]{}));
      if (match.isSuccess()) {
        reference = match.getValue();
      }
    }

    if (StringHelper.isNullOrEmpty(reference)) {
      return bodyContent;
    }

    if (StringHelper.isNullOrEmpty(markup)) {
      return LinkRewriter.rewrite(bodyContent, reference, location);
    }

    // Markup goes right after the first '>' following the reference; for example, a reference at
    // 10 and a '>' at 20 put the markup at 21. Because that insert comes after the reference, the
    // backward scan can reuse referenceIndex to find the preceding '<', or it stops at 0.
    int referenceIndex = StringHelper.indexOf(bodyContent, reference);
    int tagEnd = StringHelper.indexOfFrom(bodyContent, ">", referenceIndex);
    tagEnd++;
    String withMarkup = StringHelper.insert(bodyContent, tagEnd,
        StringHelper.concatObject(StringDecoder.decode(new byte[]{}), new Object[]{markup}));
    int tagStart = referenceIndex;
    do {
      tagStart--;
    } while (withMarkup.charAt(tagStart) != '<' && tagStart != 0);
    return LinkRewriter.rewrite(StringHelper.insert(withMarkup, tagStart, StringDecoder.decode(new byte[]{})), reference, location);
  }

  /**
   * Returns the first body part whose media type equals ROOT under comparison mode 5, or null.
   * Parts with no content type or an empty media type are skipped.
   */
  final BodyPart getRootPart() {
    for (Iterator iterator = getBodyParts().iterator(); iterator.hasNext();) {
      BodyPart part = (BodyPart) iterator.next();
      if (part.getContentType() != null && !StringHelper.isNullOrEmpty(part.getContentType().getMediaType())
          && StringHelper.equalsWithComparison(part.getContentType().getMediaType(), MediaTypeNames.Text.ROOT, (short) 5)) {
        return part;
      }
    }
    return null;
  }

  /**
   * Works the same way as getRootPart, but matches ALTERNATE.
   */
  final BodyPart getAlternatePart() {
    for (Iterator iterator = getBodyParts().iterator(); iterator.hasNext();) {
      BodyPart part = (BodyPart) iterator.next();
      if (part.getContentType() != null && !StringHelper.isNullOrEmpty(part.getContentType().getMediaType())
          && StringHelper.equalsWithComparison(part.getContentType().getMediaType(), MediaTypeNames.Text.ALTERNATE, (short) 5)) {
        return part;
      }
    }
    return null;
  }

  /**
   * Returns true at the first part whose media type ends with a marker, or whose marker parameter
   * matches under mode 5. It also returns true when the media type is one of two values and a
   * parameter or the content-type name matches.
   */
  private boolean hasSpecialContentPart() {
    for (AttachmentBase part : getAllParts()) {
      if (part.getContentType() != null && (StringHelper.endsWithCulture(part.getContentType().getMediaType(),
          StringDecoder.decode(new byte[]{})) || part.getContentType().getParameters()
          .containsKey(StringDecoder.decode(new byte[]{}))
          && StringHelper.equalsWithComparison(part.getContentType().getParameters()
          .get(StringDecoder.decode(new byte[]{})),
          StringDecoder.decode(new byte[]{}), (short) 5))
          || (StringDecoder.decode(new byte[]{}).equals(part.getContentType().getMediaType()) || StringDecoder.decode(new byte[]{})
          .equals(part.getContentType().getMediaType())) && (StringDecoder.decode(new byte[]{})
          .equals(part.getContentType().getParameters().get(StringDecoder.decode(new byte[]{})))
          || StringDecoder.decode(new byte[]{}).equals(part.getContentType().getName())
          && !StringDecoder.decode(new byte[]{})
          .equals(part.getContentType().getParameters().get(StringDecoder.decode(new byte[]{}))))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns true at the first part whose content type carries the given parameter with a value
   * equal under mode 5; parts without a content type are skipped.
   */
  private boolean hasSpecialParameterPart() {
    for (AttachmentBase part : getAllParts()) {
      if (part.getContentType() != null && part.getContentType().getParameters().containsKey(StringDecoder.decode(new byte[]{}))
          && StringHelper.equalsWithComparison(part.getContentType().getParameters()
          .get(StringDecoder.decode(new byte[]{})),
          StringDecoder.decode(new byte[]{}), (short) 5)) {
        return true;
      }
    }
    return false;
  }

  // Body parts followed by attachments.
  private List<AttachmentBase> getAllParts() {
    // Builds a new list on each call, so callers can iterate it without using the record's own
    // collections.
    List parts = new List<>();
    for (Iterator iterator = getBodyParts().iterator(); iterator.hasNext();) {
      AttachmentBase part = (AttachmentBase) iterator.next();
      parts.addItem(part);
    }
    for (Iterator iterator1 = getAttachments().iterator(); iterator1.hasNext();) {
      AttachmentBase part = (AttachmentBase) iterator1.next();
      parts.addItem(part);
    }
    return parts;
  }

  // Replaces the tag enclosing the target with the formatted replacement; replaced[0] tells whether it did.
  private static String replaceEnclosingTag(String text, String target, String replacement, boolean[] replaced) {
    replaced[0] = true;
    if (!StringHelper.isNullOrEmpty(text)
        && !StringHelper.isNullOrEmpty(target)
        && !StringHelper.isNullOrEmpty(replacement)) {
      int targetIndex = StringHelper.indexOfOrdinal(text, target);
      if (targetIndex == -1) {
        replaced[0] = false;
        return text;
      }
      String prefix = StringHelper.substringRange(text, 0, targetIndex);
      int openIndex = StringHelper.lastIndexOf(prefix, StringDecoder.decode(new byte[]{}), (short) 5);
      int closeIndex = StringHelper.lastIndexOf(prefix, StringDecoder.decode(new byte[]{}), (short) 5);
      int offset = 0;
      String fragment = StringHelper.empty;
      // The target counts as inside a tag when the last opener before it comes after the last
      // closer. For example, an opener at 4 and a three-character target at 10 give 10 + 3 − 4 = 9
      // as the span argument.
      if (openIndex > closeIndex) {
        int start = openIndex;
        String format = StringDecoder.decode(new byte[]{});
        return StringHelper.replaceText(text,
            StringHelper.substringRange(text, start, targetIndex + target.length() - start),
            StringHelper.concatObject(format, new Object[]{replacement}));
      }
      replaced[0] = false;
      return text;
    }
    return text;
  }

  /**
   * Substitutes each of ten regex metacharacters, . + [ ] $ ^ ( ) { }, in that order. Each pass
   * runs on the output of the one before, so text inserted for an earlier character is scanned by
   * every later pass.
   */
  private static String escapeSpecialChars(String text) {
    return StringHelper.replaceText(StringHelper.replaceText(StringHelper.replaceText(StringHelper.replaceText(
        StringHelper.replaceText(StringHelper.replaceText(StringHelper.replaceText(StringHelper.replaceText(
        StringHelper.replaceText(StringHelper.replaceText(text,
        ".", StringDecoder.decode(new byte[]{})), "+", StringDecoder.decode(new byte[]{})), "[", StringDecoder.decode(new byte[]{})), "]",
        StringDecoder.decode(new byte[]{})), "$", StringDecoder.decode(new byte[]{})), "^", StringDecoder.decode(new byte[]{})), "(",
        StringDecoder.decode(new byte[]{})), ")", StringDecoder.decode(new byte[]{})), "{", StringDecoder.decode(new byte[]{})), "}",
        StringDecoder.decode(new byte[]{}));
  }

  /**
   * Builds a Regex with option value 66 and replaces its matches in input with empty text.
   */
  private String stripPattern(String text, String input) {
    String pattern = StringHelper.concatStrings(new String[]{});
    return new Regex(pattern, 66)
        .replaceMatches(input, StringHelper.empty);
  }

  /**
   * Marks the load options as changed when they exist and does nothing otherwise.
   */
  private void markLoadOptionsChanged() {
    if (getLoadOptions() != null) {
      getLoadOptions().setChanged(true);
    }
  }
}
