/*
 * Converts parties to and from the same customer entity that customers use. On the way in, each
 * entity gets type 1 and the registration id, and the model's two names collapse into the single
 * entity name. The address's active flag is stored inverted as a disabled number, so both
 * directions need a non-null address. Null lists map to null, and list order is kept.
 */
package com.app.vs.software.manageanybusiness.mapping;

import com.app.vs.software.manageanybusiness.kotlin.db.entities.CustomerEntity;
import com.app.vs.software.manageanybusiness.model.Party;

import java.util.ArrayList;
import java.util.List;

public class PartyMapping {
    public static List<CustomerEntity> getCustomerEntitiesFromModels(List<Party> parties, String regId) {
        if (parties == null) {
            return null;
        }
        List<CustomerEntity> customerEntities = new ArrayList<>();
        for (Party party : parties) {
            CustomerEntity customerEntity = new CustomerEntity();
            customerEntity.setId(party.getId());
            customerEntity.setNewId(party.getNewId());
            customerEntity.setRegId(regId);
            // A shop name that is non-null and not just whitespace wins; otherwise the party name
            // is stored, so a blank shop name falls back to it.
            if (party.getSellerShopName() != null && !party.getSellerShopName().trim().isEmpty())
                customerEntity.setName(party.getSellerShopName());
            else
                customerEntity.setName(party.getPartyName());
            customerEntity.setMobileNum(party.getMobileNumber());
            customerEntity.setGSTIN(party.getGSTIN());
            customerEntity.setType(1);
            customerEntity.setAddress(party.getAddress());
            customerEntity.setStamp(party.getExtra1());
            customerEntity.setDisabled(party.getAddress().isActive() ? 0 : 1);
            customerEntities.add(customerEntity);
        }
        return customerEntities;
    }

    public static List<Party> getPartyModelFromEntity(List<CustomerEntity> customerEntities) {
        if (customerEntities == null) {
            return null;
        }
        List<Party> parties = new ArrayList<>();
        for (CustomerEntity customerEntity : customerEntities) {
            Party party = new Party();
            party.setId(customerEntity.getId());
            party.setNewId(customerEntity.getNewId());
            party.setPartyName(customerEntity.getName());
            // Both names receive the stored name, so a party whose shop name won on the way in
            // comes back with that shop name as its party name too.
            party.setSellerShopName(customerEntity.getName());
            party.setMobileNumber(customerEntity.getMobileNum());
            party.setGSTIN(customerEntity.getGSTIN());
            party.setAddress(customerEntity.getAddress());
            party.setExtra1(customerEntity.getStamp());
            party.getAddress().setActive(customerEntity.getDisabled() == 0);
            // An id that is null, empty or the text "null" is replaced with the new id as text;
            // unlike the customer mapping, "0" is kept.
            if (party.getId() == null || party.getId().equalsIgnoreCase("null") || party.getId().isEmpty()) {
                party.setId(String.valueOf(customerEntity.getNewId()));
            }
            parties.add(party);
        }
        return parties;
    }
}
