/*
 * Fills the caller's list with GetCategoriesFeed objects from a JSON array string. Each category
 * carries its id, its name and a list of GetSubCategories read from its nested array.
 */
package com.news.live.parser;

import com.garvalix.db.DbStructure.Feed_Category_Table;
import com.garvalix.model.GetCategoriesFeed;
import com.garvalix.model.GetSubCategories;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * category.json is a JSON array of categories with the keys of Feed_Category_Table:
 * [{"category_Id", "category_Name", "subcategory": [{"id", "name"}, ...]}, ...].
 */
public class CategoriesParser {

    public void parser(String json, ArrayList<GetCategoriesFeed> categories) {
        // Clearing first means a parse failure leaves an empty list rather than stale categories.
        categories.clear();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                GetCategoriesFeed category = new GetCategoriesFeed();
                category.setCategoryId(item.optString(Feed_Category_Table.CATEGORYID));
                category.setCategoryName(item.optString(Feed_Category_Table.CATEGORYNAME));
                ArrayList<GetSubCategories> subCategories = new ArrayList<GetSubCategories>();
                // optJSONArray gives null when the key is missing or not an array. The loop guard
                // then yields an empty subcategory list.
                JSONArray subArray = item.optJSONArray(Feed_Category_Table.SUBCATEGORY);
                for (int z = 0; subArray != null && z < subArray.length(); z++) {
                    GetSubCategories subCategory = new GetSubCategories();
                    // A missing "id" or "name" becomes "".
                    subCategory.setId(subArray.getJSONObject(z).optString("id"));
                    subCategory.setName(subArray.getJSONObject(z).optString("name"));
                    subCategories.add(subCategory);
                }
                category.setSubCategoryArray(subCategories);
                categories.add(category);
            }
        } catch (JSONException e) {
            // On an error part-way, the categories already added remain, and the category being
            // read is not added.
            e.printStackTrace();
        }
    }
}
