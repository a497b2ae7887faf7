/*
 * Checks the rules beneath the previews: the page each file extension opens, the size limits tied
 * to the user's level, the reader returning to the page left, a conversion that fails, and
 * deletions from the picture preview. It uses PreviewTest's disk() and openDisk(). firstLine() and
 * tapAt() read and turn the reader's page, and deleteThePictureShown() runs the preview menu's
 * delete steps.
 */
package com.alranix.quqioffice.pages.preview;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.docPreview.NonsupportDocActivity;
import com.alranix.quqioffice.pages.docPreview.PdfPreviewActivity;
import com.alranix.quqioffice.pages.docPreview.audioPlayer.AudioPlayerActivity;
import com.alranix.quqioffice.pages.docPreview.mediaPreview.PicturePreviewActivity;
import com.alranix.quqioffice.pages.docPreview.videoPlayer.VideoPlayerActivity;
import com.alranix.quqioffice.pages.webView.InnerWebPageActivity;
import com.alranix.quqioffice.utils.bookreader.activities.ReaderActivity;
import com.alranix.quqioffice.utils.bookreader.widgets.FBReaderView;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the previews rest on: which page a file's type opens, the preview limits of the VIP
 * levels, the reader's place in a book, a failed conversion.
 */
public class PreviewRulesTest extends PreviewTest {

    @Test
    public void eachKindOfFileOpensItsOwnPage() throws Exception {
        // Apart from the picture and the video header, the files hold only zero bytes, so the
        // extension is what chooses the page.
        disk("a.png", png(20, 20, 0xff0000), "b.mkv", mp4(100), "c.wav", new byte[100], "d.pptx", new byte[100],
                "e.epub", new byte[100], "f.xlsx", new byte[100], "g.apk", new byte[100], "h.7z", new byte[100]);
        // A LinkedHashMap keeps the entries in insertion order, so the files are opened from a.png
        // to h.7z.
        Map<String, Class<?>> pages = new LinkedHashMap<>();
        pages.put("a.png", PicturePreviewActivity.class);
        pages.put("b.mkv", VideoPlayerActivity.class);
        pages.put("c.wav", AudioPlayerActivity.class);
        pages.put("d.pptx", PdfPreviewActivity.class);
        pages.put("e.epub", ReaderActivity.class);
        pages.put("f.xlsx", InnerWebPageActivity.class);
        pages.put("g.apk", NonsupportDocActivity.class);
        pages.put("h.7z", NonsupportDocActivity.class);
        openDisk();
        for (Map.Entry<String, Class<?>> entry : pages.entrySet()) {
            app.tap(entry.getKey(), 2000);
            // The file name is the assertion message, so a failure names the file whose page was
            // wrong.
            assertEquals(entry.getKey(), entry.getValue(), app.current().getClass());
            if (entry.getKey().equals("g.apk")) {
                // An app package is shown by its name in the middle, without the file bar.
                assertTrue(app.visibleTexts().contains("g"));
                assertEquals(View.GONE, app.current().findViewById(R.id.rl_top).getVisibility());
            }
            // find returns null when the text is absent, so this branch runs only while the audio
            // player's prompt shows.
            if (app.find("去设置") != null) {
                // The audio player asks to draw over other apps; back leaves that question open.
                app.tap("取消", 500);
            }
            app.back(1000);
            // Where one back does not reach the list, a second one is sent. That case is spotted
            // either by the audio player still being current or by the 我的云盘 title missing.
            if (app.current() instanceof AudioPlayerActivity || !app.visibleTexts().contains("我的云盘")) {
                app.back(1000);
            }
        }
    }

    @Test
    public void aFileAboveThePreviewLimitOfTheUsersLevelShowsTheLimits() {
        // 11 × 1024 × 1024 bytes is above the 10M limit the message names for a user without
        // membership.
        disk("大.pdf", new byte[11 * 1024 * 1024]);
        openDisk();
        app.tap("大.pdf", 3000);
        assertTrue(app.visibleTexts().contains("当前可预览10M以内的文件，升级会员可预览50M以内的文件"));
        app.tap("提升上限", 2000);
        assertEquals(InnerWebPageActivity.class, app.current().getClass());
        // The raise-the-limit button opens a web page whose WEB_PAGE_URL extra leads to the
        // purchase page.
        assertTrue(app.current().getIntent().getStringExtra("WEB_PAGE_URL").contains("vipPurchasePage"));
    }

    @Test
    public void theHighestLevelIsOfferedTheDownloadOfAFileAboveItsLimit() {
        // 51 MB is above the 50M limit of the highest level, and 11 MB is below it.
        disk("更大.pdf", new byte[51 * 1024 * 1024], "小.pdf", new byte[11 * 1024 * 1024]);
        // The level is set before the app starts, so the previews see it from the first tap.
        vip(account, 4, 1);
        openDisk();
        app.tap("更大.pdf", 3000);
        assertTrue(app.visibleTexts().contains("文件超出50M的文档预览上限，请下载后查看"));
        assertTrue(app.visibleTexts().contains("下载"));
        app.back(1000);
        app.tap("小.pdf", 3000);
        // The file under the limit opens as usual, with no download offered.
        assertFalse(app.visibleTexts().contains("下载"));
    }

    @Test
    public void theReaderOpensABookAgainWhereTheUserLeftIt() throws Exception {
        disk("小说.txt", book(200));
        openDisk();
        app.tap("小说.txt", 3000);
        // Dismisses the reader's first-use tip so that the taps below reach the page.
        app.tap("我知道了", 500);
        FBReaderView reader = (FBReaderView) app.find(R.id.main_view);
        // Two taps at the right edge turn two pages forward.
        tapAt(reader, reader.getWidth() * 0.9f, reader.getHeight() / 2f);
        tapAt(reader, reader.getWidth() * 0.9f, reader.getHeight() / 2f);
        String page = firstLine();
        assertFalse(page.startsWith("第0行"));
        app.back(1000);
        app.tap("小说.txt", 3000);
        // Reopening the book must land on the page left, so its first line matches.
        assertEquals(page, firstLine());
    }

    @Test
    public void aWordFileTheServerCannotConvertIsReported() {
        disk("坏的.docx", "not a word file".getBytes());
        openDisk();
        app.tap("坏的.docx", 0);
        assertTrue(app.waitFor(() -> app.visibleTexts().contains("文档转换中"), 2000));
        app.idle(3000);
        assertFalse(app.visibleTexts().contains("文档转换中"));
        // A failed conversion removes the notice and reports the failure in a toast.
        assertEquals("文件转换失败", app.lastToast());
    }

    /**
     * Returns the first visible text starting with 第, cut at its first newline (the whole text
     * when it has none). It returns "" when no such text shows.
     */
    private String firstLine() {
        for (String text : app.visibleTexts()) {
            if (text.startsWith("第")) {
                return text.substring(0, text.indexOf('\n') < 0 ? text.length() : text.indexOf('\n'));
            }
        }
        return "";
    }

    private void tapAt(View view, float x, float y) {
        // Touches go to the first child of the reader's first child. This assumes both levels are
        // ViewGroups.
        View page = ((android.view.ViewGroup) ((android.view.ViewGroup) view).getChildAt(0)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        page.dispatchTouchEvent(down);
        page.dispatchTouchEvent(up);
        // The events are recycled once dispatch returns, as they are not used again.
        down.recycle();
        up.recycle();
        // Half a second lets the page turn settle before the next tap or reading.
        app.idle(500);
    }

    @Test
    public void deletingTheLastThenTheFirstPictureLeavesARemainingOneShownAndActedOn() throws Exception {
        disk("1.png", png(40, 30, 0xff0000), "2.png", png(40, 30, 0x00ff00), "3.png", png(40, 30, 0x0000ff));
        openDisk();
        // Starts on 2.png and swipes to 3.png, so the first deletion removes the last picture.
        app.tap("2.png", 3000);
        app.swipe(true, 1000);
        assertTrue(app.visibleTexts().contains("3/3"));
        deleteThePictureShown();
        assertTrue(node("3.png").deleted);
        // After the last picture goes, the counter must read 2/2; the visible texts are the
        // failure message.
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("2/2"));

        // Swipes back to 1.png so the second deletion removes the first picture, leaving only
        // 2.png.
        app.swipe(false, 1000);
        deleteThePictureShown();
        assertTrue(node("1.png").deleted);
        assertTrue(app.visibleTexts().contains("1/1"));
        // The menu acts on the picture that now shows.
        deleteThePictureShown();
        assertTrue(node("2.png").deleted);
    }

    private void deleteThePictureShown() {
        // Menu, delete, confirm; the final two seconds let the server and the pager update.
        app.tap(R.id.iv_right_icon, 1000);
        app.tap("删除", 1000);
        app.tap("确定", 2000);
    }
}
