package com.braviza.vpn.android.pro.common.network;

import c.c.f;
import c.c.o;
import c.c.u;

import com.braviza.vpn.android.pro.data.billing.model.OrderVerifyModel;
import com.braviza.vpn.android.pro.data.billing.model.ProductModel;
import com.braviza.vpn.android.pro.data.line.LineModel;
import com.braviza.vpn.android.pro.data.update.model.UpdateVersionModel;
import com.braviza.vpn.android.pro.data.user.model.UserInfoModel;

import reactive.f_2;

import java.util.Map;

/**
 * Every endpoint takes one parameter map, normally from ApiClient.createParams or a CommonParams
 * subclass.
 */
public interface ApiService {

    @f(a = "api/server/list")
    f_2<LineModel> getServerList(@u Map<String, Object> params);

    @o(a = "/payment/order_verify")
    f_2<OrderVerifyModel> verifyOrder(@u Map<String, Object> params);

    @f(a = "/payment/product_list")
    f_2<ProductModel> getProductList(@u Map<String, Object> params);
    @f(a = "api/user")
    f_2<UserInfoModel> getUser(@u Map<String, Object> params);

    @f(a = "api/app_version")
    f_2<UpdateVersionModel> getAppVersion(@u Map<String, Object> params);

    /**
     * Subscription counterpart of verifyOrder; both return OrderVerifyModel.
     */
    @o(a = "/payment/subscribe")
    f_2<OrderVerifyModel> subscribe(@u Map<String, Object> params);


    @f(a = "/api/clear_traffic")
    f_2<Object> clearTraffic(@u Map<String, Object> params);

}
