/*
 * Declares the Retrofit service for the store's REST backend, where every endpoint is a `route`
 * query value on `index.php` and the HTTP verb often selects the operation on a shared route.
 * Retrofit builds the implementation, and each method returns a `Call` that does nothing until the
 * caller executes or enqueues it. `@FormUrlEncoded` methods send their `@Field` values as a form
 * body, while `@Query` values are appended to the URL after any query already fixed in the path.
 * Only a few methods take an explicit `Authorization` header; the rest send whatever headers the
 * configured client adds.
 */
package com.elvobex.webapi;

import com.elvobex.models.AddAddress.ResponseAddNewAddress;
import com.elvobex.models.AddToCart.ResponseAddToCart;
import com.elvobex.models.AddressList.ResponseGetAddress;
import com.elvobex.models.BrandDetails.ResponseBrandDetail;
import com.elvobex.models.BrandList.ResponseBrandList;
import com.elvobex.models.BrandProductList.ResponseBrandProductList;
import com.elvobex.models.CartView.ResponseGetCart;
import com.elvobex.models.Categories.ResponseCategories;
import com.elvobex.models.CountryList.ResponseCountryList;
import com.elvobex.models.Coupon.ResponseApplyCoupon;
import com.elvobex.models.CouponList.ResponseGetCouponList;
import com.elvobex.models.Credit.ResponsePayCredit;
import com.elvobex.models.ForgotPassword.ResponseForgotPassword;
import com.elvobex.models.GetAccountInfo.ResponseGetAccountInfo;
import com.elvobex.models.HomePageData.ResponseHomePageData;
import com.elvobex.models.Login.ResponseLogin;
import com.elvobex.models.Logout.ResponseLogout;
import com.elvobex.models.Options.ResponseGetOption;
import com.elvobex.models.OrderConfirm.ResponseOrderConfirm;
import com.elvobex.models.OrderDetail.ResponseOrderHistory;
import com.elvobex.models.OrderList.OrderResponse;
import com.elvobex.models.PaymentMethods.ResponsePaymentMethods;
import com.elvobex.models.ProductDetails.ResponseProductDetails;
import com.elvobex.models.Productist.ResponseProductList;
import com.elvobex.models.ReferFriend.ResponseReferFriend;
import com.elvobex.models.Registration.ResponseRegister;
import com.elvobex.models.RemoveFromCart.ResponseRemoveFromCart;
import com.elvobex.models.ResponseApplyVoucher;
import com.elvobex.models.ResponseError;
import com.elvobex.models.ResponseNotifyMe;
import com.elvobex.models.ResponseReOrder;
import com.elvobex.models.ResponseSelectAddress;
import com.elvobex.models.Search.ResponseSearch;
import com.elvobex.models.ShippingAddress.ResponseShippingAddress;
import com.elvobex.models.Token.ResponseToken;
import com.elvobex.models.UpdateCart.ResponseUpdateCart;
import com.elvobex.models.WishList.ResponseAddToWishList;
import com.elvobex.models.WishList.ResponseGetWishList;
import com.elvobex.models.ZoneList.ResponseZoneList;
import com.elvobex.webapi.RefreshMechanism.OldToken;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiInterface {

    /**
     * The path already carries `grant_type=client_credentials`, so this variant posts with no body
     * and passes credentials only through the header argument.
     */
    @POST("index.php?route=feed/rest_api/gettoken&grant_type=client_credentials")
    Call<ResponseToken> getToken(@Header("Authorization") String authorization);

    /**
     * This is the same route and header as the overload above, but it also sends an `OldToken`
     * body, serialized by whichever converter the Retrofit instance registers.
     */
    @POST("index.php?route=feed/rest_api/gettoken&grant_type=client_credentials")
    Call<ResponseToken> getToken(@Header("Authorization") String authorization, @Body OldToken bodyParams);

    @FormUrlEncoded
    @POST("index.php?route=rest/login/login")
    Call<ResponseLogin> loginUser(@Field("email") String email,
                                  @Field("password") String password);

    /**
     * `confirm` is posted as a separate field beside `password`, so any match check between the
     * two is left to the server.
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/register/register")
    Call<ResponseRegister> createAccount(@Field("firstname") String firstname,
                                         @Field("lastname") String lastname,
                                         @Field("email") String email,
                                         @Field("telephone") String telephone,
                                         @Field("password") String password,
                                         @Field("confirm") String confirm,
                                         @Field("country_code") String country_code);

    /**
     * The home route fixes `limit=4` in the path, so callers cannot change how many items per
     * block are requested.
     */
    @GET("index.php?route=rest/home&limit=4")
    Call<ResponseHomePageData> getHomeData();

    @GET("index.php?route=feed/rest_api/search")
    Call<ResponseSearch> search(@Query("limit") String limit,
                                @Query("search") String search);

    @GET("index.php?route=feed/rest_api/products")
    Call<ResponseProductDetails> getProductDetails(@Query(value = "id") String id);

    /**
     * The category, `simple`, `sort`, `order` and `filters` parameters all go into the URL; null
     * arguments are dropped rather than sent empty.
     */
    @GET("index.php?route=feed/rest_api/products")
    Call<ResponseProductList> getProductByCategory(@Query("category") String cat_id,
                                                   @Query("simple") String best_seller,
                                                   @Query("sort") String mSortBy, @Query("order") String order,
                                                   @Query("filters") String filters);

    /**
     * `level=4` is fixed in the path, so the category tree depth is set here and not by callers.
     */
    @GET("index.php?route=feed/rest_api/categories&level=4")
    Call<ResponseCategories> getCategory();

    /**
     * GET, POST, PUT and DELETE on `rest/cart/cart` read, add, update and remove cart lines
     * respectively.
     */
    @GET("index.php?route=rest/cart/cart")
    Call<ResponseGetCart> getCart();

    @FormUrlEncoded
    @POST("index.php?route=rest/cart/cart")
    Call<ResponseAddToCart> addToCart(@Field("product_id") String product_id,
                                      @Field("quantity") String quantity);

    /**
     * The fixed JSON content type only labels the request. The `String` body still goes through
     * the registered converter, so whether it arrives as raw JSON text depends on that converter
     * chain.
     */
    @Headers({"Content-Type:application/json"})
    @POST("index.php?route=rest/cart/cart")
    Call<ResponseAddToCart> addToNewCart(@Header("Authorization") String authorization, @Body String bodyParams);

    /**
     * `key` identifies an existing cart line, and the new quantity replaces the old one through a
     * form-encoded PUT.
     */
    @FormUrlEncoded
    @PUT("index.php?route=rest/cart/cart")
    Call<ResponseUpdateCart> updateCart(@Field("key") String key,
                                        @Field("quantity") String quantity);


    /**
     * DELETE requests carry no form body, so the cart line key goes in the query string instead.
     */
    @DELETE("index.php?route=rest/cart/cart")
    Call<ResponseRemoveFromCart> removeFromCart(@Query("key") String key);

    /**
     * This uses a separate `emptycart` route that takes no parameters and clears the whole cart.
     */
    @DELETE("index.php?route=rest/cart/emptycart")
    Call<ResponseError> removeAllFromCart();

    @POST("index.php?route=rest/logout/logout")
    Call<ResponseLogout> logout();

    @GET("index.php?route=rest/coupon")
    Call<ResponseGetCouponList> getCouponList();

    @FormUrlEncoded
    @POST("index.php?route=rest/cart/coupon")
    Call<ResponseApplyCoupon> applyCouponCode(@Field("coupon") String coupon);

    /**
     * A bodiless DELETE on the coupon route removes whatever coupon is applied; no coupon code is
     * needed.
     */
    @DELETE("index.php?route=rest/cart/coupon")
    Call<ResponseError> removeCouponCode();

    @GET("index.php?route=rest/account/account")
    Call<ResponseGetAccountInfo> getAccontInfo();

    /**
     * A PUT to the same account route that `getAccontInfo` reads replaces the profile fields,
     * which are sent form-encoded.
     */
    @FormUrlEncoded
    @PUT("index.php?route=rest/account/account")
    Call<ResponseUpdateCart> editUserInfo(@Field("firstname") String firstname,
                                          @Field("lastname") String lastname,
                                          @Field("email") String email,
                                          @Field("telephone") String telephone,
                                          @Field("country_code") String country_code);

    @FormUrlEncoded
    @PUT("index.php?route=rest/account/password")
    Call<ResponseUpdateCart> changePassword(@Field("password") String password,
                                            @Field("confirm") String confirm);

    @GET("index.php?route=rest/account/address")
    Call<ResponseGetAddress> getAddress();

    /**
     * The address form field `default` is bound to the parameter `def` because `default` is a Java
     * keyword.
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/account/address")
    Call<ResponseAddNewAddress> addAddress(@Field("mobile") String mobile,
                                           @Field("country_code") String country_code,
                                           @Field("address_title") String address_title,
                                           @Field("flat") String flat,
                                           @Field("road") String road,
                                           @Field("building") String building,
                                           @Field("block") String block,
                                           @Field("landmark") String landmark,
                                           @Field("city") String city,
                                           @Field("country_id") String country_id,
                                           @Field("zone_id") String zone_id,
                                           @Field("default") String def);

    /**
     * This sends the same fields as `addAddress` but as a PUT. The address `id` goes in the URL
     * query while the other fields go in the form body.
     */
    @FormUrlEncoded
    @PUT("index.php?route=rest/account/address")
    Call<ResponseAddNewAddress> updateAddress(@Field("mobile") String mobile,
                                              @Field("country_code") String country_code,
                                              @Field("address_title") String address_title,
                                              @Field("flat") String flat,
                                              @Field("road") String road,
                                              @Field("building") String building,
                                              @Field("block") String block,
                                              @Field("landmark") String landmark,
                                              @Field("city") String city,
                                              @Field("country_id") String country_id,
                                              @Field("zone_id") String zone_id,
                                              @Field("default") String def,
                                              @Query("id") String id);

    @DELETE("index.php?route=rest/account/address")
    Call<ResponseUpdateCart> removeAddress(@Query("id") String id);


    /**
     * The product id is sent as a query parameter even on this POST, so the request has no body.
     */
    @POST("index.php?route=rest/wishlist/wishlist")
    Call<ResponseAddToWishList> addToWishList(@Query("id") String id);

    @DELETE("index.php?route=rest/wishlist/wishlist")
    Call<ResponseAddToWishList> removeFromWishList(@Query("id") String id);

    @GET("index.php?route=rest/wishlist/wishlist")
    Call<ResponseGetWishList> getWishList();

    /**
     * The same confirm route later receives a bodiless PUT through `paymentSucess`; the verb is
     * what tells the two requests apart.
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/confirm/confirm")
    Call<ResponseOrderConfirm> getOrderConfirm(@Field("device_type") String device_type, @Field("device_version") String device_version);

    /**
     * Card holder, number, CVV, expiry and the token flags are all posted together as one
     * form-encoded body.
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/mastercard_pgs")
    Call<ResponsePayCredit> getPay(@Field("name") String cardHolderName,
                                   @Field("cc_number") String cardNumber,
                                   @Field("cvv") String cvvNumber,
                                   @Field("expiry_month") String expiryMonth,
                                   @Field("expiry_year") String expiryYear,
                                   @Field("used_token") String usedToken,
                                   @Field("save_token") String saveToken,
                                   @Field("token") String token);

    @PUT("index.php?route=rest/confirm/confirm")
    Call<ResponseError> paymentSucess();

    /**
     * The orders route serves three purposes: `limit`/`page` return a paged list, `id` returns one
     * order's detail, and a POST with `id` triggers a reorder.
     */
    @GET("index.php?route=rest/order/orders")
    Call<OrderResponse> getOrderList(@Query("limit") String limit, @Query("page") String page);

    @GET("index.php?route=rest/order/orders")
    Call<ResponseOrderHistory> getOrderDetail(@Query("id") String id);

    @POST("index.php?route=rest/order/orders")
    Call<ResponseReOrder> reOrder(@Query("id") String id);

    /**
     * This posts a voucher code to the cart's voucher route, next to the cart coupon route used by
     * `applyCouponCode`.
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/cart/voucher")
    Call<ResponseApplyVoucher> applyGitVoucher(@Field("voucher") String voucher);

    /**
     * The recipient and sender fields, the message and the amount are all sent as form fields to
     * the account voucher route.
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/account/voucher")
    Call<ResponseReferFriend> applyForGiftVoucher(@Field("to_name") String to_name,
                                                  @Field("to_email") String to_email,
                                                  @Field("to_mobile") String to_mobile,
                                                  @Field("from_name") String from_name,
                                                  @Field("from_email") String from_email,
                                                  @Field("from_mobile") String from_mobile,
                                                  @Field("message") String message,
                                                  @Field("amount") String amount);
    /**
     * The bracketed field names are sent literally, so this method only ever submits a single
     * friend at index 0.
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/refer_to_get")
    Call<ResponseReferFriend> setReferFriend(@Field("name") String name,
                                             @Field("email") String email,
                                             @Field("friends[0][name]") String to_name,
                                             @Field("friends[0][email]") String to_email,
                                             @Field("message") String message);

    /**
     * The countries route returns the country list without `id` and that country's zones with
     * `id`, and each case is parsed into its own model.
     */
    @GET("index.php?route=feed/rest_api/countries")
    Call<ResponseCountryList> getCountry();

    @GET("index.php?route=feed/rest_api/countries")
    Call<ResponseZoneList> getZone(@Query(value = "id") String id);

    @FormUrlEncoded
    @POST("index.php?route=rest/forgotten/forgotten")
    Call<ResponseForgotPassword> forgotPassword(@Field("email") String email);

    @FormUrlEncoded
    @POST("index.php?route=rest/payment_method/payments")
    Call<ResponseUpdateCart> setPaymentMethod(@Field("payment_method") String paymentMethodCode,
                                              @Field("agree") String agree,
                                              @Field("comment") String comment);

    @GET("index.php?route=rest/payment_method/payments")
    Call<ResponsePaymentMethods> getPaymentMethods();

    /**
     * `page` is an int, and Retrofit sends it as its string form, for example 2 becomes `page=2`.
     */
    @GET("index.php?route=feed/rest_api/manufacturers")
    Call<ResponseBrandList> getBrandList(@Query("search") String search, @Query("limit") String limit, @Query("page") int page);

    @GET("index.php?route=feed/rest_api/manufacturers")
    Call<ResponseBrandDetail> getBrandDetails(@Query("id") String manufacturerId);

    @GET("index.php?route=feed/rest_api/products")
    Call<ResponseBrandProductList> getBrandProduct(@Query("manufacturer") String brandNme);

    /**
     * This is the same manufacturers route as `getBrandList` but sends only `search`, leaving
     * limit and page to server defaults.
     */
    @GET("index.php?route=feed/rest_api/manufacturers")
    Call<ResponseBrandList> getSearchBrandList(@Query("search") String search);

    /**
     * The device id, device type and notification status are posted as one form to the
     * notification route.
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/notification")
    Call<ResponseError> setNotification(@Field("device_id") String deviceId,
                       @Field("device_type") String device_type,
                       @Field("notification_status") String notifyStatus);

    /**
     * `power_options[]` carries a single value per call, and this request passes its own
     * `Authorization` header instead of relying on shared client headers.
     */
    @GET("index.php?route=feed/rest_api/get_power_data")
    Call<ResponseGetOption> getOption(@Header("Authorization") String authorization,@Query("product_id") String product_id, @Query("current") String current, @Query("power_options[]") String power, @Query("quantity") String quantity);

    @GET
    Call<ResponseGetOption> getOptionSize(@Header("Authorization") String authorization,@Url String url);

    /**
     * This reads shipping addresses from a route separate from the account address route used by
     * `getAddress`.
     */
    @GET("index.php?route=rest/shipping_address/shippingaddress")
    Call<ResponseShippingAddress> getShippingAddress();

    @FormUrlEncoded
    @POST("index.php?route=rest/notify")
    Call<ResponseNotifyMe> notifyMe(@Field("email") String email,
                                      @Field("product_id") String product_id);

    /**
     * `existing=1` is fixed in the path, so this always selects an already saved address by
     * `address_id` rather than creating one.
     */
    @FormUrlEncoded
    @POST("index.php?route=rest/shipping_address/shippingaddress&existing=1")
    Call<ResponseSelectAddress> selectShippingAddress(@Field("address_id") String addressId);

}
