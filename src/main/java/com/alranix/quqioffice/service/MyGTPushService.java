/*
 * Subclasses the igexin SDK PushService unchanged, giving the app its own service class.
 */
package com.alranix.quqioffice.service;

import com.igexin.sdk.PushService;

public class MyGTPushService extends PushService {
}
