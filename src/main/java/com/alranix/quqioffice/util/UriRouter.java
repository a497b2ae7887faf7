/*
 * Routes a link: URIs whose scheme is not "quqidisk" open in the outer web page, "quqidisk" URIs
 * with host "dialog" open in-app popups, and every other "quqidisk" URI is matched by path alone
 * to an ARouter page or a WebPageNavigator call. openLink parses a string and passes it to
 * handleUri.
 */
package com.alranix.quqioffice.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.pages.main.MainActivity;
import com.alranix.quqioffice.widget.biscuit.BiscuitPopup;

/**
 * 路由
 */
public class UriRouter {

    public static void openLink(Context context, String urlstring) {
        // An empty or null string is ignored.
        if (TextUtils.isEmpty(urlstring)) return;
        handleUri(context, Uri.parse(urlstring));
    }

    public static void handleUri(Context context, Uri uri) {
        if (uri == null) return;
        // A missing scheme also fails this test, so a relative link opens in the outer web page.
        if (!"quqidisk".equals(uri.getScheme())) {
            ARouter.getInstance().build("/app/outerWebPage")
                    .withString("WEB_PAGE_URL", uri.toString())
                    .navigation();
            return;
        }

        if (uri.getPath() == null) return;
        // Popups need a context; without one, or for any path other than "/recharge", nothing
        // happens.
        if ("dialog".equals(uri.getHost())) {
            if (context == null) return;
            switch (uri.getPath()) {
                case "/recharge":
                    BiscuitPopup.BiscuitPopupBuilder builder = new BiscuitPopup.BiscuitPopupBuilder(context);
                    builder.setSource(0);
                    builder.loadAndShow();
                    break;
            }
            return;
        }

        switch (uri.getPath()) {
            case "/wallet":
                ARouter.getInstance().build("/app/walletPage").navigation();
                break;
            case "/redeemCode":
                WebPageNavigator.openRedeemCodePage(context);
                break;
            case "/vipUpgrade":
                WebPageNavigator.openUserCenter(context);
                break;
            case "/vipPurchase":
            case "/vip":
                // The second argument tells WebPageNavigator whether the caller is the
                // MainActivity.
                WebPageNavigator.openVipPage(context, context instanceof MainActivity);
                break;
            case "/goods/info":
                String goodsNodeId = uri.getQueryParameter("goods_id");
                // A missing or non-numeric target_type gives a page type of -1.
                int pageType = AppUtils.parseIntSafe(uri.getQueryParameter("target_type"));
                if (TextUtils.isEmpty(goodsNodeId)) return;
                // A comma-separated goods_id such as "12,34" opens the banner market page with the
                // whole list; a single id opens the goods detail page.
                if(goodsNodeId.contains(",")) {
                    ARouter.getInstance().build("/app/bannerMarketPage")
                            .withString("NODE_ID", goodsNodeId)
                            .navigation();
                } else {
                    ARouter.getInstance().build("/app/goodsDetailPage")
                            .withString("NODE_ID", goodsNodeId)
                            .withInt("PAGE_TYPE", pageType)
                            .navigation();
                }

                break;
        }

    }
}
