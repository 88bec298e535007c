/*
 * Option payload that Gson fills from JSON: a price, a list of Value entries, image strings, two
 * pwr identifiers, a stock status and an available quantity, each under the key named in its
 * annotation. Every accessor reads or writes its field directly, with no conversion or validation.
 */
package com.elvobex.models.Options;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable {

    private final static long serialVersionUID = 1771935246477496975L;
    /**
     * Price stays text exactly as sent; nothing here parses or formats it.
     */
    @SerializedName("price")
    @Expose
    private String price;
    /**
     * The values and images lists are null, not empty, when their keys are missing from the JSON.
     */
    @SerializedName("values")
    @Expose
    private List<Value> values = null;
    @SerializedName("images")
    @Expose
    private List<String> images = null;
    /**
     * The field and accessor names keep the JSON spelling pwr_id here but switch to camel case for
     * pwrCodeId; the annotations, not the names, decide the keys.
     */
    @SerializedName("pwr_id")
    @Expose
    private String pwr_id;
    @SerializedName("pwr_code_id")
    @Expose
    private String pwrCodeId;
    @SerializedName("stock_status")
    @Expose
    private String stock_status;
    /**
     * Quantity is a string, so callers must parse it before comparing counts.
     */
    @SerializedName("available_quantity")
    @Expose
    private String available_quantity;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public List<Value> getValues() {
        return values;
    }

    public void setValues(List<Value> values) {
        this.values = values;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getPwr_id() {
        return pwr_id;
    }

    public void setPwr_id(String pwr_id) {
        this.pwr_id = pwr_id;
    }

    public String getPwrCodeId() {
        return pwrCodeId;
    }

    public void setPwrCodeId(String pwrCodeId) {
        this.pwrCodeId = pwrCodeId;
    }

    public String getStock_status() {
        return stock_status;
    }

    public void setStock_status(String stock_status) {
        this.stock_status = stock_status;
    }

    public String getAvailable_quantity() {
        return available_quantity;
    }

    public void setAvailable_quantity(String available_quantity) {
        this.available_quantity = available_quantity;
    }
}
