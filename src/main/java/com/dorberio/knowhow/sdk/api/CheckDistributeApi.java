/*
 * Names the checkDistribute endpoint and builds a request key from campaignId and eventCode for
 * the HttpInterceptor base class.
 */
package com.dorberio.knowhow.sdk.api;

import java.util.Map;

class CheckDistributeApi extends HttpInterceptor {

  static CheckDistributeApi INSTANCE = new CheckDistributeApi();

  @Override
  public String getEndpoint() {
    return "checkDistribute";
  }

  @Override
  protected String getUid(Map<String, Object> requestData) {
    StringBuilder requestUid = new StringBuilder();
    Object campaignId = requestData.get("campaignId");
    // Missing fields become empty text, so campaignId 12 with no eventCode gives "12-", and both
    // missing give "-".
    return requestUid.append(campaignId == null ? "" : campaignId).append("-").append(
      requestData.get("eventCode") == null ? "" : requestData.get("eventCode")
    ).toString();
  }
}
