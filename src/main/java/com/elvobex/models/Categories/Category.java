/*
 * Holds a category with its id, name and subcategories. The subcategories are of the same type, so
 * the whole tree can be walked recursively.
 */
package com.elvobex.models.Categories;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {

    private static final long serialVersionUID = 5416129842809568610L;
    @SerializedName("category_id")
    @Expose
    private Integer categoryId;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Null at a leaf whose entry has no categories key, so a recursive walk must stop on null as
     * well as on an empty list.
     */
    @SerializedName("categories")
    @Expose
    private List<Category> categories = null;

    public Integer getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
