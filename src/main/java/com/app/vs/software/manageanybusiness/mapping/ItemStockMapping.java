/*
 * Converts stock records between model and entity lists, keeping order and stamping each entity
 * with the registration id. Two item references travel crosswise: the model's item id becomes the
 * entity's old item id, and the model's new item id becomes the entity's item id. The reverse
 * method swaps them back. Null elements are skipped only in the model-to-entity direction.
 */
package com.app.vs.software.manageanybusiness.mapping;

import com.app.vs.software.manageanybusiness.kotlin.db.entities.ItemStockEntity;
import com.app.vs.software.manageanybusiness.model.ItemStock;

import java.util.ArrayList;
import java.util.List;

public class ItemStockMapping {

    public static List<ItemStockEntity> getItemStockEntitiesFromModels(List<ItemStock> itemStocks, String regId) {
        if (itemStocks == null) {
            return null;
        }
        List<ItemStockEntity> itemStockEntities = new ArrayList<>();
        for (ItemStock itemStock : itemStocks) {
            // Null stock entries are dropped, so the entity list can be shorter than the input
            // list.
            if (itemStock == null) {
                continue;
            }
            ItemStockEntity itemStockEntity = new ItemStockEntity();
            itemStockEntity.setRegId(regId);
            itemStockEntity.setId(itemStock.getId());
            itemStockEntity.setNewId(itemStock.getNewId());
            itemStockEntity.setOldItemId(itemStock.getItemId());
            itemStockEntity.setItemId(itemStock.getItemIdNew());
            // The model's rate is stored as the purchase rate, narrowed from double to float.
            itemStockEntity.setPurchaseRate((float) itemStock.getRate());
            itemStockEntity.setName(itemStock.getItemName());
            itemStockEntity.setQty((float) itemStock.getQty());
            itemStockEntity.setPer(itemStock.getPer());
            itemStockEntities.add(itemStockEntity);
        }
        return itemStockEntities;
    }
    public static List<ItemStock> getItemStockModelFromEntity(List<ItemStockEntity> itemStockEntities) {
        if (itemStockEntities == null) {
            return null;
        }
        List<ItemStock> itemStocks = new ArrayList<>();
        for (ItemStockEntity itemStockEntity : itemStockEntities) {
            ItemStock itemStock = new ItemStock();
            itemStock.setId(itemStockEntity.getId());
            itemStock.setNewId(itemStockEntity.getNewId());
            itemStock.setItemId(itemStockEntity.getOldItemId());
            itemStock.setItemIdNew(itemStockEntity.getItemId());
            itemStock.setRate(itemStockEntity.getPurchaseRate());
            itemStock.setQty(itemStockEntity.getQty());
            itemStock.setPer(itemStockEntity.getPer());
            itemStock.setItemName(itemStockEntity.getName());
            // When the old item id is null, empty, or the text "null" or "0", it is replaced with
            // the entity's item id as text, so item id 7 yields "7". The stock record's own id
            // gets no such fallback.
            if (itemStock.getItemId() == null || itemStock.getItemId().equalsIgnoreCase("null") || itemStock.getItemId().equalsIgnoreCase("0") || itemStock.getItemId().isEmpty()) {
                itemStock.setItemId(String.valueOf(itemStockEntity.getItemId()));
            }
            itemStocks.add(itemStock);
        }
        return itemStocks;
    }
}
