/*
 * Supplies an Environment that only keeps the context object passed to its constructor. Every
 * request and response accessor returns null, the parameter map is empty, and dispatch, redirect
 * and setting the request encoding do nothing.
 */
package oracle.jbo.common.service;

import java.io.IOException;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import oracle.adf.share.Environment;

public class ServiceEnvironment extends Environment {
    private Object mContext;
    /**
     * The context is stored as given. getContext returns it unchanged, and no other method reads
     * it.
     */
    public ServiceEnvironment(Object context) {
      this.mContext = context;
    }

    public void dispatch(String path) throws IOException {
      return ;
    }
  
    public String encodeResourceURL(String url) {
      return null;
    }
  
    public Object getContext() {
      return mContext;
    }
  
    public Object getRequest() {
      return null;
    }
  
    public String getRequestCharacterEncoding() {
      return null;
    }
  
    public String getRequestContextPath() {
      return null;
    }
  
    public Locale getRequestLocale() {
      return null;
    }
  
    /**
     * Returns an empty immutable map instead of null, so callers can iterate the parameters
     * without a null check.
     */
    public Map getRequestParameterMap() {
        return Collections.emptyMap();
    }
  
    public String getRequestPathInfo() {
        return null;
    }
  
    public String getRequestServletPath() {
        return null;
    }
  
    public String getRequestURI() {
        return null;
    }
  
    public Object getResponse() {
        return null;
    }
  
    public void redirect(String url) throws IOException {
    }
  
    public void setRequestCharacterEncoding(String encoding) throws IOException {
    }
}
