/*
 * Holds one module entry as five strings set by the constructor. Only the ID, the description and
 * the icon name can be read back; group and sort order have no getters.
 */
package com.norsavan.hptdms.data.model;

public class ItemModule {
    private String Group;
    private String ID;
    private String Description;
    private String SortOrder;
    private String IconName;

    public ItemModule(String group, String ID, String description, String sortOrder, String iconName) {
        Group = group;
        this.ID = ID;
        Description = description;
        SortOrder = sortOrder;
        IconName = iconName;
    }

    public String getID() {
        return ID;
    }

    public String getDescription() {
        return Description;
    }

    public String getIconName() {
        return IconName;
    }
}
