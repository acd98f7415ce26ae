/*
 * Tests the case detail screen as the reader, against a case that the author adds before each test
 * with two pictures. open builds the screen, stores it in the field that the helpers use, and
 * waits until the title has loaded. The tests cover comments and replies with the shown counts, an
 * empty comment, toggling like, collect and follow on the server, sharing, and which profile each
 * head photo opens. Reopening the screen shows that the toggled state is read back from the
 * server.
 */
package com.zalvitor.wk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalvitor.wk.R;
import com.zalvitor.wk.net.MyRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.zalvitor.wk.activity.CaseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MIDCaseDetailActivityTest {
	private int postId;
	private MIDCaseDetailActivity a;

	@Before
	public void setUp() throws Exception {
		start();
		// The pics string ends in a comma and the screen still shows two images, so the empty
		// piece after it adds no image.
		postId = addCase("详情病例", "static/p1.png,static/p2.png,");
		login("13900000092");
	}

	private MIDCaseDetailActivity open() {
		// Reassigns the field a, so helpers such as send and clicked act on the newest screen.
		a = Robolectric.buildActivity(MIDCaseDetailActivity_.class, new Intent().putExtra("PostId", postId)).setup().get();
		waitFor(() -> text(a, R.id.tv_detail_title).equals("详情病例"));
		return a;
	}

	private static String text(MIDCaseDetailActivity a, int id) {
		// Reads through the decor view, so ids anywhere in the window are found.
		return CaseSteps.text(a.getWindow().getDecorView(), id);
	}

	private void send(String content) {
		((EditText) a.findViewById(R.id.et_detail_comment)).setText(content);
		a.findViewById(R.id.tv_detail_send).performClick();
	}

	private Intent clicked(View v) {
		v.performClick();
		// Gives the intent this click started, or null when it started none.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void thePostShowsWithItsPicturesAndTakesACommentAndAReplyWithTheCountShown() {
		open();
		assertEquals("翻页作者", text(a, R.id.tv_detail_nick));
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.ll_imgs)).getChildCount());
		// With no comments the count badge is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.tv_detail_commentnum).getVisibility());

		// Tapping write opens the comment box that send fills.
		a.findViewById(R.id.rl_detail_write).performClick();
		send("第一条评论");
		ListView comments = (ListView) a.findViewById(R.id.lv_detail_list);
		waitFor(() -> comments.getCount() == 1);
		assertEquals("第一条评论", CaseSteps.text(row(comments, 0), R.id.tv_comment_content));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_detail_commentnum).getVisibility());
		assertEquals("1", text(a, R.id.tv_detail_commentnum));

		shadowOf(comments).performItemClick(0);
		// Tapping a comment makes the next send a reply to its writer, the reader, as the hint
		// shows.
		assertEquals("回复 读者", ((EditText) a.findViewById(R.id.et_detail_comment)).getHint().toString());
		send("回复一下");
		waitFor(() -> comments.getCount() == 2);
		// The reply shows in row 0, above the first comment, and names the user it answers.
		View reply = row(comments, 0);
		assertEquals("回复一下", CaseSteps.text(reply, R.id.tv_comment_content));
		assertEquals(View.VISIBLE, reply.findViewById(R.id.tv_comment_tousername).getVisibility());
		assertEquals("评论 （2）", text(a, R.id.tv_detail_commentcount));
		assertEquals("2", text(a, R.id.tv_detail_commentnum));

		Intent profile = clicked(reply.findViewById(R.id.iv_comment_user_head));
		assertEquals(reader.optInt("userid"), profile.getIntExtra("UserId", 0));
	}

	@Test
	public void anEmptyCommentIsNotSent() {
		open();
		a.findViewById(R.id.rl_detail_write).performClick();
		send("");
		// The toast is checked at once, with no waiting, and the edit box stays open.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_detail_edit).getVisibility());
	}

	@Test
	public void likeCollectAndFollowToggleOnTheServerAndTheLikerAndAuthorOpenTheirProfiles() throws Exception {
		open();
		ImageView good = (ImageView) a.findViewById(R.id.iv_detail_good), collect = (ImageView) a.findViewById(R.id.iv_detail_collect);
		// Three taps end in the liked state, which the reopened screen below relies on.
		a.findViewById(R.id.rl_detail_good).performClick();
		waitFor(() -> a.findViewById(R.id.tv_detail_goodnum).getVisibility() == View.VISIBLE);
		assertEquals("1", text(a, R.id.tv_detail_goodnum));
		// The like icon switches to the pressed drawable once liked.
		assertEquals(R.mipmap.icon_common_good_large_pressed, shadowOf(good.getDrawable()).getCreatedFromResId());
		a.findViewById(R.id.rl_detail_good).performClick();
		waitFor(() -> a.findViewById(R.id.tv_detail_goodnum).getVisibility() == View.GONE);
		a.findViewById(R.id.rl_detail_good).performClick();
		waitFor(() -> a.findViewById(R.id.tv_detail_goodnum).getVisibility() == View.VISIBLE);

		a.findViewById(R.id.rl_detail_collect).performClick();
		waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.icon_common_collect_focus);
		// The server's favourites list for the reader starts with this post.
		assertEquals(postId, call(r -> MyRequest.favs(null, 1, 20, reader.optString("open_key"), r)).getJSONArray("favs").getJSONObject(0).getInt("post_id"));
		a.findViewById(R.id.rl_detail_collect).performClick();
		waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.icon_common_collect);

		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_detail_focus).getVisibility());
		a.findViewById(R.id.iv_detail_focus).performClick();
		// Following shows a toast, then hides the follow button.
		waitFor(() -> "已成功关注".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, a.findViewById(R.id.iv_detail_focus).getVisibility());

		Intent share = clicked(a.findViewById(R.id.rl_detail_share));
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The share is a chooser that wraps a send intent whose text ends in the post's share
		// path, "share/" and the post id.
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("share/" + postId));

		// Reopening reads state back from the server: the like row is shown and the follow button
		// stays hidden.
		open();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_detail_good).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.iv_detail_focus).getVisibility());
		GridView likers = (GridView) a.findViewById(R.id.gv_detail_good);
		// The single liker is the reader, from the likes toggled above.
		assertEquals(1, likers.getCount());
		Intent liker = clicked(row(likers, 0).findViewById(R.id.iv_item_friend_headphoto));
		assertEquals(reader.optInt("userid"), liker.getIntExtra("UserId", 0));
		Intent author = clicked(a.findViewById(R.id.iv_detail_headphoto));
		assertEquals(MPFriendDetailActivity_.class.getName(), author.getComponent().getClassName());
		assertEquals(CaseSteps.author.optInt("userid"), author.getIntExtra("UserId", 0));
	}
}
