package com.alranix.quqioffice.pages.teams;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.host.AppDriver;
import com.alranix.quqioffice.server.Api;
import com.alranix.quqioffice.server.MessagesApi;
import com.alranix.quqioffice.server.ServerState;
import com.alranix.quqioffice.server.StandInServer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * What the tests of teams, messages, friends and sharing share: the server data they start from
 * and the views of the window on top that show no text of their own (icons).
 */
final class TeamsTests {

    private TeamsTests() {
    }

    /** Adds the account to the team as a member (an admin when asked). */
    static ServerState.Member join(ServerState state, ServerState.Team team, ServerState.Account account, boolean admin) {
        synchronized (state) {
            ServerState.Member member = new ServerState.Member();
            member.passportId = account.passportId;
            member.nickname = account.name;
            member.admin = admin;
            team.members.put(account.passportId, member);
            return member;
        }
    }

    /** A file that the owner put into the team's root folder. */
    static ServerState.Node file(ServerState state, ServerState.Team team, ServerState.Account owner, String name) {
        synchronized (state) {
            ServerState.Node node = new ServerState.Node();
            node.nodeId = state.nextId();
            node.quqiId = team.quqiId;
            node.parentId = team.rootNodeId;
            node.name = name;
            node.bytes = ("bytes of " + name).getBytes();
            node.ownerId = owner.passportId;
            state.nodes.put(node.nodeId, node);
            return node;
        }
    }

    /** A text that another member sends to the team chat from their own client. */
    static void say(StandInServer server, ServerState.Team team, ServerState.Account sender, String text) {
        MessagesApi.post(server, MessagesApi.teamGroup(team.quqiId), sender.passportId,
                Api.obj("type", "text", "sender", String.valueOf(sender.passportId), "content", text), 1);
    }

    /** What the QR code on the page says, read from its picture as a phone camera would. */
    static String scanQrCode(AppDriver app) throws Exception {
        ImageView view = app.current().findViewById(R.id.iv_qrcode);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** The pager inside a carousel. */
    static ViewPager viewPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = viewPager(((ViewGroup) view).getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }
}
