// Stand-in for the backend of the cloud SDK (com.avos.avoscloud): the cloud functions of the storage area (issue 4): product types, templates, shop products, the product library.
package com.avos.avoscloud.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StorageFunctions {
    public static void register(final Backend b) {
        // MainActivity.loadCategories -> ProductTypeListLoadCallback: the product types {objectId, name} that
        // hold products of the shop in this status (1 on shelf, 2 off shelf)
        b.register("getShopProductTypeListByShopId", p -> {
            List<Object> types = new ArrayList<>();
            for (Map<String, Object> type : b.collection("productTypes")) {
                for (Map<String, Object> product : shopProducts(b, p, Backend.integer(p, "status"))) {
                    if (Backend.same(product.get("productType"), type.get("objectId"))) {
                        types.add(Backend.plain(type));
                        break;
                    }
                }
            }
            return Backend.ok(types);
        });

        // MainActivity.loadCategories(3) -> ProductTypeTemplateLoadCallback: data.template, the templates of the
        // shop's business scope {objectId, name}; data.productType, the library's types {objectId, name,
        // productTypeId{objectId}} (the id getProductLibraryListByShopId takes)
        b.register("getTemplateByShopId", p -> {
            Map<String, Object> shop = b.byId("shops", Backend.str(p, "shopId"));
            if (shop == null) return Backend.error("1", "店铺不存在");
            List<Object> templates = new ArrayList<>();
            for (Map<String, Object> template : b.where("templates", "businessScope", shop.get("businessScope"))) {
                Map<String, Object> item = new HashMap<>();
                item.put("objectId", template.get("objectId"));
                item.put("name", template.get("name"));
                templates.add(item);
            }
            List<Object> types = new ArrayList<>();
            for (Map<String, Object> type : b.collection("productTypes")) {
                Map<String, Object> item = new HashMap<>();
                item.put("objectId", type.get("objectId"));
                item.put("name", type.get("name"));
                item.put("productTypeId", Backend.plain(type));
                types.add(item);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("template", templates);
            data.put("productType", types);
            return Backend.ok(data);
        });

        // MainActivity.loadShopProductsByType/loadMoreShopProducts -> ProductLoadCallback/ProductAppendCallback:
        // a page of the shop's products of one type in one status, with picture and specifications
        b.register("getShopProductListByShopIdAndStatusAndProductTypeId", p -> {
            List<Object> data = new ArrayList<>();
            List<Map<String, Object>> products = new ArrayList<>();
            for (Map<String, Object> product : shopProducts(b, p, Backend.integer(p, "status"))) {
                if (Backend.same(product.get("productType"), p.get("productTypeId"))) products.add(product);
            }
            for (Map<String, Object> product : Backend.page(products, p)) data.add(shopProduct(b, product, "picture"));
            return Backend.ok(data);
        });

        // DialogChoiceListener -> MainActivity.loadProductsByTime -> ProductListLoadCallback/LoadMoreCallback: a page
        // of the shop's products put on (1) or taken off (2) the shelf within a week (period 1) or a month (2),
        // latest first, the picture as picUrl
        b.register("getProductByTime", p -> {
            long since = System.currentTimeMillis() - (Backend.integer(p, "period") == 1 ? 7L : 30L) * 86400000L;
            List<Map<String, Object>> products = new ArrayList<>();
            for (Map<String, Object> product : shopProducts(b, p, Backend.integer(p, "status"))) {
                if (Backend.str(product, "updatedAt").compareTo(Backend.iso(since)) >= 0) products.add(product);
            }
            products.sort((x, y) -> Backend.str(y, "updatedAt").compareTo(Backend.str(x, "updatedAt")));
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> product : Backend.page(products, p)) data.add(shopProduct(b, product, "picUrl"));
            return Backend.ok(data);
        });

        // MainActivity.loadTemplateProducts -> TemplateProductsCallback/MoreTemplateProductsCallback: a page of the
        // template's library products, isTrue 1 for those the shop already has
        b.register("getProductTemplateListByTemplateId", p -> {
            Map<String, Object> template = b.byId("templates", Backend.str(p, "templateId"));
            if (template == null) return Backend.error("1", "模板不存在");
            List<Map<String, Object>> products = new ArrayList<>();
            for (Object id : Backend.list(template, "products")) products.add(b.byId("productLibrary", id.toString()));
            return Backend.ok(libraryItems(b, Backend.page(products, p), Backend.str(p, "shopId")));
        });

        // MainActivity.loadLibraryProducts -> LibraryProductsCallback/MoreLibraryProductsCallback: a page of the
        // library's products of one type, flagged per shop
        b.register("getProductLibraryListByShopId", p -> Backend.ok(libraryItems(b,
                Backend.page(b.where("productLibrary", "productType", p.get("productTypeId")), p), Backend.str(p, "shopId"))));

        // MainActivity.searchProducts(1|2) -> ProductSearchCallback: data.products, the shop's products in this
        // status whose name holds productName, or whose barcode is barCode; the picture as imageUrl
        b.register("getShopProductListByProductNameOrBarCode", p -> {
            List<Object> products = new ArrayList<>();
            for (Map<String, Object> product : shopProducts(b, p, Backend.integer(p, "status"))) {
                Map<String, Object> lib = b.byId("productLibrary", Backend.str(product, "productLibarayId"));
                if (matches(Backend.str(product, "productName"), lib == null ? null : lib.get("barCode"),
                        Backend.str(p, "productName"), Backend.str(p, "barCode"))) {
                    products.add(shopProduct(b, product, "imageUrl"));
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("products", products);
            return Backend.ok(data);
        });

        // MainActivity.searchProducts(3) -> ProductSearchCallback: data, the library's products whose name holds
        // productLibarayName or whose barcode is barCode, flagged per shop
        b.register("getProductLibraryListByWhere", p -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> lib : b.collection("productLibrary")) {
                if (matches(Backend.str(lib, "name"), lib.get("barCode"), Backend.str(p, "productLibarayName"),
                        Backend.str(p, "barCode"))) {
                    found.add(lib);
                }
            }
            return Backend.ok(libraryItems(b, found, Backend.str(p, "shopId")));
        });

        // MainActivity.batchLibraryImport -> ProductStockInCallback: the library products (ids in productId)
        // become the shop's products, off the shelf at the suggested price; those it has already are skipped
        b.register("getShopProductFromProductLibaray", p -> {
            String shopId = Backend.str(p, "shopId");
            if (b.byId("shops", shopId) == null) return Backend.error("1", "店铺不存在");
            List<Map<String, Object>> libs = new ArrayList<>();
            for (Object id : Backend.list(p, "productId")) {
                Map<String, Object> lib = b.byId("productLibrary", id.toString());
                if (lib == null) return Backend.error("1", "商品库中没有该商品");
                libs.add(lib);
            }
            if (libs.isEmpty()) return Backend.error("1", "请选择商品");
            for (Map<String, Object> lib : libs) {
                if (owned(b, shopId, lib) != null) continue;
                Map<String, Object> product = new LinkedHashMap<>();
                product.put("shopId", shopId);
                product.put("productLibarayId", lib.get("objectId"));
                product.put("productName", lib.get("name"));
                product.put("productPrice", lib.get("suggestPrice"));
                product.put("productType", lib.get("productType"));
                product.put("status", 2);
                b.insert("shopProducts", product);
            }
            return Backend.ok(null);
        });

        // MainActivity.batchUpdateStatus -> ProductShelfToggleCallback: each of the shop's products sent
        // ({objectId, productPrice}) gets the status and its price; nothing changes if one is not the shop's
        b.register("updateShopProductStatus", p -> {
            int status = Backend.integer(p, "status");
            if (status != 1 && status != 2) return Backend.error("1", "状态错误");
            List<Map<String, Object>> products = new ArrayList<>();
            for (Object sale : Backend.list(p, "shopProducts")) {
                Map<String, Object> product = b.byId("shopProducts", Backend.str((Map<String, Object>) sale, "objectId"));
                if (product == null || !Backend.same(product.get("shopId"), p.get("shopId"))) {
                    return Backend.error("1", "商品不存在");
                }
                products.add(product);
            }
            if (products.isEmpty()) return Backend.error("1", "请选择商品");
            for (int i = 0; i < products.size(); i++) {
                products.get(i).put("status", status);
                products.get(i).put("productPrice", ((Map<String, Object>) Backend.list(p, "shopProducts").get(i)).get("productPrice"));
                products.get(i).put("updatedAt", Backend.now());
            }
            return Backend.ok(null);
        });

        // ProductDetailActivity.updatePrice -> ProductPriceCallback: the shop product's new price (above 0)
        b.register("updateShopProductPrice", p -> {
            Map<String, Object> product = b.byId("shopProducts", Backend.str(p, "productId"));
            if (product == null) return Backend.error("1", "商品不存在");
            Object price = p.get("productPrice");
            if (!(price instanceof Number) || ((Number) price).doubleValue() <= 0) return Backend.error("1", "请输入正确的价格");
            product.put("productPrice", price);
            return Backend.ok(null);
        });

        // ProductApplyCallback -> ProductSubmitCallback: stores the shop's application for a product the library
        // lacks (status 1 waiting for review), with its uploaded picture; the class may be empty
        b.register("productApplication", p -> {
            if (b.byId("shops", Backend.str(p, "shopId")) == null) return Backend.error("1", "店铺不存在");
            for (String field : new String[]{"barCode", "productName", "specifications", "producePlace", "standard", "fromFactory"}) {
                if (Backend.str(p, field) == null || Backend.str(p, field).trim().isEmpty()) return Backend.error("1", "商品信息不完整");
            }
            if (b.byId("files", Backend.str(p, "imageObjectId")) == null) return Backend.error("1", "请上传商品图片");
            if (b.first("productLibrary", "barCode", p.get("barCode")) != null) return Backend.error("1", "商品库中已有该商品");
            Map<String, Object> application = new LinkedHashMap<>(p);
            application.remove("localToken");
            application.remove("version");
            application.put("image", application.remove("imageObjectId"));
            application.put("status", 1);
            b.insert("productApplications", application);
            return Backend.ok(null);
        });
    }

    /** The shop's (params' shopId) products in this status. */
    private static List<Map<String, Object>> shopProducts(Backend b, Map<String, Object> p, int status) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> product : b.where("shopProducts", "shopId", Backend.str(p, "shopId"))) {
            if (Backend.integer(product, "status") == status) found.add(product);
        }
        return found;
    }

    /** A shop product as the app reads it: its library product's picture URL (under pictureKey) and specifications. */
    private static Map<String, Object> shopProduct(Backend b, Map<String, Object> product, String pictureKey) {
        Map<String, Object> item = (Map<String, Object>) Backend.plain(product);
        Map<String, Object> lib = b.byId("productLibrary", Backend.str(product, "productLibarayId"));
        if (lib != null) {
            item.put(pictureKey, url(b, lib));
            item.put("specifications", Backend.plain(lib.get("specifications")));
            item.put("productLibarayId", libraryId(lib));
        }
        return item;
    }

    /** Library products as the app reads them: picture URL, productLibarayId{objectId}, isTrue 1 when the shop has it. */
    private static List<Object> libraryItems(Backend b, List<Map<String, Object>> libs, String shopId) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> lib : libs) {
            Map<String, Object> item = (Map<String, Object>) Backend.plain(lib);
            item.put("picture", url(b, lib));
            item.put("productLibarayId", libraryId(lib));
            item.put("isTrue", owned(b, shopId, lib) != null ? 1 : 0);
            items.add(item);
        }
        return items;
    }

    private static Map<String, Object> libraryId(Map<String, Object> lib) {
        Map<String, Object> id = new HashMap<>();
        id.put("objectId", lib.get("objectId"));
        return id;
    }

    private static Map<String, Object> owned(Backend b, String shopId, Map<String, Object> lib) {
        for (Map<String, Object> product : b.where("shopProducts", "shopId", shopId)) {
            if (Backend.same(product.get("productLibarayId"), lib.get("objectId"))) return product;
        }
        return null;
    }

    private static String url(Backend b, Map<String, Object> lib) {
        Map<String, Object> file = b.byId("files", Backend.str(lib, "picture"));
        return file == null ? null : Backend.str(file, "url");
    }

    /** A name search (the name holds it) or, when the name asked is empty, a barcode search (equal). */
    private static boolean matches(String name, Object barCode, String nameAsked, String barCodeAsked) {
        if (nameAsked != null && !nameAsked.isEmpty()) return name != null && name.contains(nameAsked);
        return barCodeAsked != null && !barCodeAsked.isEmpty() && Backend.same(barCode, barCodeAsked);
    }
}
