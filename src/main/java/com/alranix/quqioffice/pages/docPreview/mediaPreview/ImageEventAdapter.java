/*
 * Gives SubsamplingScaleImageView's image-event listener empty ready, error and preview-released
 * callbacks, so a subclass overrides only what it needs; any listener method without a body here
 * is left to subclasses.
 */
package com.alranix.quqioffice.pages.docPreview.mediaPreview;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public abstract class ImageEventAdapter implements SubsamplingScaleImageView.OnImageEventListener {

    @Override
    public void onReady() {

    }

    @Override
    public void onPreviewLoadError(Exception e) {

    }

    @Override
    public void onImageLoadError(Exception e) {

    }

    @Override
    public void onTileLoadError(Exception e) {

    }

    @Override
    public void onPreviewReleased() {

    }
}
