/*
 * Lifecycle contract an upload task exposes to start, stop and delete it.
 */
package com.alranix.quqioffice.utils.transfer.upload.core.task.upload;

public interface BaseUpload {

    void start();

    void stop();

    void delete();
}
