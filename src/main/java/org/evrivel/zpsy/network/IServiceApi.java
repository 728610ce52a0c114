package org.evrivel.zpsy.network;

import c.c.a_2;
import c.c.f;
import c.c.k;
import c.c.o;
import c.c.t;

import java.util.List;
import java.util.Map;

import org.evrivel.zpsy.entity.BaseEntity;
import org.evrivel.zpsy.entity.CommentEntity;
import org.evrivel.zpsy.entity.CommentListEntity;
import org.evrivel.zpsy.entity.EidEncodeEntity;
import org.evrivel.zpsy.entity.EidEncodeReq;
import org.evrivel.zpsy.entity.ExposeEntity;
import org.evrivel.zpsy.entity.FeedbackEntity;
import org.evrivel.zpsy.entity.GoodsPriceEntity;
import org.evrivel.zpsy.entity.HomeEntity;
import org.evrivel.zpsy.entity.MessageEntity;
import org.evrivel.zpsy.entity.ScanHistoryEntity;
import org.evrivel.zpsy.entity.ScanResultEntity;
import org.evrivel.zpsy.entity.ScoreEntity;
import org.evrivel.zpsy.entity.TokenEntity;
import org.evrivel.zpsy.entity.UserDetailEntity;
import org.evrivel.zpsy.entity.request.CommentReq;
import org.evrivel.zpsy.entity.request.FeedbackReq;
import org.evrivel.zpsy.entity.request.Login3Req;
import org.evrivel.zpsy.entity.request.LoginReq;
import org.evrivel.zpsy.entity.request.ReportReq;
import org.evrivel.zpsy.entity.request.ScanReq;
import org.evrivel.zpsy.entity.request.UpdateProfileReq;

import rx.c_2;

/**
 * Every call returns c_2 over BaseEntity, whose error code ResponseHandler.isOffline checks for
 * -2.
 */
public interface IServiceApi {    //======================首页========================

    /**
     * max-age=3600 is one hour.
     */
    @f(a = "/genuine/advertisement/getFrontPageList")
    @k(a = {"Cache-Control: max-age=3600", "User-Cache-Type: network_no_cache"})
    c_2<BaseEntity<HomeEntity>> getHomeList();

    //=======================扫一扫=================

    @f(a = "/genuine/user/getByToken")
    c_2<BaseEntity<UserDetailEntity>> getByToken();

    /**
     * Paged by pageNo, not by the start/limit keys in ApiParams. The uuid goes with each request.
     */
    @f(a = "/genuine/scanRecord/getList")
    c_2<BaseEntity<List<ScanHistoryEntity>>> getScanRecordList(@t(a = "uuid") String uuid, @t(a = "pageNo") int pageNo);

    @f(a = "/genuine/product/comparePrices")
    c_2<BaseEntity<List<GoodsPriceEntity>>> comparePrices(@t(a = "keyword") String keyword);

    /**
     * No leading slash, unlike most routes. Resolved against BASE_URL, whose path is "/", it gives
     * the same URL.
     */
    @f(a = "genuine/product/findById")
    c_2<BaseEntity<ScanHistoryEntity>> findGoodsById(@t(a = "id") String id, @t(a = "countryType") String countryType);

    /**
     * uuid goes in the query; the scan data is the ScanReq body.
     */
    @o(a = "/genuine/scanRecord/find")
    c_2<BaseEntity<ScanResultEntity>> getGoodsInfoByCode(@t(a = "uuid") String uuid, @a_2 ScanReq postData);

    @f(a = "/genuine/scanRecord/deleteAll")
    c_2<BaseEntity<String>> clearScanRecords();

    /**
     * The id is sent under the key "goodsId", not "id".
     */
    @f(a = "/genuine/scanRecord/deleteById")
    c_2<BaseEntity<String>> deleteScanRecordById(@t(a = "goodsId") String id);

    /**
     * One route, with the path spelled exactly as written. The resource id is sent as "resourceId"
     * along with type, flag and countryType strings.
     */
    @f(a = "/genuine/favorite/favoritesOrCanclefavorites")
    c_2<BaseEntity<String>> favoritesById(@t(a = "resourceId") String id, @t(a = "type") String type, @t(a = "flag") String flag, @t(a = "countryType") String countryType);

    @f(a = "/genuine/favorite/getMyFavoritesExposureBarList")
    c_2<BaseEntity<List<ExposeEntity>>> getFavedExposeList(@t(a = "pageNo") int pageNo);

    @f(a = "/genuine/favorite/getMyFavoritesGoodsList")
    c_2<BaseEntity<List<ScanHistoryEntity>>> getFavedGoodsList(@t(a = "pageNo") int pageNo);

    //    =====================积分================
    @f(a = "/genuine/user/getScoreList")
    c_2<BaseEntity<List<ScoreEntity>>> getScore(@t(a = "pageNo") int pageNo);

    @f(a = "/genuine/user/score")
    c_2<BaseEntity<String>> addScoreByType(@t(a = "type") String type);

    //======================评论=======================

    @f(a = "/genuine/comment/getComment")
    c_2<BaseEntity<CommentListEntity>> getCommentList(@t(a = "id") String id, @t(a = "type") String type, @t(a = "isforHotFive") boolean isForHotFive, @t(a = "pageNo") int pageNo);

    @f(a = "/genuine/comment/getMyExposureBarComment")
    c_2<BaseEntity<List<CommentEntity>>> getCommentsExposeList(@t(a = "pageNo") int pageNo);

    @f(a = "/genuine/comment/getMyGoodsComment")
    c_2<BaseEntity<List<CommentEntity>>> getMyGoodsComment(@t(a = "pageNo") int pageNo);

    @f(a = "/genuine/comment/getMyPreferenceComment")
    c_2<BaseEntity<List<CommentEntity>>> getMyPreferenceComment(@t(a = "pageNo") int pageNo);


    @o(a = "/genuine/comment/publish")
    c_2<BaseEntity<String>> postComment(@a_2 CommentReq postData);

    /**
     * The result type is Object, not the String used by the other write calls.
     */
    @f(a = "/genuine/praise/commitPraise")
    c_2<BaseEntity<Object>> commitPraise(@t(a = "id") String id, @t(a = "type") String type);

    //=====================消息=====================

    @f(a = "/genuine/message/getAllMessage")
    c_2<BaseEntity<List<MessageEntity>>> getMessageList(@t(a = "pageNo") int pageNo);

    //=====================信息反馈=================
    @o(a = "/genuine/feedback/addFeedback")
    c_2<BaseEntity<String>> submitFeedBack(@a_2 FeedbackReq postData);

    /**
     * No leading slash; it resolves to the same URL as "/genuine/..." against BASE_URL.
     */
    @f(a = "genuine/feedback/getMyFeedbackList")
    c_2<BaseEntity<List<FeedbackEntity>>> getFeedBackList(@t(a = "pageNo") int pageNo);

    @f(a = "/genuine/report/getMyReportList")
    c_2<BaseEntity<List<FeedbackEntity>>> getReportList(@t(a = "pageNo") int pageNo);

    //========================设置========================
    @o(a = "/genuine/user/update")
    c_2<BaseEntity<String>> updateProfile(@a_2 UpdateProfileReq postData);

    //=====================曝光区================
    @f(a = "/genuine/exposureBar/getList")
    c_2<BaseEntity<List<ExposeEntity>>> getExposeList(@t(a = "pageNo") int pageNo, @t(a = "newsType") String url);

    /**
     * "getContenById" is the route as written; the same spelling appears in the exposureBar route
     * below.
     */
    @f(a = "/genuine/preference/getContenById")
    c_2<BaseEntity<ExposeEntity>> getZpyxDetail(@t(a = "id") String id);

    @f(a = "/genuine/exposureBar/getContenById")
    c_2<BaseEntity<ExposeEntity>> getExposeDetail(@t(a = "id") String id);

    @f(a = "/genuine/preference/getList")
    c_2<BaseEntity<List<ExposeEntity>>> getPreferenceList(@t(a = "pageNo") int pageNo);

    @f(a = "/genuine/favorite/getMyFavoritesPreferenceList")
    c_2<BaseEntity<List<ExposeEntity>>> getfavoritesPreferenceList(@t(a = "pageNo") int pageNo);

    //========================登陆========================
    @o(a = "/genuine/login/loginByTencentAndSina")
    c_2<BaseEntity<UserDetailEntity>> loginAppByTencentAndSina(@a_2 Login3Req postData);

    @o(a = "/genuine/user/bindMobile")
    c_2<BaseEntity<String>> bindMobile(@a_2 LoginReq postData);

    @f(a = "/genuine/user/getAuthorizationCode")
    c_2<BaseEntity<String>> getAuthorizationCode(@t(a = "mobile") String mobile, @t(a = "type") String type);

    @o(a = "/genuine/login/loginAppByPhone")
    c_2<BaseEntity<UserDetailEntity>> loginByPhone(@a_2 LoginReq postData);

    /**
     * The only call with a raw Map body and an extra "source:android" header line.
     */
    @o(a = "/genuine/user/getUploadToken")
    @k(a = {"source:android"})
    c_2<BaseEntity<TokenEntity>> getUploadToken(@a_2 Map<String, String> postData);

    @o(a = "/genuine/user/encodeDesede")
    c_2<BaseEntity<EidEncodeEntity>> encodeEid(@a_2 EidEncodeReq postData);

    @o(a = "/genuine/report/addReport")
    c_2<BaseEntity<String>> reportGoods(@a_2 ReportReq postData);

}
