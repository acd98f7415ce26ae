package com.solrino.core.event;

/**
 * Fields here are implicitly public static final and are inherited by name by implementers.
 */
public interface IEvent {
    /*
     * Activity response event:
     */
    public static final int CROP_SUCCESS = 0x0001;
}
