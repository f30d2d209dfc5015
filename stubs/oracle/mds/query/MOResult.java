// Stand-in for one metadata object found by a query.
package oracle.mds.query;

public class MOResult extends DocumentResult {
    MOResult(String absoluteName) {
        super(absoluteName);
    }
}
