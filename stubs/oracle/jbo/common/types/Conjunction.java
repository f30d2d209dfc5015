// Stand-in for the framework's conjunction names: maps a find criteria's conjunction text
// ("And", "Or", "Not", "AndNot", "OrNot", any case) to the view criteria conjunction flags.
package oracle.jbo.common.types;

public final class Conjunction {
    public static final int OR = 0;
    public static final int AND = 1;
    public static final int NOT = 2;

    private Conjunction() {
    }

    public static int getViewCriteriaConjuction(String conjunction) {
        String c = conjunction.trim().toUpperCase();
        boolean not = c.endsWith("NOT");
        String base = not ? c.substring(0, c.length() - 3) : c;
        int result;
        if (base.isEmpty() || base.equals("AND")) {
            result = AND;
        } else if (base.equals("OR")) {
            result = OR;
        } else {
            throw new IllegalArgumentException("Unknown conjunction: " + conjunction);
        }
        return not ? result | NOT : result;
    }
}
