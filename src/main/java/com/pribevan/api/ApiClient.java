/*
 * Wraps every backend call the app makes. Each public method builds a URL or form map and hands
 * it, with a listener and a target class, to one of four private helpers: postOne, postList,
 * getOne or getList. The listener republishes the parsed result on the default EventBus, usually
 * inside an event type that names the call. When offline, the helpers post NetworkBusyEvent and
 * send nothing; otherwise they append the stored access token, queue a MyStringRequest and unwrap
 * a JSON envelope whose code selects success or onFailed. Login state is the PreferenceUtil token,
 * read by getToken, checkLogin and injectToken and wiped by cleanToken.
 */
package com.pribevan.api;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pribevan.AppContext;
import com.pribevan.bean.AccountDetails;
import com.pribevan.bean.AddPolicy;
import com.pribevan.bean.AddressList;
import com.pribevan.bean.AnswerList;
import com.pribevan.bean.ApplyExpertStatus;
import com.pribevan.bean.BankCard;
import com.pribevan.bean.BingDingBank;
import com.pribevan.bean.ClaimsHistory;
import com.pribevan.bean.CommentList;
import com.pribevan.bean.Contact;
import com.pribevan.bean.Coupon;
import com.pribevan.bean.CouponList;
import com.pribevan.bean.ExpertDetails;
import com.pribevan.bean.ExpertList;
import com.pribevan.bean.ExpertUser;
import com.pribevan.bean.ExpertVip;
import com.pribevan.bean.FreeTrail;
import com.pribevan.bean.Home;
import com.pribevan.bean.Index;
import com.pribevan.bean.InviteFriend;
import com.pribevan.bean.LineCliams;
import com.pribevan.bean.Login;
import com.pribevan.bean.MyInfo;
import com.pribevan.bean.NewActivity;
import com.pribevan.bean.NullBean;
import com.pribevan.bean.Order;
import com.pribevan.bean.OrderDetails;
import com.pribevan.bean.PolicyDetails;
import com.pribevan.bean.Product;
import com.pribevan.bean.ProductComment;
import com.pribevan.bean.PunlishQueationBean;
import com.pribevan.bean.QuestionList;
import com.pribevan.bean.Register;
import com.pribevan.bean.Remarks;
import com.pribevan.bean.RyTokenEvent;
import com.pribevan.bean.RyUserInfo;
import com.pribevan.bean.Spread;
import com.pribevan.bean.VersionUpdate;
import com.pribevan.bean.WXPay;
import com.pribevan.event.AccountDetailsAllListEvent;
import com.pribevan.event.AccountDetailsInListEvent;
import com.pribevan.event.AccountDetailsOutListEvent;
import com.pribevan.event.AddExpertEvent;
import com.pribevan.event.AddLocationEvent;
import com.pribevan.event.AddProductCommentEvent;
import com.pribevan.event.AddressListEvent;
import com.pribevan.event.AllCommentEvent;
import com.pribevan.event.AnswerListEvent;
import com.pribevan.event.ApplyClaimsEvent;
import com.pribevan.event.ApplyExpertStringEvent;
import com.pribevan.event.BankcardListEvent;
import com.pribevan.event.BingDingBankEvent;
import com.pribevan.event.CancelCollectProductEvent;
import com.pribevan.event.CancelStringEvent;
import com.pribevan.event.CancleOrderEvent;
import com.pribevan.event.ChangePaswordEvent;
import com.pribevan.event.CheckPasswordEvent;
import com.pribevan.event.ClaimsHistoryEvent;
import com.pribevan.event.ClientSerachEvent;
import com.pribevan.event.CloseCommentEvent;
import com.pribevan.event.CollectProductEvent;
import com.pribevan.event.CollectStringEvent;
import com.pribevan.event.ContactListEvent;
import com.pribevan.event.DeleteAddressEvent;
import com.pribevan.event.DeleteExpertEvent;
import com.pribevan.event.DeleteStringEvent;
import com.pribevan.event.ExpertDetailsEvent;
import com.pribevan.event.ExpertListEvent;
import com.pribevan.event.ExpertVipEvent;
import com.pribevan.event.FeedBackEvent;
import com.pribevan.event.ForgetPasswordEvent;
import com.pribevan.event.FreeTrailEvent;
import com.pribevan.event.GetCashEvent;
import com.pribevan.event.IjoinEvent;
import com.pribevan.event.ImagesExpertListEvent;
import com.pribevan.event.InvitePersionNumEvent;
import com.pribevan.event.LableEvent;
import com.pribevan.event.LineClaimsEvent;
import com.pribevan.event.LocationEvent;
import com.pribevan.event.LoginFailedEvent;
import com.pribevan.event.MatchExpertListEvent;
import com.pribevan.event.NetworkBusyEvent;
import com.pribevan.event.NewActivityEvent;
import com.pribevan.event.NoCouponEvent;
import com.pribevan.event.NoPlatfromPolicyEvent;
import com.pribevan.event.OpenCommentEvent;
import com.pribevan.event.OrderListPayEvent;
import com.pribevan.event.OrderListWaitEvent;
import com.pribevan.event.PayEvent;
import com.pribevan.event.PolicyDetailsEvent;
import com.pribevan.event.PolicyInsuranceEvent;
import com.pribevan.event.PolicyRmarkEvent;
import com.pribevan.event.PostAnswerEvent;
import com.pribevan.event.PraiseEvent;
import com.pribevan.event.ProductCommentListEvent;
import com.pribevan.event.ProductDetailEvent;
import com.pribevan.event.ProductListEvent;
import com.pribevan.event.ProductSerachTagEvent;
import com.pribevan.event.PutDeviceEvent;
import com.pribevan.event.QuestionListEvent;
import com.pribevan.event.RegisterCodeEvent;
import com.pribevan.event.RemovePolicyEvent;
import com.pribevan.event.ReportEvent;
import com.pribevan.event.ResponseListEvent;
import com.pribevan.event.RestarLogin;
import com.pribevan.event.SearchExpertListEvent;
import com.pribevan.event.SearchQuestionListEvent;
import com.pribevan.event.SelectExpertListEvent;
import com.pribevan.event.SendPolicyEmailEvent;
import com.pribevan.event.ServerBusyEvent;
import com.pribevan.event.UnPraiseEvent;
import com.pribevan.event.UpdateAddressEvent;
import com.pribevan.event.UpdateInfoStringEvent;
import com.pribevan.event.WriteCommentEvent;
import com.pribevan.ui.activity.Login2Activity;
import com.pribevan.utils.GeTuiUtils;
import com.pribevan.utils.NetUtils;
import com.pribevan.utils.NullUtils;
import com.pribevan.utils.PreferenceUtil;
import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.myvolleyrequest.MyStringRequest;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * API调用封装
 */
public class ApiClient {


    /**
     * These values are compared with the envelope's code field. The four request helpers treat
     * only CODE_SUCCESS as success. Every other server value goes to the listener's onFailed,
     * together with the local values -1 for transport errors and -2 for bodies that could not be
     * parsed or handled.
     */
    private static final int CODE_SUCCESS = 10000;//获取成功
    private static final int CODE_PARAMS_ERROR = 10400;//参数错误
    private static final int CODE_NO_LOGIN = 10401;//未登录
    private static final int CODE_BINDED = 10200;//已绑定
    private static final int CODE_SERVER_BUSY = 10500;//服务器异常
    private static final int CODE_NO_COUPON = 10450;//红包已经领完
    private static final int CODE_PAY_ZERO = 60008;//支付金额为零


    /**
     * 意见反馈
     *
     * @param relation 联系方式
     * @param content  反馈内容
     */
    public static void feedback(String relation, String content) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("relation", relation);
        params.put("content", content);
        // This two-argument overload hits the same endpoint as the six-argument feedback below.
        // Its success callback only runs the no-op default, so callers get no event when it
        // succeeds. Failures still go through the default toast, busy-event and session handling.
        postOne(UrlConstant.URL_BASE + "/user/feedback/send", params, new SimpleResultListener<String>(){
            @Override
            public void onResultWithObject(String result) {
                super.onResultWithObject(result);
            }
        }, String.class);
    }

    //获取问题列表
    public static void getQuestionList(final int page) {
        // The page number is copied into QuestionListEvent so subscribers know which page the list
        // belongs to. The page is an int, so it needs no escaping in the query string.
        getOne(UrlConstant.URL_BASE + "/question?page=" + page, new SimpleResultListener<QuestionList>() {
            @Override
            public void onResultWithObject(QuestionList result) {
                EventBus.getDefault().post(new QuestionListEvent(result, page));
            }
        }, QuestionList.class);
    }

    //搜索问题列表
    public static void searchQuestionList(String keyword) {
        // Uri.encode escapes the free-text keyword, so spaces, ampersands and non-ASCII text stay
        // inside the keyword parameter instead of splitting the query. Results post as
        // SearchQuestionListEvent, separate from the paged QuestionListEvent.
        getOne(UrlConstant.URL_BASE + "/question?keyword=" + Uri.encode(keyword), new SimpleResultListener<QuestionList>() {
            @Override
            public void onResultWithObject(QuestionList result) {
                EventBus.getDefault().post(new SearchQuestionListEvent(result));
            }
        }, QuestionList.class);
    }

    //专家服务二级筛选
    public static void selectExpertList(String sort, String key, String label, String gender, String city, int page, String longitude, String latitude) {
        // Each null filter becomes an empty value rather than the text null, so the query always
        // carries all eight keys. For example, sort null and page 2 yields
        // ?sort=&key=&label=&gender=&city=&page=2&longitude=&latitude=. Values are inserted as
        // given, without URL encoding, so callers must pass query-safe text.
        getList(UrlConstant.URL_BASE + "/user/getExp/list?sort=" + (sort == null ? "" : sort) + "&key=" + (key == null ? "" : key) + "&label="
                + (label == null ? "" : label) + "&gender=" + (gender == null ? "" : gender) + "&city=" + (city == null ? "" : city) + "&page=" + page + "&longitude=" + (longitude == null ? "" : longitude) + "&latitude=" + (latitude == null ? "" : latitude), new SimpleResultListener<ExpertList>() {
            @Override
            public void onResultWithList(List<ExpertList> result) {
                super.onResultWithList(result);
                // The same endpoint feeds two different lists. The literal sort value images is
                // routed to ImagesExpertListEvent, and every other sort, including null, goes to
                // SelectExpertListEvent.
                if ("images".equals(sort)) {
                    EventBus.getDefault().post(new ImagesExpertListEvent(result));
                } else {
                    EventBus.getDefault().post(new SelectExpertListEvent(result));
                }
            }
        }, ExpertList.class);
    }

    //产品列表的产品标签
    public static void productserachTag() {
        // The response array is parsed as plain strings and posted whole in ProductSerachTagEvent.
        // Failures use the default handling.
        getList(UrlConstant.URL_BASE + "/product/getkeys ", new SimpleResultListener<String>() {
            @Override
            public void onResultWithList(List<String> result) {
                super.onResultWithList(result);
                EventBus.getDefault().post(new ProductSerachTagEvent(result));
            }
        }, String.class);
    }

    //搜索专家服务列表
    public static void searchExpertList(String sort, String key, String label, String gender, String city, String page, String longitude, String latitude) {
        // This has the same endpoint and query shape as selectExpertList. Here key is escaped with
        // Uri.encode, and page is a String that becomes empty when null. Results always post
        // SearchExpertListEvent, whatever the sort value.
        getList(UrlConstant.URL_BASE + "/user/getExp/list?sort=" + (sort == null ? "" : sort) + "&key=" + Uri.encode(key) + "&label="
                + (label == null ? "" : label) + "&gender=" + (gender == null ? "" : gender) + "&city=" + (city == null ? "" : city) + "&page=" + (page == null ? "" : page) + "&longitude=" + (longitude == null ? "" : longitude) + "&latitude=" + (latitude == null ? "" : latitude), new SimpleResultListener<ExpertList>() {
            @Override
            public void onResultWithList(List<ExpertList> result) {
                super.onResultWithList(result);
                EventBus.getDefault().post(new SearchExpertListEvent(result));
            }
        }, ExpertList.class);
    }

    //取消订单
    public static void cancleOrder(final String orderNo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderNo", orderNo);
        // The order number is the only form field. The server's reply string is forwarded in
        // CancleOrderEvent after the no-op default callback runs.
        postOne(UrlConstant.URL_BASE + "/biz/order/delete", params, new SimpleResultListener<String>() {

            @Override
            public void onResultWithObject(String result) {
                super.onResultWithObject(result);
                EventBus.getDefault().post(new CancleOrderEvent(result));
            }
        }, String.class);
    }

    //发布问题
    public static void issueQuestion(String content, String images) {
        // With no stored token this returns without sending anything. checkLogin has then already
        // opened the login screen, so no event follows.
        if (checkLogin()) {
            Map<String, String> parms = new HashMap<>();
            parms.put("content", content);
            // images is sent only when NullUtils.handleString gives non-empty text for it, so a
            // question without pictures omits the field entirely.
            if (!NullUtils.handleString(images).equals("")) {
                parms.put("images", images);
            }
            postOne(UrlConstant.URL_BASE + "/question/create", parms, new SimpleResultListener<PunlishQueationBean>() {

                @Override
                public void onResultWithObject(PunlishQueationBean result) {
                    // The parsed bean is posted directly, so subscribers register for
                    // PunlishQueationBean itself rather than for a wrapper event.
                    EventBus.getDefault().post(result);
                }
            }, PunlishQueationBean.class);
        }
    }

    //点赞
    public static void Prise(String questionid, String answerid) {
        Map<String, String> parms = new HashMap<>();
        parms.put("questionId ", questionid);
        parms.put("answerId", answerid);
        // Both ids are placed in the URL path, and the form map repeats them in the POST body.
        // Success posts PraiseEvent with the server's string.
        postOne(UrlConstant.URL_BASE + "/question/" + questionid + "/answer/" + answerid + "/good", parms, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                EventBus.getDefault().post(new PraiseEvent(result));
            }
        }, String.class);
    }

    //取消点赞
    public static void UnPraise(String questionid, String answerid) {
        Map<String, String> parms = new HashMap<>();
        parms.put("questionId ", questionid);
        parms.put("answerId", answerid);
        // This mirrors Prise against the unGood path. Success posts UnPraiseEvent, and failures
        // use the default handling.
        postOne(UrlConstant.URL_BASE + "/question/" + questionid + "/answer/" + answerid + "/unGood", parms, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                EventBus.getDefault().post(new UnPraiseEvent(result));
            }
        }, String.class);
    }

    //获取回答列表
    public static void getAnswerList(String questionId, int page) {
        // Unlike getQuestionList, the page is not carried in AnswerListEvent, so subscribers must
        // track which page they asked for. questionId goes into the path as given.
        getOne(UrlConstant.URL_BASE + "/question/" + questionId + "/answer?page=" + page, new SimpleResultListener<AnswerList>() {
            @Override
            public void onResultWithObject(AnswerList result) {
                EventBus.getDefault().post(new AnswerListEvent(result));
            }
        }, AnswerList.class);
    }

    //获取专家列表
    public static void getExpertList() {
        // This unfiltered expert list posts the same ExpertListEvent type as getMyExpert with
        // searchType 1. A subscriber of that event cannot tell which call produced it.
        getList(UrlConstant.URL_BASE + "/user/getExp/list", new SimpleResultListener<ExpertList>() {
            @Override
            public void onResultWithList(List<ExpertList> result) {
                EventBus.getDefault().post(new ExpertListEvent(result));
            }
        }, ExpertList.class);
    }

    //申请推荐安心专家
    public static void applyrecommend() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("", "");
        postOne(UrlConstant.URL_BASE + "/expert/recommend", params, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                // Subscribers receive the bare response String, not a wrapper event. They must
                // therefore register for String to see the result.
                EventBus.getDefault().post(result);
            }
        }, String.class);
    }

    //添加专家
    public static void addExpert(String opposite) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("opposite", opposite);
        // opposite identifies the expert in the form body. Success posts AddExpertEvent, and
        // deleteExpert is the matching remove call.
        postOne(UrlConstant.URL_BASE + "/user/add/expert", params, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                EventBus.getDefault().post(new AddExpertEvent(result));
            }
        }, String.class);
    }

    //获取专家详情
    public static void getExpertDetails(String uid) {
        // This looks the expert up through the uid query parameter and wraps the result in
        // ExpertDetailsEvent. getExpertInformation posts the bare ExpertDetails bean instead, so
        // the two calls reach different subscribers.
        getOne(UrlConstant.URL_BASE + "/user?uid=" + uid, new SimpleResultListener<ExpertDetails>() {
            @Override
            public void onResultWithObject(ExpertDetails result) {
                EventBus.getDefault().post(new ExpertDetailsEvent(result));
            }
        }, ExpertDetails.class);
    }

    //获取专家主页
    public static void getExpertInformation(String uid) {
        // A null uid becomes an empty path segment, requesting /user/ rather than /user/null. The
        // bean is posted unwrapped.
        getOne(UrlConstant.URL_BASE + "/user/" + (uid == null ? "" : uid), new SimpleResultListener<ExpertDetails>() {
            @Override
            public void onResultWithObject(ExpertDetails result) {
                EventBus.getDefault().post(result) ;
            }
        } , ExpertDetails.class);
    }

    //获取我的专家接口
    public static void getMyExpert(int type, int page, String key, final int searchType) {
        // The whole request is skipped when checkLogin finds no token. In that case neither event
        // is posted.
        if (checkLogin()) {
            // key is escaped with Uri.encode, while type and page are ints and are appended
            // directly.
            getList(UrlConstant.URL_BASE + "/user/get/opposite?type=" + type + "&page=" + page + "&key=" + Uri.encode(key), new SimpleResultListener<ExpertList>() {
                @Override
                public void onResultWithList(List<ExpertList> result) {
                    // searchType 1 reuses ExpertListEvent, the same event getExpertList posts. Any
                    // other value is treated as a client search and posts ClientSerachEvent.
                    if (searchType == 1) {
                        EventBus.getDefault().post(new ExpertListEvent(result));
                    } else {
                        Log.e("TAG", "ClientSerachEvent");
                        EventBus.getDefault().post(new ClientSerachEvent(result));
                    }
                }
            }, ExpertList.class);
        }
    }


    //取消关注专家
    public static void deleteExpert(String opposite) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("opposite", opposite);
        // This is the counterpart of addExpert against the remove endpoint. It runs the no-op
        // default callback before posting DeleteExpertEvent.
        postOne(UrlConstant.URL_BASE + "/user/remove/expert", params, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                super.onResultWithObject(result);
                EventBus.getDefault().post(new DeleteExpertEvent(result));
            }
        }, String.class);
    }

    //举报
    public static void Report(String opposite, String cause, String proof) {
        // opposite and cause are always put, even when null. proof is optional and left out of the
        // form when null.
        Map<String, String> parmars = new HashMap<>();
        parmars.put("opposite", opposite);
        parmars.put("cause", cause);
        if (proof != null) {
            parmars.put("proof", proof);
        }
        postOne(UrlConstant.URL_BASE + "/user/report", parmars, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                EventBus.getDefault().post(new ReportEvent(result));
            }
        }, String.class);
    }

    //禁止评论接口
    public static void CloseComment(String questionId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("questionId", questionId);
        // questionId appears both in the path and in the form body. Success posts
        // CloseCommentEvent, and opencomment below is the matching unForbidden call.
        postOne(UrlConstant.URL_BASE + "/question/" + questionId + "/forbidden", params, new SimpleResultListener<String>() {

            @Override
            public void onResultWithObject(String result) {
                EventBus.getDefault().post(new CloseCommentEvent(result));
            }
        }, String.class);
    }

    //开启评论接口
    public static void opencomment(String questionId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("questionId", questionId);
        // The form mirrors CloseComment. Success posts OpenCommentEvent with the server's string.
        postOne(UrlConstant.URL_BASE + "/question/" + questionId + "/unForbidden", params, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                EventBus.getDefault().post(new OpenCommentEvent(result));
            }
        }, String.class);
    }

    //查看所有评论列表接口
    public static void allcomment(String euid, int page, String key, String type) {
        // Only euid and page reach the query string. The parsed CommentList items are posted as
        // AllCommentEvent.
        getList(UrlConstant.URL_BASE + "/user/comment/find?euid=" + euid + "&page=" + page, new SimpleResultListener<CommentList>() {
            @Override
            public void onResultWithList(List<CommentList> result) {
                Log.e("TAG", "");
                EventBus.getDefault().post(new AllCommentEvent(result));
            }
        }, CommentList.class);
    }

    //参与者新回答列表
    public static void newResponse(String timestamp, int page) {
        // timestamp is inserted as given, without escaping, next to the page. The parsed
        // AnswerList goes out in ResponseListEvent, a different event from AnswerListEvent.
        getOne(UrlConstant.URL_BASE + "/question/my/newAnswer?timestamp=" + timestamp + "&page=" + page, new SimpleResultListener<AnswerList>() {
            @Override
            public void onResultWithObject(AnswerList result) {
                super.onResultWithObject(result);
                EventBus.getDefault().post(new ResponseListEvent(result));
            }
        }, AnswerList.class);
    }


    //添加评论到专家
    public static void writecomment(String euid, String comment, String score) {
        Map<String, String> parmas = new HashMap<>();
        // A null euid stops here with only a log line. No request is sent and no event is posted,
        // so callers waiting on WriteCommentEvent hear nothing.
        if (euid == null) {
            Log.e("TAG", "euid is null");
        } else {
            parmas.put("euid", euid);
            parmas.put("comment", comment);
            parmas.put("score", score);
            postOne(UrlConstant.URL_BASE + "/user/comment/creat", parmas, new SimpleResultListener<String>() {

                @Override
                public void onResultWithObject(String result) {
                    EventBus.getDefault().post(new WriteCommentEvent(result));
                }

                // This replaces the default failure handling with a bare toast. A not-logged-in
                // code here does not clear the token or post RestarLogin.
                @Override
                public void onFailed(int code, String info) {
                    ToastUtils.warn(info);
                }
            }, String.class);
        }
    }

    //登录
    public static void login(String username, String password, String smsCode, Dialog dialog, String downloadChannel) {
        Map<String, String> params = new HashMap<String, String>();
        // downloadChannel is sent only when NullUtils.handleString gives non-empty text for it.
        // username, password and smsCode are always put.
        if (!NullUtils.handleString(downloadChannel).equals("")) {
            params.put("downloadChannel", downloadChannel);
        }
        params.put("username", username);
        params.put("password", password);
        params.put("smsCode", smsCode);
        postOne(UrlConstant.URL_BASE + "/oauth/authorize1?grant_type=password&client_id=CLIENT_ID&client_secret=CLIENT_SECRET", params, new SimpleResultListener<Login>() {
            @Override
            public void onResultWithObject(Login result) {
                // The parsed Login bean is posted unwrapped. Nothing in this method stores a
                // token; getToken only reads what PreferenceUtil already holds.
                EventBus.getDefault().post(result);
            }

            // The default handling runs first (toast, busy event, or session clearing depending on
            // code). Then the caller's dialog is dismissed if one was given, LoginFailedEvent is
            // posted with an empty message, and info is shown as a warning.
            @Override
            public void onFailed(int code, String info) {
                super.onFailed(code, info);
                if (dialog != null) {
                    dialog.dismiss();
                }
                EventBus.getDefault().post(new LoginFailedEvent(""));
                ToastUtils.warn(info);
            }
        }, Login.class);
    }

    //上传意见反馈
    public static void feedback(String content, String relation, String phoneType, String software, String phoneSDK, String network) {
        // This fuller feedback overload also reports phone type, software, SDK and network. Unlike
        // the two-argument version, it posts FeedBackEvent on success.
        Map<String, String> parmas = new HashMap<>();
        parmas.put("content", content);
        parmas.put("relation", relation);
        parmas.put("phoneType", phoneType);
        parmas.put("software", software);
        parmas.put("phoneSDK", phoneSDK);
        parmas.put("network", network);
        postOne(UrlConstant.URL_BASE + "/user/feedback/send", parmas, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                super.onResultWithObject(result);
                EventBus.getDefault().post(new FeedBackEvent(result));
            }
        }, String.class);
    }

    //上传设备信息
    public static void PutDeviceMessage(String phoneResolution, String network, String phonSdk, String firmwareVersion, String phoneModel) {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("phoneResolution", phoneResolution);
        parmas.put("network", network);
        parmas.put("phonSdk", phonSdk);
        parmas.put("firmwareVersion", firmwareVersion);
        parmas.put("phoneModel", phoneModel);
        postOne(UrlConstant.URL_BASE + "/device/add", parmas, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                super.onResultWithObject(result);
                EventBus.getDefault().post(new PutDeviceEvent(result));
            }

            // This override is empty, so any failure is dropped silently, including not-logged-in
            // and server-busy codes. No toast, log or event is produced.
            @Override
            public void onFailed(int code, String info) {
            }
        }, String.class);
    }

    //分享接口，获取分享的红包
    public static void spread(String key, String channel) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        params.put("channel", channel);
        // The parsed Spread bean is posted directly and also logged. Failures use the default
        // handling.
        postOne(UrlConstant.URL_BASE + "/user/add/spread", params, new SimpleResultListener<Spread>() {
            @Override
            public void onResultWithObject(Spread result) {
                EventBus.getDefault().post(result);
                Log.e("TAG", "Spread=" + result);
            }
        }, Spread.class);
    }

    //上传地理位置
    public static void putlocation(String longitude, String latitude) {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("longitude", longitude);
        parmas.put("latitude", latitude);
        postOne(UrlConstant.URL_BASE + "/user/update/coord", parmas, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                EventBus.getDefault().post(new LocationEvent(result));
            }

            // Failures are only logged, so the default toast and session clearing never run for
            // this call.
            @Override
            public void onFailed(int code, String info) {
                Log.e("TAG", "putlocation:code=" + code + ",info=" + info);
            }
        }, String.class);
    }

    //获取红包详情
    public static void getCouponDetails(String id) {
        // The parsed Coupon bean is posted directly. getCoupons posts the same type, so one
        // subscriber receives results from both calls.
        getOne(UrlConstant.URL_BASE + "?id=" + id, new SimpleResultListener<Coupon>() {
            @Override
            public void onResultWithObject(Coupon result) {
                super.onResultWithObject(result);
                EventBus.getDefault().post(result) ;
            }
        } , Coupon.class);
    }

    //注册
    public static void register(String username, String password, String smsCode, String downloadChannel) {
        // The form is the same as for login but there is no dialog to close. Failures take only
        // the default handling, and success posts the bare Register bean.
        Map<String, String> params = new HashMap<String, String>();
        if (!NullUtils.handleString(downloadChannel).equals("")) {
            params.put("downloadChannel", downloadChannel);
        }
        params.put("username", username);
        params.put("password", password);
        params.put("smsCode", smsCode);
        postOne(UrlConstant.URL_BASE + "/oauth/register?grant_type=password&client_id=CLIENT_ID&client_secret=CLIENT_SECRET", params, new SimpleResultListener<Register>() {
            @Override
            public void onResultWithObject(Register result) {
                EventBus.getDefault().post(result);
            }
        }, Register.class);
    }

    //注册获取验证码
    public static void getRegisterCode(String phone, String signature) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("signature", signature);
        // signature is sent along with phone. Success posts RegisterCodeEvent, which
        // getForgetPasswordCode also posts, so a subscriber cannot tell which flow requested the
        // code.
        postOne(UrlConstant.URL_BASE + "/sms/get/captcha", params, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                EventBus.getDefault().post(new RegisterCodeEvent(result));
            }
        }, String.class);
    }

    //忘记密码获取验证码
    public static void getForgetPasswordCode(String phone, String signature) {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("phone", phone);
        parmas.put("signature", signature);
        postOne(UrlConstant.URL_BASE + "/sms/get/forget", parmas, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                EventBus.getDefault().post(new RegisterCodeEvent(result));
            }
        }, String.class);
    }

    //忘记密码
    public static void ResetPassword(String phone, String smsCode, String password, Dialog dialog) {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("phone", phone);
        parmas.put("smsCode", smsCode);
        parmas.put("password", password);
        postOne(UrlConstant.URL_BASE + "/user/reset/password", parmas, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                EventBus.getDefault().post(new ForgetPasswordEvent(result));
            }

            // This replaces the default failure handling: it dismisses the dialog if one was given
            // and shows info as a warning. Codes such as not-logged-in therefore do not clear the
            // session here.
            @Override
            public void onFailed(int code, String info) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ToastUtils.warn(info);

            }
        }, String.class);
    }

    //修改密码
    public static void ChangePassWord(String oldPassword, String password) {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("oldPassword", oldPassword);
        parmas.put("password", password);
        new UrlConstant();
        // Success posts ChangePaswordEvent with the server's string. Failures use the default
        // handling, which clears the session on the not-logged-in code.
        postOne(UrlConstant.URL_BASE + "/user/update/password", parmas, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                EventBus.getDefault().post(new ChangePaswordEvent(result));
            }
        }, String.class);
    }

    //收藏问题
    public static void getCollectionQuestion(String questionId) {
        if (checkLogin()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("questionId", questionId);
            postOne(UrlConstant.URL_BASE + "/question/" + questionId + "/collect", params, new SimpleResultListener<String>() {
                @Override
                public void onResultWithObject(String result) {
                    EventBus.getDefault().post(new CollectStringEvent(result));
                }

                // This override means failures never toast or clear the session. Only the
                // parameter-error code is logged; all other codes vanish silently.
                @Override
                public void onFailed(int code, String info) {
                    if (code == CODE_PARAMS_ERROR) {
                        Log.e("TAG", "code=" + code + ",info=" + info);
                    }
                }
            }, String.class);
        }

    }

    //取消收藏
    public static void getCancelCollectionQuestion(String questionId) {
        if (checkLogin()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("questionId", questionId);
            postOne(UrlConstant.URL_BASE + "/question/" + questionId + "/unCollect", params, new SimpleResultListener<String>() {
                @Override
                public void onResultWithObject(String result) {
                    EventBus.getDefault().post(new CancelStringEvent(result));
                }

                // The failure policy is as silent as in getCollectionQuestion. Success posts
                // CancelStringEvent.
                @Override
                public void onFailed(int code, String info) {
                    if (code == CODE_PARAMS_ERROR) {
                        Log.e("TAG", "code=" + code + ",info=" + info);

                    }
                }
            }, String.class);
        }
    }

    //参与回复
    public static void postAnswerMessage(String sendMessage, String questionId) {
       // The request is gated by checkLogin. It sends the reply text as content next to questionId
       // and posts PostAnswerEvent on success.
       if (checkLogin()){
           Map<String, String> params = new HashMap<String, String>();
           params.put("questionId", questionId);
           params.put("content", sendMessage);
           postOne(UrlConstant.URL_BASE + "/question/" + questionId + "/answer/create", params, new SimpleResultListener<String>() {
               @Override
               public void onResultWithObject(String result) {
                   EventBus.getDefault().post(new PostAnswerEvent(result));
               }
           }, String.class);
       }
    }

    //我参与的问题列表
    public static void getPartcipateQution(int page) {
        // The parsed question list is wrapped in IjoinEvent, separate from the general
        // QuestionListEvent.
        getOne(UrlConstant.URL_BASE + "/question/my?page=" + page, new SimpleResultListener<QuestionList>() {
            @Override
            public void onResultWithObject(QuestionList result) {
                EventBus.getDefault().post(new IjoinEvent(result));
            }
        }, QuestionList.class);

    }

    //联系人列表接口
    public static void getContactList(int page) {
        // A stored token is required. Without one the login screen opens and no request or event
        // follows.
        if (checkLogin()) {
            getList(UrlConstant.URL_BASE + "/user/find/contacts?page=" + page, new SimpleResultListener<Contact>() {
                @Override
                public void onResultWithList(List<Contact> result) {
                    EventBus.getDefault().post(new ContactListEvent(result));
                }
            }, Contact.class);
        }

    }

    //理赔列表
    public static void getClaims(int page, int limit) {
        // page and limit are ints appended directly. The array parses into LineCliams items and
        // posts as LineClaimsEvent.
        getList(UrlConstant.URL_BASE + "/biz/policy/online/list?page=" + page + "&limit=" + limit, new SimpleResultListener<LineCliams>() {

            @Override
            public void onResultWithList(List<LineCliams> result) {
                EventBus.getDefault().post(new LineClaimsEvent(result));

            }
        }, LineCliams.class);
    }

    //获取历史理赔接口
    public static void getClaimsHistory(int page) {
        // The list is parsed as ClaimsHistory items and posted in ClaimsHistoryEvent. Failures use
        // the default handling.
        getList(UrlConstant.URL_BASE + "/compensation/get?page=" + page, new SimpleResultListener<ClaimsHistory>() {
            @Override
            public void onResultWithList(List<ClaimsHistory> result) {
                EventBus.getDefault().post(new ClaimsHistoryEvent(result));
            }
        }, ClaimsHistory.class);
    }

    //获取保单详情
    public static void getPolicyDetails(String orderNo, String type) {
        // orderNo and type are concatenated without escaping. The parsed detail is wrapped in
        // PolicyDetailsEvent.
        getOne(UrlConstant.URL_BASE + "/biz/policy/detail?orderNo=" + orderNo + "&type=" + type, new SimpleResultListener<PolicyDetails>() {
            @Override
            public void onResultWithObject(PolicyDetails result) {
                EventBus.getDefault().post(new PolicyDetailsEvent(result));
                Log.e("TAG", "PolicyDetailsEvent");
            }
        }, PolicyDetails.class);
    }

    //发送保单到邮箱
    public static void sendpolicyemail(String orderNo) {
        // orderNo is the only query value. The server's reply string is forwarded as
        // SendPolicyEmailEvent.
        getOne(UrlConstant.URL_BASE + "/biz/policy/e?orderNo=" + orderNo, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                EventBus.getDefault().post(new SendPolicyEmailEvent(result));
            }
        }, String.class);
    }

    //保单备注
    public static void policyremark(String id, String remark) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("remark", remark);
        // id and remark are both always put into the form. Success posts PolicyRmarkEvent.
        postOne(UrlConstant.URL_BASE + "/user/update/policy/remark", params, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                EventBus.getDefault().post(new PolicyRmarkEvent(result));
            }
        }, String.class);
    }


    //平台保单接口

    public static void getpolicyinsurance(final String type, int page) {
        getList(UrlConstant.URL_BASE + "/biz/policy/list?type=" + type + "&page=" + page, new SimpleResultListener<LineCliams>() {
            @Override
            public void onResultWithList(List<LineCliams> result) {
                // The type string picks the event. Empty gives PolicyInsuranceEvent and the
                // literal string type gives NoPlatfromPolicyEvent; any other value still fetches
                // the list but posts nothing.
                if ("".equals(type)) {
                    EventBus.getDefault().post(new PolicyInsuranceEvent(result));
                } else if (type.equals("type")) {
                    EventBus.getDefault().post(new NoPlatfromPolicyEvent(result));
                }
            }
        }, LineCliams.class);
    }

    //删除保单接口
    public static void removepolicy(String id) {
        Map<String, String> parmas = new HashMap<String, String>();
        parmas.put("id", id);
        // The id is the only field. Success posts RemovePolicyEvent.
        postOne(UrlConstant.URL_BASE + "/user/remove/policy", parmas, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                EventBus.getDefault().post(new RemovePolicyEvent(result));
            }
        }, String.class);
    }

    //添加联系人接口
    public static void addContact(String identityCard, String realname, String phone, String email, String passport) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("identityCard", identityCard);
        params.put("realname", realname);
        // phone, email and passport are optional and omitted when null, while identityCard and
        // realname are always put.
        if (phone != null) {
            params.put("phone", phone);
        }
        if (email != null) {
            params.put("email", email);
        }
        if (passport != null) {
            params.put("passport", passport);
        }
        Log.i("TAG", "api111111111");
        postOne(UrlConstant.URL_BASE + "/user/add/contact", params, new SimpleResultListener<Contact>() {
            @Override
            public void onResultWithObject(Contact result) {
                Log.i("TAG", "  -----result:" + result);
                // The parsed Contact is posted directly. updateContact posts the same type, so
                // Contact subscribers receive both add and edit results.
                EventBus.getDefault().post(result);
            }
        }, Contact.class);
    }

    //编辑联系人接口
    public static void updateContact(String id, String identityCard, String realname, String phone, String email, String passport) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("identityCard", identityCard);
        params.put("realname", realname);
        if (phone != null) {
            params.put("phone", phone);
        }
        if (email != null) {
            params.put("email", email);
        }
        if (passport != null) {
            params.put("passport", passport);
        }
        // id is always sent, and the other fields follow addContact's null rules. The updated
        // Contact is posted unwrapped.
        postOne(UrlConstant.URL_BASE + "/user/update/contact", params, new SimpleResultListener<Contact>() {
            @Override
            public void onResultWithObject(Contact result) {
                EventBus.getDefault().post(result);

            }
        }, Contact.class);
    }

    //删除联系人接口
    public static void deleteContact(String id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        postOne(UrlConstant.URL_BASE + "/user/remove/contact", params, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                // This posts DeleteStringEvent, the same type deleteBankcard posts, so subscribers
                // cannot tell which deletion finished.
                EventBus.getDefault().post(new DeleteStringEvent(result));

            }
        }, String.class);
    }

    //银行卡列表接口
    public static void getBankcardList(int page) {
        Log.e("TAG", "getContactList,token=" + getToken());
        // The request is sent only when a token exists; otherwise checkLogin opens the login
        // screen.
        if (checkLogin()) {
            getList(UrlConstant.URL_BASE + "/user/find/banks", new SimpleResultListener<BankCard>() {
                @Override
                public void onResultWithList(List<BankCard> result) {
                    // Each card is logged before the whole list is posted in BankcardListEvent.
                    for (BankCard card : result) {
                        Log.e("TAG", card.toString());
                    }
                    EventBus.getDefault().post(new BankcardListEvent(result));
                }
            }, BankCard.class);
        }
    }

    //添加银行卡接口
    public static void addBankcard(String cardNo, String province, String city, String subbranch, String realName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cardNo", cardNo);
        params.put("province", province);
        params.put("city", city);
        params.put("subbranch", subbranch);
        params.put("realName", realName);
        // All five fields are put, even when null. The created BankCard is posted directly, as
        // updateBankcard also does with its result.
        postOne(UrlConstant.URL_BASE + "/user/add/bank", params, new SimpleResultListener<BankCard>() {
            @Override
            public void onResultWithObject(BankCard result) {
                EventBus.getDefault().post(result);
            }
        }, BankCard.class);
    }

    //编辑银行卡
    public static void updateBankcard(String id, String cardNo, String province, String city, String subbranch, String realName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("cardNo", cardNo);
        params.put("province", province);
        params.put("city", city);
        params.put("subbranch", subbranch);
        params.put("realName", realName);
        postOne(UrlConstant.URL_BASE + "/user/update/bank", params, new SimpleResultListener<BankCard>() {
            @Override
            public void onResultWithObject(BankCard result) {
                EventBus.getDefault().post(result);

            }
        }, BankCard.class);
    }

    //删除银行卡接口
    public static void deleteBankcard(String id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        postOne(UrlConstant.URL_BASE + "/user/remove/bank", params, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                EventBus.getDefault().post(new DeleteStringEvent(result));

            }
        }, String.class);
    }

    //提现接口，获取绑定的银行卡
    public static void bindingbank() {
        // The bound card comes back as a single object, parsed into BingDingBank and wrapped in
        // BingDingBankEvent.
        getOne(UrlConstant.URL_BASE + "/user/get/account/bank", new SimpleResultListener<BingDingBank>() {

            @Override
            public void onResultWithObject(BingDingBank result) {
                EventBus.getDefault().post(new BingDingBankEvent(result));
                Log.e("TAG", "result");

            }
        }, BingDingBank.class);
    }



    /**
     * 通讯录联系人匹配
     *
     * @param addressBook 通讯录
     */
    public static void matchContact(String addressBook) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("addressBook", addressBook);
        // This is the only call that goes through postList. The address book travels as one form
        // field, and the reply array is parsed into ExpertList items and posted as
        // MatchExpertListEvent.
        postList(UrlConstant.URL_BASE + "/user/social/contactMatch", params, new SimpleResultListener<ExpertList>() {
            @Override
            public void onResultWithList(List<ExpertList> result) {
                super.onResultWithList(result);
                EventBus.getDefault().post(new MatchExpertListEvent(result));
            }


        }, ExpertList.class);
    }
    /**
     * 产品列表 使用筛选 首页获取分类产品
     */
    public static void getProductList(final String sceneType, int page,String key) {
        // sceneType travels inside ProductListEvent, so several lists can share the event type and
        // each pick its own results. key is escaped with Uri.encode.
        getList(UrlConstant.URL_BASE + "/product/list?sceneType=" + sceneType + "&page=" + page+"&key="+Uri.encode(key), new SimpleResultListener<Product>() {
            @Override
            public void onResultWithList(List<Product> result) {
                Log.e("TAG", result.size() +"===result");

                EventBus.getDefault().post(new ProductListEvent(sceneType, result));
            }


        },Product.class);
    }

    /**
     * 我的收藏
     */
    public static void getMyColllection(int page, String limit) {
        // page 0 is sent as 1 and a null limit as 20. For example, (0, null) requests
        // ?page=1&limit=20.
        getList(UrlConstant.URL_BASE + "/product/favorite/list?page=" + (page == 0 ? 1 : page) + "&limit=" + (limit == null ? "20" : limit), new SimpleResultListener<Product>() {

            @Override
            public void onResultWithList(List<Product> result) {
                // ProductListEvent is reused with the fixed tag collect in place of a sceneType.
                // Product-list subscribers must check that tag to tell favourites from category
                // lists.
                EventBus.getDefault().post(new ProductListEvent("collect", result));
            }
        }, Product.class);
    }

    /**
     * 免费试用 首页获取免费试用
     */
    public static void getFreeTrial(final String sceneType) {
        // This uses the same /product/list endpoint as getProductList, without page or key. The
        // items are parsed as FreeTrail and posted in FreeTrailEvent.
        getList(UrlConstant.URL_BASE + "/product/list?sceneType=" + sceneType, new SimpleResultListener<FreeTrail>() {
            @Override
            public void onResultWithList(List<FreeTrail> result) {
                EventBus.getDefault().post(new FreeTrailEvent(result));
            }


        }, FreeTrail.class);
    }
    /**
     * 产品详情
     */
    public static void getProductDetail(final String id) {
        // A null id fails fast with NullPointerException before the connectivity check. Callers
        // must guard against null themselves.
        if (id == null)
            throw new NullPointerException("Product is null");

        // The response object is parsed straight into ProductDetailEvent and posted, so that event
        // class also serves as the data bean.
        getOne(UrlConstant.URL_BASE + "/product/getDetail?rrbxProductId=" + id, new SimpleResultListener<ProductDetailEvent>() {


            @Override
            public void onResultWithObject(ProductDetailEvent result) {
                EventBus.getDefault().post(result);
            }
        }, ProductDetailEvent.class);
    }

    /**
     * 产品评论列表
     */
    public static void getProductCommentList(final String page, String limit, String rrbxProductId) {
        // A null page defaults to 1 and a null limit to 20, while rrbxProductId is used as given.
        getList(UrlConstant.URL_BASE + "/product/comment/list?page=" + (page == null ? "1" : page) + "&limit=" + (limit == null ? "20" : limit) + "&rrbxProductId=" + rrbxProductId, new SimpleResultListener<ProductComment>() {
            @Override
            public void onResultWithList(List<ProductComment> result) {
                super.onResultWithList(result);
                EventBus.getDefault().post(new ProductCommentListEvent(result));
                Log.e("TAG", "getProductCommentList POST END");
            }
        }, ProductComment.class);
    }

    /**
     * 获取我的信息
     */
    public static void getMyInfo() {
        // The bare MyInfo bean is posted. Failures, including not-logged-in, take the default
        // path.
        getOne(UrlConstant.URL_BASE + "/user", new SimpleResultListener<MyInfo>() {
            @Override
            public void onResultWithObject(MyInfo result) {
                EventBus.getDefault().post(result);
            }
        }, MyInfo.class);

    }

    /**
     * 获取随机优惠券
     */
    public static void getCoupons(String channel) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("channel", channel);
        postOne(UrlConstant.URL_BASE + "/coupon/random", params, new SimpleResultListener<Coupon>() {
            @Override
            public void onResultWithObject(Coupon result) {
                EventBus.getDefault().post(result);
            }

            // The default handling runs first. Then the parameter-error code or CODE_NO_COUPON
            // also posts NoCouponEvent; other codes post nothing extra.
            @Override
            public void onFailed(int code, String info) {
                super.onFailed(code, info);
                if (code == CODE_PARAMS_ERROR || code == CODE_NO_COUPON) {
                    EventBus.getDefault().post(new NoCouponEvent(""));
                }
            }
        }, Coupon.class);
    }

    /**
     * 我的优惠券
     */
    public static void getCouponList(String productId, int page) {
        String url;
        // productId is appended only when non-null. For example, page 2 with productId p7 gives
        // /coupon?page=2&productId=p7, and injectToken then adds the token with an ampersand.
        if (productId == null)
            url = UrlConstant.URL_BASE + "/coupon?page=" + page;
        else
            url = UrlConstant.URL_BASE + "/coupon?page=" + page+"&productId="+productId;
        getOne(url, new SimpleResultListener<CouponList>() {
            @Override
            public void onResultWithObject(CouponList result) {
                Log.e("TAG",result.toString());
                EventBus.getDefault().post(result);
            }
        }, CouponList.class);
    }

    /**
     * This requests a payment order for outTradeNumber. out_trade_no is always put, and the other
     * three fields are sent only when non-null.
     */
    public static void wxPay(String outTradeNumber, String couponCode, String payMoney, String accountMoney) {
        Log.i("TAG", "------outTradeNumber:" + outTradeNumber + " couponCode:" + couponCode
                + " payMoney:" + payMoney + " accountMoney" + accountMoney);
        Map<String, String> params = new HashMap<String, String>();
        if (couponCode != null) {
            params.put("couponCode", couponCode);
        }
        if (payMoney != null) {
            params.put("payMoney", payMoney);
        }
        params.put("out_trade_no", outTradeNumber);
        if (accountMoney != null) {
            params.put("accountMoney", accountMoney);
        }
        postOne(UrlConstant.URL_BASE + "/biz/wxpay/appPayOrder", params, new SimpleResultListener<WXPay>() {
            @Override
            public void onResultWithObject(WXPay result) {
                super.onResultWithObject(result);
                EventBus.getDefault().post(result);
            }

            @Override
            public void onFailed(int code, String info) {
                // CODE_PAY_ZERO is reported as a successful PayEvent instead of as an error. Every
                // other code falls back to the default handling.
                if (code == CODE_PAY_ZERO) {
                    PayEvent payEvent = new PayEvent();
                    payEvent.success = true;
                    EventBus.getDefault().post(payEvent);
                } else {
                    super.onFailed(code, info);
                }
            }
        }, WXPay.class);
    }

    //账户明细列表
    public static void getAccountDetails(final String type) {
        getList(UrlConstant.URL_BASE + "/user/account/get/list?type=" + type, new SimpleResultListener<AccountDetails>() {
            @Override
            public void onResultWithList(List<AccountDetails> result) {
                // type selects the event. Empty gives AccountDetailsAllListEvent, 1 gives
                // AccountDetailsInListEvent and -1 gives AccountDetailsOutListEvent; any other
                // value fetches the list but posts nothing.
                if ("".equals(type)) {
                    EventBus.getDefault().post(new AccountDetailsAllListEvent(result));
                } else if (type.equals("1")) {
                    EventBus.getDefault().post(new AccountDetailsInListEvent(result));
                } else if (type.equals("-1")) {
                    EventBus.getDefault().post(new AccountDetailsOutListEvent(result));
                }

            }
        }, AccountDetails.class);
    }

    //申请成为专家
    public static void applyExpert(String identityCard, String realname, String idPhotoFront, String idPhotoBack, int score) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("identityCard", identityCard);
        params.put("realname", realname);
        // The two photo fields are optional and omitted when null, while identityCard and realname
        // are always put.
        if (idPhotoFront != null) {
            params.put("idPhotoFront", idPhotoFront);
        }
        if (idPhotoBack != null) {
            params.put("idPhotoBack", idPhotoBack);
        }
        postOne(UrlConstant.URL_BASE + "/expert/submit", params, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                EventBus.getDefault().post(new ApplyExpertStringEvent(result));
            }
        }, String.class);
    }

    //判断是否为专家
    public static void whetherexpert() {
        getOne(UrlConstant.URL_BASE + "/expert/chack2", new SimpleResultListener<ApplyExpertStatus>() {
            @Override
            public void onResultWithObject(ApplyExpertStatus result) {
                EventBus.getDefault().post(result);
            }
        }, ApplyExpertStatus.class);
    }

    //请求分享份数
    public static void invitePersionNum() {
        // The server's string is wrapped in InvitePersionNumEvent. Failures use the default
        // handling.
        getOne(UrlConstant.URL_BASE + "/compensation/stt", new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                EventBus.getDefault().post(new InvitePersionNumEvent(result));
            }
        }, String.class);
    }

    //提交理赔

    public static void ApplyClaims(String orderNo, String rrbxProductId, String icon, String rrbxProductName, String insuredUserName, String startTime,
                                   String endTime, String payMoney, String insAmount, String declare, String compensationTip, String icons) {
        // All twelve fields are put as given, nulls included. Nothing is filtered, unlike the
        // update methods.
        Map<String, String> parmas = new HashMap<>();
        parmas.put("orderNo", orderNo);
        parmas.put("rrbxProductId", rrbxProductId);
        parmas.put("icon", icon);
        parmas.put("rrbxProductName", rrbxProductName);
        parmas.put("insuredUserName", insuredUserName);
        parmas.put("startTime", startTime);
        parmas.put("endTime", endTime);
        parmas.put("payMoney", payMoney);
        parmas.put("insAmount", insAmount);
        parmas.put("declare", declare);
        parmas.put("compensationTip", compensationTip);
        parmas.put("icons", icons);

        postOne(UrlConstant.URL_BASE + "/compensation/add", parmas, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                EventBus.getDefault().post(new ApplyClaimsEvent(result));
            }

            // Failures only show info as a warning, so the default busy event and session clearing
            // are skipped.
            @Override
            public void onFailed(int code, String info) {
                ToastUtils.warn(info);
            }
        }, String.class);

    }

    //邀请好友
    public static void inviteFriend() {
        // The parsed InviteFriend bean is posted unwrapped.
        getOne(UrlConstant.URL_BASE + "/user/spread", new SimpleResultListener<InviteFriend>() {
            @Override
            public void onResultWithObject(InviteFriend result) {
                EventBus.getDefault().post(result);
            }
        }, InviteFriend.class);
    }

    //编辑专家信息

    public static void expertUpdateInfo(String uname, String avatar, String sign, String email, String label, String city, String passport, String country) {
        Map<String, String> params = new HashMap<String, String>();
        // Only non-null fields are put, so a partial edit sends just the keys the caller supplied.
        if (uname != null) {
            params.put("uname", uname);
        }
        if (avatar != null) {
            params.put("avatar", avatar);
        }
        if (sign != null) {
            params.put("sign", sign);
        }

        if (label != null) {
            params.put("label", label);
        }
        if (city != null) {
            params.put("city", city);
        }
        if (country != null) {
            params.put("country", country);
        }
        if (email != null) {
            params.put("email", email);
        }
        if (passport != null) {
            params.put("passport", passport);
        }

        Log.e("TAG", "请求之前" + params);
        postOne(UrlConstant.URL_BASE + "/expert/update/info", params, new SimpleResultListener<String>() {
                    @Override
                    public void onResultWithObject(String result) {
                        Log.e("TAG", "expertUpdateInfo:" + String.valueOf(params));
                        // This posts UpdateInfoStringEvent, the same type normalUserUpdateInfo
                        // posts, so subscribers cannot tell which profile form succeeded.
                        EventBus.getDefault().post(new UpdateInfoStringEvent(result));
                    }

                }

                , String.class);
    }


    //获取地址列表接口
    public static void getaddresslist(int page) {
        // The array parses into AddressList items and posts as AddressListEvent.
        getList(UrlConstant.URL_BASE + "/user/address/find?page=" + page, new SimpleResultListener<AddressList>() {
            @Override
            public void onResultWithList(List<AddressList> result) {
                EventBus.getDefault().post(new AddressListEvent(result));
            }
        }, AddressList.class);

    }

    //新增地址接口

    public static void addAddress(String name, String gender, String city, String address, String phone) {
        Map<String, String> parmas = new HashMap<>();
        // A field is included only when NullUtils.handleString gives non-empty text for it, so
        // blank inputs are dropped rather than sent as empty values.
        if (!NullUtils.handleString(name).equals("")) {
            parmas.put("name", name);
        }
        if (!NullUtils.handleString(gender).equals("")) {
            parmas.put("gender", gender);
        }
        if (!NullUtils.handleString(city).equals("")) {
            parmas.put("city", city);
        }
        if (!NullUtils.handleString(address).equals("")) {
            parmas.put("address", address);
        }
        if (!NullUtils.handleString(phone).equals("")) {
            parmas.put("phone", phone);
        }

        postOne(UrlConstant.URL_BASE + "/user/address/add", parmas, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                EventBus.getDefault().post(new AddLocationEvent(result));
            }
        }, String.class);
    }


    //更新地址
    public static void updateAddress(String id, String name, String gender, String city, String address, String phone) {
        Map<String, String> parmas = new HashMap<>();
        // id is always sent. The other fields follow addAddress's skip-if-blank rule, and success
        // posts UpdateAddressEvent.
        parmas.put("id", id);
        if (!NullUtils.handleString(name).equals("")) {
            parmas.put("name", name);
        }
        if (!NullUtils.handleString(gender).equals("")) {
            parmas.put("gender", gender);
        }
        if (!NullUtils.handleString(city).equals("")) {
            parmas.put("city", city);
        }
        if (!NullUtils.handleString(address).equals("")) {
            parmas.put("address", address);
        }
        if (!NullUtils.handleString(phone).equals("")) {
            parmas.put("phone", phone);
        }


        postOne(UrlConstant.URL_BASE + "/user/address/update", parmas, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                EventBus.getDefault().post(new UpdateAddressEvent(result));
            }
        }, String.class);
    }


    //删除地址接口
    public static void deleteAddress(String id) {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("id", id);
        // The id is the only field. Success posts DeleteAddressEvent.
        postOne(UrlConstant.URL_BASE + "/user/address/remove", parmas, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                EventBus.getDefault().post(new DeleteAddressEvent(result));
            }

        }, String.class);
    }
    //普通成员升级为安心专家

    public static void normalUserUpdateInfo(String email, String passport, String uname, String avatar, String identityCard, String realname,
                                            String idPhotoFront, String idPhotoBack) {
        Map<String, String> params = new HashMap<String, String>();
        // The non-null filtering is the same as in expertUpdateInfo. This form carries identity
        // card, real name and ID photos, and has no sign, label, city or country.
        if (uname != null) {
            params.put("uname", uname);
        }
        if (avatar != null) {
            params.put("avatar", avatar);
        }
        if (identityCard != null) {
            params.put("identityCard", identityCard);
        }
        if (realname != null) {
            params.put("realname", realname);
        }
        if (idPhotoFront != null) {
            params.put("idPhotoFront", idPhotoFront);
        }
        if (idPhotoBack != null) {
            params.put("idPhotoBack", idPhotoBack);
        }
        if (email != null) {
            params.put("email", email);
        }
        if (passport != null) {
            params.put("passport", passport);
        }

        postOne(UrlConstant.URL_BASE + "/user/update/userInfo", params, new SimpleResultListener<String>() {
                    @Override
                    public void onResultWithObject(String result) {
                        EventBus.getDefault().post(new UpdateInfoStringEvent(result));
                    }

                }

                , String.class);
    }

//    注册获取标签

    public static void getLables() {
        // The label list arrives as one string and is wrapped in LableEvent after the no-op
        // default callback.
        getOne(UrlConstant.URL_BASE + "/user/get/labels", new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                super.onResultWithObject(result);
                EventBus.getDefault().post(new LableEvent(result));
            }
        }, String.class);
    }

    //获取专家推广列表
    public static void getExpertVip(int page) {
        // The request is gated by checkLogin. The result is wrapped in ExpertVipEvent.
        if (checkLogin()) {
            getOne(UrlConstant.URL_BASE + "/user/exp/channel?page=" + page, new SimpleResultListener<ExpertVip>() {

                @Override
                public void onResultWithObject(ExpertVip result) {
                    EventBus.getDefault().post(new ExpertVipEvent(result));

                }
            }, ExpertVip.class);
        }
    }
//  获取最新活动

    public static void getNewActivity(int page) {
        // The array parses into NewActivity items and posts as NewActivityEvent.
        getList(UrlConstant.URL_BASE + "/home/activity?page=" + page, new SimpleResultListener<NewActivity>() {
            @Override
            public void onResultWithList(List<NewActivity> result) {
                EventBus.getDefault().post(new NewActivityEvent(result));
            }
        }, NewActivity.class);
    }

//    获取普通成员用户个人信息

    public static void getUserInfo() {
        // The bare ExpertUser bean is posted.
        getOne(UrlConstant.URL_BASE + "/user/info", new SimpleResultListener<ExpertUser>() {
            @Override
            public void onResultWithObject(ExpertUser result) {
                EventBus.getDefault().post(result);
            }
        }, ExpertUser.class);
    }

    //收藏产品

    public static void collectProduct(String productId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("productId", productId);
        // productId is the only field. CollectProductEvent carries the server's string, and
        // cancelCollectProduct is the matching remove call.
        postOne(UrlConstant.URL_BASE + "/product/favorite/add", params, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                EventBus.getDefault().post(new CollectProductEvent(result));
            }
        }, String.class);

    }

    //取消收藏产品
    public static void cancelCollectProduct(String productId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("productId", productId);
        // Success posts CancelCollectProductEvent.
        postOne(UrlConstant.URL_BASE + "/product/favorite/remove", params, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                EventBus.getDefault().post(new CancelCollectProductEvent(result));
            }
        }, String.class);

    }

    //首页数据

    public static void indexList() {
        // The Index bean is posted unwrapped. homeList fetches a separate Home bean for the home
        // list.
        getOne(UrlConstant.URL_BASE + "/home/index", new SimpleResultListener<Index>() {
            @Override
            public void onResultWithObject(Index result) {
                EventBus.getDefault().post(result);
            }
        }, Index.class);
    }

    //首页列表

    public static void homeList() {
        getOne(UrlConstant.URL_BASE + "/home/list", new SimpleResultListener<Home>() {
            @Override
            public void onResultWithObject(Home result) {
                EventBus.getDefault().post(result);
            }
        }, Home.class);
    }
    //提现接口
    public static void getCash(String id, String drawingsMoney, String password) {
        // id, drawingsMoney and password are always put. Success posts GetCashEvent.
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("drawingsMoney", drawingsMoney);
        params.put("password", password);
        postOne(UrlConstant.URL_BASE + "/expert/request/drawings", params, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                super.onResultWithObject(result);
                EventBus.getDefault().post(new GetCashEvent(result));
            }
        }, String.class);
    }


    //检查支付密码是否一致
    public static void checkPassword(String password) {
        // The password is posted as the only field. The server's reply string comes back in
        // CheckPasswordEvent.
        Map<String, String> params = new HashMap<String, String>();
        params.put("password", password);
        postOne(UrlConstant.URL_BASE + "/user/chack/password", params, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                super.onResultWithObject(result);
                EventBus.getDefault().post(new CheckPasswordEvent(result));
            }
        }, String.class);
    }

    /**
     * 获取融云的Token
     */
    public static void getRyToken(String type) {
        String string = "";
        // The query suffix depends on type. Null adds none, an empty string becomes ?type=1, and
        // anything else becomes ?type= plus that value; for example, type 2 requests
        // /rong/get/utoken?type=2.
        if (type != null){
            if (!type.equals("")){
                string = "?type=" + type;
            }else{
                string = "?type=1";
            }
        }
        getOne(UrlConstant.URL_BASE + "/rong/get/utoken" + string, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                super.onResultWithObject(result);
                Log.e("TAG",result+"=====Result");
                EventBus.getDefault().post(new RyTokenEvent(result));
            }

            // Failures are only logged. This override does not cover errors that carry no HTTP
            // response, which getOne handles itself by posting ServerBusyEvent and showing a
            // toast.
            @Override
            public void onFailed(int code, String info) {
                Log.e("TAG", "getRyToken:code=" + code + ",info=" + info);
            }
        }, String.class);
    }
    /**
     * 获取订单列表
     */
    public static void getOrderList(String page, String limit, final String bizStatus) {
        // page, limit and bizStatus are inserted as given.
        getList(UrlConstant.URL_BASE + "/biz/order/list?page=" + page + "&limit=" + limit + "&bizStatus=" + bizStatus, new SimpleResultListener<Order>() {
            @Override
            public void onResultWithList(List<Order> result) {
                super.onResultWithList(result);
                // bizStatus wait posts OrderListWaitEvent, and the exact string pay,effective
                // posts OrderListPayEvent. Other statuses fetch the list but post nothing.
                if (bizStatus.equals("wait")) {
                    EventBus.getDefault().post(new OrderListWaitEvent(result));
                } else if (bizStatus.equals("pay,effective")) {
                    EventBus.getDefault().post(new OrderListPayEvent(result));
                }

            }
        }, Order.class);
    }

    /**
     * 获取订单详情
     */
    public static void getOrderDetails(String orderNo) {
        // The OrderDetails bean is posted unwrapped.
        getOne(UrlConstant.URL_BASE + "/biz/order/detail?orderNo=" + orderNo, new SimpleResultListener<OrderDetails>() {
            @Override
            public void onResultWithObject(OrderDetails result) {
                super.onResultWithObject(result);
                EventBus.getDefault().post(result);
            }
        }, OrderDetails.class);

    }
    /**
     * 获取融云用户信息
     */
    public static void getRyUserInfo(String uid) {
        getOne(UrlConstant.URL_BASE + "/user/getname?uid=" + uid, new SimpleResultListener<RyUserInfo>() {
            @Override
            public void onResultWithObject(RyUserInfo result) {
                super.onResultWithObject(result);
                EventBus.getDefault().post(result);
            }

            // Failures are only logged, with no toast or session clearing.
            @Override
            public void onFailed(int code, String info) {
                Log.e("TAG", "getRyUserInfo:code=" + code + ",info=" + info);
            }
        }, RyUserInfo.class);
    }

    //提交点评
    public static void addProductComment(String content, String orderNo, String rrbxProductId, String productScore
            , String expertid, String expertScore) {
        // All six fields are put as given. Success posts AddProductCommentEvent.
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        params.put("orderNo", orderNo);
        params.put("rrbxProductId", rrbxProductId);
        params.put("productScore", productScore);
        params.put("expertid", expertid);
        params.put("expertScore", expertScore);
        postOne(UrlConstant.URL_BASE + "/product/comment/add", params, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                super.onResultWithObject(result);
                EventBus.getDefault().post(new AddProductCommentEvent(result));
            }
        }, String.class);
    }

    //版本更新与否接口
    public static void getVersionUpdate() {
        getOne(UrlConstant.URL_BASE + "/common/getClient", new SimpleResultListener<VersionUpdate>() {

            @Override
            public void onResultWithObject(VersionUpdate result) {
                super.onResultWithObject(result);
                EventBus.getDefault().post(result);
            }

            // Failures are only logged, so a failed update check shows nothing to the user.
            @Override
            public void onFailed(int code, String info) {
                Log.e("TAG", "getVersionUpdate:code=" + code + ",info=" + info);
            }
        }, VersionUpdate.class);
    }
    //添加备注
    public static void clientRemarks(String opposite, String remark ,String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("opposite", opposite);
        params.put("remark", remark);
        params.put("type",type);
        // opposite, remark and type are always put. The server's string is wrapped in a Remarks
        // object.
        postOne(UrlConstant.URL_BASE + "/user/update/remark", params, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                super.onResultWithObject(result);
                EventBus.getDefault().post(new Remarks(result));
            }
        }, String.class);

    }
    //新增保单接口
    public static void addPolicy(String rrbxProductName, String policyIcons) {
        Map<String, String> params = new HashMap<String, String>();
        // rrbxProductName is omitted when null.
        if (rrbxProductName != null) {
            params.put("rrbxProductName", rrbxProductName);
        }
        // policyIcons must be non-null. The literal a,a,a,a, is sent as an empty value; anything
        // else loses its last character, so u1,u2, becomes u1,u2.
        if (policyIcons.equals("a,a,a,a,")){
            params.put("policyIcons","");
        }else{
            params.put("policyIcons", policyIcons.substring(0,policyIcons.length()-1));
        }

        postOne(UrlConstant.URL_BASE + "/user/add/policy", params, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                super.onResultWithObject(result);
                // This posts AddPolicy, which editPolicy also posts for its result.
                EventBus.getDefault().post(new AddPolicy(result));
            }
        }, String.class);
    }
    //编辑保单接口
    public static void editPolicy(String id, String rrbxProductName, String policyIcons) {
        Map<String, String> params = new HashMap<String, String>();
        // id is always sent. The name and icons follow addPolicy's rules, including trimming the
        // last icon character.
        params.put("id", id);
        if (rrbxProductName != null) {
            params.put("rrbxProductName", rrbxProductName);
        }
        if (policyIcons.equals("a,a,a,a,")){
            params.put("policyIcons","");
        }else{
            params.put("policyIcons", policyIcons.substring(0,policyIcons.length()-1));
        }
        postOne(UrlConstant.URL_BASE + "/user/update/policy", params, new SimpleResultListener<String>() {
            @Override
            public void onResultWithObject(String result) {
                super.onResultWithObject(result);
                EventBus.getDefault().post(new AddPolicy(result));
            }
        }, String.class);
    }

    /**
     * 一般请求,参数为Map
     */
    private static <T> void postOne(String url,
                                    final Map<String, String> params,
                                    final ResultListener<T> resultListener,
                                    final Class<T> clazz) {
        // When offline, the request is never sent and the listener is never called.
        // NetworkBusyEvent is the only signal, so callers waiting on a result event receive
        // nothing.
        if (!NetUtils.isConnected(AppContext.getInstance())) {
            EventBus.getDefault().post(new NetworkBusyEvent(""));
        } else {
            // injectToken appends the stored access token to the query string, so authentication
            // travels in the URL even for POST.
            final String newUrl = injectToken(url);
            Log.e("ApiClient", " Request:[" + newUrl + "]");
            com.pribevan.utils.myvolleyrequest.MyStringRequest request = new MyStringRequest(Request.Method.POST, newUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("Response", "response:" + response);
                            // With a null listener the response is logged but otherwise ignored.
                            if (resultListener != null) {
                                try {
                                    // Every reply is an envelope. code decides the branch,
                                    // response holds the payload converted to clazz by fastjson,
                                    // and info holds the message passed to onFailed.
                                    JSONObject jsonObject = JSON.parseObject(response);
                                    // getIntValue yields 0 when code is absent, and 0 is not
                                    // CODE_SUCCESS, so such a body reaches onFailed.
                                    int code = jsonObject.getIntValue("code");
                                    if (code == CODE_SUCCESS) {
                                        resultListener.onResultWithObject(
                                                jsonObject.getObject("response", clazz));
                                    } else {
                                        String info = jsonObject.getString("info");
                                        resultListener.onFailed(code, info);
                                    }

                                } catch (Exception e) {
                                    // This catch receives both JSON parse errors and any exception
                                    // thrown by the listener's success callback inside the try.
                                    // Both are reported as onFailed(-2, ...) with the raw body
                                    // appended to the text.
                                    e.printStackTrace();
                                    if (resultListener != null) {
                                        resultListener.onFailed(-2, "json error" + response);
                                    }
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Volley errors map to code -1. With an HTTP response, the raw body
                            // bytes become the info text; without one, the fixed fallback text is
                            // used.
                            if (error != null) {
                                if (resultListener != null && error.networkResponse != null) {
                                    resultListener.onFailed(-1, new String(error.networkResponse.data));
                                } else if (resultListener != null) {
                                    resultListener.onFailed(-1, "系统开小差");
                                }
                            }
                        }
                    }) {

                // Volley reads this map to build the form-encoded POST body. It is the same map
                // object the caller built.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }
            };
            // The request is queued on the shared application request queue. The call returns at
            // once, and results arrive later through the listeners.
            AppContext.getInstance().getRequestQueue().add(request);
        }
    }

    /**
     * 返回列表的POST请求
     */
    private static <T> void postList(final String url,
                                     final Map<String, String> params,
                                     final ResultListener<T> resultListener,
                                     final Class<T> clazz) {
        // The flow is the same as in postOne, except that the response field is parsed as a JSON
        // array into a List of clazz and delivered through onResultWithList.
        if (!NetUtils.isConnected(AppContext.getInstance())) {
            EventBus.getDefault().post(new NetworkBusyEvent(""));
        } else {
            final String newUrl = injectToken(url);
            MyStringRequest request = new MyStringRequest(Request.Method.POST, newUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("TAG", response);
                            if (resultListener != null) {
                                try {
                                    JSONObject jsonObject = JSON.parseObject(response);
                                    int code = jsonObject.getIntValue("code");
                                    if (code == CODE_SUCCESS) {

                                        // getString re-serializes the response field before
                                        // parseArray converts it, so the field must hold a JSON
                                        // array.
                                        resultListener.onResultWithList(
                                                JSON.parseArray(jsonObject.getString("response"), clazz));
                                    } else {
                                        String info = jsonObject.getString("info");
                                        resultListener.onFailed(code, info);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (resultListener != null) {
                                        resultListener.onFailed(-2, "json error" + response);
                                    }
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (error != null) {
                                Log.e("ApiClient", " Response:[" + url + "]" + error.getMessage());
                                if (resultListener != null && error.networkResponse != null) {
                                    resultListener.onFailed(-1, new String(error.networkResponse.data));
                                } else if (resultListener != null) {
                                    resultListener.onFailed(-1, "系统开小差");
                                }
                            }
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }
            };
            AppContext.getInstance().getRequestQueue().add(request);
        }
    }

    /**
     * The request is built with the url-only MyStringRequest constructor and no params; the
     * envelope and list handling match postList.
     */
    private static <T> void getList(final String url,
                                    final ResultListener<T> resultListener,
                                    final Class<T> clazz) {
        if (!NetUtils.isConnected(AppContext.getInstance())) {
            EventBus.getDefault().post(new NetworkBusyEvent(""));
        } else {
            final String newUrl = injectToken(url);
            Log.e("ApiClient", " Request:[" + newUrl + "]");
            MyStringRequest request = new MyStringRequest(newUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // A null response body is skipped without calling the listener. getOne
                            // instead reports it through the -2 path.
                            if (response != null && resultListener != null) {
                                try {
                                    JSONObject jsonObject = JSON.parseObject(response);
                                    int code = jsonObject.getIntValue("code");
                                    if (code == CODE_SUCCESS) {

                                        resultListener.onResultWithList(
                                                JSON.parseArray(jsonObject.getString("response"), clazz));
                                    } else{
                                        String info = jsonObject.getString("info");
                                        resultListener.onFailed(code, info);
                                    }

                                } catch (Exception e) {
                                    // No stack trace is printed here. The failure surfaces only
                                    // through onFailed(-2, ...) with the raw body.
                                    if (resultListener != null) {
                                        resultListener.onFailed(-2, "json error" + response);
                                    }
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (error != null) {
                                Log.e("ApiClient", " Response:[" + url + "]" + error.getMessage());
                                if (resultListener != null && error.networkResponse != null) {
                                    resultListener.onFailed(-1, new String(error.networkResponse.data));
                                } else if (resultListener != null) {
                                    resultListener.onFailed(-1, "系统开小差");
                                }
                            }
                        }
                    });
            AppContext.getInstance().getRequestQueue().add(request);
        }
    }
    /**
     * This is the single-object counterpart of getList. The response field is converted with
     * getObject into clazz and passed to onResultWithObject.
     */
    private static <T> void getOne(final String url,
                                   final ResultListener<T> resultListener,
                                   final Class<T> clazz) {
        if (!NetUtils.isConnected(AppContext.getInstance())) {
            EventBus.getDefault().post(new NetworkBusyEvent(""));
        } else {
            final String newUrl = injectToken(url);
            MyStringRequest request = new MyStringRequest(newUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("TAG", "response:" + response);
                            if (resultListener != null) {
                                try {
                                    JSONObject jsonObject = JSON.parseObject(response);
                                    int code = jsonObject.getIntValue("code");
                                    if (code == CODE_SUCCESS) {
                                        Log.e("TAG", "CODE_SUCCESS");
                                        resultListener.onResultWithObject(
                                                jsonObject.getObject("response", clazz));
                                    } else{
                                        Log.i("TAG", "CODE_FAIL");
                                        String info = jsonObject.getString("info");
                                        resultListener.onFailed(code, info);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("ApiClient", "Response:" + e.getMessage());
                                    if (resultListener != null) {
                                        resultListener.onFailed(-2, "json error" + response);
                                    }
                                }
                            }else {
                                Log.i("TAG","resultListener为空");
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A null error is only logged, and the listener is not told.
                            if (error == null) {
                                Log.i("TAG", "VolleyError == null");
                            }else{
                                Log.i("TAG", "ERROR");
                                if (resultListener != null) {
                                    // With an HTTP response, the body bytes go to onFailed with
                                    // -1, as in the other helpers.
                                    if (error.networkResponse != null){
                                        Log.i("TAG", "networkResponse.data" + error.networkResponse.data);
                                        resultListener.onFailed(-1, new String(error.networkResponse.data));
                                    } else {

                                        // Without an HTTP response, such as a timeout or no
                                        // connection, this helper bypasses the listener: it posts
                                        // ServerBusyEvent and shows the fallback toast itself.
                                        // Listener overrides that silence failures do not apply
                                        // here.
                                        Log.e("TAG", "newUrl=" + newUrl);
                                        Log.e("TAG", " getOne 服务器故障");
                                        EventBus.getDefault().post(new ServerBusyEvent(""));
                                        ToastUtils.warn("系统开小差");


                                    }
                                }else{
                                    Log.i("TAG", "resultListener == null");
                                }
                            }
                        }
                    });
            AppContext.getInstance().getRequestQueue().add(request);
        }
    }
    /**
     * 结果回调接口
     *
     * @param <T> 结果类型
     */
    interface ResultListener<T> {
        /**
         * List helpers call onResultWithList and single-object helpers call onResultWithObject on
         * success. onFailed receives server codes, -1 for transport errors, and -2 for parse
         * errors or exceptions thrown by a success callback.
         */
        void onResultWithList(List<T> result);

        void onResultWithObject(T result);

        void onFailed(int code, String info);
    }

    /**
     * The base listener's success methods do nothing, so subclasses override only the one their
     * helper calls. onFailed holds the shared failure policy, which overrides bypass unless they
     * call super.
     */
    static class SimpleResultListener<T> implements ResultListener<T> {

        @Override
        public void onResultWithList(List<T> result) {

        }

        @Override
        public void onResultWithObject(T result) {

        }

        @Override
        public void onFailed(int code, String info) {
            Log.e("ApiClient", "onFailed:code=" + code + ",info=" + info);
            // Parameter errors show the server's info as a toast, except for the one info text
            // this check excludes, which stays silent.
            if (code == CODE_PARAMS_ERROR && !info.equals("已禁止回复")) {
                ToastUtils.warn(info);
            } else if (code == CODE_SERVER_BUSY || code == -1){
                EventBus.getDefault().post(new ServerBusyEvent(info));
                ToastUtils.warn("系统开小差");
            } else if (code == CODE_NO_LOGIN) {
                 // For not-logged-in, the toast is followed by wiping the stored session through
                 // cleanToken. Other activities are then closed through AppContext, and
                 // RestarLogin carries the code onward.
                 ToastUtils.warn("请登录");
                ApiClient.cleanToken();
                AppContext.getInstance().removeOtherActivity();
                EventBus.getDefault().post(new RestarLogin(code));
            } else {
                // Parse failures (-2) and all remaining codes just show info as a toast; for -2
                // that text includes the raw response body.
                ToastUtils.warn(info);
            }
        }
    }

    /**
     * The token is the only login state this class reads. cleanToken blanks it, and checkLogin and
     * injectToken treat an empty value as logged out.
     */
    public static String getToken() {
        return PreferenceUtil.getInstance().getString("__key_token");
    }

    /**
     * 检查是否登录，未登录时打开登录页
     */
    public static boolean checkLogin() {
        boolean login = true;

        // An empty stored token counts as logged out and launches Login2Activity.
        if (getToken().isEmpty()){
            Intent intent = new Intent(AppContext.getInstance(), Login2Activity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().startActivity(intent);
            login = false;
        }

        // Callers skip their request on false. The login screen is already launched, so they need
        // not show anything themselves.
        return login;
    }

    public static void cleanToken() {
        // The user id must be read before the keys are blanked. It builds the alias rrbx_ plus id
        // for GeTuiUtils.unBindAlias; after clearing, the alias would be rrbx_ alone.
        String userId = PreferenceUtil.getInstance().getString("__key_user_id");
        GeTuiUtils.unBindAlias("rrbx_" + userId);
        PreferenceUtil.getInstance().putString("__key_token", "");
        PreferenceUtil.getInstance().putString("__key_utype", "");
        PreferenceUtil.getInstance().putString("__key_user_id", "");
        PreferenceUtil.getInstance().putString("__key_avatar", "");
        PreferenceUtil.getInstance().putString("__key_ry_token", "");
        PreferenceUtil.getInstance().putString("","");
        PreferenceUtil.getInstance().putString("_raking","");

        // The cached profile is overwritten with a NullBean instead of being removed.
        PreferenceUtil.getInstance().putBean("_key_my_info", new NullBean());

        // The chat logout runs only when RongIM.getInstance() returns an instance.
        if (RongIM.getInstance() != null)
            RongIM.getInstance().logout();
    }

    /**
     * 框架拼URL时需要的接口
     */
    public static String injectToken(String url) {
        // An empty or missing token leaves url untouched. Otherwise the token is appended without
        // encoding: .../user becomes .../user?access_token=t, and .../question?page=2 becomes
        // .../question?page=2&access_token=t.
        String token = getToken();
        if (!NullUtils.handleString(token).equals("")) {
            // The separator check looks for any question mark in the url, so a url that already
            // has a query gets an ampersand.
            if (url.contains("?")) {
                token = "&access_token=" + token;
            } else {
                token = "?access_token=" + token;
            }
            url += token;
        }
        return url;
    }
    /**
     * 框架拼URL时需要的接口，附带用户id
     */
    public static String injectTokenUid(String url) {
        // The token rule is the same as in injectToken. With no token nothing is appended, not
        // even the uid.
        String token = getToken();
        if (!NullUtils.handleString(token).equals("")) {
            if (url.contains("?")) {
                token = "&access_token=" + token;
            } else {
                token = "?access_token=" + token;
            }
            // The uid is added only when a user id is stored, always after the token part: .../x
            // with token t and id 9 gives .../x?access_token=t&uid=9.
            if (!PreferenceUtil.getInstance().getString("__key_user_id").equals("")){
                token = token + "&uid=" + PreferenceUtil.getInstance().getString("__key_user_id");
            }
            url += token;
        }
        return url;
    }
}
