/*
 * Query validator whose attribute listing and lookup are handed entirely to a search builder that
 * each instance creates for itself.
 */
package belvomex.netsuiteadoops;

import ZalvoVo.NetsuiteSearchBuilder;
import ZalvoVo.QueryContext;
import ZalvoVo.SqlQueryValidator;

import java.util.List;

import belvomex.netsuite.RSBException;

public class NetSuiteQueryItem extends SqlQueryValidator {

  private NetsuiteSearchBuilder attributes = null;

  public NetSuiteQueryItem() {
    super();
    attributes = new NetsuiteSearchBuilder();
  }

  @Override
  public List<String> listAttrs() {
    return attributes.listAttrs();
  }

  @Override
  public String getAttr(String name, QueryContext q) throws RSBException {
    return attributes.getAttr(name, q);
  }
}
