/*
 * Maps one User to and from XML. a() pairs each child element with a load handler and a save
 * handler, b() reads the Del, Name, NameU and ID attributes, and c() writes the same four in the
 * same order. The Value child is handed to a nested ValueMapperXML that shares this mapper's
 * context.
 */
package com.belvovio.metadata.internal.c.a.d;

class UserMapperXML extends afr {
    private User user;
    private afn context;

    public UserMapperXML(User user, afn context) throws Exception {
        super(user.a(), context);
        this.user = user;
        this.context = context;
    }

    @Override
    protected void a() throws Exception {
        f().a("Value", new ua[]{new ua(this, "LoadValue"), new ua(this, "SaveValue")});
        f().a("Prompt", new ua[]{new ua(this, "LoadPrompt"), new ua(this, "SavePrompt")});
    }

    @Override
    protected void b() {
        // Each read passes the user's current value as the fallback, so attributes missing from
        // the XML leave that field as it was.
        user.ra(getXmlHelperR().c("Del", user.boo()));
        user.setName(getXmlHelperR().a("Name", user.getName()));
        user.lJ(getXmlHelperR().a("NameU", user.bom()));
        user.qY(getXmlHelperR().b("ID", user.getID()));
    }

    @Override
    protected void c() throws Exception {
        getXmlHelperW().e("Del", user.boo());
        getXmlHelperW().b("Name", user.getName());
        getXmlHelperW().b("NameU", user.bom());
        getXmlHelperW().f("ID", user.getID());
    }

    public void loadValue() throws Exception {
        // The nested mapper reads into user.bsN() itself, so no result is copied back here.
        ValueMapperXML mapper = new ValueMapperXML(user.bsN(), context);
        mapper.load();
    }

    public void loadPrompt() throws Exception {
        a(user.bpL());
    }

    public void saveValue(String prefix) throws Exception {
        ValueMapperXML mapper = new ValueMapperXML(user.bsN(), context);
        mapper.save();
    }

    public void savePrompt(String prefix) throws Exception {
        a(prefix, user.bpL());
    }
}
