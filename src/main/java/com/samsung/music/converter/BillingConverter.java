/*
 * Converts a product list response into a ProductInfoListEntry. It holds one ProductEntry per item
 * of ProductInfoList.Product, with ids, price fields and two image URLs copied as strings, plus
 * the list's base_string. converter relies on this class's lookups, which fall back to empty
 * objects, arrays and strings. A missing block therefore yields an entry with nothing set rather
 * than an exception.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.ProductEntry;
import com.samsung.music.model.entry.ProductInfoListEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BillingConverter implements BaseConverter{
	
	public BillingConverter()
	{
		
	}

	@Override
	public BaseMessage converter(Object aMessage) {
		
		ProductInfoListEntry productInfo = new ProductInfoListEntry();
		
		try{
			// A null message is marked with system code -1 instead of being parsed.
			if(aMessage == null){
				productInfo.setSystemCode("-1");
			}else{
				JSONObject jsonObject = (JSONObject) new JSONTokener(
						aMessage.toString()).nextValue();
				// Returns an empty object when ProductInfoList is missing, so the array lookup
				// below still runs and simply finds no products.
				JSONObject jResult = convertJsonObject(jsonObject, "ProductInfoList");
				JSONArray arrProducts = convertJsonArray(jResult, "Product");
				ArrayList<ProductEntry> productEntries = null;
				
				// The product list and base_string are set only when at least one product exists;
				// with none, both stay unset on the entry.
				if(arrProducts.length() > 0){
					
					productEntries = new ArrayList<ProductEntry>();
					
					for(int i = 0; i < arrProducts.length(); i++){
						JSONObject objProduct = arrProducts.getJSONObject(i);
						ProductEntry productEntry = new ProductEntry();
					
						// Each field is read with convertString, so a missing or null value
						// becomes an empty string instead of failing the product.
						productEntry.setProductID(convertString(objProduct, "productID"));
						productEntry.setProductName(convertString(objProduct, "productName"));
						productEntry.setAmount(convertString(objProduct, "amount"));
						productEntry.setTax(convertString(objProduct, "tax"));
						productEntry.setTaxIncluded(convertString(objProduct, "taxIncluded"));
						productEntry.setSBServiceID(convertString(objProduct, "SBServiceID"));
						productEntry.setItemCode(convertString(objProduct, "itemCode"));
						
						String w_imgUrl = convertString(objProduct, "W_IMGURL");
						String m_imgUrl = convertString(objProduct, "M_IMGURL");
						
						productEntry.setW_IMGURL(w_imgUrl);
						productEntry.setM_IMGURL(m_imgUrl);
						productEntries.add(productEntry);
					}
					
					productInfo.setProduct(productEntries);
					productInfo.setBase_string(convertString(jResult, "base_string"));
					
				}
			}

		}catch(Exception e){
			// The products are stored only after the loop, so an error in any product, or a
			// non-object top level failing the cast, returns the entry without a list.
			Logger.error(e);
			Logger.e("winkme", "e > message :" + e.getLocalizedMessage());
		}
		
		return productInfo;
	}

	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		
		ResultEntry result = new ResultEntry();

		// The first three names in ResultEntry.keys are mapped, in order, onto error code, message
		// and response type.
		String[] keys = ResultEntry.keys;
		result.setErrorCode(convertString(jsonObj, keys[0]));
		result.setMessage(convertString(jsonObj, keys[1]));
		result.setResponseType(convertString(jsonObj, keys[2]));

		return result;
	}

	@Override
	public String convertString(JSONObject jsonObj, String key) {
		String val = "";
		try {
			if (!jsonObj.isNull(key))
				val = jsonObj.getString(key);
		} catch (JSONException e) {
			Logger.error(e);
		}
		return val;
	}

	@Override
	public JSONObject convertJsonObject(JSONObject jsonObj, String key) {
		// Falls back to an empty object, not null, when the key is missing or getJSONObject
		// rejects its value.
		JSONObject jsonObject=new JSONObject();
		try {
			if (jsonObj.has(key))
				jsonObject = jsonObj.getJSONObject(key);
		} catch (JSONException e) {
			Logger.error(e);
		}
		return jsonObject;
	}

	@Override
	public JSONArray convertJsonArray(JSONObject jsonObj, String key) {
		JSONArray array = new JSONArray();
		try {
			if (jsonObj.has(key))
				array = jsonObj.getJSONArray(key);
		} catch (JSONException e) {
			Logger.error(e);
		}
		return array;
	}

}
