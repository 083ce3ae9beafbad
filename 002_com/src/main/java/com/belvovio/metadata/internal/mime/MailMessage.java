package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.strings.StringHelper;
import com.belvovio.metadata.internal.mime.internal.text.Encoding;
import com.belvovio.metadata.internal.mime.system.Disposable;
import com.belvovio.metadata.internal.mime.system.collections.generic.IEnumerable;
import com.belvovio.metadata.internal.mime.system.collections.generic.IEnumerator;

import java.io.Closeable;
import java.util.Iterator;

/**
 * Represents a mail message.
 */
public class MailMessage extends MessageBase implements IEnumerable<MailMessage>, Disposable, Closeable {
  /**
   * List of message headers.
   */
  com.belvovio.metadata.internal.mime.system.collections.generic.List<String> headerNames = new com.belvovio.metadata.internal.mime.system.collections.generic.List<String>();

  boolean closed2 = false;
  /**
   * Reference to mail stream.
   */
  com.belvovio.metadata.internal.streams.system.io.ByteStream sourceStream;

  AttachmentList attachments2 = new AttachmentList();

  BodyPartCollection bodyParts = new BodyPartCollection();
  /**
   * Flag to indicate body is HTML.
   */
  boolean _bodyHtml;
  /**
   * HTML body.
   */
  String _htmlBody;
  /**
   * Body of mail message.
   */
  String _body;
  /**
   * Encoding to be applied to the mail body.
   */
  Encoding _bodyEncoding;
  /**
   * Message headers.
   */
  RequestContext mailHeaders;

  boolean _bodyParsed;
  /**
   * Hierarchy of mail entities.
   */
  private MimeContentReader rootNode;
  /**
   * One node to contain mail part.
   */
  private BodyPart _bodyPart;

  boolean closed;

  /**
   * Class to enumerate over single item.
   */
  private static class SingleItemIterator implements IEnumerator {
    /**
     * Message this iterator belongs to.
     */
    private final MailMessage _owner;
    /**
     * Flag to indicate next element is consumed.
     */
    private boolean _consumed;

    /**
     * Instantiates a new enumerator instance.
     * 
     * @param owner
     *          the owner of enumerator.
     */
    public SingleItemIterator(MailMessage owner) {
      this._owner = owner;
      _consumed = false;
    }

    /**
     * Gets mail message that single element iterator belongs to.
     * 
     * @return the message for which enumeration is required.
     */
    public final MailMessage getOwner() {
      return _owner;
    }

    /**
     * Checks if next element is present.
     * 
     * @return True if next element is available otherwise False.
     */
    @Override
    public final boolean hasNext() {
      if (_consumed) {
        return false;
      }
      _consumed = true;
      return true;
    }

    /**
     * Resets the enumeration iterator.
     */
    @Override
    public final void reset() {
      _consumed = false;
    }

    /**
     * Does nothing.
     */
    @Override
    public final void dispose() {
    }

    /**
     * Removes the current item.
     */
    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }

    /**
     * Gets the next item.
     * 
     * @return the next item in collection.
     */
    @Override
    public Object next() {
      return getOwner();
    }
  }

  /**
   * Checks if MIME node or any of its children is a signature wrapper.
   * 
   * @param item
   *          the MIME link item.
   * @return True if it contains signature otherwise False.
   */
  private static boolean containsSignature(LinkItem item) {
    // if self is a signature wrapper, return true
    if (item != null && item.getContentType() != null && MediaTypes.SIGNED.equals(item.getContentType().getMediaType())) {
      return true;
    }

    MultipartEntity multipart = com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil.cast(item, MultipartEntity.class);
    // make sure this node is a container and if so, search within
    if (multipart != null) {
      for (MimeNode p : multipart.getParts()) {
        if (containsSignature((LinkItem) p)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Builds the MIME tree of the message from its body parts and attachments.
   * 
   * @return the list of names collected while building.
   */
  com.belvovio.metadata.internal.mime.system.collections.generic.List<String> buildParts() {
    // an unchanged parsed tree is reused as it is
    if (!closed2 && !isSigned() && !isEncrypted() && rootNode != null && rootNode.getParts().size() > 0 && !containsSignature(rootNode)) {
      rootNode.getHeaders().clear();
      mailHeaders.setBody(rootNode);
      return headerNames;
    }
    com.belvovio.metadata.internal.mime.system.collections.generic.List<String> headers = new com.belvovio.metadata.internal.mime.system.collections.generic.List<String>();
    if (getAttachments().size() == 0 && getHeaders().containsKey(Strings2.decode(new byte[] {}))) {
      ContentDisposition disposition = new ContentDisposition(getHeaders().getValue(Strings2.decode(new byte[] {})));
      if (Strings2.decode(new byte[] {}).equals(disposition.getDispositionType())) {
        getHeaders().remove(Strings2.decode(new byte[] {}));
        getHeaders().remove(Strings2.decode(new byte[] {}));
      }
    }
    getHeaders().remove(HeaderAttachment.HEADER_NAME);
    if (_bodyPart != null) {
      _bodyPart.dispose();
      _bodyPart = null;
    }

    CellAddressFormatter mh = com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil.cast(
        mailHeaders.getHeaderCollection().getHeader(Strings2.decode(new byte[] {})), CellAddressFormatter.class);
    MultipartEntity mp;
    MultipartEntity.setKnownHeaders(new com.belvovio.metadata.internal.mime.internal.wrappers.ListWrapper<String>(headerNames));
    // no body parts and no attachments
    if (getBodyParts().size() == 0 && getAttachments().size() == 0) {
      // if body is not html then create a plain text body part
      // else create html body
      if (_body != null && isBodyHtml() == false) {
        _bodyPart = BodyPart.create(_body, _bodyEncoding, BodyKind.Names.PLAIN_TEXT);
      } else if (_htmlBody != null) {
        _bodyPart = BodyPart.create(_htmlBody, _bodyEncoding, BodyKind.Names.HTML);
      }
      if (attachments2.size() > 0) {
        // need multipart now
        if (_bodyPart == null) // so no plain text or html body, only attachments
        {
          // only attachments
          mp = new MultipartEntity(0);
          addNameIfAbsent(mp, headers);
          for (Iterator iterator = attachments2.iterator(); iterator.hasNext();) {
            Attachment a = (Attachment) iterator.next();
            // set headers
            if (a != null) {
              a.updateHeaders();
              // and add it
              mp.getParts().addItem(a.getEntity());
            }
          }
          // and we have our mime message
          mailHeaders.setBody(mp);
        } else {
          mp = new MultipartEntity(3);
          addNameIfAbsent(mp, headers);
          mp.getParts().addItem(_bodyPart.getEntity());
          for (Iterator iterator = attachments2.iterator(); iterator.hasNext();) {
            Attachment a = (Attachment) iterator.next();
            // set headers
            // and add it
            a.updateHeaders();
            mp.getParts().addItem(a.getEntity());
          }
          // and we have our mime message
          mailHeaders.setBody(mp);
        }
      } else {
        // no attachment and only body part
        // set as our message body
        if (_bodyPart != null) {
          mailHeaders.setBody(_bodyPart.getEntity());
        } else if (mh == null) {
          mailHeaders.getHeaderCollection()
              .set(HeaderKeys.nameAt(8), new CellAddressFormatter(Strings2.decode(new byte[] {})));
        }
      }

    } else if (getBodyParts().size() == 0 && getAttachments().size() > 0
        && getAttachments().getHeaderAttachmentCount() < getAttachments().size()) {
      String s = mailHeaders.getHeaderCollection().getValue(Strings2.decode(new byte[] {}));
      if (mh != null && s != null && (StringHelper.indexOf(mh.getMediaType(), Strings2.decode(new byte[] {}), (short) 4) != -1
          || StringHelper.indexOf(mh.getMediaType(), Strings2.decode(new byte[] {}), (short) 4) != -1)
          && StringHelper.indexOf(s, Strings2.decode(new byte[] {}), (short) 4) != -1) {
        for (Iterator iterator = getAttachments().iterator(); iterator.hasNext();) {
          AttachmentEntry att = (AttachmentEntry) iterator.next();
          if (att != null
              && (Strings2.decode(new byte[] {}).equals(att.getContentType().getMediaType())
                  || Strings2.decode(new byte[] {}).equals(att.getContentType().getMediaType()))) {
            mailHeaders.setBody(att.getEntity());
            return headers;
          }
        }

      }
      // build multipart, copying old headers
      mp = new MultipartEntity(0);
      addNameIfAbsent(mp, headers);

      // if body is not html then create a plain text body part
      // else create html body
      if (_body != null && isBodyHtml() == false) {
        _bodyPart = BodyPart.create(_body, _bodyEncoding, BodyKind.Names.PLAIN_TEXT);
      } else if (_htmlBody != null) {
        _bodyPart = BodyPart.create(_htmlBody, _bodyEncoding, BodyKind.Names.HTML);
      } else {
        _bodyPart = BodyPart.fromContent(StringHelper.EMPTY);
      }
      if (attachments2.size() > 0) {
        // need multipart now
        MultipartEntity multipart = new MultipartEntity(3);
        multipart.getParts().addItem(_bodyPart.getEntity());
        addNameIfAbsent(multipart, headers);
        for (Iterator iterator = attachments2.iterator(); iterator.hasNext();) {
          Attachment a = (Attachment) iterator.next();
          // set headers
          a.updateHeaders();
          // and add it
          multipart.getParts().addItem(a.getEntity());
        }
        mp.getParts().addItem(multipart);
      } else {
        mp.getParts().addItem(_bodyPart.getEntity());
      }

      for (Iterator iterator = getAttachments().iterator(); iterator.hasNext();) {
        AttachmentEntry att = (AttachmentEntry) iterator.next();
        if (att == null) {
          continue;
        }
        if (!att.isHeaderAttachment()) {
          att.updateHeaders();
          mp.getParts().addItem(att.getEntity());
        } else if (att.isHeaderAttachment()) {
          getHeaders().add(HeaderAttachment.HEADER_NAME, com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil.cast(att, HeaderAttachment.class).getHeaderValue());
        }
      }
      // and we have our mime message
      mailHeaders.setBody(mp);
    }
    // multipart
    else if (mh != null && StringHelper.indexOf(mh.getMediaType(), Strings2.decode(new byte[] {}), (short) 4) == 0
        || getBodyParts().size() != 1 || ((BodyPart) getBodyParts().get_Item(0)).getResourceCollection().size() != 0
        || getAttachments().size() != 0 || getResourceCollection().size() != 0
        || !hasEntity(BodyKind.Names.PLAIN_TEXT) && !hasEntity(BodyKind.Names.HTML)
        && !StringHelper.isMatch(((BodyPart) getBodyParts().get_Item(0)).getContentType().getMediaType(), Strings2.decode(new byte[] {}))) {
      // build multipart, copying old headers
      MultipartEntity multiRoot = null;
      MultipartEntity innerMP = null;
      if (!hasContentType(Strings2.decode(new byte[] {}))
          || !Strings2.decode(new byte[] {}).equals(getCharsetName())) {
        if (getAttachments().size() == 0 && getResourceCollection().size() == 0 && !hasContentType(Strings2.decode(new byte[] {}))
            || (headerNames.size() == 1 && (getBodyParts().size() == 0 || getBodyParts().size() == 1))) {
          innerMP = new MultipartEntity(1, true);
        } else {
          innerMP = new MultipartEntity(1);
        }
      } else {
        removeMatchingBodyPart();
        innerMP = new MultipartEntity(3);
      }
      addNameIfAbsent(innerMP, headers);

      // copy all the body parts
      for (Iterator ibp = getBodyParts().iterator(); ibp.hasNext();) {
        BodyPart b = (BodyPart) ibp.next();
        if (b == null) {
          continue;
        }
        // set headers
        b.updateHeaders();
        if (b.getResourceCollection().size() > 0) {
          MultipartEntity nestedBodyMP = new MultipartEntity(3);
          addNameIfAbsent(nestedBodyMP, headers);
          String oldBoundary = innerMP.getContentType().getBoundary();
          innerMP.getContentType().setBoundary(nestedBodyMP.getContentType().getBoundary());
          nestedBodyMP.getContentType().setBoundary(oldBoundary);
          nestedBodyMP.setPreamble(b.getEntity().getPreamble());

          nestedBodyMP.getParts().addItem(b.getEntity());
          for (Iterator ia = b.getResourceCollection().iterator(); ia.hasNext();) {
            Attachment a = (Attachment) ia.next();
            // set headers
            a.updateHeaders();
            // and add it
            nestedBodyMP.getParts().addItem(a.getEntity());
          }
          // add this
          innerMP.getParts().addItem(nestedBodyMP);
        } else {
          // single item, straight away
          innerMP.getParts().addItem(b.getEntity());
        }
      }
      if (attachments2.size() > 0) {
        if (StringHelper.indexOf(innerMP.getContentType().getMediaType(), Strings2.decode(new byte[] {}), (short) 5) >= 0) {
          for (Iterator i = attachments2.iterator(); i.hasNext();) {
            Attachment a = (Attachment) i.next();
            a.updateHeaders();
            innerMP.getParts().addItem(a.getEntity());
          }
        } else {
          // need multipart now
          MultipartEntity newOuterMP = new MultipartEntity(3);
          addNameIfAbsent(newOuterMP, headers);
          if (innerMP.getParts().size() == 1) {
            newOuterMP.getParts().addItem(innerMP.getParts().get_Item(0));
          } else {
            newOuterMP.getParts().addItem(innerMP);
          }

          for (Iterator i = attachments2.iterator(); i.hasNext();) {
            Attachment a = (Attachment) i.next();
            // set headers
            a.updateHeaders();
            // and add it
            newOuterMP.getParts().addItem(a.getEntity());
          }
          innerMP = newOuterMP;
        }
      }
      // we have attachments, so copy them
      if ((getAttachments().size() > 0 && getAttachments().getHeaderAttachmentCount() < getAttachments().size())
          || hasContentType(Strings2.decode(new byte[] {}))) {
        LinkItem isn = null;
        if (hasContentType(Strings2.decode(new byte[] {}))) {
          multiRoot = new MultipartEntity(4);
          String previous = multiRoot.getContentType().getBoundary();
          multiRoot.setContentType(new CellAddressFormatter(Strings2.decode(new byte[] {})));
          multiRoot.getContentType().setBoundary(previous);
        } else if (mh == null || StringHelper.indexOf(mh.getMediaType(), Strings2.decode(new byte[] {}), (short) 5) == -1
            || mh.getParameters().get(Strings2.decode(new byte[] {})) != null
            && Strings2.decode(new byte[] {}).equals(mh.getParameters().get(Strings2.decode(new byte[] {})))) {
          multiRoot = new MultipartEntity(0, false);
          addNameIfAbsent(multiRoot, headers);
        }
        MultipartEntity previousInnerMP = null;
        if (hasContentType(Strings2.decode(new byte[] {}))) {
          previousInnerMP = new MultipartEntity(0, false);
          previousInnerMP.setContent(null, mh);
          if (getAttachments().size() == 1) {
            previousInnerMP.getParts().addItem(innerMP.getParts().size() == 1 ? (MimeNode) innerMP.getParts().get_Item(0) : innerMP);
            if (StringHelper.isEqual(((AttachmentEntry) getAttachments().get_Item(0)).getContentType().getMediaType(),
                Strings2.decode(new byte[] {}))
                || StringHelper.isEqual(((AttachmentEntry) getAttachments().get_Item(0)).getContentType().getMediaType(),
                Strings2.decode(new byte[] {}))) {
              ((AttachmentEntry) getAttachments().get_Item(0)).updateHeaders();
              previousInnerMP.getParts().addItem(((AttachmentEntry) getAttachments().get_Item(0)).getEntity());
            }
            mailHeaders.setBody(previousInnerMP);
            return headers;
          }
        }
        if (!hasContentType(Strings2.decode(new byte[] {})) || multiRoot != null) {
          if (innerMP.getParts().size() == 1) {
            multiRoot.getParts().addItem(innerMP.getParts().get_Item(0));
          } else {
            multiRoot.getParts().addItem(innerMP);
          }

        } else {
          multiRoot = innerMP;
        }
        for (Iterator ia = getAttachments().iterator(); ia.hasNext();) {
          AttachmentEntry a = (AttachmentEntry) ia.next();
          if (a == null) {
            continue;
          }
          if (a.isHeaderAttachment()) {
            getHeaders().add(HeaderAttachment.HEADER_NAME, com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil.cast(a, HeaderAttachment.class).getHeaderValue());
          } else if (StringHelper.isEqual(a.getContentType().getMediaType(), Strings2.decode(new byte[] {}))
              || StringHelper.isEqual(a.getContentType().getMediaType(), Strings2.decode(new byte[] {}))) {

            isn = a.getEntity();
            continue;
          } else {
            a.updateHeaders();
            // and add it
            if (Strings2.decode(new byte[] {}).equals((a.getEntity()).getContentType().getMediaType())
                && closed2 == false) {
              (a.getEntity()).setTransferMode(3);
            }

            if (a.getContentType() != null && Strings2.decode(new byte[] {}).equals(a.getContentType().getMediaType())) {
              if (a.getDisposition() != null && a.getDisposition().isDefined()) {
                if (!StringHelper.isNullOrEmpty(a.getDisposition().getFileName())) {
                  a.getContentType().setName(Strings2.decode(new byte[] {}));
                }
              }
            }
            multiRoot.getParts().addItem(a.getEntity());
          }
        }
        if (previousInnerMP != null && isn != null) {
          previousInnerMP.getParts().addItem(multiRoot);
          previousInnerMP.getParts().addItem(isn);
          mailHeaders.setBody(previousInnerMP);
        } else {
          if (isn != null) {
            multiRoot.getParts().addItem(isn);
          }
          mailHeaders.setBody(multiRoot);
        }
      } else {
        if (innerMP.getParts().size() == 1 && StringHelper.isNullOrEmpty(_body)) {
          for (Iterator ia = getAttachments().iterator(); ia.hasNext();) {
            AttachmentEntry a = (AttachmentEntry) ia.next();
            if (a == null) {
              continue;
            }
            if (a.isHeaderAttachment()) {
              getHeaders().add(HeaderAttachment.HEADER_NAME, com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil.cast(a, HeaderAttachment.class).getHeaderValue());
            }
          }
          if (_bodyHtml && !StringHelper.isEqual(_body, StringHelper.EMPTY)) {
            mailHeaders.setBody(innerMP);
          } else if (!StringHelper.isNullOrEmpty(_htmlBody)) {
            mailHeaders.setBody(innerMP);
          } else {
            // we have no attachments, just set the body part as our message
            mailHeaders.setBody((MimeNode) innerMP.getParts().get_Item(0));
          }

        } else {
          for (Iterator ia = getAttachments().iterator(); ia.hasNext();) {
            AttachmentEntry a = (AttachmentEntry) ia.next();
            if (a == null) {
              continue;
            }
            if (a.isHeaderAttachment()) {
              getHeaders().add(HeaderAttachment.HEADER_NAME, com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil.cast(a, HeaderAttachment.class).getHeaderValue());
            }
          }
          mailHeaders.setBody(innerMP);
        }
      }
    } else {
      // we have only one body part and no attachments
      // copy it onto the message itself
      mailHeaders.setBody(new LinkItem(mailHeaders.getHeaderCollection()));
      mailHeaders.getBody().setContentType(((BodyPart) getBodyParts().get_Item(0)).getEntity().getContentType());
      mailHeaders.getBody().setDisposition(((BodyPart) getBodyParts().get_Item(0)).getEntity().getDisposition());
      com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil.cast(mailHeaders.getBody(), LinkItem.class)
          .setTransferMode(((BodyPart) getBodyParts().get_Item(0)).getEntity().getTransferMode());
      com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil.cast(mailHeaders.getBody(), LinkItem.class)
          .setPayload(((BodyPart) getBodyParts().get_Item(0)).getEntity().getPayload());
    }
    return headers;
  }

  /**
   * Removes the first body part whose content type matches.
   */
  private void removeMatchingBodyPart() {
    if (this.getBodyHtmlFlag() == 0) {
      return;
    }
    for (int n = 0; n < getBodyParts().size(); n++) {
      CellAddressFormatter ct = ((BodyPart) getBodyParts().get_Item(n)).getContentType();
      if (ct != null && StringHelper.indexOf(ct.getMediaType(), Strings2.decode(new byte[] {}), (short) 5) >= 0) {
        getBodyParts().removeAt(n);
        break;
      }
    }
  }

  /**
   * Creates a new item with particular content ID or content location.
   * 
   * @param contentId
   *          the content id or content location.
   * @param item
   *          the body item.
   */
  final void replaceEntity(String contentId, BodyPart item) {
    // check if id exists, if it does, replace it

    for (int i = 0; i < bodyParts.size(); i++) {
      if (StringHelper.compare(((BodyPart) bodyParts.get_Item(i)).getContentType().getMediaType(), contentId, true) == 0) {
        if (((BodyPart) bodyParts.get_Item(i)).getResourceCollection() != null) {
          // add all previous items
          for (Iterator iterator = ((BodyPart) bodyParts.get_Item(i)).getResourceCollection().iterator(); iterator.hasNext();) {
            Attachment a = (Attachment) iterator.next();
            item.getResourceCollection().addItem(a);
          }
        }

        bodyParts.set_Item(i, item);
        rootNode = null;
        sourceStream = null;
        return;
      }
    }
    bodyParts.addItem(item);
  }

  /**
   * Checks if body entity exists with particular content ID or content location.
   * 
   * @param contentId
   *          the content id or content location.
   * @return True if entity exists otherwise False.
   */
  private boolean hasEntity(String contentId) {
    // check if id exists

    for (int i = 0; i < bodyParts.size(); i++) {
      if (StringHelper.compare(((BodyPart) bodyParts.get_Item(i)).getContentType().getMediaType(), contentId, true) == 0) {
        return true;
      }
    }
    return false;
  }

}
