/*
 * Names the four change operations as string constants: Create, Merge, Update and Delete.
 */
package oracle.jbo.common.service.types;

public interface ChangeOperation {
    String Create = "Create";
    String Merge = "Merge";
    String Update = "Update";
    String Delete = "Delete";
}
