package com.syrirel.model;

/**
 * <h1>MaterialProduct</h1>
 * Pojo class for delivery materials
 */
public class MaterialProduct {
    //Variable for store item id and set it to pojo
    private String fld_item_id;

    //Variable for store item name and set it to pojo
    private String fld_item_name;

    //Variable for store unit id and set it to pojo
    private String fld_unit_id;

    //Variable for store quantity and set it to pojo
    private int fld_qty;

    //Variable for store remark and set it to pojo
    private String fld_remark;

    /**
     * Every field is taken as given; nothing is checked, so null strings or a zero or negative
     * quantity are kept unchanged.
     */
    public MaterialProduct(String fld_item_id, String fld_item_name, String fld_unit_id, int fld_qty, String fld_remark) {
        this.fld_item_id = fld_item_id;
        this.fld_item_name = fld_item_name;
        this.fld_unit_id = fld_unit_id;
        this.fld_qty = fld_qty;
        this.fld_remark = fld_remark;
    }

    public void setFld_item_id(String fld_item_id) {
        this.fld_item_id = fld_item_id;
    }

    public void setFld_item_name(String fld_item_name) {
        this.fld_item_name = fld_item_name;
    }

    public void setFld_unit_id(String fld_unit_id) {
        this.fld_unit_id = fld_unit_id;
    }

    /**
     * The quantity is a plain int, so the caller decides what counts as a valid amount.
     */
    public void setFld_qty(int fld_qty) {
        this.fld_qty = fld_qty;
    }

    public void setFld_remark(String fld_remark) {
        this.fld_remark = fld_remark;
    }

    public String getFld_item_id() {
        return fld_item_id;
    }

    public String getFld_item_name() {
        return fld_item_name;
    }

    public String getFld_unit_id() {
        return fld_unit_id;
    }

    public int getFld_qty() {
        return fld_qty;
    }

    public String getFld_remark() {
        return fld_remark;
    }
}
