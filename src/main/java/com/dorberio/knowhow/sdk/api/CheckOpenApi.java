/*
 * Names the checkOpen endpoint and builds a request key from campaignId and customerUid for the
 * HttpInterceptor base class.
 */
package com.dorberio.knowhow.sdk.api;

import java.util.Map;

class CheckOpenApi extends HttpInterceptor {
  static CheckOpenApi INSTANCE = new CheckOpenApi();

  @Override
  public String getEndpoint() {
    return "checkOpen";
  }

  @Override
  protected String getUid(Map<String, Object> requestData) {
    StringBuilder requestUid = new StringBuilder();
    Object campaignId = requestData.get("campaignId");
    // Missing fields become empty text, so campaignId c1 with customerUid u9 gives "c1-u9", and no
    // customerUid gives "c1-".
    return requestUid.append(campaignId == null ? "" : campaignId).append("-").append(
      requestData.get("customerUid") == null ? "" : requestData.get("customerUid")
    ).toString();
  }
}
