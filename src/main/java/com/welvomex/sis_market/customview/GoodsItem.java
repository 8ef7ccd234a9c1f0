/*
 * Selectable row for a storage product, showing picture, name, price and first specification, with
 * a checkbox kept in step with the product's isSelected flag. Within this class, only the checkbox
 * listener writes isSelected and notifies GoodsSelectChangedCallback. setSelected only drives the
 * checkbox, so code-driven and user changes take the same path. Applied products hide the checkbox
 * and ignore setSelected. A row tap goes to onGoodsClicked.
 */
package com.welvomex.sis_market.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.callback.GoodsSelectChangedCallback;
import com.welvomex.sis_market.model.StorageProduct;
import com.welvomex.sis_market.util.CommonUtils;
import com.android.volley.toolbox.NetworkImageView;

/**
 * <br>库存商品条目<br>
 */
public class GoodsItem extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private Context context;

    private CheckBox cbSelect;
    private TextView tvCount;
    private int count = 0;

    /**
     * Shared with the owner, so changes to isSelected and productPrice made here are visible
     * through the same object.
     */
    private StorageProduct mProduct;

    private GoodsSelectChangedCallback callback;

    public GoodsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public GoodsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public GoodsItem(Context context, StorageProduct product, GoodsSelectChangedCallback callback) {
        super(context);
        this.mProduct = product;
        // Product and callback are set before init, which reads the product immediately.
        this.callback = callback;
        init(context, null, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.customview_goods_item, this, true);
        findViewById(R.id.root).setOnClickListener(this);

        cbSelect = (CheckBox) findViewById(R.id.cb_select);
        // Checked before the listener is attached, so restoring a saved selection does not fire
        // onGoodsSelectChanged.
        cbSelect.setChecked(mProduct.isSelected);
        cbSelect.setOnCheckedChangeListener(this);

        TextView tvName = (TextView) findViewById(R.id.tv_goods_name);
        TextView tvPrice = (TextView) findViewById(R.id.tv_goods_price);
        TextView tvSpec = (TextView) findViewById(R.id.tv_goods_spec);

        NetworkImageView nivProduct = (NetworkImageView) findViewById(R.id.niv_product);
        nivProduct.setDefaultImageResId(R.mipmap.default_goods);
        nivProduct.setErrorImageResId(R.mipmap.default_goods);
        // Without a picture URL the default goods image stays; the same image also replaces a
        // failed load.
        if (mProduct.getPicture()!=null) {
            nivProduct.setImageUrl(mProduct.getPicture(), App.imageLoader);
        }

        String name = mProduct.getName();
        // A null or empty own name falls back to the catalog product name.
        name = name==null||name.isEmpty() ? mProduct.getProductName() : name;

        float price = mProduct.getSuggestPrice();
        // A suggested price at or below 0.01 counts as unset. For example, 0.0 shows the product
        // price, while 12.5 shows 12.5.
        price = price<=0.01 ? mProduct.getProductPrice() : price;

        tvName.setText(name);
        tvPrice.setText("￥" + CommonUtils.floatToString(price) + "元");
        // Only the first specification is shown, as name:value, so the array needs at least one
        // element.
        tvSpec.setText(mProduct.getSpecifications()[0].getName() + ":" + mProduct.getSpecifications()[0].getValue());

        if (mProduct.isApplied) {// 已申请过,则不能选择,做标记
            cbSelect.setVisibility(GONE);
            findViewById(R.id.tv_applied).setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.root:
                // Passes the row itself so the owner can update it, for example through setPrice
                // or setSelected.
                callback.onGoodsClicked(this,mProduct);
                break;
        }
    }

    /**
     * Overrides View.setSelected without calling super, so the view's own selected state is never
     * set.
     */
    @Override
    public void setSelected(boolean selected) {
        // 首先判断是否是已申请过,申请过的不能改变状态
        if (mProduct.isApplied) {
            return;
        }
        // The checkbox is toggled only when the request differs from isSelected. The resulting
        // onCheckedChanged then updates the flag and notifies the callback.
        if (selected&&!mProduct.isSelected) {
            cbSelect.setChecked(true);
        }else if (!selected&&mProduct.isSelected) {
            cbSelect.setChecked(false);
        }
    }

    /**
     * Writes productPrice and shows that value, even where init had displayed the suggested price
     * instead.
     */
    public void setPrice(float price) {
        mProduct.setProductPrice(price);
        ((TextView)findViewById(R.id.tv_goods_price)).setText("￥" + CommonUtils.floatToString(price) + "元");
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Comparing with isSelected means the callback fires only on a real change. A repeated
        // event with the same state is ignored.
        if (isChecked&&!(mProduct.isSelected)) {
            mProduct.isSelected = true;
            callback.onGoodsSelectChanged(mProduct,mProduct.isSelected);
        }else if (!isChecked&&mProduct.isSelected) {
            mProduct.isSelected = false;
            callback.onGoodsSelectChanged(mProduct,mProduct.isSelected);
        }
    }
}
