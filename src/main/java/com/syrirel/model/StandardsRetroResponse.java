package com.syrirel.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * <h1>StandardsRetroResponse</h1>
 * Pojo class contains
 * all standards information
 */
public class StandardsRetroResponse {
    //Variable for getting standard information
    @SerializedName("standerdetails")
    ArrayList<Standards> standerdetails;

    /**
     * The field is filled from the JSON key "standerdetails"; the list is null when that key is
     * absent.
     */
    public ArrayList<Standards> getStanderdetails() {
        return standerdetails;
    }

}
