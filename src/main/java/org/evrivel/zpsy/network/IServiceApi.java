/*
 * Retrofit service declarations: each method maps to one GET or POST, with @Query values added to
 * the URL and @Body objects turned into JSON by the Gson converter that Api registers.
 * Api.getInstance().build(IServiceApi.class) returns the implementation. No request is sent until
 * the returned Observable is subscribed, for example by a BaseSubscriber. Every list method but
 * comparePrices takes a pageNo for paging.
 */
package org.evrivel.zpsy.network;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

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

import rx.Observable;

/**
 * Every call returns Observable over BaseEntity, whose error code ResponseHandler.isOffline checks for
 * -2.
 */
public interface IServiceApi {    //======================首页========================

    /**
     * Cache-Control asks for a response no older than 3600 seconds, which is one hour;
     * User-Cache-Type is a non-standard header sent along with it.
     */
    @GET("/genuine/advertisement/getFrontPageList")
    @Headers({"Cache-Control: max-age=3600", "User-Cache-Type: network_no_cache"})
    Observable<BaseEntity<HomeEntity>> getHomeList();

    //=======================扫一扫=================

    @GET("/genuine/user/getByToken")
    Observable<BaseEntity<UserDetailEntity>> getByToken();

    @GET("/genuine/scanRecord/getList")
    Observable<BaseEntity<List<ScanHistoryEntity>>> getScanRecordList(@Query("uuid") String uuid, @Query("pageNo") int pageNo);

    /**
     * The only list call here without a pageNo; results depend on the keyword alone.
     */
    @GET("/genuine/product/comparePrices")
    Observable<BaseEntity<List<GoodsPriceEntity>>> comparePrices(@Query("keyword") String keyword);

    /**
     * With no leading slash, Retrofit resolves this path against the base URL's own path rather
     * than the host root; it matches the slashed paths only while the base URL has no path
     * segment.
     */
    @GET("genuine/product/findById")
    Observable<BaseEntity<ScanHistoryEntity>> findGoodsById(@Query("id") String id, @Query("countryType") String countryType);

    /**
     * A POST that carries uuid in the URL and the ScanReq as a JSON body.
     */
    @POST("/genuine/scanRecord/find")
    Observable<BaseEntity<ScanResultEntity>> getGoodsInfoByCode(@Query("uuid") String uuid, @Body ScanReq postData);

    /**
     * Carries no arguments of its own; besides the path, the request holds only what the client's
     * interceptors add.
     */
    @GET("/genuine/scanRecord/deleteAll")
    Observable<BaseEntity<String>> clearScanRecords();

    /**
     * The query key is goodsId, while the Java parameter is named id.
     */
    @GET("/genuine/scanRecord/deleteById")
    Observable<BaseEntity<String>> deleteScanRecordById(@Query("goodsId") String id);

    /**
     * All four arguments are strings passed through unchanged; any null one is dropped from the
     * URL.
     */
    @GET("/genuine/favorite/favoritesOrCanclefavorites")
    Observable<BaseEntity<String>> favoritesById(@Query("resourceId") String id, @Query("type") String type, @Query("flag") String flag, @Query("countryType") String countryType);

    @GET("/genuine/favorite/getMyFavoritesExposureBarList")
    Observable<BaseEntity<List<ExposeEntity>>> getFavedExposeList(@Query("pageNo") int pageNo);

    @GET("/genuine/favorite/getMyFavoritesGoodsList")
    Observable<BaseEntity<List<ScanHistoryEntity>>> getFavedGoodsList(@Query("pageNo") int pageNo);

    //    =====================积分================
    @GET("/genuine/user/getScoreList")
    Observable<BaseEntity<List<ScoreEntity>>> getScore(@Query("pageNo") int pageNo);

    @GET("/genuine/user/score")
    Observable<BaseEntity<String>> addScoreByType(@Query("type") String type);

    //======================评论=======================

    @GET("/genuine/comment/getComment")
    Observable<BaseEntity<CommentListEntity>> getCommentList(@Query("id") String id, @Query("type") String type, @Query("isforHotFive") boolean isForHotFive, @Query("pageNo") int pageNo);

    /**
     * This method and the next two return the same List<CommentEntity> shape from three paths,
     * each paged by pageNo.
     */
    @GET("/genuine/comment/getMyExposureBarComment")
    Observable<BaseEntity<List<CommentEntity>>> getCommentsExposeList(@Query("pageNo") int pageNo);

    @GET("/genuine/comment/getMyGoodsComment")
    Observable<BaseEntity<List<CommentEntity>>> getMyGoodsComment(@Query("pageNo") int pageNo);

    @GET("/genuine/comment/getMyPreferenceComment")
    Observable<BaseEntity<List<CommentEntity>>> getMyPreferenceComment(@Query("pageNo") int pageNo);


    @POST("/genuine/comment/publish")
    Observable<BaseEntity<String>> postComment(@Body CommentReq postData);

    /**
     * Declaring Object as the payload makes Gson build generic maps, lists, strings, doubles or
     * booleans, so callers must check the type and cast.
     */
    @GET("/genuine/praise/commitPraise")
    Observable<BaseEntity<Object>> commitPraise(@Query("id") String id, @Query("type") String type);

    //=====================消息=====================

    @GET("/genuine/message/getAllMessage")
    Observable<BaseEntity<List<MessageEntity>>> getMessageList(@Query("pageNo") int pageNo);

    //=====================信息反馈=================
    @POST("/genuine/feedback/addFeedback")
    Observable<BaseEntity<String>> submitFeedBack(@Body FeedbackReq postData);

    /**
     * Another path without a leading slash; see findGoodsById for how Retrofit resolves it.
     */
    @GET("genuine/feedback/getMyFeedbackList")
    Observable<BaseEntity<List<FeedbackEntity>>> getFeedBackList(@Query("pageNo") int pageNo);

    @GET("/genuine/report/getMyReportList")
    Observable<BaseEntity<List<FeedbackEntity>>> getReportList(@Query("pageNo") int pageNo);

    //========================设置========================
    @POST("/genuine/user/update")
    Observable<BaseEntity<String>> updateProfile(@Body UpdateProfileReq postData);

    //=====================曝光区================
    @GET("/genuine/exposureBar/getList")
    Observable<BaseEntity<List<ExposeEntity>>> getExposeList(@Query("pageNo") int pageNo, @Query("newsType") String url);

    /**
     * This method and getExposeDetail both return one ExposeEntity, from two different paths that
     * take the same id parameter.
     */
    @GET("/genuine/preference/getContenById")
    Observable<BaseEntity<ExposeEntity>> getZpyxDetail(@Query("id") String id);

    @GET("/genuine/exposureBar/getContenById")
    Observable<BaseEntity<ExposeEntity>> getExposeDetail(@Query("id") String id);

    @GET("/genuine/preference/getList")
    Observable<BaseEntity<List<ExposeEntity>>> getPreferenceList(@Query("pageNo") int pageNo);

    @GET("/genuine/favorite/getMyFavoritesPreferenceList")
    Observable<BaseEntity<List<ExposeEntity>>> getfavoritesPreferenceList(@Query("pageNo") int pageNo);

    //========================登陆========================
    @POST("/genuine/login/loginByTencentAndSina")
    Observable<BaseEntity<UserDetailEntity>> loginAppByTencentAndSina(@Body Login3Req postData);

    /**
     * bindMobile and loginByPhone send the same LoginReq type as the body.
     */
    @POST("/genuine/user/bindMobile")
    Observable<BaseEntity<String>> bindMobile(@Body LoginReq postData);

    @GET("/genuine/user/getAuthorizationCode")
    Observable<BaseEntity<String>> getAuthorizationCode(@Query("mobile") String mobile, @Query("type") String type);

    @POST("/genuine/login/loginAppByPhone")
    Observable<BaseEntity<UserDetailEntity>> loginByPhone(@Body LoginReq postData);

    /**
     * The map becomes a flat JSON object, so its keys are the field names on the wire; the
     * source:android header is fixed to this call alone.
     */
    @POST("/genuine/user/getUploadToken")
    @Headers({"source:android"})
    Observable<BaseEntity<TokenEntity>> getUploadToken(@Body Map<String, String> postData);

    @POST("/genuine/user/encodeDesede")
    Observable<BaseEntity<EidEncodeEntity>> encodeEid(@Body EidEncodeReq postData);

    @POST("/genuine/report/addReport")
    Observable<BaseEntity<String>> reportGoods(@Body ReportReq postData);

}
