/*
 * Turns the server_url string resource into request and web page URLs, and sends every API call
 * through one shared HTTP client. Each public API method names its endpoint and passes alternating
 * name/value arguments to post or get; these lay them over a fresh XRequestParams and send the
 * result to apiUrl. Uploads go through postFile instead. Results reach callers only through the
 * XHttpResponse or handler they pass. The one exception is getUserVipState, which parses the reply
 * itself and forwards a Boolean to an Android Handler.
 */
package com.evladex.xz.renxing.gdongxl.utils.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.app.App;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 所有服务器接口。
 *
 * 约定：
 * - 服务器地址是字符串资源 server_url（res/values/server.xml），以 "/" 结尾。
 * - 每个请求：new XRequestParams(ctx)（access_token + 系统信息）+ 本方法的参数，
 *   POST（表单）到 server_url + "api/" + 方法名。路径永远是 "api/" + ApiService 的方法名。
 * - 回答：{"errcode":0,"errmsg":"...","data":...}，XHttpResponse 按 ParentResult 判断成功与否。
 * - 文件（uploadFile、uploadLog）以 multipart 的 "file" 字段上传。
 * - 下载（downloadProZip、downloadSiteVideo）用调用方给的二进制 handler，GET api/方法名?参数，
 *   服务器以 application/x-zip-compressed 回答。
 * - 网页（html_*、url_*、getHelpDetailUrl、getQuestionUrl、getIndicateUrls）在 server_url + "h5/名字"。
 */
public class ApiService {

    /**
     * One static client serves every request in the process, because all helpers are static and
     * reach the network only through it.
     */
    private static final XZHttpClient client = new XZHttpClient();

    // ================= helpers =================

    /** 服务器地址（server_url），以 "/" 结尾 */
    public static String getBaseUrl(Context context) {
        // A null context falls back to the application context, so the page URL helpers that have
        // no Context can pass null.
        Context c = context != null ? context : App.getAppContext();
        // The resource is read on every call and never cached here, so each request reads
        // server_url again.
        return c.getString(R.string.server_url);
    }

    /** server_url + "api/" + name */
    public static String apiUrl(Context context, String name) {
        // Relies on server_url ending with a slash; without one, the api segment would be glued
        // onto the last path segment.
        return getBaseUrl(context) + "api/" + name;
    }

    /** 公共参数 + 键值对（kv: name1, value1, name2, value2 ...；值用 String.valueOf，null 不放） */
    private static RequestParams params(Context context, Object... kv) {
        // A new XRequestParams is built for every call, so no parameter state carries over between
        // requests.
        XRequestParams p = new XRequestParams(context);
        // Walks kv in pairs and stops before a key that has no value, so an odd-length list drops
        // its last element; for example ("page", 2, "size") sends only page=2.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            // Null values are skipped, so an optional argument passed as null is absent from the
            // request, while an empty string is still sent as an empty field.
            if (kv[i + 1] != null) {
                // Keys must be Strings or this cast throws ClassCastException; values of any type
                // become text, e.g. the int 3 becomes "3" and the float 12.5f becomes "12.5".
                p.put((String) kv[i], String.valueOf(kv[i + 1]));
            }
        }
        return p;
    }

    /** POST server_url + "api/" + name */
    private static void post(Context context, String name, ResponseHandlerInterface cb, Object... kv) {
        // The form body always comes from params, so every POST endpoint receives the common
        // parameters even when the caller passes no pairs.
        client.post(apiUrl(context, name), params(context, kv), cb);
    }

    /** GET server_url + "api/" + name?参数（下载用） */
    private static void get(Context context, String name, ResponseHandlerInterface cb, Object... kv) {
        // For GET the same pairs become the query string, so download endpoints also carry the
        // common parameters.
        client.get(apiUrl(context, name), params(context, kv), cb);
    }

    /** multipart POST，文件在 "file" 字段 */
    private static void postFile(Context context, String name, File file, ResponseHandlerInterface cb) {
        // Starts from the common parameters alone; uploads accept no extra name/value pairs.
        RequestParams p = params(context);
        try {
            p.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        client.post(apiUrl(context, name), p, cb);
    }

    // ================= 网页：server_url + "h5/<名字>" =================

    /** 加入我们 */
    public static final String html_join_us = "h5/join_us";
    /** 分享下载页 */
    public static final String url_share_download = "h5/share_download";
    /** 分享训练记录页 */
    public static final String url_share_record = "h5/share_record";
    /** 分享礼券页 */
    public static final String url_share_liquan = "h5/share_liquan";

    /** server_url + path（path 用上面的 html_* / url_* 常量） */
    public static String getRequestUrl(String path) {
        // Uses the application context, so it can be called without a Context; path is appended as
        // given, e.g. html_join_us yields server_url followed by h5/join_us.
        return getBaseUrl(null) + path;
    }

    /** 帮助页：1 隐私条款 h5/privacy，2 服务条款 h5/terms，其他 h5/help_<n> */
    public static String getHelpDetailUrl(int type) {
        // Example: type 1 gives privacy, 2 gives terms, 5 gives help_5; zero or a negative type
        // also takes the help_ branch, e.g. help_0.
        String name = type == 1 ? "privacy" : type == 2 ? "terms" : "help_" + type;
        return getBaseUrl(null) + "h5/" + name;
    }

    /** 方案匹配问卷 h5/question?userid=<userId> */
    public static String getQuestionUrl(String userId) {
        // A null userId becomes an empty value, so the URL ends in userid= instead of containing
        // the text null that string concatenation would produce.
        return getBaseUrl(null) + "h5/question?userid=" + (userId == null ? "" : userId);
    }

    /** 训练指导的三页 h5/indicate_1 .. h5/indicate_3 */
    public static String[] getIndicateUrls(Context context) {
        // base + 1 is string concatenation, so the three entries end in indicate_1, indicate_2 and
        // indicate_3.
        String base = getBaseUrl(context) + "h5/indicate_";
        return new String[]{base + 1, base + 2, base + 3};
    }

    // ================= 账户：POST api/<方法名>；密码参数都是 md5 =================

    /** 获取 access_token（无需 Context；参数里的 access_token 可能是 "error"） */
    public static void getToken(XHttpResponse cb) {
        // Takes no Context, so the application context supplies both the server URL and the common
        // parameters.
        post(App.getAppContext(), "getToken", cb);
    }

    public static void login(Context context, String phone, String pass, XHttpResponse cb) {
        // pass is sent exactly as given and is not hashed here, so any hashing has to happen in
        // the caller.
        post(context, "login", cb, "phone", phone, "pass", pass);
    }

    public static void loginMail(Context context, String email, String pass, XHttpResponse cb) {
        post(context, "loginMail", cb, "email", email, "pass", pass);
    }

    public static void register(Context context, String phone, String pass, String code, XHttpResponse cb) {
        post(context, "register", cb, "phone", phone, "pass", pass, "code", code);
    }

    public static void registerEmail(Context context, String email, String pass, String code, XHttpResponse cb) {
        post(context, "registerEmail", cb, "email", email, "pass", pass, "code", code);
    }

    /** type: reg / reset / change / bind */
    public static void getPhoneCode(Context context, String phone, String type, XHttpResponse cb) {
        post(context, "getPhoneCode", cb, "phone", phone, "type", type);
    }

    /** type: reg / reset */
    public static void getEmailCode(Context context, String email, String type, XHttpResponse cb) {
        post(context, "getEmailCode", cb, "email", email, "type", type);
    }

    public static void resetPass(Context context, String code, String phone, String pass, XHttpResponse cb) {
        post(context, "resetPass", cb, "code", code, "phone", phone, "pass", pass);
    }

    public static void resetEmailPass(Context context, String code, String email, String pass, XHttpResponse cb) {
        post(context, "resetEmailPass", cb, "code", code, "email", email, "pass", pass);
    }

    public static void thirdQQLogin(Context context, String openid, String nickname, String avatar, XHttpResponse cb) {
        post(context, "thirdQQLogin", cb, "openid", openid, "nickname", nickname, "avatar", avatar);
    }

    public static void thirdWXLogin(Context context, String openid, String nickname, String sex, String province,
                                    String city, String avatar, String unionid, XHttpResponse cb) {
        post(context, "thirdWXLogin", cb, "openid", openid, "nickname", nickname, "sex", sex,
                "province", province, "city", city, "avatar", avatar, "unionid", unionid);
    }

    public static void thirdSinaLogin(Context context, String uid, String nickname, String sex, String province,
                                      String city, String avatar, String description, XHttpResponse cb) {
        post(context, "thirdSinaLogin", cb, "uid", uid, "nickname", nickname, "sex", sex,
                "province", province, "city", city, "avatar", avatar, "description", description);
    }

    public static void bindPhone(Context context, String code, String phone, String pass, XHttpResponse cb) {
        post(context, "bindPhone", cb, "code", code, "phone", phone, "pass", pass);
    }

    public static void changePass(Context context, String oldpass, String newpass, XHttpResponse cb) {
        post(context, "changePass", cb, "oldpass", oldpass, "newpass", newpass);
    }

    public static void changePhone(Context context, String code, String phone, XHttpResponse cb) {
        post(context, "changePhone", cb, "code", code, "phone", phone);
    }

    public static void exit(Context context, XHttpResponse cb) {
        post(context, "exit", cb);
    }

    /** sex: "1" 男 / "2" 女 */
    public static void submitRegInfo(Context context, String avatar, String nickname, String sex, XHttpResponse cb) {
        post(context, "submitRegInfo", cb, "avatar", avatar, "nickname", nickname, "sex", sex);
    }

    /** sex: "1" 男 / "2" 女；只能设一次 */
    public static void setUserSex(Context context, String sex, XHttpResponse cb) {
        post(context, "setUserSex", cb, "sex", sex);
    }

    public static void getUserInfo(Context context, XHttpResponse cb) {
        post(context, "getUserInfo", cb);
    }

    /** birth "YYYY-M"；空字符串 = 不改 */
    public static void saveUserInfo(Context context, String avatar, String nickname, String birth, String height,
                                    String weight, String marry, String sexual, String pid, String cid,
                                    XHttpResponse cb) {
        // Every argument goes through params, so a null argument is left out of the form, while an
        // empty string is sent as an empty field.
        post(context, "saveUserInfo", cb, "avatar", avatar, "nickname", nickname, "birth", birth,
                "height", height, "weight", weight, "marry", marry, "sexual", sexual, "pid", pid, "cid", cid);
    }

    public static void getPcd(Context context, XHttpResponse cb) {
        post(context, "getPcd", cb);
    }

    /** multipart "file"；data = [url] */
    public static void uploadFile(Context context, File file, XHttpResponse cb) {
        // Goes through postFile, so the body is multipart, with the file under the file key next
        // to the common parameters.
        postFile(context, "uploadFile", file, cb);
    }

    /** multipart "file"；data = true */
    public static void uploadLog(Context context, File file, XHttpResponse cb) {
        postFile(context, "uploadLog", file, cb);
    }

    public static void getUserAppInfo(Context context, XHttpResponse cb) {
        post(context, "getUserAppInfo", cb);
    }

    /** POST api/getUserVipState（data = boolean），结果发给 handler：what=100, obj=Boolean */
    public static void getUserVipState(Context context, boolean showPrompt, final Handler handler) {
        // The callback is built here instead of by the caller; the constructor receives showPrompt
        // and the endpoint name, with the third argument fixed to false.
        post(context, "getUserVipState", new XHttpResponse(context, showPrompt, false, "getUserVipState") {
            @Override
            public void onServiceSuccess(String response) {
                // vip stays false unless data is a JSON primitive whose boolean value is true.
                // Missing data, JSON null, an object or any parse failure all report false. Gson
                // reads a string primitive with Boolean.parseBoolean, so data true and data "true"
                // both give true, while data 1 gives false.
                boolean vip = false;
                try {
                    // parseString throws on malformed text, and getAsJsonObject throws when the
                    // top level is not an object; both end in the catch below with vip still
                    // false.
                    JsonObject o = JsonParser.parseString(response).getAsJsonObject();
                    JsonElement d = o.get("data");
                    vip = d != null && d.isJsonPrimitive() && d.getAsBoolean();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With a null handler the reply is parsed and then dropped.
                if (handler != null) {
                    // Receivers must check what == 100 and cast obj to Boolean; the message is
                    // delivered on the thread of the handler's Looper.
                    Message msg = handler.obtainMessage(100, Boolean.valueOf(vip));
                    handler.sendMessage(msg);
                }
            }

            // Nothing is sent to the handler on failure, so a receiver only ever gets a message
            // for a successful reply.
            @Override
            public void onServiceFail(String error) {
            }
        });
    }

    public static void isVip(Context context, XHttpResponse cb) {
        // Unlike getUserVipState, this method leaves parsing the reply to the caller's callback.
        post(context, "isVip", cb);
    }

    // ================= 会员/购买/礼券：POST api/<方法名> =================

    public static void getMemberState(Context context, XHttpResponse cb) {
        post(context, "getMemberState", cb);
    }

    /** page 从 0 开始（RankStateActivity） */
    public static void getOrderList(Context context, String page, XHttpResponse cb) {
        // page is a String here while getMessageList takes ints; params turns both into text, so
        // the server receives the same kind of field.
        post(context, "getOrderList", cb, "page", page);
    }

    /** cardid = ExciseCard.id；data = 订单号 */
    public static void createOrder(Context context, String cardid, XHttpResponse cb) {
        post(context, "createOrder", cb, "cardid", cardid);
    }

    /** paymode "0" 支付宝 / "2" 微信 */
    public static void getPayParams(Context context, String orderid, String paymode, XHttpResponse cb) {
        post(context, "getPayParams", cb, "orderid", orderid, "paymode", paymode);
    }

    public static void getExciseCard(Context context, XHttpResponse cb) {
        post(context, "getExciseCard", cb);
    }

    public static void checkLiquan(Context context, String code, XHttpResponse cb) {
        post(context, "checkLiquan", cb, "code", code);
    }

    public static void isCheckLiquan(Context context, XHttpResponse cb) {
        post(context, "isCheckLiquan", cb);
    }

    public static void getLiquanList(Context context, String page, XHttpResponse cb) {
        post(context, "getLiquanList", cb, "page", page);
    }

    // ================= 签到/G豆/兑换/分享/消息/问卷/任务：POST api/<方法名> =================

    public static void getSignStatus(Context context, XHttpResponse cb) {
        post(context, "getSignStatus", cb);
    }

    public static void sign(Context context, XHttpResponse cb) {
        post(context, "sign", cb);
    }

    public static void getGPoint(Context context, XHttpResponse cb) {
        post(context, "getGPoint", cb);
    }

    public static void getExchangeList(Context context, XHttpResponse cb) {
        post(context, "getExchangeList", cb);
    }

    public static void exchange(Context context, int cardid, XHttpResponse cb) {
        // The int cardid is sent as decimal text through String.valueOf.
        post(context, "exchange", cb, "cardid", cardid);
    }

    public static void getMessage(Context context, XHttpResponse cb) {
        post(context, "getMessage", cb);
    }

    /** page 从 1 开始 */
    public static void getMessageList(Context context, int page, int size, XHttpResponse cb) {
        post(context, "getMessageList", cb, "page", page, "size", size);
    }

    public static void setMessageReadState(Context context, int id, XHttpResponse cb) {
        // Both overloads post the same key, id; the int 42 and the string "42" produce identical
        // form fields.
        post(context, "setMessageReadState", cb, "id", id);
    }

    /** 同上（消息 id 为字符串时） */
    public static void setMessageReadState(Context context, String id, XHttpResponse cb) {
        post(context, "setMessageReadState", cb, "id", id);
    }

    public static void getSurveys(Context context, XHttpResponse cb) {
        post(context, "getSurveys", cb);
    }

    public static void getShareRule(Context context, XHttpResponse cb) {
        post(context, "getShareRule", cb);
    }

    public static void getQRCode(Context context, XHttpResponse cb) {
        post(context, "getQRCode", cb);
    }

    public static void getTask(Context context, XHttpResponse cb) {
        post(context, "getTask", cb);
    }

    public static void setTaskFinish(Context context, String taskid, XHttpResponse cb) {
        post(context, "setTaskFinish", cb, "taskid", taskid);
    }

    public static void getContactInfo(Context context, XHttpResponse cb) {
        post(context, "getContactInfo", cb);
    }

    public static void submitUserAdvice(Context context, String title, String content, XHttpResponse cb) {
        post(context, "submitUserAdvice", cb, "title", title, "content", content);
    }

    /** 版本号由公共参数 SoftInfo 带上 */
    public static void androidVersionCheck(Context context, XHttpResponse cb) {
        post(context, "androidVersionCheck", cb);
    }

    public static void getRank(Context context, XHttpResponse cb) {
        post(context, "getRank", cb);
    }

    // ================= 方案/站点/训练（目录与训练）：POST api/<方法名> =================

    public static void getHomeProjects(Context context, XHttpResponse cb) {
        post(context, "getHomeProjects", cb);
    }

    public static void getUserExciseInfo(Context context, XHttpResponse cb) {
        post(context, "getUserExciseInfo", cb);
    }

    public static void getAllProject(Context context, XHttpResponse cb) {
        post(context, "getAllProject", cb);
    }

    /** type: 方案类型（调用方传 2） */
    public static void getProList(Context context, int type, XHttpResponse cb) {
        post(context, "getProList", cb, "type", type);
    }

    public static void getProDetail(Context context, int proid, XHttpResponse cb) {
        post(context, "getProDetail", cb, "proid", proid);
    }

    /** hardname 如 "G3" */
    public static void changeProHard(Context context, int proid, String hardname, XHttpResponse cb) {
        post(context, "changeProHard", cb, "proid", proid, "hardname", hardname);
    }

    public static void getPlan(Context context, XHttpResponse cb) {
        post(context, "getPlan", cb);
    }

    public static void getStations(Context context, int proid, XHttpResponse cb) {
        post(context, "getStations", cb, "proid", proid);
    }

    public static void setPlanProgress(Context context, int proid, int planid, XHttpResponse cb) {
        post(context, "setPlanProgress", cb, "proid", proid, "planid", planid);
    }

    public static void getCurrProgressStation(Context context, int proid, XHttpResponse cb) {
        post(context, "getCurrProgressStation", cb, "proid", proid);
    }

    public static void getCurTrainStation(Context context, int proid, XHttpResponse cb) {
        post(context, "getCurTrainStation", cb, "proid", proid);
    }

    public static void getCurSite(Context context, XHttpResponse cb) {
        post(context, "getCurSite", cb);
    }

    public static void getSiteById(Context context, String planid, XHttpResponse cb) {
        post(context, "getSiteById", cb, "planid", planid);
    }

    public static void getPrevSite(Context context, String planid, XHttpResponse cb) {
        post(context, "getPrevSite", cb, "planid", planid);
    }

    public static void getNextSite(Context context, String planid, XHttpResponse cb) {
        post(context, "getNextSite", cb, "planid", planid);
    }

    public static void getSiteViedoPlan(Context context, String planid, String step, XHttpResponse cb) {
        post(context, "getSiteViedoPlan", cb, "planid", planid, "step", step);
    }

    public static void getSiteAudioPlan(Context context, String planid, String step, XHttpResponse cb) {
        post(context, "getSiteAudioPlan", cb, "planid", planid, "step", step);
    }

    public static void getDiaryViedoPlan(Context context, String diaryid, XHttpResponse cb) {
        post(context, "getDiaryViedoPlan", cb, "diaryid", diaryid);
    }

    public static void getDiaryAudioPlan(Context context, String diaryid, XHttpResponse cb) {
        post(context, "getDiaryAudioPlan", cb, "diaryid", diaryid);
    }

    public static void getExciseVideoPitch(Context context, int planid, int step, XHttpResponse cb) {
        post(context, "getExciseVideoPitch", cb, "planid", planid, "step", step);
    }

    public static void getExciseAudioPitch(Context context, int planid, int step, XHttpResponse cb) {
        post(context, "getExciseAudioPitch", cb, "planid", planid, "step", step);
    }

    /** pitchtype 1 视频 / 2 音频 */
    public static void getExcisePitch(Context context, int planid, int timesnum, int pitchtype, XHttpResponse cb) {
        post(context, "getExcisePitch", cb, "planid", planid, "timesnum", timesnum, "pitchtype", pitchtype);
    }

    /** dt "yyyy-MM-dd HH:mm:ss"，rt 反应时间 */
    public static void uploadExciseData(Context context, int proid, int planid, String step, String mode,
                                        String dt, String rt, XHttpResponse cb) {
        // proid and planid are ints turned into text, while step, mode, dt and rt are strings sent
        // as given; a null among the strings drops that field.
        post(context, "uploadExciseData", cb, "proid", proid, "planid", planid, "step", step, "mode", mode,
                "dt", dt, "rt", rt);
    }

    public static void exciseUpload(Context context, String planid, String step, String mode, String dt, String rt,
                                    XHttpResponse cb) {
        // Unlike uploadExciseData, this method sends no proid.
        post(context, "exciseUpload", cb, "planid", planid, "step", step, "mode", mode, "dt", dt, "rt", rt);
    }

    public static void diaryUpload(Context context, String diaryid, String mode, String dt, String rt,
                                   XHttpResponse cb) {
        post(context, "diaryUpload", cb, "diaryid", diaryid, "mode", mode, "dt", dt, "rt", rt);
    }

    public static void getExerciseResult(Context context, int proid, int planid, int timesnum, int mode,
                                         String begin, String end, XHttpResponse cb) {
        post(context, "getExerciseResult", cb, "proid", proid, "planid", planid, "timesnum", timesnum,
                "mode", mode, "begin", begin, "end", end);
    }

    /** hardy 1/2（感觉难度），trainrecordid = ExciseScore.trainRecordID */
    public static void uploadFeel(Context context, int hardy, int trainrecordid, XHttpResponse cb) {
        post(context, "uploadFeel", cb, "hardy", hardy, "trainrecordid", trainrecordid);
    }

    public static void getTrainStatistics(Context context, int year, int month, XHttpResponse cb) {
        // Numbers are sent without padding, so month 3 goes out as "3" with no leading zero.
        post(context, "getTrainStatistics", cb, "year", year, "month", month);
    }

    public static void getTrainListAtPage(Context context, int page, int size, XHttpResponse cb) {
        post(context, "getTrainListAtPage", cb, "page", page, "size", size);
    }

    public static void getCollectionInfo(Context context, XHttpResponse cb) {
        post(context, "getCollectionInfo", cb);
    }

    public static void muscleAction(Context context, XHttpResponse cb) {
        post(context, "muscleAction", cb);
    }

    public static void getHelp(Context context, XHttpResponse cb) {
        post(context, "getHelp", cb);
    }

    public static void getExciseHelpVideo(Context context, XHttpResponse cb) {
        post(context, "getExciseHelpVideo", cb);
    }

    public static void addVideoRecord(Context context, String name, int type, XHttpResponse cb) {
        post(context, "addVideoRecord", cb, "name", name, "type", type);
    }

    public static void getChallegeScore(Context context, XHttpResponse cb) {
        post(context, "getChallegeScore", cb);
    }

    /** score：秒数 */
    public static void challege(Context context, float score, XHttpResponse cb) {
        // The float goes through String.valueOf, so 12.5f is sent as "12.5" and 30f as "30.0".
        post(context, "challege", cb, "score", score);
    }

    /** files：要下载的资源名 */
    public static void getDownloadUrl(Context context, String files, XHttpResponse cb) {
        // files is sent as one string; if several names are needed, the caller has to join them.
        post(context, "getDownloadUrl", cb, "files", files);
    }

    // ================= 下载：GET api/<方法名>?参数，二进制（application/x-zip-compressed） =================

    public static void downloadProZip(Context context, int proid, ResponseHandlerInterface handler) {
        get(context, "downloadProZip", handler, "proid", proid);
    }

    /**
     * A GET request, so planid and the common parameters travel in the query string, and the
     * caller's handler receives the raw response body.
     */
    public static void downloadSiteVideo(Context context, String planid, ResponseHandlerInterface handler) {
        get(context, "downloadSiteVideo", handler, "planid", planid);
    }
}
