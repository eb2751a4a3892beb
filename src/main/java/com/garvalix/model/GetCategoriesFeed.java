/*
 * Holds a category id and name plus a list of GetSubCategories, each with a getter and setter.
 */
package com.garvalix.model;

import java.util.ArrayList;

public class GetCategoriesFeed {

    private String category_Id, category_Name;
    /**
     * Starts as an empty list, so the getter returns non-null unless setSubCategoryArray is given
     * null.
     */
    private ArrayList<GetSubCategories> subcategory = new ArrayList<GetSubCategories>();

    public String getCategoryId() {
        return category_Id;
    }

    public void setCategoryId(String categoryId) {
        category_Id = categoryId;
    }

    public String getCategoryName() {
        return category_Name;
    }

    public void setCategoryName(String categoryName) {
        category_Name = categoryName;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this object.
     */
    public ArrayList<GetSubCategories> getSubCategoryArray() {
        return subcategory;
    }

    public void setSubCategoryArray(ArrayList<GetSubCategories> subCategories) {
        subcategory = subCategories;
    }
}
