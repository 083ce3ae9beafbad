/*
 * An XPS element that may carry a link target. parse reads it from the FixedPage.NavigateUri
 * attribute, using the current part and page paths. The link is then registered either as a
 * LinkCommand, for an XpsLink, or as a context reference, for an XpsObjectId. endElement emits a
 * closing LinkCommand with flags from computeFlags. updateLink withdraws the old target's
 * registrations before adding the new ones.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XamlElement;

public abstract class LinkedElement extends XpsElement {
    private LinkTarget linkTarget;

    public LinkTarget getLink() {
        return linkTarget;
    }

    public void setLink(LinkTarget value) {
        // updateLink runs before the assignment because it compares against, and unregisters, the
        // old linkTarget still held in the field.
        this.updateLink(value);
        linkTarget = value;
    }

    LinkedElement(XpsContext context) {
        this(context, 0);
    }

    LinkedElement(XpsContext context, int flagsPlaceholdersCount) {
        super(context, flagsPlaceholdersCount);
    }

    LinkedElement(XpsContext context, LinkTarget linkTarget) {
        super(context);
        this.linkTarget = linkTarget;
    }

    @Override
    void parse(XamlElement xaml) {
        // The link target is read from the current part and page paths on the thread context
        // stacks, so parse must run while those are current.
        linkTarget = LinkTarget.create(context, ((XpsPartType) context.getThreadContext().current()).getPath(),
                ((XpsPageState) context.getThreadStates().current()).getPath(),
                XpsGeometryParser.getStringAttribute(xaml, "FixedPage.NavigateUri"));
        if (linkTarget instanceof XpsLink) {
            this.addCommand(new LinkCommand(2, this));
        } else if (linkTarget instanceof XpsObjectId) {
            context.addReference((XpsObjectId) linkTarget);
        }

        super.parse(xaml);
    }

    @Override
    void endElement(boolean isEmpty) {
        this.addCommand(new LinkCommand(computeFlags(), this, isEmpty));
        super.endElement(isEmpty);
    }

    @Override
    int computeFlags() {
        int result = 0;
        // Flags combine as bits, so a named element with a link gives 4 | 2 = 6.
        if (!StringHelper.isNullOrEmpty(name)) {
            result |= 4;
        }
        if (linkTarget != null) {
            result |= 2;
        }
        return result;
    }

    void updateLink(LinkTarget value) {
        // Setting the same instance again changes nothing.
        if (value == linkTarget) {
            return;
        }
        final XpsLink link = ValueConverter.castTo(linkTarget, XpsLink.class);
        if (link != null && link.getTarget() != null) {
            // The old link's target element gets a flag-4 command with false. The new link's
            // target gets a flag-4 command without that argument.
            link.getTarget().addCommand(new LinkCommand(4, link.getTarget(), false));
        }
        final XpsObjectId reference = ValueConverter.castTo(linkTarget, XpsObjectId.class);
        if (reference != null) {
            // The old object reference is updated with false before any new reference is added.
            context.updateReference(reference, false);
        }
        final XpsLink newLink = ValueConverter.castTo(value, XpsLink.class);
        // This command is added for any new value, including null; its boolean tells whether the
        // new value is an XpsLink.
        this.addCommand(new LinkCommand(2, this, newLink != null));
        if (newLink != null && newLink.getTarget() != null) {
            newLink.getTarget().addCommand(new LinkCommand(4, newLink.getTarget()));
        }
        final XpsObjectId newReference = ValueConverter.castTo(value, XpsObjectId.class);
        if (newReference != null) {
            context.addReference(newReference);
        }
    }
}
