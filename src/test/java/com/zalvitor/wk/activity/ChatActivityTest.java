/*
 * Drives the chat screen as the reader, talking to the author account that CaseSteps makes.
 * Messages are set up through IMRequest and then checked in the list. A camera shot is simulated
 * by writing a picture to WKConfig.URL_IMG_TMP and calling onActivityResult by hand. The
 * interceptor log in CaseSteps.sent and the "http" log tag show which uploads were sent. Other
 * tests cover an unknown user and a cancelled camera.
 */
package com.zalvitor.wk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zalvitor.wk.R;
import com.zalvitor.wk.WKConfig;
import com.zalvitor.wk.WKModel;
import com.zalvitor.wk.net.IMRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static com.zalvitor.wk.activity.CaseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	@Before
	public void setUp() throws Exception {
		start();
	}

	@Test
	public void theHistoryShowsAndTextAndAPhotoAreSentThenTheConversationClears() throws Exception {
		int authorId = author.getInt("userid");
		// The author logs in only to send the first message; the reader logs in after, so the
		// screen below runs as the reader.
		login("13900000091");
		call(r -> IMRequest.send(reader.optInt("userid"), "你好，读者", 1, "", r));
		login("13900000092");

		ChatActivity a = Robolectric.buildActivity(ChatActivity_.class, new Intent().putExtra("UserId", authorId)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_chat_list);
		// The history loads asynchronously, so the test polls until the author's single message is
		// in the list.
		waitFor(() -> list.getCount() == 1);
		View from = row(list, 0);
		// A message from the other user uses the "from" half of the row layout.
		assertEquals(View.VISIBLE, from.findViewById(R.id.ll_item_from).getVisibility());
		assertEquals("你好，读者", text(from, R.id.tv_item_content_from));

		((EditText) a.findViewById(R.id.et_chat_edit)).setText("收到");
		a.findViewById(R.id.tv_chat_send).performClick();
		waitFor(() -> list.getCount() == 2);
		assertEquals("收到", text(row(list, 1), R.id.tv_item_content_send));

		photo(WKConfig.URL_IMG_TMP + "tmp_photo.jpg");
		// Request code 1 with RESULT_OK and no data: the screen has to pick up the file written
		// just above.
		a.onActivityResult(1, Activity.RESULT_OK, null);
		waitFor(() -> list.getCount() == 3);
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.iv_item_img_send).getVisibility());
		// Record index 2 is the third message, after the author's text and "收到", so it must be the
		// image, with content_type 2.
		JSONObject image = call(r -> IMRequest.chatRrecords(authorId, r)).getJSONArray("records").getJSONObject(2);
		assertEquals(2, image.getInt("content_type"));
		assertTrue(fetch(image.getString("image_url")) > 0);
		String key = WKModel.getInstance().openKey;
		// The upload request must carry the current user's open_key in its body, as recorded by
		// the interceptor in CaseSteps.
		assertTrue(sent.stream().anyMatch(s -> s.contains("api/upload-photo") && s.contains("open_key") && s.contains(key)));

		row(list, 0).findViewById(R.id.iv_item_from).performClick();
		Intent profile = shadowOf(a).getNextStartedActivity();
		assertEquals(MPFriendDetailActivity_.class.getName(), profile.getComponent().getClassName());
		assertEquals(authorId, profile.getIntExtra("UserId", 0));

		a.findViewById(R.id.iv_chat_delete).performClick();
		// Confirming the dialog empties the list at once; no waitFor precedes the assert.
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		assertEquals(0, list.getCount());
	}

	@Test
	public void beforeAHistoryHasComeThereIsNothingToClear() throws Exception {
		login("13900000092");
		// User id 999999 has no account, so the history request fails with the "用户不存在" toast and
		// no history arrives.
		ChatActivity a = Robolectric.buildActivity(ChatActivity_.class, new Intent().putExtra("UserId", 999999)).setup().get();
		AccountsSteps.waitForToast("用户不存在");
		a.findViewById(R.id.iv_chat_delete).performClick();
		// Without a loaded history, the delete button opens no confirm dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aCancelledCameraSendsNoPhotoThatAFailedUploadLeft() throws Exception {
		login("13900000092");
		ChatActivity a = Robolectric.buildActivity(ChatActivity_.class, new Intent().putExtra("UserId", author.getInt("userid"))).setup().get();
		photo(WKConfig.URL_IMG_TMP + "tmp_photo.jpg");
		// Both a camera file and a photo.jpg are left in the folder, so the check shows that
		// neither gets uploaded after a cancel.
		photo(WKConfig.URL_IMG_TMP + "photo.jpg");
		a.onActivityResult(1, Activity.RESULT_CANCELED, null);
		assertFalse(ShadowLog.getLogsForTag("http").stream().anyMatch(l -> l.msg.contains("api/upload-photo")));
	}
}
