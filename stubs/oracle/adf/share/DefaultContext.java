// Stand-in for the framework's plain application context.
package oracle.adf.share;

public class DefaultContext extends ADFContext {
}
