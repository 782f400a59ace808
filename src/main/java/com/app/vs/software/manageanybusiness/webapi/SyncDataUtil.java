/*
 * Copies business data both ways between the local database behind MyDataSource and the entity
 * objects exchanged with the server. Each getter opens the shared data source, reads model rows,
 * converts them with the matching mapping class while stamping them with regId, then closes the
 * source and returns the entities. Each updater converts incoming entities back to models and
 * upserts them: it looks up a row by key, creates it when absent and updates it otherwise. Every
 * public method opens and closes the data source itself, so no call depends on another having left
 * it open. Sale, purchase and order headers are written before their line items, and some updaters
 * rebuild a header's item-id list from the items when it arrives empty.
 */
package com.app.vs.software.manageanybusiness.webapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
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
import com.app.vs.software.manageanybusiness.mapping.CustomerMapping;
import com.app.vs.software.manageanybusiness.mapping.ItemMapping;
import com.app.vs.software.manageanybusiness.mapping.ItemStockMapping;
import com.app.vs.software.manageanybusiness.mapping.MasterUserMapping;
import com.app.vs.software.manageanybusiness.mapping.OrderMapping;
import com.app.vs.software.manageanybusiness.mapping.PartyMapping;
import com.app.vs.software.manageanybusiness.mapping.PaymentMapping;
import com.app.vs.software.manageanybusiness.mapping.PurchaseMapping;
import com.app.vs.software.manageanybusiness.mapping.RegistrationMapping;
import com.app.vs.software.manageanybusiness.mapping.SaleMapping;
import com.app.vs.software.manageanybusiness.mapping.ShopProfileMapping;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.model.ItemOrder;
import com.app.vs.software.manageanybusiness.model.ItemPurchase;
import com.app.vs.software.manageanybusiness.model.ItemSale;
import com.app.vs.software.manageanybusiness.model.ItemStock;
import com.app.vs.software.manageanybusiness.model.MoneyIO;
import com.app.vs.software.manageanybusiness.model.NewOrder;
import com.app.vs.software.manageanybusiness.model.NewPurchase;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.model.Party;
import com.app.vs.software.manageanybusiness.model.PaymentDetails;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsOrder;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsSale;
import com.app.vs.software.manageanybusiness.model.Registration;
import com.app.vs.software.manageanybusiness.model.ShopProfile;
import com.app.vs.software.manageanybusiness.model.User;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.webapi.request_response.SaleResponse;

import java.util.ArrayList;
import java.util.List;

public class SyncDataUtil {
    /**
     * Log tag used by every Log.d call in the class.
     */
    private static final String TAG = "SyncOldDataUtil";

    /**
     * Kept only so getRegistrationsEntity can read the app version name.
     */
    private Context context;
    /**
     * A single data source built in the constructor and reused by every method, each of which
     * brackets its own work with open() and close().
     */
    private MyDataSource dataSource;
    /**
     * Registration id passed to every entity mapper on the outgoing side and set on each MoneyIO
     * row; the update methods never read it.
     */
    private String regId;

    public SyncDataUtil(Context context, String  regId) {
        this.context = context;
        dataSource = new MyDataSource(context);
        this.regId = regId;
    }

    /**
     * Returns null when no local user has this name; both branches close the data source before
     * returning.
     */
    public MasterUserEntity getMasterUserEntity(String  username) {
        Log.d(TAG, "getting userEntity ");
        dataSource.open();
        User user = dataSource.getUserByName(username);
        if(user==null){
            dataSource.close();
            return null;
        }else{
            MasterUserEntity userEntity = MasterUserMapping.getUserEntityFromModel(user, this.regId);
            dataSource.close();
            return userEntity;
        }
    }

    /**
     * Upsert keyed by username: a user is created only when getUserByName finds none for the
     * mapped model's username, otherwise the existing row is updated.
     */
    public void updateMasterUserEntity(MasterUserEntity userEntity) {
        dataSource.open();
        User user = MasterUserMapping.getUserModelFromEntity(userEntity);
        if(dataSource.getUserByName(user.getUsername())==null)
            dataSource.createUser(user);
        else
            dataSource.updateUser(user);
        dataSource.close();
        Log.d(TAG, "updated userEntity ");
    }

    public RegistrationEntity getRegistrationsEntity() {
        Log.d(TAG, "getting RegistrationsEntity ");
        dataSource.open();
        // Reads only the first registration row, so at least one must exist; the app version name
        // from the context is added to the entity.
        RegistrationEntity registrationEntity = RegistrationMapping.getRegistrationEntityFromModel(dataSource.getAllRegistrations().get(0), Util.getAppVersionName(context));
        dataSource.close();
        return registrationEntity;
    }

    public void updateRegistrationEntity(RegistrationEntity registrationEntity) {
        dataSource.open();
        Registration registration = RegistrationMapping.getRegistrationModelFromEntity(registrationEntity);
        // Registration is kept as a single row: it is created only when the table is empty and
        // updated in every other case.
        if(dataSource.getAllRegistrations().size()==0)
            dataSource.createRegistration(registration);
        else
            dataSource.updateRegistration(registration);
        dataSource.close();
        Log.d(TAG, "updated RegistrationEntity ");
    }

    public ShopProfileEntity geShopProfileEntity() {
        Log.d(TAG, "getting ShopProfileEntity ");
        dataSource.open();
        // The shop profile is read as one record and passed straight to the mapper together with
        // regId.
        ShopProfileEntity shopProfileEntity = ShopProfileMapping.getShopProfileEntityFromModel(dataSource.getShopProfile(), this.regId);
        dataSource.close();
        return shopProfileEntity;
    }



    public void updateShopProfileEntity(ShopProfileEntity shopProfileEntity) {
        dataSource.open();
        ShopProfile shopProfile = ShopProfileMapping.getShopProfileModelFromEntity(shopProfileEntity);
        // Same single-record upsert as registration: create when no profile exists, otherwise
        // update.
        if(dataSource.getShopProfile()==null)
            dataSource.createShopProfile(shopProfile);
        else
            dataSource.updateShopProfile(shopProfile);
        dataSource.close();
        Log.d(TAG, "updated ShopProfileEntity ");
    }

    /**
     * Same upsert as the one-argument overload, but the logo and signature bitmaps come from the
     * arguments instead of the entity.
     */
    public void updateShopProfileEntity(ShopProfileEntity shopProfileEntity,Bitmap logo,Bitmap sign) {
        dataSource.open();
        ShopProfile shopProfile = ShopProfileMapping.getShopProfileModelFromEntity(shopProfileEntity);
        // Set after mapping, so these bitmaps replace whatever images the mapper put on the model.
        shopProfile.setSingature(sign);
        shopProfile.setBitmap(logo);
        if(dataSource.getShopProfile()==null)
            dataSource.createShopProfile(shopProfile);
        else
            dataSource.updateShopProfile(shopProfile);
        dataSource.close();
        Log.d(TAG, "updated ShopProfileEntity ");
    }

    public List<ItemEntity> getAllItemEntities() {
        Log.d(TAG, "getting NewItemEntities ");
        dataSource.open();
        // All local items are mapped in one call, each tagged with regId.
        List<ItemEntity> itemEntities = ItemMapping.getItemEntitiesFromModels(dataSource.getAllItems(), this.regId);
        dataSource.close();
        return itemEntities;
    }



    public void updateItemEntities(List<ItemEntity> itemEntities) {
        dataSource.open();
        // Each mapped item is upserted by its id: created when getItemById finds nothing, updated
        // otherwise.
        List<Item> items = ItemMapping.getItemModelFromEntity(itemEntities);
        for (Item item : items) {
            if (dataSource.getItemById(item.getId()) == null)
                dataSource.createItem(item);
            else
                dataSource.updateItem(item);
        }
        dataSource.close();
        Log.d(TAG, "updated ItemEntities ");
    }

    public List<ItemStockEntity> getAllItemStockEntities() {
        Log.d(TAG, "getting ItemStockEntities ");
        dataSource.open();
        List<ItemStockEntity> itemStockEntities = ItemStockMapping.getItemStockEntitiesFromModels(dataSource.getAllItemStock(), this.regId);
        dataSource.close();
        return itemStockEntities;
    }

    /**
     * Stock rows are matched in two steps, first by their own id and then by item id, so an
     * incoming row with no id, or with an id unknown locally, still lands on the existing stock
     * row for the same item.
     */
    public void updateItemStockEntities(List<ItemStockEntity> itemStockEntities) {
        dataSource.open();
        List<ItemStock> itemStocks = ItemStockMapping.getItemStockModelFromEntity(itemStockEntities);
        for (ItemStock itemStock : itemStocks) {
            ItemStock dbItemStock = null;
            // The id lookup runs only when the incoming row carries an id.
            if(itemStock.getId()!=null)
                dbItemStock = dataSource.getItemStockByID(itemStock.getId());

            // Fallback match on the pair of item ids, getItemId and getItemIdNew.
            if(dbItemStock==null)
                dbItemStock = dataSource.getItemStockByItemID(itemStock.getItemId(),itemStock.getItemIdNew());

            if(dbItemStock==null){
                // No local row matched, so the incoming id is dropped before the insert instead of
                // being written as a new key.
                if(itemStock.getId()!=null)
                    itemStock.setId(null);
                dataSource.createItemStock(itemStock);
            }else {
                // The local id is copied onto the incoming row so the update targets the matched
                // row, including when the match was made by item ids and the ids differ.
                itemStock.setId(dbItemStock.getId());
                dataSource.updateItemStock(itemStock);
            }
        }
        dataSource.close();
        Log.d(TAG, "updated ItemStockEntities ");
    }

    public List<CustomerEntity> getAllCustomerEntities() {
        Log.d(TAG, "getting CustomerEntities ");
        dataSource.open();
        List<CustomerEntity> customerEntities = CustomerMapping.getCustomerEntitiesFromModels(dataSource.getAllCustomer(), this.regId);
        dataSource.close();
        return customerEntities;
    }

    public void updateCustomerEntities(List<CustomerEntity> customerEntities) {
        dataSource.open();
        List<Customer> customers = CustomerMapping.getCustomerModelFromEntity(customerEntities);
        for (Customer customer : customers) {
            // Customers without an id take their newId as a string key, for example newId 42 gives
            // id "42", so the lookup and insert below always have a key.
            if(customer.getId()==null)
                customer.setId(String.valueOf(customer.getNewId()));
            if (dataSource.getCustomerByID(customer.getId()) == null)
                dataSource.createCustomer(customer);
            else
                dataSource.updateCustomer(customer);
        }
        dataSource.close();
        Log.d(TAG, "updated CustomerEntities ");
    }

    public List<CustomerEntity> getAllPartyEntities() {
        Log.d(TAG, "getting PartyEntities ");
        dataSource.open();
        List<CustomerEntity> partyEntities = PartyMapping.getCustomerEntitiesFromModels(dataSource.getAllParties(), this.regId);
        dataSource.close();
        return partyEntities;
    }

    public void updatePartyEntities(List<CustomerEntity> partyEntities) {
        dataSource.open();
        List<Party> parties = PartyMapping.getPartyModelFromEntity(partyEntities);
        for (Party party : parties) {
            // Parties are upserted by id alone, with no fallback key.
            if (dataSource.getPartyByID(party.getId()) == null)
                dataSource.createParty(party);
            else
                dataSource.updateParty(party);
        }
        dataSource.close();
        Log.d(TAG, "updated Customer(Party)Entities ");
    }


    public List<NewSaleEntity> getAllNewSaleEntities() {
        Log.d(TAG, "getting NewSaleEntities ");
        dataSource.open();
        // Loads every sale header; each one's line items are then fetched by the id list stored on
        // that header.
        List<NewSale> allSales = dataSource.getAllNewSale();
        List<NewSaleEntity> newSaleEntities = new ArrayList<>();
        for(NewSale newSalekModal: allSales) {
            List<ItemSale> itemModals = dataSource.getItemSaleListByIds(newSalekModal.getListItems());
            // The mapper is given the data source, which is still open here because close() runs
            // only after the loop.
            NewSaleEntity newSaleEntity = SaleMapping.getNewSaleEntityFromModel(newSalekModal, this.regId, dataSource);
            // Line items are converted with the sale's newId and id plus regId, then attached to
            // the sale entity.
            newSaleEntity.setItems(SaleMapping.getItemEntitiesFromModels(itemModals, newSalekModal.getNewId(),newSalekModal.getId(),this.regId));
            newSaleEntities.add(newSaleEntity);
        }
        dataSource.close();
        return newSaleEntities;
    }

    /**
     * For each incoming sale, the header and items are mapped, the header's item-id list is
     * rebuilt if needed, then the header is upserted followed by each item.
     */
    public void updateNewSaleEntities(List<NewSaleEntity> newSaleEntities) {
        dataSource.open();
        for (NewSaleEntity newSaleEntity: newSaleEntities) {
            NewSale newSaleModal = SaleMapping.getNewSaleFromEntity(newSaleEntity);
            List<ItemSale> items = SaleMapping.getItemModalsFromEntities(newSaleEntity.getItems());

            // The list is rebuilt only when the header has no item ids; a non-empty list is kept
            // as it is, even if it differs from the incoming items.
            if(newSaleModal.getListItems()==null || newSaleModal.getListItems().size()==0){
                if(newSaleModal.getListItems()==null)
                    newSaleModal.setListItems(new ArrayList<String>());
                for (int j=0;j<items.size();j++){
                    // An id that is null or the text "null" in any letter case is replaced by the
                    // item's newId, for example an id of "NULL" with newId 7 becomes "7". The same
                    // repaired id goes into the header list and is used for the item upsert below,
                    // so both agree.
                    if(items.get(j).getId()==null || items.get(j).getId().equalsIgnoreCase("null"))
                        items.get(j).setId(String.valueOf(items.get(j).getNewId()));
                    newSaleModal.getListItems().add(items.get(j).getId());
                }
            }

            // Header is upserted before its items, keyed by the sale id.
            if (dataSource.getNewSaleByID(newSaleModal.getId()) != null)
                dataSource.updateNewSale(newSaleModal);
            else
                dataSource.createNewSale(newSaleModal);

            // Each line item is upserted by its id.
            for (ItemSale itemModal : items) {
                if (dataSource.getItemSaleByID(itemModal.getId()) == null)
                    dataSource.createItemSale(itemModal);
                else
                    dataSource.updateItemSale(itemModal);
            }

        }
        dataSource.close();
        Log.d(TAG, "updated NewSaleEntities ");
    }

    /**
     * Single-sale form of updateNewSaleEntities that also attaches the items to the model and
     * returns it. The cast requires the mapper to return an ArrayList.
     */
    public NewSale updateNewSaleEntity(NewSaleEntity newSaleEntity) {
        dataSource.open();
        NewSale newSaleModal = SaleMapping.getNewSaleFromEntity(newSaleEntity);
        ArrayList<ItemSale> items = (ArrayList<ItemSale>) SaleMapping.getItemModalsFromEntities(newSaleEntity.getItems());

        if(newSaleModal.getListItems()==null || newSaleModal.getListItems().size()==0){
            if(newSaleModal.getListItems()==null)
                newSaleModal.setListItems(new ArrayList<String>());
            for (int j=0;j<items.size();j++){
                if(items.get(j).getId()==null || items.get(j).getId().equalsIgnoreCase("null"))
                    items.get(j).setId(String.valueOf(items.get(j).getNewId()));
                newSaleModal.getListItems().add(items.get(j).getId());
            }
        }
        // Attached after the id repair, so the returned model's items carry the same ids as its
        // item-id list.
        newSaleModal.setItemSales(items);
        if (dataSource.getNewSaleByID(newSaleModal.getId()) != null)
            dataSource.updateNewSale(newSaleModal);
        else
            dataSource.createNewSale(newSaleModal);

        for (ItemSale itemModal : items) {
            if (dataSource.getItemSaleByID(itemModal.getId()) == null)
                dataSource.createItemSale(itemModal);
            else
                dataSource.updateItemSale(itemModal);
        }

        dataSource.close();
        Log.d(TAG, "updated NewSaleEntity ");
        return newSaleModal;
    }

    /**
     * Each record carries a sale and an optional payment; per record the header is upserted, then
     * the payment if present, then the line items.
     */
    public void updateNewSaleEntitiesWithPayment(List<SaleResponse.SaleRecord> saleRecords) {
        dataSource.open();
        for (SaleResponse.SaleRecord saleRecord: saleRecords) {
            NewSale newSaleModal = SaleMapping.getNewSaleFromEntity(saleRecord.getSale());
            // A null payment skips the payment step for this record.
            PaymentDetailsSale paymentDetailsSale=PaymentMapping.getPaymentSaleFromEntity(saleRecord.getPayment());
            List<ItemSale> items = SaleMapping.getItemModalsFromEntities(saleRecord.getSale().getItems());

            if(newSaleModal.getListItems()==null || newSaleModal.getListItems().size()==0){
                if(newSaleModal.getListItems()==null)
                    newSaleModal.setListItems(new ArrayList<String>());
                for (int j=0;j<items.size();j++){
                    if(items.get(j).getId()==null || items.get(j).getId().equalsIgnoreCase("null"))
                        items.get(j).setId(String.valueOf(items.get(j).getNewId()));
                    newSaleModal.getListItems().add(items.get(j).getId());
                }
            }

            if (dataSource.getNewSaleByID(newSaleModal.getId()) != null)
                dataSource.updateNewSale(newSaleModal);
            else
                dataSource.createNewSale(newSaleModal);

            if(paymentDetailsSale!=null){
                // Existence is checked by sale id: if any payment rows exist for this sale, the
                // incoming payment is passed to update, otherwise it is created.
                List<PaymentDetailsSale> paymentDetailsSales = dataSource.getPaymentDetailsSaleByNewSaleID(newSaleModal.getId());
                if(paymentDetailsSales!=null && paymentDetailsSales.size()>0)
                    dataSource.updatePaymentDetailsSale(paymentDetailsSale);
                else
                    dataSource.createPaymentDetailsSale(paymentDetailsSale);
            }

            for (ItemSale itemModal : items) {
                if (dataSource.getItemSaleByID(itemModal.getId()) == null)
                    dataSource.createItemSale(itemModal);
                else
                    dataSource.updateItemSale(itemModal);
            }

        }
        dataSource.close();
        Log.d(TAG, "updated NewSaleEntities with payment ");
    }

    /**
     * Unlike the single-purchase updater, this one does not rebuild the header's item-id list; it
     * upserts the header and then each item by id.
     */
    public void updateNewPurchaseEntities(List<NewPurchaseEntity> newPurchaseEntities) {
        dataSource.open();
        for (NewPurchaseEntity newPurchaseEntity: newPurchaseEntities) {
            NewPurchase newPurchaseModal = PurchaseMapping.getNewPurchaseFromEntity(newPurchaseEntity);
            List<ItemPurchase> items = PurchaseMapping.getItemModalsFromEntities(newPurchaseEntity.getItems());

            if (dataSource.getNewPurchaseByID(newPurchaseModal.getId()) != null)
                dataSource.updateNewPurchase(newPurchaseModal);
            else
                dataSource.createNewPurchase(newPurchaseModal);

            for (ItemPurchase itemModal : items) {
                if (dataSource.getItemPurchaseByID(itemModal.getId()) == null)
                    dataSource.createItemPurchase(itemModal);
                else
                    dataSource.updateItemPurchase(itemModal);
            }

        }
        dataSource.close();
        Log.d(TAG, "updated updateNewPurchaseEntities ");
    }

    /**
     * Purchase form of updateNewSaleEntity: item ids are repaired the same way, the list is
     * rebuilt only when empty, and the items are attached to the returned model.
     */
    public NewPurchase updateNewPurchaseEntity(NewPurchaseEntity newPurchaseEntity) {
        dataSource.open();
        NewPurchase newPurchaseModal = PurchaseMapping.getNewPurchaseFromEntity(newPurchaseEntity);
        ArrayList<ItemPurchase> items = (ArrayList<ItemPurchase>) PurchaseMapping.getItemModalsFromEntities(newPurchaseEntity.getItems());

        if(newPurchaseModal.getListItems()==null || newPurchaseModal.getListItems().size()==0){
            if(newPurchaseModal.getListItems()==null)
                newPurchaseModal.setListItems(new ArrayList<String>());
            for (int j=0;j<items.size();j++){
                if(items.get(j).getId()==null || items.get(j).getId().equalsIgnoreCase("null"))
                    items.get(j).setId(String.valueOf(items.get(j).getNewId()));
                newPurchaseModal.getListItems().add(items.get(j).getId());
            }
        }
        // Attached after the id repair, so the returned purchase holds items whose ids match its
        // list.
        newPurchaseModal.setItemPurchases(items);
        if (dataSource.getNewPurchaseByID(newPurchaseModal.getId()) != null)
            dataSource.updateNewPurchase(newPurchaseModal);
        else
            dataSource.createNewPurchase(newPurchaseModal);

        for (ItemPurchase itemModal : items) {
            if (dataSource.getItemPurchaseByID(itemModal.getId()) == null)
                dataSource.createItemPurchase(itemModal);
            else
                dataSource.updateItemPurchase(itemModal);
        }

        dataSource.close();
        Log.d(TAG, "updated updateNewPurchaseEntity ");
        return newPurchaseModal;
    }

    public List<NewPurchaseEntity> getAllNewPurchaseEntities() {
        Log.d(TAG, "getting getAllNewPurchaseEntities ");
        dataSource.open();
        // Same two-level read as the sales getter: the header, then its items by the stored id
        // list, mapped with the purchase's newId, id and regId.
        List<NewPurchase> allPurchase = dataSource.getAllNewPurchase();
        List<NewPurchaseEntity> newPurchaseEntities = new ArrayList<>();
        for(NewPurchase newPurchase: allPurchase) {
            List<ItemPurchase> itemModals = dataSource.getItemPurchaseListByIds(newPurchase.getListItems());
            // The data source is still open while the mapper uses it.
            NewPurchaseEntity newPurchaseEntity = PurchaseMapping.getNewPurchaseEntityFromModel(newPurchase, this.regId, dataSource);
            newPurchaseEntity.setItems(PurchaseMapping.getItemEntitiesFromModels(itemModals, newPurchase.getNewId(),newPurchase.getId(),this.regId));
            newPurchaseEntities.add(newPurchaseEntity);
        }
        dataSource.close();
        return newPurchaseEntities;
    }

    public List<BillPaymentEntity> getAllBillPaymentSaleEntities() {
        Log.d(TAG, "getting getAllBillPaymentSaleEntities ");
        dataSource.open();
        List<PaymentDetailsSale> allPaymentDetailsSale = dataSource.getAllPaymentDetailsSale();
        List<BillPaymentEntity> paymentSales = new ArrayList<>();
        // Payments are mapped one-to-one, with no grouping by sale.
        for(PaymentDetailsSale paymentDetailsSale: allPaymentDetailsSale) {
            paymentSales.add(PaymentMapping.getBillPaymentEntityFromSaleModel(paymentDetailsSale, this.regId));
        }
        dataSource.close();
        return paymentSales;
    }
    /**
     * Update only: every incoming payment is passed to updatePaymentDetailsSale with no existence
     * check and no create path.
     */
    public void updateBillPaymentSaleEntities(List<BillPaymentEntity> billPaymentEntities) {
        dataSource.open();
        for (BillPaymentEntity billPaymentEntitie : billPaymentEntities) {
            dataSource.updatePaymentDetailsSale(PaymentMapping.getPaymentSaleFromEntity(billPaymentEntitie));
        }
        dataSource.close();
        Log.d(TAG, "updated updateBillPaymentSaleEntities ");
    }

    public List<BillPaymentEntity> getAllBillPaymentPurchaseEntities() {
        Log.d(TAG, "getting getAllBillPaymentPurchaseEntities ");
        dataSource.open();
        List<PaymentDetails> allPaymentDetails = dataSource.getAllPaymentDetails();
        List<BillPaymentEntity> paymentPurchase = new ArrayList<>();
        // Purchase payments are mapped one-to-one with regId.
        for(PaymentDetails paymentDetails: allPaymentDetails) {
            paymentPurchase.add(PaymentMapping.getBillPaymentEntityFromPurchaseModel(paymentDetails, this.regId));
        }
        dataSource.close();
        return paymentPurchase;
    }
    /**
     * Update only, with no create path, like the sale payment updater.
     */
    public void updateBillPaymentPurchaseEntities(List<BillPaymentEntity> billPaymentEntities) {
        dataSource.open();
        for (BillPaymentEntity billPaymentEntitie : billPaymentEntities) {
            dataSource.updatePaymentDetails(PaymentMapping.getPaymentPurchaseFromEntity(billPaymentEntitie));
        }
        dataSource.close();
        Log.d(TAG, "updated updateBillPaymentPurchaseEntities ");
    }

    /**
     * Builds order payment entities.
     */
    public List<BillPaymentEntity> getAllBillPaymentOrderEntities() {
        // Order payments are read and mapped one-to-one, each tagged with regId.
        Log.d(TAG, "getting getAllBillPaymentPurchaseEntities ");
        dataSource.open();
        List<PaymentDetailsOrder> allPaymentDetailsOrder = dataSource.getAllPaymentDetailsOrder();
        List<BillPaymentEntity> paymentOrders = new ArrayList<>();
        for(PaymentDetailsOrder paymentDetailsOrder: allPaymentDetailsOrder) {
            paymentOrders.add(PaymentMapping.getBillPaymentEntityFromOrderModel(paymentDetailsOrder, this.regId));
        }
        dataSource.close();
        return paymentOrders;
    }
    /**
     * Update only: each entity is mapped and passed to updatePaymentDetailsOrder, with no create
     * path.
     */
    public void updateBillPaymentOrderEntities(List<BillPaymentEntity> billPaymentEntities) {
        dataSource.open();
        for (BillPaymentEntity billPaymentEntitie : billPaymentEntities) {
            dataSource.updatePaymentDetailsOrder(PaymentMapping.getPaymentOrderFromEntity(billPaymentEntitie));
        }
        dataSource.close();
        Log.d(TAG, "updated updateBillPaymentOrderEntities ");
    }

    /**
     * Returns the MoneyIO models themselves, with no entity mapping; regId is set on each, and a
     * null list from the data source is returned as null.
     */
    public List<MoneyIO> getAllMoneyIOEntities() {
        Log.d(TAG, "getting getAllMoneyIOEntities ");
        dataSource.open();
        List<MoneyIO> allMoneyIO = dataSource.getAllMoneyIO();
        if(allMoneyIO!=null) {
            for (int i = 0; i < allMoneyIO.size(); i++)
                allMoneyIO.get(i).setRegId(this.regId);
        }
        dataSource.close();
        return allMoneyIO;
    }
    /**
     * Each row's date is rebuilt from its createdAt value with the server date conversion before
     * the update; there is no create path.
     */
    public void updateMoneyIOEntities(List<MoneyIO> moneyIOList) {
        dataSource.open();
        for (MoneyIO moneyIO : moneyIOList) {
            moneyIO.setDate(Util.getDateValueFromServer(moneyIO.getCreatedAt()));
            dataSource.updateMoneyIO(moneyIO);
        }
        dataSource.close();
        Log.d(TAG, "updated updateMoneyIOEntities ");
    }






    /**
     * Order form of updateNewSaleEntity: item ids are repaired, the item-id list is rebuilt only
     * when empty, the items are attached, then the header and each item are upserted.
     */
    public NewOrder updateNewOrderEntity(NewOrderEntity newOrderEntity) {
        dataSource.open();
        NewOrder newOrderModal = OrderMapping.getNewOrderFromEntity(newOrderEntity);
        ArrayList<ItemOrder> items = (ArrayList<ItemOrder>) OrderMapping.getItemModalsFromEntities(newOrderEntity.getItems());

        if(newOrderModal.getListItems()==null || newOrderModal.getListItems().size()==0){
            if(newOrderModal.getListItems()==null)
                newOrderModal.setListItems(new ArrayList<String>());
            for (int j=0;j<items.size();j++){
                if(items.get(j).getId()==null || items.get(j).getId().equalsIgnoreCase("null"))
                    items.get(j).setId(String.valueOf(items.get(j).getNewId()));
                newOrderModal.getListItems().add(items.get(j).getId());
            }
        }
        // Attached after the id repair, so the returned order's items match its item-id list.
        newOrderModal.setItemOrders(items);
        if (dataSource.getNewOrderByID(newOrderModal.getId()) != null)
            dataSource.updateNewOrder(newOrderModal);
        else
            dataSource.createNewOrder(newOrderModal);

        for (ItemOrder itemModal : items) {
            if (dataSource.getItemOrderByID(itemModal.getId()) == null)
                dataSource.createItemOrder(itemModal);
            else
                dataSource.updateItemOrder(itemModal);
        }

        dataSource.close();
        Log.d(TAG, "updated updateNewOrderEntities ");
        return newOrderModal;
    }

    /**
     * Same read pattern as sales and purchases: each order header, its items fetched by the stored
     * id list, both mapped with regId.
     */
    public List<NewOrderEntity> getAllNewOrderEntities() {
        Log.d(TAG, "getting getAllNewOrderEntities ");
        dataSource.open();
        List<NewOrder> allOrder = dataSource.getAllNewOrder();
        List<NewOrderEntity> newOrderEntities = new ArrayList<>();
        for(NewOrder newOrder: allOrder) {
            List<ItemOrder> itemModals = dataSource.getItemOrderListByIds(newOrder.getListItems());
            // The mapper receives the data source while it is still open, before the close() after
            // the loop.
            NewOrderEntity newOrderEntity = OrderMapping.getNewOrderEntityFromModel(newOrder, this.regId, dataSource);
            newOrderEntity.setItems(OrderMapping.getItemEntitiesFromModels(itemModals, newOrder.getNewId(),newOrder.getId(),this.regId));
            newOrderEntities.add(newOrderEntity);
        }
        dataSource.close();
        return newOrderEntities;
    }
}
