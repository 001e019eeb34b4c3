package com.syrirel.model;

/**
 * <h1>Notification</h1>
 * Pojo class contains
 * notification information
 */
public class Notification {
    //Variable for getting notification title
    String fld_notification_title;

    /**
     * Return notification title
     * @return notification
     */
    public String getFld_notification_title() {
        // Fields are package-private and have no setters, so they are filled by deserialization
        // that matches their exact names.
        return fld_notification_title;
    }

    //Variable for getting notification message
    String fld_notification_message;

    /**
     * Return notification message
     * @return notification message
     */
    public String getFld_notification_message() {
        return fld_notification_message;
    }

    //Variable for getting notification date
    String fld_created_date;

    /**
     * Return notification date
     * @return notification date
     */
    public String getFld_created_date() {
        // The creation date is a raw string and is returned unchanged.
        return fld_created_date;
    }
}
