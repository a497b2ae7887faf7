/*
 * A selectable filter option holding an id, a display name and a selected flag.
 */
package com.alranix.quqioffice.model;

public class FilterItem {
    public String itemId;
    public String itemName;
    public boolean isSelected;

    public FilterItem(){

    }

    public FilterItem(String itemName){
        // Builds the catch-all option with id "all", selected from the start.
        this.itemId = "all";
        this.itemName = itemName;
        this.isSelected = true;
    }

    public FilterItem(String itemId, String itemName, boolean isSelected) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.isSelected = isSelected;
    }

    public FilterItem(String itemId, String itemName) {
        // Leaves isSelected false, unlike the three-argument form.
        this.itemId = itemId;
        this.itemName = itemName;
    }

}
