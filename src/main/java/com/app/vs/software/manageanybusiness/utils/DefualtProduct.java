/*
 * Seeds the database with default categories, subcategories and items from a bundled JSON asset.
 * loadJSONFromAsset reads the asset into a string, and addDefaultProducts walks it as an array of
 * categories, each holding subcategories, each holding items. Categories and subcategories are
 * looked up by name and created only when the lookup gives null or an empty id, so later entries
 * reuse those ids. Each item is stored with the ids of its enclosing category and subcategory. A
 * JSONException stops the walk, and rows inserted before it stay in place.
 */
package com.app.vs.software.manageanybusiness.utils;

import android.content.Context;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Category;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.model.SubCategory;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefualtProduct {
	Context context;
	
	public DefualtProduct(Context context) {
		this.context = context;
	}
	
	public void addDefaultProducts(){
		MyDataSource datasource = new MyDataSource(context);

		String categoryName;
		String subCategoryName;
		String itemName;
		
		try {
		// The asset's top level must be a JSON array of category objects, each with a
		// "categoryName" string and a "subcatgory" array; a missing key or wrong type throws
		// JSONException, which ends the import at that point.
		JSONArray catgoryArray=new JSONArray(loadJSONFromAsset());

	     for (int i = 0; i < catgoryArray.length(); i++) {

	         JSONObject categorJsonObject = catgoryArray.getJSONObject(i);
	         categoryName=categorJsonObject.getString("categoryName");
	         // A null or empty id means no category has this name yet, so one is created as active
	         // and its generated id is used for the nested rows.
	         String categoryId = datasource.getCategorIDByCategoryName(categoryName);
			 if(categoryId == null || categoryId.length() == 0){
				 Category category = new Category();
				 category.setName(categoryName);
				 category.setActive(true);
				 categoryId = datasource.createCategory(category).getId();
			 }
	         JSONArray subcatgoryArray=categorJsonObject.getJSONArray("subcatgory");
	         
	         for (int j = 0; j < subcatgoryArray.length(); j++) {
	        	 JSONObject subcatgoryJsonObject = subcatgoryArray.getJSONObject(j);
	        	 subCategoryName=subcatgoryJsonObject.getString("subcatgoryName");
	        	 // The subcategory lookup uses the name alone, not the enclosing category, so a
	        	 // subcategory name already seen under another category reuses that existing id.
	        	 String subCategId = datasource.getSubCategorIDBySubcategoryName(subCategoryName);
				 if(subCategId == null || subCategId.length() == 0){
					 SubCategory subCategory = new SubCategory();
					 subCategory.setCategoryId(categoryId);
					 subCategory.setName(subCategoryName);

					 subCategId = datasource.createSubCategory(subCategory).getId();
				 }
	        	 // Each subcategory object needs an "item" array of objects with an "itemName"
	        	 // string.
	        	 JSONArray itemArray=subcatgoryJsonObject.getJSONArray("item");

	        	 for (int k = 0; k < itemArray.length(); k++) {
	        		 JSONObject itemJsonObject = itemArray.getJSONObject(k);
	        		 itemName=itemJsonObject.getString("itemName");
	        		 System.out.println("++++categoryName:"+categoryName+",  subcategoryName:"+subCategoryName+",  itemName:"+itemName);

	        		 //insert the item under its category and subcategory
					 Item item = new Item();
					 item.setCategoryId(categoryId);
					 item.setSubCategoryId(subCategId);
					 item.setName(itemName);

					 datasource.createItem(item);
	        		 
	        	 }
	        	 
	         }
	     }
		}catch (JSONException e) {
	         e.printStackTrace();
		}
	}

	/**
	 * Reads the whole "item_json.json" asset and decodes it as UTF-8. The buffer is sized from
	 * available() and filled by a single read. It returns null when the asset cannot be opened or
	 * read.
	 */
	public String loadJSONFromAsset() {
	        String json = null;
	        try {
	            InputStream is = context.getAssets().open("item_json.json");
	            int size = is.available();
	            byte[] buffer = new byte[size];
	            is.read(buffer);
	            is.close();
	            json = new String(buffer, "UTF-8");
	        } catch (IOException ex) {
	            ex.printStackTrace();
	            return null;
	        }
		return json;
	}
}
