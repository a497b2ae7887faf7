/*
 * Serializable wrapper for the list of home banners.
 */
package com.alranix.quqioffice.model;

import java.io.Serializable;
import java.util.List;

public class HomeBannerRes implements Serializable {
    public List<HomeBanner> banners;
}
