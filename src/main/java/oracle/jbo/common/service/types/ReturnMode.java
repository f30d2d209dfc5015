/*
 * String constants naming the return modes None, Key and Full.
 */
package oracle.jbo.common.service.types;

public interface ReturnMode {
    String None = "None";
    String Key = "Key";
    String Full = "Full";
}
