/*
 * List of buses plus an int refresh time, which is 0 when it is not filled.
 */
package com.syrirel.model;

import java.util.ArrayList;

public class BusDetails {

    private ArrayList<Bus> bus;
    private int refreshTime;

    public int getRefreshTime() {
        return refreshTime;
    }

    public ArrayList<Bus> getBus() {
        return bus;
    }


}
