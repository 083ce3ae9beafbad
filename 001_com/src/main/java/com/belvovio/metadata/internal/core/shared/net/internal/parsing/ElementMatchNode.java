/*
 * Matches occurrences of a single schema element. Each accepted name raises the count and enters
 * the element's content into the shared NodeContext. The node then either stays active for more
 * occurrences or, once maxOccurs is reached, hands back the context's matcher for the empty
 * particle. Acceptance depends only on the local name; the namespace argument is not consulted.
 */
package com.belvovio.metadata.internal.core.shared.net.internal.parsing;

import com.belvovio.metadata.internal.core.shared.net.internal.lang.Positions;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.system.collections.ArrayList;

class ElementMatchNode extends MatchNode
{
    ElementNode element;

    public ElementMatchNode(ElementNode element, NodeContext state)
    {
        super(state);
        this.element = element;
    }

    @Override
    public void collectElements(ArrayList target)
    {
        target.addItem(element);
    }

    @Override
    public MatchNode matchElement(String ns, String name)
    {
        if (!isAllowedName(name))
            return noMatch();

        // The count is raised and the content entered before the limit checks, so an occurrence
        // beyond maxOccurs still enters content before noMatch is returned.
        setCount(getCount() + 1);
        getContext().enter(element.getContent());

        // Can't add any more elements to this one
        if (Positions.greaterThan(Positions.valueOf(getOccurrences()), element.getMaxOccurs()))
            return noMatch();

        // This one is complete
        if (Positions.isEqual(Positions.valueOf(getOccurrences()), element.getMaxOccurs()))
            return getContext().createMatcher((SchemaParticle)PathSegment.getEmpty());

        return this;
    }

    private boolean isAllowedName(String name)
    {
        // Anything could be used
        if (element.allowsAny())
            return true;

        if (element.allowsEmpty() && StringUtils.equalStrings(name, StringUtils.EMPTY))
            return true;

        // With target "a", allowsOther accepts "b" but not "a"; with an empty target it accepts
        // every name.
        if (element.allowsOther() && (("".equals(element.getTarget()) || !StringUtils.equalStrings(element.getTarget(), name))))
            return true;

        // A particular name must be used
        if (element.allowsTarget() && StringUtils.equalStrings(element.getTarget(), name))
            return true;

        // Possible names could be used
        for (int i = 0; i < element.getAllowed().size(); i++)
        {
            if (StringUtils.equalStrings(element.getAllowed().get_Item(i), name))
                return true;
        }

        return false;
    }

    @Override
    public boolean isComplete()
    {
        return canComplete();
    }

    @Override
    boolean canComplete()
    {
        // The node counts as complete only while the occurrence count lies within minOccurs to
        // maxOccurs inclusive; for example, min 1 and max 3 accept 1, 2 or 3.
        return Positions.lessThanOrEqual(element.getMinOccurs(), Positions.valueOf(getOccurrences())) &&
                Positions.greaterThanOrEqual(element.getMaxOccurs(), Positions.valueOf(getOccurrences()));
    }
}
