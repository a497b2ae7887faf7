/*
 * Drives each preview the way a user reaches it, in Robolectric: a test seeds the fake server's
 * personal disk through disk(), calls openDisk(), taps a file and checks which activity comes up
 * and what it shows. disk() signs the account in, so it must run before openDisk() and before any
 * use of account or node(). Some tests also read the server's state after a UI step, such as
 * favourites, renames, deletions and an upload. Where a passing state such as a conversion or
 * transcoding notice must be caught, the tap gets 0 and waitFor polls for the text.
 */
package com.alranix.quqioffice.pages.preview;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.iterface.ApiUrl;
import com.alranix.quqioffice.pages.docPreview.NonsupportDocActivity;
import com.alranix.quqioffice.pages.docPreview.PdfPreviewActivity;
import com.alranix.quqioffice.pages.docPreview.audioPlayer.AudioPlayerActivity;
import com.alranix.quqioffice.pages.docPreview.mediaPreview.PicturePreviewActivity;
import com.alranix.quqioffice.pages.docPreview.videoPlayer.VideoPlayerActivity;
import com.alranix.quqioffice.pages.localPdfPreview.LocalPdfPreviewActivity;
import com.alranix.quqioffice.pages.videoRecord.VideoPreviewActivity;
import com.alranix.quqioffice.pages.videoRecord.VideoRecordActivity;
import com.alranix.quqioffice.pages.webView.InnerWebPageActivity;
import com.alranix.quqioffice.pages.webView.OuterWebPageActivity;
import com.alranix.quqioffice.server.FilesApi;
import com.alranix.quqioffice.server.ServerState;
import com.alranix.quqioffice.util.MediaCaptureHelper;
import com.alranix.quqioffice.utils.bookreader.activities.ReaderActivity;
import com.alranix.quqioffice.utils.bookreader.widgets.FBReaderView;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each preview opened as a user opens it: a tap on a file in the personal disk's list.
 */
public class PreviewJobsTest extends PreviewTest {

    @Test
    public void aPdfOpensWithItsPagesAndASameNamedOneInAFolderWithItsOwn() {
        // Two files share the name 报告.pdf but differ in length: 3 pages at the root and 5 in
        // folder 甲. The page count therefore shows which node a preview actually opened.
        disk("报告.pdf", pdf(3));
        // Parent 0 is the root here, the same parent file() uses for the disk's top-level files.
        ServerState.Node folder = FilesApi.addDir(server.state(), account.personalQuqiId, 0, "甲", account.passportId);
        FilesApi.addFile(server.state(), account.personalQuqiId, folder.nodeId, "报告.pdf", pdf(5), account.passportId);
        openDisk();
        app.tap("报告.pdf", 3000);
        assertEquals(PdfPreviewActivity.class, app.current().getClass());
        assertTrue(app.visibleTexts().contains("报告"));
        // 3 pages shows that the root's file opened, not the folder's 5-page one.
        assertEquals(3, ((PDFView) app.find(R.id.pdfView)).getPageCount());

        app.back(1000);
        // Opens the folder's list directly through the route, passing the disk id, the folder's
        // node id and its name, instead of tapping through the list.
        ARouter.getInstance().build("/app/superFileListActivity").withLong("QUQI_ID", account.personalQuqiId)
                .withLong("NODE_ID", folder.nodeId).withString("DIR_NAME", folder.name).navigation(app.current());
        app.idle(2000);
        app.tap("报告.pdf", 3000);
        // 5 pages shows that the folder's copy opened and that the earlier preview of the same
        // name was not reused.
        assertEquals(5, ((PDFView) app.find(R.id.pdfView)).getPageCount());
        app.back(1000);
        // Going back to node 0 and reopening checks the other direction: after the folder's 5-page
        // file, the root's file must show 3 pages again.
        ARouter.getInstance().build("/app/superFileListActivity").withLong("QUQI_ID", account.personalQuqiId)
                .withLong("NODE_ID", 0).withString("DIR_NAME", "我的云盘").navigation(app.current());
        app.idle(2000);
        app.tap("报告.pdf", 3000);
        assertEquals(3, ((PDFView) app.find(R.id.pdfView)).getPageCount());
    }

    @Test
    public void aWordFileIsShownOnceTheServerHasConvertedItToPdf() throws Exception {
        // One hundred paragraphs make a document long enough to convert into several pages; the
        // check below expects exactly 3.
        String[] paragraphs = new String[100];
        for (int i = 0; i < paragraphs.length; i++) {
            paragraphs[i] = "paragraph " + i;
        }
        disk("方案.docx", docx(paragraphs));
        openDisk();
        // A wait of 0 lets waitFor catch the converting notice before the conversion ends and
        // removes it.
        app.tap("方案.docx", 0);
        assertTrue(app.waitFor(() -> app.visibleTexts().contains("文档转换中"), 2000));
        // After 4 s the notice is expected to be gone and the converted PDF to be on screen.
        app.idle(4000);
        assertFalse(app.visibleTexts().contains("文档转换中"));
        assertEquals(3, ((PDFView) app.find(R.id.pdfView)).getPageCount());
    }

    @Test
    public void picturesOpenAtTheTappedOneAndSwipeToTheNext() throws Exception {
        // A text file sits among the pictures, and the picture counter leaves it out: c海.png is
        // second of the three pictures, hence 2/3 and not 3/4.
        disk("a山.png", png(400, 300, 0xff0000), "b说明.txt", "x".getBytes(),
                "c海.png", png(300, 2000, 0x00ff00), "d云.png", png(64, 48, 0x0000ff));
        openDisk();
        app.tap("c海.png", 3000);
        assertEquals(PicturePreviewActivity.class, app.current().getClass());
        assertTrue(app.visibleTexts().contains("2/3"));
        // A forward swipe from c海.png reaches d云.png, the last picture, so the counter reads 3/3.
        app.swipe(true, 3000);
        assertTrue(app.visibleTexts().contains("3/3"));
        ViewPager pager = (ViewPager) app.find(R.id.viewpager);
        // The pager keeps neighbouring pages loaded, so the page is found by the tag equal to its
        // position rather than by searching the whole pager.
        View page = pager.findViewWithTag(pager.getCurrentItem());
        ImageView picture = page.findViewById(R.id.pv_img);
        // 64×48 matches only d云.png; the other pictures are 400×300 and 300×2000, so this shows
        // the shown page holds the swiped-to picture.
        assertEquals(64, picture.getDrawable().getIntrinsicWidth());
        assertEquals(48, picture.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void aVideoPlaysOnceTranscodedAndTheNextOneFollowsOrIsPickedFromThePlaylist() {
        // Two files carrying mp4()'s file-type header, of 5000 and 6000 bytes, give the player a
        // next item.
        disk("a片.mp4", mp4(5000), "b片.mp4", mp4(6000));
        openDisk();
        app.tap("a片.mp4", 0);
        assertTrue(app.waitFor(() -> app.visibleTexts().contains("转码中，请稍后..."), 2000));
        // Playback waits behind the non-wifi warning, which the tap on 继续播放 accepts.
        assertTrue(app.waitFor(() -> app.visibleTexts().contains("当前非wifi环境，继续播放视频需耗费流量"), 4000));
        app.tap("继续播放", 2000);
        // The activity is held so that the checks after 'next' are made on the same player. This
        // shows the next video plays in place rather than on a new page.
        VideoPlayerActivity page = (VideoPlayerActivity) app.current();
        assertTrue(page.player.isPlaying());
        app.tap(R.id.iv_next, 4000);
        assertTrue(app.visibleTexts().contains("b片.mp4"));
        assertTrue(page.player.isPlaying());

        app.tap("播放列表", 1000);
        // The playlist title reads position/total; after moving to b片.mp4 it is 2/2.
        assertTrue(app.visibleTexts().contains("播放列表(2/2)"));
        app.tap("a片.mp4", 4000);
        assertTrue(app.visibleTexts().contains("a片.mp4"));
        app.tap("播放列表", 1000);
        // Once cancel closes the sheet, no playlist title should remain. Had the switch back to
        // a片.mp4 been shown in the title, it would read 1/2.
        app.tap("取消", 1000);
        assertFalse(app.visibleTexts().contains("播放列表(1/2)"));
    }

    @Test
    public void audioPlaysAndMovesThroughThePlaylist() {
        // The three files are zero-filled; only their names and order matter to the playlist
        // checks.
        disk("a歌.mp3", new byte[5000], "b歌.mp3", new byte[6000], "c歌.mp3", new byte[7000]);
        openDisk();
        app.tap("b歌.mp3", 1000);
        assertEquals(AudioPlayerActivity.class, app.current().getClass());
        // The player first asks to open its settings; 去设置 answers that prompt, after which
        // tv_start being selected is what the test takes as playing.
        app.tap("去设置", 2000);
        assertTrue(app.find(R.id.tv_start).isSelected());
        // Next from b歌 goes to c歌, the following file in the list.
        app.tap(R.id.iv_next, 2000);
        assertTrue(app.visibleTexts().contains("c歌"));
        app.tap(R.id.iv_audio_list, 1000);
        // The list marks the current track with the ‣ prefix.
        assertTrue(app.visibleTexts().contains("‣  c歌"));
        app.tap("a歌", 2000);
        assertTrue(app.visibleTexts().contains("a歌"));
        // Picking a track from the list switches to it and keeps playing.
        assertTrue(app.find(R.id.tv_start).isSelected());
    }

    @Test
    public void theAudioLoopModeAndSleepTimerAreKept() {
        disk("a歌.mp3", new byte[5000]);
        openDisk();
        app.tap("a歌.mp3", 1000);
        app.tap("去设置", 2000);
        // One tap on the loop button switches to single-track loop, which the list's title then
        // shows as 单曲循环（1）.
        app.tap(R.id.iv_loop_type, 500);
        app.tap(R.id.iv_audio_list, 1000);
        assertTrue(app.visibleTexts().contains("单曲循环（1）"));
        app.tap("关闭", 500);
        app.tap(R.id.iv_timing, 1000);
        app.tap("30分钟", 1000);
        // Choosing 30 minutes makes the timer label appear; tapping it below shows a remaining
        // time that ends with 后关闭.
        assertEquals(View.VISIBLE, app.find(R.id.tv_timing).getVisibility());
        app.tap(R.id.tv_timing, 1000);
        assertTrue(app.visibleTexts().stream().anyMatch(t -> t.endsWith("后关闭")));
    }

    @Test
    public void aTextBookOpensInTheReader() throws Exception {
        disk("小说.txt", book(100));
        openDisk();
        app.tap("小说.txt", 3000);
        assertEquals(ReaderActivity.class, app.current().getClass());
        assertTrue(app.visibleTexts().stream().anyMatch(t -> t.startsWith("第0行")));
    }

    @Test
    public void theReaderTurnsThePageOnATapAndLeavesOnBackWhileVolumeKeysTurnPages() throws Exception {
        // 300 lines leave room for a page turn. The volume-keys preference is committed
        // synchronously before the reader opens, so the reader starts with it already on.
        disk("小说.txt", book(300));
        android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putBoolean(com.alranix.quqioffice.util.reader.PrefKeys.VOLUME_KEYS, true).commit();
        openDisk();
        app.tap("小说.txt", 3000);
        View page = app.find(FBReaderView.class);
        long time = android.os.SystemClock.uptimeMillis();
        // A tap at 90% of the width and half the height, on the page's right side, turns forward;
        // the events go straight to the reader's view.
        page.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, page.getWidth() * 0.9f, page.getHeight() / 2f, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, page.getWidth() * 0.9f, page.getHeight() / 2f, 0));
        app.idle(1000);
        assertFalse(app.visibleTexts().stream().anyMatch(t -> t.startsWith("第0行")));
        assertTrue(app.visibleTexts().stream().anyMatch(t -> t.startsWith("第20行")));

        AppCompatActivity reader = (AppCompatActivity) app.current();
        // Back is sent as a key press on the activity itself. With volume keys turning pages, back
        // must still leave the reader, which isFinishing() confirms.
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        app.idle(1000);
        assertTrue(reader.isFinishing());
    }

    @Test
    public void anUnsupportedFileIsDescribedAndCanBeDownloaded() {
        disk("资料.zip", new byte[300]);
        openDisk();
        // A .zip has no preview, so the unsupported-file page opens with its notice and a download
        // button.
        app.tap("资料.zip", 3000);
        assertEquals(NonsupportDocActivity.class, app.current().getClass());
        assertTrue(app.visibleTexts().contains("暂不支持预览此文件，可下载后查看"));
        app.tap("下载", 1000);
        // 继续 confirms the prompt the download raises; once it completes, opening in another app is
        // offered.
        app.tap("继续", 4000);
        assertTrue(app.visibleTexts().contains("其他应用打开"));
    }

    @Test
    public void picturesAreFavouritedRenamedAndDeletedFromTheirPreviewAndTheDiskListFollows() throws Exception {
        disk("a山.png", png(40, 30, 0xff0000), "b海.png", png(40, 30, 0x00ff00));
        openDisk();
        app.tap("a山.png", 3000);
        // iv_right_icon opens the preview's menu, which each of the three actions below goes
        // through.
        app.tap(R.id.iv_right_icon, 1000);
        app.tap("收藏", 2000);
        // The favourite is checked on the server, not only on screen.
        assertEquals(1, server.state().favourites.size());
        app.tap(R.id.iv_right_icon, 1000);
        app.tap("重命名", 1000);
        // The rename field is found by the text it holds, and the base name 山 becomes 高山.
        app.type("a山", "高山");
        app.tap("确定", 2000);
        // The extension is kept: the server's node is named 高山.png.
        assertEquals("高山.png", node("高山.png").name);
        // Swipes to b海.png, the second picture, so that the delete acts on it.
        app.swipe(true, 3000);
        app.tap(R.id.iv_right_icon, 1000);
        app.tap("删除", 1000);
        app.tap("确定", 2000);
        assertTrue(node("b海.png").deleted);
        // With one picture left, the counter drops to 1/1.
        assertTrue(app.visibleTexts().contains("1/1"));
        app.back(2000);
        assertTrue(app.visibleTexts().contains("高山.png"));
        // Back on the list, a long press on the deleted name must not select a file. The list no
        // longer offers it.
        app.longPress("b海.png", 500);
        assertFalse(app.visibleTexts().contains("已选择1个文件"));
        // Switching the sort from name to time reloads the list; the deleted file stays absent and
        // the renamed one present.
        app.tap("按名称", 1000);
        app.tap("按时间", 2000);
        assertFalse(app.visibleTexts().contains("b海.png"));
        assertTrue(app.visibleTexts().contains("高山.png"));
    }

    @Test
    public void aVideoRecordedIntoTheDiskIsPreviewedAndUploaded() {
        // With no files, disk() only signs the account in.
        disk();
        openDisk();
        // The upload target is the personal disk's root node id, taken from the server's team
        // record.
        long root = server.state().team(account.personalQuqiId).rootNodeId;
        // Starts recording directly through MediaCaptureHelper, bound to the current activity,
        // with the personal disk and its root as the destination.
        MediaCaptureHelper.getInstance().setActivity((AppCompatActivity) app.current()).startVideoRecord(account.personalQuqiId, root);
        app.idle(2000);
        assertEquals(VideoRecordActivity.class, app.current().getClass());
        // The record button is tapped and six seconds are given to record, after which confirm
        // must be enabled.
        app.tap(R.id.compose_record_btn, 6000);
        assertTrue(app.find(R.id.btn_confirm).isEnabled());
        app.tap(R.id.btn_confirm, 2000);
        assertEquals(VideoPreviewActivity.class, app.current().getClass());
        app.tap(R.id.record_preview, 1000);
        // 加入上传队列 queues the recording, 继续 confirms, and eight seconds are given for the upload to
        // reach the server.
        app.tap("加入上传队列", 1000);
        app.tap("继续", 8000);
        ServerState.Node video = null;
        // Looks for an .mp4 under the root; when several match, the last one seen is kept.
        for (ServerState.Node node : server.state().nodes.values()) {
            if (node.name.endsWith(".mp4") && node.parentId == root) {
                video = node;
            }
        }
        // The uploaded video must exceed 6 × 1024 = 6144 bytes, more than an empty file.
        assertTrue(video != null && video.size() > 6 * 1024);
    }

    @Test
    public void theScannerOpensTheFileOfAQrCodeFromTheGallery() throws Exception {
        disk("报告.pdf", pdf(2));
        ServerState.Node pdf = node("报告.pdf");
        // The scanned code holds the host, the file's disk id and its node id. Scanning it opens
        // that file's preview without going through the list.
        scanFromGallery(ApiUrl.getHost() + "/" + pdf.quqiId + "/" + pdf.nodeId, 4000);
        assertEquals(PdfPreviewActivity.class, app.current().getClass());
        assertTrue(app.visibleTexts().contains("报告"));
    }

    @Test
    public void aWebPageOfTheServerOpensFromItsQrCodeAndOffersToShareIt() throws Exception {
        disk();
        scanFromGallery(ApiUrl.getHost() + "/p/mobile/award.html", 3000);
        assertEquals(OuterWebPageActivity.class, app.current().getClass());
        WebView web = (WebView) app.find(R.id.web_view);
        // The page is loaded with ?dark=false appended to the scanned address.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(ApiUrl.getHost() + "/p/mobile/award.html?dark=false"));
        app.tap(R.id.iv_right_icon, 1000);
        assertTrue(app.visibleTexts().containsAll(Arrays.asList("分享本页到", "微信")));
        // The share sheet offers 微信; that app is not installed on the test device, so the last
        // toast reports it missing.
        app.tap("微信", 2000);
        assertEquals("未安装微信", app.lastToast());
    }

    @Test
    public void aVideoThatCannotBeTranscodedLeadsToTheBundledFeedbackPage() throws Exception {
        // The content is plain text, so transcoding fails and the player offers feedback.
        disk("坏片.mp4", "not a video".getBytes());
        openDisk();
        app.tap("坏片.mp4", 0);
        assertTrue(app.waitFor(() -> app.visibleTexts().contains("转码失败"), 4000));
        app.tap("问题反馈", 2000);
        assertEquals(InnerWebPageActivity.class, app.current().getClass());
        WebView web = (WebView) app.find(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        // Feedback opens a page bundled in the app's assets, routed to groupReport, rather than a
        // server page.
        assertTrue(url.startsWith("file:///android_asset/htmlRes/dist/index.html#/groupReport?"));
        // Opening the asset shows the loaded file exists in the build's assets; it throws if it
        // does not.
        app.app().getAssets().open("htmlRes/dist/index.html").close();
        // The page's close link ends the web page and returns to the video player.
        app.followLink("app://closePage", 1000);
        assertEquals(VideoPlayerActivity.class, app.current().getClass());
    }

    @Test
    public void aDownloadedPdfOpensFromTheDownloadList() {
        // A 4-page PDF is downloaded from its preview's menu, with 继续 confirming the download.
        disk("报告.pdf", pdf(4));
        openDisk();
        app.tap("报告.pdf", 3000);
        app.tap(R.id.iv_right_icon, 1000);
        app.tap("下载", 1000);
        app.tap("继续", 4000);
        app.back(1000);
        // iv_right_icon_two on the disk list leads to the download list.
        app.tap(R.id.iv_right_icon_two, 2000);
        app.tap("下载列表", 2000);
        // The finished section counts the one file.
        assertTrue(app.visibleTexts().contains("下载完成(1)"));
        app.tap("报告.pdf", 2000);
        // A downloaded file opens in the local PDF viewer, not the server preview, and still shows
        // all 4 pages.
        assertEquals(LocalPdfPreviewActivity.class, app.current().getClass());
        assertTrue(app.visibleTexts().contains("报告.pdf"));
        assertEquals(4, ((PDFView) app.find(R.id.pdfView)).getPageCount());
    }
}
