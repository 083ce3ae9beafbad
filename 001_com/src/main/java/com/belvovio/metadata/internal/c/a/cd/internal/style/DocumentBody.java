/*
 * Holds a title, subject and keywords as plain strings, plus three containers created once in the
 * constructor: a child list, a text node and a sub-part collection. Two traversals walk this data.
 * accept runs a checker over this node, its three string properties and then each container. visit
 * calls visitComposite, visits the three properties and then descends into each container that
 * passes its own test. Both traversals return silently on a null argument.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.style;

import com.belvovio.metadata.internal.c.a.cd.internal.N.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.ChildList;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.BodyNode;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.TextNode;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.NodeCollection;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.NodeChecker;
import com.belvovio.metadata.internal.c.a.cd.internal.hX.NodeVisitor;
import com.belvovio.metadata.internal.c.a.cd.internal.hY.KeywordsProperty;
import com.belvovio.metadata.internal.c.a.cd.internal.hY.SubjectProperty;
import com.belvovio.metadata.internal.c.a.cd.internal.hY.NameElement;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

/**
 * Body node with title, subject, keywords and a text node.
 */
class DocumentBody implements BodyNode {
    private ChildList children;
    private TextNode body;
    private NodeCollection subParts;

    /**
     * The containers are assigned only here and never replaced, so getBody and getSubParts never
     * return null and both traversals call into them without null checks.
     */
    DocumentBody() {

        children = new ChildListImpl();
        body = new DocumentText();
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

    /**
     * Checks the subject with StringHelper.isNullOrEmpty and the body with hasValue.
     */
    @Override
    public final boolean hasContent() {
        if (StringHelper.isNullOrEmpty(getSubject())) {
            return true;
        }

        if (getBody().hasValue()) {
            return true;
        }

        return false;
    }

    /**
     * TextNode node with body
     */
    @Override
    public final TextNode getBody() {
        return body;
    }

    /**
     * Sub part collection (parts, that belongs to this part)
     */
    @Override
    public final NodeCollection getSubParts() {
        return subParts;
    }

    /**
     * Accept checker for checking nodes
     * @param checker  Checker instance
     * @param stream Stream
     */
    @Override
    public final void accept(NodeChecker checker, Stream stream) {
        // A null checker or stream ends the traversal without an error, and nothing is checked.
        if (checker == null) {
            return;
        }
        if (stream == null) {
            return;
        }

        // When the checker rejects this node, no property or container is checked; the three
        // property checks below ignore their results, so a failure in one does not stop the
        // others.
        if (!checker.check(this, stream)) {
            return;
        }

        // Each explicit cast fixes at compile time which check overload runs, so the node is
        // checked once as a name element, once as a subject and once as keywords.
        checker.check((NameElement) TypeConverter.cast(this, NameElement.class));
        checker.check((SubjectProperty) TypeConverter.cast(this, SubjectProperty.class));
        checker.check((KeywordsProperty) TypeConverter.cast(this, KeywordsProperty.class));

        // Unlike visit, the containers are checked without any emptiness test, so empty ones still
        // receive the checker.
        children.acceptChecker(checker);
        body.acceptChecker(checker);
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

        visitor.visit((NameElement) TypeConverter.cast(this, NameElement.class));
        visitor.visit((SubjectProperty) TypeConverter.cast(this, SubjectProperty.class));
        visitor.visit((KeywordsProperty) TypeConverter.cast(this, KeywordsProperty.class));

        if (!children.isEmpty()) {
            children.acceptVisitor(visitor);
        }
        // hasValue returns true for a null or empty value, so the body is visited only when its
        // text is non-empty; a body holding "abc" is visited, one holding "" is not.
        if (!body.hasValue()) {
            body.acceptVisitor(visitor);
        }
        if (!subParts.isEmpty()) {
            subParts.acceptVisitor(visitor);
        }
    }
}
