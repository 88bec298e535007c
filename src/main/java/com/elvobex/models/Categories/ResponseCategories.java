/*
 * Holds the categories reply: a success flag, the error messages, and data read directly as the
 * top-level Category array, whose nested children hang below each element.
 */
package com.elvobex.models.Categories;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResponseCategories implements Serializable {

    private static final long serialVersionUID = 3602100129806018819L;
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error = null;
    @SerializedName("data")
    @Expose
    private List<Category> data = null;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }

    public List<Category> getData() {
        return data;
    }
}
