package oracle.jbo.server;

import oracle.adf.model.config.AdfmConfig;
import oracle.javatools.annotations.Concealed;
import oracle.jbo.AttributeDef;
import oracle.jbo.ViewObject;
import oracle.jbo.common.sdo.SDOValueStoreHelper;

/**Utility methods for lower-level internal Service Interface implementation.
 */
public class ServiceJboUtil {
  /**Returns the RowLimit value associated with the passed ViewObject.
   * @param vo the ViewObject to retrieve RowLimit from
   * @return the value indicating the configured RowLimit for the passed ViewObject
   */
  @Concealed
  public static long getRowLimit(ViewObject vo) {
    // Only a ViewObjectImpl carries its own row limit; any other ViewObject falls back to the
    // configured default.
    if (vo instanceof ViewObjectImpl) {
      return ((ViewObjectImpl)vo).getRowLimit();
    }
    else {
      return AdfmConfig.getRowLimitDefault();
    }
  }

  /**Create and return a ViewLinkAccessor result for the passed ViewRowImpl row instance and given attribute name.
   * @param masterRow The ViewRow to retrieve the ViewLinkAccessor result from.
   * @param viewAccessorName The string name of the view accessor attribute on the masterRow.
   * @param viewAccessorVO (optional) instance if caller already has it.
   * @param paramValues (optional) Parameter values to initialize the view accessor instance.
   * @return The ViewLinkAccessor result, or null if none could be created.
   */
  @Concealed
  public static ViewRowSetImpl doCreateViewLinkAccessorRS(ViewRowImpl masterRow, String viewAccessorName,
                                                          ViewObjectImpl viewAccessorVO, Object[] paramValues) {
    // The attribute is looked up by name, so an unknown name yields null and the method returns
    // null.
    AttributeDef attrDef = SDOValueStoreHelper.INSTANCE.getAttributeDef(masterRow, viewAccessorName);
    if (attrDef != null) {
      if (attrDef instanceof ViewAttributeDefImpl) {
        // An existing accessor result takes precedence over building a new row set from the
        // association.
        Object val = ((ViewAttributeDefImpl)attrDef).getViewLinkAccessorResult(masterRow, true);
        if (val instanceof ViewRowSetImpl) {
          // The accessor already yields a row set, use it as is
          return (ViewRowSetImpl)val;
        }
        // A view attribute backed by an association builds its row set from that association
        // definition.
        AttributeDef entityAttrDef = ((ViewAttributeDefImpl)attrDef).getEntityAttributeDef();
        if (entityAttrDef instanceof AssociationDefImpl) {
          return ViewObjectImpl.doCreateViewLinkAccessorRS((AssociationDefImpl)entityAttrDef, viewAccessorVO, masterRow,
                                                           paramValues);
        }
      }
      else if (attrDef instanceof AssociationDefImpl) {
        return ViewObjectImpl.doCreateViewLinkAccessorRS((AssociationDefImpl)attrDef, viewAccessorVO,
                                                         masterRow, paramValues);
      }
    }

    // Reached when the name is unknown or the attribute is neither a view-link accessor nor backed
    // by an association.
    return null;
  }

    /**Accessor method for finding foreignKeyAttrs array from passed EntityDefImpl instance.
     * @param entityDef the entityDefImpl instance
     * @return the foreignKeyAttrs array (or null if entityDef is null)
     */
    @Concealed
    public static AttributeDefImpl[] getForeignKeyAttrs(EntityDefImpl entityDef) {
      if (entityDef != null) {
        return entityDef.getForeignKeyAttrs();
      }
      return null;
    }
}
