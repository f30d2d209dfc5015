/**
 * Marks this package with the Exported annotation imported below.
 */
@Exported
package oracle.jbo.common.service.types;

import oracle.javatools.annotations.Exported;
