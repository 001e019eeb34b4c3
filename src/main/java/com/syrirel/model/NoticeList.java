package com.syrirel.model;

/**
 * <h1>NoticeList</h1>
 * Pojo class contains
 * notices information
 */
public class NoticeList {
    //Variable for getting name
    private String fld_Name;

    /**
     * There is no constructor or setter, so every field comes from deserialization; renaming a
     * field breaks that mapping.
     */
    public String getFld_Name() {
        return fld_Name;
    }

    //Variable for notice title
    private String fld_title;

    public String getFld_title() {
        return fld_title;
    }

    //Variable for notice message
    private String fld_message;

    public String getFld_message() {
        return fld_message;
    }

    //Variable for getting notice date
    private String fld_msg_date;

    /**
     * The date is kept as a raw string, so any parsing or formatting is left to the caller.
     */
    public String getFld_msg_date() {
        return fld_msg_date;
    }
}
