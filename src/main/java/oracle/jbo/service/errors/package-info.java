/**
 * Marks the service errors package as exported API.
 */
@Exported
package oracle.jbo.service.errors;

import oracle.javatools.annotations.Exported;
