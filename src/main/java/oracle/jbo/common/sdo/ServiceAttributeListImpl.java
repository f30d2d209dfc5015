package oracle.jbo.common.sdo;

import oracle.javatools.annotations.Restricted;
import oracle.jbo.server.AttributeListImpl;

/**
 * Attribute list that also carries the fully qualified name of the target view definition.
 */
@Restricted
public class ServiceAttributeListImpl extends AttributeListImpl {
  /**
   * Set once at construction and never changed afterwards, so the list stays bound to one view
   * definition.
   */
  private String targetViewDefFullName;

  public ServiceAttributeListImpl(String targetViewDefFullName) {
    this.targetViewDefFullName = targetViewDefFullName;
  }

  public String getTargetViewDefFullName() {
    return this.targetViewDefFullName;
  }
}
