package com.elvobex.models.BrandProductList;

/**
 * A product of a brand's product list; the same fields as a category's product list item.
 */
public class Datum extends com.elvobex.models.Productist.Datum {

    private static final long serialVersionUID = 6544854990583038929L;
}
