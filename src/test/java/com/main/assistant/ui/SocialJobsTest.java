/*
 * Covers four community features for one logged-in owner (customer 3701, community 40577, building
 * id 120): staff praise, votes, shared posts and help requests. The seed gives every feature rows
 * for another building or community, so each test also shows that the screens filter by the ids
 * stored in SessionPrefs. The tests build activities with Robolectric, click through them, wait
 * until the backend's answer shows on screen, and then check the stored rows. Result codes are
 * handed back by hand with receiveResult, because Robolectric does not return them from child
 * screens on its own.
 */
package com.main.assistant.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.vg.list.CustomListView;
import com.main.assistant.R;
import com.main.assistant.prefs.SessionPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.Backend;

/** Staff appraisal, community votes, the community circle's shares with social sharing, and owners' mutual help. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {
    /**
     * A new backend for each test, so rows written by one test never reach another.
     */
    private Backend backend;

    @Before
    public void startBackendAndLogIn() {
        // The seeded praise from customer 3702 for employee 51 makes its starting count 1, and the
        // vote record from 3702 for item 71 makes the later result an even split. Shares,
        // employees, votes and help rows for building 130 or community 40601 are there only to be
        // filtered out.
        backend = Backend.start("""
                {"customer": [{"id": "3701", "user": "zhangwei", "xm": "张伟", "phone": "13812345678"},
                              {"id": "3702", "user": "lisi", "xm": "李四", "phone": "13900001111"}],
                 "employee": [
                  {"employ_id": "51", "b_id": "120", "employ_no": "GH001", "name": "王师傅", "photo": "", "introduce": "水电维修十年", "self": "随叫随到", "property": "业主好评"},
                  {"employ_id": "52", "b_id": "120", "employ_no": "GH002", "name": "刘阿姨", "photo": "", "introduce": "保洁主管", "self": "认真负责", "property": "工作细致"},
                  {"employ_id": "61", "b_id": "130", "employ_no": "GY001", "name": "赵保安", "photo": "", "introduce": "", "self": "", "property": ""}],
                 "appraisal_praise": [{"c_id": "3702", "eplid": "51", "bid": "120", "date": "2017-05-02"}],
                 "vote": [
                  {"vote_id": "7", "b_id": "120", "vote_name": "小区大门改造方案", "vote_publish": "2017-06-01", "vote_deadline": "2099-12-31"},
                  {"vote_id": "8", "b_id": "130", "vote_name": "广阳停车位", "vote_publish": "2017-06-01", "vote_deadline": "2099-12-31"}],
                 "vote_item": [{"item_id": "71", "vote_id": "7", "item_name": "方案一：电动门"}, {"item_id": "72", "vote_id": "7", "item_name": "方案二：道闸"},
                               {"item_id": "81", "vote_id": "8", "item_name": "地面"}],
                 "vote_record": [{"c_id": "3702", "vote_id": "7", "item_id": "71"}],
                 "share": [
                  {"id": "1", "b_id": "120", "class_id": "美食推荐", "tm": "楼下新开的饺子馆味道很不错值得一试哦", "nr": "", "photo": "http://www.service-host.example/files/s1.png", "riqi": "2017-06-05 09:00:00", "pathurl": "http://www.service-host.example/files/s1.html"},
                  {"id": "2", "b_id": "120", "class_id": "生活分享", "tm": "周末跳蚤市场", "nr": "", "photo": "", "riqi": "2017-06-04 09:00:00", "pathurl": "http://www.service-host.example/files/s2.html"},
                  {"id": "3", "b_id": "130", "class_id": "生活分享", "tm": "广阳社区的分享", "nr": "", "photo": "", "riqi": "2017-06-06 09:00:00", "pathurl": ""}],
                 "notice_read": [],
                 "cmunty_help": [
                  {"id": "1", "cid": "3702", "sq_id": "40577", "shareid": "", "phone": "13900001111", "class_id": "社区互助", "tm": "求借梯子", "nr": "换灯泡需要梯子", "nrPhoto": "", "photo": "", "isSharePhone": "0", "state": "1", "riqi": "2017-06-01 08:00:00"},
                  {"id": "2", "cid": "3702", "sq_id": "40577", "shareid": "", "phone": "13900001111", "class_id": "社区互助", "tm": "寻找走失的猫", "nr": "橘色", "nrPhoto": "", "photo": "", "isSharePhone": "0", "state": "2", "riqi": "2017-05-01 08:00:00"},
                  {"id": "3", "cid": "3702", "sq_id": "40601", "shareid": "", "phone": "13900001111", "class_id": "社区互助", "tm": "广阳求助", "nr": "", "nrPhoto": "", "photo": "", "isSharePhone": "0", "state": "1", "riqi": "2017-06-02 08:00:00"}],
                 "files": []}
                """);
        Context app = RuntimeEnvironment.getApplication();
        // Logs in as customer 3701, who has no praise or vote of his own yet.
        SessionPrefs.saveUserProfile(app, "zhangwei", "abc123", "3701", "", "zhangwei", "天津", "110", "13812345678", "张伟", "1", "", "", "张伟");
        // The community id that the help list filters on; community 40601's row must stay hidden.
        SessionPrefs.setChangedCommunityId(app, "40577");
        SessionPrefs.setChangedCommunityName(app, "小园社区");
        // The building id that the staff, vote and share queries use, so only the 120 rows appear.
        SessionPrefs.saveBid(app, "120");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void staffAreListedPraisedUnpraisedAndShownInDetail() {
        // The screen's title comes from the "title" extra, as the topbar assertion shows.
        StaffAppraisalActivity staff = Robolectric.buildActivity(StaffAppraisalActivity.class, new Intent().putExtra("title", "员工评比")).setup().get();
        ListView list = staff.findViewById(R.id.lv_staffapp);
        // Two rows, not three: employee 61 belongs to building 130.
        BackendWait.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("员工评比", text(staff, R.id.topbar_title));
        assertEquals("王师傅", text(row(list, 0), R.id.tv_name_item_staffapp));
        assertEquals("GH001", text(row(list, 0), R.id.tv_num_item_staffapp));
        // 1 is the seeded praise from customer 3702.
        assertEquals("1", text(row(list, 0), R.id.tv_prisecount_item_staffapp));

        row(list, 0).findViewById(R.id.iv_prise_item_staffapp).performClick();
        BackendWait.until(() -> "2".equals(text(row(list, 0), R.id.tv_prisecount_item_staffapp)));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // Today's date is stored with the praise, which is what makes the next tap a withdrawal.
        assertNotNull(backend.db().first("appraisal_praise", "c_id", "3701", "eplid", "51", "bid", "120", "date", LocalDate.now().toString()));

        // Praised today, so the same tap now takes the praise back.
        row(list, 0).findViewById(R.id.iv_prise_item_staffapp).performClick();
        BackendWait.until(() -> "1".equals(text(row(list, 0), R.id.tv_prisecount_item_staffapp)));
        assertEquals("取消点赞成功", ShadowToast.getTextOfLatestToast());
        // Withdrawing deletes the row; it does not flag it.
        assertNull(backend.db().first("appraisal_praise", "c_id", "3701"));

        // Clicking the second row opens the detail screen for employee 52.
        row(list, 1).performClick();
        Intent toDetail = shadowOf(staff).getNextStartedActivity();
        StaffAppraisalDetailActivity detail = Robolectric.buildActivity(StaffAppraisalDetailActivity.class, toDetail).setup().get();
        BackendWait.until(() -> "保洁主管".equals(text(detail, R.id.tv_introduce_staffappdetail)));
        assertEquals("刘阿姨", text(detail, R.id.tv_namestr_staffappdetail));
        assertEquals("GH002", text(detail, R.id.tv_numstr_staffappdetail));
        // Employee 52 has no praise rows, so the count is 0.
        assertEquals("0", text(detail, R.id.tv_praisacountstr_staffappdetail));
        assertEquals("认真负责", text(detail, R.id.tv_ownevalu_staffappdetail));
        assertEquals("工作细致", text(detail, R.id.tv_wuyeevalu_staffappdetail));
    }

    @Test
    public void praisesAreLimitedPerDayAndOncePerStaffAndAnEmptyPropertySaysSo() {
        // An appraisal row for building 120 caps each owner at one praise a day.
        backend.db().insert("appraisal", "b_id", "120", "daily_limit", "1");
        StaffAppraisalActivity staff = Robolectric.buildActivity(StaffAppraisalActivity.class, new Intent().putExtra("title", "员工评比")).setup().get();
        ListView list = staff.findViewById(R.id.lv_staffapp);
        BackendWait.until(() -> list.getAdapter().getCount() == 2);
        row(list, 0).findViewById(R.id.iv_prise_item_staffapp).performClick();
        BackendWait.until(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        row(list, 1).findViewById(R.id.iv_prise_item_staffapp).performClick();
        // The limit counts praises across all staff, so a second employee is refused as well.
        BackendWait.until(() -> "当前点赞次数已达上限".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend.db().first("appraisal_praise", "eplid", "52"));

        // A praise given elsewhere after the list was loaded: the stale row still offers it, the server refuses.
        backend.db().delete("appraisal");
        backend.db().insert("appraisal_praise", "c_id", "3701", "eplid", "52", "bid", "120", "date", LocalDate.now().toString());
        row(list, 1).findViewById(R.id.iv_prise_item_staffapp).performClick();
        BackendWait.until(() -> "当天已赞过该员工".equals(ShadowToast.getTextOfLatestToast()));
        // The refused praise adds no second row for employee 52.
        assertEquals(1, backend.db().find("appraisal_praise", "eplid", "52").size());

        // No employee has building 999, so the list stays empty and the no-data string is shown as
        // a toast.
        SessionPrefs.saveBid(staff, "999");
        StaffAppraisalActivity none = Robolectric.buildActivity(StaffAppraisalActivity.class, new Intent().putExtra("title", "员工评比")).setup().get();
        BackendWait.until(() -> none.getString(R.string.data_no).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) none.findViewById(R.id.lv_staffapp)).getAdapter().getCount());
    }

    @Test
    public void aVoteIsCastOnceAndTheResultsCountIt() {
        Vote votes = Robolectric.buildActivity(Vote.class, new Intent().putExtra("title", "社区投票")).setup().get();
        ListView list = votes.findViewById(R.id.vote_list);
        // Only vote 7 belongs to building 120.
        BackendWait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("小区大门改造方案", text(row(list, 0), R.id.vote_item_title));
        // The row's time text is the vote's deadline, not its publish date.
        assertEquals("2099-12-31", text(row(list, 0), R.id.vote_item_time));

        list.performItemClick(row(list, 0), 0, 0);
        Intent toDetail = shadowOf(votes).getNextStartedActivity();
        // The vote id travels as a string extra.
        assertEquals("7", toDetail.getStringExtra("vote_id"));
        VoteDetail detail = Robolectric.buildActivity(VoteDetail.class, toDetail).setup().get();
        CheckBox second = detail.findViewById(R.id.vote_detail_chooseS);
        // The second checkbox becomes visible only after the vote's items have loaded.
        BackendWait.until(() -> second.getVisibility() == View.VISIBLE);
        assertEquals("小区大门改造方案", text(detail, R.id.vote_detail_title));
        assertEquals("方案一：电动门", ((CheckBox) detail.findViewById(R.id.vote_detail_chooseF)).getText().toString());
        assertEquals("方案二：道闸", second.getText().toString());
        ((CheckBox) detail.findViewById(R.id.vote_detail_chooseF)).setChecked(true);
        // Both boxes are checked, and the record stored below is for item 72, the second option.
        second.setChecked(true);
        detail.findViewById(R.id.topbar_function).performClick();
        BackendWait.until(detail::isFinishing);
        assertEquals("您已成功投票", ShadowToast.getTextOfLatestToast());
        // 995 is the result code the list screen is handed back to trigger a reload.
        assertEquals(995, shadowOf(detail).getResultCode());
        assertNotNull(backend.db().first("vote_record", "c_id", "3701", "vote_id", "7", "item_id", "72"));

        // Hands the result back so the list reloads and learns that this owner has voted.
        shadowOf(votes).receiveResult(toDetail, 995, null);
        BackendWait.until(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(row(list, 0), 0, 0);
        AlertDialog voted = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(votes.getString(R.string.nin_yi_tou_piao_qing_nai_xin_deng), shadowOf(voted).getMessage().toString());
        // A vote already cast gets an alert and no new screen.
        assertNull(shadowOf(votes).getNextStartedActivity());

        votes.findViewById(R.id.topbar_function).performClick();
        VoteResult results = Robolectric.buildActivity(VoteResult.class, shadowOf(votes).getNextStartedActivity()).setup().get();
        ListView resultList = results.findViewById(R.id.vote_result_list);
        BackendWait.until(() -> resultList.getAdapter().getCount() == 1);
        View result = row(resultList, 0);
        assertEquals("小区大门改造方案", text(result, R.id.vote_result_item_name));
        CustomListView options = result.findViewById(R.id.vote_result_item_button);
        // Each option has one record out of two, 3702 for item 71 and 3701 for item 72, so 1/2
        // shows as 50.00% with two decimals.
        assertEquals("50.00%-方案一：电动门", options.getAdapter().getItem(0));
        assertEquals("50.00%-方案二：道闸", options.getAdapter().getItem(1));
    }

    @Test
    public void aVoteWithoutAChoiceOrASecondVoteFails() {
        Vote votes = Robolectric.buildActivity(Vote.class, new Intent().putExtra("title", "社区投票")).setup().get();
        ListView list = votes.findViewById(R.id.vote_list);
        BackendWait.until(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(row(list, 0), 0, 0);
        // The list starts the detail screen for a result, which is where the 995 code goes.
        Intent toDetail = shadowOf(votes).getNextStartedActivityForResult().intent;
        VoteDetail first = Robolectric.buildActivity(VoteDetail.class, toDetail).setup().get();
        // Two detail screens on the same intent stand for one vote left open twice.
        VoteDetail second = Robolectric.buildActivity(VoteDetail.class, toDetail).setup().get();
        BackendWait.until(() -> first.findViewById(R.id.vote_detail_chooseF).getVisibility() == View.VISIBLE
                && second.findViewById(R.id.vote_detail_chooseF).getVisibility() == View.VISIBLE);

        // Submitting with no option checked fails and stores nothing.
        first.findViewById(R.id.topbar_function).performClick();
        BackendWait.until(() -> "投票失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend.db().first("vote_record", "c_id", "3701"));

        ((CheckBox) first.findViewById(R.id.vote_detail_chooseF)).setChecked(true);
        first.findViewById(R.id.topbar_function).performClick();
        BackendWait.until(first::isFinishing);
        // The same vote left open on a second screen cannot be voted again, even for the other option.
        ((CheckBox) second.findViewById(R.id.vote_detail_chooseS)).setChecked(true);
        second.findViewById(R.id.topbar_function).performClick();
        BackendWait.until(() -> "投票失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.db().find("vote_record", "c_id", "3701").size());
        // The failed screen stays open, unlike the successful one.
        assertFalse(second.isFinishing());
    }

    @Test
    public void aShareIsOpenedMarkedReadAndItsSocialShareIsCancelled() {
        // This screen takes its building id from the sq_b_id extra.
        SQ_share shares = Robolectric.buildActivity(SQ_share.class, new Intent().putExtra("sq_b_id", "120").putExtra("title", "社区分享")).setup().get();
        GridView grid = shares.findViewById(R.id.gridview);
        // The adapter is null until the first page arrives, hence the null check. Building 120 has
        // two shares.
        BackendWait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("社区分享", text(shares, R.id.topbar_title));
        // The 18-character title is cut to its first 15 characters followed by "..".
        assertEquals("楼下新开的饺子馆味道很不错值得..", text(row(grid, 0), R.id.sq_share_item_tm_t));
        assertEquals("美食推荐", text(row(grid, 0), R.id.sq_share_item_fl));
        // Only the date part of riqi is shown.
        assertEquals("2017-06-05", text(row(grid, 0), R.id.sq_share_item_sj_t));

        grid.performItemClick(row(grid, 0), 0, 0);
        Intent toContent = shadowOf(shares).getNextStartedActivity();
        // "0" because notice_read is empty, so this share is unread.
        assertEquals("0", toContent.getStringExtra("isRead"));
        assertEquals("http://www.service-host.example/files/s1.html", toContent.getStringExtra("pathurl"));
        SQ_share_content content = Robolectric.buildActivity(SQ_share_content.class, toContent).setup().get();
        // The content screen loads the share's pathurl into its WebView.
        assertEquals("http://www.service-host.example/files/s1.html", shadowOf((WebView) content.findViewById(R.id.content_w)).getLastLoadedUrl());
        // Opening the share records a read row with type 4 for this customer and share.
        BackendWait.until(() -> backend.db().first("notice_read", "notice_id", "1", "cid", "3701", "type", "4") != null);

        content.findViewById(R.id.topbar_functionRightPlus_lay).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // The share board lists six targets; the one at index 1 is tapped.
        assertEquals(6, board.getListView().getAdapter().getCount());
        assertEquals("WEIXIN_CIRCLE", board.getListView().getAdapter().getItem(1));
        shadowOf(board).clickOnItem(1);
        // Under Robolectric the share does not complete, and the screen reports a cancel for the
        // chosen target.
        BackendWait.until(() -> "WEIXIN_CIRCLE 分享取消了".equals(ShadowToast.getTextOfLatestToast()));

        SQ_share again = Robolectric.buildActivity(SQ_share.class, new Intent().putExtra("sq_b_id", "120").putExtra("title", "社区分享")).setup().get();
        GridView gridAgain = again.findViewById(R.id.gridview);
        BackendWait.until(() -> gridAgain.getAdapter() != null && gridAgain.getAdapter().getCount() == 2);
        gridAgain.performItemClick(row(gridAgain, 0), 0, 0);
        // A fresh list now passes "1", read from the notice_read row written above.
        assertEquals("1", shadowOf(again).getNextStartedActivity().getStringExtra("isRead"));
    }

    @Test
    public void sharesArePagedByEightAndFilteredByClass() {
        // Adds seven shares for building 120, dated 2017-05-10 to 2017-05-16, so nine match, one
        // more than a page.
        for (int i = 10; i < 17; i++) {
            backend.db().insert("share", "id", String.valueOf(i), "b_id", "120", "class_id", "闲置转让", "tm", "转让" + i, "nr", "", "photo", "",
                    "riqi", "2017-05-" + i + " 09:00:00", "pathurl", "");
        }
        SQ_share shares = Robolectric.buildActivity(SQ_share.class, new Intent().putExtra("sq_b_id", "120").putExtra("title", "社区分享")).setup().get();
        GridView grid = shares.findViewById(R.id.gridview);
        // The first page holds eight: the two June shares, then May 16 down to May 11.
        BackendWait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);

        // Scrolling to the end of a full page loads the next one.
        shares.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        BackendWait.until(() -> grid.getAdapter().getCount() == 9);
        // The ninth item is the oldest share, "转让10" dated May 10, because the list runs newest
        // first.
        assertEquals("转让10", text(row(grid, 8), R.id.sq_share_item_tm_t));

        // topbar_function opens the class list; position 2 is 美食推荐.
        shares.findViewById(R.id.topbar_function).performClick();
        ListView classes = shares.findViewById(R.id.sqShare_ct_list);
        assertEquals("美食推荐", classes.getAdapter().getItem(2));
        // Filtering by that class leaves only the food share.
        classes.performItemClick(null, 2, 0);
        BackendWait.until(() -> grid.getAdapter().getCount() == 1);
        assertEquals("美食推荐", text(row(grid, 0), R.id.sq_share_item_fl));
        classes.performItemClick(null, 0, 0);
        // Position 0 shows all classes again, back to a first page of eight.
        BackendWait.until(() -> grid.getAdapter().getCount() == 8);
    }

    @Test
    public void aHelpRequestWithAPhotoIsPostedListedAndShown() throws Exception {
        SQ_Help help = Robolectric.buildActivity(SQ_Help.class, new Intent().putExtra("title", "业主求助")).setup().get();
        ListView list = help.findViewById(R.id.repair_listv);
        // One row: only community 40577's state 1 row. The state 2 row appears only under
        // repair_tv_have.
        BackendWait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("求借梯子", text(row(list, 0), R.id.repair_item_title));
        help.findViewById(R.id.repair_tv_have).performClick();
        BackendWait.until(() -> list.getAdapter().getCount() == 1 && "寻找走失的猫".equals(text(row(list, 0), R.id.repair_item_title)));
        help.findViewById(R.id.repair_tv_haveNot).performClick();
        BackendWait.until(() -> list.getAdapter().getCount() == 1 && "求借梯子".equals(text(row(list, 0), R.id.repair_item_title)));

        help.findViewById(R.id.topbar_function).performClick();
        Intent toSubmit = shadowOf(help).getNextStartedActivityForResult().intent;
        SQ_HelpSubmit submit = Robolectric.buildActivity(SQ_HelpSubmit.class, toSubmit).setup().get();
        // Storage must be mounted before the camera option is taken.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        submit.findViewById(R.id.repair_submit_pic0).performClick();
        // The photo option sits in the popup window that the picture slot opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.go_to_market_popup_photo).performClick();
        Intent camera = shadowOf(submit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names the file it should write; the test writes an image there itself.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Writes a 64×48 PNG to that file, so the screen has a real image to upload.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        // RESULT_OK tells the screen the capture succeeded and that it should read the file.
        shadowOf(submit).receiveResult(camera, Activity.RESULT_OK, null);

        type(submit, R.id.repair_submit_title, "求推荐开锁师傅");
        type(submit, R.id.repair_submit_phone, "13812345678");
        type(submit, R.id.repair_submit_content, "钥匙锁在屋里了");
        submit.findViewById(R.id.topbar_function).performClick();
        BackendWait.until(submit::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // 994 is the code the help list is handed back to reload.
        assertEquals(994, shadowOf(submit).getResultCode());
        Map<String, String> posted = backend.db().first("cmunty_help", "tm", "求推荐开锁师傅");
        assertEquals("3701", posted.get("cid"));
        // The new row gets the community id from the session, 40577.
        assertEquals("40577", posted.get("sq_id"));
        assertEquals("社区互助", posted.get("class_id"));
        assertEquals("http://www.service-host.example/files/help4_0.png", posted.get("nrPhoto"));
        // Fetching the stored URL shows that the image was uploaded and is served with content.
        try (InputStream in = new URL(posted.get("nrPhoto")).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }

        // After the reload the list shows two state 1 rows, the new one first.
        shadowOf(help).receiveResult(toSubmit, 994, null);
        BackendWait.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("求推荐开锁师傅", text(row(list, 0), R.id.repair_item_title));
        list.performItemClick(row(list, 0), 0, 0);
        SQ_HelpDetail detail = Robolectric.buildActivity(SQ_HelpDetail.class, shadowOf(help).getNextStartedActivity()).setup().get();
        BackendWait.until(() -> "求推荐开锁师傅".equals(text(detail, R.id.repair_de_name)));
        assertEquals("13812345678", text(detail, R.id.repair_de_phone));
        assertEquals("钥匙锁在屋里了", text(detail, R.id.repair_de_content));
        // The detail's state text is the wei_fen_xiang string.
        assertEquals(detail.getString(R.string.wei_fen_xiang), text(detail, R.id.repair_de_state));
        assertEquals(posted.get("riqi"), text(detail, R.id.repair_de_time));
        detail.findViewById(R.id.repair_de_pic0).performClick();
        Intent big = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowBigPic.class.getName(), big.getComponent().getClassName());
        // The big-picture screen receives a list that holds the single photo URL.
        assertEquals(List.of(posted.get("nrPhoto")), big.getSerializableExtra("data"));
    }

    @Test
    public void aHelpRequestNeedsATitleAValidPhoneAndADescription() {
        // Built without an intent; checking the fields needs none.
        SQ_HelpSubmit submit = Robolectric.buildActivity(SQ_HelpSubmit.class).setup().get();
        // Each case holds title, phone, description and the expected toast. A single space counts
        // as empty, and "12345" is refused as a malformed number.
        String[][] cases = {
                {"", "13812345678", "钥匙锁在屋里了", "请填写您的姓名"},
                {"求助", " ", "钥匙锁在屋里了", "请填写您的联系方式"},
                {"求助", "12345", "钥匙锁在屋里了", "请填写正确的电话号码"},
                {"求助", "13812345678", " ", "请填描述您遇到的问题"}};
        List<String> toasts = new ArrayList<>();
        for (String[] c : cases) {
            type(submit, R.id.repair_submit_title, c[0]);
            type(submit, R.id.repair_submit_phone, c[1]);
            type(submit, R.id.repair_submit_content, c[2]);
            submit.findViewById(R.id.topbar_function).performClick();
            // Runs the posted main-thread work so that the toast exists before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            toasts.add(ShadowToast.getTextOfLatestToast());
        }
        assertArrayEquals(new String[] {cases[0][3], cases[1][3], cases[2][3], cases[3][3]}, toasts.toArray());
        // Nothing was posted: only the three seeded help rows remain.
        assertEquals(3, backend.db().rows("cmunty_help").size());
    }

    /** The row view the list's adapter shows at a position. */
    private static View row(AdapterView<?> list, int position) {
        // A null convertView makes the adapter build a new row, so the row shows the adapter's
        // current data.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly on the view found by id in the activity.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
