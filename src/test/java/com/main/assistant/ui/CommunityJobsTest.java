/*
 * Drives the notice, repair, complaint and praise screens end to end under Robolectric against a
 * local backend seeded per test with JSON tables. Each test calls start with its tables; start
 * always adds one resident row and then stores that resident's session in preferences, so the
 * screens run as logged in to community 21 without the login screen. Screens are opened from the
 * Intents the previous screen started, and form input goes through the real views. BackendWait
 * polls until the background server calls have updated a list, a toast or the finishing state, and
 * results are checked both in the views and in the backend's stored rows.
 */
package com.main.assistant.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.main.assistant.R;
import com.main.assistant.prefs.SessionPrefs;
import com.main.assistant.ui.feng.layout.SQ_RepairRemark;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Backend;

/** Notices, repairs, complaints and praise, from the screens the home grid opens (codes notice, repair, complaint, praise). */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
    /**
     * One resident row with id 3701, written as a JSON member without braces so that start can
     * join it with other tables.
     */
    private static final String CUSTOMER = """
            "customer": [{"id": "3701", "user": "zhangwei", "pwd": "abc123", "phone": "13812345678", "xm": "张伟"}]""";
    private Backend backend;

    /** The seed, and the resident logged in. */
    private void start(String tables) {
        // Builds one JSON object. With no tables it holds only the customer member; otherwise a
        // comma and the given members follow it.
        backend = Backend.start("{" + CUSTOMER + (tables.isEmpty() ? "" : ", " + tables) + "}");
        logIn();
    }

    /** Saved as C_login saves the resident, in the community whose property SqMainFragment saves. */
    private static void logIn() {
        // Writes the session directly. The ID 3701 and community 21 match the seed rows, so rows
        // with another c_id or b_id belong to other residents or communities and must not appear.
        SessionPrefs.saveUserProfile(RuntimeEnvironment.getApplication(), "zhangwei", "abc123", "3701", "", "zhangwei", "天津", "110",
                "13812345678", "张伟", "", "022-23456789", "", "张伟");
        SessionPrefs.saveBid(RuntimeEnvironment.getApplication(), "21");
    }

    @After
    public void stopBackend() {
        // Null when the test started no backend, as in the unreachable-server test.
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void noticesAreListedNewestFirstAndOpeningAnUnreadOneRecordsTheRead() throws Exception {
        // Two notices are in community 21 and one is elsewhere. Notice 1 is already read by this
        // resident with type 3; notice 2 is not.
        start("""
                "notice": [{"id": "1", "b_id": "21", "tm": "停水通知", "nr": "", "riqi": "2024-05-01T08:00:00+08:00"},
                           {"id": "2", "b_id": "21", "tm": "电梯检修", "nr": "5月8日1号楼电梯停用", "riqi": "2024-05-06T09:30:00+08:00"},
                           {"id": "3", "b_id": "22", "tm": "别的小区", "nr": "", "riqi": "2024-05-07T10:00:00+08:00"}],
                "notice_read": [{"notice_id": "1", "cid": "3701", "type": "3"}]""");
        SQ_Notice_list list = Robolectric.buildActivity(SQ_Notice_list.class, new Intent()
                .putExtra("sq_b_id", "21").putExtra("title", "社区公告")).setup().get();
        ListView view = list.findViewById(R.id.list);
        // The adapter count the tests wait for is one more than the number of notices loaded: two
        // notices give 3 here, and in the paging test ten give 11 and twelve give 13.
        BackendWait.until(() -> view.getAdapter().getCount() == 3);
        assertEquals("社区公告", text(list, R.id.topbar_title));
        // Newest first puts notice 2 on top, and its timestamp is shown without the T and the zone
        // offset.
        assertEquals("电梯检修", text(row(view, 0), R.id.item_t));
        assertEquals("2024-05-06 09:30:00", text(row(view, 0), R.id.riqi_t));
        assertEquals("停水通知", text(row(view, 1), R.id.item_t));

        // Clicking the unread notice opens its content page, whose text the backend serves.
        // Opening it stores a read record for notice 2, and the test waits for that record because
        // the call runs in the background.
        view.performItemClick(null, 0, 0);
        Intent unread = shadowOf(list).getNextStartedActivity();
        SQ_notice_Content content = Robolectric.buildActivity(SQ_notice_Content.class, unread).setup().get();
        WebView page = content.findViewById(R.id.wv_content_notice);
        assertEquals("http://www.community-app.example/USL/tzgg_content.aspx?id=2", shadowOf(page).getLastLoadedUrl());
        assertTrue(new String(download(shadowOf(page).getLastLoadedUrl()), StandardCharsets.UTF_8).contains("5月8日1号楼电梯停用"));
        BackendWait.until(() -> backend.db().first("notice_read", "notice_id", "2", "cid", "3701", "type", "3") != null);

        view.performItemClick(null, 1, 0);
        Intent read = shadowOf(list).getNextStartedActivity();
        // The already-read notice is passed with isRead 1, and opening it adds no record, so the
        // table still holds only the seeded row and the new one.
        assertEquals("1", read.getStringExtra("isRead"));
        Robolectric.buildActivity(SQ_notice_Content.class, read).setup();
        assertEquals(2, backend.db().rows("notice_read").size());
    }

    @Test
    public void scrollingToTheEndOfAFullPageLoadsTheNextNotices() {
        // Twelve notices with ids 1 to 12, each dated one day after the previous one, so id 12 is
        // the newest.
        StringBuilder notices = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            notices.append(i > 1 ? ", " : "").append("{\"id\": \"").append(i).append("\", \"b_id\": \"21\", \"tm\": \"通知").append(i)
                    .append("\", \"nr\": \"\", \"riqi\": \"2024-05-").append(String.format("%02d", i)).append("T08:00:00+08:00\"}");
        }
        start("\"notice\": [" + notices + "]");
        SQ_Notice_list list = Robolectric.buildActivity(SQ_Notice_list.class, new Intent()
                .putExtra("sq_b_id", "21").putExtra("title", "社区公告")).setup().get();
        ListView view = list.findViewById(R.id.list);
        // The first page holds ten notices, which gives a count of 11.
        BackendWait.until(() -> view.getAdapter().getCount() == 11);
        assertEquals("通知12", text(row(view, 0), R.id.item_t));

        // The first visible position, 4, plus 7 visible rows reaches the total of 11, the end of
        // the list; the screen then loads the next page once scrolling goes idle.
        list.onScroll(view, 4, 7, 11);
        list.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        BackendWait.until(() -> view.getAdapter().getCount() == 13);
        // The last two notices are appended after the first page, with the oldest at position 11.
        assertEquals("通知1", text(row(view, 11), R.id.item_t));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo is decoded as under the start command's native graphics
    public void repairWithAPhotoIsSubmittedThenListedAndShownInDetail() throws Exception {
        start("");
        // Storage reports as mounted, so the photo step can use the camera output file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SQ_Repair repairs = Robolectric.buildActivity(SQ_Repair.class, new Intent().putExtra("title", "物业报修")).setup().get();
        ListView view = repairs.findViewById(R.id.repair_listv);
        // The list's top-bar button opens the submit form for a result, and the form is built from
        // that same Intent.
        repairs.findViewById(R.id.topbar_function).performClick();
        ShadowActivity.IntentForResult toSubmit = shadowOf(repairs).getNextStartedActivityForResult();
        SQ_RepairSubmit submit = Robolectric.buildActivity(SQ_RepairSubmit.class, toSubmit.intent).setup().get();
        type(submit, R.id.repair_submit_title, "厨房水管漏水");
        type(submit, R.id.repair_submit_phone, "13812345678");
        type(submit, R.id.repair_submit_content, "水槽下面一直滴水");

        // The first photo slot opens a popup whose camera button starts an image-capture Intent
        // with an output URI.
        submit.findViewById(R.id.repair_submit_pic0).performClick();
        popupButton(R.id.go_to_market_popup_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(submit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The test plays the camera: it writes a JPEG to the output path and returns RESULT_OK
        // with no data Intent, as a camera does when it is given an output URI.
        picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(submit).receiveResult(camera.intent, Activity.RESULT_OK, null);

        submit.findViewById(R.id.topbar_function).performClick();
        // Submission runs in the background, so the test waits for the form to finish. 994 is the
        // result code the list screens react to.
        BackendWait.until(submit::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(994, shadowOf(submit).getResultCode());
        Map<String, String> stored = backend.db().first("repair", "title", "厨房水管漏水");
        // Besides the typed phone and detail, the stored row carries the session's resident,
        // community and name, and state 0.
        assertEquals("3701|21|13812345678|水槽下面一直滴水|张伟|0", String.join("|", stored.get("c_id"), stored.get("b_id"),
                stored.get("tele_number"), stored.get("detail"), stored.get("username"), stored.get("state")));
        byte[] photo = download(stored.get("photo"));
        // The photo is fetched from the stored URL. A first byte of 0xFF fits a JPEG, and decoding
        // it proves the image is complete.
        assertEquals((byte) 0xFF, photo[0]);
        assertNotNull(BitmapFactory.decodeByteArray(photo, 0, photo.length));

        // Passing 994 back to the list makes it reload, and the new repair appears as its only
        // row.
        shadowOf(repairs).receiveResult(toSubmit.intent, 994, null);
        BackendWait.until(() -> view.getAdapter().getCount() == 1);
        View item = row(view, 0);
        assertEquals("厨房水管漏水", text(item, R.id.repair_item_title));
        assertEquals(stored.get("time"), text(item, R.id.repair_item_time));
        // The rate button stays hidden for a repair that is not done.
        assertEquals(View.GONE, item.findViewById(R.id.tv_toremark_repairitem).getVisibility());
        item.findViewById(R.id.ll_content_repairitem).performClick();
        SQ_RepairDetail detail = Robolectric.buildActivity(SQ_RepairDetail.class, shadowOf(repairs).getNextStartedActivity()).setup().get();
        // The detail screen loads in the background, so the test waits for the title before
        // reading the other fields.
        BackendWait.until(() -> "厨房水管漏水".equals(text(detail, R.id.repair_de_name)));
        assertEquals("未处理", text(detail, R.id.repair_de_state));
        assertEquals("13812345678", text(detail, R.id.repair_de_phone));
        assertEquals("水槽下面一直滴水", text(detail, R.id.repair_de_content));
        detail.findViewById(R.id.repair_de_pic0).performClick();
        Intent big = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowBigPic.class.getName(), big.getComponent().getClassName());
        // The photo opens ShowBigPic with a list that holds only the stored photo URL.
        assertEquals(List.of(stored.get("photo")), big.getSerializableExtra("data"));
    }

    @Test
    public void doneRepairIsRatedFromTheDoneTabAndThenShowsAsRated() {
        // Both repairs are in state 2, but the second belongs to resident 3702, so the done tab
        // lists only repair 7.
        start("""
                "repair": [{"id": "7", "c_id": "3701", "b_id": "21", "title": "楼道灯不亮", "tele_number": "13812345678", "detail": "三楼",
                            "time": "2024-05-06 09:30:00", "photo": "", "username": "张伟", "state": "2", "score": "", "isRead": "0"},
                           {"id": "8", "c_id": "3702", "b_id": "21", "title": "别人的报修", "tele_number": "", "detail": "",
                            "time": "2024-05-06 10:00:00", "photo": "", "username": "", "state": "2", "score": "", "isRead": "0"}]""");
        SQ_Repair repairs = Robolectric.buildActivity(SQ_Repair.class, new Intent().putExtra("title", "物业报修")).setup().get();
        ListView view = repairs.findViewById(R.id.repair_listv);
        repairs.findViewById(R.id.repair_tv_done).performClick();
        BackendWait.until(() -> view.getAdapter().getCount() == 1);
        View item = row(view, 0);
        assertEquals(View.VISIBLE, item.findViewById(R.id.tv_toremark_repairitem).getVisibility());
        item.findViewById(R.id.tv_toremark_repairitem).performClick();
        ShadowActivity.IntentForResult toRemark = shadowOf(repairs).getNextStartedActivityForResult();
        SQ_RepairRemark remark = Robolectric.buildActivity(SQ_RepairRemark.class, toRemark.intent).setup().get();
        BackendWait.until(() -> "楼道灯不亮".equals(text(remark, R.id.repair_de_name)));

        // Submitting without stars is refused with a toast; only after that is a rating of 4 set.
        remark.findViewById(R.id.repair_de_submit).performClick();
        BackendWait.until(() -> "请选择评价星级".equals(ShadowToast.getTextOfLatestToast()));
        ((RatingBar) remark.findViewById(R.id.repair_de_stars)).setRating(4);
        remark.findViewById(R.id.repair_de_submit).performClick();
        BackendWait.until(remark::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // Rating moves the repair to state 3 and stores the score.
        assertEquals("3|4", backend.db().first("repair", "id", "7").get("state") + "|" + backend.db().first("repair", "id", "7").get("score"));

        // After the result the reload shows no rows. Clicking the done tab again shows the repair
        // with the rated mark and without the rate button.
        shadowOf(repairs).receiveResult(toRemark.intent, 994, null);
        BackendWait.until(() -> view.getAdapter().getCount() == 0);
        repairs.findViewById(R.id.repair_tv_done).performClick();
        BackendWait.until(() -> view.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, row(view, 0).findViewById(R.id.tv_remarked_repairitem).getVisibility());
        assertEquals(View.GONE, row(view, 0).findViewById(R.id.tv_toremark_repairitem).getVisibility());
    }

    @Test
    public void repairAndComplaintFormsCheckTheirFieldsBeforeSending() {
        start("");
        SQ_RepairSubmit repair = Robolectric.buildActivity(SQ_RepairSubmit.class).setup().get();
        // Each row holds a title, phone, content and the expected toast. A blank phone or blank
        // content counts as missing, and a 10-digit number starting with 2 is refused. The
        // 25-character title already breaks the 50-character limit, so the length rule counts each
        // of these characters as more than one.
        String[][] repairCases = {
                {"", "13812345678", "滴水", "请填写标题"},
                {"漏水", " ", "滴水", "请填写您的联系方式"},
                {"漏水", "2381234567", "滴水", "请填写正确的电话号码"},
                {"一二三四五六七八九十一二三四五六七八九十一二三四五", "13812345678", "滴水", "标题长度不能大于50字符"},
                {"漏水", "13812345678", " ", "请描述您遇到的问题"}};
        for (String[] c : repairCases) {
            type(repair, R.id.repair_submit_title, c[0]);
            type(repair, R.id.repair_submit_phone, c[1]);
            type(repair, R.id.repair_submit_content, c[2]);
            repair.findViewById(R.id.topbar_function).performClick();
            // Waiting for a toast equal to the case's text works because consecutive cases expect
            // different toasts; two equal toasts in a row would let the wait pass on the old one.
            BackendWait.until(() -> c[3].equals(ShadowToast.getTextOfLatestToast()));
        }

        SQ_Complaint_Submit complaint = Robolectric.buildActivity(SQ_Complaint_Submit.class).setup().get();
        String[][] complaintCases = {
                {" ", "噪音", "请填写主题"},
                {"一二三四五六七八九十一二三四五六七八九十一二三四五", "噪音", "主题长度不能大于50字符"},
                {"装修噪音", "", "请填描述您遇到的问题"}};
        for (String[] c : complaintCases) {
            type(complaint, R.id.add_complaint_title, c[0]);
            type(complaint, R.id.add_complaint_content, c[1]);
            complaint.findViewById(R.id.topbar_function).performClick();
            BackendWait.until(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        // None of the invalid forms reached the backend.
        assertTrue(backend.db().rows("repair").isEmpty() && backend.db().rows("complaint").isEmpty());
    }

    @Test
    public void complaintWithAnAlbumPhotoIsSubmittedThenListedAndShownInDetail() throws Exception {
        start("");
        SQ_Complaint complaints = Robolectric.buildActivity(SQ_Complaint.class, new Intent().putExtra("title", "意见反馈")).setup().get();
        ListView view = complaints.findViewById(R.id.addComplaintHistory_list);
        complaints.findViewById(R.id.topbar_function).performClick();
        ShadowActivity.IntentForResult toSubmit = shadowOf(complaints).getNextStartedActivityForResult();
        SQ_Complaint_Submit submit = Robolectric.buildActivity(SQ_Complaint_Submit.class, toSubmit.intent).setup().get();
        type(submit, R.id.add_complaint_title, "夜间装修噪音");
        type(submit, R.id.add_complaint_content, "楼上晚上十点后还在施工");

        // The second photo slot's popup has an album button that starts an ACTION_PICK Intent.
        submit.findViewById(R.id.add_complaint_pic1).performClick();
        popupButton(R.id.go_to_market_popup_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(submit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // The album's file is a JPEG in the cache directory. The stub cursor makes the chosen
        // content URI resolve to that file's path through the DATA column.
        File picked = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"));
        Uri chosen = Uri.parse("content://gallery.example/images/41");
        shadowOf(submit.getContentResolver()).setCursor(chosen, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                // Only the DATA column exists, and getString returns the file path for any index.
                return column.equals(MediaStore.Images.Media.DATA) ? 0 : -1;
            }

            @Override
            public String getString(int column) {
                return picked.getPath();
            }

            @Override
            public void close() {
            }
        });
        shadowOf(submit).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(chosen));

        submit.findViewById(R.id.topbar_function).performClick();
        BackendWait.until(submit::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> stored = backend.db().first("complaint", "title", "夜间装修噪音");
        assertEquals("3701|21|13812345678|张伟|0", String.join("|", stored.get("c_id"), stored.get("b_id"),
                stored.get("tele_number"), stored.get("username"), stored.get("state")));
        byte[] photo = download(stored.get("photo"));
        // The uploaded photo starts with the PNG signature although the picked file is a JPEG, so
        // it is re-encoded on the way.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(photo, 4));

        shadowOf(complaints).receiveResult(toSubmit.intent, 994, null);
        BackendWait.until(() -> view.getAdapter().getCount() == 1);
        View item = row(view, 0);
        assertEquals("夜间装修噪音", text(item, R.id.addComplaintHis_item_name));
        item.findViewById(R.id.ll_content_addComplaintHisitem).performClick();
        SQ_ComplaintDetail detail = Robolectric.buildActivity(SQ_ComplaintDetail.class, shadowOf(complaints).getNextStartedActivity()).setup().get();
        BackendWait.until(() -> "夜间装修噪音".equals(text(detail, R.id.addComplaintDe_title)));
        assertEquals("未处理", text(detail, R.id.addComplaintDe_state));
        assertEquals("楼上晚上十点后还在施工", text(detail, R.id.addComplaintDe_content));
        assertEquals(stored.get("time"), text(detail, R.id.addComplaintDe_time));
        detail.findViewById(R.id.addComplaintDe_pic0).performClick();
        assertEquals(List.of(stored.get("photo")), shadowOf(detail).getNextStartedActivity().getSerializableExtra("data"));
    }

    @Test
    public void doneComplaintIsRatedFromTheDoneTab() {
        // Complaint 4 is in state 1 and shows on the _have tab; complaint 5 is in state 2 and
        // shows on the done tab.
        start("""
                "complaint": [{"id": "4", "c_id": "3701", "b_id": "21", "title": "垃圾未清运", "tele_number": "13812345678", "detail": "两天了",
                               "time": "2024-05-06 09:30:00", "photo": "", "username": "张伟", "state": "1", "score": "", "isRead": "0"},
                              {"id": "5", "c_id": "3701", "b_id": "21", "title": "绿化带被占", "tele_number": "13812345678", "detail": "停车",
                               "time": "2024-05-07 09:30:00", "photo": "", "username": "张伟", "state": "2", "score": "", "isRead": "0"}]""");
        SQ_Complaint complaints = Robolectric.buildActivity(SQ_Complaint.class, new Intent().putExtra("title", "意见反馈")).setup().get();
        ListView view = complaints.findViewById(R.id.addComplaintHistory_list);
        complaints.findViewById(R.id.addComplaintHistory_tv_have).performClick();
        BackendWait.until(() -> view.getAdapter().getCount() == 1);
        assertEquals("垃圾未清运", text(row(view, 0), R.id.addComplaintHis_item_name));
        complaints.findViewById(R.id.addComplaintHistory_tv_done).performClick();
        // The wait also checks the title, because the previous tab's list also had one row.
        BackendWait.until(() -> view.getAdapter().getCount() == 1 && "绿化带被占".equals(text(row(view, 0), R.id.addComplaintHis_item_name)));

        row(view, 0).findViewById(R.id.tv_toremark_addComplaintHisitem).performClick();
        // The remark screen is started for a result, and the test builds it from that Intent.
        SQ_ComplaintRemark remark = Robolectric.buildActivity(SQ_ComplaintRemark.class,
                shadowOf(complaints).getNextStartedActivityForResult().intent).setup().get();
        BackendWait.until(() -> "停车".equals(text(remark, R.id.complaint_de_content)));
        ((RatingBar) remark.findViewById(R.id.complaint_de_stars)).setRating(5);
        remark.findViewById(R.id.complaint_de_submit).performClick();
        BackendWait.until(remark::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals(994, shadowOf(remark).getResultCode());
        // A rating of 5 sets state 3 and score 5, and the screen returns 994.
        assertEquals("3|5", backend.db().first("complaint", "id", "5").get("state") + "|" + backend.db().first("complaint", "id", "5").get("score"));
    }

    /**
     * The %s fills praise_limit for each test. Campaign 1 ends far in the future and lists staff
     * 501 and 502; campaign 2 has already ended and lists 501. One earlier vote by resident 3702
     * on record 11 gives staff 501 one praise in campaign 1 from the start.
     */
    private static final String PRAISE = """
            "praise": [{"id": "1", "b_id": "21", "praise_name": "五月服务之星", "praise_content": "为您满意的员工点赞", "praise_deadline": "2099-05-31",
                        "praise_limit": "%s", "praise_publish": "2024-05-01"},
                       {"id": "2", "b_id": "21", "praise_name": "去年评选", "praise_content": "", "praise_deadline": "2020-12-31",
                        "praise_limit": "3", "praise_publish": "2020-12-01"}],
            "praise_record": [{"praise_r_id": "11", "praise_id": "1", "employ_id": "501"}, {"praise_r_id": "12", "praise_id": "1", "employ_id": "502"},
                              {"praise_r_id": "21", "praise_id": "2", "employ_id": "501"}],
            "employee": [{"employ_id": "501", "name": "李师傅", "duty": "维修工", "photo": "", "introduce": "十年水电经验", "self": "随叫随到", "property": "和美物业"},
                         {"employ_id": "502", "name": "王阿姨", "duty": "保洁", "photo": "", "introduce": "", "self": "", "property": "和美物业"}],
            "praise_vote": [{"c_id": "3702", "praise_r_id": "11", "b_id": "21", "date": "2024-05-02"}]""";

    @Test
    public void staffOfAPraiseCampaignArePraisedAndThePraiseCancelled() {
        // A limit of 3 leaves room for the vote and cancel steps.
        start(PRAISE.formatted("3"));
        SQ_PraiseList campaigns = Robolectric.buildActivity(SQ_PraiseList.class, new Intent().putExtra("title", "社区点赞")).setup().get();
        ListView list = campaigns.findViewById(R.id.lv_praiselist);
        BackendWait.until(() -> list.getAdapter().getCount() == 2);
        // A row shows the campaign name, publish date, deadline and daily limit.
        assertEquals("五月服务之星|2024-05-01|2099-05-31|3", String.join("|", text(row(list, 0), R.id.tv_title_praiselist),
                text(row(list, 0), R.id.tv_starttime_praiselist), text(row(list, 0), R.id.tv_endtime_praiselist), text(row(list, 0), R.id.tv_limit_praiselist)));
        list.performItemClick(null, 0, 0);
        SQ_PraiseList_Detail detail = Robolectric.buildActivity(SQ_PraiseList_Detail.class, shadowOf(campaigns).getNextStartedActivity()).setup().get();
        assertEquals("五月服务之星", text(detail, R.id.tv_title_praiselistdetail));
        detail.findViewById(R.id.btn_intro_praiselistdetail).performClick();
        // The intro button opens a dialog showing the campaign's content text.
        Dialog intro = ShadowDialog.getLatestDialog();
        assertEquals("为您满意的员工点赞", ((TextView) intro.findViewById(R.id.tv_content_praiseintro)).getText().toString());
        ListView staff = detail.findViewById(R.id.lv_praiselistdetail);
        BackendWait.until(() -> staff.getAdapter().getCount() == 2);
        // Staff 501 shows 1, from the other resident's seeded vote.
        assertEquals("李师傅|维修工|1", String.join("|", text(row(staff, 0), R.id.tv_name_praisedetail),
                text(row(staff, 0), R.id.tv_job_praisedetail), text(row(staff, 0), R.id.tv_prisecount_praisedetail)));

        // Praising raises the count to 2 and stores a vote for this resident on record 11. A
        // second click on the same staff member cancels the vote, and the count falls back to 1.
        row(staff, 0).findViewById(R.id.iv_prise_praisedetail).performClick();
        BackendWait.until(() -> "2".equals(text(row(staff, 0), R.id.tv_prisecount_praisedetail)));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(backend.db().first("praise_vote", "c_id", "3701", "praise_r_id", "11"));

        row(staff, 0).findViewById(R.id.iv_prise_praisedetail).performClick();
        BackendWait.until(() -> "1".equals(text(row(staff, 0), R.id.tv_prisecount_praisedetail)));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());

        // Opening the row shows the staff member's detail screen, whose introduction loads in the
        // background.
        row(staff, 0).findViewById(R.id.ll_convertview).performClick();
        Sq_Praise_detail person = Robolectric.buildActivity(Sq_Praise_detail.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("李师傅", text(person, R.id.sq_praise_detail_name));
        BackendWait.until(() -> "十年水电经验".equals(text(person, R.id.sq_praise_detail_intro)));
        assertEquals("随叫随到|和美物业", text(person, R.id.sq_praise_detail_self) + "|" + text(person, R.id.sq_praise_detail_property));
    }

    @Test
    public void praiseStopsAtTheDaysLimitAndAfterTheDeadline() {
        // With a daily limit of 1, the first vote uses up the day's allowance, and the second
        // vote, for other staff, is refused with its count left at 0.
        start(PRAISE.formatted("1"));
        SQ_PraiseList_Detail detail = praiseDetail("1");
        ListView staff = detail.findViewById(R.id.lv_praiselistdetail);
        BackendWait.until(() -> staff.getAdapter().getCount() == 2);
        row(staff, 0).findViewById(R.id.iv_prise_praisedetail).performClick();
        BackendWait.until(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        row(staff, 1).findViewById(R.id.iv_prise_praisedetail).performClick();
        BackendWait.until(() -> "今日点赞票数已用完".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", text(row(staff, 1), R.id.tv_prisecount_praisedetail));

        // Campaign 2 is past its deadline, so voting there fails. The table then holds the seeded
        // vote and the one accepted vote, 2 in all.
        SQ_PraiseList_Detail closed = praiseDetail("2");
        ListView closedStaff = closed.findViewById(R.id.lv_praiselistdetail);
        BackendWait.until(() -> closedStaff.getAdapter().getCount() == 1);
        row(closedStaff, 0).findViewById(R.id.iv_prise_praisedetail).performClick();
        BackendWait.until(() -> "点赞失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, backend.db().rows("praise_vote").size());
    }

    @Test
    public void praiseListSaysSoWhenTheServerCannotBeReached() {
        // No backend is started, so the list's call cannot connect and the server_error string is
        // shown.
        logIn();
        SQ_PraiseList campaigns = Robolectric.buildActivity(SQ_PraiseList.class, new Intent().putExtra("title", "社区点赞")).setup().get();
        BackendWait.until(() -> campaigns.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    private SQ_PraiseList_Detail praiseDetail(String id) {
        return Robolectric.buildActivity(SQ_PraiseList_Detail.class, new Intent().putExtra("id", id).putExtra("title", "社区点赞")).setup().get();
    }

    private static View row(ListView list, int position) {
        // Builds a new view from the adapter instead of reading the on-screen row, so it shows the
        // adapter's current data, and clicks on it reach the adapter's own listeners.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static View popupButton(int id) {
        // Takes the latest popup the application has shown, so it must be read right after the
        // click that opened it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    /** A small photo, as the camera or the album leaves it. */
    private static File picture(File file) throws Exception {
        // A 64 by 48 bitmap of one colour, saved as a JPEG at quality 90. Parent folders are
        // created because the target path may not exist yet.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static byte[] download(String url) throws Exception {
        // Reads the whole response from the backend's URL into memory.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
