/*
 * Binds the comments the user has received into list rows through the shared CommonAdapter base,
 * which supplies the context field and the ViewHolder passed to convert. Each row shows the
 * commenter's name and avatar, the comment text, and a time string that DateUtil builds from
 * sendTime. Tapping the avatar opens that commenter's profile screen.
 */
package com.zalvitor.wk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solrino.core.adapter.CommonAdapter;
import com.solrino.core.adapter.ViewHolder;
import com.solrino.core.utils.DateUtil;
import com.zalvitor.wk.R;
import com.zalvitor.wk.activity.MPFriendDetailActivity_;
import com.zalvitor.wk.domain.result.CommentResult;

import java.util.List;

/**
 * 我的 - 收到的评论
 */

public class CommentAdapter extends CommonAdapter<CommentResult.CommentsEntity> {
    public CommentAdapter(Context context, List<CommentResult.CommentsEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public CommentAdapter(Context context, List<CommentResult.CommentsEntity> datas, int layoutId, boolean isLoadFirstAnim) {
        super(context, datas, layoutId, isLoadFirstAnim);
    }

    /**
     * Binds one received comment. comment is final because the click listener below captures
     * it.
     */
    @Override
    public void convert(ViewHolder holder, final CommentResult.CommentsEntity comment) {
        // A fixed label is put in front of content for the tv_item_comment_to view, while
        // toContent fills the content view. The default head-photo mipmap is passed to
        // displayImage as the avatar placeholder.
        holder.setText(R.id.tv_item_comment_name,comment.nickname)
                .setText(R.id.tv_item_comment_to,"评论我的帖子："+comment.content)
                .setText(R.id.tv_item_comment_content,comment.toContent)
                .setText(R.id.tv_item_comment_time, DateUtil.getDescriptionTimeFromTimestamp2(comment.sendTime))
                .displayImage(R.id.iv_item_comment_headphoto,comment.headerIconUrl,R.mipmap.icon_common_headphoto);
        // The listener is attached again on every bind, so a reused row's avatar opens the profile
        // of the comment bound now. That user's id is passed as the "UserId" extra.
        holder.setOnClickListener(R.id.iv_item_comment_headphoto, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, MPFriendDetailActivity_.class);
                intent.putExtra("UserId",comment.userid);
                context.startActivity(intent);
            }
        });
    }
}
