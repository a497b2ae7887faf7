/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.alranix.quqioffice.http.core;

public class CacheServer {
}
