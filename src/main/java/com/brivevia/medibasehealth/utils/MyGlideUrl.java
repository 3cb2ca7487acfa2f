/*
 * Wraps a URL string as a Glide model and adds nothing to GlideUrl.
 */
package com.brivevia.medibasehealth.utils;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * Image address for Glide.
 */
public class MyGlideUrl extends GlideUrl {

    public MyGlideUrl(String url) {
        super(url);
    }
}
