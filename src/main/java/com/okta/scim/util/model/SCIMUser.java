/*
 * Represents a user by wrapping an UnboundID UserResource: id, userName, active and password pass
 * straight through to it, while name, emails, phone numbers, groups and meta live in local fields.
 * The two views are synchronised only by performOktaToSdkConversions, which rebuilds the
 * resource's name and multi-valued attributes from the local fields, and
 * performSdkToOktaConversions, which rebuilds the local fields from the resource. Each direction
 * replaces whole collections, dropping null elements and turning null or empty input into an
 * immutable empty list. Custom properties come from SCIMResource.
 */
package com.okta.scim.util.model;

import com.unboundid.scim.data.Entry;
import com.unboundid.scim.data.Meta;
import com.unboundid.scim.data.UserResource;
import com.unboundid.scim.schema.CoreSchema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SCIMUser extends SCIMResource
{
    /**
     * Holds the pass-through attributes directly; the other attributes reach it only through
     * performOktaToSdkConversions, so until then it shows their values from the last conversion.
     */
    protected UserResource standardUser = new UserResource(CoreSchema.USER_DESCRIPTOR);

    private Name name;
    private Collection<Email> emails;
    private Collection<PhoneNumber> phoneNumbers;
    private Collection<Membership> groups;
    private Meta meta;

    /**
     * @return the userId
     */
    public String getId()
    {
        return this.standardUser.getId();
    }

    /**
     * @param userId the userId to set
     */
    public void setId(String userId)
    {
        this.standardUser.setId(userId);
    }

    /**
     * @return the userName
     */
    public String getUserName()
    {
        return this.standardUser.getUserName();
    }

    /**
     * @param userName the userName to set
     */
    public void setUserName(String userName)
    {
        this.standardUser.setUserName(userName);
    }

    /**
     * @return the active
     */
    public Boolean isActive()
    {
        return this.standardUser.isActive();
    }

    /**
     * @param active the active to set
     */
    public void setActive(Boolean active)
    {
        this.standardUser.setActive(active);
    }

    /**
     * @return the password
     */
    public String getPassword()
    {
        return this.standardUser.getPassword();
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password)
    {
        this.standardUser.setPassword(password);
    }

    /**
     * @return the name
     */
    public Name getName()
    {
        return this.name;
    }

    /**
     * @param name the name to set
     */
    public void setName(Name name)
    {
        this.name = name;
    }

    /**
     * @return the emails
     */
    public Collection<Email> getEmails()
    {
        return this.emails;
    }

    /**
     * @param emails the emails to set
     */
    public void setEmails(Collection<Email> emails)
    {
        this.emails = emails;
    }

    /**
     * @return the phoneNumbers
     */
    public Collection<PhoneNumber> getPhoneNumbers()
    {
        return this.phoneNumbers;
    }

    /**
     * @param phoneNumbers the phoneNumbers to set
     */
    public void setPhoneNumbers(Collection<PhoneNumber> phoneNumbers)
    {
        this.phoneNumbers = phoneNumbers;
    }

    /**
     * @return the groups
     */
    public Collection<Membership> getGroups()
    {
        return this.groups;
    }

    /**
     * @param groups the groups to set
     */
    public void setGroups(Collection<Membership> groups)
    {
        this.groups = groups;
    }

    /**
     * @return the meta
     */
    public Meta getMeta()
    {
        return this.meta;
    }

    /**
     * @param meta the meta to set
     */
    public void setMeta(Meta meta)
    {
        this.meta = meta;
    }

    /**
     * On first use builds a Meta with all constructor arguments null, so that only lastModified is
     * set. Unlike setMeta, which waits for the next conversion, it pushes meta into standardUser
     * immediately.
     */
    public void setLastModified(Date modified)
    {
        if(this.meta == null)
        {
            this.meta = new Meta(null, null, null, null);
        }

        this.meta.setLastModified(modified);
        this.standardUser.setMeta(this.meta);
    }

    /**
     * Returns null when no meta has been set, instead of creating one.
     */
    public Date getLastModified()
    {
        if(this.meta == null)
        {
            return null;
        }
        return this.meta.getLastModified();
    }

    @Override
    public String toString()
    {
        // Printing first pushes the local fields into standardUser, so toString mutates the
        // wrapped resource and its output reflects the current local state.
        this.performOktaToSdkConversions();
        return "SCIMUser{" + "standardUser=" + this.standardUser + "custom properties=" + super.getCustomPropertiesMap() + "}";
    }

    /**
     * Every local field overwrites its counterpart: a null name clears the resource's name, and
     * null collections become empty lists rather than null.
     */
    protected void performOktaToSdkConversions()
    {
        // Convert the Okta User Name representation to the UnboundID one
        if(this.name == null)
        {
            this.standardUser.setName(null);
        }
        else
        {
            // Builds a new name from formattedName, lastName and firstName; the other three
            // constructor arguments are null, so whatever the resource held in those positions is
            // replaced.
            this.standardUser.setName(
                    new com.unboundid.scim.data.Name(
                             this.name.getFormattedName(),
                             this.name.getLastName(),
                             null,
                             this.name.getFirstName(),
                             null,
                             null));
        }

        // Convert the emails
        this.standardUser.setEmails(convertOktaEmailObjects(this.emails));

        // Convert the phone numbers
        this.standardUser.setPhoneNumbers(convertOktaPhoneNumberObjects(this.phoneNumbers));

        // Convert the group memberships
        this.standardUser.setGroups(convertOktaGroupMembershipObjects(this.groups));

        // Meta is pushed last, null included, so clearing the local meta also clears it on the
        // resource.
        this.standardUser.setMeta(this.meta);
    }

    /**
     * A missing name becomes null and each collection is rebuilt from the resource; meta is not
     * read back, so the local meta field keeps its earlier value.
     */
    protected void performSdkToOktaConversions()
    {
        com.unboundid.scim.data.Name unboundIdName = this.standardUser.getName();
        if(unboundIdName == null)
        {
            this.name = null;
        }
        else
        {
            this.name = new Name(unboundIdName);
        }

        this.emails = convertUnboundIdEntriesToEmails(this.standardUser.getEmails());
        this.phoneNumbers = convertUnboundIdEntryToPhoneNumbers(this.standardUser.getPhoneNumbers());
        this.groups = convertUnboundIdEntryToGroupMemberships(this.standardUser.getGroups());
    }

    private Collection<Entry<String>> convertOktaEmailObjects(Collection<Email> emails)
    {
        if(emails == null || emails.isEmpty()) return Collections.emptyList();

        Collection<Entry<String>> unboundIdEmails = new ArrayList<Entry<String>>(emails.size());

        for(Email email : emails)
        {
            // Each non-null Email becomes an entry of value, type and primary flag; null elements
            // are dropped, so the count can shrink.
            if(email != null) unboundIdEmails.add(
                    new Entry<String>(email.getValue(),
                            email.getType(),
                            email.isPrimary()));
        }

        return unboundIdEmails;
    }

    private Collection<Email> convertUnboundIdEntriesToEmails(Collection<Entry<String>> unboundIdEmails)
    {
        if(unboundIdEmails == null || unboundIdEmails.isEmpty()) return Collections.emptyList();

        List<Email> emails = new ArrayList<Email>(unboundIdEmails.size());

        for(Entry<String> unboundIdEmail : unboundIdEmails)
        {
            if(unboundIdEmail != null) emails.add(new Email(unboundIdEmail));
        }

        return emails;
    }

    private Collection<Entry<String>> convertOktaGroupMembershipObjects(
            Collection<Membership> groups)
    {
        if(groups == null || groups.isEmpty()) return Collections.emptyList();

        Collection<Entry<String>> unboundIdGroups = new ArrayList<Entry<String>>(groups.size());

        for(Membership group : groups)
        {
            // Same mapping as in SCIMGroup: the id as value, no type, primary false and the
            // display name kept.
            if(group != null) unboundIdGroups
                    .add(new Entry<String>(group.getId(),
                            null,
                            false,
                            group.getDisplayName()));
        }

        return unboundIdGroups;
    }

    private Collection<Membership> convertUnboundIdEntryToGroupMemberships(
            Collection<Entry<String>> unboundIdGroups)
    {
        if(unboundIdGroups == null || unboundIdGroups.isEmpty()) return Collections.emptyList();

        List<Membership> groups = new ArrayList<Membership>(unboundIdGroups.size());

        for(Entry<String> unboundIdGroup : unboundIdGroups)
        {
            // Rebuilds each membership from the entry's value and display text only; the entry's
            // type and primary flag are not carried over.
            if(unboundIdGroup != null) groups.add(new Membership(unboundIdGroup.getValue(), unboundIdGroup.getDisplay()));
        }

        return groups;
    }

    private Collection<Entry<String>> convertOktaPhoneNumberObjects(Collection<PhoneNumber> phoneNumbers)
    {
        if(phoneNumbers == null || phoneNumbers.isEmpty()) return Collections.emptyList();

        Collection<Entry<String>> unboundIdPhoneNumbers = new ArrayList<Entry<String>>(phoneNumbers.size());

        for(PhoneNumber phoneNumber : phoneNumbers)
        {
            // Needs a non-null type, or getTypeString throws NullPointerException here; a MOBILE
            // number writes the type "mobile".
            if(phoneNumber != null) unboundIdPhoneNumbers.add(
                    new Entry<String>(phoneNumber.getValue(),
                            phoneNumber.getType().getTypeString(),
                            phoneNumber.isPrimary()));
        }

        return unboundIdPhoneNumbers;
    }

    private Collection<PhoneNumber> convertUnboundIdEntryToPhoneNumbers(Collection<Entry<String>> unboundIdPhoneNumbers)
    {
        if(unboundIdPhoneNumbers == null || unboundIdPhoneNumbers.isEmpty()) return Collections.emptyList();

        List<PhoneNumber> phoneNumbers = new ArrayList<PhoneNumber>(unboundIdPhoneNumbers.size());

        for(Entry<String> unboundIdPhoneNumber : unboundIdPhoneNumbers)
        {
            // Each entry's type goes through PhoneNumberType.convertFromString, so any type other
            // than "mobile" comes back as MOBILE, and a round trip normalises types.
            if(unboundIdPhoneNumber != null) phoneNumbers.add(new PhoneNumber(unboundIdPhoneNumber));
        }

        return phoneNumbers;
    }

}
