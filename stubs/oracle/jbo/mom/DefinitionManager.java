// Stand-in for the framework's definition manager (named here only by class).
package oracle.jbo.mom;

public class DefinitionManager {
}
