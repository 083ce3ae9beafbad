/*
 * Loads the user rows of a VSDX section. Each Row starts a new User, kept in the field user, and
 * the Value and Prompt cells that follow are stored into that most recent user.
 */
package com.belvovio.metadata.internal.c.a.d;

class UsersMapperVsdx extends afa {
    /**
     * Null until the first Row arrives, so a Value or Prompt that comes before any Row would fail.
     */
    private User user;
    private fE userIds;

    public UsersMapperVsdx(um node, fE userIds, afd context) throws Exception {
        super(node, context);
        this.userIds = userIds;

        a();
    }

    @Override
    protected void a() throws Exception {
        getKeyFunc().a("Row", new ua[]{new ua(this, "NewUser")});
        getKeyFunc().a("Value", new ua[]{new ua(this, "LoadValue")});
        getKeyFunc().a("Prompt", new ua[]{new ua(this, "LoadPrompt")});
    }

    @Override
    protected void b() {
    }

    public void newUser() {
        user = new User(getNode());

        user.setName(getXmlHelperR().a("LocalName", user.getName()));
        user.ra(getXmlHelperR().c("Del", user.boo()));
        user.lJ(getXmlHelperR().a("N", user.bom()));

        // The ID is one more than what userIds.a returns for this user; for example, a return of 0
        // gives ID 1.
        user.qY(userIds.a(user) + 1);

        // Without a local name the universal name is used instead
        if (user.bom().length() > 0 && (user.getName() == null || user.getName().length() == 0)) {
            user.setName(user.bom());
        }
    }

    public void loadValue() {
        a(user.bsN().bAj());
        user.bsN().setVal(getXmlHelperR().a("V", user.bsN().getVal()));
    }

    public void loadPrompt() {
        a(user.bpL());
    }
}
