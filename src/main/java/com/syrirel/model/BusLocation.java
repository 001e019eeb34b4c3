/*
 * One tracked position of a bus: latitude, longitude, timestamp, tracker id, bus number and bus
 * id, plus an arriving flag.
 */
package com.syrirel.model;

public class BusLocation {

    /**
     * These are boxed Doubles, so they can be null. Unboxing a null into a double throws a
     * NullPointerException.
     */
    private Double fld_latitude, fld_longitude;
    private String fld_track_datetime, fld_tracker_details_id, fld_bus_no, fld_bus_id;

    /**
     * An int rather than a boolean. It is 0 when not filled.
     */
    private int fld_is_arriving;

    public String getFld_tracker_details_id() {
        return fld_tracker_details_id;
    }

    public Double getFld_latitude() {

        return fld_latitude;
    }

    public Double getFld_longitude() {
        return fld_longitude;
    }

    public String getFld_track_datetime() {
        return fld_track_datetime;
    }

    public String getFld_bus_no() {
        return fld_bus_no;
    }

    public String getFld_bus_id() {
        return fld_bus_id;
    }

    public int getFld_is_arriving() {
        return fld_is_arriving;
    }

}
