/*
 * Holds one purchasable product and builds the product map from a JSON object keyed by paymentId,
 * e.g. {"gold1":{"payId":"p.gold1","price":"0.99","reBuy":0,"productName":"Gold"}}.
 */
package com.dortatro.ningyou.pay;

import com.dortatro.ningyou.uitls.NYLogHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class NYIPayInfo {
	public String id = "";
	public String payId = "";
	public String price = "0";
	public String productName = "";
	public int reBuy = 0;
	
	public static Map<String, NYIPayInfo> Parse(JSONObject jsonInfos) {
		Map<String, NYIPayInfo> shops = new HashMap<String, NYIPayInfo>();
		// Any parse error ends the loop silently and returns the entries read so far.
		try {
			Iterator<String> it = jsonInfos.keys();
			while (it.hasNext()) {
				String paymentId = it.next();
				JSONObject jsonInfo = jsonInfos.getJSONObject(paymentId);
				NYIPayInfo shop = new NYIPayInfo();
				shop.id = paymentId;
				NYLogHelper.printI(" payInfo.id!!!" + shop.id);
				shop.parseShop(jsonInfo);
				shops.put(paymentId, shop);
			}
		} catch (Exception e) {
		}
		return shops;
	}
	
	public void parseShop(JSONObject jsonInfo) {
		// Fields are read in order, so a missing key leaves that field and every later one at its
		// default; a missing reBuy also leaves productName empty.
		try {
			payId = jsonInfo.getString("payId");
			price = jsonInfo.getString("price");
			reBuy = jsonInfo.getInt("reBuy");

			productName = jsonInfo.getString("productName");
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
