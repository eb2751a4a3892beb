/*
 * Maps the app's server calls onto Retrofit 1 requests: each annotation gives the HTTP method and
 * relative path, and each @Query, @Field or @Path parameter names the request key it fills, which
 * often differs from the Java parameter name. Methods that return void and take a Callback run
 * asynchronously and hand the parsed body to that callback, while methods that return a model type
 * run synchronously on the calling thread. The endpoint chosen in MagzterService when the proxy is
 * built decides which host and prefix each relative path reaches.
 */
package com.talvarex.magzter.apis;

import com.garvalix.model.AdvertisementCampign;
import com.garvalix.model.Banners;
import com.garvalix.model.Flag;
import com.garvalix.model.Forex;
import com.garvalix.model.GetArticle;
import com.garvalix.model.GetDetailedArticles;
import com.garvalix.model.IsIssuePurchased;
import com.garvalix.model.IssueVersion;
import com.garvalix.model.MagazineMetaData;
import com.garvalix.model.PublisherOtherMagazine;
import com.garvalix.model.RedeemCoupons;
import com.garvalix.model.Status;
import com.garvalix.model.StoreID;
import com.garvalix.model.SubscriptionPriceNew;
import com.garvalix.model.TrackAd;
import com.garvalix.model.User;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ApiServices {

	/**
	 * Asynchronous; the Gson converter set on the adapter turns the JSON body into a List of
	 * Banners before the callback runs.
	 */
	@GET("/getNsBannersMag.php")
	void getBanners(@Query("mid") String magId,@Query("ispub") String isPub,@Query("device") String dev, Callback<List<Banners>> callback);

	@GET("/nSMagMetaAnd.php")
	void getMagazineMetaData(@Query("mid") String magId, @Query("dev") String dev, Callback<List<MagazineMetaData>> callback);

	/**
	 * The issue range goes in frst_dt and lst_dt as plain strings; getSpecialIssues below sends
	 * the same five keys to a different script and parses into the same IssueVersion type.
	 */
	@GET("/getNsIssuesMag.php")
	void getIssues(@Query("mag_id") String magId, @Query("frst_dt")String frist_dt,@Query("lst_dt")String lst_dt,@Query("mcv") String mcv, @Query("dev") String dev,Callback<IssueVersion> callback);


	@GET("/getNsSplIssues.php")
	void getSpecialIssues(@Query("mag_id") String magId,@Query("frst_dt")String frist_dt,@Query("lst_dt")String lst_dt, @Query("mcv") String mcv,@Query("dev") String dev, Callback<IssueVersion> callback);


	@GET("/getNSPubIssues.php")
	void getPubIssues(@Query("mag_id") String magId,@Query("user_id") String userId ,Callback<IssueVersion> callback);

    @GET("/getNsCurrencyRate.php")
	void getForexRates(Callback<List<Forex>> callback);

	@GET("/nsIsPurchased.php")
	void getIsUserPurchased(@Query("item_id")String itemId,@Query("user_id")String userId,@Query("mid") String magId, @Query("issue_id") String issueId, @Query("lib_id") String libraryId,@Query("is_publisher") String isPub,@Query("udid") String udid,@Query("device_name") String deviceName,@Query("os") String os,@Query("downloadtype") String downloadType,@Query("token") String token, Callback<List<IsIssuePurchased>> callback1);

	/**
	 * Synchronous: the call blocks until the list is parsed and throws a RetrofitError on network
	 * or parse failure, so it must not run on Android's main thread.
	 */
	@GET("/getNsCc.php")
	List<StoreID> getStoreId();



	/**
	 * Unlike the short script paths above, this path carries its own /services/mobile/v4 prefix,
	 * so it lands under that prefix only on a host-level endpoint such as the one
	 * getPurchaseCheckServices builds.
	 */
	@GET("/services/mobile/v4/nl/get_autorenewals.php")
	void checkPurchases(@Query("user_id") String userId, @Query("payment_reciept") String userName,@Query("device_id")String udid,@Query("country") String countryId,Callback<Flag> callback);


	@GET("/getNsSubscriptionPrice_vfive.php")
	void getSubscriptionPriceDev(@Query("mid") String magId, Callback<SubscriptionPriceNew> callback);


	/**
	 * Callback<Response> makes Retrofit hand over the raw HTTP response without running the Gson
	 * converter, so the caller reads the body itself.
	 */
	@GET("/nsInsertSubAndroid.php")
    void insertSubscription(@Query("mag_id")String magId,@Query("sub_dur")String subDuration,@Query("price")String price,@Query("payment")String payment,@Query("paymentval")String paymentVal,@Query("user_id")String userId,@Query("reference")String reference,@Query("mode")String mode, Callback<Response> callback);

	@GET("/nsInsertSubAndroid_vfive.php")
	void insertSubscriptionDev(@Query("mag_id")String magId,@Query("sub_dur")String subDuration,@Query("payment")String payment,@Query("paymentval")String paymentVal,@Query("user_id")String userId,@Query("reference")String reference,@Query("mode")String mode, Callback<Response> callback);



	@GET("/nsInsertPurAndroid.php")
    void insertPurchase(@Query("iss_id")String magId,@Query("user_id")String userId,@Query("reference")String reference,@Query("mode")String mode,Callback<Response> callback);

	/**
	 * Adds payment_reciept to the insertPurchase keys; the issue id travels as iss_id even though
	 * the parameter is named magId.
	 */
	@GET("/nsInsertPurAndroid_vfive.php")
	void insertSingleIssuePurchase(@Query("iss_id")String magId,@Query("user_id")String userId,@Query("reference")String reference,@Query("mode")String mode,@Query("payment_reciept")String paymentReceipt,Callback<Response> callback);



	@FormUrlEncoded
	@POST("/nsGuestAuth.php")
	void guestLogin(@Field("udid") String deviceId,@Field("token") String deviceToken,@Field("language") String language,@Field("country_code") String countryCode,@Field("dev") String deviceName,@Field("app_version") String version,@Field("mid") String magId,Callback<User>  callback);


	@GET("/services/mobile/dynamo/updatelastlogin.php")
	void updateLastLogin(@Query("user_id") String userId,@Query("dev") String devName,@Query("cc") String CC,@Query("lang") String laguange,@Query("uID") String uuid,@Query("udid") String lastUdid,@Query("mid")String magId,Callback<Status> statusCallback);


	/**
	 * Synchronous; the caller supplies the whole path after the endpoint, which fills the {url}
	 * placeholder.
	 */
	@GET("/{url}")
	GetArticle getDetailedArticle(@Path("url") String url);

	/**
	 * Both {artid} placeholders are filled from articleId, so magId m1, issueId i2 and articleId
	 * 55 request /articles/m1/i2/55/55.json.
	 */
	@GET("/articles/{magid}/{issueid}/{artid}/{artid}.json")
	GetArticle getDetailedArticleShare(@Path("magid") String magId,@Path("issueid") String issueId,@Path("artid") String articleId);


	/**
	 * Synchronous with nineteen query keys; getAdCampaignDev below takes the identical list and
	 * differs only in calling getAds_test.php.
	 */
	@GET("/getAds.php")
	AdvertisementCampign getAdCampaign(@Query("age")String age,@Query("cat")String cat,@Query("con")String con,@Query("dev")String dev,@Query("dtype")String dtype,@Query("gender")String gender,@Query("issid")String issid,@Query("lan")String lan,@Query("libid")String libid,@Query("mid")String mid,
									   @Query("mtype")String mtype,@Query("os")String os,@Query("pid")String pid,@Query("scat")String scat,@Query("sid")String sid,@Query("ucon")String ucon,@Query("uid")String uid,@Query("ulan")String ulan,@Query("ns")String ns);

	@GET("/getAds_test.php")
	AdvertisementCampign getAdCampaignDev(@Query("age")String age,@Query("cat")String cat,@Query("con")String con,@Query("dev")String dev,@Query("dtype")String dtype,@Query("gender")String gender,@Query("issid")String issid,@Query("lan")String lan,@Query("libid")String libid,@Query("mid")String mid,
									   @Query("mtype")String mtype,@Query("os")String os,@Query("pid")String pid,@Query("scat")String scat,@Query("sid")String sid,@Query("ucon")String ucon,@Query("uid")String uid,@Query("ulan")String ulan,@Query("ns")String ns);


	@GET("/services/mobile/v4/cl/articles/getArticlesByMag.php")
	GetDetailedArticles getIssueArticles(@Query("mag_id")String magId,@Query("p")String page);


	/**
	 * Several keys differ from the parameter names: status is sent as sid, mCc as mcon,
	 * countryCode as ucon and internalId as intid, so map values by key when calling this or
	 * trackAdCampaignDev.
	 */
	@GET("/trackad.php")
	TrackAd trackAdCampaign(@Query("cid")String cid,@Query("uniqid")String uniqid,@Query("pid")String pid,@Query("aid")String advertisementId,@Query("uid")String userId,@Query("dev")String dev,@Query("os")String os,
							@Query("udid")String udid,@Query("intid")String internalId,@Query("mid")String magId,@Query("pageno")String pageNo,@Query("sess")String session,@Query("isnews")String isNews,
							@Query("ucon")String countryCode,@Query("mcon")String mCc,@Query("sid")String status,@Query("eventcnt")String eventCount,@Query("issid")String issueId,@Query("ns")String ns);


	@GET("/trackad_test.php")
	TrackAd trackAdCampaignDev(@Query("cid")String cid,@Query("uniqid")String uniqid,@Query("pid")String pid,@Query("aid")String advertisementId,@Query("uid")String userId,@Query("dev")String dev,@Query("os")String os,
							@Query("udid")String udid,@Query("intid")String internalId,@Query("mid")String magId,@Query("pageno")String pageNo,@Query("sess")String session,@Query("isnews")String isNews,
							@Query("ucon")String countryCode,@Query("mcon")String mCc,@Query("sid")String status,@Query("eventcnt")String eventCount,@Query("issid")String issueId,@Query("ns")String ns);


	/**
	 * Keys do not match the parameter names: deviceType goes out as lan, deviceMod as ns and
	 * countryCode as mid.
	 */
	@GET("/services/mobile/v4/nl/availpromo.php")
	void redeemCoupon(@Query("uid")String userId,@Query("coupon_code")String couponCode,@Query("uuid")String deviceId,@Query("lan")String deviceType,@Query("ns")String deviceMod,@Query("mid")String countryCode,Callback<RedeemCoupons> callback);


	@GET("/getNsPubMag.php")
	void getPublisherOtherMagazine(@Query("mid")String magId,@Query("dev")String devType,Callback<List<PublisherOtherMagazine>> callback);

}
