/*
 * Names the distribute endpoint and builds a request key from campaignId and customerUid for the
 * HttpInterceptor base class.
 */
package com.dorberio.knowhow.sdk.api;

import java.util.Map;

class DistributeApi extends HttpInterceptor {

  static DistributeApi INSTANCE = new DistributeApi();

  @Override
  public String getEndpoint() {
    return "distribute";
  }

  @Override
  protected String getUid(Map<String, Object> requestData) {
    StringBuilder requestUid = new StringBuilder();
    Object campaignId = requestData.get("campaignId");
    // Same key shape as CheckOpenApi; OpenTask omits a blank uid from the body, so campaign 12
    // opened without a customer gives "12-".
    return requestUid.append(campaignId == null ? "" : campaignId).append("-").append(
      requestData.get("customerUid") == null ? "" : requestData.get("customerUid")
    ).toString();
  }
}
