package com.alranix.quqioffice.listeners;

/**
 * Only Marker
 */
public interface Marker {
}
