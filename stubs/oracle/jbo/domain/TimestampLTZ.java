// Stand-in for one of the framework's time-zone timestamp domains.
package oracle.jbo.domain;

public class TimestampLTZ extends Timestamp {
    public TimestampLTZ(java.util.Date value) {
        super(value);
    }
}
