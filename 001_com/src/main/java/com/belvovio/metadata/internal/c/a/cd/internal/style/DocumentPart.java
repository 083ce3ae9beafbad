/*
 * Models one document part with title, subject, keywords and comments strings, together with a
 * child list, a shape style and a sub-part collection, all created in the constructor. addPart
 * routes each new item into the first entry of the child list and creates that entry on demand.
 * accept hands a checker this node, its name and the other string properties, then the containers.
 * visit walks the same data but skips an empty style or an empty child list. The style starts from
 * the no-argument ShapeStyle, so its units begin as "mm".
 */
package com.belvovio.metadata.internal.c.a.cd.internal.style;

import com.belvovio.metadata.internal.c.a.cd.internal.N.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.StyleNode;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.PartList;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.ChildList;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.PartItem;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.DocumentPartNode;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.NodeCollection;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.NodeChecker;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.NodeVisitor;
import com.belvovio.metadata.internal.c.a.cd.internal.hY.KeywordsProperty;
import com.belvovio.metadata.internal.c.a.cd.internal.hY.SubjectProperty;
import com.belvovio.metadata.internal.c.a.cd.internal.hY.CommentsProperty;
import com.belvovio.metadata.internal.c.a.cd.internal.hY.NameElement;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public class DocumentPart implements DocumentPartNode {
    private ChildList children;
    private StyleNode style;
    private NodeCollection subParts;

    public DocumentPart() {

        // The style is a fresh ShapeStyle with units "mm" and no width or height, so its isEmpty
        // stays true until both sizes are set, and visit skips it until then.
        children = new ChildListImpl();
        style = new ShapeStyle();
        subParts = new NodeCollectionImpl();
    }

    private String title;

    /**
     * Title
     */
    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final void setTitle(String value) {
        title = value;
    }

    private String subject;

    /**
     * Subject
     */
    @Override
    public final String getSubject() {
        return subject;
    }

    @Override
    public final void setSubject(String value) {
        subject = value;
    }

    private String keywords;

    /**
     * Keywords
     */
    @Override
    public final String getKeywords() {
        return keywords;
    }

    @Override
    public final void setKeywords(String value) {
        keywords = value;
    }

    private String comments;

    /**
     * Comments
     */
    @Override
    public final String getComments() {
        return comments;
    }

    @Override
    public final void setComments(String value) {
        comments = value;
    }

    /**
     * Checks the subject with StringHelper.isNullOrEmpty.
     */
    @Override
    public final boolean hasSubjectOrEmpty() {
        // Returns true for a null or empty subject and false once any non-empty subject is set.
        return StringHelper.isNullOrEmpty(getSubject());
    }

    /**
     * Sub part collection (parts, that belongs to this part)
     */
    @Override
    public final NodeCollection getSubParts() {
        return subParts;
    }

    @Override
    public final StyleNode getStyle() {
        return style;
    }

    /**
     * Adds the part to the first child list, creating that list when there is none
     * <param name="part">Sub part instance</param>
     */
    @Override
    public final void addPart(PartItem part) {
        // On the first call the list is empty, so one item from createItem is added. Later calls
        // reuse index 0, so every part lands in that same first item, which must be a PartList or
        // the cast below throws ClassCastException.
        if (children.size() <= 0) {
            children.addItem(children.createItem());
        }

        ((PartList) children.get_Item(0)).addItem(part);
    }

    /**
     * Accept checker for checking nodes
     * <param name="checker">Checker instance</param>
     * <param name="stream">Stream</param>
     */
    @Override
    public final void accept(NodeChecker checker, Stream stream) {
        if (checker == null) {
            return;
        }
        if (stream == null) {
            return;
        }

        // A rejected node stops the whole traversal before its properties and containers are
        // reached.
        if (!checker.check(this, stream)) {
            return;
        }

        // A rejected name also stops everything after it, while the subject, keywords and comments
        // checks run regardless of each other's results.
        if (!checker.check((NameElement) TypeConverter.cast(this, NameElement.class))) {
            return;
        }
        checker.check((SubjectProperty) TypeConverter.cast(this, SubjectProperty.class));
        checker.check((KeywordsProperty) TypeConverter.cast(this, KeywordsProperty.class));
        checker.check((CommentsProperty) TypeConverter.cast(this, CommentsProperty.class));

        // The containers receive the checker with no emptiness test, so an empty style or child
        // list is still checked.
        children.acceptChecker(checker);
        style.acceptChecker(checker);
        subParts.acceptChecker(checker);
    }

    /**
     * Visit current node using visitor.
     * <param name="visitor">Visitor instance</param>
     */
    @Override
    public final void visit(NodeVisitor visitor) {
        if (visitor == null) {
            return;
        }

        visitor.visitComposite(this);
        // Properties are visited in the order name, subject, comments, keywords, which differs
        // from the checker order of subject, keywords, comments.
        visitor.visit((NameElement) TypeConverter.cast(this, NameElement.class));
        visitor.visit((SubjectProperty) TypeConverter.cast(this, SubjectProperty.class));
        visitor.visit((CommentsProperty) TypeConverter.cast(this, CommentsProperty.class));
        visitor.visit((KeywordsProperty) TypeConverter.cast(this, KeywordsProperty.class));

        // The style counts as empty when units, width or height is null or empty; with the default
        // units of "mm", both width and height must be set before the style is visited.
        if (!style.isEmpty()) {
            style.acceptVisitor(visitor);
        }

        if (!children.isEmpty()) {
            children.acceptVisitor(visitor);
        }
        // Unlike the style and the child list, sub-parts are visited with no emptiness test.
        subParts.acceptVisitor(visitor);
    }
}
