/*
 * Holds one home-page banner: a name, an image, a link type, a link target and a parent name. Both
 * link fields are Strings, so a link must be parsed before it is used as a numeric id, and the
 * check for "0" is a string comparison done with equals.
 */
package com.elvobex.models.HomePageData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * link_type "category" makes link a category id, otherwise link is a product id; link "0" means none.
 */
public class Banner implements Serializable {

    private static final long serialVersionUID = -6114709084434937370L;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Compare it with equals against "category"; any other value, including null, takes the
     * product path the javadoc describes.
     */
    @SerializedName("link_type")
    @Expose
    private String linkType;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("parent_name")
    @Expose
    private String parent_name;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getLink() {
        return link;
    }

    public String getParent_name() {
        return parent_name;
    }
}
