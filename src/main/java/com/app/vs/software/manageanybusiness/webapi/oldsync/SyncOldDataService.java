/*
 * Uploads the locally stored business data to the server one category at a time, then writes the
 * server's returned records back into the local database. onHandleIntent starts a chain in
 * uploadUpdate. Each step launches one asynchronous request or AsyncTask, and that step's result
 * handler calls uploadUpdate again with its own step number, which reports to the callback and
 * starts the step numbered one higher. A failed registration, item, customer or party step ends
 * the chain with onError; any other failure is reported through onResult and the chain goes on.
 * Clients bind through OldDataSyncBinder and register a SyncOldDataCallback; every callback call
 * is skipped while none is set, and calls may arrive on the main thread or on a background thread
 * depending on the step.
 */
package com.app.vs.software.manageanybusiness.webapi.oldsync;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.database.MySQLiteHelper;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.BillPaymentEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.CustomerEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.ItemEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.ItemStockEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.NewOrderEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.NewPurchaseEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.NewSaleEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.RegistrationEntity;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.ShopProfileEntity;
import com.app.vs.software.manageanybusiness.model.MoneyIO;
import com.app.vs.software.manageanybusiness.model.Registration;
import com.app.vs.software.manageanybusiness.model.ShopProfile;
import com.app.vs.software.manageanybusiness.utils.AWSUtility;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.webapi.ResponseType;
import com.app.vs.software.manageanybusiness.webapi.request_response.GeneralResponse;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIClient;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIInterface;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * onHandleIntent only launches the first request and returns; the rest of the steps finish later
 * on Rx and AsyncTask threads, and the service also accepts binds so a client can reach this
 * instance.
 */
public class SyncOldDataService extends IntentService {

    private static final String TAG = "SyncOldDataService";
    /**
     * Returned from each onBind so a bound client can call getService() and then setCallback().
     */
    private final IBinder mBinder = new OldDataSyncBinder();
    /**
     * Receives progress lines, per-step results, the fatal error and completion. It may stay null,
     * in which case every report is dropped, so a client should set it before starting the service
     * to see the first messages.
     */
    private SyncOldDataCallback callback;
    /**
     * Id of the first stored registration, read once in onCreate and handed to SyncOldDataUtil.
     */
    private String regId;
    private Context context;
    private Registration registration;
    private static SyncOldDataService service;
    /**
     * Shared by the shop-profile and database-backup tasks, each of which opens and closes it;
     * this works because the chain never runs two steps at the same time.
     */
    private MyDataSource dataSource;
    /**
     * Parses the data field of each successful response back into entity objects.
     */
    private Gson gson;
    /**
     * Supplies the entities each step uploads and receives, through its update methods, the lists
     * the server sends back.
     */
    private SyncOldDataUtil syncOldDataUtil;
    private int currentSyncDataType;

    /**
     * The name is passed to IntentService, which uses it for its worker thread.
     */
    public SyncOldDataService() {
        super("SyncOldDataService");
    }

    /**
     * Prepares shared state before any intent is handled: the application context for Util, the
     * shared data source, Gson and a SyncOldDataUtil built with the first registration's id.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Util.context = getApplicationContext();
        Util.resetUser();
        context = this;
        dataSource = new MyDataSource(context);
        service = this;

        // A separate, short-lived data source reads the registrations. get(0) needs at least one
        // stored registration; with an empty list onCreate throws IndexOutOfBoundsException.
        MyDataSource dataSource = new MyDataSource(this);
        dataSource.open();
        List<Registration> registrations = dataSource.getAllRegistrations();
        registration = registrations.get(0);
        dataSource.close();
        regId = registration.getId();
        gson = new Gson();
        syncOldDataUtil = new SyncOldDataUtil(getApplicationContext(), regId);
    }

    /**
     * Starts the chain by reporting step 0 as a success, so uploadUpdate moves on to step 1. The
     * call returns as soon as the first request is launched.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        uploadUpdate(0, true, "", null);
    }

    /**
     * Single point every step reports to. current is the step that just finished; its result goes
     * to the callback, then current + 1 selects the next step. Steps therefore run in the numeric
     * order of the SyncDataType constants, and each step must report exactly once, or the chain
     * would either stall or run twice.
     */
    private void uploadUpdate(int current, boolean isSuccess, String message, Throwable error) {
        Log.d(TAG, "uploadUpdate current:" + current + " isSuccess:" + isSuccess + " error:" + error);
        // Registration, item, customer and party failures stop the chain: onError is sent, no
        // further step starts, and neither onResult nor onComplete follows.
        if (!isSuccess && (current == SyncDataType.REGISTRATION || current == SyncDataType.ITEM || current == SyncDataType.CUSTOMER || current == SyncDataType.PARTY)) {
            if (callback != null)
                callback.onError(error, message);
        } else {
            // The opening call from onHandleIntent also lands here, so the callback first receives
            // onResult(true, "") before step 1 starts.
            if (callback != null)
                callback.onResult(isSuccess, message);
            // Example: once SALE reports success or a failure, current becomes SALE + 1 and the
            // matching case below starts that upload.
            current++;
            // MONEY_IO counts as the last step; once it has reported, onComplete ends the run and
            // nothing else starts.
            if (current > SyncDataType.MONEY_IO) {
                if (callback != null)
                    callback.onComplete();
                return;
            }
            // Every value from the first step up to MONEY_IO needs a case here; a value without a
            // case would start nothing, and the chain would stop with no further report.
            switch (current) {
                case SyncDataType.REGISTRATION:
                    updateProgress("Syncing registration...");
                    uploadRegistration();
                    break;
                case SyncDataType.DB_BACKUP:
                    updateProgress("Taking database backup...");
                    uploadDBNew();
                    break;
                case SyncDataType.SHOP_PROFILE:
                    updateProgress("Syncing shop profile...");
                    uploadShopProfileImages();
                    break;
                case SyncDataType.CUSTOMER:
                    updateProgress("Syncing customer...");
                    uploadCustomer();
                    break;
                case SyncDataType.PARTY:
                    updateProgress("Syncing party...");
                    uploadParty();
                    break;
                case SyncDataType.ITEM:
                    updateProgress("Syncing item...");
                    uploadItem();
                    break;
                case SyncDataType.ITEM_STOCK:
                    updateProgress("Syncing stock...");
                    uploadItemStock();
                    break;
                case SyncDataType.SALE:
                    updateProgress("Syncing sale...");
                    uploadSale();
                    break;
                case SyncDataType.SALE_PAYMENT:
                    updateProgress("Syncing sale payment...");
                    uploadPaymentSale();
                    break;
                case SyncDataType.PURCHASE:
                    updateProgress("Syncing purchase...");
                    uploadPurchase();
                    break;
                case SyncDataType.PURCHASE_PAYMENT:
                    updateProgress("Syncing purchase payment...");
                    uploadPaymentPurchase();
                    break;
                case SyncDataType.ORDER:
                    updateProgress("Syncing order...");
                    uploadOrder();
                    break;
                case SyncDataType.ORDER_PAYMENT:
                    updateProgress("Syncing order payment...");
                    uploadPaymentOrder();
                    break;
                case SyncDataType.MONEY_IO:
                    updateProgress("Syncing other income/expenses...");
                    uploadMoneyIO();
                    break;
            }
        }
    }

    /**
     * Sends a status line to the callback before a step's request starts; dropped when no callback
     * is set.
     */
    private void updateProgress(String message) {
        if (callback != null)
            callback.updateProgressMessage(message);
    }

    /**
     * Sends all sale entities from SyncOldDataUtil in one request. The success branch moves
     * parsing and the local update onto an AsyncTask thread, and the chain continues from that
     * thread, so the next step is launched off the main thread.
     */
    private void uploadSale() {
        List<NewSaleEntity> newSaleEntities = syncOldDataUtil.getAllNewSaleEntities();
        // observeOn makes the observer run on the main thread and subscribeOn puts the request on
        // the io scheduler; their order in the chain does not change that.
        APIClient.getInstance().create(APIInterface.class)
                .oldNewSale(newSaleEntities)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    // The Disposable is not kept, so the request cannot be cancelled from here.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final GeneralResponse response) {
                        Log.d(TAG, "onNext status:" + response.getStatus() + " message:" + response.getMessage() + " data:" + response.getData());
                        // Status is compared case-insensitively with STATUS_SUCCESS; any other
                        // status counts as a failure and is reported with a null error.
                        if (response.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
                            // AsyncTask.execute keeps JSON parsing and the database update off the
                            // main thread. uploadUpdate is called from there too, so the next
                            // step's progress and result callbacks arrive on that background
                            // thread.
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The data field is parsed as a NewSaleEntity list, the same
                                    // type that was uploaded, and the local update finishes before
                                    // uploadUpdate starts the next step.
                                    List<NewSaleEntity> resNewSaleEntities = gson.fromJson(response.getData(), new TypeToken<List<NewSaleEntity>>() {
                                    }.getType());
                                    syncOldDataUtil.updateNewSaleEntities(resNewSaleEntities);
                                    uploadUpdate(SyncDataType.SALE, true, "Sale data synced", null);
                                }
                            });
                        } else {
                            // SALE is not a fatal step, so this failure goes out through
                            // onResult(false, ...) and the chain continues.
                            uploadUpdate(SyncDataType.SALE, false, "Sale data not synced", null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Network and conversion errors from the Rx chain end here; the throwable
                        // is passed on to the callback along with the message.
                        uploadUpdate(SyncDataType.SALE, false, "Sale data not synced", e);
                    }

                    // Left empty because each step advances only from onNext or onError; advancing
                    // here as well would start the next step twice.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same flow as uploadSale for purchases. A purchase failure is not fatal, so the run goes on
     * to the next step either way.
     */
    private void uploadPurchase() {
        List<NewPurchaseEntity> newPurchaseEntities = syncOldDataUtil.getAllNewPurchaseEntities();
        APIClient.getInstance().create(APIInterface.class)
                .addNewPurchase(newPurchaseEntities)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final GeneralResponse response) {
                        Log.d(TAG, "onNext status:" + response.getStatus() + " message:" + response.getMessage() + " data:" + response.getData());
                        if (response.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Parsed as a NewPurchaseEntity list off the main thread
                                    // before the local update and the next step.
                                    List<NewPurchaseEntity> resNewPurchaseEntities = gson.fromJson(response.getData(), new TypeToken<List<NewPurchaseEntity>>() {
                                    }.getType());
                                    syncOldDataUtil.updateNewPurchaseEntities(resNewPurchaseEntities);
                                    uploadUpdate(SyncDataType.PURCHASE, true, "Purchase data synced", null);
                                }
                            });
                        } else {
                            uploadUpdate(SyncDataType.PURCHASE, false, "Purchase data not synced", null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        uploadUpdate(SyncDataType.PURCHASE, false, "Purchase data not synced", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uploads items with the same request, parse and update pattern, but ITEM is a fatal step: a
     * non-success status or an error here ends the run with onError.
     */
    private void uploadItem() {
        List<ItemEntity> itemEntities = syncOldDataUtil.getAllItemEntities();
        APIClient.getInstance().create(APIInterface.class)
                .addItem(itemEntities)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final GeneralResponse response) {
                        Log.d(TAG, "onNext status:" + response.getStatus() + " message:" + response.getMessage() + " data:" + response.getData());
                        if (response.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    List<ItemEntity> resItemEntities = gson.fromJson(response.getData(), new TypeToken<List<ItemEntity>>() {
                                    }.getType());
                                    syncOldDataUtil.updateItemEntities(resItemEntities);
                                    uploadUpdate(SyncDataType.ITEM, true,"Item data synced", null);
                                }
                            });
                        }else {
                            // A non-success status gives onError a null throwable, so the callback
                            // has only the message to go on.
                            uploadUpdate(SyncDataType.ITEM, false,"Item data not synced", null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        uploadUpdate(SyncDataType.ITEM, false,"Item data not synced", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Stock rows are sent with addOldItemStock, and the returned list is handed to
     * updateItemStockEntities on a background thread. A failure here is reported and the run moves
     * on.
     */
    private void uploadItemStock() {
        List<ItemStockEntity> itemStockEntities = syncOldDataUtil.getAllItemStockEntities();
        APIClient.getInstance().create(APIInterface.class)
                .addOldItemStock(itemStockEntities)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final GeneralResponse response) {
                        Log.d(TAG, "onNext status:" + response.getStatus() + " message:" + response.getMessage() + " data:" + response.getData());
                        if (response.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    List<ItemStockEntity> resItemStockEntities = gson.fromJson(response.getData(), new TypeToken<List<ItemStockEntity>>() {
                                    }.getType());
                                    syncOldDataUtil.updateItemStockEntities(resItemStockEntities);
                                    uploadUpdate(SyncDataType.ITEM_STOCK, true,"Item stock data synced", null);
                                }
                            });
                        }else {
                            uploadUpdate(SyncDataType.ITEM_STOCK, false,"Item stock data not synced", null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        uploadUpdate(SyncDataType.ITEM_STOCK, false,"Item stock data not synced", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Customers are a fatal step. They use the same addCustomer call as uploadParty; the two steps
     * differ only in the SyncOldDataUtil getter and update method and in the step number they
     * report.
     */
    private void uploadCustomer() {
        List<CustomerEntity> customerEntities = syncOldDataUtil.getAllCustomerEntities();
        APIClient.getInstance().create(APIInterface.class)
                .addCustomer(customerEntities)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final GeneralResponse response) {
                        Log.d(TAG, "onNext status:" + response.getStatus() + " message:" + response.getMessage() + " data:" + response.getData());
                        if (response.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    List<CustomerEntity> resCustomerEntities = gson.fromJson(response.getData(), new TypeToken<List<CustomerEntity>>() {
                                    }.getType());
                                    syncOldDataUtil.updateCustomerEntities(resCustomerEntities);
                                    uploadUpdate(SyncDataType.CUSTOMER, true, "Customer data synced", null);
                                }
                            });
                        }else {
                            uploadUpdate(SyncDataType.CUSTOMER, false, "Customer data not synced", null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        uploadUpdate(SyncDataType.CUSTOMER, false, "Customer data not synced", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Parties are read as CustomerEntity and sent through addCustomer too. The response is parsed
     * as CustomerEntity and passed to updatePartyEntities, and a failure here also ends the run.
     */
    private void uploadParty() {
        List<CustomerEntity> partyEntities = syncOldDataUtil.getAllPartyEntities();
        APIClient.getInstance().create(APIInterface.class)
                .addCustomer(partyEntities)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final GeneralResponse response) {
                        Log.d(TAG, "onNext status:" + response.getStatus() + " message:" + response.getMessage() + " data:" + response.getData());
                        if (response.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    List<CustomerEntity> resPartyEntities = gson.fromJson(response.getData(), new TypeToken<List<CustomerEntity>>() {
                                    }.getType());
                                    syncOldDataUtil.updatePartyEntities(resPartyEntities);
                                    uploadUpdate(SyncDataType.PARTY, true, "Party data synced", null);
                                }
                            });
                        }else {
                            uploadUpdate(SyncDataType.PARTY, false, "Party data not synced", null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        uploadUpdate(SyncDataType.PARTY, false, "Party data not synced", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends one registration entity rather than a list. The response is parsed and stored directly
     * in onNext on the main thread, without the AsyncTask hop the list steps use.
     */
    private void uploadRegistration() {
        RegistrationEntity registrationEntity = syncOldDataUtil.getRegistrationsEntity();
        // An app type of 0 is sent as 1; any other value is sent unchanged, for example 2 stays 2.
        if (registrationEntity.getAppType() == 0) {
            registrationEntity.setAppType(1);
        }
        APIClient.getInstance().create(APIInterface.class)
                .register(registrationEntity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "Disposable");
                    }

                    @Override
                    public void onNext(GeneralResponse response) {
                        Log.d(TAG, "onNext status:" + response.getStatus() + " message:" + response.getMessage() + " data:" + response.getData());
                        if (response.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
                            // For this step the response data holds a single RegistrationEntity,
                            // not a list.
                            RegistrationEntity resRegistrationEntity = gson.fromJson(response.getData(), RegistrationEntity.class);
                            syncOldDataUtil.updateRegistrationEntity(resRegistrationEntity);
                            uploadUpdate(SyncDataType.REGISTRATION, true, "Registration data synced", null);
                        }else {
                            uploadUpdate(SyncDataType.REGISTRATION, false, "Registration data not synced", null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        uploadUpdate(SyncDataType.REGISTRATION, false, "Registration data not synced", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Purchase, sale and order payments all go through addBillPayment with BillPaymentEntity
     * lists. The three steps differ only in the SyncOldDataUtil getter and update method they call
     * and in the step number they report.
     */
    private void uploadPaymentPurchase() {
        List<BillPaymentEntity> billPaymentPurchaseEntities = syncOldDataUtil.getAllBillPaymentPurchaseEntities();
        APIClient.getInstance().create(APIInterface.class)
                .addBillPayment(billPaymentPurchaseEntities)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final GeneralResponse response) {
                        Log.d(TAG, "onNext status:" + response.getStatus() + " message:" + response.getMessage() + " data:" + response.getData());
                        if (response.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    List<BillPaymentEntity> resBillPaymentPurchaseEntities = gson.fromJson(response.getData(), new TypeToken<List<BillPaymentEntity>>() {
                                    }.getType());
                                    syncOldDataUtil.updateBillPaymentPurchaseEntities(resBillPaymentPurchaseEntities);
                                    uploadUpdate(SyncDataType.PURCHASE_PAYMENT, true, "Purchase payment data synced", null);
                                }
                            });
                        }else {
                            uploadUpdate(SyncDataType.PURCHASE_PAYMENT, false, "Purchase payment data not synced", null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        uploadUpdate(SyncDataType.PURCHASE_PAYMENT, false, "Purchase payment data not synced", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sale payments; a failure is not fatal, as with the other payment steps.
     */
    private void uploadPaymentSale() {
        List<BillPaymentEntity> billPaymentSaleEntities = syncOldDataUtil.getAllBillPaymentSaleEntities();
        APIClient.getInstance().create(APIInterface.class)
                .addBillPayment(billPaymentSaleEntities)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final GeneralResponse response) {
                        Log.d(TAG, "onNext status:" + response.getStatus() + " message:" + response.getMessage() + " data:" + response.getData());
                        if (response.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    List<BillPaymentEntity> resBillPaymentSaleEntities = gson.fromJson(response.getData(), new TypeToken<List<BillPaymentEntity>>() {
                                    }.getType());
                                    syncOldDataUtil.updateBillPaymentSaleEntities(resBillPaymentSaleEntities);
                                    uploadUpdate(SyncDataType.SALE_PAYMENT, true, "Sale payment data synced", null);
                                }
                            });
                        }else {
                            uploadUpdate(SyncDataType.SALE_PAYMENT, false, "Sale payment data not synced", null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        uploadUpdate(SyncDataType.SALE_PAYMENT, false, "Sale payment data not synced", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Orders follow the list pattern with NewOrderEntity; a failure is not fatal.
     */
    private void uploadOrder() {
        List<NewOrderEntity> newOrderEntities = syncOldDataUtil.getAllNewOrderEntities();
        APIClient.getInstance().create(APIInterface.class)
                .addNewOrder(newOrderEntities)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final GeneralResponse response) {
                        Log.d(TAG, "onNext status:" + response.getStatus() + " message:" + response.getMessage() + " data:" + response.getData());
                        if (response.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    List<NewOrderEntity> resNewOrderEntities = gson.fromJson(response.getData(), new TypeToken<List<NewOrderEntity>>() {
                                    }.getType());
                                    syncOldDataUtil.updateNewOrderEntities(resNewOrderEntities);
                                    uploadUpdate(SyncDataType.ORDER, true, "Order data synced", null);
                                }
                            });
                        }else {
                            uploadUpdate(SyncDataType.ORDER, false, "Order data not synced", null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        uploadUpdate(SyncDataType.ORDER, false, "Order data not synced", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Order payments; once this step reports, the run goes on to the next step whether it
     * succeeded or not.
     */
    private void uploadPaymentOrder() {
        List<BillPaymentEntity> billPaymentOrderEntities = syncOldDataUtil.getAllBillPaymentOrderEntities();
        APIClient.getInstance().create(APIInterface.class)
                .addBillPayment(billPaymentOrderEntities)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final GeneralResponse response) {
                        Log.d(TAG, "onNext status:" + response.getStatus() + " message:" + response.getMessage() + " data:" + response.getData());
                        if (response.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    List<BillPaymentEntity> resBillPaymentOrderEntities = gson.fromJson(response.getData(), new TypeToken<List<BillPaymentEntity>>() {
                                    }.getType());
                                    syncOldDataUtil.updateBillPaymentOrderEntities(resBillPaymentOrderEntities);
                                    uploadUpdate(SyncDataType.ORDER_PAYMENT, true, "Order payment data synced", null);
                                }
                            });
                        }else {
                            uploadUpdate(SyncDataType.ORDER_PAYMENT, false, "Order payment data not synced", null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        uploadUpdate(SyncDataType.ORDER_PAYMENT, false, "Order payment data not synced", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The shop-profile step has two stages: UploadImagesTask uploads the images to S3 off the main
     * thread, and only its onPostExecute sends the profile, which then reports the step result.
     */
    private void uploadShopProfileImages() {
        new UploadImagesTask().execute();
    }

    /**
     * Called only from UploadImagesTask.onPostExecute, with an entity whose image paths were set
     * for the uploads that succeeded. Its onNext or onError is the single report for SHOP_PROFILE,
     * and a failure here is not fatal.
     */
    private void uploadShopProfile(ShopProfileEntity shopProfileEntity) {
        APIClient.getInstance().create(APIInterface.class)
                .addShopProfile(shopProfileEntity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GeneralResponse response) {
                        Log.d(TAG, "onNext status:" + response.getStatus() + " message:" + response.getMessage() + " data:" + response.getData());
                        if (response.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
                            // Parsed as a single ShopProfileEntity and stored on the main thread.
                            ShopProfileEntity resShopProfileEntity = gson.fromJson(response.getData(), ShopProfileEntity.class);
                            syncOldDataUtil.updateShopProfileEntity(resShopProfileEntity);
                            uploadUpdate(SyncDataType.SHOP_PROFILE, true, "Shop profile data synced", null);
                        }else {
                            uploadUpdate(SyncDataType.SHOP_PROFILE, false, "Shop profile data not synced", null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        uploadUpdate(SyncDataType.SHOP_PROFILE, false, "Shop profile data not synced", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Last step of the run. It uploads MoneyIO models rather than entities, and when it reports,
     * uploadUpdate finds current past MONEY_IO and calls onComplete whether the upload worked or
     * not.
     */
    private void uploadMoneyIO() {
        List<MoneyIO> moneyIOEntities = syncOldDataUtil.getAllMoneyIOEntities();
        APIClient.getInstance().create(APIInterface.class)
                .addMoneyIO(moneyIOEntities)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final GeneralResponse response) {
                        Log.d(TAG, "onNext status:" + response.getStatus() + " message:" + response.getMessage() + " data:" + response.getData());
                        if (response.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    List<MoneyIO> resMoneyIOEntities = gson.fromJson(response.getData(), new TypeToken<List<MoneyIO>>() {
                                    }.getType());
                                    syncOldDataUtil.updateMoneyIOEntities(resMoneyIOEntities);
                                    uploadUpdate(SyncDataType.MONEY_IO, true, "Other income/expanse data synced", null);
                                }
                            });
                        }else {
                            uploadUpdate(SyncDataType.MONEY_IO, false, "Other income/expanse data not synced", null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        uploadUpdate(SyncDataType.MONEY_IO, false, "Other income/expanse data not synced", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Binding is how a client gets this instance to set the callback; the same binder object is
     * returned for every bind.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Replaces the listener. Reports already sent are not replayed, and passing null silences the
     * rest of the run.
     */
    public void setCallback(SyncOldDataCallback callback) {
        this.callback = callback;
    }

    /**
     * Raw AsyncTask that uploads the shop logo and signature to S3 in doInBackground, then hands
     * the prepared entity to uploadShopProfile on the main thread.
     */
    private class UploadImagesTask extends AsyncTask {
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
         * main thread.
         */
        private ShopProfileEntity shopProfileEntity;

        @Override
        protected Object doInBackground(Object[] objects) {
            // The stored profile is read only for its bitmaps; the entity sent to the server comes
            // from SyncOldDataUtil.
            dataSource.open();
            ShopProfile shopProfile = dataSource.getShopProfile();
            dataSource.close();
            // Images go under the configured S3 base plus the registration id and a slash; for
            // example, base "b/" and id "7" give "b/7/".
            String s3Path = AWSUtility.getConfigValue(getApplicationContext(), "AWS_S3_PATH") + Util.getRegId() + "/";
            shopProfileEntity = syncOldDataUtil.geShopProfileEntity();
            // With no logo bitmap nothing is uploaded, and the entity keeps the logo path
            // SyncOldDataUtil gave it.
            if (shopProfile.getBitmap() != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                shopProfile.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, baos); // Converts bitmap to byte array
                // A return value of 1 from uploadToS3 counts as success; any other value leaves
                // the logo path as it was, and the step still goes on.
                boolean success = AWSUtility.uploadToS3(s3Path, "shop_logo.jpg", baos.toByteArray()) == 1;
                Log.d(TAG, "Shop logo uploaded:" + success);
                if (success) {
                    // Full object key, for example "b/7/shop_logo.jpg"; the file name is fixed, so
                    // each run targets the same key.
                    shopProfileEntity.setLogoImgPath(s3Path + "shop_logo.jpg");
                }
            }

            // The signature is handled the same way under the name shop_sign.jpg.
            if (shopProfile.getSingature() != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                shopProfile.getSingature().compress(Bitmap.CompressFormat.JPEG, 100, baos); // Converts bitmap to byte array
                boolean success = AWSUtility.uploadToS3(s3Path, "shop_sign.jpg", baos.toByteArray()) == 1;
                Log.d(TAG, "Shop sign uploaded:" + success);
                if (success) {
                    shopProfileEntity.setSignImgPath(s3Path + "shop_sign.jpg");
                }
            }

            // No result is returned; onPostExecute reads shopProfileEntity instead.
            return null;
        }

        /**
         * Runs after both upload attempts whatever their outcome, so the profile is sent even when
         * an image upload failed.
         */
        @Override
        protected void onPostExecute(Object o) {
            uploadShopProfile(shopProfileEntity);
        }
    }

    /**
     * Gives bound clients in the same process the service instance itself.
     */
    public class OldDataSyncBinder extends Binder {
        public SyncOldDataService getService() {
            return SyncOldDataService.this;
        }
    }

    /**
     * Database backup step: the export and S3 upload happen in UploadDBAsyncTask, and only if the
     * upload worked is the backup registered with the server in uploadDBDataNew.
     */
    private void uploadDBNew() {
        new UploadDBAsyncTask(getApplicationContext(), dataSource).execute();
    }

    class UploadDBAsyncTask extends AsyncTask {
        /**
         * Set to true only after the S3 upload returns 1. onPostExecute uses it to tell whether
         * doInBackground has already reported a failure.
         */
        private boolean synced;
        /**
         * Server-formatted time of this backup. It is sent with the backup record and also written
         * to the registration's last backup date.
         */
        private String todayDate;
        private String msg = null;
        private String path;
        private Context context;
        private MyDataSource dataSource;

        UploadDBAsyncTask(Context context, MyDataSource dataSource) {
            this.context = context;
            this.dataSource = dataSource;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // One Date feeds both the file-name stamp and todayDate, so both describe the same
            // moment.
            Date date = new Date();
            String date1 = new SimpleDateFormat("ddMMyyyy").format(date);
            String time = new SimpleDateFormat("HHmmss").format(date);
            // Day-month-year followed by hour-minute-second gives a 14-digit stamp.
            String datetime = date1 + time;
            todayDate = Util.getDateWithTimeFormatForServer(date.getTime());

            SharedPreferences preferences = context.getSharedPreferences("ManageAnyBusiness", Context.MODE_PRIVATE);
            // The logged-in user's name (saved under "username" at login) goes into the file name.
            String userStr = preferences.getString("username", "");
            String regId = Util.getRegId();
            // The file name has the form regId_user_stamp.db; for example, id 7 and user "shop"
            // give "7_shop_" followed by the 14-digit stamp and ".db". An empty user name leaves
            // two underscores in a row.
            String fileName = regId + "_" + userStr + "_" + datetime + ".db";
            // Points into the Backup folder under MySQLiteHelper.DEFAULT_STORAGE_LOCATION; the
            // upload below reads the exported copy from that location.
            File file = new File(MySQLiteHelper.DEFAULT_STORAGE_LOCATION + "Backup/" + fileName);
            dataSource.open();
            // If the export fails, the data source is closed, DB_BACKUP is reported as failed from
            // this background thread, and the method returns with synced still false, so
            // onPostExecute does nothing and the chain moves on from that report.
            try {
                dataSource.exportDB(fileName);
            } catch (IOException e) {
                e.printStackTrace();
                dataSource.close();
                uploadUpdate(SyncDataType.DB_BACKUP, false,"Not able to export database. Backup failed", e);
                return null;
            }
            dataSource.close();
            // Same base/regId/ layout as the shop images; the object key is the backup file's
            // name.
            String s3Path = AWSUtility.getConfigValue(getApplicationContext(), "AWS_S3_PATH") + regId + "/";
            synced = AWSUtility.uploadToS3(s3Path, file.getName(), file) == 1;
            Log.d(TAG, "DB synced:" + synced);
            // An upload failure is reported here with a new Exception, since none was thrown.
            // DB_BACKUP is not fatal, so the next step starts from this background thread.
            if (!synced){
                uploadUpdate(SyncDataType.DB_BACKUP, false,"Not able to upload database. Backup failed", new Exception("Not able to upload database. Backup failed"));
                return null;
            }
            path = s3Path + fileName;
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Only a successful upload goes on to uploadDBDataNew. Failures were already reported
            // in doInBackground, and reporting again would advance the chain twice.
            if (synced) {
                uploadDBDataNew(Util.getRegId(), todayDate, path);
            }
        }
    }

    /**
     * Tells the server where the backup lives: the registration id, the backup time and the S3 key
     * are sent as three text/plain parts. Its onNext or onError is the final report for DB_BACKUP.
     */
    private void uploadDBDataNew(String regId, final String todayDate, String path) {
        APIClient.getInstance().create(APIInterface.class)
                .uploadDB(
                        RequestBody.create(MediaType.parse("text/plain"), regId),
                        RequestBody.create(MediaType.parse("text/plain"), todayDate),
                        RequestBody.create(MediaType.parse("text/plain"), path)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GeneralResponse response) {
                        Log.d(TAG, "onNext status:" + response.getStatus() + " message:" + response.getMessage() + " data:" + response.getData());
                        // On success, the first local registration's last backup date is set from
                        // the same todayDate sent to the server, so the two agree; this database
                        // work runs on the main thread.
                        if (response.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
                            Log.d(TAG, "File uploaded successfully");
                            MyDataSource dataSource = new MyDataSource(getApplicationContext());
                            dataSource.open();
                            Registration registration = dataSource.getAllRegistrations().get(0);
                            registration.setLastBackupDate(Util.getDateTimeValueFromServer(todayDate));
                            dataSource.updateRegistration(registration);
                            dataSource.close();
                            uploadUpdate(SyncDataType.DB_BACKUP, true,"Database backup success", null);
                        }else {
                            // A rejected record is reported as a non-fatal failure, even though
                            // the S3 upload for the file had already returned success.
                            uploadUpdate(SyncDataType.DB_BACKUP, false,"Database backup failed", null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        uploadUpdate(SyncDataType.DB_BACKUP, false,"Database backup failed", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
