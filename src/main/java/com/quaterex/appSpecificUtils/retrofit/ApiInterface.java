/*
 * Declares the back-end calls for Retrofit. The actions post the form fields apiuser, apipass and
 * info to the single endpoint PATH, so the server tells them apart only by the info JSON. The
 * declared return type alone decides how Gson reads each answer. The card-sale call posts its own
 * ssl_ fields to another path on the same base URL and returns the raw body, which callers read as
 * text.
 */
package com.quaterex.appSpecificUtils.retrofit;

import com.nornetix.models.BannerData;
import com.nornetix.models.CategoryData;
import com.nornetix.models.EventData;
import com.nornetix.models.LocationData;
import com.nornetix.models.MyTicketResponse;
import com.nornetix.models.PersonProfileData;
import com.nornetix.models.TicketsResponce;
import com.quaterex.appSpecificUtils.response.ServerResponse;
import com.quaterex.appSpecificUtils.response.ServerResponseEvent;
import com.quaterex.appSpecificUtils.response.ServerSignUpResponse;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The ticketing back end. Every action posts the api user, the api password and info, a JSON array
 * whose first item names the action.
 */
public interface ApiInterface {
    /**
     * This is a relative path that Retrofit resolves against MyRetrofit.getBaseUrl(). The base URL
     * must end in a slash, which Retrofit's builder enforces.
     */
    String PATH = "api.php";

    /**
     * Uses the same payload as getEvent, but typed through the ServerResponseEvent subclass; both
     * give a list of EventData in info.
     */
    @FormUrlEncoded
    @POST(PATH)
    Call<ServerResponseEvent> getEventList(@Field("apiuser") String apiUser, @Field("apipass") String apiPass, @Field("info") String info);

    /**
     * Retrofit keeps the full generic type, so Gson builds real EventData items rather than maps.
     */
    @FormUrlEncoded
    @POST(PATH)
    Call<ServerResponse<List<EventData>>> getEvent(@Field("apiuser") String apiUser, @Field("apipass") String apiPass, @Field("info") String info);

    @FormUrlEncoded
    @POST(PATH)
    Call<ServerResponse<TicketsResponce>> getTicketsForEvent(@Field("apiuser") String apiUser, @Field("apipass") String apiPass, @Field("info") String info);

    /**
     * info is read as InitiateOrderResponse, carrying orderid and the order totals.
     */
    @FormUrlEncoded
    @POST(PATH)
    Call<ServerResponse<InitiateOrderResponse>> initiateTicketPurchase(@Field("apiuser") String apiUser, @Field("apipass") String apiPass, @Field("info") String info);

    /**
     * The Object payload is not mapped to a class: Gson gives maps, lists, strings, doubles or
     * booleans, so fields must be read by name. getAppInfo answers the same way.
     */
    @FormUrlEncoded
    @POST(PATH)
    Call<ServerResponse<Object>> confirmOrder(@Field("apiuser") String apiUser, @Field("apipass") String apiPass, @Field("info") String info);

    /**
     * LocationData is also the type of LocalData.location.
     */
    @FormUrlEncoded
    @POST(PATH)
    Call<ServerResponse<List<LocationData>>> getCities(@Field("apiuser") String apiUser, @Field("apipass") String apiPass, @Field("info") String info);

    @FormUrlEncoded
    @POST(PATH)
    Call<ServerResponse<List<BannerData>>> fetchBanners(@Field("apiuser") String apiUser, @Field("apipass") String apiPass, @Field("info") String info);

    /**
     * The answer is not wrapped, so only message and error are read.
     */
    @FormUrlEncoded
    @POST(PATH)
    Call<ServerSignUpResponse> signUpUser(@Field("apiuser") String apiUser, @Field("apipass") String apiPass, @Field("info") String info);

    /**
     * The whole answer is untyped here, and changePassword is the same.
     */
    @FormUrlEncoded
    @POST(PATH)
    Call<Object> forgotPassword(@Field("apiuser") String apiUser, @Field("apipass") String apiPass, @Field("info") String info);

    @FormUrlEncoded
    @POST(PATH)
    Call<Object> changePassword(@Field("apiuser") String apiUser, @Field("apipass") String apiPass, @Field("info") String info);

    /**
     * loginUser and socialLogin both return the profile in info.
     */
    @FormUrlEncoded
    @POST(PATH)
    Call<ServerResponse<PersonProfileData>> loginUser(@Field("apiuser") String apiUser, @Field("apipass") String apiPass, @Field("info") String info);

    @FormUrlEncoded
    @POST(PATH)
    Call<ServerResponse<PersonProfileData>> socialLogin(@Field("apiuser") String apiUser, @Field("apipass") String apiPass, @Field("info") String info);

    @FormUrlEncoded
    @POST(PATH)
    Call<ServerResponse<List<MyTicketResponse>>> getMyTickets(@Field("apiuser") String apiUser, @Field("apipass") String apiPass, @Field("info") String info);

    @FormUrlEncoded
    @POST(PATH)
    Call<ServerResponse<List<CategoryData>>> getCategories(@Field("apiuser") String apiUser, @Field("apipass") String apiPass, @Field("info") String info);

    @FormUrlEncoded
    @POST(PATH)
    Call<ServerResponse<Object>> getAppInfo(@Field("apiuser") String apiUser, @Field("apipass") String apiPass, @Field("info") String info);

    /**
     * Evlon card sale; the gateway answers key=value lines (ssl_result_message, ssl_txn_id).
     */
    @FormUrlEncoded
    @POST("VirtualMerchant/process.do")
    Call<ResponseBody> initiateEvlonPayment(@Field("ssl_merchant_id") String merchantId, @Field("ssl_user_id") String userId,
                                            @Field("ssl_pin") String pin, @Field("ssl_test_mode") boolean testMode,
                                            @Field("ssl_transaction_type") String transactionType, @Field("ssl_card_number") String cardNumber,
                                            @Field("ssl_exp_date") String expiry, @Field("ssl_amount") String amount,
                                            @Field("ssl_cvv2cvc2") String cvv, @Field("ssl_first_name") String name,
                                            @Field("ssl_show_form") boolean showForm, @Field("ssl_result_format") String resultFormat);
}
