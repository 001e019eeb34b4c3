/*
 * Describes a bus route: route, bus, organisation and branch ids, the route name, the start and
 * end stop names and coordinates, a refresh time, and the list of stops.
 */
package com.syrirel.model;

import java.util.ArrayList;

public class BusRoute {

    /**
     * The start and end coordinates and refreshTime are strings, while BusStop uses Double and
     * BusDetails uses an int refresh time. Callers must parse these values before doing maths.
     */
    private String fld_branch_id, fld_org_id, fld_route_id, fld_bus_no, fld_route_name, fld_from_stop_name, fld_to_stop_name,
            fld_bus_id, fld_start_longitude, fld_start_latitude, fld_end_latitude, fld_end_longitude, refreshTime;

    /**
     * Each stop carries its own Double coordinates. The list is null when it is not filled.
     */
    private ArrayList<BusStop> stops;

    public String getFld_route_id() {
        return fld_route_id;
    }

    public String getFld_route_name() {
        return fld_route_name;
    }

    public String getFld_from_stop_name() {
        return fld_from_stop_name;
    }

    public String getFld_to_stop_name() {
        return fld_to_stop_name;
    }

    public String getFld_start_latitude() {
        return fld_start_latitude;
    }

    public String getFld_start_longitude() {
        return fld_start_longitude;
    }

    public String getFld_end_latitude() {
        return fld_end_latitude;
    }

    public String getFld_end_longitude() {
        return fld_end_longitude;
    }

    public String getFld_bus_id() {
        return fld_bus_id;
    }

    public String getFld_org_id() {
        return fld_org_id;
    }

    public String getFld_branch_id() {
        return fld_branch_id;
    }

    public String getFld_bus_no() {
        return fld_bus_no;
    }

    /**
     * Returned unparsed. Integer.parseInt throws NumberFormatException on a null or non-numeric
     * value.
     */
    public String getRefreshTime() {
        return refreshTime;
    }

    public ArrayList<BusStop> getStops() {
        return stops;
    }

}
