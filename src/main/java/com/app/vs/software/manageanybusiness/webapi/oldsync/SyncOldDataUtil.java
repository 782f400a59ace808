/*
 * Copies the app's business records between the local database, reached through MyDataSource, and
 * the entity classes used for syncing, in both directions. Each get method opens the data source,
 * reads the stored models, converts them with a mapping class that adds regId, closes the source
 * and returns the result. Each update method converts incoming entities back to models, writes
 * them one at a time and then closes the source. Sales, purchases and orders are built in two
 * steps: a header entity from the stored record, then its line items, looked up by the ids the
 * header keeps.
 */
package com.app.vs.software.manageanybusiness.webapi.oldsync;

import android.content.Context;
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
import com.app.vs.software.manageanybusiness.model.User;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SyncOldDataUtil {
    private static final String TAG = "SyncOldDataUtil";
    /**
     * One data source is shared by every method, and each method opens it at the start and closes
     * it before returning, so it is closed between calls.
     */
    private MyDataSource dataSource;
    private Context context;
    /**
     * Registration id that the get methods attach to outgoing entities, through the mapping calls
     * or, for MoneyIO, directly on each record; the update methods do not read it.
     */
    private String regId;

    /**
     * Builds the data source from the context but does not open it; each method opens it when
     * needed.
     */
    public SyncOldDataUtil(Context context, String regId) {
        this.context = context;
        dataSource = new MyDataSource(context);
        this.regId = regId;
    }

    /**
     * Looks up the stored user through getUserByName with the mobile number and maps it to an
     * entity that carries regId. When no user matches, the source is closed before returning null,
     * so a miss leaves it closed just as a hit does.
     */
    public MasterUserEntity getMasterUserEntity(String mobileNumber) {
        Log.d(TAG, "getting UserEntity ");
        dataSource.open();
        User user = dataSource.getUserByName(mobileNumber);
        if (user == null) {
            dataSource.close();
            return null;
        }
        MasterUserEntity userEntity = MasterUserMapping.getUserEntityFromModel(user, regId);
        dataSource.close();
        return userEntity;
    }

    /**
     * Converts the entity back to a user model while the source is open, then writes it in a
     * single update.
     */
    public void updateMasterUserEntity(MasterUserEntity userEntity) {
        dataSource.open();
        dataSource.updateUser(MasterUserMapping.getUserModelFromEntity(userEntity));
        dataSource.close();
        Log.d(TAG, "updated UserEntity ");
    }

    /**
     * Builds the registration entity from the first stored registration and sends the app's
     * version name in place of regId.
     */
    public RegistrationEntity getRegistrationsEntity() {
        Log.d(TAG, "getting RegistrationsEntity ");
        dataSource.open();
        // Precondition: at least one registration row must exist, because the first list entry is
        // read without a size check.
        Registration registration = dataSource.getAllRegistrations().get(0);
        // Replaces the stored invoice number with the one the data source computes for the current
        // time in milliseconds, so the outgoing entity has the current value.
        registration.setCurrentInvoiceNum(dataSource.getCurrentInvoiceNum(new Date().getTime()));
        RegistrationEntity registrationEntity = RegistrationMapping.getRegistrationEntityFromModel(registration, Util.getAppVersionName(context));
        dataSource.close();
        return registrationEntity;
    }

    public void updateRegistrationEntity(RegistrationEntity registrationEntity) {
        dataSource.open();
        dataSource.updateRegistration(RegistrationMapping.getRegistrationModelFromEntity(registrationEntity));
        dataSource.close();
        Log.d(TAG, "updated RegistrationEntity ");
    }

    /**
     * Maps the single shop profile from the data source and attaches regId.
     */
    public ShopProfileEntity geShopProfileEntity() {
        Log.d(TAG, "getting ShopProfileEntity ");
        dataSource.open();
        ShopProfileEntity shopProfileEntity = ShopProfileMapping.getShopProfileEntityFromModel(dataSource.getShopProfile(), regId);
        dataSource.close();
        return shopProfileEntity;
    }

    /**
     * Converts the incoming entity to a shop profile model and writes it in one update.
     */
    public void updateShopProfileEntity(ShopProfileEntity shopProfileEntity) {
        dataSource.open();
        dataSource.updateShopProfile(ShopProfileMapping.getShopProfileModelFromEntity(shopProfileEntity));
        dataSource.close();
        Log.d(TAG, "updated ShopProfileEntity ");
    }

    /**
     * Reads all items and maps the whole list in one call, attaching regId to each entity.
     */
    public List<ItemEntity> getAllItemEntities() {
        Log.d(TAG, "getting NewItemEntities ");
        dataSource.open();
        List<ItemEntity> itemEntityList = ItemMapping.getItemEntitiesFromModels(dataSource.getAllItems(), regId);
        dataSource.close();
        return itemEntityList;
    }

    /**
     * The mapper converts the full entity list before any write, then each item is updated
     * separately within the same open session.
     */
    public void updateItemEntities(List<ItemEntity> itemEntityList) {
        dataSource.open();
        List<Item> itemList = ItemMapping.getItemModelFromEntity(itemEntityList);
        for (Item item : itemList) {
            dataSource.updateItem(item);
        }
        dataSource.close();
        Log.d(TAG, "updated ItemEntities ");
    }

    /**
     * Reads all stock rows and maps them as a list with regId attached.
     */
    public List<ItemStockEntity> getAllItemStockEntities() {
        Log.d(TAG, "getting ItemStockEntities ");
        dataSource.open();
        List<ItemStockEntity> itemStockEntityList = ItemStockMapping.getItemStockEntitiesFromModels(dataSource.getAllItemStock(), regId);
        dataSource.close();
        return itemStockEntityList;
    }

    /**
     * Converts every stock entity first, then writes each stock row on its own.
     */
    public void updateItemStockEntities(List<ItemStockEntity> itemStockEntityList) {
        dataSource.open();
        List<ItemStock> itemStockList = ItemStockMapping.getItemStockModelFromEntity(itemStockEntityList);
        for (ItemStock itemStock : itemStockList) {
            dataSource.updateItemStock(itemStock);
        }
        dataSource.close();
        Log.d(TAG, "updated ItemStockEntities ");
    }

    /**
     * Reads all customers and maps them to CustomerEntity with regId.
     */
    public List<CustomerEntity> getAllCustomerEntities() {
        Log.d(TAG, "getting CustomerEntities ");
        dataSource.open();
        List<CustomerEntity> customerEntityList = CustomerMapping.getCustomerEntitiesFromModels(dataSource.getAllCustomer(), regId);
        dataSource.close();
        return customerEntityList;
    }

    /**
     * Converts the incoming entities to customer models, then updates each one.
     */
    public void updateCustomerEntities(List<CustomerEntity> customerEntityList) {
        dataSource.open();
        List<Customer> customerList = CustomerMapping.getCustomerModelFromEntity(customerEntityList);
        for (Customer customer : customerList) {
            dataSource.updateCustomer(customer);
        }
        dataSource.close();
        Log.d(TAG, "updated CustomerEntities ");
    }

    /**
     * Parties use the same CustomerEntity type as customers. Only the mapper, PartyMapping, and
     * the source query, getAllParties, differ.
     */
    public List<CustomerEntity> getAllPartyEntities() {
        Log.d(TAG, "getting PartyEntities ");
        dataSource.open();
        List<CustomerEntity> partyEntityList = PartyMapping.getCustomerEntitiesFromModels(dataSource.getAllParties(), regId);
        dataSource.close();
        return partyEntityList;
    }

    /**
     * Converts the entities through PartyMapping into Party models and writes them with
     * updateParty, so these entities reach the party records and not the customer ones.
     */
    public void updatePartyEntities(List<CustomerEntity> partyEntityList) {
        dataSource.open();
        List<Party> partyList = PartyMapping.getPartyModelFromEntity(partyEntityList);
        for (Party party : partyList) {
            dataSource.updateParty(party);
        }
        dataSource.close();
        Log.d(TAG, "updated CustomerEntities ");
    }

    /**
     * Builds one entity per stored sale. For each sale, its item lines are fetched by the ids in
     * getListItems, the header is mapped, and the mapped lines are attached to it.
     */
    public List<NewSaleEntity> getAllNewSaleEntities() {
        Log.d(TAG, "getting NewSaleEntities ");
        dataSource.open();
        List<NewSale> newSaleList = dataSource.getAllNewSale();
        List<NewSaleEntity> newSaleEntityList = new ArrayList<>();
        for (NewSale newSale : newSaleList) {
            List<ItemSale> itemSaleList = dataSource.getItemSaleListByIds(newSale.getListItems());
            // The mapper receives the open data source, which it can use to read further data.
            // This is one reason the source stays open until the loop ends.
            NewSaleEntity newSaleEntity = SaleMapping.getNewSaleEntityFromModel(newSale, regId, dataSource);
            // Each line entity is linked to its sale through both the sale's newId and its id,
            // along with regId.
            newSaleEntity.setItems(SaleMapping.getItemEntitiesFromModels(itemSaleList, newSale.getNewId(), newSale.getId(), regId));
            newSaleEntityList.add(newSaleEntity);
        }
        dataSource.close();
        return newSaleEntityList;
    }

    /**
     * For each incoming sale, the header is converted and written first, then every item line that
     * came with it is written.
     */
    public void updateNewSaleEntities(List<NewSaleEntity> saleEntityList) {
        dataSource.open();
        for (NewSaleEntity newSaleEntity : saleEntityList) {
            NewSale newSale = SaleMapping.getNewSaleFromEntity(newSaleEntity);
            List<ItemSale> itemSaleList = SaleMapping.getItemModalsFromEntities(newSaleEntity.getItems());
            dataSource.updateNewSale(newSale);
            for (ItemSale item : itemSaleList) {
                dataSource.updateItemSale(item);
            }
        }
        dataSource.close();
        Log.d(TAG, "updated NewSaleEntities ");
    }


    /**
     * Same order as for sales: the purchase header is written first, then its item lines, one
     * purchase at a time, all in one open session.
     */
    public void updateNewPurchaseEntities(List<NewPurchaseEntity> purchaseEntityList) {
        dataSource.open();
        for (NewPurchaseEntity newPurchaseEntity : purchaseEntityList) {
            NewPurchase newPurchase = PurchaseMapping.getNewPurchaseFromEntity(newPurchaseEntity);
            List<ItemPurchase> itemPurchaseList = PurchaseMapping.getItemModalsFromEntities(newPurchaseEntity.getItems());
            dataSource.updateNewPurchase(newPurchase);
            for (ItemPurchase item : itemPurchaseList) {
                dataSource.updateItemPurchase(item);
            }
        }
        dataSource.close();
        Log.d(TAG, "updated updateNewPurchaseEntities ");
    }

    /**
     * Builds one entity per stored purchase. Its item lines are fetched by the header's item id
     * list and then attached to the mapped header.
     */
    public List<NewPurchaseEntity> getAllNewPurchaseEntities() {
        Log.d(TAG, "getting getAllNewPurchaseEntities ");
        dataSource.open();
        List<NewPurchase> newPurchaseList = dataSource.getAllNewPurchase();
        List<NewPurchaseEntity> newPurchaseEntityList = new ArrayList<>();
        for (NewPurchase newPurchase : newPurchaseList) {
            List<ItemPurchase> itemPurchaseList = dataSource.getItemPurchaseListByIds(newPurchase.getListItems());
            // As with sales, the mapper gets the open data source, so closing must wait until
            // after the loop.
            NewPurchaseEntity newPurchaseEntity = PurchaseMapping.getNewPurchaseEntityFromModel(newPurchase, regId, dataSource);
            newPurchaseEntity.setItems(PurchaseMapping.getItemEntitiesFromModels(itemPurchaseList, newPurchase.getNewId(), newPurchase.getId(), regId));
            newPurchaseEntityList.add(newPurchaseEntity);
        }
        dataSource.close();
        return newPurchaseEntityList;
    }


    /**
     * Maps every stored sale payment to a BillPaymentEntity with regId. An empty table gives an
     * empty list.
     */
    public List<BillPaymentEntity> getAllBillPaymentSaleEntities() {
        Log.d(TAG, "getting getAllBillPaymentSaleEntities ");
        dataSource.open();
        List<PaymentDetailsSale> paymentList = dataSource.getAllPaymentDetailsSale();
        List<BillPaymentEntity> paymentEntityList = new ArrayList<>();
        for (PaymentDetailsSale payment : paymentList) {
            paymentEntityList.add(PaymentMapping.getBillPaymentEntityFromSaleModel(payment, regId));
        }
        dataSource.close();
        return paymentEntityList;
    }

    /**
     * Converts each entity back to a sale payment model and writes it. Sale, purchase and order
     * payments share BillPaymentEntity, so the method called decides which table is written.
     */
    public void updateBillPaymentSaleEntities(List<BillPaymentEntity> billPaymentEntityList) {
        dataSource.open();
        for (BillPaymentEntity billPaymentEntity : billPaymentEntityList) {
            dataSource.updatePaymentDetailsSale(PaymentMapping.getPaymentSaleFromEntity(billPaymentEntity));
        }
        dataSource.close();
        Log.d(TAG, "updated updateBillPaymentSaleEntities ");
    }


    /**
     * Purchase payments are read from getAllPaymentDetails, the unqualified payment table, and
     * mapped with the purchase-specific mapper.
     */
    public List<BillPaymentEntity> getAllBillPaymentPurchaseEntities() {
        Log.d(TAG, "getting getAllBillPaymentPurchaseEntities ");
        dataSource.open();
        List<PaymentDetails> paymentList = dataSource.getAllPaymentDetails();
        List<BillPaymentEntity> paymentEntityList = new ArrayList<>();
        for (PaymentDetails payment : paymentList) {
            paymentEntityList.add(PaymentMapping.getBillPaymentEntityFromPurchaseModel(payment, regId));
        }
        dataSource.close();
        return paymentEntityList;
    }

    /**
     * Writes each entity as a purchase payment through updatePaymentDetails.
     */
    public void updateBillPaymentPurchaseEntities(List<BillPaymentEntity> billPaymentEntityList) {
        dataSource.open();
        for (BillPaymentEntity billPaymentEntity : billPaymentEntityList) {
            dataSource.updatePaymentDetails(PaymentMapping.getPaymentPurchaseFromEntity(billPaymentEntity));
        }
        dataSource.close();
        Log.d(TAG, "updated updateBillPaymentPurchaseEntities ");
    }

    /**
     * Reads order payments and maps each with the order-specific mapper and regId.
     */
    public List<BillPaymentEntity> getAllBillPaymentOrderEntities() {
        Log.d(TAG, "getting getAllBillPaymentPurchaseEntities ");
        dataSource.open();
        List<PaymentDetailsOrder> paymentList = dataSource.getAllPaymentDetailsOrder();
        List<BillPaymentEntity> paymentEntityList = new ArrayList<>();
        for (PaymentDetailsOrder payment : paymentList) {
            paymentEntityList.add(PaymentMapping.getBillPaymentEntityFromOrderModel(payment, regId));
        }
        dataSource.close();
        return paymentEntityList;
    }

    /**
     * Converts each entity to an order payment model and writes it.
     */
    public void updateBillPaymentOrderEntities(List<BillPaymentEntity> billPaymentEntityList) {
        dataSource.open();
        for (BillPaymentEntity billPaymentEntity : billPaymentEntityList) {
            dataSource.updatePaymentDetailsOrder(PaymentMapping.getPaymentOrderFromEntity(billPaymentEntity));
        }
        dataSource.close();
        Log.d(TAG, "updated updateBillPaymentOrderEntities ");
    }

    /**
     * Returns the stored MoneyIO models themselves rather than converted entities, after setting
     * regId on each record in place.
     */
    public List<MoneyIO> getAllMoneyIOEntities() {
        Log.d(TAG, "getting getAllMoneyIOEntities ");
        dataSource.open();
        List<MoneyIO> moneyIOList = dataSource.getAllMoneyIO();
        // When the data source returns null, the loop is skipped and null is returned, after the
        // source is closed.
        if (moneyIOList != null)
            for (int i = 0; i < moneyIOList.size(); i++) {
                moneyIOList.get(i).setRegId(regId);
            }
        dataSource.close();
        return moneyIOList;
    }

    /**
     * Writes the incoming MoneyIO records as they are, apart from their date.
     */
    public void updateMoneyIOEntities(List<MoneyIO> moneyIOList) {
        dataSource.open();
        for (MoneyIO mIO : moneyIOList) {
            // Rebuilds the local date field from the server's createdAt value before each write,
            // so the stored date follows the server timestamp.
            mIO.setDate(Util.getDateValueFromServer(mIO.getCreatedAt()));
            dataSource.updateMoneyIO(mIO);
        }
        dataSource.close();
        Log.d(TAG, "updated updateMoneyIOEntities ");
    }

    /**
     * For each incoming order, the header is converted and written, then each of its item lines,
     * all within one open session.
     */
    public void updateNewOrderEntities(List<NewOrderEntity> newOrderEntityList) {
        dataSource.open();
        for (NewOrderEntity newOrderEntity : newOrderEntityList) {
            NewOrder newOrder = OrderMapping.getNewOrderFromEntity(newOrderEntity);
            List<ItemOrder> itemOrderList = OrderMapping.getItemModalsFromEntities(newOrderEntity.getItems());
            dataSource.updateNewOrder(newOrder);
            for (ItemOrder item : itemOrderList) {
                dataSource.updateItemOrder(item);
            }
        }
        dataSource.close();
        Log.d(TAG, "updated updateNewOrderEntities ");
    }

    /**
     * Builds one entity per stored order. Its item lines are fetched by the header's id list and
     * linked through the order's newId, id and regId.
     */
    public List<NewOrderEntity> getAllNewOrderEntities() {
        Log.d(TAG, "getting getAllNewOrderEntities ");
        dataSource.open();
        List<NewOrder> newOrderList = dataSource.getAllNewOrder();
        List<NewOrderEntity> newOrderEntityList = new ArrayList<>();
        for (NewOrder newOrder : newOrderList) {
            List<ItemOrder> itemOrderList = dataSource.getItemOrderListByIds(newOrder.getListItems());
            // The mapper receives the open data source, which is why the source is closed only
            // after every order is built.
            NewOrderEntity newOrderEntity = OrderMapping.getNewOrderEntityFromModel(newOrder, regId, dataSource);
            newOrderEntity.setItems(OrderMapping.getItemEntitiesFromModels(itemOrderList, newOrder.getNewId(), newOrder.getId(), regId));
            newOrderEntityList.add(newOrderEntity);
        }
        dataSource.close();
        return newOrderEntityList;
    }
}
