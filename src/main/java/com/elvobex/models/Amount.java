/*
 * Holds an id and a name as public, directly assigned fields, nothing else.
 */
package com.elvobex.models;

public class Amount {
    public String id;
    public String name;
}
