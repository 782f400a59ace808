/*
 * Declares the app's HTTP endpoints as Retrofit methods, and Retrofit builds the implementation at
 * runtime from these annotations. Most methods POST a GeneralRequest, one entity or a list of
 * entities as the body, and return an RxJava Observable of a response wrapper. Each path except
 * the one in downloadFile is relative and resolves against the base URL of the Retrofit instance
 * that creates the proxy. The Observables are cold: no request is sent until subscription, and
 * each new subscription sends the request again.
 */
package com.app.vs.software.manageanybusiness.webapi.retrofit;

import com.app.vs.software.manageanybusiness.kotlin.db.entities.BillPaymentEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.CustomerEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.ItemEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.ItemStockEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.MasterUserEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.NewOrderEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.NewPurchaseEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.NewSaleEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.RegistrationEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.ShopProfileEntity;
import com.app.vs.software.manageanybusiness.model.MoneyIO;
import com.app.vs.software.manageanybusiness.webapi.request_response.GeneralRequest;
import com.app.vs.software.manageanybusiness.webapi.request_response.GeneralResponse;
import com.app.vs.software.manageanybusiness.webapi.request_response.LoginRequest;
import com.app.vs.software.manageanybusiness.webapi.request_response.LoginResponse;
import com.app.vs.software.manageanybusiness.webapi.request_response.PurchaseResponse;
import com.app.vs.software.manageanybusiness.webapi.request_response.SaleResponse;
import com.app.vs.software.manageanybusiness.webapi.request_response.TaxReportResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface APIInterface {
    /**
     * Sends three text parts named regId, uploadDate and uploadPath. Each is a RequestBody the
     * caller builds. No file part is attached here, only the values describing an upload.
     */
    @Multipart
    @POST("uploading/dbFileUpload")
    Observable<GeneralResponse> uploadDB(@Part("regId") RequestBody regId, @Part("uploadDate") RequestBody uploadDate, @Part("uploadPath") RequestBody uploadPath);

    /**
     * Each unnamed MultipartBody.Part must carry its own form-data name, since Retrofit adds no
     * name for it. Retrofit skips a null part, so either image can be left out.
     */
    @Multipart
    @POST("uploading/shopProfileImages")
    Observable<GeneralResponse> addShopProfileImages(@Part("regId") RequestBody regId, @Part MultipartBody.Part shopProfileImage, @Part MultipartBody.Part signatureImage);

    /**
     * Sends regId as a form-encoded field rather than JSON. A null value is left out of the form.
     */
    @FormUrlEncoded
    @POST("uploading/getBackupList")
    Observable<GeneralResponse> getBackupList(@Field("regId") String regId);

    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    @POST("register")
    Observable<GeneralResponse> register(@Body RegistrationEntity registrationEntity);

    @POST("addNewUser")
    Observable<GeneralResponse> addNewUser(@Body MasterUserEntity masterUserEntity);

    @POST("updateUser")
    Observable<GeneralResponse> updateUser(@Body MasterUserEntity masterUserEntity);

    /**
     * This is the only endpoint typed to LoginResponse. Its body is converted into that class, and
     * the other calls here use GeneralResponse or a report or sale or purchase wrapper.
     */
    @POST("login")
    Observable<LoginResponse> login(@Body LoginRequest loginRequest);

    /**
     * Fetches configuration data through the GeneralRequest body, and the result comes back in a
     * GeneralResponse.
     */
    @POST("config/getAWSConfigData")
    Observable<GeneralResponse> getConfiguration(@Body GeneralRequest generalRequest);

    @POST("product/getItemStockData")
    Observable<GeneralResponse> getItemStock(@Body GeneralRequest generalRequest);

    /**
     * The update, insertOld and insert stock calls send the same list type to three paths. Which
     * one a caller uses picks the server action, not the payload shape.
     */
    @POST("product/updateItemStockData")
    Observable<GeneralResponse> updateItemStock(@Body List<ItemStockEntity> itemStockEntities);

    @POST("product/insertItemStockOldData")
    Observable<GeneralResponse> addOldItemStock(@Body List<ItemStockEntity> itemStockEntities);

    @POST("product/insertItemStockData")
    Observable<GeneralResponse> addItemStock(@Body List<ItemStockEntity> itemStockEntities);


    /**
     * The get calls below all send a GeneralRequest. Each pairs with an insert call on the same
     * path prefix, which sends a list of that entity.
     */
    @POST("product/getItemData")
    Observable<GeneralResponse> getItem(@Body GeneralRequest generalRequest);

    @POST("product/insertItemData")
    Observable<GeneralResponse> addItem(@Body List<ItemEntity> itemEntities);


    @POST("customer/getCustomerData")
    Observable<GeneralResponse> getCustomer(@Body GeneralRequest generalRequest);

    @POST("customer/insertCustomerData")
    Observable<GeneralResponse> addCustomer(@Body List<CustomerEntity> customerEntities);


    /**
     * Sends a single ShopProfileEntity, unlike the other insert calls, which send lists.
     */
    @POST("user/insertShopProfileData")
    Observable<GeneralResponse> addShopProfile(@Body ShopProfileEntity shopProfileEntity);


    @POST("payment/getBillPaymentData")
    Observable<GeneralResponse> getBillPayment(@Body GeneralRequest generalRequest);

    @POST("payment/insertBillPaymentData")
    Observable<GeneralResponse> addBillPayment(@Body List<BillPaymentEntity> billPaymentEntities);


    @POST("payment/getMoneyIOData")
    Observable<GeneralResponse> getMoneyIO(@Body GeneralRequest generalRequest);

    /**
     * The body is a list of MoneyIO model objects rather than a db entity type.
     */
    @POST("payment/insertMoneyIOData")
    Observable<GeneralResponse> addMoneyIO(@Body List<MoneyIO> moneyIOList);


    /**
     * Purchase data with payments comes back as a PurchaseResponse, not a GeneralResponse.
     */
    @POST("purchase/getNewPurchaseWithPaymentData")
    Observable<PurchaseResponse> getNewPurchaseWithPayment(@Body GeneralRequest generalRequest);

    @POST("purchase/deleteNewPurchaseData")
    Observable<GeneralResponse> deleteNewPurchase(@Body List<NewPurchaseEntity> newPurchaseEntities);

    @POST("purchase/insertNewPurchaseData")
    Observable<GeneralResponse> addNewPurchase(@Body List<NewPurchaseEntity> newPurchaseEntities);


    @POST("sale/getNewSaleData")
    Observable<GeneralResponse> getNewSale(@Body GeneralRequest generalRequest);

    /**
     * This sale endpoint returns SaleResponse. The plain getNewSale above returns a
     * GeneralResponse, so callers need the matching type.
     */
    @POST("sale/getNewSaleWithPaymentData")
    Observable<SaleResponse> getNewSaleWithPayment(@Body GeneralRequest generalRequest);

    @POST("sale/updateNewSaleData")
    Observable<GeneralResponse> updateNewSale(@Body List<NewSaleEntity> newSaleEntities);

    /**
     * Sends new-sale rows to a separate insertOld path, apart from addNewSale below, with the same
     * list type.
     */
    @POST("sale/insertOldNewSaleData")
    Observable<GeneralResponse> oldNewSale(@Body List<NewSaleEntity> newSaleEntities);

    @POST("sale/deleteNewSaleData")
    Observable<GeneralResponse> deleteNewSale(@Body List<NewSaleEntity> newSaleEntities);

    @POST("sale/insertNewSaleData")
    Observable<GeneralResponse> addNewSale(@Body List<NewSaleEntity> newSaleEntities);


    @POST("order/getNewOrderData")
    Observable<GeneralResponse> getNewOrder(@Body GeneralRequest generalRequest);

    /**
     * Delete calls send the whole entity list as the body, not a list of ids.
     */
    @POST("order/deleteNewOrderData")
    Observable<GeneralResponse> deleteNewOrder(@Body List<NewOrderEntity> newOrderEntities);

    @POST("order/insertNewOrderData")
    Observable<GeneralResponse> addNewOrder(@Body List<NewOrderEntity> newOrderEntities);


    /**
     * All three report calls send a GeneralRequest and are typed to TaxReportResponse, so the
     * general and profit reports are decoded with that same class.
     */
    @POST("report/getGeneralReportData")
    Observable<TaxReportResponse> getGenReport(@Body GeneralRequest generalRequest);

    @POST("report/getTaxReportData")
    Observable<TaxReportResponse> getTaxReport(@Body GeneralRequest generalRequest);

    @POST("report/getProfitReportData")
    Observable<TaxReportResponse> getProfitReport(@Body GeneralRequest generalRequest);


}
