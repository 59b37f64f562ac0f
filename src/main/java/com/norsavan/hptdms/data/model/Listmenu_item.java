/*
 * Describes one entry of the main grid: the numeric ID that grid taps are matched on, the shown
 * menu name and an icon name.
 */
package com.norsavan.hptdms.data.model;

public class Listmenu_item {
    private int ID;
    private String MenuName;
    private String IconName;

    public Listmenu_item(int ID, String menuName, String iconName) {
        this.ID = ID;
        MenuName = menuName;
        IconName = iconName;
    }

    public int getID() {
        return ID;
    }

    public String getMenuName() {
        return MenuName;
    }

    public String getIconName() {
        return IconName;
    }
}
