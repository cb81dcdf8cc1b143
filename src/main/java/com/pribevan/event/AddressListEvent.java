/*
 * Carries a list of AddressList entries, storing the caller's list reference as given, null
 * included.
 */
package com.pribevan.event;

import com.pribevan.bean.AddressList;

import java.util.List;

public class AddressListEvent {
    public List<AddressList> addressLists;

    public AddressListEvent(List<AddressList> addressLists) {
        this.addressLists = addressLists;
    }
}
