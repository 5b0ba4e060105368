/*
 * Drives a one-member courseware view (BoardRoom) with a second messaging client (BoardRoom.Peer)
 * acting as the teacher. The teacher writes courseware and command KV pairs, and each test checks
 * which page view the courseware view brings to the front and how that view reacts. Files are
 * served by the stub backend, so downloads and retries run against real URLs. setUp builds the
 * backend, the session id and both members before each test, and tearDown closes the room and then
 * stops the backend.
 */
package app.courseware.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.cache.CoursewareDownloader;
import app.core.ServerConfig;
import app.net.cmd.CwFileCommand;
import app.room.dialog.CoursewareManagerDialog;
import app.net.cmd.DrawCommand;

import com.welvavia.crm.R;
import com.welvavia.crm.Steps;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.Backend;
import stubs.backend.Files;

/**
 * Coursewares another member puts into the room, shown by type, downloaded from the backend, and
 * managed from the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CoursewareTest {
    /**
     * Rebuilt before each test: me is uid 7 and also the room's host, and teacher is uid 8 in the
     * same course and room.
     */
    Backend backend;
    Files files;
    BoardRoom me;
    BoardRoom.Peer teacher;

    @Before
    public void setUp() throws Exception {
        backend = Steps.backend();
        files = new Files(backend);
        // Set to "7", the same uid this member enters the room with below.
        ServerConfig.Holder.INSTANCE.session.id = "7";
        // The downloader is one shared instance, so listeners that page views of an earlier test
        // registered would otherwise still receive this test's download events.
        CoursewareDownloader.getInstance().listeners.clear();
        // Both uid and host id are 7, so this member is the host.
        me = new BoardRoom(7, 7);
        teacher = new BoardRoom.Peer(8);
    }

    @After
    public void tearDown() {
        // The room closes while the backend still runs, and the backend stops last.
        me.close();
        backend.stop();
    }

    /** The teacher puts a courseware into the room, on top of the others. */
    CwFileCommand insert(int id, int type, String name, String ori, String conv, String pack) throws Exception {
        // Sent as uid 8. The cache key is "key" plus the id, and the z order is id + 1, so a
        // courseware inserted with a larger id lands on top and the tests read it back with
        // getCurPageView. The KV key is 0x01000000 ORed with the id, so id 2 gives 16777218. The
        // same key is written again to update the courseware, and is checked later to confirm its
        // deletion.
        CwFileCommand cw = new CwFileCommand();
        cw.uid = 8;
        cw.cw_id = id;
        cw.cw_type = type;
        cw.cw_name = name;
        cw.cw_cache_key = "key" + id;
        cw.cw_ori_url = ori;
        cw.cw_conv_url = conv;
        cw.cw_package_url = pack;
        cw.cw_zorder = id + 1;
        // setKv idles the main looper, so the view has already handled the pair when insert
        // returns.
        BoardRoom.setKv(teacher.sdk, 0x01000000L | id, 8, cw);
        return cw;
    }

    /**
     * Builds a minimal text PDF: a Pages object whose Count is the page count, then one 600 by 800
     * Page object per page, numbered from 2, so pdf(3) holds objects 1 to 4. ISO-8859-1 keeps each
     * character to one byte.
     */
    static byte[] pdf(int pages) {
        StringBuilder text = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Pages /Count " + pages + " >> endobj\n");
        for (int i = 0; i < pages; i++) {
            text.append(i + 2).append(" 0 obj << /Type /Page /MediaBox [0 0 600 800] >> endobj\n");
        }
        return text.append("%%EOF\n").toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    @Test
    public void documentsDownloadWithProgressRetryAndShowTheirPages() throws Exception {
        // A PDF downloads and shows its pages; a page turn in the room moves it.
        insert(2, 2, "lesson.pdf", files.courseware("lesson.pdf", pdf(3)), "", "");
        // The cast only holds if the inserted type-2 courseware became the front page.
        PdfPageView pdf = (PdfPageView) me.cws.getCurPageView();
        // Download and loading run off the test thread, so the test polls until the page reports
        // the PDF loaded.
        Steps.until(() -> pdf.pdfLoaded);
        assertEquals(3, pdf.getPageCounts());
        assertNull(pdf.downloadView);
        // Commands for a courseware go to the key equal to its cw_id, here 2. The z order 3
        // matches what insert gave id 2. Width and height are the 19200 by 10800 board size. Page
        // 2 is zero-based, so the view reports page 2 but shows "3/3".
        DrawCommand turn = new DrawCommand();
        turn.cw_id = 2;
        turn.cw_zorder = 3;
        turn.cw_cmd_type = 4;
        turn.width = 19200;
        turn.height = 10800;
        turn.detailPdfWord = new DrawCommand.PdfWordDetail();
        turn.detailPdfWord.page = 2;
        BoardRoom.setKv(teacher.sdk, 2, 8, turn);
        BoardRoom.idle();
        assertEquals(2, pdf.getCurrPage());
        assertEquals("3/3", pdf.pageOpView.pageInfoText.getText().toString());

        // A Word file shows as the server's PDF; while that is missing the download fails, and
        // retry fetches it once it is there, with its size and progress.
        String converted = backend.url() + Files.COURSEWARE + "word.pdf";
        insert(3, 3, "notes.docx", "", converted, "");
        SimplePdfPageView word = (SimplePdfPageView) me.cws.getCurPageView();
        Steps.until(() -> word.downloadView != null && word.loadFailedView.getVisibility() == View.VISIBLE);
        // Taken now because downloadView is null once the retry succeeds.
        TextView size = word.downloadView.findViewById(R.id.tv_size);
        files.courseware("word.pdf", pdf(2));
        word.retryBtn.performClick();
        Steps.until(() -> word.pdfLoaded);
        assertEquals(2, word.getPageCounts());
        assertNull(word.downloadView);
        // The two-page PDF is a few hundred bytes, so its size rounds to 0.0 MB.
        assertEquals("File size 0.0 MB", size.getText().toString());
        assertEquals("Loading 100%", word.progressTxt.getText().toString());
    }

    @Test
    public void h5CoursewareLoadsTalksToThePageAndFollowsTheRoom() throws Exception {
        // Still transcoding: the overlay shows until the converted URL arrives.
        CwFileCommand cw = insert(4, 4, "show.pptx", "", "", "");
        CwH5View h5 = (CwH5View) me.cws.getCurPageView();
        assertEquals(View.VISIBLE, h5.transcodingView.getVisibility());
        // The same key is written again with a converted URL. The shadow WebView only records the
        // URL it is asked to load, so an unreachable address is enough here.
        cw.cw_conv_url = "http://127.0.0.1:1/converted/index.html";
        BoardRoom.setKv(teacher.sdk, 0x01000000L | 4, 8, cw);
        assertEquals(View.GONE, h5.transcodingView.getVisibility());
        assertEquals(cw.cw_conv_url, shadowOf(h5.webView).getLastLoadedUrl());
        // The H5 view registers with the room controller, and the check at the end shows that
        // clear2 removes it again.
        assertTrue(me.room.listeners.contains(h5));

        // A package is downloaded, unzipped, and its index page loaded.
        String zip = files.courseware("pack.zip", Files.zip(Map.of("index.html", "<html>slides</html>")));
        insert(5, 4, "pack.pptx", "", "http://127.0.0.1:1/pack/", zip);
        CwH5View pack = (CwH5View) me.cws.getCurPageView();
        Steps.until(() -> String.valueOf(shadowOf(pack.webView).getLastLoadedUrl()).endsWith("key5/index.html"));

        // The page reports its slides and steps through the pano_cw:// bridge; the presenter's
        // step goes to the room, and the room's page control drives the page.
        WebView web = pack.webView;
        String begin = "pano_cw://" + java.net.URLEncoder.encode(
                "{\"type\":1,\"total_time\":0,\"total_slides\":5,\"width\":800,\"height\":450}", "utf-8");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, begin);
        String step = "pano_cw://" + java.net.URLEncoder.encode(
                "{\"type\":14,\"slide\":2,\"step\":0,\"report_progress\":true}", "utf-8");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, step);
        BoardRoom.idle();
        assertEquals(5, pack.getPageCounts());
        // Slide numbers show as given, so slide 2 reads "2/5", unlike the zero-based PDF page
        // above. The teacher's last KV shows the step also went to the room.
        assertEquals("2/5", pack.pageOpView.pageInfoText.getText().toString());
        assertTrue(teacher.kv.get(teacher.kv.size() - 1).contains("\"slide\":2"));
        String loaded = "pano_cw://" + java.net.URLEncoder.encode("{\"type\":3}", "utf-8");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, loaded);
        // Idles 400 ms, twice BoardRoom.idle's 200 ms, before loadFinished is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertTrue(pack.loadFinished);
        // A page command for cw 5 on key 5, with z order 6 as insert gave it. The page is driven
        // by a loaded URL that contains GotoStep with the step first and the slide second, here 1
        // and 4.
        DrawCommand goTo = new DrawCommand();
        goTo.cw_id = 5;
        goTo.cw_zorder = 6;
        goTo.cw_cmd_type = 3;
        goTo.width = 19200;
        goTo.height = 10800;
        goTo.detailPPT = new DrawCommand.PptDetail();
        goTo.detailPPT.slide = 4;
        goTo.detailPPT.step = 1;
        BoardRoom.setKv(teacher.sdk, 5, 8, goTo);
        BoardRoom.idle();
        assertTrue(String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("GotoStep(1,4"));

        me.cws.clear2();
        assertFalse(me.room.listeners.contains(h5));
    }

    @Test
    public void mediaAndUnsupportedCoursewares() throws Exception {
        // Type 5 opens a VideoCoursewareView whose player starts with playWhenReady set.
        insert(6, 5, "clip.mp4", backend.url() + "/clip.mp4", "", "");
        VideoCoursewareView video = (VideoCoursewareView) me.cws.getCurPageView();
        assertNotNull(video.player);
        assertTrue(video.player.getPlayWhenReady());
        // The teacher's client pauses the video at 5 s (state bit 2).
        BoardRoom.setKv(teacher.sdk, 6, 8, "{\"ver\":1,\"type\":5,\"data\":{\"cw_cmd_type\":5,\"cw_id\":6,"
                + "\"cw_zorder\":7,\"status\":0,\"x\":0,\"y\":0,\"width\":19200,\"height\":10800,"
                + "\"detail\":{\"flag\":2,\"pos\":5000}}}");
        assertFalse(video.player.getPlayWhenReady());
        assertEquals(5000, video.player.getCurrentPosition());
        assertEquals(View.VISIBLE, video.pauseIcon.getVisibility());

        // The type-6 audio view plays through a videoView field of its own.
        insert(7, 6, "talk.mp3", backend.url() + "/talk.mp3", "", "");
        AudioCoursewareView audio = (AudioCoursewareView) me.cws.getCurPageView();
        assertNotNull(audio.videoView);

        // Type 7 with no URLs gets the error view and its placeholder text.
        insert(8, 7, "sheet.xlsx", "", "", "");
        assertTrue(me.cws.getCurPageView() instanceof ErrorCoursewareView);
        TextView placeholder = me.cws.getCurPageView().findViewById(R.id.tv_unsupported);
        assertEquals("This courseware type cannot be shown here", placeholder.getText().toString());
        // A client brings a media page to the front with a command that has no detail.
        BoardRoom.setKv(teacher.sdk, 6, 8, "{\"ver\":1,\"type\":5,\"data\":{\"cw_cmd_type\":0,\"cw_id\":6,"
                + "\"cw_zorder\":20,\"status\":0,\"x\":0,\"y\":0,\"width\":19200,\"height\":10800}}");
        // Z order 20 is above every z order insert gave, the highest being 9 for id 8, so cw 6
        // becomes the current courseware again.
        assertEquals(6, me.cws.currentCwId);
    }

    @Test
    public void managerBringsToFrontClosesAndDeletesTheDraggedItem() throws Exception {
        insert(2, 2, "lesson.pdf", files.courseware("lesson.pdf", pdf(3)), "", "");
        assertEquals(2, me.cws.currentCwId);

        // The manager lists each courseware in a row of its own height; a tap on the board's
        // brings the board to the front for the whole room.
        CoursewareManagerDialog manager = new CoursewareManagerDialog();
        manager.open(me.activity.getSupportFragmentManager(), true);
        BoardRoom.idle();
        assertEquals(2, manager.cwList.getChildCount());
        assertTrue(manager.cwList.getChildAt(0).getHeight() < manager.cwList.getHeight() / 2);
        CwFileCommand board = me.cws.getCwMetaList().get(0);
        // Peer records each write as op:key:data, so "1:1:" is an op 1 write on key 1. The board's
        // z order must rise above the PDF's 3.
        manager.cwList.findViewHolderForAdapterPosition(0).itemView.performClick();
        BoardRoom.idle();
        assertEquals(1, me.cws.currentCwId);
        assertTrue(board.cw_zorder > 3);
        assertTrue(teacher.kv.get(teacher.kv.size() - 1).startsWith("1:1:"));

        // Closing the PDF removes it here and in the room.
        me.room.mirodexCloseCw(2);
        BoardRoom.idle();
        assertNull(me.cws.pageViews.get(2));
        assertEquals(1, me.cws.getCwMetaList().size());
        assertTrue(teacher.kv.contains("2:" + (0x01000000L | 2) + ":"));

        // A rectangle picked up with the drag tool is deleted for the room.
        View page = me.page();
        me.tool(5);
        me.drag(page, 100, 100, 150, 150, 200, 200);
        assertEquals(1, me.board().objectsById.size());
        // The page is rendered once between drawing the rectangle and picking it up.
        me.pixels();
        me.tool(6);
        me.drag(page, 100, 150);
        me.cws.deleteDraggedItem();
        BoardRoom.idle();
        assertTrue(me.board().objectsById.isEmpty());
        // The delete leaves the room as another op 2 write.
        assertTrue(teacher.kv.get(teacher.kv.size() - 1).startsWith("2:"));
    }
}
