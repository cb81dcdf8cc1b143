/*
 * Carries a list of Contact entries, keeping the exact list reference passed in.
 */
package com.pribevan.event;

import com.pribevan.bean.Contact;

import java.util.List;

public class ContactListEvent {
    public List<Contact> contactList;

    public ContactListEvent(List<Contact> contactList) {
        this.contactList = contactList;
    }
}
