/*
 * Link target that points either directly at an element, through the public constructors, or
 * through the package-private constructor at a fragment id whose name is looked up later.
 */
package com.belvovio.metadata.internal.xps;

public final class XpsLink extends LinkTarget
{    
    private XpsElement target;
    private String fragmentId;
        
    public XpsLink(FixedPage target) {
        this((XpsElement)target);
    }
    
    public XpsLink(XpsGroup target) {
        this((XpsElement)target);
    }
    
    public XpsLink(RadFunction target) {
        this((XpsElement)target);
    }

    public XpsLink(XpsGlyphs target) {
        this((XpsElement)target);
    }
    
    private XpsLink(XpsElement target) {
        this.target = target;
    }
    
    XpsLink(String fragmentId) {
        this.fragmentId = fragmentId;
    }

    XpsElement getTarget() {
        return target;
    }

    void setTarget(XpsElement value) {
        target = value;
    }

    String getFragmentId() {
        return fragmentId;
    }

    void setFragmentId(String value) {
        fragmentId = value;        
    }

    @Override
    String resolveUri(XpsContext context) {
        // Builds "../FixedDocument.fdoc#" plus the target's name or, with no target, the current
        // part's mapping for the fragment id; fragment "intro" mapped to "N3" gives
        // "../FixedDocument.fdoc#N3".
        return "../FixedDocument.fdoc#" + (target != null ? target.name : context.getNameMapping(fragmentId));
    }
}
