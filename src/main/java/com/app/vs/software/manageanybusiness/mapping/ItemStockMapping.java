package com.app.vs.software.manageanybusiness.mapping;

import com.app.vs.software.manageanybusiness.kotlin.db.entities.ItemStockEntity;
import com.app.vs.software.manageanybusiness.model.ItemStock;

import java.util.ArrayList;
import java.util.List;

public class ItemStockMapping {

    /**
     * A null list gives null. Null entries are skipped, so the result can be shorter than the
     * input.
     */
    public static List<ItemStockEntity> getItemStockEntitiesFromModels(List<ItemStock> itemStocks, String regId) {
        if (itemStocks == null) {
            return null;
        }
        List<ItemStockEntity> itemEntities = new ArrayList<>();
        for (ItemStock itemStock : itemStocks) {
            if (itemStock == null) {
                continue;
            }
            ItemStockEntity itemEntity = new ItemStockEntity();
            itemEntity.setRegId(regId);
            itemEntity.setId(itemStock.getId());
            itemEntity.setNewId(itemStock.getNewId());
            // The model's item id goes to oldItemId and its itemIdNew goes to the entity's itemId;
            // the reverse mapping swaps them back.
            itemEntity.setOldItemId(itemStock.getItemId());
            itemEntity.setItemId(itemStock.getItemIdNew());
            itemEntity.setPurchaseRate((float) itemStock.getRate());
            itemEntity.setName(itemStock.getItemName());
            itemEntity.setQty((float) itemStock.getQty());
            itemEntity.setPer(itemStock.getPer());
            itemEntities.add(itemEntity);
        }
        return itemEntities;
    }
    public static List<ItemStock> getItemStockModelFromEntity(List<ItemStockEntity> itemEntities) {
        if (itemEntities == null) {
            return null;
        }
        List<ItemStock> itemStocks = new ArrayList<>();
        // Null entries are not skipped here, and one would throw.
        for (ItemStockEntity itemEntity : itemEntities) {
            ItemStock item = new ItemStock();
            item.setId(itemEntity.getId());
            item.setNewId(itemEntity.getNewId());
            item.setItemId(itemEntity.getOldItemId());
            item.setItemIdNew(itemEntity.getItemId());
            item.setRate(itemEntity.getPurchaseRate());
            item.setQty(itemEntity.getQty());
            item.setPer(itemEntity.getPer());
            item.setItemName(itemEntity.getName());
            // When the old item id is null, empty, "0" or "null", the entity's item id is used as
            // text instead, e.g. item id 7 gives "7".
            if (item.getItemId() == null || item.getItemId().equalsIgnoreCase("null") || item.getItemId().equalsIgnoreCase("0") || item.getItemId().isEmpty()) {
                item.setItemId(String.valueOf(itemEntity.getItemId()));
            }
            itemStocks.add(item);
        }
        return itemStocks;
    }
}
