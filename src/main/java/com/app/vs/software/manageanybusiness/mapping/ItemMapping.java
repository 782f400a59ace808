/*
 * Converts item models to storage entities and back, element by element in list order, with null
 * lists mapped to null. Rates held as doubles in the model are narrowed to float on the way in.
 * The three GST rates are folded into one stored rate, and on the way out that single rate is put
 * back into the CGST rate only.
 */
package com.app.vs.software.manageanybusiness.mapping;

import com.app.vs.software.manageanybusiness.kotlin.db.entities.ItemEntity;
import com.app.vs.software.manageanybusiness.model.Item;

import java.util.ArrayList;
import java.util.List;

public class ItemMapping {
    public static List<ItemEntity> getItemEntitiesFromModels(List<Item> items, String regId) {
        if (items == null) {
            return null;
        }
        List<ItemEntity> itemEntities = new ArrayList<>();
        for (Item item : items) {
            ItemEntity itemEntity = new ItemEntity();
            itemEntity.setRegId(regId);
            itemEntity.setId(item.getId());
            itemEntity.setNewId(item.getNewId());
            itemEntity.setName(item.getName());
            itemEntity.setDescr(item.getDescription());
            itemEntity.setPer(item.getPer());
            itemEntity.setPurchaseRate((float) item.getPurchaseRate());
            // Percentage margins are stored as 0 and any other kind as 1; the reverse method
            // treats only 0 as a percentage.
            itemEntity.setProfitMarginType(item.isProfitMarginInPercentage() ? 0 : 1);
            itemEntity.setProfitMargin((float) item.getProfitMargin());
            itemEntity.setSaleRate((float) item.getRate());
            itemEntity.setDiscountRate((float) item.getDiscountRate());
            itemEntity.setHsnCode(item.getHsnCode());
            // The stored rate is the sum of the three parts, so 9 CGST plus 9 SGST plus 0 IGST is
            // stored as 18.
            itemEntity.setGstRate((float) (item.getcGSTRate() + item.getsGSTRate() + item.getiGSTRate()));
            itemEntities.add(itemEntity);
        }
        return itemEntities;
    }

    public static List<Item> getItemModelFromEntity(List<ItemEntity> itemEntities) {
        if (itemEntities == null) {
            return null;
        }
        List<Item> items = new ArrayList<>();
        for (ItemEntity itemEntity : itemEntities) {
            Item item = new Item();
            item.setId(itemEntity.getId());
            item.setNewId(itemEntity.getNewId());
            item.setName(itemEntity.getName());
            item.setDescription(itemEntity.getDescr());
            item.setPer(itemEntity.getPer());
            item.setPurchaseRate(itemEntity.getPurchaseRate());
            item.setProfitMarginInPercentage(itemEntity.getProfitMarginType() == 0);
            item.setProfitMargin(itemEntity.getProfitMargin());
            item.setRate(itemEntity.getSaleRate());
            item.setDiscountRate(itemEntity.getDiscountRate());
            item.setHsnCode(itemEntity.getHsnCode());
            // The whole combined rate goes into the CGST rate and the SGST and IGST rates are not
            // set here, so a stored 18 comes back as a CGST rate of 18.
            item.setcGSTRate(itemEntity.getGstRate());
            // Only a null or empty id, or the text "null", falls back to the new id as text;
            // unlike the customer mapping, an id of "0" is kept.
            if (item.getId() == null || item.getId().equalsIgnoreCase("null") || item.getId().isEmpty()) {
                item.setId(String.valueOf(itemEntity.getNewId()));
            }
            items.add(item);
        }
        return items;
    }
}
