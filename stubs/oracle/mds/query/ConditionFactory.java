// Stand-in for the metadata store's condition factory.
package oracle.mds.query;

public class ConditionFactory {
    public static MOTypeCondition createMOTypeCondition(QueryItem type) {
        return new MOTypeCondition(type);
    }

    public static NameCondition createNameCondition(String packagePath, String namePattern, boolean recursive) {
        return new NameCondition(packagePath, namePattern, recursive);
    }

    public static NameCondition createNameCondition(String[] absoluteNames) {
        return new NameCondition(absoluteNames);
    }
}
