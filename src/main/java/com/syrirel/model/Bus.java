/*
 * Bus with an id, a number and a route id. toString returns the bus number so list adapters show
 * it.
 */
package com.syrirel.model;

public class Bus {

    private String fld_bus_no, fld_bus_id, fld_route_id;

    public String getFld_bus_id() {
        return fld_bus_id;
    }

    public String getFld_bus_no() {
        return fld_bus_no;
    }

    public String getFld_route_id() {
        return fld_route_id;
    }

    /**
     * The parameter order is id, number, route. This differs from the field declaration order, and
     * a swapped call still compiles because all three are strings.
     */
    public Bus(String fld_bus_id, String fld_bus_no, String fld_route_id) {
        this.fld_bus_id = fld_bus_id;
        this.fld_bus_no = fld_bus_no;
        this.fld_route_id = fld_route_id;
    }

    @Override
    public String toString() {
        return fld_bus_no;
    }

}
