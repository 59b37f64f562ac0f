/*
 * Holds an integer ID, a name and an icon name, each set only by the constructor.
 */
package com.norsavan.hptdms.data.model;

public class Gridview_Loginoption_item {
    private int ID;
    private String Name;
    private String IconName;

    public Gridview_Loginoption_item(int ID, String name, String iconName) {
        this.ID = ID;
        Name = name;
        IconName = iconName;
    }
}
