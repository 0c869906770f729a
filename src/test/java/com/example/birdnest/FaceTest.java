/*
 * Robolectric tests drive the face screens against the in-process stub server: each test seeds Db
 * tables (rluser, rlface, rlage_pay, rl_pay, order), walks from MainActivity through dialogs with
 * follow(), and asserts on both the views and the rows the app changed. Static helpers upload PNGs
 * through the same multipart action the app uses, create a membership that expires a given number
 * of days ahead, and wait for the upload progress dialog to close. Tests set the balance on the
 * map login() returns and read it back after paying, so charges show up in that same map.
 */
package com.example.birdnest;

import static com.example.birdnest.PeopleTest.FACE_A;
import static com.example.birdnest.PeopleTest.FACE_A2;
import static com.example.birdnest.PeopleTest.FACE_B;
import static com.example.birdnest.PeopleTest.call;
import static com.example.birdnest.PeopleTest.clickIn;
import static com.example.birdnest.PeopleTest.dialog;
import static com.example.birdnest.PeopleTest.pick;
import static com.example.birdnest.PeopleTest.png;
import static com.example.birdnest.PeopleTest.resume;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.birdnest.Activity.BuyHistory.RlsbBuyDetailActivity;
import com.example.birdnest.Activity.BuyHistory.RlsbBuyHistoryActivity;
import com.example.birdnest.Activity.Gift.RlsbRldbActivity;
import com.example.birdnest.Activity.Gift.RlsbRlssActivity;
import com.example.birdnest.Activity.Gift.RlsbRlssDetailAcitivty;
import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.Activity.My.PersonFaceActivity;
import com.example.birdnest.Activity.My.PersonFacePayDetailActivity;
import com.example.birdnest.Activity.My.PersonFacePayListActivity;
import com.example.birdnest.Activity.My.PersonMessageActivity;
import com.example.birdnest.Activity.Wallet.PayActivity;
import com.example.birdnest.Utils.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.IntBinaryOperator;

import stubserver.Db;

/** Face search, face comparison and its purchase history, the face membership and its photos. */
public class FaceTest extends AppTest {
    /**
     * Pixel functions of (x, y) handed to png. CHECKS draws a checkerboard of 4-pixel squares in 0
     * or 255: at (5,2) x/4+y/4 is 1+0=1, odd, so 255; at (5,5) it is 1+1=2, so 0. CHECKS2 is the
     * same board plus 40 where x == y. There x/4+y/4 is 2*(x/4), always even, so each diagonal
     * pixel goes from 0 to 40. That makes CHECKS2 a near copy of CHECKS, used as the search probe.
     */
    static final IntBinaryOperator CHECKS = (x, y) -> (x / 4 + y / 4) % 2 * 255,
            CHECKS2 = (x, y) -> Math.min(255, (x / 4 + y / 4) % 2 * 255 + (x == y ? 40 : 0));

    static Context app() { return RuntimeEnvironment.getApplication(); }

    /** Uploads a file with uploadFile as the app does (multipart file1) and returns its fullpath. */
    static String upload(File f) throws Exception {
        // The boundary is made unique per call from nanoTime so it is unlikely to occur inside the
        // file bytes.
        String b = "b" + System.nanoTime();
        // Posts to server.url(), the endpoint the app itself is pointed at, so the stored file
        // ends up where the app's own uploads go.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream o = c.getOutputStream()) {
            // Two parts: a plain field selecting the uploadFile action, then file1 carrying the
            // filename. The empty CRLF line after each header block is what separates headers from
            // content.
            o.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"actionname\"\r\n\r\nuploadFile\r\n--" + b
                    + "\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"" + f.getName() + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            o.write(Files.readAllBytes(f.toPath()));
            // The closing delimiter ends with "--"; without it the body has no end marker for
            // file1.
            o.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream sends the request. The reply's obj array holds one entry whose
        // fullpath is what tests store as rlface_path or pass to doRLCompare.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("obj").getJSONObject(0).getString("fullpath");
    }

    /** A face membership that ends the given number of days from now. */
    static Map<String, Object> member(Map<String, Object> u, int days) {
        // Expiry is now plus days, so a negative count would give an already expired membership.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        // Reuses the user's existing rluser row, so calling member twice updates one row instead
        // of adding a second.
        Map<String, Object> r = server.db.first("rluser", x -> u.get("id").equals(x.get("u_id")));
        if (r == null) r = server.db.insert("rluser", Db.row("u_id", u.get("id")));
        // The format puts the four-digit year first, which the renewal test relies on when it
        // slices the expiry string. The phone and memo are fixed values that the search detail and
        // the note tests look for.
        r.putAll(Db.row("rluser_exptime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime()),
                "rluser_phone", "13800001111", "rluser_memo", "见到请联系家人"));
        return r;
    }

    static List<Map<String, Object>> faces(Map<String, Object> u) { return server.db.where("rlface", f -> u.get("id").equals(f.get("u_id"))); }

    /**
     * dialog() must return the progress dialog opened by the upload, so call this right after pick
     * and before any other dialog appears.
     */
    static void uploaded() {
        Dialog progress = dialog();
        waitFor(() -> !progress.isShowing());
    }

    /**
     * Strips the label and the percent sign, so "相似度93.5%" parses to 93.5; any other text around
     * the number makes parseDouble throw.
     */
    static double percent(String shown) { return Double.parseDouble(shown.replace("相似度", "").replace("%", "")); }

    /**
     * Kept as a field because openFaceDialogOption and openMembership replace it with each new
     * start.
     */
    MainActivity main;

    /** Main -> Gift tab -> 人脸识别 dialog -> the option. */
    <T extends android.app.Activity> T openFaceDialogOption(int option) {
        // Each call starts a fresh MainActivity; option is the id of a view inside the face dialog
        // that clickIn taps.
        main = start(MainActivity.class);
        click(main.findViewById(R.id.rl_gift));
        click(main.findViewById(R.id.tv_precision_rlsb));
        clickIn(dialog(), option);
        return follow(main);
    }

    /** Main -> Me tab -> 人脸识别寻人. */
    PersonFaceActivity openMembership() {
        main = start(MainActivity.class);
        click(main.findViewById(R.id.rl_me));
        click(main.findViewById(R.id.rl_to_rlsb));
        return follow(main);
    }

    @Test
    public void faceSearchRanksLibraryFacesBySimilarity() throws Exception {
        Map<String, Object> owner = login();
        member(owner, 100);
        // Two library photos for the owner: the checkerboard and FACE_B. Since the probe is
        // CHECKS2, the checkerboard should be the best match.
        for (String path : List.of(upload(png(app(), "c.png", CHECKS)), upload(png(app(), "b.png", FACE_B)))) {
            Map<String, Object> f = server.db.insert("rlface", Db.row("u_id", owner.get("id"), "rlface_path", path));
            // The generated id is copied under rlface_id as well, the key the face rows are read
            // by.
            f.put("rlface_id", f.get("id"));
        }
        // A second login, so the search is made by a user other than the owner of the library
        // faces.
        login();
        RlsbRlssActivity search = openFaceDialogOption(R.id.dialog_rlsb_rlss);
        // The left button opens the picker for the probe; the right one starts the search once the
        // upload has finished.
        pick(search, search.findViewById(R.id.rlss_submit_left), png(app(), "probe.png", CHECKS2));
        uploaded();
        click(search.findViewById(R.id.rlss_submit_right));
        RecyclerView grid = search.findViewById(R.id.rlss_recyclerview);
        waitFor(() -> grid.getChildCount() >= 2);
        TextView best = grid.getChildAt(0).findViewById(R.id.item_person_pic_tv), other = grid.getChildAt(1).findViewById(R.id.item_person_pic_tv);
        // Row 0 is the best match: above 90% for the near-identical checkerboard, and strictly
        // higher than the FACE_B row.
        assertTrue(best.getText().toString(), percent(best.getText().toString()) > 90);
        assertTrue(percent(other.getText().toString()) < percent(best.getText().toString()));

        click(grid.getChildAt(0).findViewById(R.id.item_person_pic_img));
        RlsbRlssDetailAcitivty detail = follow(search);
        // The detail screen shows the owner's membership phone and memo set by member().
        assertTrue(texts(detail.findViewById(android.R.id.content)).containsAll(List.of("13800001111", "见到请联系家人")));
        // The searched photo is passed on as the server URL of the uploaded file under /files/.
        assertTrue(detail.getIntent().getStringExtra("IMG_PATH_SEARCH").startsWith(server.base() + "/files/"));
    }

    @Test
    public void faceSearchWaitsForLoginAndForItsPhotoToBeUploaded() throws Exception {
        RlsbRlssActivity search = start(RlsbRlssActivity.class);
        Button right = search.findViewById(R.id.rlss_submit_right);
        // Logged out, the search button starts nothing and only shows a dialog with the login
        // prompt as its title.
        click(right);
        assertNull(next(search));
        assertEquals("请登录再进行操作", ((TextView) dialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        login();
        // Three rounds: right with the upload failing, left with it succeeding, then right failing
        // again. The button text is checked after each round.
        for (View opener : List.of(right, search.findViewById(R.id.rlss_submit_left), right)) {
            boolean fails = opener != search.findViewById(R.id.rlss_submit_left);
            // Port 1 on loopback refuses the connection, so only this upload fails. SERVER is
            // restored before the click so the button's own handling runs normally.
            if (fails) Constants.SERVER = "http://127.0.0.1:1/App_VirtualGifts.ashx";
            pick(search, opener, png(app(), "p.png", CHECKS));
            uploaded();
            Constants.SERVER = server.url();
            click(right);
            // Traced: round 1 fails and shows the start text, round 2 succeeds and switches to the
            // re-upload text, and round 3 fails and goes back to the start text. So a failed
            // upload clears an earlier successful one.
            assertEquals(fails ? "开始搜索" : "重新上传", right.getText().toString());
        }
    }

    @Test
    public void aFailedRefreshOrPageOfThePurchaseHistoryIsLoadedAgain() {
        Map<String, Object> me = login();
        // Twelve records, more than the first page of 10, so a second page exists.
        for (int i = 0; i < 12; i++)
            server.db.insert("rlage_pay", Db.row("u_id", me.get("id"), "rlage_ru_name", "人脸比对", "rlage_ru_price", "2",
                    "rlage_ru_inserttime", Db.now(), "rlage_ru_paytype", "余额", "rlage_ru_num", "RLDB" + i));
        RlsbBuyHistoryActivity history = start(RlsbBuyHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.rlsb_buy_history_recyclerview);
        // The first page holds 10 of the 12 records.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The refresh runs inside refusing for this action and the next page inside offline. The
        // following plain loadMore must still reach 12, so neither failure may leave the list
        // unable to load.
        refusing("getPayChangeAgeList", () -> pullDown(list));
        offline(() -> loadMore(list));
        loadMore(list);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void faceComparisonOfTwoPhotosIsPaidFromTheBalance() throws Exception {
        Map<String, Object> me = login();
        // Each comparison costs 2.00, so the balance goes from 10.00 to 8.00 to 6.00.
        me.put("balance", "10.00");
        RlsbRldbActivity compare = openFaceDialogOption(R.id.dialog_rlsb_rldb);
        TextView result = compare.findViewById(R.id.rldb_xsd);
        pick(compare, compare.findViewById(R.id.rldb_img1), png(app(), "one.png", FACE_A));
        uploaded();
        pick(compare, compare.findViewById(R.id.rldb_img2), png(app(), "two.png", FACE_A2));
        uploaded();
        // Both slots must hold uploaded photos before submit; FACE_A and FACE_A2 should score
        // above 90%.
        click(compare.findViewById(R.id.rldb_submit));
        waitFor(() -> result.getText().length() > 0);
        double same = percent(result.getText().toString());
        assertTrue(same > 90);
        assertEquals("8.00", me.get("balance"));

        // Only the second slot is replaced, so this run compares FACE_A with FACE_B and must score
        // at least 20 points lower.
        pick(compare, compare.findViewById(R.id.rldb_img2), png(app(), "three.png", FACE_B));
        uploaded();
        click(compare.findViewById(R.id.rldb_submit));
        waitFor(() -> result.getText().length() > 0);
        assertTrue(percent(result.getText().toString()) < same - 20);
        assertEquals("6.00", me.get("balance"));
        // Each paid comparison leaves one rlage_pay row for the user, so two runs leave two.
        assertEquals(2, server.db.where("rlage_pay", r -> me.get("id").equals(r.get("u_id"))).size());
    }

    @Test
    public void purchaseHistoryFromTheComparisonScreen() throws Exception {
        Map<String, Object> me = login();
        me.put("balance", "5.00");
        String uid = String.valueOf(me.get("id"));
        // Calls doRLCompare directly to create exactly one purchase record without the UI. The
        // 5.00 balance covers its price of 2.
        assertEquals(200, call("actionname", "doRLCompare", "u_id", uid, "rlface_path1", upload(png(app(), "x.png", FACE_A)),
                "rlface_path2", upload(png(app(), "y.png", FACE_B))).getInt("code"));
        RlsbRldbActivity compare = openFaceDialogOption(R.id.dialog_rlsb_rldb);
        click(compare.findViewById(R.id.rldb_history));
        RlsbBuyHistoryActivity history = follow(compare);
        RecyclerView list = history.findViewById(R.id.rlsb_buy_history_recyclerview);
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("人脸比对"));
        click(list.getChildAt(0).findViewById(R.id.item_buy_history_layout));
        RlsbBuyDetailActivity detail = follow(history);
        Map<String, Object> paid = server.db.first("rlage_pay", r -> uid.equals(r.get("u_id")));
        // The detail shows the price, the item name, the pay type and the record number taken from
        // the stored row.
        assertTrue(texts(detail.findViewById(android.R.id.content)).containsAll(List.of("2", "人脸比对", "余额", paid.get("rlage_ru_num"))));
    }

    // ---- buy the membership, then its payment record ----
    @Test
    public void buyMembershipFromWalletAndSeeItsRecord() {
        Map<String, Object> me = login();
        me.put("balance", "200.00");
        PersonFaceActivity face = openMembership();
        TextView price = face.findViewById(R.id.rlsbxr_price_tv);
        // Not a member yet, so the buy layout shows, with the price loaded from the config.
        waitFor(() -> face.findViewById(R.id.rlsbxr_layout_novip).getVisibility() == View.VISIBLE && price.getText().length() > 0);
        assertEquals("99元/年", price.getText().toString());
        click(face.findViewById(R.id.rlsbxr_novip_buy));
        PayActivity pay = follow(face);
        // The pay screen creates a face order first; paying before it exists would have no order
        // to settle.
        waitFor(() -> server.db.first("order", o -> "face".equals(o.get("kind")) && me.get("id").equals(o.get("u_id"))) != null);
        settle();
        click(pay.findViewById(R.id.rl_wallet_pay));
        click(pay.findViewById(R.id.button_pay));
        waitFor(pay::isFinishing);
        // 200.00 minus the 99 yearly price leaves 101.00.
        assertEquals("101.00", me.get("balance"));

        // Resuming reloads the membership, which now shows as active.
        resume(face);
        TextView state = face.findViewById(R.id.rlsbxr_vip_time_tv);
        waitFor(() -> state.getText().toString().equals("服务生效中"));
        Map<String, Object> r = server.db.first("rluser", x -> me.get("id").equals(x.get("u_id")));
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);
        // The new expiry falls a year ahead of now, so its string starts with the current year
        // plus one.
        assertTrue(String.valueOf(r.get("rluser_exptime")).startsWith(year));
        // Tapping the renewal time text opens the payment records list.
        click(face.findViewById(R.id.rlsbxr_vip_xf_time_tv));
        PersonFacePayListActivity records = follow(face);
        RecyclerView list = records.findViewById(R.id.person_pay_list_recyclerview);
        waitFor(() -> texts(list).contains("开通人脸识别寻人(365天)"));
        assertTrue(texts(list).contains("99元"));
        click(list.getChildAt(0).findViewById(R.id.person_pay_list_layout));
        PersonFacePayDetailActivity detail = follow(records);
        Map<String, Object> order = server.db.first("order", o -> "face".equals(o.get("kind")) && me.get("id").equals(o.get("u_id")));
        // The detail shows the price, pay type and the order's orderid.
        assertTrue(texts(detail.findViewById(android.R.id.content)).containsAll(List.of("99", "余额", order.get("orderid"))));
    }

    @Test
    public void paymentRecordsPageOnAfterAFailedPage() {
        Map<String, Object> me = login();
        // Twelve records, so paging has a second page of 2 after the first 10.
        for (int i = 1; i <= 12; i++) server.db.insert("rl_pay", Db.row("u_id", me.get("id"), "rluser_ru_name", "开通人脸识别寻人(365天)",
                "rluser_ru_price", "99", "rluser_ru_num", "NO" + i, "rluser_ru_paytype", "余额", "rluser_ru_inserttime", Db.now(),
                "rluser_ru_updatetime", Db.now(), "rluser_ru_exptime", Db.now()));
        PersonFacePayListActivity records = start(PersonFacePayListActivity.class);
        RecyclerView list = records.findViewById(R.id.person_pay_list_recyclerview);
        // Shared helper given the list, the paging action and the expected total of 12.
        pagesOnAfterAFailedPage(list, "getPayRLDiscernList", 12);
    }

    // ---- the five photo slots ----
    @Test
    public void facePhotosUploadReplaceAndDelete() throws Exception {
        Map<String, Object> me = login();
        // A membership 200 days out makes the five photo slots show.
        member(me, 200);
        PersonFaceActivity face = openMembership();
        RecyclerView grid = face.findViewById(R.id.rlss_recyclerview);
        waitFor(() -> grid.getChildCount() == 5);
        replies(); // the slots wait for the face list
        pick(face, grid.getChildAt(0).findViewById(R.id.item_person_xr_put), png(app(), "f1.png", FACE_A));
        // After the first upload the slot's button switches to the re-upload text; the stored path
        // is kept to detect the replacement.
        waitFor(() -> ((TextView) grid.getChildAt(0).findViewById(R.id.item_person_xr_put)).getText().toString().equals("重新上传"));
        String first = String.valueOf(faces(me).get(0).get("rlface_path"));

        // Cleared so that toast() below reports the replacement's toast and not an older one.
        ShadowToast.reset();
        pick(face, grid.getChildAt(0).findViewById(R.id.item_person_xr_put), png(app(), "f2.png", FACE_B));
        waitFor(() -> !first.equals(faces(me).get(0).get("rlface_path")) && "上传成功".equals(toast()));
        // Replacing keeps one rlface row and only changes its path, so the count stays 1.
        assertEquals(1, faces(me).size());

        click(grid.getChildAt(0).findViewById(R.id.item_person_xr_del));
        clickIn(dialog(), R.id.dialog_confirm_submit);
        // Deleting removes the row and hides the slot's delete button again.
        waitFor(() -> faces(me).isEmpty() && grid.getChildAt(0).findViewById(R.id.item_person_xr_del).getVisibility() == View.GONE);
        assertEquals("删除成功", toast());
    }

    // ---- note and contact phone ----
    @Test
    public void noteAndContactPhoneForMatches() {
        Map<String, Object> me = login();
        Map<String, Object> r = member(me, 200);
        PersonFaceActivity face = openMembership();
        waitFor(() -> face.findViewById(R.id.rlsbxr_layout_vip).getVisibility() == View.VISIBLE);
        click(face.findViewById(R.id.xlsbxr_vip_info_layout));
        PersonMessageActivity message = follow(face);
        EditText memo = message.findViewById(R.id.person_message_info), phone = message.findViewById(R.id.person_message_phone);
        // The memo field is prefilled from the membership row set by member().
        waitFor(() -> memo.getText().toString().equals("见到请联系家人"));
        memo.setText("孩子左手有胎记");
        phone.setText("13912345678");
        click(message.findViewById(R.id.person_message_save));
        waitFor(message::isFinishing);
        assertEquals("保存成功", toast());
        // Saving writes both values into the same rluser row that member() returned.
        assertEquals(List.of("孩子左手有胎记", "13912345678"), List.of(r.get("rluser_memo"), r.get("rluser_phone")));
    }

    // ---- rules: the membership's states, and renewing through 续费 ----
    @Test
    public void renewingExtendsFromTheExpiryOrFromNowOnceExpired() {
        Map<String, Object> me = login();
        me.put("balance", "200.00");
        // Ten days left, so the membership is still active when renewing.
        Map<String, Object> r = member(me, 10);
        String exp = String.valueOf(r.get("rluser_exptime"));
        PersonFaceActivity face = openMembership();
        waitFor(() -> face.findViewById(R.id.rlsbxr_vip_gq_info).getVisibility() == View.VISIBLE);
        renew(me, face);
        // An active renewal adds exactly one year to the old expiry: the first four characters are
        // parsed, incremented and the unchanged rest appended.
        assertEquals(Integer.parseInt(exp.substring(0, 4)) + 1 + exp.substring(4), r.get("rluser_exptime"));

        // A past expiry makes the membership expired on the next open.
        r.put("rluser_exptime", "2020-01-01 00:00:00");
        PersonFaceActivity expired = openMembership();
        TextView state = expired.findViewById(R.id.rlsbxr_vip_time_tv);
        waitFor(() -> "服务已过期".equals(state.getText().toString()));
        renew(me, expired);
        // Renewing an expired membership counts from now, so the year becomes the current year
        // plus one.
        assertTrue(String.valueOf(r.get("rluser_exptime")).startsWith(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1)));
        // Two renewals at 99 each: 200.00 - 99 - 99 = 2.00.
        assertEquals("2.00", me.get("balance"));
    }

    @Test
    public void buyRenewAndSlotsWaitForThePriceAndThePhotos() {
        Map<String, Object> me = login();
        List<PersonFaceActivity> opened = new ArrayList<>();
        // With getConfig refused on opening, no price arrives.
        refusing("getConfig", () -> opened.add(openMembership()));
        PersonFaceActivity face = opened.get(0);
        waitFor(() -> face.findViewById(R.id.rlsbxr_layout_novip).getVisibility() == View.VISIBLE);
        while (next(face) != null) ; // the permission request made on opening
        click(face.findViewById(R.id.rlsbxr_novip_buy));
        // Without a price the buy button starts nothing.
        assertNull(next(face));

        member(me, 200);
        // Now a member, but with both the config and the face list refused, neither renew nor a
        // slot upload may start a screen.
        refusing("getConfig", () -> refusing("getRLFace", () -> resume(face)));
        RecyclerView grid = face.findViewById(R.id.rlss_recyclerview);
        waitFor(() -> grid.getChildCount() == 5);
        click(face.findViewById(R.id.rlsbxr_vip_xf_btn));
        click(grid.getChildAt(0).findViewById(R.id.item_person_xr_put));
        assertNull(next(face));
    }

    private void renew(Map<String, Object> me, PersonFaceActivity face) {
        // Orders are counted first so the wait below sees exactly the one new order that the pay
        // screen creates.
        int orders = server.db.where("order", o -> me.get("id").equals(o.get("u_id"))).size();
        waitFor(() -> text(face, R.id.rlsbxr_price_tv).endsWith("元/年")); // the price from the config has come
        click(face.findViewById(R.id.rlsbxr_vip_xf_btn));
        PayActivity pay = follow(face);
        // Opened from renewal, the pay screen is titled for renewal and not for a first purchase.
        assertEquals("续费", ((TextView) pay.findViewById(R.id.tv_pay_title)).getText().toString());
        waitFor(() -> server.db.where("order", o -> me.get("id").equals(o.get("u_id"))).size() == orders + 1);
        // After the new order exists, pending work is settled before choosing wallet payment and
        // paying; the screen finishes when payment is done.
        settle();
        click(pay.findViewById(R.id.rl_wallet_pay));
        click(pay.findViewById(R.id.button_pay));
        waitFor(pay::isFinishing);
    }
}
