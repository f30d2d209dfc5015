// Stand-in for the framework's request environment: the hosting context behind a request.
package oracle.adf.share;

public abstract class Environment {
    public abstract Object getContext();

    public abstract Object getRequest();
}
