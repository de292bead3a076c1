package com.cytevia.sas.service.authorization;

/**
 * This interface defines the base proerties for a mask
 */
public interface Mask {
    /** The bundle base name for the mask classes */
    public static final String Mask_BUNDLE_BASENAME = "Mask";

    /**
     * Returns the id of the mask
     *
     * @return a string class
     */
    public String getId();

    /**
     * Returns the name of the mask.<br>
     *
     * @return the mask name
     */
    public String getName();
}
