/*
 * Plain response holder with status, info and version strings plus a list of DeleData entries that
 * have no fields.
 */
package com.solroria.app.base;

import java.util.List;

public class DeletMessageBean {
  public String status;
  public String info;
  public String version;
  public List<DeleData> data;
  public class DeleData{
  }
}
