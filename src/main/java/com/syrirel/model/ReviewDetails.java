package com.syrirel.model;

/**
 * <h1>ReviewDetails</h1>
 * Pojo class contains
 * review details information
 */
public class ReviewDetails {
    /**
     * Variable for reviewId
     */
    String fld_review_det_id;

    /**
     * Getter method for reviewId
     *
     * @return review detail id
     */
    public String getFld_review_det_id() {
        // Fields are filled only by deserialization; there are no setters.
        return fld_review_det_id;
    }

    /**
     * Variable for type
     */
    String fld_type;

    /**
     * Getter method for type
     *
     * @return type
     */
    public String getFld_type() {
        return fld_type;
    }

    /**
     * Variable for file
     */
    String fld_file;

    /**
     * Getter method for file
     *
     * @return file
     */
    public String getFld_file() {
        // The file value is returned as it arrives, with no check on its format.
        return fld_file;
    }

    /**
     * Variable for reviewThumb
     */
    String fld_video_thumb;

    /**
     * Getter method for reviewThumb
     *
     * @return video thumbnail
     */
    public String getFld_video_thumb() {
        // The thumbnail may be null when there is none to show.
        return fld_video_thumb;
    }
}
