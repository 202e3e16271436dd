/*
 * Declares the endpoints that ApiClient's Retrofit instance implements. Each method returns an
 * RxJava Observable of the parsed model and sends its map, normally from CommonParams or a
 * subclass, as URL query parameters, the POST calls included.
 */
package com.braviza.vpn.android.pro.common.network;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import com.braviza.vpn.android.pro.data.billing.model.OrderVerifyModel;
import com.braviza.vpn.android.pro.data.billing.model.ProductModel;
import com.braviza.vpn.android.pro.data.line.LineModel;
import com.braviza.vpn.android.pro.data.update.model.UpdateVersionModel;
import com.braviza.vpn.android.pro.data.user.model.UserInfoModel;

import rx.Observable;

import java.util.Map;

public interface ApiService {

    @GET("api/server/list")
    Observable<LineModel> getServerList(@QueryMap Map<String, Object> params);

    /**
     * A path with a leading slash resolves against the host root, dropping any path in the base
     * URL, while the "api/..." paths resolve relative to it.
     */
    @POST("/payment/order_verify")
    Observable<OrderVerifyModel> verifyOrder(@QueryMap Map<String, Object> params);

    @GET("/payment/product_list")
    Observable<ProductModel> getProductList(@QueryMap Map<String, Object> params);
    @GET("api/user")
    Observable<UserInfoModel> getUser(@QueryMap Map<String, Object> params);

    @GET("api/app_version")
    Observable<UpdateVersionModel> getAppVersion(@QueryMap Map<String, Object> params);

    @POST("/payment/subscribe")
    Observable<OrderVerifyModel> subscribe(@QueryMap Map<String, Object> params);


    @GET("/api/clear_traffic")
    Observable<Object> clearTraffic(@QueryMap Map<String, Object> params);

}
