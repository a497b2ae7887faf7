package com.alranix.quqioffice;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options of GlideRequests.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
}
