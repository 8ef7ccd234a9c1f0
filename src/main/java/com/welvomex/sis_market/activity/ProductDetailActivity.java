/*
 * Shows one store product passed in the intent and, when the "edit" extra is true, lets the shop
 * submit a new price for it. onCreate fills in the name, picture, suggested price and first
 * specification. onClick parses the price field, and updatePrice sends it to a cloud function
 * whose callback gets this activity and the price.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.dialog.WaitingDialog;
import com.welvomex.sis_market.model.StorageProduct;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;
import java.util.Map;

public class ProductDetailActivity extends Activity implements View.OnClickListener {
	WaitingDialog loadingDialog;
	private StorageProduct product;
	private EditText priceInput;
	private boolean editable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		loadingDialog = new WaitingDialog(this);
		findViewById(R.id.action_back).setOnClickListener(this);
		findViewById(R.id.action_commit).setOnClickListener(this);
		this.product = (StorageProduct) getIntent().getSerializableExtra(
				"product");
		this.editable = getIntent().getBooleanExtra("edit",false);
		if (product == null) {
			CommonUtils.showToast(this, "未找到商品信息");
		} else {
			TextView name = (TextView) findViewById(R.id.tv_goods_name);
			TextView suggestPrice = (TextView) findViewById(R.id.tv_suggestion_price);
			TextView spec = (TextView) findViewById(R.id.tv_goods_spec);
			priceInput = (EditText) findViewById(R.id.et_price);
			NetworkImageView image = (NetworkImageView) findViewById(R.id.niv_product);
			image.setDefaultImageResId(R.mipmap.default_goods);
			image.setErrorImageResId(R.mipmap.default_goods);
			// Without a picture URL, the default image set above stays.
			if (product.getPicture() != null) {
				image.setImageUrl(product.getPicture(),
						App.imageLoader);
			}
			// A null or empty name falls back to the product name.
			String nameStr = product.getName();
			if (nameStr == null || nameStr.isEmpty()) {
				nameStr = product.getProductName();
			}
			// A suggested price at or below 0.01 counts as unset, so 0 falls back to a product
			// price such as 3.5. The chosen value fills both the input and the suggestion label.
			float price = product.getSuggestPrice();
			if (price <= 0.01)
				price = product.getProductPrice();
			name.setText(nameStr);
			priceInput.setText(CommonUtils.floatToString(price));
			suggestPrice.setText("建议零售价:" + CommonUtils.floatToString(price) + "元");
			// Only the first specification is shown, so the array must have at least one entry.
			spec.setText(product.getSpecifications()[0].getName() + ":"
					+ product.getSpecifications()[0].getValue());
			if(!editable){
				priceInput.setEnabled(false);
				findViewById(R.id.action_commit).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			this.finish();
			this.overridePendingTransition(R.anim.pic_in_right,
					R.anim.pic_out_right);
			break;
		case R.id.action_commit:
			// Empty or non-numeric input throws NumberFormatException and marks the field with an
			// error instead of sending anything.
			String strPrice = priceInput.getText().toString().trim();
			try{
				updatePrice(product.getObjectId(),Float.parseFloat(strPrice));
			}catch(NumberFormatException e){
				priceInput.setError("请输入正确的价格");
			}
			break;
		default:
			break;
		}
	}

	public void updatePrice(String productId, float price) {
		Map<String,Object> params = new HashMap<>();
		params.put("productId",productId);
		params.put("productPrice",price);
		loadingDialog.show();
		CloudApi.callFunction("updateShopProductPrice",params,new ProductPriceCallback(this, price));
	}
}
