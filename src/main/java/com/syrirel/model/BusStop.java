/*
 * Named bus stop with an id and coordinates. The coordinates are boxed Doubles, so they can be
 * null and unboxing them then throws.
 */
package com.syrirel.model;

public class BusStop {

    private String fld_bus_stop_name, fld_bus_stop_Id;
    private Double fld_latitude, fld_longitude;

    public String getFld_bus_stop_Id() {
        return fld_bus_stop_Id;
    }

    public String getFld_bus_stop_name() {
        return fld_bus_stop_name;
    }

    public Double getFld_latitude() {
        return fld_latitude;
    }

    public Double getFld_longitude() {
        return fld_longitude;
    }


}
