/*
 * Sends the anti-addiction HTTP calls (server config, health status, player and guardian
 * certification checks, guardian submit and ping) and turns each reply into an
 * FYHealthServerResponse. Every request starts from baseParam and adds its own fields. It is then
 * signed with FYSignUtils.signV2 over the complete map and the game app key, and only after that
 * gains the sign key. Replies from NetworkRequestService pass through getResponse before the
 * listener sees them. One lazily created instance holds the network service and the header map
 * that every call uses.
 */
package com.brivania.antiaddiction.service;

import com.brivania.antiaddiction.FYAntiAddiction;
import com.brivania.antiaddiction.api.IHttpService;
import com.brivania.antiaddiction.listener.HttpServiceListener;
import com.brivania.antiaddiction.manager.FYANURLManager;
import com.brivania.antiaddiction.model.FYCheckHealthUserInfo;
import com.brivania.antiaddiction.model.FYHealthServerResponse;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.service.NetworkRequestService;
import com.brivania.core.utils.FYAESUtil;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpService implements IHttpService {

  /**
   * Only status 0 in a reply counts as success; -1 is the fallback used when the reply has no
   * status field.
   */
  private static final int SUCCESS_CODE = 0;
  private static final int FAILURE_CODE = -1;
  /**
   * The status reported for transport failures, empty bodies, and bodies that do not yield a
   * non-empty JSON object.
   */
  public static final int NET_ERROR = 8001;

  private static HttpService instance = null;

  /**
   * Overwritten on each baseParam call, so it holds the id from the latest request.
   */
  private String deviceId = "";

  private NetworkRequestService networkRequestService;
  /**
   * Created empty in the constructor and passed as the headers of every request below.
   */
  HashMap<String, String> headerParamsMap ;

  private HttpService() {
    networkRequestService = new NetworkRequestService();
    headerParamsMap = new HashMap<String, String>();
  }

  /**
   * The instance is created on the first call; every later call returns that same instance, with
   * its network service and header map.
   */
  public static HttpService getInstance() {
    if (instance == null) {
      instance = new HttpService();
    }
    return instance;
  }

  /**
   * Returns a new map on each call, so each endpoint can add fields without affecting the others.
   */
  public Map baseParam() {
    deviceId = FYDeviceInfo.getDeviceUUID();
    // A device UUID longer than 32 characters is replaced by FYMD5Utils.md5 of itself; a UUID of
    // 32 characters or fewer is sent as it is.
    if (deviceId.length() > 32) {
      deviceId = FYMD5Utils.md5(deviceId);
    }

    Map<String, Object> baseParamsMap = new HashMap<String, Object>();
    try {
      // The nonce is the first 8 characters of FYStringUtils.getRandomUUID(), called once per
      // request. The timestamp is the server time from FYServerConfigManager.
      String signNonce = FYStringUtils.getRandomUUID().substring(0, 8);
      String timestamp = FYServerConfigManager.getInstance().getServerTime();

      // Both ids are parsed before anything in this block is put, so a non-numeric value throws
      // before any of these keys is stored. The caught exception then leaves out channel_id,
      // company_id, the sign and api versions, sign_nonce and timestamp. The app_id, device_id and
      // version below are still added.
      long channelId = Long.parseLong(FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
      long companyId = Long.parseLong(FYCoreConfigManager.getInstance().FY_GAME_COMPANYID);

      baseParamsMap.put("channel_id", channelId);
      baseParamsMap.put("company_id", companyId);

      baseParamsMap.put("sign_version", "1.0");
      baseParamsMap.put("sign_type", "md5");
      baseParamsMap.put("api_version", "1.1");
      baseParamsMap.put("sign_nonce", signNonce);
      baseParamsMap.put("timestamp", timestamp);

    } catch (Exception exception) {

    }

    baseParamsMap.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
    baseParamsMap.put("device_id", deviceId);
    baseParamsMap.put("version", FYAntiAddiction.getInstance().version());
    return baseParamsMap;
  }

  // 获取后台配置参数
  @Override
  public void getServerConfig(final HttpServiceListener listener) {
    String url = FYANURLManager.getInstance().getBaseURL() + "/v1/health/config/get";

    // Signing runs over the map before sign is put, so the signature covers every other field. A
    // field added after this line would not be covered by it.
    Map dicParam = baseParam();
    String sign = FYSignUtils.signV2(dicParam, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
    dicParam.put("sign", sign);
    networkRequestService.postJson(url, dicParam,headerParamsMap,new NetworkRequestService.NetworkResponseHandler() {
      @Override
      public void onResponse(boolean isSuccess, String body, Map failedMap) {
        // The listener gets whatever getResponse builds, network failures included, so this is the
        // one place results arrive.
        listener.result(getResponse(isSuccess, body, failedMap));
      }
    });
  }

  // 实名认证状态
  @Override
  public void getHealthStatus(String unionId, final HttpServiceListener listener) {
    String passportCode = FYCoreConfigManager.getInstance()
        .getCombineExtra("passport_code");

    String url = FYANURLManager.getInstance().getBaseURL() + "/v1/health/status/get";
    Map dicParam = baseParam();

    dicParam.put("union_id", unionId);
    // This overload always sends 0; the overload below lets the caller choose the value.
    dicParam.put("ignore_guardian_check", 0);
    dicParam.put("passport_code", passportCode);

    String sign = FYSignUtils.signV2(dicParam, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
    dicParam.put("sign", sign);

    networkRequestService.postJson(url, dicParam, headerParamsMap,new NetworkRequestService.NetworkResponseHandler() {
      @Override
      public void onResponse(boolean isSuccess, String body, Map failedMap) {
        listener.result(getResponse(isSuccess, body, failedMap));
      }
    });
  }

  @Override
  public void getHealthStatus(String unionId, int ignore_guardian_check, final HttpServiceListener listener) {

    String passportCode = FYCoreConfigManager.getInstance().getCombineExtra("passport_code");

    String url = FYANURLManager.getInstance().getBaseURL() + "/v1/health/status/get";

    Map dicParam = baseParam();

    dicParam.put("union_id", unionId);
    dicParam.put("ignore_guardian_check", ignore_guardian_check);
    dicParam.put("passport_code", passportCode);

    String sign = FYSignUtils.signV2(dicParam, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
    dicParam.put("sign", sign);

    networkRequestService.postJson(url, dicParam, headerParamsMap,new NetworkRequestService.NetworkResponseHandler() {
      @Override
      public void onResponse(boolean isSuccess, String body, Map failedMap) {
        listener.result(getResponse(isSuccess, body, failedMap));
      }
    });
  }

  /**
   * 检测实名认证
   *
   * @param playerInfo FYCheckHealthUserInfo实体类，包含：open_id，union_id，identity_name，identity_no
   * @param listener   返回结果
   */
  @Override
  public void checkCertificationPlayer(FYCheckHealthUserInfo playerInfo, final HttpServiceListener listener) {
    String passportCode = FYCoreConfigManager.getInstance().getCombineExtra("passport_code");
    // Name and identity number are AES-CBC encrypted with the app key before they go into the map,
    // so the signature is computed over the ciphertext.
    String encryptedName = FYAESUtil.aesCBCEncrypt(playerInfo.getIdentityName(), FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
    String encryptedIdNo = FYAESUtil.aesCBCEncrypt(playerInfo.getIdentityNo(), FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
    String url = FYANURLManager.getInstance().getBaseURL() + "/v1/certification/player/check";

    Map dicParam = baseParam();

    dicParam.put("passport_code", passportCode);
    dicParam.put("open_id", playerInfo.getOpenId());
    dicParam.put("union_id", playerInfo.getUnionId());
    dicParam.put("name_encrypted", encryptedName);
    dicParam.put("identity_num_encrypted", encryptedIdNo);

    String sign = FYSignUtils.signV2(dicParam, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
    dicParam.put("sign", sign);
    networkRequestService.postJson(url, dicParam, headerParamsMap,new NetworkRequestService.NetworkResponseHandler() {
      @Override
      public void onResponse(boolean isSuccess, String body, Map failedMap) {
        listener.result(getResponse(isSuccess, body, failedMap));
      }
    });
  }

  /**
   * 检测监护人实名认证
   *
   * @param playerInfo FYCheckHealthUserInfo实体类，包含：open_id，union_id，identity_name，identity_no
   * @param listener   返回结果
   */
  @Override
  public void checkGuardianPlayer(FYCheckHealthUserInfo playerInfo, final HttpServiceListener listener) {
    String passportCode = FYCoreConfigManager.getInstance().getCombineExtra("passport_code");
    String encryptedName = FYAESUtil.aesCBCEncrypt(playerInfo.getIdentityName(), FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
    String encryptedIdNo = FYAESUtil.aesCBCEncrypt(playerInfo.getIdentityNo(), FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
    // Same request shape as checkCertificationPlayer; only the endpoint path differs.
    String url = FYANURLManager.getInstance().getBaseURL() + "/v1/certification/guardian/check";

    Map dicParam = baseParam();

    dicParam.put("passport_code", passportCode);
    dicParam.put("open_id", playerInfo.getOpenId());
    dicParam.put("union_id", playerInfo.getUnionId());
    dicParam.put("name_encrypted", encryptedName);
    dicParam.put("identity_num_encrypted", encryptedIdNo);

    String sign = FYSignUtils.signV2(dicParam, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
    dicParam.put("sign", sign);

    networkRequestService.postJson(url, dicParam, headerParamsMap,new NetworkRequestService.NetworkResponseHandler() {
      @Override
      public void onResponse(boolean isSuccess, String body, Map failedMap) {
        listener.result(getResponse(isSuccess, body, failedMap));
      }
    });
  }

  @Override
  public void submitGuardianPlayer(String unionId, String playertoken, String guardiantoken, final HttpServiceListener listener) {
    String passportCode = FYCoreConfigManager.getInstance().getCombineExtra("passport_code");

    String url = FYANURLManager.getInstance().getBaseURL() + "/v1/certification/guardian/submit";

    Map dicParam = baseParam();
    dicParam.put("passport_code", passportCode);
    // Both tokens are sent as given, next to the union id, with no encryption.
    dicParam.put("player_token",playertoken);
    dicParam.put("guardian_token", guardiantoken);
    dicParam.put("union_id", unionId);

    String sign = FYSignUtils.signV2(dicParam, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
    dicParam.put("sign", sign);

    networkRequestService.postJson(url, dicParam, headerParamsMap,new NetworkRequestService.NetworkResponseHandler() {
      @Override
      public void onResponse(boolean isSuccess, String body, Map failedMap) {
        listener.result(getResponse(isSuccess, body, failedMap));
      }
    });
  }

  // Ping
  @Override
  public void pingLogout(String unionId, final HttpServiceListener listener) {
    String passportCode = FYCoreConfigManager.getInstance().getCombineExtra("passport_code");

    String companyId = FYCoreConfigManager.getInstance().FY_GAME_COMPANYID;

    String url = FYANURLManager.getInstance().getBaseURL() + "/v1/health/ping";

    Map dicParam = baseParam();
    dicParam.put("passport_code", passportCode);
    // Putting company_id here replaces the long value that baseParam stored with the raw config
    // string. This happens before signing, so the string is the value that is signed and sent.
    dicParam.put("company_id", companyId);
    dicParam.put("union_id", unionId);

    String sign = FYSignUtils.signV2(dicParam, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
    dicParam.put("sign", sign);

    networkRequestService.postJson(url, dicParam, headerParamsMap,new NetworkRequestService.NetworkResponseHandler() {
      @Override
      public void onResponse(boolean isSuccess, String body, Map failedMap) {
        listener.result(getResponse(isSuccess, body, failedMap));
      }
    });
  }

  /**
   * Maps a reply to a response case by case. A transport failure or empty body gives NET_ERROR,
   * with the error map's data value as the message. A body that yields no JSON object, or an empty
   * one, gives NET_ERROR with the body as the message. A non-zero status keeps that status and the
   * server message. Status 0 with data stores the data JSON under the key data.
   */
  public FYHealthServerResponse getResponse(boolean isSuccess, String body, Map<String, Object> params) {
    FYHealthServerResponse response = new FYHealthServerResponse();
    // Built from the failure map on every call, although its value is read only in the failure
    // branch.
    FYNetErrorResponse failedResponse = new FYNetErrorResponse(params, false);
    if (!isSuccess || FYStringUtils.isEmpty(body)) {
      setResponseWithErrorMessage(response, NET_ERROR, failedResponse.getDataValue());
      return response;
    } else {
      JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(body);
      if (jsonObject != null) {
        if (jsonObject.length() != 0) {
          // Example: {"status":5,"message":"m"} gives status 5, message m, and the whole body as
          // the extra message. A body with no status reads as -1 and takes the same branch.
          int status = jsonObject.optInt("status", FAILURE_CODE);
          if (status != SUCCESS_CODE) {
            String errMsg = jsonObject.optString("message", "");
            setResponseWithErrorMessage(response, status, errMsg, body);
            return response;
          } else {
            JSONObject dataJson = jsonObject.optJSONObject("data");
            // A reply with status 0 but missing or empty data, such as {"status":0,"data":{}},
            // comes back with status 0 and no data value. It carries only the message, with the
            // body as the extra message, so callers cannot rely on the status alone.
            if (dataJson == null || dataJson.length() == 0) {
              String errMsg = jsonObject.optString("message", "");
              setResponseWithErrorMessage(response, status, errMsg, body);
              return response;
            }
            response.setStatus(SUCCESS_CODE);
            response.setMessage(jsonObject.optString("message", ""));
            // Example: {"status":0,"data":{"age":20}} gives status 0, an empty message, and
            // {"age":20} stored as a string under the key data.
            response.setDataValue("data", dataJson.toString());
          }
          return response;
        } else {
          setResponseWithErrorMessage(response, NET_ERROR, body);
          return response;
        }
      } else {
        setResponseWithErrorMessage(response, NET_ERROR, body);
        return response;
      }

    }

  }

  /**
   * The three-argument form copies the message into the extra message as well.
   */
  private void setResponseWithErrorMessage(FYHealthServerResponse response, int status, String message) {
    response.setStatus(status);
    response.setMessage(message);
    response.setExtraMessage(message);
  }

  /**
   * Keeps the server message and the raw body apart, so the body is still available as the extra
   * message.
   */
  private void setResponseWithErrorMessage(FYHealthServerResponse response, int status, String message, String extraMessage) {
    response.setStatus(status);
    response.setMessage(message);
    response.setExtraMessage(extraMessage);
  }
}
