// Stand-in for one of the framework's time-zone timestamp domains.
package oracle.jbo.domain;

public class TimestampTZ extends Timestamp {
    public TimestampTZ(java.util.Date value) {
        super(value);
    }
}
