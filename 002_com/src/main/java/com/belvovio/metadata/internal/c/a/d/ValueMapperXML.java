/*
 * Reads and writes a single value element whose content is either text or an embedded SolutionXML
 * block. Its attributes go through the inherited a(...) and b(...) helpers on value.bAj().
 */
package com.belvovio.metadata.internal.c.a.d;

class ValueMapperXML extends afr {
    private Value value;
    /**
     * Level passed to the writer when the element is opened; it stays 0 unless the three-argument
     * constructor is used.
     */
    private int indent = 0;

    public ValueMapperXML(Value value, afn context) throws Exception {
        super(value.a(), context);
        this.value = value;
    }

    public ValueMapperXML(Value value, afn context, int indent) throws Exception {
        super(value.a(), context);
        this.value = value;
        this.indent = indent;
    }

    @Override
    protected void b() {
        a(value.bAj());
    }

    @Override
    protected void c() throws Exception {
        b(value.bAj());
    }

    @Override
    public void save() throws Exception {
        if(!getNode().a()){
            getXmlHelperW().a(getNode().f(), indent);
            c();
            e();
            getXmlHelperW().b();
        }
    }

    // The content is either plain text or an embedded SolutionXML element
    @Override
    protected void d() throws Exception {
        ur name = new ur();
        name.a("");
        uq flag = new uq();
        flag.a(false);

        try {
            if (getXmlHelperR().a(flag, name)) {
                // When the flag is set, name holds text content rather than an element name, so
                // that text becomes the value.
                if (flag.a()) {
                    value.setVal(name.a());
                } else if ("SolutionXML".equals(name.a())) {
                    value.bBo().setName(getXmlHelperR().a("Name", ""));
                    value.bBo().mG(getXmlHelperR().b("SolutionXML"));
                } else {
                    // Any other child element is reported through hq.a.
                    hq.a("");
                }
            }
        } catch (Exception ex) {
            hq.a(yt.a("elemerr2", name.a(), getNode().d()) + ex.getMessage());
        }
    }

    @Override
    protected void e() throws Exception {
        // Nothing is written when value.c() is true. Otherwise the SolutionXML form, with its Name
        // attribute written before the raw XML, takes precedence over plain text.
        if (!value.c()) {
            if (!value.bBo().e()) {
                getXmlHelperW().a("SolutionXML");
                getXmlHelperW().b("Name", value.bBo().getName());
                getXmlHelperW().c(value.bBo().getXmlValue());
                getXmlHelperW().b();
            } else {
                getXmlHelperW().b(value.getVal());
            }
        }
    }
}
