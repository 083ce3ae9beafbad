/*
 * Converts slide comments between the cmLst markup of a package part and the presentation's
 * comment objects. readComments streams the part's elements and parses each cmLst element. It adds
 * every top-level comment to its author's collection, then adds each reply as a separate comment
 * linked back to its parent. writeComments does the reverse: it emits top-level comments with
 * their replies nested beneath them. Shapes are matched by id through findShape when reading, and
 * each comment is written as a slide, cell or shape anchor when writing.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.office.slides.ms.System.Disposable;
import com.belvovio.metadata.internal.core.office.slides.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.office.slides.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.core.office.slides.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.core.office.slides.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;
import com.belvovio.metadata.internal.c.a.s.internal.markup.PowerPointCommandMarkers;
import com.belvovio.metadata.internal.c.a.s.internal.markup.TextPropertiesElement;
import com.belvovio.metadata.internal.core.office.slides.internal.markup.CommentListElement;
import com.belvovio.metadata.internal.core.office.slides.internal.markup.CommentElement;
import com.belvovio.metadata.internal.core.office.slides.internal.markup.TextRunElement;
import com.belvovio.metadata.internal.core.office.slides.internal.markup.CommentReplyElement;
import com.belvovio.metadata.internal.core.office.slides.internal.markup.CommentReplyListElement;
import com.belvovio.metadata.internal.core.office.slides.internal.markup.CellAnchorElement;
import com.belvovio.metadata.internal.core.office.slides.internal.markup.TextHashElement;
import com.belvovio.metadata.internal.core.office.slides.internal.markup.ShapeAnchorElement;

/**
 * Both constructors only pass the part and a context to ShapeElementBase, whose reader and writer
 * accessors the methods below use.
 */
class CommentSerializer extends ShapeElementBase
{
	public CommentSerializer(PackagePart part, MathContext context)
	{
            super(part, context);
	}

	public CommentSerializer(PackagePart part, PptxMediaContext context)
	{
            super(part, context);
	}

	/**
	 * Walks every node of the part; only elements (node type 1) named cmLst are parsed, each into
	 * a CommentListElement whose comments are then converted one by one.
	 */
	final void readComments(SlideShape slide)
	{
		openReader();

		while (getReader().read())
		{
			if (getReader().getNodeType() == 1)
			{
				if ("cmLst".equals(getReader().getLocalName()))
				{

					CommentListElement slideComments = new CommentListElement(getReader());
					for (CommentElement comment : slideComments.getComments())
					{
						// Each comment is added to the collection of the author whose stored id it
						// carries.
						ICommentAuthor sldAuthor = ((CommentAuthorCollection)slide.getPresentation().getCommentAuthors()).findById(comment.getAuthorId().getValue());
						// Only the first child of the first paragraph is taken as the comment
						// text; if it is not a text run, the whole comment is skipped, replies
						// included.
						TextRunElement txt = TypeConverter.tryCast(((VmlChild)comment.getTextBody().getParagraphs()[0].getChildren().get_Item(0)).getContent(), TextRunElement.class);

						if (txt == null)
						{
							continue;
						}

						// A missing position places the comment at (0, 0).
						float x = comment.getPosition() != null ? (float)comment.getPosition().getX() : 0;
						float y = comment.getPosition() != null ? (float)comment.getPosition().getY() : 0;

						ShapeElement shape = null;

						// A shape anchor takes precedence over a cell anchor; when neither has a
						// shape reference, or findShape finds no match, the shape passed on is
						// null.
						if (comment.getShapeAnchor() != null && comment.getShapeAnchor().getShapeReference() != null)
							shape = findShape(slide, comment.getShapeAnchor().getShapeReference().getShapeId());
						else if (comment.getCellAnchor() != null && comment.getCellAnchor().getShapeReference() != null)
							shape = findShape(slide, comment.getCellAnchor().getShapeReference().getShapeId());

						Comment domComment = (Comment)((AuthorCommentCollection)sldAuthor.getComments()).addComment(txt.getText(), slide, shape, new PointF(x, y), comment.getDateTime().copy());
						domComment.setIndex(comment.getIndex().getValue());

						// Only states 1 to 3 are carried over; any other value leaves the state
						// that addComment gave the new comment.
						switch (comment.getState())
						{
							case 1:
								domComment.setState((byte)1);
								break;
							case 2:
								domComment.setState((byte)2);
								break;
							case 3:
								domComment.setState((byte)3);
								break;
						}

						// Cell anchors also restore row, column and, when present, the text hash,
						// which writeComments writes back instead of recomputing it.
						if (comment.getCellAnchor() != null)
						{
							domComment.setCellRow(comment.getCellAnchor().getCellPosition().getRow());
							domComment.setCellColumn(comment.getCellAnchor().getCellPosition().getColumn());

							if (comment.getCellAnchor().getCellPosition().getTextHash() != null)
							{
								domComment.getTextHashInfo().setLength(comment.getCellAnchor().getCellPosition().getTextHash().getLength());
								domComment.getTextHashInfo().setHash(comment.getCellAnchor().getCellPosition().getTextHash().getHash());
							}
						}

						// Replies become comments of their own authors, with no shape and position
						// (0, 0), linked through setParentComment; writeComments uses that link to
						// nest them again.
						if (comment.getReplies() != null)
						{
							for (CommentReplyElement commentThread : comment.getReplies().getReplyList())
							{
								sldAuthor = ((CommentAuthorCollection)slide.getPresentation().getCommentAuthors()).findById(commentThread.getAuthorId().getValue());
								// A reply whose author id is unknown aborts the whole read with an
								// exception.
								if (sldAuthor == null)
								{
									throw new DuplicateElementException(StringHelper.concat("Comment reply by nonexistent author. AuthorId = ", commentThread.getAuthorId(), "."));
								}

								txt = TypeConverter.tryCast(((VmlChild)commentThread.getTextBody().getParagraphs()[0].getChildren().get_Item(0)).getContent(), TextRunElement.class);
								// A reply whose first child is not a text run is dropped without
								// error.
								if (txt != null)
								{
									((Comment)((AuthorCommentCollection)sldAuthor.getComments()).addComment(txt.getText(), slide, null, new PointF(0, 0), commentThread.getDateTime().copy())).setParentComment(domComment);
								}
							}
						}

					}
				}
			}
		}
		closeReader();
	}

	/**
	 * Scans the slide's shapes in order and returns the first whose id matches, or null when none
	 * does.
	 */
	private ShapeElement findShape(SlideShape slide, long shapeId)
	{
            Iterator iterator = slide.getShapes().createIterator();
            try
            {
                while (iterator.hasNext())
                {
                    ShapeElement item = (ShapeElement)iterator.next();
                    if (item.getShapeId() == shapeId)
                        return item;
                }
                return null;
            }
            finally
            {
                // Runs on both the match and the no-match return, disposing the iterator when it
                // implements Disposable.
                if (TypeConverter.canCastTo(iterator, Disposable.class))
                    ((Disposable)iterator).dispose();
            }
	}

	// 32-bit hash: multiplies by 33 and adds each character, then once more with 13
	private long computeTextHash(String text)
	{
		// Bits above 32 are masked off before each multiply, so the result stays within 32
		// unsigned bits; for "A" (65) the loop gives 65 and the final step 65 * 33 + 13 = 2158,
		// while an empty string yields 13.
		long hash = 0;
		for (int i = 0; i < text.length(); i++)
		{
			hash = (((hash & 0xffffffffL) << 5 & 0xffffffffL) + (hash & 0xffffffffL) & 0xffffffffL) + text.charAt(i);
		}
		return (((hash & 0xffffffffL) << 5 & 0xffffffffL) + (hash & 0xffffffffL) & 0xffffffffL) + 13L & 0xffffffffL;
	}

	/**
	 * Builds one cmLst element from the given comments and writes it to the part; every entry is
	 * cast to Comment without a check.
	 */
	final void writeComments(CommentBase[] comments)
	{
		openWriter();

		CommentListElement commentsContainer = new CommentListElement();

		for (CommentBase entry : comments)
		{
			Comment slideComment = (Comment)entry;
			// Replies are skipped at top level because they are written inside their parent's
			// reply list further down.
			if (slideComment.getParentComment() != null)
				continue;

			CommentElement comment = commentsContainer.addComment();
			comment.setIndex(slideComment.getIndex().getValue());
			comment.setDateTime(slideComment.getCreatedTime().copy());
			comment.setAuthorId(((CommentAuthor)slideComment.getAuthor()).getAuthorInfo().getId().getValue());

			// The anchor depends on the target: no shape gives a slide anchor, a placeholder shape
			// with a nonzero cell column gives a cell anchor, and any other shape gives a shape
			// anchor.
			if (slideComment.getShape() == null)
			{
				PowerPointCommandMarkers slidePos = comment.createSlideAnchor();
				slidePos.getSlideReference().setSlideId(slideComment.getSlide().getSlideId());
				slidePos.getSlideReference().setCreationId(((SlideShape)slideComment.getSlide()).getCreationId());
			}
			else if (TypeConverter.isInstanceOf(slideComment.getShape(), PlaceholderShape.class) && slideComment.getCellColumn() != 0)
			{
				CellAnchorElement cell = comment.createCellAnchor();
				cell.getSlideReference().setSlideId(slideComment.getSlide().getSlideId());
				cell.getSlideReference().setCreationId(((SlideShape)slideComment.getSlide()).getCreationId());
				cell.getShapeReference().setShapeId(slideComment.getShape().getId());
				cell.getCellPosition().setRow(slideComment.getCellRow());
				cell.getCellPosition().setColumn(slideComment.getCellColumn());

				TextHashElement cellTextHash = cell.getCellPosition().createTextHash();
				String cellText = ((PlaceholderShape)slideComment.getShape()).getTextFrame().getText();
				// A zero stored hash means none was read, so the hash is computed from the
				// placeholder's current text and the length is set to its character count plus
				// one, e.g. 4 for "abc"; otherwise the stored length and hash are written
				// unchanged.
				if ((slideComment.getTextHashInfo().getHash() & 0xffffffffL) == 0)
				{
					cellTextHash.setLength(((cellText.length() & 0xffffffffL) + 1) & 0xffffffffL);
					cellTextHash.setHash(computeTextHash(cellText));
				}
				else
				{
					cellTextHash.setLength(slideComment.getTextHashInfo().getLength());
					cellTextHash.setHash(slideComment.getTextHashInfo().getHash());
				}
			}
			else
			{
				ShapeAnchorElement cell = comment.createShapeAnchor();
				cell.getSlideReference().setSlideId(slideComment.getSlide().getSlideId());
				cell.getSlideReference().setCreationId(((SlideShape)slideComment.getSlide()).getCreationId());
				cell.getShapeReference().setShapeId(slideComment.getShape().getId());
			}

			// A position is written for every comment, slide-anchored ones included.
			comment.createPosition();

			comment.getPosition().setX(slideComment.getPosition().getX());
			comment.getPosition().setY(slideComment.getPosition().getY());

			// Write state
			switch (slideComment.getState())
			{
				// As when reading, only states 1 to 3 are written; any other state leaves the
				// element's state unset.
				case 1:
					comment.setState(1);
					break;
				case 2:
					comment.setState(2);
					break;
				case 3:
					comment.setState(3);
					break;
			}

			// The text goes into a single run in a single paragraph, which is the first child that
			// readComments looks for.
			TextPropertiesElement txt = comment.createTextBody();
			txt.addParagraph();
			TextRunElement text1 = (TextRunElement)txt.getLastParagraph().addChild("r").getContent();
			text1.reset();
			text1.setText(slideComment.getText());

			// Replies keep the order in which they appear in the input array.
			Comment[] replies = getRepliesTo(comments, slideComment);

			if (replies.length > 0)
			{
				CommentReplyListElement replyNode = comment.createReplies();
				for (Comment reply : replies)
				{
					CommentReplyElement replyMeta = replyNode.addReply();
					replyMeta.setIndex(reply.getIndex().getValue());
					replyMeta.setAuthorId(((CommentAuthor)reply.getAuthor()).getAuthorInfo().getId().getValue());
					replyMeta.setDateTime(reply.getCreatedTime().copy());

					TextPropertiesElement txt2 = replyMeta.createTextBody();
					txt2.addParagraph();
					TextRunElement text2 = (TextRunElement)txt2.getLastParagraph().addChild("r").getContent();
					text2.reset();
					text2.setText(reply.getText());
				}
			}
		}

		// All top-level comments are serialized together as one cmLst element before the writer is
		// closed.
		commentsContainer.write(null, getWriter(), "cmLst");
		closeWriter();
	}

	/**
	 * Returns every entry whose parent is this exact comment object (reference comparison), or an
	 * empty array; the whole array is scanned once per parent, so the cost grows with the square
	 * of the comment count.
	 */
	private Comment[] getRepliesTo(CommentBase[] allComments, Comment comment)
	{
		ItemList<Comment> res = new ItemList<Comment>();

		for (CommentBase entry : allComments)
		{
			Comment item = (Comment)entry;
			if (item.getParentComment() == comment)
				res.addItem(item);
		}

		return (Comment[])res.toArray(new Comment[0]);
	}
}
