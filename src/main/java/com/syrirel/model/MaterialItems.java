package com.syrirel.model;

/**
 * <h1>MaterialItems</h1>
 * Pojo class contains
 * material item
 * information
 */
public class MaterialItems {
    //Variable for getting material Id
    private String fld_item_id;

    /**
     * Fields here have no setters, so they are filled only by reflection, such as a JSON mapper
     * matching the field names exactly.
     */
    public String getFld_item_id() {
        return fld_item_id;
    }

    //Variable for getting material item name
    private String fld_item_name;

    public String getFld_item_name() {
        return fld_item_name;
    }

    //Variable for material unit
    private String fld_unit;

    public String getFld_unit() {
        return fld_unit;
    }
    @Override
    public String toString() {
        // The item name is what a list or spinner shows, so a null name shows as "null".
        return fld_item_name;
    }
}
