/*
 * Post detail screen that clears its header title when loaded. Each area in its bottom bar (write,
 * comment, collect, share) answers a tap with a short toast that names the action.
 * AndroidAnnotations binds the view fields and routes the four area clicks to onBottomClick.
 */
package com.zalvitor.wk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrino.core.base.BaseActivity;
import com.zalvitor.wk.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mitiezi)
public class MITieziActivity extends BaseActivity {
	@ViewById(R.id.tv_common_toptitle) TextView topTitleTView;
	@ViewById(R.id.tv_tiezi_add_one) TextView addOneTView;
	@ViewById(R.id.iv_tiezi_good) ImageView goodIView;
	@ViewById(R.id.rl_tiezi_good) View goodView;
	@ViewById(R.id.iv_tiezi_comment) ImageView commentIView;

	@ViewById(R.id.rl_tiezi_comment) View commentView;
	@ViewById(R.id.iv_tiezi_collect) ImageView collectIView;
	@ViewById(R.id.rl_tiezi_collect) View collectView;
	@ViewById(R.id.iv_tiezi_share) ImageView shareIView;
	@ViewById(R.id.rl_tiezi_share) View shareView;
	
					
	@ViewById(R.id.tv_tiezi_good_count) TextView goodCountTView;
	@ViewById(R.id.tv_tiezi_comment_count) TextView commentCountTView;
	@ViewById(R.id.ll_tiezi_bottom) View bottomView;
	@ViewById(R.id.rl_tiezi_write) View writeView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void processExtraData() {

	}

	@AfterViews public void init(){
		// An empty string leaves the shared header showing no title text.
		topTitleTView.setText("");
		
	}
	
	/**
	 * 底部评论、收藏、分享点击事件
	 * @param v
	 */
	@Click({R.id.rl_tiezi_write,R.id.rl_tiezi_comment,R.id.rl_tiezi_collect,R.id.rl_tiezi_share})
	public void onBottomClick(View v){
		// The four cases match the four ids in the @Click list, so the default branch is reached
		// only if that list gains an id without a case here.
		switch (v.getId()) {
		case R.id.rl_tiezi_write:
			showShortToast("write");
			break;
		case R.id.rl_tiezi_comment:
			showShortToast("comment");
			break;
		case R.id.rl_tiezi_collect:
			showShortToast("collect");
			break;
		case R.id.rl_tiezi_share:
			showShortToast("share");
			break;
		default:
			break;
		}
	}
	
}
