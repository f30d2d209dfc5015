/*
 * Carries the identity of one service session: pool name, application id, session id and a
 * global-transaction flag are fixed at construction, while package and config names start null and
 * may be set later.
 */
package oracle.jbo.common.sdo;

public class ServiceCookieHandler
{
  private final String mPoolName;
  private final String mApplicationId;
  private final String mSessionId;
  private final boolean mIsGlobalTransaction;
  /**
   * Stays null until setPackageName is called, so readers must handle null.
   */
  private String mPackageName = null;
  private String mConfigName = null;

  public static final String JBO_COOKIE_HANDLE = "jbo.cookiehandle";

  /**
   * Stores the arguments as given, with no null or format checks.
   */
  public ServiceCookieHandler(String poolName, String applicationId, String sessionId, boolean isGlobalTxn)
  {
    mPoolName = poolName;
    mApplicationId = applicationId;
    mSessionId = sessionId;
    mIsGlobalTransaction = isGlobalTxn;
  }

  public String getPoolName()
  {
    return mPoolName;
  }

  public String getApplicationId()
  {
    return mApplicationId;
  }

  public String getSessionId()
  {
    return mSessionId;
  }

  public boolean isGlobalTransaction()
  {
    return mIsGlobalTransaction;
  }
  
  public void setPackageName(String packageName)
  {
    mPackageName = packageName;
  }

  public String getPackageName()
  {
    return mPackageName;
  }

  /**
   * Setting again replaces the earlier value; passing null clears it.
   */
  public void setConfigName(String configName)
  {
    mConfigName = configName;
  }

  public String getConfigName()
  {
    return mConfigName;
  }
}
