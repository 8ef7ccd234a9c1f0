/*
 * Row showing a storage product's picture, name and price for selection. The name falls back from
 * the product's own name to the catalog product name. The price falls back from the suggested
 * price to the product price. Fields are filled once in init from the product given to the
 * two-argument constructor.
 */
package com.welvomex.sis_market.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.model.StorageProduct;
import com.welvomex.sis_market.util.CommonUtils;
import com.android.volley.toolbox.NetworkImageView;

public class GoodsSelectItem extends LinearLayout implements View.OnClickListener{
    private Context context;

    private TextView tvCount;
    private int count = 0;

    private StorageProduct mProduct;

    public GoodsSelectItem(Context context,AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public GoodsSelectItem(Context context,AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public GoodsSelectItem(Context context,StorageProduct product) {
        super(context);
        // Stored before init, which reads the product at once to fill the row.
        this.mProduct = product;
        init(context, null, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.customview_goods_select_item, this, true);
        findViewById(R.id.root).setOnClickListener(this);

        TextView tvName = (TextView) findViewById(R.id.tv_goods_name);
        TextView tvPrice = (TextView) findViewById(R.id.tv_goods_price);

        NetworkImageView nivProduct = (NetworkImageView) findViewById(R.id.niv_product);
        nivProduct.setDefaultImageResId(R.mipmap.default_goods);
        nivProduct.setErrorImageResId(R.mipmap.default_goods);
        // Only a non-null picture URL is loaded; the default goods image shows otherwise and on a
        // failed load.
        if (mProduct.getPicture()!=null) {
            nivProduct.setImageUrl(mProduct.getPicture(), App.imageLoader);
        }

        String name = mProduct.getName();
        // A null or empty own name is replaced by the catalog product name.
        name = name==null||name.isEmpty() ? mProduct.getProductName() : name;
        float price = mProduct.getSuggestPrice();
        // Suggested prices at or below 0.01 count as unset. For example, 0.0 falls back to the
        // product price, while 8.8 is shown as is.
        price = price<=0.01 ? mProduct.getProductPrice() : price;

        tvName.setText(name);
        // The price is shown between a yuan sign and a yuan suffix, using
        // CommonUtils.floatToString for the number.
        tvPrice.setText("￥" + CommonUtils.floatToString(price) + "元");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.root:
                break;
        }
    }
}
