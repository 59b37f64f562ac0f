/*
 * Covers the seller's photo and survey screens against the server. It exercises the display
 * screen's sample picture and upload, the display-space variant, and a survey that runs from
 * customer search through project choice to questions whose answers land in the server's
 * TradeInforResult table. No camera app runs: photoFor reads the capture intent the screen started
 * and registers fixture PNG bytes as the content at that intent's output Uri, so the screen reads
 * real bytes when it handles the result. Results are checked by querying the server database
 * directly, after each test signs in as seller NV01.
 */
package com.norsavan.hptdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.norsavan.hptdms.DSR.DisplayPromotionActivity;
import com.norsavan.hptdms.tradeinfor.TradSelectCustomer;
import com.norsavan.hptdms.tradeinfor.TradeProjectlist;
import com.norsavan.hptdms.tradeinfor.TradeinforDeploy;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Statement;

public class DisplayAndSurveyTest extends AppTest {

    @Before
    public void signInAsSeller() {
        signIn("HPT", "Seller", "NPP01", "NV01");
    }

    /** The camera app answers with a photo written to the address the screen gave it. */
    private static void takePhoto(Activity screen) throws IOException {
        // The result is delivered for the same intent the screen started, so it arrives with the
        // request code that the screen expects.
        shadowOf(screen).receiveResult(photoFor(screen).intent, Activity.RESULT_OK, new Intent());
    }

    /** The camera that the screen opened, with the photo it writes. */
    private static ShadowActivity.IntentForResult photoFor(Activity screen) throws IOException {
        // Takes the most recent startActivityForResult request; the assertion fails if the screen
        // started anything other than an image capture.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        Intent camera = request.intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        byte[] photo;
        // Reuses the CTTB01 sample PNG from the server's files as the photo bytes.
        try (InputStream in = AppTest.class.getResourceAsStream("/dmsserver/files/Trungbay/CTTB01.png")) {
            photo = in.readAllBytes();
        }
        // Each open of the output Uri gets a fresh stream over the same bytes, so the screen can
        // read the photo more than once.
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(
                (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), () -> new ByteArrayInputStream(photo));
        return request;
    }

    @Test
    public void displayPhotoIsSentWithTheSamplePictureShown() throws Exception {
        // These are the extras that the deploydisplay link builds; displaytype chooses the title
        // and whether the sample button is shown.
        DisplayPromotionActivity display = start(DisplayPromotionActivity.class, new Intent().putExtra("displaytype", "deploydisplay")
                .putExtra("Program_ID", "CTTB01").putExtra("CustomerKey", "C001").putExtra("Lat", "10.7769").putExtra("Long", "106.7009"));
        assertEquals("Chụp hình trưng bày", display.getSupportActionBar().getTitle());
        ImageView picture = display.findViewById(R.id.imgPhoto);
        click(display, R.id.btnPhotomau);
        // The sample loads in the background, so the test waits until the view holds a decoded
        // bitmap, then checks its width of 120.
        await(() -> picture.getDrawable() instanceof BitmapDrawable);
        assertEquals(120, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        click(display, R.id.btnPhoto);
        takePhoto(display);
        // The upload runs in the background, and the toast is the only signal; after it, the
        // server row for C001, CTTB01 and NV01 holds the display type.
        click(display, R.id.btnUploadZip);
        await(() -> "Hoàn thành gửi hình ảnh".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("deploydisplay", query("SELECT displaytype FROM CustomerImage WHERE Customerkey = 'C001' AND programid = 'CTTB01' AND Salesp = 'NV01'"));
    }

    @Test
    public void displaySpaceHasNoSamplePicture() {
        DisplayPromotionActivity space = start(DisplayPromotionActivity.class, new Intent().putExtra("displaytype", "displayspace")
                .putExtra("Program_ID", "CTTB01").putExtra("CustomerKey", "C001").putExtra("Lat", "10.7769").putExtra("Long", "106.7009"));
        assertEquals("Hình không gian trưng bày", space.getSupportActionBar().getTitle());
        // With displayspace the sample button is GONE rather than INVISIBLE, so it takes no layout
        // space at all.
        assertEquals(View.GONE, space.findViewById(R.id.btnPhotomau).getVisibility());
    }

    @Test
    public void surveyAnswersReachTheServer() throws Exception {
        // Values 115 is the survey entry that appears in the seller grid.
        TradSelectCustomer customers = start(TradSelectCustomer.class, new Intent().putExtra("Values", "115").putExtra("Desc", "Khảo sát"));
        ListView list = customers.findViewById(R.id.listview);
        click(customers, R.id.btn_search);
        awaitProgress();
        // bt_all clears any filter so all five customers show; row 0 turns out to be C001, as the
        // later extras confirm.
        click(customers, R.id.bt_all);
        assertEquals(5, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        press(DialogInterface.BUTTON_POSITIVE);

        TradeProjectlist projects = follow(customers, TradeProjectlist.class);
        ListView projectList = projects.findViewById(R.id.listview);
        click(projects, R.id.btn_search);
        // Projects arrive from the server asynchronously; row 1 of the two is KS01, as the next
        // screen's extras confirm.
        await(() -> projectList.getAdapter().getCount() == 2);
        projectList.performItemClick(null, 1, 1);
        // Kept as a controller so that this screen can be recreated later in the test.
        ActivityController<TradeinforDeploy> screen = Robolectric.buildActivity(TradeinforDeploy.class, next(projects)).setup();
        TradeinforDeploy survey = screen.get();
        assertEquals("KS01", survey.getIntent().getStringExtra("Values"));
        assertEquals("C001", survey.getIntent().getStringExtra("Customerkey"));
        ListView firstQuestions = survey.findViewById(R.id.listview);
        // Questions load in the background; the four rows are D1 to D4.
        await(() -> firstQuestions.getAdapter() != null && firstQuestions.getAdapter().getCount() == 4);
        // Tapping row 3 opens the camera, and its request code is saved for the rebuilt screen.
        firstQuestions.performItemClick(null, 3, 3);
        int camera = photoFor(survey).requestCode;
        // The screen is rebuilt while the camera is open; the photo still reaches the picked row
        survey = screen.recreate().get();
        // The saved request code is the only link between this result and the tapped row, because
        // it is delivered to the new instance.
        shadowOf(survey).callOnActivityResult(camera, Activity.RESULT_OK, new Intent());

        ListView questions = survey.findViewById(R.id.listview);
        await(() -> questions.getAdapter() != null && questions.getAdapter().getCount() == 4);
        // getView builds fresh row views from the adapter, yet edits made on them still reach the
        // saved answers, as the queries below show. Row 0 is a yes/no question that shows only its
        // checkbox.
        View yesNo = questions.getAdapter().getView(0, null, questions);
        assertEquals(View.VISIBLE, yesNo.findViewById(R.id.checkBox).getVisibility());
        assertEquals(View.GONE, yesNo.findViewById(R.id.editTextNumber).getVisibility());
        ((CheckBox) yesNo.findViewById(R.id.checkBox)).setChecked(true);
        ((EditText) questions.getAdapter().getView(1, null, questions).findViewById(R.id.editTextNumber)).setText("12");
        ((EditText) questions.getAdapter().getView(2, null, questions).findViewById(R.id.editTextText)).setText("kệ gọn");
        // The server refuses one answer that is not the last: the user is told
        try (Statement st = server.database().createStatement()) {
            // A CHECK constraint makes the server reject the D2 row, so this save fails partway
            // through.
            st.execute("ALTER TABLE TradeInforResult ADD CONSTRAINT refuse CHECK (ProjectDetailCode <> 'D2')");
            click(survey, R.id.btt_save);
            await(() -> "Lỗi gửi thông tin".equals(ShadowToast.getTextOfLatestToast()));
            // Dropped inside the same try so that the retry below runs against a table that
            // accepts every row.
            st.execute("ALTER TABLE TradeInforResult DROP CONSTRAINT refuse");
        }
        // The second save must succeed after the failed partial attempt; the ticked checkbox is
        // stored as 1.
        click(survey, R.id.btt_save);
        await(() -> "Hoàn thành gửi thông tin".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", query("SELECT [Value] FROM TradeInforResult WHERE ProjectDetailCode = 'D1' AND Customerkey = 'C001'"));
        assertEquals("12", query("SELECT [Value] FROM TradeInforResult WHERE ProjectDetailCode = 'D2'"));
        assertEquals("kệ gọn", query("SELECT [Value] FROM TradeInforResult WHERE ProjectDetailCode = 'D3'"));
        // Only the picture answer's presence and its Picture type are checked.
        assertNotNull(query("SELECT [Value] FROM TradeInforResult WHERE ProjectDetailCode = 'D4' AND Valuetype = 'Picture'"));

        // cutOff points the proxy at port 1, so the next download fails.
        cutOff();
        // A fresh project list is started from the earlier intent, so its search runs with the
        // server cut off and shows the receive-error toast.
        click(start(TradeProjectlist.class, projects.getIntent()), R.id.btn_search);
        await(() -> "Lỗi nhận dữ liệu".equals(ShadowToast.getTextOfLatestToast()));
    }
}
