package oracle.jbo.service.helper;

import commonj.sdo.helper.HelperContext;

import oracle.javatools.annotations.Concealed;
import oracle.jbo.server.ViewDefImpl;

/**
 * This class generates SDOViewBuilderSrcImpl's.
 * 
 * It is a Singleton, using the holder idiom. This will be
 * properly lazy.
 */
@Concealed
public class SDOViewBuilderSrcFactoryImpl extends SDOViewBuilderSrcFactory
{
  /**
   * The holder class is loaded, and the instance created, only on the first call to getInstance.
   */
  private static class SDOViewBuilderSrcFactoryImplHolder
  {
    private static final SDOViewBuilderSrcFactoryImpl INSTANCE = new SDOViewBuilderSrcFactoryImpl();
  }

  public static SDOViewBuilderSrcFactoryImpl getInstance()
  {
    return SDOViewBuilderSrcFactoryImplHolder.INSTANCE;
  }
  
  private SDOViewBuilderSrcFactoryImpl()
  {
    // Instances are obtained through getInstance()
  }

  
  /* (non-Javadoc)
   * @see oracle.jbo.service.helper.SDOViewBuilderSrcFactory#newSDOViewBuilderSrc(oracle.jbo.server.ViewDefImpl, commonj.sdo.helper.HelperContext)
   */
  @Override
  public SDOViewBuilderSrcImpl newSDOViewBuilderSrc(ViewDefImpl viewDef, HelperContext helperContext)
  {
    // Every call returns a new builder source; only the factory itself is shared.
    return new PDefSDOViewBuilderSrcImpl(viewDef, helperContext);
  }
}
