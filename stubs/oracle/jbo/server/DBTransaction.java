// Stand-in for the framework's database transaction.
package oracle.jbo.server;

import oracle.jbo.Key;
import oracle.jbo.Transaction;

public interface DBTransaction extends Transaction {
    Object findByPrimaryKey(String defName, Key key);
}
