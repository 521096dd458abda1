/*
 * Static entry point that sets up SDK state, identifies customers and shows survey dialogs.
 * initializeSDK saves client id, package name, app id and version in the shared SdkState store,
 * picks API hosts from an optional region argument and sends an init request on a four-thread
 * pool. identify posts customer data to the console domain, while event and open run AsyncTasks
 * that post to the backend host and, on success, show a CampaignDialog on the main thread with the
 * returned URL. Request bodies and headers read clientId, appId, token and version from the store.
 * A volatile dialog field makes event-triggered dialogs skip while one is held, until clearDialog
 * drops it.
 */
package com.dorberio.knowhow.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.dorberio.knowhow.sdk.R;
import com.dorberio.knowhow.sdk.util.Logger;
import com.dorberio.knowhow.sdk.model.Customer;
import com.dorberio.knowhow.sdk.model.FieldEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONObject;

public class Dorberio {
  /**
   * apiDomain serves the identify and init URLs under /api/sdk/v2/, apiHost serves getBaseUrl;
   * applyEnvironment may replace both, and blank replacements are ignored by the setters.
   */
  private static String apiDomain = "console.survey.example";
  private static String apiHost = "backend.survey.example";
  /**
   * Identify, init and checkOpen requests share these four threads, so queued work can push a
   * checkOpen past its two-second wait.
   */
  private static final ExecutorService executor = Executors.newFixedThreadPool(4);
  @SuppressWarnings("Convert2Diamond")
  private static final Map<String, NctIdentity> requestStates = new HashMap<String, NctIdentity>(5) {
    {
      put("init", new NctIdentity(0, null));
      put("identify", new NctIdentity(0, null));
      put("checkOpen", new NctIdentity(0, null));
      put("distribute", new NctIdentity(0, null));
      put("checkDistribute", new NctIdentity(0, null));
    }
  };
  /**
   * Each listener slot holds at most one callback, replaced by its registration method; null means
   * no call.
   */
  static OnOpenListener openListener;
  static OnCloseListener closeListener;
  static OnCompleteListener completeListener;
  static OnPageCompleteListener pageCompleteListener;
  static OnBeforeOpenListener beforeOpenListener;
  static final SdkState store = new SdkState();
  /**
   * Written by showDialog on the main thread and read by EventTask's delayed runnable; while
   * non-null, event dialogs are skipped.
   */
  private static volatile Dialog dialog = null;

  public interface OnBeforeOpenListener {
    void onBeforeOpen(String campaignId, String uid, Map<String, Object> extraAttrs);
  }

  public interface OnOpenListener {
    void onOpen(String campaignId, String uid, Map<String, Object> extraAttrs);
  }

  public interface OnCloseListener {
    void onClose(String campaignId, String uid);
  }

  public interface OnCompleteListener {
    void onComplete(String campaignId, String uid);
  }

  public interface OnPageCompleteListener {
    void onPageComplete(String campaignId, String uid, List<FieldEntry> pageAnswers);
  }


  static String getBaseUrl() {
    return String.format("https://%s/sdk/v2/", apiHost);
  }

  /**
   * Reads the campaign list under the class lock, the same monitor the static synchronized getters
   * use, and falls back to an empty list on failure. For every EVENT_RECEIVED condition, each
   * event condition whose code equals eventCode adds an entry carrying that condition's delay, so
   * one campaign can appear more than once. List order decides which campaign EventTask tries
   * first. A null eventCode throws at equals, and EventTask's catch logs it.
   */
  static List<EventCampaign> findEventCampaigns(String eventCode) {
    List<EventCampaign> eventActions = new ArrayList<>();
    List<Campaign> campaigns;

    synchronized (Dorberio.class) {
      try {
        campaigns = store.getCampaigns();
      } catch (Exception e) {
        Log.w("DORBERIO_SDK_LOG", "Failed in synchronized get campaigns:" + e.getLocalizedMessage());
        campaigns = new ArrayList<>();
      }
    }
    for (Campaign campaign : campaigns) {
      for (TriggerCondition condition : campaign.getTrigger().getConditions()) {
        if ("EVENT_RECEIVED".equals(condition.getEvent())) {
          long delaySeconds = condition.getDelaySeconds();
          for (EventCondition event : condition.getEventConditions()) {
            if (eventCode.equals(event.getCode())) {
              eventActions.add(new EventCampaign(campaign.getCampaignId(), delaySeconds));
            }
          }
        }
      }
    }
    Logger.log("[SDK EVENT]: eventCode = " + eventCode + ", found event campaigns=" + eventActions);
    return eventActions;
  }

  private static JSONObject checkOpenRequest(String campaignId, String uid) throws Exception {
    // Body holds clientId, campaignId and uid if non-empty; any exception surfaces through the
    // Future in isCampaignOpenable.
    String url = getBaseUrl() + store.getAppId() + "/check/open";
    Map<String, Object> requestData = buildRequestBody(campaignId, uid, null, null);
    return HttpClient.post(url, requestData, buildHeaders(getToken()), CheckOpenApi.INSTANCE);
  }

  static String getCustomerUid() {
    Customer customer = getCustomer();
    // Null when no customer is stored or the locked read failed.
    return customer != null ? customer.getUid() : null;
  }

  static synchronized Customer getCustomer() {
    try {
      return store.getCustomer();
    } catch (Exception e) {
      Log.w("DORBERIO_SDK_LOG", "Failed in synchronized get customer:" + e.getLocalizedMessage());
      return null;
    }
  }

  /**
   * On failure this returns "", and buildHeaders still sends an Authorization header because it
   * only skips null.
   */
  private static synchronized String getToken() {
    try {
      return store.getToken();
    } catch (Exception e) {
      Log.w("DORBERIO_SDK_LOG", "Failed in synchronized get token:" + e.getLocalizedMessage());
      return "";
    }
  }

  /**
   * Returns true when init may run. Enabled: true only after the init entry's nct, so the starting
   * value 0 lets the first call through. Disabled: logs the reason and returns true once now
   * reaches nextEnabledTime.
   */
  private static boolean checkInitialized() {
    SdkStatus status = store.getStatus();
    long now = System.currentTimeMillis();
    if (status.isEnabled()) {
      return now > requestStates.get("init").getNct();
    } else {
      Log.w("DORBERIO_SDK_LOG", "[SDK INIT]: sdk is not enabled,reason is: " + status.getDisabledReason());
      return now >= status.getNextEnabledTime();
    }
  }

  public static void identify(Customer customer, Consumer<Void> successCallback, Consumer<Exception> failCallback) {
    // Only null is rejected, synchronously on the caller's thread; an empty uid is still sent.
    if (customer.getUid() == null) {
      Log.w("DORBERIO_SDK_LOG", "[SDK IDENTIFY]: uid is blank");
      if (failCallback != null) {
        failCallback.accept(new IllegalArgumentException("uid is blank"));
      }
      return;
    }
    // Callbacks therefore run on a pool thread, not the caller's.
    executor.submit(() -> Dorberio.doIdentify(customer, successCallback, failCallback));
  }

  private Dorberio() {

  }

  @SuppressWarnings("SameParameterValue")
  private static String appendQuery(String urlString, String query) {
    return urlString + (urlString.contains("?") ? "&" : "?") + query;
  }

  /**
   * With no region argument the defaults stay. Only args[0] is read, through String.valueOf, so
   * null becomes "null" and, like any unknown value, selects the prod resources; "usd" and "cny"
   * select their own.
   */
  private static void applyEnvironment(Context context, Object[] args) {
    if (args == null || args.length == 0) {
      return;
    }
    String regionHost;
    String option = String.valueOf(args[0]);
    if ("usd".equals(option)) {
      setApiDomain(context.getString(R.string.sophon_usd));
      regionHost = context.getString(R.string.xm_usd);
    } else if ("cny".equals(option)) {
      setApiDomain(context.getString(R.string.sophon_cny));
      regionHost = context.getString(R.string.xm_cny);
    } else {
      setApiDomain(context.getString(R.string.sophon_prod));
      regionHost = context.getString(R.string.xm_prod);
    }
    Dorberio.setApiHost(regionHost);
  }

  /**
   * Optional name, email and mobile are sent only when non-null, and attribute values only when
   * non-empty. IdentifyInterceptor gets this customer. A null result calls failCallback with an
   * IOException, a non-null one calls successCallback with null, and any thrown exception goes to
   * failCallback.
   */
  private static void doIdentify(final Customer customer, final Consumer successCallback, final Consumer failCallback) {
    try {
      String baseURL = String.format("https://%s/api/sdk/v2/", apiDomain);
      String url = baseURL + store.getAppId() + "/identify";
      Map<String, Object> requestData = new HashMap<>();
      requestData.put("clientId", store.getClientId());
      requestData.put("customerUid", customer.getUid());

      if (customer.getName() != null) {
        requestData.put("customerName", customer.getName());
      }
      if (customer.getEmail() != null) {
        requestData.put("customerEmail", customer.getEmail());
      }
      if (customer.getMobile() != null) {
        requestData.put("customerMobile", customer.getMobile());
      }
      if (customer.getAttrValues() != null && customer.getAttrValues().size() != 0) {
        requestData.put("customerAttrValues", customer.getAttrValues());
      }
      JSONObject result = HttpClient.post(
        url,
        requestData,
        Dorberio.buildHeaders(Dorberio.getToken()),
        new IdentifyInterceptor(customer)
      );
      if (successCallback != null && result != null) {
        successCallback.accept(null);
      }
      if (failCallback != null && result == null) {
        failCallback.accept(new IOException("Identify request failed. See the logs for details."));
      }
    } catch (Exception e) {
      Log.e("DORBERIO_SDK_LOG", "[SDK IDENTIFY]: Request Error by: " + e.getLocalizedMessage());
      if (failCallback != null) {
        failCallback.accept(e);
      }
    }
  }

  /**
   * Blocks the calling thread for up to two seconds; see isCampaignOpenable for the false cases.
   */
  public static boolean checkOpen(String campaignId, String uid) {
    return Dorberio.isCampaignOpenable(campaignId, uid);
  }

  /**
   * clientId and campaignId are always present, even when null; uid and eventCode only when
   * non-empty, extraAttrs only when non-empty. Example: uid "" with eventCode "buy" gives
   * clientId, campaignId and eventCode.
   */
  private static Map<String, Object> buildRequestBody(String campaignId, String uid, String eventCode, Map<String, Object> extraAttrs) {
    Map<String, Object> requestData = new HashMap<>();
    requestData.put("clientId", store.getClientId());
    requestData.put("campaignId", campaignId);
    if (!isBlank(uid)) {
      requestData.put("customerUid", uid);
    }
    if (!isBlank(eventCode)) {
      requestData.put("eventCode", eventCode);
    }
    if (extraAttrs != null && extraAttrs.size() != 0) {
      requestData.put("extraAttrs", extraAttrs);
    }
    return requestData;
  }

  private static boolean isCampaignOpenable(String campaignId, String uid) {
    boolean result = false;
    Future<JSONObject> future = executor.submit(() -> checkOpenRequest(campaignId, uid));
    try {
      // A timeout is caught below and returns false without cancelling the task, which keeps
      // running on the pool.
      JSONObject response = future.get(2, TimeUnit.SECONDS);
      if (response != null) {
        // getBoolean throws when success is missing or not boolean; the catch then leaves result
        // false.
        result = response.getBoolean("success");
      }
    } catch (Exception e) {
      Log.w("DORBERIO_SDK_LOG", "[SDK CHECK]: 调用check 失败，原因是：" + e.getLocalizedMessage());
    }
    return result;
  }

  /**
   * The GET result is not used here. The completion callback runs on the pool thread only if the
   * request does not throw; on an exception it is never called.
   */
  private static void sendInitRequest(final Consumer completionCallback) {
    try {
      String baseURL = String.format("https://%s/api/sdk/v2/", apiDomain);
      HttpClient.get(
        baseURL + store.getAppId() + "?client_id=" + store.getClientId() + "&cua=" + store.getCampaignsUpdatedAt(),
        Dorberio.buildHeaders(Dorberio.getToken()),
        InitInterceptor.instance
      );
      if (completionCallback != null) {
        Logger.log("[SDK INIT]: completionCallback execute");
        completionCallback.accept(null);
      }
    } catch (Exception e) {
      Log.e("DORBERIO_SDK_LOG", "[SDK INIT]: Request init fail：" + e.getLocalizedMessage());
    }
  }

  private static void showDialog(String url, String campaignId, Map<String, Object> eventExtra, Context context) {
    // Done before the before-open callback, which therefore sees the campaign id and uid but not
    // this URL.
    url = Dorberio.appendQuery(url, "closeable=1");
    String backgroundColor = store.getCampaignBackgroundColor(campaignId);

    if (beforeOpenListener != null) {
      beforeOpenListener.onBeforeOpen(campaignId, getCustomerUid(), eventExtra);
    }

    // only remember the dialog once it has been created
    Dialog campaignDialog = new CampaignDialog(context, url, backgroundColor);
    campaignDialog.create();
    dialog = campaignDialog;

    // Listeners are attached after create(); dismissal does not reset the dialog field, only
    // clearDialog does.
    dialog.setOnShowListener(dialogInterface -> {
      if (openListener == null) {
        return;
      }
      openListener.onOpen(campaignId, getCustomerUid(), eventExtra);
    });
    dialog.setOnDismissListener(dialogInterface -> {
      if (closeListener == null) {
        return;
      }
      closeListener.onClose(campaignId, getCustomerUid());
    });
  }

  /**
   * Version "v3.3.5" gives x-sdk-ver "a/v3.3.5"; a null version gives "a/null". Authorization is
   * left out only for a null token.
   */
  private static Map<String, String> buildHeaders(String token) {
    Map<String, String> headers = new HashMap<>(5);
    headers.put("x-identity", getPkgName());
    headers.put("x-referer", "android page");
    headers.put("x-req-mode", "a");
    headers.put("x-sdk-ver", "a/" + store.getVersion());
    if (token != null) {
      headers.put("Authorization", token);
    }
    return headers;
  }

  private static void requestInit(Consumer<Void> completionCallback) {
    // The completion callback therefore runs on a pool thread.
    executor.submit(() -> sendInitRequest(completionCallback));
  }

  /**
   * Returns the shared mutable entry, or null for a name not in the map.
   */
  static NctIdentity getRequestState(String name) {
    return requestStates.get(name);
  }

  static void clearDialog() {
    // Drops the reference without dismissing the dialog.
    if (dialog != null) {
      dialog = null;
    }
  }

  private static boolean isBlank(String value) {
    // Whitespace-only text counts as not blank.
    return value == null || value.length() == 0;
  }

  /**
   * Debug mode is the store's initialized flag; Logger writes only while it is set.
   */
  public static boolean isDebugMode() {
    return store.isInitialized();
  }

  public static void enableDebugMode() {
    store.markInitialized();
  }

  /**
   * A non-Activity context, including null, stops here with only a log line.
   */
  public static void event(String eventCode, Map<String, Object> eventExtra, Context context) {
    if (preCheck(context)) {
      return;
    }
    new EventTask(eventCode, eventExtra, context).execute();
  }

  /**
   * doInBackground tries matched campaigns in order against check/distribute and keeps the first
   * that succeeds with a url; onPostExecute then schedules the dialog on the main thread after
   * that campaign's delay.
   */
  static class EventTask extends AsyncTask {

    private final String eventCode;
    private final Map<String, Object> eventExtra;
    private final Context context;

    @SuppressWarnings("deprecation")
    @Override
    protected Object doInBackground(Object[] objects) {
      EventCampaign acceptedCampaign = null;
      String checkDistributeUrl = Dorberio.getBaseUrl() + store.getAppId() + "/check/distribute";
      try {
        for (EventCampaign eventCampaign : findEventCampaigns(eventCode)) {
          String campaignId = eventCampaign.getId();
          // Read on each pass, so an identify finishing mid-loop changes later bodies.
          String customerUid = Dorberio.getCustomerUid();
          Map<String, Object> requestData = Dorberio.buildRequestBody(campaignId, customerUid, eventCode, eventExtra);
          JSONObject response = HttpClient.post(checkDistributeUrl, requestData, Dorberio.buildHeaders(Dorberio.getToken()), CheckDistributeApi.INSTANCE);
          // Null or success false moves to the next candidate, but any exception ends the whole
          // loop, so later campaigns are not tried.
          if (response != null && response.getBoolean("success")) {
            // If url is missing, getString throws before acceptedCampaign is set, so no dialog opens.
            eventCampaign.setFormUrl(response.getString("url"));
            acceptedCampaign = eventCampaign;
            break;
          }
        }
      } catch (Exception e) {
        Log.e("DORBERIO_SDK_LOG", "[SDK EVENT]:发送event失败，原因是：" + e.getLocalizedMessage());
      }
      return acceptedCampaign;
    }

    /**
     * Delay 5 posts after 5000 ms; 0 runs on the next main-loop pass. The dialog check runs when
     * the runnable fires, so of two events scheduled close together only the first to fire shows.
     */
    protected void onPostExecute(EventCampaign eventCampaign) {
      if (eventCampaign == null) {
        return;
      }
      try {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        String campaignId = eventCampaign.getId();
        mainHandler.postDelayed(() -> {
          if (dialog != null) {
            Logger.log("[SDK DIALOG]: Exists for" + campaignId);
            return;
          }

          Dorberio.showDialog(eventCampaign.getFormUrl(), eventCampaign.getId(), eventExtra, context);
        }, eventCampaign.getDelaySeconds() * 1000L);
      } catch (Throwable e) {
        Log.e("DORBERIO_SDK_LOG", "[SDK EventTask]:EventTask error by:" + e.getLocalizedMessage());
      }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPostExecute(Object result) {
      // doInBackground returns only an EventCampaign or null, so this cast holds.
      onPostExecute((EventCampaign) result);
    }

    public EventTask(String eventCode, Map<String, Object> eventExtra, Context context) {
      this.eventCode = eventCode;
      this.eventExtra = eventExtra;
      this.context = context;
    }
  }

  /**
   * Each registration replaces the previous listener; passing null removes it.
   */
  public static void onBeforeOpen(OnBeforeOpenListener onBeforeOpenListener) {
    beforeOpenListener = onBeforeOpenListener;
  }

  public static void onOpen(OnOpenListener onOpenListener) {
    openListener = onOpenListener;
  }

  public static void onClose(OnCloseListener onCloseListener) {
    closeListener = onCloseListener;
  }

  public static void onComplete(OnCompleteListener onCompleteListener) {
    completeListener = onCompleteListener;
  }

  public static void onPageComplete(OnPageCompleteListener onPageCompleteListener) {
    pageCompleteListener = onPageCompleteListener;
  }

  private static void setApiDomain(String domain) {
    if (Dorberio.isBlank(domain)) {
      return;
    }
    apiDomain = domain;
  }

  private static void setApiHost(String domain) {
    if (Dorberio.isBlank(domain)) {
      return;
    }
    apiHost = domain;
  }

  /**
   * Unlike event, the opened dialog is shown whether or not another is held.
   */
  public static void open(String campaignId, Customer customer, Map<String, Object> extraAttrs, Context context) {
    if (preCheck(context)) {
      return;
    }

    new OpenTask(campaignId, customer, extraAttrs, context).execute();
  }

  public static String getPkgName() {
    return store.getPkgName();
  }

  static class OpenTask extends AsyncTask {

    private final String campaignId;
    private final Customer customer;
    private final Map<String, Object> extraAttrs;
    private final Context context;

    @SuppressWarnings("deprecation")
    @Override
    protected Object doInBackground(Object[] objects) {
      JSONObject result = null;
      try {
        if (customer != null) {
          // identify only submits to the pool, so the distribute request below may reach the
          // server before identify ends; a null uid is logged and dropped.
          Dorberio.identify(customer);
        }
        String url = Dorberio.getBaseUrl() + store.getAppId() + "/distribute";
        Map<String, Object> requestData = Dorberio.buildRequestBody(campaignId, customer == null ? null : customer.getUid(), null, extraAttrs);
        result = HttpClient.post(url, requestData, Dorberio.buildHeaders(Dorberio.getToken()), DistributeApi.INSTANCE);
      } catch (Throwable e) {
        Log.e("DORBERIO_SDK_LOG", "[SDK OPEN]: OpenTask error by:" + e.getLocalizedMessage());
      }
      return result;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPostExecute(Object o) {
      // A response without url makes getString throw, which is logged and no dialog opens.
      JSONObject result = (JSONObject) o;
      if (result != null) {
        try {
          String url = result.getString("url");
          Dorberio.showDialog(url, campaignId, extraAttrs, context);
        } catch (Exception e) {
          Log.e("DORBERIO_SDK_LOG", "[SDK OPEN]: PostExecute Error by:" + e.getLocalizedMessage());
        }
      }
    }

    public OpenTask(String campaignId, Customer customer, Map<String, Object> extraAttrs, Context context) {
      this.campaignId = campaignId;
      this.customer = customer;
      this.extraAttrs = extraAttrs;
      this.context = context;
    }
  }

  public static void identify(Customer customer, Consumer<Void> successCallback) {
    Dorberio.identify(customer, successCallback, null);
  }

  public static void identify(Customer customer) {
    Dorberio.identify(customer, null, null);
  }

  /**
   * Runs in this order: the checkInitialized gate, the Activity check, client id, package name and
   * app id, version, region hosts, then the async init request. An explicit non-blank clientId
   * overrides the cache; with neither, the ANDROID_ID setting is read through the content
   * resolver. Any exception is logged and the completion callback is skipped.
   */
  public static void initializeSDK(String appId, Context context, String clientId, Consumer<Void> completionCallback, Object... regionOption) {
    try {
      if (!Dorberio.checkInitialized()) {
        Logger.log("[SDK INIT]: Do not init again");
        // When the gate refuses, the callback runs at once on the caller's thread and nothing in
        // the store changes.
        if (completionCallback != null) {
          Logger.log("[SDK INIT]: completionCallback execute");
          completionCallback.accept(null);
        }
        return;
      }

      // This return skips the completion callback too.
      if (!(context instanceof Activity)) {
        Log.w("DORBERIO_SDK_LOG", "初始化sdk传入的 context 必须是Activity的子类，否则无法显示问卷弹框");
        return;
      }

      if (!Dorberio.isBlank(clientId)) {
        Log.i("DORBERIO_SDK_LOG", "[SDK INIT]: received clientId not empty, cache it: " + clientId);
        Dorberio.store.setClientId(clientId);
      }
      if (Dorberio.isBlank(Dorberio.store.getClientId())) {
        Log.i("DORBERIO_SDK_LOG", "[SDK INIT]: The clientId in the cache is empty, get ANDROID_ID and cache it.");
        Dorberio.store.setClientId(Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
      }

      Dorberio.store.setPkgName(context.getPackageName());
      Dorberio.store.setAppId(appId);

      // Used only when the package lookup fails by name or the application declares no meta-data.
      // A missing key sets the version to null.
      String version = "v3.3.5";
      try {
        Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        if (metaData != null) {
          version = metaData.getString("x-sdk-version");
        }
      } catch (PackageManager.NameNotFoundException e) {
        Log.w("DORBERIO_SDK_LOG", "getAppVersionName fail by:" + e.getLocalizedMessage());
      }
      Dorberio.store.setVersion(version);
      // Set before requestInit submits, so the init URL uses the chosen domain; identify calls
      // made earlier use the defaults.
      Dorberio.applyEnvironment(context, regionOption);
      Dorberio.requestInit(completionCallback);
    } catch (Exception e) {
      Log.e("DORBERIO_SDK_LOG", "[SDK INIT]:初始化sdk失败,原因是：" + e.getLocalizedMessage());
    }
  }

  public static void initializeSDK(String appId, Context context, String clientId, Consumer<Void> completionCallback) {
    // The empty region array keeps the default hosts.
    Dorberio.initializeSDK(appId, context, clientId, completionCallback, new Object[0]);
  }

  public static void initializeSDK(String appId, Context context, Consumer<Void> completionCallback) {
    // A null clientId keeps the cached one or falls back to ANDROID_ID.
    Dorberio.initializeSDK(appId, context, null, completionCallback);
  }

  public static void initializeSDK(String appId, Context context, String clientId) {
    Dorberio.initializeSDK(appId, context, clientId, null, new Object[0]);
  }

  public static void initializeSDK(String appId, Context context) {
    Dorberio.initializeSDK(appId, context, null, null);
  }

  /**
   * Shows a dialog without touching the dialog field or listeners, so it never blocks event
   * dialogs. url must be non-null, since length() is called outside the try.
   */
  public static void preview(String url, String color, Context context) {
    if (Dorberio.preCheck(context)) {
      return;
    }
    if (url.length() == 0) {
      return;
    }
    Log.d("DORBERIO_SDK_LOG", "Dorberio SDK version: " + Dorberio.store.getVersion());
    url = Dorberio.appendQuery(url, "mode=preview&closeable=1");
    try {
      new CampaignDialog(context, url, color).create();
    } catch (Throwable e) {
      Log.e("DORBERIO_SDK_LOG", "preview failed ,cause by:" + e.getLocalizedMessage());
    }
  }

  /**
   * A blank value is logged and ignored; a set value is read by later request bodies.
   */
  public static void setClientId(String clientId) {
    try {
      if (!Dorberio.isBlank(clientId)) {
        Log.i("DORBERIO_SDK_LOG", "[SDK SET_CLIENT_ID]: received clientId not empty, cache it" + clientId);
        Dorberio.store.setClientId(clientId);
      } else {
        Log.e("DORBERIO_SDK_LOG", "[SDK SET_CLIENT_ID]: clientID is empty.");
      }
    } catch (Exception e) {
      Log.e("DORBERIO_SDK_LOG", "[SDK INIT]:初始化sdk失败,原因是：" + e.getLocalizedMessage());
    }
  }

  /**
   * true means the caller must stop; null and any non-Activity context give true.
   */
  private static boolean preCheck(Context context) {
    if (context instanceof Activity) {
      return false;
    }
    Log.e("DORBERIO_SDK_LOG", "[SDK preCheck]: 请传入正确的context来进行event调用");
    return true;
  }
}
