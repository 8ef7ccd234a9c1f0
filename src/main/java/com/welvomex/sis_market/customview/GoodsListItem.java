/*
 * Read-only list row showing a product's picture, name, price and a quantity written as "x" plus a
 * count. The ShopProduct constructor fills it through the three-argument init, using the count
 * passed in. The OrderMissionProduct constructor uses the no-argument init, taking the count from
 * the product. Both paths inflate the same layout.
 */
package com.welvomex.sis_market.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.model.OrderMissionProduct;
import com.welvomex.sis_market.model.ShopProduct;
import com.welvomex.sis_market.util.CommonUtils;
import com.android.volley.toolbox.NetworkImageView;

/**
 * <br>商品列表Item<br>
 */
public class GoodsListItem extends RelativeLayout{
    private Context context;

    /**
     * Used only on the ShopProduct path; the order-mission path reads its quantity from the
     * product.
     */
    private int count;
    private ShopProduct mProduct;
    /**
     * Set only by the OrderMissionProduct constructor; mProduct stays null on that path.
     */
    private OrderMissionProduct orderMissionProduct;

    public GoodsListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public GoodsListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public GoodsListItem(Context context,ShopProduct product,int count) {
        super(context);
        this.count = count;
        this.mProduct = product;
        init(context, null, 0);
    }

    public GoodsListItem(Context context, OrderMissionProduct product) {
        super(context);
        // Set here because the no-argument init reads the field rather than a parameter.
        this.context=context;
        this.orderMissionProduct = product;
        init();
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.customview_goods_list_item, this, true);

        TextView tvName = (TextView) findViewById(R.id.tv_goods_name);
        TextView tvPrice = (TextView) findViewById(R.id.tv_goods_price);
        TextView tvCount = (TextView) findViewById(R.id.tv_goods_count);

        NetworkImageView nivProduct = (NetworkImageView) findViewById(R.id.niv_product);
        nivProduct.setDefaultImageResId(R.mipmap.default_goods);
        nivProduct.setErrorImageResId(R.mipmap.default_goods);
        // The image loads only when both the picture object and its URL are non-null; otherwise
        // the default image stays.
        if (mProduct.getPicture() != null && mProduct.getPicture().getUrl() != null) {
            nivProduct.setImageUrl(mProduct.getPicture().getUrl(), App.imageLoader);
        }

        tvName.setText(mProduct.getProductName());
        tvPrice.setText("￥" + CommonUtils.floatToString(mProduct.getProductPrice()) + "元");
        // The count passed to the constructor is shown with an x prefix, so 3 shows as x3.
        tvCount.setText("x" + count);
    }

    /**
     * 显示订单任务商品
     */
    private void init() {
        LayoutInflater.from(context).inflate(R.layout.customview_goods_list_item, this, true);

        TextView tvName = (TextView) findViewById(R.id.tv_goods_name);
        TextView tvPrice = (TextView) findViewById(R.id.tv_goods_price);
        TextView tvCount = (TextView) findViewById(R.id.tv_goods_count);

        NetworkImageView nivProduct = (NetworkImageView) findViewById(R.id.niv_product);
        nivProduct.setDefaultImageResId(R.mipmap.default_goods);
        nivProduct.setErrorImageResId(R.mipmap.default_goods);

        // The URL here is a plain string, so an empty value also counts as missing.
        if (orderMissionProduct.getImageUrl()!=null && !orderMissionProduct.getImageUrl().isEmpty()) {
            nivProduct.setImageUrl(orderMissionProduct.getImageUrl(),App.imageLoader);
        }

        tvName.setText(orderMissionProduct.getProductName());
        tvPrice.setText("￥" + CommonUtils.floatToString(orderMissionProduct.getProductPrice()) + "元");
        // Quantity comes from the order-mission product itself instead of a constructor argument.
        tvCount.setText("x" + orderMissionProduct.getProductNumber());
    }
}
