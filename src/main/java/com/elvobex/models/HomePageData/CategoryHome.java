/*
 * Holds a home-page category: its id, parent id, name and image, plus nested children of the same
 * type, which together form a tree. parentId gives each node its parent's id without a walk of the
 * tree.
 */
package com.elvobex.models.HomePageData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CategoryHome implements Serializable {

    private static final long serialVersionUID = -3165531062476943230L;
    @SerializedName("category_id")
    @Expose
    private Integer categoryId;
    @SerializedName("parent_id")
    @Expose
    private Integer parentId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Null when the key is absent, so recursion has to treat null the same as an empty list.
     */
    @SerializedName("categories")
    @Expose
    private List<CategoryHome> categories = null;

    public Integer getCategoryId() {
        return categoryId;
    }

    public Integer getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public List<CategoryHome> getCategories() {
        return categories;
    }
}
