/*
 * Plain mutable bean with no Gson annotations, so its three strings are filled by setters rather
 * than by JSON parsing; each stays null until set, and nothing checks the values.
 */
package com.elvobex.models;

import java.io.Serializable;

/**
 * A sort choice: title shown, id and order sent as sort and order.
 */
public class SortOption implements Serializable {

    private static final long serialVersionUID = 710591619294557030L;
    private String id;
    private String title;
    private String order;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
