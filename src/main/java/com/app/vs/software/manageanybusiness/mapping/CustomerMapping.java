/*
 * Converts customer models to storage entities and back, one list element at a time and in list
 * order, with a null list mapped to null. On the way in, every entity gets the registration id and
 * type 0. The address's active flag is stored inverted as a disabled number. On the way out, that
 * flag is restored, and blank ids are repaired from the new id.
 */
package com.app.vs.software.manageanybusiness.mapping;

import com.app.vs.software.manageanybusiness.kotlin.db.entities.CustomerEntity;
import com.app.vs.software.manageanybusiness.model.Customer;

import java.util.ArrayList;
import java.util.List;

public class CustomerMapping {
    public static List<CustomerEntity> getCustomerEntitiesFromModels(List<Customer> customers, String regId) {
        if (customers == null) {
            return null;
        }
        List<CustomerEntity> customerEntities = new ArrayList<>();
        for (Customer customer : customers) {
            CustomerEntity customerEntity = new CustomerEntity();
            customerEntity.setId(customer.getId());
            customerEntity.setNewId(customer.getNewId());
            customerEntity.setRegId(regId);
            customerEntity.setName(customer.getCustomerName());
            customerEntity.setMobileNum(customer.getMobileNumber());
            customerEntity.setGSTIN(customer.getGSTIN());
            // Type 0 marks a customer record; the party mapping writes 1 into the same entity
            // type.
            customerEntity.setType(0);
            customerEntity.setAddress(customer.getAddress());
            customerEntity.setStamp(customer.getExtra1());
            // The customer's address must be non-null here. Active becomes 0 and inactive 1, so
            // the reverse method treats only 0 as active.
            customerEntity.setDisabled(customer.getAddress().isActive() ? 0 : 1);
            customerEntities.add(customerEntity);
        }
        return customerEntities;
    }

    public static List<Customer> getCustomerModelFromEntity(List<CustomerEntity> customerEntities) {
        if (customerEntities == null) {
            return null;
        }
        List<Customer> customers = new ArrayList<>();
        for (CustomerEntity customerEntity : customerEntities) {
            Customer customer = new Customer();
            customer.setId(customerEntity.getId());
            customer.setNewId(customerEntity.getNewId());
            customer.setCustomerName(customerEntity.getName());
            customer.setMobileNumber(customerEntity.getMobileNum());
            customer.setGSTIN(customerEntity.getGSTIN());
            customer.setAddress(customerEntity.getAddress());
            customer.setExtra1(customerEntity.getStamp());
            customer.getAddress().setActive(customerEntity.getDisabled() == 0);
            // An id that is null, empty, or the text "null" or "0" in any case is replaced by the
            // new id as text, so a new id of 42 yields "42".
            if (customer.getId() == null || customer.getId().equalsIgnoreCase("null") || customer.getId().equalsIgnoreCase("0") || customer.getId().isEmpty()) {
                customer.setId(String.valueOf(customerEntity.getNewId()));
            }
            customers.add(customer);
        }
        return customers;
    }
}
