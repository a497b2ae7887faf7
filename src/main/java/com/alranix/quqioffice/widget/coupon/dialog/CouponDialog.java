/*
 * Runs two requests in a row from onCreate. receiveCoupons asks the server to hand out the
 * activity's coupons, and each of its outcomes leads to loadCoupons. loadCoupons either fills the
 * list and the title or dismisses the dialog. A coupon tap and the button both leave through
 * openWallet.
 */
package com.alranix.quqioffice.widget.coupon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.Coupon;
import com.alranix.quqioffice.model.CouponRes;
import com.alranix.quqioffice.pages.walletPage.CouponAdapter;
import com.alranix.quqioffice.widget.coupon.CouponClickListener;

import java.util.List;

/**
 * Receives the coupons of the running activity for the user, then lists the coupons the user
 * holds. It closes by itself when there are none. A tap on a coupon or on the button opens the
 * wallet, where the coupons are used.
 */
public class CouponDialog extends AppCompatDialog {

    /**
     * Both are set in onCreate and used in loadCoupons' callback, so the requests must start only
     * after onCreate, as they do.
     */
    private CouponAdapter adapter;
    private TextView titleView;

    public CouponDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_dialog_layout);
        if (getWindow() != null) {
            // The dialog takes 85% of the screen width, 918 px on a 1080 px screen, and its height
            // follows the content.
            getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85d), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        titleView = findViewById(R.id.tv_title);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with no coupons; loadCoupons supplies them once the answer arrives.
        adapter = new CouponAdapter(getContext(), null);
        adapter.setOnItemClickListener(new CouponClickListener() {
            @Override
            public void onCouponClick(Coupon coupon) {
                openWallet();
            }
        });
        recyclerView.setAdapter(adapter);
        findViewById(R.id.tv_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWallet();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        receiveCoupons();
    }

    public void openWallet() {
        // The dialog closes before the wallet page opens.
        dismiss();
        ARouter.getInstance().build("/app/walletPage").navigation();
    }

    public void receiveCoupons() {
        // The list is loaded whatever the answer, since coupons received earlier are listed too.
        RequestController.INSTANCE.receiveCoupons(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                loadCoupons();
            }

            @Override
            public void onFailed(int code, String msg) {
                loadCoupons();
            }

            @Override
            public void onException(Throwable e, String msg) {
                loadCoupons();
            }
        });
    }

    public void loadCoupons() {
        RequestController.INSTANCE.getMyCoupons(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                CouponRes couponRes = (CouponRes) response.data;
                // A missing body and a missing list are handled alike.
                List<Coupon> coupons = couponRes == null ? null : couponRes.getCouponList();
                // An empty result closes the dialog without a message, as both failure callbacks
                // below do.
                if (coupons == null || coupons.size() == 0) {
                    dismiss();
                    return;
                }
                // The title puts the number of coupons in the answer between its two fixed text
                // parts.
                titleView.setText("您有" + coupons.size() + "张优惠券");
                adapter.setCoupons(coupons);
            }

            @Override
            public void onFailed(int code, String msg) {
                dismiss();
            }

            @Override
            public void onException(Throwable e, String msg) {
                dismiss();
            }
        });
    }
}
