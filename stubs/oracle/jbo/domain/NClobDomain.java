// Stand-in for the framework's national-character large object.
package oracle.jbo.domain;

public class NClobDomain extends ClobDomain {
    public NClobDomain(String text) {
        super(text);
    }
}
